/*
 * Renders a table row as an arc with its indent and attributes, then renders its columns, then
 * ends the layer.
 */
package com.belvovio.viewer.internal.c.a.t.b.layout2;

import com.belvovio.viewer.internal.c.a.t.b.path.StrokeSink;
import com.belvovio.viewer.internal.shapes4.Clip;
import com.belvovio.viewer.internal.core.engine.toolkit.layout6.ArgumentException2;

public class RowNode extends Node2 {

    private final float indent;

    /**
     * Starts with an empty Attributes map; TableNode.addChild may later copy key 11 into it.
     */
    public RowNode(float indent) {
        this.indent = indent;
    }

    @Override
    public void addChild(Node2 node) {
        // Rows accept only ColumnNode children; anything else throws ArgumentException2 and is not
        // added.
        if (!(node instanceof ColumnNode)) {
            throw new ArgumentException2("Please report exception. ");
        }
        super.addChild(node);
    }

    @Override
    public void render(StrokeSink sink) {
        sink.drawArc(indent, getAttributes());
        for (Node2 item : this) {
            item.render(sink);
        }
        sink.endLayer();
    }

    @Override
    public void collectState(Clip[] clip, Attributes[] current) {
        for (Node2 item : this) {
            item.collectState(clip, current);
        }
    }
}
