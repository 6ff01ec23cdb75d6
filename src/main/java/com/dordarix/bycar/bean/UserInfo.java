/*
 * A user's profile nested in OrderInfo as user_info: name, phone, avatar, sex, type, signature,
 * company, profession, job and age.
 */
package com.dordarix.bycar.bean;

import com.android.framewok.entity.BaseEntity;

public class UserInfo extends BaseEntity {
    public String username;
    public String phone;

    public String avatar;
    public String sex;
    public String user_type;

    public String signature;
    public String company;
    public String profession;
    public String job;
    public String age;
}
