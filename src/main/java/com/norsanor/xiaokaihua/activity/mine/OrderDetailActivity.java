/*
 * Shows one order's details, starting from a serialized order passed in the intent, then fetches
 * the full detail from the server to decide whether the action button offers repayment or a
 * refund. A click runs one of two paths. The refund path sends a single refund request. The pay
 * path chains four calls: order info, pay methods for the fee, coupon count, and then a payment
 * dialog built from those replies. The detail reply is kept in baseBean and read again on click,
 * so the button's action matches its label. A successful payment opens a success screen, and its
 * OK result sends the user to the main screen and closes this one.
 */
package com.norsanor.xiaokaihua.activity.mine;

import android.Manifest;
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
import com.norsanor.xiaokaihua.activity.MainActivity;
import com.norsanor.xiaokaihua.activity.cards.CreditPaySuccessActivity;
import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.bean.BaseBean;
import com.norsanor.xiaokaihua.bean.cards.DiscountBean;
import com.norsanor.xiaokaihua.bean.cards.PaywayBean;
import com.norsanor.xiaokaihua.bean.mine.OrderBean;
import com.norsanor.xiaokaihua.bean.mine.OrderDetailBean;
import com.norsanor.xiaokaihua.bean.wallet.CouponNumBean;
import com.norsanor.xiaokaihua.bean.wallet.PayResultBean;
import com.norsanor.xiaokaihua.core.ImageLoaderHelper;
import com.norsanor.xiaokaihua.dialog.PayDialog;
import com.norsanor.xiaokaihua.netimpl.CardsVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.MineVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.utils.ButtonUtils;
import com.norsanor.xiaokaihua.utils.ToastUtils;
import com.norsanor.xiaokaihua.view.TitleView;
import com.norsanor.xiaokaihua.widget.TwoTextView;

public class OrderDetailActivity extends BaseActivity {

    private ImageView imgOrderIcon;
    private TextView tvOrderName;
    private TextView tvOrderValue;
    private TwoTextView tvOrderStatus;//交易状态
    private TwoTextView tvOrderWay;//支付方式
    private TwoTextView tvOrderTime;//交易时间
    private TwoTextView tvOrderNumber;//订单编号
    private Button btnCommit;//申请退款或者提交

    /**
     * Order summary passed by the caller under the "orderBean" extra; its order number keys every
     * server request here, and its image, title and fee also feed the payment dialog.
     */
    private OrderBean orderBean;
    /**
     * Server detail reply, set in requestData's callback and read again by onClick to choose
     * between repaying and refunding.
     */
    private OrderDetailBean baseBean;
    static final String[] PERMISSION = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CHANGE_WIFI_MULTICAST_STATE};

    @Override
    public int initContentID() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // initView must run before requestData, because the request callback writes into the views
        // that initView looks up.
        initView();
        requestData();
    }

    private void initView(){
        orderBean = new OrderBean();
        // Read back as Serializable and cast; when the extra is absent the header views are left
        // as the layout defines them, because of the null check below.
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
        if (orderBean!=null){
            ImageLoader.getInstance().displayImage(orderBean.getImgUrl(), imgOrderIcon,
                    ImageLoaderHelper.buildDisplayImageOptionsDefualt(this,R.drawable.default_store_ic,
                            getResources().getDimensionPixelSize(R.dimen.avatar_mine_size)));
            tvOrderName.setText(orderBean.getTitle());
            // Prefixing an empty string converts the fee to its string form for display.
            tvOrderValue.setText(""+orderBean.getPayFee());
            tvOrderStatus.setRightText(orderBean.getStatus());
        }
        btnCommit = (Button) findViewById(R.id.btn_refund_or_pay);
        // Clicks reach this activity's onClick override, which dispatches on the view id.
        btnCommit.setOnClickListener(this);
    }

    private void requestData(){
        MineVolleyHandler.getInstance().getOrderDetail(orderBean.getOrderNo(), new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                baseBean = (OrderDetailBean) t;
                if (baseBean.getResponseStatus()== AbsBaseBean.ResponseStatus.SUCCESS){
                    tvOrderTime.setRightText(baseBean.getOrderTime());
                    tvOrderNumber.setRightText(baseBean.getOrderNo());
                    // The pay-method row is shown only when the server returns a non-empty value;
                    // otherwise its visibility stays as the layout sets it.
                    if (!TextUtils.isEmpty(baseBean.getPayWay())){
                        tvOrderWay.setVisibility(View.VISIBLE);
                        tvOrderWay.setRightText(baseBean.getPayWay());

                    }
                    // The repay check comes first, so when both flags are true the button offers
                    // payment; when neither is true the button's visibility is left as the layout
                    // sets it.
                    if (baseBean.isPayRetry()){
                        btnCommit.setText("立即支付");
                        btnCommit.setVisibility(View.VISIBLE);
                    }else if (baseBean.isAllowRefund()){
                        btnCommit.setText("申请退款");
                        btnCommit.setVisibility(View.VISIBLE);
                    }
                }else {
                    // On failure the server message is toasted, and the views keep only the values
                    // taken from the intent.
                    ToastUtils.showToast(baseBean.getMessage(), true);
                }
            }
        });
    }

    /**
     * 申请退款
     */
    private void requestRefund(){
        // The loading dialog is hidden at the start of the callback, before the reply is
        // inspected.
        showLoadingDialog();
        MineVolleyHandler.getInstance().refundOrder(orderBean.getOrderNo(), new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                hideLoadingDialog();
                BaseBean baseBean = (BaseBean) t;
                if (baseBean.getResponseStatus()== AbsBaseBean.ResponseStatus.SUCCESS){
                    ToastUtils.showToast(baseBean.getMessage(), true);
                    // Closing returns to the previous screen; OrderListActivity reloads page 1 in
                    // onResume, so the list picks up the refunded status.
                    finish();
                }else {
                    ToastUtils.showToast(baseBean.getMessage(), true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A second tap that comes too soon is dropped, so one click cannot start two refunds or
        // two pay chains.
        if (ButtonUtils.isFastDoubleClick())
            return;
        switch (v.getId()){
            case R.id.btn_refund_or_pay:
                // Uses the same precedence as requestData: repay wins over refund.
                if (baseBean.isPayRetry()){
                    getOrderInfo();
                }else if (baseBean.isAllowRefund()){
                    requestRefund();
                }
                break;
        }
    }

    /**
     * 初始化订单
     */
    private void getOrderInfo(){
        showLoadingDialog();
        MineVolleyHandler.getInstance().getOrderInfo(orderBean.getOrderNo(), new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                hideLoadingDialog();
                // Fully qualified because this reply type is a different OrderBean from the one
                // imported for the intent extra.
                final com.norsanor.xiaokaihua.bean.cards.OrderBean orderInfoBean = (com.norsanor.xiaokaihua.bean.cards.OrderBean) t;
                // On a non-success reply the chain ends here with no message; the loading dialog
                // is already hidden.
                if (orderInfoBean.getResponseStatus()== AbsBaseBean.ResponseStatus.SUCCESS){
                    getPayType(orderInfoBean);
                }
            }
        });
    }

    /**
     * 获取所有的支付方式
     */
    private void getPayType(final com.norsanor.xiaokaihua.bean.cards.OrderBean bean){
        // The fee sent here comes from the order-info reply, not from the intent's order.
        CardsVolleyHandler.getInstance().getAllPays(""+bean.getPayFee(),"",new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                hideLoadingDialog();
                final PaywayBean paywayBean = (PaywayBean) t;
                if (paywayBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS){
                    // On failure the chain stops silently and no dialog appears.
                    getCouponNum(bean, paywayBean);
                }
            }
        });
    }

    //查询待抵用优惠券的数量
    private void getCouponNum(final com.norsanor.xiaokaihua.bean.cards.OrderBean bean, final PaywayBean paywayBean){
        CardsVolleyHandler.getInstance().getCouponNum(bean.getOrderNo(), new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(final T t) {
                hideLoadingDialog();
                CouponNumBean couponNumBean = (CouponNumBean) t;
                if (couponNumBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS){
                    // The coupon count is passed on as the string the server returned.
                    showPayDialog(bean, paywayBean, couponNumBean.getNum());
                }
            }
        });
    }

    /**
     *　显示支付框
     */
    private DiscountBean mDiscountBean;
    /**
     * The dialog gets the server order for payment, while its logo, name and displayed fee come
     * from the intent's orderBean; mDiscountBean is a field so the listener can pass it on to the
     * success screen.
     */
    private void showPayDialog(final com.norsanor.xiaokaihua.bean.cards.OrderBean bean, PaywayBean paywayBean, String couponNum){
        mDiscountBean = new DiscountBean();
        mDiscountBean.setLogo(orderBean.getImgUrl());
        mDiscountBean.setName(orderBean.getTitle());
        PayDialog payDialog = new PayDialog(this, bean, mDiscountBean, paywayBean, "" + orderBean.getPayFee(), couponNum);
        payDialog.setOnPaySuccessListener(new PayDialog.OnPaySuccessListener() {
            @Override
            public void onsucceed(boolean isSuccess, boolean isAddCard, PayResultBean resultBean) {
                String drawId = "";
                if (isSuccess) {

                    // Started for a result with REQUEST_CODE_SUCCESS; its RESULT_OK is handled in
                    // onActivityResult.
                    CreditPaySuccessActivity.startCreditPaySuccessActivity(OrderDetailActivity.this, mDiscountBean,
                            resultBean, drawId, REQUEST_CODE_SUCCESS);
                } else if (isAddCard) {
                    // isAddCard is considered only when isSuccess is false.
                    Intent intent = new Intent(OrderDetailActivity.this, AddBankCardActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_ADD_CARD);
                }
            }
        });
        payDialog.show();
    }




    /**
     * The two request codes differ so onActivityResult can tell the card screen from the success
     * screen.
     */
    private final int REQUEST_CODE_ADD_CARD = 243;
    private final int REQUEST_CODE_SUCCESS = 244;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results other than RESULT_OK, such as the user backing out, are ignored.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {

                case REQUEST_CODE_ADD_CARD:// 添加一张卡成功

                    // Adding a card triggers nothing here; the user presses the button again to
                    // restart the pay chain.
                    break;
                case REQUEST_CODE_SUCCESS:// 支付成功的返回
                    // Passes 0 to the main screen, then finishes so that back navigation does not
                    // return to this paid order.
                    MainActivity.startMainActivity(OrderDetailActivity.this, 0);
                    finish();
                    break;
            }
        }
    }
}
