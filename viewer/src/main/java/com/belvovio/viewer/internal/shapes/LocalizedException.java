/*
 * An exception carrying a numeric code, optional string arguments and a message.
 */
package com.belvovio.viewer.internal.shapes;

class LocalizedException extends Exception {
    private String message;
    private int code;
    private String[] args;

    public LocalizedException() {
    }

    public LocalizedException(int messageKey, String[] args, String message, Throwable ex) {
        super(message, ex);
        this.message = message;
        this.code = messageKey;
        this.args = args;
    }

    public LocalizedException(int messageKey, String message) {
        super(message);
        this.message = message;
        this.code = messageKey;
    }

    public LocalizedException(int code, String[] args) {
        this.code = code;
        this.args = args;
    }

    @Override
    public String getMessage() {
        return this.message;
    }

    public int getCode() {
        return this.code;
    }
}
