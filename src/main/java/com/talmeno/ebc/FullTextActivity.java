/*
 * Shows one day's reading as a column of tappable text rows loaded from the bundled database. The
 * user can select rows to color, copy, bookmark, annotate or share them, or play that day's audio
 * with the matching row highlighted. onCreate reads the day and week from the launching intent and
 * styling from the "pref" preferences, then CarregaBanco queries the rows off the main thread and
 * builds one TextView per row into tl. The shared state is radi, which holds the row views, and
 * radif, which flags the selected ones; each action walks them up to nver and then calls
 * btnclearListenerf to restore saved colors and reset the selection. Audio goes through the bound
 * AudioPlaybackService: btnaudioListener plays the cached file or first downloads it with
 * DownloadFileAsync, and a 500 ms loop on handler moves the seek bar and the highlight until
 * playback stops.
 */
package com.talmeno.ebc;

import android.app.ProgressDialog;
import android.app.backup.BackupManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.ClipboardManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.talmeno.ebc.helpers.AudioPlaybackService;
import com.talmeno.ebc.helpers.DataBaseHelper;
import com.talmeno.ebc.helpers.ShareIntentListAdapter;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FullTextActivity extends AppCompatActivity {

    /**
     * flagscroll gates the one-shot scroll in the layout listener that CarregaBanco installs.
     * contaudio counts the retries in waitServiceStart and goes back to 0 once that method gives
     * up or sees playback.
     */
    Integer ver, flagscroll, flagtrocar, contaudio;
    Boolean backstack;
    Boolean config_first;
    Boolean resumeon ;
    String cores, note[], noti[];
    Integer notc[];
    Integer total, total1;
    DataBaseHelper myDbHelper;
    Float fonte;
    Integer news2;
    public static final String PREFS_NAME = "Options";
    private static final String TEXT_FRAGMENT = "TEXT_FRAGMENT";
    SharedPreferences settings;
    private BackupManager backupManager;
    Integer fonte_tipo;
    Integer modo;
    Integer espac;
    /**
     * diar is the day number from the intent and picks both the database rows and the audio file.
     * semana selects the book-name array and the database week.
     */
    Integer ilivro,diar,semana,cap,full;
    String linguaBan;
    String lingua;
    String livro;
    /**
     * diar padded to three digits, so day 7 becomes "007". It is the day part of every color key,
     * while notes and bookmarks rebuild the same padding from diar each time.
     */
    String diaformated;
    String anot;
    String ver2;
    /**
     * nver is the row count set in CarregaBanco.onPostExecute and bounds the selection loops over
     * radi and radif; it stays null until the query finishes. mm holds the index of the first
     * selected row passed to share.
     */
    Integer mm,power,nver;
    private Context mContext;
    Integer rtitulos,rinvite,rfab;
    private Button btnappinvite;
    String livros[];
    /**
     * Fill colors for the saved highlight names. Each name stored in a "cores_" key maps to one of
     * these when rows are built, unselected or recolored.
     */
    int camarelo = Color.parseColor("#fef566");
    int claranja = Color.parseColor("#f8af61");
    int cvermelho = Color.parseColor("#ee6a50");
    int cverde = Color.parseColor("#add578");
    int cazul = Color.parseColor("#6dcff6");
    int crosa = Color.parseColor("#f198c0");
    int croxo = Color.parseColor("#8592c8");
    private ViewGroup locContainer;
    LinearLayout btnbalao;
    LinearLayout tbottom;
    LinearLayout tl;
    AlertDialog alertanotacoes;
    Button btnamarelo, btnvermelho, btnroxo, btnazul, btnverde, btnlaranja, btnrosa;
    Button btncancel;
    /**
     * Indexed by the fonte_tipo preference, so that value has to stay within 0..3.
     */
    Typeface tyfontes[] = {Typeface.DEFAULT, Typeface.MONOSPACE, Typeface.SANS_SERIF, Typeface.SERIF};
    ProgressBar pDialog;
    Cursor Query;
    Boolean compra_noads;
    Boolean compra_niv;
    Boolean native_ads;
    MenuItem modeMenuItem;
    MenuItem modeMenuItem2;

    // Verse views and selection flags
    TextView[] radi;
    TextView[] figi;
    TextView[] copi;
    TextView[] zapi;
    /**
     * One flag per row: 1 when the row is selected by a tap or highlighted by the audio loop, 0
     * otherwise. Its length is the query count, so it is empty when the day has no rows.
     */
    int[] radif;
    ArrayList<String> zapa;

    private static final int REQUEST_STORAGE = 0;
    View mainView;
    private static final String TAG = "MyActivity";

    // Facebook
    CallbackManager callbackManager;
    ShareDialog shareDialog;
    String tokens1anot;
    String livrosemana;

    // Views
    SharedPreferences.Editor editor;
    EditText txtanotacoes;

    // Horizontalscroll Cores
    HorizontalScrollView hscrollcores;

    /**
     * Start times in seconds parsed from the audio's album tag, one entry per row, or the single
     * sentinel "naotem" when the tag is missing. The player buttons read this field at click time.
     */
    String timeversesarray[];
    String textvercor;

    //Audio
    String titlivro;
    private ImageButton btnleft;
    private ImageButton btnright;
    private ImageButton btnfechar;

    //Play Control
    private ImageButton buttonPlayStop;
    private ImageButton buttonAudioForward;
    private ImageButton buttonAudioBack;
    private boolean voltart = false;

    //SeekBar
    private SeekBar seekBar;
    /**
     * Runs both the service-start retries and the 500 ms progress loop; onDestroy clears it.
     */
    private final Handler handler = new Handler();
    private final Handler handler2 = new Handler();

    FloatingActionButton fab;
    // The play button with its word under it: shown, hidden and animated as one.
    View fabcaptioned;

    /**
     * Set when onServiceConnected runs after the bind in onStart. The audio methods call it
     * directly, so they rely on that bind having completed.
     */
    AudioPlaybackService mService;
    Boolean deep_link = false;
    boolean mBound = false;
    final String maintag = "maintag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_text);
        mContext = this;
        Intent intent = getIntent();
        // When the launching intent omits them, the extras default to day 1, week 1 and position
        // 0.
        diar = intent.getIntExtra("com.example.ebc.DIAR", 1);
        diaformated = String.format("%03d", diar);
        semana = intent.getIntExtra("com.example.ebc.SEMANA", 1);
        int positionchapter = intent.getIntExtra("com.example.ebc.DIA", 0);
        Resources resources = getResources();
        TypedArray ta = resources.obtainTypedArray(R.array.BookName);
        // BookName is an array of resource ids, one string array per week, so week 3 reads entry
        // 2. livrosemana is that array's item at the DIA position, and startPlay later passes it
        // to the audio service.
        String[] livros = resources.getStringArray(ta.getResourceId(semana-1, 0));
        ta.recycle();

        livrosemana = livros[positionchapter];

        setTitle(getString(R.string.dia,diar));

        pDialog = findViewById(R.id.progressBar);
        tl = findViewById(R.id.linearLayout1);

        hscrollcores = findViewById(R.id.hscrollcores);

        // All display settings, colors, notes and bookmarks live in the private "pref" file. The
        // single editor created here is reused by every write below.
        settings = getSharedPreferences("pref", MODE_PRIVATE);
        editor = settings.edit();
        fonte = settings.getFloat("fonte", 18);
        fonte_tipo = settings.getInt("fonte_tipo", 0);
        modo = settings.getInt("modo", 0);
        espac = settings.getInt("espac", 25);
        flagscroll = 0;
        contaudio = 0;
        // The language code chooses the audio folder and URL here. CarregaBanco reads the same
        // preference again on its worker thread to pick the text columns.
        int temversao = settings.getInt("versaob", Integer.valueOf(getString(R.string.versaob)));
        Log.v("Lingua: ", temversao + "");
        if (temversao == 1) {
            linguaBan = "es";
        } else {
            linguaBan = "pt";
        }

        View mainView = findViewById(R.id.activity_full_text);

        // modo 1 gives a black page here, and CarregaBanco gives every row it builds white text.
        if (modo == 1) {
            mainView.setBackgroundColor(Color.BLACK);
        } else {
            mainView.setBackgroundColor(Color.WHITE);
        }

        // Rows are built asynchronously, so nver, radi and radif stay unset until CarregaBanco
        // finishes, yet the click handlers wired below depend on them.
        CarregaBanco carrega1 = new CarregaBanco();
        carrega1.execute();
        fab = findViewById(R.id.fab);
        fabcaptioned = findViewById(R.id.fabcaptioned);
        // The floating button starts audio with fromMenu false, so no row text is collected.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnaudioListener(false);
            }
        });
        // Raises the captioned button above its sibling views so it is drawn over them.
        fabcaptioned.bringToFront();
        // Facebook
        FacebookSdk.sdkInitialize(getApplicationContext());
        FacebookSdk.addLoggingBehavior(LoggingBehavior.DEVELOPER_ERRORS);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.GRAPH_API_DEBUG_INFO);
        // callbackManager receives share results through onActivityResult, and FazShare shows its
        // link content through shareDialog.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        // Highlight color buttons
        btnamarelo = findViewById(R.id.amarelo);
        // All eight buttons share btncores, which tells them apart by view id.
        btnamarelo.setOnClickListener(btncores);

        btnazul = findViewById(R.id.azul);
        btnazul.setOnClickListener(btncores);

        btnvermelho = findViewById(R.id.vermelho);
        btnvermelho.setOnClickListener(btncores);

        btnverde = findViewById(R.id.verde);
        btnverde.setOnClickListener(btncores);

        btnlaranja = findViewById(R.id.laranja);
        btnlaranja.setOnClickListener(btncores);

        btnrosa = findViewById(R.id.rosa);
        btnrosa.setOnClickListener(btncores);

        btnroxo = findViewById(R.id.roxo);
        btnroxo.setOnClickListener(btncores);

        btncancel = findViewById(R.id.cancelc);
        btncancel.setOnClickListener(btncores);


    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Forwards activity results to the Facebook callback manager so a share dialog can
            // complete. Any exception it throws is ignored.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } catch (Exception E) {

        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Bind to the audio playback service
        Intent intent = new Intent(this, AudioPlaybackService.class);
        // BIND_AUTO_CREATE creates the service if needed. mService is filled in later by
        // mConnection, not here.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unbind from the service
        if (mBound) {
            unbindService(mConnection);
            // The flag is reset by hand because onServiceDisconnected is not called for a
            // deliberate unbind.
            mBound = false;
        }
    }

    @Override
    protected void onDestroy() {
        // The audio panel's polling ends with the screen; the service plays on.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Bound to the service, cast the IBinder and get the AudioPlaybackService instance
            AudioPlaybackService.LocalBinder binder = (AudioPlaybackService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same slide-out animation pair as the home button.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The actions below exist only while rows are selected, because onCreateOptionsMenu
            // inflates them only while the color bar is showing.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                return true;
            case R.id.imagecopiar:
                btncopiarListener();
                return true;
            case R.id.imageshare:
                btnshareListener();
                return true;
            case R.id.imageanotacoes:
                btnanotacoesListener();
                return true;
            case R.id.imagebookmark:
                btnbookmarkListener();
                return true;
            case R.id.imageclear:
                btnclearListenerf();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();

        // The color bar's visibility stands for "some row is selected". The verse menu is inflated
        // then and left empty otherwise, and callers refresh it with invalidateOptionsMenu after
        // changing the selection.
        if (hscrollcores.getVisibility() == View.VISIBLE) {
            Log.v("V4","Vou remover o menu");
            menu.clear();
            menuInflater.inflate(R.menu.bible_click_verse, menu);
        } else {
            menu.clear();
        }
        return true;
    }

    /**
     * Applies the tapped color to every selected row and saves it under "cores_" + day + "_" +
     * padded row id; for day 7 and row 12 the key is "cores_007_012". The cancel button clears the
     * background and puts null, which removes the key. Any exception here is swallowed.
     */
    private View.OnClickListener btncores = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                for (int index = 0; index < nver; index++) {
                    if (radif[index] == 1) {
                        if (v.getId() == btnamarelo.getId()) {
                            radi[index].setBackgroundColor(camarelo);
                            String idver = String.format("%03d", radi[index].getId());
                            editor.putString("cores_" + diaformated + "_" + idver, "amarelo");
                            editor.commit();
                            Log.v(TAG, "Entrei 1 : " + "cores_" + diaformated + "_" + idver);
                        }
                        if (v.getId() == btnazul.getId()) {
                            radi[index].setBackgroundColor(cazul);
                            String idver = String.format("%03d", radi[index].getId());
                            editor.putString("cores_" + diaformated + "_" + idver, "azul");
                            editor.commit();
                        }
                        if (v.getId() == btnverde.getId()) {
                            radi[index].setBackgroundColor(cverde);
                            String idver = String.format("%03d", radi[index].getId());
                            editor.putString("cores_" + diaformated + "_" + idver, "verde");
                            editor.commit();
                        }
                        if (v.getId() == btnvermelho.getId()) {
                            radi[index].setBackgroundColor(cvermelho);
                            String idver = String.format("%03d", radi[index].getId());
                            editor.putString("cores_" + diaformated + "_" + idver, "vermelho");
                            editor.commit();
                        }
                        if (v.getId() == btnlaranja.getId()) {
                            radi[index].setBackgroundColor(claranja);
                            String idver = String.format("%03d", radi[index].getId());
                            editor.putString("cores_" + diaformated + "_" + idver, "laranja");
                            editor.commit();
                        }
                        if (v.getId() == btnrosa.getId()) {
                            radi[index].setBackgroundColor(crosa);
                            String idver = String.format("%03d", radi[index].getId());
                            editor.putString("cores_" + diaformated + "_" + idver, "rosa");
                            editor.commit();
                        }
                        if (v.getId() == btnroxo.getId()) {
                            radi[index].setBackgroundColor(croxo);
                            String idver = String.format("%03d", radi[index].getId());
                            editor.putString("cores_" + diaformated + "_" + idver, "roxo");
                            editor.commit();
                        }
                        if (v.getId() == btncancel.getId()) {
                            radi[index].setBackgroundDrawable(null);
                            String idver = String.format("%03d", radi[index].getId());
                            editor.putString("cores_" + diaformated + "_" + idver, null);
                            editor.commit();
                        }
                    }
                }

                // Every flag is zeroed first, so btnclearListenerf skips its per-row redraw. It
                // then only hides the bar, restores the play button and refreshes the menu.
                for (int index = 0; index < nver; index++) {
                    radif[index] = 0;
                }
                Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.anim_slide_out_left);
                hscrollcores.startAnimation(anim);
                hscrollcores.setVisibility(View.INVISIBLE);
                btnclearListenerf();
            }catch (Exception E){

            }
        }
    };

    /**
     * Toggles the tapped row. A selected row gets its saved color back, or no background, and is
     * unselected. An unselected row turns light gray, the color bar slides in, and the play button
     * is hidden and made unclickable.
     */
    private View.OnClickListener btnmultiListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.v("V4","Entrei no versiculo");
            // Queues a menu rebuild so the verse actions follow the color bar's new state.
            invalidateOptionsMenu();

            for (int index = 0; index < nver; index++) {
                // Rows are matched by view id, which CarregaBanco sets to the row index.
                if (radi[index].getId() == v.getId()) {
                    if (radif[index] == 1) {
                        Log.v(TAG, "Entrei 1 : " + index);
                        String idver = String.format("%03d", radi[index].getId());
                        cores = settings.getString("cores_" + diaformated + "_" + idver, "");
                        Log.v(TAG, "Entrei 1 : " + "cores_" + diaformated + "_" + index);
                        if (cores.contentEquals("amarelo")) {
                            radi[index].setBackgroundColor(camarelo);
                        } else if (cores.contentEquals("azul")) {
                            radi[index].setBackgroundColor(cazul);
                        } else if (cores.contentEquals("laranja")) {
                            radi[index].setBackgroundColor(claranja);
                        } else if (cores.contentEquals("rosa")) {
                            radi[index].setBackgroundColor(crosa);
                        } else if (cores.contentEquals("roxo")) {
                            radi[index].setBackgroundColor(croxo);
                        } else if (cores.contentEquals("verde")) {
                            radi[index].setBackgroundColor(cverde);
                        } else if (cores.contentEquals("vermelho")) {
                            radi[index].setBackgroundColor(cvermelho);
                        } else {
                            v.setBackgroundDrawable(null);
                        }
                        radif[index] = 0;

                    } else {
                        Log.v(TAG, "Entrei 2 : " + index);
                        radif[index] = 1;
                        v.setBackgroundColor(Color.LTGRAY);
                        if (hscrollcores.getVisibility() == View.INVISIBLE) {
                            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
                                    R.anim.anim_slide_in_right);
                            hscrollcores.startAnimation(anim);
                            hscrollcores.setVisibility(View.VISIBLE);
                        }
                        if (fabcaptioned.getVisibility() == View.VISIBLE) {
                            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
                                    R.anim.shrink_grow);
                            fabcaptioned.startAnimation(anim);
                            fabcaptioned.setVisibility(View.INVISIBLE);
                            fab.setClickable(false);
                        }


                    }
                }
            }
            // After the toggle, if no row is left selected, the bar slides out and
            // btnclearListenerf brings the play button back.
            boolean i = false;
            for (int index = 0; index < nver; index++) {
                if (radif[index] == 1) {

                    i = true;
                }
            }
            if (i == false) {

                Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.anim_slide_out_left);
                hscrollcores.startAnimation(anim);
                hscrollcores.setVisibility(View.INVISIBLE);
                btnclearListenerf();
            }
        }
    };

    /**
     * Joins the selected rows in order, each preceded by a space, then appends " - " and the app
     * name. Rows 1 and 3 give " text1 text3 - " followed by the name. The bar is then closed and
     * the selection cleared.
     */
    private void btncopiarListener() {
        ClipboardManager clipboard = (ClipboardManager)
                getSystemService(Context.CLIPBOARD_SERVICE);
        String cp = "";
        for (int index = 0; index < nver; index++) {
            if (radif[index] == 1) {
                cp = cp + " " + radi[index].getText().toString();
            }
        }
        clipboard.setText(cp + " - " + getString(R.string.app_name));
        View mainView = getWindow().getDecorView();
        Snackbar.make(mainView, getString(R.string.copiarm), Snackbar.LENGTH_LONG).show();
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.anim_slide_out_left);
        hscrollcores.startAnimation(anim);
        hscrollcores.setVisibility(View.INVISIBLE);
        btnclearListenerf();
    }

    /**
     * Opens the note editor for one row. The loop keeps overwriting tokens1anot, so with several
     * rows selected the last one wins, and with none selected the id part is empty. Notes use keys
     * "anotacoes_" + padded day + "_" + padded id.
     */
    private void btnanotacoesListener() {
        tokens1anot = "";
        for (int index = 0; index < nver; index++) {
            if (radif[index] == 1) {
                tokens1anot = String.format("%03d", radi[index].getId());
            }
        }
        String diarform = String.format("%03d", diar);
        String anot1 = settings.getString("anotacoes_" + diarform + "_" + tokens1anot, "");
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = li.inflate(R.layout.custom_dialog, findViewById(R.id.layout_root));
        Button btncancel = layout.findViewById(R.id.btncancel);
        Button btnsave = layout.findViewById(R.id.btnsave);
        Button btndelete = layout.findViewById(R.id.btndelete);
        Button btncopy = layout.findViewById(R.id.btncopy);

        txtanotacoes = layout.findViewById(R.id.txtanotacoes);
        txtanotacoes.setText(anot1);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        // The dialog is kept in a field so each button's listener can close it.
        alertanotacoes = builder.create();

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertanotacoes.cancel();
            }
        });

        // Save writes the edited text and closes the dialog. The key is rebuilt from diar and
        // tokens1anot at click time, the same values used to load it.
        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String diarform = String.format("%03d", diar);
                    editor.putString("anotacoes_" + diarform + "_" + tokens1anot,
                            txtanotacoes.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                editor.commit();
                alertanotacoes.cancel();
            }
        });

        // Delete removes the key entirely, so the next open shows an empty field.
        btndelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String diarform = String.format("%03d", diar);
                    editor.remove("anotacoes_" + diarform + "_" + tokens1anot);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                editor.commit();
                alertanotacoes.cancel();
            }
        });

        // Set On Click Listener
        btncopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager)
                        getSystemService(Context.CLIPBOARD_SERVICE);

                // Copies only the note text, without the app-name suffix that row copies get.
                String cp = txtanotacoes.getText().toString();
                clipboard.setText(cp);

                View mainView = getWindow().getDecorView();
                Snackbar.make(mainView, getString(R.string.copiarm), Snackbar.LENGTH_LONG).show();

                alertanotacoes.cancel();

            }
        });

        // The selection is cleared right after the dialog opens; tokens1anot already holds the row
        // id the dialog's buttons need.
        alertanotacoes.show();
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.anim_slide_out_left);
        hscrollcores.startAnimation(anim);
        hscrollcores.setVisibility(View.INVISIBLE);
        btnclearListenerf();
    }

    int[] radifsnack;

    /**
     * Saves each selected row's text under "bookmark_" + padded day + "_" + padded id, for example
     * "bookmark_007_012". The local radifsnack records which rows were written, so the snackbar's
     * undo removes only those keys.
     */
    private void btnbookmarkListener() {
        final int[] radifsnack = new int[radif.length];
        for (int index = 0; index < nver; index++) {
            radifsnack[index] = 0;
            if (radif[index] == 1) {
                String toks1 = radi[index].getText().toString();
                String diarform = String.format("%03d", diar);
                String idver = String.format("%03d", radi[index].getId());
                editor.putString("bookmark_" + diarform + "_" + idver, toks1);
                editor.commit();
                radifsnack[index] = 1;
            }
        }

        View mainView = getWindow().getDecorView();
        Snackbar.make(mainView, getString(R.string.bookmarkm), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.undo), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.v("Entrei no click Snack", "1");

                        for (int index = 0; index < nver; index++) {
                            if (radifsnack[index] == 1) {
                                String diarform = String.format("%03d", diar);
                                String idver = String.format("%03d", radi[index].getId());
                                editor.remove("bookmark_" + diarform + "_" + idver);
                                editor.commit();
                                radifsnack[index] = 0;
                            }
                        }
                    }
                }).show();
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.anim_slide_out_left);
        hscrollcores.startAnimation(anim);
        hscrollcores.setVisibility(View.INVISIBLE);
        // Clearing runs at once. The undo action works later from radifsnack, not from radif,
        // which has already been reset by then.
        btnclearListenerf();
    }

    /**
     * Builds the share text the same way as the copy action and stores the index of the first
     * selected row in mm; rows 2 and 5 give mm = 2. The selection flags stay set until an item in
     * share's dialog is picked, which calls btnclearListenerf.
     */
    private void btnshareListener() {
        mm = 0;
        String cp = "";
        boolean j = false;
        for (int index = 0; index < nver; index++) {


            if (radif[index] == 1) {
                cp = cp + " " + radi[index].getText().toString();
                if (j == false) {
                    mm = index;
                    j = true;
                }
            }
        }
        cp = cp + " - " + getString(R.string.app_name);
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.anim_slide_out_left);
        hscrollcores.startAnimation(anim);
        hscrollcores.setVisibility(View.INVISIBLE);
        invalidateOptionsMenu();
        share(cp, livro, cap, mm);
    }

    /**
     * Lists every activity that accepts plain-text ACTION_SEND in a dialog, in the reverse of the
     * order the package manager returned. A choice whose package name contains "facebook" goes
     * through FazShare, but only when the SDK can show link content. Any other choice gets an
     * explicit intent carrying the text as EXTRA_TEXT, and a failure to start it is ignored.
     */
    public void share(String mes, String llivro, int ccap, int vver) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        PackageManager pm = getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
        Collections.reverse(matches);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.share));

        final ShareIntentListAdapter adapter = new ShareIntentListAdapter(this,
                R.layout.list_action, matches.toArray());

        builder.setAdapter(adapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The adapter was built from the same list, so the item at which is the
                        // ResolveInfo the user tapped.
                        ResolveInfo info = (ResolveInfo) adapter.getItem(which);

                        if (info.activityInfo.packageName.contains("facebook")) {
                            Log.i("Facebook", "Entrei no log do Facebook");
                            if (ShareDialog.canShow(ShareLinkContent.class)) {
                                Log.i("Facebook", "Entrei no log do Facebook 2");
                                FazShare fazshare = new FazShare();
                                fazshare.execute(mes);
                            }
                        } else {
                            try {
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, mes);
                                startActivity(intent);
                            } catch (Exception ex) {

                            }
                        }
                        // Clearing runs after any pick and drops the selection that
                        // btnshareListener left in place.
                        btnclearListenerf();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shared reset called after the actions above and by the audio code. Each selected row gets
     * its saved color back, or none, and is unselected, and the color bar is hidden. The play
     * button returns only if the bar, the audio panel and the button itself are all invisible, so
     * it stays hidden while the player is open. A failing row stops the loop, and a failure in the
     * second part is ignored.
     */
    private void btnclearListenerf() {
        for (int index = 0; index < nver; index++) {
            try {
                if (radif[index] == 1) {
                    Log.v(TAG, "Entrei 1 : " + index);
                    String idver = String.format("%03d", radi[index].getId());
                    cores = settings.getString("cores_" + diaformated + "_" + idver, "");
                    if (cores.contentEquals("amarelo")) {
                        radi[index].setBackgroundColor(camarelo);
                    } else if (cores.contentEquals("azul")) {
                        radi[index].setBackgroundColor(cazul);
                    } else if (cores.contentEquals("verde")) {
                        radi[index].setBackgroundColor(cverde);
                    } else if (cores.contentEquals("laranja")) {
                        radi[index].setBackgroundColor(claranja);
                    } else if (cores.contentEquals("rosa")) {
                        radi[index].setBackgroundColor(crosa);
                    } else if (cores.contentEquals("roxo")) {
                        radi[index].setBackgroundColor(croxo);
                    } else if (cores.contentEquals("vermelho")) {
                        radi[index].setBackgroundColor(cvermelho);
                    } else {
                        radi[index].setBackgroundDrawable(null);
                    }
                    radif[index] = 0;
                }
            } catch (Exception E) {
                break;
            }
        }
        try {
            if (hscrollcores.getVisibility() == View.VISIBLE) {
                Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.anim_slide_out_left);
                hscrollcores.startAnimation(anim);
                hscrollcores.setVisibility(View.INVISIBLE);
            }
            // The bar has just been hidden if it was showing, so this test really turns on the
            // audio panel and the button's own state.
            if (hscrollcores.getVisibility() == View.INVISIBLE &&
                    findViewById(R.id.playeraudio).getVisibility()
                            == View.INVISIBLE && fabcaptioned.getVisibility() == View.INVISIBLE) {
                Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.grow_shrink);
                fabcaptioned.startAnimation(anim);
                fabcaptioned.setVisibility(View.VISIBLE);
                fab.setClickable(true);

            }
            // Refreshes the menu so the verse actions disappear along with the selection.
            invalidateOptionsMenu();
        } catch (Exception E) {

        }
    }

    /**
     * fromMenu is true on the retry after a permission grant. The text of every row, not only the
     * selected ones, is then gathered and passed on to startDownload.
     */
    private void btnaudioListener(boolean fromMenu) {
        String select_verses = "";
        if (fromMenu) {
            try {
                for (int index = 0; index < nver; index++) {
                    select_verses = select_verses + " " + radi[index].getText().toString();
                }
            } catch (Exception E) {

            }
        }

            // Runtime permission is requested only on API 23 and later; otherwise the code goes
            // straight to play or download.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestStoragePermission();
            } else {
                // Storage permissions have been granted, play or download the audio file
                Log.i(TAG,
                        "STORAGE permission has already been granted. Displaying Storage preview.");
                Log.i(TAG, linguaBan + " " + livro + " " + compra_niv);
                Log.i(TAG,
                        "Audio comprado");
                File root = getExternalFilesDir(null);
                // The cached path is the external files dir + /package/language/mp3/dia<day>.mp3
                // with the day unpadded, so day 7 in "pt" is .../pt/mp3/dia7.mp3.
                // DownloadFileAsync writes to this same path and startPlay checks it.
                File file = new File(root, "/" + getPackageName() + "/" + linguaBan + "/mp3/dia" + diar + ".mp3");
                if (file.exists()) {
                    startPlay();
                } else {
                    startDownload(linguaBan, select_verses);
                }
            }

        // Starting audio also ends any row selection.
        if (hscrollcores.getVisibility() == View.VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.anim_slide_out_left);
            hscrollcores.startAnimation(anim);
            hscrollcores.setVisibility(View.INVISIBLE);
        }
        btnclearListenerf();

    }

    /**
     * A network that is still connecting counts as online; with no active network it returns
     * false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Downloads only when a network is up, from a URL built from the same language code and
     * unpadded day as the cache path. When offline it shows a non-cancelable message with only a
     * close button.
     */
    private void startDownload(String mp3name, final String ttstext) {
        Context context = mContext;

        if (isOnline()) {
            String parseurl = "https://media.example/mp3/" + linguaBan + "/dia" + diar + ".mp3";
            Log.d("ConfigParse Audio:", parseurl);
            DownloadFileAsync dl = new DownloadFileAsync();
            dl.execute(parseurl);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(getString(R.string.isdownload))
                    .setCancelable(false)
                    .setNegativeButton(getString(R.string.close),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * When the system says a rationale is due, shows a snackbar that stays until its button is
     * tapped, and that button makes the request. Otherwise it asks directly. Either way the answer
     * arrives in onRequestPermissionsResult under REQUEST_STORAGE.
     */
    private void requestStoragePermission() {
        Log.i(TAG, "STORAGE permission has NOT been granted. Requesting permission.");

        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // For example, if the request has been denied previously.
            Log.i(TAG,
                    "Displaying Storage permission rationale to provide additional context.");

            // Display a SnackBar with an explanation and a button to trigger the request.
            View view = getWindow().getDecorView();
            Snackbar.make(view, R.string.permission_storage_rationale,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.changelog_ok_button, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                                        REQUEST_STORAGE);
                            }catch (Exception E){

                            }
                        }
                    })
                    .show();
        } else {
            // Storage permission has not been granted yet. Request it directly.
            requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_STORAGE);
        }
    }

    /**
     * A grant retries audio with fromMenu set to true. A denial or an empty result only shows a
     * snackbar, and other request codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "Entrei no onRequestPermissionsResult. " + requestCode);
        if (requestCode == REQUEST_STORAGE) {
            Log.i(TAG, "Received response for Storage permission request.");

            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted, start the audio again.
                Log.i(TAG, "Storage permission has now been granted. Showing preview.");
                View view = getWindow().getDecorView();
                Snackbar.make(view, R.string.permision_available_storage,
                        Snackbar.LENGTH_SHORT).show();

                btnaudioListener(true);

            } else {
                Log.i(TAG, "Storage permission was NOT granted.");
                View view = getWindow().getDecorView();
                Snackbar.make(view, R.string.permissions_not_granted,
                        Snackbar.LENGTH_SHORT).show();
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Starts the service with the relative path, title, book name and day, then reads the row
     * times from the file's metadata before waiting for the service. If the file is missing, for
     * example after a too-small download, it shows an error dialog instead.
     */
    private void startPlay() {
        File root = getExternalFilesDir(null);
        File file = new File(root, "/" + getPackageName() + "/" + linguaBan + "/mp3/dia" + diar + ".mp3");
        if (file.exists()) {
            Intent i = new Intent(mContext, AudioPlaybackService.class);
            i.putExtra("audio_url", "/" + getPackageName() + "/" + linguaBan + "/mp3/dia" + diar + ".mp3");
            i.putExtra("title_url", getString(R.string.dia,diar));
            i.putExtra("01O", livrosemana);
            i.putExtra("1", diar);
            i.setAction("action_play");
            startService(i);
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(this, Uri.fromFile(file));
            // The album tag holds the comma separated verse start times
            String timeverses = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            try {
                // The IOException from release is ignored because the tag has already been read.
                mmr.release();
            } catch (IOException e) {
            }
            waitServiceStart(timeverses);
        } else {
            Log.v("AN", "Entrei no else");
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(getString(R.string.audio_error))
                    .setCancelable(true)
                    .setNegativeButton(getString(R.string.close),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Polls once a second until the service reports that it is playing. contaudio is checked at 0
     * through 10 and incremented each time, which allows eleven retries, so after about 11 s the
     * panel is shown even if playback never started. The counter is reset either way, so the next
     * play starts fresh.
     */
    public void waitServiceStart(final String timeverses) {
        Log.v("Media", "Inicei o Progresas: " + mService.isPlaying());
        if (!mService.isPlaying() && contaudio <= 10) {
            // Retry every second until the service is playing
            Runnable serviceStart = new Runnable() {
                @Override
                public void run() {
                    waitServiceStart(timeverses);
                }
            };
            contaudio++;
            handler.postDelayed(serviceStart, 1000);
        } else {
            contaudio = 0;
            showCustomDialog(timeverses);
        }
    }

    /**
     * Slides in the player panel, hides the play button, and wires the close, seek, play/pause,
     * back and forward controls to the service. A null pointer anywhere, for instance with no
     * bound service, is only logged and leaves the remaining controls unwired.
     */
    private void showCustomDialog(String timeverses) {
        try {
            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.anim_slide_in_left);
            ViewGroup v = findViewById(R.id.playeraudio);
            v.startAnimation(anim);
            v.setVisibility(View.VISIBLE);

            if (fabcaptioned.getVisibility() == View.VISIBLE) {
                fabcaptioned.setVisibility(View.INVISIBLE);
            }
            btnfechar = findViewById(R.id.buttonAFechar);
            btnfechar.setOnClickListener(new View.OnClickListener() {
                // Close stops playback, slides the panel out and clears the highlighted row. With
                // the panel now invisible, btnclearListenerf can also bring the play button back.
                public void onClick(View v) {
                    mService.MStop();
                    try {
                        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
                                R.anim.anim_slide_out_right);
                        ViewGroup group = findViewById(R.id.playeraudio);
                        group.startAnimation(anim);
                        group.setVisibility(View.INVISIBLE);
                        btnclearListenerf();
                        fabcaptioned.setVisibility(View.VISIBLE);
                    } catch (Exception exc) {

                    }

                }
            });

            seekBar = findViewById(R.id.SeekBarAudio);
            // The bar's range is the track length in milliseconds, matching the positions the
            // progress loop writes into it.
            seekBar.setMax(mService.MgetDuration());
            seekBar.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent arg1) {
                    seekChange(v);
                    return false;
                }
            });
            // Missing metadata is replaced by the sentinel so that later code can tell there are
            // no times.
            if (timeverses != null) {
                timeversesarray = timeverses.split(",");
            } else {
                timeversesarray = new String[1];
                timeversesarray[0] = "naotem";
            }

            try {
                startPlayProgressUpdater(timeversesarray);
            } catch (IllegalStateException e) {
            }

            buttonPlayStop = findViewById(R.id.ButtonPlayStop);
            // The icon starts as pause because startPlay has already started playback.
            buttonPlayStop.setImageResource(R.drawable.ic_pause_white_48dp);
            buttonPlayStop.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    buttonClick(timeversesarray);
                }
            });

            buttonAudioBack = findViewById(R.id.ButtonBackV);
            buttonAudioBack.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    buttonAudioBackClick(timeversesarray);
                }
            });

            buttonAudioForward = findViewById(R.id.ButtonForwardV);
            buttonAudioForward.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    buttonAudioForwardClick(timeversesarray);
                }
            });
        } catch (NullPointerException npe) {
            Log.v("score error", npe.toString());
        }
    }

    /**
     * One tick of the progress loop: reads the position in milliseconds, moves the seek bar, and
     * compares the position in seconds with the duration minus 0.3 s. While playing and before
     * that point, it highlights the current row and reposts itself after 500 ms. If playback has
     * stopped it pauses and clears the highlight, and near the end it pauses, stops and clears.
     * For a 120000 ms track the cutoff is 119.7 s, so a position of 119800 ms ends the loop.
     */
    public void startPlayProgressUpdater(final String[] timesa) {
        int TempoE;
        double tempo;
        double duracao;
        try {
            TempoE = mService.startPlayProgressUpdater();
            seekBar.setProgress(TempoE);
            Log.v("Media", "Inicei o Progresas: " + mService.isPlaying());
            tempo = TempoE * 0.001;
            Log.v("Media", "Inicei o Progresas: " + tempo);
            Log.v("Media", "Inicei o Progresas: " + (mService.MgetDuration() * 0.001 - 0.3));
            duracao = mService.MgetDuration() * 0.001 - 0.3;
        } catch (Exception E) {
            // Any failure reading the service ends the loop without rescheduling it.
            return;
        }

        try {
            if (tempo < duracao) {
                if (mService.isPlaying()) {
                    Runnable notification = new Runnable() {
                        public void run() {
                            startPlayProgressUpdater(timesa);
                        }
                    };
                    if (timesa.length >= 1 && timesa[0] != "naotem") {
                        highlightverse(timesa, TempoE);
                    }
                    handler.postDelayed(notification, 500);
                } else {
                    mService.MPause();
                    btnclearListenerf();
                }
            } else {
                mService.MPause();
                mService.MStop();
                btnclearListenerf();
            }
        } catch (Exception e) {

        }

    }

    /**
     * Compares the view's hit rectangle, in its parent's coordinates, with the rectangle the
     * scroll view currently shows, built from its scroll offset and size.
     */
    private boolean isViewOverlapping(View firstView, ScrollView secondView) {
        Rect firstPosition = new Rect();
        firstView.getHitRect(firstPosition);
        Rect secondPosition = new Rect(secondView.getScrollX(), secondView.getScrollY(),
                secondView.getScrollX() + secondView.getWidth(), secondView.getScrollY() + secondView.getHeight());
        Log.v("Media", firstPosition + " --- " + secondPosition);
        return Rect.intersects(secondPosition, firstPosition);
    }

    /**
     * Picks the first entry whose time is later than the position and highlights the row with that
     * index; with times 0, 5.2, 11.8 and a position of 6.0 s, entry 2 comes first, so row 2 turns
     * gray. A position past every entry changes nothing. When the row two places further down is
     * off screen, it first scrolls to the row's top; the last two entries skip that check.
     * btnclearListenerf restores the previous row, and radif flags the new one so the next clear
     * restores it.
     */
    private void highlightverse(String[] timesa, int TempoE) {
        try {
            double tempo = TempoE * 0.001;
            ScrollView sv = findViewById(R.id.scrollView1);
            for (int i = 0; i < timesa.length; i++) {
                if (tempo < Double.valueOf(timesa[i])) {
                    Log.v("Media", "Vou highlight versiculo: " + i);
                    if (i < timesa.length - 2) {
                        if (isViewOverlapping(radi[i + 2], sv)) {
                            Log.v("Media", "Estou visivel");
                        } else {
                            sv.smoothScrollTo(0, radi[i].getTop());
                        }
                    }
                    btnclearListenerf();
                    radif[i] = 1;
                    radi[i].setBackgroundColor(Color.LTGRAY);
                    return;
                }
            }

        } catch (Exception E) {

        }
    }

    /**
     * Toggles playback and the icon. Resuming restarts the progress loop, because the loop stops
     * rescheduling itself once playback is no longer running.
     */
    private void buttonClick(String[] timesa) {
        mService.startPlayProgressUpdater();
        if (mService.isPlaying()) {
            Log.v(" ENTREI ", " 2");
            buttonPlayStop.setImageResource(R.drawable.ic_play_arrow_white_48dp);
            mService.MPause();
        } else {
            Log.v(" ENTREI ", " 1");
            buttonPlayStop.setImageResource(R.drawable.ic_pause_white_48dp);
            try {
                mService.MStart();
                startPlayProgressUpdater(timesa);
            } catch (IllegalStateException e) {
                mService.MPause();
            }
        }
    }

    /**
     * With times 0, 5.2, 11.8, 18 and a position of 13 s, the first later entry is 3, so it seeks
     * to entry 1, which is 5200 ms. Before the first entry nothing happens. With only the
     * sentinel, the number parse throws, and the swallowed exception makes the click do nothing.
     */
    private void buttonAudioBackClick(String[] timesa) {
        double TempoE = mService.startPlayProgressUpdater();
        int i = 0;
        try {
            TempoE = TempoE * 0.001;
            while (i < timesa.length) {
                if (TempoE < Double.valueOf(timesa[i])) {
                    if (i >= 1) {// sabendo que a posição corrente se encontra entre [i-1] e [i]
                        if (i == 1) { // caso esteja em [1] volto para [0], senão 2 posições
                            mService.MSeek(0);
                        } else {
                            i = i - 2;
                            double execute = Double.parseDouble(timesa[i]) * 1000;
                            int newposition = (int) execute;
                            mService.MSeek(newposition);
                        }
                    }
                    break;
                }
                i++;
            }
        } catch (Exception E) {

        }
    }

    /**
     * Seeks to the first entry later than the position, skipping the sentinel, unless that entry
     * is the last one. With times 0, 5.2, 11.8, 18, a position of 6 s seeks to 11800 ms, while 12
     * s finds the last entry and stays put.
     */
    private void buttonAudioForwardClick(String[] timesa) {
        double TempoE = mService.startPlayProgressUpdater();
        int i = 0;
        try {
            TempoE = TempoE * 0.001;
            while (i < timesa.length) {
                if (!timesa[i].contentEquals("naotem")) {
                    if (TempoE < Double.valueOf(timesa[i])) {
                        if (i < (timesa.length-1)) {
                            double execute = Double.parseDouble(timesa[i]) * 1000;
                            int newposition = (int) execute;
                            mService.MSeek(newposition);
                        }
                        break;
                    }
                }
                i++;
            }
        } catch (Exception E) {

        }
    }

    /**
     * Moves the service only while it is playing. On a paused bar the thumb moves, but the service
     * keeps its position.
     */
    private void seekChange(View v) {
        if (mService.isPlaying()) {
            SeekBar sb = (SeekBar) v;
            mService.MSeek(sb.getProgress());
        }
    }

    /**
     * Fetches the day's mp3 into the cache path behind a horizontal percent dialog, then hands
     * over to startPlay. startPlay either plays the file or shows the error dialog if nothing was
     * written.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;
        private int mProgressStatus = 0;
        private boolean downfalhou = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(FullTextActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Cancelling only closes the dialog; its cancel listener is empty, so the download
            // continues.
            progressDialog.setCancelable(true);
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            progressDialog.setMessage(getString(R.string.download));
            mProgressStatus = 0;
            if (progressDialog != null)
                progressDialog.show();
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                }
            });
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            String target = null;

            try {
                Log.d("ANDRO_ASYNC", f_url[0]);
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                // Asking for the identity encoding keeps the reported content length equal to the
                // bytes read, and the percentage depends on that.
                conection.setRequestProperty("Accept-Encoding", "identity");
                Log.d("ANDRO_ASYNC", conection.toString());
                conection.connect();
                Log.d("ANDRO_ASYNC", conection.toString());
                Map<String, List<String>> headers = conection.getHeaderFields();
                Log.d("ANDRO_ASYNC", headers.toString());
                // this will be useful so that you can show a tipical 0-100%
                // progress bar
                int lenghtOfFile = conection.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

                // A length under 1000 bytes counts as failure and nothing is written. This
                // includes -1, which getContentLength returns when the server sends no length.
                if (lenghtOfFile < 1000) {
                    downfalhou = true;
                } else {
                    Log.v("ANDRO_ASYNC", "Entrei no if " + lenghtOfFile);
                    // download the file
                    Log.v("ANDRO_ASYNC", f_url[0]);
                    input = new BufferedInputStream(url.openStream());
                    Log.v("ANDRO_ASYNC 1", f_url[0]);
                    // Creates the language's mp3 folder first; mkdirs does nothing when the folder
                    // already exists.
                    File fileOrDirectory = new File(getExternalFilesDir(null).getPath() + "/" + getPackageName() + "/" + linguaBan + "/mp3/");
                    Log.v("ANDRO_ASYNC 2", f_url[0]);
                    fileOrDirectory.mkdirs();

                    Log.v("ANDRO_ASYNC 3", f_url[0]);
                    target = getExternalFilesDir(null).getPath() + "/" + getPackageName() + "/" + linguaBan + "/mp3/dia" + diar + ".mp3";
                    output = new FileOutputStream(target);
                    Log.v("ANDRO_ASYNC 4", f_url[0]);
                    byte data[] = new byte[1024];

                    long total = 0;

                    // Progress is total*100/length in long arithmetic, so large files do not
                    // overflow; 500000 of 2000000 bytes publishes 25.
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        // After this onProgressUpdate will be called
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                        // writing data to file
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();

                    // closing streams
                    output.close();
                    input.close();
                }

            } catch (Exception e) {
                // A download cut off partway closes its streams and deletes the part of the file,
                // so that it is neither played nor taken as downloaded by the next tap.
                try {
                    if (input != null) input.close();
                    if (output != null) output.close();
                } catch (IOException ignored) {
                }
                if (output != null) new File(target).delete();
                Log.d("ANDRO_ASYNC - ", e.getMessage());
            }

            // Returns null in every case, and onPostExecute ignores the result.
            return null;

        }

        @Override
        protected void onProgressUpdate(String... progress) {
            Log.d("ANDRO_ASYNC", progress[0]);
            try {
                progressDialog.setProgress(Integer.parseInt(progress[0]));
            } catch (Exception E) {

            }
        }

        @Override
        protected void onPostExecute(String unused) {
            try {
                progressDialog.dismiss();
            } catch (Exception E) {

            }
            // startPlay checks for the file itself, so this one call covers both success and
            // failure.
            startPlay();
        }

        /**
         * Runs instead of onPostExecute when the task is cancelled, so no playback starts in that
         * case.
         */
        @Override
        protected void onCancelled(String result) {
            Log.d("ANDRO_ASYNC", "Lenght of file Canceled: " + result);
            try {
                progressDialog.dismiss();
            } catch (Exception E) {

            }

        }
    }

    /**
     * Loads the day's rows off the main thread, then builds the row views on it, showing the
     * spinner in the meantime.
     */
    class CarregaBanco extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            Log.v("Tempo", "onCreateView 1 Antes DB");
            // Failures in createDataBase are ignored, and openDataBase is tried anyway.
            myDbHelper = new DataBaseHelper(mContext);
            try {
                myDbHelper.createDataBase();
            } catch (Exception E) {

            }

            myDbHelper.openDataBase();

            // Re-reads the language so the column choice matches the current preference, even
            // though onCreate computed the same value.
            int temversao = settings.getInt("versaob", Integer.valueOf(getString(R.string.versaob)));
            if (temversao == 1) {
                linguaBan = "es";
            } else {
                linguaBan = "pt";
            }
            Log.v(TAG, "lingua: " + linguaBan);

            String title;
            String txttext;
            // The code "es" selects the textoes and tituloes columns; any other value uses texto
            // and titulo.
            if (linguaBan.contentEquals("es")) {
                txttext = "textoes";
                title = "tituloes";
            } else {
                txttext = "texto";
                title = "titulo";
            }

            // Query
            try {
                SQLiteDatabase db = myDbHelper.getWritableDatabase();
                // Result columns are later read by position: 4 is the row text and 5 the title.
                // Rows come sorted by paragraph within the week and day.
                Query = db.query("book",
                        new String[] { "semana", "dia", "livro", "paragrafo", txttext, title}, "tipo = 'NT' and semana = '"+semana+
                                "' and dia = '" + diar + "' order by semana,dia,paragrafo",
                        null, null, null, null);

            } catch (SQLException mSQLException) {
                // On an SQL error the database is rebuilt and the original exception is rethrown,
                // so this load fails. If the rebuild itself fails, an Error is thrown instead.
                try {
                    myDbHelper.ForcecreateDataBase();
                } catch (IOException e) {
                    throw new Error("Unable to create database");
                }
                throw mSQLException;
            }
            Log.v("Banco: ", Query.getCount()+"");

            // The arrays are sized to the row count. When the count is 0, onPostExecute replaces
            // radi with a one-slot array.
            radi = new TextView[Query.getCount()];
            figi = new TextView[Query.getCount()];
            copi = new TextView[Query.getCount()];
            zapi = new TextView[Query.getCount()];
            noti = new String[Query.getCount()];
            note = new String[Query.getCount()];
            notc = new Integer[Query.getCount()];
            radif = new int[Query.getCount()];

            return "Done!";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // nver is set only here, on the main thread, before any row can be tapped.
            nver = Query.getCount();
            // With no rows, a single blank view with id 0 and no click listener stands in. radif
            // stays empty and nver is 0, so the selection loops never touch that view.
            if (Query.getCount() == 0) {
                radi = new TextView[1];
                int i = 0;

                radi[i] = new TextView(mContext);
                radi[i].setText(Html.fromHtml(""));
                radi[i].setLayoutParams(new TableRow.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                radi[i].setTextSize(fonte);
                radi[i].setTypeface(tyfontes[fonte_tipo]);
                if (modo == 1) {
                    radi[i].setTextColor(Color.WHITE);
                } else {
                    radi[i].setTextColor(Color.BLACK);
                }
                radi[i].isFocusable();

                if (Query.getCount() - 1 == 0) {
                    radi[i].setPadding(3, 0, 5, espac);
                } else {
                    radi[i].setPadding(3, 0, 5, espac);
                }

                radi[i].setId(i);
                tl.addView(radi[i]);
            }

            for (int i = 0; i < Query.getCount(); i++) {

                Query.moveToPosition(i);
                // A non-null title adds a bold, centered heading 3 sp larger than the text, placed
                // before its row.
                if (Query.getString(5) != null) {
                    zapi[i] = new TextView(mContext);
                    zapi[i].setText(Html.fromHtml("<b>"
                            + Query.getString(5)
                            + "</b>"));
                    zapi[i].setLayoutParams(new TableRow.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    zapi[i].setTextSize(fonte + 3);
                    zapi[i].setPadding(7, espac, 7, espac);
                    zapi[i].setTypeface(tyfontes[fonte_tipo]);
                    zapi[i].setGravity(Gravity.CENTER_HORIZONTAL
                            | Gravity.BOTTOM);
                    if (modo == 1) {
                        zapi[i].setTextColor(Color.WHITE);
                    } else {
                        zapi[i].setTextColor(Color.BLACK);
                    }
                    zapi[i].setId(i);
                    tl.addView(zapi[i]);
                }
                radi[i] = new TextView(mContext);
                // Cleanup before HTML rendering: U+FFFD becomes U+00E0, "{~}" markers are dropped,
                // and the text between <n> and </n> is emptied while the tags stay. For example,
                // "a<n>12</n>b" becomes "a<n></n>b".
                String notegrifo = Query.getString(4);
                notegrifo = notegrifo.replace("\ufffd", "\u00e0");
                notegrifo = notegrifo.replace("{~}", "");
                notegrifo = notegrifo.replaceAll("(?<=<n>).*?(?=</n>)", "");
                radi[i].setText(Html.fromHtml(notegrifo));
                radi[i].setLayoutParams(new TableRow.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                // On API 18 and later, TEXT_DIRECTION_ANY_RTL makes a row right-to-left when it
                // contains any strong RTL character.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    radi[i].setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
                }
                radi[i].setTextSize(fonte);
                radi[i].setTypeface(tyfontes[fonte_tipo]);
                if (modo == 1) {
                    radi[i].setTextColor(Color.WHITE);
                } else {
                    radi[i].setTextColor(Color.BLACK);
                }

                radi[i].isFocusable();
                radi[i].setOnClickListener(btnmultiListener);
                if (i == Query.getCount() - 1) {
                    radi[i].setPadding(3, 0, 5, espac);
                } else {
                    radi[i].setPadding(3, 0, 5, espac);
                }
                // The id equals the row index, which the click handlers match on and the color key
                // uses; row 4 reads "cores_<day>_004".
                radi[i].setId(i);
                String idver = String.format("%03d", radi[i].getId());
                cores = settings.getString("cores_" + diaformated + "_" + idver, "");
                // At most one name matches; an empty or unknown value leaves the default
                // background.
                if (cores.contentEquals("amarelo")) {
                    radi[i].setBackgroundColor(camarelo);
                }
                if (cores.contentEquals("azul")) {
                    radi[i].setBackgroundColor(cazul);
                }
                if (cores.contentEquals("verde")) {
                    radi[i].setBackgroundColor(cverde);
                }
                if (cores.contentEquals("vermelho")) {
                    radi[i].setBackgroundColor(cvermelho);
                }
                if (cores.contentEquals("laranja")) {
                    radi[i].setBackgroundColor(claranja);
                }
                if (cores.contentEquals("rosa")) {
                    radi[i].setBackgroundColor(crosa);
                }
                if (cores.contentEquals("roxo")) {
                    radi[i].setBackgroundColor(croxo);
                }

                tl.addView(radi[i]);
            }

            Log.v("Tempo", "onCreateView 1 FIM VERSE");

            // cap defaults to 1 because share takes it as an int, and unboxing a null would throw.
            if (cap == null) {
                cap = 1;
            }

            // The cursor and helper are closed once every view is built; nothing reads the cursor
            // afterwards.
            Query.close();
            myDbHelper.close();

            // After layout, and only when flagscroll is 1, scrolls so that the row named by the
            // saved "ver" preference moves to the top. "ver" is 1-based, defaults to 1 and falls
            // back to 1 if past the end. Scrolling happens only when that row lies below the
            // scroll view's top, and row 1 scrolls to 0. flagscroll is then set to 0, so later
            // layouts do nothing until it is set again.
            tl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (flagscroll == 1) {
                        Log.v("Entrei ------------>", "RESUME Tree");

                        ver = settings.getInt("ver", 1);
                        Log.v("Entrei ------------>", "RESUME " + ver);
                        int[] location = new int[2];
                        int[] location2 = new int[2];
                        if (ver == null) {
                            ver = 1;
                        }
                        if (radi.length < ver) {
                            ver = 1;
                        }
                        if (radi.length > 0) {
                            if (radi[ver - 1] != null) {
                                if (radi.length < ver - 1) {
                                    ver = radi.length;
                                }
                                Log.v("Entrei ------------>", "RESUME VER " + ver);
                                radi[ver - 1].getLocationOnScreen(location);
                                final ScrollView sv = findViewById(R.id.scrollView1);
                                sv.getLocationOnScreen(location2);
                                Log.d("Entrei ------------>", location2[1] + " " + location[1]);
                                if (location[1] > location2[1]) {
                                    if (ver == 1) {
                                        sv.scrollTo(0, 0);
                                    } else {
                                        sv.scrollTo(0, (location[1] - location2[1]));
                                    }
                                }
                            }
                        }
                    }
                    flagscroll = 0;
                }
            });

            // Hides the spinner shown in onPreExecute now that the rows are added.
            pDialog.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a modal progress dialog, builds link content with the shared text as its quote, hands
     * it to shareDialog, then closes the progress dialog.
     */
    class FazShare extends AsyncTask<String, String, String> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(FullTextActivity.this);
            pDialog.setMessage(getString(R.string.share_dialog));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            ShareLinkContent link = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse("https://share.example/about/"))
                    .setQuote(arg0[0])
                    .build();
            shareDialog.show(link);
            return "Done!";
        }

        @Override
        protected void onPostExecute(String unused) {
            super.onPostExecute(unused);
            pDialog.dismiss();
        }

    }
}
