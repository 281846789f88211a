/*
 * Writes the data array of a WmfPaletteObject block into the renderer state's buffer, beginning at
 * the block's offset. The copy has the same shape as in RasterDataRenderer. Here the destination
 * index is the offset variable itself, advanced alongside i rather than computed as offset plus i.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.PdfDictionaryRef;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.casting.Template;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.WmfPaletteObject;

/**
 * Renderer that copies a raster patch into the renderer's state buffer.
 * */
public class RasterPatchRenderer extends ObjectRenderer {

    @Override
    public void render(Block block, boolean fromSourceRoot, GraphicsCanvas canvas) {
        WmfPaletteObject rasterData = Template.as(block, WmfPaletteObject.class);
        if (rasterData != null) {
            PdfDictionaryRef buffer = canvas.getRenderer().getState().getBuffer() ;
            int offset = rasterData.getOffset();
            // Both counters step together, so with offset 10 and a two-element source, indices 10
            // and 11 receive elements 0 and 1. The buffer needs room up to offset plus length
            // minus one. Otherwise the write throws ArrayIndexOutOfBoundsException after the
            // earlier elements are stored.
            for (int i = 0; i < rasterData.getValue().getData().length; i++, offset++) {
                buffer.getData()[offset] = rasterData.getValue().getData()[i];
            }
        } else
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(block).getName()}));
    }
}
