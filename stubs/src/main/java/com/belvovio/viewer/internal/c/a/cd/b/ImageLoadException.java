// Stand-in for an absent class of the bundled engine: thrown when a CAD file cannot be read.
package com.belvovio.viewer.internal.c.a.cd.b;

public class ImageLoadException extends RuntimeException {

    public ImageLoadException(final String message) {
        super(message);
    }
}
