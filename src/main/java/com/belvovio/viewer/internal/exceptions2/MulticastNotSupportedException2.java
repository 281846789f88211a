/*
 * Final exception for an operation refused for the given delegates, with a fixed default text or a
 * custom message.
 */
package com.belvovio.viewer.internal.exceptions2;

public final class MulticastNotSupportedException2 extends SystemException2 {
    public MulticastNotSupportedException2() {
        super("This operation cannot be performed with the specified delagates.");
    }

    public MulticastNotSupportedException2(String message) {
        super(message);
    }
}
