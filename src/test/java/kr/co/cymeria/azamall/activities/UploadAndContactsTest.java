/*
 * Robolectric tests that play both the page and the system around MainActivity. pageAsksForFile
 * and bridge.getMobileContact stand in for the page, and every answer the file input receives is
 * appended to pageGot. The system's side runs through the shadow activity's queue of intents
 * started for a result, where permission prompts sit ahead of the chooser or pick.
 * answerPermissions answers the oldest prompt, nextForResult skips prompts, and receiveResult
 * sends back a file, a contact or a cancel.
 */
package kr.co.cymeria.azamall.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.webkit.WebChromeClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UploadAndContactsTest {
    private static final String[] MEDIA = {Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Answers in arrival order; a cancel or refusal is a null entry, so in the three-request test
     * index 2 holds the cancel's null.
     */
    private final List<Uri[]> pageGot = new ArrayList<>();
    private MainActivity activity;

    @Before
    public void startMain() {
        // The field is static and outlives each activity, so it is reset before the next one is
        // built.
        MainActivity.permissionTryCount = 0;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pageAsksForFile() {
        WebChromeClient chrome = shadowOf(activity.mWebView).getWebChromeClient();
        // pageGot::add is the ValueCallback<Uri[]>, so whatever the activity passes back, null
        // included, lands in pageGot.
        chrome.onShowFileChooser(activity.mWebView, pageGot::add, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN_MULTIPLE; }
            public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
    }

    /** Answers the oldest pending permission prompt as the system does. */
    private void answerPermissions(boolean granted) {
        // Removes the oldest queued start-for-result, which must be a permission prompt; an empty
        // queue throws NullPointerException here.
        Intent prompt = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = prompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Granting in the shadow as well makes later permission checks see the grant, not only
        // this answer.
        if (granted) {
            shadowOf(app).grantPermissions(names);
        }
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** The next activity started for a result, past the permission prompts. */
    private ShadowActivity.IntentForResult nextForResult() {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Prompts ahead of the wanted start are dropped unanswered; null means nothing else was
        // started.
        while (started != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.intent.getAction())) {
            started = shadowOf(activity).getNextStartedActivityForResult();
        }
        return started;
    }

    private ShadowActivity.IntentForResult chooser() {
        ShadowActivity.IntentForResult started = nextForResult();
        // Fails unless the next start past the prompts is a chooser with request code 102.
        assertEquals(102, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        return started;
    }

    @Test
    public void pickedFileGoesBackToThePage() {
        shadowOf(app).grantPermissions(MEDIA);
        pageAsksForFile();
        ShadowActivity.IntentForResult started = chooser();
        // The chooser's first initial intent is the camera intent; its output must be a content
        // Uri under the app's file provider authority.
        Intent camera = (Intent) started.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri cameraUri = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", cameraUri.getScheme());
        assertEquals("kr.co.cymeria.azamall.fileprovider", cameraUri.getAuthority());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) started.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // One pick arrives as the result's data Uri and reaches the page as a one-element array,
        // after which the activity holds no callback.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[] {picked}, pageGot.get(0));
        assertNull(activity.filePathCallback);
    }

    @Test
    public void severalFilesTheCamerasPictureOrACancelGoBack() {
        shadowOf(app).grantPermissions(MEDIA);
        Uri first = Uri.parse("content://media/1");
        Uri second = Uri.parse("content://media/2");
        pageAsksForFile();
        Intent several = new Intent();
        // Two picks arrive only as ClipData items, with no data Uri; the page gets both in item
        // order.
        several.setClipData(new ClipData("files", new String[] {"image/*"}, new ClipData.Item(first)));
        several.getClipData().addItem(new ClipData.Item(second));
        shadowOf(activity).receiveResult(chooser().intent, Activity.RESULT_OK, several);
        assertArrayEquals(new Uri[] {first, second}, pageGot.get(0));

        pageAsksForFile();
        // An OK result with neither data nor ClipData gives the page the activity's
        // cameraImageUri.
        shadowOf(activity).receiveResult(chooser().intent, Activity.RESULT_OK, new Intent());
        assertArrayEquals(new Uri[] {activity.cameraImageUri}, pageGot.get(1));

        pageAsksForFile();
        // A cancel reaches the page as null, not as an empty array.
        shadowOf(activity).receiveResult(chooser().intent, Activity.RESULT_CANCELED, null);
        assertNull(pageGot.get(2));
    }

    @Test
    public void permissionsComeFirstAndARefusalFreesTheFileInput() {
        pageAsksForFile();
        assertEquals(1234, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Two denied prompts are answered before the activity gives up; answerPermissions would
        // throw if no second prompt were queued.
        answerPermissions(false);
        answerPermissions(false);
        // Nothing else was started, and the page got exactly one answer, null.
        assertNull(nextForResult());
        assertEquals(1, pageGot.size());
        assertNull(pageGot.get(0));
        assertNull(activity.filePathCallback);

        // With the callback freed, a new request whose prompt is granted reaches the chooser.
        pageAsksForFile();
        answerPermissions(true);
        chooser();
    }

    @Test
    public void pickedContactsNumberReachesThePage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        MainActivity.MobileContactBridge bridge = (MainActivity.MobileContactBridge) shadowOf(activity.mWebView).getJavascriptInterface("MyAndroidApp");
        bridge.getMobileContact();
        ShadowActivity.IntentForResult pick = nextForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pick.intent.getData());

        Uri contact = Uri.parse("content://com.android.contacts/data/5");
        // The fake row gives Kim for column 0 and the number for any other column, so the page
        // gets the number only if the activity reads a column other than the first.
        shadowOf(app.getContentResolver()).setCursor(contact, new BaseCursor() {
            public boolean moveToFirst() { return true; }
            public String getString(int column) { return column == 0 ? "Kim" : "010-1234-5678"; }
            public void close() { }
        });
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contact));
        // The number returns as a javascript: URL calling setAndroidMobileContact with it in
        // double quotes.
        assertEquals("javascript:setAndroidMobileContact(\"010-1234-5678\")", shadowOf(activity.mWebView).getLastLoadedUrl());

        bridge.getMobileContact();
        shadowOf(activity).receiveResult(nextForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(kr.co.cymeria.azamall.R.string.error_message_contacts), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactsPermissionIsAskedFirst() {
        MainActivity.MobileContactBridge bridge = (MainActivity.MobileContactBridge) shadowOf(activity.mWebView).getJavascriptInterface("MyAndroidApp");
        bridge.getMobileContact();
        // Without READ_CONTACTS the bridge first requests it, and a granted answer then leads to
        // the pick.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        answerPermissions(true);
        assertEquals(Intent.ACTION_PICK, nextForResult().intent.getAction());
    }
}
