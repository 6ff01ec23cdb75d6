package com.dordarix.bycar.bean;

/**
 * The server's WeChat prepay order, copied into the WeChat PayReq.
 */
public class WechatPayEntity {
    public String prepayid;
    public String partnerid;
    public String noncestr;
    public String timestamp;
    public String packageValue;
    public String sign;
}
