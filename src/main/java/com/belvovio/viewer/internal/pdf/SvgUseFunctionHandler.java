/*
 * Exposes the default, use, usehref and value properties of a TimeElement to scripts. build
 * declares the four names, and invokeFunction maps the get_ and set_ accessor names onto the
 * element. Getters return a JsValue straight away. Setters store the first argument's toString and
 * then fall through to the base invokeFunction.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.lang.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;
import com.belvovio.viewer.internal.c.a.pd.internal.scripting.ScriptException;

class SvgUseFunctionHandler extends PictureFrame {
    static final RuntimeType targetType = TypeHelper.typeOf(TimeElement.class);
    /**
     * The order matters: indexOf positions 0 to 7 match the switch cases, so {default} (0 and 1)
     * and value (6 and 7) both read and write the element's text.
     */
    private static final NameIndex functionNames = new NameIndex("get_{default}", "set_{default}", "get_use",
            "set_use", "get_usehref", "set_usehref", "get_value", "set_value");

    @Override
    public void build() {
        declareFunction("{default}", 3);
        declareFunction("use", 3);
        declareFunction("usehref", 3);
        declareFunction("value", 3);
    }

    @Override
    public RuntimeType getReturnType() {
        return targetType;
    }

    @Override
    protected RuntimeType getParentType() {
        return PropertyContainerSchema.containerType;
    }

    @Override
    protected JsValue invokeFunction(String functionName, JsValue thisObject, JsValue[] arguments) {
        TimeElement element = (TimeElement) thisObject.getNativeObject();
        switch (functionNames.indexOf(functionName)) {
            case 0:
                return toJsValue(element.getText());
            case 1:
                // Setters read arguments[0] without a length check, so a call with no arguments
                // throws ArrayIndexOutOfBoundsException.
                element.setText(arguments[0].toString());
                break;
            case 2:
                return toJsValue(element.getUse());
            case 3:
                element.setUse(arguments[0].toString());
                break;
            case 4:
                return toJsValue(element.getUseHref());
            case 5:
                element.setUseHref(arguments[0].toString());
                break;
            case 6:
                return toJsValue(element.getText());
            case 7:
                element.setText(arguments[0].toString());
                break;
            // Any name whose index falls outside the eight entries raises ScriptException instead
            // of reaching the base class.
            default:
                throw new ScriptException("unknown function");
        }

        return super.invokeFunction(functionName, thisObject, arguments);
    }
}
