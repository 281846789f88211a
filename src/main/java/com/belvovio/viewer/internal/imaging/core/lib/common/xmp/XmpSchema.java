/*
 * Stores the properties of one XMP schema, keyed by element name, and serializes them as XML
 * elements under the schema's prefix and namespace. Values enter through the add overloads or the
 * protected set helpers, which try a typed value and fall back to XmpText when parsing fails.
 * toXml renders every key through renderElement. A second map holds extra prefix-to-namespace
 * pairs for types used in the schema, which getTypeNamespaceDeclarations emits separately.
 * copyFrom merges in another schema without overwriting keys already present.
 */
package com.belvovio.viewer.internal.imaging.core.lib.common.xmp;

import com.belvovio.viewer.internal.collections3.Dictionary2;
import com.belvovio.viewer.internal.collections3.IEnumerable2;
import com.belvovio.viewer.internal.collections3.IEnumerator2;
import com.belvovio.viewer.internal.collections3.KeyValuePair2;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.guid.Guid2;
import com.belvovio.viewer.internal.collections.BaseIterator;
import com.belvovio.viewer.internal.external.lib.engine.core.misc.Disposable;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringComparer;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.imaging.common.AbstractNamed;
import com.belvovio.viewer.internal.imaging.common.Named;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.encoding.codec.TextBuffer;
import com.belvovio.viewer.internal.external.lib.engine.core.values.XmpDate;
import com.belvovio.viewer.internal.external.lib.engine.core.values.XmpInteger;
import com.belvovio.viewer.internal.external.lib.engine.core.values.XmpText;
import com.belvovio.viewer.internal.external.lib.engine.core.values.XmpUri;

import java.util.Iterator;

public class XmpSchema implements XmpNode, IEnumerable2<KeyValuePair2<String, Object>> {
    protected final String prefix;
    protected final String namespaceUri;
    /**
     * Not final, so subclasses can replace the whole map; both maps compare keys with the default
     * string comparer.
     */
    protected Dictionary2<String, Object> entries;
    /// <summary>
    /// Namespaces used for specific types in schema.
    /// </summary>
    private final Dictionary2<String, String> typeNamespaces;

    protected XmpSchema(String prefix, String namespaceUri) {
        this.prefix = prefix;
        this.namespaceUri = namespaceUri;
        entries = new Dictionary2<String, Object>(StringComparer.getDefaultComparer());
        typeNamespaces = new Dictionary2<String, String>(StringComparer.getDefaultComparer());
    }

    public final String getNamespaceDeclaration() {
        // Produces xmlns:prefix="uri" with no leading space, e.g. prefix dc and URI u give
        // xmlns:dc="u".
        return StringUtils.format("xmlns:{0}=\"{1}\"", new Object[]{prefix, namespaceUri});
    }

    public final String getPrefix() {
        return prefix;
    }

    public final String getNamespaceUri() {
        return namespaceUri;
    }

    protected String renderElement(String key) {
        // The one-slot array serves as an out parameter for tryGetValue; it starts as null, so a
        // missing key leaves value null.
        Object[] tempVar = new Object[]{null};
        entries.tryGetValue(key, tempVar);
        Object value = tempVar[0];
        String serializedValue = StringUtils.EMPTY;
        if (value != null) {
            // Nested XMP nodes render their own XML, named values contribute only their name, and
            // anything else falls back to toString; a key that is absent or maps to null renders
            // as an empty element such as <dc:title></dc:title>.
            if (CharFactory.isInstance(value, XmpNode.class)) {
                serializedValue = ((XmpNode) value).toXml();
            } else if (CharFactory.isInstance(value, Named.class)) {
                serializedValue = ((Named) value).getName();
            } else {
                serializedValue = value.toString();
            }
        }

        return StringUtils.format("<{0}>{1}</{0}>", new Object[]{key, serializedValue});
    }

    public Dictionary2.KeyCollection<String, Object> getKeys() {
        return entries.getKeys();
    }

    public boolean containsKey(String key) {
        return entries.containsKey(key);
    }

    /**
     * Checks no key, unlike the String overload, and is where every other overload and copyFrom
     * end up.
     */
    public void add(String key, Object value) {
        entries.add(key, value);
    }

    public void add(String key, String value) {
        if (StringUtils.isNullOrEmpty(key)) {
            throw new ArgumentNullException2("key");
        }
        // The cast selects the Object overload; without it this call would resolve back to this
        // same method and recurse without end.
        add(key, (Object) value);
    }

    public void add(String key, XmpNode value) {
        // The cast routes to the general Object overload for the same reason; without it this
        // method would call itself.
        add(key, (Object) value);
    }

    public void add(String key, AbstractNamed value) {
        add(key, (Object) value);
    }

    public String toXml() {
        TextBuffer stringBuilder = new TextBuffer();
        // Keys are rendered in the map's enumeration order, each preceded by a newline, and no
        // wrapping element or namespace declaration is added here, so an empty schema yields an
        // empty string.
        Iterator iterator = getKeys().createKeyEnumerator();
        try {
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                stringBuilder.appendChar('\n');
                stringBuilder.append(renderElement(key));
            }
        } finally {
            // release the enumerator if it holds resources
            if (CharFactory.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return stringBuilder.toString();
    }

    public final IEnumerator2<KeyValuePair2<String, Object>> getEnumerator() {
        return entries.createEnumerator();
    }

    /**
     * When Guid2 rejects the text with ArgumentException2, the raw string is kept as XmpText so
     * the value is stored rather than dropped; the date and URI helpers below follow the same
     * pattern.
     */
    protected final void setGuid(String key, String value) {
        try {
            add(key, new Guid2(value));
        } catch (ArgumentException2 ignored) {
            add(key, new XmpText(value));
        }
    }

    protected final void setDate(String key, String value) {
        try {
            add(key, new XmpDate(value));
        } catch (ArgumentException2 ignored) {
            add(key, new XmpText(value));
        }
    }

    protected final void setUri(String key, String value) {
        try {
            add(key, new XmpUri(value));
        } catch (ArgumentException2 ignored) {
            add(key, new XmpText(value));
        }
    }

    /**
     * Falls back only on FormatException2, unlike the helpers above, so an ArgumentException2 from
     * XmpInteger is not caught here.
     */
    protected final void setInteger(String key, String value) {
        try {
            add(key, new XmpInteger(value));
        } catch (FormatException2 ignored) {
            add(key, new XmpText(value));
        }
    }

    /**
     * Both parts must be non-empty; the pair goes into typeNamespaces rather than entries, so it
     * never appears as a property element.
     */
    public final void addType(String typePrefix, String typeNamespaceUri) {
        if (StringUtils.isNullOrEmpty(typePrefix)) {
            throw new ArgumentNullException2("typePrefix");
        }
        if (StringUtils.isNullOrEmpty(typeNamespaceUri)) {
            throw new ArgumentNullException2("typeNamespaceUri");
        }
        typeNamespaces.add(typePrefix, typeNamespaceUri);
    }

    final String getTypeNamespaceDeclarations() {
        if (typeNamespaces.size() == 0) {
            return StringUtils.EMPTY;
        } else {
            TextBuffer stringBuilder = new TextBuffer();
            Iterator iterator = typeNamespaces.createEnumerator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair2<String, String> kvp = (KeyValuePair2<String, String>) iterator.next();
                    // Each pair gets a leading space so it can follow an element name or other
                    // attributes; prefix t and URI u give  xmlns:t="u".
                    stringBuilder.appendFormat(" xmlns:{0}=\"{1}\"", kvp.getKey(), kvp.getValue());
                }
            } finally {
                // release the enumerator if it holds resources
                if (CharFactory.isOfType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            return stringBuilder.toString();
        }
    }

    /// <summary>
    /// Fills data that is not added yet from another schema.
    /// </summary>
    public final void copyFrom(XmpSchema other) {
        if (other == null) {
            throw new ArgumentNullException2("other");
        }
        Iterator iterator = other.getEnumerator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2<String, Object> pair = (KeyValuePair2<String, Object>) iterator.next();
                // Keys already present here win: only missing keys are copied, and the other
                // schema's value objects are added as they are.
                if (!containsKey(pair.getKey())) {
                    add(pair.getKey(), pair.getValue());
                }
            }
        } finally {
            // release the enumerator if it holds resources
            if (CharFactory.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    // region IEnumerable2

    public BaseIterator getBaseEnumerator() {
        // Both enumeration entry points return the entries enumerator, so iterating the schema
        // yields its key/value pairs.
        return getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getEnumerator();
    }

    //endregion

}
