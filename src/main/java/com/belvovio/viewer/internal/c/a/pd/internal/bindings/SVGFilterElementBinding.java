/*
 * Exposes seven properties of an SVGFilterElement (filterUnits, primitiveUnits, x, y, width and
 * height, plus href) to a FunctionRegistry, under the interface name SVGFilterElement with
 * SVGElement as its parent. defineProperties registers one unary callback per name, and each
 * callback forwards the element to a matching private getter. Each getter reads the element's
 * value, casts it to DOMObject through TypeHelper, and returns the member of the DomBinding that
 * getOrAttach yields for this binding's context, or null when the cast gives null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGFilterElement;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

/**
 Native bindings for SVGFilterElement
*/
public class SVGFilterElementBinding extends ElementBinding2<SVGFilterElement> {
    /**
     * The BrowsingContext goes straight to ElementBinding2, and this class keeps no state of its
     * own.
     */
    public SVGFilterElementBinding(BrowsingContext context) {
        super(context);
    }
    @Override
    public String getInterfaceName() {
        return "SVGFilterElement";
    }
    @Override
    public String getSuperInterfaceName() {
        // Pairing this parent name with getInterfaceName places SVGFilterElement beneath
        // SVGElement, so members defined for SVGElement are not repeated here.
        return "SVGElement";
    }
    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // Every registration below follows the same shape: a property name, the same numeric
        // argument 1, an anonymous callback that only delegates, and null as the last argument. A
        // new property should be added the same way, with a private getter to match.
        registry.registerUnary("filterUnits", 1, new AsyncFunc1<SVGFilterElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFilterElement _this) {
                return getFilterUnits(_this);
            }
        }, null);
        registry.registerUnary("primitiveUnits", 1, new AsyncFunc1<SVGFilterElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFilterElement _this) {
                return getPrimitiveUnits(_this);
            }
        }, null);
        registry.registerUnary("x", 1, new AsyncFunc1<SVGFilterElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFilterElement _this) {
                return getX(_this);
            }
        }, null);
        registry.registerUnary("y", 1, new AsyncFunc1<SVGFilterElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFilterElement _this) {
                return getY(_this);
            }
        }, null);
        registry.registerUnary("width", 1, new AsyncFunc1<SVGFilterElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFilterElement _this) {
                return getWidth(_this);
            }
        }, null);
        registry.registerUnary("height", 1, new AsyncFunc1<SVGFilterElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFilterElement _this) {
                return getHeight(_this);
            }
        }, null);
        registry.registerUnary("href", 1, new AsyncFunc1<SVGFilterElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFilterElement _this) {
                return getHref(_this);
            }
        }, null);
    }
    private PropertyValue getFilterUnits(SVGFilterElement _this) {
        // When the cast gives null, the ternary returns null at once and getOrAttach is never
        // called; otherwise the wrapper's getMember() becomes the property value. For example, if
        // getFilterUnits() gives null, the script side receives null.
        DOMObject result = TypeHelper.cast(_this.getFilterUnits(), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }
    private PropertyValue getPrimitiveUnits(SVGFilterElement _this) {
        // This uses the same cast-then-wrap path as getFilterUnits, so a null cast result again
        // gives a null property value.
        DOMObject result = TypeHelper.cast(_this.getPrimitiveUnits(), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }
    private PropertyValue getX(SVGFilterElement _this) {
        // The x, y, width and height getters differ only in which element accessor they read, so
        // they share the null rule and the wrapping path.
        DOMObject result = TypeHelper.cast(_this.getX(), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }
    private PropertyValue getY(SVGFilterElement _this) {
        DOMObject result = TypeHelper.cast(_this.getY(), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }
    private PropertyValue getWidth(SVGFilterElement _this) {
        DOMObject result = TypeHelper.cast(_this.getWidth(), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }
    private PropertyValue getHeight(SVGFilterElement _this) {
        DOMObject result = TypeHelper.cast(_this.getHeight(), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }
    private PropertyValue getHref(SVGFilterElement _this) {
        // href goes through the same DOMObject cast, so any value the cast maps to null is
        // reported as null.
        DOMObject result = TypeHelper.cast(_this.getHref(), DOMObject.class);
        return result != null ? DomBinding.getOrAttach(result, getContext()).getMember() : null;
    }
}
