/*
 * Shows the main tab of a purchased subscription: the offer name, the sale date, the serial
 * number, an optional discount code, and the PNR both as text and as a QR image. onCreate reads
 * the Pass from the fragment arguments, onCreateView looks up the views, and fillViews copies the
 * Pass into them. The host must be a MySubscriptionDetailActivity, which onAttach stores; it
 * handles reload on pull-to-refresh and shows errors. onCreate also builds an authenticated
 * Retrofit client and a VendingNetworkService from the host's application context.
 */
package com.calteto.artecard.ui.mysubscription.pages;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.zxing.BarcodeFormat;
import com.calteto.artecard.BaseFragment;
import com.calteto.artecard.PageFragment;
import com.calteto.artecard.R;
import com.calteto.artecard.Reloadable;
import com.calteto.artecard.model.Pass;
import com.calteto.artecard.network.RetrofitClientInstance;
import com.calteto.artecard.network.vending.VendingNetworkService;
import com.calteto.artecard.ui.mysubscription.MySubscriptionDetailActivity;
import com.calteto.artecard.utils.DateUtils;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import retrofit2.Retrofit;

public class MySubscriptionDetail extends BaseFragment implements PageFragment {
    private Pass subscription = null;
    private MySubscriptionDetailActivity mainActivity;
    private int titleID = R.string.subscription_tab;
    private Retrofit retrofit;
    private VendingNetworkService api;
    private SwipeRefreshLayout detailsRefresh;
    private TextView passName, soldDate, serialText, pnrText, codeValue;
    private ImageView pnrImage;
    private LinearLayout noTransportationQRLayout, codeLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        // A missing arguments bundle or a value that is not a Pass is caught and leaves
        // subscription null; fillViews then throws on first use and shows the error.
        try{
            this.subscription = (Pass) bundle.getSerializable("subscription_detail");
        } catch(Exception e){
            subscription = null;
        }

        // mainActivity is already set here because onAttach runs before onCreate in the fragment
        // lifecycle.
        this.retrofit = RetrofitClientInstance.getAuthenticatedRetrofitInstance(mainActivity.getApplicationContext());
        this.api = retrofit.create(VendingNetworkService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.content_my_subscription_detail,
                container, false);

        passName = rootView.findViewById(R.id.passName);
        soldDate = rootView.findViewById(R.id.soldDate);
        serialText = rootView.findViewById(R.id.serialText);
        pnrText = rootView.findViewById(R.id.pnrText);
        pnrImage = rootView.findViewById(R.id.pnrImage);
        noTransportationQRLayout = rootView.findViewById(R.id.noTransportationQRLayout);
        codeLayout = rootView.findViewById(R.id.codeLayout);
        codeValue = rootView.findViewById(R.id.codeValue);

        detailsRefresh = rootView.findViewById(R.id.detailsRefresh);
        detailsRefresh.setOnRefreshListener(() -> {
            if (mainActivity instanceof Reloadable) {
                ((Reloadable) mainActivity).reload();
            }
        });

        // fillViews writes into every view found above, so it runs only after all the findViewById
        // calls.
        this.fillViews();
        return rootView;
    }

    /**
     * Fills the views in two stages, text fields first and then the QR bitmap. A failure in the
     * first stage calls the activity's showError with null and stops. A null PNR stops after the
     * text, so no QR is drawn. A failure while encoding leaves the image as it was.
     */
    private void fillViews() {
        Long serial;
        String pnr;

        try {
            passName.setText(subscription.getDescOfferta());
            // The sale time is shown as day/month/year, a dash, then the hour and minute in
            // 24-hour form.
            String soldDateFormatted = DateUtils.toCustomFormat(subscription.getDataVendita(), "dd/MM/yyyy - HH:mm");
            soldDate.setText(soldDateFormatted);

            // The code layout is only ever switched to visible here, never hidden, so a Pass that
            // is not discounted keeps the layout's own visibility.
            if(subscription.isDiscounted()){
                codeLayout.setVisibility(View.VISIBLE);
                codeValue.setText(subscription.getCodiceSconto());
            }

            noTransportationQRLayout.setVisibility(View.VISIBLE);
            serial = subscription.getSerialNumber();
            pnr = subscription.getPnr();

            if (serial != null) {
                // A serial of 1234 is shown as "n° 1234"; with no serial the text is left
                // unchanged.
                serialText.setText("n° " + Long.toString(serial));
            }

            if (pnr != null) {
                pnrText.setText(pnr);
            } else {
                return;
            }
        }catch(Exception e){
            mainActivity.showError(null);
            return;
        }

        try {
            BarcodeEncoder be = new BarcodeEncoder();
            // Encodes the PNR as a 400 by 400 pixel QR code; the encoder throws on failure, and
            // the catch below absorbs it.
            Bitmap bitmap = be.encodeBitmap(pnr, BarcodeFormat.QR_CODE, 400, 400);
            pnrImage.setImageBitmap(bitmap);
        }catch(Exception e){
            return;
        }
    }

    @Override
    public int getTitleID() {
        return this.titleID;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only MySubscriptionDetailActivity is accepted because fillViews calls its showError; any
        // other host throws.
        if (context instanceof MySubscriptionDetailActivity) {
            this.mainActivity = (MySubscriptionDetailActivity) context;
        } else {
            throw new RuntimeException(context.toString() + " is not an Activity");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mainActivity = null;
    }
}
