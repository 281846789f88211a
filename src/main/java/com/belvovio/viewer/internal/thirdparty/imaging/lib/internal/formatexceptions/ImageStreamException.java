/*
 * Unlike its package neighbours, extends the library Exception directly instead of
 * ImageFormatException, and takes only a message.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.formatexceptions;

public class ImageStreamException extends com.belvovio.viewer.internal.thirdparty.imaging.lib.system.exceptions.Exception {
    public ImageStreamException(String message) {
        super(message);
    }
}
