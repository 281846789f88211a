/*
 * Script schema for ColorElement that registers the cSpace, value, use and usehref attributes and
 * handles two accessor calls itself. get_value returns the element's value wrapped for script, and
 * set_value stores the string form of the first argument. Any other method name is passed to the
 * base handler.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

class ValueAttributeSchema extends PropertyAccessHandler {
	static final RuntimeType valueType = TypeHelper.typeOf(ColorElement.class);
    private static final NameIndex accessorNames = new NameIndex("get_value", "set_value");

    @Override
    public void build() {
        addAttribute("cSpace", 3);
        addAttribute("value", 3);
        addAttribute("use", 3);
        addAttribute("usehref", 3);
    }

	@Override
    public RuntimeType getReturnType() {
        return valueType;
    }

    @Override
    protected RuntimeType getParentType() {
        return PropertyContainerSchema.containerType;
    }

	@Override
    protected JsValue invoke(String methodName, JsValue checkType, JsValue[] arguments) {
        ColorElement schema = (ColorElement) checkType.getNativeValue();
        switch (accessorNames.indexOf(methodName)) {
            case 0:
                return wrapValue(schema.getValue());
            case 1:
                // Needs at least one argument, since an empty array throws
                // ArrayIndexOutOfBoundsException here.
                schema.setValue(arguments[0].toString());
                return undefinedValue();

            default:
                return super.invoke(methodName, checkType, arguments);

        }
    }
}
