/*
 * Script schema for PageNumberField objects, built on PictureFrame. It declares {default}, use,
 * usehref and value, and invokeMethod answers all eight of their accessors itself. {default}
 * passes the number as a script number and value passes it as invariant-culture text, and a
 * missing number reads as null through either.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsException;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;

class ValueElementSchema extends PictureFrame {
    static final RuntimeType typeRef = TypeHelper.getRuntimeType(PageNumberField.class);

    /**
     * The case numbers below follow this order. A name outside this list throws instead of
     * reaching the base class.
     */
    private static final NameIndex methodIds = new NameIndex("get_{default}", "set_{default}", "get_use",
            "set_use", "get_usehref", "set_usehref", "get_value", "set_value");

    @Override
    public void build() {
        addAttribute("{default}", 3);
        addAttribute("use", 3);
        addAttribute("usehref", 3);
        addAttribute("value", 3);
    }

    @Override
    public RuntimeType getReturnType() {
        return typeRef;
    }

    @Override
    protected RuntimeType getParentType() {
        return BinaryBase.containerType;
    }

    @Override
    protected JsValue invokeMethod(String name, JsValue thisValue, JsValue[] arguments) {
        PageNumberField instance = (PageNumberField) thisValue.getHost();
        switch (methodIds.indexOf(name)) {
            case 0:
                return instance.getNumber() == null ? nullValue() : numberValue(instance.getNumber().intValue()); // get_{default}
            case 1:
                // The script number is rounded with TypeHelper.roundTo at 14 before it is boxed as
                // an Integer.
                instance.setNumber(Integer
                        .valueOf(TypeHelper.roundTo(Double.valueOf(arguments[0].toNumber()), 14)));
                // Setters break instead of returning, so after they store a value they go on to
                // the base class invokeMethod below.
                break;

            case 2:
                return stringLiteral(instance.getUse());

            case 3:
                instance.setUse(arguments[0].toString());
                break;

            case 4:
                return stringLiteral(instance.getUseHref());

            case 5:
                instance.setUseHref(arguments[0].toString());
                break;

            case 6:
                // Formats with the invariant culture, the same culture that set_value parses with.
                return instance.getNumber() == null ? nullValue() : stringLiteral(IntParser
                        .format(instance.getNumber().intValue(), CultureInfo2.getInvariantCulture()));

            case 7:
                // Parses with the style value 511 and the invariant culture, then stores the
                // result as an Integer.
                instance.setNumber(Integer
                        .valueOf(IntParser.parse(arguments[0].toString(), 511, CultureInfo2.getInvariantCulture())));
                break;

            default:
                throw new JsException("unknown function");
        }
        return super.invokeMethod(name, thisValue, arguments);
    }
}
