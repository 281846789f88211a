/*
 * A DrawableElement whose font and color default to values taken from its data object: a
 * SeriesContext's settings, a VideoFrame, or otherwise the ShapeNode source. The font is looked up
 * lazily and cached in owner. getOwner returns a copy at 70 percent size when the renderer is
 * superscript or subscript, while resolveSize returns the cached font unscaled. Calling setLayout
 * switches getLayout from the derived color to the stored layout field for the rest of the
 * object's life.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Font2;

class PictureSource extends DrawableElement {

    // region FIELDS
    private ShapeNode source = null;

    /**
     * True until setLayout is called; after that getLayout returns the stored layout instead of
     * deriving one.
     */
    private boolean usePrimaryFormat = true;

    private Worksheet frame;

    private SeriesData clip;
    // endregion

    // region CONSTRUCTOR
    PictureSource(ShapeNode fillEffects, Object o, int m) {
        this.source = fillEffects;
        this.data = o;
        this.index = m;
        // A new instance starts invalid and gets its own RunHandler as renderer.
        this.valid = false;
        this.renderer = new RunHandler();
    }
    // endregion

    // region PROPERTIES
    @Override
    public Font2 getOwner() {
        // The first call caches the font in owner, so later changes to data or source are not
        // picked up unless setOwner replaces it.
        if (this.owner == null) {
            if (this.data instanceof SeriesContext) {
                this.owner = ((SeriesContext) this.data).getSettings().getFont();
            } else if (this.data instanceof VideoFrame) {
                this.owner = ((VideoFrame) this.data).getDocument();
            } else {
                this.owner = MathUtil.toFont(this.source.getLayoutSource());
            }
        }

        if (!this.getRenderer().isSuperscript() && !this.getRenderer().isSubscript()) {
            return this.owner;
        } else {
            // The scaled copy is built on each call and the cached owner keeps its full size; a
            // 10-point font gives 7 points.
            return new Font2(this.owner.getFamily(), 0.7F * this.owner.getSize(), this.owner.getStyle());
        }
    }

    @Override
    public void setOwner(Font2 value) {
        this.owner = value;
    }

    /**
     * Same lookup as getOwner, without the superscript and subscript scaling.
     */
    public Font2 resolveSize() {
        if (this.owner == null) {
            if (this.data instanceof SeriesContext) {
                this.owner = ((SeriesContext) this.data).getSettings().getFont();
            } else if (this.data instanceof VideoFrame) {
                this.owner = ((VideoFrame) this.data).getDocument();
            } else {
                this.owner = MathUtil.toFont(this.source.getLayoutSource());
            }
        }
        return this.owner;
    }

    @Override
    public ArgbColor getLayout() {
        if (this.usePrimaryFormat) {
            if (this.data instanceof SeriesContext) {
                return ((SeriesContext) this.data).getSettings().getColor();
            } else if (this.data instanceof VideoFrame) {
                return ((VideoFrame) this.data).getOptions();
            } else {
                return this.source.getLayoutBox();
            }
        } else {
            return this.layout;
        }
    }

    @Override
    public void setLayout(ArgbColor value) {
        this.usePrimaryFormat = false;
        this.layout = value;
    }
    // endregion

    // region METHODS
    Worksheet getFrame() {
        return this.frame;
    }

    void setFrame(Worksheet f) {
        this.frame = f;
    }

    SeriesData getClip() {
        return this.clip;
    }

    void setClip(SeriesData d) {
        this.clip = d;
    }

    void finish() throws Exception {
        // layout is normalized even while usePrimaryFormat is true, when getLayout does not return
        // it.
        this.layout = StackMath.normalize(this.layout);
        if (this.frame != null) {
            this.frame.getChartFormat().reset();
            this.frame.getFillFormat2().invalidate();
        }
    }

    @Override
    protected void finalize() throws Exception {
        this.releaseOwner(false);
    }
    // endregion
}
