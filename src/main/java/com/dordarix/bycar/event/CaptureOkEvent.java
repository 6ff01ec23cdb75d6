/*
 * Carries one file path string in a public field set at construction.
 */
package com.dordarix.bycar.event;

public class CaptureOkEvent {

    public String path;

    public CaptureOkEvent(String path) {
        this.path = path;
    }
}
