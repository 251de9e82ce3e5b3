/*
 * Shared Robolectric base for the app's tests. Before each test it resets Firebase, seeds the
 * default app's version node, and opens a fresh database URL through a FirebaseApp named "data",
 * whose reference root the tests write through. The helpers drive the real screens: login fills
 * MainActivity's form, open builds whatever activity an intent names, and the row, menu and dialog
 * helpers read the list and press buttons. Database callbacks and UI posts wait on the paused main
 * looper, so each helper that acts ends with idle() before anything is read.
 */
package com.sydanex.fireadmin;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the app as its users do, from MainActivity, against a database of its own per test. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public abstract class AppTest {
    /**
     * Static, so the count carries across tests in one JVM. Each test gets a new URL, e.g. test-1
     * and then test-2, and so starts from an empty database.
     */
    static int databases;
    String url;
    DatabaseReference root;

    @Before
    public void data() {
        // Removes the apps from earlier tests. Without this, initializing the default app or
        // "data" a second time would fail with a duplicate-name error.
        FirebaseApp.clearInstancesForTest();
        // Writes the app's own version where the version check reads it. A different value there
        // brings up the update dialog, as anotherVersionAsksForAnUpdate shows.
        FirebaseDatabase.getInstance(FirebaseApp.initializeApp(RuntimeEnvironment.getApplication()))
                .getReference("Admin/version").setValue(Common.AppVersion);
        // Pre-increment, so the first test gets test-1.
        url = "https://test-" + ++databases + ".firebaseio.com";
        FirebaseOptions options = new FirebaseOptions.Builder().setApplicationId("data").setDatabaseUrl(url).build();
        // login types this same URL into the form, so the tests rely on the screens reading what
        // root writes.
        root = FirebaseDatabase.getInstance(FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), options, "data")).getReference();
    }

    /** users/1 (name, age) and users/2 (name), and the leaf title. */
    void sample() {
        root.child("users/1/name").setValue("Ann");
        root.child("users/1/age").setValue(30);
        root.child("users/2/name").setValue("Bob");
        root.child("title").setValue("FireAdmin");
    }

    /** What the database holds at path now. */
    Object value(String path) {
        // A one-slot array, because the anonymous listener can only write into an effectively
        // final variable.
        final Object[] value = new Object[1];
        root.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Lets the listener run. A path with no data, or a reply that takes longer than 100 ms,
        // leaves null.
        idle();
        return value[0];
    }

    MainActivity login(String bucket) {
        // setup() runs create, start and resume, so the form's fields exist before they are
        // filled.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.edtAppId)).setText("1:1:android:1");
        ((EditText) main.findViewById(R.id.edtApiKey)).setText("key");
        ((EditText) main.findViewById(R.id.edtDatabaseUrl)).setText(url);
        ((EditText) main.findViewById(R.id.edtStorageBucket)).setText(bucket);
        ((EditText) main.findViewById(R.id.edtFbName)).setText("user app");
        // The click saves the settings and starts DetailedActivity. Robolectric only records that
        // intent, so callers read it with getNextStartedActivity.
        main.findViewById(R.id.btnLogin).performClick();
        return main;
    }

    /** Signs in and opens the root node that MainActivity starts. */
    DetailedActivity signIn() throws ClassNotFoundException {
        // "bucket" gives a non-empty storage bucket, so upload tests get past the missing-bucket
        // toast.
        return open(shadowOf(login("bucket")).getNextStartedActivity());
    }

    <T extends android.app.Activity> T open(Intent intent) throws ClassNotFoundException {
        // The class is taken from the intent's component, so one helper opens DetailedActivity,
        // LoadImage, MainActivity or AboutMe. The caller's assignment picks T, so the cast is
        // unchecked.
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // Passing the intent keeps its extras, such as "Ref", visible to getIntent in the new
        // activity.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Runs every task that falls due within the next 100 ms of the paused looper's clock,
        // including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Idles the main looper until done holds, for work that another thread hands back. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Gives up after 100 rounds of 20 ms real sleep, about two seconds, even if done never
        // holds. The caller's assertion then fails.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /** The row headings that the list shows. */
    static List<String> rows(DetailedActivity detailed) {
        List<String> rows = new ArrayList<>();
        // Only laid-out children are counted. The h2000dp screen height in @Config is what lets
        // every sample row be laid out and read.
        for (int i = 0; i < DetailedActivity.RecyclerDetailed.getChildCount(); i++) {
            rows.add(((TextView) DetailedActivity.RecyclerDetailed.getChildAt(i).findViewById(R.id.itemTextHeadingAdmin)).getText().toString());
        }
        return rows;
    }

    /**
     * position is the index among laid-out child views, which matches the adapter position only
     * while the list is not scrolled.
     */
    static View row(int position, int id) {
        return DetailedActivity.RecyclerDetailed.getChildAt(position).findViewById(id);
    }

    /** Opens the popup menu of a button and picks the item with that title. */
    static void menu(View button, String title) {
        button.performClick();
        // Robolectric keeps the most recently shown popup, so this is the one the click just
        // opened.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            if (item.getTitle().equals(title)) {
                // Calls the listener directly, because a shown popup's items have no views to
                // click.
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** The database's refusal of a key with a dot shows as a toast. */
    static void assertRefused() {
        // The rejection surfaces as the toasted exception message, so only its prefix is checked.
        org.junit.Assert.assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Invalid Firebase Database path"));
    }

    /** Types into the latest dialog's text fields, in order, and presses its positive button. */
    static void answer(String... texts) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View view = shadowOf(dialog).getView();
        List<EditText> fields = new ArrayList<>();
        // getTouchables lists views in tree order, so the texts fill the dialog's fields from top
        // to bottom.
        for (View each : view.getTouchables()) {
            if (each instanceof EditText) {
                fields.add((EditText) each);
            }
        }
        for (int i = 0; i < texts.length; i++) {
            // More texts than fields throws IndexOutOfBoundsException. With fewer texts the
            // remaining fields stay as they were, so answer() with no texts submits empty fields.
            fields.get(i).setText(texts[i]);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}
