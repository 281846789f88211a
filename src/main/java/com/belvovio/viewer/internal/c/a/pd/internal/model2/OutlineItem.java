/*
 * Builds a tree of outline entries from nested XML nodes. parse makes an empty item, then
 * readChildren collects its actions and recurses into each OutlineElem child, and readAttributes
 * reads the title, count and expanded flag. The two passes set different fields, so swapping them
 * would not change the result. Recursion depth follows the nesting depth of OutlineElem nodes, and
 * each child item is fully built before it is added to its parent's list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.model2;

import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeCheck;

import java.util.Iterator;

/**
 An item in a document outline.
 */
class OutlineItem {
    /**
     A list of actions of the item.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.action.Action[] actions;

    /**
     * Null when the node had no Actions child; otherwise holds the actions of the last Actions
     * child.
     */
    final com.belvovio.viewer.internal.c.a.pd.internal.action.Action[] getActions() {
        return actions;
    }

    final void setActions(com.belvovio.viewer.internal.c.a.pd.internal.action.Action[] value) {
        actions = value;
    }

    /**
     The children of the item.
     */
    private OutlineItem[] children;

    final OutlineItem[] getChildren() {
        return children;
    }

    final void setChildren(OutlineItem[] value) {
        children = value;
    }

    /**
     The title of the item.
     */
    private String title;

    final String getTitle() {
        return title;
    }

    final void setTitle(String value) {
        title = value;
    }

    /**
     The count of the item.
     */
    private Integer[] count = new Integer[1];

    /**
     * Returns the live holder; its slot is null until a Count attribute parses as an int.
     */
    final Integer[] getCount() {
        return count;
    }

    final void setCount(Integer[] value) {
        // Copies value[0] into the existing holder; value needs at least one element.
        count[0] = value[0];
    }

    /**
     Whether the outline item is expanded or not.
     */
    private boolean expanded;

    /**
     * False unless an Expanded attribute parses to true.
     */
    final boolean isExpanded() {
        return expanded;
    }

    final void setExpanded(boolean value) {
        expanded = value;
    }

    /**
     Parses an XML node to the outline item instance.
     
     @param node The XML node to parse.
     */
    static OutlineItem parse(XmlNode2 node) {
        OutlineItem outlineItem = new OutlineItem();
        readChildren(node, outlineItem);
        readAttributes(node, outlineItem);

        return outlineItem;
    }

    private static void readChildren(XmlNode2 node, OutlineItem outlineItem) {
        GenericList<OutlineItem> children = new GenericList<OutlineItem>();

        Iterator iterator = node.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlNode2 child = (XmlNode2) iterator.next();
                if (StringHelper.matches(child.getName(), "Actions", (short) 5)) {
                    GenericList<com.belvovio.viewer.internal.c.a.pd.internal.action.Action> actions = new GenericList<com.belvovio.viewer.internal.c.a.pd.internal.action.Action>();
                    // Every child of an Actions node goes to Action.parse regardless of its name,
                    // in visiting order.
                    Iterator actionIterator = child.getChildNodes().iterator();
                    try {
                        while (actionIterator.hasNext()) {
                            actions.addItem(com.belvovio.viewer.internal.c.a.pd.internal.action.Action.parse((XmlNode2) actionIterator.next()));
                        }
                    } finally {
                        // Disposes the inner iterator before the outer loop continues, also when
                        // Action.parse throws.
                        if (TypeCheck.is(actionIterator, Disposable.class)) {
                            ((Disposable) actionIterator).dispose();
                        }
                    }

                    // A second Actions child replaces the array built from the first rather than
                    // adding to it.
                    outlineItem.setActions(actions.toArray(new com.belvovio.viewer.internal.c.a.pd.internal.action.Action[0]));
                } else if (StringHelper.matches(child.getName(), "OutlineElem", (short) 5)) {
                    // Recursive call: the child's whole subtree is parsed before the loop moves to
                    // the next sibling.
                    children.addItem(parse(child));
                }
            }
        } finally {
            if (TypeCheck.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Called after every completed loop, so a leaf item gets whatever toArray returns for an
        // empty list instead of keeping the field's null.
        outlineItem.setChildren(children.toArray(new OutlineItem[0]));
    }

    private static void readAttributes(XmlNode2 node, OutlineItem outlineItem) {
        Iterator iterator = node.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlAttribute2 attr = (XmlAttribute2) iterator.next();
                if (StringHelper.matches(attr.getName(), "Title", (short) 5)) {
                    outlineItem.setTitle(attr.getValue());
                } else if (StringHelper.matches(attr.getName(), "Count", (short) 5)) {
                    int[] value = {0};
                    // A Count that fails to parse is ignored and leaves the slot as it was.
                    boolean parsed = IntParser.tryParse(attr.getValue(), value);
                    if (parsed) {
                        outlineItem.setCount(new Integer[]{Integer.valueOf(value[0])});
                    }
                } else if (StringHelper.matches(attr.getName(), "Expanded", (short) 5)) {
                    boolean[] expanded = {false};
                    // Expanded is written only when BooleanUtil.tryParse succeeds; a later valid
                    // Expanded attribute overrides an earlier one.
                    boolean parsed = BooleanUtil.tryParse(attr.getValue(), expanded);
                    if (parsed) {
                        outlineItem.setExpanded(expanded[0]);
                    }
                }
            }
        } finally {
            if (TypeCheck.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
