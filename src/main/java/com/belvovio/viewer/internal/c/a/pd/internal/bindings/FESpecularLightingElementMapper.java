/*
 * Binds SVG specular-lighting filter elements for script access through the same getElementName,
 * getParentName and registerAttributes trio as the other mappers. registerAttributes records six
 * read-only properties, each an anonymous AsyncFunc1 calling the matching private getter. Unlike
 * the morphology binding, it registers no constants. Each getter turns one attribute object of the
 * element into the script-side member of its DOM binding, falling back to null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFESpecularLightingElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

public class FESpecularLightingElementMapper extends ElementBinding2<SVGFESpecularLightingElement> {
    public FESpecularLightingElementMapper(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getElementName() {
        // The parent name returned below is SVGElement, the same as for the morphology filter
        // binding.
        return "SVGFESpecularLightingElement";
    }

    @Override
    public String getParentName() {
        return "SVGElement";
    }

    @Override
    protected void registerAttributes(FunctionRegistry registry) {
        // Every entry here passes 1 and a null setter, and the entries follow the same order as
        // the getters below.
        registry.registerUnary("in1", 1, new AsyncFunc1<SVGFESpecularLightingElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFESpecularLightingElement p1) {
                return getIn1(p1);
            }
        }, null);
        registry.registerUnary("surfaceScale", 1, new AsyncFunc1<SVGFESpecularLightingElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFESpecularLightingElement p1) {
                return getSurfaceScale(p1);
            }
        }, null);
        registry.registerUnary("specularConstant", 1, new AsyncFunc1<SVGFESpecularLightingElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFESpecularLightingElement p1) {
                return getSpecularConstant(p1);
            }
        }, null);
        registry.registerUnary("specularExponent", 1, new AsyncFunc1<SVGFESpecularLightingElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFESpecularLightingElement p1) {
                return getSpecularExponent(p1);
            }
        }, null);
        registry.registerUnary("kernelUnitLengthX", 1, new AsyncFunc1<SVGFESpecularLightingElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFESpecularLightingElement p1) {
                return getKernelUnitLengthX(p1);
            }
        }, null);
        registry.registerUnary("kernelUnitLengthY", 1, new AsyncFunc1<SVGFESpecularLightingElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFESpecularLightingElement p1) {
                return getKernelUnitLengthY(p1);
            }
        }, null);
    }

    /**
     * The attribute object is wrapped only when tryCast yields a DOMObject. DomBinding.getOrAttach
     * receives this mapper's context, and getMember supplies the PropertyValue the registry
     * callback returns.
     */
    private PropertyValue getIn1(SVGFESpecularLightingElement target) {
        DOMObject result = TypeHelper.tryCast(target.getIn1(), DOMObject.class);
        if (result != null) {
            return DomBinding.getOrAttach(result, this.getContext()).getMember();
        }
        return null;
    }

    /**
     * surfaceScale, specularConstant and specularExponent repeat the cast, wrap and null fallback
     * of getIn1. No helper is shared, so a change to that step has to be made in each copy.
     */
    private PropertyValue getSurfaceScale(SVGFESpecularLightingElement target) {
        DOMObject result = TypeHelper.tryCast(target.getSurfaceScale(), DOMObject.class);
        if (result != null) {
            return DomBinding.getOrAttach(result, this.getContext()).getMember();
        }
        return null;
    }

    private PropertyValue getSpecularConstant(SVGFESpecularLightingElement target) {
        DOMObject result = TypeHelper.tryCast(target.getSpecularConstant(), DOMObject.class);
        if (result != null) {
            return DomBinding.getOrAttach(result, this.getContext()).getMember();
        }
        return null;
    }

    private PropertyValue getSpecularExponent(SVGFESpecularLightingElement target) {
        DOMObject result = TypeHelper.tryCast(target.getSpecularExponent(), DOMObject.class);
        if (result != null) {
            return DomBinding.getOrAttach(result, this.getContext()).getMember();
        }
        return null;
    }

    /**
     * The X and Y kernel unit lengths come from separate element getters and are bound as two
     * independent properties. A null from one does not affect the other.
     */
    private PropertyValue getKernelUnitLengthX(SVGFESpecularLightingElement target) {
        DOMObject result = TypeHelper.tryCast(target.getKernelUnitLengthX(), DOMObject.class);
        if (result != null) {
            return DomBinding.getOrAttach(result, this.getContext()).getMember();
        }
        return null;
    }

    private PropertyValue getKernelUnitLengthY(SVGFESpecularLightingElement target) {
        DOMObject result = TypeHelper.tryCast(target.getKernelUnitLengthY(), DOMObject.class);
        if (result != null) {
            return DomBinding.getOrAttach(result, this.getContext()).getMember();
        }
        return null;
    }
}
