/*
 * Keeps three side-visibility switches on top of ExportContext, defaulting to top and bottom shown
 * and left hidden.
 */
package com.belvovio.viewer.internal.shapes;

public class ShapeFlags extends ExportContext {
    private boolean showTop = true;
    private boolean showBottom = true;
    private boolean showLeft = false;

    public ShapeFlags() {
        this.formatCode = 15;
    }

    @Override
    void copySettings(ExportContext source) {
        // Base settings are always copied; the side switches only when the source is also a
        // ShapeFlags, otherwise they keep their current values.
        super.copySettings(source);
        if (source instanceof ShapeFlags) {
            ShapeFlags sf = (ShapeFlags) source;
            this.showLeft = sf.showLeft;
            this.showTop = sf.showTop;
            this.showBottom = sf.showBottom;
        }
    }

    public boolean isShowTop() {
        return this.showTop;
    }

    public boolean isShowBottom() {
        return this.showBottom;
    }

    public boolean isShowLeft() {
        return this.showLeft;
    }
}
