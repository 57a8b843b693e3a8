/*
 * Plain mutable holder of one row's values, read by DayAdapter during binding.
 */
package com.talmeno.ebc.helpers;

public class DayInfo {

    public String descricao;

    public int dia;
    public int diar;
    public int visibility;
    public boolean switch1;
    public int semana;
    public String title;
    public int imageplay;
    public String imagedrawable;

}
