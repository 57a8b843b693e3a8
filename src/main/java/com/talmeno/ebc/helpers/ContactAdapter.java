/*
 * Shows a list of cards, each with a check image, title and description from a ContactInfo, and
 * opens DayActivity when a card is tapped. The tapped card's adapter position is sent as the day.
 * The week is read at click time from the "Semana" int in the "pref" preferences and defaults to
 * 1. So a card's place in the list is the day number the day screen receives.
 */
package com.talmeno.ebc.helpers;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talmeno.ebc.DayActivity;
import com.talmeno.ebc.R;

import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {
    public Context mcontext;
    /**
     * Intent extra keys; this adapter only puts the day and week extras.
     */
    public static final String EXTRA_MESSAGE = "com.example.ebc.REFLEXAO";
    public static final String EXTRA_MESSAGE_DIA = "com.example.ebc.DIA";
    public static final String EXTRA_MESSAGE_SEMANA = "com.example.ebc.SEMANA";

    public ContactAdapter(List<ContactInfo> contactList, Context icontext) {
        this.contactList = contactList;
        mcontext = icontext;
    }
    @Override
    public int getItemCount() {
        return contactList.size();
    }

    @Override
    public void onBindViewHolder(ContactViewHolder contactViewHolder, int i) {
        // Every bind sets all three views, so a recycled holder shows no earlier card's data.
        ContactInfo ci = contactList.get(i);
        contactViewHolder.vCheck.setImageDrawable(ci.image_check);
        contactViewHolder.vTitulo.setText(ci.string_titulo);
        contactViewHolder.vDescricao.setText(ci.string_descricao);
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.card_layout, viewGroup, false);

        return new ContactViewHolder(itemView, mcontext);
    }

    /**
     * Static holder. Its click listener is attached once at creation and reads the position at
     * click time, so it still works after the holder is rebound to another card.
     */
    public static class ContactViewHolder extends RecyclerView.ViewHolder {
        protected ImageView vCheck;
        protected TextView vTitulo;
        protected TextView vDescricao;
        SharedPreferences sharedPref;
        SharedPreferences.Editor editor;

        public ContactViewHolder(View v, final Context mcontext) {
            super(v);
            vCheck =  v.findViewById(R.id.card_check);
            vTitulo = v.findViewById(R.id.card_title);
            vDescricao = v.findViewById(R.id.card_subtitle);
            // Opens the day screen for the tapped card in the current week
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int dia = getAdapterPosition();
                    sharedPref = mcontext.getSharedPreferences("pref", Context.MODE_PRIVATE);
                    // Read on every click, so a week change saved in preferences takes effect
                    // without a rebind.
                    int semana = sharedPref.getInt("Semana", 1);
                    Log.v("Cliquei 3 ", ""+dia+" - "+semana);
                    Intent intent = new Intent(mcontext, DayActivity.class);
                    intent.putExtra(EXTRA_MESSAGE_DIA, dia);
                    intent.putExtra(EXTRA_MESSAGE_SEMANA, semana);

                    // Slide-in animation resources are passed as activity options along with the
                    // intent.
                    Bundle bundle = ActivityOptions.makeCustomAnimation(mcontext, R.anim.trans_left_in, R.anim.trans_left_out).toBundle();
                    mcontext.startActivity(intent, bundle);

                }
            });
        }

    }
    private List<ContactInfo> contactList;
}
