/*
 * Lists the relative request paths for the account-related network calls, each read through
 * getMethod. Segments in braces, such as {userId} or {pageNum}, mark values a path still needs
 * before it can be requested.
 */
package com.norsanor.xiaokaihua.netimpl.mine;

public enum MineRequestMethod {
    VERIFY("common/verifycode"),    //验证码
    REGISTER("user/signin"),    //注册
    SETAVATAR("user/{userId}/setAvatar"),    //设置个人头像
    FUND_LIST("personal/funds/list"), // 资金列表
    MINE_CARD("user/{userId}/bankcard/list"), // 我的银行卡
    MESSAGE("personal/{userId}/message/{pageNum}/{pageSize}"), // 系统消息
    INVITION_CODE("user/{userId}/myInvitionCode"), // 邀请码
    LOGOUT("user/{userId}/logout"), // 注销
    CHANGE_MOBILE("user/{userId}/changeMobile"), // 修改手机号
    BILL_LIST("bill/stage/current"), // 当期账单
    ORDER("order/list"); // 订单列表

    String method;

    MineRequestMethod(String method){
        this.method = method;
    }

    public String getMethod() {
        return method;
    }
}
