/*
 * Carries a numeric socket error code inside the program's system exception type, putting the code
 * into the message text; the no-argument form keeps a fixed message and leaves the code at zero.
 */
package com.belvovio.viewer.internal.async.imaging.internal.socket;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.SystemException;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public class SocketErrorException extends SystemException {
    private int errorCode;

    public SocketErrorException() {
        super("SocketException");
    }

    public SocketErrorException(int errorCode) {
        super("SocketException ErrorCode: " + errorCode);
        this.errorCode = errorCode;
    }


    public int getErrorCode() {
        return errorCode;
    }
}
