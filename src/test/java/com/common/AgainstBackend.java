package com.common;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.brivotra.activity.LoginActivity;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.neusoft.oyahui.R;
import com.news.fragments.HomeFragment;

import backend.BackendServer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Base of the tests that drive the app against the backend stand-in, logged out at the start. */
public abstract class AgainstBackend {

    @Before
    public void startBackend() throws ReflectiveOperationException {
        BackendServer.start();
        BackendServer.reset();
        // the local login store (FinalDb) outlives a test in this JVM: start logged out
        UserLogicNew.removeUserLoginStatus(RuntimeEnvironment.getApplication());
        // so is the double-click guard's last tap (CommonUtil): a test's first tap is not the previous test's second
        Field lastClick = CommonUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        // and the column a logged-in reader starts on (HomeFragment; the check-in's raffle banner moves it)
        HomeFragment.scrollTo = 1;
    }

    /** Answers still on their way (a list, a picture) land in this test, not in the start of the next one. */
    @After
    public void letLateAnswersLand() throws InterruptedException {
        for (int i = 0; i < 6; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The answers come back on the main looper: pump it until the condition holds, for at most 30 s (a busy machine). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Types into a field as a person does: it takes the focus, the field before it loses it. */
    protected static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    /** Logs in through the login screen as a person does; the session's token. */
    protected static String logIn(String phone, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.user_telephone, phone);
        type(login, R.id.inputPassword, password);
        login.findViewById(R.id.loginBtn).performClick();
        waitFor(() -> UserLogicNew.isLogin(login));
        return UserLogicNew.getLoginUserInfo(login).getToken();
    }

    /** The app drops a tap that comes within 800 ms of the one before (any screen's): a person's next tap. */
    protected static void tapPastTheDoubleClickGuard(View view) throws InterruptedException {
        Thread.sleep(800);
        view.performClick();
    }
}
