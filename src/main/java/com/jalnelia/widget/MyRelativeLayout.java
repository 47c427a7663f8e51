/*
 * Relative layout paired with a DragLayout through setDragLayout. While that layout is not closed,
 * it claims every touch, and a release more than 720 pixels right of the press closes it.
 * setDragLayout must be called before any touch arrives, since both touch methods read the status.
 */
package com.jalnelia.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MyRelativeLayout extends RelativeLayout{
	float starx;
	private DragLayout mDragLayout;
	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/*************************
	 * 代码中进行定时时，只会调用到这一个构造方法
	 * ***********************/
	public MyRelativeLayout(Context context) {
		super(context);
	}

	//设置DragLayout进行拦截
	public void setDragLayout(DragLayout mDragLayout){
		this.mDragLayout = mDragLayout;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		//如果当前的开关状态为关闭，则父类去处理触摸滑动事件；
		//如果当前的开关状态为开启，则自己去处理
		return mDragLayout.getStatus()==DragLayout.Status.Close ? 
				super.onInterceptTouchEvent(ev) : true;
	}
	
	
	/**
	 * Only a down is consumed, and only when open, so the rest of the gesture keeps arriving;
	 * moves return false.
	 */
	@Override
public boolean onTouchEvent(MotionEvent event) {
	   if(event.getAction()==MotionEvent.ACTION_DOWN){
		   starx=event.getX();
	   }else if(event.getAction()==MotionEvent.ACTION_UP){
		   float endx=event.getX();
		   // Press at x 100 and release at x 900 gives 800, past 720, so an open DragLayout
		   // closes; release at 700 gives 600 and returns false.
		   if(endx-starx>720){
		    //如果当前是关闭状态，则由父类去处理事件
			if(mDragLayout.getStatus()==DragLayout.Status.Close){
				return super.onTouchEvent(event);
			}
			
			//如果是open状态，则由自己处理  
			//MotionEventCompat  支持各种不同版本os的核心框架类
			if(MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_UP){
				mDragLayout.close();
			}
		    return true;

		   }else {
			   return false;
		   }
	   }else {
		   return false;
	   }
	   //按下：开启状态下由自己接住，之后的抬起才会传到这里
	   return mDragLayout.getStatus()!=DragLayout.Status.Close;
	}
}
