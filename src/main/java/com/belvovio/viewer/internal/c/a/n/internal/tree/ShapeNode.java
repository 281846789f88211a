/*
 * A tree node that draws a Gap as one shape: render passes the gap's top-left corner, box size and
 * content, along with the keep and last flags and a separate attribute map. The caller supplies
 * that map, and the constructor stores the gap index in it under key 24, so the map is changed in
 * place. Children are reached only by collect.
 */
package com.belvovio.viewer.internal.c.a.n.internal.tree;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.ConnectionState;
import com.belvovio.viewer.internal.layout5.Gap;
import com.belvovio.viewer.internal.c.a.n.internal.rendering3.Renderer;

import java.util.Iterator;

public class ShapeNode extends TreeNode
{
    private final boolean flagLast;
    private Gap source;
    private final boolean keepNext;
    /**
     * Separate from the inherited attribute map, which the no-argument base constructor creates
     * empty.
     */
    private AttributeMap attributes2;
    private final boolean keepTogether;
    
    public ShapeNode(final Gap source, final boolean keepNext, final boolean keepTogether, final boolean flagLast, final AttributeMap attributes2) {
        super();
        this.source = source;
        this.keepNext = keepNext;
        this.keepTogether = keepTogether;
        this.attributes2 = attributes2;
        this.attributes2.set(24, this.source.getIndex());
        this.flagLast = flagLast;
    }
    
    @Override
    public void collect(final ConnectionState[] states, final AttributeMap[] maps) {
        final Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            ((TreeNode) iterator.next()).collect(states, maps);
        }
    }
    
    @Override
    public void render(final Renderer renderer) {
        renderer.drawShape(new FloatPoint(this.source.getBounds().getLeft(), this.source.getBounds().getTop()), this.source.getBounds().getBox().getSize(), this.source.getContent(), this.keepNext, this.keepTogether, this.flagLast, this.attributes2);
    }
    
    /**
     * Clearing attributes2 also empties the map the caller passed in, since it is the same object.
     */
    @Override
    void dispose() {
        this.attributes2.clear();
        this.attributes2 = null;
        if (this.source != null) {
            this.source.dispose();
        }
        this.source = null;
        super.dispose();
    }
}
