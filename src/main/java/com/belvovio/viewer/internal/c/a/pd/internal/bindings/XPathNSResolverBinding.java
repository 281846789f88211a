package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.html.dom.xpath.IXPathNSResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;

/// <summary>
/// The XPath namespace resolver class binding.
/// </summary>
public class XPathNSResolverBinding extends ElementBinding2<IXPathNSResolver> {
    public XPathNSResolverBinding(final BrowsingContext context) {
        super(context);
    }

    /// <summary>
    /// Gets type name.
    /// </summary>
    @Override
    public String getTypeName() {
        return "XPathNSResolver";
    }

    /// <summary>
    /// Defines JS object members.
    /// </summary>
    /// <param name="functions">The function descriptors.</param>
    @Override
    protected void defineProperties(final FunctionRegistry functions) {
        // Registered as an array function, so script may pass any number of arguments, but only
        // the first is read.
        functions.registerArray("lookupNamespaceURI"
                , new AsyncFunc2<IXPathNSResolver, PropertyValue[], PropertyValue>() {
                    @Override
                    public PropertyValue invoke(IXPathNSResolver resolver, PropertyValue[] arg) {
                        return lookupNamespace(resolver, arg);
                    }
                });
    }

    /// <summary>
    /// Looks up the namespace URI for the first argument.
    /// </summary>
    private PropertyValue lookupNamespace(IXPathNSResolver resolver, PropertyValue[] arg) {
        // Expects at least one argument whose value is a String. An empty argument list fails on
        // arg[0], and a non-string value fails the cast.
        return toValue(resolver.lookupNamespaceURI((String) arg[0].getValue()));
    }
}
