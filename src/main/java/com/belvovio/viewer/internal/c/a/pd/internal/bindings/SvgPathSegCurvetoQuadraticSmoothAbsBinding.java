/*
 * Gives script code read and write access to the x and y coordinates of an
 * SVGPathSegCurvetoQuadraticSmoothAbs segment. defineProperties registers each name with a getter
 * delegate and a setter delegate, and each delegate forwards to a private method here. Getters box
 * the segment's float and wrap it with toPropertyValue. Setters convert the incoming number to
 * float and store it on the segment.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticSmoothAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

public class SvgPathSegCurvetoQuadraticSmoothAbsBinding extends ElementBinding2<SVGPathSegCurvetoQuadraticSmoothAbs> {
    public SvgPathSegCurvetoQuadraticSmoothAbsBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "SVGPathSegCurvetoQuadraticSmoothAbs";
    }

    @Override
    public String getBaseTypeName() {
        return "SVGPathSeg";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // Both properties are registered with the number 3 and a setter, in the same way as the
        // other path-segment bindings, so they can be both read and written.
        registry.registerUnary("x", 3, new AsyncFunc1<SVGPathSegCurvetoQuadraticSmoothAbs, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegCurvetoQuadraticSmoothAbs el) {
                return SvgPathSegCurvetoQuadraticSmoothAbsBinding.this.getX(el);
            }
        }, new AsyncAction2<SVGPathSegCurvetoQuadraticSmoothAbs, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegCurvetoQuadraticSmoothAbs el, PropertyValue arg) {
                SvgPathSegCurvetoQuadraticSmoothAbsBinding.this.setX(el, arg);
            }
        });
        registry.registerUnary("y", 3, new AsyncFunc1<SVGPathSegCurvetoQuadraticSmoothAbs, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegCurvetoQuadraticSmoothAbs el) {
                return SvgPathSegCurvetoQuadraticSmoothAbsBinding.this.getY(el);
            }
        }, new AsyncAction2<SVGPathSegCurvetoQuadraticSmoothAbs, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegCurvetoQuadraticSmoothAbs el, PropertyValue arg) {
                SvgPathSegCurvetoQuadraticSmoothAbsBinding.this.setY(el, arg);
            }
        });
    }

    private PropertyValue getX(SVGPathSegCurvetoQuadraticSmoothAbs el) {
        // Boxing with TypeHelper.box comes before toPropertyValue. getY below does the same.
        return toPropertyValue(TypeHelper.box(el.getX()));
    }

    private void setX(SVGPathSegCurvetoQuadraticSmoothAbs el, PropertyValue propertyValue) {
        // The value comes from getNumber, is converted to the float type by ValueConverter.convert
        // and is cast to float, so a script value of 10 reaches setX as a float. setY uses the
        // same chain.
        el.setX(TypeHelper.cast(
                ValueConverter.convert(propertyValue.getNumber(), TypeHelper.typeOf(float.class)), float.class));
    }

    private PropertyValue getY(SVGPathSegCurvetoQuadraticSmoothAbs el) {
        return toPropertyValue(TypeHelper.box(el.getY()));
    }

    private void setY(SVGPathSegCurvetoQuadraticSmoothAbs el, PropertyValue propertyValue) {
        el.setY(TypeHelper.cast(
                ValueConverter.convert(propertyValue.getNumber(), TypeHelper.typeOf(float.class)), float.class));
    }
}
