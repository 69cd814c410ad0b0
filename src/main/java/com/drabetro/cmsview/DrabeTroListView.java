/*
 * Builds a choice field of a sign-up form as a label above a ListView of FiledsOption rows, with a
 * FiledsParam tag flagged 3. setActionSignUpField reads the options and chooses a radio adapter or
 * a multi-select adapter from max and type. It writes a label matching that mode and the required
 * flag, then copies the field's settings into the FiledsParam. Both adapters receive the option
 * list, the selection cap and the same FiledsParam the view carries as its tag.
 */
package com.drabetro.cmsview;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.model.ActionSignUpField;
import com.drabetro.model.FiledsOption;
import com.drabetro.model.FiledsParam;
import com.renvonia.tax.R;

import java.util.ArrayList;

public class DrabeTroListView extends LinearLayout {
    Context context;
    private TextView drabetro_listview_name;
    private ListView drabetro_choiceList;
    private ArrayList<FiledsOption> listData;
    private ActionSignUpField actionSignUpField;
    private FiledsParam filedsParam;

    public DrabeTroListView(Context context) {
        this(context, null);
    }

    public DrabeTroListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        filedsParam = new FiledsParam();
        filedsParam.setViewFlag(3);

        setOrientation(VERTICAL);
        View sunVew = LayoutInflater.from(context).inflate(R.layout.drabetro_listview_combin, null, true);
        drabetro_listview_name = (TextView) sunVew.findViewById(R.id.drabetro_listview_name);
        drabetro_choiceList = (ListView) sunVew.findViewById(R.id.drabetro_choiceList);
        // A transparent selector hides the default pressed highlight, and a cache color hint of 0
        // is transparent, so no solid fill appears behind rows while scrolling.
        drabetro_choiceList.setSelector(R.color.transparent);
        drabetro_choiceList.setCacheColorHint(0);
        sunVew.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(sunVew);
        setTag(filedsParam);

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
    public void setActionSignUpField(ActionSignUpField actionSignUpField, int max, int type) {
        this.actionSignUpField = actionSignUpField;
        listData = actionSignUpField.getFiledsOptions();
        // Radio stays the mode unless one of the branches below clears it: only a positive max
        // with a non-zero type keeps it.
        boolean isRadio = true;
        // A max of 0 means no cap: max becomes the option count, e.g. 4 options give a max of 4,
        // and the list is multi-select.
        if (max == 0) {
            max = listData.size();
            isRadio = false;
            if (actionSignUpField.getNeed() == 1) {

                String text = actionSignUpField.getText() + context.getString(R.string.MustWrite);

                SpannableStringBuilder style = new SpannableStringBuilder(text);
                style.setSpan(new ForegroundColorSpan(Color.RED), text.lastIndexOf("("), text.lastIndexOf(")") + 1,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                drabetro_listview_name.setText(style);

            } else {
                drabetro_listview_name.setText(actionSignUpField.getText() + context.getString(R.string.ChooseWrite));
            }
        } else {
            // A positive max with type 0 gives multi-select capped at max, and the label states
            // that number, e.g. max 3 appends the MustWriteNumber text, then 3, then the Item
            // text.
            if (type == 0) {
                isRadio = false;
                if (actionSignUpField.getNeed() == 1) {

                    String text =
                            actionSignUpField.getText() + context.getString(R.string.MustWriteNumber) + max
                                    + context.getString(R.string.Item);

                    SpannableStringBuilder style = new SpannableStringBuilder(text);
                    // The span covers everything from the last '(' to the last ')' of the
                    // assembled label, including the number when it falls between them.
                    style.setSpan(new ForegroundColorSpan(Color.RED), text.lastIndexOf("("), text.lastIndexOf(")") + 1,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                    drabetro_listview_name.setText(style);

                } else {
                    drabetro_listview_name.setText(actionSignUpField.getText() + context.getString(R.string.ChooseWriteNumber)
                            + max + context.getString(R.string.Item));
                }
            } else {
                // Radio mode: the label uses the radio wording and does not show max, though max
                // is still passed to the adapter.
                if (actionSignUpField.getNeed() == 1) {

                    String text = actionSignUpField.getText() + context.getString(R.string.RadioMustWriteNumber);

                    SpannableStringBuilder style = new SpannableStringBuilder(text);
                    style.setSpan(new ForegroundColorSpan(Color.RED), text.lastIndexOf("("), text.lastIndexOf(")") + 1,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                    drabetro_listview_name.setText(style);

                } else {
                    drabetro_listview_name.setText(actionSignUpField.getText()
                            + context.getString(R.string.RadioChooseWriteNumber));
                }
            }
        }
        // These copies run in every mode, after the label is set.
        filedsParam.setKey(actionSignUpField.getName());
        filedsParam.setType(actionSignUpField.getType());
        filedsParam.setIsNeed(actionSignUpField.getNeed());
        filedsParam.setLimit(actionSignUpField.getLimit());
        filedsParam.setShowName(actionSignUpField.getText());
        // Each call builds a new adapter, so calling the setter again replaces the previous
        // adapter with one built from the new field.
        if (isRadio) {
            DrabeTroListViewRadioAdapter adapter = new DrabeTroListViewRadioAdapter(listData, context, max, filedsParam);
            drabetro_choiceList.setAdapter(adapter);
        } else {
            DrabeTroListViewAdapter adapter = new DrabeTroListViewAdapter(listData, context, max, filedsParam);
            drabetro_choiceList.setAdapter(adapter);
        }
    }

    /**
     * The inner ListView; its adapter is set only by setActionSignUpField.
     */
    public ListView getListView() {
        return drabetro_choiceList;
    }

}
