/*
 * Checked exception whose only constructor takes no arguments, so it carries no message or cause.
 */
package com.belvovio.viewer.internal.emf.error;

public final class EmfFormatException extends Exception {

    public EmfFormatException() {
        super();
    }
    
}
