/*
 * A custom title bar that inflates view_topbar_main into itself and keeps references to a left
 * image button, a left text button, a centre title, two right image buttons and a right text
 * button. Both constructors run initViews, so the display and hide methods can be called right
 * after construction. Each display method sets an image or string resource plus a click listener
 * and makes the slot VISIBLE. Each hide method sets GONE and removes the listener, and the text
 * hide methods also clear the text.
 */
package com.jalnelia.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tongbu121.app.stu.R;

/** 
 * 自定义标题栏控件（单文字标题版） 
 */
public class TopBarMainView extends LinearLayout {
	Context context;
	/**
	 * Only assigned by the two-argument constructor; it stays null when the view is built in code
	 * with just a Context.
	 */
	AttributeSet attrs;
	
	ImageView ivLeftImageButton;
	ImageView ivRightImageButton_1;
	ImageView ivRightImageButton_2;
	TextView tvCenterTitle, tvLeftTextButton, tvRightTextButton;
	
	public TopBarMainView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		this.attrs = attrs;
		initViews();
	}
	
	public TopBarMainView(Context context){
		super(context);
		this.context = context;
		initViews();
	}
	
	void initViews(){
		// Passing this as the root attaches the layout's children to this LinearLayout and returns
		// this, so the lookups below search the inflated children.
		View viewBody = LayoutInflater.from(context).inflate(R.layout.view_topbar_main, this);
		
		// The left image button is the view with id vBack in the layout.
		ivLeftImageButton = (ImageView) viewBody.findViewById(R.id.vBack);
		tvLeftTextButton = (TextView) viewBody.findViewById(R.id.tvLeftTextButton);
		
		tvCenterTitle = (TextView) viewBody.findViewById(R.id.tvCenterTitle);
		
		ivRightImageButton_1 = (ImageView) viewBody.findViewById(R.id.ivRightImageButton_1);
		ivRightImageButton_2 = (ImageView) viewBody.findViewById(R.id.ivRightImageButton_2);
		tvRightTextButton = (TextView) viewBody.findViewById(R.id.tvRightTextButton);
	}
	
	public void displayLeftImageButton(int intImageResId, OnClickListener mClickListener){
		ivLeftImageButton.setImageResource(intImageResId);
		ivLeftImageButton.setOnClickListener(mClickListener);
		ivLeftImageButton.setVisibility(View.VISIBLE);
		
	}
	
	public void hideLeftImageButton(){
		// GONE rather than INVISIBLE, so the hidden slot takes no space and the rest of the bar
		// reflows.
		ivLeftImageButton.setVisibility(View.GONE);
		ivLeftImageButton.setOnClickListener(null);
	}
	
	public void displayLeftTextButton(int intStringResId, OnClickListener mClickListener){
		tvLeftTextButton.setText(intStringResId);
		tvLeftTextButton.setOnClickListener(mClickListener);
		tvLeftTextButton.setVisibility(View.VISIBLE);
	}
	
	public void hideLeftTextButton(){
		// The text is cleared as well as hidden, so the next display call always sets its own
		// string resource.
		tvLeftTextButton.setText("");
		tvLeftTextButton.setVisibility(View.GONE);
		tvLeftTextButton.setOnClickListener(null);
	}
	
	public void setCenterTitle(int intStringResId) {
		tvCenterTitle.setText(intStringResId);
	}
	
	/**
	 * The only setter that takes a plain String; the button text setters accept only string
	 * resource ids.
	 */
	public void setCenterTitle(String strTitle) {
		tvCenterTitle.setText(strTitle);
	}
	
	public void displayRightImageButton_1(int intImageResId, OnClickListener mClickListener){
		ivRightImageButton_1.setImageResource(intImageResId);
		ivRightImageButton_1.setOnClickListener(null);
		ivRightImageButton_1.setOnClickListener(mClickListener);
		ivRightImageButton_1.setVisibility(View.VISIBLE);
	}
	
	public void hideRightImageButton_1(){
		ivRightImageButton_1.setVisibility(View.GONE);
		ivRightImageButton_1.setOnClickListener(null);
	}
	
	public void displayRightImageButton_2(int intImageResId, OnClickListener mClickListener){
		ivRightImageButton_2.setImageResource(intImageResId);
		ivRightImageButton_2.setOnClickListener(null);
		ivRightImageButton_2.setOnClickListener(mClickListener);
		ivRightImageButton_2.setVisibility(View.VISIBLE);
	}
	
	public void hideRightImageButton_2(){
		ivRightImageButton_2.setVisibility(View.GONE);
		ivRightImageButton_2.setOnClickListener(null);
	}
	
	public void displayRightTextButton(int intStringResId, OnClickListener mClickListener){
		tvRightTextButton.setText(intStringResId);
		tvRightTextButton.setOnClickListener(mClickListener);
		tvRightTextButton.setVisibility(View.VISIBLE);
	}
	
	public void hideRightTextButton(){
		tvRightTextButton.setText("");
		tvRightTextButton.setVisibility(View.GONE);
		tvRightTextButton.setOnClickListener(null);
	}
	
	/**
	 * Gives callers direct access to the right text view for changes the display method does not
	 * cover, such as a runtime String.
	 */
	public TextView getTvRightTextButton(){
		return tvRightTextButton;
	}
}
