/*
 * Exposes the x, y, width and height floats of an SVGRect to scripts as properties they can both
 * read and write. defineProperties registers each name with an anonymous getter and an anonymous
 * setter, and each forwards to a private accessor below. A getter boxes the current float and
 * wraps it as a PropertyValue. A setter coerces the incoming raw value to float before writing it
 * to the same rect object.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGRect;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class SVGRectBinding extends ElementBinding2<SVGRect> {
    public SVGRectBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGRect";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // Each registration pairs a getter delegate with a setter delegate, which is what makes
        // these four properties writable. The SVGRectBinding.this calls reach the enclosing
        // binding's private methods from inside the anonymous classes.
        registry.registerUnary("x", 3, new AsyncFunc1<SVGRect, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGRect newInput) {
                return SVGRectBinding.this.getX(newInput);
            }
        }, new AsyncAction2<SVGRect, PropertyValue>() {
            @Override
            public void invoke(SVGRect newInput, PropertyValue newInput1) {
                SVGRectBinding.this.setX(newInput, newInput1);
            }
        });
        registry.registerUnary("y", 3, new AsyncFunc1<SVGRect, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGRect newInput) {
                return SVGRectBinding.this.getY(newInput);
            }
        }, new AsyncAction2<SVGRect, PropertyValue>() {
            @Override
            public void invoke(SVGRect newInput, PropertyValue newInput1) {
                SVGRectBinding.this.setY(newInput, newInput1);
            }
        });
        registry.registerUnary("width", 3, new AsyncFunc1<SVGRect, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGRect newInput) {
                return SVGRectBinding.this.getWidth(newInput);
            }
        }, new AsyncAction2<SVGRect, PropertyValue>() {
            @Override
            public void invoke(SVGRect newInput, PropertyValue newInput1) {
                SVGRectBinding.this.setWidth(newInput, newInput1);
            }
        });
        registry.registerUnary("height", 3, new AsyncFunc1<SVGRect, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGRect newInput) {
                return SVGRectBinding.this.getHeight(newInput);
            }
        }, new AsyncAction2<SVGRect, PropertyValue>() {
            @Override
            public void invoke(SVGRect newInput, PropertyValue newInput1) {
                SVGRectBinding.this.setHeight(newInput, newInput1);
            }
        });
    }

    /**
     * Reads the float, boxes it through Float.valueOf and TypeHelper.box, then wraps it for the
     * script side; an x of 2.5f comes back as a wrapped boxed 2.5.
     */
    private PropertyValue getX(SVGRect svgRect) {
        return wrap(TypeHelper.box(Float.valueOf(svgRect.getX())));
    }

    /**
     * Works from the argument's raw value rather than its wrapped form. It coerces that value
     * toward the float type, converts the result to a Float and unboxes it before storing. setY,
     * setWidth and setHeight follow the same chain for their own fields.
     */
    private void setX(SVGRect svgRect, PropertyValue value) {
        svgRect.setX(TypeHelper.convert(ValueConverter.coerce(value.getRawValue(), TypeHelper.typeOf(float.class)), float.class).floatValue());
    }

    private PropertyValue getY(SVGRect svgRect) {
        return wrap(TypeHelper.box(Float.valueOf(svgRect.getY())));
    }

    private void setY(SVGRect svgRect, PropertyValue value) {
        svgRect.setY(TypeHelper.convert(ValueConverter.coerce(value.getRawValue(), TypeHelper.typeOf(float.class)), float.class).floatValue());
    }

    /**
     * Width and height reuse the accessor pattern of x and y, each reading or writing only its own
     * field of the rect.
     */
    private PropertyValue getWidth(SVGRect svgRect) {
        return wrap(TypeHelper.box(Float.valueOf(svgRect.getWidth())));
    }

    private void setWidth(SVGRect svgRect, PropertyValue value) {
        svgRect.setWidth(TypeHelper.convert(ValueConverter.coerce(value.getRawValue(), TypeHelper.typeOf(float.class)), float.class).floatValue());
    }

    private PropertyValue getHeight(SVGRect svgRect) {
        return wrap(TypeHelper.box(Float.valueOf(svgRect.getHeight())));
    }

    private void setHeight(SVGRect svgRect, PropertyValue value) {
        svgRect.setHeight(TypeHelper.convert(ValueConverter.coerce(value.getRawValue(), TypeHelper.typeOf(float.class)), float.class).floatValue());
    }
}
