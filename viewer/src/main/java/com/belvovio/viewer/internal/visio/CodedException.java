/*
 * An exception carrying an integer code, optional parameter strings and its own message field.
 * getMessage returns that field rather than the superclass message, so the no-argument and
 * code/params constructors report null.
 */
package com.belvovio.viewer.internal.visio;

class CodedException extends Exception {
    private int code;
    private String message;
    private String[] params;

    public CodedException() {
    }

    public CodedException(int _code, String[] _params, String _message, Throwable _innerException) {
        super(_message, _innerException);
        this.message = _message;
        this.code = _code;
        this.params = _params;
    }

    public CodedException(int _code, String _message) {
        super(_message);
        this.message = _message;
        this.code = _code;
    }

    public CodedException(int _code, String[] _params) {
        super();
        this.code = _code;
        this.params = _params;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

}
