/*
 * Exposes stroke settings by forwarding to one Pen, which holds most of the state. Several
 * accessors call pen members with other names, so read each body rather than trusting the name.
 * Fill and stroke paints and the clip brush are also kept in this class's own fields. copy builds
 * a new instance with copies of the pen and of any paints. dispose and release both reset the pen.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.shapes.ArgbColor;
import com.belvovio.viewer.internal.vendor.graphics.export.runtime.system.Drawable;
import com.belvovio.viewer.internal.vendor.graphics.export.runtime.system.drawing.Brush2;
import com.belvovio.viewer.internal.color.Pen;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing2.SizeF2;

public class LoadOptions2 implements Drawable {

    public Pen getState() {
        return state;
    }

    public Brush2 getClipPath() {
        return clipPath;
    }

    public void setClipPath(Brush2 value) {
        this.clipPath = value;
    }

    /**
     * Set by every public constructor. It is null only after the private constructor, and copy
     * assigns it right away.
     */
    private Pen state;

        public Brush2 getPath() {
            return this.state.getBrush();
        }

        public ArgbColor getColorSpace() {
            return this.state.getColor();
        }


    public float[] getDashArray() {
        return this.state.getDashPattern();
    }

    public void setDashArray(float[] value) {
        this.state.setDashPattern(value);
    }

    public LoadOptions2(ArgbColor color) {
        // A pen width of 1 is used when none is given.
        this(color, 1);
    }

    public LoadOptions2(ArgbColor color, float width) {
        state = new Pen(color, width);
    }

    public LoadOptions2(Brush2 brush) {
        this(brush, 1);
    }

    public LoadOptions2(Brush2 brush, float width) {
        Brush2 texture = brush;
        // A GradientBrush gives the pen its gradient. setClipPath still stores the brush that was
        // passed in, so getClipPath returns the GradientBrush itself.
        if (brush instanceof GradientBrush) {
            texture = ((GradientBrush) brush).getGradient();
        }
        state = new Pen(texture, width);
        setClipPath(brush);
    }

    private LoadOptions2() {
    }

    public SizeF2 getFillPaint() {
        return this.fillPaint;
    }

    public void setFillPaint(SizeF2 value) {
        this.fillPaint = value;
        // Kept in this field and also pushed to the pen through setPattern. getFillPaint reads the
        // field, not the pen.
        this.state.setPattern(value);
    }

    public SizeF2 getStrokePaint() {
        return strokePaint;
    }

    public void setStrokePaint(SizeF2 value) {
        this.strokePaint = value;
        // Kept in this field and also passed to the pen's setStartBrush.
        this.state.setStartBrush(value);
    }

    private SizeF2 fillPaint = null;
    private SizeF2 strokePaint = null;
    private Brush2 clipPath;

    public int getLineCap() {
        return this.state.getLineCap();
    }

    public void setLineCap(int value) {
        this.state.setStartArrow(value);
    }

    public float getLineWidth() {
        return this.state.getWidth();
    }

    public void setLineWidth(float value) {
        this.state.setWidth(value);
    }

    public float[] getDashPattern() {
        return this.state.getCompoundArray();
    }

    public void setDashPattern(float[] value) {
        this.state.setCompoundArray(value);
    }

    public int getDashPhase() {
        return this.state.getDashStyle();
    }

    public void setDashPhase(int value) {
        this.state.setDashStyle(value);
    }

    public int getLineJoin() {
        return this.state.getMiterLimit();
    }

    public void setLineJoin(int value) {
        this.state.setLineCap(value);
    }

    public int getMiterLimit() {
        return this.state.getDashPhase();
    }

    public void setMiterLimit(int value) {
        this.state.setLineJoin(value);
    }

    public float getFlatness() {
        return this.state.getFlatness();
    }

    public void setFlatness(float value) {
        this.state.setFlatness(value);
    }

    public int getBlendMode() {
        return this.state.getStartArrowAlpha();
    }

    public void setBlendMode(int value) {
        this.state.setStartArrowAlpha(value);
    }

    public int getOpacity() {
        return this.state.getLineWidth();
    }

    public void setStyle(Matrix2 value) {
        // Applies the matrix to the pen with transformBy. Nothing is stored in this class.
        this.state.transformBy(value);
    }

    public float getStrokeAlpha() {
        return this.state.getTransparency();
    }

    public void setStrokeAlpha(float value) {
        this.state.setTransparency(value);
    }

        /**
         * Goes through the private constructor, then copies the pen and each non-null paint. The
         * clip brush is not set on the copy.
         */
        public Object copy() {
            LoadOptions2 opt = new LoadOptions2();
            opt.state = (Pen) this.state.copy();
            if (this.strokePaint != null) {
                opt.strokePaint = (SizeF2) this.strokePaint.copy();
            }

            if (this.fillPaint != null) {
                opt.fillPaint = (SizeF2) this.fillPaint.copy();
            }

            return opt;
        }

        /**
         * Resets the pen. Both release and dispose end here.
         */
        private void releaseState(boolean disposing) {
                state.reset();

        }

        public void release() {
            dispose();
        }

        @Override
        public void dispose() {
            releaseState(true);
        }

}
