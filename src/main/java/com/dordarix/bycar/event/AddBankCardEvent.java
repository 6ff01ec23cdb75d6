/*
 * Empty marker type with no fields; only its type carries meaning.
 */
package com.dordarix.bycar.event;

public class AddBankCardEvent {
}
