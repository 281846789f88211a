/*
 * Exception extending PortionInUseException whose two-argument constructor also stores a detail
 * string alongside the message.
 */
package com.belvovio.viewer.internal.shapes3;

public class MessageException extends PortionInUseException {
    private String detail;

    public MessageException() {
    }

    public MessageException(String message) {
        super(message);
    }

    public MessageException(String message, String detail) {
        this(message);
        this.detail = detail;
    }
}
