/*
 * Holds one card's texts, its type, and its book, chapter and verse numbers; CardNotesAdapter
 * reads the fields directly.
 */
package com.talmeno.ebc.helpers;

public class CardNotesInfo {
    public String title;
    public String subtitle;
    public String nota;
    public String tipo;
    public Integer livro;
    public Integer cap;
    public Integer ver;
    public String getTitle(){ return this.title;}
    public String getNota(){ return this.nota;}

}
