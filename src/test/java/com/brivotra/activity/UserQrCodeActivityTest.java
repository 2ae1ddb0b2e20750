/*
 * Checks that the QR code on the user's QR screen decodes to the add-user address followed by the
 * logged-in user's id, and that the row on the wo tab opens the same screen. The screen is reached
 * from the user info screen, then built from the intent that screen started. decodeShown waits for
 * the image, finds the file it was drawn from, and decodes it with ZXing.
 */
package com.brivotra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.common.AgainstBackend;
import com.common.activity.TabActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.neusoft.oyahui.R;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My QR code from the user screen (or the wo tab) decodes to the address the server gives for that user. */
@RunWith(RobolectricTestRunner.class)
public class UserQrCodeActivityTest extends AgainstBackend {

    /**
     * The address prefix that the decoded text must start with; the user id is appended to it.
     */
    private static final String ADD_USER = "https://app.shop.example/index.php?m=app&c=member&a=addUserByQRcode&userId=";

    @Test
    public void myQrCodeDecodesToMyAddress() throws Exception {
        // The code is made for the logged-in user, so the login must come first.
        logIn("13800000001", "123456");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.txt_user_qrcode).performClick();
        Intent opened = shadowOf(info).getNextStartedActivity();
        assertEquals(UserQrCodeActivity.class.getName(), opened.getComponent().getClassName());

        // The account's user id is 1001, so the decoded text must be the prefix followed by 1001;
        // the same id names the saved image file.
        assertEquals(ADD_USER + "1001", decodeShown(opened, "1001"));

        // the wo tab's row opens the same screen
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        // The wo tab's views exist only once its fragment is shown, so the looper is idled after
        // the tab is switched.
        tabs.findViewById(R.id.tab_layout_wo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The guard spends 800 ms so this tap is not dropped as too soon after the earlier tap on
        // the info screen.
        tapPastTheDoubleClickGuard(tabs.findViewById(R.id.layout_my_page_qrcode));
        assertEquals(UserQrCodeActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the screen, waits for the picture it shows and decodes the file it was drawn from. */
    private static String decodeShown(Intent intent, String userId) throws Exception {
        // The screen is built from the same intent the info screen started, so any extras it
        // carries reach it.
        UserQrCodeActivity qr = Robolectric.buildActivity(UserQrCodeActivity.class, intent).setup().get();
        ImageView shown = qr.findViewById(R.id.create_qr_iv);
        // The image is set once it is ready, so a non-null drawable means the file has been
        // written.
        waitFor(() -> shown.getDrawable() != null);
        File file = new File(qr.getExternalFilesDir(null), "qr_myqrcode_" + userId + ".jpg");
        // The file is looked for in the external files folder first and in the internal one when
        // it is not there, because either may be used.
        BufferedImage image = ImageIO.read(file.exists() ? file : new File(qr.getFilesDir(), file.getName()));
        assertNotNull(image);
        // The pixels are read as packed ARGB ints, the form RGBLuminanceSource takes.
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        // The decoder throws when it finds no QR code, so a broken image fails the test here.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
    }
}
