/*
 * Argument exception for an invalid enumeration argument, with a default or caller-supplied
 * message.
 */
package com.belvovio.viewer.internal.layout4.system.exceptions.ComponentModel;

import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;

public class InvalidEnumArgumentException extends ArgumentException {
    public InvalidEnumArgumentException() {
        super("Exception of type System.ComponentModel.InvalidEnumArgumentException was thrown.");
    }

    public InvalidEnumArgumentException(String message) {
        super(message);
    }


}
