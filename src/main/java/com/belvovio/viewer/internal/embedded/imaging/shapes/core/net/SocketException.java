/*
 * Exception that can carry a numeric error code in its message. The no-argument form leaves the
 * code at 0, and SocketException(5) gets the message SocketException ErrorCode: 5.
 */
package com.belvovio.viewer.internal.embedded.imaging.shapes.core.net;

import com.belvovio.viewer.internal.embedded.imaging.shapes.exceptions.ConnectionFilter;
import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;

@ReflectedAttribute
public class SocketException extends ConnectionFilter {
    private int errorCode;

    public SocketException() {
        super("SocketException");
    }

    public SocketException(int errorCode) {
        super("SocketException " + "ErrorCode: " + errorCode);
        this.errorCode = errorCode;
    }
}
