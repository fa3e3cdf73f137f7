/*
 * Tests the 更多 page of MainActivity and the account, message, feedback, forum and about screens it
 * leads to, all against StubServerRule's server. Helpers open a screen by tapping a view and
 * building the started activity from its intent. Others fill a form's fields in order and wait for
 * the toast its button shows. logIn hands LoginActivity's result back to MainActivity. Most tests
 * log in first, since while logged out the account entries open LoginActivity instead. The person
 * fields kept in main.appPreferences show what login and sign-out changed.
 */
package com.obriza.jlrs;

import static com.obriza.jlrs.StubServerRule.await;
import static com.obriza.jlrs.StubServerRule.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obriza.jlrs.common.BaseWebActivity;
import com.obriza.jlrs.entity.more.MyMessageBean;
import com.obriza.jlrs.ui.more.ChangePasswdActivity;
import com.obriza.jlrs.ui.more.FeedbackActivity;
import com.obriza.jlrs.ui.more.ForgetPasswdActivity;
import com.obriza.jlrs.ui.more.InteractionActivity;
import com.obriza.jlrs.ui.more.LoginActivity;
import com.obriza.jlrs.ui.more.MyMessageActivity;
import com.obriza.jlrs.ui.more.PersonInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MorePageTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private MainActivity main;
    private View more;
    /**
     * Intent of the screen last opened by started; logIn and the sign-out test pass it to
     * receiveResult as the request being answered.
     */
    private Intent lastStarted;

    /** The 更多 page of MainActivity once its forum list has loaded. */
    private void openMorePage() throws InterruptedException {
        main = Robolectric.setupActivity(MainActivity.class);
        more = StubServerRule.page(main, 6, 5);
        // Waits for the newest-forum list, the part of 更多 that the forum tests read.
        await(() -> ((ListView) more.findViewById(R.id.lv_forum)).getCount() > 0);
    }

    private String loginText() {
        return ((TextView) more.findViewById(R.id.tv_login)).getText().toString();
    }

    /** Taps a view of 更多 and opens the screen it starts. */
    private <T extends Activity> T tap(int viewId, Class<T> type) {
        more.findViewById(viewId).performClick();
        return started(main, type);
    }

    /**
     * Pops the next intent started by from, fails the test if it targets another class, and brings
     * the new activity up through setup to resumed.
     */
    private <T extends Activity> T started(Activity from, Class<T> type) {
        lastStarted = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), lastStarted.getComponent().getClassName());
        return Robolectric.buildActivity(type, lastStarted).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Fills the screen's fields in order, taps its button and waits for a toast. */
    private static void submit(Activity activity, int buttonId, int[] fieldIds, String... texts) throws InterruptedException {
        // texts needs at least as many entries as fieldIds, or indexing throws; any extra texts
        // are ignored.
        for (int i = 0; i < fieldIds.length; i++) {
            type(activity, fieldIds[i], texts[i]);
        }
        // Clearing old toasts first makes the wait end on this tap's toast, not on one left by an
        // earlier submit.
        ShadowToast.reset();
        activity.findViewById(buttonId).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
    }

    /**
     * Each array lists a screen's fields in the order submit pairs them with texts by index.
     */
    private static final int[] LOGIN = {R.id.username, R.id.passwd};
    private static final int[] CHANGE = {R.id.oldpasswd, R.id.passwd, R.id.repasswd};
    private static final int[] FORGET = {R.id.username, R.id.nickname, R.id.passwd, R.id.repasswd};

    /** Logs in through 点此登录 and hands LoginActivity's result back to 更多. */
    private LoginActivity logIn(String username, String password) throws InterruptedException {
        LoginActivity login = tap(R.id.tv_login, LoginActivity.class);
        submit(login, R.id.login, LOGIN, username, password);
        // Only a LoginActivity that finished has accepted the login; Robolectric does not route
        // its result back by itself, so receiveResult delivers it and idling the main looper runs
        // the work queued by that delivery.
        if (login.isFinishing()) {
            shadowOf(main).receiveResult(lastStarted, shadowOf(login).getResultCode(), null);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        return login;
    }

    @Test
    public void loggedOutTheAccountEntriesAndForumOpenLogin() throws Exception {
        openMorePage();
        assertEquals("点此登录", loginText());
        // While logged out, each of these four entries opens LoginActivity rather than its own
        // screen.
        for (int id : new int[] {R.id.tv_login, R.id.rl_my_message, R.id.rl_feedback, R.id.rl_change_passwd}) {
            tap(id, LoginActivity.class);
        }
        ((ListView) more.findViewById(R.id.lv_forum)).performItemClick(null, 0, 0);
        started(main, LoginActivity.class);
        // The full forum list opens without a login; only tapping one of its rows asks for one.
        InteractionActivity forum = tap(R.id.rl_forum, InteractionActivity.class);
        final ListView rows = ((PullToRefreshListView) forum.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        await(() -> rows.getCount() > 2);
        rows.performItemClick(null, 1, 0);
        started(forum, LoginActivity.class);
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPasswordThenStoresThePerson() throws Exception {
        openMorePage();
        LoginActivity login = tap(R.id.tv_login, LoginActivity.class);
        // A one-space password is refused like an empty one, so the check treats whitespace-only
        // input as empty.
        submit(login, R.id.login, LOGIN, "", "123456");
        assertEquals("请输入用户名！", ShadowToast.getTextOfLatestToast());
        submit(login, R.id.login, LOGIN, "zhangsan", " ");
        assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
        // A wrong password gets the server's refusal and leaves 更多 logged out.
        submit(login, R.id.login, LOGIN, "zhangsan", "wrong1");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("点此登录", loginText());

        login = logIn("zhangsan", "123456");
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("张三", loginText());
        // Login stores the account's id, username, password and state in appPreferences; this
        // first account has id 1.
        assertEquals("1", main.appPreferences.getString("person_id", ""));
        assertEquals("zhangsan", main.appPreferences.getString("person_username", ""));
        assertEquals("123456", main.appPreferences.getString("person_password", ""));
        assertEquals("1", main.appPreferences.getString("person_state", ""));
    }

    @Test
    public void personInfoShowsThePersonAndSignsOut() throws Exception {
        openMorePage();
        logIn("lisi", "654321");
        PersonInfoActivity info = tap(R.id.tv_login, PersonInfoActivity.class);
        assertEquals("lisi", ((TextView) info.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("李四", ((TextView) info.findViewById(R.id.tv_nickname)).getText().toString());
        info.findViewById(R.id.tv_sign_out).performClick();
        assertTrue(info.isFinishing());
        // Sign-out empties all five stored person fields, nickname included, before its result
        // goes back to 更多.
        for (String key : new String[] {"person_id", "person_username", "person_nickname", "person_password", "person_state"}) {
            assertEquals("", main.appPreferences.getString(key, ""));
        }
        shadowOf(main).receiveResult(lastStarted, shadowOf(info).getResultCode(), null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("点此登录", loginText());
    }

    @Test
    public void passwordRulesOfBothPasswordScreens() throws Exception {
        openMorePage();
        logIn("zhangsan", "123456");
        ChangePasswdActivity change = tap(R.id.rl_change_passwd, ChangePasswdActivity.class);
        // Each row holds the old, new and confirm passwords plus the expected toast; lengths 3 and
        // 21 fall just outside the 6 to 20 range, and the second row shows that an empty new
        // password is reported before an empty confirm.
        String[][] changeCases = {
                {"", "abcdef", "abcdef", "请输入原密码！"},
                {"123456", "", "", "请输入新密码！"},
                {"123456", "abc", "abc", "密码长度应为6到20位！"},
                {"123456", "abcdefghijklmnopqrstu", "abcdefghijklmnopqrstu", "密码长度应为6到20位！"},
                {"123456", "abcdef", "", "请输入确认密码！"},
                {"123456", "abcdef", "abcdeg", "两次密码不一致！"}};
        for (String[] c : changeCases) {
            submit(change, R.id.register, CHANGE, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // Built directly from LoginActivity's class list, without going through login; its rows
        // put username and nickname before the two passwords.
        ForgetPasswdActivity forget = Robolectric.setupActivity(ForgetPasswdActivity.class);
        String[][] forgetCases = {
                {"", "张三", "abcdef", "abcdef", "请输入用户名！"},
                {"zhangsan", "", "abcdef", "abcdef", "请输入昵称！"},
                {"zhangsan", "张三", "", "", "请输入新密码！"},
                {"zhangsan", "张三", "abc", "abc", "密码长度应为6到20位！"},
                {"zhangsan", "张三", "abcdef", "", "请输入确认密码！"},
                {"zhangsan", "张三", "abcdef", "abcdeg", "两次密码不一致！"}};
        for (String[] c : forgetCases) {
            submit(forget, R.id.register, FORGET, c[0], c[1], c[2], c[3]);
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void changePasswordChecksTheOldOneAndTheNewOneLogsIn() throws Exception {
        openMorePage();
        logIn("zhangsan", "123456");
        ChangePasswdActivity change = tap(R.id.rl_change_passwd, ChangePasswdActivity.class);
        assertEquals("修改密码", change.getSupportActionBar().getTitle());
        // The local checks pass here, so the refusal comes from the server's comparison with the
        // stored old password.
        submit(change, R.id.register, CHANGE, "654321", "newpass1", "newpass1");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        submit(change, R.id.register, CHANGE, "123456", "newpass1", "newpass1");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());

        // The old password must now fail and the new one succeed, which shows that the change
        // reached the stored account.
        assertEquals("用户名或密码错误", tryLogin("123456"));
        assertEquals("登录成功", tryLogin("newpass1"));
    }

    /**
     * Uses a fresh LoginActivity outside the 更多 flow, so only the toast is read and no result is
     * passed back.
     */
    private String tryLogin(String password) throws InterruptedException {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        submit(login, R.id.login, LOGIN, "zhangsan", password);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void forgottenPasswordNeedsNameAndNicknameOfOnePersonThenLogsIn() throws Exception {
        openMorePage();
        LoginActivity login = tap(R.id.tv_login, LoginActivity.class);
        login.findViewById(R.id.forget_passwd).performClick();
        ForgetPasswdActivity forget = started(login, ForgetPasswdActivity.class);
        assertEquals("找回密码", forget.getSupportActionBar().getTitle());
        // Username and nickname must belong to the same account; here the nickname belongs to
        // another one.
        submit(forget, R.id.register, FORGET, "zhangsan", "李四", "newpass2", "newpass2");
        assertEquals("用户名与昵称不匹配", ShadowToast.getTextOfLatestToast());
        submit(forget, R.id.register, FORGET, "zhangsan", "张三", "newpass2", "newpass2");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(forget.isFinishing());
        assertEquals("登录成功", tryLogin("newpass2"));
    }

    @Test
    public void myMessagesListThePersonsOwnTwentyAPage() throws Exception {
        openMorePage();
        logIn("zhangsan", "123456");
        MyMessageActivity messages = tap(R.id.rl_my_message, MyMessageActivity.class);
        assertEquals("我的消息", messages.getSupportActionBar().getTitle());
        final PullToRefreshListView list = (PullToRefreshListView) messages.findViewById(R.id.pull_refresh_list);
        // The first page holds twenty messages, plus the two extra rows.
        await(() -> !list.isRefreshing());
        ListView rows = list.getRefreshableView();
        assertEquals(2 + 20, rows.getCount());
        // After a failed reload the rows still shown open their own messages, and a pull-up
        // loses none of them.
        stub.server.stop();
        pull(list, true);
        await(() -> !list.isRefreshing());
        // Position 2 is the second message, so its title shows the click read the list kept after
        // the failed reload.
        rows.performItemClick(null, 2, 0);
        assertEquals("系统通知第2号", shadowOf(messages).getNextStartedActivity().getStringExtra("title"));
        stub.restart();
        pull(list, false);
        await(() -> !list.isRefreshing());
        assertEquals(2 + 20, rows.getCount());
        // A successful pull-down starts again from the first page before the paging check below.
        pull(list, true);
        await(() -> !list.isRefreshing());

        // A page that fails to load is asked for again by the next pull-up.
        stub.server.stop();
        pull(list, false);
        await(() -> !list.isRefreshing());
        stub.restart();
        pull(list, false);
        await(() -> !list.isRefreshing());
        // The account has 23 messages: the retried second page adds the last three, and ids 1 to
        // 23 sit at positions 1 to 23 with none repeated or skipped.
        assertEquals(2 + 23, rows.getCount());
        for (int i = 1; i <= 23; i++) {
            assertEquals(String.valueOf(i), ((MyMessageBean) rows.getItemAtPosition(i)).getMessage_id());
        }
        rows.performItemClick(null, 2, 0);
        Intent intent = shadowOf(messages).getNextStartedActivity();
        assertEquals("系统通知第2号", intent.getStringExtra("title"));
        assertEquals("http://api.example/index.php/Api/Message/view?message_id=2", intent.getStringExtra("url"));
    }

    @Test
    public void feedbackIsKeptWithThePersonAndAnEmptyOneRefused() throws Exception {
        openMorePage();
        logIn("lisi", "654321");
        FeedbackActivity feedback = tap(R.id.rl_feedback, FeedbackActivity.class);
        // Whitespace-only feedback is refused before anything reaches the server.
        submit(feedback, R.id.submit, new int[] {R.id.et_feedback}, "  ");
        assertEquals("请输入反馈内容！", ShadowToast.getTextOfLatestToast());
        submit(feedback, R.id.submit, new int[] {R.id.et_feedback}, "希望增加夜间模式");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Reads the server's feedback table directly: the stored row holds the logged-in account's
        // id, 2 for the second account, and the text as typed.
        JsonObject kept = stub.server.table("feedback").get(0).getAsJsonObject();
        assertEquals("2", kept.get("person_id").getAsString());
        assertEquals("希望增加夜间模式", kept.get("feedback_content").getAsString());
    }

    @Test
    public void forumShowsNewestFiveAndAllAndOpensARowWhenLoggedIn() throws Exception {
        openMorePage();
        ListView newest = (ListView) more.findViewById(R.id.lv_forum);
        assertEquals(5, newest.getCount());
        // getChildCount counts the row views that were laid out, so five children means no row was
        // cut off inside the ScrollView.
        assertEquals("every row shown inside the ScrollView", 5, newest.getChildCount());
        logIn("zhangsan", "123456");
        // Once logged in, a row opens its page directly, and the address carries both the row's
        // interaction id and person id 1.
        newest.performItemClick(null, 1, 0);
        assertEquals("http://api.example/index.php/Api/Interaction/view?interaction_id=2&person_id=1",
                shadowOf(main).getNextStartedActivity().getStringExtra("url"));

        InteractionActivity forum = tap(R.id.rl_forum, InteractionActivity.class);
        final ListView rows = ((PullToRefreshListView) forum.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The full forum list holds eight entries; position 8 is the last one, and its address
        // again carries the person id.
        await(() -> rows.getCount() == 2 + 8);
        rows.performItemClick(null, 8, 0);
        Intent intent = shadowOf(forum).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://api.example/index.php/Api/Interaction/view?interaction_id=8&person_id=1", intent.getStringExtra("url"));
    }

    @Test
    public void aboutOpensItsPage() throws Exception {
        openMorePage();
        // rl_about opens BaseWebActivity directly; the check reads the address the WebView last
        // loaded rather than an intent extra.
        AppCompatActivity about = tap(R.id.rl_about, BaseWebActivity.class);
        assertEquals("关于我们", about.getSupportActionBar().getTitle());
        assertEquals("http://api.example/index.php/Api/About/view",
                shadowOf((android.webkit.WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
