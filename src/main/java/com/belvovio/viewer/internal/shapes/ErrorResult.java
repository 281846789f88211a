/*
 * Carries an error code and description, plus a value and a settable tag. fromException turns
 * selected FormatException2 codes into results.
 */
package com.belvovio.viewer.internal.shapes;

public class ErrorResult {
    private int code;
    private String description;
    Object value;
    private Object tag;

    static ErrorResult fromException(FormatException2 exception) {
        // Exception code 5 maps to 9, 6 maps to 8 and 18 maps to 6, each keeping the message. Any
        // other code rethrows the same exception, so only these three produce a result.
        switch (exception.getCode()) {
            case 5:
                return new ErrorResult(9, exception.getMessage());
            case 6:
                return new ErrorResult(8, exception.getMessage());
            case 18:
                return new ErrorResult(6, exception.getMessage());
            default:
                throw exception;
        }
    }

    ErrorResult(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public Object getValue() {
        return value;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object value) {
        tag = value;
    }
}
