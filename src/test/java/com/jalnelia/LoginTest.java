package com.jalnelia;

import static com.jalnelia.AppTestSupport.login;
import static com.jalnelia.AppTestSupport.reset;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hyphenate.chat.EMClient;
import com.jalnelia.activity.MainActivity_;
import com.jalnelia.misc.Cache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        reset();
    }

    @Test
    public void loginReachesMainScreenWithCacheFilled() {
        MainActivity_ main = login("student1", "123456");
        assertEquals("student1", Cache.userName);
        assertTrue(Cache.token != null && Cache.imgHost.endsWith("/img/"));
        assertEquals("student1", EMClient.getInstance().getCurrentUser());
    }
}
