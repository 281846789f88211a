/*
 * Socket error that carries a numeric code. Each constructor passes the code, and optionally a
 * message, to FormattedException; the no-argument form uses a fixed default code.
 */
package com.belvovio.viewer.internal.net.sockets;

import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;
import com.belvovio.viewer.internal.messages.FormattedException;

@ReflectedAttribute
public class SocketException2 extends FormattedException {

    public SocketException2() {
        super(-2147467259);
    }

    public SocketException2(int error) {
        super(error);
    }

    public SocketException2(int error, String msg) {
        super(error, msg);
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
