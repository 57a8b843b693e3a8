/*
 * Shows one week's days as cards in a RecyclerView, with one column in portrait and two in
 * landscape. The week number comes in through the arguments set by newInstance and read back in
 * onCreate. createList turns it into day numbers, descriptions from a per-language nested string
 * array, and a check or empty circle icon that depends on boolean flags in the "pref" preferences.
 * onResume rebuilds the adapter, so flag changes made elsewhere show when the fragment returns.
 */
package com.talmeno.ebc.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talmeno.ebc.R;
import com.talmeno.ebc.helpers.ContactAdapter;
import com.talmeno.ebc.helpers.ContactInfo;
import com.talmeno.ebc.helpers.ConvertFunctions;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends Fragment{
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    // elementos toolbar
    Toolbar toolbar;
    TabLayout tabLayout;
    CoordinatorLayout rootLayout;
    ViewPager viewPager;

    CollapsingToolbarLayout collapsingToolbarLayout;

    private OnFragmentInteractionListener mListener;
    RecyclerView recList;

    ContactAdapter ca;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Week number, counted from 1; it is used as an index into the book name arrays after
     * subtracting one.
     */
    private Integer mParam1;
    private String mParam2;

    public MainFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the arguments that onCreate reads back into mParam1 and mParam2.
     */
    public static MainFragment newInstance(Integer param1, String param2) {
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getInt(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_main, container, false);

        recList = view.findViewById(R.id.cardList);

        recList.setHasFixedSize(true);

        // One column by default, two in landscape.
        GridLayoutManager llm = new GridLayoutManager(getActivity(), 1);
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            llm = new GridLayoutManager(getActivity(), 2);
        }
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);

        // settings must be set before createList, which reads versaob and the day flags from it.
        settings=this.getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
        editor = settings.edit();
        // mParam1 is unboxed to int here, so the fragment needs the arguments from newInstance.
        ca = new ContactAdapter(createList(mParam1),this.getActivity());
        recList.setAdapter(ca);

        return view;
    }


    /**
     * For each description in the week's array, builds a card for day (Semana-1)*5+j+1; for
     * example, Semana 3 and j 0 give day 11.
     */
    private List<ContactInfo> createList (int Semana) {
        List<ContactInfo> result = new ArrayList<>();
        Resources res = getResources();


        int versaob=settings.getInt("versaob",Integer.valueOf(getString(R.string.versaob)));
        Log.v("Lingua: ",versaob+"");
        TypedArray aBooklaux = res.obtainTypedArray(R.array.PTBookName);
        TypedArray aBook;

        // versaob 1 picks ESBookName and any other value picks PTBookName. Each entry holds the
        // resource id of one week's string array, read at index Semana-1.
        if (versaob==1) {
            // espanhol
            aBook = res.obtainTypedArray(R.array.ESBookName);
        } else {
            // portugues
            aBook = aBooklaux;
        }

        String[] book = res.getStringArray(aBook.getResourceId(Semana - 1, 0));

        ConvertFunctions cf = new ConvertFunctions();


        for (int j = 0; j < book.length; j++){

            ContactInfo contactInfo = new ContactInfo();
            int dia = ((Semana-1)*5)+(j+1);
            // The list's size sets how many flags startupDIA_<dia>_<k>, with k counting from 0,
            // must all be true.
            List<Integer> imagensdia = cf.ImagensDia(j,Semana);

            int jj=0;
            for (int k = 0; k < imagensdia.size(); k++){
                boolean retorno = settings.getBoolean("startupDIA_"+dia+"_"+k,false);
                if (retorno) jj++;
            }

            // An empty list gives jj and size both 0, so the check icon is shown.
            if (jj==imagensdia.size()) {
                contactInfo.image_check = ContextCompat.getDrawable(getActivity(), R.drawable.ic_check_circle);
            } else {
                contactInfo.image_check = ContextCompat.getDrawable(getActivity(), R.drawable.ic_circle);
            }

            contactInfo.string_titulo = getString(R.string.dia,dia);
            contactInfo.string_descricao = book[j];

            result.add(contactInfo);

        }

        return result;
    }
    @Override
    public void onResume()
    {

        super.onResume();

        // onCreateView has already set recList. On first display the list is therefore built
        // twice, and on later resumes it picks up flags changed while the fragment was away.
        ca = new ContactAdapter(createList(mParam1),this.getActivity());
        recList.setAdapter(ca);
        ca.notifyDataSetChanged();
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }



}
