/*
 * Exposes the base SVG element to script as a binding named SVGElement, whose parent binding is
 * Element. Other SVG bindings name SVGElement as their parent. registerProperties registers id as
 * the only read-write property; ownerSVGElement, viewportElement, className and style are
 * read-only. All four read-only getters cast the element's value to DOMObject and return its
 * DomBinding member or null, while id is converted as a plain string in both directions.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class SVGElementBinding
        extends ElementBinding2<SVGElement> {

    public SVGElementBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getElementName() {
        return "SVGElement";
    }

    @Override
    public String getParentName() {
        // Element is named here as the next binding up, in the same way the other SVG bindings
        // name SVGElement.
        return "Element";
    }

    @Override
    protected void registerProperties(FunctionRegistry registry) {
        // id is the only property registered with 3 and with an AsyncAction2 setter. The other
        // four pass 1 and null.
        registry.registerProperty("id", 3
                , new AsyncFunc1<SVGElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(SVGElement element) {
                        return getId(element);
                    }
                }
                , new AsyncAction2<SVGElement, PropertyValue>() {
                    @Override
                    public void invoke(SVGElement element, PropertyValue value) {
                        setId(element, value);
                    }
                });
        registry.registerProperty("ownerSVGElement", 1, new AsyncFunc1<SVGElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGElement element) {
                return getOwnerSVGElement(element);
            }
        }, null);
        registry.registerProperty("viewportElement", 1, new AsyncFunc1<SVGElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGElement element) {
                return getViewportElement(element);
            }
        }, null);
        registry.registerProperty("className", 1, new AsyncFunc1<SVGElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGElement element) {
                return getClassName(element);
            }
        }, null);
        registry.registerProperty("style", 1, new AsyncFunc1<SVGElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGElement element) {
                return getStyle(element);
            }
        }, null);
    }

    /**
     * Unlike the other getters, this one does not cast the id to DOMObject. It passes the string
     * as an Object straight to objectToPropertyValue, so the result is a plain value and not a
     * bound wrapper.
     */
    private PropertyValue getId(SVGElement element) {
        return objectToPropertyValue((Object) element.getId_SVGElement_New());
    }

    /**
     * value must be non-null because getValue is called on it. ValueConverter.changeType converts
     * its content to the String type token, and the result is cast to String before it is stored.
     */
    private void setId(SVGElement element, PropertyValue value) {
        element.setId_SVGElement_New((String) ValueConverter.changeType(value.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    /**
     * The getter returns null when tryCast gives null. Otherwise it returns the member of the
     * DomBinding that getOrAttach gives for the object in this context.
     */
    private PropertyValue getOwnerSVGElement(SVGElement element) {
        DOMObject obj = TypeHelper.tryCast(element.getOwnerSVGElement(), DOMObject.class);
        return obj != null ? DomBinding.getOrAttach(obj, getContext()).getMember() : null;
    }

    private PropertyValue getViewportElement(SVGElement element) {
        DOMObject obj = TypeHelper.tryCast(element.getViewportElement(), DOMObject.class);
        return obj != null ? DomBinding.getOrAttach(obj, getContext()).getMember() : null;
    }

    private PropertyValue getClassName(SVGElement element) {
        // className reads getClassName_SVGElement_New and then goes through the DOMObject path,
        // not the plain string path that id uses.
        DOMObject obj = TypeHelper.tryCast(element.getClassName_SVGElement_New(), DOMObject.class);
        return obj != null ? DomBinding.getOrAttach(obj, getContext()).getMember() : null;
    }

    private PropertyValue getStyle(SVGElement element) {
        DOMObject obj = TypeHelper.tryCast(element.getStyle(), DOMObject.class);
        return obj != null ? DomBinding.getOrAttach(obj, getContext()).getMember() : null;
    }

}
