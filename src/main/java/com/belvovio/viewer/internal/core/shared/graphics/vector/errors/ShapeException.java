package com.belvovio.viewer.internal.core.shared.graphics.vector.errors;

import com.belvovio.viewer.internal.exceptions2.BaseException;

/**
 * Shape error within the {@link BaseException} hierarchy.
 *
 */
public class ShapeException extends BaseException {
    public ShapeException(String message) {
        super(message);
    }
}
