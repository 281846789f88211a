/*
 * Gives script code read and write access to four coordinates of an SVGPathSegCurvetoQuadraticRel
 * object: x, y, x1 and y1. defineProperties registers each name with a getter delegate and a
 * setter delegate, and both forward to private methods of this binding that act on the segment
 * passed in. Getters box the float read from the segment and wrap it with toPropertyValue. Setters
 * take the number from the incoming PropertyValue, convert it to float and store it on the
 * segment.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticRel;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

public class SvgPathSegCurvetoQuadraticRelBinding extends ElementBinding2<SVGPathSegCurvetoQuadraticRel> {
    public SvgPathSegCurvetoQuadraticRelBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "SVGPathSegCurvetoQuadraticRel";
    }

    @Override
    public String getBaseTypeName() {
        return "SVGPathSeg";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // Each property here is registered the same way: its name, the number 3, a getter and a
        // setter. Because the setter slot is filled, unlike the read-only paint properties, the
        // coordinates are writable from script.
        registry.registerUnary("x", 3, new AsyncFunc1<SVGPathSegCurvetoQuadraticRel, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegCurvetoQuadraticRel el) {
                return SvgPathSegCurvetoQuadraticRelBinding.this.getX(el);
            }
        }, new AsyncAction2<SVGPathSegCurvetoQuadraticRel, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegCurvetoQuadraticRel el, PropertyValue arg) {
                SvgPathSegCurvetoQuadraticRelBinding.this.setX(el, arg);
            }
        });
        registry.registerUnary("y", 3, new AsyncFunc1<SVGPathSegCurvetoQuadraticRel, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegCurvetoQuadraticRel el) {
                return SvgPathSegCurvetoQuadraticRelBinding.this.getY(el);
            }
        }, new AsyncAction2<SVGPathSegCurvetoQuadraticRel, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegCurvetoQuadraticRel el, PropertyValue arg) {
                SvgPathSegCurvetoQuadraticRelBinding.this.setY(el, arg);
            }
        });
        // x1 and y1 follow the same pattern as x and y. To add a coordinate, add one registration
        // here and one private getter and setter pair below.
        registry.registerUnary("x1", 3, new AsyncFunc1<SVGPathSegCurvetoQuadraticRel, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegCurvetoQuadraticRel el) {
                return SvgPathSegCurvetoQuadraticRelBinding.this.getX1(el);
            }
        }, new AsyncAction2<SVGPathSegCurvetoQuadraticRel, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegCurvetoQuadraticRel el, PropertyValue arg) {
                SvgPathSegCurvetoQuadraticRelBinding.this.setX1(el, arg);
            }
        });
        registry.registerUnary("y1", 3, new AsyncFunc1<SVGPathSegCurvetoQuadraticRel, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegCurvetoQuadraticRel el) {
                return SvgPathSegCurvetoQuadraticRelBinding.this.getY1(el);
            }
        }, new AsyncAction2<SVGPathSegCurvetoQuadraticRel, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegCurvetoQuadraticRel el, PropertyValue arg) {
                SvgPathSegCurvetoQuadraticRelBinding.this.setY1(el, arg);
            }
        });
    }

    private PropertyValue getX(SVGPathSegCurvetoQuadraticRel el) {
        // The float from getX goes through TypeHelper.box before toPropertyValue. The other three
        // getters use the same two steps.
        return toPropertyValue(TypeHelper.box(el.getX()));
    }

    private void setX(SVGPathSegCurvetoQuadraticRel el, PropertyValue propertyValue) {
        // The setter reads the argument with getNumber, not getValue as the SvgPaint setters do.
        // It then converts the number with ValueConverter.convert to the float type and casts it
        // to float, so a script value of 2.5 reaches setX as a float. The y, x1 and y1 setters
        // repeat this chain.
        el.setX(TypeHelper.cast(
                ValueConverter.convert(propertyValue.getNumber(), TypeHelper.typeOf(float.class)), float.class));
    }

    private PropertyValue getY(SVGPathSegCurvetoQuadraticRel el) {
        return toPropertyValue(TypeHelper.box(el.getY()));
    }

    private void setY(SVGPathSegCurvetoQuadraticRel el, PropertyValue propertyValue) {
        el.setY(TypeHelper.cast(
                ValueConverter.convert(propertyValue.getNumber(), TypeHelper.typeOf(float.class)), float.class));
    }

    private PropertyValue getX1(SVGPathSegCurvetoQuadraticRel el) {
        return toPropertyValue(TypeHelper.box(el.getX1()));
    }

    private void setX1(SVGPathSegCurvetoQuadraticRel el, PropertyValue propertyValue) {
        el.setX1(TypeHelper.cast(
                ValueConverter.convert(propertyValue.getNumber(), TypeHelper.typeOf(float.class)), float.class));
    }

    private PropertyValue getY1(SVGPathSegCurvetoQuadraticRel el) {
        return toPropertyValue(TypeHelper.box(el.getY1()));
    }

    private void setY1(SVGPathSegCurvetoQuadraticRel el, PropertyValue propertyValue) {
        el.setY1(TypeHelper.cast(
                ValueConverter.convert(propertyValue.getNumber(), TypeHelper.typeOf(float.class)), float.class));
    }
}
