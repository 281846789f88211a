/*
 * Adapts an IXPathNSResolver to the NamespaceResolver interface used when expressions are
 * compiled. Only prefix-to-URI lookup is supported. Scope listing, reverse lookup, a missing
 * resolver and an unresolved prefix all raise the DOM namespace error.
 */
package com.belvovio.viewer.internal.html.dom.xpath;

import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.NamespaceResolver;

public class NamespaceResolverAdapter implements NamespaceResolver {
    private final IXPathNSResolver resolver;

    public NamespaceResolverAdapter(IXPathNSResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public IDictionary<String, String> getNamespacesInScope(int scope) {
        throw DomExceptions.namespaceError();
    }

    @Override
    public String lookupNamespace(String prefix) {
        // The constructor accepts null, so a missing resolver is only reported when a prefix is
        // actually looked up here.
        if (resolver == null) {
            throw DomExceptions.namespaceError();
        }

        String ns = resolver.lookupNamespaceURI(prefix);
        // A prefix the resolver does not know is an error, not an empty namespace.
        if (ns == null) {
            throw DomExceptions.namespaceError();
        }

        return ns;
    }

    @Override
    public String lookupPrefix(String namespaceUri) {
        throw DomExceptions.namespaceError();
    }
}
