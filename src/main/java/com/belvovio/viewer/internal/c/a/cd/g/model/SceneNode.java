/*
 * Base of all loaded scene nodes. Construction builds the child list from the element's child
 * elements by looking up each name in the kind registry, and subclasses then read their own
 * attributes. accept is left to subclasses, which decide whether to walk the children.
 */
package com.belvovio.viewer.internal.c.a.cd.g.model;

import com.belvovio.viewer.internal.core.lib.cad.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.Element2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public abstract class SceneNode {
    /**
     * Filled only during construction. getChildren returns this list itself, not a copy.
     */
    private ItemList<SceneNode> children;

    protected SceneNode(Element2 element) {
        setChildren(new ItemList<SceneNode>());
        // Child elements of a known kind become child nodes; unknown ones are skipped.
        Iterator<Object> it = element.childElements().iterator();
        try {
            while (it.hasNext()) {
                NodeKind[] kind = new NodeKind[1];
                Element2 child = (Element2) it.next();
                boolean notLoadable = !NodeKind.findKind((child.getName()), kind);
                NodeKind loader = kind[0];
                if (!notLoadable) {
                    // The recursion happens here: the matched kind constructs nodes whose own
                    // constructors load their children in turn, so the whole element subtree is
                    // built before this constructor returns.
                    Iterator<SceneNode> nodeIterator = loader.createNodes(child).iterator();
                    try {
                        while (nodeIterator.hasNext()) {
                            SceneNode node = nodeIterator.next();
                            getChildren().addItem(node);
                        }
                    } finally {
                        if (TypeHelper.isInstance(nodeIterator, Disposable.class)) {
                            ((Disposable) nodeIterator).dispose();
                        }
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    final ItemList<SceneNode> getChildren() {
        return children;
    }

    private void setChildren(ItemList<SceneNode> value) {
        this.children = value;
    }

    public abstract void accept(NodeVisitor nodeVisitor);
}
