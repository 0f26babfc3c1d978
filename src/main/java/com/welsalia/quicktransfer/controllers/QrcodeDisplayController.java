/*
 * Shows a payment QR code for one trade and waits on a push channel for that trade's result.
 * initView reads a QRCodeInfo from the "qrcodeurl" argument. applyArguments then fills in the pay
 * type, title and note. refreshView then either reports a failed status or shows the amount,
 * merchant name, trade number, time and a QR image of the code URL. On success it opens a wss
 * WebSocket whose path and signature come from buildPushUrl, and the first text message on it
 * replaces this page with QrcodePayResultController. Only one push connection is held, in
 * webSocketClient, and it is closed on back and on destroy.
 */
package com.welsalia.quicktransfer.controllers;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.ControllerChangeType;
import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.base.BaseController;
import com.welsalia.quicktransfer.model.QRCodeInfo;
import com.welsalia.quicktransfer.model.TransferRecord;
import com.welsalia.quicktransfer.status.ResultCode2;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.CryptoUtils;
import com.welsalia.quicktransfer.util.RsaUtils;
import com.welsalia.quicktransfer.view.GifView;
import com.welsalia.quicktransfer.push.PushClient;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.hwangjr.rxbus.RxBus;

import java.net.URI;
import java.util.EnumSet;
import java.util.Hashtable;

public class QrcodeDisplayController extends BaseController {


    /**
     * These views are set by QrcodeDisplayController_ViewBinding and nulled by its unbind, so they
     * are valid only while the view is bound.
     */
    @BindView(R.id.qcodeImg)
    ImageView mQcodeImg;
    @BindView(R.id.amount)
    TextView mAmountView;
    @BindView(R.id.user_name)
    TextView mUser_nameView;
    @BindView(R.id.payAmount_value)
    TextView mPayAmount_valueView;
    @BindView(R.id.qcodeType_value)
    TextView mQcodeType_valueView;
    @BindView(R.id.tradeDeal_value)
    TextView mTradeDeal_value;
    @BindView(R.id.tradeTime_value)
    TextView mTradeTime_value;
    @BindView(R.id.note_value)
    TextView mNote_value;
    @BindView(R.id.gifview)
    GifView mGifview;
    /**
     * Values 1, 2 and 3 choose the pay type label and title. The value is also copied into the
     * TransferRecord given to the result page.
     */
    private int qrcodeType;
    private QRCodeInfo qrCodeInfo;
    private String amount;
    /**
     * An optional note from the "remark" argument. It is shown in the note view and copied into
     * the TransferRecord, where it may be null.
     */
    private String remark;

    public QrcodeDisplayController(Bundle args) {
        super(args);
        // Enables options menu callbacks so that the home item reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    protected void initView(@NonNull View view) {
        Bundle bundle = getArgs();
        // qrCodeInfo must be set before applyArguments and refreshView run, because both read it.
        qrCodeInfo = bundle.getParcelable("qrcodeurl");
        applyArguments(bundle);
        refreshView();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qrcode_display;
    }


    private void applyArguments(Bundle args) {
        amount = qrCodeInfo.getAmount();
        // With no "QRTYPE" argument the type is 2, so the second label and title are used. Any
        // value other than 1, 2 or 3 leaves the type text and the title unchanged.
        qrcodeType = args.getInt("QRTYPE", 2);
        remark = args.getString("remark");

        switch (qrcodeType) {
            case 1:
                mQcodeType_valueView.setText(R.string.WeChat_Pay);

                setTitle(R.string.WeChat_Pay);
                break;
            case 2:
                mQcodeType_valueView.setText(R.string.DDBil_Pay);

                setTitle(R.string.DDBil_Pay);

                break;
            case 3:
                mQcodeType_valueView.setText(R.string.Alipay);
                setTitle(R.string.Alipay);
                break;
            default:
                break;
        }
        if (remark != null) {
            mNote_value.setText(remark);
        }

        // Lets a long note scroll inside its TextView.
        mNote_value.setMovementMethod(ScrollingMovementMethod.getInstance());

    }


    private PushClient webSocketClient;

    public void refreshView() {
        mGifview.setVisibility(View.GONE);
        // If there is no info or no status, only the gif is hidden, and no push listener is
        // started.
        if (qrCodeInfo != null && qrCodeInfo.getResponseStatus() != null){
        String responseStatus = qrCodeInfo.getResponseStatus();
        // On a failed status the trade fields are cleared and ResultCode2 is searched for the
        // code. A match shows its localized message; an unknown code, such as one not in the enum,
        // is shown as the raw status text. In either case no QR image or push listener follows.
        if (!ResultCode2.STATUS_SUCCESS.getCode().equals(responseStatus)) {
            mTradeDeal_value.setText("");
            mTradeTime_value.setText("");
            mAmountView.setText("");
            for (ResultCode2 value : EnumSet.allOf(ResultCode2.class)) {
                if (value.getCode().equals(responseStatus)) {
                    showToast(value.getMessage(getResources()));
                    return;
                }
            }
            showToast(responseStatus);
            return;
        }
        String amountText = CommUtils.formatThousands(qrCodeInfo.getAmount());
        // Both amount texts use the same formatted number. The header puts a space after the money
        // symbol and the pay amount line does not.
        String payAmountText = mainActivity.getString(R.string.money_symbol) + amountText;
        mAmountView.setText(mainActivity.getString(R.string.money_symbol) + " " + amountText);
        mPayAmount_valueView.setText(payAmountText);
        // The merchant name is stored encrypted under "merchantName" and decrypted with 3DES and
        // CommUtils.getNormalKey. The plain name is shown here and is also passed to the push
        // listener for the result record.
        String storedName = SPUtil.getStringValue("merchantName");
        // 解密
        final String merchantName = CryptoUtils.decrypt3DES(storedName, CommUtils.getNormalKey());
        mUser_nameView.setText(merchantName);
        mTradeDeal_value.setText(qrCodeInfo.getTradeNo());
        mTradeTime_value.setText(qrCodeInfo.getTradeTime());


        Bitmap qrCodeBitmap = null;
        // A WriterException while encoding is only printed, which leaves the image view as it was.
        // The push listener is still started.
        try {
            qrCodeBitmap = createQrBitmap(qrCodeInfo.getCodeUrl(), BarcodeFormat.QR_CODE);
            mQcodeImg.setImageBitmap(qrCodeBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        startPushListener(merchantName, qrCodeInfo.getTradeNo(), amountText, qrCodeInfo.getTradeTime());

        }

    }


    // Listens on the push channel of this trade and opens the result page on the first message;
    // the channel is closed when this page is destroyed
    public void startPushListener(final String merchantName, final String tradeNo, final String amountText, final String tradeTime) {
        String url = buildPushUrl(tradeNo);
        // Closing the previous client first means a second refreshView leaves at most one
        // connection open.
        if (webSocketClient != null)
            webSocketClient.close();
        webSocketClient = new PushClient(URI.create(url), new PushClient.PushListener() {
            @Override
            public void onConnect() {
                CommUtils.logDebug("onConnect");
            }

            @Override
            public void onMessage(final String message) {
                // The message body is never read, so any text message counts as the result.
                // Building the record and switching pages are posted to the UI thread, because
                // controller and view changes belong there.
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If this page is being torn down by the time the posted task runs, no
                        // result page is pushed.
                        if (isBeingDestroyed()) {
                            return;
                        }
                        final TransferRecord tr = new TransferRecord();
                        tr.setMerchantName(merchantName);
                        tr.setQrcodeType(qrcodeType);
                        tr.setTradeTime(tradeTime);
                        tr.setTradeNo(tradeNo);
                        tr.setAmount(amountText);
                        tr.setStatus(0);
                        tr.setRemark(remark);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("tradeDeal", tr);
                        replaceController(new QrcodePayResultController(bundle));
                    }
                });
            }

            @Override
            public void onMessage(byte[] data) {
                CommUtils.logDebug("onMessage byte[]");
            }

            @Override
            public void onClose(int code, String reason) {
                CommUtils.logDebug("onDisconnect");
            }

            @Override
            public void onError(Exception e) {
                CommUtils.logDebug("onError");
            }
        }, null);
        // Connecting happens only after the listener is attached, so the first message cannot be
        // missed by a missing callback.
        webSocketClient.connect();
    }


    /**
     * Builds the push URL for one trade. The channel is "order/" plus the MD5 hex of the decrypted
     * merchant id, "#" and the trade number; for example, merchant id M1 and trade T9 give order/
     * followed by md5Hex("M1#T9"). The sign parameter is the RSA public-key encryption of
     * "channel@currentMillis@900000", and the same 900000 is sent as the timeout parameter.
     */
    public String buildPushUrl(String tradeNo) {

        // 解密
        String merchantNo = SPUtil.getStringValue("merchantId");
        // The merchant id is stored encrypted under "merchantId" and decrypted the same way as the
        // merchant name.
        final String merchantId = CryptoUtils.decrypt3DES(merchantNo, CommUtils.getNormalKey());
        String channelNo = CryptoUtils.md5Hex(merchantId + "#" + tradeNo);

        StringBuilder channel = new StringBuilder();
        channel.append("order").append("/").append(channelNo);

        StringBuilder originParams = new StringBuilder(channel);
        // The current time in milliseconds makes the signed text differ on every call, even for
        // the same trade.
        originParams.append("@").append(System.currentTimeMillis()).append("@").append("900000");
        byte[] originParamsBytes = originParams.toString().getBytes();
        String signed;
        try {
            signed = RsaUtils.encryptWithPublicKey(originParamsBytes, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDwdxmx9i9F3Lm/U3b/JvyVtUtcXDDo7vnhDfXNq7NzgMJWnP3YLlbGJNSxnrv7CNtajMbEvWiUivVGg+84+TQqxERMSFHJ68pmSQXAwpOMypmviR62aBakvCHlIXgEU9sWKvPaJnM+94p+E2hZrWZCOEvEifo7CzzVMvlgbjC19wIDAQAB");
        } catch (Exception e) {
            // Any encryption failure becomes a RuntimeException with the message "sign failed",
            // which propagates out through startPushListener and refreshView.
            throw new RuntimeException("sign failed");
        }

        // The host comes from the "qt.server" system property, falling back to the default shown
        // here. The channel forms the path.
        String urlString = "wss://" + System.getProperty("qt.server", "push.service.example") + "/" + channel + "?";
        urlString += "timeout=900000";
        urlString += "&sign=" + signed;
        return urlString;
    }

    /**
     * Encodes the text as a black-on-white bitmap. It asks the writer for 500 by 500 pixels with
     * UTF-8 text and a margin of 1, then sizes the bitmap from the matrix it gets back rather than
     * from the request.
     */
    public Bitmap createQrBitmap(String url, BarcodeFormat format) throws WriterException {
        //生成二维码
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        //二维码的宽高，单位像素
        int WIDTH = 500;
        int HEIGHT = 500;

        /*
       设置字符集编码类型,二维码图片具体参数设置情况
       CHARACTER_SET：设置字符编码名称
       MARGIN：设置二维码边距，单位像素，值越小，二维码距离四周越近
        */
        Hashtable hints = new Hashtable();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);

        //生成二维码
        BitMatrix bitMatrix = multiFormatWriter.encode(url, format, WIDTH, HEIGHT, hints);

        int width = bitMatrix.getWidth();//返回位矩阵中的宽度。
        int height = bitMatrix.getHeight();//返回矩阵中的高度。
        int[] pixels = new int[width * height];
        //通过2个for循环给二维码的内容填充颜色
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Set modules become opaque black and unset ones opaque white, since ARGB_8888
                // keeps the leading FF as full alpha.
                if (bitMatrix.get(x, y)) {
                    pixels[y * height + x] = 0xFF000000;
                } else {
                    pixels[y * height + x] = 0xFFFFFFFF;
                }
            }
        }
        // setPixels reads the array row by row with a stride of width, starting at offset 0.
        Bitmap mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        //生成二维码图片的格式
        mBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return mBitmap;
    }


    @Override
    protected void onChangeStarted(@NonNull ControllerChangeHandler changeHandler, @NonNull ControllerChangeType changeType) {
        // The options menu is hidden while this controller is leaving and shown again as it
        // enters.
        setOptionsMenuHidden(!changeType.isEnter);
        super.onChangeStarted(changeHandler, changeType);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home item goes through handleBack, so the up arrow also posts the
                // "Collection" event and closes the socket. The result of super is still returned.
                handleBack();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Closing on destroy stops further messages for this page. The isBeingDestroyed check in
        // onMessage covers tasks that were already posted.
        if (webSocketClient != null)
            webSocketClient.close();
        super.onDestroy();
    }

    @Override
    public boolean handleBack() {
        // The "Collection" event is posted and the socket closed before the default back handling
        // runs.
        RxBus.get().post("Collection");
        if (webSocketClient != null)
            webSocketClient.close();
        return super.handleBack();
    }
}
