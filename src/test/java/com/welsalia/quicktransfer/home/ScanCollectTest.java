/*
 * Tests the scan tile. The scan helper grants the camera, taps the tile and builds the started
 * CaptureActivity with Robolectric. It then sends the preview surface surfaceCreated and feeds the
 * shadow camera one NV21 frame drawn by frame, after which the scanner must be finishing. In the
 * first test 600 is keyed and the result screen must wait for the payer. The started TimeService
 * is run to begin the countdown, and the stub pays the order so the pushed success shows. The
 * second test scans a code the stub refuses and checks the failure label and toast.
 */
package com.welsalia.quicktransfer.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.bluelinelabs.conductor.demo.controllers.base.BaseApp;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.welsalia.quicktransfer.CaptureActivity;
import com.welsalia.quicktransfer.MainActivity;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.controllers.QrcodePayResultController;
import com.welsalia.quicktransfer.service.TimeService;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.HomeArea;

/**
 * J10: the scanner reads the payer's code from a camera frame (Robolectric's camera stands in for
 * the device); above the merchant's limit the payer must confirm: the countdown runs until the
 * confirmation is pushed and the result screen shows it. A code that the server refuses shows why.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanCollectTest {

    /**
     * Drawn into the frame and scanned in the first test; the second test uses a code the stub
     * refuses.
     */
    static final String PAYER_CODE = "134567890123456789";

    @Test
    public void scannedCodePaysAfterThePayerConfirms() throws Exception {
        final MainActivity activity = QrCollectTest.openKeypad();
        // With 600 keyed the stub leaves the order unpaid and waiting, which the next wait and the
        // unpaid check rely on.
        QrCollectTest.key(activity, R.id.six, R.id.zero, R.id.zero);
        scan(activity, PAYER_CODE);

        final TextView result = (TextView) activity.findViewById(R.id.tv_busPay_result);
        HomeHarness.waitFor("the payer's confirmation to be asked", () -> HomeHarness.top(activity) instanceof QrcodePayResultController
                && activity.getString(R.string.waiting_pay).equals(((TextView) activity.findViewById(R.id.tv_busPay_result)).getText().toString()));
        String tradeNo = ((TextView) activity.findViewById(R.id.tradeDeal_value)).getText().toString();
        // Still unpaid on the stub while the screen waits, so the later success can only follow
        // payPendingOrder.
        assertEquals("unpaid", HomeData.order(tradeNo).get("state").getAsString());

        // Started services are recorded on the application's shadow in order; intents with no
        // component are skipped until one naming a class appears.
        Intent timer = shadowOf((Application) BaseApp.getInstance()).getNextStartedService();
        while (timer.getComponent() == null) { // the analytics SDK's device-id service, on a process's first start
            timer = shadowOf((Application) BaseApp.getInstance()).getNextStartedService();
        }
        assertEquals(TimeService.class.getName(), timer.getComponent().getClassName());
        // Robolectric does not run a started service on its own, so the test creates TimeService
        // from the recorded intent and delivers one start command.
        Robolectric.buildService(TimeService.class, timer).create().startCommand(0, 1);
        final TextView countdown = (TextView) activity.findViewById(R.id.tv_bussiness_failure_reason);
        // The countdown label is expected to begin with 30 once the service has started.
        HomeHarness.waitFor("the countdown", () -> countdown.getText().toString().startsWith("30"));

        // The stub pays while the countdown runs; the success text below must then arrive through
        // the stub's push.
        assertTrue(HomeData.server().area(HomeArea.class).payPendingOrder(tradeNo));
        HomeHarness.waitFor("the pushed confirmation", () -> activity.getString(R.string.paymentuccessful)
                .equals(((TextView) activity.findViewById(R.id.tv_busPay_result)).getText().toString()));
        assertEquals(tradeNo, ((TextView) activity.findViewById(R.id.tradeDeal_value)).getText().toString());
    }

    @Test
    public void aCodeThatTheServerRefusesShowsWhy() throws Exception {
        final MainActivity activity = QrCollectTest.openKeypad();
        QrCollectTest.key(activity, R.id.eight);
        // The stub refuses this code, so the result label must show describe_fail and the latest
        // toast TRANSFER_REJECTED.
        scan(activity, "990000000000000000");

        HomeHarness.waitFor("the refusal", () -> activity.getString(R.string.describe_fail)
                .equals(((TextView) activity.findViewById(R.id.tv_busPay_result)).getText().toString()));
        assertEquals(activity.getString(R.string.TRANSFER_REJECTED), ShadowToast.getTextOfLatestToast());
    }

    /** Taps the scan tile and shows the code to the scanner's camera. */
    static void scan(MainActivity activity, String code) throws Exception {
        shadowOf((Application) BaseApp.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.ll_wechatScan).performClick();

        Intent scan = shadowOf(activity).getNextStartedActivity();
        // The scan tile must start CaptureActivity by an explicit component; an intent without one
        // would throw here.
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // setup takes the activity through create, start, resume and visible, so its views and
        // preview surface exist before the callbacks below.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        SurfaceView preview = (SurfaceView) capture.findViewById(R.id.capture_preview);
        // The fake holder does not call its callbacks by itself, so each registered callback gets
        // surfaceCreated as a real surface would trigger.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // Reads CaptureActivity's private camera field by name, so renaming that field breaks this
        // helper.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Parameters parameters = camera.getParameters();
        // 640 by 480 is set so the camera reports the same preview size that frame is built for.
        parameters.setPreviewSize(640, 480);
        camera.setParameters(parameters);
        // Delivers the frame once to the registered preview callback; a successful decode must
        // leave the activity finishing, as checked below.
        shadowOf(camera).invokePreviewCallback(frame(code, 640, 480));

        assertTrue(capture.isFinishing());
    }

    /** An NV21 preview frame that shows the code as a CODE_128 barcode. */
    static byte[] frame(String code, int width, int height) throws Exception {
        // Bars are 600 wide (640 − 40) and 160 tall (480 / 3), leaving 20 pixels of margin on each
        // side.
        BitMatrix bars = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, width - 40, height / 3);
        // NV21 holds a full-size Y plane followed by interleaved chroma at a quarter of that size:
        // 640 × 480 × 3 / 2 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // 255 makes every luma pixel white.
        Arrays.fill(frame, (byte) 255);
        // 128 in the chroma part is neutral, so the picture has no color.
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        for (int y = 0; y < bars.getHeight(); y++) {
            for (int x = 0; x < bars.getWidth(); x++) {
                if (bars.get(x, y)) {
                    // Dark pixels go into the Y plane only, shifted down by height / 3 rows (160)
                    // and right by 20 columns, so the barcode sits in the middle band.
                    frame[(y + height / 3) * width + x + 20] = 0;
                }
            }
        }
        return frame;
    }
}
