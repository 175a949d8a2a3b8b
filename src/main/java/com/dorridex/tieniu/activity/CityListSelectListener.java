/*
 * Forwards a letter picked on the letter index bar to the city list activity's scrollToLetter.
 */
package com.dorridex.tieniu.activity;

import com.dorridex.view.OnLetterSelectedListener;

class CityListSelectListener implements OnLetterSelectedListener {
    private final CityListActivity activity;
    CityListSelectListener(CityListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLetterSelected(String letter) {
        activity.scrollToLetter(letter);
    }
}
