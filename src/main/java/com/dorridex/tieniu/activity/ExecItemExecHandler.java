/*
 * Turns numbered codes from background threads and listeners into exercise-screen actions on the
 * handler's thread. Codes 0 to 4 come from the pre-start countdown, 30 and 31 from the pause
 * countdown, 51 and 52 from the video download and 6 from media preparation; they play sounds,
 * step the countdown, run timer and progress updates, close the pause popup and start video
 * playback. Unmatched codes do nothing here.
 */
package com.dorridex.tieniu.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dorridex.tieniu.R;

class ExecItemExecHandler extends Handler{
	
	final ExecItemExecActivity activity;

	ExecItemExecHandler(ExecItemExecActivity activity) {
		super();
		this.activity = activity;
	}	
	
	@Override
	public void handleMessage(Message msg){
	
		switch(msg.what){
			case 0: //准备声音
				// Only groups 1 to 3 have a cue sound; any other currentGroup plays nothing.
				if(activity.currentGroup==1){
					activity.playSound(R.raw.group1, false);
				}
				else if(activity.currentGroup==2){
					activity.playSound(R.raw.group2, false);
				}
				else if(activity.currentGroup==3){
					activity.playSound(R.raw.group3, false);
				}				
				break;
			case 1: //倒数3
				// Codes 1 to 3 map to countdown indexes 0 to 2, so code 1 plays index 0.
				activity.playCountdownNumber(0);
				break;
			case 2:
				activity.playCountdownNumber(1);
				break;
			case 3:
				activity.playCountdownNumber(2);
				break;
			case 4: //开始计数
				activity.startExercise();
				break;
			case 5: //准备开始
				try {
					// This half-second sleep runs on the handler's own thread and holds up every
					// other message queued here meanwhile.
					Thread.sleep(500);
				} catch (Exception e) {
					
				}
				
				// Number sounds load only when mode is above 0; the looping background sound plays
				// in every case.
				if(activity.app.setDescription.mode > 0){
					activity.loadNumberSound(1);
				}
				
				activity.playSound(R.raw.execbg, true);	
				
				break;
			case 6:
				activity.updateTimeText();
				break;
			case 30:				
				if(activity.pauseNumText!=null){
					activity.pauseNumText.setText(activity.pauseSecondsLeft + "");				
				}
				break;
			case 31: //休息完毕
				if(activity.pausePopup!=null){
					activity.pausePopup.dismiss();
				}
				
				// Cleared and reset even when no popup was showing, so the timer always restarts
				// from a clean pause state.
				activity.pausePopup = null;
				activity.isPauseCountdown = false;
				
				//开始自动计时
				activity.startTimer();				
				break;	
			case 40: //提交成功
				activity.navigateToSubmitSuccess();
				break;
			case 43: //时间进度推进
				activity.updateProgressBar();
				break;
			case 44: //生成结果
				activity.finishExercise();
				break;
			case 45: //时间到
				activity.updateLeftSeconds();
				break;					
			case 51: //下载完毕，开始播放
				// The download progress is hidden before playback starts.
				activity.progressLayout.setVisibility(View.GONE);
				activity.startVideoPlayback();
				break;
			case 52: //下载进度
				activity.updateDownloadPercent();
				break;				
		}
	
		super.handleMessage(msg);
	}

}
