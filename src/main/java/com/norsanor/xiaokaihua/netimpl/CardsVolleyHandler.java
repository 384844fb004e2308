/*
 * Builds and sends the app's credit-verification, bill, order and payment requests, plus one image
 * upload through the Qiniu UploadManager. Each request method starts from the inherited base
 * parameters (getBaseMapParams, or getBaseNameValuePairs for the two unsigned lookups), adds its
 * own fields, and usually runs the map through signParams. It then hands the HTTP method, URL,
 * parameters, a fresh bean instance and the caller's TaskCallBack to defaultStringRequest, and the
 * result reaches the caller only through that callback. The only shared state is the singleton
 * instance, and the one ordering the code itself depends on is in commitFaceInfos, where a field
 * is added after signing.
 */
package com.norsanor.xiaokaihua.netimpl;

import android.text.TextUtils;

import com.android.volley.Request;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.norsanor.xiaokaihua.bean.BaseBean;
import com.norsanor.xiaokaihua.bean.cards.BillBean;
import com.norsanor.xiaokaihua.bean.cards.CardsProgressBean;
import com.norsanor.xiaokaihua.bean.cards.CollegeBean;
import com.norsanor.xiaokaihua.bean.cards.CreditBean;
import com.norsanor.xiaokaihua.bean.cards.DiscountBean;
import com.norsanor.xiaokaihua.bean.cards.FaceAuthBean;
import com.norsanor.xiaokaihua.bean.cards.IDCardBean;
import com.norsanor.xiaokaihua.bean.cards.OrderBean;
import com.norsanor.xiaokaihua.bean.cards.PaywayBean;
import com.norsanor.xiaokaihua.bean.cards.SupportCityBean;
import com.norsanor.xiaokaihua.bean.cards.ZhimaBean;
import com.norsanor.xiaokaihua.bean.common.QiniuTokenBean;
import com.norsanor.xiaokaihua.bean.wallet.ActualBean;
import com.norsanor.xiaokaihua.bean.wallet.CouponNumBean;
import com.norsanor.xiaokaihua.bean.wallet.PayResultBean;
import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.netimpl.base.HttpRequestBase;
import com.norsanor.xiaokaihua.netimpl.base.NameValuePair;
import com.norsanor.xiaokaihua.preference.AccountPreferenceHelper;
import com.norsanor.xiaokaihua.utils.LogUtils;
import com.norsanor.xiaokaihua.utils.PackageUtils;
import com.norsanor.xiaokaihua.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 信用额度的网络请求
 */

public class CardsVolleyHandler extends HttpRequestBase {

    /**
     * Marked volatile so that, under the double-checked lock in getInstance, other threads see
     * either null or a fully constructed handler, never a partly built one.
     */
    private static volatile CardsVolleyHandler volleyHandler = null;

    /**
     * Private, so getInstance is the only way to obtain a handler and every caller shares one
     * object.
     */
    private CardsVolleyHandler() {
    }

    public static CardsVolleyHandler getInstance() {
        // The first check skips the lock on every call after the instance exists.
        if (volleyHandler == null) {
            synchronized (CardsVolleyHandler.class) {
                // Checked again inside the lock because two threads can both pass the first check;
                // only the first to enter creates the handler, and the second reuses it.
                if (volleyHandler == null) {
                    volleyHandler = new CardsVolleyHandler();
                }
            }
        }
        return volleyHandler;
    }

    /**
     * 获取七牛的token
     *
     * @param taskCallBack
     */
    public void getQiniuToken(AbsHttpRequest.TaskCallBack taskCallBack) {
        // Sent with the plain base name-value pairs and never passed through signParams.
        List<NameValuePair> nameValuePairs = this.getBaseNameValuePairs();
        defaultStringRequest(Request.Method.GET, "http://api.example//common/thirdparty/qiniu/token", nameValuePairs, new QiniuTokenBean(), taskCallBack);
    }

    /**
     * 上传图片到七牛
     *
     * @param bytes
     * @param token
     * @param upCompletionHandler
     */
    public void uploadImgToQiniu(final byte[] bytes, final String token, final UpCompletionHandler upCompletionHandler) {
        // Each call starts its own thread and UploadManager, and the method returns at once. The
        // outcome is reported only through upCompletionHandler, not through a TaskCallBack.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UploadManager uploadManager = new UploadManager();
                // Key is "image/" followed directly by the device id and the current milliseconds,
                // with no separator; for example, device id "abc" at 123 ms gives "image/abc123".
                String key = "image/" + PackageUtils.getDeviceId() + System.currentTimeMillis();
                // The check only writes a log entry and does not return, so put still runs with
                // null or empty bytes or an empty token.
                if (bytes == null || bytes.length <= 0 || TextUtils.isEmpty(token)) {
                    LogUtils.e("七牛文件上传", "文件不存在，或者token获取失败!");
                }
                // 无论参数是否有效都交给七牛处理，由回调返回结果
                uploadManager.put(bytes, key, token, upCompletionHandler, null);
            }
        }).start();
    }


    /**
     * 获取所有学校相关信息
     *
     * @param taskCallBack
     */
    public void getAllCollege(AbsHttpRequest.TaskCallBack taskCallBack) {
        // Like getQiniuToken, this lookup uses the unsigned base name-value pairs over GET.
        List<NameValuePair> nameValuePairs = this.getBaseNameValuePairs();
        defaultStringRequest(Request.Method.GET, "http://api.example//common/colleges", nameValuePairs, new CollegeBean(), taskCallBack);
    }

    /**
     * 上传基础信息
     *
     * @param realName        姓名
     * @param idCardNo        身份证号码
     * @param schoolId        学校ID
     * @param degreeType      学历
     * @param categoryType    学历类型
     * @param enterDate       入学日期
     * @param location        校区
     * @param bankCardNo      银行卡号
     * @param bankCardName    银行卡注册名称
     * @param bankCode        银行卡代号
     * @param IDCardAddress   身份证地址
     * @param taskCallBack    回调
     */
    public void commitBasisInfos(String realName, String idCardNo, String IDCardAddress, String schoolId, int degreeType,
                                 int categoryType, String enterDate, String location,
                                 String bankCardNo, String bankCardName, String bankCode, AbsHttpRequest.TaskCallBack taskCallBack) {
        // The phone number is read from AccountPreferenceHelper, not passed in, and several keys
        // differ from the parameter names: schoolId goes under "schooleId", bankCardName under
        // "bankName" and IDCardAddress under "registryAddress". Servers read these exact key
        // spellings, so keep them as they stand.
        Map<String, Object> basisParamsMap = getBaseMapParams();
        basisParamsMap.put("realName", realName);
        basisParamsMap.put("phone", new AccountPreferenceHelper().getMobile());
        basisParamsMap.put("realName", realName);
        basisParamsMap.put("idCardNo", idCardNo);
        basisParamsMap.put("schooleId", schoolId);
        // The int codes are sent as strings through string concatenation; for example, degreeType
        // 2 becomes "2".
        basisParamsMap.put("degreeType", degreeType + "");
        basisParamsMap.put("categoryType", categoryType + "");
        basisParamsMap.put("enterDate", enterDate);
        basisParamsMap.put("location", location);
        basisParamsMap.put("bankName", bankCardName);
        basisParamsMap.put("bankCardNo", bankCardNo);
        basisParamsMap.put("bankCode", bankCode);
        basisParamsMap.put("registryAddress", IDCardAddress);
        // Action code "4000_001" is also sent by commitBasisInfos2. It is added before signParams,
        // so it is covered by the signature.
        basisParamsMap.put("action", "4000_001");
        defaultStringRequest(Request.Method.POST, "https://api.example//auth/v1.2/base", signParams(basisParamsMap), new BaseBean(), taskCallBack);
    }


    /**
     * 上传基础联系人信息
     *
     * @param parentName
     * @param parentMobile
     * @param roommateName
     * @param roommateMobile
     * @param emergencyName
     * @param emergencyMobile
     * @param qq
     * @param allContact
     * @param taskCallBack
     */
    public void commitBasisContacts(String parentName, String parentMobile, String roommateName,
                                    String roommateMobile, String emergencyName, String emergencyMobile,
                                    String qq, String allContact, AbsHttpRequest.TaskCallBack taskCallBack) {
        // No action code is added here, unlike the other basis submissions. The phone again comes
        // from the stored account rather than a parameter.
        Map<String, Object> basisContactsParamsMap = getBaseMapParams();
        basisContactsParamsMap.put("phone", new AccountPreferenceHelper().getMobile());
        basisContactsParamsMap.put("parentName", parentName);
        basisContactsParamsMap.put("parentMobile", parentMobile);
        basisContactsParamsMap.put("roommateName", roommateName);
        // Concatenation turns a null roommateMobile into the text "null", while the other fields
        // keep a null value as null.
        basisContactsParamsMap.put("roommateMobile", roommateMobile + "");
        basisContactsParamsMap.put("emergencyName", emergencyName);
        basisContactsParamsMap.put("emergencyMobile", emergencyMobile);
        basisContactsParamsMap.put("contacts", allContact);
        basisContactsParamsMap.put("qq", qq);
        defaultStringRequest(Request.Method.POST, "http://api.example//auth/v1.2/contact", signParams(basisContactsParamsMap), new BaseBean(), taskCallBack);
    }



    /**
     * 人脸识别验证
     *
     * @param idCardNum
     * @param userName
     * @param faceToken
     * @param taskCallBack
     */
    public void faceAuth(String idCardNum, String userName, String faceToken, AbsHttpRequest.TaskCallBack taskCallBack) {
        // Unlike every other request, this one starts from an empty HashMap, skips the base
        // parameters and signParams, and uses snake_case keys. The key, secret and FACE_VERIFY URL
        // are constants from the superclass.
        Map<String, Object> faceAuthParamsMap = new HashMap<>();
        faceAuthParamsMap.put("api_key", ID_CARD_APP_KEY);
        faceAuthParamsMap.put("api_secret", ID_CARD_SECRET);
        faceAuthParamsMap.put("name", userName);
        faceAuthParamsMap.put("idcard", idCardNum);
        faceAuthParamsMap.put("face_token", faceToken);
        defaultStringRequest(Request.Method.POST, FACE_VERIFY, faceAuthParamsMap, new FaceAuthBean(), taskCallBack);
    }

    /**
     * 上传人脸核对信息
     * @param faceToken            识别加密值
     * @param faceReponse    识别相关值
     * @param taskCallBack   回调
     */
    public void commitFaceInfos(String faceToken, String faceReponse, AbsHttpRequest.TaskCallBack taskCallBack) {
        // Action "4000_002" is the same code uploadSchoolInfo sends to a different endpoint.
        Map<String, Object> faceParamsMap = getBaseMapParams();
        faceParamsMap.put("action", "4000_002");
        faceParamsMap.put("faceToken", faceToken);
        // signParams returns the map that is sent, so the result is reassigned. The put on the
        // next line must stay after this call; moved before it, faceResponse would become part of
        // the signed data.
        faceParamsMap = signParams(faceParamsMap);
        // faceResponse 不参与签名
        faceParamsMap.put("faceResponse", faceReponse);
        defaultStringRequest(Request.Method.POST, "http://api.example//auth/v1.2/submit", faceParamsMap, new BaseBean(), taskCallBack);
    }

    /**
     * 信用额度-三张图片一起上传
     * @param idcardImg
     * @param bankImg
     * @param faceImg
     * @param taskCallBack
     */
    public void uploadIDImgBankImgFaceImg(String idcardImg, String bankImg, String faceImg, AbsHttpRequest.TaskCallBack taskCallBack) {
        // The three image values are sent as the strings the caller passes, signed together with
        // the base parameters.
        Map<String, Object> faceImgMap = getBaseMapParams();
        faceImgMap.put("idCardImg", idcardImg);
        faceImgMap.put("bankImg", bankImg);
        faceImgMap.put("faceImg", faceImg);
        defaultStringRequest(Request.Method.POST, "http://api.example//auth/v1.2/image", signParams(faceImgMap), new BaseBean(), taskCallBack);
    }

    /**
     * 获取信用额度信息
     */
    public void getCreditInfos(AbsHttpRequest.TaskCallBack taskCallBack) {
        // No fields beyond the base parameters are added; the signed map alone identifies the
        // request.
        Map<String, Object> creditParamsMap = getBaseMapParams();
        defaultStringRequest(Request.Method.POST, "http://api.example//personal/credit/index", signParams(creditParamsMap), new CreditBean(), taskCallBack);
    }

    /**
     * 获取用户信用申请进度
     * @param taskCallBack
     */
    public void getCreditProgress(AbsHttpRequest.TaskCallBack taskCallBack){
        Map<String, Object> creditProgressMap = getBaseMapParams();
        // The user id from AccountPreferenceHelper goes into the URL path, while the signed base
        // parameters travel with the GET.
        defaultStringRequest(Request.Method.GET, "http://api.example//auth/"+new AccountPreferenceHelper().getUserId()+"/stages",
                signParams(creditProgressMap), new CardsProgressBean(), taskCallBack);
    }

    /**
     * 获取月账单，未指定月份时获取当前账单
     */
    public void getMonthBill(String billId, AbsHttpRequest.TaskCallBack taskCallBack) {
        Map<String, Object> billParamsMap = getBaseMapParams();

        // An empty billId picks the current bill. For example, if StringUtils.isEmpty reports ""
        // as empty, the path ends in "/bill/stage/current", while "B12" gives "/bill/stage/B12".
        defaultStringRequest(Request.Method.GET, "http://api.example//bill/stage/" + (StringUtils.isEmpty(billId) ? "current" : billId), signParams(billParamsMap), new BillBean(), taskCallBack);
    }

    /**
     * 获取身份证信息
     *
     * @param taskCallBack
     */
    public void getIDCardInfos(AbsHttpRequest.TaskCallBack taskCallBack) {
        Map<String, Object> IDCardMap = getBaseMapParams();
        defaultStringRequest(Request.Method.GET, "http://api.example//user/info/base", signParams(IDCardMap), new IDCardBean(), taskCallBack);
    }

    /**
     * 生成退款订单
     *
     * @param billNo
     * @param taskCallBack
     */
    public void getRefundBillInfos(String billNo, AbsHttpRequest.TaskCallBack taskCallBack) {
        Map<String, Object> refundMap = getBaseMapParams();
        // The response is parsed as an OrderBean, the same type requestStoreInfos returns.
        refundMap.put("billNo", billNo);
        defaultStringRequest(Request.Method.POST, "http://api.example//bill/pay/apply", signParams(refundMap), new OrderBean(), taskCallBack);
    }

    /**
     * 快捷支付短信发送
     * @param cardId 银行卡卡号ID
     * @param bankCard 银行的名称
     * @param orderNo 订单号
     * @param payNo 无
     * @param mobile 手机号
     * @param payFee 金额
     * @param couponId 优惠劵号
     */
    public void bankPayCodeSend(String cardId, String bankCard, String orderNo, String payNo, String payFee, String couponId,
                                String mobile, AbsHttpRequest.TaskCallBack taskCallBack) {
        // The argument order in the signature (payFee, couponId, then mobile) differs from the
        // order of the puts. Callers should match by position in the signature, because all these
        // parameters are Strings and the compiler cannot catch a swap.
        Map<String, Object> bankPayMap = getBaseMapParams();
        bankPayMap.put("cardId", cardId);
        bankPayMap.put("bankCard", bankCard);
        bankPayMap.put("orderNo", orderNo);
        bankPayMap.put("payNo", payNo);
        bankPayMap.put("mobile", mobile);
        bankPayMap.put("payFee", payFee);
        bankPayMap.put("couponId", couponId);
        defaultStringRequest(Request.Method.POST, "http://api.example//pay/init", signParams(bankPayMap), new BaseBean(), taskCallBack);
    }

    /**
     * 支付宝和微信支付
     * @param payWay 支付方式
     * @param cardId 有
     * @param bankCard 有
     * @param orderNo 订单号
     * @param payNo 有
     * @param verifyCode 有
     * @param payFee 金额
     * @param couponId 优惠券ID
     * @param mobile 有
     * @param taskCallBack 回调
     */
    public void bankPay(int payWay,String cardId, String bankCard, String orderNo, String payNo, String verifyCode, String payFee, String couponId,
                        String mobile, AbsHttpRequest.TaskCallBack taskCallBack) {
        Map<String, Object> bankPayMap = getBaseMapParams();
        // payWay goes in as a boxed Integer, unlike the int codes commitBasisInfos converts to
        // strings. This call shares the /pay/submit endpoint with JDbankPay but parses a
        // PayResultBean.
        bankPayMap.put("payWay", payWay);
        bankPayMap.put("cardId", cardId);
        bankPayMap.put("bankCard", bankCard);
        bankPayMap.put("orderNo", orderNo);
        bankPayMap.put("payNo", payNo);
        bankPayMap.put("verifyCode", verifyCode);
        bankPayMap.put("payFee", payFee);
        bankPayMap.put("couponId", couponId);
        bankPayMap.put("mobile", mobile);
        defaultStringRequest(Request.Method.POST, "http://api.example//pay/submit", signParams(bankPayMap), new PayResultBean(), taskCallBack);
    }
    /**
     * 京东支付
     * @param cardId 有
     * @param bankCard 有
     * @param orderNo 订单号
     * @param payNo 有
     * @param verifyCode 有
     * @param payFee 金额
     * @param couponId 优惠券ID
     * @param mobile 有
     * @param taskCallBack 回调
     */
    public void JDbankPay(String cardId, String bankCard, String orderNo, String payNo, String verifyCode, String payFee, String couponId,
                        String mobile, AbsHttpRequest.TaskCallBack taskCallBack) {
        // Posts to the same /pay/submit endpoint as bankPay, but sends no payWay and parses only a
        // BaseBean, so no pay-result fields are read back.
        Map<String, Object> bankPayMap = getBaseMapParams();
        bankPayMap.put("cardId", cardId);
        bankPayMap.put("bankCard", bankCard);
        bankPayMap.put("orderNo", orderNo);
        bankPayMap.put("payNo", payNo);
        bankPayMap.put("verifyCode", verifyCode);
        bankPayMap.put("payFee", payFee);
        bankPayMap.put("couponId", couponId);
        bankPayMap.put("mobile", mobile);
        defaultStringRequest(Request.Method.POST, "http://api.example//pay/submit", signParams(bankPayMap), new BaseBean(), taskCallBack);
    }

    /**
     * 优惠券信息
     *
     * @param taskCallBack 回调
     * @param shopNo 商家订单号
     * @param shopId 商家ID
     */
    public void discountInfos(String shopId, String shopNo, AbsHttpRequest.TaskCallBack taskCallBack) {
        // shopId is sent twice: in the URL path and again among the signed parameters.
        Map<String, Object> discountMap = getBaseMapParams();
        discountMap.put("shopId", shopId);
        discountMap.put("shopNo", shopNo);
        defaultStringRequest(Request.Method.GET, "http://api.example//ump/merchant/" + shopId, signParams(discountMap), new DiscountBean(), taskCallBack);
    }

    /**
     * 订单信息
     * @param shopId 商家ID
     * @param shopNo 商家订单号
     * @param origFee 原始金额
     * @param payFee 实际支付金额
     * @param taskCallBack 回调
     */
    public void requestStoreInfos(String shopId, String shopNo,double origFee,String payFee, AbsHttpRequest.TaskCallBack taskCallBack) {
        // origFee is stored as a boxed Double, while payFee stays the caller's String, so the two
        // amounts reach signParams in different types.
        Map<String, Object> orderMap = getBaseMapParams();
        orderMap.put("shopId", shopId);
        orderMap.put("shopNo", shopNo);
        orderMap.put("origFee", origFee);
        orderMap.put("payFee", payFee);
        defaultStringRequest(Request.Method.POST, "http://api.example//order/merchant/submit", signParams(orderMap), new OrderBean(), taskCallBack);
    }

    /**
     * 获取所有支付方式 +  额度
     * @param payFee 实际金额
     * @param orderNo 订单号
     * @param taskCallBack 回调
     */
    public void getAllPays(String payFee, String orderNo, AbsHttpRequest.TaskCallBack taskCallBack) {
        // Returns both the payment options and the available limit for one order and amount,
        // parsed as a PaywayBean.
        Map<String, Object> orderMap = getBaseMapParams();
        orderMap.put("payFee", payFee);
        orderMap.put("orderNo", orderNo);
        defaultStringRequest(Request.Method.POST, "http://api.example//pay/ways", signParams(orderMap), new PaywayBean(), taskCallBack);
    }

    /**
     * 钱包支付
     *
     * @param payWay 钱包支付方式
     * @param payPwd 支付密码
     * @param payFee 实际支付金额
     * @param couponId 优惠券ID
     * @param orderNo 订单号
     * @param payNo 支付号
     * @param taskCallBack 回调
     */
    public void walletPay(int payWay,String payPwd, String orderNo, String payNo, String payFee,String  couponId,
                          AbsHttpRequest.TaskCallBack taskCallBack) {
        // The parameter order is payWay, payPwd, orderNo, payNo, payFee, couponId, which differs
        // from the order in the doc comment above. All values except payWay are Strings, so
        // callers must follow the signature.
        Map<String, Object> orderMap = getBaseMapParams();
        orderMap.put("payWay", payWay);
        orderMap.put("payPwd", payPwd);
        orderMap.put("orderNo", orderNo);
        orderMap.put("payNo", payNo);
        orderMap.put("payFee", payFee);
        orderMap.put("couponId", couponId);
        defaultStringRequest(Request.Method.POST, "https://api.example//pay/wallet/submit", signParams(orderMap), new PayResultBean(), taskCallBack);
    }

    /**
     * 获取优惠劵数量
     * @param orderNo 订单号
     * @param taskCallBack 回调
     */
    public void getCouponNum(String orderNo, AbsHttpRequest.TaskCallBack taskCallBack){
        // Sent as a GET, with orderNo placed among the signed parameters rather than in the path.
        Map<String, Object> orderMap = getBaseMapParams();
        orderMap.put("orderNo", orderNo);
        defaultStringRequest(Request.Method.GET, "http://api.example//user/ump/coupon/num", signParams(orderMap), new CouponNumBean(), taskCallBack);
    }

    /**
     * 获取实际价格
     * @param orderNo 订单号
     * @param couponId 优惠券ID
     * @param payWay 支付方式
     * @param taskCallBack 回调
     */
    public void getActual(String orderNo, String couponId, String payWay, AbsHttpRequest.TaskCallBack taskCallBack){
        // payWay is a String here, whereas bankPay and walletPay take it as an int.
        Map<String, Object> orderMap = getBaseMapParams();
        orderMap.put("orderNo", orderNo);
        orderMap.put("couponId", couponId);
        orderMap.put("payWay", payWay);
        defaultStringRequest(Request.Method.POST, "http://api.example//pay/ump/price", signParams(orderMap), new ActualBean(), taskCallBack);
    }
    /**
     * 上传人脸识别之前的学校信息
     */
    public void uploadSchoolInfo(String schooleId, String educationId,
                                 String categoryType,
                                 String enterTime, AbsHttpRequest.TaskCallBack taskCallBack) {
        // The parameter names are mapped to server keys: educationId is sent as "degreeType" and
        // enterTime as "enterDate", matching the keys commitBasisInfos uses. The action code is
        // "4000_002", not "4000_001".
        Map<String, Object> uploadSchoolMap = getBaseMapParams();
        uploadSchoolMap.put("schooleId", schooleId);
        uploadSchoolMap.put("degreeType", educationId);
        uploadSchoolMap.put("enterDate", enterTime);
        uploadSchoolMap.put("categoryType", categoryType);
        uploadSchoolMap.put("action", "4000_002");
        defaultStringRequest(Request.Method.POST, "http://api.example//auth/study", signParams(uploadSchoolMap), new BaseBean(), taskCallBack);
    }

    /**
     * 上传人脸信息
     */
    public void uploadFaceImage(File imageFile, AbsHttpRequest.TaskCallBack taskCallBack) {
        // The File object itself, not its bytes or path, is put into the map given to signParams
        // and defaultStringRequest.
        Map<String, Object> uploadFaceImageMap = getBaseMapParams();
        uploadFaceImageMap.put("image", imageFile);
        defaultStringRequest(Request.Method.POST, "http://api.example//auth/v1.2/face", signParams(uploadFaceImageMap), new BaseBean(), taskCallBack);
    }

    /**
     * 芝麻信用后第一步
     */
    public void commitFirstStep(String realName, String idCard, AbsHttpRequest.TaskCallBack taskCallBack) {
        // The user id comes from the stored account, and the response is parsed as a ZhimaBean.
        Map<String, Object> uploadFirstMap = getBaseMapParams();
        uploadFirstMap.put("name", realName);
        uploadFirstMap.put("idCard", idCard);
        uploadFirstMap.put("userId", new AccountPreferenceHelper().getUserId());
        defaultStringRequest(Request.Method.POST, "https://api.example/auth/zhima/h5", signParams(uploadFirstMap), new ZhimaBean(), taskCallBack);
    }
    /**
     * 获取省市县列表
     */
    public void getCity(AbsHttpRequest.TaskCallBack taskCallBack) {
        // Only the signed base parameters are sent, and the response is parsed as a
        // SupportCityBean.
        Map<String, Object> cityMap = getBaseMapParams();
        defaultStringRequest(Request.Method.GET, "http://api.example/common/colleges", signParams(cityMap), new SupportCityBean(), taskCallBack);
    }

    /**
     * 上传基础信息之二
     * @param realName
     * @param idCardNo
     * @param registryAddress
     * @param taskCallBack
     */
    public void commitBasisInfos2(String realName, String idCardNo, String registryAddress, AbsHttpRequest.TaskCallBack taskCallBack) {
        // Sends a subset of commitBasisInfos' fields (name, stored phone, id number and registry
        // address) with the same action "4000_001", but to the /auth/idcard endpoint.
        Map<String, Object> basisMap = getBaseMapParams();
        basisMap.put("realName", realName);
        basisMap.put("phone", new AccountPreferenceHelper().getMobile());
        basisMap.put("idCardNo", idCardNo);
        basisMap.put("registryAddress", registryAddress);
        basisMap.put("action", "4000_001");
        defaultStringRequest(Request.Method.POST, "https://api.example/auth/idcard", signParams(basisMap), new BaseBean(), taskCallBack);
    }
}
