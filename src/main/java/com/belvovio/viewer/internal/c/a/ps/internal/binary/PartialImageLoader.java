/*
 * A paint operation that asks its DataLoader to load ARGB pixels for a requested area and passes
 * the stored pixel processor along to receive them.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.drawing7.DataLoader;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Rectangle;

public class PartialImageLoader implements PaintOperation {
    private final DataLoader image;
    private final PixelProcessor processor;

    public PartialImageLoader(DataLoader image, PixelProcessor processor) {
        this.image = image;
        this.processor = processor;
    }

    @Override
    public void process(Rectangle areaToProcess) {
        // The same processor instance is reused for every area requested.
        image.loadPartialArgb32Pixels(areaToProcess, processor);
    }
}
