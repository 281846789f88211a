/*
 * Makes SVGMarkerElement objects reachable from script by filling a FunctionRegistry with named
 * entries. registerProperties adds six integer constants, nine properties and two methods. Each
 * property entry passes its target to a private helper, which reads one getter and checks the
 * result through TypeHelper.castTo as a DOMObject. It then returns the member of the DomBinding
 * obtained for the binder's context. The two methods pass script calls on to the element's
 * orientation setters, and getTypeName and getBaseTypeName report this type and SVGElement as its
 * base.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGMarkerElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAngle;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;

/**
 * The generic parameter fixes the target type of every registered callback, so each anonymous
 * AsyncFunc1 or AsyncAction2 below receives an SVGMarkerElement without a cast.
 */
public class SVGMarkerElementBinder extends ElementBinding2<SVGMarkerElement> {
    public SVGMarkerElementBinder(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "SVGMarkerElement";
    }

    @Override
    public String getBaseTypeName() {
        return "SVGElement";
    }

    @Override
    protected void registerProperties(FunctionRegistry registry) {
        // Marker-unit constants are 0, 1 and 2 in order: unknown, user space on use, stroke width.
        // Each is built with the same wrapInt call with 8 as its second argument, and each is
        // registered as a constant value rather than a getter.
        registry.registerValue("SVG_MARKERUNITS_UNKNOWN", constant(TypeHelper.wrapInt(0, 8)));
        registry.registerValue("SVG_MARKERUNITS_USERSPACEONUSE", constant(TypeHelper.wrapInt(1, 8)));
        registry.registerValue("SVG_MARKERUNITS_STROKEWIDTH", constant(TypeHelper.wrapInt(2, 8)));
        // Orientation constants start again at 0, so SVG_MARKER_ORIENT_AUTO and
        // SVG_MARKERUNITS_USERSPACEONUSE both wrap 1, and the two groups differ only by name.
        registry.registerValue("SVG_MARKER_ORIENT_UNKNOWN", constant(TypeHelper.wrapInt(0, 8)));
        registry.registerValue("SVG_MARKER_ORIENT_AUTO", constant(TypeHelper.wrapInt(1, 8)));
        registry.registerValue("SVG_MARKER_ORIENT_ANGLE", constant(TypeHelper.wrapInt(2, 8)));
        // All nine properties from here to preserveAspectRatio use registerUnary with the same 1
        // and null arguments. Each callback only calls the matching private helper, so any change
        // to how values are converted belongs in the helpers.
        registry.registerUnary("refX", 1, new AsyncFunc1<SVGMarkerElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGMarkerElement target) {
                return refXValue(target);
            }
        }, null);
        registry.registerUnary("refY", 1, new AsyncFunc1<SVGMarkerElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGMarkerElement target) {
                return refYValue(target);
            }
        }, null);
        registry.registerUnary("markerUnits", 1, new AsyncFunc1<SVGMarkerElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGMarkerElement target) {
                return markerUnitsValue(target);
            }
        }, null);
        registry.registerUnary("markerWidth", 1, new AsyncFunc1<SVGMarkerElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGMarkerElement target) {
                return markerWidthValue(target);
            }
        }, null);
        registry.registerUnary("markerHeight", 1, new AsyncFunc1<SVGMarkerElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGMarkerElement target) {
                return markerHeightValue(target);
            }
        }, null);
        registry.registerUnary("orientType", 1, new AsyncFunc1<SVGMarkerElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGMarkerElement target) {
                return orientTypeValue(target);
            }
        }, null);
        registry.registerUnary("orientAngle", 1, new AsyncFunc1<SVGMarkerElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGMarkerElement target) {
                return orientAngleValue(target);
            }
        }, null);
        registry.registerUnary("viewBox", 1, new AsyncFunc1<SVGMarkerElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGMarkerElement target) {
                return viewBoxValue(target);
            }
        }, null);
        registry.registerUnary("preserveAspectRatio", 1, new AsyncFunc1<SVGMarkerElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGMarkerElement target) {
                return preserveAspectRatioValue(target);
            }
        }, null);
        // Methods go through registerArgs instead, which hands the script's argument array to the
        // action; nothing is returned to the caller.
        registry.registerArgs("setOrientToAuto", new AsyncAction2<SVGMarkerElement, PropertyValue[]>() {
            @Override
            public void invoke(SVGMarkerElement target, PropertyValue[] args) {
                applyOrientToAuto(target, args);
            }
        });
        registry.registerArgs("setOrientToAngle", new AsyncAction2<SVGMarkerElement, PropertyValue[]>() {
            @Override
            public void invoke(SVGMarkerElement target, PropertyValue[] args) {
                applyOrientToAngle(target, args);
            }
        });
    }

    /**
     * Reads refX and keeps it only if castTo yields a non-null DOMObject. In that case
     * DomBinding.getOrAttach binds it to this binder's context, and getMember supplies the
     * script-side value. A null from castTo becomes a null property value, so getOrAttach is never
     * called with null.
     */
    private PropertyValue refXValue(SVGMarkerElement target) {
        DOMObject typedResult = TypeHelper.castTo(target.getRefX(), DOMObject.class);
        return (typedResult != null) ? DomBinding.getOrAttach(typedResult, getContext()).getMember() : null;
    }

    private PropertyValue refYValue(SVGMarkerElement target) {
        DOMObject typedResult = TypeHelper.castTo(target.getRefY(), DOMObject.class);
        return (typedResult != null) ? DomBinding.getOrAttach(typedResult, getContext()).getMember() : null;
    }

    private PropertyValue markerUnitsValue(SVGMarkerElement target) {
        DOMObject typedResult = TypeHelper.castTo(target.getMarkerUnits(), DOMObject.class);
        return (typedResult != null) ? DomBinding.getOrAttach(typedResult, getContext()).getMember() : null;
    }

    private PropertyValue markerWidthValue(SVGMarkerElement target) {
        DOMObject typedResult = TypeHelper.castTo(target.getMarkerWidth(), DOMObject.class);
        return (typedResult != null) ? DomBinding.getOrAttach(typedResult, getContext()).getMember() : null;
    }

    private PropertyValue markerHeightValue(SVGMarkerElement target) {
        DOMObject typedResult = TypeHelper.castTo(target.getMarkerHeight(), DOMObject.class);
        return (typedResult != null) ? DomBinding.getOrAttach(typedResult, getContext()).getMember() : null;
    }

    /**
     * Same null-checked wrapping as refXValue, applied to the orientation type.
     */
    private PropertyValue orientTypeValue(SVGMarkerElement target) {
        DOMObject typedResult = TypeHelper.castTo(target.getOrientType(), DOMObject.class);
        return (typedResult != null) ? DomBinding.getOrAttach(typedResult, getContext()).getMember() : null;
    }

    private PropertyValue orientAngleValue(SVGMarkerElement target) {
        DOMObject typedResult = TypeHelper.castTo(target.getOrientAngle(), DOMObject.class);
        return (typedResult != null) ? DomBinding.getOrAttach(typedResult, getContext()).getMember() : null;
    }

    private PropertyValue viewBoxValue(SVGMarkerElement target) {
        DOMObject typedResult = TypeHelper.castTo(target.getViewBox(), DOMObject.class);
        return (typedResult != null) ? DomBinding.getOrAttach(typedResult, getContext()).getMember() : null;
    }

    /**
     * This is the last of the nine wrappers, and like the others it returns null when castTo gives
     * null.
     */
    private PropertyValue preserveAspectRatioValue(SVGMarkerElement target) {
        DOMObject typedResult = TypeHelper.castTo(target.getPreserveAspectRatio(), DOMObject.class);
        return (typedResult != null) ? DomBinding.getOrAttach(typedResult, getContext()).getMember() : null;
    }

    private void applyOrientToAuto(SVGMarkerElement target, PropertyValue[] args) {
        // Delegates straight to the element with no conversion step.
        target.setOrientToAuto();
    }

    private void applyOrientToAngle(SVGMarkerElement target, PropertyValue[] args) {
        // Expects at least one argument whose value is an SVGAngle. With an empty array, args[0]
        // throws ArrayIndexOutOfBoundsException, and any other value type fails the cast with
        // ClassCastException before the element is touched.
        target.setOrientToAngle((SVGAngle) args[0].getValue());
    }
}
