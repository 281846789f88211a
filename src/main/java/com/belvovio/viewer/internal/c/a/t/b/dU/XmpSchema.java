/*
 * Represents one metadata schema: a prefix and namespace URI fixed at construction, plus a
 * case-insensitive map from property name to value. setProperty adds or replaces an entry. toText
 * renders each entry whose value is non-null as an element named by its key, one per line.
 * Subclasses reach the map through the protected field or override toText.
 */
package com.belvovio.viewer.internal.c.a.t.b.dU;

import com.belvovio.viewer.internal.c.a.t.a.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.b.A.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.A.StringComparer;
import com.belvovio.viewer.internal.c.a.t.b.A.StringHelper;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.KeyValuePair2;
import com.belvovio.viewer.internal.core.common.metadata.model.valuebase.AbstractPropertyValue;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;

import java.util.Iterator;

public class XmpSchema extends AbstractPropertyValue {
    private final String prefix;
    private final String namespaceUri;
    /**
     * Keys use the ordinal ignore-case comparer, so "Title" and "title" name the same property.
     */
    protected final Dictionary2<String, Object> properties;

    /**
     * Null and empty values are both rejected with ArgumentNullException3 naming the argument, and
     * the prefix is checked first.
     */
    public XmpSchema(String prefix, String namespaceUri) {
        if (StringHelper.isNullOrEmpty(prefix)) {
            throw new ArgumentNullException3("prefix");
        }

        if (StringHelper.isNullOrEmpty(namespaceUri)) {
            throw new ArgumentNullException3("namespaceUri");
        }

        this.prefix = prefix;
        this.namespaceUri = namespaceUri;
        properties = new Dictionary2<>(StringComparer.getOrdinalIgnoreCaseComparer());
    }

    public final String getPrefix() {
        return prefix;
    }

    public final String getNamespaceUri() {
        return namespaceUri;
    }

    /**
     * Inserts when the name is absent and overwrites it otherwise, so a name never appears twice;
     * null values are stored but left out of toText.
     */
    public final void setProperty(String name, Object value) {
        if (!properties.containsKey(name)) {
            properties.addItem(name, value);
        } else {
            properties.set_Item(name, value);
        }

    }

    @Override
    public String toText() {
        TextBuilder result = new TextBuilder();
        Iterator iterator = properties.entryIterator();

        try {
            while (iterator.hasNext()) {
                KeyValuePair2 entry = (KeyValuePair2) iterator.next();
                if (entry.getValue() != null) {
                    // The key is used for both the opening and closing tag, so the entry ("title",
                    // "Report") becomes <title>Report</title> followed by a newline.
                    result.appendFormat("<{0}>{1}</{0}>{2}", entry.getKey(), entry.getValue(), '\n');
                }
            }
        } finally {
            // Runs even when formatting throws, and disposes the iterator only when it is a
            // CloseableIterator.
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }

        }

        return result.toString();
    }
}
