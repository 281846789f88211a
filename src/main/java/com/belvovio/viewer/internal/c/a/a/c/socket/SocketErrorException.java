/*
 * Exception carrying a numeric socket error code: the one-argument constructor stores the code in
 * errorCode and also puts it into the message, while the no-argument form leaves errorCode at 0.
 */
package com.belvovio.viewer.internal.c.a.a.c.socket;

import com.belvovio.viewer.internal.exceptions.SystemException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;

@ArrayMarker
public class SocketErrorException extends SystemException2 {
    private int errorCode;

    public SocketErrorException() {
        super("SocketException");
    }


    public SocketErrorException(int parErrorCode) {
        super("SocketException ErrorCode: " + parErrorCode);
        this.errorCode = parErrorCode;
    }
}
