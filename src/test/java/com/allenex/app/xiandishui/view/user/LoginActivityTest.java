/*
 * Robolectric tests of the account step of login: each test builds a fresh LoginActivity against
 * the shared StubServer, types an account and presses next. Accounts seeded on the server choose
 * the outcome: one opens LoginConfirmActivity for a result and then MainActivity, one gives an
 * inline hint, one a disabled-account dialog. One test removes the /user/fastlogin route to force
 * a network error and restores it before asserting.
 */
package com.allenex.app.xiandishui.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.TestSupport;
import com.allenex.app.xiandishui.view.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private StubServer server;
    private LoginActivity login;

    @Before
    public void open() throws Exception {
        server = StubServer.shared();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Types the account and presses next, the single action every test starts its request with.
     */
    private void next(String account) {
        ((TextView) login.findViewById(R.id.login_et_username)).setText(account);
        login.findViewById(R.id.login_btn_next).performClick();
    }

    private String hint() {
        return ((TextView) login.findViewById(R.id.login_tv_hint)).getText().toString();
    }

    @Test
    public void theLauncherIsTheLogin() {
        // The package manager resolves the manifest's launcher activity, which must be the login
        // screen.
        Intent launch = login.getPackageManager().getLaunchIntentForPackage(login.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
    }

    @Test
    public void bothStepsLeadToTheHomeScreen() {
        // With the account field still empty the next button starts out disabled.
        assertTrue(!login.findViewById(R.id.login_btn_next).isEnabled());
        next("zhangsan");
        ShadowActivity shadow = shadowOf(login);
        TestSupport.idleUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent confirm = shadow.getNextStartedActivityForResult().intent;
        assertEquals(LoginConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        // needRequest true sends the confirm screen down its password path, as
        // LoginConfirmActivityTest shows.
        assertTrue(confirm.getBooleanExtra("needRequest", false));

        LoginConfirmActivity second = Robolectric.buildActivity(LoginConfirmActivity.class, confirm).setup().get();
        assertEquals("示例会计学院", ((TextView) second.findViewById(R.id.tv_areaacc)).getText().toString());
        ((TextView) second.findViewById(R.id.et_password)).setText("123456");
        second.findViewById(R.id.btn_login).performClick();
        TestSupport.idleUntil(second::isFinishing);

        // Separately built activities don't pass results to each other, so the second screen's
        // result code is handed to the first through receiveResult, which runs its
        // onActivityResult.
        shadow.receiveResult(confirm, shadowOf(second).getResultCode(), null);
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void accountStepAnswersInTheHintRowOrADialog() {
        // An unknown account is answered inline: the hint row turns visible with the message text.
        next("nobody");
        TestSupport.idleUntil(() -> login.findViewById(R.id.login_tv_hint).getVisibility() == View.VISIBLE);
        assertEquals("账号不存在，请检查后重新输入", hint());

        // A disabled account is answered in an alert dialog instead, and no next screen is
        // started.
        next("wangwu");
        TestSupport.idleUntil(() -> "该账号已停用，请联系学院管理员".equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void networkFailureShowsTheHint() {
        StubServer.Api fastlogin = server.api("/user/fastlogin");
        // With the handler removed the request fails; the finally block restores it even if the
        // wait throws, so the shared server stays usable.
        server.route("/user/fastlogin", null);
        try {
            next("zhangsan");
            TestSupport.idleUntil(() -> login.findViewById(R.id.login_tv_hint).getVisibility() == View.VISIBLE);
        } finally {
            server.route("/user/fastlogin", fastlogin);
        }
        assertEquals("网络错误，登录失败！", hint());
        // On network failure the hint icon is shown along with the hint text.
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_hint_img).getVisibility());
    }
}
