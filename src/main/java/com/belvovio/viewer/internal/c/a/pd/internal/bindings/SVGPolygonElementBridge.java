/*
 * Exposes the points and animatedPoints lists of an SVG polygon element to script as two read-only
 * properties. registerProperties gives each name a getter and passes null in place of the setter.
 * Each getter takes the list object from the element, views it as a DOMObject, and returns the
 * script member of the DomBinding attached for this bridge's browsing context.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGPolygonElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;

public class SVGPolygonElementBridge extends ElementBinding2<SVGPolygonElement> {
    public SVGPolygonElementBridge(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getClassName() {
        return "SVGPolygonElement";
    }

    @Override
    public String getSuperClassName() {
        // Reports SVGGeometryElement as the parent class name for script.
        return "SVGGeometryElement";
    }

    @Override
    protected void registerProperties(FunctionRegistry registry) {
        // The null in place of a setter makes points read-only from script.
        registry.registerUnary("points", 1, new AsyncFunc1<SVGPolygonElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPolygonElement el) {
                return getPoints(el);
            }
        }, null);
        registry.registerUnary("animatedPoints", 1, new AsyncFunc1<SVGPolygonElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPolygonElement el) {
                return getAnimatedPoints(el);
            }
        }, null);
    }

    private PropertyValue getPoints(SVGPolygonElement el) {
        // The list object is viewed as a DOMObject through TypeHelper.asType before it is bound.
        DOMObject result = TypeHelper.asType(el.getPoints(), DOMObject.class);
        // A null result from asType is returned to script as null rather than wrapped; otherwise
        // getOrAttach binds it with this bridge's context.
        if (result != null)
            return DomBinding.getOrAttach(result, getContext()).getMember();
        else
            return null;
    }

    private PropertyValue getAnimatedPoints(SVGPolygonElement el) {
        // This follows the same path as getPoints, starting from the element's animated points
        // list.
        DOMObject result = TypeHelper.asType(el.getAnimatedPoints(), DOMObject.class);
        if (result != null)
            return DomBinding.getOrAttach(result, getContext()).getMember();
        else
            return null;
    }
}
