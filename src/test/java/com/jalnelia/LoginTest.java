package com.jalnelia;

import static com.jalnelia.AppTestSupport.login;
import static com.jalnelia.AppTestSupport.reset;
import static com.jalnelia.AppTestSupport.startLogin;
import static com.jalnelia.AppTestSupport.started;
import static com.jalnelia.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;

import com.hyphenate.chat.EMClient;
import com.jalnelia.activity.LoginActivity_;
import com.jalnelia.activity.MainActivity_;
import com.jalnelia.misc.ApplicationPlus;
import com.jalnelia.misc.Cache;
import com.jalnelia.utils.PreferencesUtil;
import com.tongbu121.app.stu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        reset();
    }

    private static LoginActivity_ type(String account, String password, boolean remember) {
        LoginActivity_ login = startLogin(true);
        ((EditText) login.findViewById(R.id.etAccount)).setText(account);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        ((CheckBox) login.findViewById(R.id.cbRemember)).setChecked(remember);
        login.findViewById(R.id.vLogin).performClick();
        return login;
    }

    @Test
    public void loginReachesMainScreenWithCacheFilled() {
        login("student1", "123456");
        assertEquals("student1", Cache.userName);
        assertEquals(Cache.userID, PreferencesUtil.get(ApplicationPlus.getInstance(), "User_Id", ""));
        assertTrue(Cache.token != null && Cache.displayName != null);
        assertTrue(Cache.imgHost.endsWith("/img/") && "?v=mini".equals(Cache.imgMini) && "?v=ori".equals(Cache.imgOri));
        assertTrue(Cache.taskPageUrlPre.endsWith("/page/task/") && "?share=1".equals(Cache.monthSummaryUrlSuff));
        assertEquals("数学", Cache.subjects.getShuxue());
        assertEquals("已完成", Cache.taskStatuses.getValue00B());
        assertTrue(Cache.courseSources != null && Cache.shareConfig != null);
        assertEquals("student1", EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void refusedOrEmptyLoginStaysWithMessage() {
        LoginActivity_ login = type("student1", "wrong", false);
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertNull(Cache.token);

        ShadowToast.reset();
        login = type("student1", "", false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(login.getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void rememberMeLogsInByItselfUnlessManual() throws Exception {
        started(type("student2", "123456", true), MainActivity_.class);
        reset();
        LoginActivity_ manual = startLogin(true);
        assertEquals("student2", ((EditText) manual.findViewById(R.id.etAccount)).getText().toString());
        assertNull(shadowOf(manual).getNextStartedActivity());
        started(startLogin(false), MainActivity_.class);
        assertEquals("student2", Cache.userName);

        reset();
        started(type("student2", "123456", false), MainActivity_.class);
        reset();
        LoginActivity_ plain = startLogin(false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(plain).getNextStartedActivity());
        assertEquals("", ((EditText) plain.findViewById(R.id.etPassword)).getText().toString());
    }
}
