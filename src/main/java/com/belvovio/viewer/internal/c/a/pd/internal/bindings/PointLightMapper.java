/*
 * Registers three read-only properties, x, y and z, for an SVGFEPointLightElement. Each is backed
 * by an anonymous AsyncFunc1 that calls a private convert method of this mapper. Each convert
 * method casts the element's coordinate getter result to DOMObject. It then returns the member of
 * the DomBinding for that object in this mapper's context, or null when the cast yields null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEPointLightElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class PointLightMapper extends ElementBinding2<SVGFEPointLightElement> {

    /**
     * The context is kept by the base class and fetched through getContext() each time a
     * coordinate is converted.
     */
    public PointLightMapper(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getElementName() {
        return "SVGFEPointLightElement";
    }

    @Override
    public String getSuperName() {
        return "SVGElement";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {

        // property x (Getter)
        registry.registerUnary("x", 1, new AsyncFunc1<SVGFEPointLightElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEPointLightElement e) {
                // The qualified PointLightMapper.this reaches the outer mapper; inside the
                // anonymous class a plain this would be the AsyncFunc1.
                return PointLightMapper.this.convertX(e);
            }
        }, null);

        // property y (Getter)
        registry.registerUnary("y", 1, new AsyncFunc1<SVGFEPointLightElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEPointLightElement e) {
                return PointLightMapper.this.convertY(e);
            }
        }, null);

        // property z (Getter)
        registry.registerUnary("z", 1, new AsyncFunc1<SVGFEPointLightElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEPointLightElement e) {
                return PointLightMapper.this.convertZ(e);
            }
        }, null);
    }

    /**
     * A null cast result short-circuits to null, so getOrAttach is only called with a real
     * DOMObject.
     */
    private PropertyValue convertX(SVGFEPointLightElement obj) {
        DOMObject converted = TypeHelper.cast(obj.getX(), DOMObject.class);
        return converted != null ? DomBinding.getOrAttach(converted, getContext()).getMember() : null;
    }
    private PropertyValue convertY(SVGFEPointLightElement obj) {
        DOMObject converted = TypeHelper.cast(obj.getY(), DOMObject.class);
        return converted != null ? DomBinding.getOrAttach(converted, getContext()).getMember() : null;
    }
    /**
     * Each coordinate is converted on its own, so z can read as null even when x and y resolve to
     * bindings.
     */
    private PropertyValue convertZ(SVGFEPointLightElement obj) {
        DOMObject converted = TypeHelper.cast(obj.getZ(), DOMObject.class);
        return converted != null ? DomBinding.getOrAttach(converted, getContext()).getMember() : null;
    }
}
