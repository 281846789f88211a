/*
 * Pairs a RenderState describing a validation failure with an integer error code; the one-argument
 * constructor sets the code to 0, and neither field changes after construction.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.arrays2.DelegateArgument;
import com.belvovio.viewer.internal.core.base.system.exceptions.RenderState;

public class ValidationError extends DelegateArgument {

    public final int getErrorCode() {
        return errorCode;
    }
    private int errorCode;
    private RenderState error;

    public final RenderState getError() {
        return error;
    }
    public ValidationError(RenderState renderState) {
        error = renderState;
        errorCode = 0;
    }

    public ValidationError(RenderState renderState, int errorCode) {
        error = renderState;
        this.errorCode = errorCode;
    }

}
