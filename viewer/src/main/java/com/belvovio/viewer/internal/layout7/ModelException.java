/*
 * Checked exception carrying only a message; its constructor is package-private.
 */
package com.belvovio.viewer.internal.layout7;

public class ModelException extends Exception {
    ModelException(String message) {
        super(message);
    }
}
