/*
 * Describes the scriptable attributes of Picture: build registers four attribute names, and
 * invokeMethod maps the default and value getter and setter names onto the Picture's value,
 * passing any other method name to the base class.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.binding.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.binding.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

/**
 * Attribute set of {@link Picture}, with accessors for its value.
 */
class ChartContext4 extends PresentationDocument {
    /**
     * The order is what the switch below relies on: indexOf gives 0 and 1 for the two getters and
     * 2 and 3 for the two setters.
     */
    private static final NameIndex accessorNames = new NameIndex("get_{default}", "get_value", "set_{default}", "set_value");
    static final RuntimeType attributeType = TypeHelper.typeOf(Picture.class);

    @Override
    public void build() {
        addAttribute("{default}", 3);
        addAttribute("use", 3);
        addAttribute("usehref", 3);
        addAttribute("value", 3);
    }

    @Override
    public RuntimeType getReturnType() {
        return attributeType;
    }

    @Override
    protected RuntimeType getParentType() {
        return BinaryBase.containerType;
    }

    @Override
    protected JsValue invokeMethod(String methodName, JsValue instance, JsValue[] argValues) {
        // The instance must unwrap to a Picture, otherwise the cast throws ClassCastException.
        Picture picture = (Picture) instance.unwrap();
        switch (accessorNames.indexOf(methodName)) {
            case 0:
            case 1:
                return stringValue(picture.getValue());
            case 2:
            case 3:
                // A setter reads only the first argument, so at least one must be passed; its
                // string form is stored.
                picture.setValue(argValues[0].toString());
                return undefinedValue();
            default:
                return super.invokeMethod(methodName, instance, argValues);
        }
    }
}
