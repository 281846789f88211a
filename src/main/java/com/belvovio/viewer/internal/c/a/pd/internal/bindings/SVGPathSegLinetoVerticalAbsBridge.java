/*
 * Exposes the y coordinate of an absolute vertical lineto path segment to script as a readable and
 * writable property. registerProperties pairs a getter and a setter under "y", and each delegates
 * to a private helper that converts between the segment's float and a PropertyValue.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoVerticalAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class SVGPathSegLinetoVerticalAbsBridge extends ElementBinding2<SVGPathSegLinetoVerticalAbs> {
    public SVGPathSegLinetoVerticalAbsBridge(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getClassName() {
        return "SVGPathSegLinetoVerticalAbs";
    }

    @Override
    public String getSuperClassName() {
        // Reports SVGPathSeg as the parent class name, so script sees this segment as a kind of
        // path segment.
        return "SVGPathSeg";
    }

    @Override
    protected void registerProperties(FunctionRegistry registry) {
        registry.registerUnary("y", 3, new AsyncFunc1<SVGPathSegLinetoVerticalAbs, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegLinetoVerticalAbs el) {
                return getY(el);
            }
        }, new AsyncAction2<SVGPathSegLinetoVerticalAbs, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegLinetoVerticalAbs el, PropertyValue value) {
                setY(el, value);
            }
        });
    }

    private PropertyValue getY(SVGPathSegLinetoVerticalAbs el) {
        // Boxes the float with TypeHelper.toObject before toPropertyValue wraps it for script.
        return toPropertyValue(TypeHelper.toObject(el.getY()));
    }

    private void setY(SVGPathSegLinetoVerticalAbs el, PropertyValue value) {
        // ValueConverter turns the script value into a float and castTo unboxes it for setY; value
        // must be non-null because getValue is called on it.
        el.setY(TypeHelper.castTo(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(Float.TYPE)), Float.TYPE));
    }
}
