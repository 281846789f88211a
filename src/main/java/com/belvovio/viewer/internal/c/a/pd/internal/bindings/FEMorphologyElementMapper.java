/*
 * Exposes SVG morphology filter elements to the script layer by reporting a script type name and
 * parent name and filling a FunctionRegistry in registerAttributes. Three numeric operator
 * constants are registered as plain values, then four read-only properties follow. Each property
 * is an anonymous AsyncFunc1 that forwards the element to a private getter. That getter reads the
 * element's attribute object and returns the script-side member of its DOM binding, or null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEMorphologyElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

public class FEMorphologyElementMapper extends ElementBinding2<SVGFEMorphologyElement> {
    public FEMorphologyElementMapper(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getElementName() {
        // Together with getParentName, this gives the script-facing name of the type and the name
        // it sits under, here SVGElement.
        return "SVGFEMorphologyElement";
    }

    @Override
    public String getParentName() {
        return "SVGElement";
    }

    @Override
    protected void registerAttributes(FunctionRegistry registry) {
        // Constants go in before the properties. Each integer passes through TypeHelper.changeType
        // with the same second argument before toPropertyValue wraps it, so the codes 0, 1 and 2
        // all share one representation.
        registry.registerValue("SVG_MORPHOLOGY_OPERATOR_UNKNOWN", toPropertyValue(TypeHelper.changeType(Integer.valueOf(0), 8)));
        registry.registerValue("SVG_MORPHOLOGY_OPERATOR_ERODE", toPropertyValue(TypeHelper.changeType(Integer.valueOf(1), 8)));
        registry.registerValue("SVG_MORPHOLOGY_OPERATOR_DILATE", toPropertyValue(TypeHelper.changeType(Integer.valueOf(2), 8)));
        // The trailing null fills the slot where ICCColorMapper passes an AsyncAction2 setter, so
        // in1, operator, radiusX and radiusY are registered with a getter only.
        registry.registerUnary("in1", 1, new AsyncFunc1<SVGFEMorphologyElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEMorphologyElement p1) {
                return getIn1(p1);
            }
        }, null);
        registry.registerUnary("operator", 1, new AsyncFunc1<SVGFEMorphologyElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEMorphologyElement p1) {
                return getOperator(p1);
            }
        }, null);
        registry.registerUnary("radiusX", 1, new AsyncFunc1<SVGFEMorphologyElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEMorphologyElement p1) {
                return getRadiusX(p1);
            }
        }, null);
        registry.registerUnary("radiusY", 1, new AsyncFunc1<SVGFEMorphologyElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEMorphologyElement p1) {
                return getRadiusY(p1);
            }
        }, null);
    }

    /**
     * All four getters have one shape. They tryCast the attribute object to DOMObject, and only
     * when that yields a value do they return the member of the DomBinding obtained for it in this
     * mapper's context. Otherwise the property reads as null.
     */
    private PropertyValue getIn1(SVGFEMorphologyElement target) {
        DOMObject result = TypeHelper.tryCast(target.getIn1(), DOMObject.class);
        if (result != null) {
            return DomBinding.getOrAttach(result, this.getContext()).getMember();
        }
        return null;
    }

    private PropertyValue getOperator(SVGFEMorphologyElement target) {
        DOMObject result = TypeHelper.tryCast(target.getOperator(), DOMObject.class);
        if (result != null) {
            return DomBinding.getOrAttach(result, this.getContext()).getMember();
        }
        return null;
    }

    private PropertyValue getRadiusX(SVGFEMorphologyElement target) {
        DOMObject result = TypeHelper.tryCast(target.getRadiusX(), DOMObject.class);
        if (result != null) {
            return DomBinding.getOrAttach(result, this.getContext()).getMember();
        }
        return null;
    }

    private PropertyValue getRadiusY(SVGFEMorphologyElement target) {
        DOMObject result = TypeHelper.tryCast(target.getRadiusY(), DOMObject.class);
        if (result != null) {
            return DomBinding.getOrAttach(result, this.getContext()).getMember();
        }
        return null;
    }
}
