/*
 * Holds a fixed number of PositionState children and draws a polyline through them. beforeUpdate
 * sizes the painter and each slot, onUpdate marks every child pending, and prepareRender joins
 * neighbouring slot positions in a line whose colour comes from the series model's base colour.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;

class SeriesPainter extends LayoutNode2 {
    private ChartSeries context;
    private PositionState[] slots;

    /**
     * dimension fixes the slot count for the painter's lifetime. Each slot is also added as a
     * child, which is how onUpdate's pending marks reach it.
     */
    SeriesPainter(int dimension, ChartSeries context) {
        this.context = context;
        slots = new PositionState[dimension];
        for (int i = 0; i < slots.length; ++i) {
            slots[i] = new PositionState();
            addChild(slots[i]);
        }
    }

    @Override
    protected void beforeUpdate(FloatSize size) {
        setWidth(size.getWidth());
        setHeight(size.getHeight());
        for (PositionState state : getSlots())
            state.update(size);
    }

    @Override
    protected void onUpdate(FloatSize size) {
        for (LayoutNode2 node : getChildren())
            node.markPending();
    }

    final PositionState[] getSlots() {
        return slots;
    }

    @Override
    protected void prepareRender() {
        ArgbColor base = ShadeGenerator.darken(context.getModel().getBaseColor().duplicate(), 0.25).duplicate();
        // replace base with its fully opaque variant
        ArgbColor.withAlpha(255, base.duplicate()).copyTo(base);

        LineFormat2 format = new LineFormat2(base.duplicate(), 0.1f);
        format.setCap((byte) 2);

        GraphicsPath path = new GraphicsPath();
        try {
            // Adds dimension minus one segments between neighbouring slots' absolute positions;
            // with fewer than two slots the path stays empty. The finally block releases the path
            // even if drawing throws.
            for (int i = 1; i < slots.length; i++)
                path.addLine(new FloatPoint(slots[i - 1].getAbsoluteX(), slots[i - 1].getAbsoluteY()),
                        new FloatPoint(slots[i].getAbsoluteX(), slots[i].getAbsoluteY()));

            GraphicsPath deepClone = (GraphicsPath) path.deepClone();
            context.getChart().getRenderer().draw(deepClone, format, new DrawState(ArgbColor.empty.duplicate()));
        } finally {
            if (path != null)
                path.dispose();
        }
    }
}
