/*
 * Exposes an SVGViewElement to scripts as a prototype named SVGViewElement under SVGElement.
 * viewTarget, viewBox and preserveAspectRatio are read-only and go through DomBinding to become
 * property values. zoomAndPan is the one property with both a getter and a setter, and it is
 * carried as a plain int. defineProperties wires each name to a private helper that does the
 * reading or writing on the element.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGViewElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;

public class SVGViewElementPrototype extends ElementBinding2<SVGViewElement> {
    public SVGViewElementPrototype(BrowsingContext browsingContext) {
        super(browsingContext);
    }

    @Override
    public String getName() {
        return "SVGViewElement";
    }

    @Override
    public String getParentName() {
        return "SVGElement";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // Read-only properties pass 1 with a null setter, while zoomAndPan below passes 3 together
        // with a setter delegate.
        registry.registerUnary("viewTarget", 1, new AsyncFunc1<SVGViewElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGViewElement element) {
                return getViewTarget(element);
            }
        }, null);
        registry.registerUnary("viewBox", 1, new AsyncFunc1<SVGViewElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGViewElement element) {
                return getViewBox(element);
            }
        }, null);
        registry.registerUnary("preserveAspectRatio", 1, new AsyncFunc1<SVGViewElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGViewElement element) {
                return getPreserveAspectRatio(element);
            }
        }, null);
        // The second delegate is the setter, called with the element and the incoming property
        // value.
        registry.registerUnary("zoomAndPan", 3, new AsyncFunc1<SVGViewElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGViewElement element) {
                return getZoomAndPan(element);
            }
        }, new AsyncAction2<SVGViewElement, PropertyValue>() {
            @Override
            public void invoke(SVGViewElement element,PropertyValue value) {
                setZoomAndPan(element, value);
            }
        });
    }

    private PropertyValue getViewTarget(SVGViewElement element) {
        // Each object getter returns null when the cast gives null. Otherwise the DomBinding for
        // that object in this context supplies the property value.
        DOMObject DOMObject = TypeHelper.cast(element.getViewTarget(), DOMObject.class);
        return (DOMObject != null ? DomBinding.getOrAttach(DOMObject, getContext()).getPropertyValue() : null);
    }

    private PropertyValue getViewBox(SVGViewElement element) {
        DOMObject DOMObject = TypeHelper.cast(element.getViewBox(), DOMObject.class);
        return (DOMObject != null ? DomBinding.getOrAttach(DOMObject, getContext()).getPropertyValue() : null);
    }

    private PropertyValue getPreserveAspectRatio(SVGViewElement element) {
        DOMObject DOMObject = TypeHelper.cast(element.getPreserveAspectRatio(), DOMObject.class);
        return (DOMObject != null ? DomBinding.getOrAttach(DOMObject, getContext()).getPropertyValue() : null);
    }

    private PropertyValue getZoomAndPan(SVGViewElement element) {
        // The int is boxed as an Integer and wrapped by TypeHelper.wrap, then passed to getMember,
        // the same path the transform list uses for its long counts.
        return getMember(TypeHelper.wrap(Integer.valueOf(element.getZoomAndPan())));
    }

    private void setZoomAndPan(SVGViewElement element, PropertyValue value) {
        // The setter reads value.getValue() rather than getData() as the list methods do. It
        // converts that value through ValueConverter to a boxed int, casts and unboxes it, and
        // stores the result on the element.
        element.setZoomAndPan(TypeHelper.castTo(ValueConverter.convert(value.getValue(), TypeHelper.boxedType(Integer.TYPE)), Integer.TYPE).intValue());
    }
}
