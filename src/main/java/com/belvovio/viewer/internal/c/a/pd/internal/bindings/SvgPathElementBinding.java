/*
 * Exposes a set of path-segment factory functions to scripts and returns their results as script
 * values. registerMethods adds nineteen names to the FunctionRegistry, each bound to an AsyncFunc2
 * callback that passes the target element and the raw argument array to one private helper. Each
 * helper converts the positional arguments to float, except the two arc flags, which become
 * boolean. It then calls the matching factory on the element, casts the result to DOMObject and
 * hands it to DomBinding.getOrAttach together with getContext(). Apart from their arguments, the
 * only input the helpers read is that context.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGPathElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

// Exposes the path segment factory methods of SVGPathElement to scripts.
public class SvgPathElementBinding extends ElementBinding2<SVGPathElement> {
    /**
     * Passes the browsing context up to ElementBinding2. Every helper later calls getContext() and
     * gives the result to DomBinding.getOrAttach when it wraps a created segment.
     */
    public SvgPathElementBinding(BrowsingContext context) {
        super(context);
    }

    /**
     * Returns a fixed string that matches the generic element type this binding is declared over.
     * This keeps the script-facing interface name in step with the Java type it wraps.
     */
    @Override
    public String getInterfaceName() {
        return "SVGPathElement";
    }

    /**
     * Names SVGGeometryElement as the parent interface as a constant string, separate from the
     * Java superclass ElementBinding2.
     */
    @Override
    public String getParentInterfaceName() {
        return "SVGGeometryElement";
    }

    /**
     * Adds nineteen entries: the close-path entry plus an absolute and a relative variant for each
     * other segment kind. Registration order has no effect in this code because no entry refers to
     * another, and each callback reaches back into this binding only through its helper.
     */
    @Override
    protected void registerMethods(FunctionRegistry registry) {
        // Every callback has the same shape: invoke receives the element the script called on and
        // the whole argument array, and it returns whatever the helper returns, null included. The
        // registered string matches both the element factory and the helper suffix, so renaming
        // one means renaming all three.
        registry.registerArray("createSVGPathSegClosePath", new AsyncFunc2<SVGPathElement, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathElement element, PropertyValue[] args) {
                // args is forwarded but never read, because the close-path factory takes no
                // parameters; extra script arguments therefore have no effect.
                return createClosePath(element, args);
            }
        });
        // Each Moveto and Lineto variant registered from here reads exactly two arguments, args[0]
        // and args[1].
        registry.registerArray("createSVGPathSegMovetoAbs", new AsyncFunc2<SVGPathElement, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathElement element, PropertyValue[] args) {
                return createMovetoAbs(element, args);
            }
        });
        registry.registerArray("createSVGPathSegMovetoRel", new AsyncFunc2<SVGPathElement, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathElement element, PropertyValue[] args) {
                return createMovetoRel(element, args);
            }
        });
        registry.registerArray("createSVGPathSegLinetoAbs", new AsyncFunc2<SVGPathElement, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathElement element, PropertyValue[] args) {
                return createLinetoAbs(element, args);
            }
        });
        registry.registerArray("createSVGPathSegLinetoRel", new AsyncFunc2<SVGPathElement, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathElement element, PropertyValue[] args) {
                return createLinetoRel(element, args);
            }
        });
        // The cubic curve variants read six arguments and the quadratic ones read four.
        registry.registerArray("createSVGPathSegCurvetoCubicAbs", new AsyncFunc2<SVGPathElement, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathElement element, PropertyValue[] args) {
                return createCurvetoCubicAbs(element, args);
            }
        });
        registry.registerArray("createSVGPathSegCurvetoCubicRel", new AsyncFunc2<SVGPathElement, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathElement element, PropertyValue[] args) {
                return createCurvetoCubicRel(element, args);
            }
        });
        registry.registerArray("createSVGPathSegCurvetoQuadraticAbs", new AsyncFunc2<SVGPathElement, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathElement element, PropertyValue[] args) {
                return createCurvetoQuadraticAbs(element, args);
            }
        });
        registry.registerArray("createSVGPathSegCurvetoQuadraticRel", new AsyncFunc2<SVGPathElement, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathElement element, PropertyValue[] args) {
                return createCurvetoQuadraticRel(element, args);
            }
        });
        // The arc variants are the only registrations whose helpers mix types: five floats
        // followed by two booleans.
        registry.registerArray("createSVGPathSegArcAbs", new AsyncFunc2<SVGPathElement, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathElement element, PropertyValue[] args) {
                return createArcAbs(element, args);
            }
        });
        registry.registerArray("createSVGPathSegArcRel", new AsyncFunc2<SVGPathElement, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathElement element, PropertyValue[] args) {
                return createArcRel(element, args);
            }
        });
        // The horizontal and vertical Lineto variants each read a single argument.
        registry.registerArray("createSVGPathSegLinetoHorizontalAbs", new AsyncFunc2<SVGPathElement, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathElement element, PropertyValue[] args) {
                return createLinetoHorizontalAbs(element, args);
            }
        });
        registry.registerArray("createSVGPathSegLinetoHorizontalRel", new AsyncFunc2<SVGPathElement, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathElement element, PropertyValue[] args) {
                return createLinetoHorizontalRel(element, args);
            }
        });
        registry.registerArray("createSVGPathSegLinetoVerticalAbs", new AsyncFunc2<SVGPathElement, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathElement element, PropertyValue[] args) {
                return createLinetoVerticalAbs(element, args);
            }
        });
        registry.registerArray("createSVGPathSegLinetoVerticalRel", new AsyncFunc2<SVGPathElement, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathElement element, PropertyValue[] args) {
                return createLinetoVerticalRel(element, args);
            }
        });
        // The smooth cubic variants read four arguments and the smooth quadratic ones read two,
        // fewer than their non-smooth counterparts.
        registry.registerArray("createSVGPathSegCurvetoCubicSmoothAbs", new AsyncFunc2<SVGPathElement, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathElement element, PropertyValue[] args) {
                return createCurvetoCubicSmoothAbs(element, args);
            }
        });
        registry.registerArray("createSVGPathSegCurvetoCubicSmoothRel", new AsyncFunc2<SVGPathElement, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathElement element, PropertyValue[] args) {
                return createCurvetoCubicSmoothRel(element, args);
            }
        });
        registry.registerArray("createSVGPathSegCurvetoQuadraticSmoothAbs", new AsyncFunc2<SVGPathElement, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathElement element, PropertyValue[] args) {
                return createCurvetoQuadraticSmoothAbs(element, args);
            }
        });
        registry.registerArray("createSVGPathSegCurvetoQuadraticSmoothRel", new AsyncFunc2<SVGPathElement, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathElement element, PropertyValue[] args) {
                return createCurvetoQuadraticSmoothRel(element, args);
            }
        });
    }

    /**
     * Ignores args entirely and only wraps the segment that the element creates.
     */
    private PropertyValue createClosePath(SVGPathElement element, PropertyValue[] args) {
        // TypeHelper.cast narrows the factory result to DOMObject so that it can be passed to
        // DomBinding.
        DOMObject result = TypeHelper.cast(element.createSVGPathSegClosePath(), DOMObject.class);
        // A null result goes back to the script as null instead of being wrapped. Otherwise
        // getOrAttach receives the object and this binding's context, and its member becomes the
        // script-side value. Every helper below ends with this same line.
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }

    /**
     * Precondition: args must hold at least two entries, because indices 0 and 1 are read without
     * a length check. A shorter array throws ArrayIndexOutOfBoundsException, and anything past
     * index 1 is ignored.
     */
    private PropertyValue createMovetoAbs(SVGPathElement element, PropertyValue[] args) {
        // Each argument goes through one pipeline: getValue extracts the raw script value,
        // ValueConverter.convert turns it into the type that TypeHelper.typeOf(float.class)
        // describes, and TypeHelper.unwrap yields a primitive float. For a script call with (10,
        // 20), the factory receives 10 and 20 as its first and second parameters.
        DOMObject result = TypeHelper.cast(element.createSVGPathSegMovetoAbs(TypeHelper.unwrap(ValueConverter.convert(args[0].getValue(), TypeHelper.typeOf(float.class)), float.class), TypeHelper.unwrap(ValueConverter.convert(args[1].getValue(), TypeHelper.typeOf(float.class)), float.class)), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }

    /**
     * Uses the same two-argument conversion as the absolute form, and the values reach
     * createSVGPathSegMovetoRel in the same order.
     */
    private PropertyValue createMovetoRel(SVGPathElement element, PropertyValue[] args) {
        DOMObject result = TypeHelper.cast(element.createSVGPathSegMovetoRel(TypeHelper.unwrap(ValueConverter.convert(args[0].getValue(), TypeHelper.typeOf(float.class)), float.class), TypeHelper.unwrap(ValueConverter.convert(args[1].getValue(), TypeHelper.typeOf(float.class)), float.class)), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }

    /**
     * Reads two float arguments from indices 0 and 1, the same layout as the Moveto helpers.
     */
    private PropertyValue createLinetoAbs(SVGPathElement element, PropertyValue[] args) {
        DOMObject result = TypeHelper.cast(element.createSVGPathSegLinetoAbs(TypeHelper.unwrap(ValueConverter.convert(args[0].getValue(), TypeHelper.typeOf(float.class)), float.class), TypeHelper.unwrap(ValueConverter.convert(args[1].getValue(), TypeHelper.typeOf(float.class)), float.class)), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }

    /**
     * Reads two float arguments, like the absolute Lineto helper, and passes them to the relative
     * factory in order.
     */
    private PropertyValue createLinetoRel(SVGPathElement element, PropertyValue[] args) {
        DOMObject result = TypeHelper.cast(element.createSVGPathSegLinetoRel(TypeHelper.unwrap(ValueConverter.convert(args[0].getValue(), TypeHelper.typeOf(float.class)), float.class), TypeHelper.unwrap(ValueConverter.convert(args[1].getValue(), TypeHelper.typeOf(float.class)), float.class)), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }

    /**
     * Reads args[0] through args[5], so six entries are required. Java evaluates the arguments
     * left to right, so if converting an earlier value throws, the later values are never
     * converted and the factory is not called.
     */
    private PropertyValue createCurvetoCubicAbs(SVGPathElement element, PropertyValue[] args) {
        DOMObject result = TypeHelper.cast(element.createSVGPathSegCurvetoCubicAbs(TypeHelper.unwrap(ValueConverter.convert(args[0].getValue(), TypeHelper.typeOf(float.class)), float.class), TypeHelper.unwrap(ValueConverter.convert(args[1].getValue(), TypeHelper.typeOf(float.class)), float.class), TypeHelper.unwrap(ValueConverter.convert(args[2].getValue(), TypeHelper.typeOf(float.class)), float.class), TypeHelper.unwrap(ValueConverter.convert(args[3].getValue(), TypeHelper.typeOf(float.class)), float.class), TypeHelper.unwrap(ValueConverter.convert(args[4].getValue(), TypeHelper.typeOf(float.class)), float.class), TypeHelper.unwrap(ValueConverter.convert(args[5].getValue(), TypeHelper.typeOf(float.class)), float.class)), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }

    /**
     * Uses the same six-float layout as the absolute cubic helper, passed in the same positional
     * order.
     */
    private PropertyValue createCurvetoCubicRel(SVGPathElement element, PropertyValue[] args) {
        DOMObject result = TypeHelper.cast(element.createSVGPathSegCurvetoCubicRel(TypeHelper.unwrap(ValueConverter.convert(args[0].getValue(), TypeHelper.typeOf(float.class)), float.class), TypeHelper.unwrap(ValueConverter.convert(args[1].getValue(), TypeHelper.typeOf(float.class)), float.class), TypeHelper.unwrap(ValueConverter.convert(args[2].getValue(), TypeHelper.typeOf(float.class)), float.class), TypeHelper.unwrap(ValueConverter.convert(args[3].getValue(), TypeHelper.typeOf(float.class)), float.class), TypeHelper.unwrap(ValueConverter.convert(args[4].getValue(), TypeHelper.typeOf(float.class)), float.class), TypeHelper.unwrap(ValueConverter.convert(args[5].getValue(), TypeHelper.typeOf(float.class)), float.class)), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }

    /**
     * Reads four arguments, indices 0 to 3, and converts each to float before the factory call.
     */
    private PropertyValue createCurvetoQuadraticAbs(SVGPathElement element, PropertyValue[] args) {
        DOMObject result = TypeHelper.cast(element.createSVGPathSegCurvetoQuadraticAbs(TypeHelper.unwrap(ValueConverter.convert(args[0].getValue(), TypeHelper.typeOf(float.class)), float.class), TypeHelper.unwrap(ValueConverter.convert(args[1].getValue(), TypeHelper.typeOf(float.class)), float.class), TypeHelper.unwrap(ValueConverter.convert(args[2].getValue(), TypeHelper.typeOf(float.class)), float.class), TypeHelper.unwrap(ValueConverter.convert(args[3].getValue(), TypeHelper.typeOf(float.class)), float.class)), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }

    /**
     * Uses the same four-float layout as the absolute quadratic helper.
     */
    private PropertyValue createCurvetoQuadraticRel(SVGPathElement element, PropertyValue[] args) {
        DOMObject result = TypeHelper.cast(element.createSVGPathSegCurvetoQuadraticRel(TypeHelper.unwrap(ValueConverter.convert(args[0].getValue(), TypeHelper.typeOf(float.class)), float.class), TypeHelper.unwrap(ValueConverter.convert(args[1].getValue(), TypeHelper.typeOf(float.class)), float.class), TypeHelper.unwrap(ValueConverter.convert(args[2].getValue(), TypeHelper.typeOf(float.class)), float.class), TypeHelper.unwrap(ValueConverter.convert(args[3].getValue(), TypeHelper.typeOf(float.class)), float.class)), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }

    /**
     * Needs seven entries: args[0] to args[4] become floats, and args[5] and args[6] become
     * booleans through the boolean type descriptor and unwrap. For script arguments (100, 50, 20,
     * 20, 0, true, false), the factory receives 100, 50, 20, 20 and 0 as floats, followed by true
     * and false.
     */
    private PropertyValue createArcAbs(SVGPathElement element, PropertyValue[] args) {
        // The binding adds no check of its own on the two flags, so whatever ValueConverter
        // produces for a non-boolean script value is what the factory receives.
        DOMObject result = TypeHelper.cast(element.createSVGPathSegArcAbs(TypeHelper.unwrap(ValueConverter.convert(args[0].getValue(), TypeHelper.typeOf(float.class)), float.class), TypeHelper.unwrap(ValueConverter.convert(args[1].getValue(), TypeHelper.typeOf(float.class)), float.class), TypeHelper.unwrap(ValueConverter.convert(args[2].getValue(), TypeHelper.typeOf(float.class)), float.class), TypeHelper.unwrap(ValueConverter.convert(args[3].getValue(), TypeHelper.typeOf(float.class)), float.class), TypeHelper.unwrap(ValueConverter.convert(args[4].getValue(), TypeHelper.typeOf(float.class)), float.class), TypeHelper.unwrap(ValueConverter.convert(args[5].getValue(), TypeHelper.typeOf(boolean.class)), boolean.class), TypeHelper.unwrap(ValueConverter.convert(args[6].getValue(), TypeHelper.typeOf(boolean.class)), boolean.class)), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }

    /**
     * Uses the same seven-argument layout as the absolute arc, with floats at indices 0 to 4 and
     * booleans at 5 and 6.
     */
    private PropertyValue createArcRel(SVGPathElement element, PropertyValue[] args) {
        DOMObject result = TypeHelper.cast(element.createSVGPathSegArcRel(TypeHelper.unwrap(ValueConverter.convert(args[0].getValue(), TypeHelper.typeOf(float.class)), float.class), TypeHelper.unwrap(ValueConverter.convert(args[1].getValue(), TypeHelper.typeOf(float.class)), float.class), TypeHelper.unwrap(ValueConverter.convert(args[2].getValue(), TypeHelper.typeOf(float.class)), float.class), TypeHelper.unwrap(ValueConverter.convert(args[3].getValue(), TypeHelper.typeOf(float.class)), float.class), TypeHelper.unwrap(ValueConverter.convert(args[4].getValue(), TypeHelper.typeOf(float.class)), float.class), TypeHelper.unwrap(ValueConverter.convert(args[5].getValue(), TypeHelper.typeOf(boolean.class)), boolean.class), TypeHelper.unwrap(ValueConverter.convert(args[6].getValue(), TypeHelper.typeOf(boolean.class)), boolean.class)), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }

    /**
     * Reads only args[0], so one entry is required and any further entries are ignored. For an
     * argument of 42, the factory receives 42 as a float.
     */
    private PropertyValue createLinetoHorizontalAbs(SVGPathElement element, PropertyValue[] args) {
        DOMObject result = TypeHelper.cast(element.createSVGPathSegLinetoHorizontalAbs(TypeHelper.unwrap(ValueConverter.convert(args[0].getValue(), TypeHelper.typeOf(float.class)), float.class)), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }

    /**
     * Reads a single float from args[0], like the absolute horizontal helper.
     */
    private PropertyValue createLinetoHorizontalRel(SVGPathElement element, PropertyValue[] args) {
        DOMObject result = TypeHelper.cast(element.createSVGPathSegLinetoHorizontalRel(TypeHelper.unwrap(ValueConverter.convert(args[0].getValue(), TypeHelper.typeOf(float.class)), float.class)), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }

    /**
     * Reads one float argument from index 0, so any further entries are ignored.
     */
    private PropertyValue createLinetoVerticalAbs(SVGPathElement element, PropertyValue[] args) {
        DOMObject result = TypeHelper.cast(element.createSVGPathSegLinetoVerticalAbs(TypeHelper.unwrap(ValueConverter.convert(args[0].getValue(), TypeHelper.typeOf(float.class)), float.class)), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }

    /**
     * Reads one float argument from args[0] and passes it to the relative vertical factory.
     */
    private PropertyValue createLinetoVerticalRel(SVGPathElement element, PropertyValue[] args) {
        DOMObject result = TypeHelper.cast(element.createSVGPathSegLinetoVerticalRel(TypeHelper.unwrap(ValueConverter.convert(args[0].getValue(), TypeHelper.typeOf(float.class)), float.class)), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }

    /**
     * Reads four float arguments from indices 0 to 3, two fewer than the non-smooth cubic helper.
     */
    private PropertyValue createCurvetoCubicSmoothAbs(SVGPathElement element, PropertyValue[] args) {
        DOMObject result = TypeHelper.cast(element.createSVGPathSegCurvetoCubicSmoothAbs(TypeHelper.unwrap(ValueConverter.convert(args[0].getValue(), TypeHelper.typeOf(float.class)), float.class), TypeHelper.unwrap(ValueConverter.convert(args[1].getValue(), TypeHelper.typeOf(float.class)), float.class), TypeHelper.unwrap(ValueConverter.convert(args[2].getValue(), TypeHelper.typeOf(float.class)), float.class), TypeHelper.unwrap(ValueConverter.convert(args[3].getValue(), TypeHelper.typeOf(float.class)), float.class)), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }

    /**
     * Uses the same four-float layout as the absolute smooth cubic helper.
     */
    private PropertyValue createCurvetoCubicSmoothRel(SVGPathElement element, PropertyValue[] args) {
        DOMObject result = TypeHelper.cast(element.createSVGPathSegCurvetoCubicSmoothRel(TypeHelper.unwrap(ValueConverter.convert(args[0].getValue(), TypeHelper.typeOf(float.class)), float.class), TypeHelper.unwrap(ValueConverter.convert(args[1].getValue(), TypeHelper.typeOf(float.class)), float.class), TypeHelper.unwrap(ValueConverter.convert(args[2].getValue(), TypeHelper.typeOf(float.class)), float.class), TypeHelper.unwrap(ValueConverter.convert(args[3].getValue(), TypeHelper.typeOf(float.class)), float.class)), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }

    /**
     * Reads two float arguments from indices 0 and 1, the same count as the Moveto and Lineto
     * helpers.
     */
    private PropertyValue createCurvetoQuadraticSmoothAbs(SVGPathElement element, PropertyValue[] args) {
        DOMObject result = TypeHelper.cast(element.createSVGPathSegCurvetoQuadraticSmoothAbs(TypeHelper.unwrap(ValueConverter.convert(args[0].getValue(), TypeHelper.typeOf(float.class)), float.class), TypeHelper.unwrap(ValueConverter.convert(args[1].getValue(), TypeHelper.typeOf(float.class)), float.class)), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }

    /**
     * Reads two float arguments, like the absolute smooth quadratic helper. As in every helper, a
     * null segment reaches the script as null.
     */
    private PropertyValue createCurvetoQuadraticSmoothRel(SVGPathElement element, PropertyValue[] args) {
        DOMObject result = TypeHelper.cast(element.createSVGPathSegCurvetoQuadraticSmoothRel(TypeHelper.unwrap(ValueConverter.convert(args[0].getValue(), TypeHelper.typeOf(float.class)), float.class), TypeHelper.unwrap(ValueConverter.convert(args[1].getValue(), TypeHelper.typeOf(float.class)), float.class)), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }
}
