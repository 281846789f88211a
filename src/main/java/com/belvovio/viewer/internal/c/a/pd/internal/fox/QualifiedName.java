/*
 * Qualified name that stores namespace, prefix and local name and precomputes the prefixed form.
 * The constructor joins prefix and local name with a colon when both exist, and parse builds an
 * instance by splitting a prefixed string at the colon.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fox;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class QualifiedName extends QualifiedElementName {
    private final String prefix2;
    private final String localName2;
    private final String namespaceUri2;
    private String qualifiedName;

    public QualifiedName(String namespaceUri_, String prefix_, String localName_) {
        // The base class takes prefix, local name and namespace in a different order from this
        // constructor's parameters.
        super(prefix_, localName_, namespaceUri_, null);
        this.prefix2 = prefix_;
        this.localName2 = localName_;
        this.namespaceUri2 = namespaceUri_;
        // With no prefix the qualified name is the local name alone; with no local name it is the
        // prefix alone.
        if (prefix_ == null) {
            qualifiedName = localName_;
        } else if (localName_ == null) {
            qualifiedName = prefix_;
        } else {
            qualifiedName = StringHelper.concat(new String[]{prefix_, ":", localName_});
        }
    }

    public static QualifiedName parse(String namespaceUri_, String qualifiedName_) {
        String prefix_ = null;
        String localName_ = qualifiedName_;
        // Example: parse(ns, "xlink:href") gives prefix "xlink" and local name "href", so the
        // qualified name is "xlink:href"; with no colon, "href" keeps a null prefix.
        int colon = StringHelper.indexOf(localName_, ":");
        if (colon != -1) {
            String[] parts = StringHelper.split(localName_, ':');
            prefix_ = parts[0];
            localName_ = parts[1];
        }
        return new QualifiedName(namespaceUri_, prefix_, localName_);
    }

    public String getNamespaceUri2() {
        return namespaceUri2;
    }

    public String getPrefix2() {
        return this.prefix2;
    }

    public String getLocalName3() {
        return localName2;
    }

    public String getQualifiedName2() {
        return qualifiedName;
    }
}
