/*
 * Exception for a failed network operation that records a status code from WebExceptionStatus and,
 * through one constructor, a response object.
 */
package com.belvovio.viewer.internal.common.dotnet.runtime.internal.Exceptions.Net;

import com.belvovio.viewer.internal.common.dotnet.runtime.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.common.dotnet.runtime.internal.net.PropertyId;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public class WebException extends InvalidOperationException {
    private PropertyId response;
    /**
     * Defaults to UnknownError (16) for constructors without a status argument; any int is stored
     * as given, with no range check.
     */
    private int status = WebExceptionStatus.UnknownError;

    public WebException() {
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
     * The only constructor that sets response; it takes this package's own Exception type as the
     * cause instead of RuntimeException.
     */
    public WebException(String message,
            com.belvovio.viewer.internal.common.dotnet.runtime.internal.Exceptions.Exception innerException, int status, PropertyId response) {
        super(message, innerException);
        this.status = status;
        this.response = response;
    }

    /**
     * Null unless the four-argument constructor was used.
     */
    public PropertyId getResponse() {
        return this.response;
    }

    public int getStatus() {
        return this.status;
    }
}
