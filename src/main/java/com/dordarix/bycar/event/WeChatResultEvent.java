/*
 * Carries one boolean result flag, false until a sender sets it.
 */
package com.dordarix.bycar.event;

public class WeChatResultEvent {
     /**
      * 是否成功
      */
     public boolean isSuccess;
}
