/*
 * Shows one order's details, starting from a FlowBean passed in the intent under "flowBean" and
 * then filling in time, number and payment way from a server detail request. The detail response
 * decides whether the single button reads "立即支付" (pay again) or "申请退款" (request refund). A click
 * either chains three steps (fetch order info, fetch pay ways for its fee, open a PayDialog) or
 * posts a refund and closes the screen. onClick reads mOrderDetailBean, which is set only by a
 * successful detail response.
 */
package com.norsanor.xiaokaihua.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.BaseActivity;
import com.norsanor.xiaokaihua.activity.cards.CreditPaySuccessActivity;
import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.bean.BaseBean;
import com.norsanor.xiaokaihua.bean.cards.DiscountBean;
import com.norsanor.xiaokaihua.bean.cards.OrderBean;
import com.norsanor.xiaokaihua.bean.cards.PaywayBean;
import com.norsanor.xiaokaihua.bean.mine.FlowBean;
import com.norsanor.xiaokaihua.bean.mine.OrderDetailBean;
import com.norsanor.xiaokaihua.dialog.PayDialog;
import com.norsanor.xiaokaihua.netimpl.CardsVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.MineVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.utils.ToastUtils;
import com.norsanor.xiaokaihua.bean.wallet.PayResultBean;
import com.norsanor.xiaokaihua.view.TitleView;
import com.norsanor.xiaokaihua.widget.RemoteImageView;
import com.norsanor.xiaokaihua.widget.TwoTextView;

/*订单详情*/
public class FundBeanDetaikActivity extends BaseActivity {

    /**
     * Item passed in from the caller: its order number keys every request here, and its image,
     * title and fee feed both the header and the pay dialog.
     */
    private FlowBean orderBean;

    private RemoteImageView imgOrderIcon;
    private TextView tvOrderName;
    private TextView tvOrderValue;
    private TwoTextView tvOrderStatus;
    private TwoTextView tvOrderWay;
    private TwoTextView tvOrderTime;
    private Button btnCommit;
    private TwoTextView tvOrderNumber;
    private OrderDetailBean mOrderDetailBean;
    /**
     * Request codes for launching the add-card screen and the payment success screen.
     */
    private final int REQUEST_CODE_ADD_CARD = 243;
    private final int REQUEST_CODE_SUCCESS = 244;

    @Override
    public int initContentID() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // initView must run first because requestData reads orderBean and writes into the views
        // initView binds.
        initView();
        requestData();
    }

    private void initView() {
        orderBean = new FlowBean();
        // The new FlowBean is replaced at once by the extra; if the extra is absent orderBean
        // becomes null and the header fields below are skipped.
        orderBean = (FlowBean) getIntent().getSerializableExtra("flowBean");

        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftToBack(this);
        imgOrderIcon = (RemoteImageView) findViewById(R.id.img_order_icon);
        tvOrderName = (TextView) findViewById(R.id.tv_order_name);
        tvOrderValue = (TextView) findViewById(R.id.tv_order_value);
        tvOrderStatus = (TwoTextView) findViewById(R.id.tv_order_status);
        tvOrderWay = (TwoTextView) findViewById(R.id.tv_order_way);
        tvOrderTime = (TwoTextView) findViewById(R.id.tv_order_time);
        tvOrderNumber = (TwoTextView) findViewById(R.id.tv_order_number);
        if (orderBean != null) {
            imgOrderIcon.setImageUrl(orderBean.getImgUrl());
            tvOrderName.setText(orderBean.getTitle());
            // Appending "" turns the fee into a string, so setText does not take a number as a
            // resource id.
            tvOrderValue.setText(orderBean.getFee() + "");
        }

        btnCommit = (Button) findViewById(R.id.btn_refund_or_pay);
        // The activity itself is the listener; onClick dispatches by view id.
        btnCommit.setOnClickListener(this);

    }

    private void requestData() {
        MineVolleyHandler.getInstance().getOrderDetail(orderBean.getOrderNo(), new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                OrderDetailBean baseBean = (OrderDetailBean) t;
                if (baseBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
                    mOrderDetailBean = baseBean;
                    tvOrderTime.setRightText(baseBean.getOrderTime());
                    tvOrderNumber.setRightText(baseBean.getOrderNo());
                    // The pay-way row is made visible only when the server sends non-empty text.
                    if (!TextUtils.isEmpty(baseBean.getPayWay())) {
                        tvOrderWay.setVisibility(View.VISIBLE);
                        tvOrderWay.setRightText(baseBean.getPayWay());
                    }
                    // Retry wins over refund: if both flags are true the button reads "立即支付".
                    if (baseBean.isPayRetry()) {//支付重试

                        btnCommit.setText("立即支付");
                        btnCommit.setVisibility(View.VISIBLE);
                    } else if (baseBean.isAllowRefund()) {//申请退款
                        btnCommit.setText("申请退款");
                        btnCommit.setVisibility(View.VISIBLE);
                    }

                } else {
                    // On failure only the server message is shown and mOrderDetailBean stays
                    // unset.
                    ToastUtils.showToast(baseBean.getMessage(), true);
                }

            }
        });

    }


    //申请退款
    private void requestRefund() {
        showLoadingDialog();
        MineVolleyHandler.getInstance().refundOrder(orderBean.getOrderNo(), new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                hideLoadingDialog();
                BaseBean baseBean = (BaseBean) t;
                if (baseBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
                    // A successful refund closes the screen and shows the server's message.
                    finish();
                    ToastUtils.showToast(baseBean.getMessage(), true);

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
            case R.id.btn_refund_or_pay://支付重试或者申请退款
                // The retry and refund checks run one after the other rather than as one if/else.
                // A retry-only order starts payment and then hides the button in the refund check.
                // A refund-only order hides the button and then requests a refund. If both flags
                // are true, both requests start.
                if (mOrderDetailBean.isPayRetry()) {
                    getOrderInfo();
                } else {
                    //隐藏按钮
                    btnCommit.setVisibility(View.GONE);
                }

                if (mOrderDetailBean.isAllowRefund()) {
                    requestRefund();
                } else {
                    //隐藏按钮
                    btnCommit.setVisibility(View.GONE);
                }

                break;
        }
    }


    private void getOrderInfo() {
        showLoadingDialog();

        // Shows the loading dialog before the request; a non-success response only hides it and
        // stops the chain.
        MineVolleyHandler.getInstance().getOrderInfo(orderBean.getOrderNo(), new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                hideLoadingDialog();
                final OrderBean orderInfoBean = (OrderBean) t;
                if (orderInfoBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
                    getPayType(orderInfoBean);
                }
            }
        });

    }


    //获取银行卡
    private void getPayType(final OrderBean orderBean) {
        // Asks for the available pay ways using the server's payable fee, converted to a string;
        // the second argument is passed empty.
        CardsVolleyHandler.getInstance().getAllPays(orderBean.getPayFee() + "", "", new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                hideLoadingDialog();
                final PaywayBean paywayBean = (PaywayBean) t;
                if (paywayBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
                    showPayDialog(orderBean, paywayBean);
                }
            }
        });
    }

    private void showPayDialog(OrderBean orderBean, PaywayBean paywayBean) {
        // The dialog and the success screen get a DiscountBean built from the list item's image
        // and title.
        final DiscountBean mDiscountBean = new DiscountBean();
        mDiscountBean.setLogo(this.orderBean.getImgUrl());
        mDiscountBean.setName(this.orderBean.getTitle());
        // this.orderBean is the FlowBean field, while the unqualified orderBean is the OrderBean
        // parameter that shadows it; the amount string passed in comes from the FlowBean fee.
        PayDialog payDialog = new PayDialog(this, orderBean,
                mDiscountBean, paywayBean, this.orderBean.getFee() + "", "");
        payDialog.setOnPaySuccessListener(new PayDialog.OnPaySuccessListener() {
            @Override
            public void onsucceed(boolean isSuccess, boolean isGrant, PayResultBean payResultBean) {
                // A successful payment opens the success screen with REQUEST_CODE_SUCCESS (244).
                // Otherwise, when isGrant is true, the add-card screen opens with
                // REQUEST_CODE_ADD_CARD (243); when neither is true nothing happens.
                if (isSuccess) {//看跳转界面
                    CreditPaySuccessActivity.startCreditPaySuccessActivity(FundBeanDetaikActivity.this, mDiscountBean, payResultBean, payResultBean.getDrawId(), REQUEST_CODE_SUCCESS);
                } else if (isGrant) {//去添加银行卡
                    startActivityForResult(new Intent(FundBeanDetaikActivity.this, AddBankCardActivity.class), REQUEST_CODE_ADD_CARD);
                }
            }
        });
        payDialog.show();
    }

}
