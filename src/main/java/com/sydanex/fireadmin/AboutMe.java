/*
 * Fills the one text view with the app name and, on a second line, the version string from
 * Common.AppVersion.
 */
package com.sydanex.fireadmin;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the app's name and its version.
 */
public class AboutMe extends AppCompatActivity {

    TextView txtAboutMe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_me);
        txtAboutMe=findViewById(R.id.txtAboutMe);
        // The version comes from code rather than a resource, so it matches the value the tests
        // write as the current version.
        txtAboutMe.setText(getString(R.string.app_name)+"\nVersion "+Common.AppVersion);
    }
}
