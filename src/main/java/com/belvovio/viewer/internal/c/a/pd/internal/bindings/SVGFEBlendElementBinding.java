/*
 * Exposes an SVG feBlend filter element as "SVGFEBlendElement", with "SVGElement" as its parent
 * name. defineProperties registers six blend-mode constants numbered 0 through 5 and three
 * read-only properties: in1, in2 and mode. Each constant is built with TypeHelper.withFlags and
 * toConstantValue. Each property getter reads the element's value and tries to cast it to
 * DOMObject. On success it returns the member of the DomBinding obtained for that object in this
 * context; otherwise it returns null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEBlendElement;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;

public class SVGFEBlendElementBinding extends ElementBinding2<SVGFEBlendElement> {
    public SVGFEBlendElementBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGFEBlendElement";
    }

    @Override
    public String getParentName() {
        return "SVGElement";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // Blend mode constants
        registry.registerValue("SVG_FEBLEND_MODE_UNKNOWN", this.toConstantValue(TypeHelper.withFlags(Integer.valueOf(0), 8)));
        // The constants count up by one from UNKNOWN at 0 through NORMAL at 1 to LIGHTEN at 5. All
        // six use the same flag argument, so only the numeric value tells them apart.
        registry.registerValue("SVG_FEBLEND_MODE_NORMAL", this.toConstantValue(TypeHelper.withFlags(Integer.valueOf(1), 8)));
        registry.registerValue("SVG_FEBLEND_MODE_MULTIPLY", this.toConstantValue(TypeHelper.withFlags(Integer.valueOf(2), 8)));
        registry.registerValue("SVG_FEBLEND_MODE_SCREEN", this.toConstantValue(TypeHelper.withFlags(Integer.valueOf(3), 8)));
        registry.registerValue("SVG_FEBLEND_MODE_DARKEN", this.toConstantValue(TypeHelper.withFlags(Integer.valueOf(4), 8)));
        registry.registerValue("SVG_FEBLEND_MODE_LIGHTEN", this.toConstantValue(TypeHelper.withFlags(Integer.valueOf(5), 8)));
        // in1, in2 and mode all pass a null setter, so none of them can be assigned from script.
        registry.registerUnary("in1", 1, new AsyncFunc1<SVGFEBlendElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEBlendElement element) {
                return SVGFEBlendElementBinding.this.getIn1(element);
            }
        }, null);
        registry.registerUnary("in2", 1, new AsyncFunc1<SVGFEBlendElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEBlendElement element) {
                return SVGFEBlendElementBinding.this.getIn2(element);
            }
        }, null);
        registry.registerUnary("mode", 1, new AsyncFunc1<SVGFEBlendElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEBlendElement element) {
                return SVGFEBlendElementBinding.this.getMode(element);
            }
        }, null);
    }

    private PropertyValue getIn1(SVGFEBlendElement element) {
        Object in1 = element.getIn1();
        // The tryCast result decides the outcome. A DOMObject is mapped through
        // DomBinding.getOrAttach with this binding's context and its member is returned; any other
        // value, including null, yields null.
        DOMObject domObject = TypeHelper.tryCast(in1, DOMObject.class);
        return domObject != null ? DomBinding.getOrAttach(domObject, this.getContext()).getMember() : null;
    }

    private PropertyValue getIn2(SVGFEBlendElement element) {
        // The second input is handled the same way as in1: a DOMObject is wrapped, and anything
        // else yields null.
        Object in2 = element.getIn2();
        DOMObject domObject = TypeHelper.tryCast(in2, DOMObject.class);
        return domObject != null ? DomBinding.getOrAttach(domObject, this.getContext()).getMember() : null;
    }

    private PropertyValue getMode(SVGFEBlendElement element) {
        // The mode value goes through the same DOMObject check, so the property is null whenever
        // the element's mode is not a DOMObject.
        Object mode = element.getMode();
        DOMObject domObject = TypeHelper.tryCast(mode, DOMObject.class);
        return domObject != null ? DomBinding.getOrAttach(domObject, this.getContext()).getMember() : null;
    }
}
