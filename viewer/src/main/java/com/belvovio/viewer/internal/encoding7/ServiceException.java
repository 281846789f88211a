/*
 * Checked exception carrying a numeric code, such as an HTTP status or HttpClient's internal 0,
 * 999 and 1005, plus an optional message and parameters.
 */
package com.belvovio.viewer.internal.encoding7;

class ServiceException extends Exception {

    private String message;
    private int code;
    private String[] params;

    public ServiceException() {
    }

    public ServiceException(int code, String message, Throwable t) {
        super(message, t);
        this.message = message;
        this.code = code;
    }

    public ServiceException(int code, String[] params, String message, Throwable t) {
        super(message, t);
        this.message = message;
        this.code = code;
        this.params = params;
    }

    public ServiceException(int code, String message) {
        super(message);
        this.message = message;
        this.code = code;
    }

    /**
     * Leaves message null, so getMessage returns null; HttpClient's code 1005 uses this form.
     */
    public ServiceException(int code, String[] params) {
        this.code = code;
        this.params = params;
    }

    /**
     * Returns the stored field, which is null for the no-argument and parameter-only constructors.
     */
    @Override
    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
