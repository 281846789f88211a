/*
 * Maps every pixel of each incoming block to a palette color in place, without spreading error,
 * then passes the block downstream at the same position. The palette is always the default for the
 * bit depth, since the constructor passes null.
 */
package com.belvovio.viewer.internal.common.shared.pd.internal.dithering;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.common.shared.pd.internal.raster.ImageEncoder;
import com.belvovio.viewer.internal.common.shared.pd.internal.ms.System.Collections.Generic.Dictionary3;

public class PaletteDitherer extends Ditherer {

    private final ImageEncoder downstream3;
    private final int[] paletteColors;
    /**
     * Keyed by the original pixel value and kept across process calls, so each distinct color is
     * looked up in the palette once for the whole image.
     */
    private final Dictionary3<Integer, Integer> colorCache = new Dictionary3<>();

    public PaletteDitherer(int width, int height, Rectangle2 clientRect, int bits, ImageEncoder downStream, boolean hasTransparent, int transparentIndex, int transparentColor) {
        super(width, height, bits, clientRect.copy(), downStream, hasTransparent, transparentIndex, transparentColor, null);
        this.downstream3 = downStream;
        this.paletteColors = palette.getColors();
    }

    @Override
    public void process(Rectangle2 sourceRect, int[] buffer, Point2 location, Point2 parentOrigin) {
        // Only the first width * height entries of buffer are read as the block's pixels.
        int count = sourceRect.getWidth() * sourceRect.getHeight();

        for (int i = 0; i < count; i++) {
            int color = buffer[i];
            // Pixels equal to transparentKey, when transparency is on, pass through untouched and
            // are never cached.
            if (!this.hasTransparency || color != this.transparentKey) {
                // Maps each source color to its palette color once and reuses the result
                if (this.colorCache.containsKey(color)) {
                    buffer[i] = this.colorCache.get_Item(color);
                } else {
                    int mapped = this.mapTransparent(paletteColors[indexMapper.getIndex(buffer[i])]);
                    buffer[i] = mapped;
                    this.colorCache.set_Item(color, mapped);
                }
            }
        }

        this.downstream3.process(sourceRect.copy(), buffer, location.copy(), parentOrigin.copy());
    }
}
