/*
 * Brush that keeps the PathBuilder it was made from together with a PathState built from that
 * builder. Origin color, gradient stops, colors, bounds, inner brush and AWT paint are all read
 * from or written to the PathState. deepClone copies both the state and the builder. reset() and
 * resetTransform() both end in resetPath, which resets only the state's transform. The mode is
 * fixed once built.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.render.engine.shapes.runtime.system.color.Brush2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GradientStops;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.render.engine.shapes.runtime.system.color.drawing2.PathState;
import com.belvovio.viewer.internal.shapes.ArgbColor;
import com.belvovio.viewer.internal.shapes.PathConverter;

import java.awt.Paint;

public class PatternPaint extends Brush2 implements PdfBrush {

    private PathState path;
    private int mode;
    private PathBuilder source;

    /**
     * Used only by deepClone, which then fills every field itself.
     */
    private PatternPaint() {
    }

    public PatternPaint(PathBuilder source, int mode) {
        this.source = source;
        // Built once from source; later changes made through the setters go to this state and are
        // not written back to source.
        this.path = new PathState(source);
        this.mode = mode;
    }

    public ArgbColor getOrigin() {
        return path.getColor();
    }

    public void setOrigin(ArgbColor p) {
        path.setColor(p);
    }

    public GradientStops getPathState() {
        return path.getGradientStops();
    }

    public void setPathState(GradientStops value) {
        path.setGradientStops(value);
    }

    public RectangleF2 getBounds() {
        return path.getBounds();
    }

    public ArgbColor[] getPoints() {
        return path.getColors();
    }

    public void setPoints(ArgbColor[] p) {
        path.setColors(p);
    }

    public int getMode() {
        return mode;
    }

    @Override
    public Object deepClone() {
        PatternPaint copy = new PatternPaint();
        copy.path = path.copy();
        // Both the state and the builder are copied, so the clone shares neither with this paint.
        copy.source = source.copy();
        copy.mode = mode;
        return copy;
    }

    /**
     * The flag is passed as true by resetTransform, but the path's transform is reset whatever its
     * value.
     */
    protected void resetPath(boolean updatePoints) {
        path.resetTransform();
    }

    @Override
    public Brush2 getBrush() {
        return path;
    }

    /**
     * Converts the stored builder, so colors or stops set on the path state are not part of the
     * result.
     */
    public PathElement getSourceCopy() {
        return PathConverter.convertShapeDefault(source);
    }

    @Override
    public void reset() {
        this.resetTransform();
    }

    @Override
    public void resetTransform() {
        this.resetPath(true);
    }

    @Override
    public Paint getPaint() {
        return path.getPaint();
    }
}
