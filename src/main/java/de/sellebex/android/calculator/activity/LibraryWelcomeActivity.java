/*
 * Shows the welcome screen and sets its text in Roboto typefaces loaded from the app assets. The
 * two parts of the app name get Regular and Thin, the title Light Italic, and the body text and
 * button Light. The content view must be set before the font helpers run, since each of them finds
 * its view by id. The Got it handler closes the screen.
 */
package de.sellebex.android.calculator.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import de.sellebex.android.calculator.R;
import de.sellebex.android.calculator.util.TextUtils;

public class LibraryWelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        setAppNameFont();
        setWelcomeTitleFont();
        setWelcomeTextFont();
        setGotItButtonFont();
    }

    /**
     * Takes a View to match Android's signature for an XML onClick handler; finish closes this
     * screen.
     */
    public void onGotItClick(View view){
        finish();
    }

    private void setAppNameFont() {
        TextUtils.setFontToViews(findViewById(R.id.welcomeAppNameFirstPart),
                                 Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));
        TextUtils.setFontToViews(findViewById(R.id.welcomeAppNameSecondPart),
                                 Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf"));
    }

    private void setWelcomeTitleFont() {
        TextUtils.setFontToViews(findViewById(R.id.welcomeTitle),
                Typeface.createFromAsset(getAssets(), "Roboto-LightItalic.ttf"));
    }

    private void setWelcomeTextFont() {
        TextUtils.setFontToViews(findViewById(R.id.welcomeText),
                Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf"));
    }

    private void setGotItButtonFont() {
        TextUtils.setFontToViews(findViewById(R.id.gotItButton),
                Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf"));
    }
}
