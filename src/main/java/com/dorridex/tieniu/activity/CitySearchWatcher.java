/*
 * Hands the search box's whole text to CityListActivity.filterCities after every edit, so the list
 * is filtered from the full query each time; the other two callbacks do nothing.
 */
package com.dorridex.tieniu.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 城市搜索框的输入监听，每次输入变化后重新过滤城市列表
 */
class CitySearchWatcher implements TextWatcher {
    private final CityListActivity activity;
    CitySearchWatcher(CityListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.filterCities(s.toString());
    }
}
