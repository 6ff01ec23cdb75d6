/*
 * Push message holding a push type, a message type, a user id and an order id.
 */
package com.dordarix.bycar.bean;

public class JPushMessage {

    public int push_type;
    public String message_type;
    public String user_id;
    public String order_sn;

    @Override
    public String toString() {
        // Quotes the String fields but not push_type, and null Strings print as 'null'.
        return "JPushMessage{" +
                "push_type=" + push_type +
                ", message_type='" + message_type + '\'' +
                ", user_id='" + user_id + '\'' +
                ", order_sn='" + order_sn + '\'' +
                '}';
    }
}
