/*
 * An exception on the library's own Exception base that takes either a message alone, a message
 * with a library inner exception, or a message with any Throwable cause.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.exceptions;

public class ImageException2 extends com.belvovio.viewer.internal.thirdparty.imaging.lib.system.exceptions.Exception {

    public ImageException2(String message) {
        super(message);
    }

    public ImageException2(String message, com.belvovio.viewer.internal.thirdparty.imaging.lib.system.exceptions.Exception innerException) {
        super(message, innerException);
    }

    public ImageException2(String message, Throwable cause) {
        super(message, cause);
    }
}
