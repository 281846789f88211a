/*
 * Exposes an SVGImageElement to the script layer through six properties: x, y, width, height,
 * preserveAspectRatio and href. defineProperties registers each one with an anonymous AsyncFunc1
 * that forwards to a private getter of the same name. Every getter reads the matching value from
 * the element and casts it to DOMObject. A non-null result is passed to DomBinding.getOrAttach
 * with this mapper's browsing context, and the member of that binding is returned; a null result
 * gives null. No setter action is registered, so this binding offers reads only.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGImageElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;

/**
 * Typed on SVGImageElement through ElementBinding2. The parent type is reported as
 * SVGGraphicsElement, not SVGElement as in the gradient binding.
 */
public class SVGImageElementMapper extends ElementBinding2<SVGImageElement> {
    public SVGImageElementMapper(BrowsingContext browsingContext) {
        super(browsingContext);
    }

    @Override
    public String getTypeName() {
        return "SVGImageElement";
    }

    @Override
    public String getParentTypeName() {
        return "SVGGraphicsElement";
    }

    @Override
    protected void defineProperties(FunctionRegistry functionRegistry) {
        // All six registrations pass 1 as the second argument and null in place of a setter
        // action. A property added here in the same form stays read-only through this binding.
        functionRegistry.registerUnary("x", 1, new AsyncFunc1<SVGImageElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGImageElement t) {
                return getX(t);
            }
        }, null);
        functionRegistry.registerUnary("y", 1, new AsyncFunc1<SVGImageElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGImageElement t) {
                return getY(t);
            }
        }, null);
        functionRegistry.registerUnary("width", 1, new AsyncFunc1<SVGImageElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGImageElement t) {
                return getWidth(t);
            }
        }, null);
        functionRegistry.registerUnary("height", 1, new AsyncFunc1<SVGImageElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGImageElement t) {
                return getHeight(t);
            }
        }, null);
        functionRegistry.registerUnary("preserveAspectRatio", 1, new AsyncFunc1<SVGImageElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGImageElement t) {
                return getPreserveAspectRatio(t);
            }
        }, null);
        functionRegistry.registerUnary("href", 1, new AsyncFunc1<SVGImageElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGImageElement t) {
                return getHref(t);
            }
        }, null);
    }

    /**
     * The value read from the element is returned as another binding's member, not as a number.
     * Because of this, x is only as reachable from script as the DOM object that getX returns.
     */
    private PropertyValue getX(SVGImageElement svgImageElement) {
        DOMObject domObject = TypeHelper.cast(svgImageElement.getX(), DOMObject.class);
        // The null check guards both a null getX value and a cast that yields null. In either case
        // the caller gets null rather than a wrapped object.
        return domObject != null ? DomBinding.getOrAttach(domObject, getBrowsingContext()).getMember() : null;
    }

    private PropertyValue getY(SVGImageElement svgImageElement) {
        DOMObject domObject = TypeHelper.cast(svgImageElement.getY(), DOMObject.class);
        return domObject != null ? DomBinding.getOrAttach(domObject, getBrowsingContext()).getMember() : null;
    }

    private PropertyValue getWidth(SVGImageElement svgImageElement) {
        DOMObject domObject = TypeHelper.cast(svgImageElement.getWidth(), DOMObject.class);
        return domObject != null ? DomBinding.getOrAttach(domObject, getBrowsingContext()).getMember() : null;
    }

    private PropertyValue getHeight(SVGImageElement svgImageElement) {
        DOMObject domObject = TypeHelper.cast(svgImageElement.getHeight(), DOMObject.class);
        return domObject != null ? DomBinding.getOrAttach(domObject, getBrowsingContext()).getMember() : null;
    }

    /**
     * Like the other getters, this returns the binding member for the object the element holds, so
     * repeated reads go through DomBinding.getOrAttach each time.
     */
    private PropertyValue getPreserveAspectRatio(SVGImageElement svgImageElement) {
        DOMObject domObject = TypeHelper.cast(svgImageElement.getPreserveAspectRatio(), DOMObject.class);
        return domObject != null ? DomBinding.getOrAttach(domObject, getBrowsingContext()).getMember() : null;
    }

    /**
     * The last getter follows the same pattern. Keep any new getter in this form so that it
     * handles null the same way.
     */
    private PropertyValue getHref(SVGImageElement svgImageElement) {
        DOMObject domObject = TypeHelper.cast(svgImageElement.getHref(), DOMObject.class);
        return domObject != null ? DomBinding.getOrAttach(domObject, getBrowsingContext()).getMember() : null;
    }
}
