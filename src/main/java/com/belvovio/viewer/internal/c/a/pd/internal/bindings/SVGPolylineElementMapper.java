/*
 * Exposes an SVGPolylineElement's points and animatedPoints to script as getter-only properties,
 * registered as SVGPolylineElement under SVGGeometryElement. Each getter fetches the element's
 * object, casts it to DOMObject, and returns the value of the DomBinding obtained for that object
 * in this mapper's context.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGPolylineElement;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.PropertyRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.Func1;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class SVGPolylineElementMapper extends TypedBinding<SVGPolylineElement> {
    public SVGPolylineElementMapper(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGPolylineElement";
    }

    @Override
    public String getParentName() {
        return "SVGGeometryElement";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry) {
        // Flag 1 with a null setter registers only a getter, and this mapper defines no write path
        // for points or animatedPoints.
        registry.defineProperty("points", 1, new Func1<SVGPolylineElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPolylineElement e) {
                return SVGPolylineElementMapper.this.getPoints(e);
            }
        }, null);
        registry.defineProperty("animatedPoints", 1, new Func1<SVGPolylineElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPolylineElement e) {
                return SVGPolylineElementMapper.this.getAnimatedPoints(e);
            }
        }, null);
    }

    private PropertyValue getPoints(SVGPolylineElement element) {
        // The result of tryCast is checked for null, and in that case the getter returns null
        // instead of calling DomBinding. Script therefore sees a null value rather than a wrapped
        // object.
        DOMObject obj = TypeHelper.tryCast(element.getPoints(), DOMObject.class);
        return (obj != null ? DomBinding.getOrAttach(obj, getContext()).asValue() : null);
    }

    private PropertyValue getAnimatedPoints(SVGPolylineElement element) {
        DOMObject obj = TypeHelper.tryCast(element.getAnimatedPoints(), DOMObject.class);
        return (obj != null ? DomBinding.getOrAttach(obj, getContext()).asValue() : null);
    }
}
