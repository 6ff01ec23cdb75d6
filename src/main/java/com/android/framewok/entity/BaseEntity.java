/*
 * Serializable base giving every entity subclass a public int id.
 */
package com.android.framewok.entity;

import java.io.Serializable;

public abstract class BaseEntity implements Serializable {
    public int id;
}
