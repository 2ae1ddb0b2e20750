/*
 * Logs out through the settings screen's confirmation dialog and then checks both sides of the
 * logout. First it waits for the local login to be gone and the screen to finish. Then it calls
 * the user-info request directly with the old token and expects the server to reject it.
 */
package com.brivotra.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.common.AgainstBackend;
import com.common.callback.IListLaunchNew;
import com.common.ErrorInfo;
import com.common.logic.UserLogicNew;
import com.neusoft.oyahui.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Log out from the settings screen; the local login and the server's token are both gone. */
@RunWith(RobolectricTestRunner.class)
public class UserSystemActivityTest extends AgainstBackend {

    @Test
    public void logoutClearsTheLoginAndTheServerToken() throws Exception {
        // The token is kept so that it can be presented to the server after the logout.
        String token = logIn("13800000001", "123456");

        UserSystemActivity activity = Robolectric.buildActivity(UserSystemActivity.class).setup().get();
        activity.findViewById(R.id.user_unLogin).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm_button).performClick();
        // The login is cleared after the server answers, so both the logout and the finish are
        // awaited.
        waitFor(() -> !UserLogicNew.isLogin(activity));
        waitFor(activity::isFinishing);

        // the server no longer knows the old token: member/get with it asks to log in again
        AtomicReference<Object> code = new AtomicReference<>();
        // The delegate records "0" when the request succeeds and the error code when it fails, so
        // a null means no answer has come yet.
        UserLogicNew logic = new UserLogicNew();
        logic.setDelegate(new IListLaunchNew() {
            public void launchData(Object result, Object external, Object record) { code.set("0"); }
            public void launchDataError(ErrorInfo error, Object external) { code.set(error.getErrorCode()); }
        });
        Map<String, String> params = new HashMap<>();
        params.put("phone_number", "13800000001");
        params.put("token", token);
        // The request is sent with the old token and the same phone number.
        logic.doGetUserInfoFromNet(params);
        waitFor(() -> code.get() != null);
        // The error code 22002 is the answer that asks the user to log in again, so the old token
        // no longer works.
        assertEquals("22002", String.valueOf(code.get()));
    }

}
