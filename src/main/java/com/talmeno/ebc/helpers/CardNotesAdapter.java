/*
 * Shows saved notes, bookmarks and colour highlights as cards in a RecyclerView, each bound from a
 * CardNotesInfo, and lets the user copy, share, edit or delete an entry. Entries live in the
 * private SharedPreferences file "pref" under keys made of a type prefix plus the chapter and
 * verse, each zero-padded to three digits. Deleting or editing rebuilds that key and writes
 * through the editor made in the constructor. onBindViewHolder stores the note text, chapter and
 * verse as view tags, so the click handlers read them at click time. Editing goes through alertbox
 * and sharing through share; a saved edit or a confirmed delete changes contactList in place and
 * notifies the adapter of that position.
 */
package com.talmeno.ebc.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talmeno.ebc.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CardNotesAdapter extends RecyclerView.Adapter<CardNotesAdapter.ContactViewHolder> {
    /**
     * Opened once in the constructor; the single editor below is reused for every removal and
     * save, and each one is committed synchronously.
     */
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;
    public Context mcontext;
    /**
     * Backing list for the rows. setFilter replaces it with a fresh copy, while delete and save
     * change whichever list is current.
     */
    private List<CardNotesInfo> contactList;
    /**
     * Dialog and text field of the latest edit dialog. alertbox overwrites both on each call, and
     * the save handler reads the text from the field.
     */
    AlertDialog alertanotacoes;
    EditText txtanotacoes;
    /**
     * Starts false; when it is true and exactly one item remains, onBindViewHolder hides that
     * card's action icons.
     */
    Boolean zerou = false;
    CallbackManager callbackManager;
    /**
     * Link-share dialog bound to the hosting activity, used by share when a Facebook target is
     * picked.
     */
    ShareDialog shareDialog;
    ViewGroup locContainer;

    /**
     * The Facebook SDK is initialised before the callback manager and share dialog are created.
     * icontext must be an Activity, or the cast for the share dialog throws ClassCastException.
     */
    public CardNotesAdapter(List<CardNotesInfo> contactList, Context icontext, ViewGroup iContainer) {
        this.contactList = contactList;
        mcontext = icontext;
        locContainer = iContainer;
        FacebookSdk.sdkInitialize(icontext.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        shareDialog = new ShareDialog((Activity) mcontext);
        settings = icontext.getSharedPreferences("pref", Context.MODE_PRIVATE);
        editor = settings.edit();
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    /**
     * Copies the given models into a new ArrayList instead of keeping the caller's list, so later
     * removals here leave the caller's list unchanged. It then redraws every row.
     */
    public void setFilter(List<CardNotesInfo> contactListModels){
        contactList = new ArrayList<>();
        contactList.addAll(contactListModels);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ContactViewHolder contactViewHolder, int i) {
        final CardNotesInfo ci = contactList.get(i);
        contactViewHolder.vTitle.setText(ci.title);
        contactViewHolder.vSubTitle.setText(ci.subtitle);
        contactViewHolder.vNota.setText(ci.nota);
        contactViewHolder.vTipoNota.setText(ci.tipo);
        contactViewHolder.vTipoNota.setTag(ci.tipo);
        // The copy button carries the note text as its tag, and the click handler reads it back as
        // a string.
        contactViewHolder.vCopy.setTag(ci.nota);
        contactViewHolder.vCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The older android.text.ClipboardManager is used; its setText puts plain text on
                // the clipboard.
                ClipboardManager clipboard = (ClipboardManager) mcontext.getSystemService(mcontext.CLIPBOARD_SERVICE);
                clipboard.setText(String.valueOf(v.getTag()));

                Snackbar mensagem = Snackbar.make(contactViewHolder.itemView, mcontext.getString(R.string.copiarm), Snackbar.LENGTH_LONG);
                mensagem.show();
            }
        });
        // The erase button carries the preference key of the entry it removes
        if (ci.tipo.contains(mcontext.getString(R.string.anotacoes))) {
            // For example, a note on chapter 3 verse 16 gets the tag anotacoes_003_016, the same
            // key alertbox reads and writes. The type is matched with contains against localised
            // strings: notes are checked first, then bookmarks, and anything else counts as a
            // colour highlight under the cores_ prefix.
            contactViewHolder.vErase.setTag("anotacoes_" + String.format("%03d", ci.cap) + "_" + String.format("%03d", ci.ver));
        } else {

            if (ci.tipo.contains(mcontext.getString(R.string.bookmark)))
                contactViewHolder.vErase.setTag("bookmark_" + String.format("%03d", ci.cap) + "_" + String.format("%03d", ci.ver));
            else
                contactViewHolder.vErase.setTag("cores_" + String.format("%03d", ci.cap) + "_" + String.format("%03d", ci.ver));
        }

        contactViewHolder.vErase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Only the positive button deletes. The negative button does nothing, and because
                // the dialog is cancelable, back also dismisses it without a change.
                new AlertDialog.Builder(mcontext)
                        .setMessage(mcontext.getString(R.string.ebookmark))
                        .setTitle(mcontext.getString(R.string.anotacoes))
                        .setCancelable(true)
                        .setPositiveButton(mcontext.getString(R.string.yes),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Log.v("Removi", String.valueOf(v.getTag()));
                                        // The preference is removed under the key tagged on the
                                        // button, and commit writes it before the card leaves the
                                        // list.
                                        editor.remove(String.valueOf(v.getTag()));
                                        editor.commit();
                                        // The position is read once, before the removal is
                                        // announced; after it the holder has no position.
                                        int position = contactViewHolder.getAdapterPosition();
                                        contactList.remove(position);
                                        notifyItemRemoved(position);
                                        // Rebinds the rows from the removed position onward, so
                                        // their positions shift down by one.
                                        notifyItemRangeChanged(position, getItemCount());
                                    }
                                })
                        .setNegativeButton(mcontext.getString(R.string.no),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                })
                        .show();
            }
        });

        // Tags are keyed by resource ids, so one view can hold the text, chapter and verse apart;
        // the click handler unboxes the Integers for share.
        contactViewHolder.vShare.setTag(R.string.anotacoes_texto, ci.nota);
        contactViewHolder.vShare.setTag(R.string.capitulo, ci.cap);
        contactViewHolder.vShare.setTag(R.string.versiculo, ci.ver);
        contactViewHolder.vShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(String.valueOf(v.getTag(R.string.anotacoes_texto)), (Integer) v.getTag(R.string.capitulo), (Integer) v.getTag(R.string.versiculo));
            }
        });

        // Only notes can be edited; other types keep their space but hide the edit icon and its word.
        if (ci.tipo.contains(mcontext.getString(R.string.anotacoes))) {
            ((View) contactViewHolder.vEdit.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) contactViewHolder.vEdit.getParent()).setVisibility(View.INVISIBLE);
        }

        // Notes and bookmarks hide the colour swatch. Other types show it and tint it by exact
        // match of the type against each colour name. A type that matches no colour keeps the
        // background the recycled button last had.
        if (ci.tipo.contains(mcontext.getString(R.string.anotacoes)) || ci.tipo.contains(mcontext.getString(R.string.bookmark))) {
            contactViewHolder.vButton.setVisibility(View.INVISIBLE);

        } else {
            contactViewHolder.vButton.setVisibility(View.VISIBLE);
            if (ci.tipo.contentEquals(mcontext.getString(R.string.amarelo))) {
                contactViewHolder.vButton.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.anotacoes_bible_offline_amarelo));
            }
            if (ci.tipo.contentEquals(mcontext.getString(R.string.azul)))
                contactViewHolder.vButton.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.anotacoes_bible_offline_azul));
            if (ci.tipo.contentEquals(mcontext.getString(R.string.verde)))
                contactViewHolder.vButton.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.anotacoes_bible_offline_verde));
            if (ci.tipo.contentEquals(mcontext.getString(R.string.vermelho)))
                contactViewHolder.vButton.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.anotacoes_bible_offline_vermelho));
            if (ci.tipo.contentEquals(mcontext.getString(R.string.laranja)))
                contactViewHolder.vButton.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.anotacoes_bible_offline_laranja));
            if (ci.tipo.contentEquals(mcontext.getString(R.string.rosa)))
                contactViewHolder.vButton.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.anotacoes_bible_offline_rosa));
            if (ci.tipo.contentEquals(mcontext.getString(R.string.roxo)))
                contactViewHolder.vButton.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.anotacoes_bible_offline_roxo));
        }
        // The same three tags as on the share button; the edit handler passes chapter and verse on
        // to alertbox.
        contactViewHolder.vEdit.setTag(R.string.anotacoes_texto, ci.nota);
        contactViewHolder.vEdit.setTag(R.string.capitulo, ci.cap);
        contactViewHolder.vEdit.setTag(R.string.versiculo, ci.ver);
        contactViewHolder.vEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's current adapter position is passed so the save handler updates the
                // matching list entry.
                alertbox(mcontext.getString(R.string.anotacoes), mcontext.getString(R.string.eanotacoes), (Integer) v.getTag(R.string.capitulo), (Integer) v.getTag(R.string.versiculo), v, contactViewHolder.getAdapterPosition());
            }
        });
        // Only the edit container is reset on each bind. The copy, share and erase containers stay
        // as this block leaves them.
        if ((getItemCount()==1)&&(zerou==true)){
            ((View) contactViewHolder.vEdit.getParent()).setVisibility(View.INVISIBLE);
            ((View) contactViewHolder.vCopy.getParent()).setVisibility(View.INVISIBLE);
            ((View) contactViewHolder.vShare.getParent()).setVisibility(View.INVISIBLE);
            ((View) contactViewHolder.vErase.getParent()).setVisibility(View.INVISIBLE);

        }
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent supplies layout params, but the view is not attached, because RecyclerView
        // attaches it itself.
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.cardnoteslayout, viewGroup, false);

        return new ContactViewHolder(itemView, mcontext);
    }

    /**
     * An inner class, so it can reach the adapter. Its constructor only looks up the card's views;
     * listeners are set in onBindViewHolder.
     */
    public class ContactViewHolder extends RecyclerView.ViewHolder {

        protected TextView vTitle;
        protected TextView vSubTitle;
        protected TextView vNota;
        protected TextView vTipoNota;
        protected ImageView vEdit;
        protected ImageView vShare;
        protected ImageView vCopy;
        protected ImageView vErase;
        protected CardView vCardView;
        protected Button vButton;

        public ContactViewHolder(View v, final Context mcontext) {
            super(v);
            vTitle = v.findViewById(R.id.title);
            vSubTitle = v.findViewById(R.id.subtitle);
            vNota = v.findViewById(R.id.nota);
            vTipoNota = v.findViewById(R.id.tiponota);
            vEdit = v.findViewById(R.id.imageEdit);
            vShare = v.findViewById(R.id.imageShare);
            vCopy = v.findViewById(R.id.imageCopy);
            vErase = v.findViewById(R.id.imageErase);
            vCardView = v.findViewById(R.id.card_view);
            vButton = v.findViewById(R.id.tiponotabtn);

        }

        public void bind(CardNotesInfo CardNotesModel) {
            vTitle.setText(CardNotesModel.getNota());
            vNota.setText(CardNotesModel.getTitle());

        }



    }

    /**
     * Lists every activity that accepts a plain-text send in a dialog built on
     * ShareIntentListAdapter, then sends mes to the one the user picks.
     */
    public void share(String mes, final Integer capx, final Integer verx) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        PackageManager pm = mcontext.getPackageManager();
        List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
        // Reversed, so the dialog lists targets in the opposite of the order the package manager
        // returns them.
        Collections.reverse(activityList);
        Log.v("Share", activityList.toString());
        AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
        builder.setTitle(mcontext.getString(R.string.share));

        final ShareIntentListAdapter adapter = new ShareIntentListAdapter((Activity) mcontext, R.layout.list_action, activityList.toArray());

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // which is the row index in the dialog, which lines up with the reversed array
                // given to the adapter.
                ResolveInfo info = (ResolveInfo) adapter.getItem(which);
                Log.v("Share", info.activityInfo.packageName);
                // Facebook does not accept plain text through the send intent, so a link post is used instead
                if (info.activityInfo.packageName.contains("facebook")) {
                    // If the dialog can't show link content, the tap does nothing.
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                .setContentUrl(Uri.parse("http://www.publisher.example/about/"))
                                .setQuote(mes)
                                .build();
                        shareDialog.show(linkContent);
                    }
                } else {
                    Intent shareIntent2 = new Intent(Intent.ACTION_SEND);
                    // The chosen activity is targeted by package and class name, so no system
                    // chooser appears a second time.
                    shareIntent2.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    shareIntent2.setType("text/plain");
                    shareIntent2.putExtra(Intent.EXTRA_TEXT, mes);
                    ((Activity) mcontext).startActivity(shareIntent2);
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Opens an edit dialog prefilled with the note stored for capv and verv. Saving writes the
     * text back under the same key, updates the entry at position and rebinds only that row.
     */
    protected void alertbox(String title, String mymessage, final int capv, final int verv, View v, final int position) {

        // An absent key yields an empty string, so a new note starts blank.
        String savedNote= settings.getString("anotacoes_" + String.format("%03d", capv) + "_" + String.format("%03d", verv), "");
        LayoutInflater inflater = (LayoutInflater)mcontext.getSystemService(mcontext.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.custom_dialog, v.findViewById(R.id.layout_root));
        Button btnCancel = layout.findViewById(R.id.btncancel);
        Button btnSave = layout.findViewById(R.id.btnsave);

        final Button btnDelete =layout.findViewById(R.id.btndelete);
        final Button btnCopy =layout.findViewById(R.id.btncopy);
        // The shared dialog layout also has delete and copy buttons; they are hidden here, which
        // leaves only cancel and save.
        btnDelete.setVisibility(View.GONE);
        btnCopy.setVisibility(View.GONE);
        btnCancel.setVisibility(View.VISIBLE);

        txtanotacoes=layout.findViewById(R.id.txtanotacoes);
        txtanotacoes.setText(savedNote);
        AlertDialog.Builder builder=new AlertDialog.Builder(mcontext);
        builder.setView(layout);


        // The dialog is created before the listeners are set, so both handlers can cancel it
        // through the field.
        alertanotacoes=builder.create();
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertanotacoes.cancel();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving empty text stores an empty string under the key rather than removing it.
                editor.putString("anotacoes_"+String.format("%03d", capv)+"_"+ String.format("%03d", verv),txtanotacoes.getText().toString());
                editor.commit();
                alertanotacoes.cancel();
                CardNotesInfo cci = contactList.get(position);
                cci.nota = txtanotacoes.getText().toString();
                // The entry is passed as a payload, but this adapter's onBindViewHolder ignores
                // payloads, so the whole card is rebound with the new text.
                notifyItemChanged(position, cci);
            }
        });
        alertanotacoes.show();
    }
}
