package com.drabetro.cmsview;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.drabetro.model.ActionSignUpField;
import com.drabetro.model.FiledsOption;
import com.drabetro.model.FiledsParam;

import java.util.ArrayList;

/**
 * A choice field some of whose options ask for extra text ("other, please state"). Below the
 * list an input shows while such an option is chosen; what is typed there is sent under that
 * option's own parameter name (the FiledsParam's expendKey and expendValue).
 */
public class DrabeTroListViewCombinEdit extends DrabeTroListView {

    /**
     * The input keeps its text while hidden, so choosing the option again brings back what was
     * typed.
     */
    private final EditText expendEdit;
    private ArrayList<FiledsOption> options;

    public DrabeTroListViewCombinEdit(Context context) {
        this(context, null);
    }

    public DrabeTroListViewCombinEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        expendEdit = new EditText(context);
        expendEdit.setHint("请注明");
        expendEdit.setVisibility(View.GONE);
        addView(expendEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        expendEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The view's tag must hold the FiledsParam before setActionSignUpField or any
                // typing. The cast and the calls below depend on it.
                FiledsParam param = getFiledsParam();
                // Text typed while no chosen option asks for it is not recorded.
                if (param.getExpendKey() != null) {
                    param.setExpendValue(s.toString());
                }
            }
        });
    }

    private FiledsParam getFiledsParam() {
        return (FiledsParam) getTag();
    }

    @Override
    public void setActionSignUpField(ActionSignUpField actionSignUpField, int max, int type) {
        super.setActionSignUpField(actionSignUpField, max, type);
        options = actionSignUpField.getFiledsOptions();
        // The observer runs after each tap that changes the ticks, so the input follows the
        // choice.
        ListAdapter adapter = getListView().getAdapter();
        if (adapter != null) {
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    updateExpend();
                }
            });
        }
        // Run once now, since no tap has happened yet but the param may already hold a value.
        updateExpend();
    }

    /**
     * Shows the input while a chosen option asks for extra text, and ties the text to the first
     * such option; with none chosen the extra text is dropped.
     */
    private void updateExpend() {
        FiledsParam param = getFiledsParam();
        String expendKey = null;
        String value = param.getValue();
        if (value != null && options != null) {
            // Ids are taken in the value's order and matched as text against each option id. The
            // first chosen option with an extra key wins.
            for (String id : value.split(",")) {
                for (FiledsOption option : options) {
                    if (String.valueOf(option.getOptionid()).equals(id)
                            && option.getFiledsExpendOption() != null) {
                        expendKey = option.getFiledsExpendOption();
                        break;
                    }
                }
                if (expendKey != null) {
                    break;
                }
            }
        }
        param.setExpendKey(expendKey);
        if (expendKey == null) {
            param.setExpendValue(null);
            expendEdit.setVisibility(View.GONE);
        } else {
            // The text already in the input is tied to the option again, so it is not lost when
            // the option is re-chosen.
            param.setExpendValue(expendEdit.getText().toString());
            expendEdit.setVisibility(View.VISIBLE);
        }
    }
}
