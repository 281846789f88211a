/*
 * Exception in the RecurrenceException2 hierarchy whose constructors pass the message and cause
 * straight to the superclass.
 */
package com.belvovio.viewer.internal.mime;

class ChunkException extends RecurrenceException2 {
    ChunkException() {
    }

    public ChunkException(String message) {
        super(message);
    }

    public ChunkException(String message, Throwable cause) {
        super(message, cause);
    }
}
