/* Stand-in: the request methods of the HTTP client stand-in (see com.b.a_2). */
package com.b.c.b;

public enum d {
    GET,
    POST
}
