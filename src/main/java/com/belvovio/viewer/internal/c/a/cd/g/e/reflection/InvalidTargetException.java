/*
 * Reports an attempt to invoke an invalid target, as an application exception with default or
 * caller text.
 */
package com.belvovio.viewer.internal.c.a.cd.g.e.reflection;

import com.belvovio.viewer.internal.exceptions2.ApplicationException2;

public class InvalidTargetException extends ApplicationException2 {
    public InvalidTargetException() {
        super("attempt to invoke an invalid target");
    }

    public InvalidTargetException(String message) {
        super(message);
    }
}
