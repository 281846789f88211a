/*
 * Adapts a DataLoader to the PaintOperation contract so that region processing can drive it. Each
 * sub-area handed to process goes straight to loadRawData, together with the conversion options
 * and partial loader fixed at construction.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.DataLoader;
import com.belvovio.viewer.internal.drawing.imaging.ps.PartialRawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;

/**
 * Partial processor that implements loading partial
 * data from provided source.
 */
public class RawDataLoader implements PaintOperation {
    private final DataLoader loader;
    private final PartialRawDataLoader options;
    private final ConversionOptions surface;

    public RawDataLoader(DataLoader loader, PartialRawDataLoader options,
                         ConversionOptions surface) {
        this.loader = loader;
        this.options = options;
        this.surface = surface;
    }

    /**
     * This method catches nothing, so a BufferOverflowException or OutOfMemoryError from the
     * loader reaches PixelRegionProcessor, which retries the same position with a smaller piece.
     */
    @Override
    public void process(Rectangle2 areaToProcess) {
        loader.loadRawData(areaToProcess, surface, options);
    }
}
