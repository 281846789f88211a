/*
 * Exposes an SVGFEConvolveMatrixElement to the script layer. defineProperties registers four
 * numeric edge-mode constants and twelve read-only properties in a FunctionRegistry. Each property
 * is an anonymous AsyncFunc1 that passes the element to a private convert method of this mapper.
 * Each convert method reads one getter and casts the result to DOMObject. When that cast gives a
 * non-null object, it returns the member of the DomBinding obtained for it in this mapper's
 * BrowsingContext; otherwise it returns null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEConvolveMatrixElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

/**
 * Binds SVGFEConvolveMatrixElement as the base class's type argument, so every callback registered
 * below receives that element type directly and needs no cast of its own.
 */
public class ConvolveMatrixMapper extends ElementBinding2<SVGFEConvolveMatrixElement> {

    /**
     * The context is handed to the base class and read back through getContext() on every
     * conversion, so every DomBinding looked up by this mapper comes from the same context.
     */
    public ConvolveMatrixMapper(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getElementName() {
        // The returned name matches the element class whose getters the convert methods read.
        return "SVGFEConvolveMatrixElement";
    }

    @Override
    public String getSuperName() {
        // Reports SVGElement as the parent type name for this element binding.
        return "SVGElement";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {

        // constant values (no setter)
        registry.registerValue("SVG_EDGEMODE_UNKNOWN", toPropertyValue(TypeHelper.createTyped(Integer.valueOf(0), 8)));
        // The edge-mode codes run from 0 to 3 in the order listed, with UNKNOWN at 0. Each is
        // wrapped by TypeHelper.createTyped with the same second argument before toPropertyValue
        // turns it into a registry value.
        registry.registerValue("SVG_EDGEMODE_DUPLICATE", toPropertyValue(TypeHelper.createTyped(Integer.valueOf(1), 8)));
        registry.registerValue("SVG_EDGEMODE_WRAP", toPropertyValue(TypeHelper.createTyped(Integer.valueOf(2), 8)));
        registry.registerValue("SVG_EDGEMODE_NONE", toPropertyValue(TypeHelper.createTyped(Integer.valueOf(3), 8)));
        // property in1 (Getter)
        registry.registerUnary("in1", 1, new AsyncFunc1<SVGFEConvolveMatrixElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEConvolveMatrixElement e) {
                // The qualified ConvolveMatrixMapper.this is needed because a plain this inside
                // the anonymous class would be the AsyncFunc1, not the mapper that owns
                // getContext().
                return ConvolveMatrixMapper.this.convertIn1(e);
            }
        }, null);

        // property orderX (Getter)
        registry.registerUnary("orderX", 1, new AsyncFunc1<SVGFEConvolveMatrixElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEConvolveMatrixElement e) {
                return ConvolveMatrixMapper.this.convertOrderX(e);
            }
        }, null);

        // property orderY (Getter)
        registry.registerUnary("orderY", 1, new AsyncFunc1<SVGFEConvolveMatrixElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEConvolveMatrixElement e) {
                return ConvolveMatrixMapper.this.convertOrderY(e);
            }
        }, null);

        // property kernelMatrix (Getter)
        registry.registerUnary("kernelMatrix", 1, new AsyncFunc1<SVGFEConvolveMatrixElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEConvolveMatrixElement e) {
                // Like every getter here, this one is registered with the same 1 and a trailing
                // null, so the only behaviour attached to the name is this callback.
                return ConvolveMatrixMapper.this.convertKernelMatrix(e);
            }
        }, null);

        // property divisor (Getter)
        registry.registerUnary("divisor", 1, new AsyncFunc1<SVGFEConvolveMatrixElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEConvolveMatrixElement e) {
                return ConvolveMatrixMapper.this.convertDivisor(e);
            }
        }, null);

        // property bias (Getter)
        registry.registerUnary("bias", 1, new AsyncFunc1<SVGFEConvolveMatrixElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEConvolveMatrixElement e) {
                return ConvolveMatrixMapper.this.convertBias(e);
            }
        }, null);

        // property targetX (Getter)
        registry.registerUnary("targetX", 1, new AsyncFunc1<SVGFEConvolveMatrixElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEConvolveMatrixElement e) {
                return ConvolveMatrixMapper.this.convertTargetX(e);
            }
        }, null);

        // property targetY (Getter)
        registry.registerUnary("targetY", 1, new AsyncFunc1<SVGFEConvolveMatrixElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEConvolveMatrixElement e) {
                return ConvolveMatrixMapper.this.convertTargetY(e);
            }
        }, null);

        // property edgeMode (Getter)
        registry.registerUnary("edgeMode", 1, new AsyncFunc1<SVGFEConvolveMatrixElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEConvolveMatrixElement e) {
                // edgeMode goes through the same DOMObject conversion as the other properties;
                // nothing here maps it onto the SVG_EDGEMODE_* numbers registered above.
                return ConvolveMatrixMapper.this.convertEdgeMode(e);
            }
        }, null);

        // property kernelUnitLengthX (Getter)
        registry.registerUnary("kernelUnitLengthX", 1, new AsyncFunc1<SVGFEConvolveMatrixElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEConvolveMatrixElement e) {
                return ConvolveMatrixMapper.this.convertKernelUnitLengthX(e);
            }
        }, null);

        // property kernelUnitLengthY (Getter)
        registry.registerUnary("kernelUnitLengthY", 1, new AsyncFunc1<SVGFEConvolveMatrixElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEConvolveMatrixElement e) {
                return ConvolveMatrixMapper.this.convertKernelUnitLengthY(e);
            }
        }, null);

        // property preserveAlpha (Getter)
        registry.registerUnary("preserveAlpha", 1, new AsyncFunc1<SVGFEConvolveMatrixElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEConvolveMatrixElement e) {
                return ConvolveMatrixMapper.this.convertPreserveAlpha(e);
            }
        }, null);
    }

    /**
     * Casts the getter's result to DOMObject. If the cast yields null, DomBinding is never touched
     * and the property reads as null, so getOrAttach only ever receives a non-null object.
     */
    private PropertyValue convertIn1(SVGFEConvolveMatrixElement obj) {
        DOMObject converted = TypeHelper.cast(obj.getIn1(), DOMObject.class);
        // getOrAttach receives this mapper's context, and the member of the binding it returns is
        // the value the script sees.
        return converted != null ? DomBinding.getOrAttach(converted, getContext()).getMember() : null;
    }
    /**
     * Same pattern as convertIn1, applied to getOrderX. orderX and orderY are converted
     * independently, so one can read as null while the other does not.
     */
    private PropertyValue convertOrderX(SVGFEConvolveMatrixElement obj) {
        DOMObject converted = TypeHelper.cast(obj.getOrderX(), DOMObject.class);
        return converted != null ? DomBinding.getOrAttach(converted, getContext()).getMember() : null;
    }
    private PropertyValue convertOrderY(SVGFEConvolveMatrixElement obj) {
        DOMObject converted = TypeHelper.cast(obj.getOrderY(), DOMObject.class);
        return converted != null ? DomBinding.getOrAttach(converted, getContext()).getMember() : null;
    }
    /**
     * The whole kernelMatrix object goes through the single DOMObject cast; its entries are not
     * walked or converted one by one here.
     */
    private PropertyValue convertKernelMatrix(SVGFEConvolveMatrixElement obj) {
        DOMObject converted = TypeHelper.cast(obj.getKernelMatrix(), DOMObject.class);
        return converted != null ? DomBinding.getOrAttach(converted, getContext()).getMember() : null;
    }
    /**
     * Same cast-then-bind pattern. Any getter result that casts to null makes the property null
     * rather than raising an error here.
     */
    private PropertyValue convertDivisor(SVGFEConvolveMatrixElement obj) {
        DOMObject converted = TypeHelper.cast(obj.getDivisor(), DOMObject.class);
        return converted != null ? DomBinding.getOrAttach(converted, getContext()).getMember() : null;
    }
    private PropertyValue convertBias(SVGFEConvolveMatrixElement obj) {
        DOMObject converted = TypeHelper.cast(obj.getBias(), DOMObject.class);
        return converted != null ? DomBinding.getOrAttach(converted, getContext()).getMember() : null;
    }
    /**
     * targetX and targetY each call their own getter and bind separately; nothing ties the two
     * results together.
     */
    private PropertyValue convertTargetX(SVGFEConvolveMatrixElement obj) {
        DOMObject converted = TypeHelper.cast(obj.getTargetX(), DOMObject.class);
        return converted != null ? DomBinding.getOrAttach(converted, getContext()).getMember() : null;
    }
    private PropertyValue convertTargetY(SVGFEConvolveMatrixElement obj) {
        DOMObject converted = TypeHelper.cast(obj.getTargetY(), DOMObject.class);
        return converted != null ? DomBinding.getOrAttach(converted, getContext()).getMember() : null;
    }
    private PropertyValue convertEdgeMode(SVGFEConvolveMatrixElement obj) {
        DOMObject converted = TypeHelper.cast(obj.getEdgeMode(), DOMObject.class);
        return converted != null ? DomBinding.getOrAttach(converted, getContext()).getMember() : null;
    }
    /**
     * The kernel unit lengths follow the same per-axis split as orderX/orderY and targetX/targetY,
     * each with its own getter and conversion.
     */
    private PropertyValue convertKernelUnitLengthX(SVGFEConvolveMatrixElement obj) {
        DOMObject converted = TypeHelper.cast(obj.getKernelUnitLengthX(), DOMObject.class);
        return converted != null ? DomBinding.getOrAttach(converted, getContext()).getMember() : null;
    }
    private PropertyValue convertKernelUnitLengthY(SVGFEConvolveMatrixElement obj) {
        DOMObject converted = TypeHelper.cast(obj.getKernelUnitLengthY(), DOMObject.class);
        return converted != null ? DomBinding.getOrAttach(converted, getContext()).getMember() : null;
    }
    /**
     * preserveAlpha is converted like the rest: its getter's result is cast to DOMObject, not
     * turned into a script boolean here.
     */
    private PropertyValue convertPreserveAlpha(SVGFEConvolveMatrixElement obj) {
        DOMObject converted = TypeHelper.cast(obj.getPreserveAlpha(), DOMObject.class);
        return converted != null ? DomBinding.getOrAttach(converted, getContext()).getMember() : null;
    }
}
