/*
 * Main screen of the reading plan: a navigation drawer plus eight week tabs. onCreate first
 * settles the unlock flag and the app language, then inflates the layout, wires the drawer and
 * builds the tabs. The chosen week is saved under "Semana" in the "pref" preferences and restored
 * when the pager is built. Without the unlock, the tab listener sends every tab except the first
 * back to week 1 and offers the upgrade screen.
 */
package com.talmeno.ebc;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.talmeno.ebc.fragments.CardNotesFragment;
import com.talmeno.ebc.fragments.MainFragment;
import com.talmeno.ebc.helpers.ConvertFunctions;
import com.talmeno.ebc.helpers.ViewPagerAdapter;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Locale;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    CoordinatorLayout rootLayout;
    CollapsingToolbarLayout collapsingToolbarLayout;
    Toolbar toolbar;
    ViewPager viewPager;
    TabLayout tabLayout;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * compra_niv decides whether all weeks are open; onCreate sets it before any tab callback can
     * read it.
     */
    Boolean dialogteste,compra_niv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = getSharedPreferences("pref", MODE_PRIVATE);
        editor = settings.edit();
        int linguaBanInt = settings.getInt("versaob", Integer.valueOf(getString(R.string.versaob)));
        ConvertFunctions.refreshConfig();
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // A true remote "liberado" flag is written into "compra_niv", so later launches stay
        // unlocked even if the flag turns false; otherwise the stored value decides, defaulting to
        // locked.
        Boolean liberado = mFirebaseRemoteConfig.getBoolean("liberado");
        Log.v("Liberado"," liberado: " + liberado);
        if (liberado){
            editor.putBoolean("compra_niv",true);
            editor.commit();
            compra_niv = settings.getBoolean("compra_niv",true);
        } else {
            compra_niv = settings.getBoolean("compra_niv",false);
        }
        // The value 1 means Spanish and anything else Portuguese; the locale is applied before
        // setContentView so the inflated layout uses those strings.
        String lang = (linguaBanInt == 1 ? "es" : "pt");
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        drawer.setDrawerTitle(Gravity.LEFT, "Teste");
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        //faz so no primeiro uso da APP.
        String curlang = Locale.getDefault().getLanguage();
        Boolean ftime = settings.getBoolean("ftime",true);
        if (ftime) {
            if (curlang.contains("es")) {
                editor.putInt("versaob",1);
            } else {
                editor.putInt("versaob",0);
            }
            editor.putBoolean("ftime",false);
            editor.commit();
        }
        // initToolbar builds the pager and the tab listener; initInstances then sets
        // collapsingToolbarLayout, which the listener uses when a tab is selected later.
        initToolbar();
        initInstances();
        setTitle(getString(R.string.plano));
        dialogteste = true;


    }

    /**
     * Adds one MainFragment per week from 1 to 8, each titled by its number, then opens the page
     * stored under "Semana": the default 1 gives page 0 and a stored 8 gives page 7.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        MainFragment mainview = new MainFragment();
        adapter.addFrag(mainview.newInstance(1,""), "1");
        MainFragment mainview2 = new MainFragment();
        adapter.addFrag(mainview2.newInstance(2,""), "2");
        MainFragment mainview3 = new MainFragment();
        adapter.addFrag(mainview3.newInstance(3,""), "3");
        MainFragment mainview4 = new MainFragment();
        adapter.addFrag(mainview4.newInstance(4,""), "4");
        MainFragment mainview5 = new MainFragment();
        adapter.addFrag(mainview5.newInstance(5,""), "5");
        MainFragment mainview6 = new MainFragment();
        adapter.addFrag(mainview6.newInstance(6,""), "6");
        MainFragment mainview7 = new MainFragment();
        adapter.addFrag(mainview7.newInstance(7,""), "7");
        MainFragment mainview8 = new MainFragment();
        adapter.addFrag(mainview8.newInstance(8,""), "8");
        viewPager.setAdapter(adapter);
        settings = getSharedPreferences("pref", MODE_PRIVATE);
        int index = settings.getInt("Semana", 1);
        // This runs before initToolbar attaches the tab listener, so restoring the page neither
        // rewrites "Semana" nor changes the title.
        viewPager.setCurrentItem(index - 1);
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        viewPager = findViewById(R.id.tabanim_viewpager);
        setupViewPager(viewPager);
        tabLayout = findViewById(R.id.tabanim_tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // With the unlock, any tab updates the title and stores its week: position 2
                // stores Semana 3 and shows week 3.
                if(compra_niv){
                    collapsingToolbarLayout.setTitle(getString(R.string.plano) + ": " + getString(R.string.semanafrase, (tab.getPosition() + 1)));
                    settings = getSharedPreferences("pref", MODE_PRIVATE);
                    editor = settings.edit();
                    int index = tab.getPosition() + 1;
                    editor.putInt("Semana", index);
                    editor.commit();
                } else {
                    if (tab.getPosition()==0){
                        collapsingToolbarLayout.setTitle(getString(R.string.plano) + ": " + getString(R.string.semanafrase, (tab.getPosition() + 1)));
                        settings = getSharedPreferences("pref", MODE_PRIVATE);
                        editor = settings.edit();
                        int index = tab.getPosition() + 1;
                        editor.putInt("Semana", index);
                        editor.commit();
                    } else {
                        // Locked tabs: after 100 ms the pager jumps back to page 0, which selects
                        // tab 0 again and runs the branch above, and a dialog offers the upgrade
                        // screen.
                        viewPager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewPager.setCurrentItem(0, true);
                                new AlertDialog.Builder(MainActivity.this)
                                        .setMessage(getString(R.string.nivbuydialogtext))
                                        .setTitle(getString(R.string.nivbuydialogtitle))
                                        .setCancelable(true)
                                        .setPositiveButton(getString(R.string.nivbuydialogviewprice),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {

                                                        // The positive button opens ProActivity with the
                                                        // no-headers extra; the negative button only
                                                        // dismisses the dialog.
                                                        Intent i = new Intent(MainActivity.this, ProActivity.class);
                                                        i.putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
                                                        startActivity(i);
                                                    }
                                                })
                                        .setNegativeButton(getString(R.string.cancel),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {

                                                    }
                                                })
                                        .show();
                            }
                        }, 100);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void initInstances() {
        rootLayout = findViewById(R.id.rootLayout);
        collapsingToolbarLayout = findViewById(R.id.collapsingToolbarLayout);
        // The title starts at week 1 whatever page was restored, and changes only when a tab is
        // selected.
        collapsingToolbarLayout.setTitle(getString(R.string.plano) + ": " + getString(R.string.semanafrase, 1));
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer takes the back press and closes; only when it is closed does the activity
        // handle back.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no menu items are added here.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each drawer item starts its own screen, and settings opens the general preference
        // fragment directly without the header list.
        if (id == R.id.nav_settings) {
            Intent i = new Intent(MainActivity.this, SettingsActivity.class);
            i.putExtra( PreferenceActivity.EXTRA_SHOW_FRAGMENT, SettingsActivity.GeneralPreferenceFragment.class.getName() );
            i.putExtra( PreferenceActivity.EXTRA_NO_HEADERS, true );
            startActivity(i);
        } else if (id == R.id.nav_info) {
            Intent i = new Intent(MainActivity.this, InfoActivity.class);
            i.putExtra( PreferenceActivity.EXTRA_NO_HEADERS, true );
            startActivity(i);
        } else if (id == R.id.nav_notes) {
            Intent i = new Intent(MainActivity.this, CardNotesFragment.class);
            i.putExtra( PreferenceActivity.EXTRA_NO_HEADERS, true );
            startActivity(i);
        } else if (id == R.id.nav_privacy) {
            // The privacy policy opens in whatever app handles ACTION_VIEW for the web address.
            final String PRIVACY_URL = "https://privacy-policy.example/app/";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(PRIVACY_URL));
            startActivity(intent);
        }

        // The drawer closes after every item, matched or not, and returning true marks the item as
        // selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
