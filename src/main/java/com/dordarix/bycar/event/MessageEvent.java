/*
 * Carries one message string in a public field that can be reassigned.
 */
package com.dordarix.bycar.event;

public class MessageEvent {
     public String message;

     public MessageEvent(String message) {
          this.message = message;
     }
}
