package kankan.wheel.widget.adapters;

/**
 * The app's own region entry for the wheels (city.txt asset): id and name.
 */
public class City {
    /**
     * Fields are set directly; the wheel adapter shows only name.
     */
    public int id;
    public String name;
}
