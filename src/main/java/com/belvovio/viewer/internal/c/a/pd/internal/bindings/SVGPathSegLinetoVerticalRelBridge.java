/*
 * Exposes the y offset of a relative vertical lineto path segment to script as a readable and
 * writable property. registerProperties registers one getter and setter pair under "y", and the
 * helpers below convert between the segment's float and a PropertyValue in each direction.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoVerticalRel;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class SVGPathSegLinetoVerticalRelBridge extends ElementBinding2<SVGPathSegLinetoVerticalRel> {
    public SVGPathSegLinetoVerticalRelBridge(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getClassName() {
        return "SVGPathSegLinetoVerticalRel";
    }

    @Override
    public String getSuperClassName() {
        // Names SVGPathSeg as the parent, the same as the other path segment bridges.
        return "SVGPathSeg";
    }

    @Override
    protected void registerProperties(FunctionRegistry registry) {
        registry.registerUnary("y", 3, new AsyncFunc1<SVGPathSegLinetoVerticalRel, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegLinetoVerticalRel el) {
                return getY(el);
            }
        }, new AsyncAction2<SVGPathSegLinetoVerticalRel, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegLinetoVerticalRel el, PropertyValue value) {
                setY(el, value);
            }
        });
    }

    private PropertyValue getY(SVGPathSegLinetoVerticalRel el) {
        // The float is boxed by TypeHelper.toObject and then wrapped by toPropertyValue.
        return toPropertyValue(TypeHelper.toObject(el.getY()));
    }

    private void setY(SVGPathSegLinetoVerticalRel el, PropertyValue value) {
        // The incoming value goes through ValueConverter to float and is unboxed by castTo; a null
        // value would fail at getValue before any conversion.
        el.setY(TypeHelper.castTo(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(Float.TYPE)), Float.TYPE));
    }
}
