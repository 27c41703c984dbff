/*
 * Robolectric tests of the login confirmation screen, opened directly with an intent built the way
 * the account step builds it. With needRequest set, a password is checked on the server: a wrong
 * one shows an inline hint, the right one stores the session and ends with RESULT_OK. Without it,
 * a single button confirms the account by its user ID. Stored results are read back through the
 * SharedPrefHelper singleton.
 */
package com.allenex.app.xiandishui.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.TestSupport;
import com.allenex.app.xiandishui.spfs.SharedPrefHelper;
import com.allenex.app.xiandishui.view.user.bean.FirstUser;
import com.allenex.app.xiandishui.view.user.bean.YearInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginConfirmActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.shared();
    }

    /**
     * Builds a FirstUser with a fixed partner and the given account, ID and login type; the
     * needRequest extra is added only when asked for, since its absence selects the path without a
     * password.
     */
    private static LoginConfirmActivity open(String account, String userID, String loginType, boolean needParamB) {
        FirstUser user = new FirstUser();
        user.setPartnerID("P001");
        user.setPartnerName("示例会计学院");
        // In these tests type "3" labels the account as 用户名 and type "2" as 身份证.
        user.setLoginType(loginType);
        user.setLoginParamA(account);
        user.setUserID(userID);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginConfirmActivity.class)
                .putExtra("param1", account).putExtra("userInfo", user);
        if (needParamB) {
            intent.putExtra("needRequest", true);
        }
        return Robolectric.buildActivity(LoginConfirmActivity.class, intent).setup().get();
    }

    @Test
    public void secondFieldIsCheckedThenTheSessionIsStored() {
        LoginConfirmActivity activity = open("zhangsan", "1001", "3", true);
        assertEquals("用户名：zhangsan", ((TextView) activity.findViewById(R.id.tv_username)).getText().toString());
        TextView password = (TextView) activity.findViewById(R.id.et_password);

        password.setText("654321");
        activity.findViewById(R.id.btn_login).performClick();
        // A wrong password is answered in the inline hint block, not by a toast or dialog.
        TestSupport.idleUntil(() -> activity.findViewById(R.id.loginConfirm_hint_body_ll).getVisibility() == View.VISIBLE);
        assertEquals("密码错误，请重新输入", ((TextView) activity.findViewById(R.id.loginConfirm_hint_tv)).getText().toString());

        password.setText("123456");
        activity.findViewById(R.id.btn_login).performClick();
        TestSupport.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        SharedPrefHelper prefs = SharedPrefHelper.getInstance();
        assertTrue(prefs.isLogin());
        assertEquals("1001", prefs.getUserId());
        // The user code zs1001 is not in the intent, so it can only come from the server's login
        // reply.
        assertEquals("zs1001", prefs.getLoginUserCode());
        // The year list is stored as JSON text and parsed back into YearInfo objects here.
        List<YearInfo> years = JSON.parseArray(prefs.getYearList(), YearInfo.class);
        assertEquals("2026", years.get(0).getYearName());
        assertEquals("0", years.get(0).getIsPay());
    }

    @Test
    public void withoutSecondFieldTheAccountIsConfirmedByItsId() {
        LoginConfirmActivity activity = open("610102199001011234", "1002", "2", false);
        assertEquals("身份证：610102199001011234", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());

        // Without needRequest the no-password button is used, and the stored user ID is the one
        // carried in the intent.
        activity.findViewById(R.id.btn_loginNoRequest).performClick();
        TestSupport.idleUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("1002", SharedPrefHelper.getInstance().getUserId());
    }
}
