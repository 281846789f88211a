/*
 * Exposes the x and y offsets of a relative moveto path segment to script as two readable and
 * writable properties. registerProperties adds one getter and setter pair per name, and each
 * anonymous delegate forwards to a private helper on this bridge. The helpers move values between
 * the segment's float fields and PropertyValue: getters box the float, and setters convert the
 * incoming value to float and then unbox it. Only the segment passed to each call is read or
 * changed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegMovetoRel;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class SVGPathSegMovetoRelBridge extends ElementBinding2<SVGPathSegMovetoRel> {
    public SVGPathSegMovetoRelBridge(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getClassName() {
        return "SVGPathSegMovetoRel";
    }

    @Override
    public String getSuperClassName() {
        // Reports SVGPathSeg as the parent class, matching the other segment bridges.
        return "SVGPathSeg";
    }

    @Override
    protected void registerProperties(FunctionRegistry registry) {
        registry.registerUnary("x", 3, new AsyncFunc1<SVGPathSegMovetoRel, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegMovetoRel el) {
                return getX(el);
            }
        }, new AsyncAction2<SVGPathSegMovetoRel, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegMovetoRel el, PropertyValue value) {
                setX(el, value);
            }
        });
        // y mirrors the x registration, using the same flag and its own getter and setter.
        registry.registerUnary("y", 3, new AsyncFunc1<SVGPathSegMovetoRel, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegMovetoRel el) {
                return getY(el);
            }
        }, new AsyncAction2<SVGPathSegMovetoRel, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegMovetoRel el, PropertyValue value) {
                setY(el, value);
            }
        });
    }

    private PropertyValue getX(SVGPathSegMovetoRel el) {
        // The float is boxed by TypeHelper.toObject and then wrapped by toPropertyValue.
        return toPropertyValue(TypeHelper.toObject(el.getX()));
    }

    private void setX(SVGPathSegMovetoRel el, PropertyValue value) {
        // ValueConverter produces a float from the script value and castTo unboxes it for setX; a
        // null value fails at getValue.
        el.setX(TypeHelper.castTo(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(Float.TYPE)), Float.TYPE));
    }

    private PropertyValue getY(SVGPathSegMovetoRel el) {
        return toPropertyValue(TypeHelper.toObject(el.getY()));
    }

    private void setY(SVGPathSegMovetoRel el, PropertyValue value) {
        // This is the same conversion path as setX, applied to the y field.
        el.setY(TypeHelper.castTo(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(Float.TYPE)), Float.TYPE));
    }
}
