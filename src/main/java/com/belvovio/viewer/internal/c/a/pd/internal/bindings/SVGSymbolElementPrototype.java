/*
 * Exposes an SVGSymbolElement to scripts as a prototype named SVGSymbolElement whose parent is
 * SVGGraphicsElement, with two read-only properties, viewBox and preserveAspectRatio. Each
 * registered getter forwards to a private helper. The helper reads the matching object from the
 * element and converts it to a property value through DomBinding in this binding's context.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGSymbolElement;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;

public class SVGSymbolElementPrototype extends ElementBinding2<SVGSymbolElement> {
    public SVGSymbolElementPrototype(BrowsingContext browsingContext) {
        super(browsingContext);
    }

    @Override
    public String getName() {
        return "SVGSymbolElement";
    }

    @Override
    public String getParentName() {
        return "SVGGraphicsElement";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // Both properties pass null as the setter, so scripts can read them but no write handler
        // is registered.
        registry.registerUnary("viewBox", 1, new AsyncFunc1<SVGSymbolElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGSymbolElement element) {
                return getViewBox(element);
            }
        }, null);
        registry.registerUnary("preserveAspectRatio", 1, new AsyncFunc1<SVGSymbolElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGSymbolElement element) {
                return getPreserveAspectRatio(element);
            }
        }, null);
    }

    private PropertyValue getViewBox(SVGSymbolElement element) {
        // A null result from the cast makes the getter return null instead of calling DomBinding.
        DOMObject DOMObject = TypeHelper.cast(element.getViewBox(), DOMObject.class);
        return (DOMObject != null ? DomBinding.getOrAttach(DOMObject, getContext()).getPropertyValue() : null);
    }

    private PropertyValue getPreserveAspectRatio(SVGSymbolElement element) {
        // Same conversion as getViewBox: the object is cast to DOMObject and wrapped through
        // DomBinding.getOrAttach with getContext(), and a null passes straight through.
        DOMObject DOMObject = TypeHelper.cast(element.getPreserveAspectRatio(), DOMObject.class);
        return (DOMObject != null ? DomBinding.getOrAttach(DOMObject, getContext()).getPropertyValue() : null);
    }
}
