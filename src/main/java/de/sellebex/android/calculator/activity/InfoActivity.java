/*
 * Puts the installed package's version name into the info layout's version field, then sets one
 * font from the app's assets on the views of the info layout.
 */
package de.sellebex.android.calculator.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import de.sellebex.android.calculator.R;
import de.sellebex.android.calculator.util.TextUtils;

/**
 * Instructions and about screen. The about part shows the package's version name.
 */
public class InfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info);

        // Looks up the app's own package; if it is not found, the stack trace is printed and the
        // version field keeps the text it has from the layout.
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            ((TextView) findViewById(R.id.infoAboutContentVersion)).setText(pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // This runs after setContentView, so the info layout exists when the font is applied to
        // it.
        TextUtils.setFontToViews(findViewById(R.id.infoLayout),
                                 Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf"));
    }
}
