/*
 * Binds an animated SVG length list to scripts under the name SVGAnimatedLengthList, with a
 * writable baseVal and a read-only animVal. Both getters cast the list they get to DOMObject, and
 * when that is not null, return the member of the binding DomBinding.getOrAttach gives for it in
 * this context. The setter writes the script value straight back as an SVGLengthList.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLengthList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGLengthList;

public class SVGAnimatedLengthListBinding extends ElementBinding2<SVGAnimatedLengthList> {

    public SVGAnimatedLengthListBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGAnimatedLengthList";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        registry.registerUnary("baseVal", 3, new AsyncFunc1<SVGAnimatedLengthList, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGAnimatedLengthList p) {
                return getBaseVal(p);
            }
        }, new AsyncAction2<SVGAnimatedLengthList, PropertyValue>() {
            @Override
            public void invoke(SVGAnimatedLengthList p1, PropertyValue p2) {
                setBaseVal(p1, p2);
            }
        });
        registry.registerUnary("animVal", 1, new AsyncFunc1<SVGAnimatedLengthList, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGAnimatedLengthList p) {
                return getAnimVal(p);
            }
        }, null);
    }

    private PropertyValue getBaseVal(SVGAnimatedLengthList obj) {
        DOMObject tempVar = TypeHelper.<DOMObject>cast(obj.getBaseVal(), DOMObject.class);
        return tempVar != null ? (DomBinding.getOrAttach(tempVar, this.getContext()).getMember()) : null;
    }

    /**
     * The incoming value is cast directly to SVGLengthList, so the script must pass an object
     * whose underlying value is one, and no conversion is attempted.
     */
    private void setBaseVal(SVGAnimatedLengthList obj, PropertyValue value) {
        obj.setBaseVal((SVGLengthList)value.getValue());
    }

    private PropertyValue getAnimVal(SVGAnimatedLengthList obj) {
        DOMObject tempVar = TypeHelper.<DOMObject>cast(obj.getAnimVal(), DOMObject.class);
        return tempVar != null ? (DomBinding.getOrAttach(tempVar, this.getContext()).getMember()) : null;
    }

}
