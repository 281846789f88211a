/*
 * Script schema for ImageElement objects. build registers {default}, value and six more
 * attributes, and invokeMethod serves the {default} and value accessors itself from the host,
 * leaving every other name to the base class.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;

class ObjectElementSchema extends PresentationDocument {
    static final RuntimeType typeRef = TypeHelper.getRuntimeType(ImageElement.class);

    private static final NameIndex methodIds = new NameIndex("get_{default}", "get_value", "set_{default}",
            "set_value");

    @Override
    public void build() {
        addAttribute("{default}", 3);
        addAttribute("aspect", 3);
        addAttribute("contentType", 3);
        addAttribute("href", 3);
        addAttribute("transferEncoding", 3);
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
        // The host is cast to DrawShape, whose getValue and setValue back both accessor pairs.
        DrawShape instance = (DrawShape) thisValue.getHost();
        switch (methodIds.indexOf(name)) {
            // {default} and value are aliases: both getters read the same value, and both setters
            // write it.
            case 0:
            case 1:
                return stringLiteral(instance.getValue());

            case 2:
            case 3:
                instance.setValue(arguments[0].toString());
                // Setters return undefined here and never reach the base class.
                return undefinedValue();
        }

        return super.invokeMethod(name, thisValue, arguments);
    }
}
