/*
 * Holds an ordered list of child XmpNode items for container-style XMP nodes, on top of the node
 * behaviour inherited from XmpNode2. Items enter through addItem, which filters them with the
 * overridable isValidItem hook, and leave through removeItem or removeAt; these three mutators
 * lock on the inherited sync root. Count, indexed access, array conversion and both iterators read
 * the same lazily created list without taking that lock. The constructors only forward to the base
 * class, and the overloads without a flag pass false.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmp4;

import com.belvovio.viewer.internal.pdf.XmlQualifiedName;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

public abstract class XmpContainerNode extends XmpNode2 implements ColorBlend {

    /**
     * Stays null until getItems first runs, so even a read such as getCount allocates an empty
     * list.
     */
    private GenericList<XmpNode> items;

    // The list is created on first use.
    private GenericList<XmpNode> getItems() {
        if (items == null) {
            items = new GenericList<XmpNode>();
        }
        return items;
    }

    protected XmpContainerNode(XmlQualifiedName qName, XmpNamespaceProvider namespaces, XmlDocument2 owner, boolean createNew) {
        super(qName, namespaces, owner, createNew);
    }

    protected XmpContainerNode(XmlQualifiedName qName, XmpNamespaceProvider namespaces, XmlDocument2 owner) {
        this(qName, namespaces, owner, false);
    }

    protected XmpContainerNode(XmpNamespaceProvider namespaces, XmlDocument2 owner, boolean createNew) {
        super(namespaces, owner, createNew);
    }

    protected XmpContainerNode(XmpNamespaceProvider namespaces, XmlDocument2 owner) {
        this(namespaces, owner, false);
    }

    protected XmpContainerNode(XmlNode2 source, XmpNamespaceProvider namespaces, XmlDocument2 owner, boolean createNew) {
        super(source, namespaces, owner, createNew);
    }

    protected XmpContainerNode(XmlNode2 source, XmpNamespaceProvider namespaces, XmlDocument2 owner) {
        this(source, namespaces, owner, false);
    }

    @Override
    public int getCount() {
        return getItems().size();
    }

    @Override
    public XmpNode getItem(int index) {
        return (XmpNode) getItems().get_Item(index);
    }

    @Override
    public XmpNode[] toArray() {
        return getItems().toArray(new XmpNode[0]);
    }

    @Override
    public void addItem(XmpNode item) {
        synchronized (super.getSyncRoot()) {
            // An item rejected by isValidItem is dropped silently: no exception is thrown and the
            // count stays the same.
            if (isValidItem(item)) {
                getItems().addItem(item);
            }
        }
    }

    @Override
    public void removeItem(XmpNode item) {
        synchronized (super.getSyncRoot()) {
            getItems().removeItem(item);
        }
    }

    @Override
    public void removeAt(int index) {
        synchronized (super.getSyncRoot()) {
            getItems().removeAt(index);
        }
    }

    /**
     * The default rule rejects only null; subclasses can override it to narrow the accepted items,
     * and addItem is the caller shown that consults it.
     */
    protected boolean isValidItem(XmpNode item) {
        return item != null;
    }

    public ElementIterator getEnumerator() {
        return getItems().iterator();
    }

    @Override
    public Enumerator<XmpNode> iterator() {
        return getItems().iterator();
    }

}
