/*
 * Binds relative line-to segments to scripts and names SVGPathSeg as their base type. It registers
 * x and y as read/write properties, each with a getter and a setter delegate. Reads box the
 * segment's coordinate and wrap it with toPropertyValue. Writes take the raw value from the
 * PropertyValue, convert it to float through ValueConverter.changeType, unbox it, and store it on
 * the segment.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoRel;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class SvgPathSegLinetoRelBinding extends ObjectBinding<SVGPathSegLinetoRel> {
    public SvgPathSegLinetoRelBinding(BrowsingContext browsingContext) {
        super(browsingContext);
    }

    @Override
    public String getTypeName() {
        return "SVGPathSegLinetoRel";
    }

    @Override
    public String getBaseTypeName() {
        return "SVGPathSeg";
    }

    @Override
    protected void defineProperties(FunctionRegistry functions) {
        // Unlike the read-only registrations in this package, this one passes a setter delegate as
        // well as a getter. The second argument here is 3 rather than 1, and y below is registered
        // the same way.
        functions.registerProperty("x", 3, new AsyncFunc1<SVGPathSegLinetoRel, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegLinetoRel t) {
                return getX(t);
            }
        }, new AsyncAction2<SVGPathSegLinetoRel, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegLinetoRel t, PropertyValue v) {
                setX(t, v);
            }
        });
        functions.registerProperty("y", 3, new AsyncFunc1<SVGPathSegLinetoRel, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegLinetoRel t) {
                return getY(t);
            }
        }, new AsyncAction2<SVGPathSegLinetoRel, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegLinetoRel t, PropertyValue v) {
                setY(t, v);
            }
        });
    }

    private PropertyValue getX(SVGPathSegLinetoRel svgPathSegLinetoRel) {
        return toPropertyValue(TypeHelper.box(svgPathSegLinetoRel.getX()));
    }

    private void setX(SVGPathSegLinetoRel svgPathSegLinetoRel, PropertyValue value) {
        // The value goes through three steps: value.getValue() extracts the raw script value,
        // changeType converts it to float's type, and unbox gives a Float whose floatValue is
        // stored. What happens with a value that cannot be converted depends entirely on
        // ValueConverter.
        svgPathSegLinetoRel.setX(TypeHelper.unbox(ValueConverter.changeType(value.getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue());
    }

    private PropertyValue getY(SVGPathSegLinetoRel svgPathSegLinetoRel) {
        return toPropertyValue(TypeHelper.box(svgPathSegLinetoRel.getY()));
    }

    private void setY(SVGPathSegLinetoRel svgPathSegLinetoRel, PropertyValue value) {
        // Same conversion chain as setX. Changing one setter without the other would let x and y
        // accept script values differently.
        svgPathSegLinetoRel.setY(TypeHelper.unbox(ValueConverter.changeType(value.getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue());
    }
}
