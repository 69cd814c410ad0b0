/*
 * Holds a session id, an image string and a color text read from JSON, and turns the image into a
 * PNG base64 data URI string.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import org.json.JSONException;
import org.json.JSONObject;

public class VoteSecode {

    private String sessionid;

    private String image;

    private String colortxt;

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getColortxt() {
        return colortxt;
    }

    public void setColortxt(String colortxt) {
        this.colortxt = colortxt;
    }

    public VoteSecode() {
        super();
    }

    /**
     * Runs no superclass parsing. A missing "sessionid" or "image" quietly ends the constructor
     * and leaves the later fields null.
     */
    public VoteSecode(JSONObject data) throws DataInvalidException {
        try {
            setSessionid(data.getString("sessionid"));
            String imageString = data.getString("image");
            // The header is added only when the text does not already contain it. A raw payload
            // "abc" becomes "data:image/png;base64,abc", while an already prefixed value is kept
            // as is.
            if (!imageString.contains("data:image/png;base64,")) {
                imageString = "data:image/png;base64," + imageString;
            }
            setImage(imageString);

            // "colortxt" is optional: a failure here only prints a stack trace and leaves colortxt
            // null, while the session id and image stay set.
            try {
                setColortxt(data.getString("colortxt"));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
        }
    }

}
