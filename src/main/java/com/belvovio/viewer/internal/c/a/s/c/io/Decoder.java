package com.belvovio.viewer.internal.c.a.s.c.io;

import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.imaging.raster3.RenderState;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

/**
 * Decodes one row into the int array, reading from the stream within the given bounds and render
 * state.
 */
public interface Decoder
{
    /**
     * Decodes the specified row.
     *
     * <param name="row">
     * The row.</param>
     * <param name="bounds">
     * The bounds.</param>
     * <param name="stream">
     * The stream.</param>
     * <param name="state">
     * The state.</param>
     */
    void decodeRow(int[] row, IntRect bounds, AsyncStream stream, RenderState state);
}
