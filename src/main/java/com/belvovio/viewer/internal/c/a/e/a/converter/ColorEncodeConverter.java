/*
 * Supplies the color mapping that WordConverter leaves abstract by returning
 * ColorConverter2.toRgb565 of each color; everything else is inherited from WordConverter.
 */
package com.belvovio.viewer.internal.c.a.e.a.converter;

import com.belvovio.viewer.internal.c.a.e.a.graphics.PixelBitmap;
import com.belvovio.viewer.internal.bitmap4.LockRegion;
import com.belvovio.viewer.internal.engine.core.drawing.common.rendering.ColorConverter2;

public class ColorEncodeConverter extends WordConverter {

	public ColorEncodeConverter(PixelBitmap bitmap, LockRegion lock) {
        super(bitmap, lock);
    }

    @Override
    protected int mapColor(int color) {
        return ColorConverter2.toRgb565(color);
    }
}
