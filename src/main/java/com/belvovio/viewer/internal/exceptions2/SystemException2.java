/*
 * Base for many exceptions here: each constructor passes its message on, then sets the same fixed
 * error code on BaseException, which TimeoutException2 overwrites.
 */
package com.belvovio.viewer.internal.exceptions2;

public class SystemException2 extends BaseException {
    public SystemException2() {
        super("System error.");
        super.setErrorCode(-2146233087);
    }

    public SystemException2(String message) {
        super(message);
        super.setErrorCode(-2146233087);
    }

    public SystemException2(String message, Throwable innerException) {
        super(message,innerException);
         super.setErrorCode(-2146233087);
    }
}
