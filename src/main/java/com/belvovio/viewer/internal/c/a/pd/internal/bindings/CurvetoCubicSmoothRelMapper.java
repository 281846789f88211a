/*
 * Exposes four float fields of an SVGPathSegCurvetoCubicSmoothRel segment (x, y, x2 and y2) as
 * read-write properties. Unlike the cubic absolute binding, it has no x1 or y1. defineProperties
 * pairs each name with anonymous read and write callbacks that forward to private helpers. Reads
 * box the stored float and wrap it with toPropertyValue. Writes convert the incoming value to
 * float before storing it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicSmoothRel;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;

/**
 * Bound to SVGPathSegCurvetoCubicSmoothRel, so the helpers call that type's x, y, x2 and y2
 * accessors directly.
 */
public class CurvetoCubicSmoothRelMapper extends ElementBinding2<SVGPathSegCurvetoCubicSmoothRel> {
    /**
     * Passes the context up unchanged; this class holds no fields.
     */
    public CurvetoCubicSmoothRelMapper(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        // Returned verbatim as this binding's type name.
        return "SVGPathSegCurvetoCubicSmoothRel";
    }

    @Override
    public String getParentName() {
        // Shares its parent name with the other segment bindings in this document.
        return "SVGPathSeg";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // Four registrations in the order x, y, x2, y2, all with second argument 3. Each takes a
        // read callback first and a write callback second.
        registry.registerUnary("x", 3, new AsyncFunc1<SVGPathSegCurvetoCubicSmoothRel, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegCurvetoCubicSmoothRel obj) {
                return getX(obj);
            }
        }, new AsyncAction2<SVGPathSegCurvetoCubicSmoothRel, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegCurvetoCubicSmoothRel obj, PropertyValue value) {
                setX(obj, value);
            }
        });
        registry.registerUnary("y", 3, new AsyncFunc1<SVGPathSegCurvetoCubicSmoothRel, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegCurvetoCubicSmoothRel obj) {
                return getY(obj);
            }
        }, new AsyncAction2<SVGPathSegCurvetoCubicSmoothRel, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegCurvetoCubicSmoothRel obj, PropertyValue value) {
                setY(obj, value);
            }
        });
        // No x1 or y1 property is registered, so this binding offers only these four names.
        registry.registerUnary("x2", 3, new AsyncFunc1<SVGPathSegCurvetoCubicSmoothRel, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegCurvetoCubicSmoothRel obj) {
                return getX2(obj);
            }
        }, new AsyncAction2<SVGPathSegCurvetoCubicSmoothRel, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegCurvetoCubicSmoothRel obj, PropertyValue value) {
                setX2(obj, value);
            }
        });
        registry.registerUnary("y2", 3, new AsyncFunc1<SVGPathSegCurvetoCubicSmoothRel, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegCurvetoCubicSmoothRel obj) {
                return getY2(obj);
            }
        }, new AsyncAction2<SVGPathSegCurvetoCubicSmoothRel, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegCurvetoCubicSmoothRel obj, PropertyValue value) {
                setY2(obj, value);
            }
        });
    }

    /**
     * A stored 3.5f is returned as a PropertyValue wrapping Float 3.5, after Float.valueOf and
     * TypeHelper.box.
     */
    private PropertyValue getX(SVGPathSegCurvetoCubicSmoothRel obj) {
        return toPropertyValue(TypeHelper.box(Float.valueOf(obj.getX())));
    }

    /**
     * Converts the payload to float through ValueConverter, then casts and unboxes it. A null
     * value or a failing conversion throws before setX runs, leaving the field as it was.
     */
    private void setX(SVGPathSegCurvetoCubicSmoothRel obj, PropertyValue value) {
        obj.setX(TypeHelper.cast(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue());
    }

    private PropertyValue getY(SVGPathSegCurvetoCubicSmoothRel obj) {
        return toPropertyValue(TypeHelper.box(Float.valueOf(obj.getY())));
    }

    private void setY(SVGPathSegCurvetoCubicSmoothRel obj, PropertyValue value) {
        obj.setY(TypeHelper.cast(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue());
    }

    /**
     * Same read path as getX, for x2.
     */
    private PropertyValue getX2(SVGPathSegCurvetoCubicSmoothRel obj) {
        return toPropertyValue(TypeHelper.box(Float.valueOf(obj.getX2())));
    }

    private void setX2(SVGPathSegCurvetoCubicSmoothRel obj, PropertyValue value) {
        obj.setX2(TypeHelper.cast(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue());
    }

    /**
     * Same read path as getX, for y2.
     */
    private PropertyValue getY2(SVGPathSegCurvetoCubicSmoothRel obj) {
        return toPropertyValue(TypeHelper.box(Float.valueOf(obj.getY2())));
    }

    /**
     * Same conversion and failure behaviour as setX, writing y2.
     */
    private void setY2(SVGPathSegCurvetoCubicSmoothRel obj, PropertyValue value) {
        obj.setY2(TypeHelper.cast(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue());
    }
}
