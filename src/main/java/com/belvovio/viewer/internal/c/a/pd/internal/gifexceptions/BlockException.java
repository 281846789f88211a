/*
 * An ImagingException raised for GIF block errors that can also carry an integer type code. When
 * built from a code alone, its message is the name EnumHelper finds for that code in
 * ExceptionType.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gifexceptions;

import com.belvovio.viewer.internal.c.a.pd.internal.errorcodes.ExceptionType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ImagingException;

public class BlockException extends ImagingException
{

    /**
     * Only the two constructors taking a type set this; the others leave it at 0, so getTypeCode
     * cannot tell "no code" from a code of 0.
     */
    private int typeCode;

    public BlockException(String message)
    {
        super(message);
    }

    public BlockException(String message, ArgumentException2 innerException)
    {
        super(message, innerException);
    }

    public BlockException(String message, int type)
    {
        super(message);
        typeCode = type;
    }

    public BlockException(int type)
    {
        super(EnumHelper.getName(ExceptionType.class, type));
        typeCode = type;
    }

    public int getTypeCode()
    {
        return typeCode;
    }
}
