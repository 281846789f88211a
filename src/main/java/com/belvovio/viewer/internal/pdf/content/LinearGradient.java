/*
 * A two-color linear brush that keeps its start and end points and colors and turns them into an
 * AWT GradientPaint when drawn. The constructor ignores the alpha argument, so the brush is always
 * opaque. toPaint converts point coordinates to pixels at the fixed default of 96 DPI. deepClone
 * builds a new instance from copies of the stored values.
 */
package com.belvovio.viewer.internal.pdf.content;

import java.awt.GradientPaint;
import java.awt.Paint;

import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.shapes.ArgbColor;

class LinearGradient extends Brush2 {
    private PointF2 startPoint;
    private PointF2 endPoint;
    private ArgbColor startColor;
    private ArgbColor endColor;
    private float alpha;

    public LinearGradient(PointF2 startPoint1, PointF2 endPoint, ArgbColor startColor, ArgbColor endColor1, float alpha) {
        this.startPoint = startPoint1.copy();
        this.endPoint = endPoint.copy();
        this.startColor = startColor.copy();
        this.endColor = endColor1.copy();
        // the given alpha is not applied, the gradient is always opaque
        this.alpha = 1.0F;
    }

    @Override
    public void dispose() {
    }

    @Override
    public Paint toPaint() {
        // Uses getDefaultDpi rather than the measured getDpi, so pixel positions do not depend on
        // the screen. This GradientPaint constructor is acyclic, so points beyond either end take
        // that end's color.
        return new GradientPaint(
                (float)UnitConverter.toPixelsAt(startPoint.getX(),DpiUtil.getDefaultDpi()),
                (float)UnitConverter.toPixelsAt(startPoint.getY(),DpiUtil.getDefaultDpi()),
                startColor.toColor(),
                (float)UnitConverter.toPixelsAt(endPoint.getX(), DpiUtil.getDefaultDpi()),
                (float)UnitConverter.toPixelsAt(endPoint.getY(), DpiUtil.getDefaultDpi()),
                endColor.toColor()
        );
    }

    @Override
    public void invalidate() {
    }


    /**
     * Getters return the stored objects themselves, not copies.
     */
    public ArgbColor getEndColor() {
        return endColor;
    }

    public ArgbColor getStartColor() {
        return startColor;
    }

    public PointF2 getEndPoint() {
        return endPoint;
    }


    public PointF2 getStartPoint() {
        return startPoint;
    }


    @Override
    public Object deepClone() {
        // The stored alpha is always 1.0, and the constructor ignores it anyway.
        return new LinearGradient(startPoint.copy(),endPoint.copy(),startColor.copy(),endColor.copy(),alpha);
    }
}
