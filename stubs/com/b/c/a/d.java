/* Stand-in: the answer callback of the HTTP client stand-in (see com.b.a_2). */
package com.b.c.a;

public abstract class d {
    /** A reply with a status below 300. */
    public abstract void a(com.b.c.i response);

    /** A failed connection, or a reply with a status of 300 or more. */
    public abstract void a(com.b.b.b error, String msg);
}
