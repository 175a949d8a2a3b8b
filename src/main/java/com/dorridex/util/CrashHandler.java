/*
 * Process-wide handler for uncaught exceptions, installed by init(). For any non-null throwable it
 * prints the trace, calls ActivityStack.finishAll() and kills the process. The previously
 * installed default handler is reached only when the throwable is null.
 */
package com.dorridex.util;

import android.content.Context;

public class CrashHandler implements Thread.UncaughtExceptionHandler{
	
    /** 使用单例 */
    private static CrashHandler instance = new CrashHandler();  
    
    /** 系统默认的UncaughtException的处理类 */
    private Thread.UncaughtExceptionHandler defaultHandler;    
    
    private CrashHandler(){
    }  
    
    /**
     * 获取自身实例
     */
    public static CrashHandler getInstance() {
        return instance;
    }    
    
    /**
     * 处理异常并关闭系统
     * @param ex
     * @return
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        ex.printStackTrace();        
        ActivityStack.finishAll();  
        return true;
    }  
    
	/**
	 * 初始化应用程序捕捉系统未处理异常
	 * @param context
	 */
	public void init(Context context){
        // Saved before replacing it so a null throwable can still be passed on.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		 // handleException returns false only for null; with a null throwable and no saved handler
		 // the process is still killed.
		 if(!handleException(ex) && defaultHandler != null) {
			//如果自定义的handler不处理，则交给系统的handler处理
            defaultHandler.uncaughtException(thread, ex); 
        }else{
	        android.os.Process.killProcess(android.os.Process.myPid());
        }
	}
}
