/*
 * Runs the collect-payment screen: the merchant keys in an amount on an on-screen keypad, picks a
 * payment tile, and the controller either asks the server for a payment QR code or opens the
 * camera scanner. initData loads the region settings and initView builds the tiles, then
 * bindClickListeners routes every keypad, tile, currency and rate tap through one shared click
 * listener. The amount text watcher enables or disables all five tiles together. currencyCode,
 * currentRateType, systemRate and customRate are shared state. initData seeds them, the currency
 * switch, rate change and QR error paths overwrite them, and updateRateText redraws the rate label
 * from them.
 */
package com.welsalia.quicktransfer.controllers;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.ControllerChangeType;
import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;
import com.bluelinelabs.conductor.demo.controllers.base.RxObserver;
import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.welsalia.quicktransfer.CaptureActivity;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.adapter.CurrencyAdapter;
import com.welsalia.quicktransfer.base.AuthParams;
import com.welsalia.quicktransfer.base.BaseController;
import com.welsalia.quicktransfer.model.ContactInfo;
import com.welsalia.quicktransfer.model.KeyPair;
import com.welsalia.quicktransfer.model.QRCodeInfo;
import com.welsalia.quicktransfer.model.QRcodeContent;
import com.welsalia.quicktransfer.model.TerritoryMark;
import com.welsalia.quicktransfer.service.ServiceFactory;
import com.welsalia.quicktransfer.status.ResultCode2;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.CryptoUtils;
import com.welsalia.quicktransfer.util.MessageHelper;
import com.welsalia.quicktransfer.util.SignUtils;
import com.welsalia.quicktransfer.util.ViewUtils;
import com.welsalia.quicktransfer.view.EditTextIntegerComma;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Controller for the amount-entry screen; it also handles toolbar menu clicks, and its view is
 * kept across pushed screens by setting RETAIN_DETACH before each push.
 */
public class QcodeGetMoneyController extends BaseController implements Toolbar.OnMenuItemClickListener {

	/**
	 * Each payment method's flag must equal this exact string for its tile to start a payment; any
	 * other value, including null, shows a "not usable" toast instead.
	 */
	public static final String ENABLED_FLAG = "1";
	@BindView(R.id.one)
	TextView one;
	@BindView(R.id.two)
	TextView two;
	@BindView(R.id.three)
	TextView three;
	@BindView(R.id.four)
	TextView four;
	@BindView(R.id.five)
	TextView five;
	@BindView(R.id.six)
	TextView six;
	@BindView(R.id.seven)
	TextView seven;
	@BindView(R.id.eight)
	TextView eight;
	@BindView(R.id.nine)
	TextView nine;
	@BindView(R.id.zero)
	TextView zero;
	@BindView(R.id.point)
	TextView point;
	@BindView(R.id.delete)
	ImageView delete;
	@BindView(R.id.dollor_number)
	EditTextIntegerComma dollorNumber;
	@BindView(R.id.id_gallery)
	HorizontalScrollView idGgallery;
	@BindView(R.id.remarks)
	TextView remarks;
	/**
	 * Both values are read from SPUtil here and again in onChangeStarted; the "0"/"1" and "3"/"1"
	 * combinations decide rate editing, the toolbar menu and what the home button does.
	 */
	private String merchantType;
	private String position;
	/**
	 * Overwritten with a fresh network check at the start of each server request, so it only
	 * reflects the most recent check.
	 */
	private boolean m_bolNetWorkState;
	private LinearLayout wechatLayout;
	private LinearLayout ddbillLayout;
	private LinearLayout wechatScanLayout;
	@BindView(R.id.layout_help)
	View layout_help;
	private LinearLayout alipayLayout;
	private LinearLayout creditCardLayout;
	private ImageView wechatIcon;
	private ImageView ddbillIcon;
	private ImageView wechatScanIcon;
	private ImageView alipayIcon;
	private ImageView cardIcon;
	/**
	 * Region settings that drive the whole screen: its getters supply the payment flags, currency
	 * list, rates and whether the screen is multi-currency. It is set in initData and read by
	 * startPay, startScan and requestQrCode.
	 */
	private TerritoryMark territoryMark;
	private String currencyCode;
	@BindView(R.id.tip_cur)
	TextView tip_cur;
	/**
	 * "0" selects systemRate and "1" selects customRate wherever a rate is chosen; any other value
	 * makes updateRateText log and leave the label unchanged.
	 */
	private String currentRateType;
	private String systemRate;
	private String customRate;
	@BindView(R.id.tip)
	ImageView mTipView;
	@BindView(R.id.tip_amount)
	TextView tip_amount;
	/**
	 * Built lazily on the first currency tap and reset to null in onAttach, so each attach builds
	 * a fresh popup.
	 */
	private ListPopupWindow mRateTypePopup;
	// 快捷币种支持列表
	private ArrayList<KeyPair> mRateList;
	/**
	 * Per-method enable flags copied from territoryMark in initData and compared with ENABLED_FLAG
	 * before startPay.
	 */
	private String wechatEnabled;
	private String ddbillEnabled;
	private String alipayEnabled;
	private String creditCardEnabled;
	private CurrencyAdapter mCurrencyAdapter;
	/**
	 * List position equals the digit, so indexOf on a key's view id yields the digit to insert.
	 */
	private ArrayList<Integer> digitIds;
	/* 备注 */
	private String remark = "";
	/**
	 * Holds the most recently shown dialog so onDetach can dismiss it if it is still open.
	 */
	private MaterialDialog dialog;

	public QcodeGetMoneyController() {
		// Lets this controller contribute the options menu items handled in onOptionsItemSelected.
		setHasOptionsMenu(true);
	}

	public QcodeGetMoneyController(Bundle args) {
		super(args);
		setHasOptionsMenu(true);
	}

	@Override
	protected void initView(@NonNull View view) {
        ViewUtils.setupToolbar(toolbar);
		merchantType = SPUtil.getStringValue("merchantType");
		position = SPUtil.getStringValue("position");
		// 判断Tab位置与商户类型,来确定"报价"的调整
		if ("0".equals(position) && "1".equals(merchantType)) {
			tip_amount.setOnClickListener(clickListener);
		} else {
			tip_amount.setTextColor(getResources().getColor(R.color.unuserful));
			tip_amount.setCompoundDrawables(null, null, null, null);
		}

		// Filled in digit order 0 to 9 so a key's position in the list equals its numeric value.
		digitIds = new ArrayList<>(10);
		digitIds.add(0, zero.getId());
		digitIds.add(1, one.getId());
		digitIds.add(2, two.getId());
		digitIds.add(3, three.getId());
		digitIds.add(4, four.getId());
		digitIds.add(5, five.getId());
		digitIds.add(6, six.getId());
		digitIds.add(7, seven.getId());
		digitIds.add(8, eight.getId());
		digitIds.add(9, nine.getId());

		// 1. 获取content view and its padding:
		View contentView = mainActivity.findViewById(android.R.id.content);
		contentView = ((ViewGroup) contentView).getChildAt(0);
		int paddingLeft = contentView.getPaddingLeft();
		int paddingRight = contentView.getPaddingRight();

		// 2. 获取LinearLayout的LayoutParams and its 左右margins:
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) idGgallery.getLayoutParams();
		int leftMargin = params.leftMargin;
		int rightMargin = params.rightMargin;

		// 3. actual layout width:
		WindowManager wm = (WindowManager) mainActivity.getSystemService(Context.WINDOW_SERVICE);
		// Screen width in pixels; subtracting the paddings and margins below gives the space the
		// tile row can really use.
		int width = wm.getDefaultDisplay().getWidth();

		int realWidth = width - paddingLeft - paddingRight - idGgallery.getPaddingLeft() - idGgallery.getPaddingRight()
				- leftMargin - rightMargin;

		LinearLayout itemLayout = (LinearLayout) idGgallery.getChildAt(0);
		realWidth -= itemLayout.getPaddingLeft() + itemLayout.getPaddingRight();
		// Integer division drops the remainder, e.g. 1080 px of usable width over 4 columns gives
		// 270 px per tile.
		int perItemWidth = realWidth / columnCount;
		// 单个宽度
		int itemWidth = CommUtils.dp2px(mainActivity, itemWidthDp);
		// Tiles fill the row evenly when four fixed-size tiles fit, or overflow by less than half
		// a tile. Example: 1080 px usable with a 300 px tile gives 1200, over by 120, which is
		// under 150, so 270 px tiles are used. A larger overflow keeps the fixed width and lets
		// the row scroll.
		if (columnCount * itemWidth <= realWidth) {
			addPaymentButtons(perItemWidth, itemLayout);
		} else if (columnCount * itemWidth > realWidth && columnCount * itemWidth - realWidth < (itemWidth / 2)) {
			addPaymentButtons(perItemWidth, itemLayout);
		} else {
			addPaymentButtons(itemWidth, itemLayout);
		}
		// Must run after addPaymentButtons, because it sets listeners on the tile layouts that
		// method creates.
		bindClickListeners();
	}

	/**
	 * Read by initView, which needs these defaults in place before the view is built; five tiles
	 * are added at a width sized for four, so the fifth one lies past the visible width and is
	 * reached by scrolling.
	 */
	int columnCount = 4;
	int itemWidthDp = 50;

	/**
	 * Receives string events from RxBus while attached (registration happens in onAttach and ends
	 * in onDetach); only the exact text "OpenCamera" starts a scan, and any other message is
	 * ignored.
	 */
	@Subscribe
	public void doSubscribeOpenCamera(String msg) {
		if (msg.equals("OpenCamera")) {
			startScan();
		}
	}

	/**
	 * Creates the five tiles in a fixed order, all showing their disabled icons, and keeps each
	 * tile and its icon in fields so updatePaymentIcons can swap images later.
	 */
	private void addPaymentButtons(int width, LinearLayout itemLayout) {
		wechatLayout = (LinearLayout) createPaymentItem(width, R.id.ll_wechat, R.id.wx,
				R.drawable.wx_unenable, R.string.WeChat_Pay);
		itemLayout.addView(wechatLayout);

		wechatScanLayout = (LinearLayout) createPaymentItem(width, R.id.ll_wechatScan, R.id.ivScan,
				R.drawable.wx_scan_unenable, R.string.WeChat_Scan);
		itemLayout.addView(wechatScanLayout);

		alipayLayout = (LinearLayout) createPaymentItem(width, R.id.ll_alipay, R.id.ali,
                R.drawable.zfb_unenable, R.string.Alipay);
		itemLayout.addView(alipayLayout);

		creditCardLayout = (LinearLayout) createPaymentItem(width, R.id.Credit_Card, R.id.IvCredit_Card,
				R.mipmap.intcard_unpress, R.string.Credit_Card);
		itemLayout.addView(creditCardLayout);

		ddbillLayout = (LinearLayout) createPaymentItem(width, R.id.ll_ddbill, R.id.zhb,
				R.drawable.zhb_unenable, R.string.DDBil_Pay);
		itemLayout.addView(ddbillLayout);

		wechatIcon = (ImageView) wechatLayout.findViewById(R.id.wx);
		wechatScanIcon = (ImageView) wechatScanLayout.findViewById(R.id.ivScan);
		alipayIcon = (ImageView) alipayLayout.findViewById(R.id.ali);
		cardIcon = (ImageView) creditCardLayout.findViewById(R.id.IvCredit_Card);
		ddbillIcon = (ImageView) ddbillLayout.findViewById(R.id.zhb);
	}

	/**
	 * Inflates one gallery item and assigns the given ids, so the shared click listener can tell
	 * tiles apart by view id. The item layout must have the icon as child 0 and the label as child
	 * 1, or the casts fail.
	 */
	private View createPaymentItem(int width, int itemId, int id, int res, int label) {
		LinearLayout item = (LinearLayout) LayoutInflater.from(mainActivity).inflate(R.layout.gallery_item, null);
		item.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
		item.setId(itemId);
		ImageView icon = (ImageView) (item.getChildAt(0));
		TextView title = (TextView) (item.getChildAt(1));
		icon.setId(id);
		icon.setImageDrawable(getResources().getDrawable(res));
		title.setText(getResources().getString(label));
		return item;
	}

	private void bindClickListeners() {
		// 备注
		remarks.setOnClickListener(clickListener);
		one.setOnClickListener(clickListener);
		two.setOnClickListener(clickListener);
		three.setOnClickListener(clickListener);
		four.setOnClickListener(clickListener);
		five.setOnClickListener(clickListener);
		six.setOnClickListener(clickListener);
		seven.setOnClickListener(clickListener);
		eight.setOnClickListener(clickListener);
		nine.setOnClickListener(clickListener);
		point.setOnClickListener(clickListener);
		zero.setOnClickListener(clickListener);
		delete.setOnClickListener(clickListener);
		wechatLayout.setOnClickListener(clickListener);
		ddbillLayout.setOnClickListener(clickListener);
		wechatScanLayout.setOnClickListener(clickListener);
		alipayLayout.setOnClickListener(clickListener);
		creditCardLayout.setOnClickListener(clickListener);
		mTipView.setOnClickListener(clickListener);
		tip_cur.setOnClickListener(clickListener);
		// Tiles start unclickable and become usable only once the amount field holds text, through
		// the watcher below.
		ddbillLayout.setClickable(false);
		wechatLayout.setClickable(false);
		wechatScanLayout.setClickable(false);
		alipayLayout.setClickable(false);
		creditCardLayout.setClickable(false);
		CommUtils.disableSoftInput(mainActivity, dollorNumber);
		dollorNumber.addTextChangedListener(new TextWatcher() {
			int count = 1;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable input) {
				// Both visibility branches apply the same rule: empty text disables the tiles and
				// any text enables them. ddbillLayout's clickable state stands for all five tiles,
				// since updatePaymentIcons always sets them together, so the update runs only when
				// the state actually flips.
				if (!layout_help.isShown()) {
					if (input.length() == 0) {
						if (ddbillLayout.isClickable()) {
							updatePaymentIcons(false);
						}
					} else {
						if (!ddbillLayout.isClickable()) {
							updatePaymentIcons(true);
						}
					}
				} else {
					if (input.length() == 0) {
						if (ddbillLayout.isClickable()) {
							updatePaymentIcons(false);
						}
					} else {
						if (!ddbillLayout.isClickable()) {
							updatePaymentIcons(true);
						}
					}
				}
			}
		});
	}

	/**
	 * Swaps every tile icon between its enabled and disabled drawable and sets all five tiles'
	 * clickable state to match, so they always change together.
	 */
	private void updatePaymentIcons(boolean enabled) {
		if (enabled) {
			wechatIcon.setImageDrawable(getResources().getDrawable(R.drawable.wx_enable));
			ddbillIcon.setImageDrawable(getResources().getDrawable(R.drawable.zhb_enable));
			wechatScanIcon.setImageResource(R.drawable.wx_scan_enable);
			alipayIcon.setImageResource(R.drawable.zfb_enable);
			cardIcon.setImageResource(R.mipmap.intcard);
		} else {
			wechatIcon.setImageDrawable(getResources().getDrawable(R.drawable.wx_unenable));
			ddbillIcon.setImageDrawable(getResources().getDrawable(R.drawable.zhb_unenable));
			wechatScanIcon.setImageDrawable(getResources().getDrawable(R.drawable.wx_scan_unenable));
			alipayIcon.setImageResource(R.drawable.zfb_unenable);
			cardIcon.setImageResource(R.mipmap.intcard_unpress);
		}
		wechatScanLayout.setClickable(enabled);
		ddbillLayout.setClickable(enabled);
		wechatLayout.setClickable(enabled);
		alipayLayout.setClickable(enabled);
		creditCardLayout.setClickable(enabled);

	}

	/**
	 * Formats the chosen rate into the R.string.FX label; callers must update the rate fields
	 * first, since this only reads them.
	 */
	private void updateRateText() {
		String rate;
		if ("0".equals(currentRateType)) {
			rate = systemRate;
		} else if ("1".equals(currentRateType)) {
			rate = customRate;
		} else {
			CommUtils.logDebug("mCurrentRateType error: mCurrentRateType:" + currentRateType);
			return;
		}
		// A null rate still formats, as the text "null", because String.format prints nulls.
		String hint = String.format(getResources().getString(R.string.FX), rate);
		tip_amount.setText(hint);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.one: // 1
			case R.id.two: // 2
			case R.id.three: // 3
			case R.id.four: // 4
			case R.id.five: // 5
			case R.id.six: // 6
			case R.id.seven: // 7
			case R.id.eight: // 8
			case R.id.nine: // 9
			case R.id.zero: // 0
				// Inserts the tapped digit at the cursor rather than appending, e.g. tapping seven
				// with the cursor after "12" gives "127".
				EditText amount_text = dollorNumber;
				Editable text = amount_text.getText();
				int number = digitIds.indexOf(v.getId());

				text.insert(amount_text.getSelectionStart(), String.valueOf(number));

				break;
			case R.id.point: // .
				EditText edit2 = dollorNumber;
				int index2 = edit2.getSelectionStart();
				Editable text2 = edit2.getText();
				// The point is inserted with no check here, so the text can hold more than one
				// point.
				text2.insert(index2, ".");
				break;
			case R.id.delete: // 删除
				EditText edit = dollorNumber;
				int index = edit.getSelectionStart();
				Editable editable = edit.getText();
				// Removes the one character before the cursor; with the cursor at position 0
				// nothing is removed, even when text follows it.
				if (editable != null && editable.length() > 0) {
					if (index > 0) {
						editable.delete(index - 1, index);
					}
				}
				break;
			case R.id.Credit_Card: // 信用卡

				// isFastDoubleClick filters out repeated taps, so a quick double tap does not
				// start two QR requests.
				if (!CommUtils.isFastDoubleClick()) {
					if (!ENABLED_FLAG.equals(alipayEnabled)) {
						showToast(mainActivity.getString(R.string.alipay_not_uage));
						return;
					}
					startPay(3);
				}
				break;
			case R.id.ll_wechat: // 微信二维码
				if (!CommUtils.isFastDoubleClick()) {
					if (!ENABLED_FLAG.equals(wechatEnabled)) {
						showToast(mainActivity.getString(R.string.wechat_not_uage));
						return;
					}
					startPay(1);
				}
				break;
			case R.id.ll_wechatScan: // 微信主动扫码
                // 6.0 运行时权限
                if (Build.VERSION.SDK_INT >= 23) {
                    int checkPermission = ContextCompat.checkSelfPermission(mainActivity,Manifest.permission.CAMERA);
                    if(checkPermission == PackageManager.PERMISSION_GRANTED) {
                        startScan();
                    }else{
                        //1、请求权限
                        ActivityCompat.requestPermissions(mainActivity,
                                new String[]{Manifest.permission.CAMERA},
                                REQUEST_CODE_CAMERA);
                    }
                } else {
                    // Below API 23 the permission is fixed at install time, so probing the camera
                    // is the only way to tell whether scanning can work.
                    if (isCameraAvailable()) {
                        startScan();
                    } else {
                        showToast(R.string.check_camera_permission);
                    }
                }
				break;
			case R.id.ll_alipay: // 支付宝
				if (!CommUtils.isFastDoubleClick()) {
					if (!ENABLED_FLAG.equals(alipayEnabled)) {
						showToast(mainActivity.getString(R.string.alipay_not_uage));
						return;
					}
					startPay(3);
				}
				break;
			case R.id.ll_ddbill: // ddBill
				if (!CommUtils.isFastDoubleClick()) {
					if (!ENABLED_FLAG.equals(ddbillEnabled)) {
						showToast(mainActivity.getString(R.string.ddbill_not_uage));
						return;
					}
					startPay(2);
				}
				break;
			case R.id.remarks: // 备注
				final MaterialDialog.Builder remarkDialogBuilder = new MaterialDialog.Builder(mainActivity);
				View view = LayoutInflater.from(mainActivity).inflate(R.layout.dialog, null);
				final EditText edtRemarks = (EditText) view.findViewById(R.id.edt_remarks);
				// Pre-fills the dialog with the saved remark and puts the cursor at its end; the
				// remark is only replaced when the save button is pressed.
				edtRemarks.setText(remark);
				edtRemarks.setSelection(edtRemarks.getText().length());
				InputFilter[] filters = { new InputFilter.LengthFilter(50) {
					@Override
					public CharSequence filter(CharSequence charSequence, int start, int end, Spanned dest,
							int dstart, int dend) {
						// keep is how much room is left after the edit. With 50 characters already
						// present and nothing selected it is 50 - 50 = 0, so the limit message
						// shows; the parent LengthFilter still does the actual trimming.
						int keep = 50 - (dest.length() - (dend - dstart));
						if (keep <= 0) {
							showToast(R.string.MaxRemarkLength);
						}
						return super.filter(charSequence, start, end, dest, dstart, dend);
					}
				} };
				edtRemarks.setFilters(filters);
				String ok = mainActivity.getResources().getString(R.string.setting_save_txt);//保存
				String cancel = mainActivity.getResources().getString(R.string.app_cancle);//取消
				//风格2
				if (CommUtils.isTabletScreen(mainActivity)) {
					//确定添加空格
					SpannableString okSpanableSpan = new SpannableString(ok + "  ");
					// 取消
					SpannableString cancelSpanableSpan = new SpannableString(cancel + "  ");
					AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(22, true);
					okSpanableSpan.setSpan(absoluteSizeSpan, 0, okSpanableSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					cancelSpanableSpan.setSpan(absoluteSizeSpan, 0, cancelSpanableSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					remarkDialogBuilder.canceledOnTouchOutside(true).customView(view, true)
							.positiveText(new SpannedString(okSpanableSpan))
							.negativeText(new SpannedString(cancelSpanableSpan))
							.negativeColorRes(R.color.red)
							.onPositive(new MaterialDialog.SingleButtonCallback() {
								@Override
														 public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
																										// Only the save action writes the remark field;
																										// cancel leaves the earlier remark unchanged.
																										remark = edtRemarks.getText().toString();
																										showToast(mainActivity.getString(R.string.setting_save_txt));
																										dialog.dismiss();
																									}
							})
							.onNegative(new MaterialDialog.SingleButtonCallback() {

								@Override
														 public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
																										showToast(mainActivity.getString(R.string.app_cancle));
																										dialog.dismiss();
																									}
							});
				}else {
					//提交    取消
					remarkDialogBuilder.canceledOnTouchOutside(true).customView(view, true).positiveText(ok).negativeText(cancel).negativeColorRes(R.color.red)
							.onPositive(new MaterialDialog.SingleButtonCallback() {
								@Override
														 public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
																										remark = edtRemarks.getText().toString();
																										showToast(mainActivity.getString(R.string.setting_save_txt));
																										dialog.dismiss();
																									}
							})
							.onNegative(new MaterialDialog.SingleButtonCallback() {

								@Override
														 public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
																										showToast(mainActivity.getString(R.string.app_cancle));
																										dialog.dismiss();
																									}
							});
				}
                // Kept in the dialog field so onDetach can close it if the controller leaves while
                // it is open.
                dialog = remarkDialogBuilder.build();
                dialog.show();
				break;
			case R.id.tip_cur: // 改变交易币种
				if (mRateTypePopup == null) {
					mRateTypePopup = new ListPopupWindow(mainActivity);
					mRateTypePopup.setAnchorView(v);
					mCurrencyAdapter = new CurrencyAdapter(mainActivity, mRateList);
					// Marks the current currency in the list; a code that is missing from the list
					// falls back to row 0.
					mCurrencyAdapter.setSelectedIndex(indexOfCurrency(mRateList, currencyCode));
					mRateTypePopup.setAdapter(mCurrencyAdapter);
					int width = CommUtils.dp2px(mainActivity, 156);
					mRateTypePopup.setWidth(width);
					mRateTypePopup.setHeight(ListPopupWindow.WRAP_CONTENT);
					// Places the popup above the anchor and right-aligns it. With a 300 px anchor
					// and a 468 px popup, the horizontal offset is 300 - 468 = -168, so the right
					// edges match.
					mRateTypePopup.setVerticalOffset(-v.getHeight() * 2);
					mRateTypePopup.setHorizontalOffset(v.getWidth() - width);
					mRateTypePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The chosen KeyPair is read from the tag on the row's name view,
							// which CurrencyAdapter is expected to set.
							CurrencyAdapter.CurrencyHolder holder = (CurrencyAdapter.CurrencyHolder) view.getTag();
							TextView text = holder.getNameView();
							KeyPair keyPair = (KeyPair) text.getTag();
                            // The local currency and the adapter selection change only after the
                            // server accepts the switch in switchCurrency; this call just starts
                            // the request.
                            switchCurrency(keyPair, position);
							mRateTypePopup.dismiss();
						}
					});
				}
				mRateTypePopup.show();
				// The selector is set after show() because the popup's ListView only exists once
				// it is shown.
				mRateTypePopup.getListView().setSelector(getResources().getDrawable(R.drawable.list_item_bg));
				break;
			case R.id.tip_amount: // 报价
				View rateView = LayoutInflater.from(mainActivity).inflate(R.layout.check_rate, null);
				final EditText rateEdit = (EditText) rateView.findViewById(R.id.inputRate);
				TextView systemRateText = (TextView) rateView.findViewById(R.id.systemrateValue);
				// The dialog opens showing the current system and custom rates, and the radio
				// button that matches currentRateType is checked.
				systemRateText.setText(systemRate);
				rateEdit.setText(customRate);
				InputFilter moneyFilter = new InputFilter() {
					private static final int DECIMAL_DIGITS = 4;

					@Override
					public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
							int dend) {
						// Input whose characters are not all digits or points is dropped whole.
						// Empty input, as happens on delete, passes through unchanged.
						if ((!source.toString().matches("^[0-9\\.]+$")) || (".".equals(source) && dest.toString().contains("."))) {
							return "";
						}
						if ("".equals(source.toString())) {
							return null;
						}
						// Limits the rate to four decimals by counting the digits after the point
						// that are already present. With 4 of them, diff is 4 + 1 - 4 = 1, so a
						// single typed digit is trimmed to nothing.
						String[] strings = dest.toString().split("\\.");
						if (strings.length > 1) {
							int diff = strings[1].length() + 1 - DECIMAL_DIGITS;// 验证小数位精度是否正确
							if (diff > 0) {
								return source.subSequence(start, end - diff);
							}
						}
						return null;
					}
				};
				InputFilter[] rateFilters = { moneyFilter };
				rateEdit.setFilters(rateFilters);
				rateEdit.setSelection(rateEdit.getText().length());
				final RadioGroup rg = (RadioGroup) rateView.findViewById(R.id.checkCur);
				if ("0".equals(currentRateType)) {
					RadioButton radioButton = (RadioButton) rg.findViewById(R.id.systemRate);
					radioButton.setChecked(true);
					rg.setEnabled(false);
				} else if ("1".equals(currentRateType)) {
					RadioButton radioButton = (RadioButton) rg.findViewById(R.id.customRate);
					radioButton.setChecked(true);
					rg.setEnabled(true);
				} else {
					// An unknown rate type leaves the method before the dialog is built, so the
					// tap does nothing.
					return;
				}
				rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.systemRate:
							rg.setEnabled(false);
							break;

						case R.id.customRate:
							rg.setEnabled(true);
							break;
						}
					}
				});
				MaterialDialog.Builder rateDialogBuilder = new MaterialDialog.Builder(mainActivity);
				rateDialogBuilder.title(R.string.modifyRate).customView(rateView, true).positiveText(R.string.save)
						.onPositive(new MaterialDialog.SingleButtonCallback() {
							@Override
													 public void onClick(@NonNull final MaterialDialog dialog, @NonNull DialogAction which) {
																									// The rate dialog closes only through
																									// dismissCallback, which changeRate runs on a
																									// successful response; errors leave it open for
																									// another try.
																									int checkedRadioButtonId = rg.getCheckedRadioButtonId();
																									DismissCallback dismissCallback = new DismissCallback() {
																										@Override
																										public void dismissDialog() {
																											dialog.dismiss();
																										}
																									};
																									switch (checkedRadioButtonId) {
																									case R.id.systemRate:
																										changeRate("0", systemRate, dismissCallback);
																										break;
																									case R.id.customRate:
																										String rateText = rateEdit.getText().toString();
																										BigDecimal rate;
																										try {
																											// Text that cannot be parsed, including an empty
																											// field, shows an input error and sends nothing.
																											rate = new BigDecimal(rateText);
																										} catch (NumberFormatException e) {
																											showToast(R.string.scan_input_error);
																											return;
																										}

																										// The custom rate must be greater than 0 and below
																										// 999999.99; values outside that range are refused
																										// before any request.
																										if (rate.doubleValue() <= 0) {
																											showToast(R.string.rateNotZero);
																											return;
																										}
																										if (rate.doubleValue() >= 999999.99) {
																											showToast(R.string.RATE_SET_TOO_LARGE);
																											return;
																										}
																										// BigDecimal.toString keeps the scale as typed, so
																										// "6.50" is sent as "6.50".
																										String rateString = rate.toString();
																										changeRate("1", rateString, dismissCallback);
																										break;
																									}
																								}
						}).negativeText(R.string.cancle).negativeColorRes(R.color.red).onNegative(new MaterialDialog.SingleButtonCallback() {
							@Override
													 public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
																									dialog.dismiss();
																								}
						});
                dialog = rateDialogBuilder.build();
                dialog.show();
				break;
			case R.id.tip: // 点击提示弹窗
                MaterialDialog.Builder tipDialogBuilder = new MaterialDialog.Builder(mainActivity);
				// The colour span is set before the second string is appended and is exclusive at
				// both ends, so only the first text is coloured.
				SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
				spannableStringBuilder.append(mainActivity.getString(R.string.tipAdd));
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.deepred));
				spannableStringBuilder.setSpan(colorSpan, 0, spannableStringBuilder.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableStringBuilder.append(mainActivity.getString(R.string.rat_tip));
				tipDialogBuilder.title(R.string.Tips).content(spannableStringBuilder).canceledOnTouchOutside(true).positiveText(R.string.i_konw)
						.onPositive(new MaterialDialog.SingleButtonCallback() {
							@Override
													 public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
																									dialog.dismiss();
																								}
						});
                dialog = tipDialogBuilder.build();
                dialog.show();
				break;
			}
		}

	};

    /**
     * Request code passed with the camera permission request on API 23 and above.
     */
    public static final int REQUEST_CODE_CAMERA = 123;

    /**
     * 判断相机是否可用
     */
    public static boolean isCameraAvailable() {
        Camera camera = null;
        boolean isCanUse = true;
        try {
            // Opening the camera and writing back its parameters throws when the camera is busy or
            // blocked, which is how unavailability is detected.
            camera = Camera.open();
            camera.setParameters(camera.getParameters());
        } catch (Exception e) {
            isCanUse = false;
        }
        // Releases the camera right after the probe so the scanner can open it later.
        if (camera != null) {
            camera.release();
        }
        return isCanUse;
    }

	private void startScan() {
		// Scanning is allowed only when the region level is exactly "1"; otherwise a toast is
		// shown and nothing happens.
		if (!"1".equals(territoryMark.getLevel())) {
			showToast(mainActivity.getString(R.string.weichascan_not_uage));
			return;
		}
		String payAmount = dollorNumber.getValue();
		String rate = null;
		// 交易币种:
		if ((territoryMark != null) && ("0".equals(territoryMark.getCurrencyMode()))) {
			if ("0".equals(currentRateType)) {
				rate = systemRate;
			} else if ("1".equals(currentRateType)) {
				rate = customRate;
			}
		} else if ((territoryMark != null) && ("1".equals(territoryMark.getCurrencyMode()))) {
			rate = "1.0000";
		} else {
			rate = "1.0000";
		}
		if (validateAmount(payAmount, rate)) {
			// Running the amount through BigDecimal gives a plain numeric string with no grouping,
			// which is what goes into the content object.
			String payAmountNoComma = new BigDecimal(payAmount).toString();
			final QRcodeContent content = new QRcodeContent();
			content.setPayeeAccount(payAmountNoComma);
			content.setOrderNo(remark);
			content.setCurrency("1");
			content.setRemark(currencyCode);
			content.setAmount(currentRateType);
			content.setPayeeName(rate);
			try {
				double orderAmount = Double.valueOf(payAmount);
				double rmbAmount = orderAmount * Double.valueOf(rate);
				// Converts the order amount with the rate and rounds half up to two decimals, e.g.
				// 10 x 6.5 = 65.0 gives "65.00", which is the amount handed to the scanner.
				BigDecimal value = new BigDecimal(rmbAmount).setScale(2, BigDecimal.ROUND_HALF_UP);
				String amount = "" + value;
				CaptureActivity.launchScan(R.string.WeChat_Scan, amount, mainActivity,
						new CaptureActivity.ScanCallback() {
							@Override
							public void onScanResult(String timestamp) {
								Bundle bundle = new Bundle();
								// The scan's timestamp is only stored when it is non-empty; the
								// result screen gets the content either way.
								if (!SignUtils.isEmpty(timestamp)) {
									content.setTimestamp(timestamp);
								}
								bundle.putParcelable("qRcodeContent", content);
                                // Keeps this view while the result screen is on top, so the amount
                                // and state are still there on return.
                                setRetainViewMode(Controller.RetainViewMode.RETAIN_DETACH);
                                pushController(new QrcodePayResultController(bundle));
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private void changeRate(final String type, final String rate, final DismissCallback dismissCallback) {
		// Needs a network connection; offline it only shows a toast and the rate dialog stays
		// open.
		m_bolNetWorkState = CommUtils.isNetworkAvailable(mainActivity);
		if (!m_bolNetWorkState) {
			showToast(getResources().getString(R.string.net_no));
		} else {
			final String storedMerchantId = SPUtil.getStringValue("merchantId");
			final String userId = SPUtil.getStringValue("userId");
			AuthParams params = new AuthParams();
			params.put("currencyCode", currencyCode);
			params.put("rateType", type);
			params.put("rate", rate);
			String sign = SignUtils.sign(params, 0);
			MessageHelper.getInstance().showLoading(mainActivity, getResources().getString(R.string.content_loading));
			// The stored merchant id is decrypted with CommUtils.getCryptKey before being sent
			// alongside the signed parameters.
			final String merchantId = CryptoUtils.decrypt3DES(storedMerchantId, CommUtils.getNormalKey());
			ServiceFactory.getPaymentService()
					.updateRate(sign, merchantId, userId)
					.compose(RxObserver.applySchedulers())
					.subscribe(new RxObserver() {

						@Override
						protected void onError(ResultCode resultCode, String result) {
							handleError((ContactInfo) resultCode, result);
						}

						@Override
						public void onSuccess(ResultCode resultCode) {
							handleSuccess((ContactInfo) resultCode);
						}

						private void handleSuccess(ContactInfo contactInfo) {
							// Hides the loading indicator in both success and error paths, since
							// showLoading ran before the request.
							dismissDialog();
							dismissCallback.dismissDialog();
							String responseStatus = contactInfo.getResponseStatus();
							// Local state changes only on status "0". The response's phone field
							// is read as the new custom rate and its name field as the new system
							// rate, depending on the type that was sent.
							if ("0".equals(responseStatus)) {
								showToast(mainActivity.getString(R.string.changeRateSuc));
								currentRateType = type;
								if ("1".equals(currentRateType)) {
									customRate = contactInfo.getPhone();
								} else if ("0".equals(currentRateType)) {
									systemRate = contactInfo.getName();
								}
								updateRateText();
							}
						}

						protected void handleError(ContactInfo contactInfo, String result) {
							dismissDialog();
							// A too-large-rate result code gets its own toast; every other error
							// goes to the default RxObserver handling.
							if (ResultCode2.RATE_SET_TOO_LARGE.getCode().equals(result)) {
								showToast(mainActivity.getString(R.string.RATE_SET_TOO_LARGE));
							} else {
								super.onError(contactInfo, result);
							}
						}
					});
		}
	}

	/**
	 * Picks the rate by region type, checks the amount, then requests a QR code. A region type
	 * other than "0" or "1" returns silently.
	 */
	private void startPay(int type) {
		String payAmount = dollorNumber.getValue();
		String rate = null;
		// 交易币种:
		if ("0".equals(territoryMark.getCurrencyMode())) {
			if ("0".equals(currentRateType)) {
				rate = systemRate;
			} else if ("1".equals(currentRateType)) {
				rate = customRate;
			}
		} else if ("1".equals(territoryMark.getCurrencyMode())) {
			rate = "1.0000";
		} else {
			return;
		}
		if (validateAmount(payAmount, rate)) {
			String payAmountNoComma = new BigDecimal(payAmount).toString();
			requestQrCode(payAmountNoComma, type, rate);
		}
	}

	/**
	 * Lets changeRate close the rate dialog only after the server confirms the change.
	 */
	public interface DismissCallback {
		void dismissDialog();
	}

	/**
	 * Empty amount or rate gives a generic input error; otherwise checkAmount decides.
	 */
	private boolean validateAmount(String payAmount, String rate) {
		if (SignUtils.isEmpty(payAmount) || SignUtils.isEmpty(rate)) {
			showToast(getResources().getString(R.string.scan_input_error));
			return false;
		}

		else if (!checkAmount(payAmount, rate)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The converted amount must be at least 0.01, e.g. 0.005 x 1.0000 = 0.005 is refused.
	 * Unparseable text gives an input error instead of throwing.
	 */
	private boolean checkAmount(String payAmount, String rate) {
		BigDecimal payAmountValue;
		BigDecimal payRateValue;
		try {

			payAmountValue = new BigDecimal(payAmount);
			payRateValue = new BigDecimal(rate);
			BigDecimal result = payAmountValue.multiply(payRateValue);
			if (result.doubleValue() < 0.01) {
				showToast(getResources().getString(R.string.amount_not_less_equal_0));
				return false;
			}
		} catch (NumberFormatException e) {
			showToast(R.string.scan_input_error);
			return false;
		}
		return true;
	}

	/**
	 * Builds signed parameters and asks the server for a payment QR code; a null rate is sent as
	 * an empty string.
	 */
	public void requestQrCode(String payAmount, final int type, String payRate) {
		m_bolNetWorkState = CommUtils.isNetworkAvailable(mainActivity);
		if (!m_bolNetWorkState) {
			showToast(getResources().getString(R.string.net_no));
		} else {
			final String storedMerchantId = SPUtil.getStringValue("merchantId");
			final String userId = SPUtil.getStringValue("userId");
			AuthParams params = new AuthParams();
			params.put("payAmount", payAmount);
			if (payRate == null) {
				params.put("payRate", "");
			} else {
				params.put("payRate", payRate);
			}
			params.put("payType", type + "");
			// 多币种时
			if ("0".equals(territoryMark.getCurrencyMode())) {
				params.put("rateType", currentRateType);// rateType
				params.put("currencyCode", currencyCode);// currency,币种
			}
			params.put("remark", remark);
			String sign = SignUtils.sign(params, 0);
			MessageHelper.getInstance().showLoading(mainActivity, getResources().getString(R.string.content_loading));
			final String merchantId = CryptoUtils.decrypt3DES(storedMerchantId, CommUtils.getNormalKey());
			ServiceFactory.getPaymentService()
					.createQrCode(sign, merchantId, userId)
					.compose(RxObserver.applySchedulers()).subscribe(new RxObserver() {

						@Override
						protected void onError(ResultCode resultCode, String result) {
							handleError((QRCodeInfo) resultCode, result);
						}

						@Override
						public void onSuccess(ResultCode resultCode) {
							handleSuccess((QRCodeInfo) resultCode);
						}

						public void handleSuccess(QRCodeInfo qrCodeInfo) {
							dismissDialog();
							String responseStatus = qrCodeInfo.getResponseStatus();
							// Only the success status opens the QR display, passing the pay type,
							// remark and server response; other statuses just hide the loading
							// indicator.
							if (ResultCode2.STATUS_SUCCESS.getCode().equals(responseStatus)) {
                                setRetainViewMode(Controller.RetainViewMode.RETAIN_DETACH);
								Bundle bundle = new Bundle();
								bundle.putInt("QRTYPE", type);
								bundle.putString("remark", remark);
								bundle.putParcelable("qrcodeurl", qrCodeInfo);
                                pushController(new QrcodeDisplayController(bundle));
							}
						}

						protected void handleError(QRCodeInfo qrCodeInfo, String result) {
							dismissDialog();
							// This result code gets a blocking notice dialog; every other code is
							// shown via showErrorCode and then checked for rate mismatches.
							if (ResultCode2.NOT_POS_MERCHANT.getCode().equals(result)) {
                                MaterialDialog.Builder builder = new MaterialDialog.Builder(mainActivity).title(R.string.title_tips)
										.content(
												ResultCode2.NOT_POS_MERCHANT
														.getMessage(mainActivity.getResources())).canceledOnTouchOutside(false)
										.negativeText(R.string.i_konw).onNegative(new MaterialDialog.SingleButtonCallback() {
											@Override
														 public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
																				dialog.dismiss();
																			}
										});
                                dialog = builder.build();
                                dialog.show();
							} else {
								showErrorCode(result);
								// On a rate-type mismatch the server's rate type replaces the
								// local one before its rate is stored. On a currency mismatch only
								// the rate value is refreshed, under the current type.
								if (ResultCode2.CURRENCY_TYPE_NOT_MATCH.getCode().equals(result)) {
									currentRateType = qrCodeInfo.getRateType();
									if ("0".equals(currentRateType)) {
										systemRate = qrCodeInfo.getRate();
									} else if ("1".equals(currentRateType)) {
										customRate = qrCodeInfo.getRate();
									}
								} else if (ResultCode2.CURRENCY_NOT_MATCH.getCode().equals(result)) {
									if ("0".equals(currentRateType)) {
										systemRate = qrCodeInfo.getRate();
									} else if ("1".equals(currentRateType)) {
										customRate = qrCodeInfo.getRate();
									}
								}
								// Called for every non-merchant error, so the label always
								// redraws, even when no rate changed.
								updateRateText();
							}

						}
					});
		}
	}

    /**
     * Asks the server for the new currency's rates. Local currency, selection and rates change
     * only on a success status, so a failed switch keeps the old currency.
     */
    private void switchCurrency(final KeyPair keyPair, final int index) {
        m_bolNetWorkState = CommUtils.isNetworkAvailable(mainActivity);
        if (!m_bolNetWorkState) {
            showToast(getResources().getString(R.string.net_no));
        } else {
            final String storedMerchantId = SPUtil.getStringValue("merchantId");
            final String userId = SPUtil.getStringValue("userId");
            AuthParams params = new AuthParams();
            params.put("currencyCode", keyPair.getSecondaryKey());
            String sign = SignUtils.sign(params, 0);
            MessageHelper.getInstance().showLoading(mainActivity, getResources().getString(R.string.content_loading));
            final String merchantId = CryptoUtils.decrypt3DES(storedMerchantId, CommUtils.getNormalKey());
            ServiceFactory.getPaymentService()
                    .getRateInfo(sign, merchantId, userId)
                    .compose(RxObserver.applySchedulers()).subscribe(new RxObserver() {

                @Override
                protected void onError(ResultCode resultCode, String result) {
                    handleError((ContactInfo) resultCode, result);
                }

                @Override
                public void onSuccess(ResultCode resultCode) {
                    handleSuccess((ContactInfo) resultCode);
                }

                public void handleSuccess(ContactInfo contactInfo) {
                    dismissDialog();
                    String responseStatus = contactInfo.getResponseStatus();
                    if (ResultCode2.STATUS_SUCCESS.getCode().equals(responseStatus)) {
                        // Stored as "code|name". initData splits this value on '|' and reads both
                        // parts, so the separator must stay.
                        SPUtil.setValue("curr", keyPair.getSecondaryKey() + "|" + keyPair.getPrimaryKey());
                        currencyCode = keyPair.getSecondaryKey();
                        mCurrencyAdapter.setSelectedIndex(index);
                        // The response's email, name and phone fields are read as the rate type,
                        // system rate and custom rate respectively.
                        currentRateType = contactInfo.getEmail();
                        systemRate = contactInfo.getName();
                        customRate = contactInfo.getPhone();
                        String format = getResources().getString(R.string.currency);
                        // showCurrencyName decides whether the label shows the currency's primary
                        // key or its code.
                        String currencyText = CommUtils.isChineseLocale(mainActivity) ? String
                                .format(format, keyPair.getPrimaryKey()) : String.format(format, keyPair.getSecondaryKey());
                        tip_cur.setText(currencyText);
                        updateRateText();
                    }
                }

                protected void handleError(ContactInfo contactInfo, String result) {
                    dismissDialog();
                    super.onError(contactInfo, result);
                }
            });
        }
    }

	/**
	 * Linear search by currency code; when nothing matches it returns 0, so the first entry is
	 * treated as selected.
	 */
	private int indexOfCurrency(ArrayList<KeyPair> list, String secondaryKey) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSecondaryKey().equals(secondaryKey)) {
				return i;
			}
		}
		return 0;
	}

	@Override
	protected void onChangeStarted(@NonNull ControllerChangeHandler changeHandler, @NonNull ControllerChangeType changeType) {
		// Hides this controller's menu while it is leaving and shows it again on entry.
		setOptionsMenuHidden(!changeType.isEnter);
		if (changeType.isEnter) {
			Bundle args = getArgs();
			// Return handling runs only when payResult is true; the flag is removed at once so the
			// same arguments are not handled again on a later entry.
			boolean resultSucess = args.getBoolean("payResult", false);
			if (!resultSucess) {
				return;
			} else {
                args.remove("payResult");
			}
			merchantType = SPUtil.getStringValue("merchantType");
			position = SPUtil.getStringValue("position");
			boolean isExit = args.getBoolean("isExist", false);
			String rate = args.getString("rate");
			String type = args.getString("rateType");
			// A returned rate type is applied first, so a returned rate is stored under the new
			// type.
			if (type != null) {
				currentRateType = type;
			}
			if (rate != null) {
				if ("0".equals(currentRateType)) {
					systemRate = rate;
				} else if ("1".equals(currentRateType)) {
					customRate = rate;
				}
				updateRateText();
			}
			// isExist asks this controller to pop itself as well; otherwise the amount and remark
			// are cleared for the next payment.
			if (isExit) {
                getRouter().popController(QcodeGetMoneyController.this);
                return;
			} else {
				// 清空金额
				dollorNumber.setText(null);
                remark = "";
			}
		}
		super.onChangeStarted(changeHandler, changeType);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Toolbar menu handler; it always returns false. Its more_item target differs from the one
		// in onOptionsItemSelected.
		switch (item.getItemId()) {
		case R.id.more_item:
			setRetainViewMode(Controller.RetainViewMode.RETAIN_DETACH);
			pushController(new MoreController());
			break;
		case R.id.statistics_item:
			setRetainViewMode(Controller.RetainViewMode.RETAIN_DETACH);
			pushController(new StatisticsController());
			break;
		case android.R.id.home:
			// On tab position "3" with merchant type "1" this screen acts as a root, so home sends
			// the task to the background instead of going back.
			if ("3".equals(position) && "1".equals(merchantType)) {
				mainActivity.moveTaskToBack(true);
			} else {
				handleBack();
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.more_item:
			setRetainViewMode(Controller.RetainViewMode.RETAIN_DETACH);
			pushController(new LanguageController());
			break;
		case R.id.statistics_item:
			setRetainViewMode(Controller.RetainViewMode.RETAIN_DETACH);
			pushController(new StatisticsController());
			break;
		case android.R.id.home:
			if ("3".equals(position) && "1".equals(merchantType)) {
				mainActivity.moveTaskToBack(true);
			} else {
				handleBack();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean handleBack() {
		// Closes an open currency popup before leaving so it is not left attached to a view that
		// is going away.
		if (mRateTypePopup != null && mRateTypePopup.isShowing()) {
			mRateTypePopup.dismiss();
		}
        // Stops keeping the view once the user goes back, undoing the RETAIN_DETACH set before
        // each push.
        setRetainViewMode(Controller.RetainViewMode.RELEASE_DETACH);
		return super.handleBack();
	}

	@Override
	protected void onAttach(@NonNull View view) {
		super.onAttach(view);
		// Registration is paired with the unregister in onDetach, so bus events only reach this
		// controller while it is attached.
		RxBus.get().register(this);
		toolbar.setVisibility(View.VISIBLE);
		// The menu is cleared before inflating, so repeated attaches do not stack duplicate items.
		toolbar.getMenu().clear();
		mRateTypePopup = null;
		setTitle(R.string.Collect_payment);
		if ("3".equals(position) && "1".equals(merchantType)) {
			toolbar.inflateMenu(R.menu.more);
			if (!CommUtils.isTabletScreen(mainActivity))
                ViewUtils.setupToolbar(toolbar);
		} else {
            if (!CommUtils.isTabletScreen(mainActivity))
                ViewUtils.setupToolbarOffset(toolbar, -48.0F);
			toolbar.inflateMenu(R.menu.pay);
			// The statistics item uses an action view, which does not fire the normal menu
			// callback, so its taps are passed to onOptionsItemSelected by hand.
			final MenuItem item = toolbar.getMenu().findItem(R.id.statistics_item);
			item.getActionView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					QcodeGetMoneyController.this.onOptionsItemSelected(item);
				}
			});
		}
		toolbar.setOnMenuItemClickListener(this);
		if ("3".equals(position) && "1".equals(merchantType)) {
			toolbar.setNavigationIcon(null);
		}
		// Each attach starts with an empty amount and remark, and the empty text also disables the
		// tiles through the watcher.
		if (dollorNumber != null) {
			dollorNumber.setText("");
		}
        remark = "";
	}

	@Override
	protected void onDetach(@NonNull View view) {
		// Closes any popup or dialog before the view detaches, so neither outlives it.
		if (mRateTypePopup != null && mRateTypePopup.isShowing()) {
			mRateTypePopup.dismiss();
		}
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		RxBus.get().unregister(this);
		super.onDetach(view);
	}

	@Override
	protected void initData() {
		// Region settings come from the arguments when present; otherwise the copy saved in SPUtil
		// is used.
		if ((territoryMark = getArgs().getParcelable("territoryMark")) == null) {
			territoryMark = SPUtil.getObject("territoryMark");
		}
		// 判断是否为多币种
		if ("0".equals(territoryMark.getCurrencyMode())) {
			if (!CommUtils.isTabletScreen(mainActivity)) dollorNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f);
			layout_help.setVisibility(View.VISIBLE);
		} else if ("1".equals(territoryMark.getCurrencyMode())) {
			layout_help.setVisibility(View.GONE);
		}
		// 保存地区信息中各支付方式是否可用.
		wechatEnabled = territoryMark.getTerritoryName();
		ddbillEnabled = territoryMark.getParentId();
		alipayEnabled = territoryMark.getTerritoryId();
		creditCardEnabled = territoryMark.getDescription();
		mRateList = territoryMark.getCurrencyCodes();
		systemRate = territoryMark.getPath();
		customRate = territoryMark.getMark();
		currentRateType = territoryMark.getRemark();
		// Needs "curr" saved in "code|name" form: index 0 is the currency code and index 1 its
		// display name.
		String[] currency = SPUtil.getStringValue("curr").split("\\|");
		currencyCode = currency[0];
		String format = getResources().getString(R.string.currency);
		String currencyText = CommUtils.isChineseLocale(mainActivity) ? String
				.format(format, currency[1]) : String.format(format, currencyCode);
		tip_cur.setText(currencyText);
		// Draws the initial rate label from the rates and rate type loaded just above.
		updateRateText();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_qcode;
	}
}
