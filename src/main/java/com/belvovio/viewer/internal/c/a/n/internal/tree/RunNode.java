/*
 * A tree node that renders as one drawGroupShape call using its GroupShape's transform and
 * indices; its children are not rendered but are still visited by collect.
 */
package com.belvovio.viewer.internal.c.a.n.internal.tree;

import com.belvovio.viewer.internal.c.a.n.internal.layout2.ConnectionState;
import com.belvovio.viewer.internal.layout5.GroupShape;
import com.belvovio.viewer.internal.c.a.n.internal.rendering3.Renderer;

import java.util.Iterator;

public class RunNode extends TreeNode
{
    private final GroupShape source;
    
    public RunNode(final GroupShape source) {
        super();
        this.source = source;
    }
    
    @Override
    public void render(final Renderer renderer) {
        renderer.drawGroupShape(this.source.getTransform(), this.source.getIndices());
    }
    
    @Override
    public void collect(final ConnectionState[] states, final AttributeMap[] maps) {
        final Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            ((TreeNode) iterator.next()).collect(states, maps);
        }
    }
    
    /**
     * Disposes the source before the base class disposes the children and attributes; because the
     * source field is final, it is not nulled afterwards.
     */
    @Override
    void dispose() {
        if (this.source != null) {
            this.source.dispose();
        }
        super.dispose();
    }
}
