/*
 * Lists the plans fetched from the server and submits the one the user taps as their plan.
 * onCreate builds the views and then sends the list request (type 63). onSuccess parses each reply
 * by request type and posts message codes to responseHandler or to the shared error handler. A tap
 * stores selectedPosition, which onActivityResult and onModifySuccess later read to find the
 * chosen plan, so both rely on a tap having come first. currCapacity and objCapacity hold the
 * values last sent with a modify request.
 */
package com.dorridex.tieniu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorridex.b.webservice.WebServiceThread;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.adapter.PlanAdapter;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.api.ResponseParser;
import com.dorridex.tieniu.bean.BaseResponse;
import com.dorridex.tieniu.bean.RowListResponse;
import com.dorridex.tieniu.data.Plan;

/**
 * Screen listing the plans; picking one submits it as the user's plan, and a plan whose name
 * starts with "持久" may first ask for capacities.
 */
public class PlanListActivity extends SuperActivity implements AdapterView.OnItemClickListener {
	private RowListResponse planList;
	private ListView listViewPlan;
	private BaseResponse modifyResult;
	private Handler responseHandler = new PlanListHandler(this);
	/**
	 * Index into planList.rows of the last tapped row; set in onItemClick and read again after the
	 * server or the capacity screen replies.
	 */
	private int selectedPosition;
	/**
	 * Capacities sent with the latest modify request; they start empty and are copied into the
	 * profile only on success.
	 */
	private String currCapacity = "", objCapacity = "";
	
	private void requestModifyPlan(String plan, String currCapacity, String objCapacity) {
		// Request type 64 is the code onSuccess matches to handle this reply.
		currentRequest = new WebServiceThread((byte) 64, "modifyMyExecPlan", ApiRequests
				.modifyExecPlan(app.userProfile, plan, currCapacity, objCapacity), this);
	}
	private void requestPlanList() {
		// Type 63 carries no request body; its parsed reply fills planList.
		currentRequest = new WebServiceThread((byte) 63, "getExecPlanList", null, this);
	}
	private void initTitleBar() {
		initBackButton();
		setTitleText("方案列表");
	}
	private void initListView() {
		listViewPlan = (ListView)findViewById(R.id.listViewPlan);
		listViewPlan.setSelector(android.R.color.transparent);
		listViewPlan.setOnItemClickListener(this);
	}
	private void bindAdapter() {
		// Until a list has been parsed, nothing is bound and the view keeps whatever adapter it
		// had.
		if (planList != null) {
			// The adapter also gets the user's current plan name.
			listViewPlan.setAdapter(new PlanAdapter(this, planList, app.userProfile.planName));
		}
	}
	final void refreshList() {
		bindAdapter();
	}
	/**
	 * Stores the capacities that were sent with the request, then picks the plan info text by plan
	 * name and sex.
	 */
	final void onModifySuccess() {
		app.userProfile.currCapacity = currCapacity;
		app.userProfile.objCapacity = objCapacity;
		showToast("设定成功");
		app.initialized = true;
		// finish() only schedules the close, so the steps below still run and set execObj.
		finish();
		// Text is chosen by plan name: names starting with 持久 first, then the exact name 基础, then
		// all others. In the first and last groups, gender 男 picks one string and any other value
		// picks the second.
		if (((Plan) planList.rows.get(selectedPosition)).name.startsWith("持久")) {
			if (app.userProfile.gender.equals("男")) {
				app.userProfile.execObj = resources.getString(R.string.reg35Info);
			} else {
				app.userProfile.execObj = resources.getString(R.string.reg38Info);
			}
		} else if (((Plan) planList.rows.get(selectedPosition)).name.equals("基础")) {
			app.userProfile.execObj = resources.getString(R.string.reg31Info);
		} else {
			if (app.userProfile.gender.equals("男")) {
				app.userProfile.execObj = resources.getString(R.string.reg33Info);
			} else {
				app.userProfile.execObj = resources.getString(R.string.reg37Info);
			}
		}
	}
	@Override
	public void onSuccess(byte requestType, String result) {
		super.onSuccess(requestType, result);
		switch (requestType) {
			case 63:
				try {
					planList = ResponseParser.parsePlanList(result);
					// A successful reply with no rows posts nothing, so responseHandler gets no
					// message.
					if (planList.success) {
						if (planList.rows.size() > 0) {
							responseHandler.sendEmptyMessage(0);
						}
					} else {
						errorMessage = planList.errorMessage;
						// Code 100 goes with the server's error text stored in errorMessage; parse
						// failures below post 101 and set no text.
						handler.sendEmptyMessage(100);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
				break;
			case 64:
				try {
					modifyResult = ResponseParser.parsePlanList(result);
					if (modifyResult.success) {
						responseHandler.sendEmptyMessage(1);
					} else {
						errorMessage = modifyResult.errorMessage;
						handler.sendEmptyMessage(100);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
				break;
		}
	}
	protected void initViews() {
		initTitleBar();
		initListView();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The modify request is sent only for a confirmed result from the capacity screen (request
		// 1001); a cancel leaves the plan unchanged and this screen open.
		if (resultCode == RESULT_OK) {
			switch(requestCode) {
				case 1001:
					try {
						// The fields are set before the request so onModifySuccess stores exactly
						// what was sent; a missing extra yields null, which is passed on as is.
						currCapacity = data.getStringExtra("currCapacity");
						objCapacity = data.getStringExtra("objCapacity");
						// selectedPosition still points at the row tapped before the capacity
						// screen opened.
						requestModifyPlan(((Plan) planList.rows.get(selectedPosition)).id, currCapacity, objCapacity);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_list);
        initViews();
        requestPlanList();
    }
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == listViewPlan) {
			Plan plan = (Plan) planList.rows.get(position);
			selectedPosition = position;
			// Tapping the plan that is already set just closes the screen and sends no request.
			if (plan.name.equals(app.userProfile.planName)) {
				finish();
			} else if (plan.name.startsWith("持久")) {
				// The capacity screen opens only when no target capacity is known, meaning empty
				// or "0". For example, "0" opens it, while "30" reuses the stored values and
				// submits at once.
				if (app.userProfile.objCapacity.length() == 0 || app.userProfile.objCapacity.equals("0")) {
					startActivityForResult(new Intent(this, SelectPlanCapacityConfirmActivity.class), 1001);
				} else {
					// Stored so that onModifySuccess writes back the same values it sent.
					currCapacity = app.userProfile.currCapacity;
					objCapacity = app.userProfile.objCapacity;
					requestModifyPlan(plan.id, app.userProfile.currCapacity, app.userProfile.objCapacity);
				}
			} else {
				currCapacity = app.userProfile.currCapacity;
				objCapacity = app.userProfile.objCapacity;
				requestModifyPlan(plan.id, app.userProfile.currCapacity, app.userProfile.objCapacity);
			}
		}
	}
}
