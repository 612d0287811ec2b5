/*
 * Puts a single ProfileFragment over the whole content area when the activity first starts.
 */
package com.qualavan.findme;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.qualavan.findme.fragments.ProfileFragment;

/**
 * Hosts ProfileFragment for the signed-in user.
 */
public class MenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the existing fragment, and adding another
        // would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, ProfileFragment.newInstance())
                    .commit();
        }
    }
}
