/*
 * Shows a city picker: cities are read from a local SQLite table, sorted by the first letter of
 * their pinyin and listed with section headers, with a side letter bar and a floating overlay that
 * jump to sections and label them. Typing in the search box swaps the full list for a second list
 * filled by a LIKE query on name or pinyin. SectionCityAdapter's constructor writes the activity's
 * shared letterPositions and sectionTitles, which the letter bar reads. Picking a city from either
 * list records it in the recent-city table and posts a CityEvent before closing.
 */
package com.dordarix.bycar.common.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.framewok.util.PingYinUtil;
import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseActivity;
import com.dordarix.bycar.bean.City;
import com.dordarix.bycar.citydb.CityDatabaseHelper;
import com.dordarix.bycar.citydb.RecentCityDbHelper;
import com.dordarix.bycar.event.CityEvent;
import com.dordarix.bycar.view.MyLetterListView;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class CityListActivity extends BaseActivity implements AbsListView.OnScrollListener {
    private static final String TAG = "CityListActivity";
    WindowManager windowManager;
    private ListView cityListView;
    private ListView searchResultListView;
    private EditText searchInput;
    private TextView noResultText;
    private RecentCityDbHelper dbHelper;
    private MyLetterListView letterListView;
    private ArrayList<City> allCities;
    private ArrayList<City> searchResults;
    private ArrayList<City> loadedCities;
    private BaseAdapter cityAdapter;
    private SearchCityAdapter searchAdapter;
    /**
     * Maps each section label to the index of the first city carrying it in the displayed list;
     * each new SectionCityAdapter replaces this map.
     */
    private HashMap<String, Integer> letterPositions;
    /**
     * Sized to the city count; only indexes that start a section hold a label, the rest stay null.
     */
    private String[] sectionTitles;
    private Handler handler;
    private HideOverlayTask hideOverlayTask;
    private TextView overlayText;
    /**
     * Set once the overlay window has been added; onScroll updates the overlay only when this is
     * true.
     */
    private boolean overlayReady;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_city_list;
    }

    /**
     * Orders cities by the first character of their pinyin only. Collections.sort is stable, so
     * cities that share a first character keep the order the query returned them in.
     */
    Comparator pinyinComparator = new Comparator() {
        @Override
        public int compare(Object lhs, Object rhs) {

            return compareByPinyin((City) lhs, (City) rhs);
        }

        public int compareByPinyin(City lhs, City rhs) {
            String left = lhs.getPinyin().substring(0, 1);
            String right = rhs.getPinyin().substring(0, 1);

            int ret = left.compareTo(right);
            if (ret == 0) {
                ret = left.compareTo(right);
            }

            return ret;
        }


    };

    /**
     * Load city data from database
     */
    private ArrayList<City> loadCities() {
        CityDatabaseHelper mHelper = new CityDatabaseHelper(this);
        ArrayList<City> citys = new ArrayList<City>();

        try {
            mHelper.initDatabase();

            SQLiteDatabase db = mHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery("select * from city", null);
            while (cursor.moveToNext()) {
                // The second and third columns of select * become the City, so the City
                // constructor's argument order has to match the table's column order.
                City city = new City(cursor.getString(1), cursor.getString(2));
                citys.add(city);
            }
            cursor.close();
            db.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Collections.sort(citys, pinyinComparator);
        return citys;
    }

    /**
     * Appends matches to searchResults and never clears it, so the caller must clear the list
     * before each search.
     */
    private void searchCities(String keyword) {
        CityDatabaseHelper mHelper = new CityDatabaseHelper(this);
        try {
            mHelper.initDatabase();

            SQLiteDatabase db = mHelper.getWritableDatabase();
            // Wraps the keyword for a substring match; for example, bei becomes %bei% and matches
            // any name or pinyin containing it. The pattern is passed as a bound argument.
            String pattern = "%" + keyword + "%";
            Cursor cursor = db.rawQuery("select * from city where name like ? or pinyin like ?", new String[]{pattern, pattern});
            Log.e("info", "length = " + cursor.getCount());
            while (cursor.moveToNext()) {
                City city = new City(cursor.getString(1), cursor.getString(2));
                searchResults.add(city);
            }
            cursor.close();
            db.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Collections.sort(searchResults, pinyinComparator);
    }

    /**
     * Building a new SectionCityAdapter here also rebuilds letterPositions and sectionTitles for
     * this list.
     */
    private void showCities(List<City> cities) {
        cityAdapter = new SectionCityAdapter(this, cities);
        cityListView.setAdapter(cityAdapter);
    }

    @Override
    public void initViews() {
        mTitleText.setText(getIntent().getStringExtra("title"));

        cityListView = (ListView) findViewById(R.id.list_view);
        allCities = new ArrayList<City>();
        searchResults = new ArrayList<City>();
        searchResultListView = (ListView) findViewById(R.id.search_result);
        searchInput = (EditText) findViewById(R.id.sh);
        noResultText = (TextView) findViewById(R.id.tv_noresult);
        dbHelper = new RecentCityDbHelper(this);

        // Listen to input and update city list
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // An empty box restores the full list and the letter bar. Any other text reruns
                // the database query on each change.
                if (cs.toString() == null || "".equals(cs.toString())) {
                    letterListView.setVisibility(View.VISIBLE);
                    cityListView.setVisibility(View.VISIBLE);
                    searchResultListView.setVisibility(View.GONE);
                    noResultText.setVisibility(View.GONE);
                } else {
                    // Cleared here because searchCities only appends.
                    searchResults.clear();
                    letterListView.setVisibility(View.GONE);
                    cityListView.setVisibility(View.GONE);

                    searchCities(cs.toString());
                    if (searchResults.size() <= 0) {
                        noResultText.setVisibility(View.VISIBLE);
                        searchResultListView.setVisibility(View.GONE);
                    } else {
                        noResultText.setVisibility(View.GONE);
                        searchResultListView.setVisibility(View.VISIBLE);
                        // searchAdapter holds this same searchResults list object, so notifying it
                        // is enough to show the new rows.
                        searchAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        letterListView = (MyLetterListView) findViewById(R.id.letterListView);
        letterListView.setOnTouchingLetterChangedListener(new LetterTouchListener());
        letterPositions = new HashMap<String, Integer>();
        handler = new Handler();
        hideOverlayTask = new HideOverlayTask();

        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The full-list adapter was built over allCities, so the clicked position indexes
                // that list directly.
                String city = allCities.get(position).getName();
                saveRecentCity(city);
                selectCity(city);
            }
        });
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnScrollListener(this);
        searchAdapter = new SearchCityAdapter(this, searchResults);
        searchResultListView.setAdapter(searchAdapter);
        searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String city = searchResults.get(position).getName();
                saveRecentCity(city);
                selectCity(city);
            }
        });

        // The overlay must exist before the list can scroll, since onScroll and onDestroy both use
        // overlayText and windowManager.
        initOverlay();
        // The loaded list is copied into allCities, the list that the adapter, the click handler
        // and onScroll all index.
        loadedCities = loadCities();
        allCities.addAll(loadedCities);
        showCities(allCities);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        // The overlay was added straight to the window manager, outside the activity's layout, so
        // it has to be removed by hand before the activity goes away.
        windowManager.removeViewImmediate(overlayText);
        windowManager = null;
        super.onDestroy();
    }

    /**
     * Adds the letter overlay that is shown while scrolling
     */
    private void initOverlay() {
        overlayReady = true;
        overlayText = (TextView) LayoutInflater.from(this).inflate(R.layout.item_list_city_overlay, null);
        overlayText.setVisibility(View.INVISIBLE);
        // The overlay is its own application window that takes neither focus nor touches, so it
        // floats over the list without blocking scrolling or the letter bar.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlayText, lp);
    }

    /**
     * Turns a pinyin string into its section label. Null or blank gives #, and a leading ASCII
     * letter gives that letter in upper case, for example beijing gives B. The exact strings 0 to
     * 3 give four fixed header labels, and anything else gives #.
     */
    private String getSectionLetter(String str) {
        String letter;
        if (str == null) {
            return "#";
        }
        if (str.trim().length() == 0) {
            return "#";
        }
        char c = str.trim().substring(0, 1).charAt(0);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            letter = (c + "").toUpperCase();
        } else if (str.equals("0")) {
            letter = "定位";
        } else if (str.equals("1")) {
            letter = "最近";
        } else if (str.equals("2")) {
            letter = "热门";
        } else if (str.equals("3")) {
            letter = "全部";
        } else {
            letter = "#";
        }
        return letter;

    }

    /**
     * Jumps to the first city of the touched letter using letterPositions; a letter with no entry
     * is ignored and shows no overlay.
     */
    private class LetterTouchListener implements MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(String letter) {
            // Clearing the flag stops the scroll caused by setSelection from making onScroll
            // overwrite the overlay with the row's own label.
            scrolling = false;
            if (letterPositions.get(letter) != null) {
                int position = letterPositions.get(letter);
                cityListView.setSelection(position);
                overlayText.setText(letter);
                overlayText.setVisibility(View.VISIBLE);
                // Removing the pending hide first restarts the 1000 ms timer, so rapid touches
                // keep the overlay visible until one second after the last one.
                handler.removeCallbacks(hideOverlayTask);
                handler.postDelayed(hideOverlayTask, 1000);
            }
        }
    }

    private class HideOverlayTask implements Runnable {

        @Override
        public void run() {
            overlayText.setVisibility(View.GONE);
        }
    }

    /**
     * Set to true when a user drag or fling begins. Only a letter bar touch resets it, so it stays
     * true after the list stops moving.
     */
    private boolean scrolling = false;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            scrolling = true;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Labels the overlay with the first visible row: the city name itself for the first four
        // rows, otherwise the upper-cased first character of the pinyin after it passes through
        // PingYinUtil.getPingYin.
        if (scrolling && overlayReady) {
            String name = allCities.get(firstVisibleItem).getName();
            String pinyin = allCities.get(firstVisibleItem).getPinyin();
            String text;
            // The first four rows match the four positions that getItemViewType gives their own
            // view types.
            if (firstVisibleItem < 4) {
                text = name;
            } else {
                text = PingYinUtil.getPingYin(pinyin).substring(0, 1).toUpperCase();
            }
            overlayText.setText(text);
            overlayText.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hideOverlayTask);
            handler.postDelayed(hideOverlayTask, 1000);
        }
    }

    /**
     * Shows plain city names for search results, reading from the list passed in, which is the
     * activity's searchResults.
     */
    private class SearchCityAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<City> cities = new ArrayList<City>();

        public SearchCityAdapter(Context context, ArrayList<City> cities) {
            inflater = LayoutInflater.from(context);
            this.cities = cities;
        }

        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CityHolder cityHolder;
            // A new row stores its holder in the view tag, and a recycled row reads it back, so
            // findViewById runs only when a row is inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_city, null);
                cityHolder = new CityHolder();
                cityHolder.nameText = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(cityHolder);
            } else {
                cityHolder = (CityHolder) convertView.getTag();
            }
            cityHolder.nameText.setText(cities.get(position).getName());
            return convertView;
        }

        class CityHolder {
            TextView nameText;
        }
    }

    /**
     * Lists the full city set and shows a section header letter on the first row of each run of
     * cities with the same label.
     */
    public class SectionCityAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<City> cities;
        private Context context;
        public static final int VIEW_TYPE_COUNT = 5;
        AlphaCityHolder holder;

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions 0 to 3 each get their own view type and every later row shares type 4; for
            // example, position 2 gives 2 and position 10 gives 4. getViewTypeCount must stay
            // above the largest value returned here.
            return position < 4 ? position : VIEW_TYPE_COUNT - 1;
        }

        public SectionCityAdapter(Context context, List<City> cities) {
            inflater = LayoutInflater.from(context);
            this.cities = cities;
            this.context = context;
            // Replaces the activity's map, so the letter bar always follows the most recently
            // built adapter.
            letterPositions = new HashMap<String, Integer>();

            sectionTitles = new String[cities.size()];
            // A city starts a section when its label differs from the previous city's, and the
            // first city is compared with a blank so it always starts one. For pinyins anqing,
            // aomen and beijing this gives letterPositions {A=0, B=2}. If one label starts two
            // separate runs, the later index overwrites the earlier one.
            for (int i = 0; i < cities.size(); i++) {
                String pre;
                String current = getSectionLetter(cities.get(i).getPinyin());
                if (i - 1 >= 0) {
                    pre = getSectionLetter(cities.get(i - 1).getPinyin());
                } else {
                    pre = " ";
                }
                if (!current.equals(pre)) {
                    String cur = getSectionLetter((cities.get(i)).getPinyin());
                    letterPositions.put(cur, i);
                    sectionTitles[i] = cur;
                }
            }
        }

        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_city, null);
                holder = new AlphaCityHolder();
                holder.alphaText = (TextView) convertView.findViewById(R.id.alpha);
                holder.nameText = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (AlphaCityHolder) convertView.getTag();
            }

            holder.nameText.setText(cities.get(position).getName());

            String alpha;
            String cur = getSectionLetter(cities.get(position).getPinyin());
            String pre;
            if (position - 1 >= 0) {
                pre = getSectionLetter((cities.get(position - 1)).getPinyin());
            } else {
                pre = " ";
            }
            // The header is shown only on the first row of a section, using the same rule as the
            // constructor. Otherwise it has to be hidden explicitly, because a recycled row may
            // still be showing a header.
            if (!cur.equals(pre)) {
                alpha = getSectionLetter(cities.get(position).getPinyin());
                holder.alphaText.setVisibility(View.VISIBLE);
                holder.alphaText.setText(alpha);
            } else {
                holder.alphaText.setVisibility(View.GONE);
            }

            return convertView;
        }


        private class AlphaCityHolder {
            TextView alphaText;
            TextView nameText;
        }
    }

    /**
     * Save the clicked city into database and move up.
     *
     * @param city
     */
    public void saveRecentCity(String city) {
        // Deleting any existing row for the name before inserting keeps a single row per city,
        // stamped with the current time in milliseconds, so choosing a city again makes it the
        // latest.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from recentcity where name = ?", new String[]{city});
        if (cursor.getCount() > 0) {
            db.delete("recentcity", "name = ?", new String[]{city});
        }
        cursor.close();

        db.execSQL("insert into recentcity(name, date) values(?, ?)", new Object[]{city, System.currentTimeMillis()});
        db.close();
    }

    /**
     * Posts the selected city and closes this screen.
     *
     * @param city
     */
    private void selectCity(String city) {
        // Subscribers on the default EventBus receive the chosen name, then finish() closes the
        // picker.
        CityEvent cityEvent = new CityEvent(city);
        EventBus.getDefault().post(cityEvent);
        finish();
    }
}
