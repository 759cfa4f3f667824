/*
 * Supplies province names to a wheel picker, one item_city row per CityDataBean, with each row's
 * text taken from that bean's getC value.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorrerix.DoctorYH.R;
import com.lorrerix.bean.CityDataBean;

import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Wheel adapter showing province names
 */
public class ProvinceAdapter extends AbstractWheelTextAdapter {
    // items

    private List<CityDataBean> cityBeans;

    /**
     * Constructor
     */
    public ProvinceAdapter(Context context, List<CityDataBean> cityBeans) {
        // NO_RESOURCE is passed for the empty-item layout; the text goes into the cityName view
        // set on the next line.
        super(context, R.layout.item_city, NO_RESOURCE);
        this.cityBeans = cityBeans;
        setItemTextResource(R.id.cityName);
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        return super.getItem(index, cachedView, parent);
    }

    @Override
    public int getItemsCount() {
        // A null list gives zero items.
        return cityBeans == null ? 0 : cityBeans.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        return cityBeans.get(index).getC();
    }
}
