/*
 * A named tree node holding an attribute map, an optional serializer, child nodes, text and an
 * ordered list of named element values. Children and value entries are kept in insertion order.
 * Lookups by name scan linearly and return the first match, and each scan disposes its iterator
 * when it is Disposable. dispose empties and drops both lists, the serializer and the attributes,
 * after which hasChildren and hasAttributes report false.
 */
package com.belvovio.viewer.internal.tree;

import com.belvovio.viewer.internal.c.a.cd.g.brush2.ElementSerializer;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.core.common.drawing.support.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class TreeNode implements Disposable {

    private String name;
    private ElementSerializer info;
    private AttributeMap attributes;

    /**
     * Named element values in the order added; duplicate names are kept, and getValueNode returns
     * the first one.
     */
    private ItemList<Attribute2> valueNodes = new ItemList<Attribute2>();

    private ItemList<TreeNode> children = new ItemList<TreeNode>();
    private String text;

    /**
     * Pairs a name with an element for the value list.
     */
    public static class Attribute2 {
        private String name;
        private Element2 node;

        public Attribute2(final String name, final Element2 node) {
            this.name = name;
            this.node = node;
        }

        public String getName() {
            return name;
        }

        public Element2 getNode() {
            return node;
        }

    }

    /**
     * Delegates name and attributes to the two-argument constructor, then records the serializer;
     * hasInfo is false for nodes built without one.
     */
    public TreeNode(final String name, final ElementSerializer info, final AttributeMap attributes)
    {
        this(name, attributes);
        this.info = info;
    }

    public TreeNode(final String name, final AttributeMap attributes) {
        this.name = name;
        this.attributes = attributes;
    }

    public String getName() {
        return name;
    }

    public ElementSerializer getInfo() {
        return info;
    }

    public boolean hasInfo() {
        return info != null;
    }

    public AttributeMap getAttributes() {
        return attributes;
    }

    /**
     * Delegates to the map, so a missing key gives null.
     */
    public String getAttributeValue(final String name) {
        return attributes.getValue(name);
    }

    public boolean hasAttributes() {
        // False both for a null map, as after dispose, and for an empty one.
        return attributes != null && attributes.size() != 0;
    }

    public void addChild(final TreeNode node) {
        children.addItem(node);
    }

    public boolean hasChildren() {
        return children != null && children.size() != 0;
    }

    public TreeNode getChild(final int index) {
        // Only an index at or past the end is turned into null here; other indices go straight to
        // get_Item.
        if (index >= children.size()) {
            return null;
        }

        return children.get_Item(index);
    }

    public TreeNode findChild(final String name) {

        final Iterator iterator = children.iterator();

        try {
            while (iterator.hasNext()) {
                TreeNode next;
                if (Strings.areEqual((next = (TreeNode) iterator.next()).name, name)) {
                    return next;
                }
            }
        } finally {
            // Releases the iterator when it is Disposable, whether the loop returned a match or
            // ran out.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return null;
    }

    public ChunkIterable<TreeNode> getChildren() {
        // Returns the live list, not a copy, so later additions show through.
        return children;
    }

    public ChunkIterable<TreeNode> findChildren(final String name) {
        // Builds a new list of every child with that name, in child order; it is empty when none
        // match.
        final ItemList<TreeNode> result = new ItemList<TreeNode>();
        final Iterator iterator = children.iterator();

        try {
            while (iterator.hasNext()) {
                final TreeNode child;
                if (Strings.areEqual((child = (TreeNode) iterator.next()).name, name)) {
                    result.add(child);
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        return result;
    }

    public String getText() {
        return text;
    }

    public void setText(final String argument) {
        text = argument;
    }

    public void addValueNode(final String key, final Element2 value) {
        valueNodes.addItem(new Attribute2(key, value));
    }

    public Element2 getValueNode(final String name) {
        final Iterator iterator = valueNodes.iterator();
        try {
            while (iterator.hasNext()) {
                Attribute2 entry;
                if (Strings.areEqual(name, (entry = (Attribute2) iterator.next()).getName())) {
                    return entry.getNode();
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return null;
    }

    public boolean hasValueNodes() {
        return valueNodes.size() != 0;
    }

    public ChunkIterable<Element2> getValueNodes() {
        // Copies just the elements out of the name-element pairs, keeping their order.
        final ItemList list = new ItemList();
        final Iterator iterator = this.valueNodes.iterator();

        try {
            while (iterator.hasNext()) {
                list.add(((Attribute2) iterator.next()).getNode());
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return list;
    }

    public Element2 getFirstValueNode() {
        // Gives the element of the earliest added value, or null when there is none.
        if (valueNodes.size() != 0) {
            return valueNodes.get_Item(0).getNode();
        }
        return null;
    }

    @Override
    public void dispose() {
        if (this.children != null) {
            this.children.clear();
            this.children = null;
        }

        if (valueNodes != null) {
            valueNodes.clear();
            valueNodes = null;
        }

        this.info = null;
        this.attributes = null;
    }
}
