/*
 * Checks the partner app list: it loads three apps, a row's button hands the download to the
 * download manager, a completed download asks whether to install, and a row tap opens the app's
 * detail. A second screen built afterwards must show the server's raised download count. The
 * download id is read from a static field of the activity, which the completion broadcast then has
 * to echo back.
 */
package com.common.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.common.AgainstBackend;
import com.common.entity.ApplicationEntity;
import com.neusoft.oyahui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Partner apps: the list for Android, a download through the download manager, counted by the server. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationDownloadActivityTest extends AgainstBackend {

    @Test
    public void anAppIsDownloadedAndCounted() throws InterruptedException {
        // External storage is reported as mounted before the screen starts, because a download
        // needs somewhere to be saved.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ApplicationDownloadActivity apps = Robolectric.buildActivity(ApplicationDownloadActivity.class).setup().get();
        ListView rows = apps.findViewById(R.id.listview_download_list);
        // The list adapter wraps the app adapter with extra rows, so the wrapped adapter's count
        // is the number of apps, 3.
        waitFor(() -> ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() == 3);
        // The view for adapter row 1 is built and its round button pressed, which starts the city
        // bus app's download.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.app_circular_button).performClick();
        DownloadManager downloads = (DownloadManager) apps.getSystemService(Context.DOWNLOAD_SERVICE);
        // The static field holds the id of the request just handed to the download manager.
        long id = ApplicationDownloadActivity.downloadId;
        assertEquals("https://api.example/apps/city-bus.apk", shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());

        // The completion broadcast carries that id, so the screen can tell its own download from
        // any other.
        apps.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        TextView asked = ShadowDialog.getLatestDialog().findViewById(R.id.alert_title2);
        assertEquals("下载完成，是否立即安装？", asked.getText().toString());

        // Position 1 is the city bus app, and its entity is passed to the detail screen.
        rows.performItemClick(null, 1, 0);
        Intent detail = shadowOf(apps).getNextStartedActivity();
        assertEquals("城市公交", ((ApplicationEntity) detail.getSerializableExtra("ServiceEntity")).getNewsTitle());
        ListView again = Robolectric.buildActivity(ApplicationDownloadActivity.class).setup().get()
                .findViewById(R.id.listview_download_list);
        // The count includes the extra rows, so more than 3 means the apps have loaded; 1521 is
        // the city bus app's download count once the server has recorded the download.
        waitFor(() -> again.getCount() > 3 && "1521".equals(((ApplicationEntity) again.getAdapter().getItem(1)).getDownloadNum()));
    }
}
