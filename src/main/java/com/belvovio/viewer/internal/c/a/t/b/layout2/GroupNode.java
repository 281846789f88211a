/*
 * Strokes a path from the group's attributes, renders each child inside it and then flushes the
 * sink state; collectState only forwards to the children.
 */
package com.belvovio.viewer.internal.c.a.t.b.layout2;

import com.belvovio.viewer.internal.c.a.t.b.path.StrokeSink;
import com.belvovio.viewer.internal.shapes4.Clip;

public class GroupNode extends Node2 {

    @Override
    public void render(StrokeSink sink) {
        sink.strokePath(getAttributes());
        for (Node2 item : this) {
            item.render(sink);
        }
        sink.flushState();
    }

    @Override
    public void collectState(Clip[] clip, Attributes[] current) {
        for (Node2 item : this) {
            item.collectState(clip, current);
        }
    }
}
