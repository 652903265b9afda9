/*
 * Labeled text field built from an inflated layout holding a title TextView and an EditText. XML
 * attributes set the title, content and hint, plus an input type given as a string. That string is
 * matched against localized string resources and mapped to InputType flags. The remaining setters
 * and getters pass straight through to the EditText.
 */
package com.zalmeto.cusview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

public class DigitalInputView extends FrameLayout {
	private TextView mInputTitleTv;
	private EditText mInputContentEt;

	/**
	 * These keyword strings are compared against the inputType attribute by getType.
	 */
	private String INPUT_TYPE_PASSWORD,INPUT_TYPE_PHONE,INPUT_TYPE_NUM,INPUT_TYPE_EMAIL;
	public DigitalInputView(Context context) {
		this(context, null);
	}

	public DigitalInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = LayoutInflater.from(context).inflate(R.layout.layout_digital_comm_input, this);
		mInputTitleTv = (TextView) view.findViewById(R.id.tv_input_title);
		mInputContentEt = (EditText) view.findViewById(R.id.et_input_content);
		// Loaded before initAttrs runs, so getType has keywords to match.
		INPUT_TYPE_PASSWORD = context.getString(R.string.div_input_type_password);
		INPUT_TYPE_PHONE = context.getString(R.string.div_input_type_phone);
		INPUT_TYPE_NUM = context.getString(R.string.div_input_type_num);
		INPUT_TYPE_EMAIL = context.getString(R.string.div_input_type_email);
		initAttrs(attrs);
	}

	/**
	 * defStyleAttr is not passed on; this delegates to the two-argument constructor.
	 */
	public DigitalInputView(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs);
	}

	private void initAttrs(AttributeSet attrs) {
		// attrs is null from the one-argument constructor; every attribute then reads as null and
		// nothing is set.
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DigitalInputView);
		try {
			String title = typedArray.getString(R.styleable.DigitalInputView_inputTitle);
			String content = typedArray.getString(R.styleable.DigitalInputView_inputContent);
			String hint = typedArray.getString(R.styleable.DigitalInputView_inputHint);
			String type = typedArray.getString(R.styleable.DigitalInputView_inputType);

			if(title != null)
				mInputTitleTv.setText(title);
			if(content != null)
				mInputContentEt.setText(content);
			if(hint != null)
				mInputContentEt.setHint(hint);
			if(type != null){
				int inputType = getType(type);
				// -999 is the no-match marker, so an unknown type leaves the layout's own input
				// type in place.
				if(inputType != -999)mInputContentEt.setInputType(inputType);
			}
		} finally {
			// Recycling in finally returns the array even if a setter throws.
			typedArray.recycle();
		}
	}

	// 未匹配时返回-999
	private int getType(String type){
		// For example, the phone keyword maps to plain TYPE_CLASS_NUMBER, while the number keyword
		// adds the decimal flag.
		if(type == null || type.trim().length() == 0) return -999;
		else if(type.equals(INPUT_TYPE_PASSWORD)) return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
		else if(type.equals(INPUT_TYPE_PHONE)) return InputType.TYPE_CLASS_NUMBER;
		else if(type.equals(INPUT_TYPE_EMAIL)) return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
		else if(type.equals(INPUT_TYPE_NUM)) return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
		return -999;
	}

	public String getText() {
		// Returns the current field contents as a String.
		return mInputContentEt.getText().toString();
	}

	public void setInputType(int inputType){
		mInputContentEt.setInputType(inputType);
	}

	public EditText getEditText(){
		return mInputContentEt;
	}

	public void setText(String text){
		mInputContentEt.setText(text);
	}
}
