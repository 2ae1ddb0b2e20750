package com.brivotra.activity;

import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.TextView;

import com.common.AgainstBackend;
import com.common.activity.TabActivity;
import com.common.view.sweetalert.SweetAlertDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.neusoft.oyahui.R;

import backend.BackendServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The update dialog shows when the server has a newer version than the installed one (1), not when it is the same. */
@RunWith(RobolectricTestRunner.class)
public class UserSystemActivityUpdateTest extends AgainstBackend {

    @After
    public void restoreData() {
        System.clearProperty("backend.data");
    }

    @Test
    public void updateIsOfferedOnlyForANewerVersion() throws Exception {
        // same version (the data file's 1): neither the tabs at start nor the settings item offer it
        Robolectric.buildActivity(TabActivity.class).setup();
        UserSystemActivity settings = Robolectric.buildActivity(UserSystemActivity.class).setup().get();
        settings.findViewById(R.id.setting_update).performClick();
        String upToDate = settings.getString(R.string.version_no_update);
        waitFor(() -> upToDate.equals(ShadowToast.getTextOfLatestToast()) || updateDialog() != null);
        assertNull("update offered for the same version", updateDialog());

        // the server gets version 2: the settings item offers it, and so does the next start of the tabs
        serverVersion("2");
        settings.findViewById(R.id.setting_update).performClick();
        waitFor(() -> updateDialog() != null);
        updateDialog().dismiss();
        Robolectric.buildActivity(TabActivity.class).setup();
        waitFor(() -> updateDialog() != null);
    }

    /** Serves a copy of the data file whose version is the given one. */
    private static void serverVersion(String versionCode) throws Exception {
        String text = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8);
        JsonObject data = new Gson().fromJson(text, JsonObject.class);
        data.getAsJsonObject("version").addProperty("versionCode", versionCode);
        Path file = Files.createTempFile("data", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("backend.data", file.toString());
        BackendServer.reset();
    }

    /** The showing "发现新版本" dialog, or null. */
    private static Dialog updateDialog() {
        String title = RuntimeEnvironment.getApplication().getString(R.string.update_title);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof SweetAlertDialog && d.isShowing()
                    && title.equals(((TextView) d.findViewById(R.id.alert_title)).getText().toString())) {
                return d;
            }
        }
        return null;
    }

}
