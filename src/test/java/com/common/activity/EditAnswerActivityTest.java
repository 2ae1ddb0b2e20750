/*
 * Checks that the answer edit screen refuses a blank answer with a toast, and that it saves a
 * typed answer and closes. It logs in first and opens the screen on question 1 with content that
 * is a single space.
 */
package com.common.activity;

import android.content.Intent;

import com.common.AgainstBackend;
import com.neusoft.oyahui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Editing one's answer: a refusal shows, a saved edit closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class EditAnswerActivityTest extends AgainstBackend {

    @Test
    public void anEditIsRefusedWhenEmptyAndClosesWhenSaved() throws InterruptedException {
        logIn("13800000001", "123456");
        // The content extra is a single space, so the first save sees a blank answer.
        EditAnswerActivity edit = Robolectric.buildActivity(EditAnswerActivity.class, new Intent()
                .putExtra("questionId", "1").putExtra("title", "停车场几点关门").putExtra("content", " ")).setup().get();
        edit.findViewById(R.id.release).performClick();
        // The toast is awaited in case the refusal is shown after a round trip.
        waitFor(() -> "回答不能为空".equals(ShadowToast.getTextOfLatestToast()));
        type(edit, R.id.question_content, "营业到晚上十点半");
        edit.findViewById(R.id.release).performClick();
        // The screen finishes once the server has saved the edit.
        waitFor(edit::isFinishing);
    }
}
