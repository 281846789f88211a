/*
 * InvalidStateException subtype with a no-argument constructor and one taking a message.
 */
package com.belvovio.viewer.internal.core.lib.slides.common.records;

import com.belvovio.viewer.internal.core.lib.slides.exceptions.InvalidStateException;

public class RecordStateException extends InvalidStateException {
    public RecordStateException() {
    }

    public RecordStateException(String message) {
        super(message);
    }
}
