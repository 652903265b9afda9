/*
 * A labelled input row with an optional left icon, a title and an EditText, all configured from
 * XML attributes when inflated. The inputType attribute is a text value matched against four
 * strings loaded from resources. getType turns a match into InputType flags for the EditText. The
 * remaining methods read and set the EditText's text and input type, or hand out the EditText
 * itself.
 */
package com.zalmeto.zfxp.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmeto.zfxp.R;

public class DigitalInputView extends FrameLayout {

    private ImageView mInputLeftIconIv;
   
    private EditText mInputContentEt;
    private TextView mInputTitleTv;

    private String INPUT_TYPE_NUM;
    private String INPUT_TYPE_EMAIL;
    private String INPUT_TYPE_PHONE;
    private String INPUT_TYPE_PASSWORD;

    public DigitalInputView(Context context) {
        // Passing null attributes means every styled attribute reads as absent. The result is no
        // icon, title, text or hint, an enabled field, and the layout's input type kept.
        this(context, null);
    }

    public DigitalInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_digital_comm_input, this);
        mInputLeftIconIv = (ImageView) view.findViewById(R.id.iv_input_icon);
        mInputTitleTv = (TextView) view.findViewById(R.id.tv_input_title);
        mInputContentEt = (EditText) view.findViewById(R.id.et_input_content);

        // These four strings must be loaded before initAttrs runs, because getType compares
        // against them. If they were still null, no type could match.
        INPUT_TYPE_PASSWORD = context.getString(R.string.div_input_type_password);
        INPUT_TYPE_PHONE = context.getString(R.string.div_input_type_phone);
        INPUT_TYPE_EMAIL = context.getString(R.string.div_input_type_email);
        INPUT_TYPE_NUM = context.getString(R.string.div_input_type_num);

        initAttrs(attrs);
    }

    public DigitalInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr is not passed on, so this behaves like the two-argument constructor.
        this(context, attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DigitalInputView);
        try {
        	String title = typedArray.getString(R.styleable.DigitalInputView_inputTitle);
        	Drawable iconDrawable = typedArray.getDrawable(R.styleable.DigitalInputView_inputIcon);
        	String content = typedArray.getString(R.styleable.DigitalInputView_inputContent);
        	String hint = typedArray.getString(R.styleable.DigitalInputView_inputHint);
            String inputTypeStr = typedArray.getString(R.styleable.DigitalInputView_inputType);
            boolean enabled = typedArray.getBoolean(R.styleable.DigitalInputView_android_enabled, true);
            
            if (iconDrawable != null) {
                mInputLeftIconIv.setImageDrawable(iconDrawable);
            } else {
                mInputLeftIconIv.setVisibility(GONE);
            }
            if (title != null) {
                mInputTitleTv.setText(title);
            }
            if (content != null) {
                mInputContentEt.setText(content);
            }
            if (hint != null) {
                mInputContentEt.setHint(hint);
            }
            // Unlike the other attributes, enabled is always applied, and it defaults to true when
            // absent.
            mInputContentEt.setEnabled(enabled);
            if (inputTypeStr != null) {
                int inputType = getType(inputTypeStr);
                // -999 is getType's no-match value; when it is returned, the layout's input type
                // is left unchanged.
                if (inputType != -999)
                    mInputContentEt.setInputType(inputType);
            }
        } finally {
            typedArray.recycle();
        }
    }

    private int getType(String typeStr) {
    	// trim is used only for the emptiness test. The matching below is exact and
    	// case-sensitive, so a value with surrounding spaces returns -999.
    	if (typeStr == null || typeStr.trim().length() <= 0) return -999;
    	if(typeStr.equals(INPUT_TYPE_PASSWORD)) {
    		return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    	}
    	
    	if(typeStr.equals(INPUT_TYPE_PHONE)) {
    		return InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_VARIATION_PHONETIC;
    	}
    	
    	if(typeStr.equals(INPUT_TYPE_EMAIL)) {
    		return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
    	}
    	
    	// Example: if the attribute text equals the div_input_type_num string, the field accepts
    	// numbers with a decimal point.
    	if(typeStr.equals(INPUT_TYPE_NUM)) {
    		return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
    	}
		return -999;
    }

    public String getText() {
        return mInputContentEt.getText().toString();
    }
    
    public void setInputType(int inputType){
    	mInputContentEt.setInputType(inputType);
    }
    
    public EditText getEditText(){
    	return mInputContentEt;
    }
    
    public void setText(String str){
    	mInputContentEt.setText(str);
    }
    
}
