/*
 * Exposes an SVGGradientElement to the script layer. defineProperties registers four spread-method
 * constants and four properties, each wired through an anonymous AsyncFunc1 to a private getter.
 * Every getter reads one value from the element and casts it to DOMObject. A non-null result is
 * handed to DomBinding.getOrAttach with this mapper's browsing context, and the member of the
 * returned binding is given back; otherwise the getter returns null. getTypeName and
 * getParentTypeName report this binding's type and its parent type by name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGGradientElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;

/**
 * Typed on SVGGradientElement through ElementBinding2. The browsing context given to the
 * constructor is read back by every getter through getBrowsingContext().
 */
public class SVGGradientElementMapper extends ElementBinding2<SVGGradientElement> {
    public SVGGradientElementMapper(BrowsingContext browsingContext) {
        super(browsingContext);
    }

    @Override
    public String getTypeName() {
        return "SVGGradientElement";
    }

    @Override
    public String getParentTypeName() {
        return "SVGElement";
    }

    @Override
    protected void defineProperties(FunctionRegistry functionRegistry) {
        // The constants take the values 0 to 3 in registration order and all share the second
        // argument 8; for example SVG_SPREADMETHOD_REFLECT is registered as enumValue(2, 8).
        functionRegistry.registerValue("SVG_SPREADMETHOD_UNKNOWN", toPropertyValue(TypeHelper.enumValue(0, 8)));
        functionRegistry.registerValue("SVG_SPREADMETHOD_PAD", toPropertyValue(TypeHelper.enumValue(1, 8)));
        functionRegistry.registerValue("SVG_SPREADMETHOD_REFLECT", toPropertyValue(TypeHelper.enumValue(2, 8)));
        functionRegistry.registerValue("SVG_SPREADMETHOD_REPEAT", toPropertyValue(TypeHelper.enumValue(3, 8)));
        // Each property here passes 1 as the second argument and null as the last argument, so no
        // setter action is supplied. The read-write registrations in SVGPathSegArcRelMapper
        // instead pass 3 and an AsyncAction2.
        functionRegistry.registerUnary("gradientUnits", 1, new AsyncFunc1<SVGGradientElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGGradientElement t) {
                return getGradientUnits(t);
            }
        }, null);
        functionRegistry.registerUnary("gradientTransform", 1, new AsyncFunc1<SVGGradientElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGGradientElement t) {
                return getGradientTransform(t);
            }
        }, null);
        functionRegistry.registerUnary("spreadMethod", 1, new AsyncFunc1<SVGGradientElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGGradientElement t) {
                return getSpreadMethod(t);
            }
        }, null);
        functionRegistry.registerUnary("href", 1, new AsyncFunc1<SVGGradientElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGGradientElement t) {
                return getHref(t);
            }
        }, null);
    }

    private PropertyValue getGradientUnits(SVGGradientElement svgGradientElement) {
        // A null from getGradientUnits and a null cast result both end in a null PropertyValue,
        // not a binding.
        DOMObject domObject = TypeHelper.cast(svgGradientElement.getGradientUnits(), DOMObject.class);
        return domObject != null ? DomBinding.getOrAttach(domObject, getBrowsingContext()).getMember() : null;
    }

    private PropertyValue getGradientTransform(SVGGradientElement svgGradientElement) {
        DOMObject domObject = TypeHelper.cast(svgGradientElement.getGradientTransform(), DOMObject.class);
        return domObject != null ? DomBinding.getOrAttach(domObject, getBrowsingContext()).getMember() : null;
    }

    private PropertyValue getSpreadMethod(SVGGradientElement svgGradientElement) {
        DOMObject domObject = TypeHelper.cast(svgGradientElement.getSpreadMethod(), DOMObject.class);
        return domObject != null ? DomBinding.getOrAttach(domObject, getBrowsingContext()).getMember() : null;
    }

    /**
     * Uses the same cast, null check and binding lookup as the other three getters, applied to the
     * value of getHref.
     */
    private PropertyValue getHref(SVGGradientElement svgGradientElement) {
        DOMObject domObject = TypeHelper.cast(svgGradientElement.getHref(), DOMObject.class);
        return domObject != null ? DomBinding.getOrAttach(domObject, getBrowsingContext()).getMember() : null;
    }
}
