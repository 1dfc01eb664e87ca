/*
 * Concrete what's-new screen; all its behaviour comes from LibraryWhatsnewActivity.
 */
package de.sellebex.android.calculator.activity;

public class WhatsnewActivity extends LibraryWhatsnewActivity {

}
