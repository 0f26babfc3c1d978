/*
 * Exercises the user-management screens under Robolectric. Each test launches the app through
 * AppHarness, logs in and opens the user list from the settings tab. It then acts on list rows,
 * the detail page or the add-user form, and checks both the screen and the server's stored user
 * records (status, mobile, position). Rows are found through the adapter's data and scrolled into
 * view before their views are read. Taps on rows are sent as touch events to the RecyclerView
 * itself. The field app is replaced by launch in openUsers and by restart in one test, so each
 * later step reads the current harness.
 */
package com.welsalia.quicktransfer.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welsalia.quicktransfer.AppHarness;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.adapter.UserManageAdapter;
import com.welsalia.quicktransfer.controllers.AddUserController;
import com.welsalia.quicktransfer.controllers.AddUserResultController;
import com.welsalia.quicktransfer.controllers.CountryController;
import com.welsalia.quicktransfer.controllers.LoginController;
import com.welsalia.quicktransfer.controllers.UnlockGesturePasswordContrller;
import com.welsalia.quicktransfer.controllers.UserDetailController;
import com.welsalia.quicktransfer.controllers.UserManagementController;
import com.welsalia.quicktransfer.country.CountryItem;
import com.welsalia.quicktransfer.country.SideBar;
import com.welsalia.quicktransfer.dialog.DialogHelper;
import com.welsalia.quicktransfer.model.UserManageInfo;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.UsersArea;

/**
 * J28 and J29: the administrator manages the merchant's users from More -> User management,
 * against the stub server's users (data.json).
 */
@RunWith(RobolectricTestRunner.class)
public class UsersTest {

    /**
     * Set by openUsers at the start of each test, and replaced by restart in
     * detailMenuDisablesUserAndListReloads.
     */
    private AppHarness app;

    @Test
    public void listEnablesDisablesAndDeletesUsers() {
        openUsers();
        // finance01 starts labelled disable, and the admin's row shows online.
        assertEquals(app.activity.getString(R.string.disable), rowText("finance01", R.id.tv_user_state));
        assertEquals(app.activity.getString(R.string.online), rowText(AppHarness.ADMIN, R.id.tv_user_online_state));

        // The first tap sets the stored status to 9 and relabels the row enable; the second tap
        // sets it back to 1.
        tap(row("finance01").findViewById(R.id.ll_stopOrOpen_account));
        app.waitFor(() -> "9".equals(status("finance01")));
        app.waitFor(() -> app.activity.getString(R.string.enable).equals(rowText("finance01", R.id.tv_user_state)));
        tap(row("finance01").findViewById(R.id.ll_stopOrOpen_account));
        app.waitFor(() -> "1".equals(status("finance01")));

        // Deleting asks for confirmation in DialogHelper's dialog. Once it is confirmed, the
        // status becomes 8 and the row leaves the list.
        tap(row("cashier02").findViewById(R.id.ll_delete_account));
        assertTrue(DialogHelper.dialog.isShowing());
        app.click(DialogHelper.dialog.findViewById(R.id.delete_user_validate_ok));
        app.waitFor(() -> "8".equals(status("cashier02")) && row("cashier02") == null);
    }

    @Test
    public void detailMenuDisablesUserAndListReloads() {
        openUsers();
        tap(row("leader01"));
        app.waitForTop(UserDetailController.class);
        // A non-empty create time shows that the detail answer has arrived.
        app.waitFor(() -> text(R.id.tv_account_create_time).length() > 0);
        assertEquals("leader01", text(R.id.tv_user_account));
        assertEquals(app.activity.getString(R.string.user_info_director), text(R.id.tv_user_role));
        assertEquals(app.activity.getString(R.string.user_info_normal), text(R.id.tv_account_state));

        app.click(app.activity.toolbar.getMenu().findItem(R.id.submenu_more).getActionView());
        // The more action opens a popup, which is read back as the application's latest popup
        // window.
        PopupWindow popup = shadowOf(app.activity.getApplication()).getLatestPopupWindow();
        ListView items = listIn(popup.getContentView());
        // The popup's list offers two items, and the first is stop user.
        app.waitFor(() -> items.getChildCount() == 2);
        assertEquals(app.activity.getString(R.string.stop_user), ((TextView) items.getChildAt(0).findViewById(R.id.menu_name)).getText().toString());
        AppHarness.allowClick();
        items.performItemClick(items.getChildAt(0), 0, 0);
        app.waitFor(() -> "9".equals(status("leader01")));
        app.waitFor(() -> app.activity.getString(R.string.user_info_stop).equals(text(R.id.tv_account_state)));
        // Lets the detail page's pending answers arrive before going back.
        app.waitForAnswers();

        app.activity.onBackPressed();
        app.waitForTop(UserManagementController.class);
        // The list reloads and shows leader01's state change.
        app.waitFor(() -> app.activity.getString(R.string.enable).equals(rowText("leader01", R.id.tv_user_state)));

        // After a restart the gesture unlock page shows first, and its other-login link leads to
        // the password login.
        app = app.restart();
        app.waitForTop(UnlockGesturePasswordContrller.class);
        app.click(app.view(R.id.gesturepwd_others_login));
        app.login("leader01", "leader123");
        // Logging in as the stopped user is refused with a toast, and the login page stays on top.
        app.waitFor(() -> app.activity.getString(R.string.MERCAHNT_USER_EXCEPTION).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(app.top() instanceof LoginController);
    }

    @Test
    public void addsUserWithCountryCode() {
        openUsers();
        app.click(app.activity.toolbar.getMenu().findItem(R.id.add_user_item).getActionView());
        app.waitForTop(AddUserController.class);
        app.type(R.id.edt_add_user_name, "clerk07");

        app.click(app.view(R.id.ll_select_country_area));
        app.waitForTop(CountryController.class);
        ListView countries = app.view(R.id.country_lv_list);
        SideBar sideBar = app.view(R.id.country_sidebar);
        app.waitFor(() -> sideBar.getHeight() > 0);
        // Each letter's band on the sidebar is its height divided by the letter count. The touch
        // goes to the middle of K's band: with 26 letters and a height of 520, a band is 20, and
        // index 10 gives y 210.
        float row = (float) sideBar.getHeight() / SideBar.LETTERS.length;
        touch(sideBar, sideBar.getWidth() / 2f, row * (Arrays.asList(SideBar.LETTERS).indexOf("K") + 0.5f));
        // The touch scrolls the list away from its top.
        app.waitFor(() -> countries.getFirstVisiblePosition() > 0);
        assertEquals("K", country(countries, countries.getFirstVisiblePosition()).sortLetters);
        int kenya = countries.getFirstVisiblePosition();
        // Walks forward from the first K row to Kenya.
        while (!country(countries, kenya).name.equals("Kenya")) {
            kenya++;
        }
        // performItemClick needs no view here; the position and id are the row index.
        countries.performItemClick(null, kenya, kenya);
        app.waitForTop(AddUserController.class);
        assertEquals("Kenya", text(R.id.tv_country_name));
        assertEquals("+254", text(R.id.tv_phone_area_code));

        app.type(R.id.edt_add_user_phone, "712345678");
        app.click(app.view(R.id.btn_verification_code));
        // The server records the sent code under the area code joined to the number, here 254 and
        // 712345678. The test reads the code from there and types it in.
        app.waitFor(() -> UsersArea.sentCode(AppHarness.server(), "254712345678") != null);
        app.type(R.id.et_users_code, UsersArea.sentCode(AppHarness.server(), "254712345678"));
        app.click(app.view(R.id.ll_select_role));
        app.click(app.view(R.id.ll_treasurer_role));
        app.click(app.view(R.id.btn_users_sure));

        app.waitForTop(AddUserResultController.class);
        assertEquals(app.activity.getString(R.string.add_user_success), text(R.id.tv_succeed));
        JsonObject added = AppHarness.server().data.user(AppHarness.MERCHANT, "clerk07");
        // The stored mobile has no plus sign. The position is expected to be "2" after the
        // ll_treasurer_role choice.
        assertEquals("254712345678", added.get("mobile").getAsString());
        assertEquals("2", added.get("position").getAsString());
        app.click(app.view(R.id.back_users_management));
        app.waitForTop(UserManagementController.class);
        app.waitFor(() -> row("clerk07") != null);
    }

    @Test
    public void takenUserNameIsRefused() {
        openAddUser();
        app.type(R.id.edt_add_user_name, "sales01");
        app.type(R.id.edt_add_user_phone, "13812345678");
        app.click(app.view(R.id.btn_verification_code));
        // No country is chosen, so the expected key is 86 joined to the number.
        app.waitFor(() -> UsersArea.sentCode(AppHarness.server(), "8613812345678") != null);
        app.type(R.id.et_users_code, UsersArea.sentCode(AppHarness.server(), "8613812345678"));
        app.click(app.view(R.id.ll_select_role));
        app.click(app.view(R.id.ll_user_salesman_role));
        app.click(app.view(R.id.btn_users_sure));
        // A taken name is refused in tv_result_info, and the add page stays on top.
        app.waitFor(() -> app.activity.getString(R.string.exist_username).equals(text(R.id.tv_result_info)));
        assertTrue(app.top() instanceof AddUserController);
    }

    @Test
    public void shortPhoneNumberIsRefused() {
        openAddUser();
        app.type(R.id.edt_add_user_name, "clerk08");
        app.type(R.id.edt_add_user_phone, "123");
        // No code is requested. The length check refuses first, and no user is stored.
        app.click(app.view(R.id.btn_users_sure));
        assertEquals(app.activity.getString(R.string.input_phone_length), text(R.id.tv_result_info));
        assertNull(AppHarness.server().data.user(AppHarness.MERCHANT, "clerk08"));
    }

    @Test
    public void countrySearchByNameFindsItsCode() {
        openAddUser();
        app.click(app.view(R.id.ll_select_country_area));
        app.waitForTop(CountryController.class);
        app.type(R.id.country_et_search, "Kenya");
        ListView countries = app.view(R.id.country_lv_list);
        // Waits for both the adapter count and the laid-out child count, because filtering and
        // layout finish separately.
        app.waitFor(() -> countries.getAdapter().getCount() == 1 && countries.getChildCount() == 1);
        assertEquals("+254", ((TextView) countries.getChildAt(0).findViewById(R.id.country_tv_code)).getText().toString());
    }

    // --- steps

    private void openUsers() {
        app = AppHarness.launch();
        app.loginToMain();
        app.click(app.view(R.id.rbtn_main_seting));
        // The settings tab's user-management row may not be shown right away.
        app.waitFor(() -> app.view(R.id.rl_user_management) != null && app.view(R.id.rl_user_management).isShown());
        app.click(app.view(R.id.rl_user_management));
        app.waitForTop(UserManagementController.class);
        // The list's first answer has arrived once sales01's row exists.
        app.waitFor(() -> row("sales01") != null);
    }

    private void openAddUser() {
        openUsers();
        app.click(app.activity.toolbar.getMenu().findItem(R.id.add_user_item).getActionView());
        app.waitForTop(AddUserController.class);
    }

    private String text(int id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    private static String status(String userId) {
        // Reads the status from the server's record, so the user must exist there.
        return AppHarness.server().data.user(AppHarness.MERCHANT, userId).get("status").getAsString();
    }

    /** The user list's row of this user, or null. */
    private View row(String userId) {
        RecyclerView list = app.view(R.id.rv_user_List);
        List<?> users = ((UserManageAdapter) list.getAdapter()).getData();
        // Only bound rows have views, so the user's position is scrolled into view. Idling the
        // main looper lays it out.
        for (int i = 0; i < users.size(); i++) {
            if (userId.equals(((UserManageInfo) users.get(i)).getLoginName())) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // Matches laid-out rows by the name shown. It returns null when none shows this user.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (userId.equals(((TextView) row.findViewById(R.id.tv_userName)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private String rowText(String userId, int id) {
        View row = row(userId);
        // Returns null when the user has no row.
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    private static ListView listIn(View view) {
        // Depth-first search that returns the first ListView under this view, or null.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    private static CountryItem country(ListView list, int position) {
        return (CountryItem) list.getAdapter().getItem(position);
    }

    /** A tap on a view inside the user list, as the list's touch listener sees it. */
    private void tap(View view) {
        RecyclerView list = app.view(R.id.rv_user_List);
        // The view's bounds are converted to the list's coordinates, and their centre becomes the
        // touch point.
        Rect r = new Rect(0, 0, view.getWidth(), view.getHeight());
        list.offsetDescendantRectToMyCoords(view, r);
        AppHarness.allowClick();
        // a user's taps are more than the double-tap time apart
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        touch(list, r.centerX(), r.centerY());
        app.waitFor(() -> true);
    }

    private static void touch(View view, float x, float y) {
        // A down and an up 10 ms apart at one point make a tap.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
