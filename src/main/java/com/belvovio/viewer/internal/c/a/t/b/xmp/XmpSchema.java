/*
 * Holds one XMP schema: a prefix, a namespace URI, a case-insensitive map from property names to
 * values, and a map of extra type namespaces. Typed setters wrap a string in a value object and
 * store a StringValue instead when that object's constructor throws the caught exception. unlink
 * writes each property as <name>value</name> on its own line. The enumerator, cursor and iterator
 * all walk the property entries, and merge uses them to copy only absent keys from another schema.
 */
package com.belvovio.viewer.internal.c.a.t.b.xmp;

import com.belvovio.viewer.internal.core.engine.runtime.system.ArgumentException2;
import com.belvovio.viewer.internal.core.engine.runtime.system.ArgumentNullException3;
import com.belvovio.viewer.internal.core.engine.runtime.system.FormulaException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.StringComparer;
import com.belvovio.viewer.internal.core.engine.runtime.impl.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.core.engine.runtime.impl.collections.Cursor;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.ItemEnumerator;
import com.belvovio.viewer.internal.collections7.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.t.b.dX.XmpGuid;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.core.common.metadata.model.valuebase.AbstractPropertyValue;
import com.belvovio.viewer.internal.core.common.metadata.model.valuebase.PropertyValue;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.core.common.metadata.model.values.BooleanValue;
import com.belvovio.viewer.internal.core.common.metadata.model.values.DateValue;
import com.belvovio.viewer.internal.core.common.metadata.model.values.LongValue;
import com.belvovio.viewer.internal.core.common.metadata.model.values.StringValue;

import java.util.Iterator;

public class XmpSchema implements ItemCollection<KeyValuePair2<String, Object>>, XmlSerializable {

    protected final String prefix;
    protected final String namespaceUri;
    /**
     * Extra prefix-to-URI declarations output by getNamespaceDeclarations. Keys ignore case, so
     * setting a prefix again under other casing replaces its URI.
     */
    private final Dictionary2<String, String> typeNamespaces;
    /**
     * Property name to value. Keys ignore case, and a value may be a String, an XmlSerializable, a
     * PropertyValue or any other object with a toString.
     */
    protected Dictionary2<String, Object> properties;

    protected XmpSchema(String prefix, String namespaceUri) {
        this.prefix = prefix;
        this.namespaceUri = namespaceUri;
        this.properties = new Dictionary2<String, Object>(StringComparer.getOrdinalIgnoreCaseComparer());
        this.typeNamespaces = new Dictionary2<String, String>(StringComparer.getOrdinalIgnoreCaseComparer());
    }

    /**
     * Example: prefix dc gives xmlns:dc="…" with the schema's namespace URI inside the quotes.
     */
    public final String getNamespaceDeclaration() {
        return StringHelper.format("xmlns:{0}=\"{1}\"", new Object[]{prefix, namespaceUri});
    }

    public final String getPrefix() {
        return prefix;
    }

    public final String getNamespaceUri() {
        return namespaceUri;
    }

    /**
     * tryGetValue writes any value it finds into the one-element array. A missing key or a null
     * value leaves it null, which gives an empty element such as <title></title>. The name is used
     * for both tags.
     */
    protected String formatProperty(String name) {
        Object value = null;
        Object[] valueOut = new Object[1];
        valueOut[0] = value;
        this.properties.tryGetValue(name, valueOut);
        value = valueOut[0];
        Object propertyValue = value;
        String valueString = StringHelper.EMPTY;
        if (propertyValue != null) {
            // XmlSerializable is tested first, so an object that is also a PropertyValue is
            // written through unlink.
            if (TypeHelper.isInstanceOf(propertyValue, XmlSerializable.class))
                valueString = (((XmlSerializable) propertyValue).unlink());
            else if (TypeHelper.isInstanceOf(propertyValue, PropertyValue.class))
                valueString = (((PropertyValue) propertyValue).toText());
            else
                valueString = propertyValue.toString();
        }

        return StringHelper.format("<{0}>{1}</{0}>", new Object[]{name, valueString});
    }

    /**
     * Returns keys only; values are reached through getEnumerator.
     */
    public Dictionary2.KeyCollection<String, Object> getProperties() {
        return this.properties.getKeys();
    }

    public boolean hasProperty(String key) {
        return this.properties.containsKey(key);
    }

    /**
     * Stores through set_Item without checking the key. setTextProperty is the setter that rejects
     * a null or empty key first.
     */
    public void setProperty(String key, Object value) {
        this.properties.set_Item(key, value);
    }

    public void setTextProperty(String key, String value) {
        if (StringHelper.isNullOrEmpty(key)) {
            throw new ArgumentNullException3("key");
        }

        this.setProperty(key, value);
    }

    public void setStructuredProperty(String key, XmlSerializable value) {
        this.setProperty(key, value);
    }

    public void setArrayProperty(String key, AbstractPropertyValue value) {
        this.setProperty(key, value);
    }

    @Override
    public String unlink() {
        TextBuilder buffer = new TextBuilder();
        Iterator keys = this.getProperties().keyIterator();
        try {
            while (keys.hasNext()) {
                String key = (String) keys.next();
                buffer.appendChar('\n');
                buffer.appendString(formatProperty(key));
            }
        } finally {
            if (TypeHelper.isInstanceOf(keys, CloseableIterator.class)) {
                ((CloseableIterator) keys).dispose();
            }
        }

        return buffer.toString();
    }


    @Override
    public final ItemEnumerator<KeyValuePair2<String, Object>> getEnumerator() {
        return this.properties.entryIterator();
    }

    /**
     * Tries an XmpGuid first and stores a StringValue instead when its constructor throws
     * ArgumentException2. Other exceptions propagate.
     */
    protected final void setDateProperty(String key, String value) {
        try {
            this.setProperty(key, new XmpGuid(value));
        } catch (ArgumentException2 e) {
            this.setArrayProperty(key, new StringValue(value));
        }
    }

    /**
     * Same fallback pattern with DateValue. Only ArgumentException2 leads to the StringValue.
     */
    protected final void setIntProperty(String key, String value) {
        try {
            this.setArrayProperty(key, new DateValue(value));
        } catch (ArgumentException2 e) {
            this.setArrayProperty(key, new StringValue(value));
        }
    }

    /**
     * Same fallback pattern with LongValue.
     */
    protected final void setDoubleProperty(String key, String value) {
        try {
            this.setArrayProperty(key, new LongValue(value));
        } catch (ArgumentException2 e) {
            this.setArrayProperty(key, new StringValue(value));
        }
    }

    /**
     * Here the fallback is taken on FormulaException, so an ArgumentException2 from BooleanValue
     * propagates to the caller.
     */
    protected final void setUriProperty(String key, String value) {
        try {
            this.setArrayProperty(key, new BooleanValue(value));
        } catch (FormulaException e) {
            this.setArrayProperty(key, new StringValue(value));
        }
    }

    /**
     * Both arguments must be non-empty. A null or empty one throws ArgumentNullException3 naming
     * that argument.
     */
    public final void setTypeNamespace(String typePrefix, String typeNamespaceUri) {
        if (StringHelper.isNullOrEmpty(typePrefix)) {
            throw new ArgumentNullException3("typePrefix");
        }

        if (StringHelper.isNullOrEmpty(typeNamespaceUri)) {
            throw new ArgumentNullException3("typeNamespaceUri");
        }

        this.typeNamespaces.set_Item(typePrefix, typeNamespaceUri);
    }

    /**
     * Returns an empty string when no type namespaces are set. Otherwise each pair becomes a
     * declaration with a leading space, such as ' xmlns:st="…"', ready to append inside an opening
     * tag.
     */
    final String getNamespaceDeclarations() {
        if (this.typeNamespaces.size() == 0) {
            return StringHelper.EMPTY;
        }

        TextBuilder namespaces = new TextBuilder();
        Iterator<KeyValuePair2<String, String>> pairs = this.typeNamespaces.entryIterator();
        try {
            while (pairs.hasNext()) {
                KeyValuePair2<String, String> pair = pairs.next();
                namespaces.appendFormat(" xmlns:{0}=\"{1}\"", pair.getKey(), pair.getValue());
            }
        } finally {
            if (TypeHelper.isInstanceOf(pairs, CloseableIterator.class)) {
                ((CloseableIterator) pairs).dispose();
            }
        }

        return namespaces.toString();
    }

    /**
     * On a conflict this schema's value wins: a key of other, matched ignoring case, is copied
     * only when absent here. Values are copied as references, so both schemas then share the same
     * objects.
     */
    public final void merge(XmpSchema other) {
        if (other == null) {
            throw new ArgumentNullException3("other");
        }

        Iterator<KeyValuePair2<String, Object>> pairs = other.getEnumerator();
        try {
            while (pairs.hasNext()) {
                KeyValuePair2<String, Object> pair = pairs.next();
                if (!this.hasProperty(pair.getKey()))
                    this.setProperty(pair.getKey(), pair.getValue());
            }
        } finally {
            if (TypeHelper.isInstanceOf(pairs, CloseableIterator.class)) {
                ((CloseableIterator) pairs).dispose();
            }
        }
    }

    @Override
    public Cursor getCursor() {
        // The cursor, the iterator and getEnumerator all walk the same property entries.
        return getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return this.getEnumerator();
    }

}
