/*
 * Holds an XML attribute's name, value, namespace URI and prefix, taken from a reader or given as
 * a bare name and value. Attributes are compared for matching: namespace declarations compare by
 * name and then value, and other attributes compare by namespace and then name, ignoring value.
 * containsAttribute scans a collection for any match.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.XmlNodeReader;

import java.util.Iterator;

final class XmlAttribute3 {
    private String name;
    private String value;
    private String namespaceUri;
    private String prefix;

    XmlAttribute3(XmlNodeReader reader) {
        this.name = reader.getName();
        this.value = reader.getValue();
        this.namespaceUri = reader.getNamespaceURI();
        this.prefix = reader.getPrefix();
    }

    /**
     * Namespace and prefix stay null here, so isXmlns is true only when the name is exactly xmlns.
     */
    XmlAttribute3(String name, String value) {
        this.name = name;
        this.value = value;
    }

    final boolean containsAttribute(Iterable<XmlAttribute3> attributes) {
        Iterator iterator = attributes.iterator();

        XmlAttribute3 attribute;
        // A linear scan that stops at the first matching attribute. An empty collection gives
        // false.
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            attribute = (XmlAttribute3)iterator.next();
        } while(!this.matches(attribute));

        return true;
    }

    final boolean matches(XmlAttribute3 other) {
        return this.compareTo(other) == 0;
    }

    final int compareTo(XmlAttribute3 other) {
        // Only this side's xmlns status picks the comparison. For ordinary attributes the value is
        // never compared, so href="a" matches href="b".
        return !this.isXmlns() ? this.compareByNamespace(other) : this.compareByName(other);
    }

    // Namespace declarations compare by name first, then by value.
    private int compareByName(XmlAttribute3 other) {
        int result;
        return (result = StringUtil.compare(this.name, other.name)) != 0 ? result : StringUtil.compare(this.value, other.value);
    }

    private int compareByNamespace(XmlAttribute3 other) {
        // Equal namespaces fall back to comparing names.
        if (StringUtil.areEqual(this.namespaceUri, other.namespaceUri)) {
            return StringUtil.compare(this.name, other.name);
        } else if (StringUtils.hasValue(this.namespaceUri)) {
            // A namespaced attribute sorts after one without a namespace, and two different URIs
            // order by URI.
            return !StringUtils.hasValue(other.namespaceUri) ? 1 : StringUtil.compare(this.namespaceUri, other.namespaceUri);
        } else {
            // This side has no namespace. If the other has one, this sorts first. If neither has
            // one but they are not equal, for example null versus empty, the names decide.
            return !StringUtils.hasValue(other.namespaceUri) ? StringUtil.compare(this.name, other.name) : -1;
        }
    }

    final String getName() {
        return this.name;
    }

    final String getValue() {
        return this.value;
    }

    final boolean isXmlns() {
        return "xmlns".equals(this.prefix) || "xmlns".equals(this.name);
    }
}
