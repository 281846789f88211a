/*
 * Exposes an XPath namespace node to script as one fixed numeric constant and one getter. The
 * getter casts the namespace's owner element to DOMObject. When that gives an object, it returns
 * the script member of the binding that DomBinding.getOrAttach supplies for it in this binding's
 * context; otherwise script receives null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.html.dom.xpath.IXPathNamespace;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;

/// <summary>
/// The XPath namespace class binding.
/// </summary>
public class XPathNamespaceBinding extends ElementBinding2<IXPathNamespace> {
    public XPathNamespaceBinding(final BrowsingContext context) {
        super(context);
    }

    /// <summary>
    /// Gets type name.
    /// </summary>
    @Override
    public String getTypeName() {
        return "XPathNamespace";
    }

    /// <summary>
    /// Defines JS object members.
    /// </summary>
    /// <param name="functions">The function descriptors.</param>
    @Override
    protected void defineProperties(final FunctionRegistry functions) {
        // Registered with registerValue rather than as a getter, so the number is fixed when the
        // members are defined.
        functions.registerValue("XPATH_NAMESPACE_NODE", toNumber(13.0));
        functions.registerUnary("ownerElement", 1
                , new AsyncFunc1<IXPathNamespace, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(IXPathNamespace o) {
                        return getOwnerElement(o);
                    }
                }
                , null);
    }

    /// <summary>
    /// Gets the owning element.
    /// </summary>
    private PropertyValue getOwnerElement(IXPathNamespace namespace) {
        DOMObject ownerElement = TypeHelper.cast(namespace.getOwnerElement(), DOMObject.class);
        // A null cast result ends in null rather than a call to getOrAttach with nothing to
        // attach.
        if (ownerElement != null) {
            return DomBinding.getOrAttach(ownerElement, getContext()).getMember();
        }
        return null;
    }
}
