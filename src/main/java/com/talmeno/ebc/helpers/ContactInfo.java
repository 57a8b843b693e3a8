/*
 * Data for one card in ContactAdapter: its check image, title and description.
 */
package com.talmeno.ebc.helpers;

import android.graphics.drawable.Drawable;

public class ContactInfo {
    public Drawable image_check;
    public String string_descricao;
    public String string_titulo;
}
