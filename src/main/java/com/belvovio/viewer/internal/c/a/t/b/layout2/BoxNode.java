/*
 * Draws its children inside a rectangle built from its attributes, with the sink's style set to
 * that rectangle around them.
 */
package com.belvovio.viewer.internal.c.a.t.b.layout2;

import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.c.a.t.b.path.StrokeSink;
import com.belvovio.viewer.internal.shapes4.Clip;

import java.util.Iterator;

public class BoxNode extends Node2 {

    private FloatRectangle bounds = new FloatRectangle();

    public BoxNode(Attributes attributes) {
        super(attributes);
        // Keys 0, 1, 6 and 7 must hold Float values; an absent key yields null and the unboxing
        // cast throws.
        bounds = new FloatRectangle((float) attributes.get(0), (float) attributes.get(1),
                (float) attributes.get(6), (float) attributes.get(7));
    }

    public void moveY(float line) {
        bounds = new FloatRectangle(bounds.getX(), bounds.getY() + line, bounds.getWidth(), bounds.getHeight());
    }

    @Override
    public void render(StrokeSink sink) {
        sink.setStyle(bounds.copy());
        for (Node2 item : this) {
            item.render(sink);
        }
        sink.restoreState();
    }

    @Override
    public void collectState(Clip[] clip, Attributes[] current) {
        Iterator iterator = iteratorFromEnd();
        while (iterator.hasNext()) {
            ((Node2) iterator.next()).collectState(clip, current);
        }
    }
}
