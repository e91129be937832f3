/*
 * Shows one pass in detail: its name, sale, activation and expiry dates, an optional discount code
 * and its QR codes. It also lets the holder activate a transport pass that has not started yet.
 * onCreate reads the pass and a server time from the arguments and builds the API client;
 * onCreateView binds the views and calls fillViews, which picks the transport or the plain QR
 * layout. For a started transport pass, a MyCountDownTimer moves a progress bar toward expiry, and
 * a java.util.Timer moves the last line of the transport QR data forward every minute. Both timers
 * stop on expiry and in onDetach.
 */
package com.calteto.artecard.ui.mypass.pages;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.zxing.BarcodeFormat;
import com.calteto.artecard.BaseFragment;
import com.calteto.artecard.Constants;
import com.calteto.artecard.PageFragment;
import com.calteto.artecard.R;
import com.calteto.artecard.Reloadable;
import com.calteto.artecard.model.Pass;
import com.calteto.artecard.model.Result;
import com.calteto.artecard.network.ErrorResponse;
import com.calteto.artecard.network.ResultResponse;
import com.calteto.artecard.network.RetrofitClientInstance;
import com.calteto.artecard.network.vending.VendingNetworkService;
import com.calteto.artecard.network.vending.requests.AttivaUnicoRequest;
import com.calteto.artecard.ui.mypass.MyPassDetailActivity;
import com.calteto.artecard.utils.DateUtils;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MyPassDetail extends BaseFragment implements PageFragment {

    // CONSTANTS
    private static final int TIMER_INTERVAL = 1000;
    private static final boolean SHOW_ELAPSED = true;
    private static final String QR_UNICO_SEPARATOR = "\n";
    /**
     * One minute in milliseconds. It is both the QR timer period and the amount each update adds
     * to the QR timestamp.
     */
    private static final int QR_REFRESH = 1 * 60 * 1000;

    // DATA
    private MyPassDetailActivity mainActivity;
    private Retrofit retrofit;
    private VendingNetworkService api;

    private Pass pass = null;
    /**
     * Used as "now" for the countdown in place of device time. It falls back to device time when
     * null.
     */
    private Date serverDate = null;

    // VIEWS
    private SwipeRefreshLayout detailsRefresh;
    private TextView passName;
    private TextView passDescription;
    private TextView soldDate;
    private TextView activationDate;
    private TextView expirationHeader;
    private TextView expirationDate;
    private TextView serialText;
    private TextView pnrText;
    private ImageView pnrImage;

    private TextView serialTextTransportation1;
    private TextView serialTextTransportation2;
    private TextView pnrTextTransportation;
    private ImageView pnrImageTransportation;

    private LinearLayout activatePassLayout;
    private Button activatePassButton;

    private LinearLayout noTransportationQRLayout, transportationQRLayout;
    private RadioGroup qrRadioGroup;
    private TextView qrType;
    private View serialFooter;
    private View validitaFooter;

    private TextView countdownText;
    private ProgressBar countdownBar;
    private LinearLayout codeLayout;
    private TextView codeValue;

    //OTHERS
    private int titleID = R.string.pass_tab;
    private MyCountDownTimer timer;
    /**
     * Working QR lines for the transport code, null until initQRCodeData loads them. That load is
     * also what starts qrTimer, so a non-null value means the timer was started.
     */
    private List<String> localQrUnico = null;
    private Timer qrTimer = null;

    /* CLASS */
    public class MyCountDownTimer extends CountDownTimer {

        /**
         * maxValue is the bar's maximum in ticks, which initCountDown passes as the whole validity
         * span in seconds. countDownInterval must match the interval given to super, so that
         * dividing the remaining millis gives whole ticks.
         */
        long maxValue;
        long countDownInterval;
        boolean showElapsed;

        public MyCountDownTimer(long maxValue, long millisInFuture, long countDownInterval, boolean showElapsed) {
            super(millisInFuture, countDownInterval);

            this.maxValue = maxValue;
            this.countDownInterval = countDownInterval;
            this.showElapsed = showElapsed;
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Remaining ticks; the bar shows the elapsed part
            int tick = (int) (millisUntilFinished / countDownInterval);

            // Example: a 3600 s validity with 2999 s remaining puts the bar at 3600 - 2999 = 601.
            countdownBar.setProgress((int) (maxValue - tick));

            // With a 1000 ms interval a tick is one second, so the breakdown treats it as seconds.
            // For tick 90061: days is 1, hours 25-24=1, minutes 1501-1440-60=1 and seconds
            // 90061-86400-3600-60=1, shown as "1d 1h 1m 1s".
            long days = TimeUnit.SECONDS.toDays(tick);
            long hours = TimeUnit.SECONDS.toHours(tick) - TimeUnit.DAYS.toHours(days);
            long minutes = TimeUnit.SECONDS.toMinutes(tick) - TimeUnit.DAYS.toMinutes(days) - TimeUnit.HOURS.toMinutes(hours);
            long seconds = tick - TimeUnit.DAYS.toSeconds(days) - TimeUnit.HOURS.toSeconds(hours) - TimeUnit.MINUTES.toSeconds(minutes);
            countdownText.setText(String.format("%dd %dh %dm %ds", days, hours, minutes, seconds));

            Log.i("TICK", tick+"");
        }

        @Override
        public void onFinish() {
            // The QR timer is stopped too, so the transport code stops being refreshed after
            // expiry.
            countdownBar.setProgress(0);
            countdownText.setText(getString(R.string.expired_pass));

            stopCountDown();
            stopQRTimer();
        }
    }

    /* OVERRIDE */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing bundle or pass makes the catch set pass to null and use device time, and
        // fillViews later turns the null pass into a generic error. A bundle without server_date
        // leaves serverDate null, and initCountDown then uses device time.
        try {
            Bundle bundle = getArguments();

            pass = (Pass)bundle.getSerializable("pass_detail");
            serverDate = (Date) bundle.getSerializable("server_date");
        } catch(Exception e) {
            pass = null;
            serverDate = Calendar.getInstance().getTime();
        }

        // mainActivity is already set here because onAttach runs before onCreate. A host that is
        // not a MyPassDetailActivity has already failed in onAttach.
        retrofit = RetrofitClientInstance.getAuthenticatedRetrofitInstance(mainActivity.getApplicationContext());
        api = retrofit.create(VendingNetworkService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View view = inflater.inflate(R.layout.content_my_pass_detail, container, false);

        // Get Views
        passName = view.findViewById(R.id.passName);
        passDescription = view.findViewById(R.id.passDescription);
        soldDate = view.findViewById(R.id.soldDate);
        activationDate = view.findViewById(R.id.activationDate);
        expirationHeader = view.findViewById(R.id.expirationHeader);
        expirationDate = view.findViewById(R.id.expirationDate);
        serialText = view.findViewById(R.id.serialText);
        pnrText = view.findViewById(R.id.pnrText);
        pnrImage = view.findViewById(R.id.pnrImage);

        serialTextTransportation1 = view.findViewById(R.id.serialTextTransportation1);
        serialTextTransportation2 = view.findViewById(R.id.serialTextTransportation);
        pnrTextTransportation = view.findViewById(R.id.pnrTextTransportation);
        pnrImageTransportation = view.findViewById(R.id.pnrImageTransportation);

        activatePassLayout = view.findViewById(R.id.activatePass);
        activatePassButton = view.findViewById(R.id.activateButton);

        noTransportationQRLayout = view.findViewById(R.id.noTransportationQRLayout);
        transportationQRLayout = view.findViewById(R.id.transportationQRLayout);
        qrRadioGroup = view.findViewById(R.id.qrRadioGroup);
        qrType = view.findViewById(R.id.qrType);
        serialFooter = view.findViewById(R.id.serialFooter);
        validitaFooter = view.findViewById(R.id.validitaFooter);

        countdownText = view.findViewById(R.id.countdownText);
        countdownBar = view.findViewById(R.id.countdownBar);

        codeLayout = view.findViewById(R.id.codeLayout);
        codeValue = view.findViewById(R.id.codeValue);

        detailsRefresh = view.findViewById(R.id.detailsRefresh);
        // The listener only delegates, and the activity is checked for Reloadable each time it
        // fires.
        detailsRefresh.setOnRefreshListener(() -> {
            if (mainActivity instanceof Reloadable)
                ((Reloadable)mainActivity).reload();
        });

        // Fill Views
        fillViews();

        return view;
    }

    /**
     * Fills every view from pass inside one try block. Any exception, including a null pass or a
     * null contract type, shows a generic error and leaves the later views unfilled.
     */
    private void fillViews() {

        try {
            passName.setText(pass.getDescOfferta());
            if (pass.getIdTipoContratto().equals(Constants.PASS_WITH_TRANSPORTATION)){
                passDescription.setText(R.string.transportation_included);
            } else {
                passDescription.setText(R.string.transportation_not_included);
            }

            soldDate.setText(DateUtils.toCustomFormat(pass.getDataVendita(), "dd/MM/yyyy - HH:mm"));

            //CODE
            if (pass.isDiscounted()){
                codeLayout.setVisibility(View.VISIBLE);
                codeValue.setText(pass.getCodiceSconto());
            }

            // QR Codes
            if (pass.getIdTipoContratto().equals(Constants.PASS_WITH_TRANSPORTATION)) {
                transportationQRLayout.setVisibility(View.VISIBLE);

                // The countdown and the rotating QR data need both validity dates. Without them
                // the transport layout still shows the entry QR.
                if (pass.getDataInizioValidita()!=null && pass.getDataFineValidita() != null) {
                    initCountDown();
                    initQRCodeData();
                }

                // The entry QR is shown first; the radio group then switches between it and the
                // transport QR.
                showQRIngressi();
                qrRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        RadioButton radioButton = group.findViewById(checkedId);
                        if(radioButton.isChecked()){
                            if(checkedId == R.id.qrIngressiButton) {
                                showQRIngressi();
                            }
                            else if (checkedId ==  R.id.qrTrasportiButton) {
                                showQRTrasporti();
                            }
                        }
                    }
                });
            } else {
                noTransportationQRLayout.setVisibility(View.VISIBLE);
                // A pass without transport shows one static QR built from its PNR; serial and PNR
                // are each optional.
                Long serialNumber = pass.getSerialNumber();
                String pnr = pass.getPnr();
                if (serialNumber != null) {
                    serialText.setText("n° "+ Long.toString(serialNumber));
                }
                if (pnr != null) {
                    pnrText.setText(pnr);
                    try {
                        // Encoding failures are ignored and leave the image empty.
                        Bitmap bitmap = new BarcodeEncoder().encodeBitmap(pnr, BarcodeFormat.QR_CODE, 400, 400);
                        pnrImage.setImageBitmap(bitmap);
                    } catch (Exception e) {
                    }
                }
            }

            // ACTIVATION
            if (pass.getDataInizioValidita() != null) {
                // A start date means the pass is active, so activation and expiry are shown, with
                // "-" when no end date is set.
                expirationHeader.setVisibility(View.VISIBLE);
                expirationDate.setVisibility(View.VISIBLE);
                activationDate.setText(DateUtils.toCustomFormat(pass.getDataInizioValidita(), "dd/MM/yyyy - HH:mm"));
                if (pass.getDataFineValidita() != null) {
                    expirationDate.setText(DateUtils.toCustomFormat(pass.getDataFineValidita(), "dd/MM/yyyy - HH:mm"));
                } else {
                    expirationDate.setText("-");
                }
            } else {
                // Activate Pass if TICKET_UNICO
                if (pass.getIdTipoContratto().equals(Constants.PASS_WITH_TRANSPORTATION)) {
                    // A transport pass that has not started hides its QR codes and offers the
                    // activate button instead; other unstarted passes only show a message.
                    activatePassLayout.setVisibility(View.VISIBLE);
                    transportationQRLayout.setVisibility(View.GONE);
                    activatePassButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activateTicketUnico();
                        }
                    });
                    activationDate.setText(R.string.activation_message_unico);
                } else {
                    activationDate.setText(R.string.activation_message);
                }

                // The activation text turns red whenever the pass has no start date.
                activationDate.setTextColor(getResources().getColor(android.R.color.holo_red_light));
            }
        } catch(Exception e){
            // If we can't read this pass data (for any reason), show an error
            mainActivity.showError(null);
        }
    }

    public int getTitleID(){
        return titleID;
    }

    // Fragment Override
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This page calls MyPassDetailActivity methods for loading, errors, the connection check
        // and reload, so only that activity can host it.
        if (context instanceof MyPassDetailActivity)
            mainActivity = (MyPassDetailActivity) context;
        else
            throw new RuntimeException(context.toString()+" is not an Activity");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing mainActivity lets late network callbacks detect the detach. Both timers are
        // cancelled so neither keeps writing to this page's views.
        mainActivity = null;
        stopCountDown();
        stopQRTimer();
    }

    /* SERVER */
    private void activateTicketUnico() {
        // Loading is shown before the connection check, so the no-connection branch has to hide it
        // again.
        mainActivity.showLoading();

        if (mainActivity.hasConnection()) {
            AttivaUnicoRequest request = new AttivaUnicoRequest();
            // Serial and PNR are each sent only when present.
            if (pass.getSerialNumber() != null) {
                request.setSerialNumber(pass.getSerialNumber());
            }
            if (pass.getPnr() != null) {
                request.setPnr(pass.getPnr());
            }

            // Loading is hidden here only on the error paths; a successful result goes straight to
            // reload. An answer that comes after detach has no activity to go to and is dropped.
            api.attivaTicketUnico(request).enqueue(new Callback<ResultResponse>() {
                @Override
                public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                    if (mainActivity == null) return;
                    try {

                        if (response.isSuccessful()) {
                            Result result = response.body().getResult();
                            // Success needs both the OK code and the success flag; anything else
                            // is shown as the server's own result.
                            if (Constants.OK_CODE.equals(result.getCode()) && result.getSuccess()) {
                                // Reload data
                                if (mainActivity instanceof Reloadable)
                                    mainActivity.reload();
                            } else {
                                mainActivity.hideLoading();
                                mainActivity.showError(result);
                            }
                        } else {
                            mainActivity.hideLoading();
                            // For a non-2xx response, ErrorResponse parses the error body and its
                            // result is shown.
                            mainActivity.showError(ErrorResponse.fromResponse(response).getResult());
                        }
                    } catch(Exception e){
                        // Covers a null body or result, or any parse failure, with a generic
                        // error.
                        mainActivity.hideLoading();
                        mainActivity.showError(null);
                    }
                }

                @Override
                public void onFailure(Call<ResultResponse> call, Throwable t) {
                    if (mainActivity == null) return;
                    mainActivity.hideLoading();
                    mainActivity.showError(null);
                }
            });
        } else {
            mainActivity.hideLoading();
            mainActivity.showNoConnectionAlert();
        }
    }

    /**
     * Encodes the pass PNR and shows the serial footer. This is also the starting state of the
     * transport layout.
     */
    private void showQRIngressi() {
        qrType.setText(R.string.qr_access);
        serialFooter.setVisibility(View.VISIBLE);
        validitaFooter.setVisibility(View.GONE);
        Long serialNumber = pass.getSerialNumber();
        String pnr = pass.getPnr();
        if (serialNumber != null) {
            serialTextTransportation1.setText("n° "+Long.toString(serialNumber));
            serialTextTransportation2.setText("n° "+Long.toString(serialNumber));
        }
        if (pnr != null){
            pnrTextTransportation.setText(pnr);

            try {
                Bitmap bitmap = new BarcodeEncoder().encodeBitmap(pnr, BarcodeFormat.QR_CODE, 400, 400);
                pnrImageTransportation.setImageBitmap(bitmap);
            } catch (Exception e) {}
        }
    }

    /**
     * Shows PnrUnico as text, while the image comes from the rotating QR lines built in
     * generaQRTrasporti.
     */
    private void showQRTrasporti() {
        qrType.setText(R.string.qr_transportation);
        serialFooter.setVisibility(View.GONE);
        validitaFooter.setVisibility(View.VISIBLE);
        Long serialNumber = pass.getSerialNumber();
        String pnr = pass.getPnrUnico();
        if (serialNumber != null) {
            serialTextTransportation1.setText("n° "+Long.toString(serialNumber));
            serialTextTransportation2.setText("n° "+Long.toString(serialNumber));
        }
        if (pnr != null){
            pnrTextTransportation.setText(pnr);
        }
        generaQRTrasporti();
    }

    /**
     * Rebuilds the transport QR bitmap by joining localQrUnico with newlines into one payload.
     * With no data the previous image, the entry QR, stays in place.
     */
    private void generaQRTrasporti() {

        Log.i("QRCODE", "qrcode visible");
        // Loads the data and starts the refresh timer if that has not happened yet.
        initQRCodeData();

        if (localQrUnico != null && !localQrUnico.isEmpty()){
            try {
                String pnr = TextUtils.join(QR_UNICO_SEPARATOR, localQrUnico);
                Bitmap bitmap = new BarcodeEncoder().encodeBitmap(pnr, BarcodeFormat.QR_CODE, 400, 400);
                pnrImageTransportation.setImageBitmap(bitmap);
            } catch (Exception e) {
            }
        }
    }

    /* COUNTDOWN*/
    public void stopCountDown(){
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Example: validity from 10:00 to 11:00 with now at 10:10 gives millis 3,000,000 and start
     * 600,000. The bar then gets max 3600 s and progress 600 s, and the timer runs the remaining
     * 50 minutes.
     */
    public void initCountDown(){
        long now, millis = -1;

        if (serverDate != null) {
            now = serverDate.getTime();
        } else {
            now = Calendar.getInstance().getTimeInMillis();
        }

        millis = pass.getDataFineValidita().getTime() - now;
        // Already expired: the bar shows empty with the expired text, and no timer is started.
        if (millis <= 0){
            countdownBar.setMax(1);
            countdownBar.setProgress(0);
            countdownText.setText(getString(R.string.expired_pass));
            return;
        }

        // start is the time elapsed since activation, so start + millis is the whole validity
        // span.
        long start = now - pass.getDataInizioValidita().getTime();

        // secondsLeft holds the full span in seconds, the value onTick subtracts remaining ticks
        // from. The int casts hold spans up to about 68 years.
        int secondsLeft = (int)((start + millis)/1000);
        int startSeconds = (int)(start/1000);

        // Any earlier countdown is cancelled so two timers never write to the bar.
        stopCountDown();
        timer = new MyCountDownTimer(secondsLeft, millis, TIMER_INTERVAL, SHOW_ELAPSED);

        countdownBar.setMax(secondsLeft);
        countdownBar.setProgress(startSeconds);

        timer.start();
    }

    /* QR TIMER */
    private void initQRCodeData(){

        // A UI-thread run that was queued just before the timer was cancelled can still arrive
        // after detach, so both QR methods return early then.
        if (!isAttachedToActivity()) return;

        // Carico i dati di localQrUnico dal local object
        if (localQrUnico == null) {
            // The data is taken only once; later calls see localQrUnico set and skip, so each load
            // starts the timer once.
            List<String> qrCodeUnicoList = pass.getQrCodeUnico();
            if (qrCodeUnicoList != null && !qrCodeUnicoList.isEmpty()) {
                localQrUnico = qrCodeUnicoList;

                Log.i("QRCODE", qrCodeUnicoList.toString());

                // Faccio partire il timer
                if (qrTimer != null) stopQRTimer();
                startQRTimer();
            }
        }
    }

    private void updateQRCodeData(){

        if (!isAttachedToActivity()) return;

        if (localQrUnico != null) {
            // Move the last entry (a timestamp) forward by one refresh interval
            int last = localQrUnico.size()-1;
            // Only the last line changes; the other lines stay as loaded. The same pattern is used
            // to parse and to format, so the line keeps its format.
            Date lastDate = DateUtils.toDate(localQrUnico.get(last), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
            // Example: a last line at 12:00:00.000 becomes 12:01:00.000 after one run, matching
            // the timer's one-minute rate.
            Date newDate = new Date(lastDate.getTime() + QR_REFRESH);
            String newDateString = DateUtils.toCustomFormat(newDate, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
            String newDateStringLocalTime = newDateString;
            localQrUnico.set(last, newDateStringLocalTime);

            Log.i("QRCODE", localQrUnico.toString());

            // The image is redrawn only while the transport QR is showing, judged by the qrType
            // text, so the entry QR is never replaced here.
            if (qrType.getText().toString().equals(getString(R.string.qr_transportation))) {
                generaQRTrasporti();
            }

        }
    }

    /**
     * java.util.Timer runs its task on its own background thread, so each run posts
     * updateQRCodeData to the UI thread. The first run comes after one minute and then every
     * minute after that. A cancelled Timer cannot be scheduled again, so each start makes a new
     * one.
     */
    private void startQRTimer(){
        qrTimer = new Timer();
        qrTimer.schedule(new TimerTask() {
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        updateQRCodeData();
                    }
                });
            }
        }, QR_REFRESH, QR_REFRESH);
    }

    private void stopQRTimer(){
        // Cancelling stops future runs; qrTimer still refers to the cancelled instance.
        if (qrTimer != null) qrTimer.cancel();
    }
}
