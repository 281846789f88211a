/*
 * An ImageFormatException subtype that only forwards a message to its parent.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.exceptions;

public class ImageDataException extends ImageFormatException {

    public ImageDataException(String message) {
        super(message);
    }
}
