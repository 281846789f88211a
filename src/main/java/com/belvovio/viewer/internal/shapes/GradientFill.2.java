/*
 * Describes a gradient fill by its type, an offset, a list of color stops and a steps value, and
 * turns it into a brush for a path. createPathBrush applies any parent state to the path and
 * measures the bounds. It then builds sorted stops padded to run from 0 to 1, and picks a linear
 * brush for type 0, a pattern over a shape from buildEllipsePath for types 1 and 2, or a pattern
 * over the path itself for any other type. createFill instead returns one solid color from the
 * first stop of the style's region fill, shifted and scaled. Degenerate bounds give an empty solid
 * color in both methods.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.core.shapes.platform.runtime.Convert;
import com.belvovio.viewer.internal.engine.core.shapes.platform.runtime.collections.ListUtils;
import com.belvovio.viewer.internal.engine.core.shapes.platform.runtime.drawing.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.drawing2.GradientStops;
import com.belvovio.viewer.internal.drawing2.LinearGradientBrush2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.pdf.content.PatternPaint;
import com.belvovio.viewer.internal.util.BitmapDecoder;

import java.util.ArrayList;
import java.util.Collections;

class GradientFill {

    private int type = 0x0;
    private float offset = 0;
    private BorderList stops = new BorderList();
    /**
     * Steps 4 centres the pattern shape on the bounds; 0, 2, 3 and any other value anchor it at a
     * corner.
     */
    private int steps = 0x4;

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getOffset() {
        return this.offset;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public BorderList getStops() {
        return this.stops;
    }

    public int getSteps() {
        return this.steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    /**
     * Alpha is kept. Each RGB channel has shift added (truncated to int), is clamped to 0–255 and
     * is then multiplied by scale; for R = 200, shift 80 and scale 0.5, min(280, 255) × 0.5 gives
     * 127.
     */
    private static ArgbColor buildColor(StyleState3 style, float scale, float shift) {
        ArgbColor inputColor = style.getRegion().getFill().getStops().itemAt(0).getTransform();
        return ArgbColor.fromRgba((int) (float) (inputColor.getA() & 0xFF), (int) (Math.max(0.0f, Math.min((inputColor.getR() & 0xFF) + (int) shift, 255.0f)) * scale), (int) (Math.max(0.0f, Math.min((inputColor.getG() & 0xFF) + (int) shift, 255.0f)) * scale), (int) (Math.max(0.0f, Math.min((inputColor.getB() & 0xFF) + (int) shift, 255.0f)) * scale));
    }

    Brush2 createFill(StyleState3 style, PathBuilder path, float amount, float offset) {
        RectangleF2 bounds = BitmapDecoder.getBounds(path);
        if (bounds.getWidth() <= 0 || bounds.getHeight() <= 0) {
            return new SolidBrush2(ArgbColor.empty());
        }

        return new SolidBrush2(buildColor(style, amount, offset));
    }

    Brush2 createPathBrush(PathBuilder path, GraphicsState2 parentState, boolean applyState, float scale) {
        // The parent state is applied before measuring, so the bounds reflect it.
        if (parentState != null) {
            path.applyState(parentState.getState());
        }

        RectangleF2 rectBounds = BitmapDecoder.getBounds(path);
        if (rectBounds.getWidth() <= 0 || rectBounds.getHeight() <= 0) {
            return new SolidBrush2(ArgbColor.empty());
        }

        GradientStops gradientStops = buildGradient(scale);
        // Without any stops, the result is a white solid brush.
        if (gradientStops == null) {
            return new SolidBrush2(ArgbColor.white());
        }

        if (this.getType() == 0x0) {
            LinearGradientBrush2 newFill = new LinearGradientBrush2(rectBounds, ArgbColor.red(), ArgbColor.green(), this.getOffset());
            newFill.setColorBlend(gradientStops);
            return newFill;
        } else if (this.getType() == 0x1) {
            // Types 1 and 2 share the shape from buildEllipsePath and pass their type on as the
            // pattern kind.
            PathBuilder newPath = buildEllipsePath(rectBounds);
            PatternPaint patternBrush = new PatternPaint(newPath, 0x1);
            patternBrush.setPathState(gradientStops);
            return patternBrush;
        } else if (this.getType() == 0x2) {
            PathBuilder newPath = buildEllipsePath(rectBounds);
            PatternPaint patternBrush = new PatternPaint(newPath, 0x2);
            patternBrush.setPathState(gradientStops);
            return patternBrush;
        }

        PatternPaint patternBrush = new PatternPaint(path, 0x3);
        patternBrush.setPathState(gradientStops);
        return patternBrush;
    }

    private GradientStops buildGradient(float scale) {
        if (stops.getCount() == 0) {
            return null;
        }

        // Sorting a separate list leaves the stored stops in their original order.
        ArrayList items = new ArrayList();
        for (int i = 0; i < stops.getCount(); i++) {
            ListUtils.add(items, stops.itemAt(i));
        }

        Collections.sort(items, new ValueComparator());

        int length = items.size();
        ArrayList colorsList = new ArrayList();
        ArrayList valuesList = new ArrayList();
        for (int i = 0; i < length; i++) {
            TransformHolder stop = (TransformHolder) items.get(i);
            // Only RGB is scaled. A weight in percent becomes a position from 0 to 1, so 25
            // becomes 0.25.
            ArgbColor color = ArgbColor.fromRgba(stop.getTransform().getA() & 0xFF, (int) ((stop.getTransform().getR() & 0xFF) * scale), (int) ((stop.getTransform().getG() & 0xFF) * scale), (int) ((stop.getTransform().getB() & 0xFF) * scale));
            float value = stop.getWeight() / 100.0f;
            ListUtils.add(colorsList, color);
            ListUtils.add(valuesList, value);
            // make sure the gradient starts at 0 and ends at 1
            if (i == 0 && value != 0) {
                colorsList.add(0, color);
                valuesList.add(0, 0);
            }
            if (i == length - 1 && value != 1) {
                ListUtils.add(colorsList, color);
                ListUtils.add(valuesList, 1);
            }
        }
        ArgbColor[] resultedColors = new ArgbColor[colorsList.size()];
        float[] resultedValues = new float[valuesList.size()];
        // For non-linear types the order is reversed and the positions are mirrored, so [0, 0.3,
        // 1] becomes [0, 0.7, 1] with the colors in reverse order.
        boolean isInverted = this.getType() != 0x0;
        for (int i = 0; i < colorsList.size(); i++) {
            int index = isInverted ? colorsList.size() - 1 - i : i;

            ArgbColor color = (ArgbColor) colorsList.get(index);
            float value = (float) Convert.toDouble(valuesList.get(index));

            resultedColors[i] = color;
            resultedValues[i] = isInverted ? 1 - value : value;
        }

        GradientStops gradientStops = new GradientStops();
        gradientStops.setColors(resultedColors);
        gradientStops.setPositions(resultedValues);
        return gradientStops;
    }

    private PathBuilder buildEllipsePath(RectangleF2 rectBounds) {
        PathBuilder newPath = new PathBuilder();

        if (this.getSteps() == 0x4) {
            if (this.getType() == 0x1) {
                newPath.addRectangle(rectBounds);
            } else {
                // The circle's radius is half the diagonal, so it passes through every corner;
                // bounds of 60×80 give a radius of 50.
                float radius = (float) Math.sqrt(((rectBounds.getWidth() / 2) * (rectBounds.getWidth() / 2)) + ((rectBounds.getHeight() / 2) * (rectBounds.getHeight() / 2)));
                PointF2 center = new PointF2(rectBounds.getLeft() + rectBounds.getWidth() / 2, rectBounds.getTop() + rectBounds.getHeight() / 2);

                newPath.addEllipse(center.getX() - radius, center.getY() - radius, 2 * radius, 2 * radius);
            }
        } else {
            // The corner point is top-left for 0, bottom-left for 2 and bottom-right for 3, and
            // top-right for any other value.
            PointF2 radius = PointF2.warmUp();
            if (this.getSteps() == 0x2) {
                radius = new PointF2(rectBounds.getLeft(), rectBounds.getBottom());
            } else if (this.getSteps() == 0x3) {
                radius = new PointF2(rectBounds.getRight(), rectBounds.getBottom());
            } else if (this.getSteps() == 0x0) {
                radius = new PointF2(rectBounds.getLeft(), rectBounds.getTop());
            } else {
                radius = new PointF2(rectBounds.getRight(), rectBounds.getTop());
            }

            if (this.getType() == 0x1) {
                RectangleF2 boundingRect = RectangleF2.empty();
                // A rectangle twice the size of the bounds, centred on the corner, covers the
                // bounds from any corner.
                boundingRect.setX(radius.getX() - rectBounds.getWidth());
                boundingRect.setY(radius.getY() - rectBounds.getHeight());
                boundingRect.setWidth(2 * rectBounds.getWidth());
                boundingRect.setHeight(2 * rectBounds.getHeight());
                newPath.addRectangle(boundingRect);
            } else {
                // A radius of the full diagonal reaches the opposite corner.
                float distance = (float) Math.sqrt((rectBounds.getWidth() * rectBounds.getWidth()) + (rectBounds.getHeight() * rectBounds.getHeight()));
                newPath.addEllipse(radius.getX() - distance, radius.getY() - distance, 2 * distance, 2 * distance);
            }
        }

        return newPath;
    }

}
