package de.sellebex.android.calculator.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

public class CalculatorActivity extends LibraryCalculatorActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Fallback key if the package lookup fails.
		String versionName = "1.0";
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException ignored) {
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		boolean showWelcome = prefs.getBoolean("keyShowWelcome", true);
		// The version name is the preference key, so each version not yet stored reads as new via
		// the default true.
		boolean isNewVersion = prefs.getBoolean(versionName, true);
		
		//On the first run of the app, show the welcome screen
		if (showWelcome) {
			final Intent i = new Intent(this, WelcomeActivity.class);
			startActivity(i);
			// Mark the welcome screen and the current version as seen.
			prefs.edit().putBoolean("keyShowWelcome", false).commit();
			// Marking this version seen too keeps the what's-new screen from following the welcome
			// screen next start.
			prefs.edit().putBoolean(versionName, false).commit();
		} else if (isNewVersion) {
			//If it is a new version, but not the first run of the app, show the what's new screen
            final Intent i = new Intent(this, WhatsnewActivity.class);
            startActivity(i);
            prefs.edit().putBoolean(versionName, false).commit();
		}
	}

	public void onInfoButtonClick(View view) {
		Intent intent = new Intent(this, InfoActivity.class);
		startActivity(intent);
	}
}
