/*
 * Bottom-sheet payment dialog for one order: it shows the store, the amount to pay, a coupon entry
 * and the chosen payment method, and takes digits from its own twelve-key grid. Choosing a method,
 * either the default set during construction or one picked in the selector dialog, sets payType.
 * It also switches between the six-dot password row and the bank verification-code row, and asks
 * CardsVolleyHandler again for the actual amount. A coupon choice comes back through a static
 * listener on CouponListActivity and rewrites actualSum and couponId, which later amount queries
 * and payment requests send. Committing routes payType 1 or 2 to walletPay with the six digits and
 * any other payType to bankpayCommit with the typed code; success is reported through
 * OnPaySuccessListener.
 */
package com.norsanor.xiaokaihua.netimpl.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.wallet.CouponListActivity;
import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.bean.BaseBean;
import com.norsanor.xiaokaihua.bean.cards.DiscountBean;
import com.norsanor.xiaokaihua.bean.cards.OrderBean;
import com.norsanor.xiaokaihua.bean.cards.PaywayBean;
import com.norsanor.xiaokaihua.bean.wallet.ActualBean;
import com.norsanor.xiaokaihua.bean.wallet.CouponBean;
import com.norsanor.xiaokaihua.core.ImageLoaderHelper;
import com.norsanor.xiaokaihua.dialog.PayTypeDialog;
import com.norsanor.xiaokaihua.netimpl.CardsVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PayDialog extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener,
        Handler.Callback {
    private Activity mContext;
    private View mContainer;
    // 将数字密码展示的textview 映射到数组中
    private TextView[] mPasswordsTv;
    /**
     * Resource ids in display order; mPasswordsTv[i] is looked up from mPasswordsId[i], so the
     * length of this array (six) is also the most digits the keyboard accepts.
     */
    private int[] mPasswordsId = {R.id.tv_password_one,
            R.id.tv_password_two, R.id.tv_password_three, R.id.tv_password_four, R.id.tv_password_five,
            R.id.tv_password_six};
    /**
     * Digits in entry order, one single-character string each; the same list serves as wallet
     * password and as bank verification code, and it is cleared when the method changes or a
     * payment fails.
     */
    private List<String> inputPasswords; // 用户输入的密码
    private TextView payTypeTv;
    private TextView mVerfiyCodeTv;
    private TextView mVerfiySendTv;
    /**
     * Static, so it points at the views of the most recently built dialog; initView reassigns it,
     * as it does payFeeTv.
     */
    private static TextView mDiscountTv;
    private DiscountBean discountBean;
    private PaywayBean paywayBean;
    private PaywayBean.CardsBean mSelectedCardsBean;
    private OrderBean mOrderBean;
    private static TextView payFeeTv;

    /**
     * TIMER_WHAT is the message code posted once per second during the resend countdown;
     * TIME_MAX_WAIT is the number of seconds it starts from.
     */
    private final int TIMER_WHAT = 100;
    private final int TIME_MAX_WAIT = 59;
    private Handler mHandler;
    /**
     * Seconds left before another code may be sent; it starts at 0, so the first send is allowed,
     * and sendVerify refuses while it is above 0.
     */
    private int count;
    private int payType = 0;// 1:信用账户 2：充值账户 3：银行卡
    /**
     * Number of usable coupons as text; "0" means the coupon row gets no click listener at all.
     */
    private String couponsNum;
    private String actualSum = "";// 实付金额 初始化 原价
    private String originalSum = "";// 原价
    private String couponId = "0";// 优惠券id 初始化为0
    private List<PaywayBean.CardsBean> mPayWayList;
    /**
     * Index into mPayWayList of the last method picked in the selector; it starts at 0, the top
     * entry, which is the recharge account.
     */
    private int mSelectePosition;

    public PayDialog(Activity context, OrderBean orderBean, DiscountBean discountBean, PaywayBean paywayBean,
                     String payFee, String couponsNum) {
        super(context, R.style.DialogTheme);
        mContext = context;
        this.discountBean = discountBean;
        this.paywayBean = paywayBean;
        mOrderBean = orderBean;
        this.couponsNum = couponsNum;
        inputPasswords = new ArrayList<>();
        mPayWayList = new ArrayList<>();
        mHandler = new Handler(this);
        mContainer = LayoutInflater.from(context).inflate(R.layout.pay_dialog, null);
        setContentView(mContainer);
        setCanceledOnTouchOutside(false);
        // Checks credit before cash; updatePayway, reached through initView, checks cash first and
        // runs afterwards, so when both flags are true payType ends up as 2.
        if (paywayBean.isCreditPay()) {
            payType = 1;
        } else if (paywayBean.isCashPay()) {
            payType = 2;
        } else {
            payType = 3;
        }
        Window window = getWindow();
        // 设置显示位置和动画
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogBottom);
        // Inflating with a null parent leaves no layout params, so default
        // MATCH_PARENT/WRAP_CONTENT params are built, and the width is then forced to the display
        // width so the sheet spans the screen.
        ViewGroup.LayoutParams layoutParams = mContainer.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.width = window.getWindowManager().getDefaultDisplay().getWidth();
        mContainer.setLayoutParams(layoutParams);
        // Both start as the fee passed in; actualSum is later replaced by server-computed or
        // coupon-adjusted amounts, while originalSum keeps the starting value.
        actualSum = payFee;
        originalSum = payFee;
        initView(payFee);
        // 进行默认支付方式调用查询实际支付方法
        getActualSum();
    }

    private void initView(String payFee) {
        ImageView storeIconIv = (ImageView) mContainer.findViewById(R.id.iv_store_icon);
        TextView storeNameTv = (TextView) mContainer.findViewById(R.id.tv_store_name);
        payFeeTv = (TextView) mContainer.findViewById(R.id.tv_pay_fee);
        payTypeTv = (TextView) mContainer.findViewById(R.id.tv_pay_type);
        mContainer.findViewById(R.id.btn_pay_commit).setOnClickListener(this);
        mVerfiySendTv = (TextView) mContainer.findViewById(R.id.tv_verify_send);
        mVerfiySendTv.setOnClickListener(this);
        mVerfiyCodeTv = (TextView) mContainer.findViewById(R.id.tv_pay_bank_verify_code);
        mDiscountTv = (TextView) mContainer.findViewById(R.id.tv_discount);
        // With "0" a fixed no-coupon message is shown and no click listener is set, so the coupon
        // list cannot be opened from this dialog.
        if (couponsNum.equals("0")) {
            mDiscountTv.setText("暂无可用优惠卡券");
        } else {
            String discountCoupons = couponsNum + "张可用";
            // For "3张可用" the first span colours "3" (range 0 to 1) and the second colours "张可"
            // (range 1 to 3); for "12张可用" they colour "1" and "2张".
            SpannableStringBuilder stylesCoupons = new SpannableStringBuilder(discountCoupons);
            // 创建样式对象
            ForegroundColorSpan daySpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.coupon_discount_color));
            ForegroundColorSpan otherSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.mine_order_title_color));
            // 设置样式并设置范围
            stylesCoupons.setSpan(daySpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stylesCoupons.setSpan(otherSpan, 1, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mDiscountTv.setText(stylesCoupons);
            // 设置点击事件
            mDiscountTv.setOnClickListener(this);
        }
        mPasswordsTv = new TextView[this.mPasswordsId.length];
        for (int i = 0, len = mPasswordsId.length; i < len; i++) {
            mPasswordsTv[i] = (TextView) mContainer.findViewById(mPasswordsId[i]);
        }
        GridView keyboardGv = (GridView) mContainer.findViewById(R.id.gv_keyboard);
        keyboardGv.setAdapter(new KeyboardAdapter(mContext));
        keyboardGv.setOnItemClickListener(this);
        payTypeTv.setOnClickListener(this);
        mContainer.findViewById(R.id.iv_close_icon).setOnClickListener(this);
        ImageLoader.getInstance().displayImage(discountBean.getLogo(), storeIconIv,
                ImageLoaderHelper.buildDisplayImageOptionsDefualt(mContext, R.drawable.default_store_ic, 10));
        storeNameTv.setText(discountBean.getName());
        payFeeTv.setText(payFee);
        // 设置支付方式 取第一个银行卡
        if (paywayBean.getCards() != null && paywayBean.getCards().size() > 0) {
            // Defaults to the first card and marks it selected; with no cards mSelectedCardsBean
            // stays null, and sending a code or paying by card then shows the select-method
            // prompt.
            mSelectedCardsBean = paywayBean.getCards().get(0);
            mSelectedCardsBean.setSelect(true);
        }
        updatePayway(paywayBean.isCashPay(), paywayBean.isCreditPay(), mSelectedCardsBean);
    }

    /**
     * Applies a method choice, checking cash, then credit, then card; when neither flag is set and
     * the card is null, payType and the label keep their previous values. Wallet methods show the
     * password row and card payment shows the code row, and the amount is queried again because it
     * is requested per payType.
     */
    private void updatePayway(boolean isCashPay, boolean isCreditPay, PaywayBean.CardsBean selectedCardsBean) {
        if (isCashPay) {
            payType = 2;
            payTypeTv.setText(R.string.pay_type_account_fee);
        } else if (isCreditPay) {
            payType = 1;
            payTypeTv.setText(R.string.pay_type_credit_limit);
        } else if (selectedCardsBean != null) {
            payType = 3;
            String fixCardStr = mContext.getResources().getString(R.string.jd_pay_deposit_card);
            String payTypeStr = selectedCardsBean.getBankName() + " " + fixCardStr + "  (" + selectedCardsBean.getCardNo() + ")";
            payTypeTv.setText(payTypeStr);
        }
        mContainer.findViewById(R.id.ll_account_credit_pay).setVisibility(isCashPay || isCreditPay ? View.VISIBLE : View.GONE);
        mContainer.findViewById(R.id.ll_pay_bank_verify_code).setVisibility((isCashPay || isCreditPay) ? View.GONE : View.VISIBLE);
        getActualSum();// 切换支付方式调用查询实际支付方法
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow KeyboardAdapter: 0 to 8 add digits 1 to 9 (position 4 adds "5"), 9 is a
        // blank key and adds nothing, 10 adds "0", 11 deletes the last digit. Adding stops at six
        // digits, and deleting from an empty list does nothing.
        switch (position) {
            case 9:
                break;
            case 10:
                if (inputPasswords.size() < mPasswordsTv.length) {
                    inputPasswords.add("0");
                }
                break;
            case 11:
                if (inputPasswords.size() > 0) {
                    inputPasswords.remove(inputPasswords.size() - 1);
                }
                break;
            default:
                if (inputPasswords.size() < mPasswordsTv.length) {
                    inputPasswords.add(String.valueOf(position + 1));
                }
                break;
        }
        updateInputToView();
    }

    /**
     * 刷新输入密码框内容
     */
    private void updateInputToView() {
        // Wallet methods mask the input: with three digits, boxes 0 to 2 show "●" and boxes 3 to 5
        // are blanked. Card payment instead writes the digits unmasked into the code field.
        if (payType == 1 || payType == 2) {
            for (int i = 0, len = mPasswordsTv.length; i < len; i++) {
                if (inputPasswords.size() <= i) {
                    mPasswordsTv[i].setText("");
                } else {
                    mPasswordsTv[i].setText("●");
                }
            }
        } else {
            String verify = "";
            for (int i = 0, len = inputPasswords.size(); i < len; i++) {
                verify += inputPasswords.get(i);
            }
            mVerfiyCodeTv.setText(verify);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_verify_send:
                sendVerify();
                break;
            case R.id.iv_close_icon:
                dismiss();
                break;
            case R.id.tv_discount:
                // 跳转优惠券列表
                Intent intent=new Intent(getContext(), CouponListActivity.class);
                // The coupon list gets the order number and the current payType as text, so it can
                // price coupons for this method; the result comes back through the listener
                // registered right after startActivity.
                intent.putExtra("couponsTypes", "1");
                intent.putExtra("needIntentDetail",false);
                intent.putExtra("orderNo",mOrderBean.getOrderNo());//传入订单号
                if (payType==0){
                    // 支付方式还未选择，则none
                    intent.putExtra("payWay"," ");//传入当前支付方式
                }else {
                    intent.putExtra("payWay",payType+"");//传入当前支付方式
                }
                getContext().startActivity(intent);
                // The listener is static on CouponListActivity and is replaced on each tap. Its
                // callback sets the displayed fee and actualSum to the amount returned; with a
                // coupon it stores the coupon id and shows the title, otherwise it resets couponId
                // to "0" and restores the count text with the same colouring as initView.
                CouponListActivity.setOnCouponActualListener(new CouponListActivity.OnCouponActualListener() {
                    @Override
                    public void onsucceed(boolean isCoupon, String actual, CouponBean.CouponEntry couponEntry) {
                        payFeeTv.setText(actual);
                        actualSum = actual;
                        if (isCoupon) {
                            couponId = couponEntry.getId();
                            mDiscountTv.setText(couponEntry.getTitle());
                        } else {
                            couponId = "0";
                            // 不使用优惠券 显示数量可用
                            String discountCoupons = couponsNum + "张可用";
                            SpannableStringBuilder stylesCoupons = new SpannableStringBuilder(discountCoupons);
                            // 创建样式对象
                            ForegroundColorSpan daySpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.coupon_discount_color));
                            ForegroundColorSpan otherSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.mine_order_title_color));
                            // 设置样式并设置范围
                            stylesCoupons.setSpan(daySpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            stylesCoupons.setSpan(otherSpan, 1, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mDiscountTv.setText(stylesCoupons);
                        }
                    }
                });
                break;
            case R.id.tv_pay_type:
                showPayTypeSelectDialog();
                break;
            case R.id.btn_pay_commit:
                commitPay();
                break;
            default:
                break;
        }
    }

    /**
     * 支付按钮
     */
    private void commitPay() {
        // 验证用户密码格式
        if (payType == 1 || payType == 2) {
            // Wallet payment needs all six digits; card payment only needs a non-empty code field,
            // so a code of one to six digits passes.
            if (inputPasswords.size() < 6) {
                ToastUtils.showToast(R.string.pay_password_prompt, false);
                return;
            }
        } else {
            if (TextUtils.isEmpty(mVerfiyCodeTv.getText())) {
                ToastUtils.showToast(R.string.pay_verify_prompt, false);
                return;
            }
        }
        // 获得用户密码或验证码
        String passOrVerify = "";
        // Joins the digits in order, for example ["1","2","3"] gives "123"; only walletPay uses
        // this string, while bankpayCommit reads the code from mVerfiyCodeTv, which
        // updateInputToView fills from the same list.
        for (String str : inputPasswords) {
            passOrVerify += str;
        }
        if (payType == 1 || payType == 2) {
            walletPay(passOrVerify);
        } else {
            bankpayCommit();
        }
    }

    /**
     * INVISIBLE keeps the input area's space, so the sheet keeps its height while the progress bar
     * shows during the request.
     */
    private void walletPay(String passWord) {
        // 发送请求 视图更新
        mContainer.findViewById(R.id.ll_pay_container).setVisibility(View.INVISIBLE);
        mContainer.findViewById(R.id.load_progress_bar).setVisibility(View.VISIBLE);
        // The first argument is 1 for credit and 2 for recharge; actualSum and couponId are
        // whatever the last amount query or coupon callback set.
        CardsVolleyHandler.getInstance().walletPay(payType == 1 ? 1 : 2, passWord,
                mOrderBean.getOrderNo(), mOrderBean.getPayNo(), actualSum, couponId, new AbsHttpRequest.TaskCallBack() {

                    @Override
                    public <T> void callback(T t) {
                        BaseBean paySuccessBean = (BaseBean) t;
                        // On success it toasts, and only when a listener is set does it report
                        // (true, false) and close. On failure it brings the input back and empties
                        // the boxes and the digit list, so the whole password must be typed again.
                        if (paySuccessBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
                            ToastUtils.showToast(R.string.pay_success, false);
                            if (mOnPaySuccessListener != null) {
                                mOnPaySuccessListener.onsucceed(true, false);
                                dismiss();
                            }
                        } else {
                            mContainer.findViewById(R.id.ll_pay_container).setVisibility(View.VISIBLE);
                            mContainer.findViewById(R.id.load_progress_bar).setVisibility(View.GONE);
                            for (int i = 0, len = mPasswordsTv.length; i < len; i++) {
                                if (inputPasswords.size() >= i) {
                                    mPasswordsTv[i].setText("");
                                }
                            }
                            inputPasswords.clear();
                        }
                    }
                });
    }

    /**
     * Needs a selected card, whose id, number and mobile go with the typed code. On failure the
     * digit list is cleared without a redraw, so the code field keeps its text until the next key
     * press.
     */
    private void bankpayCommit() {
        if (mSelectedCardsBean == null) {
            ToastUtils.showToast(R.string.pay_type_select_prompt, false);
            return;
        }
        // 发送请求 视图更新
        mContainer.findViewById(R.id.ll_pay_container).setVisibility(View.INVISIBLE);
        mContainer.findViewById(R.id.load_progress_bar).setVisibility(View.VISIBLE);
        CardsVolleyHandler.getInstance().bankPay(payType == 3 ? 3 : 1, mSelectedCardsBean.getCardId(),
                mSelectedCardsBean.getCardNo(), mOrderBean.getOrderNo(), mOrderBean.getPayNo(),
                mVerfiyCodeTv.getText().toString(), actualSum, couponId, mSelectedCardsBean.getMobile(),
                new AbsHttpRequest.TaskCallBack() {

                    @Override
                    public <T> void callback(T t) {
                        BaseBean paySuccessBean = (BaseBean) t;
                        if (paySuccessBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
                            ToastUtils.showToast(R.string.pay_success, false);
                            if (mOnPaySuccessListener != null) {
                                mOnPaySuccessListener.onsucceed(true, false);
                                dismiss();
                            }
                        } else {
                            mContainer.findViewById(R.id.ll_pay_container).setVisibility(View.VISIBLE);
                            mContainer.findViewById(R.id.load_progress_bar).setVisibility(View.GONE);
                            inputPasswords.clear();
                        }
                    }
                });
    }

    private void timeLeftStarted() {
        // Resets the countdown to 59; the timer thread only posts messages, and the decrement and
        // text update happen in handleMessage on the handler's thread, so the first tick after one
        // second shows 58.
        count = TIME_MAX_WAIT;
        final Timer timer = new Timer();
        TimerTask timeTask = new TimerTask() {

            @Override
            public void run() {
                mHandler.sendEmptyMessage(TIMER_WHAT);
                // The check runs after posting, so the tick that sees 0 has still posted one last
                // message, which puts up the resend text.
                if (count <= 0) {// 倒计时结束取消任务
                    timer.cancel();
                }
            }
        };
        timer.schedule(timeTask, 1000, 1000);
    }

    private void sendVerify() {
        // A code is requested only when there is an order, the countdown has ended and a card is
        // chosen. The countdown starts before the request, so taps while it runs are refused; a
        // failed request shows no toast and the countdown continues.
        if (mOrderBean == null) {
            ToastUtils.showToast(R.string.jd_pay_bill_empty, false);
        } else if (count <= 0) {
            if (mSelectedCardsBean == null) {
                ToastUtils.showToast(R.string.pay_type_select_prompt, false);
            } else {
                timeLeftStarted();
                CardsVolleyHandler.getInstance().bankPayCodeSend(mSelectedCardsBean.getCardId(),
                        mSelectedCardsBean.getCardNo(), mOrderBean.getOrderNo(), mOrderBean.getPayNo(),
                        actualSum, couponId, mSelectedCardsBean.getMobile(), new AbsHttpRequest.TaskCallBack() {

                            @Override
                            public <T> void callback(T t) {
                                BaseBean paySuccessBean = (BaseBean) t;
                                if (paySuccessBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
                                    ToastUtils.showToast(R.string.jd_pay_verify_send_success, true);
                                }
                            }
                        });
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case TIMER_WHAT:
                // While count is above zero each tick decrements it and formats the wait string
                // with the new value (59 becomes 58); at zero it shows the resend text. Returning
                // false lets Handler also run its own handleMessage.
                if (count <= 0) {
                    mVerfiySendTv.setText(R.string.verify_code_resend);
                } else {
                    count--;
                    mVerfiySendTv.setText(String.format(mContext.getResources().getString(
                            R.string.verify_code_wait), count));
                }
                break;
            default:
                break;
        }
        return false;
    }

    private class KeyboardAdapter extends BaseAdapter {
        Context mContext;

        public KeyboardAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // Twelve keys: nine digits, a blank, zero and delete, in the same positions
            // onItemClick expects.
            return 12;
        }

        @Override
        public String getItem(int position) {
            // Labels match onItemClick: positions 9 and 11 have empty labels, and position n below
            // 9 is digit n+1.
            String numberStr;
            switch (position) {
                case 9:
                    numberStr = "";// 空白按钮
                    break;
                case 10:
                    numberStr = "0";
                    break;
                case 11:
                    numberStr = "";// 删除按钮
                    break;
                default:
                    numberStr = String.valueOf(position + 1);
                    break;
            }
            return numberStr;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated on every call and convertView is ignored, which is what the
            // ViewHolder suppression covers.
            View numberView = LayoutInflater.from(mContext).inflate(R.layout.pay_keyboard_item, parent, false);
            TextView numberTv = (TextView) numberView.findViewById(R.id.tv_pay_number);
            ImageView otherIv = (ImageView) numberView.findViewById(R.id.iv_pay_other);
            switch (position) {
                // The blank key shows the image view without setting an image, so its look comes
                // from the item layout.
                case 9:
                    numberTv.setVisibility(View.GONE);
                    otherIv.setVisibility(View.VISIBLE);
                    break;
                case 10:
                    numberTv.setVisibility(View.VISIBLE);
                    otherIv.setVisibility(View.GONE);
                    numberTv.setText("0");
                    break;
                case 11:
                    numberTv.setVisibility(View.GONE);
                    otherIv.setVisibility(View.VISIBLE);
                    otherIv.setImageResource(R.drawable.keyboard_delete_icon);
                    break;
                default:
                    numberTv.setVisibility(View.VISIBLE);
                    otherIv.setVisibility(View.GONE);
                    numberTv.setText(String.valueOf(position + 1));
                    break;
            }
            return numberView;
        }
    }

    // 显示支付方式选择界面
    private void showPayTypeSelectDialog() {
        // Rebuilds the list on each open: cards first, then the credit entry inserted at 0, then
        // the recharge entry inserted at 0, giving [recharge (type 1), credit (type 2), cards...].
        // The selector's position indexes this list, and mSelectePosition is stored against it.
        mPayWayList.clear();
        if (paywayBean.getCards() != null) {
            mPayWayList.addAll(paywayBean.getCards());// getCards()是list
        }
        // 信用账户
        PaywayBean.CardsBean creditAccount = new PaywayBean().new CardsBean();
        // The entries are built as inner instances of a new PaywayBean; their select flags set
        // from payType are cleared by the loop below.
        creditAccount.setType(2);
        creditAccount.setSelect(payType == 1);
        mPayWayList.add(0, creditAccount);
        // 充值账户
        PaywayBean.CardsBean account = new PaywayBean().new CardsBean();
        account.setType(1);
        account.setSelect(payType == 2);
        mPayWayList.add(0, account);
        // Clears every flag, including the ones set from payType, so only the entry at
        // mSelectePosition ends up marked.
        for (PaywayBean.CardsBean cards : mPayWayList) {// 刷新 设置为未选中
            cards.setSelect(false);
        }
        if (mPayWayList != null && mPayWayList.size() > mSelectePosition) {
            mPayWayList.get(mSelectePosition).setSelect(true);
        }
        PayTypeDialog dialog = new PayTypeDialog(mContext, mPayWayList, paywayBean);
        dialog.setOnSelectCompleteListener(new PayTypeDialog.OnSelectCompleteListener() {

            @Override
            public void complete(int position) {
                // Position -1 with a listener set reports (false, true) and closes this dialog.
                // Any other position makes the picked entry mSelectedCardsBean, even for wallet
                // entries: type 1 maps to cash, type 2 to credit, and other types to card. The
                // digits are cleared because a password and a code are different inputs.
                if (position == -1 && mOnPaySuccessListener != null) {
                    mOnPaySuccessListener.onsucceed(false, true);
                    dismiss();
                } else {
                    // 更新支付方式选择
                    mSelectedCardsBean = mPayWayList.get(position);
                    mSelectePosition = position;
                    updatePayway(mSelectedCardsBean.getType() == 1, mSelectedCardsBean.getType() == 2, mSelectedCardsBean);
                    inputPasswords.clear();
                    updateInputToView();
                }
            }
        });
        dialog.show();
    }

    /**
     * 通过查询实际支付金额
     */
    private void getActualSum() {
        // Sends the order number, the current couponId and payType as text, for example "3"; on
        // success both the displayed fee and actualSum take the server amount, and on failure they
        // keep their previous values.
        CardsVolleyHandler.getInstance().getActual(mOrderBean.getOrderNo(), couponId, payType + "", new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                ActualBean actualBean = (ActualBean) t;
                if (actualBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
                    // 获得实际支付金额成功
                    payFeeTv.setText(actualBean.getPayFee());
                    actualSum = actualBean.getPayFee();
                }
            }
        });
    }

    // 提供支付完成回调接口
    public interface OnPaySuccessListener {
        /**
         * isSuccess is true after a payment succeeds; isBack is true when the selector returns -1.
         */
        void onsucceed(boolean isSuccess, boolean isBack);
    }

    private OnPaySuccessListener mOnPaySuccessListener;

    public void setOnPaySuccessListener(OnPaySuccessListener onPaySuccessListener) {
        this.mOnPaySuccessListener = onPaySuccessListener;
    }
}
