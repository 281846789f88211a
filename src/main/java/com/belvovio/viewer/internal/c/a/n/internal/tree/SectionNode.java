/*
 * A tree node that renders its children in order between renderer.beginSection and endSection,
 * passing its attribute map to the opening call.
 */
package com.belvovio.viewer.internal.c.a.n.internal.tree;

import com.belvovio.viewer.internal.c.a.n.internal.layout2.ConnectionState;
import com.belvovio.viewer.internal.c.a.n.internal.rendering3.Renderer;

import java.util.Iterator;

public class SectionNode extends TreeNode
{
    public SectionNode() {
        super();
    }
    
    @Override
    public void render(final Renderer renderer) {
        renderer.beginSection(this.getAttributes());
        final Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            ((TreeNode) iterator.next()).render(renderer);
        }
        renderer.endSection();
    }
    
    /**
     * Adds nothing of its own to the collected state; each child fills the arrays.
     */
    @Override
    public void collect(final ConnectionState[] states, final AttributeMap[] maps) {
        final Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            ((TreeNode) iterator.next()).collect(states, maps);
        }
    }
}
