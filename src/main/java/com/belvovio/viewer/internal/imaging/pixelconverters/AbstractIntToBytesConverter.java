/*
 * Packs ARGB ints into a subclass-defined byte layout and forwards the bytes to a raw-data
 * callback. Subclasses implement only convertToBytes. When the target can also be viewed as a
 * StatefulObject, process saves its state before converting and forwarding, and restores that
 * state only if either step throws.
 */
package com.belvovio.viewer.internal.imaging.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.state.StatefulObject;

public abstract class AbstractIntToBytesConverter implements PixelProcessor
{
    private final RawDataCallback target;
    /**
     * The target as a StatefulObject; when this is null, process forwards directly with no save or
     * restore.
     */
    private final StatefulObject bufferPool;

    protected AbstractIntToBytesConverter(RawDataCallback target)
    {
        this.target = target;
        bufferPool = TypeHelper.cast(target, StatefulObject.class);
    }

    @Override
    public void process(Rectangle2 rectangle, int[] pixels, Point2 strideSize, Point2 pitch)
    {
        if (bufferPool != null)
        {
            Object state = bufferPool.save();
            // Cleared only after a successful call, so the saved state is rolled back on an
            // exception and kept as-is after success.
            boolean restore = true;
            try
            {
                target.process(rectangle, convertToBytes(pixels), strideSize, pitch);
                restore = false;
            }
            finally
            {
                if (restore)
                    bufferPool.restore(state);
            }
        }
        else
        {
            target.process(rectangle, convertToBytes(pixels), strideSize, pitch);
        }
    }

    /**
     * The returned array's length and byte order define exactly what the target receives for each
     * pixel.
     */
    protected abstract byte[] convertToBytes(int[] pixels);
}
