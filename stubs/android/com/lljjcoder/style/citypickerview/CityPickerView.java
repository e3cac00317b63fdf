// Replacement for CityPickerView: a dialog with province, city and district wheels over the region data in assets/citypicker_regions.json.
package com.lljjcoder.style.citypickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CityPickerView {
    private static final String DATA = "citypicker_regions.json";

    private Context context;
    private CityConfig config;
    private OnCityItemClickListener listener;
    /** [{"name": province, "city": [{"name": city, "area": [district, …]}, …]}, …] */
    private JSONArray provinces;

    public void init(Context context) {
        this.context = context;
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        try {
            if (provinces == null) {
                provinces = new JSONArray(readData());
            }
            show();
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("region data " + DATA + " unreadable", e);
        }
    }

    private String readData() throws IOException {
        try (InputStream in = context.getAssets().open(DATA)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    private void show() throws JSONException {
        final NumberPicker province = wheel(), city = wheel(), district = wheel();
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        row.addView(province);
        row.addView(city);
        row.addView(district);
        fill(province, names(provinces));
        fillCities(province.getValue(), city, district);
        province.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCities(newVal, city, district);
            }
        });
        city.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(district, cities(province.getValue()).optJSONObject(newVal).optJSONArray("area"));
            }
        });
        new AlertDialog.Builder(context)
                .setTitle("选择地区")
                .setView(row)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            JSONObject p = provinces.optJSONObject(province.getValue());
                            JSONArray cs = p.optJSONArray("city");
                            JSONObject c = cs.optJSONObject(Math.min(city.getValue(), cs.length() - 1));
                            JSONArray ds = c.optJSONArray("area");
                            listener.onSelected(new ProvinceBean(p.optString("name")), new CityBean(c.optString("name")),
                                    new DistrictBean(ds.optString(Math.min(district.getValue(), ds.length() - 1))));
                        }
                    }
                })
                .show();
    }

    private NumberPicker wheel() {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setWrapSelectorWheel(false);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return wheel;
    }

    private JSONArray cities(int province) {
        return provinces.optJSONObject(province).optJSONArray("city");
    }

    private void fillCities(int province, NumberPicker city, NumberPicker district) {
        fill(city, names(cities(province)));
        fill(district, cities(province).optJSONObject(0).optJSONArray("area"));
    }

    private static JSONArray names(JSONArray objects) {
        JSONArray names = new JSONArray();
        for (int i = 0; i < objects.length(); i++) {
            names.put(objects.optJSONObject(i).optString("name"));
        }
        return names;
    }

    private static void fill(NumberPicker wheel, JSONArray names) {
        String[] labels = new String[names.length()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = names.optString(i);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setValue(0);
    }
}
