/*
 * Abstract StyleElement base carrying stroke and fill settings: a dash pattern, int cap and join
 * codes, a font name, four byte modes, a float transform, a z order and an array of Options fills.
 * ClonedStyledShape and PlainStyledShape extend it. Only the former copies itself through the copy
 * constructor before drawing.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes4;

import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.model.Options;

public abstract class StyledShape extends StyleElement {
    private float[] dashPattern;
    private int lineCap;
    private int lineJoin;
    private String fontName;
    private byte fillMode;
    private byte strokeMode;
    private byte blendMode;
    private byte renderFlags;
    private float[] transform;
    private int zOrder;
    private Options[] fills;

    protected StyledShape() {
    }

    /**
     * Copies every field after StyleElement's copy. The order is immaterial because each setter
     * writes one field. The dash pattern, transform and fills arrays end up shared with the
     * source.
     */
    protected StyledShape(StyledShape o) {
        super(o);
        setDashPattern(o.getDashPattern());
        setLineCap(o.getLineCap());
        setLineJoin(o.getLineJoin());
        setFontName(o.getFontName());
        setStrokeMode(o.getStrokeMode());
        setBlendMode(o.getBlendMode());
        setRenderFlags(o.getRenderFlags());
        setTransform(o.getTransform());
        setZOrder(o.getZOrder());
        setFills(o.getFills());
        setFillMode(o.getFillMode());
    }

    public final float[] getDashPattern() {
        return dashPattern;
    }

    public final void setDashPattern(float[] dashPattern) {
        this.dashPattern = dashPattern;
    }

    public final int getLineCap() {
        return lineCap;
    }

    public final void setLineCap(int lineCap) {
        this.lineCap = lineCap;
    }

    /**
     * Line join is package-private in both directions, so only code in this package can read or
     * change it.
     */
    final int getLineJoin() {
        return lineJoin;
    }

    final void setLineJoin(int lineJoin) {
        this.lineJoin = lineJoin;
    }

    public final String getFontName() {
        return fontName;
    }

    public final void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public final byte getFillMode() {
        return fillMode;
    }

    public final void setFillMode(byte fillMode) {
        this.fillMode = fillMode;
    }

    public final byte getStrokeMode() {
        return strokeMode;
    }

    public final void setStrokeMode(byte strokeMode) {
        this.strokeMode = strokeMode;
    }

    /**
     * Blend mode can be set from anywhere but read only inside this package.
     */
    final byte getBlendMode() {
        return blendMode;
    }

    public final void setBlendMode(byte blendMode) {
        this.blendMode = blendMode;
    }

    public final byte getRenderFlags() {
        return renderFlags;
    }

    public final void setRenderFlags(byte renderFlags) {
        this.renderFlags = renderFlags;
    }

    public final float[] getTransform() {
        return transform;
    }

    public final void setTransform(float[] transform) {
        this.transform = transform;
    }

    public final int getZOrder() {
        return zOrder;
    }

    public final void setZOrder(int zOrder) {
        this.zOrder = zOrder;
    }

    /**
     * Returns the Options array itself, so replacing an element changes the fills of every copy
     * that shares it.
     */
    public final Options[] getFills() {
        return fills;
    }

    public final void setFills(Options[] fills) {
        this.fills = fills;
    }
}
