/*
 * Reports an argument outside its valid range and can carry the parameter name and the offending
 * value, each of which getMessage adds as an extra line.
 */
package com.belvovio.viewer.internal.exceptions2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class ArgumentOutOfRangeException2 extends ArgumentException2 {

    /**
     * Set only by the three-argument constructor; while it is null, getMessage adds no value line.
     */
    private Object actualValue;

    public ArgumentOutOfRangeException2() {
        super("Specified argument was out of the range of valid values.");
    }


    public ArgumentOutOfRangeException2(String paramName) {
        super("Specified argument was out of the range of valid values.", paramName);
    }

    public ArgumentOutOfRangeException2(String message, Throwable innerException) {
        super(message, innerException);
    }

    /**
     * The parameter name comes first here, the reverse of ArgumentException2's message-then-name
     * order.
     */
    public ArgumentOutOfRangeException2(String paramName, String message) {
        super(message, paramName);
    }

    public ArgumentOutOfRangeException2(String paramName, Object actualValue, String message) {
        super(message, paramName);
        this.actualValue = actualValue;
    }

    @Override
    public String getMessage() {
        if (actualValue == null) {
            return super.getMessage();
        } else {
            String text = Strings.format("Actual value was {0}.", new Object[]{this.actualValue});
            // super.getMessage already holds any parameter-name line, so the value line comes
            // last; a null base message yields the value line alone.
            return super.getMessage() == null ? text : super.getMessage() + "\n" + text;
        }
    }
}
