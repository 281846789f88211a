/*
 * A DecompressionException that carries an integer error code next to its message. The constructor
 * that takes only a code builds the message from the CodecErrorCode name that EnumUtil.formatName
 * gives for it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.exceptions;

import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.CodecErrorCode;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.DecompressionException;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumUtil;

/**
 * The coded exception.
 */
public class CodedException extends DecompressionException
{
    /**
     * Stays 0 when a constructor without a code argument is used.
     */
    private int errorCode;

    public CodedException(String message)
    {
        super(message);
    }

    public CodedException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public CodedException(String message, int errorCode)
    {
        super(message);
        this.errorCode = errorCode;
    }

    public CodedException(int errorCode)
    {
        super(EnumUtil.formatName(CodecErrorCode.class, errorCode));

        this.errorCode = errorCode;
    }

    public int getErrorCode()
    {
        return this.errorCode;
    }
}
