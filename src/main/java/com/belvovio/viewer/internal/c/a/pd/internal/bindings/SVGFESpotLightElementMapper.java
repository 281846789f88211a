/*
 * Makes a spot-light filter element usable from script through eight property readers: x, y, z,
 * pointsAtX, pointsAtY, pointsAtZ, specularExponent and limitingConeAngle. registerFunctions adds
 * them all to the FunctionRegistry and registers no setter. Each reader reads one value from the
 * element and converts it to a DOMObject. It then returns the member of the DomBinding obtained
 * for that object in this mapper's browsing context, or null when the conversion gives null.
 * getName reports SVGFESpotLightElement and getParentName reports SVGElement.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFESpotLightElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;

public class SVGFESpotLightElementMapper extends ElementBinding2<SVGFESpotLightElement> {

    public SVGFESpotLightElementMapper(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGFESpotLightElement";
    }

    @Override
    public String getParentName() {
        return "SVGElement";
    }


    @Override
    protected void registerFunctions(FunctionRegistry registry) {
        // Each registration pairs a script-visible name with an anonymous AsyncFunc1 that only
        // calls the matching private map method, so adding a property takes both a registration
        // here and a new map method.
        registry.registerUnary("x", 1, new AsyncFunc1<SVGFESpotLightElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFESpotLightElement arg1) {
                return mapX(arg1);
            }
        }, null);
        registry.registerUnary("y", 1, new AsyncFunc1<SVGFESpotLightElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFESpotLightElement arg1) {
                return mapY(arg1);
            }
        }, null);
        registry.registerUnary("z", 1, new AsyncFunc1<SVGFESpotLightElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFESpotLightElement arg1) {
                return mapZ(arg1);
            }
        }, null);
        // The three pointsAt readers are registered one after another but are independent; each
        // reads only its own element value.
        registry.registerUnary("pointsAtX", 1, new AsyncFunc1<SVGFESpotLightElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFESpotLightElement arg1) {
                return mapPointsAtX(arg1);
            }
        }, null);
        registry.registerUnary("pointsAtY", 1, new AsyncFunc1<SVGFESpotLightElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFESpotLightElement arg1) {
                return mapPointsAtY(arg1);
            }
        }, null);
        registry.registerUnary("pointsAtZ", 1, new AsyncFunc1<SVGFESpotLightElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFESpotLightElement arg1) {
                return mapPointsAtZ(arg1);
            }
        }, null);
        // specularExponent is registered the same way as the coordinate readers, passing 1 and
        // null.
        registry.registerUnary("specularExponent", 1, new AsyncFunc1<SVGFESpotLightElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFESpotLightElement arg1) {
                return mapSpecularExponent(arg1);
            }
        }, null);
        // limitingConeAngle is the last of the eight readers and follows the same pattern.
        registry.registerUnary("limitingConeAngle", 1, new AsyncFunc1<SVGFESpotLightElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFESpotLightElement arg1) {
                return mapLimitingConeAngle(arg1);
            }
        }, null);
    }

    private PropertyValue mapX(SVGFESpotLightElement instance) {
        DOMObject returnValue = TypeHelper.convert(instance.getX(), DOMObject.class);
        // Every map method in this class shares this shape: a null conversion result returns null
        // and skips DomBinding.getOrAttach, and any other result is bound in getContext() and its
        // member returned.
        return returnValue != null ? DomBinding.getOrAttach(returnValue, getContext()).getMember() : null;
    }

    private PropertyValue mapY(SVGFESpotLightElement instance) {
        DOMObject returnValue = TypeHelper.convert(instance.getY(), DOMObject.class);
        return returnValue != null ? DomBinding.getOrAttach(returnValue, getContext()).getMember() : null;
    }

    private PropertyValue mapZ(SVGFESpotLightElement instance) {
        DOMObject returnValue = TypeHelper.convert(instance.getZ(), DOMObject.class);
        return returnValue != null ? DomBinding.getOrAttach(returnValue, getContext()).getMember() : null;
    }

    private PropertyValue mapPointsAtX(SVGFESpotLightElement instance) {
        DOMObject returnValue = TypeHelper.convert(instance.getPointsAtX(), DOMObject.class);
        // Reads only pointsAtX from the element and never touches the x, y or z values.
        return returnValue != null ? DomBinding.getOrAttach(returnValue, getContext()).getMember() : null;
    }

    private PropertyValue mapPointsAtY(SVGFESpotLightElement instance) {
        DOMObject returnValue = TypeHelper.convert(instance.getPointsAtY(), DOMObject.class);
        return returnValue != null ? DomBinding.getOrAttach(returnValue, getContext()).getMember() : null;
    }

    private PropertyValue mapPointsAtZ(SVGFESpotLightElement instance) {
        DOMObject returnValue = TypeHelper.convert(instance.getPointsAtZ(), DOMObject.class);
        return returnValue != null ? DomBinding.getOrAttach(returnValue, getContext()).getMember() : null;
    }

    private PropertyValue mapSpecularExponent(SVGFESpotLightElement instance) {
        DOMObject returnValue = TypeHelper.convert(instance.getSpecularExponent(), DOMObject.class);
        // specularExponent goes through the DOMObject binding like the coordinates, not as a raw
        // number.
        return returnValue != null ? DomBinding.getOrAttach(returnValue, getContext()).getMember() : null;
    }

    private PropertyValue mapLimitingConeAngle(SVGFESpotLightElement instance) {
        DOMObject returnValue = TypeHelper.convert(instance.getLimitingConeAngle(), DOMObject.class);
        // Same null handling as the other readers, so a null conversion result for
        // limitingConeAngle reaches script as null.
        return returnValue != null ? DomBinding.getOrAttach(returnValue, getContext()).getMember() : null;
    }

}
