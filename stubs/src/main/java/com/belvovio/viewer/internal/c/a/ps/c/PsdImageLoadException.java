// Stand-in for an absent class of the bundled engine: thrown when an image could not be read.
package com.belvovio.viewer.internal.c.a.ps.c;

public class PsdImageLoadException extends com.belvovio.viewer.internal.c.a.i.c.ImageLoadException {

    public PsdImageLoadException(final String message) {
        super(message);
    }
}
