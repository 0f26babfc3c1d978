/*
 * Scans a payment code with the camera. launchScan stores the result callback statically and
 * starts the activity, surfaceCreated opens the camera once the preview surface exists, and
 * onPreviewFrame decodes each frame with zxing until one holds a code. The first code found
 * releases the camera, closes the screen and goes to the callback once. releaseCamera also runs
 * when the surface is destroyed.
 */
package com.welsalia.quicktransfer;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.welsalia.quicktransfer.util.MessageHelper;

/**
 * 扫描付款方的付款码: 相机预览帧 (NV21) 由 zxing 解码, 读到的第一个码交给 ScanCallback, 然后关闭本页.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface ScanCallback {
        void onScanResult(String code);
    }

    /**
     * Static because a callback object cannot travel in the Intent; it is set before the activity
     * starts and cleared after its single use.
     */
    private static ScanCallback scanCallback;
    /**
     * Kept for the activity's whole life so decodeWithState can reuse its setup between frames.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private Camera camera;

    public static void launchScan(int titleId, String amount, MainActivity activity, ScanCallback callback) {
        scanCallback = callback;
        activity.startActivity(new Intent(activity, CaptureActivity.class).putExtra("title", titleId).putExtra("amount", amount));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a title extra the WeChat scan title is shown, and the amount is shown after the
        // currency symbol; the camera waits for the surface callback.
        setContentView(R.layout.activity_capture);
        ((TextView) findViewById(R.id.capture_title)).setText(getIntent().getIntExtra("title", R.string.WeChat_Scan));
        ((TextView) findViewById(R.id.capture_amount)).setText(getString(R.string.money_symbol) + getIntent().getStringExtra("amount"));
        ((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Any failure to open or start the camera, such as a missing permission, shows a toast
            // and closes the screen.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            MessageHelper.getInstance().showToast(this, R.string.check_camera_permission);
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Frees the camera when the screen goes away without a scan; after a successful scan
        // camera is already null, so this does nothing.
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        String code;
        try {
            // The first width times height bytes of the frame are read as the luminance plane of
            // the whole preview, with no crop and no horizontal flip.
            code = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
        } catch (ReaderException e) {
            return; // 这一帧没有可读的码, 等下一帧
        }
        // Releasing clears the preview callback, so no later frame is decoded.
        releaseCamera();
        finish();
        if (scanCallback != null) {
            scanCallback.onScanResult(code);
            // Cleared so that a later launch without a new callback, or a later frame, cannot
            // deliver to it again.
            scanCallback = null;
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The preview callback is removed before the preview stops, so no frame reaches a
            // released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
