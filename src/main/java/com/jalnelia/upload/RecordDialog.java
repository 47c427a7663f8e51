/*
 * Shows a recording dialog that captures audio to a given path while displaying elapsed seconds
 * and a microphone level image. start checks external storage, then shows the dialog and starts a
 * MyTimer and a RecorderController together; each timer callback posts a UI update through the
 * supplied Handler. Stopping, by button or at 60 seconds, sends message 0x889 to that Handler,
 * stops timer and recorder, and dismisses.
 */
package com.jalnelia.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tongbu121.app.stu.R;

public class RecordDialog extends DialogManager implements View.OnClickListener{
	private RecorderController recorder;
	private MyTimer timer;
	private TextView timeText;
	private ImageView micImage;
	private Handler handler;
	private String path;
	private CloseDialogListener listener;

	public RecordDialog(Context context, Handler handler,final String savePath) {
		super(context);
		this.handler = handler;
		Log.e("aaaaaaaaaaaaaaaa", handler+"");
		Log.e("aaaaaa////////",savePath);
		path = savePath;
		recorder = new RecorderController(path);
		// When the recorder reports its close event, the dialog dismisses itself without sending
		// the 0x889 message.
		recorder.setListener(new RecorderController.CloseListener() {
			
			@Override
			public void closeTime() {
				Log.e("aaaaaa////////","9999999999");
				dismiss();
			}
		});
	}

	@Override
	protected View init() {
		View view = View.inflate(context, R.layout.record_dialog,null);
		micImage = (ImageView) view.findViewById(R.id.dialog_img);
		timeText = (TextView) view.findViewById(R.id.tv_record_time);
		setStyle(R.style.DialogStyle);//对话框样式
		view.findViewById(R.id.stop_btn).setOnClickListener(this);
		setTouchCancelOutside(false);//设置点击区域外不取消对话框
		return view;
	}

	public void start() {
		// 检测SD卡
		if (SDCardUtil.detectAvailable()) {
			show();
			startTimer();
			recorder.start();
		} else {
			// Storage unusable: nothing is shown and timer stays null, so stop and onStop must not
			// be called.
			Toast.makeText(context, "SD卡不可用", Toast.LENGTH_SHORT).show();
		}
	}

	private void startTimer() {
		timer = new MyTimer();
		timer.setOnTimeIsUpListener(new MyTimer.onTimeIsUpListener() {

			@Override
			public void onTimeIsUp() {
				// The cast applies to the millisecond value before dividing, so 61500 ms becomes
				// 61 seconds.
				updateTime((int) timer.getCurTimeLong() / 1000);// 毫秒转成秒
			}
		});
		timer.start();
	}

	private void updateTime(final int time) {
		// Runs the view updates on the thread of the supplied Handler.
		handler.post(new Runnable() {

			@Override
			public void run() {
				timeText.setText(time + "");
				setMicImage(recorder.getAmplitude());//设置动画。
				// Reaching 60 seconds ends the recording the same way as the stop button.
				if (time >= 60) {
					Toast.makeText(context, "时间到了，自动停止录音并保存", Toast.LENGTH_SHORT).show();
					stop();
				}
			}
		});
	}

	/**
	 * Maps amplitude to one of five images; for example 3000 falls in (800, 5000] and shows image
	 * 02, while a negative value matches no branch and leaves the image unchanged.
	 */
	private void setMicImage(double amplitude) {
		if (0 <= amplitude && amplitude <= 800) {
			micImage.setImageResource(R.mipmap.record_animate_01);
		} else if (800 < amplitude && amplitude <= 5000) {
			micImage.setImageResource(R.mipmap.record_animate_02);
		} else if (5000 < amplitude && amplitude <= 14000) {
			micImage.setImageResource(R.mipmap.record_animate_03);
		} else if (14000 < amplitude && amplitude <= 28000) {
			micImage.setImageResource(R.mipmap.record_animate_04);
		} else if (amplitude > 28000) {
			micImage.setImageResource(R.mipmap.record_animate_05);
		}
	}

	private void stop() {
		sendMsg();//发送录音成功消息。
		timer.stop();
		recorder.stop();
		dismiss();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.stop_btn:
			stop();
			break;
		default:
			break;
		}
		
	}
	
	public void onStop(){
		timer.stop();
		recorder.stop();
	}
	
	private void sendMsg() {
		// 录音成功发送的msg
		L.w("fachu0x889");
		Message msg = handler.obtainMessage();
		msg.what = 0x889;
		handler.sendMessage(msg);
	}

	public CloseDialogListener getListener() {
		return listener;
	}
	public void setListener(CloseDialogListener listener) {
		this.listener = listener;
	}
	
	@Override
	protected void onDismissing() {
		super.onDismissing();
	}

	public interface CloseDialogListener{
		void closeDialog();
	}
	
}
