/*
 * Exposes the SVG cursor element to script as a binding named SVGCursorElement under the
 * SVGElement parent binding. registerProperties registers six properties, x, y, href and three
 * more, each as an anonymous AsyncFunc1 that forwards to a private getter of the same name. Every
 * getter casts the element's value to DOMObject through TypeHelper.tryCast. It returns that
 * object's DomBinding member for this binding's context, or null when the cast gives null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGCursorElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class SVGCursorElementBinding
        extends ElementBinding2<SVGCursorElement> {

    /**
     * The context is kept by the superclass and later supplies getContext to the getters.
     */
    public SVGCursorElementBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getElementName() {
        return "SVGCursorElement";
    }

    @Override
    public String getParentName() {
        // This name is the element name of SVGElementBinding, so this binding sits beneath it.
        return "SVGElement";
    }

    @Override
    protected void registerProperties(FunctionRegistry registry) {
        // The final null leaves the setter slot empty, as it is for every property in this method.
        // None of the six gets a setter here.
        registry.registerProperty("x", 1, new AsyncFunc1<SVGCursorElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGCursorElement element) {
                return getX(element);
            }
        }, null);
        registry.registerProperty("y", 1, new AsyncFunc1<SVGCursorElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGCursorElement element) {
                return getY(element);
            }
        }, null);
        registry.registerProperty("href", 1, new AsyncFunc1<SVGCursorElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGCursorElement element) {
                return getHref(element);
            }
        }, null);
        registry.registerProperty("requiredFeatures", 1, new AsyncFunc1<SVGCursorElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGCursorElement element) {
                return getRequiredFeatures(element);
            }
        }, null);
        registry.registerProperty("requiredExtensions", 1, new AsyncFunc1<SVGCursorElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGCursorElement element) {
                return getRequiredExtensions(element);
            }
        }, null);
        registry.registerProperty("systemLanguage", 1, new AsyncFunc1<SVGCursorElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGCursorElement element) {
                return getSystemLanguage(element);
            }
        }, null);
    }

    /**
     * The getter returns null when tryCast gives null. Otherwise it returns the member of the
     * binding that getOrAttach gives for the object in this context.
     */
    private PropertyValue getX(SVGCursorElement element) {
        DOMObject obj = TypeHelper.tryCast(element.getX(), DOMObject.class);
        return obj != null ? DomBinding.getOrAttach(obj, getContext()).getMember() : null;
    }

    private PropertyValue getY(SVGCursorElement element) {
        DOMObject obj = TypeHelper.tryCast(element.getY(), DOMObject.class);
        return obj != null ? DomBinding.getOrAttach(obj, getContext()).getMember() : null;
    }

    private PropertyValue getHref(SVGCursorElement element) {
        DOMObject obj = TypeHelper.tryCast(element.getHref(), DOMObject.class);
        return obj != null ? DomBinding.getOrAttach(obj, getContext()).getMember() : null;
    }

    private PropertyValue getRequiredFeatures(SVGCursorElement element) {
        DOMObject obj = TypeHelper.tryCast(element.getRequiredFeatures(), DOMObject.class);
        return obj != null ? DomBinding.getOrAttach(obj, getContext()).getMember() : null;
    }

    private PropertyValue getRequiredExtensions(SVGCursorElement element) {
        DOMObject obj = TypeHelper.tryCast(element.getRequiredExtensions(), DOMObject.class);
        return obj != null ? DomBinding.getOrAttach(obj, getContext()).getMember() : null;
    }

    /**
     * Same shape as getX, read from getSystemLanguage; the getters differ only in the accessor
     * they call.
     */
    private PropertyValue getSystemLanguage(SVGCursorElement element) {
        DOMObject obj = TypeHelper.tryCast(element.getSystemLanguage(), DOMObject.class);
        return obj != null ? DomBinding.getOrAttach(obj, getContext()).getMember() : null;
    }

}
