/*
 * A node in a tree of style nodes with public, directly mutable fields. The constructor sets up
 * empty child and listener lists and creates the ConstraintSolver owner last, passing this node.
 * Traversal considers only nodes with a non-null document.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

final class StyleNode2 {

    public StyleNode2 parent;
    public ConstraintSolver ownerNode;
    public ArrayList<StyleNode2> children;
    public LayoutNode6 document;
    public ArrayList<ListItem> keys;
    public ContainerNode pageInfo;
    public ListItem styleKey;
    public NameListRecord layout;
    public ConnectorInfo rules;
    public PropertyBag2 fontFace;
    public PropertyBag2 fontTheme;
    public ListContainer locale;
    public ItemCollection2 region;
    public ListItem fallbackKey;
    public ArrayList<TextMetrics> listeners;

    public StyleNode2() {
        children = new ArrayList<StyleNode2>();
        locale = ListContainer.getInstance();
        region = ItemCollection2.getInstance();
        listeners = new ArrayList<TextMetrics>();

        ownerNode = new ConstraintSolver(this);

    }

    public final Iterable<StyleNode2> getDescendants(boolean autoPage) {
        ArrayList<StyleNode2> result = new ArrayList<StyleNode2>();

        // A node without a document contributes nothing, and its children are not visited either.
        if (!hasDocument())
            return result;

        // With true each node comes before its subtree, with false after it. Example: a root with
        // an attached child A gives [root, A] or [A, root].
        if (autoPage)
            ListUtil.add(result, this);

        for (StyleNode2 child : children)
            ListUtil.add(result, child.getDescendants(autoPage));

        if (!autoPage) ListUtil.add(result, this);

        return result;
    }

    public final Iterable<StyleNode2> getAttachedChildren(boolean autoPage) {
        ArrayList<StyleNode2> value = new ArrayList<StyleNode2>();
        for (StyleNode2 child : children)
            if (child.hasDocument()) {
                ListUtil.add(value, child);
                // With false, attached children's descendants are collected recursively in
                // pre-order. A child without a document hides its whole subtree in both modes.
                if (!autoPage) ListUtil.add(value, child.getAttachedChildren(autoPage));
            }
        return value;
    }

    private boolean hasDocument() {
        return (document != null);
    }


}
