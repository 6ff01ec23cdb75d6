// Small replacement for android-wheel's WheelViewAdapter; only what WheelView reads.
package kankan.wheel.widget.adapters;

public interface WheelViewAdapter {
    int getItemsCount();

    CharSequence getItemText(int index);
}
