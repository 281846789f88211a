/*
 * Writes each pixel as the 16-bit value that PackedColors.toTint returns, using the little-endian
 * layout from ShortIndexWriter.
 */
package com.belvovio.viewer.internal.c.a.n.internal.formatlockers;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.locking.LockParameters;

/**
 * Only the colour conversion is set here; the transfer handler and byte order are inherited.
 */
public class TintConverter extends ShortIndexWriter
{
    public TintConverter(Bitmap2 source, LockParameters parameters)
    {
        super(source, parameters);
    }

    @Override
    protected int convertPixel(int pixel)
    {
        return com.belvovio.viewer.internal.core.imaging.drawing.internal.color.PackedColors.toTint(pixel);
    }
}
