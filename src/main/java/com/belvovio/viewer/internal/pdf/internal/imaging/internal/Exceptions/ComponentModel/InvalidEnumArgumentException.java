/*
 * Exception for an integer argument whose value is not valid for an enum type. Besides the plain
 * message constructors, one constructor builds the message from the argument name, the rejected
 * value and the enum type name.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ComponentModel;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeDescriptor;

public class InvalidEnumArgumentException extends ArgumentException {

    /**
     * {0} is the argument name, {1} the rejected integer and {2} the enum type's name, in the
     * order of the array built below.
     */
    private static final String messageTemplate = "The value of argument '{0}' ({1}) is invalid for Enum '{2}'.";


    public InvalidEnumArgumentException() {
        super("Exception of type System.ComponentModel.InvalidEnumArgumentException was thrown.");
    }

    public InvalidEnumArgumentException(String message) {
        super(message);
    }

    public InvalidEnumArgumentException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidEnumArgumentException(String argumentName, int invalidValue, TypeDescriptor enumClass) {
        // enumClass must be non-null, because getName is called on it while the super arguments
        // are built.
        super(StringUtils.format(messageTemplate, new Object[]{argumentName, invalidValue, enumClass.getName()}), argumentName);
    }
}
