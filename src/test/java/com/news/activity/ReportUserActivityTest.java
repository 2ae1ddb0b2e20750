/*
 * Walks one report from the list screen through the form and back. The intent started by the add
 * button builds the form, and a first submit with a short phone number is refused. A camera photo
 * is then attached by feeding a result to the form, and a second submit succeeds. A freshly built
 * list screen is expected to hold two reports, with the new one first and carrying one picture.
 */
package com.news.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.common.AgainstBackend;
import com.common.start.AppDriver;
import com.neusoft.oyahui.R;
import com.news.entity.NewsEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Report ("baoliao"): a report with its text and a photo is sent, then listed first. */
@RunWith(RobolectricTestRunner.class)
public class ReportUserActivityTest extends AgainstBackend {

    @Test
    public void aReportWithAPhotoIsListedFirst() throws Exception {
        ReportUserListActivity list = Robolectric.buildActivity(ReportUserListActivity.class).setup().get();
        list.findViewById(R.id.add_report_button).performClick();
        // The form is built from the intent the list screen started, so it gets whatever extras
        // the list passed.
        ReportUserActivity report = Robolectric.buildActivity(ReportUserActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        type(report, R.id.editText_name, "王女士");
        type(report, R.id.editText_address, "宝山北路");
        type(report, R.id.editText_telephone, "1390000");
        type(report, R.id.editText_title, "积水");
        type(report, R.id.editText_content, "下雨积水严重");
        report.findViewById(R.id.btn_submit).performClick();
        // With the seven-digit number 1390000, the submit stops at phone validation and shows this
        // toast.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        type(report, R.id.editText_telephone, "13900000002");
        report.findViewById(R.id.btn_add).performClick();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        choose.getListView().performItemClick(null, 0, 0); // 拍照
        Intent camera = shadowOf(report).getNextStartedActivityForResult().intent;
        // AppDriver.takePhoto is handed the output Uri that the form put in the camera intent.
        AppDriver.takePhoto(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The result intent is empty, so the form has to take the photo from the Uri it chose; the
        // upload grid then shows one item.
        shadowOf(report).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertEquals(1, ((GridView) report.findViewById(R.id.gridView_upload)).getAdapter().getCount());
        report.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

        ListView rows = Robolectric.buildActivity(ReportUserListActivity.class).setup().get()
                .findViewById(R.id.listview_report_list);
        // Rows are counted on the wrapped adapter, so header views are left out of the count.
        waitFor(() -> ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() == 2);
        // Positions on the wrapping adapter include headers, so with one header in front, position
        // 1 is the first report.
        NewsEntity first = (NewsEntity) rows.getAdapter().getItem(1);
        assertEquals("积水", first.getNewsTitle());
        assertEquals(1, first.getNewsPicUrl().size());
    }
}
