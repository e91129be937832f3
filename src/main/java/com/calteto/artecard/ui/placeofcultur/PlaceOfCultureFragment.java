/*
 * Lists the places of culture bundled with the app as a raw JSON resource, which is read
 * synchronously and in full each time the view is created. onAttach accepts only a MainActivity
 * host and sets its toolbar title. onCreateView builds a one-column grid, hides the host's
 * messenger button, and fills the list and a count label through loadPlacesOfCulture. reload
 * reapplies only the toolbar settings and does not reread the data.
 */
package com.calteto.artecard.ui.placeofcultur;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.calteto.artecard.BaseFragment;
import com.calteto.artecard.R;
import com.calteto.artecard.Reloadable;
import com.calteto.artecard.model.PlaceOfCulture;
import com.calteto.artecard.model.PlacesOfCultureResponse;
import com.calteto.artecard.ui.MainActivity;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class PlaceOfCultureFragment extends BaseFragment implements Reloadable {

    private Context context;
    private RecyclerView recyclerView;
    private TextView placeofcultureCount;

    /**
     * Set in onAttach and cleared in onDetach; onCreateView uses it unchecked, relying on onAttach
     * running first in the fragment lifecycle.
     */
    private MainActivity mainActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, which runs after onAttach, so this is the attached host's context.
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_place_of_culture, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        // A span count of 1 lays the cards out as a single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1));

        placeofcultureCount  = view.findViewById(R.id.placeofcultureCount);

        mainActivity.hideMessengerButton();

        loadPlacesOfCulture();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host is rejected at attach time, because the fragment calls MainActivity-only
        // methods on it.
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " is not MainActivity");
        }

        if (mainActivity != null) {
            if (mainActivity.getSupportActionBar() != null) {
                mainActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
            }
            mainActivity.hideToolbarLogo();
            mainActivity.setActionBarTitle(getString(R.string.placeofculture_title));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mainActivity = null;
    }

    private void loadPlacesOfCulture() {
        List<PlaceOfCulture> placesOfCulture = loadRawJson(context).getItems();

        PlaceOfCultureAdapter adapter = new PlaceOfCultureAdapter(context, placesOfCulture);
        recyclerView.setAdapter(adapter);

        // The list size fills the count string's format argument, so 12 places put 12 into it.
        placeofcultureCount.setText(getString(R.string.placeofculture_count, placesOfCulture.size()));
    }

    /**
     * Static, so it reads the bundled data without needing a fragment instance. On a read error it
     * logs and returns an empty response object instead of null.
     */
    public static PlacesOfCultureResponse loadRawJson(Context context) {
        try {
            InputStream inputStream = context.getResources().openRawResource(R.raw.placesofculture);

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                // readLine drops line breaks and the lines are appended with no separator; JSON
                // tolerates this because breaks between tokens are only whitespace.
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }

                inputStream.close();
                return new Gson().fromJson(stringBuilder.toString(), PlacesOfCultureResponse.class);
            }
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }
        return new PlacesOfCultureResponse();
    }

    @Override
    public void reload() {
        // Same toolbar setup as onAttach, reapplied when the host reloads this fragment and
        // skipped while it is detached.
        if (mainActivity != null) {
            if (mainActivity.getSupportActionBar() != null) {
                mainActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
            }
            mainActivity.hideToolbarLogo();
            mainActivity.setActionBarTitle(getString(R.string.placeofculture_title));
        }
    }
}
