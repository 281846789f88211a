package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.SlideHeaderFooter;

/**
 * Holds the shape style values.
 */
class StyleHolder5 extends SeriesFormat {

    /**
     * Gets or sets the fill format.
     *
     * @return Shape fill format.
     */
    private SlideHeaderFooter fillFormat;

    /**
     * Both formats are null until set. The setters store the given object as is, without copying
     * it.
     */
    public SlideHeaderFooter getFillFormat() {
        return this.fillFormat;
    }

    public void setFillFormat(SlideHeaderFooter value) {
        this.fillFormat = value;
    }

    /**
     * Gets or sets the effect format.
     *
     * @return Shape effect format.
     */
    private DrawingContainer effectFormat;

    public DrawingContainer getEffectFormat() {
        return this.effectFormat;
    }

    public void setEffectFormat(DrawingContainer value) {
        this.effectFormat = value;
    }
}
