/*
 * Builds one text-input row of the report form from a BrokeField. The hint shows the field name
 * plus a required marker, and the keyboard action is Done for the last field and Next for the
 * others. Callers read the text with getValue and the alias with getParam. checkIsValid fails,
 * focuses the input and shows a toast when a required field is empty, or when an email or phone
 * field holds text in the wrong format.
 */
package com.drabetro.cmsview;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.drabetro.model.BrokeField;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

/**
 * 爆料表单文本输入框.
 */
public class DrabeTroBrokeEditText extends LinearLayout {
    Activity activity;
    /**
     * Starts empty and gains the required suffix at most once, in the constructor; it is read only
     * to build the hint.
     */
    String mustString = "";
    private BrokeField brokeField;
    private EditText drabetro_et_signle;
    private boolean isLast = true;

    /**
     * Delegates with null attributes, for creating the row from code.
     */
    public DrabeTroBrokeEditText(Activity context, BrokeField brokeField, boolean isLast) {
        this(context, null, brokeField, isLast);
    }

    public DrabeTroBrokeEditText(Activity context, AttributeSet attrs, BrokeField brokeField, boolean isLast) {
        super(context, attrs);

        this.activity = context;
        this.brokeField = brokeField;

        setOrientation(VERTICAL);
        // Inflated without a parent, then added below as the only child of this vertical layout.
        View sunVew = LayoutInflater.from(context).inflate(R.layout.drabetro_broke_editview, null, true);
        drabetro_et_signle = (EditText) sunVew.findViewById(R.id.drabetro_et_signle);
        drabetro_et_signle.setVisibility(View.VISIBLE);
        sunVew.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        addView(sunVew);

        if (brokeField.isIsmust()) {
            mustString = mustString + "(" + "必填" + ")";
        }
        // Example: a required field named Phone gets the hint Phone(必填), and an optional one just
        // Phone.
        drabetro_et_signle.setHint(brokeField.getName() + mustString);
        // The constructor parameter isLast, not the field of the same name, picks the action: the
        // last row closes the keyboard and the others move focus to the next input.
        if (isLast) {
            drabetro_et_signle.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else {
            drabetro_et_signle.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }
        drabetro_et_signle.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public String getValue() {
        return drabetro_et_signle.getText().toString();
    }

    public boolean checkIsValid() {

        String value = getValue();
        String alias = brokeField.getAlias();
        // Empty input passes unless the field is required; format checks run only on non-empty
        // text, so an optional email left blank is valid.
        if (Tool.isStringDataNull(value)) {
            if (brokeField.isIsmust()) {
                drabetro_et_signle.requestFocus();
                Tool.ShowToast(activity, brokeField.getName() + "不能为空");
                return false;
            }
            return true;
        } else {
            // Only the aliases email and phone get format checks; any other alias accepts any
            // non-empty text.
            if (alias.equals("email")) {
                if (!Tool.checkEmail(value)) {
                    drabetro_et_signle.requestFocus();
                    Tool.ShowToast(activity, activity.getString(R.string.userEmailNotNull));
                    return false;
                }
            } else if (alias.equals("phone")) {
                if (!Tool.checkPhoneNum(value)) {
                    drabetro_et_signle.requestFocus();
                    Tool.ShowToast(activity, activity.getString(R.string.BaolliaoAppPhoneNotillegal));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The alias is also the key that selects the format check in checkIsValid.
     */
    public String getParam() {
        return brokeField.getAlias();
    }
}
