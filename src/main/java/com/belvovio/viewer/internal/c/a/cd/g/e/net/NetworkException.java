/*
 * An invalid-operation exception for network failures; the no-argument constructor passes no
 * message to its parent.
 */
package com.belvovio.viewer.internal.c.a.cd.g.e.net;

import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
public class NetworkException extends InvalidOperationException2 {
    public NetworkException() {
    }

    public NetworkException(String msg) {
        super(msg);
    }
}
