package com.belvovio.viewer.internal.layout7;

/**
 * Holds a prefix, local name and namespace URI, of which only the namespace URI can change after
 * construction. copy returns a field-by-field clone that shares the same strings.
 */
final class QualifiedName implements Cloneable {
    private String prefix;
    private String localName;
    private String namespaceUri;

    QualifiedName(String prefix, String localName, String namespaceUri) {
        this.prefix = prefix;
        this.localName = localName;
        this.namespaceUri = namespaceUri;
    }

    final String getPrefix() {
        return this.prefix;
    }

    final String getLocalName() {
        return this.localName;
    }

    final String getNamespaceUri() {
        return this.namespaceUri;
    }

    final void setNamespaceUri(String namespaceUri) {
        this.namespaceUri = namespaceUri;
    }

    final QualifiedName copy() {
        return (QualifiedName) memberwiseClone();
    }

    private Object memberwiseClone() {
        try {
            // The class implements Cloneable, so Object.clone does not throw here; the checked
            // exception is only wrapped as an unchecked IllegalStateException.
            return clone();
        }
        catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
