/*
 * Makes SVGMaskElement objects reachable from script by registering nine properties in a
 * FunctionRegistry, with no constants or methods. Each property callback passes its target to a
 * private helper, which calls one getter and checks the result through TypeHelper.castTo as a
 * DOMObject. The helper returns the member of the DomBinding obtained for the binder's context, or
 * null when that check gives null. getTypeName and getBaseTypeName report SVGMaskElement and
 * SVGElement.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGMaskElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;

/**
 * The context given to the constructor is passed to the base, and the helpers read it back through
 * getContext each time they wrap a property result.
 */
public class SVGMaskElementBinder extends ElementBinding2<SVGMaskElement> {
    public SVGMaskElementBinder(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "SVGMaskElement";
    }

    @Override
    public String getBaseTypeName() {
        return "SVGElement";
    }

    @Override
    protected void registerProperties(FunctionRegistry registry) {
        // maskUnits and maskContentUnits come first. Like every entry in this method, they use
        // registerUnary with 1 and null, and the callback does nothing but call the helper named
        // after the property.
        registry.registerUnary("maskUnits", 1, new AsyncFunc1<SVGMaskElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGMaskElement target) {
                return maskUnitsValue(target);
            }
        }, null);
        registry.registerUnary("maskContentUnits", 1, new AsyncFunc1<SVGMaskElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGMaskElement target) {
                return maskContentUnitsValue(target);
            }
        }, null);
        // The keys are the names scripts look up, so "x" reaches xValue, and "y", "width" and
        // "height" reach their own helpers the same way.
        registry.registerUnary("x", 1, new AsyncFunc1<SVGMaskElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGMaskElement target) {
                return xValue(target);
            }
        }, null);
        registry.registerUnary("y", 1, new AsyncFunc1<SVGMaskElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGMaskElement target) {
                return yValue(target);
            }
        }, null);
        registry.registerUnary("width", 1, new AsyncFunc1<SVGMaskElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGMaskElement target) {
                return widthValue(target);
            }
        }, null);
        registry.registerUnary("height", 1, new AsyncFunc1<SVGMaskElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGMaskElement target) {
                return heightValue(target);
            }
        }, null);
        // requiredFeatures, requiredExtensions and systemLanguage are the SVG
        // conditional-processing attributes, and they are wrapped exactly like the geometry
        // values.
        registry.registerUnary("requiredFeatures", 1, new AsyncFunc1<SVGMaskElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGMaskElement target) {
                return requiredFeaturesValue(target);
            }
        }, null);
        registry.registerUnary("requiredExtensions", 1, new AsyncFunc1<SVGMaskElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGMaskElement target) {
                return requiredExtensionsValue(target);
            }
        }, null);
        // Like its neighbours, this property is registered under its short attribute name, which
        // scripts use to reach systemLanguageValue.
        registry.registerUnary("systemLanguage", 1,
                new AsyncFunc1<SVGMaskElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGMaskElement target) {
                return systemLanguageValue(target);
            }
        }, null);
    }

    /**
     * Wrapping path used by all nine helpers: if castTo gives null, null is returned without
     * calling DomBinding. Otherwise getOrAttach links the object to getContext(), and getMember
     * supplies the value. The pattern is repeated in each helper rather than shared, so a change
     * to it has to be made in every copy.
     */
    private PropertyValue maskUnitsValue(SVGMaskElement target) {
        DOMObject typedResult = TypeHelper.castTo(target.getMaskUnits(), DOMObject.class);
        return (typedResult != null) ? DomBinding.getOrAttach(typedResult, getContext()).getMember() : null;
    }

    private PropertyValue maskContentUnitsValue(SVGMaskElement target) {
        DOMObject typedResult = TypeHelper.castTo(target.getMaskContentUnits(), DOMObject.class);
        return (typedResult != null) ? DomBinding.getOrAttach(typedResult, getContext()).getMember() : null;
    }

    /**
     * Same path for x: a non-null DOMObject from getX goes through getOrAttach, and a null from
     * castTo comes back as null.
     */
    private PropertyValue xValue(SVGMaskElement target) {
        DOMObject typedResult = TypeHelper.castTo(target.getX(), DOMObject.class);
        return (typedResult != null) ? DomBinding.getOrAttach(typedResult, getContext()).getMember() : null;
    }

    private PropertyValue yValue(SVGMaskElement target) {
        DOMObject typedResult = TypeHelper.castTo(target.getY(), DOMObject.class);
        return (typedResult != null) ? DomBinding.getOrAttach(typedResult, getContext()).getMember() : null;
    }

    private PropertyValue widthValue(SVGMaskElement target) {
        DOMObject typedResult = TypeHelper.castTo(target.getWidth(), DOMObject.class);
        return (typedResult != null) ? DomBinding.getOrAttach(typedResult, getContext()).getMember() : null;
    }

    private PropertyValue heightValue(SVGMaskElement target) {
        DOMObject typedResult = TypeHelper.castTo(target.getHeight(), DOMObject.class);
        return (typedResult != null) ? DomBinding.getOrAttach(typedResult, getContext()).getMember() : null;
    }

    /**
     * Same null-checked wrapping, applied to the requiredFeatures getter.
     */
    private PropertyValue requiredFeaturesValue(SVGMaskElement target) {
        DOMObject typedResult = TypeHelper.castTo(target.getRequiredFeatures(), DOMObject.class);
        return (typedResult != null) ? DomBinding.getOrAttach(typedResult, getContext()).getMember() : null;
    }

    private PropertyValue requiredExtensionsValue(SVGMaskElement target) {
        DOMObject typedResult = TypeHelper.castTo(target.getRequiredExtensions(), DOMObject.class);
        return (typedResult != null) ? DomBinding.getOrAttach(typedResult, getContext()).getMember() : null;
    }

    /**
     * The helper name follows the getter, as does the key it is registered under above.
     */
    private PropertyValue systemLanguageValue(SVGMaskElement target) {
        // Same wrapping as maskUnitsValue; the null check keeps getOrAttach from receiving null.
        DOMObject typedResult = TypeHelper.castTo(target.getSystemLanguage(), DOMObject.class);
        return (typedResult != null) ? DomBinding.getOrAttach(typedResult, getContext()).getMember() : null;
    }
}
