/*
 * Resets a password through the find-password screen, then proves it by logging in with the old
 * and the new password. The test waits for the captcha image and fills the phone, the password,
 * its confirmation and the captcha the backend last issued for this device. It then requests an
 * SMS code and submits first a wrong code and then the real one. The local logIn helper takes only
 * a password, always uses PHONE, and returns the login screen so callers can poll its state.
 */
package com.brivotra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ImageView;

import com.common.AgainstBackend;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.neusoft.oyahui.R;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A new password set with the SMS code logs in, the old one no longer does. */
@RunWith(RobolectricTestRunner.class)
public class UserFindPasswordActivityTest extends AgainstBackend {

    /**
     * One number ties the reset and both logins together; the backend's SMS codes are looked up by
     * it.
     */
    private static final String PHONE = "13800000001";

    @Test
    public void theNewPasswordLogsInAndTheOldOneIsRefused() throws Exception {
        UserFindPasswordActivity activity = Robolectric.buildActivity(UserFindPasswordActivity.class).setup().get();
        ImageView captchaImage = activity.findViewById(R.id.checkcode_image);
        // The captcha image must be loaded before its code can be read from the backend.
        waitFor(() -> captchaImage.getDrawable() != null);
        type(activity, R.id.user_telephone, PHONE);
        type(activity, R.id.user_password, "newpass1");
        String registered = activity.getString(R.string.register_msg_check_phone_success);
        // Waiting for the phone-check success toast keeps the later steps from racing that
        // asynchronous check.
        waitFor(() -> registered.equals(ShadowToast.getTextOfLatestToast()));
        type(activity, R.id.confirm_password, "newpass1");
        // The captcha is fetched from the backend by this device's machine id, so it matches the
        // image the screen loaded.
        type(activity, R.id.register_captcha_code, BackendServer.lastCaptcha(CommonUtil.getMachineId(activity)));
        activity.findViewById(R.id.register_identify_get).performClick();
        // The SMS request is asynchronous; polling until the backend holds a code for PHONE means
        // one was issued before any submit.
        waitFor(() -> BackendServer.lastSmsCode(PHONE) != null);

        // a wrong SMS code: the server's message, the screen stays
        type(activity, R.id.register_identify_code, "000000");
        activity.findViewById(R.id.register_Btn).performClick();
        waitFor(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // On a wrong code the screen stays open, so the same form is resubmitted below with only
        // the code changed.
        assertFalse(activity.isFinishing());

        type(activity, R.id.register_identify_code, BackendServer.lastSmsCode(PHONE));
        activity.findViewById(R.id.register_Btn).performClick();
        // The screen finishing is the sign the reset was accepted.
        waitFor(activity::isFinishing);

        LoginActivity login = logIn("123456");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The refused old password leaves no logged-in user.
        assertFalse(UserLogicNew.isLogin(login));
        login = logIn("newpass1");
        // The copy exists because the lambda below can capture only an effectively final variable,
        // and login is reassigned.
        LoginActivity loggedIn = login;
        waitFor(() -> UserLogicNew.isLogin(loggedIn));
        assertEquals(PHONE, UserLogicNew.getLoginUserInfo(login).getTelephone());
        // A successful login also closes the login screen.
        assertTrue(login.isFinishing());
    }

    /**
     * The form is filled with setText and submitted; the outcome is asynchronous, so callers wait
     * on a toast or the login state.
     */
    private static LoginActivity logIn(String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_telephone)).setText(PHONE);
        ((EditText) login.findViewById(R.id.inputPassword)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        return login;
    }
}
