/*
 * Exposes SVGGeometryElement to script: pathLength as a property, and getTotalLength and
 * getPointAtLength as methods that receive the raw argument array. The property and
 * getPointAtLength return DOM objects through DomBinding.getOrAttach, or null when the value does
 * not convert to a DOMObject. getTotalLength instead returns a plain value built with
 * TypeHelper.wrap and getValue.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGGeometryElement;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class SvgGeometryElementWrapper extends ObjectBinding<SVGGeometryElement> {

    public SvgGeometryElementWrapper(BrowsingContext browsingContext) {
        super(browsingContext);
    }

    @Override
    public String getName() {
        return "SVGGeometryElement";
    }

    @Override
    public String getBaseName() {
        return "SVGGraphicsElement";
    }

    @Override
    protected void defineMembers(FunctionRegistry registry) {
        registry.registerUnary("pathLength", 1,
                new AsyncFunc1<SVGGeometryElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(SVGGeometryElement element) {
                        return getPathLength(element);
                    }
                },
                null);
        // registerArray callbacks receive the element and the whole script argument array, and
        // their return value becomes the call's result.
        registry.registerArray("getTotalLength",
                new AsyncFunc2<SVGGeometryElement, PropertyValue[], PropertyValue>() {
                    @Override
                    public PropertyValue invoke(SVGGeometryElement element, PropertyValue[] args) {
                        return getTotalLength(element, args);
                    }
                });
        registry.registerArray("getPointAtLength",
                new AsyncFunc2<SVGGeometryElement, PropertyValue[], PropertyValue>() {
                    @Override
                    public PropertyValue invoke(SVGGeometryElement element, PropertyValue[] args) {
                        return getPointAtLength(element, args);
                    }
                });
    }

    private PropertyValue getPathLength(SVGGeometryElement element) {
        DOMObject result;
        result = TypeHelper.asType(element.getPathLength(), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getBinding()).getMember() : null;
    }

    private PropertyValue getTotalLength(SVGGeometryElement element, PropertyValue[] args) {
        // The argument array is ignored, so extra arguments have no effect. The length is wrapped
        // as a plain value rather than attached to a DomBinding.
        return getValue(TypeHelper.wrap(element.getTotalLength()));
    }

    private PropertyValue getPointAtLength(SVGGeometryElement element, PropertyValue[] args) {
        DOMObject result;
        // The first argument is converted in two steps: ValueConverter.convert to the native form
        // of float, then TypeHelper.convertTo float. The method needs at least one argument,
        // because an empty array throws ArrayIndexOutOfBoundsException at args[0].
        result = TypeHelper.asType(element.getPointAtLength(TypeHelper.convertTo(
                ValueConverter.convert(args[0].getValue(), TypeHelper.toNativeType(float.class)),
                float.class)), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getBinding()).getMember() : null;
    }
}
