/*
 * Robolectric UI tests that drive the app through AppHarness against the stub server's message
 * data. Each test launches the app, usually logs in, then moves through the messages tab, the
 * announcement and notice lists, their detail pages, or an opened push. What the views show is
 * compared with values recomputed from the server's data by messages and unreadOnes. Expected
 * unread counts come from the administrator's read-mark arrays on the server's user object, so
 * they follow whatever the app has marked read. keepReadMarks and putBackReadMarks run around
 * every test, saving and restoring those arrays and removing announcements that addAnnouncement
 * inserted, so tests share one server without leaking state.
 */
package com.welsalia.quicktransfer.msgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welsalia.quicktransfer.AppHarness;
import com.welsalia.quicktransfer.MainActivity;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.controllers.AnnounceController;
import com.welsalia.quicktransfer.controllers.AnnounceDetailController;
import com.welsalia.quicktransfer.controllers.LoginController;
import com.welsalia.quicktransfer.controllers.MainController;
import com.welsalia.quicktransfer.controllers.NoticeController;
import com.welsalia.quicktransfer.controllers.NoticeDetailController;
import com.welsalia.quicktransfer.controllers.UnlockGesturePasswordContrller;
import com.welsalia.quicktransfer.dialog.DialogHelper;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;

/**
 * J21 to J24: the administrator's unread counts, announcements, notices and opened pushes, against
 * the stub server's messages (data.json). The administrator's read marks are put back after each test.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Each key is both a property name on the administrator's server user and the kind passed to
     * messages and unreadOnes. Those helpers test only for ANNOUNCEMENTS, so any other string
     * selects notices.
     */
    private static final String ANNOUNCEMENTS = "readAnnouncements", NOTICES = "readNotices";

    private AppHarness app;
    /**
     * Snapshots taken before each test. A null means the user had no such property, and
     * putBackReadMarks then leaves it absent.
     */
    private JsonElement readAnnouncements, readNotices;
    /**
     * Announcements this test inserted into the server list, removed again after the test. Tests
     * that edit added.get(0) rely on it being empty at the start, which holds because JUnit builds
     * a new instance for each test.
     */
    private final List<JsonObject> added = new ArrayList<JsonObject>();

    @Before
    public void keepReadMarks() {
        // deepCopy keeps the snapshot independent of the live array, which can change while the
        // app marks messages read.
        readAnnouncements = copy(admin().get(ANNOUNCEMENTS));
        readNotices = copy(admin().get(NOTICES));
        // The pop-up tests wait for this static field to be non-null and showing, so a dialog left
        // by an earlier test must not satisfy that wait.
        DialogHelper.dialog = null;
    }

    @After
    public void putBackReadMarks() {
        // Both properties are removed first, so a read-mark array that did not exist before the
        // test but was created during it ends up absent again.
        admin().remove(ANNOUNCEMENTS);
        admin().remove(NOTICES);
        if (readAnnouncements != null) admin().add(ANNOUNCEMENTS, readAnnouncements);
        if (readNotices != null) admin().add(NOTICES, readNotices);
        AppHarness.server().data.announcements.removeAll(added);
    }

    @Test
    public void messagesTabShowsUnreadCountsAndTheLatestAnnouncementPopsUpOnce() {
        login();
        // Taken as the first of the newest-first unread list: the pop-up is expected to show the
        // newest unread announcement.
        JsonObject latest = unreadOnes(ANNOUNCEMENTS).get(0);
        app.waitFor(() -> DialogHelper.dialog != null && DialogHelper.dialog.isShowing());
        AlertDialog popup = DialogHelper.dialog;
        assertEquals(Data.text(latest, "title"), text(popup.findViewById(R.id.dialog_tv_announce_title)));
        assertEquals(Data.text(latest, "dateTime"), text(popup.findViewById(R.id.dialog_tv_announce_time)));

        // closing it counts the unread messages for the bottom tab's badge
        app.click(popup.findViewById(R.id.lin_announe_close));
        // Worked example: three unread announcements and two unread notices make the expected
        // badge "5". It is computed from server data after the close, so it reflects any marks set
        // while the pop-up was open.
        String total = String.valueOf(unread(ANNOUNCEMENTS) + unread(NOTICES));
        app.waitFor(() -> total.equals(text(app.view(R.id.tv_main_msgcount))));
        assertFalse(popup.isShowing());

        openMessagesTab();
        assertEquals(String.valueOf(unread(ANNOUNCEMENTS)), text(app.view(R.id.tv_announce_msgcount)));
        assertEquals(String.valueOf(unread(NOTICES)), text(app.view(R.id.tv_notice_msgcount)));
        assertEquals(View.VISIBLE, app.view(R.id.tv_main_msgcount).getVisibility());

        // once per run: back on the tab, no second pop-up
        app.click(app.view(R.id.linear_index));
        openMessagesTab();
        assertSame(popup, DialogHelper.dialog);
        assertFalse(popup.isShowing());
    }

    @Test
    public void announcementsArePagedAndReadingOneLowersTheUnreadCount() {
        // Ten extra announcements dated 101 to 110 days back, with ids A091 to A0910, so the list
        // holds more than one page.
        for (int i = 1; i <= 10; i++) {
            addAnnouncement("A09" + i, 100 + i);
        }
        login();
        openMessagesTab();
        int before = unread(ANNOUNCEMENTS);
        assertEquals(String.valueOf(before), text(app.view(R.id.tv_announce_msgcount)));
        app.click(app.view(R.id.ll_message_announce));
        app.waitForTop(AnnounceController.class);

        // ten a page, newest first; the next page when the last row shows
        app.waitFor(() -> ((BaseQuickAdapter<?>) list().getAdapter()).getData().size() == 10);
        // Binding the tenth row scrolls to the last row of the first page, which is expected to
        // load the next page; 13 rows in total means three more arrive.
        row(9);
        app.waitFor(() -> ((BaseQuickAdapter<?>) list().getAdapter()).getData().size() == 13);
        List<String> all = new ArrayList<String>();
        for (JsonObject announcement : messages(ANNOUNCEMENTS)) {
            all.add(Data.text(announcement, "title"));
        }
        // The rows must match the server's list title for title, in newest-first order.
        assertEquals(all, titles());
        String latest = all.get(0);
        JsonObject content = messages(ANNOUNCEMENTS).get(0);
        assertTrue(unreadMark(0));

        // Opening the newest row's detail is expected to clear its unread mark once back on the
        // list.
        tapRow(0);
        app.waitForTop(AnnounceDetailController.class);
        app.waitFor(() -> latest.equals(text(app.view(R.id.tv_announce_title))));
        assertEquals(Data.text(content, "dateTime"), text(app.view(R.id.tv_announce_time)));
        assertTrue(webContent(R.id.wv_detail).contains(Data.text(content, "content")));
        app.activity.onBackPressed();
        app.waitForTop(AnnounceController.class);
        assertFalse(unreadMark(0));

        // the menu: unread only (the read one left out), then all again
        menu(1);
        // The wait ends only when the filtered list is non-empty and no longer contains the
        // announcement just read.
        app.waitFor(() -> !titles().isEmpty() && !titles().contains(latest));
        List<String> unread = titles();
        for (int i = 0; i < unread.size(); i++) {
            // Each remaining row is compared, in order, with the server's current unread list, and
            // each must still carry its mark.
            assertEquals(Data.text(unreadOnes(ANNOUNCEMENTS).get(i), "title"), unread.get(i));
            assertTrue(unreadMark(i));
        }
        menu(2);
        app.waitFor(() -> !titles().isEmpty() && titles().get(0).equals(latest));
        assertFalse(unreadMark(0));

        app.activity.onBackPressed();
        app.waitForTop(MainController.class);
        // The tab's announcement badge must drop by exactly one, matching the server's count.
        app.waitFor(() -> String.valueOf(before - 1).equals(text(app.view(R.id.tv_announce_msgcount))));
        assertEquals(before - 1, unread(ANNOUNCEMENTS));

        // back on the Home tab, its badge agrees
        app.click(app.view(R.id.linear_index));
        // The Home tab reloads its counts, so its answers are awaited before the badge is
        // compared.
        app.waitForAnswers();
        assertEquals(String.valueOf(unread(ANNOUNCEMENTS) + unread(NOTICES)), text(app.view(R.id.tv_main_msgcount)));
    }

    @Test
    public void markAllReadEmptiesTheUnreadCount() {
        login();
        openMessagesTab();
        app.click(app.view(R.id.ll_message_announce));
        app.waitForTop(AnnounceController.class);
        app.waitFor(() -> titles().size() == messages(ANNOUNCEMENTS).size());
        menu(0);
        // Menu item 0 marks all as read. The wait needs both the server's count at zero and the
        // first row's mark gone.
        app.waitFor(() -> unread(ANNOUNCEMENTS) == 0 && !unreadMark(0));
        assertEquals(app.activity.getString(R.string.markSuccess), ShadowToast.getTextOfLatestToast());

        app.activity.onBackPressed();
        app.waitForTop(MainController.class);
        // A count of zero hides the announcement badge instead of showing "0".
        app.waitFor(() -> app.view(R.id.tv_announce_msgcount).getVisibility() == View.INVISIBLE);
        // With every announcement read, the main badge counts notices only.
        assertEquals(String.valueOf(unread(NOTICES)), text(app.view(R.id.tv_main_msgcount)));
    }

    @Test
    public void noticesListAndANoticesDetail() {
        login();
        openMessagesTab();
        app.click(app.view(R.id.ll_message_notice));
        app.waitForTop(NoticeController.class);
        List<JsonObject> notices = messages(NOTICES);
        int before = unread(NOTICES);
        app.waitFor(() -> titles().size() == notices.size());
        for (int i = 0; i < notices.size(); i++) {
            assertEquals(Data.text(notices.get(i), "title"), titles().get(i));
            // Each row's mark must be shown exactly when the server lists that notice as unread.
            assertEquals(unreadOnes(NOTICES).contains(notices.get(i)), unreadMark(i));
        }

        tapRow(1);
        app.waitForTop(NoticeDetailController.class);
        app.waitFor(() -> Data.text(notices.get(1), "title").equals(text(app.view(R.id.tv_notice_title))));
        assertEquals(Data.text(notices.get(1), "dateTime"), text(app.view(R.id.tv_notice_time)));
        assertTrue(webContent(R.id.webview_notice_detail).contains(Data.text(notices.get(1), "content")));
        app.activity.onBackPressed();
        app.waitForTop(NoticeController.class);
        assertFalse(unreadMark(1));
        assertEquals(before - 1, unread(NOTICES));
    }

    @Test
    public void anOpenedPushLandsOnItsScreenWhenLoggedIn() {
        login();
        JsonObject announcement = messages(ANNOUNCEMENTS).get(1);
        // A push of type "0" that carries an announcement id is expected to open that
        // announcement's detail.
        JPushInterface.deliverNotificationOpened(app.activity, "news", "{\"type\":\"0\",\"id\":\"" + Data.text(announcement, "id") + "\"}");
        app.waitForTop(AnnounceDetailController.class);
        app.waitFor(() -> Data.text(announcement, "title").equals(text(app.view(R.id.tv_announce_title))));

        app.activity.onBackPressed();
        app.waitForTop(MainController.class);
        // A push of type "2" with an empty id is expected to open the notice list.
        JPushInterface.deliverNotificationOpened(app.activity, "notice", "{\"type\":\"2\",\"id\":\"\"}");
        app.waitForTop(NoticeController.class);
        app.waitFor(() -> titles().size() == messages(NOTICES).size());
    }

    @Test
    public void anOpenedPushGoesThroughLoginWhenLoggedOut() {
        app = AppHarness.launch();
        // The first login page is kept so the wait below can tell a newly pushed login page from
        // it.
        LoginController first = app.waitForTop(LoginController.class);
        JPushInterface.deliverNotificationOpened(app.activity, "notice", "{\"type\":\"2\",\"id\":\"\"}");
        // The wait needs a LoginController that is a different instance, so the opened push must
        // have put a fresh login page on top.
        app.waitFor(() -> app.top() != first && app.top() instanceof LoginController);

        app.login(AppHarness.ADMIN, AppHarness.ADMIN_PASSWORD);
        app.waitForTop(NoticeController.class);
        // After login the notice list sits on top of Main, so going back lands on the main screen.
        assertTrue(app.activity.router.getBackstack().get(0).controller() instanceof MainController);
        app.waitFor(() -> titles().size() == messages(NOTICES).size());
    }

    // --- steps

    private void login() {
        app = AppHarness.launch();
        app.loginToMain();
    }

    /** The bottom bar's messages tab, until its counts are in. */
    private void openMessagesTab() {
        app.click(app.view(R.id.linear_message));
        String announcements = String.valueOf(unread(ANNOUNCEMENTS));
        // The wait ends only when the badge is visible and equals the server's unread announcement
        // count, so callers see counts that have loaded.
        app.waitFor(() -> app.view(R.id.tv_announce_msgcount).isShown()
                && announcements.equals(text(app.view(R.id.tv_announce_msgcount))));
    }

    /** An item of the toolbar's more menu: 0 mark all read, 1 unread only, 2 all. */
    private void menu(int item) {
        // The toolbar's more item opens a popup window; its ListView is found inside the latest
        // popup's content view.
        app.click(app.activity.toolbar.getMenu().findItem(R.id.submenu_more).getActionView());
        ListView items = listIn(shadowOf(app.activity.getApplication()).getLatestPopupWindow().getContentView());
        // The popup's list is expected to hold three items before the chosen one is clicked.
        app.waitFor(() -> items.getChildCount() == 3);
        items.performItemClick(items.getChildAt(item), item, 0);
        app.waitFor(() -> true);
    }

    private RecyclerView list() {
        // Chooses the notice or announcement RecyclerView according to the controller on top.
        return app.view(app.top() instanceof NoticeController ? R.id.rv_notice_List : R.id.rv_announce_List);
    }

    /** The rows' titles, each read from its row (all pages loaded so far). */
    private List<String> titles() {
        List<String> titles = new ArrayList<String>();
        // Any other screen on top gives an empty list, and the loop also stops early if the list
        // stops being shown. Both list kinds read the title from tv_notice_name.
        if (app.top() instanceof AnnounceController || app.top() instanceof NoticeController) {
            int count = ((BaseQuickAdapter<?>) list().getAdapter()).getData().size();
            for (int i = 0; i < count && list().isShown(); i++) {
                titles.add(text(row(i).findViewById(R.id.tv_notice_name)));
            }
        }
        return titles;
    }

    private View row(int position) {
        // Scrolling and idling the main looper lays the row out. findViewHolderForAdapterPosition
        // returns null for a position that is not laid out, and the itemView read would then
        // throw.
        list().scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row at this position shows the unread mark. */
    private boolean unreadMark(int position) {
        return row(position).findViewById(R.id.iv_main_readFlag).getVisibility() == View.VISIBLE;
    }

    /** A tap on a row, as the list's touch listener sees it. */
    private void tapRow(int position) {
        RecyclerView list = list();
        View row = row(position);
        // Idles half a second before the touch, then maps the row's bounds into the list's
        // coordinates so the touch lands at the row's centre.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Rect r = new Rect(0, 0, row.getWidth(), row.getHeight());
        list.offsetDescendantRectToMyCoords(row, r);
        // Called before the touch events so that the tap can register as a click.
        AppHarness.allowClick();
        long down = SystemClock.uptimeMillis();
        // Down and up at the same point, 10 ms apart, are dispatched to the list itself so its
        // touch listener handles them as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        app.waitFor(() -> true);
    }

    private String webContent(int id) {
        WebView view = app.view(id);
        // Waits until the WebView has received data through loadDataWithBaseURL, then returns that
        // HTML.
        app.waitFor(() -> shadowOf(view).getLastLoadDataWithBaseURL() != null);
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    private static JsonObject admin() {
        return AppHarness.server().data.user(AppHarness.MERCHANT, AppHarness.ADMIN);
    }

    /** The server's announcements or notices, newest first. */
    private static List<JsonObject> messages(String kind) {
        // The list is copied so sorting does not reorder the server's own list.
        List<JsonObject> list = new ArrayList<JsonObject>(ANNOUNCEMENTS.equals(kind)
                ? AppHarness.server().data.announcements : AppHarness.server().data.notices);
        // Descending dateTime string order. Zero-padded fixed-width "yyyy-MM-dd HH:mm:ss" text
        // sorts in the same order as the times, and ties keep the server's order because List.sort
        // is stable.
        list.sort((a, b) -> Data.text(b, "dateTime").compareTo(Data.text(a, "dateTime")));
        return list;
    }

    /** The ones of them the administrator has not read, by the server's data. */
    private static List<JsonObject> unreadOnes(String kind) {
        List<JsonObject> unread = new ArrayList<JsonObject>();
        for (JsonObject message : messages(kind)) {
            JsonElement read = admin().get(kind);
            // A message is unread when the user has no read-mark array of that kind, or the array
            // lacks its id as a JSON string.
            if (read == null || !read.getAsJsonArray().contains(new JsonPrimitive(Data.text(message, "id")))) {
                unread.add(message);
            }
        }
        return unread;
    }

    private static int unread(String kind) {
        return unreadOnes(kind).size();
    }

    private void addAnnouncement(String id, int daysAgo) {
        Calendar day = Calendar.getInstance();
        // Worked example: daysAgo 0 gives today's date and 101 gives the date 101 days back, each
        // at the fixed time 09:00:00.
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        JsonObject announcement = new JsonObject();
        announcement.addProperty("id", id);
        announcement.addProperty("title", "Notice " + id);
        announcement.addProperty("content", "Content of " + id);
        announcement.addProperty("dateTime", new SimpleDateFormat("yyyy-MM-dd 09:00:00").format(day.getTime()));
        added.add(announcement);
        // The same object goes into both lists, so a later addProperty on added.get(0) also
        // changes what the server serves.
        AppHarness.server().data.announcements.add(announcement);
    }

    private static JsonElement copy(JsonElement element) {
        return element == null ? null : element.deepCopy();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // Depth-first search through view groups that returns the first ListView found, or null
        // when there is none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void anOpenedOrderPushWhileLockedKeepsTheUnlockPage() {
        login();
        // After a restart the gesture unlock page is on top; an order push (type "1") opened there
        // must leave it on top.
        app = app.restart();
        app.waitForTop(UnlockGesturePasswordContrller.class);
        JPushInterface.deliverNotificationOpened(app.activity, "order", "{\"type\":\"1\",\"id\":\"\"}");
        app.waitFor(() -> true);
        assertTrue(app.top() instanceof UnlockGesturePasswordContrller);
        // the held push is handed on at the unlock: Main on its transactions tab
        app.drawPattern(R.id.gesturepwd_unlock_lockview, AppHarness.PATTERN);
        MainController main = app.waitForTop(MainController.class);
        // Once the pattern is drawn, the held push is expected to take Main to pager page 2.
        app.waitFor(() -> main.vp2.getCurrentItem() == 2);
    }

    @Test
    public void anOpenedPushBeforeAnyActivityStartsTheApp() {
        Application application = RuntimeEnvironment.getApplication();
        // A single cached-importance process for the app's package is faked, so the opened push
        // sees the app as not running.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(application.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

        JPushInterface.deliverNotificationOpened(application, "notice", "{\"type\":\"2\",\"id\":\"\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The push delivered to the application itself is expected to start MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(application).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefreshAfterAnEmptyListShowsTheNewAnnouncement() {
        login();
        openMessagesTab();
        app.click(app.view(R.id.ll_message_announce));
        app.waitForTop(AnnounceController.class);
        // Marks all read and then filters to unread only, which leaves the empty-list view
        // showing.
        menu(0);
        app.waitFor(() -> unread(ANNOUNCEMENTS) == 0);
        menu(1);
        app.waitFor(() -> app.view(R.id.tv_announce_nocontent).isShown());

        // Dated today, so the new announcement is unread and appears in the unread-only list after
        // onRefresh, which is called directly on the controller.
        addAnnouncement("A0101", 0);
        ((AnnounceController) app.top()).onRefresh();
        app.waitFor(() -> titles().contains("Notice A0101"));
        assertFalse(app.view(R.id.tv_announce_nocontent).isShown());
    }

    @Test
    public void anAnnouncementsParagraphKeepsItsFirstLetters() {
        addAnnouncement("A0102", 200);
        added.get(0).addProperty("content", "<p>Opening hours change on Friday.</p>");
        login();
        JPushInterface.deliverNotificationOpened(app.activity, "news", "{\"type\":\"0\",\"id\":\"A0102\"}");
        app.waitForTop(AnnounceDetailController.class);
        // The paragraph's text must follow the tag's closing bracket intact in the HTML handed to
        // the detail WebView.
        assertTrue(webContent(R.id.wv_detail).contains(">Opening hours change on Friday.</p>"));
    }

    @Test
    public void thePopUpAnnouncementShowsItsWholeFirstParagraph() {
        // Dated today, so it is the newest announcement and the one expected in the login pop-up.
        addAnnouncement("A0900", 0);
        added.get(0).addProperty("content", "<p>Collections pause tonight.</p>");
        login();
        app.waitFor(() -> DialogHelper.dialog != null && DialogHelper.dialog.isShowing());
        WebView content = DialogHelper.dialog.findViewById(R.id.webview_annouce_content);
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains(">Collections pause tonight.</p>"));
    }
}
