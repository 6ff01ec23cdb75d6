// Small replacement for android-wheel's AbstractWheelTextAdapter, the base of the app's *ArrayWheelAdapter classes.
package kankan.wheel.widget.adapters;

import android.content.Context;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    protected Context context;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }
}
