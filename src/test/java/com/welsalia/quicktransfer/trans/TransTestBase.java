package com.welsalia.quicktransfer.trans;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bluelinelabs.conductor.demo.controllers.base.BaseApp;
import com.google.gson.JsonObject;
import com.welsalia.quicktransfer.AppHarness;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.controllers.CreateGesturePasswordContrller;
import com.welsalia.quicktransfer.controllers.FilterItemController;
import com.welsalia.quicktransfer.controllers.MoreController;
import com.welsalia.quicktransfer.controllers.QcodeGetMoneyController;
import com.welsalia.quicktransfer.controllers.TransactionController;
import com.welsalia.quicktransfer.util.CommUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.Data;
import stubserver.StubServer;

/**
 * What the transaction tests share: the app started from MainActivity and logged in on its login
 * page (AppHarness), taps on lists and menus, and the stub's orders.
 */
abstract class TransTestBase {

    AppHarness app;

    /** The administrator's login on the login page and the gesture pages (AppHarness); his first page is Main. */
    void login() {
        app = AppHarness.launch();
        app.loginToMain();
    }

    /** Lets the posted work and the answers of the calls just made arrive. */
    static void settle() throws Exception {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** A click as the user makes it (CommUtils.isFastDoubleClick's guard is reset first). */
    static void click(View view) throws Exception {
        AppHarness.allowClick();
        view.performClick();
        settle();
    }

    /** A finger tap on a list row (childId 0) or on one of its children, as BRVAH's listener reads it. */
    static void tap(RecyclerView list, int position, int childId) throws Exception {
        View row = row(list, position);
        View target = childId == 0 ? row : row.findViewById(childId);
        Rect r = new Rect(0, 0, target.getWidth(), target.getHeight());
        list.offsetDescendantRectToMyCoords(target, r);
        AppHarness.allowClick();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        settle();
    }

    /** The list of the page on top, once it has rows. */
    RecyclerView listOnTop() throws Exception {
        final RecyclerView list = (RecyclerView) app.top().getView().findViewById(R.id.rv_transaction_List);
        app.waitFor(() -> list.getAdapter().getItemCount() > 0);
        settle();
        return list;
    }

    /** The transactions tab of the main page (an administrator's first page after login). */
    RecyclerView openTransactionsTab() throws Exception {
        click(app.view(R.id.linear_rade));
        final RecyclerView list = (RecyclerView) app.view(R.id.rv_transaction_List);
        app.waitFor(() -> list.getAdapter().getItemCount() > 0);
        settle();
        return list;
    }

    /** The salesman's list: "More" on his collection page's toolbar, then "Transaction management". */
    RecyclerView openSalesmanList() throws Exception {
        app = AppHarness.launch();
        app.login("sales01", "sales123");
        app.waitForTop(CreateGesturePasswordContrller.class);
        app.drawPattern(R.id.gesturepwd_create_lockview, AppHarness.PATTERN);
        app.drawPattern(R.id.gesturepwd_create_lockview, AppHarness.PATTERN);
        app.waitForTop(QcodeGetMoneyController.class);
        tapToolbarItem(R.id.more_item);
        click(app.waitForTop(MoreController.class).getView().findViewById(R.id.transaction_management));
        app.waitForTop(TransactionController.class);
        return listOnTop();
    }

    /** Taps a menu item shown on the toolbar as a plain button (no action view of its own). */
    void tapToolbarItem(int itemId) throws Exception {
        app.waitFor(() -> toolbarButton(app.activity.toolbar, itemId) != null);
        click(toolbarButton(app.activity.toolbar, itemId));
    }

    private static View toolbarButton(View view, int itemId) {
        if (view instanceof ActionMenuItemView && ((ActionMenuItemView) view).getItemData().getItemId() == itemId) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = toolbarButton(((ViewGroup) view).getChildAt(i), itemId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The choices of the filter row just tapped, once shown. */
    RecyclerView choices() throws Exception {
        RecyclerView choices = (RecyclerView) app.waitForTop(FilterItemController.class).getView().findViewById(R.id.rl_filteritem_list);
        app.waitFor(() -> choices.getAdapter().getItemCount() > 0);
        return choices;
    }

    /** The row at this position, scrolled into sight. */
    static View row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        settle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The row of an order (its title ends with the order id), scrolled into sight. */
    static View row(RecyclerView list, String orderId) throws Exception {
        return row(list, rowOf(list, orderId));
    }

    static int rowOf(RecyclerView list, String orderId) throws Exception {
        List<String> titles = column(list, R.id.tvorder);
        for (int i = 0; i < titles.size(); i++) {
            if (titles.get(i).endsWith(orderId)) {
                return i;
            }
        }
        throw new AssertionError("no row " + orderId);
    }

    /** One view's text in each row the adapter holds. */
    static List<String> column(RecyclerView list, int id) throws Exception {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = list.getLayoutManager().findViewByPosition(i);
            if (row != null && row.findViewById(id) != null) {
                texts.add(text(row, id));
            }
        }
        return texts;
    }

    /** The order ids that the rows show (their titles after "Merchant order no.: "). */
    List<String> ids(RecyclerView list) throws Exception {
        List<String> ids = new ArrayList<String>();
        for (String title : column(list, R.id.tvorder)) {
            ids.add(title.substring(string(R.string.trade_detail_SJOrder).length()));
        }
        return ids;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the item with this title in the pop-up menu that shows (IntegerMenuAdapter's rows). */
    static void tapPopupItem(String title) throws Exception {
        PopupWindow popup = shadowOf(BaseApp.getInstance()).getLatestPopupWindow();
        ListView menu = findList(popup.getContentView());
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View item = menu.getAdapter().getView(i, null, menu);
            if (title.equals(text(item, R.id.menu_name))) {
                menu.performItemClick(item, i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static Data data() throws Exception {
        return StubServer.shared().data;
    }

    static JsonObject order(String orderId) throws Exception {
        for (JsonObject order : data().orders) {
            if (orderId.equals(Data.text(order, "orderId"))) {
                return order;
            }
        }
        throw new AssertionError(orderId);
    }

    String string(int id) {
        return app.activity.getString(id);
    }
}
