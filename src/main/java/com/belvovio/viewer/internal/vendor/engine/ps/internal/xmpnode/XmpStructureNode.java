/*
 * Holds a structured XMP value as a set of simple child nodes, each keyed by its value string,
 * plus a root name and an int kind. addElement and removeElement maintain the keyed map and reject
 * null, empty or duplicate keys. getElements and getElementCount read the map back. The node type
 * is fixed to STRUCTURED at construction.
 */
package com.belvovio.viewer.internal.vendor.engine.ps.internal.xmpnode;

import com.belvovio.viewer.internal.vendor.engine.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.vendor.engine.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.vendor.engine.ps.internal.array.MailAddress;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.vendor.engine.ps.internal.array.ArrayBase;
import com.belvovio.viewer.internal.vendor.engine.ps.internal.util.TypeHelper;
import com.belvovio.viewer.internal.vendor.engine.ps.runtime.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.vendor.engine.ps.runtime.collections.generic.EntryIterable;

import java.util.Iterator;

/**
 * Represents an XMP node, which is structure
 */
public class XmpStructureNode extends XmpNode {

    /**
     * The map is keyed by XmpSimpleNode.getValue(), not getName(). Keys are compared with the
     * comparer passed in the constructor.
     */
    private final Dictionary2<String, XmpSimpleNode> elements;
    private String rootName;
    private int kind;

    public XmpStructureNode() {
        super(XmpValueType.STRUCTURED);
        this.elements = new Dictionary2<String, XmpSimpleNode>(MailAddress.getComparer());
    }

    public String getRootName() {
        return this.rootName;
    }

    public void setRootName(String rootName) {
        this.rootName = rootName;
    }

    public int getKind() {
        return this.kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    /**
     * Copies the map's values into a fresh array, so replacing entries in the returned array does
     * not change the map, though the nodes themselves are shared. The order is whatever the
     * dictionary's value iteration gives.
     */
    public XmpSimpleNode[] getElements() {
        EntryIterable<XmpSimpleNode> list = new EntryIterable<XmpSimpleNode>(this.getElementCount());
        Iterator<XmpSimpleNode> iterator = this.elements.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                XmpSimpleNode node = iterator.next();
                list.addItem(node);
            }
        } finally {
            // Disposes the iterator when it is an ArrayBase, even if copying throws.
            if (TypeHelper.isInstanceOf(iterator, ArrayBase.class)) {
                ((ArrayBase) iterator).dispose();
            }
        }
        return list.toArray(new XmpSimpleNode[0]);
    }

    public int getElementCount() {
        return this.elements.getKeys().size();
    }

    /**
     * Adds new element
     *
     * @param element an element
     */
    public void addElement(XmpSimpleNode element) {
        if (element == null) {
            throw new ArgumentNullException("element");
        }
        // An element whose value is null or empty is refused because that value becomes its key.
        if (StringFormatter.isNullOrEmpty(element.getValue())) {
            throw new ArgumentException("Element name could not be null or empty", "element");
        }
        // A duplicate key throws instead of overwriting, so adding two nodes with value "x" fails
        // on the second call.
        if (this.elements.containsKey(element.getValue())) {
            throw new ArgumentException(StringFormatter.concatAll(
                    new String[]
                            {
                                    "Element with the same name already exists: ",
                                    element.getValue()
                            }), "element");
        }
        this.elements.addItem(element.getValue(), element);
    }

    /**
     * Removes the element
     *
     * @param elementName an element name
     * @return true if it was deleted
     */
    public boolean removeElement(String elementName) {
        // A null or empty name throws ArgumentException, while a name that is simply absent
        // returns false.
        if (StringFormatter.isNullOrEmpty(elementName)) {
            throw new ArgumentException("Element name could not be null or empty", "elementName");
        }

        if (this.elements.containsKey(elementName)) {
            return this.elements.removeItemByKey(elementName);
        }
        return false;
    }
}
