/* Stand-in: the failure of the HTTP client stand-in (see com.b.a_2). */
package com.b.b;

public class b extends Exception {
    public b(String message, Throwable cause) {
        super(message, cause);
    }
}
