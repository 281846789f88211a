/*
 * Exposes an SVG animation element to scripts under the name SVGAnimationElement and reports
 * SVGElement as its parent name. defineProperties registers four read-only properties,
 * targetElement, requiredFeatures, requiredExtensions and systemLanguage, each with a null setter.
 * Every getter follows one pattern: read the value from the element, narrow it to DOMObject with
 * tryCast, and, if that gives a non-null object, wrap it with the binding's browsing context and
 * return the wrapper's PropertyValue; otherwise it returns null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGAnimationElement;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.wrappers.ObjectWrapper;

public class SVGAnimationElementBinding extends ElementBinding2<SVGAnimationElement> {

    public SVGAnimationElementBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGAnimationElement";
    }

    /**
     * Overriding getParentName ties this binding to the name SVGElement. AnimatedPathDataBinding
     * and the SVGAnimated bindings do not override it.
     */
    @Override
    public String getParentName() {
        return "SVGElement";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // Every property here is registered with 1 and a null setter, so scripts can read these
        // properties but cannot assign them through this binding.
        registry.registerUnary("targetElement", 1, new AsyncFunc1<SVGAnimationElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGAnimationElement svgAnimationElement) {
                return wrapTargetElement(svgAnimationElement);
            }
        }, null);
        registry.registerUnary("requiredFeatures", 1, new AsyncFunc1<SVGAnimationElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGAnimationElement svgAnimationElement) {
                return wrapRequiredFeatures(svgAnimationElement);
            }
        }, null);
        registry.registerUnary("requiredExtensions", 1, new AsyncFunc1<SVGAnimationElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGAnimationElement svgAnimationElement) {
                return wrapRequiredExtensions(svgAnimationElement);
            }
        }, null);
        registry.registerUnary("systemLanguage", 1, new AsyncFunc1<SVGAnimationElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGAnimationElement svgAnimationElement) {
                return wrapSystemLanguage(svgAnimationElement);
            }
        }, null);
    }

    /**
     * The target element is returned as a wrapper, not as the raw element, and a null from tryCast
     * reads as null.
     */
    private PropertyValue wrapTargetElement(SVGAnimationElement animationElement) {
        DOMObject object = Operators.tryCast(animationElement.getTargetElement(), DOMObject.class);
        return object != null ? ObjectWrapper.wrap(object, getContext()).getPropertyValue() : null;
    }

    /**
     * requiredFeatures, requiredExtensions and systemLanguage use the same null-or-wrap rule as
     * wrapTargetElement.
     */
    private PropertyValue wrapRequiredFeatures(SVGAnimationElement animationElement) {
        DOMObject object = Operators.tryCast(animationElement.getRequiredFeatures(), DOMObject.class);
        return object != null ? ObjectWrapper.wrap(object, getContext()).getPropertyValue() : null;
    }

    private PropertyValue wrapRequiredExtensions(SVGAnimationElement animationElement) {
        DOMObject object = Operators.tryCast(animationElement.getRequiredExtensions(), DOMObject.class);
        return object != null ? ObjectWrapper.wrap(object, getContext()).getPropertyValue() : null;
    }

    private PropertyValue wrapSystemLanguage(SVGAnimationElement animationElement) {
        DOMObject object = Operators.tryCast(animationElement.getSystemLanguage(), DOMObject.class);
        return object != null ? ObjectWrapper.wrap(object, getContext()).getPropertyValue() : null;
    }
}
