/*
 * Makes a Gaussian-blur filter element usable from script. registerFunctions adds three property
 * readers to the FunctionRegistry it is given: in1, stdDeviationX and stdDeviationY. It also adds
 * one setStdDeviation call that takes an argument array. Each reader converts the element's value
 * to a DOMObject and returns the member of the DomBinding obtained for that object in this
 * mapper's browsing context, or null. The setter works the other way, turning the first two script
 * arguments into floats before passing them to the element.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEGaussianBlurElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/**
 * The type argument fixes the element type every callback below receives, and the constructor only
 * forwards the BrowsingContext to ElementBinding2.
 */
public class SVGFEGaussianBlurElementMapper extends ElementBinding2<SVGFEGaussianBlurElement> {

    public SVGFEGaussianBlurElementMapper(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGFEGaussianBlurElement";
    }

    @Override
    public String getParentName() {
        // Reports SVGElement as the parent type name, while getName gives the name this binding is
        // known by.
        return "SVGElement";
    }


    @Override
    protected void registerFunctions(FunctionRegistry registry) {
        registry.registerUnary("in1", 1, new AsyncFunc1<SVGFEGaussianBlurElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEGaussianBlurElement arg1) {
                return mapIn1(arg1);
            }
        }, null);
        registry.registerUnary("stdDeviationX", 1, new AsyncFunc1<SVGFEGaussianBlurElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEGaussianBlurElement arg1) {
                return mapStdDeviationX(arg1);
            }
        }, null);
        registry.registerUnary("stdDeviationY", 1, new AsyncFunc1<SVGFEGaussianBlurElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEGaussianBlurElement arg1) {
                return mapStdDeviationY(arg1);
            }
        }, null);
        // Unlike the readers, this one goes through registerArgs, so the callback gets the element
        // together with the whole argument array and returns nothing.
        registry.registerArgs("setStdDeviation", new AsyncAction2<SVGFEGaussianBlurElement, PropertyValue[]>() {
            @Override
            public void invoke(SVGFEGaussianBlurElement instance, PropertyValue[] args) {
                applyStdDeviation(instance, args);

            }
        });
    }

    private PropertyValue mapIn1(SVGFEGaussianBlurElement instance) {
        DOMObject returnValue = TypeHelper.convert(instance.getIn1(), DOMObject.class);
        // When the conversion gives null, null is returned at once and DomBinding.getOrAttach is
        // never called with it. Otherwise the result is the member of the binding made for this
        // mapper's context.
        return returnValue != null ? DomBinding.getOrAttach(returnValue, getContext()).getMember() : null;
    }

    private PropertyValue mapStdDeviationX(SVGFEGaussianBlurElement instance) {
        DOMObject returnValue = TypeHelper.convert(instance.getStdDeviationX(), DOMObject.class);
        return returnValue != null ? DomBinding.getOrAttach(returnValue, getContext()).getMember() : null;
    }

    private PropertyValue mapStdDeviationY(SVGFEGaussianBlurElement instance) {
        DOMObject returnValue = TypeHelper.convert(instance.getStdDeviationY(), DOMObject.class);
        return returnValue != null ? DomBinding.getOrAttach(returnValue, getContext()).getMember() : null;
    }

    /**
     * Only args[0] and args[1] are read. Extra arguments are ignored, and fewer than two throw
     * ArrayIndexOutOfBoundsException before the element is changed.
     */
    private void applyStdDeviation(SVGFEGaussianBlurElement instance, PropertyValue[] args) {
        // Each value is converted to the boxed float type, cast and unboxed, left to right. Values
        // that convert to 2 and 3 lead to setStdDeviation(2.0f, 3.0f).
        instance.setStdDeviation(TypeHelper.cast(ValueConverter.convert(args[0].getValue(), TypeHelper.boxedType(float.class)),float.class).floatValue(), TypeHelper.cast(ValueConverter.convert(args[1].getValue(), TypeHelper.boxedType(float.class)),float.class).floatValue());
    }

}
