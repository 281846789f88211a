package com.belvovio.viewer.internal.c.a.s.c.xml;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.core.lib.base.exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.lib.base.framework.text.TextBuilder;
import com.belvovio.viewer.internal.core.lib.base.framework.types.TypeUtils;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringComparer;
import com.belvovio.viewer.internal.core.lib.base.system.common.StringHelper;

import java.util.Iterator;

/// <summary>
/// An XML element with a prefix, a namespace URI and named values that are written out as child elements.
/// </summary>
public class XmlElement2 extends com.belvovio.viewer.internal.core.lib.base.framework.nodes.XmlNode {
    private final String prefix;
    private final String namespaceUri;
    protected final Dictionary2<String, Object> attributes;

    /// <summary>
    /// Initializes a new instance of the <see cref="XmlElement2"/> class.
    /// </summary>
    /// <param name="prefix">The prefix of the element.</param>
    /// <param name="namespaceUri">The namespace URI of the element.</param>
    /// <exception cref="ArgumentException">
    /// prefix
    /// or
    /// namespaceUri
    /// </exception>
    public XmlElement2(String prefix, String namespaceUri) {
        // A null or empty prefix is rejected. The exception message is the parameter name only.
        if (StringHelper.isNullOrEmpty(prefix)) {
            throw new ArgumentException("prefix");
        }
        if (StringHelper.isNullOrEmpty(namespaceUri)) {
            throw new ArgumentException("namespaceUri");
        }
        this.prefix = prefix;
        this.namespaceUri = namespaceUri;
        // Names are compared ordinally and case-sensitively. "Name" and "name" are kept as
        // separate entries and each is written out.
        this.attributes = new Dictionary2<String, Object>(StringComparer.getOrdinalCaseSensitive());
    }

    /// <summary>
    /// Gets the prefix of the element.
    /// </summary>
    public final String getPrefix() {
        return this.prefix;
    }

    /// <summary>
    /// Gets the namespace URI of the element.
    /// </summary>
    public final String getNamespaceUri() {
        return this.namespaceUri;
    }

    /// <summary>
    /// Sets the attribute.
    /// </summary>
    /// <param name="name">The name of the attribute.</param>
    /// <param name="value">The value of the attribute.</param>
    public final void setAttribute(String name, Object value) {
        // Adds a new name or replaces the value of an existing one, so the last value set wins. A
        // null value is stored but skipped by inject.
        if (!this.attributes.containsKey(name)) {
            this.attributes.addItem(name, value);
        } else {
            this.attributes.set_Item(name, value);
        }
    }

    /// <summary>
    /// Writes each non-null value as a child element on its own line.
    /// </summary>
    @Override
    public String inject() {
        // Only the named values are written here. The prefix and namespace URI do not appear in
        // the output. With no non-null values, the result is an empty string.
        TextBuilder builder = new TextBuilder();
        Iterator<KeyValuePair2<String, Object>> enumerator = this.attributes.entryIterator();
        try {
            while (enumerator.hasNext()) {
                KeyValuePair2<String, Object> attribute = enumerator.next();
                if (attribute.getValue() != null) {
                    // For example, key "a" with value 5 gives "<a>5</a>" followed by a newline.
                    builder.appendFormat("<{0}>{1}</{0}>{2}", attribute.getKey(), attribute.getValue(), '\n');
                }
            }
        } finally {
            // Runs in finally, so the iterator is disposed even if formatting a value throws.
            if (TypeUtils.isInstanceOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
        return builder.toString();
    }
}
