/*
 * Exposes the x and y coordinates of an absolute moveto path segment to script as two readable and
 * writable properties. registerProperties adds each name with its own getter and setter pair, and
 * the anonymous delegates forward to private helpers. Each helper converts between the segment's
 * float fields and PropertyValue: reads box the float, and writes convert the script value to
 * float first. The two properties share no state beyond the segment passed in.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegMovetoAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class SVGPathSegMovetoAbsBridge extends ElementBinding2<SVGPathSegMovetoAbs> {
    public SVGPathSegMovetoAbsBridge(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getClassName() {
        return "SVGPathSegMovetoAbs";
    }

    @Override
    public String getSuperClassName() {
        // Gives SVGPathSeg as the parent class name for script.
        return "SVGPathSeg";
    }

    @Override
    protected void registerProperties(FunctionRegistry registry) {
        registry.registerUnary("x", 3, new AsyncFunc1<SVGPathSegMovetoAbs, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegMovetoAbs el) {
                return getX(el);
            }
        }, new AsyncAction2<SVGPathSegMovetoAbs, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegMovetoAbs el, PropertyValue value) {
                setX(el, value);
            }
        });
        // y is registered the same way as x, so the two coordinates behave alike when read or
        // written.
        registry.registerUnary("y", 3, new AsyncFunc1<SVGPathSegMovetoAbs, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegMovetoAbs el) {
                return getY(el);
            }
        }, new AsyncAction2<SVGPathSegMovetoAbs, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegMovetoAbs el, PropertyValue value) {
                setY(el, value);
            }
        });
    }

    private PropertyValue getX(SVGPathSegMovetoAbs el) {
        // Reads box the float with TypeHelper.toObject so that toPropertyValue can wrap it.
        return toPropertyValue(TypeHelper.toObject(el.getX()));
    }

    private void setX(SVGPathSegMovetoAbs el, PropertyValue value) {
        // Writes convert the script value to float with ValueConverter, then castTo unboxes it;
        // value must be non-null since getValue is called on it.
        el.setX(TypeHelper.castTo(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(Float.TYPE)), Float.TYPE));
    }

    private PropertyValue getY(SVGPathSegMovetoAbs el) {
        return toPropertyValue(TypeHelper.toObject(el.getY()));
    }

    private void setY(SVGPathSegMovetoAbs el, PropertyValue value) {
        // This is the same conversion as setX, applied to the y field.
        el.setY(TypeHelper.castTo(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(Float.TYPE)), Float.TYPE));
    }
}
