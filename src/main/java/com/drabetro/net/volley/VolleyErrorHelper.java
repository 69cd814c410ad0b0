package com.drabetro.net.volley;

import android.content.Context;

import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.renvonia.tax.R;

/**
 * Turns a Volley error into a message that can be shown to the user.
 */
public class VolleyErrorHelper {

    /**
     * A null error fails every instanceof check and gets the general dataisfail message; context
     * is only used to look up strings.
     */
    public static String getMessage(VolleyError error, Context context) {
        if (error instanceof TimeoutError) {
            return context.getString(R.string.net_not_response);
        } else if (error instanceof NetworkError) {
            // Includes NoConnectionError: the server could not be reached.
            return context.getString(R.string.host_not_find);
        } else if (error instanceof ParseError) {
            return context.getString(R.string.parsefail);
        }
        // Server, authentication and other errors.
        return context.getString(R.string.dataisfail);
    }
}
