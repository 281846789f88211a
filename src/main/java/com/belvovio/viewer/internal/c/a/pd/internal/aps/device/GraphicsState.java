/*
 * A mutable set of drawing settings that extends RenderOptions and serves as a PixelBuffer through
 * the dash array accessors. The constructor sets fill, stroke, knockout and text knockout on, sets
 * overprint and stroke adjust off, sets line width to 1 and sets the blend mode to Other. The
 * fill, stroke and knockout setters are package-private, so only this package can change those
 * three flags. The other setters are public.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.aps.device;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.PixelBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.RenderOptions;

public class GraphicsState extends RenderOptions
        implements PixelBuffer {
    /**
     * Null until setDashArray is called. The array reference is stored and returned as given, so
     * later changes a caller makes to it show through here.
     */
    private int[] dashArray;
    /**
     * Starts as BlendMode.Other, not null.
     */
    private BlendMode blendMode;
    private boolean strokeAdjust;
    private boolean fillEnabled;
    private boolean strokeEnabled;
    private boolean knockout;
    private boolean overprint;
    private boolean textKnockout;
    private float lineWidth;

    public GraphicsState() {
        this.blendMode = BlendMode.Other;
        this.strokeAdjust = false;
        this.fillEnabled = true;
        this.strokeEnabled = true;
        this.knockout = true;
        this.overprint = false;
        this.textKnockout = true;
        this.lineWidth = 1.0F;
    }

    @Override
    public int[] getDashArray() {
        return this.dashArray;
    }

    @Override
    public void setDashArray(int[] dashArray) {
        this.dashArray = dashArray;
    }

    public BlendMode getBlendMode() {
        return this.blendMode;
    }

    public void setBlendMode(BlendMode blendMode) {
        this.blendMode = blendMode;
    }

    public boolean isStrokeAdjust() {
        return this.strokeAdjust;
    }

    public void setStrokeAdjust(boolean strokeAdjust) {
        this.strokeAdjust = strokeAdjust;
    }

    public boolean isFillEnabled() {
        return this.fillEnabled;
    }

    /**
     * Package-private, unlike setStrokeAdjust and setOverprint.
     */
    void setFillEnabled(boolean fillEnabled) {
        this.fillEnabled = fillEnabled;
    }

    public boolean isStrokeEnabled() {
        return this.strokeEnabled;
    }

    /**
     * Package-private, so only classes in this package can turn stroking off.
     */
    void setStrokeEnabled(boolean strokeEnabled) {
        this.strokeEnabled = strokeEnabled;
    }

    public boolean isKnockout() {
        return this.knockout;
    }

    /**
     * Package-private. Its text counterpart, setTextKnockout, is public.
     */
    void setKnockout(boolean knockout) {
        this.knockout = knockout;
    }

    public boolean isOverprint() {
        return this.overprint;
    }

    public void setOverprint(boolean overprint) {
        this.overprint = overprint;
    }

    public boolean isTextKnockout() {
        return this.textKnockout;
    }

    public void setTextKnockout(boolean textKnockout) {
        this.textKnockout = textKnockout;
    }

    public float getLineWidth() {
        return this.lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }
}
