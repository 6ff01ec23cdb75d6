/*
 * Shows a three-wheel picker for province, city and area. It reads a GBK-encoded JSON asset,
 * flattens it into a province list, city lists keyed by province id and area lists keyed by city
 * id, then drops the raw JSON. Moving the province wheel refills the city wheel and then the area
 * wheel, and moving the city wheel refills only the area wheel; each refill resets the child wheel
 * to its first entry. The confirm button posts the current province, city and area as a
 * SelectCityEvent on EventBus and closes, while the cancel button closes without posting.
 */
package com.dordarix.bycar.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseDialogActivity;
import com.dordarix.bycar.event.SelectCityEvent;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.Area;
import kankan.wheel.widget.adapters.AreaArrayWheelAdapter;
import kankan.wheel.widget.adapters.City;
import kankan.wheel.widget.adapters.CityArrayWheelAdapter;
import kankan.wheel.widget.adapters.Province;
import kankan.wheel.widget.adapters.ProvinceArrayWheelAdapter;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCityDialog extends BaseDialogActivity implements View.OnClickListener, OnWheelChangedListener {
    private static final String TAG = "CitiesSetActivity";
    /**
     * Raw parsed asset, set by loadCityData, read once by parseProvinces and then set to null.
     */
    private JSONObject cityData;
    private List<Province> provinces;
    private Province selectedProvince;
    private City selectedCity;
    private Area selectedArea;
    /**
     * Maps a province id to its cities; a province whose JSON has no city list gets no entry.
     */
    private Map<Integer, List<City>> cityMap = new HashMap<>();
    /**
     * Maps a city id to its areas, keyed by city id alone, so a city id repeated in another
     * province replaces the earlier list.
     */
    private Map<Integer, List<Area>> areaMap = new HashMap<>();
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView areaWheel;
    private Button posButton;
    private Button negButton;

    @Override
    protected void init() {
        setContentView(R.layout.activity_select_city);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before parseProvinces, which reads cityData.
        loadCityData();
        provinceWheel = findViewById(R.id.id_province);
        cityWheel = findViewById(R.id.id_city);
        areaWheel = findViewById(R.id.id_area);
        posButton = findViewById(R.id.btn_pos);
        negButton = findViewById(R.id.btn_neg);
        // Fills provinces, cityMap and areaMap, which the province adapter below and updateCities
        // depend on.
        parseProvinces();
        provinceWheel.setViewAdapter(new ProvinceArrayWheelAdapter(this, provinces));
        // 添加change事件
        provinceWheel.addChangingListener(this);
        // 添加change事件
        cityWheel.addChangingListener(this);
        // 添加change事件
        areaWheel.addChangingListener(this);
        // 添加onclick事件
        posButton.setOnClickListener(this);
        negButton.setOnClickListener(this);
        // 设置可见条目数量
        provinceWheel.setVisibleItems(5);
        cityWheel.setVisibleItems(5);
        areaWheel.setVisibleItems(5);
        // Selects the province at the wheel's current index and fills its cities and, through
        // updateAreas, its areas; the next call rebuilds the area wheel for that same first city.
        updateCities();
        updateAreas();
    }

    /**
     * 根据当前的市，更新区WheelView的信息
     */
    private void updateAreas() {
        Log.d(TAG,"updateAreas");
        int cityIndex = cityWheel.getCurrentItem();
        // Needs selectedProvince already set by updateCities; the wheel index is a position in
        // that province's city list.
        selectedCity = cityMap.get(selectedProvince.id).get(cityIndex);
        Log.d(TAG,selectedCity.id+" city "+selectedCity.name);
        List<Area> areas =areaMap.get(selectedCity.id);
        // A city without an area list gets one placeholder entry (id 10000, empty name), kept in
        // areaMap, so the wheel and selectedArea are never empty.
        if (areas == null){
            areas=new ArrayList<>();
            Log.d(TAG,"updateAreas  areas is null ");
            Area area=new Area() ;
            area.id=10000;
            area.name="";
            areas.add(area);
            areaMap.put(selectedCity.id, areas);
        }
        areaWheel.setViewAdapter(new AreaArrayWheelAdapter(this,areas));
        // A newly chosen city always starts at its first area, which becomes the selection.
        areaWheel.setCurrentItem(0);
        selectedArea=areas.get(0);
        Log.d(TAG,"updateAreas  area.name"+selectedArea.name);
    }

    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateCities() {
        int provinceIndex = provinceWheel.getCurrentItem();
        // The wheel index matches the list index because the adapter was built from provinces in
        // the same order.
        selectedProvince = provinces.get(provinceIndex);
        List<City> cities = cityMap.get(selectedProvince.id);
        cityWheel.setViewAdapter(new CityArrayWheelAdapter(this, cities));
        // Reset so the index read by updateAreas points into the new province's list instead of a
        // position left from the previous province.
        cityWheel.setCurrentItem(0);
        updateAreas();
    }


    /**
     * 解析整个Json对象，完成后释放Json对象的内存
     */
    private void parseProvinces() {
        //解析城市json
        try {
            // Expected shape: a root object whose list holds provinces, each with name, id and an
            // optional list of cities shaped the same way, whose optional list holds areas with
            // name and id. For example, province 1 with cities 11 and 12, where only 11 has areas,
            // yields cityMap {1: [11, 12]} and areaMap {11: [...]}, and city 12 gets its
            // placeholder later in updateAreas.
            JSONArray provinceArr = cityData.getJSONArray("list");
            provinces = new ArrayList<Province>();
            for (int i = 0; i < provinceArr.length(); i++) {
                JSONObject province = provinceArr.getJSONObject(i);
                Province provinceEn = new Province();
                provinceEn.name = province.getString("name");
                provinceEn.id = province.getInt("id");
                provinces.add(provinceEn);
                if (!province.isNull("list")) {
                    JSONArray cityArr = province.getJSONArray("list");
                    List<City> cities = new ArrayList<City>();
                    for (int j = 0; j < cityArr.length(); j++) {
                        JSONObject city = cityArr.getJSONObject(j);
                        City cityEn = new City();
                        cityEn.name = city.getString("name");
                        cityEn.id = city.getInt("id");
                        cities.add(cityEn);
                        if (!city.isNull("list")) {
                            JSONArray areaArr = city.getJSONArray("list");
                            List<Area> areas = new ArrayList<>();
                            for (int k = 0; k < areaArr.length(); k++) {
                                JSONObject area = areaArr.getJSONObject(k);
                                Area areaEn = new Area();
                                areaEn.name = area.getString("name");
                                areaEn.id = area.getInt("id");
                                areas.add(areaEn);
                            }
                            areaMap.put(cityEn.id, areas);
                        }
                    }
                    cityMap.put(provinceEn.id, cities);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //解析完成，释放内存
        cityData = null;
    }
    /**
     * 从assets文件夹中读取省市区的json文件，然后转化为json对象
     */
    private void loadCityData() {
        try {
            // Characters are read in chunks of up to 1024 and appended until read returns -1 at
            // the end of the stream.
            StringBuffer buffer = new StringBuffer();
            // The asset is decoded as GBK by one reader over the whole stream, so a two-byte
            // character is never split between chunks.
            InputStreamReader reader = new InputStreamReader(getAssets().open("city.txt"), "gbk");
            char[] buf = new char[1024];
            int len;
            while ((len = reader.read(buf)) != -1) {
                buffer.append(buf, 0, len);
            }
            reader.close();
            // On an I/O or JSON error cityData stays null.
            cityData = new JSONObject(buffer.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Wheels are told apart by identity; a province change cascades through updateCities into
        // updateAreas.
        if (wheel == provinceWheel) {
            updateCities();
        } else if (wheel == cityWheel) {
            updateAreas();
        } else if (wheel == areaWheel){
            // The map entry is the list the wheel shows, the placeholder for a city with no areas.
            selectedArea=areaMap.get(selectedCity.id).get(newValue);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pos:
                SelectCityEvent event = new SelectCityEvent();
                event.province = selectedProvince;
                event.city = selectedCity;
                event.area = selectedArea;
                // Delivered to any subscribers registered on the default bus for SelectCityEvent.
                EventBus.getDefault().post(event);
                finish();
                break;
            // Cancel closes the dialog without posting, so subscribers receive nothing.
            case R.id.btn_neg:
                finish();
                break;
        }

    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread
     * creating the activity; the switch has no cases, so every message only reaches the base
     * handleMessage.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            }
        }
    };
    int delayMillis = 300;
    int maxDelayMillis = 5000;
}
