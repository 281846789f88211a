/*
 * Parent of the data, limit, header, offset and tag exceptions; it passes only a message upward.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.exceptions;

public class ImageFormatException extends com.belvovio.viewer.internal.thirdparty.imaging.lib.system.exceptions.Exception {
    public ImageFormatException(String message) {
        super(message);
    }
}
