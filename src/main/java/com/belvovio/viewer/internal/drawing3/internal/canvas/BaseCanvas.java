/*
 * Abstract base for a PairOperands implementation that pairs a PixelFormat2 with a GraphicsState
 * factory. The PixelFormat2 is built once from the given color type and bit depth plus the
 * factory's compression method. createRender delegates to the factory, passing a CellType context
 * that the subclass builds from the palette. It then calls complete on the result before returning
 * it. If complete throws, the result is disposed when it implements Disposable, so the partly
 * built render is released before the exception propagates.
 */
package com.belvovio.viewer.internal.drawing3.internal.canvas;

import com.belvovio.viewer.internal.drawing3.internal.graphics2.CellType;
import com.belvovio.viewer.internal.drawing3.internal.graphics2.GraphicsState;
import com.belvovio.viewer.internal.drawing3.internal.graphics2.PairOperands;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.PixelFormat2;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.PsdWriteState;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Palette;

abstract class BaseCanvas implements PairOperands {
    private final PixelFormat2 surface;
    private final GraphicsState factory;

    protected BaseCanvas(short colorType, int bitsPerPixel, GraphicsState factory) {
        this.surface = new PixelFormat2(colorType, factory.getCompressionMethod(), bitsPerPixel);
        this.factory = factory;
    }

    @Override
    public PixelFormat2 getSurface() {
        return surface;
    }

    @Override
    public PsdWriteState createRender(OffsetStream source, long offset, PsdHeader info, Palette palette) {
        PsdWriteState result = factory.createRender(source, offset, info, createContext(palette));
        // Stays false if complete throws, which lets the finally block tell failure from success
        // without catching and rethrowing the exception.
        boolean successfully = false;
        try {
            result.complete();
            successfully = true;
        } finally {
            if (!successfully) {
                Disposable disposable = TypeHelper.tryCast(result, Disposable.class);
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        }

        return result;
    }

    /**
     * Called once for each createRender call with that call's palette; the returned context is
     * handed straight to the factory.
     */
    protected abstract CellType createContext(Palette palette);
}
