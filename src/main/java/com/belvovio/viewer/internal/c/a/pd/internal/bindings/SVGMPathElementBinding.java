/*
 * Exposes an SVG mpath element's href to script as a single property, names SVGElement as its
 * parent binding, and turns the DOM object that href returns into its script-side wrapper.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGMPathElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;

/**
 * The SVGMPathElement binding.
 */
public class SVGMPathElementBinding extends ElementBinding2<SVGMPathElement> {
    public SVGMPathElementBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGMPathElement";
    }

    @Override
    public String getParentName() {
        return "SVGElement";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // Only a getter is supplied and the setter slot is null, so href is registered here
        // without any write path.
        registry.registerUnary("href", 1, new AsyncFunc1<SVGMPathElement, PropertyValue>() { @Override public PropertyValue invoke(SVGMPathElement instance) { return SVGMPathElementBinding.this.getHrefValue(instance); } }, null);
    }

    private PropertyValue getHrefValue(SVGMPathElement instance) {
        // When the cast yields null, the property reads as null. Otherwise DomBinding.getOrAttach
        // is given the object and this binding's browsing context, and the member of the returned
        // wrapper becomes the property value.
        DOMObject result = TypeHelper.cast(instance.getHref(), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }
}
