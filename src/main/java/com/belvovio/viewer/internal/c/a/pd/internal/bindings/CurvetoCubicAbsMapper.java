/*
 * Exposes six float fields of an SVGPathSegCurvetoCubicAbs segment (x, y, x1, y1, x2 and y2) as
 * read-write properties of a binding. defineProperties registers each name with a pair of
 * anonymous callbacks. Each pair forwards to a private getter and setter for that one field. A
 * getter boxes the segment's float and wraps it through the inherited toPropertyValue. A setter
 * converts the incoming value to float and writes it straight back to the segment. The class keeps
 * no state of its own beyond what the constructor hands to its superclass.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;

/**
 * The type argument ties every registered callback to SVGPathSegCurvetoCubicAbs, so the getters
 * and setters below can call its accessors without casts.
 */
public class CurvetoCubicAbsMapper extends ElementBinding2<SVGPathSegCurvetoCubicAbs> {
    /**
     * Only forwards the context to ElementBinding2; nothing here reads or stores it.
     */
    public CurvetoCubicAbsMapper(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        // Fixed string naming the bound type; it must match the segment class exactly, as it is
        // returned verbatim.
        return "SVGPathSegCurvetoCubicAbs";
    }

    @Override
    public String getParentName() {
        // Every segment binding in this document returns this same parent name, so they share one
        // parent entry.
        return "SVGPathSeg";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // The first callback serves reads and the second serves writes; swapping their order would
        // put a getter where the setter is expected.
        registry.registerUnary("x", 3, new AsyncFunc1<SVGPathSegCurvetoCubicAbs, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegCurvetoCubicAbs obj) {
                return getX(obj);
            }
        }, new AsyncAction2<SVGPathSegCurvetoCubicAbs, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegCurvetoCubicAbs obj, PropertyValue value) {
                setX(obj, value);
            }
        });
        registry.registerUnary("y", 3, new AsyncFunc1<SVGPathSegCurvetoCubicAbs, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegCurvetoCubicAbs obj) {
                return getY(obj);
            }
        }, new AsyncAction2<SVGPathSegCurvetoCubicAbs, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegCurvetoCubicAbs obj, PropertyValue value) {
                setY(obj, value);
            }
        });
        // The x1 and y1 pairs, registered next, are present only in this binding of the three
        // shown here; the smooth and line segment bindings omit them.
        registry.registerUnary("x1", 3, new AsyncFunc1<SVGPathSegCurvetoCubicAbs, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegCurvetoCubicAbs obj) {
                return getX1(obj);
            }
        }, new AsyncAction2<SVGPathSegCurvetoCubicAbs, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegCurvetoCubicAbs obj, PropertyValue value) {
                setX1(obj, value);
            }
        });
        registry.registerUnary("y1", 3, new AsyncFunc1<SVGPathSegCurvetoCubicAbs, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegCurvetoCubicAbs obj) {
                return getY1(obj);
            }
        }, new AsyncAction2<SVGPathSegCurvetoCubicAbs, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegCurvetoCubicAbs obj, PropertyValue value) {
                setY1(obj, value);
            }
        });
        registry.registerUnary("x2", 3, new AsyncFunc1<SVGPathSegCurvetoCubicAbs, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegCurvetoCubicAbs obj) {
                return getX2(obj);
            }
        }, new AsyncAction2<SVGPathSegCurvetoCubicAbs, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegCurvetoCubicAbs obj, PropertyValue value) {
                setX2(obj, value);
            }
        });
        registry.registerUnary("y2", 3, new AsyncFunc1<SVGPathSegCurvetoCubicAbs, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegCurvetoCubicAbs obj) {
                return getY2(obj);
            }
        }, new AsyncAction2<SVGPathSegCurvetoCubicAbs, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegCurvetoCubicAbs obj, PropertyValue value) {
                setY2(obj, value);
            }
        });
    }

    /**
     * Reads the float, boxes it with Float.valueOf, passes it through TypeHelper.box, then wraps
     * it; for example a stored 10.0f comes back as a PropertyValue around Float 10.0.
     */
    private PropertyValue getX(SVGPathSegCurvetoCubicAbs obj) {
        return toPropertyValue(TypeHelper.box(Float.valueOf(obj.getX())));
    }

    /**
     * Pulls the raw payload from value, asks ValueConverter for the float type, casts the result
     * to Float and unboxes it. A null value fails at getValue, and nothing here catches an
     * exception from conversion, so it reaches the caller and the field stays unchanged.
     */
    private void setX(SVGPathSegCurvetoCubicAbs obj, PropertyValue value) {
        obj.setX(TypeHelper.cast(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue());
    }

    private PropertyValue getY(SVGPathSegCurvetoCubicAbs obj) {
        return toPropertyValue(TypeHelper.box(Float.valueOf(obj.getY())));
    }

    private void setY(SVGPathSegCurvetoCubicAbs obj, PropertyValue value) {
        obj.setY(TypeHelper.cast(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue());
    }

    /**
     * Same read path as getX, applied to the x1 field.
     */
    private PropertyValue getX1(SVGPathSegCurvetoCubicAbs obj) {
        return toPropertyValue(TypeHelper.box(Float.valueOf(obj.getX1())));
    }

    private void setX1(SVGPathSegCurvetoCubicAbs obj, PropertyValue value) {
        // Same conversion as setX; only the target field x1 differs.
        obj.setX1(TypeHelper.cast(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue());
    }

    private PropertyValue getY1(SVGPathSegCurvetoCubicAbs obj) {
        return toPropertyValue(TypeHelper.box(Float.valueOf(obj.getY1())));
    }

    private void setY1(SVGPathSegCurvetoCubicAbs obj, PropertyValue value) {
        obj.setY1(TypeHelper.cast(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue());
    }

    /**
     * Same read path as getX, applied to the x2 field.
     */
    private PropertyValue getX2(SVGPathSegCurvetoCubicAbs obj) {
        return toPropertyValue(TypeHelper.box(Float.valueOf(obj.getX2())));
    }

    private void setX2(SVGPathSegCurvetoCubicAbs obj, PropertyValue value) {
        obj.setX2(TypeHelper.cast(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue());
    }

    /**
     * Same read path as getX, applied to the y2 field.
     */
    private PropertyValue getY2(SVGPathSegCurvetoCubicAbs obj) {
        return toPropertyValue(TypeHelper.box(Float.valueOf(obj.getY2())));
    }

    /**
     * Last setter of the six, with the same conversion and failure behaviour as setX.
     */
    private void setY2(SVGPathSegCurvetoCubicAbs obj, PropertyValue value) {
        obj.setY2(TypeHelper.cast(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue());
    }
}
