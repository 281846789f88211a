/*
 * Link-related exception type that can carry a message and a wrapped runtime cause.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.errors.BaseException;

public class LinkException extends BaseException {
    LinkException() {
    }

    LinkException(String message) {
        super(message);
    }

    LinkException(String message, RuntimeException e) {
        super(message, e);
    }
}
