package com.belvovio.viewer.internal.c.a.pd.internal.xmp.node;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.CultureStringComparer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.AliasEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.XmlSerializable;

import java.util.Iterator;

/**
 * Represents XMP node element and contain base simple members of the node.
 */
public class XmpNode extends XmlSerializable {
    /**
     * Both values are fixed at construction and can never be null or empty, because the
     * constructor rejects them.
     */
    private final String prefix;
    private final String namespaceUri;

    /**
     * Gets properties of the Node.
     */
    protected final Dictionary2<String, Object> properties;

    /**
     * Initializes a new instance of the  {@link XmpNode} class.
     * @param prefix The prefix.
     * @param namespaceUri The namespace URI.
     */
    public XmpNode(String prefix, String namespaceUri) {
        // An empty prefix is rejected as well as null, and both are reported as
        // ArgumentNullException.
        if (StringUtils.isNullOrEmpty(prefix)) {
            throw new ArgumentNullException("prefix");
        }

        if (StringUtils.isNullOrEmpty(namespaceUri)) {
            throw new ArgumentNullException("namespaceUri");
        }

        this.prefix = prefix;
        this.namespaceUri = namespaceUri;
        // Keys compare ordinal and case-insensitive, so "Title" and "title" name the same
        // property.
        properties = new Dictionary2<String, Object>(CultureStringComparer2.getOrdinalIgnoreCase());
    }


    /**
     * Gets XMP Prefix.
     * @return The prefix.
     */
    public String getPrefix() {
        return this.prefix;
    }

    /**
     * Gets XMP Namespace
     * @return The namespace.
     */
    public String getNamespaceUri() {
        return this.namespaceUri;
    }

    /**
     * Sets property of the node.
     * @param name The name of property.
     * @param value The value.
     */
    public void setProperty(final String name, final Object value) {
        // Adds the name if it is new and otherwise replaces the value. A null value is kept in the
        // dictionary, but toXml skips it.
        if (!this.properties.containsKey(name)) {
            this.properties.addItem(name, value);
        } else {
            this.properties.set_Item(name, value);
        }
    }

    /* (non-Javadoc)
    * @see com.belvovio.viewer.internal.c.a.pd.internal.serialization.XmlSerializable#toXml()
    */
    @Override
    public String toXml() {
        final TextBuilder builder = new TextBuilder();
        // Writes one line "<name>value</name>" per entry, in the dictionary's iteration order.
        Iterator iterator = this.properties.iterator();
        try {
            while (iterator.hasNext()) {
                // The properties dictionary's iterator yields AliasEntry items, which this cast
                // relies on.
                AliasEntry entry = (AliasEntry) iterator.next();
                if (entry.getValue() != null) {
                    builder.appendFormat("<{0}>{1}</{0}>{2}", entry.getName(), entry.getValue(), '\n');
                }
            }
        } finally {
            // the iterator may hold resources that have to be released
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Returns an empty string when no property has a non-null value.
        return builder.toString();
    }
}
