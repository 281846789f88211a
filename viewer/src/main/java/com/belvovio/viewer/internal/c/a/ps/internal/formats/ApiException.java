package com.belvovio.viewer.internal.c.a.ps.internal.formats;

/**
 * Represents error, which occurs during API call.
 */
public class ApiException extends RuntimeException {
    // region fields

    private int statusCode;

    // endregion fields

    // region properties

    /**
     * Gets the status code.
     *
     * @return The status code.
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Sets the status code.
     *
     * @param statusCode The status code.
     */
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    // endregion properties

    // region constructors

    /**
     * Initializes a new instance of the {@link ApiException} class.
     *
     * @param statusCode    The status code.
     * @param statusMessage The status message.
     */
    public ApiException(int statusCode, String statusMessage) {
        // Unchecked. The status is the HTTP status from checkResponse, or 401 when a nonce or
        // signature check fails. For HTTP errors, the message is the raw response body.
        super(statusMessage);
        this.statusCode = statusCode;
    }

    // endregion constructors
}
