/*
 * Stand-in: the request parameters of the HTTP client stand-in (see com.b.a_2). A null value is
 * left out, as is a name given again.
 */
package com.b.c;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class g {
    private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

    public void a(String name, String value) {
        if (name != null && value != null) {
            params.put(name, value);
        }
    }

    /** The parameters form-encoded, as they go on the wire. */
    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                s.append(s.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return s.toString();
    }
}
