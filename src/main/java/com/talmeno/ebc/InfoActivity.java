/*
 * Information screen with a contact button and rows that open outside pages. The language stored
 * under "versaob" is read once in onCreate; the value 1 selects the Spanish address and pages in
 * both the email handler and rowClick, and any other value selects the Portuguese ones.
 */
package com.talmeno.ebc;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

public class InfoActivity extends AppCompatActivity {
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * Cached in onCreate, so a language change made later shows here only after the activity is
     * created again.
     */
    int linguaBanInt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        settings = getSharedPreferences("pref", MODE_PRIVATE);
        editor = settings.edit();
        // Falls back to the numeric string resource versaob when the preference is unset;
        // non-numeric text there makes Integer.valueOf throw.
        linguaBanInt = settings.getInt("versaob", Integer.valueOf(getString(R.string.versaob)));
        collapsingToolbarLayout = findViewById(R.id.toolbar_layout);
        collapsingToolbarLayout.setTitle(getString(R.string.info));

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = "contato@support-br.example";
                String versionName = "";
                // If the package lookup fails, versionName stays empty and the error is only
                // printed.
                try {
                    PackageManager manager = getPackageManager();
                    PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
                    versionName = info.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String[] emails = {email};
                if (linguaBanInt==1) {
                    emails[0] =  "contact@support-es.example";
                }
                String emailbody = "";


                // Builds an email with a recipient and subject and an empty body; the
                // message/rfc822 type aims the chooser at apps that take email messages.
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setData(Uri.parse("mailto:"));
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, emails);
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " - Android");
                intent.putExtra(Intent.EXTRA_TEXT, emailbody);

                // When no app can take the intent, a long snackbar reports the failure instead of
                // the activity crashing.
                try {
                    startActivity(Intent.createChooser(intent, getString(R.string.send_email)));
                } catch (ActivityNotFoundException ex) {
                    Snackbar.make(findViewById(android.R.id.content), getString(R.string.send_email_fail), Snackbar.LENGTH_LONG).show();
                }

            }
        });

        // getSupportActionBar returns the toolbar set by setSupportActionBar above, which is why
        // that call must come first.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Opens the page for the clicked row's id in the cached language through an ACTION_VIEW
     * intent; an id with no case does nothing.
     */
    public void rowClick(View v) {

        switch (v.getId()) {
            case R.id.rsite:
                if (linguaBanInt == 1) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://ministry-es.example")));
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://ministry-br.example")));
                }
                break;
            case R.id.youtube:
                if (linguaBanInt == 1) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/examplechannel-es")));
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID")));
                }
                break;
            case R.id.face:
                if (linguaBanInt == 1) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage-es")));
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage-br")));
                }
                break;
            case R.id.twitter:
                if (linguaBanInt == 1) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/examplepage_es")));
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/examplepage_br")));
                }
                break;
        }
    }
}
