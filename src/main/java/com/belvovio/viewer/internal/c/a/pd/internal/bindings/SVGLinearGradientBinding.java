/*
 * Registers four getters, x1, y1, x2 and y2, on the FunctionRegistry passed to defineProperties,
 * and each one calls its own private helper. Each helper reads the matching coordinate from the
 * element and narrows it to a DOMObject with TypeHelper.asType. It then passes that object to
 * DomBinding.getOrAttach with this binding's context and returns the resulting member as the
 * property value. getTypeName and getParentTypeName supply the names under which this binding is
 * identified.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGLinearGradientElement;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;

/**
 * Exposes the read-only x1, y1, x2 and y2 properties of an SVGLinearGradientElement to scripts.
 */
public class SVGLinearGradientBinding extends ElementBinding2<SVGLinearGradientElement> {
    public SVGLinearGradientBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "SVGLinearGradientElement";
    }

    @Override
    public String getParentTypeName() {
        // Reports SVGGradientElement as the parent type name, which places this binding below the
        // gradient type.
        return "SVGGradientElement";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // Passing null as the last argument supplies no setter, so x1 and the three registrations
        // below it expose only a getter.
        registry.registerUnary("x1", 1, new AsyncFunc1<SVGLinearGradientElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGLinearGradientElement obj) {
                return toX1Value(obj);
            }
        }, null);

        registry.registerUnary("y1", 1, new AsyncFunc1<SVGLinearGradientElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGLinearGradientElement obj) {
                return toY1Value(obj);
            }
        }, null);

        registry.registerUnary("x2", 1, new AsyncFunc1<SVGLinearGradientElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGLinearGradientElement obj) {
                return toX2Value(obj);
            }
        }, null);

        registry.registerUnary("y2", 1, new AsyncFunc1<SVGLinearGradientElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGLinearGradientElement obj) {
                return toY2Value(obj);
            }
        }, null);
    }

    /**
     * Returns the coordinate as a wrapped DOM object, not as a plain number, by passing it through
     * DomBinding.getOrAttach with this binding's context. It returns null when asType yields null.
     * The y1, x2 and y2 helpers below follow the same steps, each with its own getter.
     */
    private PropertyValue toX1Value(SVGLinearGradientElement element) {
        DOMObject val = TypeHelper.asType(element.getX1(), DOMObject.class);
        return val != null ? DomBinding.getOrAttach(val, getContext()).getMember() : null;
    }

    private PropertyValue toY1Value(SVGLinearGradientElement element) {
        DOMObject val = TypeHelper.asType(element.getY1(), DOMObject.class);
        return val != null ? DomBinding.getOrAttach(val, getContext()).getMember() : null;
    }

    private PropertyValue toX2Value(SVGLinearGradientElement element) {
        DOMObject val = TypeHelper.asType(element.getX2(), DOMObject.class);
        return val != null ? DomBinding.getOrAttach(val, getContext()).getMember() : null;
    }

    private PropertyValue toY2Value(SVGLinearGradientElement element) {
        DOMObject val = TypeHelper.asType(element.getY2(), DOMObject.class);
        return val != null ? DomBinding.getOrAttach(val, getContext()).getMember() : null;
    }
}
