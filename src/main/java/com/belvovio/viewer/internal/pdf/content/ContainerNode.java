/*
 * Keeps an ordered list of child nodes and passes a visitor to each child in insertion order.
 * Adding a child makes this node its parent first.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.core.engine.shared.system.runtime.collections.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class ContainerNode extends FontVisitable {

    private ArrayList children = new ArrayList();   

    @Override
    public void visit(PathVisitor p) throws Exception {
        // If a child's visit throws, the remaining children are not visited.
        for (Iterator node = this.children.iterator(); node.hasNext(); ) {
            ((FontVisitable) node.next()).visit(p);
        }
    }

    public int addChild(FontVisitable child) {
        if (child == null) {
            // A null child is rejected before any state changes, so no parent link or list entry
            // is left behind.
            throw new IllegalArgumentException("node");
        } else {
            child.setParent(this);
            return ListUtils.add(this.children, child);
        }
    }

    public FontVisitable getChild(int index) {
        return (FontVisitable) this.children.get(index);
    }

    public int getChildCount() {
        return this.children.size();
    }
    
    public ArrayList getChildren() {
        // Returns the live list, so entries added through it skip the parent assignment that
        // addChild does.
        return this.children;
    }

}
