/*
 * Shows the credits screen inside MainActivity: it inflates the credits layout, fills in a text
 * with a clickable web address, and wires four image buttons that each open a fixed page through
 * an ACTION_VIEW intent. onAttach keeps the host activity and sets its action bar title and logo.
 * onViewCreated then builds the views, and reload repeats the title setup when the host asks for
 * it. The host reference lives from onAttach to onDetach, so code that reaches it outside that
 * span must check for null, as reload does.
 */
package com.calteto.artecard.ui.credits;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calteto.artecard.BaseFragment;
import com.calteto.artecard.Constants;
import com.calteto.artecard.R;
import com.calteto.artecard.Reloadable;
import com.calteto.artecard.ui.MainActivity;

import java.util.regex.Pattern;

public class CreditsFragment extends BaseFragment implements Reloadable {

    /**
     * Set in onAttach and cleared in onDetach; initViews relies on it being set, which holds
     * because a fragment is attached before its view is created.
     */
    private MainActivity mainActivity;

    private TextView creditsText;
    private ImageView facebookButton;
    private ImageView instagramButton;
    private ImageView twitterButton;
    private ImageView telegramButton;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_credits, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() returns the inflated layout only from this point on, so the lookups in
        // initViews cannot move into onCreateView.
        initViews();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host fails at once here, since the calls below, initViews and reload all use
        // methods that only MainActivity has.
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        } else {
            throw new RuntimeException(context.toString() + " is not MainActivity" );
        }

        if (mainActivity != null) {
            if(mainActivity.getSupportActionBar() != null) {
                mainActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
            }
            mainActivity.hideToolbarLogo();
            mainActivity.setActionBarTitle(getString(R.string.credits_title));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mainActivity = null;
    }

    private void initViews() {
        creditsText = getView().findViewById(R.id.creditsText);
        // The address goes in as the format argument of the credits string, so it appears as plain
        // text that Linkify below finds by the same literal.
        creditsText.setText(String.format(getResources().getString(R.string.credits_text), "www.museumcard.example"));
        // Without LinkMovementMethod the URL spans would still be drawn, but taps on them would
        // not open anything.
        creditsText.setMovementMethod(LinkMovementMethod.getInstance());
        Pattern link = Pattern.compile("www.museumcard.example");
        // Linkify puts "https://" in front of each match that lacks it and turns the result into a
        // URL span.
        Linkify.addLinks(creditsText, link, "https://");

        facebookButton = getView().findViewById(R.id.facebookButton);
        // Each of the four buttons builds a fresh ACTION_VIEW intent with its own page constant,
        // and the system picks the app that handles that URI.
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(Constants.FACEBOOK_PAGE));
                startActivity(intent);
            }
        });

        instagramButton = getView().findViewById(R.id.instagramButton);
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(Constants.INSTAGRAM_PAGE));
                startActivity(intent);
            }
        });

        twitterButton = getView().findViewById(R.id.twitterButton);
        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(Constants.TWITTER_PAGE));
                startActivity(intent);
            }
        });

        telegramButton = getView().findViewById(R.id.telegramButton);
        telegramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(Constants.TELEGRAM_PAGE));
                startActivity(intent);
            }
        });
        // Runs after every button is wired and hides the host's messenger button while this screen
        // is shown.
        mainActivity.hideMessengerButton();
    }

    @Override
    public void reload() {
        if (mainActivity != null) {
            if(mainActivity.getSupportActionBar() != null) {
                mainActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
            }
            mainActivity.hideToolbarLogo();
            mainActivity.setActionBarTitle(getString(R.string.credits_title));
        }
    }
}
