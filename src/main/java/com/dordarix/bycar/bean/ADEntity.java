/*
 * Holder for one ad or activity entry: images, title, content, share texts and links, activity
 * start and end, target area, platform, role and push counters. Every field is a String, so counts
 * and times arrive unparsed.
 */
package com.dordarix.bycar.bean;

import com.android.framewok.entity.BaseEntity;

public class ADEntity extends BaseEntity {

    public String activity_id;
    public String image;
    public String find_url;
    public String title;
    public String content;
    public String find_type;
    public String share_title;
    public String share_url;
    public String share_content;
    public String type;
    public String activity_start;
    public String activity_end;
    public String join_area;
    public String platform;
    public String role;
    public String relation_id;
    public String launch_num;
    public String jmsg_id;
    public String pushed_num;
    public String push_status;
    public String create_time;
    public String list_image;
    public String find_list_image;
    public String act_url;
}
