/*
 * Reports an invalid argument and can name the offending parameter; getMessage appends that name
 * as a second line only when it is non-empty.
 */
package com.belvovio.viewer.internal.exceptions2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class ArgumentException2 extends SystemException2 {
    /**
     * Stays null unless one of the two constructors taking paramName sets it.
     */
    private String paramName;

    public ArgumentException2() {
        super("Value does not fall within the expected range.");
    }

    public ArgumentException2(String message) {
        super(message);
    }

    public ArgumentException2(String message, Throwable innerException) {
        super(message, innerException);
    }

    public ArgumentException2(String message, String paramName) {
        super(message);
        this.paramName = paramName;
    }

    public ArgumentException2(String message, String paramName, Throwable innerException) {
        super(message, innerException);
        this.paramName = paramName;
    }

    @Override
    public String getMessage() {
        // A null or empty name returns the base message unchanged; otherwise a newline and a
        // parameter line built by Strings.format follow it.
        if (paramName != null && paramName.length() > 0) {
            return super.getMessage() + "\n" + Strings.format("Parameter name: {0}", new Object[]{paramName});
        }
        return super.getMessage();
    }
}
