/*
 * Hosts the shop site in one WebView and bridges it to the device. onCreate builds the start URL
 * with the stored device token, configures the WebView and installs the URL-routing client, the
 * chrome client and a JavaScript contact bridge. handleUrl is the central router: payment and app
 * schemes go to external apps or store pages, while shop web links reload in the same WebView.
 * Permission requests, openImageChooser and onActivityResult share filePathCallback and
 * cameraImageUri to answer the page's file input. Back presses walk history before exiting.
 */
package kr.co.cymeria.azamall.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.Browser;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.File;
import java.net.URISyntaxException;
import java.util.Locale;

import org.json.JSONObject;

import app.ui.CancelSslErrorCallback;
import app.ui.DialogActionCallback;
import app.ui.DismissDialogCallback;
import app.ui.FullscreenVisibilityListener;
import app.ui.PermissionRequestCallback;

import contacts.ContactPermissionCallback;

import dialogs.CommonDialog;

import kr.co.cymeria.azamall.R;

import launcher.LauncherResultCallback;

import util.BackPressCloseHandler;
import util.PreferenceHelper;

public class MainActivity extends BaseActivity {

    /**
     * Self-reference set at the start of onCreate; nested classes and static helpers reach the
     * activity through it, so it is null before onCreate runs.
     */
    public MainActivity activity;
    /**
     * Set by openImageChooser to the file the camera writes into; onActivityResult uses it when
     * the result carries no data URI.
     */
    public Uri cameraImageUri = null;

    /**
     * Pending file input callback from the page. It is answered and cleared on the 102 result, or
     * answered with null when a newer chooser request replaces it.
     */
    public ValueCallback<Uri[]> filePathCallback;

    @BindView(R.id.web_view) @SuppressLint("NonConstantResourceId")
            WebView mWebView;
    @BindView(R.id.layout) @SuppressLint("NonConstantResourceId")
            ConstraintLayout mLayout;


    /**
     * Static count of notification permission prompts, reloaded from preferences in onCreate only
     * when a positive count is stored.
     */
    public static int permissionTryCount;
    public SharedPreferences prefs;

    /**
     * WebView created for each script-opened window; a new popup replaces the previous reference.
     */
    public WebView popupWebView;

    /**
     * homeUrl is the bare start page, homeUrlWithToken adds the app flag and device token, and
     * currentUrl is what onCreate loads first; goBackOrExit compares the page URL against the
     * first two.
     */
    public String homeUrl = "";
    public String currentUrl = "";
    public String homeUrlWithToken = "";

    /**
     * True when onCreate accepted a redirect extra; the first back press then returns to homeUrl
     * and clears it.
     */
    public boolean hasRedirect = false;
    /**
     * Host used by isShopUrl for redirect checks and by handleUrl to spot shop links; it must be
     * set before either runs.
     */
    public String domain = "";

    public BackPressCloseHandler exitHelper;

    /**
     * Order matters here. domain is set before the redirect extra is checked, the layout is
     * inflated before ButterKnife binds mWebView, and both clients are installed before the first
     * loadUrl.
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        homeUrl = "https://shop.example/m/";
        domain = "shop.example";

        activity = this;

        exitHelper = new BackPressCloseHandler(this);

        setContentView(R.layout.activity_main);
        // The device token comes from stored preferences and is appended to the start URL as
        // aza_app_token.
        final SharedPreferences pref = PreferenceHelper.getPreferences(activity);
        String deviceToken = pref.getString("userPreferences.mobileDeviceToken", "");

        // 리다이렉트 처리
        String redirectUrl = "";
        if (getIntent().getExtras() != null) {
            redirectUrl = getIntent().getExtras().getString("redirectUrl");

            // A redirect that is not http or https, or whose host is outside the shop domain, is
            // discarded, so only shop pages can be forced as the first page.
            if (!TextUtils.isEmpty(redirectUrl) && !isShopUrl(redirectUrl)) {
                redirectUrl = "";
            }

            if (!TextUtils.isEmpty(redirectUrl)) {
                hasRedirect = true;
            }

        }

        homeUrlWithToken = homeUrl + "?aza_app=Y&aza_app_token=" + deviceToken;
        currentUrl = homeUrlWithToken;


        // redirect 값이 있는 경우 해당 url로 강제 리다이렉트
        if (!TextUtils.isEmpty(redirectUrl)) {
            currentUrl = redirectUrl + (redirectUrl.contains("?") ? "&" : "?");

            currentUrl += "aza_app=Y&aza_app_token=" + deviceToken;
        }

        // bindView (ButterKnife)
        ButterKnife.bind(this);
        ButterKnife.setDebug(false);

        WebSettings webSetting = mWebView.getSettings();

        webSetting.setJavaScriptEnabled(true);

        // 인터페이스 등록
        MobileContactBridge mobileContactBridge = new MobileContactBridge(activity);
        // Page script reaches the contact bridge as window.MyAndroidApp; only its
        // @JavascriptInterface method is callable from script.
        mWebView.addJavascriptInterface(mobileContactBridge, "MyAndroidApp");


        // Multiple window support is what makes WebView call onCreateWindow on the chrome client
        // for script-opened windows.
        webSetting.setSupportMultipleWindows(true); // 새창 띄우기

        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);  //webview 내에서 script가 window를 여는 것을 허용
        webSetting.setDomStorageEnabled(true);
        webSetting.setAllowFileAccess(false);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);  //화면 확대 축소 허용 여부
        webSetting.setDisplayZoomControls(false); //줌 컨트롤 허용 여부

        webSetting.setLoadWithOverviewMode(true);

        webSetting.setUseWideViewPort(true);

        webSetting.setPluginState(WebSettings.PluginState.ON);

        //웹뷰 기본 세팅 변경
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setGeolocationEnabled(true);

        // 웹뷰에서 자동 재생기능 설정
        webSetting.setMediaPlaybackRequiresUserGesture(false);

        // 웹뷰 캐싱
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // http, https 혼용 설정 (http 스크립트는 차단)
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // 쿠키 관리
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookie acceptance is a per-WebView setting, so it is applied to mWebView
        // directly.
        cookieManager.setAcceptThirdPartyCookies(mWebView, true);



        // The marker is appended to the platform's default agent string rather than replacing it.
        String userAgentStr = webSetting.getUserAgentString() + " azaAndroid";
        webSetting.setUserAgentString(userAgentStr);


        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Every non-down key event is consumed, so a back press is acted on once, on its
                // down event.
                if (event.getAction() != KeyEvent.ACTION_DOWN){
                    return true;
                }

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    goBackOrExit();

                    return true;
                }

                return false;
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView mWebView, SslErrorHandler handler, SslError error) {

                // The SSL decision is left to the dialog's confirm and cancel callbacks, which
                // both receive the handler; the load stays paused until one of them resolves it.
                CommonDialog dialog = new CommonDialog(activity.activity);

                dialog.setTitleText(activity.activity.getString(R.string.label_notification));
                dialog.setMessageText(activity.activity.getString(R.string.text_notification_ssl_cert_invalid));

                dialog.setConfirmButton(activity.activity.getString(R.string.label_confirm), new DialogActionCallback(dialog, handler));

                dialog.setCancelButton(activity.activity.getString(R.string.label_cancel), new CancelSslErrorCallback(dialog, handler));

                dialog.show();

            }

            // Both overloads route through handleUrl; WebView calls the String one before API 24
            // and the request one from API 24.
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                return MainActivity.handleUrl(MainActivity.this, uri);
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {

                Uri uri = request.getUrl();
                return MainActivity.handleUrl(MainActivity.this, uri);
            }


        });


        // The chrome client is installed before the first load, so file choosers and popups from
        // the start page are already handled.
        mWebView.setWebChromeClient(new AppChromeClient(this));
        mWebView.loadUrl(currentUrl);


        // Notification prompt on API 33 and later. The try count persists across launches: the
        // first launch stores 1 and shows the first message, the second stores 2 and shows the
        // warning message, and from the third launch on the count exceeds 2 and no dialog appears.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            prefs = getSharedPreferences("count_noti_permission", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            if(!hasPermissions(activity, notificationPermissions)) {
                // When no positive count is stored, the static counter keeps its in-memory value
                // before being incremented.
                if (prefs.getInt("tryed_noti_permission", 0) > 0) {
                    permissionTryCount = prefs.getInt("tryed_noti_permission", 0);
                }
                editor.putInt("tryed_noti_permission", ++permissionTryCount);
                // commit writes synchronously, so the reads below see the new count.
                editor.commit();
                if (prefs.getInt("tryed_noti_permission", 0) <= 2) {
                    String message = prefs.getInt("tryed_noti_permission", 0) == 2 ? "권한에 동의하지 않으시면 샘플몰의 쇼핑정보 및 알림을 받을 수 없어요 \n(※이후 알림을 받으려면 앱 재설치 필요)" : "샘플몰의 쇼핑정보 및 알림을 받아보시려면 권한에 동의가 필요해요";
                    CommonDialog dialog = new CommonDialog(this);
                    dialog.setTitleText("권한동의");
                    dialog.setMessageText(message);
                    dialog.setConfirmButton("확인", new PermissionRequestCallback(this));
                    dialog.show();
                }
            }
        }

        // Fixing text zoom at 100 keeps page text from scaling with the system font size setting.
        webSetting.setTextZoom(100);
    }


    /**
     * Used for the file chooser below API 33. Index 0 is CAMERA in both this array and
     * mediaPermissions, which onRequestPermissionsResult relies on.
     */
    public final String[] storagePermissions = new String[] {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * From API 33 the granular media permissions take the place of the storage permissions.
     */
    public final String[] mediaPermissions = new String[] {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO
    };

    public final String[] notificationPermissions = new String[] {
            Manifest.permission.POST_NOTIFICATIONS
    };



    /**
     * As a field initializer this registers during construction, before the activity is started,
     * as registerForActivityResult requires; results go to LauncherResultCallback built with the
     * argument 4.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            new LauncherResultCallback(4, this)
    );


    /**
     * Request code 1234 comes from AppChromeClient.onShowFileChooser. The permission set is
     * launched again through permissionLauncher. The chooser opens only when the first result, the
     * camera grant, is PERMISSION_GRANTED. An empty grantResults array, as when the request is
     * interrupted, opens nothing.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1234: {
                String[] launchPermissions;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    launchPermissions = mediaPermissions;
                } else {
                    launchPermissions = storagePermissions;
                }

                permissionLauncher.launch(launchPermissions);

                if (grantResults.length > 0) {
                    // 권한 허용
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        openImageChooser();
                    }
                }

                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * The chooser's main target is a multi-select ACTION_GET_CONTENT for images, and the camera is
     * offered as an extra initial option. It starts with request code 102, which onActivityResult
     * handles.
     */
    public final void openImageChooser() {

        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Camera output goes into a subfolder of the public Pictures directory, created on first
        // use; each capture gets a new file named img_ plus the current millisecond time.
        File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AndroidExampleFolder");

        if (!imageStorageDir.exists()) {
            // Create AndroidExampleFolder at sdcard
            imageStorageDir.mkdirs();
        }

        // Create camera captured image file path and name
        File file = new File(imageStorageDir + File.separator + "img_" + String.valueOf(System.currentTimeMillis()) + ".jpg");

        // From API 24 a file URI passed to another app throws FileUriExposedException, so a
        // content URI is taken from the FileProvider with authority package name plus
        // .fileprovider, which must match a declared provider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            cameraImageUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", file);
        else
            cameraImageUri = Uri.fromFile(file);

        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("vnd.android.cursor.dir/image");
        pickIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // The chooser is first built around pickIntent, but the EXTRA_INTENT put below replaces
        // its main target with intentPick.
        Intent chooserIntent = Intent.createChooser(pickIntent, "사진 가져올 방법을 선택하세요.");
        Intent intentPick = new Intent(Intent.ACTION_GET_CONTENT);
        intentPick.addCategory(Intent.CATEGORY_OPENABLE);
        intentPick.setType("image/*");
        intentPick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

        chooserIntent.putExtra(Intent.EXTRA_INTENT, intentPick);
        // Initial intents are listed as options ahead of the main target, which is how the camera
        // appears in the chooser.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{imageCaptureIntent});

        startActivityForResult(chooserIntent, 102);
    }


    /**
     * Returns false at the first permission that is not granted. A null context or null array
     * skips the loop and yields true, as does an empty array.
     */
    public static boolean hasPermissions(AppCompatActivity context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {

                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    Log.d("alex", permission + " false");
                    return false;
                }
            }
        }
        Log.d("alex", "permission true");
        return true;
    }


    /**
     * Shows HTML5 fullscreen video by laying the custom view over the whole decor view. The saved
     * visibility, orientation and callback fields link onShowCustomView to the matching
     * onHideCustomView.
     */
    public class FullscreenChromeClient extends WebChromeClient {

        public final MainActivity mainActivity = MainActivity.this;
        public View customView;
        public CustomViewCallback customViewCallback;
        public int originalOrientation;
        public int originalUiVisibility;


        /**
         * Supplies a 10 by 10 ARGB_8888 bitmap, fully transparent as created, in place of the
         * default poster for videos that have none.
         */
        @Override
        public Bitmap getDefaultVideoPoster() {
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        }

        /**
         * Undoes onShowCustomView: removes the overlay, restores the saved system UI flags, tells
         * WebView the view is gone and drops the callback. The saved orientation is restored and
         * then replaced by SCREEN_ORIENTATION_USER, so the final requested orientation is USER.
         */
        @Override
        public void onHideCustomView() {
            MainActivity activity = MainActivity.this;
            ((FrameLayout) activity.getWindow().getDecorView()).removeView(this.customView);
            this.customView = null;
            activity.getWindow().getDecorView().setSystemUiVisibility(originalUiVisibility);
            activity.setRequestedOrientation(originalOrientation);
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;

            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

            activity.mWebView.clearFocus();
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second show request while a view is displayed hides the current one and returns;
            // the new view is not shown.
            if (this.customView != null) {
                onHideCustomView();
                return;
            }
            this.customView = view;

            MainActivity activity = MainActivity.this;


            // The current flags and orientation are saved before they are overridden, so
            // onHideCustomView can restore them.
            originalUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
            originalOrientation = activity.getRequestedOrientation();
            customViewCallback = callback;
            ((FrameLayout) activity.getWindow().getDecorView()).addView(this.customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // The immersive flags hide both the status and navigation bars while letting the view
            // lay out beneath them.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);



            customView.setOnSystemUiVisibilityChangeListener(new FullscreenVisibilityListener(this));
        }
    }

    /**
     * Routes every main-frame navigation. It returns true when it handled the URL itself, by an
     * external app, store page, dialog or its own loadUrl. It returns false, letting WebView load
     * the URL, when handleIntentUrl returns false, when an app launch throws
     * ActivityNotFoundException, or when a listed service page cannot be opened.
     */
    public static boolean handleUrl(MainActivity activity, Uri uriUrl) {

        // String.valueOf keeps a null Uri from throwing by turning it into the text null.
        String url = String.valueOf(uriUrl);

        // This substring list is checked first, so any URL it matches, including market links and
        // intent: URLs, goes to handleIntentUrl even if it also starts with a scheme handled
        // below.
        if (url.contains("vguard")
                || url.contains("droidxantivirus")
                || url.contains("smhyundaiansimclick://")
                || url.contains("smshinhanansimclick://")
                || url.contains("smshinhancardusim://")
                || url.contains("smartwall://")
                || url.contains("appfree://")
                || url.contains("v3mobile")

                || url.endsWith(".apk")

                || url.contains("market://")
                || url.contains("ansimclick")
                || url.contains("market://details?id=com.shcard.smartpay")
                || url.contains("shinhan-sr-ansimclick://")

                || url.startsWith("intent:")
        ) {
            return activity.handleIntentUrl(url);

        } else if (url.startsWith("smartxpay-transfer://")) {
            // When the required app is missing, a notice dialog is shown and the URL is consumed
            // instead of launched.
            if (!activity.isPackageInstalled("kr.co.uplus.ecredit")) {

                CommonDialog dialog = new CommonDialog(activity.activity);

                dialog.setTitleText(activity.activity.getString(R.string.label_notification));
                dialog.setMessageText(activity.activity.getString(R.string.text_guide1));

                dialog.setConfirmButton(activity.activity.getString(R.string.label_confirm), new DialogActionCallback(activity, dialog));

                dialog.setCancelButton(activity.activity.getString(R.string.label_cancel), new DismissDialogCallback(dialog));

                dialog.show();

                return true;

            }

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // EXTRA_APPLICATION_ID names this app as the source, and CATEGORY_BROWSABLE limits
            // targets to activities that accept links from a browser.
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());
            try {
                activity.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                // A failed launch falls through to the final return false, leaving the URL to
                // WebView.
                e.toString();
            }
        } else {
            if (url.startsWith("ispmobile://")) {
                if (!activity.isPackageInstalled("kvp.jjy.MispAndroid320")) {

                    CommonDialog dialog = new CommonDialog(activity.activity);

                    dialog.setTitleText(activity.activity.getString(R.string.label_notification));
                    dialog.setMessageText(activity.activity.getString(R.string.text_guide1));

                    dialog.setConfirmButton(activity.activity.getString(R.string.label_confirm), new DismissAndLoadUrlAction(activity, dialog));

                    dialog.setCancelButton(activity.activity.getString(R.string.label_cancel), new DismissDialogCallback(dialog));

                    dialog.show();

                    return true;

                }

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());
                try {
                    activity.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    e.toString();
                }
            } else if (url.startsWith("paypin://")) {
                // For these pay schemes a missing app sends the user straight to its store page
                // with the transition animation suppressed, instead of showing a dialog.
                if (!activity.isPackageInstalled("com.skp.android.paypin")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.skp.android.paypin&feature=search_result#?t=W251bGwsMSwxLDEsImNvbS5za3AuYW5kcm9pZC5wYXlwaW4iXQ.."));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());
                    activity.startActivity(intent);
                    activity.overridePendingTransition(0, 0);
                    return true;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());
                try {
                    activity.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

            } else if (url.startsWith("lguthepay://")) {
                if (!activity.isPackageInstalled("com.lguplus.paynow")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lguplus.paynow"));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());
                    activity.startActivity(intent);
                    activity.overridePendingTransition(0, 0);
                    return true;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());
                try {
                    activity.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (url.startsWith("paynow://")) { // 페이나우
                if (!activity.isPackageInstalled("com.lguopg.paynow")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lguopg.paynow"));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());
                    activity.startActivity(intent);
                    activity.overridePendingTransition(0, 0);
                    return true;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());
                try {
                    activity.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (url.startsWith("http://") || url.startsWith("https://")) {
                // A plain substring check: any http or https URL containing the domain text counts
                // as a shop link here.
                if (url.contains(activity.domain)) {
                    String[] split = url.split("/");

                    String moduleName = "";
                    if (split.length > 5) {
                        moduleName = split[5].split("\\?")[0];
                    }

                    // These service pages are also handed to an external viewer. Unless that
                    // launch throws, the same URL is then still loaded in the WebView below.
                    if (url.contains(activity.domain + "/m/shop/service/" + "yanolja_agree.php")
                        || url.contains(activity.domain + "/m/shop/service/" + "namee.php")
                            || url.contains(activity.domain + "/m/shop/service/" + "kyobo.php")
                            || url.contains(activity.domain + "/m/shop/service/" + "thesale.php")) {

                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            activity.activity.startActivity(intent);
                        } catch (ActivityNotFoundException exception) {
                            return false;
                        }
                    }
                }
                // Loading here and returning true cancels WebView's own navigation, so only this
                // call loads the page.
                activity.mWebView.loadUrl(url);

                return true;
            } else {
                return activity.handleIntentUrl(url);
            }
        }
        return false;

    }

    /**
     * Opens non-web URLs in other apps. It parses with URI_INTENT_SCHEME and sends plain schemes
     * straight to ACTION_VIEW. For intent: URLs it opens the store page of the named package when
     * nothing resolves. False means the URL was web or javascript, could not be parsed, or no
     * activity took it.
     */
    public final boolean handleIntentUrl(String rawUrl) {
        boolean returnValue = false;

        // Web and javascript URLs are never handled here; returning false leaves them to the
        // caller or WebView.
        if (rawUrl.startsWith("http://") || rawUrl.startsWith("https://") || rawUrl.startsWith("javascript:")) {
            return returnValue;
        }

        Intent intent;
        try {
            intent = Intent.parseUri(rawUrl, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException exception) {
            exception.toString();
            return false;
        }


        try {
            // Non-intent schemes are opened as a plain ACTION_VIEW of the raw URI. If no activity
            // takes it, the outer catch returns false.
            if (!rawUrl.startsWith("intent")) {
                Uri uri = Uri.parse(rawUrl);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                return true;
            }
            String packageName = intent.getPackage();

            // For this link scheme the store fallback uses a fixed package instead of the one
            // named in the URL.
            if (rawUrl.startsWith("intent:kakaolink://")) {
                packageName = "com.kakao.talk";
            }

            Intent installIntent = null;

            // When the intent names this one card-app package and nothing resolves, it is
            // retargeted to a second package and resolved again; the store fallback runs only if
            // that also fails.
            if (getPackageManager().resolveActivity(intent, 0) == null && "com.kbcard.cxh.appcard".equals(intent.getPackage())) {
                intent.setPackage("com.kbcard.kbkookmincard");
                if (getPackageManager().resolveActivity(intent, 0) == null) {
                    // 앱이 없으면 마켓으로 이동
                    if (packageName != null) {
                        installIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                        startActivity(installIntent);
                    }
                    return true;
                } else {
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                }

            } else if (getPackageManager().resolveActivity(intent, 0) == null) {
                // With no package name there is no store page to open, yet true is still returned,
                // so WebView does not load the intent URL.
                if (packageName != null) {
                    installIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    startActivity(installIntent);
                }
                return true;

            } else {
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
            }

            // Clearing any explicit component and selector taken from the URL leaves the intent to
            // be matched by its action, data and categories.
            intent.setComponent(null);
            intent.setSelector(null);


            returnValue = true;

            try {
                // Request code -1 asks for no result. startActivityIfNeeded starts nothing when
                // this activity itself would be the target, and its return value is not checked,
                // so true is returned either way.
                startActivityIfNeeded(intent, -1);
            } catch (ActivityNotFoundException exception) {
                return false;
            }
        } catch (ActivityNotFoundException exception) {
            exception.toString();
            return false;
        }

        return  returnValue;
    }

    /**
     * Accepts only http or https URLs whose host, in lower case, is the domain or a subdomain of
     * it. m.shop.example passes, while othershop.example fails because it neither equals
     * shop.example nor ends with .shop.example.
     */
    private boolean isShopUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || (!"https".equalsIgnoreCase(scheme) && !"http".equalsIgnoreCase(scheme))) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not present, and that is
     * mapped to false.
     */
    public final boolean isPackageInstalled(String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);

            return true;
        } catch (PackageManager.NameNotFoundException exception) {
            return false;
        }
    }

    /**
     * Request 102 answers the chooser started by openImageChooser. Null data means only the camera
     * ran, so cameraImageUri is substituted. Otherwise ClipData gives every item of a multi-select
     * and getData a single pick. A non-OK result answers the callback with null. Request 101
     * returns early on RESULT_OK without calling super.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("alex", "onActivityResult requestCode : " + requestCode);
        Log.d("alex", "onActivityResult Intent data : " + data);
        switch(requestCode) {
            case 101: {

                if(resultCode == RESULT_OK) {
                    return;
                }
                break;
            }

            case 102: {
                if (resultCode == RESULT_OK) {

                    boolean isCameraOnly = false;

                    // Taking a photo returns RESULT_OK with null data. data becomes a new Intent
                    // whose data is cameraImageUri, and parseResult yields a one-element array
                    // holding that URI.
                    if (data == null) {
                        data = new Intent();
                        isCameraOnly = true;
                    }
                    if (data.getData() == null) {
                        data.setData(cameraImageUri);
                    }

                    // With no pending callback there is nothing to answer; returning here also
                    // skips super.
                    if (this.filePathCallback == null) {
                        return;
                    }

                    if (isCameraOnly) {
                        filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                    } else if (data.getClipData() != null) {
                        final int numSelectedFiles = data.getClipData().getItemCount();
                        final Uri[] uris = new Uri[numSelectedFiles];
                        for (int i = 0; i < numSelectedFiles; i++) {
                            uris[i] = data.getClipData().getItemAt(i).getUri();
                        }
                        filePathCallback.onReceiveValue(uris);
                    } else {

                        filePathCallback.onReceiveValue(new Uri[]{data.getData()});
                    }

                    // Clearing the answered callback lets the next chooser request store a fresh
                    // one without cancelling this one.
                    this.filePathCallback = null;
                    Log.d("alex", "onActivityResult INPUT_FILE_REQUEST_CODE_FOR_LOLLIPOP RESULT_OK");
                } else {
                    Log.d("alex", "onActivityResult INPUT_FILE_REQUEST_CODE_FOR_LOLLIPOP RESULT_CANCELED " + resultCode);
                    // The page's callback still needs an answer on cancel; null tells WebView no
                    // file was chosen.
                    if (this.filePathCallback != null) {
                        filePathCallback.onReceiveValue(null);
                        this.filePathCallback = null;
                    }
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Uses the same back logic as the WebView key listener.
     */
    @Override
    public final void onBackPressed() {
        goBackOrExit();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    // WebView 일시정지/재개는 리플렉션으로 호출
    @Override
    public final void onPause() {
        super.onPause();
        try {
            // The WebView's public onPause is looked up by name and invoked on mWebView. Any
            // lookup or invocation failure is swallowed, so the activity still pauses.
            Class.forName("android.webkit.WebView").getMethod("onPause", (Class<?>[]) null).invoke(mWebView, (Object[]) null);
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        try {
            // Same lookup as in onPause, resuming the WebView after the activity resumes; failures
            // are ignored.
            Class.forName("android.webkit.WebView").getMethod("onResume", (Class<?>[]) null).invoke(mWebView, (Object[]) null);
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * A pending redirect makes the first back press load homeUrl, without the token, and clear the
     * flag. Otherwise the WebView goes back only when it is on neither home URL and has history.
     * On a home URL, or with no history, the press goes to exitHelper.onBackPressed.
     */
    public final void goBackOrExit() {

        if (hasRedirect) {
            hasRedirect = false;
            mWebView.loadUrl(homeUrl);
        } else {
            if (!mWebView.getUrl().equals(homeUrl) && !mWebView.getUrl().equals(homeUrlWithToken) && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                exitHelper.onBackPressed();
            }
        }

    }

    /**
     * JavaScript bridge that lets the page ask for a phone number from the contacts app. onCreate
     * constructs it, so its launchers are registered before the activity is started, as
     * registerForActivityResult requires. The picked number is sent back by calling the page
     * function setAndroidMobileContact.
     */
    public final class MobileContactBridge {
        public final Context context;

        public MobileContactBridge(Context context) {
            this.context = context;
        }

        public final String[] contactPermissions = new String[] {
                Manifest.permission.READ_CONTACTS
        };

        /**
         * Permission results go to ContactPermissionCallback, and pick results to
         * LauncherResultCallback built with the argument 5.
         */
        public final ActivityResultLauncher<String[]> contactPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ContactPermissionCallback(this)
        );

        public final ActivityResultLauncher<Intent> pickContactLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new LauncherResultCallback(5, this)
        );

        // 선택한 연락처의 전화번호를 웹 페이지로 전달
        public static void handleContactResult(MobileContactBridge bridge, ActivityResult result) {
            // Only RESULT_OK with non-null data is read, and any other result code shows the
            // contacts error toast. Column 1 of the projection is data1, which holds the number
            // for a row under the Phone content URI.
            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    Uri uri = data.getData();
                    String[] projection = {"display_name", "data1"};
                    MainActivity activity = bridge.outerActivity();
                    Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            String number = cursor.getString(1);
                            // JSONObject.quote makes the number a quoted, escaped JavaScript
                            // string, so 555-0100 is sent as
                            // javascript:setAndroidMobileContact("555-0100").
                            activity.mWebView.loadUrl("javascript:setAndroidMobileContact(" + JSONObject.quote(number) + ")");
                        }
                        // The cursor is closed whether or not a row was found.
                        cursor.close();
                    }
                }
            } else {
                Context context = bridge.context;
                Toast.makeText(context, context.getString(R.string.error_message_contacts), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Called from page script as MyAndroidApp.getMobileContact(), on a WebView background
         * thread. A missing READ_CONTACTS grant launches the permission request; otherwise the
         * picker opens on phone rows. A null context skips the check and goes straight to the
         * picker.
         */
        @JavascriptInterface
        public void getMobileContact() {
            String[] pers = contactPermissions;

            boolean granted = true;
            if (context != null && pers != null) {
                for (String permission : pers) {
                    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
            }

            if(!granted) {
                contactPermissionLauncher.launch(pers);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setData(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                pickContactLauncher.launch(intent);
            }
        }

        /**
         * Gives the static handleContactResult access to the enclosing activity.
         */
        private MainActivity outerActivity() {
            return MainActivity.this;
        }
    }
}
