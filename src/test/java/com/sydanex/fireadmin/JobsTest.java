/*
 * End-to-end tests that start from sign-in and act only through the buttons, menus and dialogs a
 * user touches. Each then checks the database with value() and the screen with rows(). Data
 * written through root before signIn is what the first screen lists. The assertions expect rows in
 * key order, so row indexes below follow that order; for example, with "main title", "title" and
 * "users", "title" is row 1.
 */
package com.sydanex.fireadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sydanex.fireadmin.Activity.LoadImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** One test a job, each through the app as it joins itself. */
public class JobsTest extends AppTest {

    @Test
    public void signInSavesTheSettingsAndOpensTheRoot() throws Exception {
        // The form is empty, so the click must stop at the toast and start nothing.
        MainActivity empty = Robolectric.buildActivity(MainActivity.class).setup().get();
        empty.findViewById(R.id.btnLogin).performClick();
        assertEquals("Fill All Required Fields", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(empty).getNextStartedActivity());

        // An empty storage bucket is accepted, because it is the one optional field.
        MainActivity main = login("");
        // The Ref extra is the root reference's string, which equals the database URL itself.
        assertEquals(url, shadowOf(main).getNextStartedActivity().getStringExtra("Ref"));
        assertTrue(main.isFinishing());
        assertEquals("user app", FirebaseCustoms.name);
        assertEquals(url, FirebaseCustoms.Databaseurl);

        // A second launch within the same test reads the saved sign-in and goes straight to the
        // root.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(url, shadowOf(again).getNextStartedActivity().getStringExtra("Ref"));
    }

    @Test
    public void browseShowsANodeCardOrALeafCardPerChild() throws Exception {
        sample();
        DetailedActivity detailed = signIn();
        assertEquals("Fire Admin Panel", detailed.txtDetailedHeading.getText().toString());
        assertEquals(Arrays.asList("title", "users"), rows(detailed));
        // Row 0 is the leaf "title", which shows its value in the editable field. Row 1, "users",
        // shows the node card with the leaf card hidden.
        assertEquals(View.VISIBLE, row(0, R.id.OneitemCardAdmin).getVisibility());
        assertEquals("FireAdmin", ((EditText) row(0, R.id.itemEdtValue)).getText().toString());
        assertEquals(View.VISIBLE, row(1, R.id.MultiitemCardAdmin).getVisibility());
        assertEquals(View.GONE, row(1, R.id.OneitemCardAdmin).getVisibility());
    }

    @Test
    public void openArrowOpensTheChildNodeAndBackLeadsToTheParent() throws Exception {
        sample();
        // The controller is kept so the parent can later be stopped and restarted, the way the
        // system does when a child screen opens and closes.
        ActivityController<DetailedActivity> home = Robolectric.buildActivity(DetailedActivity.class,
                shadowOf(login("bucket")).getNextStartedActivity()).setup();
        idle();
        DetailedActivity detailed = home.get();
        // Row 1 is "users". Its arrow starts a new screen whose path is that child.
        row(1, R.id.ItemAdminGo).performClick();
        home.pause().stop();
        DetailedActivity users = open(shadowOf(detailed).getNextStartedActivity());
        assertEquals("users", users.txtDetailedHeading.getText().toString());
        assertEquals(Arrays.asList("1", "2"), rows(users));

        users.finish();
        // Returning to the parent and adding a node checks that the parent's list still updates
        // after the child has closed.
        home.restart().start().resume();
        menu(detailed.btnDetailedMenu, "Add Node");
        answer("city", "Pune");
        assertEquals("Pune", value("city"));
        assertEquals(Arrays.asList("city", "title", "users"), rows(detailed));
    }

    @Test
    public void spinnerHeadsRowsByAFieldCutAt30() throws Exception {
        sample();
        // The name is 35 characters. The heading keeps the first 30, "Bartholomew Bartholomew
        // Bartho", and adds "....".
        root.child("users/2/name").setValue("Bartholomew Bartholomew Bartholomew");
        DetailedActivity users = open(new Intent(signIn(), DetailedActivity.class).putExtra("Ref", url + "/users"));
        // The spinner lists "Key" first, then each field name found in the children, sorted and
        // without duplicates.
        assertEquals(Arrays.asList("Key", "age", "name"), DetailedActivity.KeyListData);
        // Index 2 is "name", so each row is headed by its name field instead of its key.
        DetailedActivity.spino.setSelection(2);
        idle();
        assertEquals(Arrays.asList("Ann", "Bartholomew Bartholomew Bartho...."), rows(users));
    }

    @Test
    public void searchByKeyOrByTheChosenField() throws Exception {
        sample();
        // User 3 has an age but no name, which tests the heading when the chosen field is missing.
        root.child("users/3/age").setValue(5);
        DetailedActivity users = open(new Intent(signIn(), DetailedActivity.class).putExtra("Ref", url + "/users"));
        users.edtSearchNode.setText("3");
        idle();
        // Searching with "Key" selected matches keys, so "3" leaves only user 3.
        assertEquals(Collections.singletonList("3"), rows(users));

        DetailedActivity.spino.setSelection(2);
        idle();
        users.edtSearchNode.setText("o");
        idle();
        // With "name" selected, "o" matches Bob but not Ann.
        assertEquals(Collections.singletonList("Bob"), rows(users));
        users.edtSearchNode.setText("zz");
        idle();
        assertEquals("No Data Matched", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), rows(users));
        users.edtSearchNode.setText("");
        idle();
        // An empty search restores every row. User 3, which has no name, falls back to its key
        // "3".
        assertEquals(Arrays.asList("Ann", "Bob", "3"), rows(users));
    }

    @Test
    public void refreshFromTheMenuAndBySwipe() throws Exception {
        DetailedActivity detailed = signIn();
        root.child("a").setValue("1");
        menu(detailed.btnDetailedMenu, "Refresh");
        assertEquals(Collections.singletonList("a"), rows(detailed));
        root.child("b").setValue("2");
        // SwipeRefreshLayout has no getter for its listener, so the test reads the private field
        // by reflection and fires it as a swipe would.
        SwipeRefreshLayout.OnRefreshListener swipe = ReflectionHelpers.getField(detailed.swipeLayout, "mListener");
        swipe.onRefresh();
        idle();
        assertEquals(Arrays.asList("a", "b"), rows(detailed));
    }

    @Test
    public void startRealtimeFollowsLaterWrites() throws Exception {
        sample();
        DetailedActivity detailed = signIn();
        menu(detailed.btnDetailedMenu, "Start Realtime");
        // Nothing refreshes after this write, so the new row can only come from the realtime
        // listener.
        root.child("news").setValue("hot");
        idle();
        assertEquals(Arrays.asList("news", "title", "users"), rows(detailed));
    }

    @Test
    public void addNodeWritesKeyAndValue() throws Exception {
        DetailedActivity detailed = signIn();
        menu(detailed.btnDetailedMenu, "Add Node");
        answer("city", "Pune");
        assertEquals("Pune", value("city"));
        assertEquals(Collections.singletonList("city"), rows(detailed));
        menu(detailed.btnDetailedMenu, "Add Node");
        // A dot is not allowed in a database key, so the write is refused instead of creating
        // "v1.2".
        answer("v1.2", "x");
        assertRefused();
    }

    @Test
    public void updateWritesTheTextAsAString() throws Exception {
        // A non-ASCII key checks that the path survives being passed between screens as a
        // reference string.
        root.child("caf\u00e9/count").setValue(7);
        DetailedActivity detailed = signIn();
        row(0, R.id.ItemAdminGo).performClick();
        open(shadowOf(detailed).getNextStartedActivity());
        ((EditText) row(0, R.id.itemEdtValue)).setText("8");
        row(0, R.id.itemUpdateValue).performClick();
        idle();
        // The typed "8" is stored as the string "8", not as the number that replaces 7.
        assertEquals("8", value("caf\u00e9/count"));
    }

    @Test
    public void deleteALeafAndANode() throws Exception {
        sample();
        signIn();
        // Row 1 is the node "users" and row 0 is the leaf "title", so both delete menus are
        // covered.
        menu(row(1, R.id.itemMultiBtnMoreOption), "Delete");
        assertNull(value("users"));
        menu(row(0, R.id.itemBtnMoreOptions), "Delete");
        assertNull(value("title"));
    }

    @Test
    public void copyALeafAndANodeUnderANewKey() throws Exception {
        sample();
        root.child("main title").setValue("FireAdmin");
        signIn();
        // Rows are "main title", "title", "users", so row 0 is the "main title" leaf. A key with a
        // space checks that copying handles it.
        menu(row(0, R.id.itemBtnMoreOptions), "Copy");
        answer("subtitle");
        assertEquals("FireAdmin", value("subtitle"));
        // After "subtitle" is added the rows are "main title", "subtitle", "title", "users", so
        // row 3 is "users".
        menu(row(3, R.id.itemMultiBtnMoreOption), "Copy Node");
        answer("people");
        assertEquals(value("users"), value("people"));
        menu(row(0, R.id.itemBtnMoreOptions), "Copy");
        answer("v1.2");
        assertRefused();
    }

    @Test
    public void changeKeyMovesTheValue() throws Exception {
        sample();
        root.child("firebaseio").setValue("host"); // a key that the database's host name holds too
        signIn();
        // Row 0 is "firebaseio". After the move the rows are "server", "title", "users", so row 1
        // is "title".
        menu(row(0, R.id.itemBtnMoreOptions), "Change Key");
        answer("server");
        assertEquals("host", value("server"));
        menu(row(1, R.id.itemBtnMoreOptions), "Change Key");
        // An empty new key must leave "title" in place.
        answer();
        assertEquals("FireAdmin", value("title"));
        menu(row(1, R.id.itemBtnMoreOptions), "Change Key");
        answer("v1.2");
        assertRefused();
        // When the new key is refused, the old key keeps its value.
        assertEquals("FireAdmin", value("title"));
        menu(row(1, R.id.itemBtnMoreOptions), "Change Key");
        answer("heading");
        assertEquals("FireAdmin", value("heading"));
        assertNull(value("title"));
        Object users = value("users");
        // After "heading" replaces "title", the rows are "heading", "server", "users", so row 2 is
        // the node "users".
        menu(row(2, R.id.itemMultiBtnMoreOption), "Change Key");
        answer("people");
        assertEquals(users, value("people"));
        assertNull(value("users"));
    }

    @Test
    public void cloneNodeCopiesTheChildKeysOnly() throws Exception {
        sample();
        root.child("all users/1").setValue(true);
        signIn();
        // Rows are "all users", "title", "users". Cloning row 2 copies the keys 1 and 2, each with
        // the value ".".
        menu(row(2, R.id.itemMultiBtnMoreOption), "Clone Node");
        answer("template");
        assertEquals(Map.of("1", ".", "2", "."), value("template"));
        menu(row(0, R.id.itemMultiBtnMoreOption), "Clone Node");
        answer("list");
        assertEquals(Map.of("1", "."), value("list"));
        // Cloning "all users" leaves the source's own values untouched.
        assertEquals(Map.of("1", true), value("all users"));
        menu(row(0, R.id.itemMultiBtnMoreOption), "Clone Node");
        answer("v1.2");
        assertRefused();
    }

    @Test
    public void tappingAHeadingOrKeyCopiesIt() throws Exception {
        sample();
        DetailedActivity detailed = signIn();
        ClipboardManager clipboard = (ClipboardManager) detailed.getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping a node heading copies "users". Tapping the leaf key copies "title" and shows a
        // toast.
        row(1, R.id.itemTextHeadingAdmin).performClick();
        assertEquals("users", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        row(0, R.id.itemKeyValue).performClick();
        assertEquals("title", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Text Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadWritesTheDownloadUrlToTheNode() throws Exception {
        root.child("photo").setValue("none");
        DetailedActivity detailed = signIn();
        Uri image = Uri.parse("content://media/picked/1");
        // The picked content URI is served from the app's own icon file, so the upload has real
        // bytes to send.
        shadowOf(detailed.getContentResolver()).registerInputStream(image, new FileInputStream("src/main/res/drawable/ic_fire.png"));
        upload(detailed, image);
        // The object is gone by the time its download URL is asked for.
        File folder = new File(detailed.getCacheDir(), "firebase-storage/bucket/FireAdmin");
        // Runs queued tasks one at a time until the uploaded object's folder appears, or until
        // nothing is left to run. This lets the files be deleted before the download URL is asked
        // for.
        while (!folder.isDirectory() && !shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        for (File gone : folder.listFiles()) {
            gone.delete();
        }
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Object does not exist"));
        // When the download URL fails, the node keeps its old value.
        assertEquals("none", value("photo"));

        shadowOf(detailed.getContentResolver()).registerInputStream(image, new FileInputStream("src/main/res/drawable/ic_fire.png"));
        upload(detailed, image);
        idle();
        String link = (String) value("photo");
        // The stored link must be a file path that exists, and the leaf's field must show the same
        // link.
        assertTrue(link, new File(Uri.parse(link).getPath()).isFile());
        assertEquals(link, ((EditText) row(0, R.id.itemEdtValue)).getText().toString());
    }

    /** Presses the first row's upload button and hands back the picked image. */
    static void upload(DetailedActivity detailed, Uri picked) {
        row(0, R.id.itemBtnUpload).performClick();
        Intent pick = shadowOf(detailed).getNextStartedActivityForResult().intent;
        shadowOf(detailed).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void imageButtonShowsTheLinkedImage() throws Exception {
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 8 by 8 PNG, so the decoded width can be checked.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        root.child("photo").setValue(file.toURI().toString());
        DetailedActivity detailed = signIn();
        row(0, R.id.btnLoadImage).performClick();
        LoadImage image = open(shadowOf(detailed).getNextStartedActivity());
        ImageView view = image.findViewById(R.id.imgLoadImage);
        // LoadImage decodes on its own thread, so the test idles until the drawable is set.
        idleUntil(() -> view.getDrawable() != null);
        assertEquals(8, view.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void anotherVersionAsksForAnUpdate() throws Exception {
        root.child("a").setValue("1");
        // Writes through the default app, replacing the current version that data() seeded with
        // "9.9".
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference("Admin/version").setValue("9.9");
        DetailedActivity detailed = signIn();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update Available", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.sydanex.fireadmin", shadowOf(detailed).getNextStartedActivity().getDataString());

        // Reopening with the same intent brings the dialog back. Its negative button must close
        // the screen.
        DetailedActivity again = open(detailed.getIntent());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(again.isFinishing());
    }

    @Test
    public void theRootSubscribesToTheUserTopic() throws Exception {
        signIn();
        // The subscribed topics are read back from the "firebase_messaging" preferences, which
        // must hold only "user".
        assertEquals(Collections.singleton("user"), RuntimeEnvironment.getApplication()
                .getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE).getStringSet("topics", null));
    }

    @Test
    public void logoutShowsTheSignInFormAgain() throws Exception {
        DetailedActivity detailed = signIn();
        menu(detailed.btnDetailedMenu, "Logout");
        MainActivity main = open(shadowOf(detailed).getNextStartedActivity());
        assertNotNull(main.findViewById(R.id.btnLogin));
        // The new MainActivity shows the form and starts nothing, so logout cleared the saved
        // sign-in.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aboutMeShowsTheVersion() throws Exception {
        DetailedActivity detailed = signIn();
        menu(detailed.btnDetailedMenu, "About Me!");
        AboutMe about = open(shadowOf(detailed).getNextStartedActivity());
        assertTrue(((TextView) about.findViewById(R.id.txtAboutMe)).getText().toString().contains(Common.AppVersion));
    }
}
