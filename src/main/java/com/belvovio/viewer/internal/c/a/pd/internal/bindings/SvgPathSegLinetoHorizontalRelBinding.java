/*
 * Gives script code read and write access to the x value of an SVGPathSegLinetoHorizontalRel
 * segment, the only property registered here. defineProperties attaches a getter delegate and a
 * setter delegate to x, and both forward to private methods that read or update the segment they
 * are handed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoHorizontalRel;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

public class SvgPathSegLinetoHorizontalRelBinding extends ElementBinding2<SVGPathSegLinetoHorizontalRel> {
    public SvgPathSegLinetoHorizontalRelBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "SVGPathSegLinetoHorizontalRel";
    }

    @Override
    public String getBaseTypeName() {
        return "SVGPathSeg";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        registry.registerUnary("x", 3, new AsyncFunc1<SVGPathSegLinetoHorizontalRel, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegLinetoHorizontalRel el) {
                return SvgPathSegLinetoHorizontalRelBinding.this.getX(el);
            }
        }, new AsyncAction2<SVGPathSegLinetoHorizontalRel, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegLinetoHorizontalRel el, PropertyValue arg) {
                SvgPathSegLinetoHorizontalRelBinding.this.setX(el, arg);
            }
        });
    }

    private PropertyValue getX(SVGPathSegLinetoHorizontalRel el) {
        // getX returns a float, which TypeHelper.box turns into a value that toPropertyValue then
        // wraps.
        return toPropertyValue(TypeHelper.box(el.getX()));
    }

    private void setX(SVGPathSegLinetoHorizontalRel el, PropertyValue propertyValue) {
        // The setter takes the number with getNumber, converts it to the float type with
        // ValueConverter.convert and casts it to float. A script value of 4, for example, is
        // stored through setX as a float.
        el.setX(TypeHelper.cast(
                ValueConverter.convert(propertyValue.getNumber(), TypeHelper.typeOf(float.class)), float.class));
    }
}
