/*
 * Renders a column as a stroke with its spacing, attributes and break flag, then renders its
 * children, then resets the sink state.
 */
package com.belvovio.viewer.internal.c.a.t.b.layout2;

import com.belvovio.viewer.internal.c.a.t.b.path.StrokeSink;
import com.belvovio.viewer.internal.shapes4.Clip;

public class ColumnNode extends Node2 {

    private final float spacing;
    private final boolean breakable;

    /**
     * Uses the no-argument Node2 constructor, so each column starts with its own empty Attributes.
     */
    public ColumnNode(float margin, boolean breakable) {
        spacing = margin;
        this.breakable = breakable;
    }

    @Override
    public void render(StrokeSink sink) {
        sink.drawStroke(spacing, getAttributes(), breakable);
        for (Node2 item : this) {
            item.render(sink);
        }
        sink.resetState();
    }

    @Override
    public void collectState(Clip[] clip, Attributes[] current) {
        for (Node2 item : this) {
            item.collectState(clip, current);
        }
    }
}
