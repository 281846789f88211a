/*
 * Exposes the six float coordinates of an SVGPathSegCurvetoCubicRel segment as named properties.
 * registerProperties hands each name to the registry along with a getter callback and a setter
 * callback. The getter boxes the segment's float into a PropertyValue, and the setter converts an
 * incoming PropertyValue back to a primitive float before writing it onto the segment. The binding
 * keeps no state of its own beyond what its constructor passes to ElementBinding2, so every read
 * and write goes straight to the segment object given to the callback.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicRel;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/**
 * The type argument fixes which segment class every registered callback receives, and it must
 * agree with the type name returned below.
 */
public class CurvetoCubicRelFields extends ElementBinding2<SVGPathSegCurvetoCubicRel> {
    /**
     * The browsing context is passed unchanged to ElementBinding2 and is not stored in a field
     * here.
     */
    public CurvetoCubicRelFields(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "SVGPathSegCurvetoCubicRel";
    }

    @Override
    public String getParentTypeName() {
        // Returns the same fixed parent name, SVGPathSeg, as the quadratic binding in this
        // package.
        return "SVGPathSeg";
    }

    @Override
    protected void registerProperties(FunctionRegistry registry) {
        // Each registerUnary call pairs one property name with a read callback and a write
        // callback. The anonymous classes only forward through the enclosing instance to the
        // private accessors below, so any change to conversion belongs in those accessors. The
        // same argument 3 is passed for all six names.
        registry.registerUnary("x", 3, new AsyncFunc1<SVGPathSegCurvetoCubicRel, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegCurvetoCubicRel segment) {
                // Reads the live field on each call, so a value written through the setter is
                // visible on the next read without any caching.
                return CurvetoCubicRelFields.this.getX(segment);
            }
        }, new AsyncAction2<SVGPathSegCurvetoCubicRel, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegCurvetoCubicRel segment, PropertyValue value) {
                CurvetoCubicRelFields.this.setX(segment, value);
            }
        });

        registry.registerUnary("y", 3, new AsyncFunc1<SVGPathSegCurvetoCubicRel, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegCurvetoCubicRel segment) {
                return CurvetoCubicRelFields.this.getY(segment);
            }
        }, new AsyncAction2<SVGPathSegCurvetoCubicRel, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegCurvetoCubicRel segment, PropertyValue value) {
                CurvetoCubicRelFields.this.setY(segment, value);
            }
        });

        // x1 and y1 are registered as their own getter and setter pair, and their setters call
        // only setX1 or setY1, so writing one coordinate never changes another.
        registry.registerUnary("x1", 3, new AsyncFunc1<SVGPathSegCurvetoCubicRel, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegCurvetoCubicRel segment) {
                return CurvetoCubicRelFields.this.getX1(segment);
            }
        }, new AsyncAction2<SVGPathSegCurvetoCubicRel, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegCurvetoCubicRel segment, PropertyValue value) {
                CurvetoCubicRelFields.this.setX1(segment, value);
            }
        });

        registry.registerUnary("y1", 3, new AsyncFunc1<SVGPathSegCurvetoCubicRel, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegCurvetoCubicRel segment) {
                return CurvetoCubicRelFields.this.getY1(segment);
            }
        }, new AsyncAction2<SVGPathSegCurvetoCubicRel, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegCurvetoCubicRel segment, PropertyValue value) {
                CurvetoCubicRelFields.this.setY1(segment, value);
            }
        });

        registry.registerUnary("x2", 3, new AsyncFunc1<SVGPathSegCurvetoCubicRel, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegCurvetoCubicRel segment) {
                return CurvetoCubicRelFields.this.getX2(segment);
            }
        }, new AsyncAction2<SVGPathSegCurvetoCubicRel, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegCurvetoCubicRel segment, PropertyValue value) {
                CurvetoCubicRelFields.this.setX2(segment, value);
            }
        });

        // y2 is the last of the six names; the order of registration is x, y, x1, y1, x2, y2.
        registry.registerUnary("y2", 3, new AsyncFunc1<SVGPathSegCurvetoCubicRel, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegCurvetoCubicRel segment) {
                return CurvetoCubicRelFields.this.getY2(segment);
            }
        }, new AsyncAction2<SVGPathSegCurvetoCubicRel, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegCurvetoCubicRel segment, PropertyValue value) {
                CurvetoCubicRelFields.this.setY2(segment, value);
            }
        });
    }

    /**
     * Reads the float, boxes it with Float.valueOf, passes it through TypeHelper.box, and wraps
     * the result with the inherited toPropertyValue; for example, a stored 2.5f reaches
     * toPropertyValue as a Float holding 2.5.
     */
    private PropertyValue getX(SVGPathSegCurvetoCubicRel obj) {
        return toPropertyValue(TypeHelper.box(Float.valueOf(obj.getX())));
    }

    private void setX(SVGPathSegCurvetoCubicRel obj, PropertyValue value) {
        // Conversion runs in three steps: ValueConverter converts the raw value to the float type,
        // TypeHelper.castTo casts it to Float, and floatValue unboxes it. Because the argument is
        // fully evaluated first, the segment is written only after all three steps succeed. A null
        // PropertyValue throws NullPointerException at getValue before the segment is touched.
        obj.setX(TypeHelper.castTo(ValueConverter.convert(value.getValue(), TypeHelper.toType(float.class)), float.class).floatValue());
    }

    private PropertyValue getY(SVGPathSegCurvetoCubicRel obj) {
        return toPropertyValue(TypeHelper.box(Float.valueOf(obj.getY())));
    }

    private void setY(SVGPathSegCurvetoCubicRel obj, PropertyValue value) {
        obj.setY(TypeHelper.castTo(ValueConverter.convert(value.getValue(), TypeHelper.toType(float.class)), float.class).floatValue());
    }

    private PropertyValue getX1(SVGPathSegCurvetoCubicRel obj) {
        return toPropertyValue(TypeHelper.box(Float.valueOf(obj.getX1())));
    }

    private void setX1(SVGPathSegCurvetoCubicRel obj, PropertyValue value) {
        obj.setX1(TypeHelper.castTo(ValueConverter.convert(value.getValue(), TypeHelper.toType(float.class)), float.class).floatValue());
    }

    private PropertyValue getY1(SVGPathSegCurvetoCubicRel obj) {
        return toPropertyValue(TypeHelper.box(Float.valueOf(obj.getY1())));
    }

    private void setY1(SVGPathSegCurvetoCubicRel obj, PropertyValue value) {
        obj.setY1(TypeHelper.castTo(ValueConverter.convert(value.getValue(), TypeHelper.toType(float.class)), float.class).floatValue());
    }

    private PropertyValue getX2(SVGPathSegCurvetoCubicRel obj) {
        return toPropertyValue(TypeHelper.box(Float.valueOf(obj.getX2())));
    }

    private void setX2(SVGPathSegCurvetoCubicRel obj, PropertyValue value) {
        obj.setX2(TypeHelper.castTo(ValueConverter.convert(value.getValue(), TypeHelper.toType(float.class)), float.class).floatValue());
    }

    private PropertyValue getY2(SVGPathSegCurvetoCubicRel obj) {
        return toPropertyValue(TypeHelper.box(Float.valueOf(obj.getY2())));
    }

    private void setY2(SVGPathSegCurvetoCubicRel obj, PropertyValue value) {
        // These private accessors are reached only through the callbacks registered above, so any
        // new field needs both an accessor pair here and a matching registerUnary call.
        obj.setY2(TypeHelper.castTo(ValueConverter.convert(value.getValue(), TypeHelper.toType(float.class)), float.class).floatValue());
    }
}
