/*
 * Signals a timeout; each constructor replaces the code set by SystemException2 with its own fixed
 * value.
 */
package com.belvovio.viewer.internal.exceptions2;

public class TimeoutException2 extends SystemException2 {

    public TimeoutException2() {
        super("timeout");
        super.setErrorCode(-2146233083);

    }

    public TimeoutException2(String message) {
        super(message);
        super.setErrorCode(-2146233083);

    }

}
