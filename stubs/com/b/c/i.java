/* Stand-in: a reply of the HTTP client stand-in (see com.b.a_2). */
package com.b.c;

public class i {
    /** The body. */
    public final String a;

    public i(String body) {
        this.a = body;
    }
}
