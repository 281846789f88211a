/*
 * Unchecked exception carrying a numeric error code, either a response status or the 401 from
 * signature checks. toString puts the code and any cause before the base text.
 */
package com.belvovio.viewer.internal.c.a.cd.g.metering;

public class ApiException extends RuntimeException {
    private int errorCode;

    /**
     * Leaves errorCode at 0.
     */
    public ApiException() {
    }

    public ApiException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ErrorCode: ");
        sb.append(errorCode);
        if (getCause() != null) {
            sb.append(" Cause: ");
            sb.append(getCause().toString());
        }
        sb.append(" Text: ");
        sb.append(super.toString());
        return sb.toString();
    }

    public int getErrorCode() {
        return errorCode;
    }
}
