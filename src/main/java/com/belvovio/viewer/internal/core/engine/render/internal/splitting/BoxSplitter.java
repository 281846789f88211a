/*
 * Splits a container box so that its first part stays under a given measure, moving children from
 * the front of the source into a copy one at a time. A child that overflows is handed to the
 * splitter chosen for it. If that child splits, its first piece goes to the copy and its rest goes
 * back to the front of the source. The result is [filled copy, remaining source], or just [source]
 * when nothing was moved.
 */
package com.belvovio.viewer.internal.core.engine.render.internal.splitting;

import com.belvovio.viewer.internal.core.markup.html.internal.layout.BoxCopy;
import com.belvovio.viewer.internal.core.markup.html.internal.layout.LayoutBox;
import com.belvovio.viewer.internal.c.a.i.internal.layout3.LineFitter;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class BoxSplitter extends LayoutSplitter {
    public BoxSplitter(LineFitter fitter) {
        super(fitter);
    }

    @Override
    public LayoutBox[] split(float measure, LayoutBox layoutBox) {
        ObjectList<LayoutBox> list = new ObjectList<LayoutBox>();

        BoxCopy source = (BoxCopy) layoutBox;
        boolean splitted = false;
        BoxCopy lastBox = (BoxCopy) source.copy();
        // If the copy already reaches the measure, no child is moved and the source is returned
        // alone.
        if (lastBox.measure() < measure) {
            while (source.size() > 0) {
                LayoutBox next = source.get(0);
                FloatPoint oldLocation = next.getLocation();
                lastBox.add(next);
                if (lastBox.measure() >= measure) {
                    // doesn't fit: undo the add
                    lastBox.removeAt(lastBox.size() - 1);
                    next.copyLocationTo(oldLocation);

                    // try to split it
                    float lineMeasure = measure - lastBox.measure();
                    // For example, with measure 100 and the copy at 80 after the undo, the
                    // overflowing child's splitter is offered 20; when the copy is already at 100
                    // there is no room, so the loop stops.
                    if (lineMeasure <= 0) {
                        // we can't add this line to the last box: reject
                        // immediately
                        break;
                    }

                    LayoutSplitter s = chooseSplitter(next);
                    LayoutBox[] splittedLayoutBoxes = s.split(lineMeasure, next);
                    // A single returned box means the child could not be split, so it stays at the
                    // head of the source.
                    if (splittedLayoutBoxes.length == 1) {
                        break;
                    }

                    lastBox.add(splittedLayoutBoxes[0]);
                    splitted = true;
                    source.removeAt(0);
                    // The child's remainder takes its place at the head of the source, so the
                    // second returned box starts with that remainder.
                    source.insert(0, splittedLayoutBoxes[1]);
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
