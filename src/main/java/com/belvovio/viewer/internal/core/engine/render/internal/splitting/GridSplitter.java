/*
 * Splits a grid block at a measure by moving its children, front first, into a copy while the
 * copy's measure stays below the limit. Unlike BoxSplitter, a child that does not fit is never
 * split: it is taken back out and the loop stops. The result is [copy, rest of source] when at
 * least one child moved, otherwise [source] alone.
 */
package com.belvovio.viewer.internal.core.engine.render.internal.splitting;

import com.belvovio.viewer.internal.core.markup.html.internal.layout.LayoutBox;
import com.belvovio.viewer.internal.c.a.i.internal.layout3.GridBlock;
import com.belvovio.viewer.internal.c.a.i.internal.layout3.LineFitter;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class GridSplitter extends LayoutSplitter {
    public GridSplitter(LineFitter lineFitter) {
        super(lineFitter);
    }

    @Override
    public LayoutBox[] split(float measure, LayoutBox layoutBox) {
        ObjectList<LayoutBox> list = new ObjectList<LayoutBox>();
        GridBlock source = (GridBlock) layoutBox;
        boolean splitted = false;
        GridBlock lastBox = (GridBlock) source.copy();
        // If the copy already reaches the measure, no child is moved and the source is returned
        // unchanged.
        if (lastBox.measure() < measure) {
            while (source.size() > 0) {
                LayoutBox next = source.get(0);
                FloatPoint oldLocation = next.getLocation();
                lastBox.add(next);
                if (lastBox.measure() >= measure) {
                    // doesn't fit: undo the add
                    lastBox.removeAt(lastBox.size() - 1);
                    next.copyLocationTo(oldLocation);

                    // we can't add this line to the last box: reject
                    // immediately
                    break;
                } else {
                    splitted = true;
                    source.removeAt(0);
                }
            }
        }
        if (splitted) {
            list.addItem(lastBox);
        }

        list.addItem(source);
        return list.toArray(new LayoutBox[0]);
    }
}
