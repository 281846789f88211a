/*
 * Adds three plain properties to LoadOptions2: a HuffmanTable array under the tiles accessors, a
 * QuantTable array under the palette accessors, and an int depth. Setters store the given array
 * reference and getters return it unchanged, with no null checks or copying.
 */
package com.belvovio.viewer.internal.shaded.imaging.core.graphics.imagedata;

import com.belvovio.viewer.internal.jpeg10.HuffmanTable;
import com.belvovio.viewer.internal.jpeg10.QuantTable;
import com.belvovio.viewer.internal.c.a.t.b.palettes.LoadOptions2;

public class ImageData extends LoadOptions2 {
    private HuffmanTable[] tiles;
    private QuantTable[] palette;
    private int depth;

    public final HuffmanTable[] getTiles() {
        return this.tiles;
    }

    public final void setTiles(HuffmanTable[] value) {
        this.tiles = value;
    }

    public final QuantTable[] getPalette() {
        return this.palette;
    }

    public final void setPalette(QuantTable[] value) {
        this.palette = value;
    }

    public final int getDepth() {
        return this.depth;
    }

    public final void setDepth(int value) {
        this.depth = value;
    }

}
