/*
 * Exposes an SVGClipPathElement to script through two read-only properties, clipPathUnits and
 * transform. Each getter casts the element's value to DOMObject and wraps it with
 * DomBinding.getOrAttach in this binding's context. Of the mappers shown here, this is the only
 * one that overrides getParentTypeName, and it reports SVGElement.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGClipPathElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public class SvgClipPathElementMapper extends ElementBinding2<SVGClipPathElement> {

    public SvgClipPathElementMapper(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "SVGClipPathElement";
    }

    /**
     * Returns SVGElement as the parent type name, and only the two properties below are registered
     * by this class itself.
     */
    @Override
    public String getParentTypeName() {
        return "SVGElement";
    }

    /**
     * Both properties pass flag 1 with a null setter, so this binding gives script no write path
     * for either one.
     */
    @Override
    protected void describeProperties(FunctionRegistry registry) {
        //
        // Properties
        //
        registry.registerProperty("clipPathUnits", 1, new AsyncFunc1<SVGClipPathElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGClipPathElement p) {
                return wrapClipPathUnits(p);
            }
        }, null);
        registry.registerProperty("transform", 1, new AsyncFunc1<SVGClipPathElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGClipPathElement p) {
                return wrapTransform(p);
            }
        }, null);
    }

    /**
     * The getter result goes straight to tryCast without a local variable. A null from tryCast
     * gives script null, and otherwise the member of the binding from getOrAttach with
     * getContext() is returned.
     */
    private PropertyValue wrapClipPathUnits(SVGClipPathElement source) {
        DOMObject domObject = TypeHelper.tryCast(source.getClipPathUnits(), DOMObject.class);
        return domObject != null ? DomBinding.getOrAttach(domObject, getContext()).getMember() : null;
    }

    /**
     * Applies the same wrapping as clipPathUnits to the element's transform value.
     */
    private PropertyValue wrapTransform(SVGClipPathElement source) {
        DOMObject domObject = TypeHelper.tryCast(source.getTransform(), DOMObject.class);
        return domObject != null ? DomBinding.getOrAttach(domObject, getContext()).getMember() : null;
    }

}
