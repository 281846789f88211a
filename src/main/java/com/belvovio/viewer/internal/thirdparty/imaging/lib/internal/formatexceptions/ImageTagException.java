/*
 * An ImageFormatException subtype in the formatexceptions package whose one constructor just
 * forwards a message.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.formatexceptions;

public class ImageTagException extends com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.exceptions.ImageFormatException {
    public ImageTagException(String message) {
        super(message);
    }
}
