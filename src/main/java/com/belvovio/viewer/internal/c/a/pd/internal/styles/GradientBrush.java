/*
 * Builds a gradient drawing brush from an ordered list of gradient stops. createBrush takes the
 * context bounds, maps them through the transform when one is set, and has the fill context create
 * a shape for them. It then attaches color stops built in three passes. First come padding stops
 * at positions 0 and 1 when the first or last stop does not already sit there, then the stops
 * themselves, then a color swap when the fill reports it is flipped. applyStyle forwards one color
 * to every stop's style, and copy clones the stops, fill and transform.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.styles;

import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.ColorStop;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.Shape2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.colors.Color2;

public class GradientBrush extends Fill {

    private boolean reversed;
    private int rotation;

    private GenericList<GradientStop2> stops;
    /**
     * Left null, computeBounds uses the context bounds unchanged; once getTransform has been
     * called it creates a default matrix and the field is no longer null.
     */
    private Matrix2 transform;
    /**
     * Created on demand as a PatternFill; it supplies both the shape and the flipped flag read by
     * reverseStops.
     */
    private StyleContext fill;

    @Override
    public Brush2 createBrush(RenderContext2 context) {
        Rectangle2 bounds = computeBounds(context).copy();

        Shape2 shape = getFill().createShape(bounds.copy(), context, isReversed());
        // Receives null when the stop list is empty, so the shape then gets no stop array at all.
        shape.setColorStops(buildColorStops(context));
        shape.setWrapMode(3);
        return shape;
    }

    @Override
    public void applyStyle(Color2 style) {
        for (GradientStop2 stop : this.getStops()) {
            stop.getStyle().applyStyle(style);
        }
    }

    @Override
    public Fill copy() {
        GradientBrush gradientBrush = new GradientBrush();
        gradientBrush.setReversed(this.isReversed());
        gradientBrush.setRotation(this.getRotation());

        for (GradientStop2 stop : this.getStops()) {
            gradientBrush.getStops().addItem(stop.copy());
        }

        // getFill and getTransform create defaults when unset, so the copy always holds a fill and
        // a transform, even where this brush's own fields were null.
        gradientBrush.setFill(this.getFill().copy());
        gradientBrush.setTransform(this.getTransform().copy());

        return gradientBrush;
    }

    @Override
    public DrColor getFallbackColor(RenderContext2 context) {
        return DrColor.BLACK;
    }

    private Rectangle2 computeBounds(RenderContext2 context) {
        Rectangle2 bounds = new Rectangle2();
        // Tests the field rather than calling getTransform, so a brush whose transform was never
        // set or read keeps the context bounds as they are.
        if (transform != null) {
            (this.getTransform().transformRectangle(context.getBounds().copy())).copyTo(bounds);
        } else {
            context.getBounds().copyTo(bounds);
        }

        return bounds;
    }

    private ColorStop[] buildColorStops(RenderContext2 context) {
        // An empty stop list yields null, not an empty array.
        if (this.getStops().size() == 0) {
            return null;
        }

        ColorStop[] colorStops = allocateStops();

        // Order matters: addEndStops fills slot 0 and the last slot, fillIntermediateStops fills
        // the slots between them using the same offset rule, and reverseStops needs the finished
        // array.
        addEndStops(colorStops, context);
        fillIntermediateStops(colorStops, context);
        reverseStops(colorStops);

        return colorStops;
    }

    private void reverseStops(ColorStop[] colorStops) {
        if (!this.getFill().isFlipped()) {
            return;
        }

        // Swaps only the colors of mirrored slots and keeps each slot's position, so positions
        // stay ascending. The float division lets the loop reach the middle of an odd-length
        // array: with length 3, i runs over 0 and 1, and i 1 swaps with itself.
        for (int i = 0; i < (float) colorStops.length / 2; i++) {
            final DrColor temp = colorStops[i].getColor();
            final int counterPart = colorStops.length - 1 - i;

            colorStops[i] = new ColorStop(colorStops[counterPart].getColor(), colorStops[i].getPosition());
            colorStops[counterPart] = new ColorStop(temp, colorStops[counterPart].getPosition());
        }
    }

    private ColorStop[] allocateStops() {
        // Example: stops at 0.2, 0.5 and 1.0 give one padding start stop and no end stop, so the
        // array has 4 slots: slot 0 holds the first stop's color at 0, and slots 1 to 3 hold the
        // three stops.
        int stopsCount = this.getStops().size();
        if (hasStartStop()) {
            stopsCount++;
        }
        if (hasEndStop()) {
            stopsCount++;
        }
        return new ColorStop[stopsCount];
    }

    private void fillIntermediateStops(final ColorStop[] colorStops, final RenderContext2 context) {
        // Slot 0 belongs to the padding start stop when there is one, so the list's stops shift up
        // by one slot.
        final int offset = hasStartStop() ? 1 : 0;
        for (int i = 0; i < this.getStops().size(); i++) {
            final GradientStop2 gradientStop = this.getStops().get_Item(i);

            colorStops[offset + i] = gradientStop.toDrawingStop(
                    context.getTarget(),
                    context.getContext());
        }
    }

    private void addEndStops(final ColorStop[] colorStops, final RenderContext2 context) {
        if (hasStartStop()) {
            // Reuses the first stop's color but pins it at position 0; the last stop's color is
            // likewise pinned at 1 below.
            colorStops[0] = getFirstStop().toDrawingStop(0, context.getTarget(),
                    context.getContext());
        }
        if (hasEndStop()) {
            colorStops[colorStops.length - 1] =
                    getLastStop().toDrawingStop(1, context.getTarget(), context.getContext());
        }
    }

    private boolean hasStartStop() {
        // Exact comparison, so a first stop at 0.0001 still causes a padding stop at 0.
        return getFirstStop() != null && getFirstStop().getPosition().toDouble() != 0;
    }

    private boolean hasEndStop() {
        // Exact comparison with 1, mirroring hasStartStop.
        return getLastStop() != null && getLastStop().getPosition().toDouble() != 1;
    }

    private GradientStop2 getFirstStop() {
        // Null on an empty list, which makes both hasStartStop and hasEndStop false.
        if (this.getStops().size() == 0) {
            return null;
        }
        return this.getStops().get_Item(0);
    }

    private GradientStop2 getLastStop() {
        if (this.getStops().size() == 0) {
            return null;
        }
        return this.getStops().get_Item(this.getStops().size() - 1);
    }

    public StyleContext getFill() {
        if (fill == null) {
            fill = new PatternFill();
        }
        return fill;
    }

    public void setFill(StyleContext fill) {
        this.fill = fill;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public boolean isReversed() {
        return reversed;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public GenericList<GradientStop2> getStops() {
        if (stops == null) {
            stops = new GenericList<GradientStop2>();
        }
        return stops;
    }

    public void setStops(GenericList<GradientStop2> stops) {
        this.stops = stops;
    }

    public Matrix2 getTransform() {
        if (transform == null) {
            transform = new Matrix2();
        }
        return transform;
    }

    public void setTransform(Matrix2 transform) {
        this.transform = transform;
    }
}
