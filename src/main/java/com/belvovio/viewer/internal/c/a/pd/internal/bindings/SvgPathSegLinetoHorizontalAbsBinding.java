/*
 * Gives script code read and write access to the x coordinate of an SVGPathSegLinetoHorizontalAbs
 * segment, the only property this binding registers. defineProperties pairs x with a getter
 * delegate and a setter delegate, and each forwards to a private method here that reads or writes
 * the segment passed in.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoHorizontalAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

public class SvgPathSegLinetoHorizontalAbsBinding extends ElementBinding2<SVGPathSegLinetoHorizontalAbs> {
    public SvgPathSegLinetoHorizontalAbsBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "SVGPathSegLinetoHorizontalAbs";
    }

    @Override
    public String getBaseTypeName() {
        return "SVGPathSeg";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        registry.registerUnary("x", 3, new AsyncFunc1<SVGPathSegLinetoHorizontalAbs, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegLinetoHorizontalAbs el) {
                return SvgPathSegLinetoHorizontalAbsBinding.this.getX(el);
            }
        }, new AsyncAction2<SVGPathSegLinetoHorizontalAbs, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegLinetoHorizontalAbs el, PropertyValue arg) {
                SvgPathSegLinetoHorizontalAbsBinding.this.setX(el, arg);
            }
        });
    }

    private PropertyValue getX(SVGPathSegLinetoHorizontalAbs el) {
        // The segment's float is boxed with TypeHelper.box and then wrapped for script with
        // toPropertyValue.
        return toPropertyValue(TypeHelper.box(el.getX()));
    }

    private void setX(SVGPathSegLinetoHorizontalAbs el, PropertyValue propertyValue) {
        // The number from getNumber passes through ValueConverter.convert to the float type and a
        // cast to float before setX stores it. This is the same chain the other path-segment
        // setters use.
        el.setX(TypeHelper.cast(
                ValueConverter.convert(propertyValue.getNumber(), TypeHelper.typeOf(float.class)), float.class));
    }
}
