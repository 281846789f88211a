/*
 * Inside this package the simple name resolves to this class rather than
 * java.lang.SecurityException.
 */
package com.belvovio.viewer.internal.exceptions2;

public class SecurityException extends SystemException2 {
    public SecurityException() {
        super("Security error.");
    }

    public SecurityException(String message) {
        super(message);
    }
}
