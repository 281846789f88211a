/*
 * Exposes an SVG drop-shadow filter element to script through five attributes (in1, dx, dy,
 * stdDeviationX, stdDeviationY) and one method, setStdDeviation. The attribute getters view the
 * element property as a DOMObject and return the member of the wrapper DomBinding.getOrAttach
 * provides under this binding's context, or null. The method takes the raw script argument array,
 * converts its first two entries to float and passes them to the element in one call. The class
 * declares no fields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEDropShadowElement;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class FEDropShadowElementBinding
        extends ElementBinding2<SVGFEDropShadowElement> {

    @Override
    public String getTypeName() {
        // This is the script-visible type name, with SVGElement given as the parent by
        // getParentTypeName.
        return "SVGFEDropShadowElement";
    }

    @Override
    public String getParentTypeName() {
        return "SVGElement";
    }

    /**
     * The context goes to ElementBinding2, and the getters obtain it again through getContext().
     */
    public FEDropShadowElementBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    protected void registerAttributes(FunctionRegistry registry) {
        // Each attribute registration wraps a private getter in an anonymous AsyncFunc1 that calls
        // it through the outer instance.
        registry.registerUnary("in1", 1, new AsyncFunc1<SVGFEDropShadowElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEDropShadowElement element) {
                return FEDropShadowElementBinding.this.getIn1Value(element);
            }
        }, null);
        registry.registerUnary("dx", 1, new AsyncFunc1<SVGFEDropShadowElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEDropShadowElement element) {
                return FEDropShadowElementBinding.this.getDxValue(element);
            }
        }, null);
        registry.registerUnary("dy", 1, new AsyncFunc1<SVGFEDropShadowElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEDropShadowElement element) {
                return FEDropShadowElementBinding.this.getDyValue(element);
            }
        }, null);
        // The standard deviation is readable per axis through these two attributes but is written
        // only through setStdDeviation, which sets both at once.
        registry.registerUnary("stdDeviationX", 1, new AsyncFunc1<SVGFEDropShadowElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEDropShadowElement element) {
                return FEDropShadowElementBinding.this.getStdDeviationXValue(element);
            }
        }, null);
        registry.registerUnary("stdDeviationY", 1, new AsyncFunc1<SVGFEDropShadowElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEDropShadowElement element) {
                return FEDropShadowElementBinding.this.getStdDeviationYValue(element);
            }
        }, null);
        // The method uses registerArgs with an AsyncAction2, so it receives the whole argument
        // array and, unlike the getters, produces no value.
        registry.registerArgs("setStdDeviation", new AsyncAction2<SVGFEDropShadowElement, PropertyValue[]>() {
            @Override
            public void invoke(SVGFEDropShadowElement element, PropertyValue[] arguments) {
                FEDropShadowElementBinding.this.setStdDeviation(element, arguments);
            }
        });
    }

    private PropertyValue getIn1Value(SVGFEDropShadowElement element) {
        // A null DOMObject view gives a null attribute. Otherwise the script receives the member
        // of the binding attached to that object.
        DOMObject member = TypeHelper.<DOMObject>as(element.getIn1(), DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }

    private PropertyValue getDxValue(SVGFEDropShadowElement element) {
        // This getter uses the same path for dx, and getDyValue below does the same for dy.
        DOMObject member = TypeHelper.<DOMObject>as(element.getDx(), DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }

    private PropertyValue getDyValue(SVGFEDropShadowElement element) {
        DOMObject member = TypeHelper.<DOMObject>as(element.getDy(), DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }

    private PropertyValue getStdDeviationXValue(SVGFEDropShadowElement element) {
        // The X and Y deviation getters differ only in which element accessor they read.
        DOMObject member = TypeHelper.<DOMObject>as(element.getStdDeviationX(), DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }

    private PropertyValue getStdDeviationYValue(SVGFEDropShadowElement element) {
        DOMObject member = TypeHelper.<DOMObject>as(element.getStdDeviationY(), DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }

    // arguments[0] is the X deviation, arguments[1] the Y deviation, both converted to float
    private void setStdDeviation(SVGFEDropShadowElement element, PropertyValue[] arguments) {
        // Each argument passes through toObject, then ValueConverter.changeType to float, then
        // TypeHelper.unbox and floatValue. A call with fewer than two arguments throws
        // ArrayIndexOutOfBoundsException before the element is touched. A null array entry fails
        // at toObject. Arguments after the second are ignored.
        element.setStdDeviation(
                TypeHelper.unbox(ValueConverter.changeType(arguments[0].toObject(),
                        TypeHelper.typeOf(float.class)),
                        float.class).floatValue(),
                TypeHelper.unbox(ValueConverter.changeType(arguments[1].toObject(),
                        TypeHelper.typeOf(float.class)),
                        float.class).floatValue());
    }
}
