/*
 * Exposes an SvgColor object to script under the interface name SVGColor, with CSSValue as its
 * base. defineMembers registers four numeric color-type constants, read-only colorType, rgbColor
 * and iccColor properties, a read-write cssText property and three methods. Each registered
 * delegate forwards to a private method here that reads or writes the SvgColor. Plain results go
 * through wrapValue, and DOM object results go through DomBinding.getOrAttach with this binding's
 * context. Incoming script values are cast, or converted with ValueConverter, before they reach
 * SvgColor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpaint.SvgColor;

public class SVGColorBinding extends ElementBinding2<SvgColor> {
    public SVGColorBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getInterfaceName() {
        return "SVGColor";
    }

    @Override
    public String getBaseName() {
        return "CSSValue";
    }

    @Override
    protected void defineMembers(FunctionRegistry functions) {
        // The four color-type constants take the values 0 to 3 in declaration order. Each goes
        // through TypeHelper.wrap with the same second argument before toValue turns it into a
        // registered value.
        functions.registerValue("SVG_COLORTYPE_UNKNOWN", toValue(TypeHelper.wrap(0, 8)));
        functions.registerValue("SVG_COLORTYPE_RGBCOLOR", toValue(TypeHelper.wrap(1, 8)));
        functions.registerValue("SVG_COLORTYPE_RGBCOLOR_ICCCOLOR", toValue(TypeHelper.wrap(2, 8)));
        functions.registerValue("SVG_COLORTYPE_CURRENTCOLOR", toValue(TypeHelper.wrap(3, 8)));
        // Read-only properties pass null as the setter delegate; cssText below is the only member
        // in this binding that supplies one.
        functions.registerUnary("colorType", 1, new AsyncFunc1<SvgColor, PropertyValue>() {
            @Override
            public PropertyValue invoke(SvgColor color) {
                return getColorType(color);
            }
        }, null);
        functions.registerUnary("rgbColor", 1, new AsyncFunc1<SvgColor, PropertyValue>() {
            @Override
            public PropertyValue invoke(SvgColor color) {
                return getRgbColor(color);
            }
        }, null);
        functions.registerUnary("iccColor", 1, new AsyncFunc1<SvgColor, PropertyValue>() {
            @Override
            public PropertyValue invoke(SvgColor color) {
                return getIccColor(color);
            }
        }, null);
        // Because cssText is registered with a setter delegate, a script assignment reaches
        // setCssText with the assigned value.
        functions.registerUnary("cssText", 3, new AsyncFunc1<SvgColor, PropertyValue>() {
            @Override
            public PropertyValue invoke(SvgColor color) {
                return getCssText(color);
            }
        }, new AsyncAction2<SvgColor, PropertyValue>() {
            @Override
            public void invoke(SvgColor color, PropertyValue value) {
                setCssText(color, value);
            }
        });
        // These three methods receive the raw argument array. The private methods index into it
        // directly, so each needs as many arguments as it reads.
        functions.registerArgs("setRGBColor", new AsyncAction2<SvgColor, PropertyValue[]>() {
            @Override
            public void invoke(SvgColor color, PropertyValue[] args) {
                setRGBColor(color, args);
            }
        });
        functions.registerArgs("setRGBColorICCColor", new AsyncAction2<SvgColor, PropertyValue[]>() {
            @Override
            public void invoke(SvgColor color, PropertyValue[] args) {
                setRGBColorICCColor(color, args);
            }
        });
        functions.registerArgs("setColor", new AsyncAction2<SvgColor, PropertyValue[]>() {
            @Override
            public void invoke(SvgColor color, PropertyValue[] args) {
                setColor(color, args);
            }
        });
    }

    private PropertyValue getColorType(SvgColor color) {
        return wrapValue(TypeHelper.asObject(color.getColorType()));
    }

    /**
     * Returns the member of the DomBinding wrapper for the RGB color object, attached in this
     * binding's context. If the cast result is null, script receives null.
     */
    private PropertyValue getRgbColor(SvgColor color) {
        DOMObject property = TypeHelper.cast(color.getRgbColor(), DOMObject.class);
        return property != null ? DomBinding.getOrAttach(property, getContext()).getMember() : null;
    }

    private PropertyValue getIccColor(SvgColor color) {
        DOMObject property = TypeHelper.cast(color.getIccColor(), DOMObject.class);
        return property != null ? DomBinding.getOrAttach(property, getContext()).getMember() : null;
    }

    private PropertyValue getCssText(SvgColor color) {
        return wrapValue((Object) color.getCSSText());
    }

    /**
     * Unlike the setRGBColor family, the assigned raw value is first converted to String through
     * ValueConverter instead of being cast directly.
     */
    private void setCssText(SvgColor color, PropertyValue value) {
        color.setCSSText((String) ValueConverter.convert(value.getRaw(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Casts args[0] straight to String with no conversion. An empty array throws
     * ArrayIndexOutOfBoundsException, and a non-String value throws ClassCastException.
     */
    private void setRGBColor(SvgColor color, PropertyValue[] args) {
        color.setRgbColorFromText((String) args[0].getValue());
    }

    /**
     * args[0] is taken as the RGB text and args[1] as the ICC text, and both are cast directly to
     * String, so at least two arguments are required.
     */
    private void setRGBColorICCColor(SvgColor color, PropertyValue[] args) {
        color.setRgbColorIccColor((String) args[0].getValue(), (String) args[1].getValue());
    }

    // The color type arrives as a script value and is converted to int first.
    private void setColor(SvgColor color, PropertyValue[] args) {
        // After the int conversion, args[1] and args[2] are cast to String and passed as the two
        // text arguments, so at least three arguments are needed.
        color.setColor(TypeHelper.unbox(ValueConverter.convert(args[0].getValue(), TypeHelper.typeOf(int.class)), int.class).intValue(), (String) args[1].getValue(), (String) args[2].getValue());
    }
}
