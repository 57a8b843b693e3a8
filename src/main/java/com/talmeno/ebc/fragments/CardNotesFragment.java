/*
 * Lists as cards every preference entry whose key contains anotacoes_, bookmark_ or cores_. When
 * there is none, it shows a single placeholder card. onCreate scans the "pref" keys, sorts them by
 * day and paragraph, resolves each value and label into parallel arrays, and hands them to
 * createList, which also keeps the full card list in mCardNotesInfo. For cores_ entries,
 * pegarVersiculo2 replaces the stored value with passage text read from the bundled database. The
 * search field in the options menu filters that kept list by note text or title, and collapsing
 * the field restores the full list.
 */
package com.talmeno.ebc.fragments;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talmeno.ebc.R;
import com.talmeno.ebc.helpers.CardNotesAdapter;
import com.talmeno.ebc.helpers.CardNotesInfo;
import com.talmeno.ebc.helpers.DataBaseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CardNotesFragment extends AppCompatActivity implements SearchView.OnQueryTextListener {
    // settings
    public static final String PREFS_NAME = "Options";
    /**
     * Sort keys built from the matching preference keys; after sorting, each is rewritten into the
     * key used to read its value.
     */
    String[] abook;
    String[] valores;
    String[] livros;
    /**
     * Arrays indexed like valores: cap feeds the title index and the dia column, and ver+1 is
     * shown and queried as the paragrafo.
     */
    Integer[] ver,cap;
    String[] tipo;
    DataBaseHelper myDbHelper;
    /**
     * True when the placeholder card is shown; createList then leaves title, subtitle and tipo
     * blank and never reads tipo.
     */
    Boolean zerou=false;
    private static final String TEXT_FRAGMENT = "NOTES_FRAGMENT";

    private ViewGroup locContainer;
    /**
     * Full unfiltered card list; search results are taken from it, and collapsing the search view
     * puts it back.
     */
    private List<CardNotesInfo> mCardNotesInfo;
    private CardNotesAdapter ca;


    // preference file
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = getSharedPreferences("pref", MODE_PRIVATE);
        editor = settings.edit();

        Map<String,?> keys = settings.getAll();
        int jj=0;
        // This first pass only counts matches so the arrays below can be sized; the second pass
        // walks the same keys map, so it finds the same count.
        for(String key : keys.keySet()){
                if (key.contains("anotacoes_") || key.contains("bookmark_") || key.contains("cores_")) {
                jj++;
            }
        }

        // With no matching key, one placeholder entry is built, using the last cap and ver stored
        // in preferences.
        if (jj==0) {
            valores = new String[1];
            livros = new String[1];
            cap = new Integer[1];
            ver = new Integer[1];
            tipo = new String[1];
            livros[0] = "1";
            cap[0] = settings.getInt("cap", 1);
            ver[0] = settings.getInt("ver", 1);
            valores[0] = getString(R.string.resultado2);

            tipo[0]="";

            zerou =true;
        } else {
            zerou =false;
            abook = new String[jj];
            int n=0;
            for(String key : keys.keySet()){
                if (key.contains("anotacoes_") || key.contains("bookmark_") || key.contains("cores_")) {
                    try {
                        // Expects at least three underscore-separated parts, with numbers in the
                        // second and third. Anything else throws and is only logged, leaving
                        // abook[n] null while n still advances.
                        String[] flds = key.split("_");
                        // Zero-padding makes the string sort follow the numbers: bookmark_12_3
                        // becomes 012_003_bookmark, which sorts after 002_040_anotacoes, whereas
                        // an unpadded 12 would sort before 2.
                        String s2 = String.format("%03d", Integer.valueOf(flds[1]));
                        String s3 = String.format("%03d", Integer.valueOf(flds[2]));
                        abook[n]=s2 + "_" + s3 + "_" + flds[0];
                    } catch (Exception e) {
                        Log.v("Notas 0", e.toString());
                    }
                    n++;

                }
            }
            // A null slot from a bad key makes the sort or the later split throw; this catch then
            // ends the whole loop and drops the half-filled entries, so the placeholder card below
            // is shown instead.
            try{
            Arrays.sort(abook);

            valores = new String[jj];
            cap = new Integer[jj];
            ver = new Integer[jj];
            tipo = new String[jj];
            for(int j=0;j<jj;j++) {

                // After sorting, flds holds day, paragraph and prefix. The key is rebuilt with
                // padded numbers, so 012_003_bookmark becomes bookmark_012_003, and the value is
                // read under that key with error as the default.
                String[] flds = abook[j].split("_");
                cap[j]=Integer.valueOf(flds[0]);
                ver[j]=Integer.valueOf(flds[1]);
                abook[j]=flds[2]+"_"+String.format("%03d",cap[j])+"_"+String.format("%03d",ver[j]);
                Log.v("Notas 1",abook[j]);
                valores[j] = settings.getString(abook[j],"error");

                // Selection for the passage text; paragrafo is ver+1, the same offset shown in the
                // subtitle.
                String val1 = " ( tipo = 'NT' and dia = '"+cap[j]+"' and paragrafo = '"+(ver[j]+1)+"') ";
                if (flds[2].contains("anotacoes")) {
                    tipo[j] = getString(R.string.anotacoes);
                } else if (flds[2].contains("bookmark")) {
                    tipo[j] = getString(R.string.bookmark);
                } else if (flds[2].contains("cores")) {
                    // A cores value that matches none of the listed colors leaves tipo[j] null.
                    String cor=valores[j];
                    if (cor.contentEquals("amarelo")) {
                        tipo[j] = getString(R.string.amarelo);
                    }
                    if (cor.contentEquals("azul")) {
                        tipo[j] = getString(R.string.azul);
                    }
                    if (cor.contentEquals("verde")) {
                        tipo[j] = getString(R.string.verde);
                    }
                    if (cor.contentEquals("vermelho")) {
                        tipo[j]= getString(R.string.vermelho);
                    }
                    if (cor.contentEquals("laranja")) {
                        tipo[j] = getString(R.string.laranja);
                    }
                    if (cor.contentEquals("rosa")) {
                        tipo[j] = getString(R.string.rosa);
                    }
                    if (cor.contentEquals("roxo")) {
                        tipo[j] = getString(R.string.roxo);
                    }
                    // highlighted verses show the verse text instead of the color name
                    valores[j]=pegarVersiculo2(val1,1);

                }
            }
            } catch (Exception e) {
                Log.v("Notas 1",e.toString());
                valores = null;
            }

        }


        setContentView(R.layout.cardnotesfragment);


        RecyclerView rv = findViewById(R.id.cardList);

        rv.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(llm);

        // Covers the case where the loop above threw.
        if (valores==null) {
            // tipo is not rebuilt here; zerou keeps createList from reading it.
            zerou=true;
            cap = new Integer[] {settings.getInt("cap", 1)};
            ver = new Integer[] {settings.getInt("ver", 1)};
            valores = new String[1];
            valores[0] = getString(R.string.resultado2);
        }

        // createList also fills mCardNotesInfo, which the search callbacks filter and restore.
        ca = new CardNotesAdapter(createList(valores), this,locContainer);
        rv.setAdapter(ca);

    }

    // pega o texto
    public String pegarVersiculo2(String pquery,Integer pm) {
        String text = "";
        myDbHelper = new DataBaseHelper(this);
        Cursor cursor = null;

        try {
            // Failures to create or open the database are ignored. Such a failure then surfaces in
            // the query, where it is swallowed, and the result stays empty.
            myDbHelper.createDataBase();

        } catch (IOException ioe) {

        }
        try {
            myDbHelper.openDataBase();
        } catch (SQLException sqle) {

        }

        try {

            SQLiteDatabase myWritableDb = myDbHelper.getWritableDatabase();
            Log.v("Bookmark: ", pquery);

            // versaob 1 reads column textoes and any other value reads texto. The default comes
            // from the versaob string resource, which must parse as an integer.
            int versaob = settings.getInt("versaob", Integer.valueOf(getString(R.string.versaob)));

            if (versaob == 1) {
                // espanhol
                cursor = myWritableDb.query("book", new String[]{"textoes"}, pquery + " ORDER by dia,paragrafo", null, null, null, null);
            } else {
                cursor = myWritableDb.query("book", new String[]{"texto"}, pquery + " ORDER by dia,paragrafo", null, null, null, null);
            }
            text = "";
            // Each row overwrites text, so the row last in dia, paragrafo order is the one
            // returned.
            for (int i = 0; i < cursor.getCount(); i++) {

                cursor.moveToPosition(i);
                text = cursor.getString(0);
                // apaga lixo inicial
                text = text.replace("\uFFFD", "à");
                text = text.replace("{~}", "");
                // Blanks what lies between each <n> and </n> while keeping the tags, so
                // a<n>12</n>b becomes a<n></n>b. The lazy match treats each pair on its own.
                text = text.replaceAll("(?<=<n>).*?(?=</n>)", "");

            }

        } catch (Exception e) {
        } finally {
            // The cursor and the helper opened for this call are closed, also after an error.
            if (cursor != null) {
                cursor.close();
            }
            myDbHelper.close();
        }


        return text;
    }

    /**
     * Builds one card per value, reading cap, ver and tipo at the same index, so those arrays must
     * be at least as long as valores. The title uses cap-1, so outside the placeholder case cap
     * must be 1 or more and within booknamefull.
     */
    private List<CardNotesInfo> createList(String[] valores) {

        mCardNotesInfo = new ArrayList<CardNotesInfo>();

        for (int i = 0; i <valores.length; i++) {
            CardNotesInfo cardNotesInfo = new CardNotesInfo();
            cardNotesInfo.nota = valores[i];
            if (zerou) {
                cardNotesInfo.title = "";
                cardNotesInfo.subtitle = "";
                cardNotesInfo.tipo="";
            }
            else {
                cardNotesInfo.title = getResources().getStringArray(R.array.booknamefull)[(cap[i] - 1)];
                cardNotesInfo.subtitle = this.getString(R.string.diad)+": "+cap[i] +" "+this.getString(R.string.pard)+": "+(ver[i]+1);
                cardNotesInfo.tipo = tipo[i];
            }

            cardNotesInfo.livro = 1;
            cardNotesInfo.cap = cap[i];
            cardNotesInfo.ver = ver[i];
            mCardNotesInfo.add(cardNotesInfo);
        }
        return mCardNotesInfo;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the options menu from XML
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_notes, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        if (searchView != null) {
            searchView.setOnQueryTextListener(this);
        }
        // Collapsing resets the adapter to the full list, undoing any filter.
        MenuItemCompat.setOnActionExpandListener(searchItem,new MenuItemCompat.OnActionExpandListener() {

            // Called when SearchView is collapsing
            public boolean onMenuItemActionCollapse(MenuItem item) {
                ca.setFilter(mCardNotesInfo);
                return true;  // Return true to collapse action view
            }

            // Called when SearchView is expanding
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;  // Return true to expand action view
            }
        });

        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Runs on every text change; an empty query matches every card, since any string contains
        // the empty string.
        final List<CardNotesInfo> filteredModelList = filter(mCardNotesInfo, newText);
        ca.setFilter(filteredModelList);
        return true;
    }

    /**
     * Case-insensitive substring match on note text or title. It returns a new list and leaves
     * models as they are. Placeholder cards have an empty title, so they match only on their note.
     */
    private List<CardNotesInfo> filter(List<CardNotesInfo> models, String query) {
        query = query.toLowerCase();

        final List<CardNotesInfo> filteredModelList = new ArrayList<>();
        for (CardNotesInfo model : models) {
            String text = model.getNota().toLowerCase();
            String identificador = model.getTitle().toLowerCase();
            if (text.contains(query) || identificador.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to SearchView; filtering has already happened in
        // onQueryTextChange.
        return false;
    }



    /**
     * The lifecycle overrides from here on only delegate to super.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {

        super.onStop();

    }

    @Override
    public void onPause() {

        super.onPause();

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }
}
