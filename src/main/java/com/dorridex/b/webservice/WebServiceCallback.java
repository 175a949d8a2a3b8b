package com.dorridex.b.webservice;

public interface WebServiceCallback {
    /**
     * Called from the WebServiceThread constructor, on the creating thread, before the request
     * starts.
     */
    void onRequestStart();
	
	/**
	 * @param requestCode
	 * @param message
	 */
	void onFailure(byte requestCode, String message);

	/**
	 * @param requestCode
	 * @param json
	 */
	void onSuccess(byte requestCode, String json);
}
