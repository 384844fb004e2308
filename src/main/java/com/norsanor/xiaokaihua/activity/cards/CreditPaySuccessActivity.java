/*
 * Shows the result screen after a credit payment: the store logo and name and, when a draw id is
 * present, a scratch area whose coupon name is loaded from the server once scratching starts.
 * initView reads the intent extras and picks between a layout driven by a DiscountBean and a
 * fallback that uses the logo and content extras. Scratching the area open shows a use button.
 * That button, the title's right button and the back key each finish with RESULT_OK and a boolean
 * goback extra that tells the caller which path was taken.
 */
package com.norsanor.xiaokaihua.activity.cards;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.BaseActivity;
import com.norsanor.xiaokaihua.activity.MainActivity;
import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.bean.cards.DiscountBean;
import com.norsanor.xiaokaihua.bean.wallet.DrawBean;
import com.norsanor.xiaokaihua.bean.wallet.PayResultBean;
import com.norsanor.xiaokaihua.core.CommonObservable;
import com.norsanor.xiaokaihua.core.ImageLoaderHelper;
import com.norsanor.xiaokaihua.netimpl.WalletVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.view.TitleView;
import com.norsanor.xiaokaihua.widget.FingerEraseView;

/**
 * Description:小凯花支付成功界面
 * 
 */

public class CreditPaySuccessActivity extends BaseActivity {
	static final String[] PERMISSION = {"android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
			"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
			"android.permission.CAMERA", "android.permission.ACCESS_NETWORK_STATE",
			"android.permission.CHANGE_WIFI_STATE", "android.permission.READ_PHONE_STATE",
			"android.permission.MOUNT_UNMOUNT_FILESYSTEMS", "android.permission.READ_CONTACTS",
			"android.permission.WRITE_CONTACTS", "android.permission.CALL_PHONE",
			"android.permission.CHANGE_WIFI_MULTICAST_STATE"};
	
    private RelativeLayout rlErase;
	private TextView tvUse;
	private FingerEraseView fingerEraseView;
	private PayResultBean payResultBean;

	/**
	 * Packs the discount bean, draw id and payment result into extras that initView reads back;
	 * the caller gets the outcome through onActivityResult with the given request code.
	 */
	public static void startCreditPaySuccessActivity(Activity activity, DiscountBean bean, PayResultBean payResultbean,String drawId, int requestCode) {
		Intent intent = new Intent(activity, CreditPaySuccessActivity.class);
		intent.putExtra("bean", bean);
		intent.putExtra("drawId", drawId);
		intent.putExtra("payResultBean", payResultbean);
		activity.startActivityForResult(intent, requestCode);
	}
	
	
	@Override
	public int initContentID() {
		return R.layout.credit_pay_success_activity;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
			setContentView(R.layout.credit_pay_success_activity);
			initView();
    }

	private void getDrawData() {
		// Takes the draw id from the payment result and serves the DiscountBean branch, while
		// getDrawDataWeb reads the drawId extra instead. Both change the erase view's title only
		// when the call succeeds with a non-empty coupon name; otherwise the title stays as
		// initView set it.
		WalletVolleyHandler.getInstance().getDrawData(payResultBean.getDrawId(),new AbsHttpRequest.TaskCallBack() {
					@Override
					public <T> void callback(T response) {
						DrawBean drawBean = (DrawBean) response;
						if (drawBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
							if(!TextUtils.isEmpty(drawBean.getCouponName())){
								fingerEraseView.setTvTitle(drawBean.getCouponName());
							}
						}
					}
				});

	}

	private void getDrawDataWeb() {
		String drawId = getIntent().getStringExtra("drawId");

		WalletVolleyHandler.getInstance().getDrawData(drawId,new AbsHttpRequest.TaskCallBack() {
			@Override
			public <T> void callback(T response) {
				DrawBean drawBean = (DrawBean) response;
				if (drawBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
					if(!TextUtils.isEmpty(drawBean.getCouponName())){
						fingerEraseView.setTvTitle(drawBean.getCouponName());
					}
				}
			}
		});
	}

	private void initView() {
		DiscountBean mDiscountBean = (DiscountBean) getIntent().getSerializableExtra("bean");
		payResultBean = (PayResultBean) getIntent().getSerializableExtra("payResultBean");

		TitleView titleView = (TitleView)findViewById(R.id.title_view);
		titleView.setLeftTextClickToBack(this);
		titleView.mRightButtonTV.setOnClickListener(this);
		ImageView mStoreIconIv = (ImageView)findViewById(R.id.iv_store_icon);
		TextView mStoreNameTv = (TextView)findViewById(R.id.tv_store_name);
		fingerEraseView = (FingerEraseView)findViewById(R.id.finger_erase_view);
		rlErase = (RelativeLayout) findViewById(R.id.rl_erase);

		String drawId = getIntent().getStringExtra("drawId");
		// The drawId extra must be non-null because equals is called on it; "-1" or an empty
		// string hides the scratch area.
		if (drawId.equals("-1") || drawId.equals("")) {
			rlErase.setVisibility(View.GONE);
		} else {
			rlErase.setVisibility(View.VISIBLE);
			String content = getIntent().getStringExtra("content");
			String logo = getIntent().getStringExtra("logo");

			// Without a DiscountBean, the logo URL and the text come from the logo and content
			// extras, and the erase view is set up every time.
			if (mDiscountBean == null) {
				ImageLoader.getInstance().displayImage(logo, mStoreIconIv, ImageLoaderHelper.buildDisplayImageOptionsDefualt(this, R.drawable.default_store_ic, 10));
				mStoreNameTv.setText(content);//设置该店铺的优惠信息
				tvUse = (TextView) findViewById(R.id.btn_erase);
				tvUse.setOnClickListener(this);
				// onStarted starts the coupon-name lookup when scratching begins, and onsucceed
				// shows the use button that leads to onClick.
				fingerEraseView.setTitleContent("优惠券", new FingerEraseView.OnFingerSuccessListener() {
					@Override
					public void onsucceed() {
						tvUse.setVisibility(View.VISIBLE);
					}

					@Override
					public void onStarted() {
						getDrawDataWeb();

					}
				});

			} else {
				ImageLoader.getInstance().displayImage(mDiscountBean.getLogo(), mStoreIconIv, ImageLoaderHelper.buildDisplayImageOptionsDefualt(this, R.drawable.default_store_ic, 10));
				mStoreNameTv.setText(mDiscountBean.getName());
				tvUse = (TextView) findViewById(R.id.btn_erase);
				tvUse.setOnClickListener(this);

				// payResultBean must be non-null here. When getLuckyDraw is false, setTitleContent
				// is skipped, so no listener is attached to the erase view in this branch.
				if (payResultBean.getLuckyDraw()) {
					fingerEraseView.setTitleContent("优惠券", new FingerEraseView.OnFingerSuccessListener() {
						@Override
						public void onsucceed() {
							tvUse.setVisibility(View.VISIBLE);
						}

						@Override
						public void onStarted() {
							getDrawData();
						}
					});
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_erase:
			// goback true, together with opening MainActivity with 0, sets this path apart from
			// the closing paths, which send false.
			intent.putExtra("goback", true);
			setResult(Activity.RESULT_OK, intent);
			MainActivity.startMainActivity(this, 0);
			this.finish();
			break;

		case R.id.tv_title_right_button:
			// Notifies observers through CommonObservable before closing with goback false.
			CommonObservable.getInstance().loginNotify();
			intent.putExtra("goback", false);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Only the back key is intercepted. It sets the same result as the right title button, and
		// returning true consumes the event.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		Intent intent = new Intent();
		intent.putExtra("goback", false);
		setResult(Activity.RESULT_OK, intent);
		finish();
		return true;
	}

}
