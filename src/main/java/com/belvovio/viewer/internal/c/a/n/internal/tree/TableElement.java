/*
 * Table node that accepts only SpacingNode children, prepares each one from the table's attributes
 * as it is added, and renders them between beginTable and endTable.
 */
package com.belvovio.viewer.internal.c.a.n.internal.tree;

import com.belvovio.viewer.internal.c.a.n.internal.layout2.ConnectionState;
import com.belvovio.viewer.internal.c.a.n.internal.rendering3.Renderer;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;

public class TableElement extends TreeNode {
    @Override
    public void collect(ConnectionState[] states, AttributeMap[] attributes) {
        for (TreeNode node : this)
            node.collect(states, attributes);
    }

    @Override 
    public void addChild(TreeNode node) {
        if (!(node instanceof SpacingNode)) {
            throw new ArgumentException("Please report report exception. Table can only host rows."); //$NON-NLS-1$
        }

        if (this.getAttributes().has(11)) {
            // Key 11 is copied from the table onto each child as the child is added.
            node.getAttributes().set(11, this.getAttributes().get(11));
        }
        
        if (!getAttributes().has(2)) {
            super.addChild(node);
            return;
        }

        // A nonzero value under key 2 adds a BlockNode with that value to the child before the
        // child joins the table, for example 12.5 gives BlockNode(12.5, false); a value of 0 adds
        // nothing.
        float lineIndent = ((float) getAttributes().get(2));
        if (lineIndent != 0)
            node.addChild(new BlockNode(lineIndent, false));
        super.addChild(node);
    }

    @Override
    public void render(Renderer renderer) {
        renderer.beginTable(getAttributes());
        for (TreeNode node : this) {
            node.render(renderer);
        }
        renderer.endTable();
    }
}
