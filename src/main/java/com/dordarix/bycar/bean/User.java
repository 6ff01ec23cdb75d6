/*
 * Account data with tokens, refresh token, expiry, scope, secret, password and profile fields.
 * user_id is the only int field, and the class does not extend BaseEntity.
 */
package com.dordarix.bycar.bean;

public class User {

    public String sex;
    public String mobile;
    public String token;
    public String push_status;
    public String nickname;
    public String signature;
    public String address;
    public String expires;
    public String experience;
    public String refresh_token;
    public String avatar;
    public String password;
    public String level;
    public int user_id;
    public String scope;
    public String user_type;
    public String secret;
    public String username;


}
