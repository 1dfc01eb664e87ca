/*
 * Application subclass whose onCreate adds nothing beyond the framework's default startup.
 */
package de.sellebex.android.calculator;

import android.app.Application;

public class CalculatorApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
