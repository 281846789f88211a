/*
 * Base of the tree nodes: construction eagerly builds the whole subtree by looking up each child
 * element's kind and loading it, so one constructor call turns an element and everything under it
 * into nodes. Subclasses add attribute fields and choose which visitor method their accept calls.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tree;

import com.belvovio.viewer.internal.vendor.lib.cd.support.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.Element2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public abstract class TreeNode {
    private ItemList<TreeNode> children;

    final ItemList<TreeNode> getChildren() {
        return children;
    }

    private void setChildren(ItemList<TreeNode> value) {
        children = value;
    }

    protected TreeNode(Element2 element) {
        // The list is created before the children are loaded, so it is never null, and it stays
        // empty for an element without recognised children.
        setChildren(new ItemList<TreeNode>());

        // The element must not be null, since its child elements are read immediately.
        Iterator iterator = element.getChildElements().iterator();
        try {
            while (iterator.hasNext()) {
                Element2 item1 = (Element2) iterator.next();
                NodeKind kind;
                NodeKind[] kindHolder = new NodeKind[1];
                boolean kindSuccess = NodeKind.findKind(item1.getName(), kindHolder);
                kind = kindHolder[0];

                if (!kindSuccess) {
                    continue;
                }

                Iterator items = kind.load(item1).iterator();
                try {
                    while (items.hasNext()) {
                        TreeNode item2 = (TreeNode) items.next();
                        getChildren().addItem(item2);
                    }
                } finally {
                    if (TypeHelper.is(items, Disposable.class)) {
                        ((Disposable) items).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    public abstract void accept(ModelVisitor visitor);
}
