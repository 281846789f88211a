/*
 * Renders a page. It checks that keys 6 and 7 hold the page size, opens the page on the sink,
 * optionally merges adjacent text lines, renders each child and ends the path. pageSize reads the
 * same two keys and throws the same way when either is missing.
 */
package com.belvovio.viewer.internal.c.a.t.b.layout2;

import com.belvovio.viewer.internal.core.engine.toolkit.base.arrays.StringUtil;
import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.page.RenderContext2;
import com.belvovio.viewer.internal.c.a.t.b.path.StrokeSink;
import com.belvovio.viewer.internal.shapes4.Clip;
import com.belvovio.viewer.internal.core.engine.toolkit.layout6.ArgumentException2;

import java.util.Iterator;

public class PageNode extends Node2 {

    public PageNode(Attributes style) {
        super(style);
    }

    @Override
    public void render(StrokeSink sink) {
        if (!getAttributes().has(6) || !getAttributes().has(7)) {
            throw new ArgumentException2(StringUtil.concat(new String[]{
                    "Please report exception. Page size not defined in ", this.toString()
                }));
        }
        // With key 4 present, the size and all attributes go to lineTo; otherwise only the size
        // goes to moveTo.
        if (getAttributes().has(4))
            sink.lineTo((float) getAttributes().get(6), (float) getAttributes().get(7), getAttributes());
        else
            sink.moveTo((float) getAttributes().get(6), (float) getAttributes().get(7));

        // Merging runs before the children are drawn, so lines absorbed into an earlier line are
        // already closed and render nothing.
        mergeLines();
        Iterator iterator = iteratorFromEnd();
        while (iterator.hasNext()) {
            ((Node2) iterator.next()).render(sink);
        }
        sink.endPath();
    }

    @Override
    public void collectState(Clip[] clip, Attributes[] current) {
        for (Node2 item : this) {
            item.collectState(clip, current);
        }
    }

    public FloatSize pageSize() {
        if (!getAttributes().has(6) || !getAttributes().has(7)) {
            throw new ArgumentException2("Please report exception. Page does not contain size attributes.");
        }

        return new FloatSize((float) getAttributes().get(6), (float) getAttributes().get(7));
    }

    // Joins consecutive text lines that continue each other
    private void mergeLines() {
        if (RenderContext2.load().getOptions().getRenderMode() != 0 ||
                RenderContext2.load().getOptions().getMergeMode() != 1) {
            return;
        }

        // previous is the last text line that can still take more lines, and a successful merge
        // keeps it, so several following lines can join it. For children L1, L2, L3, an image, L4:
        // L2 joins L1, L3 fails and becomes previous, the image resets previous to null, and L4
        // starts afresh.
        TextLineNode previous = null;
        Iterator iterator = iteratorFromEnd();
        while (iterator.hasNext()) {
            Node2 item = (Node2) iterator.next();
            TextLineNode current = (item instanceof TextLineNode) ? (TextLineNode) item : null;
            if (current != null && previous != null) {
                if (!previous.tryMerge(current)) {
                    previous = current;
                }
            } else {
                previous = current;
            }
        }
    }
}
