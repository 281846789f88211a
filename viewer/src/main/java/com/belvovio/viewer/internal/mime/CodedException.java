/*
 * Carries a numeric code and optional arguments with an exception, keeping its own message field
 * so that getMessage returns null for the constructors that pass no message.
 */
package com.belvovio.viewer.internal.mime;

@SuppressWarnings("all")
class CodedException extends Exception {

    private String message;
    private int code;
    private String[] args;

    public CodedException() {
    }

    public CodedException(int messageId, String[] messageArgs, String message, Throwable e) {
        super(message, e);
        this.message = message;
        code = messageId;
        args = messageArgs;
    }

    public CodedException(int messageId, String message) {
        super(message);
        this.message = message;
        code = messageId;
    }
       
    /**
     * No message or cause is given, so getMessage returns null and only the code and arguments
     * describe the error.
     */
    public CodedException(int messageId, String[] messageArgs) {
        code = messageId;
        args = messageArgs;
    }

    @Override
    public String getMessage(){
        return message;
    }

    /**
     * Gets exception error code.
     *
     * @return The error code.
     */
    public int getCode() {
        return code;
    }
}
