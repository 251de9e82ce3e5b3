/*
 * Edge-case tests for the rules the feature tests rely on. They cover how far the spinner samples
 * a node, how a leaf path or a missing path is shown, and that empty input, a missing bucket or a
 * bad image URL stop with a message. They also cover URL validation and how FireInit reuses an app
 * already made under a name. Each test uses AppTest's fresh database and helpers.
 */
package com.sydanex.fireadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.firebase.FirebaseApp;
import com.sydanex.fireadmin.Activity.LoadImage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The rules and error paths that the jobs rest on. */
public class RulesTest extends AppTest {

    @Test
    public void getKeysSamplesElevenChildrenAndSixteenFieldsEach() throws Exception {
        // Twelve children, keys 10 to 21, each with a name.
        for (int child = 10; child < 22; child++) {
            root.child("items/" + child + "/name").setValue("n" + child);
        }
        // "late" exists only on the twelfth child, so its absence shows that only the first eleven
        // children are sampled.
        root.child("items/21/late").setValue("x");
        List<String> expected = new ArrayList<>(Collections.singletonList("Key"));
        for (int field = 10; field < 27; field++) {
            root.child("items/10/f" + field).setValue(field);
            // Child 10 has f10 to f26 plus name, 18 fields in all. Sorted, its first sixteen are
            // f10 to f25, so f26 is dropped. name still appears because the later children supply
            // it.
            expected.add(field < 26 ? "f" + field : "name");
        }
        open(new Intent(signIn(), DetailedActivity.class).putExtra("Ref", url + "/items"));
        assertEquals(expected, DetailedActivity.KeyListData);
    }

    @Test
    public void aLeafIsItsOwnRowAndAMissingNodeSaysSo() throws Exception {
        root.child("title").setValue("FireAdmin");
        DetailedActivity root = signIn();
        DetailedActivity leaf = open(new Intent(root, DetailedActivity.class).putExtra("Ref", url + "/title"));
        // A leaf path lists the leaf as its own single row. Its text is not a URL, so the image
        // button stays hidden.
        assertEquals(Collections.singletonList("title"), rows(leaf));
        assertEquals(View.GONE, row(0, R.id.btnLoadImage).getVisibility());

        DetailedActivity missing = open(new Intent(root, DetailedActivity.class).putExtra("Ref", url + "/nothing"));
        assertEquals("Something Went Wrong !", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, DetailedActivity.RecyclerDetailed.getVisibility());
        // The heading still shows the last path segment of a node that does not exist.
        assertEquals("nothing", missing.txtDetailedHeading.getText().toString());
    }

    @Test
    public void anEmptyKeyOrValueWritesNothing() throws Exception {
        root.child("title").setValue("FireAdmin");
        DetailedActivity detailed = signIn();
        menu(detailed.btnDetailedMenu, "Add Node");
        // An empty value blocks Add Node with a toast.
        answer("city", "");
        assertEquals("Fill Key/Value", ShadowToast.getTextOfLatestToast());
        menu(row(0, R.id.itemBtnMoreOptions), "Copy");
        answer("");
        menu(row(0, R.id.itemBtnMoreOptions), "Change Key");
        answer("");
        // An empty key blocks both Copy and Change Key, so the database is still only the one
        // title.
        assertEquals(Collections.singletonMap("title", "FireAdmin"), value(""));
    }

    @Test
    public void uploadWithoutABucketAsksForOne() throws Exception {
        root.child("photo").setValue("none");
        open(shadowOf(login("")).getNextStartedActivity());
        row(0, R.id.itemBtnUpload).performClick();
        // Signing in with an empty bucket makes the upload button show this toast instead of
        // opening the picker.
        assertEquals("First LogOut and Set Storage Url, to use this Feature", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnreadableImageUrlShowsTheReason() throws Exception {
        // A file: URL to a missing file fails with FileNotFoundException on LoadImage's thread.
        open(new Intent(RuntimeEnvironment.getApplication(), LoadImage.class).putExtra("url", "file:/no/such.png"));
        // Waits for the toast that the background thread posts to the main thread.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("FileNotFoundException"));
    }

    @Test
    public void isValidTakesUrlsOnly() {
        assertTrue(DetailAdapter.isValid("https://www.example.com/a.png"));
        assertFalse(DetailAdapter.isValid("hello"));
        // null must give false rather than throw.
        assertFalse(DetailAdapter.isValid(null));
    }

    @Test
    public void fireInitGivesBackTheAppAlreadyMadeUnderThatName() {
        FirebaseCustoms.AppId = "1:1:android:1";
        FirebaseCustoms.ApiKey = "key";
        FirebaseCustoms.Databaseurl = url;
        FirebaseCustoms.StorageBucket = "";
        FirebaseCustoms.name = "mine";
        FirebaseApp first = FirebaseCustoms.FireInit(RuntimeEnvironment.getApplication());
        // An empty bucket setting leaves the options with no bucket at all.
        assertNull(first.getOptions().getStorageBucket());
        FirebaseCustoms.Databaseurl = "https://other.firebaseio.com";
        FirebaseCustoms.StorageBucket = "bucket";
        // The same name returns the first app, ignoring the changed URL and bucket.
        assertSame(first, FirebaseCustoms.FireInit(RuntimeEnvironment.getApplication()));
        assertEquals(url, first.getOptions().getDatabaseUrl());

        FirebaseCustoms.name = "theirs";
        // A new name builds a new app from the current settings, so the bucket now counts.
        assertEquals("bucket", FirebaseCustoms.FireInit(RuntimeEnvironment.getApplication()).getOptions().getStorageBucket());
    }
}
