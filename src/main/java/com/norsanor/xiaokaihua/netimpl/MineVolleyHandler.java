/*
 * Builds and sends the account-area requests: registration, SMS codes, profile, bank cards,
 * messages, orders, bills, withdrawals, passwords, version checks and third-party login binding.
 * Each request method follows one path. It takes the shared base parameters from
 * getBaseNameValuePairs or getBaseMapParams and appends its own fields. It then builds the URL
 * from the fixed host plus a path that sometimes embeds the user id, page numbers or month.
 * Finally it passes the parameters through signParams and hands them to defaultStringRequest with
 * a fresh response bean and the caller's callback. The class declares no field besides the
 * singleton instance, so the request methods need no particular call order.
 */
package com.norsanor.xiaokaihua.netimpl;

import android.text.TextUtils;

import com.android.volley.Request;
import com.norsanor.xiaokaihua.bean.BaseBean;
import com.norsanor.xiaokaihua.bean.cards.OrderBean;
import com.norsanor.xiaokaihua.bean.cards.SupprotBankBean;
import com.norsanor.xiaokaihua.bean.common.VersionBean;
import com.norsanor.xiaokaihua.bean.mine.AccountBean;
import com.norsanor.xiaokaihua.bean.mine.ApproveBean;
import com.norsanor.xiaokaihua.bean.mine.CardBean;
import com.norsanor.xiaokaihua.bean.mine.CardListBean;
import com.norsanor.xiaokaihua.bean.mine.FundListBean;
import com.norsanor.xiaokaihua.bean.mine.LoginBean;
import com.norsanor.xiaokaihua.bean.mine.MessageListBean;
import com.norsanor.xiaokaihua.bean.mine.NewApproveBean;
import com.norsanor.xiaokaihua.bean.mine.OrderDetailBean;
import com.norsanor.xiaokaihua.bean.mine.OrderListBean;
import com.norsanor.xiaokaihua.bean.mine.WechatBean;
import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.netimpl.base.BasicNameValuePair;
import com.norsanor.xiaokaihua.netimpl.base.HttpRequestBase;
import com.norsanor.xiaokaihua.netimpl.base.NameValuePair;
import com.norsanor.xiaokaihua.netimpl.mine.MineRequestMethod;
import com.norsanor.xiaokaihua.preference.AccountPreferenceHelper;

import java.util.List;
import java.util.Map;

/**
 * 我的界面网络请求实现
 */

public class MineVolleyHandler extends HttpRequestBase {

    /**
     * Holds the one shared instance. It is volatile so that a thread seeing it non-null also sees
     * it fully constructed, which the double-checked locking in getInstance relies on.
     */
    private static volatile MineVolleyHandler volleyHandler;

    /**
     * Private, so getInstance is the only way to obtain a handler.
     */
    private MineVolleyHandler() {
    }

    public static MineVolleyHandler getInstance() {
        // The outer check skips the lock once the instance exists. The inner check, made under the
        // lock, stops two threads that both saw null from creating two instances.
        if (volleyHandler == null) {
            synchronized (MineVolleyHandler.class) {
                if (volleyHandler == null) {
                    volleyHandler = new MineVolleyHandler();
                }
            }
        }
        return volleyHandler;
    }

    /**
     * 注册
     */
    public void register(String phone, String code, AbsHttpRequest.TaskCallBack callBack) {
        List<NameValuePair> list = getBaseNameValuePairs();
        list.add(new BasicNameValuePair("mobile", phone));
        list.add(new BasicNameValuePair("verifyCode", code));
        // The endpoint path comes from the MineRequestMethod enum, unlike most methods below,
        // which use literal paths.
        String url = "https://api.lending.example/" + MineRequestMethod.REGISTER.getMethod();
        // The reply is parsed into a LoginBean, the same bean type that bindNumber uses for its
        // result.
        defaultStringRequest(Request.Method.POST, url, signParams(list), new LoginBean(), callBack);
    }

    /**
     * 发送短信验证码
     */
    public void sendSms(String phoneNumber, String type, AbsHttpRequest.TaskCallBack callBack) {
        List<NameValuePair> list = getBaseNameValuePairs();
        list.add(new BasicNameValuePair("mobile", phoneNumber));
        // The type value is sent exactly as given; this method does not check it.
        list.add(new BasicNameValuePair("type", type));
        String url = "https://api.lending.example/" + MineRequestMethod.VERIFY.getMethod();
        defaultStringRequest(Request.Method.POST, url, signParams(list), new BaseBean(), callBack);
    }

    /**
     * 获取用户信息
     */
    public void userInfo(String token, String userId, AbsHttpRequest.TaskCallBack callBack) {
        List<NameValuePair> list = getBaseNameValuePairs();
        AccountBean baseBean = new AccountBean();
        // Clears the bean's default-message flag, as feedback, bindBankCard, modifyPassword,
        // resetPassword and the card-based withdraw also do. The other requests keep the bean's
        // default setting.
        baseBean.setShowDefaultMsg(false);
        // The user id is a path segment, not a signed parameter, so only the base pairs are
        // signed. For example, userId "42" gives .../user/42/userinfo.
        String url = "https://api.lending.example/" + "user/" + userId + "/userinfo";
        defaultStringRequest(Request.Method.POST, url, signParams(list), baseBean, callBack);
    }

    /**
     * 获取银行卡列表
     *
     * @param token    token
     * @param userId   userId
     * @param callBack call
     */
    public void getCardList(String token, String userId, AbsHttpRequest.TaskCallBack callBack) {
        List<NameValuePair> list = getBaseNameValuePairs();
        // A GET whose only parameters are the signed base pairs; the user id travels in the path.
        String url = "https://api.lending.example/" + "user/" + userId + "/bankcard/list";
        defaultStringRequest(Request.Method.GET, url, signParams(list), new CardListBean(), callBack);
    }

    /**
     * 反馈
     */
    public void feedback(String feedback, AbsHttpRequest.TaskCallBack callBack) {
        List<NameValuePair> list = getBaseNameValuePairs();
        list.add(new BasicNameValuePair("feedback", feedback));
        String url = "https://api.lending.example/" + "common/feedback";
        BaseBean baseBean = new BaseBean();
        baseBean.setShowDefaultMsg(false);
        defaultStringRequest(Request.Method.POST, url, signParams(list), baseBean, callBack);
    }

    /**
     * 退出登录
     */
    public void logout(String userId, AbsHttpRequest.TaskCallBack callBack) {
        List<NameValuePair> list = getBaseNameValuePairs();
        // Logout puts the user id in the path and adds no fields of its own; the callback receives
        // a plain BaseBean.
        String url = "https://api.lending.example/" + "user/" + userId + "/logout";
        defaultStringRequest(Request.Method.GET, url, signParams(list), new BaseBean(), callBack);
    }

    /**
     * 获取消息列表
     *
     * @param userId   userId
     * @param pageNum  页数
     * @param pageSize 每页显示的数量
     * @param callBack call
     */
    public void getMessageList(String userId, String pageNum, String pageSize, AbsHttpRequest.TaskCallBack callBack) {
        List<NameValuePair> list = getBaseNameValuePairs();
        // Paging goes into the path as the given strings. For example, userId "42", pageNum "1"
        // and pageSize "20" give .../personal/42/message/1/20; a null value would appear as the
        // text "null".
        String url = "https://api.lending.example/" + "personal/" + userId + "/message" + "/" + pageNum + "/" + pageSize;
        defaultStringRequest(Request.Method.GET, url, signParams(list), new MessageListBean(), callBack);
    }

    /**
     * 获取订单列表
     *
     * @param userId   userId
     * @param pageNum  页数
     * @param pageSize 每页数量
     * @param callBack call
     */
    public void getOrderList(String userId, int pageNum, int pageSize, AbsHttpRequest.TaskCallBack callBack) {
        List<NameValuePair> list = getBaseNameValuePairs();
        // Unlike getMessageList, paging is sent as parameters. The ints become text by
        // concatenation, so pageNum 2 is sent as "2".
        list.add(new BasicNameValuePair("pageNum", pageNum + ""));
        list.add(new BasicNameValuePair("pageSize", pageSize + ""));
        String url = "https://api.lending.example/" + "order/list";
        defaultStringRequest(Request.Method.GET, url, signParams(list), new OrderListBean(), callBack);
    }

    /**
     * 提现
     */
    public void withdraw(String money, AbsHttpRequest.TaskCallBack callBack) {
        List<NameValuePair> list = getBaseNameValuePairs();
        // This overload sends only the amount and keeps the bean's default-message setting. The
        // four-argument overload further down also sends the card and clears that flag.
        list.add(new BasicNameValuePair("money", money));
        String url = "https://api.lending.example/" + "personal/wallet/withdraw";
        defaultStringRequest(Request.Method.POST, url, signParams(list), new BaseBean(), callBack);
    }

    /**
     * 获取资金明细列表
     *
     * @param yearMonth 时间
     */
    public void getFundsList(String yearMonth, AbsHttpRequest.TaskCallBack callBack) {
        List<NameValuePair> list = getBaseNameValuePairs();
        // yearMonth is sent as a text parameter; no format is checked here.
        list.add(new BasicNameValuePair("yearMonth", yearMonth));
        String url = "https://api.lending.example/" + "personal/funds/list";
        defaultStringRequest(Request.Method.GET, url, signParams(list), new FundListBean(), callBack);
    }

    /**
     * 获取认证数据
     *
     * @param userId   userId
     * @param callBack call
     */
    public void getApproveData(String userId, AbsHttpRequest.TaskCallBack callBack) {
        List<NameValuePair> list = getBaseNameValuePairs();
        // The user id is the last path segment, after a versioned path, as in
        // .../auth/v1.2/detail/42.
        String url = "https://api.lending.example/" + "auth/v1.2/detail/" + userId;
        defaultStringRequest(Request.Method.GET, url, signParams(list), new ApproveBean(), callBack);
    }

    /**
     * 获取当前账单
     *
     * @param callBack call
     */
    public void getCurrentBill(AbsHttpRequest.TaskCallBack callBack) {
        List<NameValuePair> list = getBaseNameValuePairs();
        String url = "https://api.lending.example/" + "bill/stage/current";
        defaultStringRequest(Request.Method.GET, url, signParams(list), new ApproveBean(), callBack);
    }


    /**
     * 按月获取账单
     *
     * @param repayMonth 还款月份
     * @param callBack   call
     */
    public void getBillByMonth(String repayMonth, AbsHttpRequest.TaskCallBack callBack) {
        List<NameValuePair> list = getBaseNameValuePairs();
        // repayMonth becomes the last path segment exactly as given; nothing here checks its
        // format.
        String url = "https://api.lending.example/" + "bill/stage/" + repayMonth;
        defaultStringRequest(Request.Method.GET, url, signParams(list), new ApproveBean(), callBack);
    }

    /**
     * 获取支持绑卡列表
     */
    public void getSupportBanks(AbsHttpRequest.TaskCallBack callBack) {
        // Uses the map-based base parameters and the map form of signParams instead of the
        // name-value list. bindBankCard is the only other method that does so.
        Map<String, Object> maps = getBaseMapParams();
        String url = "https://api.lending.example/" + "/common/banks";
        defaultStringRequest(Request.Method.GET, url, signParams(maps), new SupprotBankBean(), callBack);
    }

    /**
     * 绑卡
     *
     * @param idName   姓名
     * @param idCard   idCard
     * @param mobile   手机号
     * @param bankCode 银行代码
     * @param bankName 银行名
     * @param cardNo   卡号
     */
    public void bindBankCard(String idName, String idCard, String mobile,
                             String bankCode, String bankName, String cardNo, AbsHttpRequest.TaskCallBack callBack) {
        Map<String, Object> maps = getBaseMapParams();
        // The idName argument is sent under the key userName.
        maps.put("userName", idName);
        maps.put("idCard", idCard);
        maps.put("mobile", mobile);
        maps.put("bankCode", bankCode);
        maps.put("bankName", bankName);
        maps.put("cardNo", cardNo);
        // The user id is read from AccountPreferenceHelper when this runs rather than passed in,
        // so the request goes to whatever id the stored account holds at that moment.
        String url = "https://api.lending.example/" + "/user/"
                + new AccountPreferenceHelper().getUserId() + "/bankcard/add";
        BaseBean baseBean = new BaseBean();
        baseBean.setShowDefaultMsg(false);
        defaultStringRequest(Request.Method.POST, url, signParams(maps), baseBean, callBack);
    }

    /**
     * 修改手机号
     */
    public void modifyMobile(String oldMobile, String verifyCode, String newMobile, String confirmVerifyCode, String userId, AbsHttpRequest.TaskCallBack callBack) {
        List<NameValuePair> list = getBaseNameValuePairs();
        list.add(new BasicNameValuePair("oldMobile", oldMobile));
        list.add(new BasicNameValuePair("verifyCode", verifyCode));
        list.add(new BasicNameValuePair("newMobile", newMobile));
        list.add(new BasicNameValuePair("confirmVerifyCode", confirmVerifyCode));
        String url = "https://api.lending.example/" + "user/" + userId + "/changeMobile";
        defaultStringRequest(Request.Method.POST, url, signParams(list), new BaseBean(), callBack);
    }

    /**
     * 修改或者设置初始密码
     */
    public void modifyPassword(String oldPassword, String newPassword, String confirmPassword, AbsHttpRequest.TaskCallBack callBack) {
        List<NameValuePair> list = getBaseNameValuePairs();
        // TextUtils.isEmpty is true for both null and "", so in either case oldPassword is left
        // out. This is how the same call sets a first password rather than changing one.
        if (!TextUtils.isEmpty(oldPassword)) {
            list.add(new BasicNameValuePair("oldPassword", oldPassword));
        }
        // The new and confirm passwords are always sent; this method does not compare them.
        list.add(new BasicNameValuePair("newPassword", newPassword));
        list.add(new BasicNameValuePair("confirmPassword", confirmPassword));
        String url = "https://api.lending.example/" + "user/password/change";
        BaseBean baseBean = new BaseBean();
        baseBean.setShowDefaultMsg(false);
        defaultStringRequest(Request.Method.POST, url, signParams(list), baseBean, callBack);
    }

    /**
     * 重置密码
     */
    public void resetPassword(String mobile, String newPwd, String confirmNewPwd, String verifyCode, AbsHttpRequest.TaskCallBack callBack) {
        List<NameValuePair> list = getBaseNameValuePairs();
        // All four fields are added as given, even when null or empty; unlike modifyPassword,
        // nothing is filtered out.
        list.add(new BasicNameValuePair("mobile", mobile));
        list.add(new BasicNameValuePair("newPwd", newPwd));
        list.add(new BasicNameValuePair("confirmNewPwd", confirmNewPwd));
        list.add(new BasicNameValuePair("verifyCode", verifyCode));
        String url = "https://api.lending.example/" + "user/password/reset";
        BaseBean baseBean = new BaseBean();
        baseBean.setShowDefaultMsg(false);
        defaultStringRequest(Request.Method.POST, url, signParams(list), baseBean, callBack);
    }

    /**
     * 获取订单详情
     *
     * @param orderNo  订单号
     * @param callBack call
     */
    public void getOrderDetail(String orderNo, AbsHttpRequest.TaskCallBack callBack) {
        List<NameValuePair> list = getBaseNameValuePairs();
        // The order number travels as a GET parameter, not in the path.
        list.add(new BasicNameValuePair("orderNo", orderNo));
        String url = "https://api.lending.example/" + "order/detail";
        defaultStringRequest(Request.Method.GET, url, signParams(list), new OrderDetailBean(), callBack);
    }

    /**
     * 退款申请
     *
     * @param orderNo 订单号
     */
    public void refundOrder(String orderNo, AbsHttpRequest.TaskCallBack callBack) {
        List<NameValuePair> list = getBaseNameValuePairs();
        list.add(new BasicNameValuePair("orderNo", orderNo));
        String url = "https://api.lending.example/" + "order/merchant/refund";
        defaultStringRequest(Request.Method.POST, url, signParams(list), new BaseBean(), callBack);
    }

    /**
     * 申请订单支付信息
     *
     * @param orderNo 订单号
     */
    public void getOrderInfo(String orderNo, AbsHttpRequest.TaskCallBack callBack) {
        List<NameValuePair> list = getBaseNameValuePairs();
        list.add(new BasicNameValuePair("orderNo", orderNo));
        String url = "https://api.lending.example/" + "order/pay/apply";
        defaultStringRequest(Request.Method.POST, url, signParams(list), new OrderBean(), callBack);
    }

    /**
     * 删除银行卡
     */
    public void deleteCard(CardBean bean, String userId, AbsHttpRequest.TaskCallBack callBack) {
        List<NameValuePair> list = getBaseNameValuePairs();
        // bean must be non-null, because both the card id and the card number are read from it
        // before the URL is built.
        list.add(new BasicNameValuePair("cardId", bean.getCardId()));
        list.add(new BasicNameValuePair("cardNo", bean.getCardNo()));
        String url = "https://api.lending.example/" + "user/" + userId + "/bankcard/delete";
        defaultStringRequest(Request.Method.POST, url, signParams(list), new BaseBean(), callBack);
    }

    /**
     * 修改用户头像
     */
    public void modifyUserPhoto(String avatar, String userId, AbsHttpRequest.TaskCallBack callBack) {
        List<NameValuePair> list = getBaseNameValuePairs();
        // The avatar value is sent as a single text field, while the user id goes in the path.
        list.add(new BasicNameValuePair("avatar", avatar));
        String url = "https://api.lending.example/" + "user/" + userId + "/setAvatar";
        defaultStringRequest(Request.Method.POST, url, signParams(list), new BaseBean(), callBack);
    }

    /**
     * 提现
     */
    public void withdraw(String money, String cardId, String cardNo, AbsHttpRequest.TaskCallBack callBack) {
        // Same endpoint as the one-argument withdraw, but it also sends the chosen card's id and
        // number.
        List<NameValuePair> list = getBaseNameValuePairs();
        list.add(new BasicNameValuePair("money", money));
        list.add(new BasicNameValuePair("cardId", cardId));
        list.add(new BasicNameValuePair("cardNo", cardNo));
        String url = "https://api.lending.example/" + "personal/wallet/withdraw";
        BaseBean baseBean = new BaseBean();
        // Unlike the one-argument overload, the default message is switched off here.
        baseBean.setShowDefaultMsg(false);
        defaultStringRequest(Request.Method.POST, url, signParams(list), baseBean, callBack);
    }

    public void getVersionInfo(AbsHttpRequest.TaskCallBack callBack) {
        List<NameValuePair> list = getBaseNameValuePairs();
        // The app type and name are constants, so only the base pairs vary between calls.
        list.add(new BasicNameValuePair("appType", "Android"));
        list.add(new BasicNameValuePair("appName", "xiaokaihua"));
        String url = "https://api.lending.example/" + "common/version";
        defaultStringRequest(Request.Method.GET, url, signParams(list), new VersionBean(), callBack);
    }

    public void getNewApproveData(AbsHttpRequest.TaskCallBack callBack) {
        List<NameValuePair> list = getBaseNameValuePairs();
        // A POST carrying only the base pairs. The path ends in a slash and has no user id, unlike
        // getApproveData.
        String url = "https://api.lending.example/" + "auth/detail/";
        defaultStringRequest(Request.Method.POST, url, signParams(list), new NewApproveBean(), callBack);
    }

    public void checkBindingNumber(String unionId, String oAuthType, AbsHttpRequest.TaskCallBack callBack) {
        List<NameValuePair> list = getBaseNameValuePairs();
        // Sends the third-party identity pair to the client-login endpoint; the reply is parsed
        // into a WechatBean.
        list.add(new BasicNameValuePair("unionId", unionId));
        list.add(new BasicNameValuePair("oAuthType", oAuthType));
        String url = "https://api.lending.example/" + "user/oauth/client/login";
        defaultStringRequest(Request.Method.POST, url, signParams(list), new WechatBean(), callBack);
    }

    public void bindNumber(String unionId, String oAuthType, String mobile, String verifyCode, String invitationCode, String invitationMobile, AbsHttpRequest.TaskCallBack callBack) {
        List<NameValuePair> list = getBaseNameValuePairs();
        list.add(new BasicNameValuePair("unionId", unionId));
        list.add(new BasicNameValuePair("oAuthType", oAuthType));
        list.add(new BasicNameValuePair("mobile", mobile));
        list.add(new BasicNameValuePair("verifyCode", verifyCode));
        // Both invitation fields are added as given, even when the caller has no value for them.
        list.add(new BasicNameValuePair("invitationCode", invitationCode));
        list.add(new BasicNameValuePair("invitationMobile", invitationMobile));
        String url = "https://api.lending.example/" + "user/oauth/binding";
        // The reply is parsed into a LoginBean, the same result type that register uses.
        defaultStringRequest(Request.Method.POST, url, signParams(list), new LoginBean(), callBack);
    }
}
