/*
 * Binds pattern elements to scripts under the type name SVGPatternElement, with SVGElement as the
 * base type. defineProperties registers thirteen properties, and none of them has a setter. Every
 * getter follows the same path. It reads one member of the element and casts it to DOMObject with
 * TypeHelper.castAs. If that gives a non-null result, it passes the result and this binding's
 * browsing context to DomBinding.getOrAttach and returns the member of the binding it gets back. A
 * null result makes the property read as null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGPatternElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class SvgPatternElementBinding extends ObjectBinding<SVGPatternElement> {
    public SvgPatternElementBinding(BrowsingContext browsingContext) {
        super(browsingContext);
    }

    @Override
    public String getTypeName() {
        return "SVGPatternElement";
    }

    @Override
    public String getBaseTypeName() {
        return "SVGElement";
    }

    @Override
    protected void defineProperties(FunctionRegistry functions) {
        // Every registration in this method passes 1 as the second argument and null as the
        // setter. That null keeps all of these properties read-only from the registry's side.
        functions.registerProperty("patternUnits", 1, new AsyncFunc1<SVGPatternElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPatternElement t) {
                return getPatternUnits(t);
            }
        }, null);
        functions.registerProperty("patternContentUnits", 1, new AsyncFunc1<SVGPatternElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPatternElement t) {
                return getPatternContentUnits(t);
            }
        }, null);
        functions.registerProperty("patternTransform", 1, new AsyncFunc1<SVGPatternElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPatternElement t) {
                return getPatternTransform(t);
            }
        }, null);
        // These x, y, width and height properties return wrapper objects and cannot be assigned.
        // In contrast, SvgPathSegLinetoRelBinding exposes x and y as floats that scripts can set.
        functions.registerProperty("x", 1, new AsyncFunc1<SVGPatternElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPatternElement t) {
                return getX(t);
            }
        }, null);
        functions.registerProperty("y", 1, new AsyncFunc1<SVGPatternElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPatternElement t) {
                return getY(t);
            }
        }, null);
        functions.registerProperty("width", 1, new AsyncFunc1<SVGPatternElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPatternElement t) {
                return getWidth(t);
            }
        }, null);
        functions.registerProperty("height", 1, new AsyncFunc1<SVGPatternElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPatternElement t) {
                return getHeight(t);
            }
        }, null);
        functions.registerProperty("href", 1, new AsyncFunc1<SVGPatternElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPatternElement t) {
                return getHref(t);
            }
        }, null);
        functions.registerProperty("requiredFeatures", 1, new AsyncFunc1<SVGPatternElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPatternElement t) {
                return getRequiredFeatures(t);
            }
        }, null);
        functions.registerProperty("requiredExtensions", 1, new AsyncFunc1<SVGPatternElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPatternElement t) {
                return getRequiredExtensions(t);
            }
        }, null);
        // Like its neighbours, this property is registered under its short attribute name, which
        // scripts use to reach getSystemLanguage.
        functions.registerProperty("systemLanguage", 1, new AsyncFunc1<SVGPatternElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPatternElement t) {
                return getSystemLanguage(t);
            }
        }, null);
        // viewBox and preserveAspectRatio are handled exactly like the other getters. Their values
        // also reach scripts only through a DOM binding's member.
        functions.registerProperty("viewBox", 1, new AsyncFunc1<SVGPatternElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPatternElement t) {
                return getViewBox(t);
            }
        }, null);
        functions.registerProperty("preserveAspectRatio", 1, new AsyncFunc1<SVGPatternElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPatternElement t) {
                return getPreserveAspectRatio(t);
            }
        }, null);
    }

    /**
     * The getters below differ only in which element member they read. A change to how results are
     * wrapped must be repeated in all thirteen.
     */
    private PropertyValue getPatternUnits(SVGPatternElement svgPatternElement) {
        // This cast decides the result. If castAs yields null, for example because the element has
        // no value for this member, the getter returns null without calling getOrAttach.
        DOMObject result = TypeHelper.castAs(svgPatternElement.getPatternUnits(), DOMObject.class);
        // getOrAttach receives both the result and getContext(), so the binding it returns belongs
        // to this binding's browsing context. getMember supplies the PropertyValue that the script
        // receives.
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }

    private PropertyValue getPatternContentUnits(SVGPatternElement svgPatternElement) {
        DOMObject result = TypeHelper.castAs(svgPatternElement.getPatternContentUnits(), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }

    private PropertyValue getPatternTransform(SVGPatternElement svgPatternElement) {
        DOMObject result = TypeHelper.castAs(svgPatternElement.getPatternTransform(), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }

    private PropertyValue getX(SVGPatternElement svgPatternElement) {
        DOMObject result = TypeHelper.castAs(svgPatternElement.getX(), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }

    private PropertyValue getY(SVGPatternElement svgPatternElement) {
        DOMObject result = TypeHelper.castAs(svgPatternElement.getY(), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }

    private PropertyValue getWidth(SVGPatternElement svgPatternElement) {
        DOMObject result = TypeHelper.castAs(svgPatternElement.getWidth(), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }

    private PropertyValue getHeight(SVGPatternElement svgPatternElement) {
        DOMObject result = TypeHelper.castAs(svgPatternElement.getHeight(), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }

    private PropertyValue getHref(SVGPatternElement svgPatternElement) {
        // href follows the same null rule: when castAs gives null, scripts read null.
        DOMObject result = TypeHelper.castAs(svgPatternElement.getHref(), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }

    private PropertyValue getRequiredFeatures(SVGPatternElement svgPatternElement) {
        DOMObject result = TypeHelper.castAs(svgPatternElement.getRequiredFeatures(), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }

    private PropertyValue getRequiredExtensions(SVGPatternElement svgPatternElement) {
        DOMObject result = TypeHelper.castAs(svgPatternElement.getRequiredExtensions(), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }

    private PropertyValue getSystemLanguage(SVGPatternElement svgPatternElement) {
        // Same wrapping path as the other getters, with the value taken from getSystemLanguage.
        DOMObject result = TypeHelper.castAs(svgPatternElement.getSystemLanguage(), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }

    private PropertyValue getViewBox(SVGPatternElement svgPatternElement) {
        DOMObject result = TypeHelper.castAs(svgPatternElement.getViewBox(), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }

    private PropertyValue getPreserveAspectRatio(SVGPatternElement svgPatternElement) {
        // Last of the getters. It returns either the member of the attached DOM binding or null.
        DOMObject result = TypeHelper.castAs(svgPatternElement.getPreserveAspectRatio(), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }
}
