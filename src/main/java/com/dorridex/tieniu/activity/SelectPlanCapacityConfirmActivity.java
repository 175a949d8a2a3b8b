/*
 * Lets the user confirm a current and a target capacity, both prefilled from app.userProfile, and
 * returns them to the calling screen. The bind button returns both trimmed texts as the extras
 * currCapacity and objCapacity with RESULT_OK. The cancel button returns RESULT_CANCELED with no
 * data.
 */
package com.dorridex.tieniu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorridex.tieniu.R;

/**
 * 
 * @ClassName: SelectPlanCapacityConfirmActivity
 * @Description: 选择方案和当前能力值
 * 
 */
public class SelectPlanCapacityConfirmActivity extends SuperActivity implements View.OnFocusChangeListener
{
    @Override
    public void onClick(View v)
    {
        super.onClick(v);

        if (v == bindButton)
        {
            Intent intent = new Intent();

            intent.putExtra("currCapacity", this.currCapacityText.getText().toString().trim());

            intent.putExtra("objCapacity", this.objCapacityText.getText().toString().trim());

            this.setResult(Activity.RESULT_OK, intent);
            this.finish();
        }
        else if (v == cancelButton)
        {
            this.setResult(Activity.RESULT_CANCELED);
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_plan_capacity_confirm);
        initViews();
    }

    // 绑定按钮
    private Button bindButton;

    // 取消按钮
    private Button cancelButton;

    private EditText currCapacityText;

    private EditText objCapacityText;

    private void initCapacityInputs()
    {
        currCapacityText = (EditText)this.findViewById(R.id.editTextCurrCapacity);

        objCapacityText = (EditText)this.findViewById(R.id.editTextObjCapacity);

        // Only the current-capacity field gets this focus listener, so the EditText cast in
        // onFocusChange only meets this field here.
        this.currCapacityText.setOnFocusChangeListener(this);

        this.currCapacityText.setText(app.userProfile.currCapacity);

        // Once the profile holds a real value the field is locked. For example, "12" disables it,
        // while "0" or an empty string leaves it editable.
        if (!app.userProfile.currCapacity.equals("0") && app.userProfile.currCapacity.length() > 0)
        {
            this.currCapacityText.setEnabled(false);
        }

        objCapacityText.setText(app.userProfile.objCapacity);
    }

    private void initButtons()
    {
        bindButton = (Button)this.findViewById(R.id.btnBind);
        bindButton.setOnClickListener(this);

        cancelButton = (Button)this.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);
    }

    protected void initViews()
    {
        initCapacityInputs();
        initButtons();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        // Gaining focus selects the whole text so that typing replaces it. Losing focus collapses
        // the selection to the start.
        EditText editText = (EditText)v;

        if (hasFocus)
        {
            editText.setSelection(0, editText.getText().length());
        }
        else
        {
            editText.setSelection(0, 0);
        }
    }
}
