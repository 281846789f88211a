/*
 * Exception for an int argument that is not a valid value of an enum type. Three constructors pass
 * a message through, and one builds the text from the argument name, the value and the enum class.
 */
package com.belvovio.viewer.internal.common.dotnet.runtime.internal.Exceptions.ComponentModel;

import com.belvovio.viewer.internal.common.dotnet.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public class InvalidEnumArgumentException extends ArgumentException {
    final private static String invalidEnumMessage = "The value of argument \'{0}\' ({1}) is invalid for Enum \'{2}\'.";

    public InvalidEnumArgumentException() {
        super("Exception of type System.ComponentModel.InvalidEnumArgumentException was thrown.");
    }

    public InvalidEnumArgumentException(String message) {
        super(message);
    }

    public InvalidEnumArgumentException(String message, Throwable innerException) {
        super(message, innerException);
    }

    public InvalidEnumArgumentException(String argName, int value, RuntimeType enumClass)
    {
        // Fills {0}, {1} and {2} in the template with the name, the boxed value and the class
        // name, and also hands argName to the ArgumentException base. For example, "mode", 7 and a
        // class named Align give "The value of argument 'mode' (7) is invalid for Enum 'Align'."
        super(StringHelper.format(invalidEnumMessage, new Object[]{argName, Integer.valueOf(value), enumClass.getName()}),argName);
    }
}
