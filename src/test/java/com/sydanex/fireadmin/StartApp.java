/*
 * Runs the app once from sample data: each top-level key of stubs/sample-data.json is a database
 * URL, and its object is written there through a FirebaseApp named by that URL. It then signs in
 * through MainActivity's form and prints the first screen's heading and one line per row. The url
 * and name system properties pick which seeded database is shown and the app name, with the
 * defaults typed otherwise.
 */
package com.sydanex.fireadmin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.database.FirebaseDatabase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The README's start command, with Robolectric as the host: loads stubs/sample-data.json into the
 * stand-in database, starts MainActivity, signs in through its form with -Durl and -Dname, and
 * prints the heading and the rows of the screen that opens. Not part of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The whole file is read as UTF-8 text before parsing.
        JSONObject databases = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/sample-data.json")), "UTF-8"));
        for (Iterator<String> urls = databases.keys(); urls.hasNext(); ) {
            String url = urls.next();
            FirebaseOptions options = new FirebaseOptions.Builder().setApplicationId("sample").setDatabaseUrl(url).build();
            // The URL doubles as the app name, so each database gets its own app. JSON keys are
            // unique, so no name repeats.
            FirebaseDatabase.getInstance(FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), options, url))
                    .getReference().setValue(toMap(databases.getJSONObject(url)));
        }

        // The storage bucket field is left empty, since only the database is shown.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.edtAppId)).setText("1:1:android:1");
        ((EditText) main.findViewById(R.id.edtApiKey)).setText("sample-key");
        ((EditText) main.findViewById(R.id.edtDatabaseUrl)).setText(System.getProperty("url", "https://fireadmin-sample.firebaseio.com"));
        ((EditText) main.findViewById(R.id.edtFbName)).setText(System.getProperty("name", "sample"));
        main.findViewById(R.id.btnLogin).performClick();

        Intent root = shadowOf(main).getNextStartedActivity();
        // Builds the root screen from the intent the sign-in click recorded.
        DetailedActivity detailed = Robolectric.buildActivity(DetailedActivity.class, root).setup().get();
        // Gives the database read 100 ms of looper time to fill the list before it is printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        System.out.println(detailed.txtDetailedHeading.getText());
        for (int i = 0; i < DetailedActivity.RecyclerDetailed.getChildCount(); i++) {
            View row = DetailedActivity.RecyclerDetailed.getChildAt(i);
            String heading = ((TextView) row.findViewById(R.id.itemTextHeadingAdmin)).getText().toString();
            // A visible leaf card prints as "key = value". A node prints its heading followed by "
            // >".
            boolean leaf = row.findViewById(R.id.OneitemCardAdmin).getVisibility() == View.VISIBLE;
            System.out.println("  " + heading + (leaf ? " = " + ((EditText) row.findViewById(R.id.itemEdtValue)).getText() : " >"));
        }
    }

    /**
     * Only nested objects are converted, recursively. Any other value, arrays included, is put in
     * the map as JSONObject returns it.
     */
    private static Map<String, Object> toMap(JSONObject json) throws Exception {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            map.put(key, value instanceof JSONObject ? toMap((JSONObject) value) : value);
        }
        return map;
    }
}
