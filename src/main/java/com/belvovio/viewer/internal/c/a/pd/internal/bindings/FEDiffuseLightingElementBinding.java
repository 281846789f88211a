/*
 * Exposes an SVG diffuse-lighting filter element to script through five attributes: in1,
 * surfaceScale, diffuseConstant, kernelUnitLengthX and kernelUnitLengthY. Each attribute is an
 * anonymous AsyncFunc1 that calls a matching private getter on the outer binding. Every getter
 * follows the same steps: it reads the element property, views it as a DOMObject, and returns the
 * member of the wrapper DomBinding.getOrAttach gives under this binding's context. When the
 * property is not a DOMObject, the getter returns null. No fields are declared; the context passed
 * to the constructor goes to ElementBinding2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEDiffuseLightingElement;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public class FEDiffuseLightingElementBinding
        extends ElementBinding2<SVGFEDiffuseLightingElement> {

    @Override
    public String getTypeName() {
        // This is the type name reported to script, and getParentTypeName gives SVGElement as its
        // parent.
        return "SVGFEDiffuseLightingElement";
    }

    @Override
    public String getParentTypeName() {
        return "SVGElement";
    }

    /**
     * The context is handed to ElementBinding2, and the getters read it back through getContext()
     * when attaching wrappers.
     */
    public FEDiffuseLightingElementBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    protected void registerAttributes(FunctionRegistry registry) {
        // Each registration below is independent, and all of them pass 1 and a trailing null in
        // the same way. A new attribute needs its own registerUnary call and its own private
        // getter.
        registry.registerUnary("in1", 1, new AsyncFunc1<SVGFEDiffuseLightingElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEDiffuseLightingElement element) {
                return FEDiffuseLightingElementBinding.this.getIn1Value(element);
            }
        }, null);
        registry.registerUnary("surfaceScale", 1, new AsyncFunc1<SVGFEDiffuseLightingElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEDiffuseLightingElement element) {
                return FEDiffuseLightingElementBinding.this.getSurfaceScaleValue(element);
            }
        }, null);
        registry.registerUnary("diffuseConstant", 1, new AsyncFunc1<SVGFEDiffuseLightingElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEDiffuseLightingElement element) {
                return FEDiffuseLightingElementBinding.this.getDiffuseConstantValue(element);
            }
        }, null);
        // The kernel unit length is exposed as two separate attributes, X and Y, each with its own
        // getter and not a combined value.
        registry.registerUnary("kernelUnitLengthX", 1, new AsyncFunc1<SVGFEDiffuseLightingElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEDiffuseLightingElement element) {
                return FEDiffuseLightingElementBinding.this.getKernelUnitLengthXValue(element);
            }
        }, null);
        registry.registerUnary("kernelUnitLengthY", 1, new AsyncFunc1<SVGFEDiffuseLightingElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEDiffuseLightingElement element) {
                return FEDiffuseLightingElementBinding.this.getKernelUnitLengthYValue(element);
            }
        }, null);
    }

    private PropertyValue getIn1Value(SVGFEDiffuseLightingElement element) {
        // A null view means the attribute reads as null. Otherwise the script sees the member of
        // the binding attached to the input object.
        DOMObject member = TypeHelper.<DOMObject>as(element.getIn1(), DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }

    private PropertyValue getSurfaceScaleValue(SVGFEDiffuseLightingElement element) {
        // This is the same lookup as in1, applied to surfaceScale.
        DOMObject member = TypeHelper.<DOMObject>as(element.getSurfaceScale(), DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }

    private PropertyValue getDiffuseConstantValue(SVGFEDiffuseLightingElement element) {
        // This is the same lookup, applied to diffuseConstant.
        DOMObject member = TypeHelper.<DOMObject>as(element.getDiffuseConstant(), DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }

    private PropertyValue getKernelUnitLengthXValue(SVGFEDiffuseLightingElement element) {
        // The X and Y getters differ only in which element accessor they read.
        DOMObject member = TypeHelper.<DOMObject>as(element.getKernelUnitLengthX(), DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }

    private PropertyValue getKernelUnitLengthYValue(SVGFEDiffuseLightingElement element) {
        DOMObject member = TypeHelper.<DOMObject>as(element.getKernelUnitLengthY(), DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }
}
