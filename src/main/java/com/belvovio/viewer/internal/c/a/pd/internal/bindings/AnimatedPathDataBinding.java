/*
 * Exposes an animated path-data object to scripts as SVGAnimatedPathData with two read-only
 * properties, pathSegList and animatedPathSegList. defineProperties registers each name with a
 * getter callback and null in the setter slot. Each callback hands the object to a private helper,
 * which reads the matching segment list, narrows it to DOMObject and wraps it against the
 * binding's browsing context so that scripts receive a PropertyValue.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.ISVGAnimatedPathData;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.wrappers.ObjectWrapper;

public class AnimatedPathDataBinding extends ElementBinding2<ISVGAnimatedPathData> {

    public AnimatedPathDataBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGAnimatedPathData";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // Both registrations pass null as the last argument, so neither property has a setter
        // here.
        registry.registerUnary("pathSegList", 1, new AsyncFunc1<ISVGAnimatedPathData, PropertyValue>() {
            @Override
            public PropertyValue invoke(ISVGAnimatedPathData isvgAnimatedPathData) {
                return wrapPathSegList(isvgAnimatedPathData);
            }
        }, null);
        registry.registerUnary("animatedPathSegList", 1, new AsyncFunc1<ISVGAnimatedPathData, PropertyValue>() {
            @Override
            public PropertyValue invoke(ISVGAnimatedPathData isvgAnimatedPathData) {
                return wrapAnimatedPathSegList(isvgAnimatedPathData);
            }
        }, null);
    }

    /**
     * If tryCast gives null, no wrapper is built and the property reads as null; otherwise the
     * list is wrapped with getContext() and the wrapper's PropertyValue is returned.
     */
    private PropertyValue wrapPathSegList(ISVGAnimatedPathData animatedPathData) {
        DOMObject object = Operators.tryCast(animatedPathData.getPathSegList(), DOMObject.class);
        return object != null ? ObjectWrapper.wrap(object, getContext()).getPropertyValue() : null;
    }

    /**
     * Follows the same path as wrapPathSegList, but reads getAnimatedPathSegList.
     */
    private PropertyValue wrapAnimatedPathSegList(ISVGAnimatedPathData animatedPathData) {
        DOMObject object = Operators.tryCast(animatedPathData.getAnimatedPathSegList(), DOMObject.class);
        return object != null ? ObjectWrapper.wrap(object, getContext()).getPropertyValue() : null;
    }
}
