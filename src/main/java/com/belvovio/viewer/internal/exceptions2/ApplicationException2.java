/*
 * Extends BaseException directly, not SystemException2, so no constructor here sets an error code
 * on it.
 */
package com.belvovio.viewer.internal.exceptions2;

public class ApplicationException2 extends BaseException {

    public ApplicationException2() {
        super("ApplicationException");
    }

    public ApplicationException2(String message) {
        super(message);
    }

    public ApplicationException2(String message, Throwable innerException) {
        super(message, innerException);
    }

}
