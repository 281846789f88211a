// Stand-in for an absent class of the bundled engine: thrown when an image could not be read.
package com.belvovio.viewer.internal.vendor.lib.imaging.exceptions;

public class ImagingException2 extends RuntimeException {

    public ImagingException2(final String message) {
        super(message);
    }
}
