/*
 * Draws a data bar for one numeric value, scaled between a maximum and a minimum that come from
 * the options, in two forms: computeOutline paints the bar into a bitmap and returns it as PNG
 * bytes with its width and height, while buildGeometry builds vector path elements with fill,
 * gradient ramp, border and a dashed axis line. Both methods read the two bounds the same way and
 * turn the value into a fraction of the cell width. They then clamp that fraction to the
 * configured length percentages, resolve the direction, place an origin and build the bar
 * rectangle from origin, fraction and direction. The pixel rounding helpers change values only
 * while pixelAligned is true.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.engine.shapes.platform.system.collections.ListExtensions;
import com.belvovio.viewer.internal.color.Bitmap2;
import com.belvovio.viewer.internal.core.engine.shapes.platform.system.drawing.Brush2;
import com.belvovio.viewer.internal.color.GraphicsRenderer;
import com.belvovio.viewer.internal.color.Pen;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.LinearGradientBrush2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.core.engine.shapes.platform.system.io.ByteStream;
import com.belvovio.viewer.internal.pdf.content.GraphicsState;
import com.belvovio.viewer.internal.pdf.content.LineSegment;
import com.belvovio.viewer.internal.pdf.content.PathElement;
import com.belvovio.viewer.internal.pdf.content.ShapeBuilder;
import com.belvovio.viewer.internal.pdf.content.TextState;

import java.util.ArrayList;

/**
 * A bar shape for the value held by the superclass; every size, color and layout choice is read
 * from options when a draw method runs, not at construction.
 */
class BarRenderer extends AbstractShape2 {

    // serializes drawing calls on the renderers
    private final static Object renderLock = new Object();

    /**
     * Supplies the bound expressions, min/max length percentages, colors, negative format, border,
     * alignment, direction, fill type and axis color read by both draw methods.
     */
    BarOptions options;

    /**
     * While false, snapToPixel and roundToPixel return their input unchanged and the
     * border-shrinking branches in snapBounds and createBar are skipped.
     */
    private boolean pixelAligned = false;

    public BarRenderer(EvalContext context, double value, BarOptions options) {
        super(context, value);
        this.options = options;
    }

    @Override
    BarStyle createDrawable() {
        // The drawable is the style object held by the options, not a new instance.
        return options.style;
    }

    @Override
    public ArrayList computeOutline(RectangleF2 rect) throws Exception {
        // Returns a list of exactly three items in this order: the PNG ByteStream, the int width
        // and the int height of the bar; returns null instead when the bar truncates to zero size
        // or any step throws.
        ArrayList streams = new ArrayList();
        // Both bounds stay 0 unless evaluated as numeric, and the minimum is only read once the
        // maximum is numeric, so a non-numeric maximum gives 0 and 0 and the ratio then becomes 0.
        double maxValue = 0, minValue = 0;
        NumberValue forCheck;
        float valueRatio = 0f;
        Bitmap2 bitmap;
        // The surface used to evaluate the bound expressions is finished once both bounds are
        // read, before any drawing starts.
        ShapeSource boundsContext = createLazySurface();
        Expression bound = options.getMaxValue().evaluate(boundsContext);
        if (bound.isNumeric()) {
            forCheck = (NumberValue)bound;
            maxValue = forCheck.getValue();

            bound = options.getMinValue().evaluate(boundsContext);
            if (bound.isNumeric()) {
                forCheck = (NumberValue)bound;
                minValue = forCheck.getValue();
            }
        }
        boundsContext.finish();
        try {
            // Calculate what to fill and unfill
            if (maxValue == minValue) {
                // With equal bounds there is no range to divide by, so the fraction is picked by
                // comparing the value with the single bound: zero bound gives 0, a larger value
                // gives a full bar, a smaller value gives none.
                if (maxValue == 0) {
                    valueRatio = 0;
                } else if (value == maxValue) { // ex: load max = 50, current value = 50
                    // A value equal to the bound fills fully only for max type 6 together with min
                    // type 7; any other type pair shows half a bar.
                    if (options.getMaxValue().getType() == 6 && options.getMinValue().getType() == 7) {
                        valueRatio = 1f;
                    } else {
                        valueRatio = 0.5f;
                    }
                } else if (value > maxValue) {
                    valueRatio = 1f;
                } else {
                    valueRatio = 0f;
                }
            } else if (maxValue < minValue && minValue > 0 && options.getMaxValue().getType() == 6 && options.getAlignment() == 0) { // ex: max=10, min=100, barOrigin = 0
                // Reversed positive bounds with max type 6 and left alignment draw no fill; for
                // example max 10, min 100.
                valueRatio = 0f;
            } else if (minValue >= 0) {
                // Min type 7 measures from zero, e.g. value 30 with max 60 gives 0.5; otherwise
                // the value is placed within the range, e.g. min 20, max 60, value 30 gives
                // (30-20)/40 = 0.25.
                if (options.getMinValue().getType() == 7) {
                    valueRatio = (float) (value / maxValue);
                } else {
                    valueRatio = (float) ((value - minValue) / (maxValue - minValue));
                }
                if (options.getAlignment() == 1) {
                    // Center alignment leaves half the width to each side of the middle origin, so
                    // the fraction is halved.
                    valueRatio = valueRatio / 2; // center
                }
            } else if (maxValue <= 0) {
                if (options.getMaxValue().getType() == 6) {
                    // All-negative range works on magnitudes: with max type 6, min -100, value -25
                    // gives 25/100 = 0.25.
                    valueRatio = (float) (java.lang.Math.abs(value) / java.lang.Math.abs(minValue));
                } else {
                    valueRatio = (float) ((java.lang.Math.abs(value) - java.lang.Math.abs(maxValue)) / (maxValue - minValue));
                }

                if (options.getAlignment() == 1) {
                    valueRatio = valueRatio / 2; // center
                } else if (options.getAlignment() == 2) { //right
                    // Right alignment in a negative range measures the bar from the other end, so
                    // the fraction is inverted, e.g. 0.25 becomes 0.75.
                    valueRatio = 1 - valueRatio;
                }
            } else {
                // Mixed range where min is below zero and max above it. Example with min -50 and
                // max 150: left gives |value|/200, so -20 gives 0.1; center divides by the larger
                // magnitude and halves, so 75 gives 75/150/2 = 0.25; right places the value within
                // the range, so 50 gives 100/200 = 0.5.
                switch (options.getAlignment()) {
                    case 0: //left
                        valueRatio = (float) (java.lang.Math.abs(value) / (maxValue - minValue));
                        break;
                    case 1: //center
                        double refValue = maxValue;
                        if (java.lang.Math.abs(minValue) > java.lang.Math.abs(maxValue)) {
                            refValue = java.lang.Math.abs(minValue);
                        }
                        valueRatio = (float) ((java.lang.Math.abs(value) / refValue) / 2.0f);
                        break;
                    case 2: //right
                        valueRatio = (float) ((value - minValue) / (maxValue - minValue));
                        break;
                    default:
                        valueRatio = (float) (java.lang.Math.abs(value) / (maxValue - minValue));
                        break;
                }
            }
            // Maps the 0..1 fraction into the length percentage range and converts to a fraction:
            // with min length 10 and max length 90, 0.5 becomes (0.5*80+10)/100 = 0.5 and 0
            // becomes 0.1, so a zero value still shows a bar when min length is positive.
            valueRatio = (float) (((valueRatio * (options.getMaxLength() - options.getMinLength()) + options.getMinLength())) / 100f);
            // Clamps fractions that left 0..1 before mapping: 1.5 with lengths 10..90 maps to 1.3
            // and is cut to 0.9; negative fractions are raised to the minimum.
            if (valueRatio > ((float)options.getMaxLength() / 100f)) {
                valueRatio = (float) options.getMaxLength() / 100f;
            }
            if (valueRatio < ((float)options.getMinLength() / 100f)) {
                valueRatio = (float) options.getMinLength() / 100f;
            }

            //value > 0
            ArgbColor barFillColor = ArgbColor.withAlpha(255, options.getColor());
            // Opaque white, used as the far color of the gradient fill.
            ArgbColor barFillColorUnload = ArgbColor.fromRgba(255, 255, 255, 255);
            if (value < 0) {
                // Negative color type 1 keeps the positive bar color; any other type uses the
                // negative format's own color.
                if (options.getNegativeFormat().getColorType() == 1) { // same color as positive bar
                    barFillColor = ArgbColor.withAlpha(255, options.getColor());
                } else { // own negative color
                    barFillColor = ArgbColor.withAlpha(255, options.getNegativeFormat().getColor());
                }
            }
            int barDirection = options.getDirection();
            // Direction 0 follows the right-to-left setting: 2 when it is set, 1 otherwise; only 1
            // and 2 are tested below.
            if (barDirection == 0) {
                if (options.style.owner.settings.isRightToLeft()) {
                    barDirection = 2;
                } else {
                    barDirection = 1;
                }
            }
            // Origin is the fraction of the cell width where the bar starts. Mixed with left
            // alignment puts it at zero on the scale: min -50, max 150 gives 50/200 = 0.25 for
            // direction 1 and 150/200 = 0.75 for direction 2. Mixed with right alignment leaves it
            // at 0.
            float barOrigin = 0f;

            if (minValue < 0 && maxValue > 0) { // mixed
                if (options.getAlignment() == 0) { //left
                    if (barDirection == 2) {
                        barOrigin = (float) (maxValue / (maxValue - minValue));
                    } else {
                        barOrigin = (float) (java.lang.Math.abs(minValue) / (maxValue - minValue));
                    }
                } else if (options.getAlignment() == 1) { //center
                    barOrigin = 0.5f;
                }
            } else if (minValue >= 0) { //positive
                if (barDirection == 2) {
                    barOrigin = 1.0f;
                } else {
                    barOrigin = 0f;
                }
                if (options.getAlignment() == 1) { //center
                    barOrigin = 0.5f;
                }
            } else if (maxValue <= 0) { // negative
                if (barDirection == 2) {
                    barOrigin = 0f;
                } else {
                    barOrigin = 1.0f;
                }
                if (options.getAlignment() == 1) { //center
                    barOrigin = 0.5f;
                }
            }

            // The builder holds the single bar rectangle; its bounds give the area filled into the
            // bitmap.
            PathBuilder pb = new PathBuilder();
            Brush2 brush;
            RectangleF2 barFill = null;
            if (minValue < 0 && maxValue > 0 && options.getAlignment() != 2) { // mixed
                // In a mixed range the bar grows leftwards of the origin for a positive value in
                // direction 2 or a negative value in direction 1. Its left x is origin minus
                // length: cell x 0, width 200, origin 0.25, fraction 0.1 gives x 50 - 20 = 30 and
                // width 20.
                if ((barDirection == 2 && value >= 0) || (barDirection == 1 && value < 0)) {
                    //  left barOrigin
                    barFill = new RectangleF2(
                            new PointF2(rect.getLocation().getX() + rect.getWidth() * barOrigin - rect.getWidth() * valueRatio, rect.getLocation().getY() + 1),
                            new TextSize(rect.getWidth() * valueRatio, rect.getHeight() - 2));

                    // After createBar keeps the bar off the cell edges, y is moved back up by the
                    // one point inset and the height restored by two, so the bar spans the full
                    // cell height; x is reset to 0 because the bitmap is sized to the bar and
                    // painting starts at its left edge.
                    barFill = createBar(barFill, rect);
                    barFill.setY(barFill.getY() - 1);
                    barFill.setX(0);
                    barFill.setHeight(barFill.getHeight() + 2);
                    pb.addRectangle(barFill);
                    if (options.getFillType() == 0) { // 0 - flat, otherwise gradient
                        brush = new SolidBrush2(barFillColor);
                    } else {
                        // Gradient runs at 180 degrees between the bar color and white over the
                        // bar rectangle.
                        brush = new LinearGradientBrush2(barFill, barFillColor, barFillColorUnload, 180);
                    }
                } else {
                    //  right barOrigin
                    barFill = new RectangleF2(
                            new PointF2(rect.getLocation().getX() + rect.getWidth() * (barOrigin), rect.getLocation().getY() + 1),
                            new TextSize(rect.getWidth() * valueRatio, rect.getHeight() - 2));

                    barFill = createBar(barFill, rect);
                    barFill.setY(barFill.getY() - 1);
                    barFill.setX(0);
                    barFill.setHeight(barFill.getHeight() + 2);
                    pb.addRectangle(barFill);
                    if (options.getFillType() == 0) { // 0 - flat, otherwise gradient
                        brush = new SolidBrush2(barFillColor);
                    } else {
                        brush = new LinearGradientBrush2(barFill, barFillColor, barFillColorUnload, 180);
                    }
                }
            } else {
                // Outside the mixed-with-left/center case, leftward growth happens for a positive
                // value in direction 2, or a negative value in direction 2 with right alignment,
                // or a negative value in direction 1 with any alignment other than right.
                if ((barDirection == 2 && value >= 0) || (value < 0 && ((barDirection == 2 && options.getAlignment() == 2) || (barDirection == 1 && options.getAlignment() != 2)))) { // bar grows leftwards from the origin
                    barFill = new RectangleF2(
                            new PointF2(rect.getLocation().getX() + rect.getWidth() * (barOrigin) - rect.getWidth() * valueRatio, rect.getLocation().getY() + 1),
                            new TextSize(rect.getWidth() * valueRatio, rect.getHeight() - 2));

                    barFill = createBar(barFill, rect);
                    barFill.setY(barFill.getY() - 1);
                    barFill.setX(0);
                    barFill.setHeight(barFill.getHeight() + 2);
                    pb.addRectangle(barFill);
                    if (options.getFillType() == 0) { // 0 - flat, otherwise gradient
                        brush = new SolidBrush2(barFillColor);
                    } else {
                        brush = new LinearGradientBrush2(barFill, barFillColor, barFillColorUnload, 180);
                    }
                } else {

                    // Rightward bar: left edge at the origin, width equal to the fraction of the
                    // cell width.
                    barFill = new RectangleF2(
                            new PointF2(rect.getLocation().getX() + rect.getWidth() * (barOrigin), rect.getLocation().getY() + 1),
                            new TextSize(rect.getWidth() * valueRatio, rect.getHeight() - 2));
                    barFill = createBar(barFill, rect);
                    barFill.setY(barFill.getY() - 1);
                    barFill.setX(0);
                    barFill.setHeight(barFill.getHeight() + 2);
                    pb.addRectangle(barFill);
                    if (options.getFillType() == 0) { // 0 - flat, otherwise gradient
                        brush = new SolidBrush2(barFillColor);
                    } else {
                        brush = new LinearGradientBrush2(barFill, barFillColor, barFillColorUnload, 180);
                    }
                }
            }

            // Width and height are truncated to whole pixels; a bar narrower than one unit, such
            // as 0.8, becomes 0 and the method returns null without creating a bitmap.
            int w = (int) barFill.getWidth();
            int h = (int) barFill.getHeight();
            if (w == 0 || h == 0) {
                return null;
            }
            bitmap = new Bitmap2(w, h);
            GraphicsRenderer gRenderer = GraphicsRenderer.createFor(bitmap);

            synchronized (renderLock) {
                // The fill area is the builder's bounds, so it matches the adjusted bar rectangle
                // with x at 0.
                gRenderer.fillRectangle(brush, new RectangleF2((float) pb.getBounds().getX(),
                        (float) pb.getBounds().getY(),
                        (float) pb.getBounds().getWidth(),
                        (float) pb.getBounds().getHeight()));
            }

            // Border is drawn only for border type 1 and a positive fraction. Positive values use
            // the border color; negative values use it too when negative border color type is 1,
            // else the negative format's own border color.
            if (options.getBorder().getType() == 1 && valueRatio > 0) { // stroke
                ArgbColor strokeColor = barFillColor;
                if (value >= 0) { // positive
                    strokeColor = ArgbColor.withAlpha(255, options.getBorder().getColor());
                } else { // negative
                    if (options.getNegativeFormat().getBorderColorType() == 1) { // same color as positive border
                        strokeColor = ArgbColor.withAlpha(255, options.getBorder().getColor());
                    } else { // own negative color
                        strokeColor = ArgbColor.withAlpha(255, options.getNegativeFormat().getBorderColor());
                    }
                }
                // The stroke rectangle is one less in width and two less in height than the bar,
                // which keeps the one-unit pen inside the bitmap.
                Rectangle2 rectStroke = new Rectangle2((int) barFill.getX(), (int) barFill.getY(),
                        (int) barFill.getWidth() - 1, (int) barFill.getHeight() - 2);
                Pen pen = new Pen(strokeColor, 1f);

                synchronized (renderLock) {
                    gRenderer.drawRectangle(pen, rectStroke);
                }
            }
            // Renderer is released before the bitmap is encoded.
            gRenderer.dispose();

            ByteStream bstream = new ByteStream();
            // PNG bytes are flushed into the stream before it is added as the first list item.
            bitmap.save(bstream, ImageFileType.getPng());
            bstream.flush();
            ListExtensions.addItem(streams, bstream);
            ListExtensions.addItem(streams, (int) barFill.getWidth());
            ListExtensions.addItem(streams, (int) barFill.getHeight());

        } catch (Exception e) {
            // Any failure during drawing or encoding yields null, the same result as a zero-size
            // bar.
            return null;
        }
        return streams;
    }

    @Override
    public GraphicsState buildGeometry(RectangleF2 rect, double[] scaling, int baseline, int space) {
        // Inset by one on every side: cell 0,0,100,20 gives 1,1,98,18, and all bar and axis
        // positions are measured in this inner rectangle.
        RectangleF2 rectDrawable =
            new RectangleF2(rect.getX() + 1, rect.getY() + 1, rect.getWidth() - 2, rect.getHeight() - 2);

        double maxValue = 0, minValue = 0;
        ArrayList streams = new ArrayList();
        NumberValue forCheck;
        ShapeSource boundsContext = createLazySurface();
        float valueRatio = 0f;
        float reverseratio = 0f;
        // Bounds are read exactly as in computeOutline, so a non-numeric maximum leaves both at 0
        // and the fraction at 0.
        Expression bound = options.getMaxValue().evaluate(boundsContext);
        if (bound.isNumeric()) {
            forCheck = (NumberValue)bound;
            maxValue = forCheck.getValue();

            bound = options.getMinValue().evaluate(boundsContext);
            if (bound.isNumeric()) {
                forCheck = (NumberValue)bound;
                minValue = forCheck.getValue();
            }
        }

        boundsContext.finish();
        try {
            // Calculate what to fill and unfill
            if (maxValue == minValue) {
                if (maxValue == 0) {
                    valueRatio = 0;
                } else if (value == maxValue) { // ex: load max = 50, current value = 50
                    if (options.getMaxValue().getType() == 6 && options.getMinValue().getType() == 7) {
                        valueRatio = 1f;
                    } else {
                        valueRatio = 0.5f;
                    }
                } else if (value > maxValue) {
                    valueRatio = 1f;
                } else {
                    valueRatio = 0f;
                }
            } else if (maxValue < minValue && minValue > 0 && options.getMaxValue().getType() == 6 && options.getAlignment() == 0) { // ex: max=10, min=100, barOrigin = 0
                valueRatio = 0f;
            } else if (minValue >= 0) {
                if (options.getMinValue().getType() == 7) {
                    valueRatio = (float) (value / maxValue);
                } else {
                    valueRatio = (float) ((value - minValue) / (maxValue - minValue));
                }
                if (options.getAlignment() == 1) {
                    valueRatio = valueRatio / 2; // center
                }
            } else if (maxValue <= 0) {
                if (options.getMaxValue().getType() == 6) {
                    valueRatio = (float) (java.lang.Math.abs(value) / java.lang.Math.abs(minValue));
                } else {
                    valueRatio = (float) ((java.lang.Math.abs(value) - java.lang.Math.abs(maxValue)) / (maxValue - minValue));
                }
                if (options.getAlignment() == 1) {
                    valueRatio = valueRatio / 2; // center
                } else if (options.getAlignment() == 2) { //right
                    valueRatio = 1 - valueRatio;
                }
            } else {
                switch (options.getAlignment()) {
                    case 0: //left
                        valueRatio = (float) (java.lang.Math.abs(value) / (maxValue - minValue));
                        break;
                    case 1: //center
                        double refValue = maxValue;
                        if (java.lang.Math.abs(minValue) > java.lang.Math.abs(maxValue)) {
                            refValue = java.lang.Math.abs(minValue);
                        }
                        valueRatio = (float) ((java.lang.Math.abs(value) / refValue) / 2.0f);
                        break;
                    case 2: //right
                        valueRatio = (float) ((value - minValue) / (maxValue - minValue));
                        break;
                    default:
                        valueRatio = (float) (java.lang.Math.abs(value) / (maxValue - minValue));
                        break;
                }
            }
            // Same mapping into the min/max length percentages and the same clamping.
            valueRatio = (float) (((valueRatio * (options.getMaxLength() - options.getMinLength()) + options.getMinLength())) / 100f);
            if (valueRatio > ((float)options.getMaxLength() / 100f)) {
                valueRatio = (float) options.getMaxLength() / 100f;
            }
            if (valueRatio < ((float)options.getMinLength() / 100f)) {
                valueRatio = (float) options.getMinLength() / 100f;
            }

            // drawing routine
            ArgbColor barFillColor = ArgbColor.withAlpha(255, options.getColor());
            ArgbColor barFillColorUnload = ArgbColor.fromRgba(255, 255, 255, 255);
            if (value < 0) {
                if (options.getNegativeFormat().getColorType() == 1) { // same color as positive bar
                    barFillColor = ArgbColor.withAlpha(255, options.getColor());
                } else { // own negative color
                    barFillColor = ArgbColor.withAlpha(255, options.getNegativeFormat().getColor());
                }
            }
            // Direction 0 resolves from the right-to-left setting as in computeOutline.
            int barDirection = options.getDirection();
            if (barDirection == 0) {
                if (options.style.owner.settings.isRightToLeft()) {
                    barDirection = 2;
                } else {
                    barDirection = 1;
                }
            }
            // Same origin rules as computeOutline, plus one more step below for right alignment in
            // a negative range.
            float barOrigin = 0f;
            if (minValue < 0 && maxValue > 0) { // mixed
                if (options.getAlignment() == 0) { //left
                    if (barDirection == 2) {
                        barOrigin = (float) (maxValue / (maxValue - minValue));
                    } else {
                        barOrigin = (float) (java.lang.Math.abs(minValue) / (maxValue - minValue));
                    }
                } else if (options.getAlignment() == 1) { //center
                    barOrigin = 0.5f;
                }
            } else if (minValue >= 0) { //positive
                if (barDirection == 2) {
                    barOrigin = 1f;
                } else {
                    barOrigin = 0f;
                }
                if (options.getAlignment() == 1) { //center
                    barOrigin = 0.5f;
                }
            } else if (maxValue <= 0) { // negative
                if (barDirection == 2) {
                    barOrigin = 0f;
                } else {
                    barOrigin = 1f;
                }
                if (options.getAlignment() == 1) { //center
                    barOrigin = 0.5f;
                } else if (options.getAlignment() == 2) { //right
                    // Right alignment in a negative range mirrors the origin: direction 1 moves it
                    // from 1 to 0, direction 2 from 0 to 1.
                    barOrigin = 1 - barOrigin;
                }
            }
            GraphicsState gs = new GraphicsState();
            // The bar, background and border are added only when the bar is wider than 0.001;
            // otherwise only the axis line below can still be added.
            if (valueRatio * rectDrawable.getWidth() > 0.001f) {
                Iterable<PathElement> colorRamp = null;
                RectangleF2 barFill = null;
                // Mixed range without right alignment picks leftward or rightward growth with the
                // same test used in computeOutline.
                if (minValue < 0 && maxValue > 0 && options.getAlignment() != 2) { // mixed
                    if ((barDirection == 2 && value >= 0) || (barDirection == 1 && value < 0)) {
                        // snapBounds returns the rectangle unchanged unless pixelAligned is true,
                        // in which case edges and sizes are rounded to device pixels.
                        barFill = snapBounds(new RectangleF2(
                                    new PointF2(rectDrawable.getLocation().getX() + rectDrawable.getWidth() * barOrigin - rectDrawable.getWidth() * valueRatio, rectDrawable.getLocation().getY()),
                                    new TextSize(rectDrawable.getWidth() * valueRatio, rectDrawable.getHeight())),
                                    rectDrawable);

                        if (options.getFillType() == 0) { // 0 - flat, otherwise gradient
                            PathElement pe = new PathElement(barFill);
                            pe.setFill(new SolidBrush2(barFillColor));
                            gs.add(pe);
                        } else {
                            // Gradient ramp of 5 parts runs from white to the bar color for
                            // leftward bars; rightward bars pass the colors in the other order so
                            // the two directions mirror each other.
                            colorRamp = ShapeBuilder.buildColorRamp(barFillColorUnload,
                                    barFillColor,
                                    barFill, 5, 1);
                        }
                    } else {
                        barFill = snapBounds(new RectangleF2(
                                new PointF2(rectDrawable.getLocation().getX() + rectDrawable.getWidth() * (barOrigin), rectDrawable.getLocation().getY()),
                                new TextSize(rectDrawable.getWidth() * valueRatio, rectDrawable.getHeight())),
                                rectDrawable);

                        if (options.getFillType() == 0) { // 0 - flat, otherwise gradient
                            PathElement pe = new PathElement(barFill);
                            pe.setFill(new SolidBrush2(barFillColor));
                            gs.add(pe);
                        } else {
                            colorRamp = ShapeBuilder.buildColorRamp(barFillColor,
                                    barFillColorUnload,
                                    barFill, 5, 1);
                        }
                    }
                } else {
                    // Leftward growth test is the same as the non-mixed case in computeOutline.
                    if ((barDirection == 2 && value >= 0) || (value < 0 && ((barDirection == 2 && options.getAlignment() == 2) || (barDirection == 1 && options.getAlignment() != 2)))) { // bar grows leftwards from the origin
                        barFill = snapBounds(new RectangleF2(
                                new PointF2(rectDrawable.getLocation().getX() + rectDrawable.getWidth() * (barOrigin) - rectDrawable.getWidth() * valueRatio, rectDrawable.getLocation().getY()),
                                new TextSize(rectDrawable.getWidth() * valueRatio, rectDrawable.getHeight())),
                                rectDrawable);

                        if (options.getFillType() == 0) { // 0 - flat, otherwise gradient
                            PathElement pe = new PathElement(barFill);
                            pe.setFill(new SolidBrush2(barFillColor));
                            gs.add(pe);
                        } else {
                            colorRamp = ShapeBuilder.buildColorRamp(barFillColorUnload,
                                    barFillColor,
                                    barFill, 5, 1);
                        }
                    } else {
                        barFill = snapBounds(new RectangleF2(
                                new PointF2(rectDrawable.getLocation().getX() + rectDrawable.getWidth() * (barOrigin), rectDrawable.getLocation().getY()),
                                new TextSize(rectDrawable.getWidth() * valueRatio, rectDrawable.getHeight())),
                                rectDrawable);

                        if (options.getFillType() == 0) { // 0 - flat, otherwise gradient
                            PathElement pe = new PathElement(barFill);
                            pe.setFill(new SolidBrush2(barFillColor));
                            gs.add(pe);
                        } else {
                            colorRamp = ShapeBuilder.buildColorRamp(barFillColor,
                                    barFillColorUnload,
                                    barFill, 5, 1);
                        }
                    }
                }

                // bound background
                PathElement peE = new PathElement(rectDrawable);
                gs.setBackground(peE);
                // Ramp elements are added only for gradient fill; flat fill has already added its
                // single element.
                if (colorRamp != null) {
                    for (PathElement pe : colorRamp) {
                        gs.add(pe);
                    }
                }
                // Border color follows the same positive and negative rules as computeOutline; the
                // pen width is scaled by the first scaling factor.
                if (options.getBorder().getType() == 1) { // stroke
                    ArgbColor strokeColor = barFillColor;
                    if (value >= 0) { // positive
                        strokeColor = ArgbColor.withAlpha(255, options.getBorder().getColor());
                    } else { // negative
                        if (options.getNegativeFormat().getBorderColorType() == 1) { // same color as positive border
                            strokeColor = ArgbColor.withAlpha(255, options.getBorder().getColor());
                        } else { // own negative color
                            strokeColor = ArgbColor.withAlpha(255, options.getNegativeFormat().getBorderColor());
                        }
                    }
                    peE = new PathElement(barFill);
                    peE.setStroke(new TextState(strokeColor, 1 * (float) scaling[0]));
                    gs.add(peE);
                }
            }
            // baseline
            if (barOrigin > 0 && barOrigin < 1 && options.getAlignment() != 2) { // don't show baseline for right skew
                ArgbColor baseline1Color = ArgbColor.withAlpha(255, options.getAxisColor());
                // Alpha is forced to 255 above, so only the red, green and blue channels decide
                // whether the line is skipped.
                if ((baseline1Color.getR() & 0xff) != 255 || (baseline1Color.getG() & 0xff) != 255 || (baseline1Color.getB() & 0xff) != 255) {
                    TextState tS = new TextState(baseline1Color, 1 * (float) scaling[0]);
                    tS.setDashStyle(0);
                    tS.setDashPattern(new float[]{1f, 1f});
                    float baseX = rectDrawable.getLocation().getX() + rectDrawable.getWidth() * barOrigin;
                    gs.add(new LineSegment(baseX, rectDrawable.getLocation().getY(),
                                         baseX, rectDrawable.getLocation().getY() + rectDrawable.getHeight(),
                                         tS));
                }
            }
            return gs;
        } catch (Exception e) {
            // Any failure returns null instead of a partial set of elements.
            return null;
        }
    }

    @Override
    public boolean isEmpty() {
        // Emptiness is decided by the options alone.
        return options.isEmpty();
    }

    /**
     * Rounds the bar rectangle to device pixels when pixelAligned is set; sizes are snapped with a
     * minimum of one device pixel.
     */
    private RectangleF2 snapBounds(RectangleF2 bounds, RectangleF2 maskBounds) {
        float left = bounds.getLeft();
        float right = bounds.getRight();

        // With a border, width and height each shrink by two when that leaves a positive size;
        // otherwise the unshrunk size is kept.
        if (pixelAligned &&
            options.getBorder().getType() == 1) {

            return new RectangleF2(
                snapToPixel(left, false),
                snapToPixel(bounds.getTop(), false),
                snapToPixel((right - left - 2) > (float)0.0 ? (right - left - 2) : (right - left), true),
                snapToPixel((bounds.getHeight() - 2) > 0? (bounds.getHeight() - 2) : bounds.getHeight(), true));
        }

        // Right minus left is the width, so snapping each edge and the size separately keeps the
        // rectangle's own width.
        return new RectangleF2(snapToPixel(left, false),
                               snapToPixel(bounds.getTop(), false),
                               snapToPixel(right - left, true),
                               snapToPixel(bounds.getHeight(), true));
    }

    // rounds a point value to whole device pixels; sizes never round down to zero
    private float snapToPixel(float pDPI, boolean bPlusZeroValue) {
        if (!pixelAligned) {
            return pDPI;
        }

        // Points to device pixels, rounded half up: at 96 dpi, 10 points gives 13.33 + 0.5,
        // truncated to 13, and back to 13*72/96 = 9.75 points.
        int val = (int)(pDPI * UnitConverter.getDpi() / 72.0f + 0.5);

        // Only sizes get the one-pixel minimum: at 96 dpi, 0.3 points rounds to 0 pixels and is
        // raised to 1, giving 0.75 points.
        if (bPlusZeroValue && val == 0) {
            val = 1;
        }
        return val * 72.0f / UnitConverter.getDpi();
    }

    // keeps the bar one point inside the outline edges it touches
    private RectangleF2 createBar(RectangleF2 localRect, RectangleF2 rectOutline) {
        float left = localRect.getLeft();
        float right = localRect.getRight();

        // Edges within 0.1 of the outline edge are pulled one point inward: a bar starting at
        // outline left 0 gets left 1.
        if (Math.abs(left - rectOutline.getLeft()) <= 0.1) {
            left = rectOutline.getLeft() + 1;
        }
        if (Math.abs(right - rectOutline.getRight()) <= 0.1) {
            right = rectOutline.getRight() - 1;
        }

        // When both edges were pulled in and they cross, as for a bar under two points wide
        // touching both sides, the original rectangle is used instead, rounded to pixels.
        if ((right - left) < 0) {
            // With pixel alignment and a border, width and height shrink by two where that stays
            // positive.
            if (pixelAligned && options.getBorder().getType() == 1) {
                return new RectangleF2(roundToPixel(localRect.getX()),
                                       roundToPixel(localRect.getY()),
                                       roundToPixel((localRect.getWidth() - 2) > (float)0.0 ? (localRect.getWidth() - 2) : (localRect.getWidth())),
                                       roundToPixel((localRect.getHeight() - 2) > (float)0.0 ? (localRect.getHeight() - 2) : (localRect.getHeight())));
            }

            return new RectangleF2(
                roundToPixel(localRect.getX()),
                roundToPixel(localRect.getY()),
                roundToPixel(localRect.getWidth()),
                roundToPixel(localRect.getHeight()));
        }

        // With pixel alignment and a border, the adjusted width and the height shrink by two where
        // that stays positive.
        if (pixelAligned &&
            options.getBorder().getType() == 1) {

            return new RectangleF2(roundToPixel(left),
                                   roundToPixel(localRect.getTop()),
                                   roundToPixel((right - left - 2) > (float)0.0 ? (right - left - 2) : (right - left)),
                                   roundToPixel((localRect.getHeight() - 2) > (float)0.0 ? (localRect.getHeight() - 2) : (localRect.getHeight())));
        }

        // Default result: the adjusted left and width with the original top and height, rounded to
        // pixels.
        return new RectangleF2(roundToPixel(left),
                               roundToPixel(localRect.getTop()),
                               roundToPixel(right - left),
                               roundToPixel(localRect.getHeight()));
    }

    /**
     * Same rounding as snapToPixel but without the one-pixel minimum, so a size of 0.3 points at
     * 96 dpi becomes 0 and computeOutline then returns null.
     */
    private float roundToPixel(float pDPI) {
        if (!pixelAligned) {
            return pDPI;
        }

        return (int)(pDPI * UnitConverter.getDpi() / 72.0f + 0.5) * 72.0f / UnitConverter.getDpi();
    }
}
