package com.belvovio.viewer.internal.selectors;

/// Base class for selectors made of a namespace prefix and a local name.
abstract class NamedSelector extends com.belvovio.viewer.internal.selectors.Selector2 {


    /// Namespace prefix
    /// Selector name
    protected NamedSelector(String namespace, String localName) {
        namespace_ = namespace;
        localName_ = localName;
    }


    /// Gets namespace prefix
    public final String getNamespace() {
        return namespace_;
    }


    /// Gets selector name
    public final String getLocalName() {
        return localName_;
    }

    /**
     * Both may be null. UniversalSelector passes a null local name, and a null namespace means no
     * prefix is written.
     */
    private String namespace_;
    private String localName_;

}
