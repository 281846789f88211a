/*
 * A tree node that renders its children between renderer.beginSpacing and endSpacing, giving the
 * opening call the spacing value and the attribute map.
 */
package com.belvovio.viewer.internal.c.a.n.internal.tree;

import com.belvovio.viewer.internal.c.a.n.internal.layout2.ConnectionState;
import com.belvovio.viewer.internal.c.a.n.internal.rendering3.Renderer;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;

import java.util.Iterator;

public class SpacingNode extends TreeNode
{
    private final float spacing;
    
    public SpacingNode(final float spacing) {
        super();
        this.spacing = spacing;
    }
    
    /**
     * Any other node type, including null, raises ArgumentException before the base list is
     * touched, so every child stays a BlockNode.
     */
    @Override
    public void addChild(final TreeNode treeNode) {
        if (!(treeNode instanceof BlockNode)) {
            throw new ArgumentException("Please report exception. ");
        }
        super.addChild(treeNode);
    }
    
    @Override
    public void render(final Renderer renderer) {
        renderer.beginSpacing(this.spacing, this.getAttributes());
        final Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            ((TreeNode) iterator.next()).render(renderer);
        }
        renderer.endSpacing();
    }
    
    @Override
    public void collect(final ConnectionState[] states, final AttributeMap[] maps) {
        final Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            ((TreeNode) iterator.next()).collect(states, maps);
        }
    }
}
