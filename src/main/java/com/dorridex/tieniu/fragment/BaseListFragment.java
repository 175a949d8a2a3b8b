/*
 * Base for list fragments that act as a web-service callback. When a request starts it shows a
 * progress dialog and starts a timeout watcher. On success it dismisses the dialog, and on failure
 * it also toasts the error text. The fields request, progressDialog, errorMessage and uiHandler
 * are shared with the helper classes: the cancel listener and TimeoutThread mark request
 * cancelled, and FragmentHandler reads errorMessage. resources and app are filled in
 * onActivityCreated, so code reading them must run after it.
 */
package com.dorridex.tieniu.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorridex.b.webservice.WebServiceCallback;
import com.dorridex.b.webservice.WebServiceThread;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.TieniuApplication;

public class BaseListFragment extends Fragment implements WebServiceCallback {

	public TieniuApplication app;
	public Resources resources;
	/**
	 * Set by subclasses once a response arrives; their onResume skips the request while it is
	 * true.
	 */
	public boolean loaded;
	/**
	 * Last request built by a subclass; the cancel listener and TimeoutThread read its done and
	 * cancelled flags.
	 */
	public WebServiceThread request;

	public View rootView;
	public Dialog progressDialog;

	/**
	 * Server error text for message 100; FragmentHandler substitutes the dataError string when it
	 * is null or empty.
	 */
	protected String errorMessage = "";
	protected Handler uiHandler = new FragmentHandler(this);

	/**
	 * Hook run by FragmentHandler on message 102 (timeout); PostListFragment overrides it to end
	 * the pull-to-refresh.
	 */
	protected void stopRefreshing() {
	}

	public void showProgressDialog() {
		try {
			// The dialog is built once and reused, and the cancel listener is attached only on
			// that first build; TimeoutThread nulls the field, so the next call builds a fresh
			// one.
			if (progressDialog == null) {
				progressDialog = new Dialog(getActivity(),
						R.style.customDialog);
				View view = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_progress_dialog, null);
				TextView textViewContent = (TextView) view
						.findViewById(R.id.textViewContent);
				textViewContent.setText("正在联网中，请耐心等待...");
				progressDialog.setContentView(view);
				progressDialog.show();
				progressDialog
						.setOnCancelListener(new ProgressCancelListener(this));
			} else {
				progressDialog.show();
			}
		} catch (Exception e) {
		}
	}

	public void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Each call starts a new watcher thread, with no check for one already running.
	 */
	public void startTimeoutCheck() {
		new TimeoutThread(this).start();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		resources = getResources();
		app = (TieniuApplication) getActivity().getApplication();
	}

	@Override
	public void onRequestStart() {
		showProgressDialog();
		startTimeoutCheck();
	}

	@Override
	public void onSuccess(byte msgId, String result) {
		dismissProgressDialog();
	}

	public void launchActivity(Class<?> activityClass) {
		startActivity(new Intent(getActivity(), activityClass));
	}

	public void showToast(String text) {
		// A null text or a detached fragment shows nothing.
		if (text != null && getActivity() != null) {
			Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
		}
	}

	public void showToast(int id) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), id, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onFailure(byte msgId, String errorInfo) {
		dismissProgressDialog();
		showToast(errorInfo);
	}

}
