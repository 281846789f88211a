/*
 * Exposes an SVG color-matrix filter element to script by filling a FunctionRegistry with five
 * numeric constants and three attributes: in1, type and values. Each attribute is an anonymous
 * AsyncFunc1 that calls a private getter on the outer binding. The getter views the element's
 * property as a DOMObject and returns the script member of the wrapper that DomBinding.getOrAttach
 * gives for it under this binding's context. The class declares no fields, so the constructor's
 * context, passed to ElementBinding2, is the only state involved.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEColorMatrixElement;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public class FEColorMatrixElementBinding
        extends ElementBinding2<SVGFEColorMatrixElement> {

    /**
     * This is the script-visible type name; getParentTypeName below gives SVGElement as its parent
     * type.
     */
    @Override
    public String getTypeName() {
        return "SVGFEColorMatrixElement";
    }

    @Override
    public String getParentTypeName() {
        return "SVGElement";
    }

    public FEColorMatrixElementBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    protected void registerAttributes(FunctionRegistry registry) {
        // The five constants take the codes 0 to 4 in the listed order, from UNKNOWN up to
        // LUMINANCETOALPHA. Each code goes through TypeHelper.castTo with 8 and then
        // toPropertyValue before it is registered, so renumbering these lines changes the values
        // scripts read.
        registry.registerValue("SVG_FECOLORMATRIX_TYPE_UNKNOWN", this.toPropertyValue(TypeHelper.castTo(0, 8)));
        registry.registerValue("SVG_FECOLORMATRIX_TYPE_MATRIX", this.toPropertyValue(TypeHelper.castTo(1, 8)));
        registry.registerValue("SVG_FECOLORMATRIX_TYPE_SATURATE", this.toPropertyValue(TypeHelper.castTo(2, 8)));
        registry.registerValue("SVG_FECOLORMATRIX_TYPE_HUEROTATE", this.toPropertyValue(TypeHelper.castTo(3, 8)));
        registry.registerValue("SVG_FECOLORMATRIX_TYPE_LUMINANCETOALPHA", this.toPropertyValue(TypeHelper.castTo(4, 8)));
        // The anonymous class reaches the outer binding through FEColorMatrixElementBinding.this,
        // so the getter runs with this binding's getContext().
        registry.registerUnary("in1", 1, new AsyncFunc1<SVGFEColorMatrixElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEColorMatrixElement element) {
                return FEColorMatrixElementBinding.this.getIn1Value(element);
            }
        }, null);
        registry.registerUnary("type", 1, new AsyncFunc1<SVGFEColorMatrixElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEColorMatrixElement element) {
                return FEColorMatrixElementBinding.this.getTypeValue(element);
            }
        }, null);
        registry.registerUnary("values", 1, new AsyncFunc1<SVGFEColorMatrixElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEColorMatrixElement element) {
                return FEColorMatrixElementBinding.this.getValuesValue(element);
            }
        }, null);
    }

    private PropertyValue getIn1Value(SVGFEColorMatrixElement element) {
        // If the view as DOMObject yields null, the attribute reads as null; otherwise the value
        // is the member of the binding DomBinding.getOrAttach returns for that object.
        DOMObject member = TypeHelper.<DOMObject>as(element.getIn1(), DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }

    private PropertyValue getTypeValue(SVGFEColorMatrixElement element) {
        // This is the same lookup applied to the type property, so a type that is not a DOMObject
        // reads as null rather than as one of the constants registered above.
        DOMObject member = TypeHelper.<DOMObject>as(element.getType(), DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }

    private PropertyValue getValuesValue(SVGFEColorMatrixElement element) {
        // The values property follows the same path, and the same null rule applies.
        DOMObject member = TypeHelper.<DOMObject>as(element.getValues(), DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }
}
