/*
 * A FormatException2 subtype whose no-argument form keeps the parent's default format message.
 */
package com.belvovio.viewer.internal.exceptions2;

public class DataFormatException extends FormatException2 {

    public DataFormatException() {
        super();
    }

    public DataFormatException(String message) {
        super(message);
    }
}
