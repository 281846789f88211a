/*
 * Exception with no message or fields of its own, extending AntiDiagonalPaintContext.
 */
package com.belvovio.viewer.internal.c.a.t.b.icc;

import com.belvovio.viewer.internal.core.common.system.exceptions.AntiDiagonalPaintContext;

public class ProfileException extends AntiDiagonalPaintContext
{
    public ProfileException()
    {
    }
}
