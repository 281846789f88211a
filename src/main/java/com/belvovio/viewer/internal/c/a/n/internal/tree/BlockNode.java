/*
 * A tree node that renders its children in order between renderer.beginBlock and endBlock, passing
 * its offset, closed flag and attribute map to the opening call.
 */
package com.belvovio.viewer.internal.c.a.n.internal.tree;

import com.belvovio.viewer.internal.c.a.n.internal.layout2.ConnectionState;
import com.belvovio.viewer.internal.c.a.n.internal.rendering3.Renderer;

import java.util.Iterator;

/**
 * Is the only node type that SpacingNode accepts as a child.
 */
public class BlockNode extends TreeNode
{
    private final float offset;
    private final boolean closed;
    
    public BlockNode(final float offset, final boolean closed) {
        super();
        this.offset = offset;
        this.closed = closed;
    }
    
    @Override
    public void render(final Renderer renderer) {
        renderer.beginBlock(this.offset, this.getAttributes(), this.closed);
        final Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            ((TreeNode) iterator.next()).render(renderer);
        }
        renderer.endBlock();
    }
    
    /**
     * Only forwards to the children; the block adds nothing of its own to the collected state.
     */
    @Override
    public void collect(final ConnectionState[] states, final AttributeMap[] maps) {
        final Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            ((TreeNode) iterator.next()).collect(states, maps);
        }
    }
}
