/*
 * Camera screen that decodes one barcode and hands its text back to the caller. onCreate sets up
 * the toolbar with an up button, binds a CaptureManager to the DecoratedBarcodeView and starts a
 * one-shot decode. The pause, resume and destroy callbacks are forwarded to the CaptureManager so
 * the camera follows the activity's lifecycle. On the first decoded result, the device vibrates
 * briefly if it has a vibrator. The text is then placed under BUNDLE_BARCODE in a RESULT_OK
 * intent, and the activity finishes.
 */
package com.calteto.artecard.ui.card;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.zxing.ResultPoint;
import com.calteto.artecard.Constants;
import com.calteto.artecard.R;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.List;
import java.util.Objects;

    public class ScanActivity extends AppCompatActivity {

        private DecoratedBarcodeView barcodeView;
        private CaptureManager captureManager;

        /**
         * Extra key that CardFragment.onActivityResult reads to get the decoded text.
         */
        public static final String BUNDLE_BARCODE = "BARCODE";

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_scan);

            final Toolbar toolbar = findViewById(R.id.toolbar);
            barcodeView = findViewById(R.id.barcodeView);

            setSupportActionBar(toolbar);

            // Throws a NullPointerException at once if setting the toolbar produced no action bar.
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            captureManager = new CaptureManager(this, barcodeView);
            captureManager.initializeFromIntent(getIntent(), savedInstanceState);
            startScan();
        }

        @Override
        public boolean onSupportNavigateUp() {
            // Up acts like back and finishes without setting a result, so the caller receives a
            // cancelled result.
            onBackPressed();
            return super.onSupportNavigateUp();
        }

        @Override
        protected void onPause() {
            super.onPause();
            captureManager.onPause();
        }

        @Override
        protected void onResume() {
            super.onResume();
            captureManager.onResume();
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            captureManager.onDestroy();
        }

        public void startScan() {
            // decodeSingle delivers one result and then stops decoding, so only the first barcode
            // read is returned.
            barcodeView.decodeSingle(new BarcodeCallback() {
                @Override
                public void barcodeResult(BarcodeResult result) {

                    if (result != null) {
                        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

                        if (vibrator.hasVibrator()) {
                            // Vibrate for 100 milliseconds
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                            } else {
                                vibrator.vibrate(100);
                            }
                        }

                        Log.d(Constants.TAG, "BARCODE: " + result.getText() + ", format: " + result.getBarcodeFormat());
                        Intent intent = new Intent();
                        intent.putExtra(BUNDLE_BARCODE, result.getText());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }

                @Override
                public void possibleResultPoints(List<ResultPoint> resultPoints) {
                }
            });
        }
    }
