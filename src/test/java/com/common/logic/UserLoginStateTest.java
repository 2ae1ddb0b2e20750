/*
 * Robolectric test of the stored login. Saving two users in a row must leave only the second
 * reported as logged in. Removing the login must make isLogin false and getLoginUserInfo return
 * null.
 */
package com.common.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.common.entity.UserEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login state lives in the local FinalDb: one row, the user who logged in last. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginStateTest {

    @Test
    public void aNewLoginReplacesThePreviousOneAndLogoutClearsIt() {
        Context context = RuntimeEnvironment.getApplication();
        // A fresh application starts with no stored login.
        assertFalse(UserLogicNew.isLogin(context));

        UserEntity first = new UserEntity();
        first.setUserName("first");
        UserLogicNew.saveUserLoginStatus(context, first);
        UserEntity second = new UserEntity();
        second.setUserName("second");
        // The second save must replace the first user, since the name read back is "second".
        UserLogicNew.saveUserLoginStatus(context, second);

        assertTrue(UserLogicNew.isLogin(context));
        assertEquals("second", UserLogicNew.getLoginUserInfo(context).getUserName());

        UserLogicNew.removeUserLoginStatus(context);
        assertFalse(UserLogicNew.isLogin(context));
        assertNull(UserLogicNew.getLoginUserInfo(context));
    }
}
