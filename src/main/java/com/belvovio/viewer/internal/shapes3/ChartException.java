/*
 * Adds only a message constructor to InvalidStateException, passing the text through unchanged.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.slides.exceptions.InvalidStateException;

class ChartException extends InvalidStateException {
    public ChartException(String message) {
        super(message);
    }
}
