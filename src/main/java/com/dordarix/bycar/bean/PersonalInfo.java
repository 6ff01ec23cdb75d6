/*
 * A user's profile as Strings: contact, company, car number and info, owner name, job and
 * profession, age, sex, avatar, signature, total amount, user type, last modify and token.
 */
package com.dordarix.bycar.bean;

import com.android.framewok.entity.BaseEntity;

public class PersonalInfo extends BaseEntity {

    public String signature;
    public String phone;
    public String company;
    public String car_num;
    public String car_info;
    public String username;
    public String total_amount;
    public String age;
    public String job;
    public String user_id;
    public String last_modify;
    public String avatar;
    public String token;
    public String sex;
    public String ower_name;
    public String user_type;
    public String profession;
}
