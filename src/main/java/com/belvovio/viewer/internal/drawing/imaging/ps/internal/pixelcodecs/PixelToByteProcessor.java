/*
 * Receives 32-bit pixels, turns them into bytes through the subclass's encode, and passes the
 * bytes to a RawDataLoader with the same rectangle and points. If the loader also implements
 * StateRestorer, its state is saved before each call and restored when encoding or loading throws.
 * A failed block therefore does not leave the loader half-updated, and the exception still
 * propagates to the caller.
 */
package com.belvovio.viewer.internal.drawing.imaging.ps.internal.pixelcodecs;

import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.common.TypeHelper;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.state.StateRestorer;

public abstract class PixelToByteProcessor implements PixelProcessor
{
    private final RawDataLoader loader;
    /**
     * The loader viewed as a StateRestorer, or null when it is not one, in which case process
     * hands data straight through.
     */
    private final StateRestorer pool;

    protected PixelToByteProcessor(final RawDataLoader loader)
    {
        this.loader = loader;
        this.pool = TypeHelper.tryCast(loader, StateRestorer.class);
    }

    @Override
    public void process(final Rectangle2 pixelsRectangle, final int[] pixels, final Point2 start, final Point2 end)
    {
        if (pool != null)
        {
            // the loader's saved state is put back only when processing fails
            final Object handle = pool.saveState();
            // Cleared only after the loader returns, so an exception from encode or process leaves
            // it true and triggers the restore in finally.
            boolean raised = true;
            try
            {
                loader.process(pixelsRectangle, encode(pixels), start, end);
                raised = false;
            }
            finally
            {
                if (raised)
                    pool.restoreState(handle);
            }
        }
        else
            loader.process(pixelsRectangle, encode(pixels), start, end);
    }

    protected abstract byte[] encode(int[] pixels);
}
