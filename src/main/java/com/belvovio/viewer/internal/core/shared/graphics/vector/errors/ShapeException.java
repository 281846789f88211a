package com.belvovio.viewer.internal.core.shared.graphics.vector.errors;

import com.belvovio.viewer.internal.exceptions2.BaseException;

/**
 * The constructor throws a {@link BaseException} carrying the message instead of completing.
 *
 */
public class ShapeException extends BaseException {
    /**
     * The constructor always throws, so new ShapeException(...) produces a BaseException, and
     * handlers must catch BaseException.
     */
    public ShapeException(String message) {
        throw new BaseException(message);
    }
}
