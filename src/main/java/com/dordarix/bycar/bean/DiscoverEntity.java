/*
 * Adds no fields, so it carries only what BaseEntity defines.
 */
package com.dordarix.bycar.bean;

import com.android.framewok.entity.BaseEntity;

public class DiscoverEntity extends BaseEntity {
}
