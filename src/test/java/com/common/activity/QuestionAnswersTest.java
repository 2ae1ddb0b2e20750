/*
 * Robolectric tests of the question-and-answer screens: following and liking from the list,
 * refusing an empty question and posting one with a photo, answering with and without the answer
 * permission, searching, and the personal counts. Each test first logs in through the real login
 * screen. It then builds the screen under test either directly or from the intent the previous
 * screen started. Server replies arrive asynchronously, so the tests wait on labels, adapter
 * counts or window texts instead of asserting at once. The helpers at the end handle login,
 * opening the next started screen, typing a search and finding a text anywhere in a window.
 */
package com.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.brivotra.activity.LoginActivity;
import com.brivotra.activity.QuestionAnswersListActivity;
import com.brivotra.activity.SelectStoreWithArgActivity;
import com.common.AgainstBackend;
import com.common.logic.UserLogicNew;
import com.common.start.MediaStoreStandIn;
import com.common.view.imagefloderloader.imageloader.ImageSelectorActivity;
import com.neusoft.oyahui.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Questions and answers, from the Q&A list the wo tab opens (mine_question). */
@RunWith(RobolectricTestRunner.class)
public class QuestionAnswersTest extends AgainstBackend {

    @Test
    public void aQuestionFromTheListIsFollowedUnfollowedAndItsAnswerLiked() throws Exception {
        // login() clears any stored login first, so each test starts as this account only.
        login("13800000001", "123456");
        Activity list = Robolectric.buildActivity(QuestionAnswersListActivity.class).setup().get();
        AdapterView<?> questions = list.findViewById(R.id.questions_list);
        // The list fills asynchronously, and three questions are expected before any row is read.
        waitFor(() -> questions.getCount() == 3);
        // getView with a null convertView inflates a fresh row for position 2, detached from the
        // list, which is enough to read its text and fire its click listener.
        View row = questions.getAdapter().getView(2, null, questions);
        assertEquals("中央商场停车场晚上几点关门？", text(row, R.id.question_title));
        row.findViewById(R.id.layout).performClick();

        // open() takes the intent the list just started, checks that it names the detail screen
        // and builds that screen from it.
        QuestionAnswersDetailActivity detail = open(list, QuestionAnswersDetailActivity.class);
        TextView follow = detail.findViewById(R.id.focus_button);
        // The follow button's label is the observable state: it starts as followed, one click
        // unfollows and a second click follows again, each step waited on until the label changes.
        waitFor(() -> "已关注问题".equals(follow.getText().toString()));
        follow.performClick();
        waitFor(() -> "+ 关注问题".equals(follow.getText().toString()));
        follow.performClick();
        waitFor(() -> "已关注问题".equals(follow.getText().toString()));

        // the answer's store is followed from its row, its like counts once
        AdapterView<?> answers = detail.findViewById(R.id.answers_list);
        // The expected count is 1 + 2: one answer plus the two rows the list wraps around it,
        // which is why the answer is read at position 1.
        waitFor(() -> answers.getAdapter() != null && answers.getAdapter().getCount() == 1 + 2);
        View answer = answers.getAdapter().getView(1, null, answers);
        TextView store = answer.findViewById(R.id.pass_btn);
        assertEquals("关注", store.getText().toString());
        // Following the answer's store must turn its button label from "关注" to "已关注".
        store.performClick();
        waitFor(() -> "已关注".equals(store.getText().toString()));
        // The like count starts at 1; one tap raises it to 2, read from a freshly built row so
        // that the adapter's current data is seen.
        assertEquals("1", text(answer, R.id.zan_count));
        answer.findViewById(R.id.answer_support_layout).performClick();
        waitFor(() -> "2".equals(text(answers.getAdapter().getView(1, null, answers), R.id.zan_count)));
        // A second tap on the same answer must not count again; a window message with the
        // already-liked text is expected instead of a new count.
        answers.getAdapter().getView(1, null, answers).findViewById(R.id.answer_support_layout).performClick();
        // after the store follow's message has had its time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // shows() walks the whole decor view, so any TextView in the window with exactly this text
        // counts.
        waitFor(() -> shows(detail, "已点赞"));
    }

    @Test
    public void anEmptyQuestionIsRefusedAndOneWithAPhotoShowsInTheList() throws Exception {
        // The media store is installed before any screen is built, so the image selector opened
        // later reads from it.
        MediaStoreStandIn.install();
        login("13900000002", "abc123");
        // A title of two spaces is handed straight to the describe screen; release must answer
        // with the empty-question toast and keep the screen open, so a blank title counts as
        // empty.
        Activity empty = Robolectric.buildActivity(PutQuestionDetailActivity.class,
                new Intent().putExtra("title", "  ")).setup().get();
        empty.findViewById(R.id.release).performClick();
        waitFor(() -> "问题不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(empty.isFinishing());

        // The normal path: the question is typed on the ask screen, and next starts the describe
        // screen with it.
        Activity ask = Robolectric.buildActivity(PutQuestionActivity.class).setup().get();
        type(ask, R.id.question_content, "商场几点开门？");
        ask.findViewById(R.id.next).performClick();
        PutQuestionDetailActivity describe = open(ask, PutQuestionDetailActivity.class);
        type(describe, R.id.question_content, "早上想去买早餐");
        AdapterView<?> photos = describe.findViewById(R.id.picWrapGrid);
        // Clicking the first cell of the photo grid is expected to start the image picker.
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);

        // The picker is built from the intent the describe screen started, so it receives whatever
        // extras the app put on it.
        Intent pick = shadowOf(describe).getNextStartedActivity();
        ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class, pick).setup().get();
        AdapterView<?> grid = selector.findViewById(R.id.id_gridView);
        // The grid must show three cells before the picture at position 1 is picked.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1 + 2);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        selector.findViewById(R.id.imageSendButton).performClick();
        assertTrue(selector.isFinishing());
        // The picker's result is delivered with no data intent; the describe screen's photo grid
        // must then hold exactly one cell.
        shadowOf(describe).receiveResult(pick, Activity.RESULT_OK, null);
        assertTrue(photos.getAdapter().getCount() == 1);

        tapPastTheDoubleClickGuard(describe.findViewById(R.id.release));
        // Once release finishes the describe screen, the list built afresh must show four
        // questions plus two wrapper rows, with the new question first at position 1.
        waitFor(describe::isFinishing);
        Activity list = Robolectric.buildActivity(AnswersListActivity.class).setup().get();
        AdapterView<?> questions = list.findViewById(R.id.questions_list);
        waitFor(() -> questions.getAdapter() != null && questions.getAdapter().getCount() == 4 + 2);
        assertEquals("商场几点开门？", text(questions.getAdapter().getView(1, null, questions), R.id.question_title));
    }

    @Test
    public void aMemberWithTheAnswerPermissionAnswersAndOneWithoutIsTold() throws Exception {
        // 13800000001 runs store 1 and works in store 2: the store is chosen first
        login("13800000001", "123456");
        // Tapping answer must first start the store chooser for a result, and the test waits for
        // that start with peek, which leaves it queued.
        QuestionAnswersDetailActivity detail = detail("2");
        detail.findViewById(R.id.answers).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent choose = shadowOf(detail).getNextStartedActivityForResult().intent;
        // Robolectric records the start in both the for-result queue and the plain one; this call
        // drops the same start from the plain queue so later checks see only new starts.
        shadowOf(detail).getNextStartedActivity();
        Activity stores = Robolectric.buildActivity(SelectStoreWithArgActivity.class, choose).setup().get();
        AdapterView<?> storeList = stores.findViewById(R.id.store_list);
        // Both stores are listed, and clicking position 1 with a null view picks the second. Its
        // result code and data are then copied back to the detail screen by hand, because nothing
        // else links the two activities.
        assertEquals(2, storeList.getCount());
        storeList.performItemClick(null, 1, 1);
        shadowOf(detail).receiveResult(choose, shadowOf(stores).getResultCode(), shadowOf(stores).getResultIntent());

        // Once a store is chosen, the detail screen starts the answer screen, which must carry the
        // chosen store's id.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        PutAnswerActivity answer = open(detail, PutAnswerActivity.class);
        assertEquals("2", answer.getIntent().getStringExtra("currentStoreId"));
        type(answer, R.id.question_content, "有的，儿童套餐在三楼。");
        tapPastTheDoubleClickGuard(answer.findViewById(R.id.release));
        waitFor(answer::isFinishing);
        // A newly built detail screen for the same question loads its answers again, so the posted
        // answer must show with the store's name as its author.
        AdapterView<?> answers = detail("2").findViewById(R.id.answers_list);
        waitFor(() -> answers.getAdapter() != null && answers.getAdapter().getCount() == 1 + 2);
        View row = answers.getAdapter().getView(1, null, answers);
        assertEquals("有的，儿童套餐在三楼。", text(row, R.id.content));
        assertEquals("新天地美食城", text(row, R.id.user_name));

        // 13900000002 works in store 2 without the answer permission
        login("13900000002", "abc123");
        // The second account opens question 1; without the answer permission a window message must
        // appear and no screen may start.
        QuestionAnswersDetailActivity refused = detail("1");
        refused.findViewById(R.id.answers).performClick();
        waitFor(() -> shows(refused, "没有回答问题权限"));
        assertNull(shadowOf(refused).getNextStartedActivity());
    }

    @Test
    public void searchFindsByWordAndTellsWhenNothingMatches() throws Exception {
        login("13900000002", "abc123");
        Activity search = Robolectric.buildActivity(QuestionSearchActivity.class).setup().get();
        AdapterView<?> found = search.findViewById(R.id.listview_news_search);
        // search() types into the query field and fires the search editor action, as the
        // keyboard's search key would.
        search(search, "停车场");
        // One match plus two wrapper rows is expected, with the match read at position 1.
        waitFor(() -> found.getAdapter().getCount() == 1 + 2);
        assertEquals("中央商场停车场晚上几点关门？", text(found.getAdapter().getView(1, null, found), R.id.question_title));

        // A word with no match must raise the not-found toast and show the search_info view.
        search(search, "火锅");
        waitFor(() -> "没有找到相关问题".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_info).getVisibility());
    }

    @Test
    public void myQuestionAnswersListsFollowsAnswersAndQuestionsWithTheirCounts() throws Exception {
        login("13900000002", "abc123");
        Activity mine = Robolectric.buildActivity(MyQuestionAnswersActivity.class).setup().get();
        TextView count = mine.findViewById(R.id.count);
        // The count label follows whichever list of the personal screen is active: follows by
        // default, then questions, then answers after their buttons are tapped.
        waitFor(() -> "共关注1个问题".equals(count.getText().toString()));
        mine.findViewById(R.id.questions_button).performClick();
        waitFor(() -> "共提问4个问题".equals(count.getText().toString()));
        AdapterView<?> asked = mine.findViewById(R.id.listview3);
        // Rows 1 and 2 of the asked list must carry the rejected and the pending status texts.
        assertEquals("未通过", text(asked.getAdapter().getView(1, null, asked), R.id.question_status));
        assertEquals("待审核", text(asked.getAdapter().getView(2, null, asked), R.id.question_status));
        mine.findViewById(R.id.answers_button).performClick();
        waitFor(() -> "共0个回答".equals(count.getText().toString()));
    }

    private static void login(String phone, String password) throws InterruptedException {
        // The stored login is cleared before the login screen is built, so no earlier user counts
        // as logged in.
        UserLogicNew.removeUserLoginStatus(RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.user_telephone, phone);
        type(login, R.id.inputPassword, password);
        login.findViewById(R.id.loginBtn).performClick();
        // The login counts as done as soon as the login state is stored; the login screen itself
        // is left as it is.
        waitFor(() -> UserLogicNew.isLogin(login));
    }

    private static QuestionAnswersDetailActivity detail(String questionId) {
        // The detail screen is built straight from a question id, passed in the questionId extra.
        return Robolectric.buildActivity(QuestionAnswersDetailActivity.class,
                new Intent().putExtra("questionId", questionId)).setup().get();
    }

    /** The activity the given one started last, built from its intent. */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // The test fails unless the last started intent targets the requested class; that class is
        // then built from the same intent.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Types the words and presses the keyboard's search key. */
    private static void search(Activity activity, String words) {
        type(activity, R.id.editQuery, words);
        ((EditText) activity.findViewById(R.id.editQuery)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String text(View row, int id) {
        // The view found by id is cast to TextView, so an id missing from the row throws a
        // NullPointerException.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Whether a message with this text shows over the activity (AppMsg). */
    private static boolean shows(Activity activity, String message) {
        // The search starts at the decor view, so views added to the activity's window outside its
        // content layout are found too.
        return holds(activity.getWindow().getDecorView(), message);
    }

    private static boolean holds(View v, String message) {
        // Depth-first over the tree, with children in index order: the first TextView with exactly
        // this text ends the search. Visibility is not checked, so hidden views count as well.
        if (v instanceof TextView && message.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (holds(((ViewGroup) v).getChildAt(i), message)) {
                    return true;
                }
            }
        }
        return false;
    }
}
