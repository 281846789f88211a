/*
 * Exception that carries only a message, passed unchanged to BaseException.
 */
package com.belvovio.viewer.internal.codepages.support.core.system.tasks;

import com.belvovio.viewer.internal.exceptions2.BaseException;

public class ValidationException extends BaseException {

    public ValidationException(String message) {
        super(message);
    }
}
