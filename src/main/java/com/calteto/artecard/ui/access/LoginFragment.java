/*
 * Login form that inflates fragment_login, looks up its inputs and checks them when the login
 * button is pressed. The email must be non-empty and match the platform's email pattern, and the
 * password must be non-empty. Any field that fails gets an inline error, and a short Snackbar asks
 * the user to check the fields.
 */
package com.calteto.artecard.ui.access;

import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.snackbar.Snackbar;
import com.calteto.artecard.BaseFragment;
import com.calteto.artecard.R;

public class LoginFragment extends BaseFragment {

    private EditText email, password;
    private Button login;
    private TextView forgotPassword, signin;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The views must be looked up before the listeners below are attached, since those
        // listeners are set on these fields.
        initComponent(view);

        login.setOnClickListener(view1 -> {
            // Invalid input shows the Snackbar on top of the per-field errors set by
            // checkDataEntered.
            if(!checkDataEntered()) {
                Snackbar.make(view, getString(R.string.check_fields), Snackbar.LENGTH_SHORT)
                        .show();
            }
        });

        forgotPassword.setOnClickListener(view1 -> {
        });

        signin.setOnClickListener(view1 -> {
        });
    }

    private void initComponent(View view) {
        email = view.findViewById(R.id.email);
        password = view.findViewById(R.id.password);
        login = view.findViewById(R.id.login);
        forgotPassword = view.findViewById(R.id.forgotPassword);
        signin = view.findViewById(R.id.signin);
    }

    private boolean isValidEmail(EditText editText) {
        CharSequence target = editText.getText().toString();
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private boolean isEmpty(EditText editText) {
        String str = editText.getText().toString();
        // Text made only of spaces counts as non-empty here.
        return str.isEmpty();
    }

    private boolean checkDataEntered() {
        // Every field is checked rather than stopping at the first failure, so all problems are
        // flagged at once. The email shows at most one error, and "field needed" takes precedence
        // over "invalid email".
        boolean validData = true;

        if (isEmpty(email)) {
            validData = false;
            email.setError(getString(R.string.field_needed));
        } else if (!isValidEmail(email)) {
            validData = false;
            email.setError(getString(R.string.invalid_email));
        }

        if (isEmpty(password)) {
            validData = false;
            password.setError(getString(R.string.field_needed));
        }

        return validData;
    }


}
