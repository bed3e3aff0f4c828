/*
 * Robolectric tests of MainActivity's WebView shell. They cover the home URL carrying the kept
 * push token, which redirects get loaded, and how handleUrl routes app-scheme and payment URLs.
 * They also cover SSL errors, the notification-permission prompts, full-screen video, pop-up
 * windows, the back key and pause/resume. freshProcess resets the permission count and waits for
 * Firebase's init work before each test. RecordingTaskManager catches intents that Robolectric's
 * started-activity record misses.
 */
package kr.co.cymeria.azamall.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityTaskManager;
import android.app.AlertDialog;
import android.app.IActivityTaskManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The app parameters end the URL, so tests append the kept token to this.
     */
    private static final String HOME = "https://shop.example/m/?aza_app=Y&aza_app_token=";

    private final Application app = RuntimeEnvironment.getApplication();

    /** Records what startActivityIfNeeded hands the system. */
    @Implements(ActivityTaskManager.class)
    public static class RecordingTaskManager {
        /**
         * Static and never cleared, so tests read only its last entry.
         */
        static final List<Intent> started = new ArrayList<>();

        @Implementation
        protected static IActivityTaskManager getService() {
            // The deep proxy answers every call with default values.
            IActivityTaskManager service = ReflectionHelpers.createDeepProxy(IActivityTaskManager.class);
            return (IActivityTaskManager) Proxy.newProxyInstance(IActivityTaskManager.class.getClassLoader(),
                    new Class<?>[] {IActivityTaskManager.class}, (proxy, method, args) -> {
                        if (method.getName().equals("startActivity")) {
                            // The code takes the fourth argument as the Intent handed to the
                            // system.
                            started.add((Intent) args[3]);
                        }
                        // Every call, recorded or not, is forwarded to the deep proxy.
                        return method.invoke(service, args);
                    });
        }
    }

    @Before
    public void freshProcess() throws Exception {
        // The counter is static, so it is reset here so that each test starts with no tries
        // counted.
        MainActivity.permissionTryCount = 0;
        // The start fetches the push token in the background: the home URL carries it once it is kept
        FirebaseMessaging.getInstance(FirebaseApp.getInstance()).initExecutor.submit(() -> { }).get();
    }

    private static MainActivity start(String redirectUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (redirectUrl != null) {
            intent.putExtra("redirectUrl", redirectUrl);
        }
        // setup drives the activity to resumed; idling then runs whatever that posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String loaded(MainActivity activity) {
        return shadowOf(activity.mWebView).getLastLoadedUrl();
    }

    private static boolean route(MainActivity activity, String url) {
        // Returns handleUrl's answer for the parsed URL.
        return MainActivity.handleUrl(activity, Uri.parse(url));
    }

    /** A page's request for the url; its methods all answer the url. */
    private static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(MainActivityTest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers the package with the shadow package manager so that it counts as installed.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static void click(int button) {
        // Clicks the latest dialog's button, then idles so the work the click posted runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsHomeWithTokenSettingsAndBridge() {
        // Read before the start; freshProcess has already waited for the token to be kept.
        String token = app.getSharedPreferences("userPreferences", 0).getString("userPreferences.mobileDeviceToken", "");
        MainActivity activity = start(null);
        assertEquals(HOME + token, loaded(activity));
        // The user agent gets " azaAndroid" appended, JavaScript is on, and the contact bridge is
        // registered as MyAndroidApp.
        assertTrue(activity.mWebView.getSettings().getUserAgentString().endsWith(" azaAndroid"));
        assertTrue(activity.mWebView.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(activity.mWebView).getJavascriptInterface("MyAndroidApp") instanceof MainActivity.MobileContactBridge);
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, activity.mWebView.getSettings().getMixedContentMode());
    }

    @Test
    public void redirectLoadsOnlyOnTheShopsHost() {
        String token = app.getSharedPreferences("userPreferences", 0).getString("userPreferences.mobileDeviceToken", "");
        // A URL that already has a query gets the app parameters after &, and the shop's subdomain
        // is accepted.
        assertEquals("https://m.shop.example/item?id=7&aza_app=Y&aza_app_token=" + token,
                loaded(start("https://m.shop.example/item?id=7")));
        // A host that only begins with the shop's host falls back to home, and so does a
        // javascript: URL.
        assertEquals(HOME + token, loaded(start("https://shop.example.evil.test/phish")));
        assertEquals(HOME + token, loaded(start("javascript:alert(1)")));
    }

    @Test
    @Config(shadows = RecordingTaskManager.class)
    public void appSchemesOpenTheAppOrItsMarketPage() throws Exception {
        MainActivity activity = start(null);
        // If the package is not installed, its market details page is opened instead.
        assertTrue(route(activity, "intent://pay#Intent;scheme=bankpay;package=com.bank.pay;end"));
        assertEquals("market://details?id=com.bank.pay", shadowOf(activity).getNextStartedActivity().getDataString());
        Intent bankPay = Intent.parseUri("intent://pay#Intent;scheme=bankpay;package=com.bank.pay;end", Intent.URI_INTENT_SCHEME);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bankPay, new ResolveInfo());
        // Once the intent resolves, nothing shows in the shadow's started list;
        // RecordingTaskManager catches the start below.
        assertTrue(route(activity, "intent://pay#Intent;scheme=bankpay;package=com.bank.pay;end"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A selector points at the app's own AgreeActivity, yet the recorded intent has only the
        // data, no selector and the browsable category.
        assertTrue(route(activity, "intent://pay#Intent;scheme=bankpay;SEL;component=kr.co.cymeria.azamall/.activities.AgreeActivity;end"));
        Intent opened = RecordingTaskManager.started.get(RecordingTaskManager.started.size() - 1);
        assertEquals("bankpay://pay", opened.getDataString());
        assertNull(opened.getSelector());
        assertTrue(opened.hasCategory(Intent.CATEGORY_BROWSABLE));

        // A scheme tied to a fixed package goes to that package's market page until it is
        // installed, and then opens the URL itself.
        assertTrue(route(activity, "paypin://pay"));
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("market://details?id=com.skp.android.paypin"));
        install("com.skp.android.paypin");
        assertTrue(route(activity, "paypin://pay"));
        assertEquals("paypin://pay", shadowOf(activity).getNextStartedActivity().getDataString());

        // These two schemes map to the market pages of two different packages.
        assertTrue(route(activity, "lguthepay://pay"));
        assertEquals("market://details?id=com.lguplus.paynow", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(route(activity, "paynow://pay"));
        assertEquals("market://details?id=com.lguopg.paynow", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void paymentAppGuideDialogs() {
        MainActivity activity = start(null);
        // With no payment app installed, a guide dialog opens, and its confirm button loads the
        // download page in the WebView.
        assertTrue(route(activity, "ispmobile://pay"));
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("http://mobile.vpay.co.kr/jsp/MISP/andown.jsp", loaded(activity));

        assertTrue(route(activity, "ispmobile://pay"));
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel only closes the dialog, leaving the page and the started activities unchanged.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(guide.isShowing());
        assertEquals("http://mobile.vpay.co.kr/jsp/MISP/andown.jsp", loaded(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());

        assertTrue(route(activity, "smartxpay-transfer://pay"));
        // For this scheme, the confirm button opens a market page instead.
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=kr.co.uplus.ecredit", shadowOf(activity).getNextStartedActivity().getDataString());

        // With the app installed, the scheme opens directly and no dialog appears.
        install("kvp.jjy.MispAndroid320");
        assertTrue(route(activity, "ispmobile://pay"));
        assertEquals("ispmobile://pay", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void webLinksLoadInThePageAndServicePagesAlsoOutside() {
        MainActivity activity = start(null);
        // A shop page loads inside the WebView only.
        assertTrue(route(activity, "https://shop.example/m/shop/goods.php?id=1"));
        assertEquals("https://shop.example/m/shop/goods.php?id=1", loaded(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A page under the service path both loads in the WebView and opens in an outside viewer.
        String service = "https://shop.example/m/shop/service/kyobo.php?x=1";
        assertTrue(route(activity, service));
        assertEquals(service, loaded(activity));
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(service, outside.getDataString());
    }

    @Test
    public void sslErrorDialogNeverProceeds() {
        MainActivity activity = start(null);
        List<String> answers = new ArrayList<>();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        // A null SslError is passed, since the dialog only needs the handler.
        shadowOf(activity.mWebView).getWebViewClient().onReceivedSslError(activity.mWebView, handler, null);
        click(AlertDialog.BUTTON_POSITIVE);
        shadowOf(activity.mWebView).getWebViewClient().onReceivedSslError(activity.mWebView, handler, null);
        click(AlertDialog.BUTTON_NEGATIVE);
        // Both buttons end in cancel, so proceed is never called.
        assertEquals(List.of("cancel", "cancel"), answers);
    }

    @Test
    public void notificationPermissionIsAskedTwiceAtMost() {
        start(null);
        // On the first start, the permission dialog lacks the 재설치 wording, which the second
        // start's warning has.
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("권한동의", shadowOf(first).getTitle().toString());
        assertFalse(shadowOf(first).getMessage().toString().contains("재설치"));
        MainActivity second = start(null);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(warning).getMessage().toString().contains("재설치"));
        click(AlertDialog.BUTTON_POSITIVE);
        // Confirming the warning requests POST_NOTIFICATIONS with request code 2.
        assertEquals(2, shadowOf(second).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(second).getLastRequestedPermission().requestedPermissions[0]);

        ShadowAlertDialog.reset();
        // A third start shows no dialog, and the kept try count is 3.
        start(null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(3, app.getSharedPreferences("count_noti_permission", 0).getInt("tryed_noti_permission", 0));
    }

    @Test
    public void fullScreenVideoCoversTheWindowAndComesBack() {
        MainActivity activity = start(null);
        MainActivity.FullscreenChromeClient chrome = (MainActivity.FullscreenChromeClient) shadowOf(activity.mWebView).getWebChromeClient();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View video = new View(activity);
        boolean[] hidden = {false};
        // Showing the video adds it to the decor view and sets the system UI flags to 3846.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertSame(decor, video.getParent());
        assertEquals(3846, decor.getSystemUiVisibility());

        // A small layout is set first so that the visibility listener's reset to MATCH_PARENT can
        // be seen.
        video.setLayoutParams(new FrameLayout.LayoutParams(10, 10));
        shadowOf(video).getOnSystemUiVisibilityChangeListener().onSystemUiVisibilityChange(0);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video.getLayoutParams().height);

        // Hiding removes the view, runs the callback, clears the flags and returns to user
        // orientation.
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertTrue(hidden[0]);
        assertEquals(0, decor.getSystemUiVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, activity.getRequestedOrientation());
    }

    @Test
    public void popUpWindowsOpenOutsideAndCloseWindowLeaves() {
        MainActivity activity = start(null);
        WebChromeClient chrome = shadowOf(activity.mWebView).getWebChromeClient();
        // A message carrying a WebViewTransport, as a WebView hands to onCreateWindow.
        Message message = Message.obtain(new android.os.Handler(Looper.getMainLooper()));
        message.obj = activity.mWebView.new WebViewTransport();
        assertTrue(chrome.onCreateWindow(activity.mWebView, false, true, message));
        // The pop-up WebView is handed back through the transport.
        assertSame(activity.popupWebView, ((WebView.WebViewTransport) message.obj).getWebView());

        // The pop-up's client sends web URLs outside with ACTION_VIEW and takes over intent URLs
        // itself.
        shadowOf(activity.popupWebView).getWebViewClient().shouldOverrideUrlLoading(activity.popupWebView, request("https://pg.example/pay"));
        assertEquals("https://pg.example/pay", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(shadowOf(activity.popupWebView).getWebViewClient().shouldOverrideUrlLoading(activity.popupWebView,
                request("intent://pay#Intent;scheme=bankpay;end")));

        // Closing the pop-up window finishes the whole activity.
        chrome.onCloseWindow(activity.popupWebView);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyGoesHomeThenBackThenLeavesOnSecondPress() {
        MainActivity activity = start("https://shop.example/m/event");
        // Away from home, back loads the shop's home page.
        activity.onBackPressed();
        assertEquals("https://shop.example/m/", loaded(activity));

        // With history and a loaded page, back calls goBack once.
        shadowOf(activity.mWebView).pushEntryToHistory("https://shop.example/m/");
        shadowOf(activity.mWebView).pushEntryToHistory("https://shop.example/m/goods");
        activity.mWebView.loadUrl("https://shop.example/m/goods");
        activity.onBackPressed();
        assertEquals(1, shadowOf(activity.mWebView).getGoBackInvocations());

        MainActivity home = start(null);
        // On the home page, the first press only shows the toast, and the second press finishes
        // the activity.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertTrue(ShadowToast.showedToast("'뒤로' 버튼을 한번 더 누르시면 종료됩니다."));
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void webViewPausesAndResumesWithTheActivity() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause();
        // Pause and resume are passed on to the WebView.
        assertTrue(shadowOf(controller.get().mWebView).wasOnPauseCalled());
        controller.resume();
        assertTrue(shadowOf(controller.get().mWebView).wasOnResumeCalled());
    }
}
