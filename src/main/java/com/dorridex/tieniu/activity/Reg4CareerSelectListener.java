/*
 * Confirm button of the career wheel. It copies the selected career into both the label and the
 * registering user's info, then closes the popup.
 */
package com.dorridex.tieniu.activity;

import android.view.View;

import com.dorridex.tieniu.R;

/**
 * 选择职业确定按钮
 */
class Reg4CareerSelectListener implements View.OnClickListener {
    private final Reg4Activity activity;

    Reg4CareerSelectListener(Reg4Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String[] careerArray = activity.resources.getStringArray(R.array.careerArray);
        // The wheel's current index must lie inside careerArray; index 2 shows and stores the
        // third entry, so the label and userInfo get the same text.
        activity.careerText.setText(careerArray[activity.careerWheel.getCurrentItem()]);
        activity.userInfo.career = careerArray[activity.careerWheel.getCurrentItem()];

        if (activity.careerPopup != null) {
            activity.careerPopup.dismiss();
            activity.careerPopup = null;
        }
    }
}
