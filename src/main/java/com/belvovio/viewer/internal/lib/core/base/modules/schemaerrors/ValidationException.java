/*
 * A validation exception carrying only a message, passed unchanged to ValidationExceptionBase's
 * constructor.
 */
package com.belvovio.viewer.internal.lib.core.base.modules.schemaerrors;

import com.belvovio.viewer.internal.lib.core.base.modules.validation.ValidationExceptionBase;

public class ValidationException extends ValidationExceptionBase {
    public ValidationException(String message) {
        super(message);
    }
}
