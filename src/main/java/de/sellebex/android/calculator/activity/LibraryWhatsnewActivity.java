/*
 * Shows the what's-new screen and fills its version label from this package's versionName. It then
 * sets Roboto Light on the whole layout and afterwards gives the two app-name parts Regular and
 * Thin. The continue handler closes the screen.
 */
package de.sellebex.android.calculator.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import de.sellebex.android.calculator.R;
import de.sellebex.android.calculator.util.TextUtils;

public class LibraryWhatsnewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whatsnew);

        try {
            // Flags 0 asks for no extra package data, and versionName is put into the
            // whatsnew_version format string. If the lookup fails, the stack trace is printed and
            // the label keeps its layout text.
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = String.format(getString(R.string.whatsnew_version), pi.versionName);
            ((TextView) findViewById(R.id.whatsnewVersionName)).setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Typeface typeface = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
        TextUtils.setFontToViews(findViewById(R.id.whatsnewLayout), typeface);
        // Runs after the layout-wide font, so these two views end up with their own typefaces even
        // if the layout pass reached them.
        setAppNameFont();
    }

    private void setAppNameFont() {
        TextUtils.setFontToViews(findViewById(R.id.whatsnewAppNameFirstPart),
                                 Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));
        TextUtils.setFontToViews(findViewById(R.id.whatsnewAppNameSecondPart),
                                 Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf"));
    }

    public void onContinueClick(View view){
        finish();
    }
}
