/*
 * Feeds city names to a wheel picker. Each item is inflated from item_city, and its cityName view
 * shows the getD() value of the matching CityDataBean. A null list gives an empty wheel.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorrerix.DoctorYH.R;
import com.lorrerix.bean.CityDataBean;

import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class CityAdapter extends AbstractWheelTextAdapter {
    private List<CityDataBean> cityBeans;

    public CityAdapter(Context context, List<CityDataBean> cityBeans) {
        // NO_RESOURCE is passed first and the text view id is set right after, so item text goes
        // to cityName inside the inflated layout.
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
        return cityBeans == null ? 0 : cityBeans.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        // The index is expected to be below getItemsCount(), so the list must be non-null whenever
        // text is requested.
        return cityBeans.get(index).getD();
    }

}
