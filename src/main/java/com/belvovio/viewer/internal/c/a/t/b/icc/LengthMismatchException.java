/*
 * Thrown by ColorTransform2.transform when a pixel array's length does not match the chain's
 * channel counts.
 */
package com.belvovio.viewer.internal.c.a.t.b.icc;

import com.belvovio.viewer.internal.core.common.system.exceptions.AntiDiagonalPaintContext;

public class LengthMismatchException extends AntiDiagonalPaintContext
{
    public LengthMismatchException()
    {
    }
}
