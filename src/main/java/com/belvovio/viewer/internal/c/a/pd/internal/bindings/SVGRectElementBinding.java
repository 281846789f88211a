/*
 * Gives scripts read access to the geometry attributes of an SVG rect element: x, y, width,
 * height, rx and ry. The binding reports SVGGeometryElement as its parent name, and
 * defineProperties registers each attribute with only a getter. Each getter fetches the attribute
 * object from the element and casts it to DOMObject. It then hands that object to
 * DomBinding.getOrAttach with this binding's browsing context, so scripts receive the member of
 * that object's DOM binding rather than a plain number.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGRectElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;

public class SVGRectElementBinding extends ElementBinding2<SVGRectElement> {
    public SVGRectElementBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGRectElement";
    }

    /**
     * Links this binding to its parent by the name SVGGeometryElement, while the Java class itself
     * extends ElementBinding2 directly.
     */
    @Override
    public String getParentName() {
        return "SVGGeometryElement";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // Passing null as the second delegate leaves each of these six properties without a
        // setter. This differs from the SVGRect binding, which also registers setters for its x,
        // y, width and height.
        registry.registerUnary("x", 1, new AsyncFunc1<SVGRectElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGRectElement newInput) {
                return SVGRectElementBinding.this.getX(newInput);
            }
        }, null);
        registry.registerUnary("y", 1, new AsyncFunc1<SVGRectElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGRectElement newInput) {
                return SVGRectElementBinding.this.getY(newInput);
            }
        }, null);
        registry.registerUnary("width", 1, new AsyncFunc1<SVGRectElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGRectElement newInput) {
                return SVGRectElementBinding.this.getWidth(newInput);
            }
        }, null);
        registry.registerUnary("height", 1, new AsyncFunc1<SVGRectElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGRectElement newInput) {
                return SVGRectElementBinding.this.getHeight(newInput);
            }
        }, null);
        registry.registerUnary("rx", 1, new AsyncFunc1<SVGRectElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGRectElement newInput) {
                return SVGRectElementBinding.this.getRx(newInput);
            }
        }, null);
        registry.registerUnary("ry", 1, new AsyncFunc1<SVGRectElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGRectElement newInput) {
                return SVGRectElementBinding.this.getRy(newInput);
            }
        }, null);
    }

    /**
     * Returns null when the cast yields null, so a missing attribute object reaches the script as
     * null. Otherwise it looks up or attaches the DOM binding for that object in this binding's
     * context and returns that binding's member. The other five getters repeat this exact
     * sequence.
     */
    private PropertyValue getX(SVGRectElement svgRectElement) {
        com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject value = TypeHelper.cast(svgRectElement.getX(), DOMObject.class);
        return value != null ? DomBinding.getOrAttach(value, getContext()).getMember() : null;
    }

    private PropertyValue getY(SVGRectElement svgRectElement) {
        com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject value = TypeHelper.cast(svgRectElement.getY(), DOMObject.class);
        return value != null ? DomBinding.getOrAttach(value, getContext()).getMember() : null;
    }

    private PropertyValue getWidth(SVGRectElement svgRectElement) {
        com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject value = TypeHelper.cast(svgRectElement.getWidth(), DOMObject.class);
        return value != null ? DomBinding.getOrAttach(value, getContext()).getMember() : null;
    }

    private PropertyValue getHeight(SVGRectElement svgRectElement) {
        com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject value = TypeHelper.cast(svgRectElement.getHeight(), DOMObject.class);
        return value != null ? DomBinding.getOrAttach(value, getContext()).getMember() : null;
    }

    /**
     * rx and ry take the same path as the four positional getters, so the corner radii also reach
     * scripts as bound DOM objects rather than raw values.
     */
    private PropertyValue getRx(SVGRectElement svgRectElement) {
        com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject value = TypeHelper.cast(svgRectElement.getRx(), DOMObject.class);
        return value != null ? DomBinding.getOrAttach(value, getContext()).getMember() : null;
    }

    private PropertyValue getRy(SVGRectElement svgRectElement) {
        com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject value = TypeHelper.cast(svgRectElement.getRy(), DOMObject.class);
        return value != null ? DomBinding.getOrAttach(value, getContext()).getMember() : null;
    }
}
