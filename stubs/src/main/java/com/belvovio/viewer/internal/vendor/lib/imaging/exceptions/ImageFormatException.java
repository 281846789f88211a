// Stand-in for an absent class of the bundled engine: thrown when the image data is not of a known format.
package com.belvovio.viewer.internal.vendor.lib.imaging.exceptions;

public class ImageFormatException extends ImagingException2 {

    public ImageFormatException(final String message) {
        super(message);
    }
}
