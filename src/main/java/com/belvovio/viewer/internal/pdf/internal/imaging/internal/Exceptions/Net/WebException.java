/*
 * Exception for failed network operations. It records a status code from WebExceptionStatus and,
 * with the four-argument constructor, the response involved.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.Net;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.pool.WebResponse;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public class WebException extends InvalidOperationException {
    /**
     * Set only by the four-argument constructor and null otherwise.
     */
    private WebResponse response;
    /**
     * Constructors without a status argument keep UnknownError (16), so the default status is
     * never Success.
     */
    private int status = WebExceptionStatus.UnknownError;

    public WebException() {
        super();
    }

    public WebException(String message) {
        super(message);
    }

    public WebException(String message, RuntimeException innerException) {
        super(message, innerException);
    }

    public WebException(String message, int status) {
        super(message);
        this.status = status;
    }

    public WebException(String message, RuntimeException innerException, int status) {
        super(message, innerException);
        this.status = status;
    }

    /**
     * Unlike the other cause-taking constructors, this one takes the package's own Exception type
     * rather than RuntimeException.
     */
    public WebException(String message,
            com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.Exception innerException,
            int status, WebResponse response) {
        super(message, innerException);
        this.status = status;
        this.response = response;
    }

    public WebResponse getResponse() {
        return response;
    }

    public int getStatus() {
        return status;
    }
}
