/*
 * Declares a single callback that receives an int position.
 */
package com.dordarix.bycar.callback;

public interface PositionCallback {

    void onPositionChange(int position);
}
