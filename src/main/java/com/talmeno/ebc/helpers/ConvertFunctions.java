/*
 * Serves fixed per-day content for a schedule of up to eight weeks of five days each, plus a
 * helper that loads remote configuration. ImagensDia and LinksDia are pure lookups. Each takes a
 * week number (semana, 1 to 8) and a zero-based day (dia, 0 to 4, only 0 to 3 in week 8), builds a
 * fresh list from hard-coded tables, and returns an empty list for any pair outside those ranges.
 * Both tables mark the same eleven days as having an extra entry, so for every valid pair the
 * string list is exactly one shorter than the image list. refreshConfig is independent of the
 * lookups: it stores the Firebase Remote Config instance in a static field and starts an
 * asynchronous fetch whose result is activated only on success.
 */
package com.talmeno.ebc.helpers;

import android.util.Log;

import com.talmeno.ebc.R;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds no per-instance state, because every field is static. All instances therefore behave the
 * same, and the two lookups depend only on their arguments.
 */
public class ConvertFunctions {
    private static final long configRefreshInterval = 604800000L;
    /**
     * Log tag shared by the success and failure callbacks in refreshConfig.
     */
    private static final String TAG = "RemoteConfig";
    /**
     * Static, so one instance is shared by every caller. It stays null until refreshConfig runs
     * and is reassigned on each call. The listeners read it when the fetch completes, not when
     * they are created.
     */
    private static  FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Has nothing to initialise. The lookup methods are instance methods and need an object, while
     * refreshConfig is static and can be called without one.
     */
    public ConvertFunctions() {
    }

    /**
     * Configures Remote Config and starts a fetch, returning before the network request finishes.
     * Until the success callback runs, getters on the instance return the in-app defaults set here
     * or values activated by an earlier fetch. Calling it again reapplies settings and defaults
     * and starts another fetch.
     */
    public static void refreshConfig(){

        // Any exception thrown while obtaining the instance, applying settings or defaults, or
        // registering the listeners is caught by the empty handler below and discarded, so the
        // method returns normally either way. Failures of the fetch itself arrive later through
        // the failure listener instead.
        try{

            // Get Remote Config instance.
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

            // Remote Config settings with developer mode disabled.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(false)
                    .build();
            // Settings and defaults are applied before the fetch starts, so the request runs under
            // these settings and reads fall back to the XML defaults until something is activated.
            mFirebaseRemoteConfig.setConfigSettings(configSettings);

            // Set default Remote Config parameter values. An app uses the in-app default values, and
            // when you need to adjust those defaults, you set an updated value for only the values you
            // want to change in the Firebase console.
            mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

                // A cache expiration of zero seconds makes the fetch go to the server instead of
                // being satisfied from values cached by an earlier fetch.
                mFirebaseRemoteConfig.fetch(0)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                // Runs when a fetch completes successfully. The fetched values are
                                // held apart until activateFetched is called below, so removing
                                // that call would leave reads returning the old values.
                                Log.d(TAG, "Fetch Succeeded");

                                // After config data is successfully fetched, it must be activated before newly fetched
                                // values are returned.
                                mFirebaseRemoteConfig.activateFetched();
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                // The first log records only that the fetch failed, and the second
                                // adds the exception message. Nothing is activated, so the
                                // previously active values and the defaults stay in effect.
                                Log.d(TAG, "Fetch failed");
                                Log.d(TAG, "Fetch failed: " + e.getMessage());
                            }
                        });


        }
        catch (Exception e){}


    }

    /**
     * Builds the image resource list for one day. Apart from the extra leading image on some days,
     * the day drawable number follows (semana - 1) * 5 + dia + 1: semana 2, dia 0 gives dia6 and
     * semana 8, dia 3 gives dia39. The checks are separate ifs rather than else-if, but a given
     * semana and dia match at most one block, so at most one array is added. Out-of-range input,
     * such as semana 0, semana 9 or dia 5, returns an empty list rather than throwing.
     */
    public ArrayList<Integer> ImagensDia(int dia, int semana){
        ArrayList<Integer> images = new ArrayList<Integer>();

        // Appended as the last element of every non-empty result, so it always sits at index
        // size() - 1.
        Integer auxI = R.drawable.leitura1;

        if(semana == 1) {
            //imagens semana 1
            if (dia == 0) {
                // Days with three images carry an extra week-level drawable before the day
                // drawable. This happens on eleven days across the weeks, and LinksDia returns two
                // strings on exactly those days. Example: semana 1, dia 0 yields [semana1, dia1,
                // leitura1].
                Integer array[] = {R.drawable.semana1,R.drawable.dia1, auxI};
                images.addAll(Arrays.asList(array));
            }
            if (dia == 1) {
                // Two-image day: semana 1, dia 1 yields [dia2, leitura1].
                Integer array[] = {R.drawable.dia2, auxI};
                images.addAll(Arrays.asList(array));
            }
            if (dia == 2){
                Integer array[] = {R.drawable.dia3, auxI};
                images.addAll(Arrays.asList(array));
            }
            if (dia == 3){
                Integer array[] = {R.drawable.dia4, auxI};
                images.addAll(Arrays.asList(array));
            }

            if (dia == 4){
                Integer array[] = {R.drawable.dia5, auxI};
                images.addAll(Arrays.asList(array));
            }
        }

        // Week 2 runs dia6 to dia10, and here the extra leading image falls on the last day (dia
        // 4) rather than the first.
        if(semana == 2) {
            //imagens semana 2
            if (dia == 0) {
                Integer array[] = {R.drawable.dia6, auxI};
                images.addAll(Arrays.asList(array));
            }
            if (dia == 1) {
                Integer array[] = {R.drawable.dia7, auxI};
                images.addAll(Arrays.asList(array));
            }
            if (dia == 2){
                Integer array[] = {R.drawable.dia8, auxI};
                images.addAll(Arrays.asList(array));
            }
            if (dia == 3){
                Integer array[] = {R.drawable.dia9, auxI};
                images.addAll(Arrays.asList(array));
            }
            if (dia == 4){
                Integer array[] = {R.drawable.semana2,R.drawable.dia10, auxI};
                images.addAll(Arrays.asList(array));
            }
        }
//imagens semana 3
        if(semana == 3) {

            if (dia == 0) {
                // Week 3 has two three-image days, dia 0 and dia 3, each with its own leading
                // drawable.
                Integer array[] = {R.drawable.semana3, R.drawable.dia11, auxI};
                images.addAll(Arrays.asList(array));
            }
            if (dia == 1) {
                Integer array[] = {R.drawable.dia12, auxI};
                images.addAll(Arrays.asList(array));
            }
            if (dia == 2){
                Integer array[] = {R.drawable.dia13, auxI};
                images.addAll(Arrays.asList(array));
            }
            if (dia == 3){
                Integer array[] = {R.drawable.semana3_1,R.drawable.dia14, auxI};
                images.addAll(Arrays.asList(array));
            }
            if (dia == 4){
                Integer array[] = {R.drawable.dia15, auxI};
                images.addAll(Arrays.asList(array));
            }
        }


//imagens semana 4

        if(semana == 4) {

            if (dia == 0) {
                Integer array[] = {R.drawable.dia16, auxI};
                images.addAll(Arrays.asList(array));
            }
            if (dia == 1) {
                // In week 4 the extra leading image is on dia 1, so semana 4, dia 1 yields
                // [semana4, dia17, leitura1] while dia 0 yields only two entries.
                Integer array[] = {R.drawable.semana4, R.drawable.dia17, auxI};
                images.addAll(Arrays.asList(array));
            }
            if (dia == 2){
                Integer array[] = {R.drawable.dia18, auxI};
                images.addAll(Arrays.asList(array));
            }
            if (dia == 3){
                Integer array[] = {R.drawable.dia19, auxI};
                images.addAll(Arrays.asList(array));
            }
            if (dia == 4){
                Integer array[] = {R.drawable.dia20, auxI};
                images.addAll(Arrays.asList(array));
            }
        }
//imagens semana 5

        if(semana == 5) {

            if (dia == 0) {
                // Week 5 has a single three-image day, its first.
                Integer array[] = {R.drawable.semana5, R.drawable.dia21, auxI};
                images.addAll(Arrays.asList(array));
            }
            if (dia == 1) {
                Integer array[] = {R.drawable.dia22, auxI};
                images.addAll(Arrays.asList(array));
            }
            if (dia == 2){
                Integer array[] = {R.drawable.dia23, auxI};
                images.addAll(Arrays.asList(array));
            }
            if (dia == 3){
                Integer array[] = {R.drawable.dia24, auxI};
                images.addAll(Arrays.asList(array));
            }
            if (dia == 4){
                Integer array[] = {R.drawable.dia25, auxI};
                images.addAll(Arrays.asList(array));
            }
        }
//imagens semana 6

        if(semana == 6) {

            if (dia == 0) {
                Integer array[] = {R.drawable.semana6, R.drawable.dia26, auxI};
                images.addAll(Arrays.asList(array));
            }
            if (dia == 1) {
                Integer array[] = {R.drawable.dia27, auxI};
                images.addAll(Arrays.asList(array));
            }
            if (dia == 2){
                Integer array[] = {R.drawable.dia28, auxI};
                images.addAll(Arrays.asList(array));
            }
            if (dia == 3){
                // Second three-image day of week 6. Its leading drawable differs from the one on
                // dia 0.
                Integer array[] = {R.drawable.semana6_1, R.drawable.dia29, auxI};
                images.addAll(Arrays.asList(array));
            }
            if (dia == 4){
                Integer array[] = {R.drawable.dia30, auxI};
                images.addAll(Arrays.asList(array));
            }
        }
//imagens semana 7

        if(semana == 7) {

            if (dia == 0) {
                // Week 7 has three-image days at dia 0 and dia 2.
                Integer array[] = {R.drawable.semana7, R.drawable.dia31, auxI};
                images.addAll(Arrays.asList(array));
            }
            if (dia == 1) {
                Integer array[] = {R.drawable.dia32, auxI};
                images.addAll(Arrays.asList(array));
            }
            if (dia == 2){
                Integer array[] = {R.drawable.semana8, R.drawable.dia33, auxI};
                images.addAll(Arrays.asList(array));
            }
            if (dia == 3){
                Integer array[] = {R.drawable.dia34, auxI};
                images.addAll(Arrays.asList(array));
            }
            if (dia == 4){
                Integer array[] = {R.drawable.dia35, auxI};
                images.addAll(Arrays.asList(array));
            }
        }
//imagens semana 8

        if(semana == 8) {

            // Week 8 defines only dia 0 to dia 3, so semana 8 with dia 4 matches no block and
            // returns an empty list.
            if (dia == 0) {
                Integer array[] = {R.drawable.dia36, auxI};
                images.addAll(Arrays.asList(array));
            }
            if (dia == 1) {
                Integer array[] = {R.drawable.semana8_1, R.drawable.dia37, auxI};
                images.addAll(Arrays.asList(array));
            }
            if (dia == 2){
                Integer array[] = {R.drawable.dia38, auxI};
                images.addAll(Arrays.asList(array));
            }
            // Last defined day of the whole schedule; the day drawable numbering ends here at
            // dia39.
            if (dia == 3){
                Integer array[] = {R.drawable.dia39, auxI};
                images.addAll(Arrays.asList(array));
            }

        }

        // A new list is built on every call, so a caller can modify it without affecting later
        // lookups.
        return images;
    }


    /**
     * Looks up the strings for one day in one of two parallel tables chosen by lang: 0 selects the
     * first, and any other value, including negatives, selects the second. Each table covers the
     * same days as ImagensDia, weeks 1 to 8 with days 0 to 4 and only 0 to 3 in week 8. It yields
     * two strings on the same eleven days where ImagensDia yields three images, and one string
     * elsewhere. An invalid semana or dia returns an empty list for either lang.
     */
    public ArrayList<String> LinksDia(int dia, int semana, int lang){
        ArrayList<String> links = new ArrayList<String>();

        // Only the exact value 0 takes this branch. Its blocks mirror the else branch day for day,
        // so a change in count here must be matched there and in ImagensDia to keep the list
        // lengths aligned.
        if(lang == 0) {
        if (semana == 1) {
            //links semana 1
            if (dia == 0) {
                // Two entries for semana 1, dia 0, matching the three-image day in ImagensDia. The
                // order in the array is the order in the returned list.
                String array[] = {"Y2hmtsTwfak", "t02cZZ-36sY"};
                links.addAll(Arrays.asList(array));
            }
            if (dia == 1) {
                String array[] = {"1bF5jRN5dQs"};
                links.addAll(Arrays.asList(array));
            }
            if (dia == 2) {
                String array[] = {"5YkGOIAYDAU"};
                links.addAll(Arrays.asList(array));
            }
            if (dia == 3) {
                String array[] = {"u3uZJgqKVGg"};
                links.addAll(Arrays.asList(array));
            }
            if (dia == 4) {
                String array[] = {"eTx2qWC0EAY"};
                links.addAll(Arrays.asList(array));
            }
        }

            // Only the indentation differs here; this block still sits inside the lang == 0
            // branch.
            if (semana == 2) {
                //links semana 2
                if (dia == 0) {
                    String array[] = {"PjR9i_uAVus"};
                    links.addAll(Arrays.asList(array));
                }
                if (dia == 1) {
                    String array[] = {"D3vU0twLB4g"};
                    links.addAll(Arrays.asList(array));
                }
                if (dia == 2) {
                    String array[] = {"2L2a5dLuCWs"};
                    links.addAll(Arrays.asList(array));
                }
                if (dia == 3) {
                    String array[] = {"xHVOtoyuiNk"};
                    links.addAll(Arrays.asList(array));
                }
                if (dia == 4) {
                    // Two strings on the last day of week 2, in step with the extra leading image
                    // ImagensDia adds on that day.
                    String array[] = {"qedvzupSdsk", "ffpOib1AoJs"};
                    links.addAll(Arrays.asList(array));
                }
        }
        if (semana == 3) {
            //links semana 3
            if (dia == 0) {
                String array[] = {"ZrzIR56LxIM","8sxHz5ScEjU"};
                links.addAll(Arrays.asList(array));
            }
            if (dia == 1) {
                String array[] = {"PzDy21pOsAg"};
                links.addAll(Arrays.asList(array));
            }
            if (dia == 2) {
                String array[] = {"XX23MngoYUk"};
                links.addAll(Arrays.asList(array));
            }
            if (dia == 3) {
                String array[] = {"usYymRSFQ0Q","yq9uhzq9X-c"};
                links.addAll(Arrays.asList(array));
            }

            if (dia == 4) {
                String array[] = {"dfq2VAuOF4M"};
                links.addAll(Arrays.asList(array));
            }
        }
        if (semana == 4) {
            //links semana 4
            if (dia == 0) {
                String array[] = {"4ZEaVDoVrHM"};
                links.addAll(Arrays.asList(array));
            }
            if (dia == 1) {
                // Week 4's two-string day is dia 1, the same position as the extra image in
                // ImagensDia.
                String array[] = {"VKXYFH8Yj_Q","kIPGLjTmtSw"};
                links.addAll(Arrays.asList(array));
            }
            if (dia == 2) {
                String array[] = {"rqnjIJNQCFM"};
                links.addAll(Arrays.asList(array));
            }
            if (dia == 3) {
                String array[] = {"ljt2wQxzkyU"};
                links.addAll(Arrays.asList(array));
            }
            if (dia == 4) {
                String array[] = {"kb7EdsiZaPc"};
                links.addAll(Arrays.asList(array));
            }
        }
        if (semana == 5) {
            //links semana 5
            if (dia == 0) {
                String array[] = {"6-MQGltAcPU","Z8K-zZLKo8k"};
                links.addAll(Arrays.asList(array));
            }
            if (dia == 1) {
                String array[] = {"4tCX_iYC5Zc"};
                links.addAll(Arrays.asList(array));
            }
            if (dia == 2) {
                String array[] = {"9H7ninx08nY"};
                links.addAll(Arrays.asList(array));
            }
            if (dia == 3) {
                String array[] = {"jfOIexDdPrM"};
                links.addAll(Arrays.asList(array));
            }
            if (dia == 4) {
                String array[] = {"08ZbTan7rCQ"};
                links.addAll(Arrays.asList(array));
            }
        }
        if (semana == 6) {
            //links semana 6
            if (dia == 0) {
                String array[] = {"g8xMxd772vw", "jBTWHsY3RVY"};
                links.addAll(Arrays.asList(array));
            }
            if (dia == 1) {
                String array[] = {"LmaAX1ih0No"};
                links.addAll(Arrays.asList(array));
            }
            if (dia == 2) {
                String array[] = {"u_OEa9nloiE"};
                links.addAll(Arrays.asList(array));
            }
            if (dia == 3) {
                String array[] = {"qtsg4nM0urk","F44TyXwu57M"};
                links.addAll(Arrays.asList(array));
            }
            if (dia == 4) {
                String array[] = {"nrOqiMPaxRI"};
                links.addAll(Arrays.asList(array));
            }
        }
        if (semana == 7) {
            //links semana 7
            if (dia == 0) {
                String array[] = {"xNJoxFMYXQc", "tNfF1FKDaZ8"};
                links.addAll(Arrays.asList(array));
            }
            if (dia == 1) {
                String array[] = {"kv88FojVzas"};
                links.addAll(Arrays.asList(array));
            }
            if (dia == 2) {
                String array[] = {"KfwesgAciQA", "Z13iLdeFIHc"};
                links.addAll(Arrays.asList(array));
            }
            if (dia == 3) {
                String array[] = {"i4MyMzRfQ2s"};
                links.addAll(Arrays.asList(array));
            }
            if (dia == 4) {
                String array[] = {"pKI-cqwQMGQ"};
                links.addAll(Arrays.asList(array));
            }
        }
        // Week 8 stops at dia 3 in this table too, so semana 8, dia 4 gives an empty list for lang
        // 0.
        if (semana == 8) {
            //links semana 8
            if (dia == 0) {
                String array[] = {"PB4ls207L4o"};
                links.addAll(Arrays.asList(array));
            }
            if (dia == 1) {
                String array[] = {"n_XlUkuVUVc","KTF319fhy1w"};
                links.addAll(Arrays.asList(array));
            }
            if (dia == 2) {
                String array[] = {"eE56uhmE90w"};
                links.addAll(Arrays.asList(array));
            }
            if (dia == 3) {
                String array[] = {"AsvFvfo8kF0"};
                links.addAll(Arrays.asList(array));
            }

        }
            //links fim

        }
 else{

            // Reached for every lang other than 0. The weeks and days covered and the number of
            // strings per day are the same as in the lang 0 table; only the strings differ.
            if (semana == 1) {
                //links semana 1
                if (dia == 0) {
                    String array[] = {"knXbxqhoJgY", "uGeUFyiXDFY" };
                    links.addAll(Arrays.asList(array));
                }
                if (dia == 1) {
                    String array[] = {"Ly3Kn6TnMKs"};
                    links.addAll(Arrays.asList(array));
                }
                if (dia == 2) {
                    String array[] = {"e4q1EuPEpko"};
                    links.addAll(Arrays.asList(array));
                }
                if (dia == 3) {
                    String array[] = {"Z_QCMlBF_ok"};
                    links.addAll(Arrays.asList(array));
                }
                if (dia == 4) {
                    String array[] = {"MP-rUyJ8W6o"};
                    links.addAll(Arrays.asList(array));
                }
            }

            if (semana == 2) {
                //links semana 2
                if (dia == 0) {
                    String array[] = {"6Zlv94c1OE8"};
                    links.addAll(Arrays.asList(array));
                }
                if (dia == 1) {
                    String array[] = {"M4RNGIDRSm8"};
                    links.addAll(Arrays.asList(array));
                }
                if (dia == 2) {
                    String array[] = {"KarleVVYMfM"};
                    links.addAll(Arrays.asList(array));
                }
                if (dia == 3) {
                    String array[] = {"8fhhhWw6keo"};
                    links.addAll(Arrays.asList(array));
                }
                if (dia == 4) {
                    // Two strings at the same position as in the lang 0 table, week 2, dia 4,
                    // keeping this table's counts aligned with ImagensDia.
                    String array[] = {"sSElDrcmHfo", "DdBnU_33ex8"};
                    links.addAll(Arrays.asList(array));
                }
            }
            if (semana == 3) {
                //links semana 3
                if (dia == 0) {
                    String array[] = {"Y3Ix9p2a2Kc", "HCONCFtNYsU"};
                    links.addAll(Arrays.asList(array));
                }
                if (dia == 1) {
                    String array[] = {"V1CN90PIIig"};
                    links.addAll(Arrays.asList(array));
                }
                if (dia == 2) {
                    String array[] = {"S5XsBpwmwms"};
                    links.addAll(Arrays.asList(array));
                }
                if (dia == 3) {
                    String array[] = {"XKJVcjxBWwE","S71Uef7ieGU"};
                    links.addAll(Arrays.asList(array));
                }

                if (dia == 4) {
                    String array[] = {"gxV7Q_PI0Vg"};
                    links.addAll(Arrays.asList(array));
                }
            }
            if (semana == 4) {
                //links semana 4
                if (dia == 0) {
                    String array[] = {"TRHXQTT5YUs"};
                    links.addAll(Arrays.asList(array));
                }
                if (dia == 1) {
                    String array[] = {"pshNUmsiGPI","iRUdOC5UqHg"};
                    links.addAll(Arrays.asList(array));
                }
                if (dia == 2) {
                    String array[] = {"EuOstFg1ujE"};
                    links.addAll(Arrays.asList(array));
                }
                if (dia == 3) {
                    String array[] = {"TEaMnuvJ9pA"};
                    links.addAll(Arrays.asList(array));
                }
                if (dia == 4) {
                    String array[] = {"oNdnoel-hNU"};
                    links.addAll(Arrays.asList(array));
                }
            }
            if (semana == 5) {
                //links semana 5
                if (dia == 0) {
                    String array[] = {"dELM9ETEV-s","exiCeG0jVXw"};
                    links.addAll(Arrays.asList(array));
                }
                if (dia == 1) {
                    String array[] = {"CdN7ri1dPiQ"};
                    links.addAll(Arrays.asList(array));
                }
                if (dia == 2) {
                    String array[] = {"Esx5038ZUNE"};
                    links.addAll(Arrays.asList(array));
                }
                if (dia == 3) {
                    String array[] = {"nrL4GIPdQKA"};
                    links.addAll(Arrays.asList(array));
                }
                if (dia == 4) {
                    String array[] = {"iSZBxwIKQDc"};
                    links.addAll(Arrays.asList(array));
                }
            }
            if (semana == 6) {
                //links semana 6
                if (dia == 0) {
                    String array[] = {"rKwnJb7SDHw", "FQKwFwiy-wI"};
                    links.addAll(Arrays.asList(array));
                }
                if (dia == 1) {
                    String array[] = {"aC3z2yatuFg"};
                    links.addAll(Arrays.asList(array));
                }
                if (dia == 2) {
                    String array[] = {"ZZeD2G8AW2I"};
                    links.addAll(Arrays.asList(array));
                }
                if (dia == 3) {
                    String array[] = {"BLZeoONnbF4","GYNJ4Pl2EJg"};
                    links.addAll(Arrays.asList(array));
                }
                if (dia == 4) {
                    String array[] = {"4-EyjGDx-mk"};
                    links.addAll(Arrays.asList(array));
                }
            }
            if (semana == 7) {
                //links semana 7
                if (dia == 0) {
                    String array[] = {"SydTImxdm08", "xyyp8565A1o"};
                    links.addAll(Arrays.asList(array));
                }
                if (dia == 1) {
                    String array[] = {"o9dtOgvBI7A"};
                    links.addAll(Arrays.asList(array));
                }
                if (dia == 2) {
                    String array[] = {"04hFnI0LHrA", "HolDD3oIKWU"};
                    links.addAll(Arrays.asList(array));
                }
                if (dia == 3) {
                    String array[] = {"OMdlYmwJQoA"};
                    links.addAll(Arrays.asList(array));
                }
                if (dia == 4) {
                    String array[] = {"_aUeZiRnjEI"};
                    links.addAll(Arrays.asList(array));
                }
            }
            // As in the other table, week 8 has no dia 4 entry.
            if (semana == 8) {
                //links semana 8
                if (dia == 0) {
                    String array[] = {"eFHx3YA5InQ"};
                    links.addAll(Arrays.asList(array));
                }
                if (dia == 1) {
                    String array[] = {"GMF2Q_yKIEA","RsCi5eL9ieo"};
                    links.addAll(Arrays.asList(array));
                }
                if (dia == 2) {
                    String array[] = {"QLwmXQamsho"};
                    links.addAll(Arrays.asList(array));
                }
                if (dia == 3) {
                    String array[] = {"Hj6FwRZqBZ8"};
                    links.addAll(Arrays.asList(array));
                }

            }

        }


        // Returns a fresh list on each call; it is empty when no semana and dia pair matched in
        // the selected table.
        return links;
    }

}
