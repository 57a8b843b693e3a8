/*
 * Binds a list of DayInfo records to card rows in a RecyclerView and turns taps and switch flips
 * into saved flags and screen launches. Binding copies each record's text, icons and switch state
 * into the row and keeps its semana, dia and diar numbers in view tags, and the holder's listeners
 * read those tags back later instead of holding the record. Both listeners write a boolean under a
 * key built from diar and the row position, through a SharedPreferences editor that the
 * constructor puts in static fields shared by every holder. A tap also fetches that row's links
 * and, by link count and position, opens either a video screen or a full-text screen.
 */
package com.talmeno.ebc.helpers;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talmeno.ebc.FullTextActivity;
import com.talmeno.ebc.R;
import com.talmeno.ebc.youtube.FullscreenDemoActivity;

import java.util.List;

public class DayAdapter extends RecyclerView.Adapter<DayAdapter.ContactViewHolder> {


    /**
     * Keys under which a row tap puts extras on the intents it starts: the link for the video
     * screen, and dia, semana and diar for the text screen.
     */
    public static final String EXTRA_MESSAGE_LINK = "br.com.example.ebc.LINK";
    public static final String EXTRA_MESSAGE_DIA = "com.example.ebc.DIA";
    public static final String EXTRA_MESSAGE_SEMANA = "com.example.ebc.SEMANA";
    public static final String EXTRA_MESSAGE_DIAR = "com.example.ebc.DIAR";
    private List<DayInfo> contactList;
    /**
     * Static, so each new adapter replaces them and the static holder class reaches them without
     * an adapter reference; the constructor must run before any listener fires.
     */
    static SharedPreferences settings;
    static SharedPreferences.Editor editor;
    public Context mcontext;

    public  DayAdapter (List<DayInfo> contactList, Context context) {


        this.contactList = contactList;
        this.mcontext = context;
        // Opens the private preferences file named pref; one editor is created here and reused for
        // every later write.
        settings = this.mcontext.getSharedPreferences("pref", Context.MODE_PRIVATE);
        editor = settings.edit();
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    @Override
    public void onBindViewHolder(ContactViewHolder contactViewHolder, int i) {
        DayInfo ci = contactList.get(i);
        contactViewHolder.vImageplay.setImageResource(ci.imageplay);
        // The diar field is stored here and read back for the preference key and the
        // FullTextActivity extra.
        contactViewHolder.vImageplay.setTag(ci.diar);
        contactViewHolder.vTitle.setText(ci.title);
        // The title and description tags carry semana and dia; the click handler reads them back
        // with an int cast, so they must stay boxed Integers.
        contactViewHolder.vTitle.setTag(ci.semana);
        contactViewHolder.vDescricao.setTag(ci.dia);
        // descricao is parsed as HTML, so markup in it is rendered rather than shown literally.
        contactViewHolder.vDescricao.setText(Html.fromHtml(ci.descricao));
        // visibility is passed straight to setVisibility, so it must be View.VISIBLE, INVISIBLE or
        // GONE.
        contactViewHolder.vImageplayGreen.setVisibility(ci.visibility);
        contactViewHolder.vSwitch.setChecked(ci.switch1);
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout's params apply.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_day_layout, viewGroup, false);

        // The adapter's context, not the parent's, goes to the holder and is later used to start
        // activities.
        return new ContactViewHolder(itemView, mcontext);
    }

    /**
     * Finds the row's views once and installs both listeners; it keeps no record, only what
     * binding left in the view tags.
     */
    public static class ContactViewHolder extends RecyclerView.ViewHolder {

        protected TextView vData;
        protected ImageView vImageplay;
        protected ImageView vImageplayGreen;
        protected TextView vTitle;
        protected TextView vDescricao;
        protected Switch vSwitch;
        protected String vType;

        public ContactViewHolder(View v, final Context context) {
            super(v);
            vImageplay = v.findViewById(R.id.imageplay);
            vImageplayGreen = v.findViewById(R.id.imageplaygreen);
            vTitle = v.findViewById(R.id.title);
            vDescricao = v.findViewById(R.id.descricao);
            vSwitch = v.findViewById(R.id.switch1);
            vSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // The key is startupDIA_ plus diar and position, so diar 3 at position 2 gives
                    // startupDIA_3_2; the branch only picks true or false.
                    int position = getAdapterPosition();
                    int diar = (int) vImageplay.getTag();
                    if(isChecked){

                        editor.putBoolean("startupDIA_"+diar+"_"+position, true);
                        // commit writes synchronously, so the value is stored when the call
                        // returns.
                        editor.commit();


                    }else{
                        editor.putBoolean("startupDIA_"+diar+"_"+position, false);
                        editor.commit();

                    }

                }
            });
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    List<String> getlinks;

                    ConvertFunctions conv = new ConvertFunctions();
                    int semana = (int) vTitle.getTag();
                    int dia = (int) vDescricao.getTag();
                    int diar = (int) vImageplay.getTag();

                    // Links come from ConvertFunctions.LinksDia for this dia and semana; the third
                    // argument is the saved int versaob, defaulting to the versaob string
                    // resource, which must hold digits or Integer.valueOf throws
                    // NumberFormatException.
                    getlinks = conv.LinksDia(dia, semana,settings.getInt("versaob", Integer.valueOf(context.getString(R.string.versaob))));
                    // A tap stores true under the same key the switch writes, so opening a row
                    // leaves the same flag set as checking its switch.
                    editor.putBoolean("startupDIA_"+diar+"_"+position, true);
                    editor.commit();

                    // With two or more links, positions 0 and 1 play a link and later positions
                    // open text: position 1 plays getlinks.get(1), position 2 opens
                    // FullTextActivity.
                    if(getlinks.size()>1) {

                        if(position <=1) {
                            Intent intent = new Intent(context, FullscreenDemoActivity.class);
                            // The adapter position indexes the link list, so the list must hold at
                            // least position + 1 entries.
                            intent.putExtra(EXTRA_MESSAGE_LINK, getlinks.get(position));
                            // Both screens open with the same trans_left_in and trans_left_out
                            // animation pair, passed as the options bundle.
                            Bundle b = ActivityOptions.makeCustomAnimation(context, R.anim.trans_left_in, R.anim.trans_left_out).toBundle();
                            context.startActivity(intent, b);
                        } else {
                            Intent intent = new Intent(context, FullTextActivity.class);
                            intent.putExtra(EXTRA_MESSAGE_SEMANA, semana);
                            intent.putExtra(EXTRA_MESSAGE_DIAR, diar);
                            intent.putExtra(EXTRA_MESSAGE_DIA, dia);
                            Bundle b = ActivityOptions.makeCustomAnimation(context, R.anim.trans_left_in, R.anim.trans_left_out).toBundle();
                            context.startActivity(intent, b);
                        }


                    }else {
                        // With at most one link, only position 0 plays a video, from
                        // getlinks.get(0), so that list needs one entry; position 1 onward opens
                        // text.
                        if (position <=0) {
                            Intent intent = new Intent(context, FullscreenDemoActivity.class);
                            intent.putExtra(EXTRA_MESSAGE_LINK, getlinks.get(position));
                            Bundle b = ActivityOptions.makeCustomAnimation(context, R.anim.trans_left_in, R.anim.trans_left_out).toBundle();
                            context.startActivity(intent, b);
                        } else {

                            Intent intent = new Intent(context, FullTextActivity.class);
                            intent.putExtra(EXTRA_MESSAGE_SEMANA, semana);
                            intent.putExtra(EXTRA_MESSAGE_DIAR, diar);
                            intent.putExtra(EXTRA_MESSAGE_DIA, dia);
                            Bundle b = ActivityOptions.makeCustomAnimation(context, R.anim.trans_left_in, R.anim.trans_left_out).toBundle();
                            context.startActivity(intent, b);
                        }
                    }
                }
            });
        }
    }

}
