package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.exceptions.InvalidStateException;

/**
 * The formula exception.
 */
class FormulaException extends InvalidStateException {
    /**
     * The formula exception.
     *
     * @param message The message.
     */
    public FormulaException(String message) {
        // Derives from InvalidStateException, so handlers for that type also catch formula errors.
        super(message);
    }
}
