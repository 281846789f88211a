/*
 * A format exception for a malformed request, which can carry a message and an inner BaseException
 * as its cause.
 */
package com.belvovio.viewer.internal.c.a.cd.g.e.net;

import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.exceptions2.FormatException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
public class RequestException extends FormatException2 {
    public RequestException() {
    }

    public RequestException(String message) {
        super(message);
    }

    public RequestException(String message, BaseException inner) {
        super(message, inner);
    }
}
