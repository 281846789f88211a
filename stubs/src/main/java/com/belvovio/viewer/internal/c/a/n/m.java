// Stand-in for an absent class of the bundled engine: thrown when a OneNote file cannot be read.
package com.belvovio.viewer.internal.c.a.n;

public class m extends RuntimeException {

    public m(final String message) {
        super(message);
    }
}
