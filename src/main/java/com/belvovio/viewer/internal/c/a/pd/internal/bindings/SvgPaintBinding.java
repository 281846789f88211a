/*
 * Exposes an SvgPaint object to script code by registering named values and handlers with a
 * FunctionRegistry. defineProperties registers ten integer constants, two read handlers and two
 * argument-list actions. Each handler is an anonymous delegate that forwards to a private method
 * of this binding, and that method reads from or writes to the SvgPaint it is given. Reads wrap
 * the object's data with toPropertyValue, and writes unpack PropertyValue arguments into Java
 * types before calling the SvgPaint setter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpaint.SvgPaint;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

public class SvgPaintBinding extends ElementBinding2<SvgPaint> {
    public SvgPaintBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "SVGPaint";
    }

    @Override
    public String getBaseTypeName() {
        return "SVGColor";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // The constants are built the same way and differ only in the integer: 0 to 2, then 101 to
        // 107.
        registry.registerValue("SVG_PAINTTYPE_UNKNOWN", createValue(TypeHelper.wrap(Integer.valueOf(0), 8)));
        registry.registerValue("SVG_PAINTTYPE_RGBCOLOR", createValue(TypeHelper.wrap(Integer.valueOf(1), 8)));
        registry.registerValue("SVG_PAINTTYPE_RGBCOLOR_ICCCOLOR", createValue(TypeHelper.wrap(Integer.valueOf(2), 8)));
        registry.registerValue("SVG_PAINTTYPE_NONE", createValue(TypeHelper.wrap(Integer.valueOf(101), 8)));
        registry.registerValue("SVG_PAINTTYPE_CURRENTCOLOR", createValue(TypeHelper.wrap(Integer.valueOf(102), 8)));
        registry.registerValue("SVG_PAINTTYPE_URI_NONE", createValue(TypeHelper.wrap(Integer.valueOf(103), 8)));
        registry.registerValue("SVG_PAINTTYPE_URI_CURRENTCOLOR", createValue(TypeHelper.wrap(Integer.valueOf(104), 8)));
        registry.registerValue("SVG_PAINTTYPE_URI_RGBCOLOR", createValue(TypeHelper.wrap(Integer.valueOf(105), 8)));
        registry.registerValue("SVG_PAINTTYPE_URI_RGBCOLOR_ICCCOLOR", createValue(TypeHelper.wrap(Integer.valueOf(106), 8)));
        registry.registerValue("SVG_PAINTTYPE_URI", createValue(TypeHelper.wrap(Integer.valueOf(107), 8)));
        // paintType and uri pass null as the last argument to registerUnary, where the
        // path-segment bindings pass a setter, so they get a read handler only. Changes go through
        // setUri and setPaint instead.
        registry.registerUnary("paintType", 1, new AsyncFunc1<SvgPaint, PropertyValue>() {
            @Override
            public PropertyValue invoke(SvgPaint paint) {
                return SvgPaintBinding.this.getPaintType(paint);
            }
        }, null);
        registry.registerUnary("uri", 1, new AsyncFunc1<SvgPaint, PropertyValue>() {
            @Override
            public PropertyValue invoke(SvgPaint paint) {
                return SvgPaintBinding.this.getUri(paint);
            }
        }, null);
        // registerArgs hands the whole script argument array to the action, so the private methods
        // below index into it themselves.
        registry.registerArgs("setUri", new AsyncAction2<SvgPaint, PropertyValue[]>() {
            @Override
            public void invoke(SvgPaint paint, PropertyValue[] args) {
                SvgPaintBinding.this.setUri(paint, args);
            }
        });
        registry.registerArgs("setPaint", new AsyncAction2<SvgPaint, PropertyValue[]>() {
            @Override
            public void invoke(SvgPaint paint, PropertyValue[] args) {
                SvgPaintBinding.this.setPaint(paint, args);
            }
        });
    }

    private PropertyValue getPaintType(SvgPaint paint) {
        return toPropertyValue(TypeHelper.box(paint.getPaintType()));
    }

    private PropertyValue getUri(SvgPaint paint) {
        return toPropertyValue(paint.getUri());
    }

    private void setUri(SvgPaint paint, PropertyValue[] args) {
        // Needs at least one argument. An empty array throws ArrayIndexOutOfBoundsException, a
        // non-String value throws ClassCastException, and a null value reaches setUri as null.
        paint.setUri((String) args[0].getValue());
    }

    private void setPaint(SvgPaint paint, PropertyValue[] args) {
        // Needs four arguments in order: a paint-type number, then three strings passed on
        // unchanged. Only the first is converted, through ValueConverter.convert to the int type
        // and then TypeHelper.cast to int, so a script value such as 102 becomes an int before
        // setPaint runs. Fewer than four arguments throw ArrayIndexOutOfBoundsException.
        paint.setPaint(
                TypeHelper.cast(ValueConverter.convert(args[0].getValue(), TypeHelper.typeOf(int.class)), int.class),
                (String) args[1].getValue(),
                (String) args[2].getValue(),
                (String) args[3].getValue());
    }
}
