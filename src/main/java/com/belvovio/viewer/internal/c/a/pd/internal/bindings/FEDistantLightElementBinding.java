/*
 * Exposes an SVG distant-light element to script through two attributes, azimuth and elevation.
 * Each is read by an anonymous AsyncFunc1 that calls a private getter on the outer binding. The
 * getter returns the script member of the DomBinding wrapper for the property, or null when the
 * property is not a DOMObject.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEDistantLightElement;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public class FEDistantLightElementBinding
        extends ElementBinding2<SVGFEDistantLightElement> {

    @Override
    public String getTypeName() {
        return "SVGFEDistantLightElement";
    }

    @Override
    public String getParentTypeName() {
        return "SVGElement";
    }

    public FEDistantLightElementBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    protected void registerAttributes(FunctionRegistry registry) {
        // Both attributes are registered in the same way. The anonymous classes call back through
        // FEDistantLightElementBinding.this so that getContext() refers to this binding.
        registry.registerUnary("azimuth", 1, new AsyncFunc1<SVGFEDistantLightElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEDistantLightElement element) {
                return FEDistantLightElementBinding.this.getAzimuthValue(element);
            }
        }, null);
        registry.registerUnary("elevation", 1, new AsyncFunc1<SVGFEDistantLightElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEDistantLightElement element) {
                return FEDistantLightElementBinding.this.getElevationValue(element);
            }
        }, null);
    }

    private PropertyValue getAzimuthValue(SVGFEDistantLightElement element) {
        // When getAzimuth gives nothing that can be viewed as a DOMObject, the attribute reads as
        // null. Otherwise DomBinding.getOrAttach supplies the wrapper under this binding's
        // context, and its member is returned.
        DOMObject member = TypeHelper.<DOMObject>as(element.getAzimuth(), DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }

    private PropertyValue getElevationValue(SVGFEDistantLightElement element) {
        // This is the same path for elevation, with the same null result when the view fails.
        DOMObject member = TypeHelper.<DOMObject>as(element.getElevation(), DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }
}
