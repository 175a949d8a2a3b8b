package com.dorridex.tieniu.activity;

import com.dorridex.view.CitySelectListener;

class CityListSelectListener implements CitySelectListener {
    private final CityListActivity activity;
    CityListSelectListener(CityListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCitySelected(String name) {
        activity.scrollToLetter(name);
    }
}
