/*
 * Renders a table by filling a path from its attributes, then rendering its rows, then saving the
 * sink state. Adding a row passes table settings down to it.
 */
package com.belvovio.viewer.internal.c.a.t.b.layout2;

import com.belvovio.viewer.internal.c.a.t.b.path.StrokeSink;
import com.belvovio.viewer.internal.shapes4.Clip;
import com.belvovio.viewer.internal.core.engine.toolkit.layout6.ArgumentException2;

public class TableNode extends Node2 {

    @Override
    public void collectState(Clip[] clip, Attributes[] current) {
        for (Node2 item : this) {
            item.collectState(clip, current);
        }
    }

    @Override
    public void addChild(Node2 node) {
        if (!(node instanceof RowNode)) {
            throw new ArgumentException2("Please report report exception. Table can only host rows.");
        }

        if (getAttributes().has(11)) {
            node.getAttributes().set(11, getAttributes().get(11));
        }

        if (!getAttributes().has(2)) {
            super.addChild(node);
            return;
        }

        // A nonzero key 2 gives each row a non-breaking column with that spacing, appended after
        // any columns the row already has. For example, 4.0 adds ColumnNode(4.0, false), while 0
        // adds nothing.
        float arc = (float) getAttributes().get(2);
        if (arc != 0) {
            node.addChild(new ColumnNode(arc, false));
        }

        super.addChild(node);
    }

    @Override
    public void render(StrokeSink sink) {
        sink.fillPath(getAttributes());
        for (Node2 item : this) {
            item.render(sink);
        }
        sink.saveState();
    }
}
