/*
 * Exposes the four float fields x, y, x2 and y2 of an SVGPathSegCurvetoCubicSmoothAbs segment to
 * script as readable and writable properties, under the binding name
 * SVGPathSegCurvetoCubicSmoothAbs with parent SVGPathSeg. defineProperties registers a getter
 * closure and a setter closure for each name, and each closure only forwards to a private helper
 * on the enclosing mapper. The getters box the segment's float and wrap it through the inherited
 * toPropertyValue. The setters convert the incoming raw value to float before storing it on the
 * segment.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicSmoothAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.PropertyRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.Func1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.Action2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class SVGPathSegCurvetoCubicSmoothAbsMapper extends TypedBinding<SVGPathSegCurvetoCubicSmoothAbs> {
    /**
     * The context goes straight to TypedBinding, and this mapper keeps no state of its own.
     */
    public SVGPathSegCurvetoCubicSmoothAbsMapper(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGPathSegCurvetoCubicSmoothAbs";
    }

    @Override
    public String getParentName() {
        // The parent is named only by a string, and no parent mapper instance is referenced here.
        return "SVGPathSeg";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry) {
        // Every property in this mapper is registered with flag 3 and with both a getter and a
        // setter, whereas the read-only polyline mapper passes 1 and a null setter.
        registry.defineProperty("x", 3, new Func1<SVGPathSegCurvetoCubicSmoothAbs, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegCurvetoCubicSmoothAbs e) {
                // The qualified Mapper.this reaches the enclosing instance's private helper from
                // inside the anonymous class, where plain this would refer to the Func1 itself.
                return SVGPathSegCurvetoCubicSmoothAbsMapper.this.getX(e);
            }
        }, new Action2<SVGPathSegCurvetoCubicSmoothAbs, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegCurvetoCubicSmoothAbs e, PropertyValue v) {
                SVGPathSegCurvetoCubicSmoothAbsMapper.this.setX(e, v);
            }
        });
        registry.defineProperty("y", 3, new Func1<SVGPathSegCurvetoCubicSmoothAbs, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegCurvetoCubicSmoothAbs e) {
                return SVGPathSegCurvetoCubicSmoothAbsMapper.this.getY(e);
            }
        }, new Action2<SVGPathSegCurvetoCubicSmoothAbs, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegCurvetoCubicSmoothAbs e, PropertyValue v) {
                SVGPathSegCurvetoCubicSmoothAbsMapper.this.setY(e, v);
            }
        });
        // x2 and y2 are registered exactly like x and y, and the four definitions differ only in
        // the name and in which segment accessor the helpers call.
        registry.defineProperty("x2", 3, new Func1<SVGPathSegCurvetoCubicSmoothAbs, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegCurvetoCubicSmoothAbs e) {
                return SVGPathSegCurvetoCubicSmoothAbsMapper.this.getX2(e);
            }
        }, new Action2<SVGPathSegCurvetoCubicSmoothAbs, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegCurvetoCubicSmoothAbs e, PropertyValue v) {
                SVGPathSegCurvetoCubicSmoothAbsMapper.this.setX2(e, v);
            }
        });
        registry.defineProperty("y2", 3, new Func1<SVGPathSegCurvetoCubicSmoothAbs, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegCurvetoCubicSmoothAbs e) {
                return SVGPathSegCurvetoCubicSmoothAbsMapper.this.getY2(e);
            }
        }, new Action2<SVGPathSegCurvetoCubicSmoothAbs, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegCurvetoCubicSmoothAbs e, PropertyValue v) {
                SVGPathSegCurvetoCubicSmoothAbsMapper.this.setY2(e, v);
            }
        });
    }

    private PropertyValue getX(SVGPathSegCurvetoCubicSmoothAbs segment) {
        // Boxes the primitive float so it can be handed to the inherited toPropertyValue wrapper.
        return toPropertyValue(TypeHelper.box(segment.getX()));
    }

    private void setX(SVGPathSegCurvetoCubicSmoothAbs segment, PropertyValue value) {
        // The raw value is first converted to the float type by ValueConverter and then cast to
        // float. If either step throws, segment.setX is never reached and the segment keeps its
        // old x.
        segment.setX(TypeHelper.cast(ValueConverter.convert(value.getValue(), TypeHelper.getType(float.class)), float.class));
    }

    private PropertyValue getY(SVGPathSegCurvetoCubicSmoothAbs segment) {
        return toPropertyValue(TypeHelper.box(segment.getY()));
    }

    private void setY(SVGPathSegCurvetoCubicSmoothAbs segment, PropertyValue value) {
        segment.setY(TypeHelper.cast(ValueConverter.convert(value.getValue(), TypeHelper.getType(float.class)), float.class));
    }

    private PropertyValue getX2(SVGPathSegCurvetoCubicSmoothAbs segment) {
        return toPropertyValue(TypeHelper.box(segment.getX2()));
    }

    private void setX2(SVGPathSegCurvetoCubicSmoothAbs segment, PropertyValue value) {
        segment.setX2(TypeHelper.cast(ValueConverter.convert(value.getValue(), TypeHelper.getType(float.class)), float.class));
    }

    private PropertyValue getY2(SVGPathSegCurvetoCubicSmoothAbs segment) {
        return toPropertyValue(TypeHelper.box(segment.getY2()));
    }

    private void setY2(SVGPathSegCurvetoCubicSmoothAbs segment, PropertyValue value) {
        segment.setY2(TypeHelper.cast(ValueConverter.convert(value.getValue(), TypeHelper.getType(float.class)), float.class));
    }
}
