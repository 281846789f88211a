/*
 * Maps the two float fields x and y of an SVGPathSegCurvetoQuadraticSmoothRel segment to readable
 * and writable script properties, registered as SVGPathSegCurvetoQuadraticSmoothRel beneath
 * SVGPathSeg. defineProperties pairs each name with a getter closure and a setter closure that
 * delegate to private helpers. Those helpers box the float on the way out and convert incoming
 * values to float on the way in.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticSmoothRel;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.PropertyRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.Func1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.Action2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class SVGPathSegCurvetoQuadraticSmoothRelMapper extends TypedBinding<SVGPathSegCurvetoQuadraticSmoothRel> {
    public SVGPathSegCurvetoQuadraticSmoothRelMapper(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGPathSegCurvetoQuadraticSmoothRel";
    }

    @Override
    public String getParentName() {
        return "SVGPathSeg";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry) {
        // Both properties use flag 3 and a setter, as in the cubic smooth absolute mapper, but
        // only x and y are defined here.
        registry.defineProperty("x", 3, new Func1<SVGPathSegCurvetoQuadraticSmoothRel, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegCurvetoQuadraticSmoothRel e) {
                return SVGPathSegCurvetoQuadraticSmoothRelMapper.this.getX(e);
            }
        }, new Action2<SVGPathSegCurvetoQuadraticSmoothRel, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegCurvetoQuadraticSmoothRel e, PropertyValue v) {
                SVGPathSegCurvetoQuadraticSmoothRelMapper.this.setX(e, v);
            }
        });
        registry.defineProperty("y", 3, new Func1<SVGPathSegCurvetoQuadraticSmoothRel, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegCurvetoQuadraticSmoothRel e) {
                return SVGPathSegCurvetoQuadraticSmoothRelMapper.this.getY(e);
            }
        }, new Action2<SVGPathSegCurvetoQuadraticSmoothRel, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegCurvetoQuadraticSmoothRel e, PropertyValue v) {
                SVGPathSegCurvetoQuadraticSmoothRelMapper.this.setY(e, v);
            }
        });
    }

    private PropertyValue getX(SVGPathSegCurvetoQuadraticSmoothRel segment) {
        // The stored float is returned unchanged, with no relative-to-absolute adjustment, so a
        // segment holding x = 5 yields 5 whatever the preceding segments are.
        return toPropertyValue(TypeHelper.box(segment.getX()));
    }

    private void setX(SVGPathSegCurvetoQuadraticSmoothRel segment, PropertyValue value) {
        // Conversion happens before segment.setX is called, so a value that cannot be converted
        // leaves the segment unchanged rather than partly updated.
        segment.setX(TypeHelper.cast(ValueConverter.convert(value.getValue(), TypeHelper.getType(float.class)), float.class));
    }

    private PropertyValue getY(SVGPathSegCurvetoQuadraticSmoothRel segment) {
        return toPropertyValue(TypeHelper.box(segment.getY()));
    }

    private void setY(SVGPathSegCurvetoQuadraticSmoothRel segment, PropertyValue value) {
        segment.setY(TypeHelper.cast(ValueConverter.convert(value.getValue(), TypeHelper.getType(float.class)), float.class));
    }
}
