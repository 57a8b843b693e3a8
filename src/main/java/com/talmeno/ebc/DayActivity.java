/*
 * Shows the readings for one day of a weekly plan as a vertical card list. onCreate turns the week
 * and day-in-week extras into an absolute day number and puts it in the title and both toolbars.
 * criaLista then builds one DayInfo per image from ConvertFunctions.ImagensDia, pairing each with
 * a tab title, the day's text from the week's book-name array and a stored switch state. onResume
 * runs criaLista again, so switch states saved under the "pref" preferences are read afresh.
 */
package com.talmeno.ebc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talmeno.ebc.helpers.ConvertFunctions;
import com.talmeno.ebc.helpers.DayAdapter;
import com.talmeno.ebc.helpers.DayInfo;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DayActivity extends AppCompatActivity {

    SharedPreferences settings;

    SharedPreferences.Editor editor;

    CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * day is the zero-based position within the week, semana the one-based week, and dayr the
     * absolute day across all weeks.
     */
    int day,semana,dayr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day);
        settings = getSharedPreferences("pref",MODE_PRIVATE);
        editor = settings.edit();
        recList = findViewById(R.id.cardList);
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);

        Intent dayi = getIntent();

        day = dayi.getIntExtra("com.example.ebc.DIA",0);

        semana = dayi.getIntExtra("com.example.ebc.SEMANA",1);

        // Weeks hold five days: day 2 of week 3 gives 2 + 1 + (3 - 1) * 5 = 13, and the defaults 0
        // and 1 give day 1.
        dayr = day + 1 + ((semana-1) * 5);
        setTitle(getString(R.string.dia,dayr));

        TextView titleTxt = findViewById(R.id.diaid);
        titleTxt.setText(""+(dayr));

        collapsingToolbarLayout = findViewById(R.id.collapsingToolbarLayout);
        collapsingToolbarLayout.setTitle(""+(dayr));

        criaLista(day, semana, dayr);

    }
    /**
     * Fills titles, descricao and imageresource in step, one index per card, then wraps them in
     * DayInfo objects for a new DayAdapter.
     */
    protected void criaLista(int day, int semana, int dayr){
        ArrayList<Integer> imagensGeradas;
        List<String> titlesList = new ArrayList<>();
        ConvertFunctions cf = new ConvertFunctions();
        imagensGeradas = cf.ImagensDia(day,semana);

        titles = new String[imagensGeradas.size()];
        descricao = new String[imagensGeradas.size()];
        imageresource = new int[imagensGeradas.size()];

            // Idioma da app
            Resources res = getResources();
            // Falls back to the numeric string resource versaob when the preference is unset;
            // Integer.valueOf throws if that text is not a number.
            int linguaBanInt = settings.getInt("versaob", Integer.valueOf(getString(R.string.versaob)));
            Log.v("Lingua: ", "" + linguaBanInt);
            TypedArray BookNameArray;
            BookNameArray = res.obtainTypedArray(R.array.PTBookName);
            if (linguaBanInt == 1) {
                BookNameArray = res.obtainTypedArray(R.array.ESBookName);
            }
            // Each entry of the book-name array is a string array resource for one week, so semana
            // - 1 picks the week and bookdia[day] below picks the day's text.
            int bookkName = BookNameArray.getResourceId(semana - 1, 0);
            String[] bookdia = res.getStringArray(bookkName);
            // Three or more images get an overview title ahead of the daily and today titles;
            // otherwise only the last two titles are used, matched to images by index.
            if(imagensGeradas.size() > 2){
                titlesList.addAll(Arrays.asList(
                        getString(R.string.tab_texto_video_overview),
                        getString(R.string.tab_texto_video_daily),
                        getString(R.string.tab_texto_today)));
            } else {
                titlesList.addAll(Arrays.asList(
                        getString(R.string.tab_texto_video_daily),
                        getString(R.string.tab_texto_today)));
            }



            for(int i=0;i<imagensGeradas.size();i++){
                titles[i] = titlesList.get(i);
                descricao[i] = bookdia[day];
                imageresource[i] = imagensGeradas.get(i);
            }

        List<DayInfo> dayInfos = new ArrayList<>();
        int imagensmais =imagensGeradas.size();
            for(int j=0;j<imagensmais ;j++){
            DayInfo ci = new DayInfo();
            ci.title = titles[j];
            ci.descricao = descricao[j];
            ci.imageplay = imageresource[j];
            ci.semana = semana;
            ci.dia = day;
            ci.diar = dayr;
            // With more than two cards the first two are visible and the rest invisible; otherwise
            // only the first card is visible.
            if(imagensmais > 2){
                if(j<=1) {
                    ci.visibility = View.VISIBLE;
                } else {
                    ci.visibility = View.INVISIBLE;
                }
            } else {
                if(j<=0) {
                    ci.visibility = View.VISIBLE;
                } else {
                    ci.visibility = View.INVISIBLE;
                }
            }
                // Switch state is kept per absolute day and card index, for example
                // "startupDIA_13_0" for the first card of day 13, and is off when absent.
                ci.switch1 = settings.getBoolean("startupDIA_" + dayr + "_" + j, false);
            dayInfos.add(ci);
            }
        ca = new DayAdapter(dayInfos, this);
        recList.setAdapter(ca);

    }

    private RecyclerView recList;
    String[] titles,descricao;
    int[] imageresource;
    DayAdapter ca;

    @Override
    public void onResume() {
        super.onResume();
        criaLista(day, semana, dayr);
        ca.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the same slide-right transition as the toolbar's up button.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch(id){
            case android.R.id.home:
            finish();
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
            return true;

        }

        return super.onOptionsItemSelected(item);
    }
}
