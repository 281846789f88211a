/*
 * Holds output settings as plain mutable fields: compression, an alpha flag, colour space, palette
 * and filter. The setters do no validation and accept null.
 */
package com.belvovio.viewer.internal.bytes;

import com.belvovio.viewer.internal.core.shared.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.shared.imaging.internal.graphics.ColorPalette2;
import com.belvovio.viewer.internal.core.shared.imaging.internal.tiff4.CellType;

public abstract class RenderOptions {

    private Container2 compression;
    private boolean alphaEnabled;
    private ColorPalette2 colorSpace;
    private NodeWriter palette;
    private CellType filter;

    protected RenderOptions() {
    }

    /**
     * Copies only the alpha flag and the colour space from the source; compression, palette and
     * filter start null. A null source throws ArgumentNullException.
     */
    protected RenderOptions(RenderOptions imageOptions) {
        if (imageOptions == null) {
            throw new ArgumentNullException("imageOptions");
        }
        this.alphaEnabled = imageOptions.alphaEnabled;
        this.colorSpace = imageOptions.colorSpace;
    }

    public Container2 getCompression() {
        return compression;
    }

    public void setCompression(Container2 value) {
        compression = value;
    }

    public ColorPalette2 getColorSpace() {
        return colorSpace;
    }

    public void setColorSpace(ColorPalette2 value) {
        colorSpace = value;
    }

    public NodeWriter getPalette() {
        return palette;
    }

    public void setPalette(NodeWriter value) {
        palette = value;
    }

    public CellType getFilter() {
        return filter;
    }

    public void setFilter(CellType value) {
        filter = value;
    }

}
