/*
 * Holds one int id_status and, unlike most beans here, does not extend BaseEntity.
 */
package com.dordarix.bycar.bean;

public class AuthenticationState{

    public int id_status;
}
