/*
 * Copies the data array of a GradientStopComparator block into the buffer held by the renderer's
 * state, starting at the offset the block reports. Element i of the source lands at index offset +
 * i of the destination, and buffer entries outside that range are not written.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.PdfDictionaryRef;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.casting.Template;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.GradientStopComparator;

/**
 * Renderer that copies raster data into the renderer's state buffer.
 * */
public class RasterDataRenderer extends ObjectRenderer {

    @Override
    public void render(Block block, boolean fromSourceRoot, GraphicsCanvas canvas) {
        GradientStopComparator rasterData = Template.as(block, GradientStopComparator.class);
        if (rasterData != null) {
            PdfDictionaryRef buffer1 = canvas.getRenderer().getState().getBuffer() ;
            // The destination needs at least offset plus the source length entries. With offset 4
            // and a three-element source, indices 4, 5 and 6 are written. A shorter buffer makes
            // the write throw ArrayIndexOutOfBoundsException partway, after earlier elements are
            // already stored.
            int offset = rasterData.getOffset();
            // An empty source array skips the loop, leaving the buffer unchanged.
            for (int i = 0; i < rasterData.getValue().getData().length; i++) {
                buffer1.getData()[offset + i] = rasterData.getValue().getData()[i];
            }
        } else
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(block).getName()}));
    }
}
