/*
 * Exposes the SVG component transfer function element to script as a binding named
 * SVGComponentTransferFunctionElement, whose parent binding is SVGElement. registerProperties
 * publishes six named type codes as plain values and seven read-only properties. Each property is
 * an anonymous AsyncFunc1 that forwards to a private getter. Each getter reads one accessor of the
 * element and passes the result through TypeHelper.tryCast to DOMObject. When that gives an
 * object, the getter returns the member of the DomBinding that getOrAttach returns for it in this
 * binding's context, and otherwise it returns null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGComponentTransferFunctionElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class SVGComponentTransferFunctionElementBinding
        extends ElementBinding2<SVGComponentTransferFunctionElement> {

    /**
     * The context goes to the superclass, and the getters read it back through getContext when
     * they attach bindings to returned objects.
     */
    public SVGComponentTransferFunctionElementBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getElementName() {
        return "SVGComponentTransferFunctionElement";
    }

    @Override
    public String getParentName() {
        // This matches the name that SVGElementBinding returns from getElementName, which is what
        // ties this binding to that one.
        return "SVGElement";
    }

    @Override
    protected void registerProperties(FunctionRegistry registry) {
        // The six type constants get the consecutive codes 0 to 5, each passed with 8 to
        // TypeHelper.toBits and wrapped by toPropertyValue. Script sees these exact values, so
        // renumbering or reordering the calls changes what it reads.
        registry.registerValue("SVG_FECOMPONENTTRANSFER_TYPE_UNKNOWN",
                toPropertyValue(TypeHelper.toBits(0, 8)));
        registry.registerValue("SVG_FECOMPONENTTRANSFER_TYPE_IDENTITY",
                toPropertyValue(TypeHelper.toBits(1, 8)));
        registry.registerValue("SVG_FECOMPONENTTRANSFER_TYPE_TABLE",
                toPropertyValue(TypeHelper.toBits(2, 8)));
        registry.registerValue("SVG_FECOMPONENTTRANSFER_TYPE_DISCRETE",
                toPropertyValue(TypeHelper.toBits(3, 8)));
        registry.registerValue("SVG_FECOMPONENTTRANSFER_TYPE_LINEAR",
                toPropertyValue(TypeHelper.toBits(4, 8)));
        registry.registerValue("SVG_FECOMPONENTTRANSFER_TYPE_GAMMA",
                toPropertyValue(TypeHelper.toBits(5, 8)));
        // The last argument is the setter slot, which SVGElementBinding fills with an
        // AsyncAction2. It is null here and for the six properties below, so all seven are
        // registered without a setter.
        registry.registerProperty("type", 1, new AsyncFunc1<SVGComponentTransferFunctionElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGComponentTransferFunctionElement element) {
                return getType(element);
            }
        }, null);
        registry.registerProperty("tableValues", 1, new AsyncFunc1<SVGComponentTransferFunctionElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGComponentTransferFunctionElement element) {
                return getTableValues(element);
            }
        }, null);
        registry.registerProperty("slope", 1, new AsyncFunc1<SVGComponentTransferFunctionElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGComponentTransferFunctionElement element) {
                return getSlope(element);
            }
        }, null);
        registry.registerProperty("intercept", 1, new AsyncFunc1<SVGComponentTransferFunctionElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGComponentTransferFunctionElement element) {
                return getIntercept(element);
            }
        }, null);
        registry.registerProperty("amplitude", 1, new AsyncFunc1<SVGComponentTransferFunctionElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGComponentTransferFunctionElement element) {
                return getAmplitude(element);
            }
        }, null);
        registry.registerProperty("exponent", 1, new AsyncFunc1<SVGComponentTransferFunctionElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGComponentTransferFunctionElement element) {
                return getExponent(element);
            }
        }, null);
        registry.registerProperty("offset", 1, new AsyncFunc1<SVGComponentTransferFunctionElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGComponentTransferFunctionElement element) {
                return getOffset(element);
            }
        }, null);
    }

    /**
     * When tryCast gives null, the getter returns null. Otherwise it returns the member of the
     * binding that getOrAttach gives for that object and getContext(), so script receives the
     * bound wrapper and not the raw element value.
     */
    private PropertyValue getType(SVGComponentTransferFunctionElement element) {
        DOMObject obj = TypeHelper.tryCast(element.getType(), DOMObject.class);
        return obj != null ? DomBinding.getOrAttach(obj, getContext()).getMember() : null;
    }

    /**
     * Same path as getType, applied to getTableValues; only the element accessor differs.
     */
    private PropertyValue getTableValues(SVGComponentTransferFunctionElement element) {
        DOMObject obj = TypeHelper.tryCast(element.getTableValues(), DOMObject.class);
        return obj != null ? DomBinding.getOrAttach(obj, getContext()).getMember() : null;
    }

    private PropertyValue getSlope(SVGComponentTransferFunctionElement element) {
        DOMObject obj = TypeHelper.tryCast(element.getSlope(), DOMObject.class);
        return obj != null ? DomBinding.getOrAttach(obj, getContext()).getMember() : null;
    }

    private PropertyValue getIntercept(SVGComponentTransferFunctionElement element) {
        DOMObject obj = TypeHelper.tryCast(element.getIntercept(), DOMObject.class);
        return obj != null ? DomBinding.getOrAttach(obj, getContext()).getMember() : null;
    }

    private PropertyValue getAmplitude(SVGComponentTransferFunctionElement element) {
        DOMObject obj = TypeHelper.tryCast(element.getAmplitude(), DOMObject.class);
        return obj != null ? DomBinding.getOrAttach(obj, getContext()).getMember() : null;
    }

    private PropertyValue getExponent(SVGComponentTransferFunctionElement element) {
        DOMObject obj = TypeHelper.tryCast(element.getExponent(), DOMObject.class);
        return obj != null ? DomBinding.getOrAttach(obj, getContext()).getMember() : null;
    }

    /**
     * Like the other five getters below getType, this repeats its pattern exactly. Adding a
     * property therefore means a new registerProperty call plus a getter of this shape.
     */
    private PropertyValue getOffset(SVGComponentTransferFunctionElement element) {
        DOMObject obj = TypeHelper.tryCast(element.getOffset(), DOMObject.class);
        return obj != null ? DomBinding.getOrAttach(obj, getContext()).getMember() : null;
    }

}
