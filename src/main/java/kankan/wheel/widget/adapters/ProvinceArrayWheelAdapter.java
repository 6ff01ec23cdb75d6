package kankan.wheel.widget.adapters;

import android.content.Context;

import java.util.List;

/**
 * The app's own wheel adapter: shows the name of each Province.
 */
public class ProvinceArrayWheelAdapter extends AbstractWheelTextAdapter {
    private List<Province> items;

    /**
     * Holds the caller's list itself; it must not be null, since both methods read it directly.
     */
    public ProvinceArrayWheelAdapter(Context context, List<Province> items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        return items.get(index).name;
    }
}
