/*
 * Exposes the x, y, width and height properties of an SVGForeignObjectElement to script, under the
 * interface name SVGForeignObjectElement with SVGGraphicsElement as its base name. defineMembers
 * registers one callback per property in the FunctionRegistry, and each callback forwards the
 * receiving element to a private getter. Every getter reads the element's value, converts it to a
 * DOMObject with TypeHelper.asType, and returns the member of the DomBinding that getOrAttach
 * gives for this wrapper's binding. The four getters follow the same path, so each returns null
 * whenever its conversion yields null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGForeignObjectElement;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;

public class SvgForeignObjectElementWrapper extends ObjectBinding<SVGForeignObjectElement> {

    public SvgForeignObjectElementWrapper(BrowsingContext browsingContext) {
        super(browsingContext);
    }

    @Override
    public String getName() {
        return "SVGForeignObjectElement";
    }

    @Override
    public String getBaseName() {
        // SvgGeometryElementWrapper returns the same base name, so both wrappers report
        // SVGGraphicsElement as their parent.
        return "SVGGraphicsElement";
    }

    @Override
    protected void defineMembers(FunctionRegistry registry) {
        // Each registerUnary call here has the same shape: a property name, the count 1, an
        // anonymous callback and a trailing null; only the name and the getter called differ
        // between the four.
        registry.registerUnary("x", 1,
                new AsyncFunc1<SVGForeignObjectElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(SVGForeignObjectElement element) {
                        return getX(element);
                    }
                },
                null);
        registry.registerUnary("y", 1,
                new AsyncFunc1<SVGForeignObjectElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(SVGForeignObjectElement element) {
                        return getY(element);
                    }
                },
                null);
        registry.registerUnary("width", 1,
                new AsyncFunc1<SVGForeignObjectElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(SVGForeignObjectElement element) {
                        return getWidth(element);
                    }
                },
                null);
        registry.registerUnary("height", 1,
                new AsyncFunc1<SVGForeignObjectElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(SVGForeignObjectElement element) {
                        return getHeight(element);
                    }
                },
                null);
    }

    private PropertyValue getX(SVGForeignObjectElement element) {
        DOMObject result;
        result = TypeHelper.asType(element.getX(), DOMObject.class);
        // The null check keeps DomBinding.getOrAttach from ever receiving null. A non-null result
        // is tied to getBinding() and returned as that binding's member, and getY, getWidth and
        // getHeight below repeat this step.
        return result != null ? DomBinding.getOrAttach(result, getBinding()).getMember() : null;
    }

    private PropertyValue getY(SVGForeignObjectElement element) {
        DOMObject result;
        result = TypeHelper.asType(element.getY(), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getBinding()).getMember() : null;
    }

    private PropertyValue getWidth(SVGForeignObjectElement element) {
        DOMObject result;
        result = TypeHelper.asType(element.getWidth(), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getBinding()).getMember() : null;
    }

    private PropertyValue getHeight(SVGForeignObjectElement element) {
        DOMObject result;
        result = TypeHelper.asType(element.getHeight(), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getBinding()).getMember() : null;
    }
}
