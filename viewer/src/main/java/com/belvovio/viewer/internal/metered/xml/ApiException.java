/*
 * An IllegalStateException that also carries a numeric code, such as an HTTP status or a code
 * assigned by execute; the no-argument form leaves it 0.
 */
package com.belvovio.viewer.internal.metered.xml;

class ApiException extends IllegalStateException {

    private int statusCode;

    public ApiException() {

    }

    public ApiException( int code, String message) {
        super(message);
        this.statusCode = code;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
