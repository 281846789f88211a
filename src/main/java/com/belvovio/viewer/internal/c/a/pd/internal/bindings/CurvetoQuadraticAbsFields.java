/*
 * Exposes the four float coordinates x, y, x1 and y1 of an SVGPathSegCurvetoQuadraticAbs segment
 * as named properties. registerProperties gives the registry, for each name, a getter callback and
 * a setter callback that forward to private accessors. The getters box the segment's float into a
 * PropertyValue, and the setters convert the incoming value back to a primitive float. No state is
 * held here beyond what the constructor passes to ElementBinding2, so each call works directly on
 * the segment it receives.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/**
 * The type argument fixes the segment class that the callbacks receive, and it must agree with the
 * type name string returned below.
 */
public class CurvetoQuadraticAbsFields extends ElementBinding2<SVGPathSegCurvetoQuadraticAbs> {
    /**
     * The context goes unchanged to ElementBinding2 and is not kept in a field of this class.
     */
    public CurvetoQuadraticAbsFields(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "SVGPathSegCurvetoQuadraticAbs";
    }

    @Override
    public String getParentTypeName() {
        return "SVGPathSeg";
    }

    @Override
    protected void registerProperties(FunctionRegistry registry) {
        // Each property is registered with the same argument 3, and its getter and setter are
        // given in one call. Unlike the cubic binding, only four names are registered here, so x2
        // and y2 are never exposed for this segment.
        registry.registerUnary("x", 3, new AsyncFunc1<SVGPathSegCurvetoQuadraticAbs, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegCurvetoQuadraticAbs segment) {
                return CurvetoQuadraticAbsFields.this.getX(segment);

            }
        }, new AsyncAction2<SVGPathSegCurvetoQuadraticAbs, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegCurvetoQuadraticAbs segment, PropertyValue value) {
                // Forwards to the private setter, which converts the value before writing; the
                // callback itself does no checking.
                CurvetoQuadraticAbsFields.this.setX(segment, value);

            }
        });

        registry.registerUnary("y", 3, new AsyncFunc1<SVGPathSegCurvetoQuadraticAbs, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegCurvetoQuadraticAbs segment) {
                return CurvetoQuadraticAbsFields.this.getY(segment);

            }
        }, new AsyncAction2<SVGPathSegCurvetoQuadraticAbs, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegCurvetoQuadraticAbs segment, PropertyValue value) {
                CurvetoQuadraticAbsFields.this.setY(segment, value);

            }
        });

        // The x1 and y1 setters call only setX1 or setY1 on the segment, so writing one leaves the
        // other coordinates unchanged.
        registry.registerUnary("x1", 3, new AsyncFunc1<SVGPathSegCurvetoQuadraticAbs, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegCurvetoQuadraticAbs segment) {
                return CurvetoQuadraticAbsFields.this.getX1(segment);

            }
        }, new AsyncAction2<SVGPathSegCurvetoQuadraticAbs, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegCurvetoQuadraticAbs segment, PropertyValue value) {
                CurvetoQuadraticAbsFields.this.setX1(segment, value);

            }
        });

        registry.registerUnary("y1", 3, new AsyncFunc1<SVGPathSegCurvetoQuadraticAbs, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegCurvetoQuadraticAbs segment) {
                return CurvetoQuadraticAbsFields.this.getY1(segment);

            }
        }, new AsyncAction2<SVGPathSegCurvetoQuadraticAbs, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegCurvetoQuadraticAbs segment, PropertyValue value) {
                CurvetoQuadraticAbsFields.this.setY1(segment, value);

            }
        });

    }


    /**
     * Reads the float on every call, boxes it through Float.valueOf and TypeHelper.box, and wraps
     * it with the inherited toPropertyValue; for example, a stored 10.0f reaches toPropertyValue
     * as a Float holding 10.0.
     */
    private PropertyValue getX(SVGPathSegCurvetoQuadraticAbs obj) {
        return toPropertyValue(TypeHelper.box(Float.valueOf(obj.getX())));
    }

    private void setX(SVGPathSegCurvetoQuadraticAbs obj, PropertyValue value) {
        // The raw value is converted to the float type, cast to Float, and unboxed with floatValue
        // before setX runs. If a step throws, the segment keeps its old value, and a null
        // PropertyValue fails at getValue.
        obj.setX(TypeHelper.castTo(ValueConverter.convert(value.getValue(), TypeHelper.toType(float.class)), float.class).floatValue());
    }

    private PropertyValue getY(SVGPathSegCurvetoQuadraticAbs obj) {
        return toPropertyValue(TypeHelper.box(Float.valueOf(obj.getY())));
    }

    private void setY(SVGPathSegCurvetoQuadraticAbs obj, PropertyValue value) {
        obj.setY(TypeHelper.castTo(ValueConverter.convert(value.getValue(), TypeHelper.toType(float.class)), float.class).floatValue());
    }

    private PropertyValue getX1(SVGPathSegCurvetoQuadraticAbs obj) {
        return toPropertyValue(TypeHelper.box(Float.valueOf(obj.getX1())));
    }

    private void setX1(SVGPathSegCurvetoQuadraticAbs obj, PropertyValue value) {
        obj.setX1(TypeHelper.castTo(ValueConverter.convert(value.getValue(), TypeHelper.toType(float.class)), float.class).floatValue());
    }

    private PropertyValue getY1(SVGPathSegCurvetoQuadraticAbs obj) {
        return toPropertyValue(TypeHelper.box(Float.valueOf(obj.getY1())));
    }

    private void setY1(SVGPathSegCurvetoQuadraticAbs obj, PropertyValue value) {
        // y1 is the last accessor. A new coordinate needs both an accessor pair here and a
        // registerUnary call, because these private methods are reached only through the
        // registered callbacks.
        obj.setY1(TypeHelper.castTo(ValueConverter.convert(value.getValue(), TypeHelper.toType(float.class)), float.class).floatValue());
    }
}
