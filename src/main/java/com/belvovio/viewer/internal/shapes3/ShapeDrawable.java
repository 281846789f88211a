/*
 * Draws a series point level as a shape: it reports layout kind 0 and reports not effectively
 * visible. Its line format comes from the source's data format, and it fills a path with the level
 * format's background effect.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;

/**
 * Shape draw proxy.
 */
class ShapeDrawable extends BaseShapeRenderer {
    private SeriesPointLevel source;
    private ChartLayout3 theme;

    public ShapeDrawable(SeriesPointLevel source, ChartLayout3 theme) {
        this.source = source;
        this.theme = theme;
    }

    @Override
    public int getLayoutKind() {
        return 0;
    }

    @Override
    protected LineFormat4 getFontData() {
        return (LineFormat4) this.source.getDataFormat().getValue();
    }

    @Override
    protected boolean isEffectivelyVisible() {
        return false;
    }

    @Override
    protected void applyStyle(GraphicsPath path) {
        path.transform(this.getBounds39().copy());
        // The source's defined flag is cleared while the background effect is drawn and set back
        // to true afterwards.
        this.source.setDefined(false);
        FillFormat3 fill = this.source.getLevelFormat();
        ShapeRenderer5.renderBackgroundEffect(((ColorFormat) fill.getImageFill()).getColorValue().toColor(), this.theme, path, fill, 1.0F, null);
        this.source.setDefined(true);
    }
}
