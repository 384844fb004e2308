package com.norsanor.xiaokaihua.utils;

/**
 * function:常量
 */

public class Constant {
    //App名称
    public static final String App = "XiaoKaiHua";
    //测试地址
    public static final String IMG_HEAD_URL = "http://test.example/wallet-web/";
    //七牛公有空间的域名
    public static final String QiNiuBaseUrl = "http://cdn.example/";
    //活动动态
    public static final String MINE_EVENT = "http://h5.example/wallet2/views/activityDynamic.html";
    //关于我们
    public static final String MINE_ABOUT_US = "http://h5.example/wallet2/views/aboutUs.html?version=";
    //帮助中心
    public static final String MINE_HELP = "http://h5.example/wallet2/views/helpCenter.html";
}
