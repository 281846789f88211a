/*
 * Exposes the two float fields x and y of an SVGPathSegLinetoAbs segment as read-write properties.
 * The pattern is the same as in the curve bindings. defineProperties registers each name with read
 * and write callbacks that forward to private helpers. Those helpers box and wrap the float on
 * read, and convert the incoming value to float on write.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;

public class LinetoAbsMapper extends ElementBinding2<SVGPathSegLinetoAbs> {
    /**
     * Hands the context to the superclass; nothing else is initialised.
     */
    public LinetoAbsMapper(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        // Returned verbatim as the bound type's name.
        return "SVGPathSegLinetoAbs";
    }

    @Override
    public String getParentName() {
        return "SVGPathSeg";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // Only x and y are registered, each with second argument 3 and a getter callback before
        // the setter callback.
        registry.registerUnary("x", 3, new AsyncFunc1<SVGPathSegLinetoAbs, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegLinetoAbs obj) {
                return getX(obj);
            }
        }, new AsyncAction2<SVGPathSegLinetoAbs, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegLinetoAbs obj, PropertyValue value) {
                setX(obj, value);
            }
        });
        registry.registerUnary("y", 3, new AsyncFunc1<SVGPathSegLinetoAbs, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegLinetoAbs obj) {
                return getY(obj);
            }
        }, new AsyncAction2<SVGPathSegLinetoAbs, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegLinetoAbs obj, PropertyValue value) {
                setY(obj, value);
            }
        });
    }

    /**
     * A stored 7.0f comes back as a PropertyValue around Float 7.0.
     */
    private PropertyValue getX(SVGPathSegLinetoAbs obj) {
        return toPropertyValue(TypeHelper.box(Float.valueOf(obj.getX())));
    }

    /**
     * Converts to float and unboxes. A null value or failed conversion throws before the field is
     * written.
     */
    private void setX(SVGPathSegLinetoAbs obj, PropertyValue value) {
        obj.setX(TypeHelper.cast(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue());
    }

    private PropertyValue getY(SVGPathSegLinetoAbs obj) {
        return toPropertyValue(TypeHelper.box(Float.valueOf(obj.getY())));
    }

    /**
     * Same conversion and failure behaviour as setX, writing y.
     */
    private void setY(SVGPathSegLinetoAbs obj, PropertyValue value) {
        obj.setY(TypeHelper.cast(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue());
    }
}
