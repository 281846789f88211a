/*
 * Message-only BaseException that the closed, unsupported, file-state, format and I/O exceptions
 * extend.
 */
package com.belvovio.viewer.internal.imaging.engine.core.formats.exceptions;

import com.belvovio.viewer.internal.imaging.engine.core.system.exceptions.BaseException;

public class StateException extends BaseException
{

    public StateException(String message) {
        super(message);
    }
}
