/*
 * Runs one SOAP 1.1 call to a .NET-style web service on its own background thread and reports the
 * outcome through a WebServiceCallback. The constructor stores the request data and can fire
 * onRequestStart on the calling thread. It then starts the thread itself, so callers never call
 * start(). run() builds a SoapObject from the ordered RequestParam list and wraps it in an
 * envelope. It posts that envelope to the given endpoint or to a fixed default. The response text,
 * or a fixed error message, goes to the callback on the worker thread, not the caller's.
 */
package com.dorridex.b.webservice;

import android.os.Looper;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebServiceThread extends Thread {
	public byte requestCode;
	private String endPoint;
	private String methodName;
	private ArrayList<RequestParam> params;
	private WebServiceCallback callback;
	
	/**
	 * Read only before onSuccess, so a failure is still reported through onFailure after
	 * cancelling.
	 */
	public boolean cancelled;// 为true时不再回调成功结果
	public boolean done;// 是否已经执行完毕
	
	public WebServiceThread(byte requestCode, String endPoint, String methodName, ArrayList<RequestParam> params, WebServiceCallback callback, boolean notifyStart) {
		this.requestCode = requestCode;
		this.endPoint = endPoint;
		this.methodName = methodName;
		this.params = params;
		this.callback = callback;
				
		if (notifyStart){
			this.callback.onRequestStart();
		}
		this.start();
	}

	public WebServiceThread(byte requestCode, String methodName,ArrayList<RequestParam> params, WebServiceCallback callback) {
		this(requestCode, null, methodName, params, callback, true);
	}
	
	
	public WebServiceThread(byte requestCode, String methodName, ArrayList<RequestParam> params, WebServiceCallback callback, boolean notifyStart) {
		this(requestCode, null, methodName, params, callback, notifyStart);
	}

	private SoapObject buildRequest() {
		SoapObject request = new SoapObject("http://microsoft.com/webservices/", methodName);
		
		// A null list sends the method with no properties; otherwise properties are added in list
		// order.
		if (params != null) {
			for (int i = 0; i < params.size(); i++) {
				RequestParam param = params.get(i);
				request.addProperty(param.getName(), param.getValue());
			}
		}
		return request;
	}

	private SoapSerializationEnvelope buildEnvelope(SoapObject request) {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);
		envelope.encodingStyle = "UTF-8";// 设置默认的编码格式
		envelope.dotNet = true;// 兼容.NET服务
		return envelope;
	}

	@Override
	public void run() {
		Looper.prepare(); 
		SoapObject request;
		SoapSerializationEnvelope envelope;
		
		try{
			request = buildRequest();
			envelope = buildEnvelope(request);
			String soapAction;
			
			HttpTransportSE httpTransport;
			// Both shorter constructors pass a null endPoint, so they always use this built-in
			// default address.
			if (endPoint == null || endPoint.length() <= 0){
				httpTransport = new HttpTransportSE("http://service.example/WebServices/WebService.asmx");
			}
			else {
				httpTransport = new HttpTransportSE(endPoint); 
			}
			
			httpTransport.debug = true;
		
			// The SOAPAction is the same fixed namespace used in buildRequest plus the method
			// name.
			soapAction = "http://microsoft.com/webservices/" + methodName;
			httpTransport.call(soapAction, envelope);
			Object response = envelope.getResponse();
			
			// Set before any callback runs, so a callback checking done already sees true.
			done = true;
			if (!cancelled) {
				callback.onSuccess(requestCode, response.toString());
			}
		}
		catch(Exception e){
			done = true;
			// Any exception from building, sending or reading the response ends here; the caller
			// gets only this fixed message, not the exception.
			callback.onFailure(requestCode, "网络错误，请重试!");
		}
		finally {
			Looper.myLooper().quit();
			Looper.loop();
			
			System.gc();
		}
	}
}
