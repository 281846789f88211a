/*
 * Tree node whose bounds are read from attributes when it is built; it wraps its children's
 * rendering in a box scope and passes the link-collection slots through to them unchanged.
 */
package com.belvovio.viewer.internal.c.a.n.internal.tree;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.ConnectionState;
import com.belvovio.viewer.internal.c.a.n.internal.rendering3.Renderer;

public class BoxElement extends com.belvovio.viewer.internal.c.a.n.internal.tree.TreeNode {
    private Rectangle2 bounds = new Rectangle2();

    public BoxElement(AttributeMap attributes) {
        super(attributes);

        // Keys 0, 1, 6 and 7 fill x, y, width and height in the order shiftY reads them back; each
        // value must be a Float or the cast throws.
        bounds = new Rectangle2(
                (Float) attributes.get(0),
                (Float) attributes.get(1),
                (Float) attributes.get(6),
                (Float) attributes.get(7));
    }

    public void shiftY(float dy) {
        // Builds a new rectangle instead of changing the old one; with y 10 and dy 5 the new y is
        // 15, and x, width and height are kept.
        bounds = new Rectangle2(
                bounds.getX(),
                bounds.getY() + dy,
                bounds.getWidth(),
                bounds.getHeight());
    }

    @Override
    public void render(Renderer renderer) {
        renderer.beginBox(bounds.copy());
        for (com.belvovio.viewer.internal.c.a.n.internal.tree.TreeNode node : this)
            node.render(renderer);
        renderer.endBox();
    }

    @Override
    public void collect(ConnectionState[] states, AttributeMap[] attributes) {
    	 for (com.belvovio.viewer.internal.c.a.n.internal.tree.TreeNode node : this)
             node.collect(states, attributes);
    }
}
