/*
 * An ImageFormatException subtype in the formatexceptions package whose one constructor just
 * forwards a message.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.formatexceptions;

public class ImageHeaderException extends com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.exceptions.ImageFormatException {

    public ImageHeaderException(String message) {
        super(message);
    }
}
