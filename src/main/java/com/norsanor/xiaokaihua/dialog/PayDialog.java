/*
 * Shows a bottom-sheet dialog that confirms payment of one order and submits it through
 * CardsVolleyHandler, either from a wallet with a six-digit password or from a bank card with an
 * SMS code. The constructor picks the starting payment method, builds the views and asks the
 * server for the payable amount. Keypad taps fill the shared inputPasswords list, and
 * updateInputToView draws that list as password dots or as the code text. The coupon screen and
 * PayTypeDialog feed their choices back through listeners. Each change of coupon or payment method
 * updates couponId, payType and actualSum, and the pay requests send those three values.
 */
package com.norsanor.xiaokaihua.dialog;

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
import com.norsanor.xiaokaihua.activity.wallet.AppointCouponListActivity;
import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.bean.BaseBean;
import com.norsanor.xiaokaihua.bean.cards.DiscountBean;
import com.norsanor.xiaokaihua.bean.cards.OrderBean;
import com.norsanor.xiaokaihua.bean.cards.PaywayBean;
import com.norsanor.xiaokaihua.bean.wallet.ActualBean;
import com.norsanor.xiaokaihua.bean.wallet.AppointCouponBean;
import com.norsanor.xiaokaihua.bean.wallet.PayResultBean;
import com.norsanor.xiaokaihua.core.ImageLoaderHelper;
import com.norsanor.xiaokaihua.netimpl.CardsVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.utils.ButtonUtils;
import com.norsanor.xiaokaihua.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 支付确认弹窗
 **/
public class PayDialog extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener, Handler.Callback{

    /**
     * Owning activity; it supplies resources, starts PayTypeDialog and is handed to the keyboard
     * adapter.
     */
    private Activity mContext;
    private View mContainer;
    private TextView payTypeTv;
    private TextView payFeeTv;
    private TextView mDiscountTv;
    private TextView mVerfiySendTv;
    private TextView mVerfiyCodeTv;

    /**
     * The constructor sets this first, and updatePayway then sets it again. It is sent as a string
     * to getActual and decides which pay request commitPay makes.
     */
    private int payType = 0;//1、信用额度支付 2、账户余额支付 3、银行卡支付

    /**
     * Starts as the discountFee passed in. It is replaced by each successful getActualSum reply or
     * coupon callback, and is the amount sent with pay and code requests.
     */
    private String actualSum = "";//实际支付
    private String originalSum = "";//实付（折扣前）
    /**
     * "0" means no coupon; it is reset to "0" when the coupon screen reports nothing selected.
     */
    private String couponId = "0";//优惠券id

    private PaywayBean paywayBean;
    private OrderBean mOrderBean;
    private PaywayBean.CardsBean mSelectedCardsBean;
    private DiscountBean discountBean;
    /**
     * One single-digit string per key press. It serves as the wallet password or the bank SMS code
     * and never grows beyond the six password boxes.
     */
    private List<String> inputPasswords;

    //常量
    private final int TIMER_WHAT = 100;
    /**
     * Starting value for count, so the resend button waits 59 ticks of about one second each.
     */
    private final int TIME_MAX_WAIT = 59;

    /**
     * Index into mPayWayList: 0 is the cash wallet, 1 the credit wallet, and from 2 onward the
     * cards in paywayBean order.
     */
    private int mSelectePosition; //用于标识当前选择的支付位置
    /**
     * Seconds left before a code may be sent again; sendVerify quietly ignores taps while it is
     * above zero.
     */
    private int count; //验证码周期倒计时
    private String couponsNum; //可用优惠券片数

    /**
     * Built with this class as callback on the constructing thread, so timer ticks from the Timer
     * thread get their UI updates handled there.
     */
    private Handler mHandler;
    private TextView[] mPasswordsTv;
    /**
     * Its length, six, sets both the number of password boxes and the most digits the keypad
     * accepts.
     */
    private int[] mPasswordsId = {R.id.tv_password_one,
                                R.id.tv_password_two,
                                R.id.tv_password_three,
                                R.id.tv_password_four,
                                R.id.tv_password_five,
                                R.id.tv_password_six};

    //支付方式弹窗列表
    private List<PaywayBean.CardsBean> mPayWayList;

    /**
     * discountFee is the amount shown before the server reply and couponNum is the count shown on
     * the coupon row. The dialog cannot be closed by touching outside; only the close icon, a
     * success or a PayTypeDialog result of -1 dismisses it.
     */
    public PayDialog(Activity context, OrderBean bean,
                     DiscountBean discountBean, PaywayBean paywayBean,
                     String discountFee, String couponNum) {
        super(context, R.style.DialogTheme);
        mContext = context;
        this.discountBean = discountBean;
        this.paywayBean = paywayBean;
        this.mOrderBean = bean;
        couponsNum = couponNum;
        inputPasswords = new ArrayList<String>();
        mPayWayList = new ArrayList<PaywayBean.CardsBean>();
        mHandler = new Handler(this);

        mContainer = LayoutInflater.from(context).inflate(R.layout.pay_dialog, null);

        setContentView(mContainer);
        setCanceledOnTouchOutside(false);

        // The credit wallet wins over the cash wallet here, but updatePayway, run inside initView,
        // checks the cash wallet first and overwrites this value.
        if(paywayBean.isCreditPay()){
            payType = 1;
        }else if(paywayBean.isCashPay()){
            payType = 2;
        }else{
            payType = 3;
        }

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.DialogBottom);

        // Inflating without a parent leaves the root with no layout params, so a match-width,
        // wrap-height set is built here before the width is forced to the display width.
        ViewGroup.LayoutParams lp = mContainer.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        //水平占满
        lp.width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth(); // 宽度
        mContainer.setLayoutParams(lp);  // 修改布局属性
        // Both amounts start from the caller's fee until getActual replies.
        actualSum = discountFee;
        originalSum = discountFee;

        // initView already ends in updatePayway, which calls getActualSum. This call therefore
        // sends a second getActual request with the same coupon and payment type.
        initView(discountFee);
        //根据优惠券id 和 支付方式获取实付
        getActualSum();
    }

    /**
     * Looks up the views and wires their clicks, fills the store and amount, and preselects the
     * first bank card if there is one. The starting payment method and its index in the picker
     * come from updatePayway's result.
     */
    private void initView(String discountFee) {
        ImageView storeIconIv = (ImageView) mContainer.findViewById(R.id.iv_store_icon);
        TextView storeNameTv = (TextView) mContainer.findViewById(R.id.tv_store_name);
        payFeeTv = (TextView) mContainer.findViewById(R.id.tv_pay_fee);
        payTypeTv = (TextView) mContainer.findViewById(R.id.tv_pay_type);
        mContainer.findViewById(R.id.btn_pay_commit).setOnClickListener(this);
        mVerfiySendTv = (TextView) mContainer.findViewById(R.id.tv_verify_send);
        mVerfiySendTv.setOnClickListener(this);
        mVerfiyCodeTv = (TextView) mContainer.findViewById(R.id.tv_pay_bank_verify_code);
        mDiscountTv = (TextView) mContainer.findViewById(R.id.tv_discount);
        //设置页面可用优惠券数量
        if(couponsNum.equals("0")){
            mDiscountTv.setText("暂无可用优惠卡券");
        } else {
            // Only when coupons exist does the row get a click handler that opens the coupon list.
            String content = couponsNum + "张可用";
            SpannableStringBuilder spannable = new SpannableStringBuilder(content);
            ForegroundColorSpan colorSpanCount = new ForegroundColorSpan(mContext.getResources().getColor(R.color.coupon_discount_color));
            ForegroundColorSpan colorSpanOther = new ForegroundColorSpan(mContext.getResources().getColor(R.color.mine_order_title_color));
            // With couponsNum "3" the text is "3张可用": index 0, the digit, takes the coupon color
            // and index 1, "张", the title color. The rest keeps the view's default color.
            spannable.setSpan(colorSpanCount, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(colorSpanOther, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mDiscountTv.setText(spannable);
            mDiscountTv.setOnClickListener(this);
        }
        //密码视图
        mPasswordsTv = new TextView[mPasswordsId.length];
        // Fills mPasswordsTv in the same order as mPasswordsId, so box i shows the (i+1)th digit.
        int maxLength = mPasswordsId.length;
        for (int i = 0; i < maxLength; i++) {

            mPasswordsTv[i] = (TextView) mContainer.findViewById(mPasswordsId[i]);
        }

        //输入键盘
        GridView keyboardGv = (GridView) mContainer.findViewById(R.id.gv_keyboard);
        keyboardGv.setAdapter(new KeyboardAdapter(mContext));
        keyboardGv.setOnItemClickListener(this);

        payTypeTv.setOnClickListener(this);
        mContainer.findViewById(R.id.iv_close_icon).setOnClickListener(this);

        ImageLoader.getInstance().displayImage(discountBean.getLogo(), storeIconIv, ImageLoaderHelper.buildDisplayImageOptionsDefualt
                (mContext, R.drawable.default_store_ic, 10));
        storeNameTv.setText(discountBean.getName());
        payFeeTv.setText(discountFee);

        // Marks the first card as selected so that bank payment has a card even before the picker
        // is opened.
        if (paywayBean.getCards() != null && paywayBean.getCards().size() > 0) {
            mSelectedCardsBean = paywayBean.getCards().get(0);
            mSelectedCardsBean.setSelect(true);
        }
        // Wallet flags are passed through; the card is used only when neither wallet is supported.
        updatePayway(paywayBean.isCashPay(), paywayBean.isCreditPay(), mSelectedCardsBean);
        // Reads payType after updatePayway has set it. Cash wallet gives 0, credit wallet 1, and
        // bank card 2, which is the first card's slot in mPayWayList.
        mSelectePosition = payType == 2 ? 0 : payType == 1 ? 1 : 2; //支付方式弹窗中 0 闪付钱包，1 信用钱包，其后为银行卡
    }

    /**
     * 更新支付方式
     *
     * @param cashPay
     * @param creditPay
     * @param cardsBean
     */
    private void updatePayway(boolean cashPay, boolean creditPay, PaywayBean.CardsBean cardsBean) {
        // Cash wallet has priority over credit wallet, and a card is used only when neither is on.
        // If no wallet is on and cardsBean is null, payType and the label keep their old values.
        if (cashPay) {
            //支持闪付账户支付
            payType = 2;
            payTypeTv.setText(R.string.pay_type_account_fee);
        } else if (creditPay) {
            //支持闪付信用支付
            payType = 1;
            payTypeTv.setText(R.string.pay_type_credit_limit);
        } else {
            if (cardsBean != null) {
                String cardType = mContext.getResources().getString(R.string.jd_pay_deposit_card);
                payTypeTv.setText(cardsBean.getBankName() + " " + cardType + "  (" + cardsBean.getCardNo() + ")");
                payType = 3;
            }
        }
        // The password row shows for either wallet and the SMS code row shows otherwise; the two
        // are never visible together.
        mContainer.findViewById(R.id.ll_account_credit_pay).setVisibility(cashPay || creditPay ? View.VISIBLE : View.GONE);
        mContainer.findViewById(R.id.ll_pay_bank_verify_code).setVisibility(cashPay || creditPay ? View.GONE : View.VISIBLE);
        // payType may have changed, so the payable amount is asked for again with the current
        // couponId.
        getActualSum();
    }

    /**
     * Maps a keypad cell to an edit of inputPasswords, then redraws. Positions 0 to 8 append
     * digits 1 to 9, 10 appends "0", 11 deletes the last digit and 9 does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        switch (position) {
            case 9:
                break;
            // The zero key follows the same six-digit cap as the other digits.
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
            // Position 4 appends "5". Once six digits are stored, further digit taps are ignored.
            default:
                if (inputPasswords.size() >= mPasswordsTv.length) {
                    break;
                }
                inputPasswords.add(String.valueOf(position + 1));
                break;
        }
        updateInputToView();
    }

    /**
     * 更新键盘输入到view
     */
    private void updateInputToView() {
        // Wallet types show one dot per stored digit and blank the rest. For example, three digits
        // fill boxes 0 to 2 and clear boxes 3 to 5.
        if (payType == 1 || payType == 2) {
            //密码键盘
            int maxLength = mPasswordsTv.length;
            for (int i = 0; i < maxLength; i++) {
                if (inputPasswords.size() <= i) {
                    mPasswordsTv[i].setText("");
                } else {
                    mPasswordsTv[i].setText("●");//密码形式呈现
                }
            }
        } else {
            //信息校验键盘
            String verifyCode = "";
            // Bank mode shows the digits in plain text, joined in tap order.
            int len = inputPasswords.size();
            for (int i = 0; i < len; i++) {
                verifyCode += inputPasswords.get(i);
            }

            mVerfiyCodeTv.setText(verifyCode);
        }
    }

    /**
     * Clicks are dropped whenever ButtonUtils.isFastDoubleClick returns true, so a quick second
     * tap starts no second request.
     */
    @Override
    public void onClick(View view) {
        if (!ButtonUtils.isFastDoubleClick()) {
            switch (view.getId()) {
                case R.id.tv_verify_send: //发送验证码
                    sendVerify();
                    break;
                case R.id.iv_close_icon:
                    dismiss();
                    break;
                case R.id.tv_discount: //选择优惠券
                    // The coupon list gets the order number and the current payment type so it can
                    // offer coupons and compute their amounts.
                    Intent intent = new Intent(getContext(), AppointCouponListActivity.class);
                    intent.putExtra("couponsTypes", "1");
                    intent.putExtra("needIntentDetail", false); //优惠券选择列表不会去详情页
                    intent.putExtra("orderNo", mOrderBean.getOrderNo()); // 订单编号
                    if(payType == 0){
                        intent.putExtra("payWay", " ");      //支付方式
                    }else{
                        intent.putExtra("payWay", payType+"");      //支付方式
                    }
                    getContext().startActivity(intent);
                    // The listener is set on the activity class after the activity starts. Its
                    // callback updates the shown fee and actualSum directly, with no new getActual
                    // request.
                    AppointCouponListActivity.setOnCouponActualListener(new AppointCouponListActivity.OnCouponActualListener() {
                        @Override
                        public void onsucceed(boolean isSelect, String actualPay, AppointCouponBean.CouponEntry entry) {
                            payFeeTv.setText(actualPay);
                            actualSum = actualPay;
                            // A chosen coupon replaces the row text with its title, while clearing
                            // the choice puts back the count text and couponId "0".
                            if (isSelect){
                                couponId = entry.getId();
                                mDiscountTv.setText(entry.getTitle());
                            }else {
                                couponId = "0";
                                // Here the second color spans indexes 1 to 3. With "3张可用" that
                                // covers "张可", and "用" keeps the default color.
                                String content = couponsNum + "张可用";
                                SpannableStringBuilder spannable = new SpannableStringBuilder(content);
                                ForegroundColorSpan colorSpanCount = new ForegroundColorSpan(mContext.getResources().getColor(R.color.coupon_discount_color));
                                ForegroundColorSpan colorSpanOther = new ForegroundColorSpan(mContext.getResources().getColor(R.color.mine_order_title_color));
                                spannable.setSpan(colorSpanCount, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannable.setSpan(colorSpanOther, 1, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                mDiscountTv.setText(spannable);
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
            }
        }
    }

    /**
     * 提交支付
     */
    private void commitPay() {
        // Checks the input for the current method first: wallets need all six digits and bank
        // payment needs a non-empty code. Either failure shows a toast and sends nothing.
        if (payType == 1 || payType == 2) {
            //交易密码校验
            if (inputPasswords.size() < 6) {
                ToastUtils.showToast(R.string.pay_password_prompt, false);
                return;
            }
        } else {
            //银行卡支付
            if (TextUtils.isEmpty(mVerfiyCodeTv.getText())) {
                ToastUtils.showToast(R.string.pay_verify_prompt, false);
                return;
            }
        }

        // Joins the stored digits, for example ["1","2","3","4","5","6"] gives "123456". Only the
        // wallet path uses it, since bank payment reads the code view, which holds the same
        // digits.
        String passOrVerify = "";
        for (String key : inputPasswords) {
            passOrVerify += key;
        }

        if (payType == 1 || payType == 2) {
            walletPay(passOrVerify);
        } else {
            bankpayCommit();
        }
    }

    /**
     * 钱包支付接口
     *
     * @param passWorld
     */
    private void walletPay(String passWorld) {

        //正在提交
        mContainer.findViewById(R.id.ll_pay_container).setVisibility(View.INVISIBLE);
        mContainer.findViewById(R.id.load_progress_bar).setVisibility(View.VISIBLE);

        // Credit wallet is sent as 1 and anything else as 2. The pay area is hidden and a progress
        // bar shown until the callback runs.
        CardsVolleyHandler.getInstance().walletPay(payType == 1 ? 1 : 2, passWorld, mOrderBean.getOrderNo()
                , mOrderBean.getPayNo(), actualSum, couponId, new AbsHttpRequest.TaskCallBack() {

                    @Override
                    public <T> void callback(T t) {
                        PayResultBean baseBean = (PayResultBean) t;
                        if (baseBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
                            ToastUtils.showToast(R.string.pay_success, false);
                            // On success the dialog closes only when a listener is set; without
                            // one it stays on the progress bar.
                            if (mOnPaySuccessListener != null) {
                                mOnPaySuccessListener.onsucceed(true, false,baseBean);
                                dismiss();
                            }
                        } else {
                            mContainer.findViewById(R.id.ll_pay_container).setVisibility(View.VISIBLE);
                            mContainer.findViewById(R.id.load_progress_bar).setVisibility(View.GONE);
                            //清空密码
                            int maxLength = mPasswordsTv.length;
                            // Each check holds at failure, because submission needed six stored
                            // digits, so every box is blanked before the list is emptied.
                            for (int i = 0; i < maxLength; i++) {
                                if(inputPasswords.size() >= i){
                                    mPasswordsTv[i].setText("");
                                }
                            }
                            inputPasswords.clear();
                        }
                    }
                });
    }

    /**
     * Sends the selected card's id, number and mobile together with the typed code, the amount and
     * the coupon. It refuses with a toast when no card is selected.
     */
    private void bankpayCommit() {
        if (mSelectedCardsBean == null) {
            ToastUtils.showToast(R.string.pay_type_select_prompt, false);
            return;
        }

        //正在提交
        mContainer.findViewById(R.id.ll_pay_container).setVisibility(View.INVISIBLE);
        mContainer.findViewById(R.id.load_progress_bar).setVisibility(View.VISIBLE);

        // Only reached when payType is not a wallet type, which gives 3 here.
        CardsVolleyHandler.getInstance().bankPay(payType == 3 ? 3 : 1, mSelectedCardsBean.getCardId(),
                mSelectedCardsBean.getCardNo(), mOrderBean.getOrderNo(),
                mOrderBean.getPayNo(), mVerfiyCodeTv.getText().toString(), actualSum
                , couponId, mSelectedCardsBean.getMobile(),
                new AbsHttpRequest.TaskCallBack() {
                    @Override
                    public <T> void callback(T t) {
                        PayResultBean baseBean = (PayResultBean) t;
                        if (baseBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
                            ToastUtils.showToast(R.string.pay_success, false);
                            if (mOnPaySuccessListener != null) {
                                mOnPaySuccessListener.onsucceed(true, false,baseBean);
                                dismiss();
                            }
                        } else {
                            mContainer.findViewById(R.id.ll_pay_container).setVisibility(View.VISIBLE);
                            mContainer.findViewById(R.id.load_progress_bar).setVisibility(View.GONE);
                            // Clearing the list and redrawing empties the code view, so a new code
                            // has to be typed after a failure.
                            inputPasswords.clear();
                            updateInputToView();
                        }
                    }
                }
                );
    }

    /**
     * 验证码发送倒计时
     */
    private void timeLeftStarted() {
        // Sets count to 59 and starts a Timer that, after a one-second delay, posts TIMER_WHAT
        // every second. The handler lowers count, and the timer stops itself on the first tick
        // after count reaches 0.
        count = TIME_MAX_WAIT;
        final Timer timer = new Timer();
        TimerTask timeTask = new TimerTask() {
            @Override
            public void run() {
                // The tick that finds count at 0 still posts one message, and that message
                // switches the label to the resend text.
                mHandler.sendEmptyMessage(TIMER_WHAT);
                if (count <= 0) {
                    timer.cancel();
                }
            }
        };
        timer.schedule(timeTask, 1000, 1000);
    }

    /**
     * 验证码发送
     */
    private void sendVerify() {
        // Sends the bank SMS code for the selected card. It checks for an order, then for a
        // running countdown, then for a selected card, in that order.
        if (mOrderBean == null) {
            ToastUtils.showToast(R.string.jd_pay_bill_empty, false);
            return;
        }
        if (count > 0) {
            return;
        }
        if (mSelectedCardsBean == null) {
            ToastUtils.showToast(R.string.pay_type_select_prompt, false);
            return;
        }
        // The countdown starts before the request is sent and runs the same way whether or not the
        // request succeeds.
        timeLeftStarted();

        CardsVolleyHandler.getInstance().bankPayCodeSend(mSelectedCardsBean.getCardId(),
                mSelectedCardsBean.getCardNo(), mOrderBean.getOrderNo(),
                mOrderBean.getPayNo(), actualSum,couponId,
                mSelectedCardsBean.getMobile(),
                new AbsHttpRequest.TaskCallBack() {
                    @Override
                    public <T> void callback(T t) {
                        BaseBean baseBean = (BaseBean) t;
                        if (baseBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
                            ToastUtils.showToast(R.string.jd_pay_verify_send_success, true);
                        }
                    }
                }
        );
    }

    /**
     * Called on the Handler's thread for each timer tick. Each tick either shows the remaining
     * seconds or, once count is 0, the resend label.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case TIMER_WHAT:
                if (count <= 0) {
                    mVerfiySendTv.setText(R.string.verify_code_resend);
                } else {
                    // Lowered before display, so the first tick shows 58 and the last counting
                    // tick shows 0.
                    count--;
                    mVerfiySendTv.setText(String.format(mContext.getResources().getString(R.string.verify_code_wait), count));
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run too, and for a plain Handler
        // that does nothing.
        return false;
    }

    /**
     * 展示支付方式弹窗
     */
    private void showPayTypeSelectDialog() {
        // Rebuilds the picker list from the cards, adding a cash wallet and a credit wallet entry
        // at the front. The cash entry is inserted last at index 0, so the order is cash, credit,
        // then the cards, which is the indexing mSelectePosition uses.
        mPayWayList.clear();
        mPayWayList.addAll(paywayBean.getCards());
        // CardsBean is an inner class, so each placeholder entry needs an enclosing PaywayBean
        // instance.
        PaywayBean.CardsBean creditWallet = new PaywayBean().new CardsBean();
        creditWallet.setType(2);
        creditWallet.setSelect(payType == 1);
        mPayWayList.add(0, creditWallet); //信用钱包

        PaywayBean.CardsBean cashWallet = new PaywayBean().new CardsBean();
        cashWallet.setType(1);
        cashWallet.setSelect(payType == 2);
        mPayWayList.add(0, cashWallet); //闪付钱包

        //设置选择位置
        for (PaywayBean.CardsBean cardsBean : mPayWayList) {
            // Clears every flag, including those set just above and those on the card objects
            // shared with paywayBean, so only the entry at mSelectePosition ends up selected.
            cardsBean.setSelect(false);
        }
        if (mPayWayList != null && mPayWayList.size() > mSelectePosition) {
            mPayWayList.get(mSelectePosition).setSelect(true);
        }
        // The picker returns either an index into mPayWayList or -1.
        PayTypeDialog dialog = new PayTypeDialog(mContext, mPayWayList,paywayBean);
        dialog.setOnSelectCompleteListener(new PayTypeDialog.OnSelectCompleteListener() {
            @Override
            public void complete(int position) {
                // -1 tells the listener (isSuccess false, isBackPressed true) with an empty result
                // and closes this dialog, but only when a listener is set.
                if (position == -1) {
                    if (mOnPaySuccessListener != null) {
                        PayResultBean bean = new PayResultBean();
                        mOnPaySuccessListener.onsucceed(false, true,bean);
                        dismiss();
                    }
                } else {
                    // Even a wallet entry becomes mSelectedCardsBean. Entry type 1 maps to
                    // cashPay, so payType becomes 2, and type 2 maps to creditPay, so payType
                    // becomes 1; card entries fall through to payType 3.
                    mSelectedCardsBean = mPayWayList.get(position);
                    mSelectePosition = position;
                    updatePayway(mSelectedCardsBean.getType() == 1, mSelectedCardsBean.getType() == 2, mSelectedCardsBean);
                    //清空已输入的密码信息
                    inputPasswords.clear();
                    updateInputToView();
                }
            }
        });
        dialog.show();
    }

    /**
     * 键盘 输入Adapter
     */
    private class KeyboardAdapter extends BaseAdapter {

        /**
         * Supplies the 12 keypad cells in a 3 by 4 grid: digits 1 to 9, an image-only cell, 0, and
         * the delete cell with text and icon.
         */
        Context mContext;

        public KeyboardAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // The fixed 12 matches the positions onItemClick handles, 0 to 11.
            return 12;
        }

        @Override
        public String getItem(int position) {
            switch (position) {
                case 9:
                    return "";
                case 10:
                    return "0";
                case 11:
                    return "";
            }
            return String.valueOf(position + 1);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Inflates a new cell on every call instead of reusing convertView, which is why the
         * ViewHolder lint warning is suppressed.
         */
        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.pay_keyboard_item, viewGroup, false);
            TextView numberTv = (TextView) view.findViewById(R.id.tv_pay_number);
            ImageView otherIv = (ImageView) view.findViewById(R.id.iv_pay_other);

            switch (position) {
                // Shows only the image view, with whatever image the item layout gives it;
                // onItemClick ignores taps here.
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
                    numberTv.setVisibility(View.VISIBLE);
                    numberTv.setText("删除");
                    otherIv.setVisibility(View.VISIBLE);
                    otherIv.setImageResource(R.drawable.keyboard_delete_icon);
                    break;
                default:
                    numberTv.setVisibility(View.VISIBLE);
                    otherIv.setVisibility(View.GONE);
                    numberTv.setText(String.valueOf(position + 1));
                    break;
            }
            return view;
        }
    }

    /**
     * 获取实际需要支付的金额
     */
    private void getActualSum() {
        //根据优惠券id 及支付方式计算实付
        CardsVolleyHandler.getInstance().getActual(mOrderBean.getOrderNo(), couponId, payType + "", new AbsHttpRequest.TaskCallBack() {

            // Asks the server for the payable amount using the order number, couponId and payType
            // as a string. On success it updates both the shown fee and actualSum, and on any
            // other status it keeps the previous values.
            @Override
            public <T> void callback(T t) {
                ActualBean actualBean = (ActualBean) t;
                if (actualBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
                    payFeeTv.setText(actualBean.getPayFee());
                    actualSum = actualBean.getPayFee();
                }
            }
        });
    }

    /**
     * Receives a result only on a successful payment or a -1 from the payment picker; failed
     * payments only restore the input views.
     */
    private OnPaySuccessListener mOnPaySuccessListener;

    public void setOnPaySuccessListener(OnPaySuccessListener onPaySuccessListener) {
        this.mOnPaySuccessListener = onPaySuccessListener;
    }

    /**
     * Successful payments call onsucceed with isSuccess true, isBackPressed false and the server
     * result. The picker's -1 calls it with isSuccess false, isBackPressed true and a new empty
     * PayResultBean.
     */
    public interface OnPaySuccessListener {

        public void onsucceed(boolean isSuccess, boolean isBackPressed, PayResultBean payResultBean);
    }

}
