/*
 * Exception type under PortionInUseException with only a no-argument constructor and a message
 * constructor.
 */
package com.belvovio.viewer.internal.shapes3;

public class ProcessingException extends PortionInUseException {

    public ProcessingException() {
    }

    public ProcessingException(String message) {
        super(message);
    }

}
