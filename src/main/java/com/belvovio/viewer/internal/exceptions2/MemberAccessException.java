/*
 * Common parent for field and method access failures; it offers only a message constructor.
 */
package com.belvovio.viewer.internal.exceptions2;

public class MemberAccessException extends SystemException2 {

    public MemberAccessException(String message) {
        super(message);
    }
}
