/*
 * Lets the user pick event search filters (free text, type, province, city and a date) and hands
 * them back to the calling fragment as a map of strings. show starts the screen with the current
 * filters as a map from key to string, and onCreate decodes them into the shared filters map of
 * model objects. It then loads types and provinces over the network, and picking a province loads
 * that province's cities. A CountDownLatch counts the lists still awaited, and the loading view is
 * hidden once the last one arrives or fails. On submit the map is turned back into strings, with
 * Gson for model objects, and returned through setResult; onSaveInstanceState stores the same
 * string form, so a recreated screen reads it back through parseFiltersExtra.
 */
package com.calteto.artecard.ui.events;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.calteto.artecard.Constants;
import com.calteto.artecard.R;
import com.calteto.artecard.model.City;
import com.calteto.artecard.model.Province;
import com.calteto.artecard.model.Type;
import com.calteto.artecard.network.events.NetworkService;
import com.calteto.artecard.network.events.RetrofitClientInstance;
import com.calteto.artecard.ui.BaseActivity;
import com.calteto.artecard.ui.events.adapter.GenericAdapter;
import com.calteto.artecard.utils.DateUtils;
import com.calteto.artecard.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class EventFilterActivity extends BaseActivity {

    /**
     * Keys for the filter map, used alike in the incoming extra, the returned result and the saved
     * state; FILTERS_EXTRA_KEY holds the whole map, and the others name single entries inside it.
     */
    public static String TEXT_FILTER_EXTRA_KEY = "text";
    public static String TYPE_FILTER_EXTRA_KEY = "tipologia";
    public static String PROVINCE_FILTER_EXTRA_KEY = "idProvincia";
    public static String CITY_FILTER_EXTRA_KEY = "idComune";
    public static String DATE_FILTER_EXTRA_KEY = "data";
    public static String FILTERS_EXTRA_KEY = "filters";

    private EditText events_search_name;
    private Spinner events_search_category;
    private Spinner events_search_province;
    private Spinner events_search_city;
    private ConstraintLayout events_search_city_label;
    private EditText events_search_date;
    private Button events_search_submit;
    private Toolbar events_search_toolbar;
    private ImageView events_search_date_clear;
    private RelativeLayout loadingView;
    /**
     * Current filters, keyed by the constants above: text and date are held as strings, while
     * type, province and city are held as the model objects picked from the spinners.
     */
    private HashMap<String, Object> filters;
    /**
     * Dialog opened by initDatePicker, kept so that opening it again dismisses the one already
     * shown.
     */
    private DatePickerDialog datePicker;
    /**
     * Counts the network lists still awaited; checkReady counts it down and hides loadingView when
     * it reaches zero.
     */
    private CountDownLatch barrier;
    /**
     * Kept so onDestroy can dispose requests still running, and so a new city request can dispose
     * the one before it.
     */
    private Disposable typeDisposable, provinceDisposable, cityDisposable;
    private DatePickerDialog datePickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_filter);

        // Created before parsing, since parseFiltersExtra and every listener below write into it.
        filters = new HashMap<>();

        events_search_toolbar = findViewById(R.id.events_search_toolbar);
        events_search_name = findViewById(R.id.events_search_name);
        events_search_category = findViewById(R.id.events_search_category);
        events_search_province = findViewById(R.id.events_search_province);
        events_search_city = findViewById(R.id.events_search_city);
        events_search_city_label = findViewById(R.id.events_search_city_label);
        events_search_date = findViewById(R.id.events_search_date);
        events_search_submit = findViewById(R.id.events_search_submit);
        events_search_date_clear = findViewById(R.id.events_search_date_clear);
        loadingView = findViewById(R.id.loadingView);


        setSupportActionBar(events_search_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        // Parse passed filters
        if(savedInstanceState != null) {
            // A recreated screen reads the filters it saved in onSaveInstanceState rather than the
            // intent, so it keeps the user's changes made since launch; if reading them throws, an
            // error is shown and the screen closes.
            try {
                parseFiltersExtra((HashMap<String, String>) savedInstanceState.getSerializable(FILTERS_EXTRA_KEY));
            } catch (Exception e) {
                showError(getString(R.string.generic_error_title), getString(R.string.generic_error_message));
                finish();
            }
        }else {
            // A first launch takes the map passed by show, so the caller must put that extra on
            // the intent for parseFiltersExtra to iterate.
            parseFiltersExtra((HashMap<String, String>) getIntent().getSerializableExtra(FILTERS_EXTRA_KEY));
        }


        // Starts the province and type requests; their results are delivered on the main thread,
        // which is still busy running onCreate, so the latch below exists before any handler calls
        // checkReady.
        initSpinners();

        // Init barrier by waiting for types and provinces
        int syncCount = 2;
        if(filters.containsKey(CITY_FILTER_EXTRA_KEY)) {
            syncCount++;    // ... or cities, if available
        }
        // For example, with a restored city the latch starts at 3: types, provinces and the
        // restored province's cities each count it down once.
        barrier = new CountDownLatch(syncCount);

        // Handle focus
        events_search_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });

        // Handle keyboard events
        events_search_name.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        // Handle type selection
        events_search_category.setFocusable(true);
        events_search_category.setFocusableInTouchMode(true);
        events_search_category.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.performClick();
                }
                events_search_name.requestFocus();
            }
        });

        events_search_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the placeholder added by handleGetAllTypesResults, so choosing it
                // clears the type filter.
                if (position == 0) {
                    // Remove filter
                    filters.remove(TYPE_FILTER_EXTRA_KEY);
                } else {
                    Type type = (Type) parent.getItemAtPosition(position);
                    if(type != null) {
                        filters.put(TYPE_FILTER_EXTRA_KEY, type);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Handle province selection
        events_search_province.setFocusable(true);
        events_search_province.setFocusableInTouchMode(true);
        events_search_province.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.performClick();
                }
                events_search_name.requestFocus();
            }
        });

        events_search_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the placeholder province; choosing it also clears the city, because the
                // city list depends on a province, and the city spinner is emptied and disabled
                // until a real province loads cities again.
                if (position == 0) {
                    filters.remove(PROVINCE_FILTER_EXTRA_KEY);
                    filters.remove(CITY_FILTER_EXTRA_KEY);

                    // Disable city input
                    events_search_city_label.setAlpha(0.4f);
                    events_search_city.setAdapter(new GenericAdapter(EventFilterActivity.this, R.layout.spinner_item, Collections.emptyList()));
                    events_search_city.setSelection(0);
                    events_search_city.setFocusable(false);
                    events_search_city.setFocusableInTouchMode(false);
                    events_search_city.setEnabled(false);
                    events_search_city.setClickable(false);

                } else {
                    Province province = (Province) parent.getItemAtPosition(position);
                    if(province != null) {
                        filters.put(PROVINCE_FILTER_EXTRA_KEY, province);
                        // Each choice of a real province loads its cities; handleResults then
                        // keeps the current city only if it appears in the new list.
                        getCitiesInProvince(province.getId());      // ... and refresh cities
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Handle city selection
        events_search_city.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.performClick();
                }
                events_search_name.requestFocus();
            }
        });

        events_search_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the type and province spinners, the city list gets no placeholder row, so
                // every selection sets the city filter.
                City city = (City) parent.getItemAtPosition(position);
                if(city != null) {
                    filters.put(CITY_FILTER_EXTRA_KEY, city);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Handle date selection
        events_search_date.setKeyListener(null);
        // The date field accepts no typing because its key listener is removed; focusing or
        // clicking it opens the picker instead, and initDatePicker dismisses any dialog already
        // open, so the two triggers don't stack dialogs.
        events_search_date.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    initDatePicker();
                }
            }
        });

        events_search_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatePicker();
            }
        });

        events_search_date_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing drops the date from the filters and hides this button until a new date
                // is chosen.
                filters.remove(DATE_FILTER_EXTRA_KEY);
                events_search_date.setText("");
                v.setVisibility(View.GONE);
            }
        });

        // Submit action
        events_search_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Return results
                Intent result = new Intent();

                // Result values must be strings: the date is already a string in web-service form,
                // and model objects become JSON that parseFiltersExtra reads back with Gson on the
                // next launch.
                HashMap<String, String> passedFilters = new HashMap<>();
                for (Map.Entry<String, Object> entry : filters.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();

                    // The name field below is the text filter: a cleared field drops it.
                    if (key.equals(TEXT_FILTER_EXTRA_KEY)) {
                        continue;
                    }

                    String stringValue;
                    if(key == DATE_FILTER_EXTRA_KEY) {
                        stringValue = value.toString();
                    }else {
                        Gson gson = new Gson();
                        stringValue = gson.toJson(value);   // Serialize
                    }
                    passedFilters.put(key, stringValue);    // Add to filters
                }

                // Add text filter
                if(!events_search_name.getText().toString().trim().isEmpty()) {
                    // The text is trimmed and added only when non-empty; for example, "  jazz " is
                    // returned as "jazz", and a field holding only spaces adds no text filter.
                    passedFilters.put(TEXT_FILTER_EXTRA_KEY, events_search_name.getText().toString().trim());
                }

                // HashMap is Serializable, so the whole map travels as one extra.
                result.putExtra(FILTERS_EXTRA_KEY, passedFilters);

                // show starts this screen with startActivityForResult, so the fragment receives
                // these filters in onActivityResult.
                setResult(Activity.RESULT_OK, result);
                finish();
            }
        });
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save filters instance, as the strings that parseFiltersExtra reads back
        HashMap<String, String> savedFilters = new HashMap<>();
        for (Map.Entry<String, Object> entry : filters.entrySet()) {
            // Text and date are kept as their strings, while type, province and city become JSON,
            // the same form the intent carries.
            savedFilters.put(entry.getKey(), entry.getValue() instanceof String ? (String) entry.getValue() : new Gson().toJson(entry.getValue()));
        }
        outState.putSerializable(FILTERS_EXTRA_KEY, savedFilters);
    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();

        return super.onSupportNavigateUp();
    }

    /**
     * The order of the two requests doesn't matter to the latch, which counts only completions.
     */
    private void initSpinners() {
        // Init data
        getAllProvince();
        getAllTypes();
    }

    private void getAllTypes() {
        // Types are requested in Italian when the device language is Italian and in English for
        // any other language; for example, a French device sends "en".
        String lang = Locale.getDefault().getLanguage();
        if (!"it".equals(lang)) {
            lang = "en";
        }

        // subscribeOn runs the request on the io scheduler and observeOn delivers the list or
        // error on the main thread, where the handlers touch views.
        typeDisposable = RetrofitClientInstance
                .getRetrofitInstance(this)
                .create(NetworkService.class)
                .getAllTypes(lang)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::handleGetAllTypesResults, this::handleGetAllTypesError);
    }

    /**
     * Changes the server's list in place by inserting the placeholder at row 0, which the
     * selection listener treats as "no type".
     */
    private void handleGetAllTypesResults(List<Type> types) {
        // Add an empty values on top of type
        types.add(0, new Type("-1", getString(R.string.events_search_type_empty)));

        // Pre-populate type spinner
        events_search_category.setAdapter(new GenericAdapter(EventFilterActivity.this, R.layout.spinner_item, types));

        // Restore selection if present
        Type type = (Type) filters.get(TYPE_FILTER_EXTRA_KEY);
        if(type != null) {
            // The placeholder is already in the list, so indexOf gives the row. A restored type
            // not found in the list selects the placeholder.
            events_search_category.setSelection(Math.max(types.indexOf(type), 0));
        }

        // Sync params
        checkReady();
    }

    /**
     * On failure the spinner shows a single disabled error row and still counts down the latch, so
     * the loading view can go away.
     */
    private void handleGetAllTypesError(Throwable e) {
        e.printStackTrace();

        // Error occurred, disable spinner
        Type mock_type = new Type("-1", getString(R.string.events_search_type_error));
        List<Type> types = new ArrayList<>();
        types.add(mock_type);

        events_search_category.setAdapter(new GenericAdapter(EventFilterActivity.this, R.layout.spinner_item, types));
        events_search_category.setEnabled(false);
        events_search_category.setClickable(false);

        // Sync params
        checkReady();
    }

    private void getAllProvince() {
        provinceDisposable = RetrofitClientInstance
                .getRetrofitInstance(this)
                .create(NetworkService.class)
                .getAllProvince()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::handleGetAllProvinceResults, this::handleGetAllProvinceError);
    }

    private void handleGetAllProvinceResults(List<Province> provinces) {
        // Add an empty values on top of provinces
        provinces.add(0, new Province("-1", getString(R.string.events_search_province_empty)));

        // Pre-populate province spinner
        events_search_province.setAdapter(new GenericAdapter(EventFilterActivity.this, R.layout.spinner_item, provinces));

        // indexOf compares with equals, so a restored province is found only if it equals the
        // matching one from the server; otherwise row 0 is selected.
        Province province = (Province) filters.get(PROVINCE_FILTER_EXTRA_KEY);
        if(province != null) {
            events_search_province.setSelection(Math.max(provinces.indexOf(province), 0));
        }

        // Enable city label
        events_search_city_label.setAlpha(1.0f);

        // Sync params
        checkReady();
    }

    /**
     * With no provinces, no city list can load, so a restored city's share of the latch is counted
     * down here as well; for example, a latch starting at 3 drops by 2 in this handler.
     */
    private void handleGetAllProvinceError(Throwable e) {
        e.printStackTrace();

        // Error occurred, disable spinner
        Province mock_province = new Province("-1", getString(R.string.events_search_province_error));
        List<Province> provinces = new ArrayList<>();
        provinces.add(mock_province);
        events_search_province.setAdapter(new GenericAdapter(EventFilterActivity.this, R.layout.spinner_item, provinces));
        events_search_province.setEnabled(false);
        events_search_province.setClickable(false);

        // If there is a city filter ...
        if(filters.containsKey(CITY_FILTER_EXTRA_KEY)) {
            // ... sync also this, because we won't get anything too
            barrier.countDown();
        }

        // Sync params
        checkReady();
    }

    /**
     * Counts one finished request; countDown on a latch already at zero has no effect, so later
     * city loads leave it at zero and only hide the already hidden loading view again.
     */
    private void checkReady() {
        if(barrier != null) {
            barrier.countDown();
            if(barrier.getCount() == 0) {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turns the string map from the intent or the saved state back into filter objects: text and
     * date stay strings, and type, province and city are JSON read with Gson. Text and date fill
     * their fields right away, while the spinners get their selection only when their lists load;
     * unknown keys are logged and skipped.
     */
    private void parseFiltersExtra(HashMap<String, String> extra) {
        for (Map.Entry<String, String> entry : extra.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            // Populate filter data
            if(key.equals(TEXT_FILTER_EXTRA_KEY)) {
                filters.put(TEXT_FILTER_EXTRA_KEY, value);
                events_search_name.append(value);
            }else if(key.equals(TYPE_FILTER_EXTRA_KEY)) {
                Gson gson = new Gson();
                Type type = gson.fromJson(value, Type.class);    // Deserialize
                filters.put(TYPE_FILTER_EXTRA_KEY, type);
            }else if(key.equals(PROVINCE_FILTER_EXTRA_KEY)) {
                Gson gson = new Gson();
                Province province = gson.fromJson(value, Province.class);    // Deserialize
                filters.put(PROVINCE_FILTER_EXTRA_KEY, province);
            }else if(key.equals(CITY_FILTER_EXTRA_KEY)) {
                Gson gson = new Gson();
                City city = gson.fromJson(value, City.class);    // Deserialize
                filters.put(CITY_FILTER_EXTRA_KEY, city);
            }else if(key.equals(DATE_FILTER_EXTRA_KEY)) {
                filters.put(DATE_FILTER_EXTRA_KEY, value);

                // The stored value is in the web-service form that the picker writes with
                // DateUtils.toWebServiceString; it is parsed and shown in the short display form.
                String dateLabel = DateUtils.toShotString(StringUtils.fromWebServiceString(value));

                events_search_date.setText(dateLabel);

                // Show clear button
                events_search_date_clear.setVisibility(View.VISIBLE);
            }else {
                Log.w(Constants.TAG, "Unknown key");
            }
        }
    }

    /**
     * Opens a date dialog that starts at the chosen date, or at today when no date is set.
     */
    private void initDatePicker() {
        if(datePicker != null)  {
            datePicker.dismiss();
            datePicker = null;
        }

        final Calendar calendar = Calendar.getInstance();

        // The saved filter is in web-service form, so it is parsed back into a Date for the
        // calendar.
        String savedDateFilter = (String) filters.get(DATE_FILTER_EXTRA_KEY);
        if(savedDateFilter != null) {
            calendar.setTime(StringUtils.fromWebServiceString(savedDateFilter));    // Set saved date
        }


        // The listener captures this same calendar, so the picked day overwrites its year, month
        // and day and keeps its time of day.
        datePicker = new DatePickerDialog(events_search_date.getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(year, monthOfYear, dayOfMonth);
                String dateLabel = DateUtils.toShotString(calendar.getTime());

                // The field shows the short form while the filter keeps the web-service form,
                // which both parseFiltersExtra and submit expect.
                events_search_date.setText(dateLabel);

                // Update filter
                filters.put(DATE_FILTER_EXTRA_KEY, DateUtils.toWebServiceString(calendar.getTime()));

                // Show clear button
                events_search_date_clear.setVisibility(dateLabel.trim().isEmpty() ? View.GONE : View.VISIBLE);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // The minimum is the current moment, so today stays selectable while earlier days are
        // blocked.
        datePicker.getDatePicker().setMinDate(System.currentTimeMillis());    // Blocks all past dates

        datePicker.show();
    }

    /**
     * Entry point for EventsFragment: the fragment itself starts this screen, so the result
     * returns to the fragment's onActivityResult with requestCode.
     */
    public static void show(EventsFragment eventsFragment, HashMap<String, String> passedFilters, int requestCode) {
        // Show filters page
        Intent searchIntent = new Intent(eventsFragment.getContext(), EventFilterActivity.class);
        searchIntent.putExtra(FILTERS_EXTRA_KEY, passedFilters); // Pass your search filters
        eventsFragment.startActivityForResult(searchIntent, requestCode);
    }

    /**
     * Called on each selection of a real province, including the one restored when the province
     * list loads.
     */
    private void getCitiesInProvince(String id) {
        // The cities of a province chosen before no longer arrive, so they can't replace these.
        if (cityDisposable != null) {
            cityDisposable.dispose();
        }
        cityDisposable = RetrofitClientInstance
                .getRetrofitInstance(this)
                .create(NetworkService.class)
                .getCitiesInProvince(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::handleResults, this::handleError);
    }

    /**
     * On failure the city spinner shows one error row and the city filter is left as it was, while
     * the latch still counts down.
     */
    private void handleError(Throwable e) {
        e.printStackTrace();

        List<City> cities = new ArrayList<>();
        cities.add(new City("-1", getString(R.string.events_search_city_error)));

        events_search_city.setAdapter(new GenericAdapter(EventFilterActivity.this, R.layout.spinner_item, cities));

        // Sync params
        checkReady();
    }

    /**
     * Re-enables the city spinner that the placeholder province disabled and fills it with the
     * province's cities.
     */
    private void handleResults(List<City> cities) {
        // Enable city label
        events_search_city_label.setAlpha(1.0f);

        // Pre-populate city spinner
        events_search_city.setFocusable(true);
        events_search_city.setFocusableInTouchMode(true);
        events_search_city.setEnabled(true);
        events_search_city.setClickable(true);
        events_search_city.setAdapter(new GenericAdapter(EventFilterActivity.this, R.layout.spinner_item, cities));

        // With no city chosen yet, or one of another province, the first city returned becomes the
        // filter even before the user picks one.
        if(!filters.containsKey(CITY_FILTER_EXTRA_KEY) || !cities.contains(filters.get(CITY_FILTER_EXTRA_KEY))) {
            // Default to the first city
            filters.put(CITY_FILTER_EXTRA_KEY, cities.get(0));
        }else {
            // Get city selected and select it
            City city = (City) filters.get(CITY_FILTER_EXTRA_KEY);
            if(city != null) {
                // contains succeeded above, so indexOf finds a real row here.
                events_search_city.setSelection(cities.indexOf(city));
            }
        }

        // Sync params
        checkReady();
    }

    /**
     * Disposed requests no longer reach their handlers, so checkReady is not called for them.
     * They are disposed only when the screen is destroyed, so a screen left and taken up again
     * still gets them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if(typeDisposable != null) {
            typeDisposable.dispose();
        }

        if(provinceDisposable != null) {
            provinceDisposable.dispose();
        }

        if(cityDisposable != null) {
            cityDisposable.dispose();
        }
    }
}
