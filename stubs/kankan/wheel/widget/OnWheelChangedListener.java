// Small replacement for android-wheel's OnWheelChangedListener; only what the app calls.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
