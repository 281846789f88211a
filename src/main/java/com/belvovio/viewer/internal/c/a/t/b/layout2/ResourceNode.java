/*
 * Draws a shape from a mapped item's delegate and index map; the node itself carries only an empty
 * default attribute map.
 */
package com.belvovio.viewer.internal.c.a.t.b.layout2;

import com.belvovio.viewer.internal.c.a.t.b.layout3.MappedSweepItem;
import com.belvovio.viewer.internal.c.a.t.b.path.StrokeSink;
import com.belvovio.viewer.internal.shapes4.Clip;

public class ResourceNode extends Node2 {

    private final MappedSweepItem source;

    public ResourceNode(MappedSweepItem node) {
        source = node;
    }

    @Override
    public void render(StrokeSink sink) {
        sink.drawShape(source.getDelegate(), source.getIndexMap());
    }

    @Override
    public void collectState(Clip[] clip, Attributes[] current) {
        for (Node2 node : this) {
            node.collectState(clip, current);
        }
    }

    @Override
    void dispose() {
        // The source item is disposed before the children and attributes are released in
        // super.dispose.
        if (source != null) {
            source.dispose();
        }
        super.dispose();
    }
}
