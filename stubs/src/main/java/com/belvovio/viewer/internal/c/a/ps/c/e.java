// Stand-in for an absent class of the bundled engine: thrown when an image could not be read.
package com.belvovio.viewer.internal.c.a.ps.c;

public class e extends com.belvovio.viewer.internal.c.a.i.c.ImageLoadException {

    public e(final String message) {
        super(message);
    }
}
