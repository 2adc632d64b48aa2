/*
 * Forwards to MainActivity and finishes at once, so it never sets a layout and does not stay on
 * the back stack.
 */
package com.zentavia.iptvwatch.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zentavia.iptvwatch.MainActivity;

/**
 * Target of the push notification: opens the app and closes itself.
 */
public class MyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
