/*
 * Describes one positioned text run and its FontDescriptor, and turns it into a drawable
 * TextElement3 through createRun. createRun picks a font object, builds an optional fill brush and
 * outline pen from the descriptor's colors, mode and tracking, measures the text, and sets a
 * matrix that translates, rotates and scales the element. copy duplicates the run with a copy of
 * its descriptor.
 */
package com.belvovio.viewer.internal.text.style;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.FontCache;
import com.belvovio.viewer.internal.core.base.engine.render.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextElement3;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.core.base.engine.render.shapes.RenderTarget;
import com.belvovio.viewer.internal.drawing.shapes.ShapeBuilder;
import com.belvovio.viewer.internal.drawing.shapes.ShapeDrawer;
import com.belvovio.viewer.internal.geometry6.FloatDimension;

public class TextRun {
    private String text;
    private FontDescriptor font;
    /**
     * Defaults to -1 and is multiplied by the scale factor before translation in createRun.
     */
    private float positionX = -1.0f;
    private float positionY = -1.0f;
    /**
     * Read only by copy, which carries both spacing values to the new run.
     */
    private float spacingX = -1.0f;
    private float spacingY = -1.0f;
    private float rotation = 0.0f;
    private int alignment;
    private int renderMode;
    /**
     * Horizontal stretch in percent: 100 leaves the width unchanged and 50 halves it.
     */
    private float scalePercent;

    public TextRun() {
        initDefaults();
    }

    private void initDefaults() {
        this.alignment = 0;
        this.renderMode = 0;
        this.scalePercent = 100.0f;
    }

    public final TextElement3 createRun(final ShapeDrawer drawer) {
        return this.createRun(drawer, false);
    }

    /**
     * font must be set before this call. With scale true, positions and scale are divided by the
     * drawer steps; for example, stepX 2 gives scaleX 0.5, so positionX 100 is translated to 50.
     */
    public final TextElement3 createRun(final ShapeDrawer drawer, final boolean scale) {
        float scaleX = 1.0f;
        float scaleY = 1.0f;

        if (scale) {
            scaleX = 1.0f / drawer.stepX;
            scaleY = 1.0f / drawer.stepY;
        }

        TextMeasure measure = null;
        // Only scaled GlyphSet fonts come from the render target's FontCache, which requires the
        // drawer to be a RenderTarget holding a FontCache. Every other case asks the substitutor
        // for a font by name, absolute size and flags, so a negative size still requests a
        // positive one.
        if (this.font.isDrFontBased() && scale) {
            measure = ((FontCache)((RenderTarget)drawer).getRenderTarget()).getFont(this.font);
        }
        else {
            measure = drawer.getGraphicsContext().getFontSubstitutor().createFont(this.font.getName(), MathOps.abs(this.font.getSize()), this.font.getFlags());
        }

        // Modes 1 and 3 suppress the fill
        Brush2 brush = null;
        if (this.font.getOrigin() != null && this.font.getMode() != 1 && this.font.getMode() != 3) {
            brush = ShapeBuilder.createShape(this.font.getOrigin());
        }

        // Modes 1 and 2 draw an outline when a width is set
        Pen pen = null;
        // A tracking of 0 or less draws no outline, even in modes 1 and 2.
        if (this.font.getOffset() != null && this.font.getTracking() > 0.0f && (this.font.getMode() == 1 || this.font.getMode() == 2)) {
            pen = drawer.buildRenderInfo(this.font.getOffset());
            pen.setWidth(this.font.getTracking());
        }

        final FloatDimension dim = new FloatDimension();
        // A null text leaves dim as a fresh FloatDimension.
        if (this.text != null) {
            measure.measureText(this.text).copyTo(dim);
        }

        final TextElement3 run = new TextElement3(measure, brush, pen, new Vector3(), this.text, dim.copy(), 0.0f);
        final Matrix2 matrix = new Matrix2();
        // Translation is applied first, then rotation, then scaling.
        matrix.translate(this.positionX * scaleX, this.positionY * scaleY);
        matrix.rotate(this.rotation);
        if (this.font.getSize() < 0.0f) {
            // A negative font size flips the vertical scale.
            scaleY = -scaleY;
        }

        if (scale) {
            matrix.scale(scaleX * this.scalePercent / 100.0f, scaleY);
        }
        else {
            // Unscaled runs get an extra vertical flip. For example, with a positive size the Y
            // scale is -1 here, but with a negative size it becomes +1.
            matrix.scale(scaleX * this.scalePercent / 100.0f, -scaleY);
        }

        run.setMatrix(matrix);
        return run;
    }

    /**
     * True for render modes 1 and 3.
     */
    public boolean isStroked() {
        return this.renderMode == 3 || this.renderMode == 1;
    }

    public String getText() {
        return this.text;
    }

    public void setText(final String value) {
        this.text = value;
    }

    public FontDescriptor getFont() {
        return this.font;
    }

    public void setFont(final FontDescriptor value) {
        this.font = value;
    }

    public float getPositionX() {
        return this.positionX;
    }

    public void setPositionX(final float value) {
        this.positionX = value;
    }

    public float getPositionY() {
        return this.positionY;
    }

    public void setPositionY(final float value) {
        this.positionY = value;
    }

    public float getRotation() {
        return this.rotation;
    }

    public void setRotation(final float value) {
        this.rotation = value;
    }

    public int getAlignment() {
        return this.alignment;
    }

    public void setAlignment(final int value) {
        this.alignment = value;
    }

    public int getRenderMode() {
        return this.renderMode;
    }

    public void setRenderMode(final int value) {
        this.renderMode = value;
    }

    public float getScalePercent() {
        return this.scalePercent;
    }

    public void setScalePercent(final float value) {
        this.scalePercent = value;
    }

    /**
     * The descriptor is copied through FontDescriptor.copy and the spacing values are assigned
     * directly; a null font stays null in the copy.
     */
    public final Object copy() {
        final TextRun mRun = new TextRun();
        mRun.setPositionX(this.positionX);
        mRun.setPositionY(this.positionY);
        mRun.setRotation(this.rotation);
        mRun.spacingX = this.spacingX;
        mRun.spacingY = this.spacingY;
        mRun.setText(this.text);
        if (this.font != null) {
            mRun.setFont(this.font.copy());
        }
        mRun.setAlignment(this.alignment);
        mRun.setRenderMode(this.renderMode);
        mRun.setScalePercent(this.scalePercent);
        return mRun;
    }
}
