/*
 * Lets the user pick a province, city and district from three linked NumberPickers filled from the
 * AREAS table. Each AREAS row reads "province/city/district1,district2,...", and part derives one
 * level's names from those rows. Changing the province refills cities and districts, changing the
 * city refills districts, and the confirm button reports the three names joined with no separator.
 */
package com.sysavia.readygo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.sysavia.readygo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 省/市/区三级选择，确定后回调拼接的地区，如“广东省广州市天河区”。
 */
public class AreaDialog extends Dialog implements NumberPicker.OnValueChangeListener, View.OnClickListener {
    // 省/市/区1,区2,...
    private static final String[] AREAS = {
            "北京市/北京市/东城区,西城区,朝阳区,海淀区,丰台区",
            "上海市/上海市/黄浦区,徐汇区,静安区,浦东新区",
            "广东省/广州市/天河区,越秀区,海珠区,白云区",
            "广东省/深圳市/福田区,罗湖区,南山区,宝安区",
            "江苏省/南京市/玄武区,秦淮区,鼓楼区,建邺区",
            "江苏省/苏州市/姑苏区,吴中区,相城区",
            "浙江省/杭州市/上城区,拱墅区,西湖区,滨江区",
            "四川省/成都市/锦江区,青羊区,武侯区,成华区"};
    private NumberPicker provinceNp;
    private NumberPicker cityNp;
    private NumberPicker districtNp;
    private OnChooseListener listener;

    public interface OnChooseListener {
        void OnChoose(String address);
    }

    public AreaDialog(Context context) {
        super(context, R.style.KevinDialogStyle);
        setContentView(R.layout.dialog_area);
        provinceNp = (NumberPicker) findViewById(R.id.id_province);
        cityNp = (NumberPicker) findViewById(R.id.id_city);
        districtNp = (NumberPicker) findViewById(R.id.id_district);
        // Fills the provinces, then runs the change handler once so the city and district pickers
        // start on the first province's first city.
        fill(provinceNp, part(0, null, null));
        onValueChange(provinceNp, 0, 0);
        provinceNp.setOnValueChangedListener(this);
        cityNp.setOnValueChangedListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    public void SetOnChooseListener(OnChooseListener listener) {
        this.listener = listener;
    }

    /**
     * The distinct names at one level (0 province, 1 city, 2 district) under the given province and city.
     */
    private static String[] part(int level, String province, String city) {
        List<String> names = new ArrayList<String>();
        for (String a : AREAS) {
            String[] p = a.split("/");
            // Provinces are de-duplicated because several rows share one, e.g. 广东省 appears for
            // both 广州市 and 深圳市.
            if (level == 0 && !names.contains(p[0])) {
                names.add(p[0]);
            } else if (level == 1 && p[0].equals(province)) {
                names.add(p[1]);
            } else if (level == 2 && p[0].equals(province) && p[1].equals(city)) {
                // The first matching row's districts are returned at once; e.g. 广东省 with 广州市 gives
                // 天河区, 越秀区, 海珠区, 白云区.
                return p[2].split(",");
            }
        }
        return names.toArray(new String[0]);
    }

    private static void fill(NumberPicker np, String[] values) {
        // Clears the old names before changing the range, so the picker is never left with a range
        // longer than its name array.
        np.setDisplayedValues(null);
        np.setMinValue(0);
        np.setMaxValue(values.length - 1);
        np.setDisplayedValues(values);
        // Resets to the first entry, so an old index cannot point past a shorter list.
        np.setValue(0);
    }

    private static String value(NumberPicker np) {
        return np.getDisplayedValues()[np.getValue()];
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker == provinceNp) {
            fill(cityNp, part(1, value(provinceNp), null));
        }
        // Districts are refilled on every change, including city changes, using the current city,
        // which a province change has just reset to the first.
        fill(districtNp, part(2, value(provinceNp), value(cityNp)));
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Names are joined with no separators; a listener must be set before the click, because it
        // is called without a null check.
        listener.OnChoose(value(provinceNp) + value(cityNp) + value(districtNp));
    }
}
