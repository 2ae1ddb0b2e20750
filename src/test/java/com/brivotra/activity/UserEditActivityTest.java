/*
 * Drives the profile edit flow in Robolectric against the backend, building each screen from the
 * intent the previous one started and answering requests with receiveResult so the chain from user
 * screen to edit screen to name or image screen runs as on a device. The first test saves a new
 * name and a gallery avatar, then checks the stored login user, the large-photo intent and a
 * freshly built user screen. The second test checks that an emptied name can't be confirmed. It
 * also checks that a name with a listed word brings a dialog and a server refusal while the stored
 * name stays. The rename helper needs an edit screen already set up, since it consumes that
 * screen's next started-for-result intent.
 */
package com.brivotra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.common.AgainstBackend;
import com.common.activity.PhotoViewActivity;
import com.common.entity.UserEntity;
import com.common.logic.UserLogicNew;
import com.common.view.sweetalert.SweetAlertDialog;
import com.neusoft.oyahui.R;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile from the user screen: a new name through its edit screen and a new avatar from the gallery. */
@RunWith(RobolectricTestRunner.class)
public class UserEditActivityTest extends AgainstBackend {

    @Test
    public void newNameAndAvatarAreSavedAndShown() throws Exception {
        // Logging in first matters because every stored-user read below returns this account.
        logIn("13800000001", "123456");
        // The avatar before editing is kept so the save can be shown to replace it; it is read
        // through the application because no screen exists yet.
        String oldAvatar = UserLogicNew.getLoginUserInfo(RuntimeEnvironment.getApplication()).getAvatar();
        // setup() runs create, start and resume, so the click below reaches a laid-out view.
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.txt_user_edit).performClick();
        // The edit screen is built from the exact intent the user screen started, so its extras
        // arrive as in a real launch.
        UserEditActivity edit = Robolectric.buildActivity(UserEditActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();

        rename(edit, "王大力");
        // The head click starts the image screen for a result; its intent is kept in crop because
        // the same request must be handed back to receiveResult for the edit screen to match it.
        edit.findViewById(R.id.user_head_view).performClick();
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        ImageEditActivity image = Robolectric.buildActivity(ImageEditActivity.class, crop).setup().get();
        // The gallery button starts a picker for a result, which the test answers below with its
        // own file.
        image.findViewById(R.id.bt_gallery).performClick();
        File picture = File.createTempFile("gallery", ".PNG");    // upper case, as cameras name them
        // A real 300 by 200 PNG is written so the image screen gets a decodable picture and not
        // just a path.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", picture);
        // The picker's own request is answered with RESULT_OK and the file Uri as data, as a
        // gallery app would reply.
        shadowOf(image).receiveResult(shadowOf(image).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The image screen finishes on the pick with no further input; its result intent is then
        // forwarded to the edit screen.
        assertTrue(image.isFinishing());
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, shadowOf(image).getResultIntent());

        // Saving is asynchronous, so the test polls the stored login user for the new name instead
        // of asserting at once.
        edit.findViewById(R.id.ok_textview).performClick();
        waitFor(() -> "王大力".equals(UserLogicNew.getLoginUserInfo(edit).getUserName()));
        UserEntity user = UserLogicNew.getLoginUserInfo(edit);
        // The avatar must differ from the one read before and carry the expected upload prefix.
        assertNotEquals(oldAvatar, user.getAvatar());
        assertTrue(user.getAvatar().contains("avatar_1001_"));

        // the avatar opens large; the user screen shows the new name when it comes back
        edit.findViewById(R.id.user_head).performClick();
        // getNextStartedActivity removes the intent it returns, so this call consumes the viewer
        // launch.
        Intent photo = shadowOf(edit).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), photo.getComponent().getClassName());
        // The photo viewer gets the avatar as the first entry of the imageArray string list extra.
        assertEquals(user.getAvatar(), photo.getStringArrayListExtra("imageArray").get(0));
        // A new user screen is built rather than the old one resumed, so the name shown comes from
        // stored user data loaded on create.
        info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("王大力", ((TextView) info.findViewById(R.id.txt_user_name)).getText().toString());
    }

    @Test
    public void emptyOrSensitiveNamesAreTurnedDown() throws Exception {
        // The second account is used; its stored name is checked unchanged at the end.
        logIn("13900000002", "abc123");
        // Built without an intent, the edit screen starts from the logged-in user alone.
        UserEditActivity edit = Robolectric.buildActivity(UserEditActivity.class).setup().get();

        // an empty name can't be confirmed on the edit screen
        edit.findViewById(R.id.user_name_relativeLayout).performClick();
        UserChangeNameActivity change = Robolectric.buildActivity(UserChangeNameActivity.class,
                shadowOf(edit).getNextStartedActivityForResult().intent).setup().get();
        change.findViewById(R.id.clearBtn).performClick();
        // With the field cleared the confirm control is disabled, so an empty name never reaches
        // the edit screen.
        assertFalse(change.findViewById(R.id.ok_textview).isEnabled());

        // a listed word is shown; saving anyway is refused by the server with its message
        rename(edit, "办假证的李华");
        // The save goes to the server, and the dialog that follows holds the matched word in its
        // content view.
        edit.findViewById(R.id.ok_textview).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // The content text is trimmed before comparing, so surrounding whitespace in the dialog
        // doesn't matter.
        assertEquals("办假证", ((TextView) dialog.findViewById(R.id.alert_content)).getText().toString().trim());
        // Confirming sends the name anyway; the server's refusal arrives as a toast carrying its
        // message.
        dialog.findViewById(R.id.confirm_button).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("内容含有敏感词，请修改后再提交", ShadowToast.getTextOfLatestToast());
        // The stored name is still the account's previous one, so a refused save leaves local user
        // data untouched.
        assertEquals("李华", UserLogicNew.getLoginUserInfo(edit).getUserName());
    }

    /** Types a name on the name screen the edit screen opens and hands it back. */
    private static void rename(UserEditActivity edit, String name) {
        edit.findViewById(R.id.user_name_relativeLayout).performClick();
        // The request is kept so receiveResult can route the reply to the edit screen's result
        // handler.
        Intent request = shadowOf(edit).getNextStartedActivityForResult().intent;
        UserChangeNameActivity change = Robolectric.buildActivity(UserChangeNameActivity.class, request).setup().get();
        // The name goes into the emoji-capable text field of the name screen.
        type(change, R.id.editEmojicon, name);
        change.findViewById(R.id.ok_textview).performClick();
        // The result intent the name screen set on confirm is passed back with RESULT_OK, as the
        // system would on its finish.
        shadowOf(edit).receiveResult(request, Activity.RESULT_OK, shadowOf(change).getResultIntent());
    }
}
