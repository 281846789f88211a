/*
 * Exception that carries only a message, which it passes straight to ExceptionBase.
 */
package com.belvovio.viewer.internal.modules.core.documents.common.processing;

import com.belvovio.viewer.internal.exceptions.ExceptionBase;

public class ProcessingException extends ExceptionBase {

    public ProcessingException(String message){
        super(message);
    }
}
