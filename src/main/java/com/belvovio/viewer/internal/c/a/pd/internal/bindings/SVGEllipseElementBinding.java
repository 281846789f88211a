/*
 * Exposes an SVGEllipseElement to script as SVGEllipseElement, with SVGGeometryElement as its
 * base. defineMembers registers four read-only properties, cx, cy, rx and ry, and each forwards to
 * a private getter. Every getter casts the element's value to DOMObject and returns the member of
 * its DomBinding in this binding's context. Script therefore sees an object wrapper, or null when
 * the cast gives null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGEllipseElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class SVGEllipseElementBinding extends ElementBinding2<SVGEllipseElement> {
    public SVGEllipseElementBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getInterfaceName() {
        return "SVGEllipseElement";
    }

    @Override
    public String getBaseName() {
        return "SVGGeometryElement";
    }

    @Override
    protected void defineMembers(FunctionRegistry functions) {
        // All four properties pass null as the setter delegate, so script assignments to them are
        // not routed through this binding.
        functions.registerUnary("cx", 1, new AsyncFunc1<SVGEllipseElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGEllipseElement element) {
                return getCx(element);
            }
        }, null);
        functions.registerUnary("cy", 1, new AsyncFunc1<SVGEllipseElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGEllipseElement element) {
                return getCy(element);
            }
        }, null);
        functions.registerUnary("rx", 1, new AsyncFunc1<SVGEllipseElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGEllipseElement element) {
                return getRx(element);
            }
        }, null);
        functions.registerUnary("ry", 1, new AsyncFunc1<SVGEllipseElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGEllipseElement element) {
                return getRy(element);
            }
        }, null);
    }

    /**
     * The four getters differ only in which element accessor they read. Any new geometry property
     * would follow the same cast, null check and getOrAttach pattern.
     */
    private PropertyValue getCx(SVGEllipseElement element) {
        DOMObject property = TypeHelper.cast(element.getCx(), DOMObject.class);
        return property != null ? DomBinding.getOrAttach(property, getContext()).getMember() : null;
    }

    private PropertyValue getCy(SVGEllipseElement element) {
        DOMObject property = TypeHelper.cast(element.getCy(), DOMObject.class);
        return property != null ? DomBinding.getOrAttach(property, getContext()).getMember() : null;
    }

    private PropertyValue getRx(SVGEllipseElement element) {
        DOMObject property = TypeHelper.cast(element.getRx(), DOMObject.class);
        return property != null ? DomBinding.getOrAttach(property, getContext()).getMember() : null;
    }

    private PropertyValue getRy(SVGEllipseElement element) {
        DOMObject property = TypeHelper.cast(element.getRy(), DOMObject.class);
        return property != null ? DomBinding.getOrAttach(property, getContext()).getMember() : null;
    }
}
