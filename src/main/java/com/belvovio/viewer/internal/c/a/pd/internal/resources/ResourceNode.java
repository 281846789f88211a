/*
 * Models one node of a resource tree. A node holds a name, an optional brush serializer, a
 * dictionary of string attributes, a separate list of attributes whose values are Element2 nodes,
 * optional text and a lazily created list of children. Lookups by name scan in insertion order and
 * return the first match or null, and their iterators are disposed in finally blocks when they
 * implement Disposable. dispose empties and drops the lists and references, so a disposed node
 * keeps only its name and text.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resources;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics3.BaseBrushSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.enumerators.CompositeEnumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

public class ResourceNode implements Disposable {
    private ResourceDictionary attributeDictionary;
    /**
     * Element-valued attributes are kept apart from the string dictionary; the list is created in
     * the constructor, so it is non-null until dispose.
     */
    private GenericList<Attribute2> attributes;

    /**
     * Pairs an attribute name with its Element2 value; both are fixed at construction.
     */
    public static class Attribute2 {
        private String name;
        private Element2 value;

        public Attribute2(String name, Element2 value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public Element2 getValue() {
            return value;
        }
    }

    /**
     * Null until the first addChild, so every reader of this field checks for null first.
     */
    private GenericList<ResourceNode> children;
    /**
     * Null when the node carries no brush serializer, which is what hasResource reports.
     */
    private BaseBrushSerializer resource;

    public BaseBrushSerializer getResource() {
        return resource;
    }

    public boolean hasResource() {
        return resource != null;
    }

    private String text;


    private String name;

    public String getName() {
        return name;
    }

    public ResourceDictionary getAttributeDictionary() {
        return attributeDictionary;
    }

    /**
     * Delegates to the dictionary passed at construction, so it needs that dictionary to be
     * non-null, unlike hasAttributeEntries, which checks for null.
     */
    public String getAttributeValue(String name) {
        return attributeDictionary.findValue(name);
    }

    public boolean hasAttributeEntries() {
        return attributeDictionary != null && attributeDictionary.getCount() != 0;
    }

    /**
     * Children keep insertion order, which sets the index used by getChild and the first match
     * returned by findChild.
     */
    public void addChild(ResourceNode child) {
        if (children == null) {
            children = new GenericList<ResourceNode>();
        }
        children.addItem(child);
    }

    /**
     * False both before the first addChild and after dispose.
     */
    public boolean hasChildren() {
        return !(children == null || children.size() == 0);
    }

    /**
     * An index at or past the count yields null rather than an error.
     */
    public ResourceNode getChild(int index) {
        if (children == null || index >= children.size()) {
            return null;
        }
        return children.get_Item(index);
    }

    /**
     * Returns the first child whose name matches, or null. The iterator is disposed on every exit
     * path when it supports it.
     */
    public ResourceNode findChild(String name) {
        if (children == null) {
            return null;
        }
        Iterator<ResourceNode> iterator = children.iterator();
        try {
            while (iterator.hasNext()) {
                ResourceNode node = iterator.next();
                if (StringHelper.areEqual(node.getName(), name)) {
                    return node;
                }
            }
            return null;
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
    }

    /**
     * Returns the list itself, or null when no child was ever added; selectChildren instead
     * returns an enumerable in both cases.
     */
    public Enumerable<ResourceNode> getChildren() {
        return children;
    }

    /**
     * Builds a composite over the children with an identity projection and a filter that compares
     * each child's name to the captured name; with no children the composite stays empty.
     */
    public Enumerable<ResourceNode> selectChildren(final String name) {
        final CompositeEnumerable<ResourceNode> result = new CompositeEnumerable<ResourceNode>();
        if (children == null) {
            return result;
        }
        result.add(children, new AsyncFunc1<ResourceNode, ResourceNode>() {
            @Override
            public ResourceNode invoke(ResourceNode node) {
                return node;
            }
        }, new AsyncFunc1<ResourceNode, Boolean>() {
            @Override
            public Boolean invoke(ResourceNode node) {
                return StringHelper.areEqual(node.getName(), name);
            }
        });
        return result;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Chains to the two-argument constructor, so the attribute list exists before the resource is
     * stored.
     */
    public ResourceNode(String name, BaseBrushSerializer resource, ResourceDictionary attributeDictionary) {
        this(name, attributeDictionary);
        this.resource = resource;
    }

    public ResourceNode(String name, ResourceDictionary attributeDictionary) {
        attributes = new GenericList<Attribute2>();
        this.name = name;
        this.attributeDictionary = attributeDictionary;
    }

    /**
     * Duplicate names are kept as separate entries, and getAttributeNode returns the earliest one.
     */
    public void addAttribute(String name, Element2 value) {
        attributes.addItem(new Attribute2(name, value));
    }

    /**
     * Scans linearly in insertion order; the iterator is disposed in finally when it implements
     * Disposable.
     */
    public Element2 getAttributeNode(String name) {
        Iterator<Attribute2> iterator = attributes.iterator();
        try {
            while (iterator.hasNext()) {
                Attribute2 attribute = iterator.next();
                if (StringHelper.areEqual(name, attribute.getName())) {
                    return attribute.getValue();
                }
            }
            return null;
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
    }

    public boolean hasAttributeNodes() {
        return attributes.size() != 0;
    }

    /**
     * Projects each stored attribute to its Element2 value and drops the names.
     */
    public Enumerable<Element2> getAttributeNodes() {
        final CompositeEnumerable<Element2> result = new CompositeEnumerable<Element2>();
        result.add(attributes, new AsyncFunc1<Attribute2, Element2>() {
            @Override
            public Element2 invoke(Attribute2 attribute) {
                return attribute.getValue();
            }
        });
        return result;
    }

    /**
     * Index 0 is the attribute added first; null when none were added.
     */
    public Element2 getFirstAttribute() {
        if (attributes.size() != 0) {
            return attributes.get_Item(0).getValue();
        }
        return null;
    }

    /**
     * Children are detached but not disposed, and each list is cleared before its field is nulled;
     * afterwards attribute methods that use the list cannot be called on this node.
     */
    @Override
    public void dispose() {
        if (children != null) {
            children.clear();
            children = null;
        }
        if (attributes != null) {
            attributes.clear();
            attributes = null;
        }
        resource = null;
        attributeDictionary = null;
    }
}
