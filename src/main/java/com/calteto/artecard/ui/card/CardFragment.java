/*
 * Shows the user's card with a barcode drawn on it and offers three actions: scan the barcode with
 * ScanActivity, type it into a dialog, or open the web page from Constants. A barcode from either
 * the scan or the dialog is saved through Preferences and then rendered. It is encoded as
 * CODE_128, turned into a bitmap and painted onto a fixed region of the card image. When the view
 * is created, the saved barcode is drawn again. The host must be MainActivity, whose toolbar the
 * fragment adjusts when attached, and the fragment adds its own menu with a Messenger link.
 */
package com.calteto.artecard.ui.card;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.calteto.artecard.BaseFragment;
import com.calteto.artecard.Constants;
import com.calteto.artecard.R;
import com.calteto.artecard.repository.Preferences;
import com.calteto.artecard.ui.MainActivity;
import com.journeyapps.barcodescanner.BarcodeEncoder;

public class CardFragment extends BaseFragment {

    /**
     * Captured in onCreate. The scan intent uses it, and the Preferences built there also uses it.
     */
    private Context context;
    private MainActivity mainActivity;

    private Preferences preferences;

    /**
     * Lets onActivityResult tell the scan result apart from other activity results.
     */
    public static final int SCAN_REQUEST_CODE = 10002;

    private Button scanBarcodeButton;
    private Button chooseCardButton;
    private Button manualBarcodeButton;
    private ImageView barcodeImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu is not called and the Messenger item never appears.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
        context = getContext();
        preferences = new Preferences(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_card, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        scanBarcodeButton = getView().findViewById(R.id.scanBarcodeButton);
        chooseCardButton = getView().findViewById(R.id.chooseCardButton);
        manualBarcodeButton = getView().findViewById(R.id.manualBarcodeButton);
        barcodeImage = getView().findViewById(R.id.barcodeImage);


        scanBarcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CardFragment.this.context, ScanActivity.class);
                // The decoded text returns through onActivityResult under SCAN_REQUEST_CODE.
                startActivityForResult(intent, SCAN_REQUEST_CODE);
            }
        });

        chooseCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Web redirection
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(Constants.ARTECARD_WEB_URL));
                startActivity(intent);
            }
        });

        manualBarcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Show alert dialog
                initAlertDialog();
            }
        });

        // When no barcode has been saved, showBarcode receives null and clears the image.
        showBarcode(preferences.getBarcode());

    }

    //Options menu

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_artecard, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        boolean value = false;

        // Only the Messenger item is handled; every other item returns false, so other handlers
        // can still take it.
        switch (item.getItemId()) {
            case R.id.chatMessengerButton:
                //Opens URI in Messenger
                Intent facebookIntent = new Intent();
                facebookIntent.setAction(Intent.ACTION_VIEW);
                facebookIntent.setData(Uri.parse("https://m.me/examplepage"));
                startActivity(facebookIntent);
                value = true;
                break;
        }
        return value;
    }

    //Toolbar functions

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Any host other than MainActivity fails with a RuntimeException, because the toolbar
        // calls below need MainActivity's methods.
        if (context == null || !(context instanceof MainActivity)) {
            throw new RuntimeException(getContext().toString() + " is not MainActivity");
        }
        mainActivity = (MainActivity)context;
        if (mainActivity != null) {
            if (mainActivity.getSupportActionBar() != null) {
                mainActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
            }
            mainActivity.hideToolbarLogo();
            // the card's own menu has the messenger item
            mainActivity.hideMessengerButton();
            mainActivity.setActionBarTitle(getString(R.string.card_title));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment no longer refers to the activity.
        this.mainActivity = null;
    }

    //Barcode scanner result

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //If the barcode scanned correctly
        if(requestCode==SCAN_REQUEST_CODE &&
                resultCode==Activity.RESULT_OK) {
            // A cancelled scan, another request code, or a missing extra leaves the saved barcode
            // unchanged.
            String barcode = data.getStringExtra(ScanActivity.BUNDLE_BARCODE);
            if (barcode != null) {
                preferences.setBarcode(barcode);
                showBarcode(barcode);
            }
        }
    }

    //Paint saved barcode
    public void showBarcode(String barcode){
        if (barcode != null){
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            try {

                // Encodes as CODE_128 at 400×80 pixels. A failure, such as a character CODE_128
                // cannot encode, clears the image.
                BitMatrix bitMatrix = multiFormatWriter.encode(barcode, BarcodeFormat.CODE_128, 400, 80);
                BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
                barcodeImage.setImageBitmap(getCardBitmap(bitmap));
            } catch (WriterException | IllegalArgumentException e) {
                barcodeImage.setImageDrawable(null);
                e.printStackTrace();
            }

        } else {
            barcodeImage.setImageDrawable(null);
        }
    }

    /**
     * Decodes the card image and copies it into a mutable ARGB_8888 bitmap, because a Canvas can
     * only draw into a mutable bitmap. Each call builds a fresh copy.
     */
    public Bitmap getCardBitmap(Bitmap barcodeBitmap) {
        Bitmap mutableBitmap = BitmapFactory
                .decodeResource(getResources(), R.mipmap.card)
                .copy(Bitmap.Config.ARGB_8888, true);

        Rect src = new Rect( 0,0,
                barcodeBitmap.getWidth(),
                barcodeBitmap.getHeight() );

        // The target area is 1030×175 pixels of the card bitmap, starting at (25,235). A 400×80
        // barcode is stretched to fill it, by 2.575 across and 2.1875 down.
        Rect dst = new Rect( 25,235,1055,410 );

        new Canvas(mutableBitmap).drawBitmap(barcodeBitmap, src, dst, null);

        return mutableBitmap;
    }

    //init alert dialog to enter barcode
    public void initAlertDialog(){

        final LayoutInflater inflater = getActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_barcode_input_dialog,null);
        preferences = new Preferences(getContext());

        final EditText editText = view.findViewById(R.id.barcodeEditText);

        // The dialog is not cancelable, so it closes only through its OK or Cancel button.
        AlertDialog alertDialog = new AlertDialog.Builder(getContext(), R.style.CustomAlertStyle)
        .setCancelable(false)
        .setTitle(getString(R.string.dialog_barcode_title))
        .setView(view)
        .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Only non-empty text is saved and drawn, and it is not trimmed. Empty input keeps
                // the previous barcode.
                String barcode = editText.getText().toString();

                //If the string is valid shows the barcode
                if (barcode != null && !barcode.isEmpty()){

                    preferences.setBarcode(barcode);
                    showBarcode(barcode);

                }
            }
        })
        .setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel leaves the saved barcode unchanged and shows a Snackbar with the dialog
                // title.
                Snackbar.make(getView(), getString(R.string.dialog_barcode_title), Snackbar.LENGTH_LONG)
                        .show();
            }
        })
        .create();

        //Shows keyboard by default when dialog is opened
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        alertDialog.show();
    }
}
