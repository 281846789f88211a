/*
 * Exposes SVG line elements to scripts, filed under SVGGeometryElement rather than SVGElement like
 * the filter bindings. registerAttributes adds the two endpoints' coordinates to the
 * FunctionRegistry as four read-only properties. Each property is an anonymous AsyncFunc1
 * forwarding the element to a private getter. Every getter returns the member of the DomBinding
 * for the coordinate object, or null when that object does not cast to DOMObject.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGLineElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

public class LineElementMapper extends ElementBinding2<SVGLineElement> {
    public LineElementMapper(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getElementName() {
        return "SVGLineElement";
    }

    @Override
    public String getParentName() {
        // This parent differs from the SVGElement returned by the two filter mappers.
        return "SVGGeometryElement";
    }

    @Override
    protected void registerAttributes(FunctionRegistry registry) {
        // Each endpoint coordinate has its own name, and the null fourth argument means no setter
        // is given.
        registry.registerUnary("x1", 1, new AsyncFunc1<SVGLineElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGLineElement p1) {
                return getX1(p1);
            }
        }, null);
        registry.registerUnary("y1", 1, new AsyncFunc1<SVGLineElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGLineElement p1) {
                return getY1(p1);
            }
        }, null);
        registry.registerUnary("x2", 1, new AsyncFunc1<SVGLineElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGLineElement p1) {
                return getX2(p1);
            }
        }, null);
        registry.registerUnary("y2", 1, new AsyncFunc1<SVGLineElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGLineElement p1) {
                return getY2(p1);
            }
        }, null);
    }

    /**
     * The coordinate object is not reduced to a number here. Scripts receive the member of its
     * DomBinding, created or fetched in this mapper's context.
     */
    private PropertyValue getX1(SVGLineElement target) {
        DOMObject result = TypeHelper.tryCast(target.getX1(), DOMObject.class);
        if (result != null) {
            return DomBinding.getOrAttach(result, this.getContext()).getMember();
        }
        return null;
    }

    private PropertyValue getY1(SVGLineElement target) {
        DOMObject result = TypeHelper.tryCast(target.getY1(), DOMObject.class);
        if (result != null) {
            return DomBinding.getOrAttach(result, this.getContext()).getMember();
        }
        return null;
    }

    private PropertyValue getX2(SVGLineElement target) {
        DOMObject result = TypeHelper.tryCast(target.getX2(), DOMObject.class);
        if (result != null) {
            return DomBinding.getOrAttach(result, this.getContext()).getMember();
        }
        return null;
    }

    /**
     * Adding another coordinate needs both a getter like this one and its own registerUnary entry
     * above. The two are tied only through the anonymous AsyncFunc1, not by name.
     */
    private PropertyValue getY2(SVGLineElement target) {
        DOMObject result = TypeHelper.tryCast(target.getY2(), DOMObject.class);
        if (result != null) {
            return DomBinding.getOrAttach(result, this.getContext()).getMember();
        }
        return null;
    }
}
