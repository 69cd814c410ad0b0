/*
 * Builds one text field of a sign-up form, either single-line or multi-line, and mirrors its
 * content into a FiledsParam stored as the view's tag with view flag 1. The constructor picks one
 * of the two EditTexts in the layout and hides the other. setActionSignUpField then labels the
 * field and copies the field's name, type, need flag, limit and display name into the same
 * FiledsParam. As a result, the tag alone carries both the field description and the current text.
 */
package com.drabetro.cmsview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.model.ActionSignUpField;
import com.drabetro.model.FiledsParam;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

public class DrabeTroEditText extends LinearLayout {
    Context context;
    private EditText drabetro_et_signle;
    private ActionSignUpField actionSignUpField;
    private FiledsParam filedsParam;
    private TextView drabetro_et_name;

    public DrabeTroEditText(Context context, boolean isSignle) {
        this(context, null, isSignle);
    }

    public DrabeTroEditText(Context context, AttributeSet attrs, boolean isSignle) {
        super(context, attrs);

        this.context = context;

        // Flag 1 marks the text kind; the image view in this package uses 2 and the list view uses
        // 3.
        filedsParam = new FiledsParam();
        filedsParam.setViewFlag(1);

        setOrientation(VERTICAL);
        View sunVew = LayoutInflater.from(context).inflate(R.layout.drabetro_editview, null, true);
        drabetro_et_name = (TextView) sunVew.findViewById(R.id.drabetro_et_name);
        // true selects the single-line input and false the multi-line one; either way, the chosen
        // input is kept in drabetro_et_signle.
        if (isSignle) {
            drabetro_et_signle = (EditText) sunVew.findViewById(R.id.drabetro_et_signle);
            sunVew.findViewById(R.id.drabetro_et_mult).setVisibility(View.GONE);
        } else {
            drabetro_et_signle = (EditText) sunVew.findViewById(R.id.drabetro_et_mult);
            sunVew.findViewById(R.id.drabetro_et_signle).setVisibility(View.GONE);
        }
        drabetro_et_signle.setVisibility(View.VISIBLE);
        sunVew.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(sunVew);
        // The tag is the same FiledsParam object that the watcher and setActionSignUpField update
        // later, so anyone reading the tag sees those changes.
        setTag(filedsParam);
        drabetro_et_signle.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, whether typed or set in code; text that
                // Tool.isStringDataNull treats as empty is stored as an empty string.
                if (!Tool.isStringDataNull(s.toString())) {
                    filedsParam.setValue(s.toString());
                } else {
                    filedsParam.setValue("");
                }
            }
        });
    }

    public String getValue() {
        return drabetro_et_signle.getText().toString();
    }

    /**
     * @return the actionSignUpField
     */
    public ActionSignUpField getActionSignUpField() {
        return actionSignUpField;
    }

    /**
     * @param actionSignUpField the actionSignUpField to set
     */
    public void setActionSignUpField(ActionSignUpField actionSignUpField) {
        this.actionSignUpField = actionSignUpField;

        // A need value of 1 marks the field required. The red span runs from the last '(' through
        // the last ')' of the label, e.g. for Name(required) it covers indices 4 to 13 and ends at
        // 14.
        if (actionSignUpField.getNeed() == 1) {

            String text = actionSignUpField.getText() + context.getString(R.string.MustWrite);

            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // SPAN_EXCLUSIVE_INCLUSIVE means text appended at the span's end would also turn red.
            style.setSpan(new ForegroundColorSpan(Color.RED), text.lastIndexOf("("), text.lastIndexOf(")") + 1,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            drabetro_et_name.setText(style);

        } else {
            drabetro_et_name.setText(actionSignUpField.getText() + context.getString(R.string.ChooseWrite));
        }
        // Example: a limit of 50 gives the hint 50字以内; zero or less leaves the layout's own hint.
        if (actionSignUpField.getLimit() > 0) {
            drabetro_et_signle.setHint(actionSignUpField.getLimit() + "字以内");
        }
        // These copies make the tag describe the field; until this setter runs, the tag holds only
        // the view flag and the value.
        filedsParam.setKey(actionSignUpField.getName());
        filedsParam.setType(actionSignUpField.getType());
        filedsParam.setIsNeed(actionSignUpField.getNeed());
        filedsParam.setLimit(actionSignUpField.getLimit());
        filedsParam.setShowName(actionSignUpField.getText());
    }
}
