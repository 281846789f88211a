/*
 * Binds an SVGGraphicsElement to the FunctionRegistry under the interface name SVGGraphicsElement,
 * with SVGElement as its parent. defineProperties registers six unary property callbacks
 * (nearestViewportElement, farthestViewportElement, transform, requiredFeatures,
 * requiredExtensions and systemLanguage) and three array callbacks (getBBox, getCTM and
 * getScreenCTM). The array callbacks receive the element together with a PropertyValue[] argument
 * array. Every callback forwards to a private getter that casts the element's value to DOMObject,
 * then returns either null or the member of the DomBinding that getOrAttach produces for this
 * binding's context.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGGraphicsElement;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

/**
 Native bindings for SVGGraphicsElement
*/
public class SVGGraphicsElementBinding extends ElementBinding2<SVGGraphicsElement> {
    /**
     * The context is handed to ElementBinding2 without change, and the class holds no fields.
     */
    public SVGGraphicsElementBinding(BrowsingContext context) {
        super(context);
    }
    @Override
    public String getInterfaceName() {
        return "SVGGraphicsElement";
    }
    @Override
    public String getSuperInterfaceName() {
        // SVGElement is the parent name here as well, so this binding sits alongside
        // SVGFilterElementBinding under the same parent interface.
        return "SVGElement";
    }
    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // registerUnary entries are single-argument callbacks keyed by property name, each with
        // the argument 1 and a trailing null, like the other bindings in this package.
        registry.registerUnary("nearestViewportElement", 1, new AsyncFunc1<SVGGraphicsElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGGraphicsElement _this) {
                return getNearestViewportElement(_this);
            }
        }, null);
        registry.registerUnary("farthestViewportElement", 1, new AsyncFunc1<SVGGraphicsElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGGraphicsElement _this) {
                return getFarthestViewportElement(_this);
            }
        }, null);
        registry.registerUnary("transform", 1, new AsyncFunc1<SVGGraphicsElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGGraphicsElement _this) {
                return getTransform(_this);
            }
        }, null);
        registry.registerUnary("requiredFeatures", 1, new AsyncFunc1<SVGGraphicsElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGGraphicsElement _this) {
                return getRequiredFeatures(_this);
            }
        }, null);
        registry.registerUnary("requiredExtensions", 1, new AsyncFunc1<SVGGraphicsElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGGraphicsElement _this) {
                return getRequiredExtensions(_this);
            }
        }, null);
        registry.registerUnary("systemLanguage", 1, new AsyncFunc1<SVGGraphicsElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGGraphicsElement _this) {
                return getSystemLanguage(_this);
            }
        }, null);
        // getBBox, getCTM and getScreenCTM go through registerArray with AsyncFunc2, so each call
        // hands the callback both the element and a PropertyValue[] of arguments.
        registry.registerArray("getBBox", new AsyncFunc2<SVGGraphicsElement, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGGraphicsElement _this, PropertyValue[] args) {
                return getBBox(_this, args);
            }
        });
        registry.registerArray("getCTM", new AsyncFunc2<SVGGraphicsElement, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGGraphicsElement _this, PropertyValue[] args) {
                return getCTM(_this, args);
            }
        });
        registry.registerArray("getScreenCTM", new AsyncFunc2<SVGGraphicsElement, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGGraphicsElement _this, PropertyValue[] args) {
                return getScreenCTM(_this, args);
            }
        });
    }
    private PropertyValue getNearestViewportElement(SVGGraphicsElement _this) {
        // A null cast result short-circuits to null before getOrAttach runs. For example, when
        // getNearestViewportElement() gives null, the script side sees null and no binding is
        // looked up.
        DOMObject result = TypeHelper.cast(_this.getNearestViewportElement(), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }
    private PropertyValue getFarthestViewportElement(SVGGraphicsElement _this) {
        DOMObject result = TypeHelper.cast(_this.getFarthestViewportElement(), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }
    private PropertyValue getTransform(SVGGraphicsElement _this) {
        // transform is wrapped the same way as the viewport-element getters, with the same null
        // rule.
        DOMObject result = TypeHelper.cast(_this.getTransform(), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }
    private PropertyValue getRequiredFeatures(SVGGraphicsElement _this) {
        // requiredFeatures, requiredExtensions and systemLanguage share this pattern and differ
        // only in the accessor they read.
        DOMObject result = TypeHelper.cast(_this.getRequiredFeatures(), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }
    private PropertyValue getRequiredExtensions(SVGGraphicsElement _this) {
        DOMObject result = TypeHelper.cast(_this.getRequiredExtensions(), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }
    private PropertyValue getSystemLanguage(SVGGraphicsElement _this) {
        DOMObject result = TypeHelper.cast(_this.getSystemLanguage(), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }
    private PropertyValue getBBox(SVGGraphicsElement _this, PropertyValue[] args) {
        // The result depends only on _this.getBBox(); when it casts to a DOMObject, the member of
        // its attached DomBinding is returned, otherwise null.
        DOMObject result = TypeHelper.cast(_this.getBBox(), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }
    private PropertyValue getCTM(SVGGraphicsElement _this, PropertyValue[] args) {
        // getCTM follows the getBBox path: a cast to DOMObject, then null or the wrapper's member.
        DOMObject result = TypeHelper.cast(_this.getCTM(), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }
    private PropertyValue getScreenCTM(SVGGraphicsElement _this, PropertyValue[] args) {
        // getScreenCTM ends the array group in the same way, so a null screen CTM comes back to
        // the caller as null.
        DOMObject result = TypeHelper.cast(_this.getScreenCTM(), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }
}
