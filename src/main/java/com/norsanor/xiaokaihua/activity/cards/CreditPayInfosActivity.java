/*
 * Lets the user enter an amount to pay a store, then runs three requests in a fixed order before
 * the payment dialog opens. submitOrder creates an order. Its success callback calls getPayType,
 * which fetches payment methods for the order's pay fee. That success callback calls getCouponNum,
 * which fetches the number of usable coupons. Only then is showPayDialog opened. The loading
 * dialog opened in submitOrder stays up across the chain and is hidden at the first failure or
 * when the coupon count arrives. After a successful payment the success screen opens, and its OK
 * result is passed back to this activity's caller before finishing.
 */
package com.norsanor.xiaokaihua.activity.cards;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.BaseActivity;
import com.norsanor.xiaokaihua.activity.mine.AddBankCardActivity;
import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.bean.cards.DiscountBean;
import com.norsanor.xiaokaihua.bean.cards.OrderBean;
import com.norsanor.xiaokaihua.bean.cards.PaywayBean;
import com.norsanor.xiaokaihua.bean.wallet.CouponNumBean;
import com.norsanor.xiaokaihua.bean.wallet.PayResultBean;
import com.norsanor.xiaokaihua.core.ImageLoaderHelper;
import com.norsanor.xiaokaihua.dialog.PayDialog;
import com.norsanor.xiaokaihua.netimpl.CardsVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.utils.ToastUtils;
import com.norsanor.xiaokaihua.view.TitleView;

/**
 * 商家买单：输入金额，下单后弹出支付框
 */
public class CreditPayInfosActivity extends BaseActivity {

    /**
     * Request code for the success screen; onActivityResult acts only on results carrying it.
     */
    private final int REQUEST_CODE_SUCCESS = 266;

    /**
     * Store details given by the caller; used for the logo, the name, the pay dialog and the
     * success screen.
     */
    private DiscountBean mDiscountBean;
    private EditText mAmountEt;

    /**
     * shopNo and shopId are stored in the intent and read back from it in submitOrder. The caller
     * receives this screen's result, including the goback extra, under requestCode.
     */
    public static void startCreditPayInfosActivity(Activity activity, DiscountBean bean, String shopNo, String shopId, int requestCode) {
        Intent intent = new Intent(activity, CreditPayInfosActivity.class);
        intent.putExtra("bean", bean);
        intent.putExtra("shopNo", shopNo);
        intent.putExtra("shopId", shopId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int initContentID() {
        return R.layout.activity_credit_pay_infos;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_pay_infos);
        // Must be read before initView, which reads the logo and name from it.
        mDiscountBean = (DiscountBean) getIntent().getSerializableExtra("bean");
        initView();
    }

    private void initView() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftToBack(this);

        ImageView storeIconIv = (ImageView) findViewById(R.id.iv_store_icon);
        TextView storeNameTv = (TextView) findViewById(R.id.tv_store_name);
        ImageLoader.getInstance().displayImage(mDiscountBean.getLogo(), storeIconIv,
                ImageLoaderHelper.buildDisplayImageOptionsDefualt(this, R.drawable.default_store_ic, 10));
        storeNameTv.setText(mDiscountBean.getName());

        mAmountEt = (EditText) findViewById(R.id.et_pay_amount);
        findViewById(R.id.btn_pay_infos_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_pay_infos_commit:
                double origFee;
                try {
                    // Empty or non-numeric text makes parseDouble throw, and that is treated as 0
                    // so it falls into the prompt branch. For example, "" becomes 0 and shows the
                    // toast, while "12.5" calls submitOrder(12.5).
                    origFee = Double.parseDouble(mAmountEt.getText().toString());
                } catch (NumberFormatException e) {
                    origFee = 0;
                }
                // Zero and negative amounts such as "-3" are rejected with a prompt, and no
                // request is sent.
                if (origFee <= 0) {
                    ToastUtils.showToast(R.string.credit_pay_zero_prompt, false);
                } else {
                    submitOrder(origFee);
                }
                break;
        }
    }

    /**
     * 生成订单，优惠由服务端计算，实付以订单返回为准
     */
    private void submitOrder(double origFee) {
        showLoadingDialog();
        // The amount is sent both as a double and as its string form: "" + 12.5 gives "12.5".
        CardsVolleyHandler.getInstance().requestStoreInfos(getIntent().getStringExtra("shopId"), getIntent().getStringExtra("shopNo"),
                origFee, "" + origFee, new AbsHttpRequest.TaskCallBack() {
                    @Override
                    public <T> void callback(T t) {
                        OrderBean orderBean = (OrderBean) t;
                        // On failure the loading dialog is closed here because no later step runs
                        // to close it.
                        if (orderBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
                            getPayType(orderBean);
                        } else {
                            hideLoadingDialog();
                        }
                    }
                });
    }

    /**
     * 获取所有的支付方式
     */
    private void getPayType(final OrderBean orderBean) {
        // Sends the pay fee and order number taken from the created order, not the amount the user
        // typed.
        CardsVolleyHandler.getInstance().getAllPays("" + orderBean.getPayFee(), orderBean.getOrderNo(), new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                PaywayBean paywayBean = (PaywayBean) t;
                // Only a successful response moves on to the coupon query; a failure ends the
                // chain here.
                if (paywayBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
                    getCouponNum(orderBean, paywayBean);
                } else {
                    hideLoadingDialog();
                }
            }
        });
    }

    //查询可用优惠券的数量
    private void getCouponNum(final OrderBean orderBean, final PaywayBean paywayBean) {
        CardsVolleyHandler.getInstance().getCouponNum(orderBean.getOrderNo(), new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                // This is the last step of the chain, so the dialog is hidden whether the response
                // succeeds or fails. On failure no payment dialog appears.
                hideLoadingDialog();
                CouponNumBean couponNumBean = (CouponNumBean) t;
                if (couponNumBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
                    showPayDialog(orderBean, paywayBean, couponNumBean.getNum());
                }
            }
        });
    }

    private void showPayDialog(OrderBean orderBean, PaywayBean paywayBean, String couponNum) {
        // The amount shown in the dialog is the order's pay fee as a string.
        PayDialog payDialog = new PayDialog(this, orderBean, mDiscountBean, paywayBean, "" + orderBean.getPayFee(), couponNum);
        payDialog.setOnPaySuccessListener(new PayDialog.OnPaySuccessListener() {
            @Override
            public void onsucceed(boolean isSuccess, boolean isAddCard, PayResultBean resultBean) {
                if (isSuccess) {
                    // When the result has no lucky draw, "-1" is passed in place of a draw id.
                    CreditPaySuccessActivity.startCreditPaySuccessActivity(CreditPayInfosActivity.this, mDiscountBean, resultBean,
                            resultBean.getLuckyDraw() ? resultBean.getDrawId() : "-1", REQUEST_CODE_SUCCESS);
                } else if (isAddCard) {
                    // Payment did not succeed but the user chose to add a card, so the add-card
                    // screen opens; in every other case nothing happens.
                    startActivity(new Intent(CreditPayInfosActivity.this, AddBankCardActivity.class));
                }
            }
        });
        payDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards only results from the success screen. The goback flag it returned, or false if
        // absent, is passed to this activity's caller, and then this screen closes.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SUCCESS) {
            Intent intent = new Intent();
            intent.putExtra("goback", data.getBooleanExtra("goback", false));
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
