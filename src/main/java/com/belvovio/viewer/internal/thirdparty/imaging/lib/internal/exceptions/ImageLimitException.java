/*
 * An ImageFormatException subtype whose single constructor forwards its message to the parent.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.exceptions;

public class ImageLimitException extends ImageFormatException {

    public ImageLimitException(String message) {
        super(message);
    }
}
