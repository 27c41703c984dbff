/*
 * Robolectric tests that drive the settings, feedback, about and help screens against the shared
 * StubServer, checking stored preferences, toasts, dialogs and started intents. The server
 * instance and its store persist across tests, so any test that swaps a route or edits served data
 * puts it back in a finally block before the next test runs. Replies arrive asynchronously, so
 * each wait goes through TestSupport.idleUntil with a condition checked against the UI or the
 * shadows, and only then are results asserted.
 */
package com.allenex.app.xiandishui.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.TextView;

import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.TestSupport;
import com.allenex.app.xiandishui.spfs.SharedPrefHelper;
import com.allenex.app.xiandishui.view.user.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    /**
     * The one shared server, read to check what it stored and used to replace or restore single
     * routes.
     */
    private StubServer server;

    @Before
    public void server() throws Exception {
        server = StubServer.shared();
    }

    /**
     * Gives an empty string while no alert dialog exists yet, so polling with contains() reads
     * false instead of failing on null before the dialog appears.
     */
    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? "" : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void noWifiSwitchIsAskedStoredAndShownAndLogoutOpensTheLogin() {
        SharedPrefHelper prefs = SharedPrefHelper.getInstance();
        // Logged in first, so the logout at the end has a session to clear.
        prefs.setIsLogin(true);
        // Starting from off makes the first click take the path that asks for confirmation.
        prefs.setIsNoWifiDownloadAndPlay(false);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ImageView noWifi = (ImageView) activity.findViewById(R.id.setting_noWifi_download_img);
        assertEquals(R.drawable.set_button_off, shadowOf(noWifi.getDrawable()).getCreatedFromResId());

        noWifi.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work the button click queued on the main looper before the preference is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getIsNoWifiDowanloadAndPlay());
        // A freshly built activity proves the icon comes from the stored preference, not from
        // state left in the first screen.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ImageView shown = (ImageView) again.findViewById(R.id.setting_noWifi_download_img);
        assertEquals(R.drawable.set_button_on, shadowOf(shown.getDrawable()).getCreatedFromResId());
        // Turning it off needs no confirmation: the preference is false right after the click,
        // with no dialog button pressed.
        shown.performClick();
        assertFalse(prefs.getIsNoWifiDowanloadAndPlay());

        again.findViewById(R.id.setting_aboutus_layout).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        again.findViewById(R.id.setting_exit_bt).performClick();
        // The exit confirmation uses the materialdialog library's layout, so its confirm button is
        // found by that library's btn_p id rather than through getButton.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(me.drakeet.materialdialog.R.id.btn_p).performClick();
        assertFalse(prefs.isLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackIsSentAndKeptByTheServer() {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        EditText content = (EditText) activity.findViewById(R.id.content);

        // The send control is the title-bar view with id top_title_year; with empty text it only
        // toasts and leaves the field editable.
        activity.findViewById(R.id.top_title_year).performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(content.isEnabled());

        content.setText("希望增加夜间模式");
        activity.findViewById(R.id.top_title_year).performClick();
        // The field is disabled as soon as a send starts and, as the failing case shows, enabled
        // again when the request fails.
        assertFalse(content.isEnabled());
        TestSupport.idleUntil(activity::isFinishing);

        assertEquals("反馈成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().feedback.contains("希望增加夜间模式"));

        // The original handler is kept so the finally block can put it back for later tests.
        StubServer.Api feedback = server.api("/user/feedback");
        server.route("/user/feedback", request -> StubServer.Reply.notFound());
        try {
            FeedBackActivity failing = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
            EditText text = (EditText) failing.findViewById(R.id.content);
            text.setText("再发一次");
            failing.findViewById(R.id.top_title_year).performClick();
            // Re-enabling the field marks the end of the failed request, so the error toast can be
            // read after it.
            TestSupport.idleUntil(text::isEnabled);
            assertEquals(failing.getString(R.string.main_net_error), ShadowToast.getTextOfLatestToast());
        } finally {
            server.route("/user/feedback", feedback);
        }
    }

    @Test
    public void newerVersionIsOfferedAndItsPackageDownloaded() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("当前版本：V1.0.0", ((TextView) activity.findViewById(R.id.app_version)).getText().toString());

        activity.findViewById(R.id.about_us_version_layout).performClick();
        // The first dialog is the update offer, recognised by text from the served release notes.
        TestSupport.idleUntil(() -> dialogMessage().contains("优化视频播放"));

        // Not on wifi: the app asks before it downloads on mobile data.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> dialogMessage().contains("消耗手机流量"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The install intent is awaited on the application's shadow and taken from there once
        // started.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        TestSupport.idleUntil(() -> app.peekNextStartedActivity() != null);
        Intent install = app.getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent's data is a file path; a non-empty file shows the package bytes were actually
        // written.
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }

    @Test
    public void sameVersionIsAlreadyTheNewest() {
        // Serving versionCode 1, equal to the installed V1.0.0, makes the check report no update;
        // 2 is restored afterwards, the value the update test above relies on.
        server.store().data().getJSONObject("version").put("versionCode", "1");
        try {
            AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
            activity.findViewById(R.id.about_us_version_layout).performClick();
            TestSupport.idleUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
            // Whatever alert dialog was shown last must be closed once the answer arrives, so no
            // update offer stays open.
            assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        } finally {
            server.store().data().getJSONObject("version").put("versionCode", "2");
        }
    }

    @Test
    public void helpPageOpensAndRatingWithoutStoreIsCaught() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        activity.findViewById(R.id.about_us_question_layout).performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        // Building the page from the captured intent checks that the extras it carries produce
        // this title and URL.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, help).setup().get();
        assertEquals("常见问题", ((TextView) page.findViewById(R.id.top_title_text)).getText().toString());
        assertEquals("http://127.0.0.1:18080/app/questionHelp.html",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves, so the rating click reaches the app's catch branch and its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.about_us_assess_layout).performClick();
        assertEquals("未找到应用市场", ShadowToast.getTextOfLatestToast());
    }
}
