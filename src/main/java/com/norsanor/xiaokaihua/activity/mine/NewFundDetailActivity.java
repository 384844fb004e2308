/*
 * Shows one order's details and lets the user pay for it again or ask for a refund. The launching
 * Intent supplies an OrderBean under "orderBean": its image, title and fee fill the header, and
 * its order number keys every request. requestData stores the detail response in baseBean, which
 * fills time, number and pay way and decides the button label; onClick later reads the same flags
 * to pick the action. Paying chains three steps (order info, then pay ways for that fee, then
 * PayDialog); refunding is a single request that closes the screen on success.
 */
package com.norsanor.xiaokaihua.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.BaseActivity;
import com.norsanor.xiaokaihua.activity.cards.CreditPaySuccessActivity;
import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.bean.BaseBean;
import com.norsanor.xiaokaihua.bean.cards.DiscountBean;
import com.norsanor.xiaokaihua.bean.cards.PaywayBean;
import com.norsanor.xiaokaihua.bean.mine.OrderBean;
import com.norsanor.xiaokaihua.bean.mine.OrderDetailBean;
import com.norsanor.xiaokaihua.bean.wallet.PayResultBean;
import com.norsanor.xiaokaihua.core.ImageLoaderHelper;
import com.norsanor.xiaokaihua.dialog.PayDialog;
import com.norsanor.xiaokaihua.netimpl.CardsVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.MineVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.utils.ToastUtils;
import com.norsanor.xiaokaihua.view.TitleView;
import com.norsanor.xiaokaihua.widget.TwoTextView;

/**
 * 订单详情
 */
public class NewFundDetailActivity extends BaseActivity{
	final static String PERMISSION[] = { "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
				"android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.CAMERA",
				"android.permission.ACCESS_NETWORK_STATE", "android.permission.CHANGE_WIFI_STATE", "android.permission.READ_PHONE_STATE",
				"android.permission.MOUNT_UNMOUNT_FILESYSTEMS", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.CALL_PHONE",
				"android.permission.CHANGE_WIFI_MULTICAST_STATE" };
		// 订单图标
		private ImageView imgOrderIcon;
		// 订单名称
		private TextView tvOrderName;
		// 订单价格
		private TextView tvOrderValue;
		// 订单状态
		private TwoTextView tvOrderStatus;
		// 支付方式
		private TwoTextView tvOrderWay;
		// 订单时间
		private TwoTextView tvOrderTime;
		// 订单号
		private TwoTextView tvOrderNumber;
		// 退款或支付
		private Button btnCommit;
		// 跳转银行卡界面返回码标记
		private final int REQUEST_CODE_ADD_CARD = 0xF3;
		// 跳转支付成功界面code
		private final int REQUEST_CODE_SUCCESS = 0xF4;
		/**
		 * showPayDialog declares a local with this same name, so the dialog and the success screen
		 * receive that local rather than this field.
		 */
		private DiscountBean mDiscountBean;
		/**
		 * Order handed in by the caller; requestData, requestRefund and getOrderInfo all read its
		 * order number, and showPayDialog reuses its image, title and fee.
		 */
		private OrderBean orderBean;

		@Override
		public int initContentID() {
			return R.layout.activity_fun_detail;
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_fun_detail);
			initView();
			requestData();
		}

		private void initView() {
			orderBean = new OrderBean();
			// Replaces the instance created above; if the extra is missing this is null and the
			// header views keep their layout defaults.
			orderBean = (OrderBean) getIntent().getSerializableExtra("orderBean");

			TitleView titleView = (TitleView) findViewById(R.id.title_view);
			titleView.setLeftToBack(this);
			imgOrderIcon = (ImageView) findViewById(R.id.img_order_icon);
			tvOrderName = (TextView) findViewById(R.id.tv_order_name);
			tvOrderValue = (TextView) findViewById(R.id.tv_order_value);
			tvOrderStatus = (TwoTextView) findViewById(R.id.tv_order_status);
			tvOrderWay = (TwoTextView) findViewById(R.id.tv_order_way);
			tvOrderTime = (TwoTextView) findViewById(R.id.tv_order_time);
			tvOrderNumber = (TwoTextView) findViewById(R.id.tv_order_number);
			// 设置数据
			if (orderBean != null) {
				ImageLoader.getInstance().displayImage(
						orderBean.getImgUrl(),
						imgOrderIcon,
						ImageLoaderHelper.buildDisplayImageOptionsDefualt(NewFundDetailActivity.this,
								R.drawable.default_store_ic,
								getResources().getDimensionPixelSize(R.dimen.avatar_mine_size)));
				tvOrderName.setText(orderBean.getTitle());
				// Appending an empty string turns the fee into text before it is shown.
				tvOrderValue.setText(orderBean.getPayFee()+"");
				// 订单状态
				tvOrderStatus.setRightText("完成支付");

			}

			btnCommit = (Button) findViewById(R.id.btn_refund_or_pay);
			// The activity is the listener, so taps reach onClick below, which calls super first.
			btnCommit.setOnClickListener(this);
		}

		private void requestData() {
			// The callback keeps the response in baseBean; onClick reads its flags, so the button
			// only acts after this detail has arrived.
			MineVolleyHandler.getInstance().getOrderDetail(orderBean.getOrderNo(), new AbsHttpRequest.TaskCallBack() {

				@Override
				public <T> void callback(T response) {
					baseBean = (OrderDetailBean) response;
					if (baseBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
						tvOrderTime.setRightText(baseBean.getOrderTime());
						tvOrderNumber.setRightText(baseBean.getOrderNo());
						
						// The pay way row is made visible only for a non-empty value; otherwise
						// its visibility stays as the layout sets it.
						if (!TextUtils.isEmpty(baseBean.getPayWay())) {
							tvOrderWay.setVisibility(View.VISIBLE);
							tvOrderWay.setRightText(baseBean.getPayWay());
						}
						
						// Pay retry wins over refund: with both flags true the button offers
						// payment, and with neither the button is left as the layout defines it.
						if (baseBean.isPayRetry()) {
							btnCommit.setText("立即支付");
							btnCommit.setVisibility(View.VISIBLE);
						} else if (baseBean.isAllowRefund()) {
							btnCommit.setText("申请退款");
							btnCommit.setVisibility(View.VISIBLE);
						}
						
					} else {
						
						ToastUtils.showToast(baseBean.getMessage(), true);
					}
				}
			});
		}
		
		/**
		 * 退款
		 */
		private void requestRefund() {
			showLoadingDialog();
			// On success the server message is shown and the screen closes; on failure only the
			// message is shown and the user stays here.
			MineVolleyHandler.getInstance().refundOrder(orderBean.getOrderNo(), new AbsHttpRequest.TaskCallBack() {

				@Override
				public <T> void callback(T response) {
					hideLoadingDialog();
					BaseBean baseBean = (BaseBean) response;
					if (baseBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
						ToastUtils.showToast(baseBean.getMessage(), true);
						finish();
					} else {
						ToastUtils.showToast(baseBean.getMessage(), true);
					}
					
				}
			});
		}

		@Override
		public void onClick(View v) {
			super.onClick(v);
			switch (v.getId()) {
			case R.id.btn_refund_or_pay:
				// Same order of checks as in requestData, so the action always matches the label
				// set there.
				if (baseBean.isPayRetry()) {
					//立即支付
					getOrderInfo();
				} else if (baseBean.isAllowRefund()) {
					//退款
					requestRefund();
				}
				break;
			default:
				break;
			}
		}

		/**
		 * Latest order detail response, written by the requestData callback and read by onClick.
		 */
		private OrderDetailBean baseBean;
		/**
		 * First of the payment steps: a success response goes on to getPayType, while any other
		 * status only hides the loading dialog.
		 */
		private void getOrderInfo() {
			showLoadingDialog();
			MineVolleyHandler.getInstance().getOrderInfo(orderBean.getOrderNo(), new AbsHttpRequest.TaskCallBack() {

				@Override
				public <T> void callback(T response) {
					hideLoadingDialog();
					com.norsanor.xiaokaihua.bean.cards.OrderBean orderInfoBean = (com.norsanor.xiaokaihua.bean.cards.OrderBean) response;
					if (orderInfoBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
						getPayType(orderInfoBean);
					}
				}
			});
		}

		private void getPayType(final com.norsanor.xiaokaihua.bean.cards.OrderBean orderInfoBean) {
			
			// Asks for the pay ways available for the fee from the order info, sent as text; the
			// loading dialog is hidden again in this callback.
			CardsVolleyHandler.getInstance().getAllPays(orderInfoBean.getPayFee()+"", "", new AbsHttpRequest.TaskCallBack() {
				
				@Override
				public <T> void callback(T response) {
					hideLoadingDialog();
					PaywayBean paywayBean = (PaywayBean) response;
					if (paywayBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
						showPayDialog(orderInfoBean,paywayBean);
					}
				}
			});
		}
		
		/**
		 * Builds a DiscountBean holding only the logo and name of the listed order; the dialog
		 * shows it and the success screen receives it. The amount passed to the dialog is the
		 * listed order's fee, not the one from orderInfoBean.
		 */
		private void showPayDialog(final com.norsanor.xiaokaihua.bean.cards.OrderBean orderInfoBean, PaywayBean paywayBean) {
			final DiscountBean mDiscountBean = new DiscountBean();
			mDiscountBean.setLogo(orderBean.getImgUrl());
			mDiscountBean.setName(orderBean.getTitle());
			
			PayDialog payDialog = new PayDialog(NewFundDetailActivity.this,orderInfoBean,mDiscountBean,paywayBean,orderBean.getPayFee()+"","");
			payDialog.setOnPaySuccessListener(new PayDialog.OnPaySuccessListener() {
				
				@Override
				public void onsucceed(boolean success, boolean addCard, PayResultBean payResultBean) {
					// Passed to the success screen; it is always empty on this path.
					String drawId = "";
					if (success) {
						// After a successful payment the success screen opens and this screen
						// finishes, so the user does not come back to the stale details.
						CreditPaySuccessActivity.startCreditPaySuccessActivity(NewFundDetailActivity.this,mDiscountBean, payResultBean, drawId, REQUEST_CODE_SUCCESS);
						NewFundDetailActivity.this.finish();
					}else if (addCard) {
						// When payment did not succeed but the dialog reports that a card should
						// be added, the add bank card screen opens under REQUEST_CODE_ADD_CARD.
						startActivityForResult(new Intent(NewFundDetailActivity.this, AddBankCardActivity.class), REQUEST_CODE_ADD_CARD);
					}
				}
			});
			payDialog.show();
		}
}
