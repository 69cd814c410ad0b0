/*
 * Builds one image field of a sign-up form: a label, an image slot and a delete icon, with a
 * FiledsParam tag flagged 2. The tag holds the field description and the chosen image path.
 * setActionSignUpField labels the field and copies its settings, including the file size limit
 * when it is non-zero. setImagePath stores the path both in this view and as the tag's value. The
 * two ImageViews are handed to callers through getters, and hasImage changes only through its
 * setter.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.model.ActionSignUpField;
import com.drabetro.model.FiledsParam;
import com.renvonia.tax.R;

public class DrabeTroImageView extends LinearLayout {
    Context context;
    private TextView drabetro_imageview_name;
    private ImageView drabetro_upimage, drabetro_upimage_delete;
    private ActionSignUpField actionSignUpField;
    private FiledsParam filedsParam;
    private String imagePath;
    private boolean hasImage;

    public DrabeTroImageView(Context context) {
        this(context, null);
    }

    public DrabeTroImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        filedsParam = new FiledsParam();
        // Flag 2 marks the image kind among the form views, which use 1 for text and 3 for lists.
        filedsParam.setViewFlag(2);

        setOrientation(VERTICAL);
        View sunVew = LayoutInflater.from(context).inflate(R.layout.drabetro_imageview, null, true);
        drabetro_imageview_name = (TextView) sunVew.findViewById(R.id.drabetro_imageview_name);
        drabetro_upimage = (ImageView) sunVew.findViewById(R.id.drabetro_upimage);
        drabetro_upimage_delete = (ImageView) sunVew.findViewById(R.id.drabetro_upimage_delete);
        sunVew.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(sunVew);
        setTag(filedsParam);
    }

    public ActionSignUpField getActionSignUpField() {
        return actionSignUpField;
    }

    public void setActionSignUpField(ActionSignUpField actionSignUpField) {
        this.actionSignUpField = actionSignUpField;

        // Same red marking as the text field: the label is colored from its last '(' through its
        // last ')'.
        if (actionSignUpField.getNeed() == 1) {

            String text = actionSignUpField.getText() + context.getString(R.string.MustWrite);

            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.setSpan(new ForegroundColorSpan(Color.RED), text.lastIndexOf("("), text.lastIndexOf(")") + 1,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            drabetro_imageview_name.setText(style);

        } else {
            drabetro_imageview_name.setText(actionSignUpField.getText() + context.getString(R.string.ChooseWrite));
        }
        filedsParam.setKey(actionSignUpField.getName());
        filedsParam.setType(actionSignUpField.getType());
        filedsParam.setIsNeed(actionSignUpField.getNeed());
        filedsParam.setLimit(actionSignUpField.getLimit());
        filedsParam.setShowName(actionSignUpField.getText());

        // A size limit of 0 skips the setter and leaves the FiledsParam value as it was.
        if (actionSignUpField.getSizelimit() != 0) {
            // 文件大小
            filedsParam.setFileSizelimit(actionSignUpField.getSizelimit());
        }
        filedsParam.setShowName(actionSignUpField.getText());
    }

    public ImageView getImageView() {
        return drabetro_upimage;
    }

    public ImageView getImageViewDel() {
        return drabetro_upimage_delete;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        // Passes the same argument to both the tag's value and the local field, so the two stay in
        // step.
        filedsParam.setValue(imagePath);
        this.imagePath = imagePath;
    }

    public boolean isHasImage() {
        return hasImage;
    }

    /**
     * Separate from imagePath: setting a path does not change this flag, and setting the flag does
     * not change the path.
     */
    public void setHasImage(boolean hasImage) {
        this.hasImage = hasImage;
    }
}
