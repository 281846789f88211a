/*
 * Holds an ordered list of path segments plus a shape type and turns them into a drawable path.
 * renderSegments sizes the render state from the element's path size, then feeds the segments in
 * order into figures, splitting at close and move segments. toPath builds a new path this way,
 * adds a pen when stroking is enabled, and adds a brush whose color effect depends on the shape
 * type. Type 4 means no fill: render draws nothing for it, and toPath returns null unless stroking
 * is enabled.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shapes5;

import com.belvovio.viewer.internal.c.a.pd.internal.colortransform.Brightness;
import com.belvovio.viewer.internal.c.a.pd.internal.coloreffects.ColorEffect;
import com.belvovio.viewer.internal.c.a.pd.internal.colortransform.Luminance;
import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.DebugLog;
import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Distance;

public class ShapeElement {

    /**
     * Selects the fill effect in createEffect. Values 0 to 5 are handled; other values make toPath
     * throw from createEffect.
     */
    private int shapeType;
    /**
     * -1 tells the render state to use its full height; pathWidth below works the same way.
     */
    private double pathHeight = -1;
    private GenericList<PathSegment> segments = new GenericList<PathSegment>();
    private boolean strokeEnabled = true;
    private double pathWidth = -1;

    public void render(Path2 path, RenderState state) {
        // Type 4 draws nothing here, whatever the stroke setting.
        if (getShapeType() == 4) {
            return;
        }
        renderSegments(state, path);
    }

    public void addSegment(PathSegment segment) {
        // Null segments are ignored, so the list never holds null.
        if (segment == null) {
            return;
        }
        segments.addItem(segment);
    }

    public Path2 toPath(RenderState state) {
        // With no stroke and no fill there is nothing to draw, so no path is built.
        if (!isStrokeEnabled() && getShapeType() == 4) {
            return null;
        }
        try {
            Path2 inst = new Path2();
            renderSegments(state, inst);
            if (isStrokeEnabled()) {
                inst.setPen(state.createPen());
            }
            inst.setBrush(createFill(state, inst));
            return inst;
        } catch (ArgumentException2 ex) {
            DebugLog.fail3(ex.getMessage());
            return null;
        }
    }

    protected void renderSegments(RenderState state, Path2 path) {
        // Sizing first also resets the current point to the origin, so each rendering starts
        // fresh.
        state.setSize(this.getPathWidth(), this.getPathHeight());
        PathFigure2 figure = null;
        for (PathSegment segment : getSegments()) {
            if (figure == null) {
                figure = new PathFigure2();
            }
            // Each segment is appended before the split checks, so a close or move segment ends up
            // in the figure it finishes.
            segment.appendTo(state, figure);
            boolean finishFigure = false;
            if (segment instanceof ClosePath) {
                finishFigure = true;
            }
            // A move segment ends the figure it was appended to only when that figure holds
            // something.
            if (segment instanceof MoveTo && figure.getCount() > 0) {
                finishFigure = true;
            }
            if (finishFigure) {
                addFigure(path, figure);
                figure = null;
            }
        }
        // Any segments left after the last split form a final figure.
        if (figure != null) {
            addFigure(path, figure);
        }
    }

    private ColorEffect createEffect() {
        // Types 0 and 1 adjust luminance by 0.6 and 0.8, and types 2 and 3 adjust brightness by
        // the same amounts. Types 4 and 5 use no effect.
        switch (getShapeType()) {
            case 0:
                return new Luminance(Distance.fromUnits(0.6));
            case 1:
                return new Luminance(Distance.fromUnits(0.8));
            case 2:
                return new Brightness(Distance.fromUnits(0.6));
            case 3:
                return new Brightness(Distance.fromUnits(0.8));
            case 4:
            case 5:
                return null;
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    private Brush2 createFill(RenderState state, Path2 path) {
        // Type 4 gets no brush. Type 5 still gets a brush from the fill, with a null effect.
        if (getShapeType() == 4) {
            return null;
        }
        return state.createBrush(createEffect(), path);
    }

    private static void addFigure(Path2 path, PathFigure2 figure) {
        // Empty figures are dropped rather than added to the path.
        if (figure.getCount() > 0) {
            path.addNode((ApsNode) figure);
        }
    }

    public GenericList<PathSegment> getSegments() {
        return segments;
    }

    public double getPathWidth() {
        return pathWidth;
    }

    public void setPathWidth(double value) {
        pathWidth = value;
    }

    public double getPathHeight() {
        return pathHeight;
    }

    public void setPathHeight(double value) {
        pathHeight = value;
    }

    public boolean isStrokeEnabled() {
        return strokeEnabled;
    }

    public void setStrokeEnabled(boolean value) {
        strokeEnabled = value;
    }

    public int getShapeType() {
        return shapeType;
    }

    public void setShapeType(int value) {
        shapeType = value;
    }
}
