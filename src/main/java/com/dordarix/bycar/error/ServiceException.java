/*
 * Unchecked exception whose message comes from a service error code or is given directly.
 * codeMessage maps four codes to fixed user-facing texts and any other code to a generic
 * unknown-error text.
 */
package com.dordarix.bycar.error;

public class ServiceException extends RuntimeException {

    /**
     * 100 and 101 match BaseObserver's CODE_USER_INFO_INVALID and CODE_ALREADY_REGISTERED.
     */
    public static final int CODE_USER_INFO_ERROR = 100;
    public static final int CODE_USER_REGISTERED = 101;
    public static final int CODE_ACCOUNT_PASSWORD_ERROR = 102;
    public static final int CODE_PAY_FAILED = 2001;

    public ServiceException(int errorCode) {
        // For example, code 2001 yields the payment-failed text, and 0 yields the default text.
        this(codeMessage(errorCode));
    }

    public ServiceException(String detailMessage) {
        super(detailMessage);
    }

    private static String codeMessage(int errorCode) {
        String message;
        switch (errorCode) {
            case CODE_USER_INFO_ERROR:
                message = "用户信息有误,请核实";
                break;

            case CODE_USER_REGISTERED:
                message = "该用户已注册";
                break;

            case CODE_ACCOUNT_PASSWORD_ERROR:
                message = "账号或密码错误";
                break;

            case CODE_PAY_FAILED:
                message = "支付失败";
                break;

            default:
                message = "未知错误";
                break;
        }
        return message;
    }
}
