/*
 * Renders an area with a raster brush. draw records the area and buffer on the base factory, then
 * reads an area-sized block of pixels from the bitmap, starting at the origin, into the buffer.
 * Next it lets the TitleField entry for the brush process that block, and finally hands the area
 * to AreaProcessor.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.internal.rasterization.PixelRegionHelper;
import com.belvovio.viewer.internal.drawing6.Bitmap2;

public class PatternRenderer extends ResamplerFactory {
    public PatternRenderer(RasterImage3 brush) {
        super(brush);
    }

    @Override
    public void draw(Rectangle2 area, Bitmap2 graphics, int[] buffer) {
        setBounds(area);
        setBuffer(buffer);
        PixelRegionHelper.readPixelsRegion(graphics, buffer, new Rectangle2(0, 0, area.getWidth(), area.getHeight()));

        // The lookup key is the brush's hash XOR the ArrayAccessor's hash.
        int key = brush.hashCode() ^ TitleField.ArrayAccessor.hashCode();
        TitleField.get(brush, key).process(area, buffer);

        AreaProcessor.process(area, this, brush);
    }
}
