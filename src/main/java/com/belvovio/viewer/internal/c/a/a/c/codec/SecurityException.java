/*
 * Exception built on SystemException2 that carries either the default "Security error." message or
 * a caller-supplied one.
 */
package com.belvovio.viewer.internal.c.a.a.c.codec;

import com.belvovio.viewer.internal.exceptions.SystemException2;

public class SecurityException extends SystemException2 {
    public SecurityException() {
        super("Security error.");

    }

    public SecurityException(String message) {
        super(message);

    }
}
