/*
 * Activity whose only behavior is to inflate activity_access as its content; it keeps no state of
 * its own.
 */
package com.calteto.artecard.ui.access;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.calteto.artecard.R;

public class AccessActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access);
    }
}
