/*
 * Concrete welcome screen; all its behaviour comes from LibraryWelcomeActivity.
 */
package de.sellebex.android.calculator.activity;

public class WelcomeActivity extends LibraryWelcomeActivity {

}
