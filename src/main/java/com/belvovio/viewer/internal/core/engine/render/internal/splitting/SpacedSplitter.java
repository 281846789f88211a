/*
 * Splits a spaced block at a measure by moving its children, front first, into a copy while the
 * copy's measure stays below the limit. A child that would reach the limit is taken back out and
 * stays at the head of the source, unsplit. The result is [copy, rest of source] when at least one
 * child moved, otherwise [source] alone.
 */
package com.belvovio.viewer.internal.core.engine.render.internal.splitting;

import com.belvovio.viewer.internal.core.markup.html.internal.layout.LayoutBox;
import com.belvovio.viewer.internal.c.a.i.internal.layout3.LineFitter;
import com.belvovio.viewer.internal.c.a.i.internal.layout3.SpacedBlock;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class SpacedSplitter extends LayoutSplitter {
    public SpacedSplitter(LineFitter lineFitter) {
        super(lineFitter);
    }

    @Override
    public LayoutBox[] split(float measure, LayoutBox layoutBox) {
        ObjectList<LayoutBox> list = new ObjectList<LayoutBox>();
        SpacedBlock source = (SpacedBlock) layoutBox;
        boolean splitted = false;
        SpacedBlock lastBox = (SpacedBlock) source.copy();
        if (lastBox.measure() < measure) {
            while (source.size() > 0) {
                LayoutBox next = source.get(0);
                FloatPoint oldLocation = next.getLocation();
                lastBox.add(next);
                // The test uses >=, so a child that brings the copy exactly to the measure is
                // rejected as well.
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
