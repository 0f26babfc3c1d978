package com.welsalia.quicktransfer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.demo.controllers.base.BaseApp;
import com.welsalia.quicktransfer.controllers.CreateGesturePasswordContrller;
import com.welsalia.quicktransfer.controllers.LoginController;
import com.welsalia.quicktransfer.controllers.MainController;
import com.welsalia.quicktransfer.controllers.SplashController;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.DbManager;
import com.welsalia.quicktransfer.util.MessageHelper;
import com.welsalia.quicktransfer.view.LockPatternView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.StubServer;

/**
 * Shared setup of the app's tests: the stub server (TestBaseApp starts it before BaseApp and sets
 * the qt.* properties), MainActivity started as the launcher starts it, the splash driven to the
 * screen it hands over to, and the steps a user takes on the login and gesture screens.
 */
public class AppHarness {

    public static final String MERCHANT = "800100200300";
    public static final String ADMIN = "admin";
    public static final String ADMIN_PASSWORD = "admin123";
    /** A gesture of six cells (row * 3 + column), drawn without skipping a cell. */
    public static final String PATTERN = "012543";

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    private final Set<SurfaceHolder.Callback> surfacesCreated = new HashSet<SurfaceHolder.Callback>();

    private AppHarness(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    /** A first start: clears what the app keeps in static fields (an earlier test's last tap too), starts MainActivity, waits out the splash. */
    public static AppHarness launch() {
        setStatic(DbManager.class, "instance", null);
        setStatic(MessageHelper.class, "toast", null);
        setStatic(MessageHelper.class, "loadingDialog", null);
        allowClick();
        return start();
    }

    /** The app closed and opened again (same data): MainActivity is destroyed and started anew. */
    public AppHarness restart() {
        controller.pause().stop().destroy();
        setStatic(MessageHelper.class, "loadingDialog", null);
        return start();
    }

    private static AppHarness start() {
        // The splash's media: any source plays for 100 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        AppHarness app = new AppHarness(Robolectric.buildActivity(MainActivity.class).setup());
        app.waitFor(() -> !(app.top() instanceof SplashController));
        return app;
    }

    public static StubServer server() {
        try {
            return StubServer.shared();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The controller on top of MainActivity's router. */
    public Controller top() {
        List<RouterTransaction> backstack = activity.router.getBackstack();
        return backstack.isEmpty() ? null : backstack.get(backstack.size() - 1).controller();
    }

    public <T extends Controller> T waitForTop(Class<T> type) {
        waitFor(() -> type.isInstance(top()));
        return type.cast(top());
    }

    /**
     * Runs the main looper (and its clock) until the condition holds, giving the network threads
     * time; plays the splash's surface when it waits for one. Fails after 20 s.
     */
    public void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                createSurfaces();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out; top controller: " + top());
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void createSurfaces() {
        View view = activity.findViewById(R.id.mv_play);
        if (!(view instanceof SurfaceView)) {
            return;
        }
        SurfaceHolder holder = ((SurfaceView) view).getHolder();
        for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) {
            if (surfacesCreated.add(callback)) {
                callback.surfaceCreated(holder);
            }
        }
    }

    /**
     * Waits until every server call has been answered and handed to its page. A call binds to the
     * page on top when it starts (RxObserver.applySchedulers) and is dropped when that page goes, so a
     * user waits for it before leaving.
     */
    public void waitForAnswers() {
        // the calls that the pages start from what is queued on the main looper
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        waitFor(() -> BaseApp.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the view, the fast-tap guard reset first, then the main looper run once. */
    public void click(View view) {
        allowClick();
        view.performClick();
        waitFor(() -> true);
    }

    /** A user's taps are more than CommUtils.isFastDoubleClick's second apart. */
    public static void allowClick() {
        setStatic(CommUtils.class, "lastClickTime", 0L);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    public void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /**
     * On the login screen, once its update check is answered (the app reads each answer with the key
     * of the moment, which the login changes): the merchant number, user name and password typed,
     * then "log in".
     */
    public void login(String userId, String password) {
        waitForTop(LoginController.class);
        waitForAnswers();
        type(R.id.edt_login_merchant_no, MERCHANT);
        type(R.id.edt_login_user_name, userId);
        type(R.id.edt_login_pwd, password);
        view(R.id.btn_login_login).performClick();
    }

    /** The administrator's first login on this device: log in, draw the gesture twice, reach Main. */
    public MainController loginToMain() {
        return loginToMain(ADMIN, ADMIN_PASSWORD);
    }

    /** A user's first login on this device: log in, draw the gesture twice, reach Main. */
    public MainController loginToMain(String userId, String password) {
        login(userId, password);
        waitForTop(CreateGesturePasswordContrller.class);
        drawPattern(R.id.gesturepwd_create_lockview, PATTERN);
        drawPattern(R.id.gesturepwd_create_lockview, PATTERN);
        return waitForTop(MainController.class);
    }

    /** Draws the cells (digits row * 3 + column) on the LockPatternView with this id by touch. */
    public void drawPattern(int id, String cells) {
        LockPatternView view = view(id);
        waitFor(() -> view.getWidth() > 0);
        float size = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long downTime = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length(); i++) {
            int cell = cells.charAt(i) - '0';
            float x = (view.getWidth() - size * 3) / 2 + size * (cell % 3 + 0.5f);
            float y = (view.getHeight() - size * 3) / 2 + size * (cell / 3 + 0.5f);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
            if (i == cells.length() - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
