/*
 * ViewerException subtype built either empty or with a message.
 */
package com.belvovio.viewer.internal.shapes3;

public class StateException extends ViewerException {
    public StateException() {
    }

    public StateException(String msg) {
        super(msg);
    }
}
