/*
 * Implements ImageDecoderFactory by turning raw block bytes into a ContextFactory record that
 * holds text; getChannelCount always reports the fixed value 1045.
 */
package com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageDecoderFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.c.a.ps.psd.image.CellType;
import com.belvovio.viewer.internal.c.a.ps.psd.image.records.ContextFactory;

public class ColorBlockFactory implements ImageDecoderFactory {
    @Override
    public final int getChannelCount() {
        return 1045;
    }

    @Override
    public final CellType decode(byte[] data) {
        ContextFactory block = new ContextFactory();
        // data must not be null; a zero-length array skips UTF-16 decoding and stores
        // StringFormatter.EMPTY instead.
        if (data.length == 0) {
            block.setValue(StringFormatter.EMPTY);
        } else {
            block.setValue(PsdStreamHelper.readUtf16String(data));
        }

        return block;
    }
}
