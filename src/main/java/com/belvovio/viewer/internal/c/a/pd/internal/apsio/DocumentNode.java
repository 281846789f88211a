/*
 * A named tree node that holds a property map, an optional linked serializer, optional text, child
 * nodes and a list of name-to-ApsNode entries. Children and entries both keep insertion order.
 * Lookups by name return the first match. The children list is created lazily on the first
 * addChild, while the entry list is created in the constructor. dispose clears both lists and
 * drops the references, so no entry method may be called after dispose.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.apsio;

import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization2.NodeSerializer2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.LinkedList;
import java.util.List;

public class DocumentNode implements Disposable {
    private String name;
    private NodeSerializer2 linkedObject;
    private PropertyMap properties;
    private List<NamedNode> entries;
    private List<DocumentNode> children;
    private String text;

    public DocumentNode(String name, NodeSerializer2 linkedObject, PropertyMap properties) {
        // Delegates to the two-argument constructor so the entry list, name and properties are set
        // up first, then attaches the serializer.
        this(name, properties);
        this.linkedObject = linkedObject;
    }

    public DocumentNode(String name, PropertyMap properties) {
        // The entry list always exists from construction, which is why the entry methods skip the
        // null check that the child methods need.
        entries = new LinkedList<NamedNode>();
        this.name = name;
        this.properties = properties;
    }

    public String getName() {
        return name;
    }

    public NodeSerializer2 getLinkedObject() {
        return linkedObject;
    }

    public boolean hasLinkedObject() {
        return linkedObject != null;
    }

    public PropertyMap getProperties() {
        return properties;
    }

    public String getProperty(String name) {
        // Unlike hasProperties, this does not check for a null map, so it needs properties to be
        // non-null; an absent key yields null from lookupValue.
        return properties.lookupValue(name);
    }

    public boolean hasProperties() {
        return properties != null && properties.getCount() != 0;
    }

    public void addChild(DocumentNode child) {
        // Children are created on demand, so a leaf node never allocates a list.
        if (children == null)
            children = new LinkedList<DocumentNode>();

        children.add(child);
    }

    public boolean hasChildren() {
        return children != null && children.size() != 0;
    }

    public DocumentNode getChild(int index) {
        // Returns null rather than throwing when there are no children or the index is at or past
        // the end.
        if (children == null || index >= children.size())
            return null;

        return children.get(index);
    }

    public DocumentNode findChild(String name) {
        if (children == null)
            return null;

        for (DocumentNode child : children) {
            if (StringHelper.equals(child.getName(), name))
                return child;
        }

        return null;
    }

    public Iterable<DocumentNode> getChildren() {
        // Returns the internal list itself, which is null until the first addChild, so callers
        // should check hasChildren before iterating.
        return this.children;
    }

    public Iterable<DocumentNode> findChildren(String name) {
        // Always returns a new list, which is empty when nothing matches or there are no children,
        // so callers can iterate without a null check.
        List<DocumentNode> list = new LinkedList<DocumentNode>();

        if (children == null)
            return list;

        for (DocumentNode child : children) {
            if (StringHelper.equals(child.getName(), name))
                list.add(child);
        }

        return list;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void addEntry(String text, ApsNode node) {
        // Duplicate names are allowed; findEntry returns only the earliest one added.
        entries.add(new NamedNode(text, node));
    }

    public ApsNode findEntry(String text) {
        for (NamedNode namedNode : entries) {
            if (StringHelper.equals(text, namedNode.getName()))
                return namedNode.getNode();
        }

        return null;
    }

    public boolean hasEntries() {
        return entries.size() != 0;
    }

    public Iterable<ApsNode> getEntryNodes() {
        // Builds a fresh copy holding just the nodes, in insertion order, with the names dropped.
        List<ApsNode> list = new LinkedList<ApsNode>();

        for (NamedNode namedNode : entries) {
            list.add(namedNode.getNode());
        }

        return list;
    }

    public ApsNode getFirstNode() {
        if (entries.size() != 0)
            return entries.get(0).getNode();

        return null;
    }

    public void dispose() {
        // name and text are left in place; only the collections and references are released.
        if (children != null) {
            children.clear();
            children = null;
        }

        if (entries != null) {
            entries.clear();
            entries = null;
        }

        linkedObject = null;
        properties = null;
    }

    public static class NamedNode {
        private String name;
        private ApsNode node;

        public NamedNode(String name, ApsNode node) {
            this.name = name;
            this.node = node;
        }

        public String getName() {
            return name;
        }

        public ApsNode getNode() {
            return node;
        }
    }
}
