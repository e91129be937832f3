/*
 * Shows and edits the signed-in user's profile inside either the main activity or the cart
 * activity. The host activity decides the title, which sections are visible and what happens after
 * a save. After the view is bound, attemptServiceCall runs; the callService override fetches the
 * user, loadUser fills the form and stores the user in preferences, and then the nation list that
 * backs the nationality, citizenship and country dropdowns is loaded. Typing three letters of an
 * Italian municipality fetches matching cities into listaComuni and listaComuniByID. Confirm, or
 * nextStep from the cart, runs checkData, which rebuilds newUser from the form and must run before
 * any save; the fragment then POSTs or PUTs it and either continues to payment, shows a toast, or
 * chains an account-deletion request.
 */
package com.calteto.artecard.ui.profile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.calteto.artecard.BackSupportFragment;
import com.calteto.artecard.Constants;
import com.calteto.artecard.R;
import com.calteto.artecard.Reloadable;
import com.calteto.artecard.model.Address;
import com.calteto.artecard.model.Location;
import com.calteto.artecard.model.Result;
import com.calteto.artecard.model.User;
import com.calteto.artecard.network.ErrorResponse;
import com.calteto.artecard.network.ResultResponse;
import com.calteto.artecard.network.RetrofitClientInstance;
import com.calteto.artecard.network.locations.LocationsNetworkService;
import com.calteto.artecard.network.locations.responses.LocationListResponse;
import com.calteto.artecard.network.profile.ProfileNetworkService;
import com.calteto.artecard.network.profile.requests.SaveUserRequest;
import com.calteto.artecard.network.profile.responses.UserResponse;
import com.calteto.artecard.repository.Preferences;
import com.calteto.artecard.ui.MainActivity;
import com.calteto.artecard.ui.PrivateFragment;
import com.calteto.artecard.ui.payment.CartActivity;
import com.calteto.artecard.ui.payment.CartFragment;
import com.calteto.artecard.ui.payment.CartStepFragment;
import com.calteto.artecard.ui.payment.PaymentResultFragment;
import com.calteto.artecard.utils.DateUtils;
import com.calteto.artecard.utils.StringUtils;
import com.calteto.artecard.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ProfileFragment extends PrivateFragment implements CartStepFragment, BackSupportFragment,
        Reloadable {

    // Network stuff
    private Retrofit retrofit;
    private Retrofit retrofitNoTimeZone;
    private LocationsNetworkService locationAPI;
    /**
     * Authenticated service used for every profile call here: fetching the user, creating or
     * updating it, and requesting account deletion.
     */
    private ProfileNetworkService profileAPI;
    private ProfileNetworkService profileAPINoTimeZone;

    // Layout components
    private SwipeRefreshLayout profileRefreshLayout;
    /**
     * Hidden in cart mode by initComponentView, together with confirmLayout; there the save is
     * driven by nextStep instead of the confirm button.
     */
    private View userHeader;
    private TextView profileCartDetail;
    private TextView changePasswordButton;
    private TextInputLayout nameLayout;
    private TextInputEditText nameText;
    private TextInputLayout surnameLayout;
    private TextInputEditText surnameText;
    private TextInputLayout genderLayout;
    private AutoCompleteTextView genderText;
    private TextInputLayout dateBirthLayout;
    private EditText dateBirthText;
    private TextInputLayout nationalityLayout;
    private AutoCompleteTextView nationalityText;
    private TextInputLayout citizenshipLayout;
    private AutoCompleteTextView citizenshipText;
    private TextInputLayout countryLayout;
    private AutoCompleteTextView countryText;
    private TextInputLayout municipalityLayout;
    private AutoCompleteTextView municipalityText;
    private TextInputLayout localityLayout;
    private TextInputEditText localityText;
    private TextView legalDescription;
    private Switch dataManagementSwitch;
    private Switch dataSharingSwitch;
    private Switch categorySwitch;
    private TextView usernameText;
    /**
     * Holds the confirm button; visible only when hosted by MainActivity.
     */
    private View confirmLayout;
    private Button confirmButton;

    // Activities
    private MainActivity mainActivity;
    /**
     * onAttach sets only one of cartActivity and mainActivity, depending on the host, and onDetach
     * clears both. Code that dereferences cartActivity first checks that getContainerActivity() is
     * a CartActivity, so it is not null there.
     */
    private CartActivity cartActivity;

    // Dati e oggetti indirizzo
    private LinkedHashMap<String, Location> listaNazioni; // descrizione -> oggetto
    private LinkedHashMap<String, Location> listaComuni; // descrizione -> oggetto
    /**
     * Holds the same locations as listaComuni and is rebuilt with it, but keyed by getId().
     * checkData uses it to find the saved address's municipality code when the field holds plain
     * text instead of a picked list entry.
     */
    private LinkedHashMap<String, Location> listaComuniByID; // id -> oggetto
    /**
     * Insertion-ordered keys of listaNazioni, in service order. This list backs the single adapter
     * shared by the three nation dropdowns, so the dropdown text matches the map keys exactly.
     */
    private List<String> listaDescrizioniNazioni;
    private List<String> listaDescrizioniComuni;

    // Oggetto Utente aggiornato con i dati di profilo modificati
    private User newUser;

    /**
     * Taken from getContext() in onCreate and later used for Preferences and for hiding the
     * keyboard.
     */
    private Context context;

    /**
     * Builds the Retrofit services once per fragment instance from the application context.
     * getContainerActivity() is already set here because onAttach runs before onCreate in the
     * fragment lifecycle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();

        // Needed so that onPrepareOptionsMenu is called and can hide the cart menu item.
        setHasOptionsMenu(true);
        setPreferences(new Preferences(context));

        retrofit = RetrofitClientInstance.getAuthenticatedRetrofitInstance(getContainerActivity().getApplicationContext());
        retrofitNoTimeZone = RetrofitClientInstance.getAuthenticatedRetrofitInstanceIgnoringTimezones(getContainerActivity().getApplicationContext());

        profileAPI = retrofit.create(ProfileNetworkService.class);
        profileAPINoTimeZone = retrofitNoTimeZone.create(ProfileNetworkService.class);
        locationAPI = retrofit.create(LocationsNetworkService.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);

        return rootView;
    }

    /**
     * Views must be bound before attemptServiceCall, because the response handlers write straight
     * into the fields found by initComponentView.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initComponentView();

        attemptServiceCall();
    }

    /**
     * Fixes the host mode and sets the action bar title: cart title for CartActivity, profile
     * title for MainActivity. Any other host throws a RuntimeException, so the fragment can only
     * live in these two activities.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if (context instanceof CartActivity) {
            cartActivity = (CartActivity) context;
            setContainerActivity(cartActivity);

            if (cartActivity != null) {
                if (cartActivity.getSupportActionBar() != null) {
                    cartActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
                }
                cartActivity.setActionBarTitle(getString(R.string.cart_title));
                cartActivity.hideToolbarLogo();
            }
        } else if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
            setContainerActivity(mainActivity);

            if (mainActivity != null) {
                if (mainActivity.getSupportActionBar() != null) {
                    mainActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
                }

                mainActivity.setActionBarTitle(getString(R.string.my_profile_title));
                mainActivity.hideToolbarLogo();
            }
        } else {
            throw new RuntimeException(context.toString() + " is not MainActivity nor CartActivity");
        }
    }

    /**
     * Drops the activity references so that no callback arriving later can reach a detached
     * activity through these fields.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        cartActivity = null;
        mainActivity = null;
        setContainerActivity(null);
    }

    /**
     * Looks up every view through getView(), so it can only run after onCreateView has returned
     * the inflated layout. It also wires the listeners that drive the dependent dropdowns, and the
     * cart/main differences in what is shown.
     */
    private void initComponentView() {
        if (mainActivity != null) {
            mainActivity.hideMessengerButton();
        }

        profileCartDetail = getView().findViewById(R.id.profileCartDetail);

        profileRefreshLayout = getView().findViewById(R.id.profileRefreshView);
        // Pull-to-refresh goes through reload, which restores the title and price layout and
        // fetches the user again.
        profileRefreshLayout.setOnRefreshListener(() -> reload());

        userHeader = getView().findViewById(R.id.userHeader);
        usernameText = getView().findViewById(R.id.username);

        changePasswordButton = getView().findViewById(R.id.changePasswordButton);

        nameLayout = getView().findViewById(R.id.nameLayout);
        nameText = getView().findViewById(R.id.nameText);

        surnameLayout = getView().findViewById(R.id.surnameLayout);
        surnameText = getView().findViewById(R.id.surnameText);

        genderLayout = getView().findViewById(R.id.genderLayout);
        genderText = getView().findViewById(R.id.genderText);
        genderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Riga utilizzata per evitare la presenza della tastiera durante questo dropdown
                ViewUtils.hideKeyboardFrom(context, genderText);
            }
        });
        // checkData accepts only text exactly equal to R.string.male or R.string.female, so an
        // entry of this array that matches neither fails validation as a required field.
        String[] valuesGender = getResources().getStringArray(R.array.genders_array);
        ArrayAdapter<String> adapterGenders = new ArrayAdapter<String>(getContext(), R.layout.item_dropdown, valuesGender);
        genderText.setAdapter(adapterGenders);

        dateBirthLayout = getView().findViewById(R.id.dateBirthLayout);
        dateBirthText = getView().findViewById(R.id.dateBirthInput);
        // TYPE_NULL keeps the soft keyboard from opening; the field is only filled by the date
        // picker below.
        dateBirthText.setInputType(InputType.TYPE_NULL);
        dateBirthText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_DOWN opens the picker, and returning true for every event consumes
                // the touch so the field never takes focus. The current text is read as dd/MM/yyyy
                // and turned into UTC midnight milliseconds to preselect it; for example
                // 12/03/1990 becomes the instant 1990-03-12T00:00Z. Empty or unparsable text
                // leaves startSelection null, and the picker then starts at today.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    Long startSelection = null;
                    try {
                        startSelection = DateUtils.toLocalDate(dateBirthText.getText().toString(), "dd/MM/yyyy").toDateTime(LocalTime.MIDNIGHT, DateTimeZone.UTC).getMillis();
                    } catch (Exception e) {
                    }
                    showDatePicker(startSelection);
                }
                return true;
            }
        });

        nationalityLayout = getView().findViewById(R.id.nationalityLayout);
        nationalityText = getView().findViewById(R.id.nationalityText);
        // Each of the three nation fields retries the nation download on click while the list is
        // null or empty. After a failed first load, tapping any of them requests the list again.
        nationalityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listaNazioni == null || listaNazioni.isEmpty()) {
                    // Riscarico le nazioni
                    callNationService();
                }
            }
        });

        citizenshipLayout = getView().findViewById(R.id.citizenshipLayout);
        citizenshipText = getView().findViewById(R.id.citizenshipText);
        citizenshipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listaNazioni == null || listaNazioni.isEmpty()) {
                    // Riscarico le nazioni
                    callNationService();
                }
            }
        });

        countryLayout = getView().findViewById(R.id.countryLayout);
        countryText = getView().findViewById(R.id.countryText);
        countryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listaNazioni == null || listaNazioni.isEmpty()) {
                    // Riscarico le nazioni
                    callNationService();
                }
            }
        });
        // Keeps the municipality row in step with the country text, whether it was typed, picked
        // or set by loadUser.
        countryText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The country counts as Italian if it matches either localized name, ignoring
                // case. Only then is the municipality field shown, and with the locality unlocked
                // if a foreign saved address had locked them.
                if (getString(R.string.italy).equalsIgnoreCase(countryText.getText().toString()) || getString(R.string.italia).equalsIgnoreCase(countryText.getText().toString())) {
                    municipalityText.setVisibility(View.VISIBLE);
                    municipalityLayout.setVisibility(View.VISIBLE);
                    municipalityText.setEnabled(true);
                    localityText.setEnabled(true);
                } else {
                    // For any non-Italian country, the municipality text, adapter, error and both
                    // city maps are cleared, so switching back to Italy starts a fresh city
                    // search. The setText(null) here fires the municipality watcher, but empty
                    // text is below the threshold, so no request is sent.
                    municipalityText.setText(null);
                    municipalityText.setVisibility(View.GONE);
                    municipalityText.clearListSelection();
                    municipalityText.setAdapter(null);
                    municipalityLayout.setVisibility(View.GONE);
                    municipalityText.setError(null);
                    listaComuni = null;
                    listaComuniByID = null;
                    listaDescrizioniComuni = null;
                }
            }
        });

        municipalityLayout = getView().findViewById(R.id.municipalityLayout);
        municipalityText = getView().findViewById(R.id.municipalityText);
        // Three characters are needed both for the dropdown to filter and for the watcher below to
        // fetch cities.
        municipalityText.setThreshold(3);
        municipalityText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A fetch is started when the text length equals the threshold, i.e. on the third
                // character typed, or at any longer length while no city list is held. For
                // example, typing "Abc" fetches, while then typing "Abcd" only filters the
                // existing adapter. Text set by loadUser also passes through here, which is what
                // fills the city maps for a restored municipality.
                if (municipalityText.isPerformingCompletion()) {
                    // An item has been selected from the list. Ignore the update.
                    return;
                } else if (municipalityText.enoughToFilter() && (municipalityText.getText().toString().length() == municipalityText.getThreshold() || listaComuni == null || listaComuni.isEmpty())) {
                    // syncronize and load the list
                    callMunicipalityService(municipalityText.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        localityLayout = getView().findViewById(R.id.localityLayout);
        localityText = getView().findViewById(R.id.localityText);

        // Holds a sentence whose privacy and terms words become tappable links through Linkify
        // below.
        legalDescription = getView().findViewById(R.id.readHereText);
        dataManagementSwitch = getView().findViewById(R.id.dataManagementSwitch);
        dataSharingSwitch = getView().findViewById(R.id.dataSharingSwitch);
        categorySwitch = getView().findViewById(R.id.categorySwitch);

        confirmLayout = getView().findViewById(R.id.confirmLayout);
        confirmButton = getView().findViewById(R.id.confirmButton);


        String termini = getResources().getString(R.string.terms_service);
        String privacy = getResources().getString(R.string.privacy_policy);

        // The read_here format string receives privacy first and terms second.
        legalDescription.setText(String.format(getResources().getString(R.string.read_here), privacy, termini));
        legalDescription.setMovementMethod(LinkMovementMethod.getInstance());

        // Linkify finds each localized word through its pattern and turns every match into a link
        // whose URI is the given scheme prefix followed by the matched text. LinkMovementMethod,
        // set above, is what makes those spans respond to taps.
        Pattern termsPattern = Pattern.compile(termini);
        Linkify.addLinks(legalDescription, termsPattern, "artecardterms:");
        Pattern privacyPatter = Pattern.compile(privacy);
        Linkify.addLinks(legalDescription, privacyPatter, "artecardprivacy:");

        // In cart mode the header and confirm button are hidden and no click listeners are
        // attached to them. The cart detail text and the price layout are shown instead.
        if (getContainerActivity() instanceof CartActivity) {
            userHeader.setVisibility(View.GONE);
            confirmLayout.setVisibility(View.GONE);
            profileCartDetail.setVisibility(View.VISIBLE);

            // Show price layout
            ((CartActivity) getContainerActivity()).showPriceLayout();
        } else {
            changePasswordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens AccountManagementActivity with the ACTION extra set to
                    // SHOW_CHANGE_PASSWORD, which selects the change-password screen there. The
                    // fragment stays as it is underneath.
                    Intent publicHomeIntent = new Intent(getContainerActivity(), AccountManagementActivity.class);
                    publicHomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    publicHomeIntent.putExtra("ACTION", "SHOW_CHANGE_PASSWORD");
                    getContainerActivity().startActivity(publicHomeIntent);
                }
            });

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendUserData();
                }
            });
        }

    }

    /**
     * checkData runs first and fills newUser; nothing is sent if it returns false, because its
     * errors are already on the fields. A save goes out only when newUser differs from the stored
     * user according to User.equals. With no change, the cart flow moves straight on to payment
     * and the main flow shows the no-changes toast.
     */
    private void sendUserData() {
        if (checkData()) {
            User savedUser = getPreferences().getUser();

            if (!newUser.equals(savedUser)) {
                callProfileService();
            } else {
                // Controllo se sono arrivato qui dal carrello quindi proseguo oppure scrivo un messaggio
                if (getContainerActivity() instanceof CartActivity) {
                    goToPayment();
                } else {
                    noChangesMessage();
                }
            }
        }
    }

    /**
     * Cart step entry point. It behaves exactly like tapping confirm in the main flow.
     */
    @Override
    public void nextStep() {
        sendUserData();
    }

    /**
     * Any failure here (no connection, HTTP error, non-OK result, or an exception while reading
     * the body) goes to showBlockingError, unlike the later calls, which use showError. The nation
     * list is requested only after the user has loaded, so the form is filled before the dropdown
     * adapters are set.
     */
    @Override
    protected void callService() {

        // CALL PROFILE SERVICE
        if (getContainerActivity().hasConnection()) {
            getContainerActivity().showLoading();
            profileAPI.getUser().enqueue(new Callback<UserResponse>() {
                @Override
                public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                    try {
                        if (response.isSuccessful()) {
                            UserResponse profileResponse = response.body();
                            Result result = profileResponse.getResult();
                            User user = profileResponse.getUser();

                            // Success needs both the OK code and getSuccess() true; either alone
                            // counts as a failure.
                            if (Constants.OK_CODE.equals(result.getCode()) && result.getSuccess()) {
                                loadUser(user);
                                callNationService();
                            } else {
                                // KO
                                showBlockingError(result);
                            }
                        } else {
                            showBlockingError(ErrorResponse.fromResponse(response).getResult());
                        }
                    } catch (Exception exc) {
                        showBlockingError(null);
                    }
                }

                @Override
                public void onFailure(Call<UserResponse> call, Throwable t) {
                    showBlockingError(null);
                }
            });
        } else {
            showBlockingError(null);
        }
    }

    /**
     * Saves the user to preferences before touching the form. checkData later starts from this
     * stored copy, and sendUserData and callProfileService compare against it. The method is also
     * used to restore the form after a failed deletion, and it hides the loading indicator shown
     * by callService.
     */
    private void loadUser(User user) {
        // Save account data
        getPreferences().setUser(user);

        String username = user.getEmail();
        // Falls back to the stored username when the profile has no email.
        if (StringUtils.isNullOrEmpty(username))
            username = getPreferences().getUsername();
        usernameText.setText(username);

        // Load text values
        nameText.setText(user.getNome());
        surnameText.setText(user.getCognome());
        String gender = user.getGenere();
        // Only the codes "M" and "F" are mapped. Any other code or null leaves the field empty,
        // which checkData then reports as required.
        String genderDecodification = "";
        if (gender != null) {
            switch (gender) {
                case "M":
                    genderDecodification = getString(R.string.male);
                    break;
                case "F":
                    genderDecodification = getString(R.string.female);
                    break;
            }
        }
        // Passing false skips filtering, so the gender dropdown does not pop open when the form is
        // filled.
        genderText.setText(genderDecodification, false);
        String dateBirth = user.getDataNascita();
        if (dateBirth != null) {
            // The shown text must parse as dd/MM/yyyy, because the touch listener and checkData
            // both read it that way.
            dateBirth = DateUtils.getDateOnlyString(dateBirth, "yyyy-MM-dd");
            dateBirthText.setText(dateBirth);
        }

        // Passing true makes these fields filter against their adapter if one is set.
        nationalityText.setText(user.getDescrizioneNazionalita(), true);
        citizenshipText.setText(user.getDescrizioneCittadinanza(), true);

        // Only the first address is shown. A null or empty address list throws inside the try and
        // leaves the address fields as they were. Setting countryText fires its watcher, which
        // shows or hides the municipality row before the branch below runs.
        try {
            Address address = user.getListaIndirizzi().get(0);
            countryText.setText(address.getDescrizioneNazione());

            if (getString(R.string.italy).equalsIgnoreCase(address.getDescrizioneNazione()) || getString(R.string.italia).equalsIgnoreCase(address.getDescrizioneNazione())) {
                // Setting this text fires the municipality watcher. With no city list held and at
                // least three characters, it fetches cities for the first three letters, which
                // lets checkData later match this plain text against listaComuniByID.
                municipalityText.setText(address.getDescrizioneComune());
                localityText.setText(address.getLocalita());
            } else {
                // For a saved foreign address, municipality and locality are disabled. The country
                // watcher enables both again once an Italian country is entered.
                municipalityText.setEnabled(false);
                localityText.setEnabled(false);
            }
        } catch (Exception exc) {
            // KO
        }

        // Consent flags come as numbers: any positive value counts as granted, while zero, a
        // negative value or null count as not granted.
        dataManagementSwitch.setChecked(user.getAutorizzazioneTrattamentoDati() != null ? (user.getAutorizzazioneTrattamentoDati() > 0) : false);

        // The listener is attached after setChecked, so loading the saved value does not trigger
        // it, and each loadUser call replaces it. It only reacts in cart mode, where it colours
        // the label and toggles the cart's profile error.
        dataManagementSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (getContainerActivity() instanceof CartActivity) {
                    if (isChecked) {
                        dataManagementSwitch.setTextColor(getResources().getColor(R.color.artecard_nero));
                        cartActivity.hideProfileError();
                    } else {
                        dataManagementSwitch.setTextColor(getResources().getColor(R.color.artecard_rosso));
                        cartActivity.showProfileError();
                    }
                }
            }
        });
        dataSharingSwitch.setChecked(user.getAutorizzazioneCondivisioneDati() != null ? (user.getAutorizzazioneCondivisioneDati() > 0) : false);
        categorySwitch.setChecked(user.getAutorizzazioneTrattamentoCategoria() != null ? (user.getAutorizzazioneTrattamentoCategoria() > 0) : false);

        // Clears field errors left by an earlier checkData, since the form now reflects the
        // server's copy.
        clearAllErrors();

        // hide dialog
        getContainerActivity().hideLoading();
    }

    /**
     * Reapplies the title, logo and cart price layout, which other screens may have changed, then
     * fetches the user again. The refresh spinner is stopped right after attemptServiceCall
     * returns, not when the response arrives.
     */
    @Override
    public void reload() {
        if (getContainerActivity() != null) {
            if (getContainerActivity().getSupportActionBar() != null) {
                getContainerActivity().getSupportActionBar().setDisplayShowTitleEnabled(true);
            }
            getContainerActivity().hideToolbarLogo();

            int titleRes = getContainerActivity() instanceof CartActivity ? R.string.cart_title : R.string.my_profile_title;

            getContainerActivity().setActionBarTitle(getString(titleRes));

            if (getContainerActivity() instanceof CartActivity) {
                ((CartActivity) getContainerActivity()).showPriceLayout();
            }
        }

        attemptServiceCall();

        profileRefreshLayout.setRefreshing(false);
    }

    /**
     * Failures use showError rather than the blocking variant, so the form stays usable and the
     * nation fields can retry on click. An OK result with a null or empty list is also treated as
     * a failure. Without a connection, only the no-connection alert is shown.
     */
    private void callNationService() {
        if (getContainerActivity().hasConnection()) {
            locationAPI.getNationsList().enqueue(new Callback<LocationListResponse>() {
                @Override
                public void onResponse(Call<LocationListResponse> call, Response<LocationListResponse> response) {
                    try {
                        if (response.isSuccessful()) {
                            LocationListResponse locationListResponse = response.body();
                            Result result = locationListResponse.getResult();
                            List<Location> listaLocations = locationListResponse.getListaLuoghi();

                            if (Constants.OK_CODE.equals(result.getCode()) && result.getSuccess() && listaLocations != null && !listaLocations.isEmpty()) {
                                loadNazioni(listaLocations);
                            } else {
                                // KO
                                showError(result);
                            }
                        } else {
                            // KO
                            showError(ErrorResponse.fromResponse(response).getResult());
                        }
                    } catch (Exception exc) {
                        showError(null);
                    }
                }

                @Override
                public void onFailure(Call<LocationListResponse> call, Throwable t) {
                    showError(null);
                }
            });
        } else {
            getContainerActivity().showNoConnectionAlert();
        }
    }

    /**
     * Each key is the description up to the first '('. For example, "X (Y)" becomes the key "X "
     * with its trailing space kept, and this exact text is what checkData looks up. If two
     * descriptions share a key, the map keeps the later location, but both entries are still added
     * to the description list.
     */
    private void loadNazioni(List<Location> listaLocations) {
        listaNazioni = new LinkedHashMap<>();
        listaDescrizioniNazioni = new ArrayList<>();

        // Load data
        for (Location location : listaLocations) {
            String descrizione = location.getDescrizione().split("\\(")[0];
            listaNazioni.put(descrizione, location);
            listaDescrizioniNazioni.add(descrizione);
        }

        // Now is possible to set adapters
        ArrayAdapter<String> adapterNations = new ArrayAdapter<String>(getContext(), R.layout.item_dropdown, listaDescrizioniNazioni);
        nationalityText.setAdapter(adapterNations);
        citizenshipText.setAdapter(adapterNations);
        countryText.setAdapter(adapterNations);
    }

    /**
     * Only the first three characters are sent. For example, "Abcdef" is sent as "Abc", so longer
     * input is narrowed locally by the adapter filter in loadComuni. A null argument passes
     * through unchanged.
     */
    private void callMunicipalityService(String municipality) {
        if (municipality != null && municipality.length() > 3) {
            municipality = municipality.substring(0, 3);
        }

        if (getContainerActivity().hasConnection()) {
            locationAPI.getCitiesList(municipality).enqueue(new Callback<LocationListResponse>() {
                @Override
                public void onResponse(Call<LocationListResponse> call, Response<LocationListResponse> response) {
                    try {
                        if (response.isSuccessful()) {
                            LocationListResponse locationListResponse = response.body();
                            Result result = locationListResponse.getResult();
                            List<Location> listaLocations = locationListResponse.getListaLuoghi();

                            if (Constants.OK_CODE.equals(result.getCode()) && result.getSuccess() && listaLocations != null && !listaLocations.isEmpty()) {
                                loadComuni(listaLocations);
                            } else {
                                // KO
                                showError(result);
                            }
                        } else {
                            // KO
                            showError(ErrorResponse.fromResponse(response).getResult());
                        }
                    } catch (Exception exc) {
                        showError(null);
                    }
                }

                @Override
                public void onFailure(Call<LocationListResponse> call, Throwable t) {
                    showError(null);
                }
            });
        } else {
            getContainerActivity().showNoConnectionAlert();
        }
    }

    /**
     * Unlike the nation keys, city keys are the full descriptions, including any '(' part.
     * checkData relies on this when it looks up picked text containing '('.
     */
    private void loadComuni(List<Location> listaLocations) {
        listaComuni = new LinkedHashMap<>();
        listaComuniByID = new LinkedHashMap<>();
        listaDescrizioniComuni = new ArrayList<>();

        // Load data
        for (Location location : listaLocations) {
            String descrizione = location.getDescrizione();
            listaComuni.put(descrizione, location);
            listaComuniByID.put(location.getId(), location);
            listaDescrizioniComuni.add(descrizione);
        }

        // Now is possible to set adapters
        ArrayAdapter<String> adapterMunicipality = new ArrayAdapter<String>(getContext(), R.layout.item_dropdown, listaDescrizioniComuni);
        // After the adapter is replaced, the filter is re-run with the current text, so the
        // dropdown matches what is in the field when the response arrives rather than waiting for
        // the next keystroke.
        municipalityText.setAdapter(adapterMunicipality);
        ((Filterable) municipalityText.getAdapter()).getFilter().filter(municipalityText.getText());
    }

    /**
     * Checks the fields in a fixed order and writes each accepted value into newUser. A failed
     * field gets an error message and, for most fields, its property is set to null. Checking
     * continues after a failure so that every error shows at once. The method returns true only
     * when every field passes and the data-processing switch is on.
     */
    private boolean checkData() {
        // Eliminare tutti i precedenti errori
        boolean datiCorretti = true;
        clearAllErrors();

        // newUser is rebuilt on every call, starting from the stored user (or a new User if none
        // is stored), so properties the form does not edit are carried over from the stored
        // profile.
        newUser = getPreferences().getUser();

        if (newUser == null) {
            newUser = new User();
        }

        //// 1: controllo la nome(obbligatoria)
        if (StringUtils.isNullOrEmpty(nameText.getText())) {
            datiCorretti = false;
            nameLayout.setError(getString(R.string.field_needed_profile));
            newUser.setNome(null);
        } else {
            newUser.setNome(nameText.getText().toString());
        }

        //// 2: controllo il cognome(obbligatoria)
        if (StringUtils.isNullOrEmpty(surnameText.getText())) {
            datiCorretti = false;
            surnameLayout.setError(getString(R.string.field_needed_profile));
            newUser.setCognome(null);
        } else {
            newUser.setCognome(surnameText.getText().toString());
        }

        //// 3: controllo il genere(obbligatoria)
        if (StringUtils.isNullOrEmpty(genderText.getText())) {
            datiCorretti = false;
            genderLayout.setError(getString(R.string.field_needed_profile));
            newUser.setGenere(null);
        } else {
            String genere = genderText.getText().toString();
            // Matching uses exact equals against the localized strings, unlike the
            // case-insensitive country check.
            if (getString(R.string.male).equals(genere)) {
                newUser.setGenere("M");
            } else if (getString(R.string.female).equals(genere)) {
                newUser.setGenere("F");
            } else {
                datiCorretti = false;
                genderLayout.setError(getString(R.string.field_needed_profile));
                newUser.setGenere(null);
            }
        }

        //// 4: controllo la data di nascita(obbligatoria)
        if (StringUtils.isNullOrEmpty(dateBirthText.getText())) {
            datiCorretti = false;
            dateBirthLayout.setError(getString(R.string.field_needed_profile));
            newUser.setDataNascita(null);
        } else {
            // The picked day becomes midnight in Europe/Rome with milliseconds zeroed, so the
            // instant does not depend on the device zone. For example, 12/03/1990 becomes
            // 1990-03-12T00:00 at a +01:00 offset, which is 1990-03-11T23:00 UTC, and it is then
            // formatted with that zone offset.
            LocalDate date = DateUtils.toLocalDate(dateBirthText.getText().toString(), "dd/MM/yyyy");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("Europe/Rome"));
            calendar.set(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth(), 0, 0, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            String dateFormatted = DateUtils.toCustomFormatItalian(new Date(calendar.getTimeInMillis()), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
            newUser.setDataNascita(dateFormatted);
        }

        //// 5: controllo la nazionalità(obbligatoria)
        try {
            if (StringUtils.isNullOrEmpty(nationalityText.getText())) {
                datiCorretti = false;
                nationalityLayout.setError(getString(R.string.field_needed_profile));
                newUser.setDescrizioneNazionalita(null);
                newUser.setIdNazionalita(null);
            } else {
                String nationalita = nationalityText.getText().toString();
                // If the nation list never loaded, listaNazioni is null and the NPE is caught: the
                // field can't be checked, so the data is not correct. Steps 6 and 7 behave the
                // same way.
                Location locationByID = listaNazioni.get(nationalita);

                if (locationByID != null) {
                    // Trovata la nazione quindi ok
                    newUser.setDescrizioneNazionalita(nationalita);
                    newUser.setIdNazionalita(locationByID.getId());
                    nationalityLayout.setError(null);
                } else {
                    // KO
                    datiCorretti = false;
                    nationalityLayout.setError(getString(R.string.invalid_field));
                    newUser.setDescrizioneNazionalita(null);
                    newUser.setIdNazionalita(null);
                }
            }
        } catch (NullPointerException npe) {
            datiCorretti = false;
            nationalityLayout.setError(getString(R.string.invalid_field));
        }

        //// 6: controllo la cittadinanza(obbligatoria)
        try {
            if (StringUtils.isNullOrEmpty(citizenshipText.getText())) {
                datiCorretti = false;
                citizenshipLayout.setError(getString(R.string.field_needed_profile));
                newUser.setDescrizioneCittadinanza(null);
                newUser.setIdCittadinanza(null);
            } else {
                String cittadinanza = citizenshipText.getText().toString();
                Location locationByID = listaNazioni.get(cittadinanza);

                if (locationByID != null) {
                    // Trovata la nazione quindi ok
                    newUser.setDescrizioneCittadinanza(cittadinanza);
                    // Citizenship stores its id as an int parsed from the location id string,
                    // while nationality stores the id string as it is.
                    newUser.setIdCittadinanza(Integer.parseInt(locationByID.getId()));
                    citizenshipLayout.setError(null);
                } else {
                    // KO
                    datiCorretti = false;
                    citizenshipLayout.setError(getString(R.string.invalid_field));
                    newUser.setDescrizioneCittadinanza(null);
                    newUser.setIdCittadinanza(null);
                }
            }
        } catch (NullPointerException npe) {
            datiCorretti = false;
            citizenshipLayout.setError(getString(R.string.invalid_field));
        }

        //// 7: controllo la nazione(obbligatoria)
        // oggetto indirizzo da salvare nel caso di tutto ok
        Address address = new Address();
        if (StringUtils.isNullOrEmpty(countryText.getText())) {
            datiCorretti = false;
            countryLayout.setError(getString(R.string.field_needed_profile));
        } else {
            try {
                String nazione = countryText.getText().toString();
                Location locationByID = listaNazioni.get(nazione);

                if (locationByID != null) {
                    address.setDescrizioneNazione(nazione);
                    address.setIdNazione(locationByID.getId());
                    countryLayout.setError(null);
                } else {
                    // KO
                    datiCorretti = false;
                    countryLayout.setError(getString(R.string.invalid_field));
                }
            } catch (NullPointerException npe) {
                datiCorretti = false;
                countryLayout.setError(getString(R.string.invalid_field));
            }
        }

        //// 8: controllo il comune(obbligatoria) (solo se l'indirizzo è italiano)
        if (!StringUtils.isNullOrEmpty(countryText.getText()) && (getString(R.string.italy).equalsIgnoreCase(countryText.getText().toString()) || getString(R.string.italia).equalsIgnoreCase(countryText.getText().toString()))) {
            if (StringUtils.isNullOrEmpty(municipalityText.getText())) {
                datiCorretti = false;
                municipalityLayout.setError(getString(R.string.field_needed_profile));
            } else {
                try {
                    String comune = municipalityText.getText().toString();
                    String description = comune.split("\\(")[0];

                    // Text containing '(' is treated as picked from the city list and looked up by
                    // its full description. Text without it goes to the saved-address path below.
                    // In both cases the stored description is the part before the first '('; for
                    // example, "Name (XY)" stores "Name ".
                    if (comune.contains("(")) {
                        // ho caricato la lista
                        Location locationByID = listaComuni.get(comune);
                        if (locationByID != null) {
                            address.setDescrizioneComune(description);
                            address.setCodiceComune(locationByID.getId());
                            address.setCodiceProvincia(locationByID.getCodiceProvincia());
                            municipalityLayout.setError(null);
                        } else {
                            // KO
                            datiCorretti = false;
                            municipalityLayout.setError(getString(R.string.invalid_field));
                        }
                    } else {
                        // Ho inserito a mano, quindi devo controllare se il testo inserito è quello del comune di salvato a sistema
                        User userSaved = getPreferences().getUser();

                        if (userSaved != null && userSaved.getListaIndirizzi() != null && !userSaved.getListaIndirizzi().isEmpty()) {
                            // Typed or restored text is accepted only if it is a prefix of the
                            // saved address's municipality, looked up by code in the last fetched
                            // list. If no list has been fetched, the NPE is caught below and the
                            // municipality is reported invalid.
                            Location locationByID = listaComuniByID.get(userSaved.getListaIndirizzi().get(0).getCodiceComune());

                            // The field text must be a prefix of the listed description. For
                            // example, with a saved municipality listed as "Name (XY)", the text
                            // "Name" passes but "Other" does not.
                            if (locationByID != null && locationByID.getDescrizione().startsWith(comune)) {
                                address.setDescrizioneComune(description);
                                address.setCodiceComune(locationByID.getId());
                                address.setCodiceProvincia(locationByID.getCodiceProvincia());
                                municipalityLayout.setError(null);
                            } else {
                                // KO
                                datiCorretti = false;
                                municipalityLayout.setError(getString(R.string.invalid_field));
                            }
                        } else {
                            datiCorretti = false;
                            municipalityLayout.setError(getString(R.string.invalid_field));
                        }
                    }
                } catch (NullPointerException npe) {
                    datiCorretti = false;
                    municipalityLayout.setError(getString(R.string.invalid_field));
                }
            }
        }

        //// 10: località (facoltativa)
        if (StringUtils.isNullOrEmpty(localityText.getText())) {
            address.setLocalita(null);
        } else {
            address.setLocalita(localityText.getText().toString());
        }

        // Only index 0 is set, so any further addresses in the stored list are carried over
        // unchanged.
        if (newUser.getListaIndirizzi() == null) {
            newUser.setListaIndirizzi(new ArrayList<Address>());
        }

        // Aggiungere l'indirizzo al profilo
        if (newUser.getListaIndirizzi().isEmpty()) {
            newUser.getListaIndirizzi().add(address);
        } else {
            newUser.getListaIndirizzi().set(0, address);
        }

        // 11: prendo i valori degli switch
        if (dataSharingSwitch.isChecked()) {
            newUser.setAutorizzazioneCondivisioneDati(new Long(1));
        } else {
            // Lo faccio lo stesso anche se non obbligatorio
            newUser.setAutorizzazioneCondivisioneDati(new Long(0));
        }

        if (categorySwitch.isChecked()) {
            newUser.setAutorizzazioneTrattamentoCategoria(new Long(1));
        } else {
            // Lo faccio lo stesso anche se non obbligatorio
            newUser.setAutorizzazioneTrattamentoCategoria(new Long(0));
        }

        // 12: controllo il trattamento dati (obbligatorio)
        boolean dataManagementAuthorized = true;
        if (!dataManagementSwitch.isChecked()) {
            dataManagementAuthorized = false;
            newUser.setAutorizzazioneTrattamentoDati(new Long(0));
            dataManagementSwitch.setTextColor(getResources().getColor(R.color.error_color));

            // The dialog or cart error appears only when every other field passed, so field errors
            // are fixed first. In the main flow, choosing to keep restores the switch and the flag
            // but sends nothing. Choosing delete saves newUser with the flag at 0 and then
            // requests deletion.
            if (datiCorretti) {
                if (getContainerActivity() instanceof CartActivity) {
                    // Scrivo messaggio di errore
                    cartActivity.showProfileError();
                } else {
                    // rendere visibile popup per avvertire che la rimozione del consenso al trattamento cancellerà il profilo utente
                    DialogInterface.OnClickListener keepTapListener = (dialog, id) -> {
                        dataManagementSwitch.setTextColor(getResources().getColor(R.color.artecard_nero));
                        dataManagementSwitch.setChecked(true);
                        newUser.setAutorizzazioneTrattamentoDati(new Long(1));
                    };

                    DialogInterface.OnClickListener deleteTapListener = (dialog, id) -> {
                        startDeleteProcedure();
                    };

                    ViewUtils.showCustomAlertDialog(getContainerActivity(), getString(R.string.profile_delete_disclaimer), getString(R.string.cancel), getString(R.string.confirm), keepTapListener, deleteTapListener);
                }
            }
        } else {
            newUser.setAutorizzazioneTrattamentoDati(new Long(1));
            dataManagementSwitch.setTextColor(getResources().getColor(R.color.artecard_nero));
            if (getContainerActivity() instanceof CartActivity) {
                cartActivity.hideProfileError();
            }
            dataManagementAuthorized = true;
        }

        return datiCorretti && dataManagementAuthorized;
    }

    /**
     * Reached only in cart mode, where cartActivity is set. It swaps the current step for the
     * payment result screen.
     */
    private void goToPayment() {
        PaymentResultFragment paymentFragment = new PaymentResultFragment();
        cartActivity.replaceFragment(paymentFragment);
    }

    /**
     * A stored user that is missing or has an empty name is created with POST; otherwise it is
     * updated with PUT. A missing email is filled from the stored username before sending. The
     * false argument marks this as a normal save, not the first step of a deletion.
     */
    private void callProfileService() {
        // Modifica o inserimento a seconda del nome salvato
        User savedUser = getPreferences().getUser();

        // Inserisco l'email se non ho ancora nulla nel profilo
        if (StringUtils.isNullOrEmpty(newUser.getEmail())) {
            newUser.setEmail(getPreferences().getUsername());
        }

        if (savedUser == null || StringUtils.isNullOrEmpty(savedUser.getNome())) {
            // Profilo vuoto quindi lo mando a fare una post
            callPostProfileService(newUser, false);
        } else {
            callPutProfileService(newUser, false);
        }
    }

    /**
     * In cart mode, a successful save always continues to payment. Outside it, isDeleteRequest
     * decides between chaining the deletion with the returned user and showing the success toast.
     * All failures go to showError.
     */
    private void callPostProfileService(User user, boolean isDeleteRequest) {
        // CALL PROFILE SERVICE
        if (getContainerActivity().hasConnection()) {
            getContainerActivity().showLoading();
            profileAPI.sendUser(new SaveUserRequest(user)).enqueue(new Callback<UserResponse>() {
                @Override
                public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                    try {
                        if (response.isSuccessful()) {
                            UserResponse profileResponse = response.body();
                            Result result = profileResponse.getResult();
                            User user = profileResponse.getUser();

                            if (Constants.OK_CODE.equals(result.getCode()) && result.getSuccess()) {
                                // Controllo se sono arrivato qui dal carrello quindi proseguo
                                if (getContainerActivity() instanceof CartActivity) {
                                    goToPayment();
                                } else {
                                    if (isDeleteRequest) {
                                        sendDeleteRequest(user);
                                    } else {
                                        profileSuccess(user);
                                    }
                                }
                            } else {
                                // KO
                                showError(result);
                            }
                        } else {
                            // KO
                            showError(ErrorResponse.fromResponse(response).getResult());
                        }
                    } catch (Exception exc) {
                        showError(null);
                    }
                }

                @Override
                public void onFailure(Call<UserResponse> call, Throwable t) {
                    showError(null);
                }
            });
        } else {
            // The loading indicator is hidden before the alert, because showLoading was not
            // reached on this path.
            getContainerActivity().hideLoading();
            getContainerActivity().showNoConnectionAlert();
        }
    }

    /**
     * Same outcome handling as callPostProfileService, but sent through updateUser.
     */
    private void callPutProfileService(User user, boolean isDeleteRequest) {
        // CALL PROFILE SERVICE
        if (getContainerActivity().hasConnection()) {
            getContainerActivity().showLoading();
            profileAPI.updateUser(new SaveUserRequest(user)).enqueue(new Callback<UserResponse>() {
                @Override
                public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                    try {
                        if (response.isSuccessful()) {
                            UserResponse profileResponse = response.body();
                            Result result = profileResponse.getResult();
                            User user = profileResponse.getUser();

                            if (Constants.OK_CODE.equals(result.getCode()) && result.getSuccess()) {
                                // Controllo se sono arrivato qui dal carrello quindi proseguo
                                if (getContainerActivity() instanceof CartActivity) {
                                    goToPayment();
                                } else {
                                    if (isDeleteRequest) {
                                        sendDeleteRequest(user);
                                    } else {
                                        profileSuccess(user);
                                    }
                                }
                            } else {
                                // KO
                                showError(result);
                            }
                        } else {
                            // KO
                            showError(ErrorResponse.fromResponse(response).getResult());

                        }
                    } catch (Exception exc) {
                        showError(null);
                    }
                }

                @Override
                public void onFailure(Call<UserResponse> call, Throwable t) {
                    showError(null);
                }
            });
        } else {
            getContainerActivity().hideLoading();
            getContainerActivity().showNoConnectionAlert();
        }
    }

    /**
     * The calendar range ends at today. With no previous value, the selection starts at today's
     * UTC midnight in milliseconds, which is the form the picker uses for its selections.
     */
    private void showDatePicker(Long previousDate) {
        long limite = MaterialDatePicker.todayInUtcMilliseconds();
        Long dataSelectedToSet = previousDate == null ? limite : previousDate;

        CalendarConstraints.Builder constraintsBuilder = new CalendarConstraints.Builder();
        constraintsBuilder.setEnd(limite);

        CalendarConstraints constraints = constraintsBuilder.build();

        MaterialDatePicker<Long> datePicker = MaterialDatePicker.Builder.datePicker()
                .setSelection(dataSelectedToSet)
                .setCalendarConstraints(constraints)
                .build();

        datePicker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Long>() {
            @Override
            public void onPositiveButtonClick(Long selection) {
                // The selection is UTC-midnight milliseconds, so reading it in UTC gives the
                // picked calendar day on any device zone. The resulting text is parsed back as
                // dd/MM/yyyy by the touch listener and by checkData.
                LocalDate selectedDate = new LocalDate(new Date(selection), DateTimeZone.UTC);
                String selectedDateString = DateUtils.fromLocalDate(selectedDate);
                dateBirthText.setText(selectedDateString);
            }
        });

        datePicker.show(getContainerActivity().getSupportFragmentManager(), datePicker.toString());
    }

    /**
     * In cart mode, this clears the profile error and replaces this step with a new CartFragment.
     * In the main flow, it returns to the home screen. The keyboard is hidden first in both cases.
     */
    @Override
    public void onBackPressed() {
        // Hide keyboard
        ViewUtils.hideKeyboardFrom(context, getView());

        if (getContainerActivity() instanceof CartActivity) {
            cartActivity.hideProfileError();
            cartActivity.removeFragment(this);
            CartFragment cartFragment = new CartFragment();
            cartActivity.replaceFragment(cartFragment);
        } else if (getContainerActivity() instanceof MainActivity) {
            ((MainActivity) getContainerActivity()).showHome();
        }
    }

    /**
     * Hides the cart menu item on this screen. If the item or the menu lookup throws, the
     * exception is ignored and the base method is skipped.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        try {
            MenuItem viewCart = menu.findItem(R.id.view_cart);
            viewCart.setVisible(false);

            super.onPrepareOptionsMenu(menu);
        }catch (Exception exc) {

        }
    }

    /**
     * Resets every field error and the consent label colour. checkData calls it before
     * re-validating, and loadUser calls it after filling the form.
     */
    private void clearAllErrors() {
        nameLayout.setError(null);
        surnameLayout.setError(null);
        genderLayout.setError(null);
        dateBirthLayout.setError(null);
        nationalityLayout.setError(null);
        citizenshipLayout.setError(null);
        countryLayout.setError(null);
        municipalityLayout.setError(null);
        localityLayout.setError(null);
        dataManagementSwitch.setTextColor(getResources().getColor(R.color.artecard_nero));
    }

    /**
     * Uses the same POST/PUT choice as callProfileService but passes true, so the profile with
     * processing consent set to 0 is saved before deletion is requested. It relies on the newUser
     * built by the checkData run that showed the dialog.
     */
    private void startDeleteProcedure() {
        // Modifica o inserimento a seconda del nome salvato
        User savedUser = getPreferences().getUser();

        // Inserisco l'email se non ho ancora nulla nel profilo
        if (StringUtils.isNullOrEmpty(newUser.getEmail())) {
            newUser.setEmail(getPreferences().getUsername());
        }

        if (savedUser == null || StringUtils.isNullOrEmpty(savedUser.getNome())) {
            // Profilo vuoto quindi lo mando a fare una post
            callPostProfileService(newUser, true);
        } else {
            callPutProfileService(newUser, true);
        }
    }

    /**
     * On success, authentication data is removed and a dialog leads back through onBackPressed. On
     * any failure, the user returned by the previous save is loaded back into the form, which also
     * rewrites the stored copy, and then the error is shown.
     */
    public void sendDeleteRequest(User user) {
        getContainerActivity().showLoading();
        if (getContainerActivity().hasConnection()) {
            profileAPI.requestAccountDeletion().enqueue(new Callback<ResultResponse>() {
                @Override
                public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                    try {
                        if (response.isSuccessful()) {
                            ResultResponse resultResponse = response.body();
                            Result result = resultResponse.getResult();

                            if (Constants.OK_CODE.equals(result.getCode()) && result.getSuccess()) {
                                // Guest user
                                getPreferences().removeAuthenticationData();

                                DialogInterface.OnClickListener confirmDialogListener = (dialog, id) -> {
                                    onBackPressed();
                                };
                                ViewUtils.showCustomAlertDialog(getContainerActivity(), getString(R.string.profile_delete_ok), getString(R.string.ok_button), confirmDialogListener, null);
                            } else {
                                // KO
                                loadUser(user);
                                showError(result);
                            }
                        } else {
                            // KO
                            loadUser(user);
                            showError(ErrorResponse.fromResponse(response).getResult());

                        }
                    } catch (Exception exc) {
                        loadUser(user);
                        showError(null);
                    }
                }

                @Override
                public void onFailure(Call<ResultResponse> call, Throwable t) {
                    loadUser(user);
                    showError(null);
                }
            });
        } else {
            getContainerActivity().hideLoading();
            loadUser(user);
            getContainerActivity().showNoConnectionAlert();
        }
    }

    /**
     * Reloads the form and preferences from the user returned by the server before showing the
     * confirmation toast.
     */
    private void profileSuccess(User user) {
        loadUser(user);

        getContainerActivity().showBottomToast(R.layout.profile_edit_toast);
    }

    /**
     * Shown only in the main flow, when newUser equals the stored user.
     */
    private void noChangesMessage() {
        getContainerActivity().showBottomToast(R.layout.profile_no_changes_toast);
    }
}
