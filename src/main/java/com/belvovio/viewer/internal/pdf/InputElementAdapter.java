/*
 * Exposes an XfaText object's text to scripts. build registers its attribute names, and
 * applyAttribute maps get and set calls on the default and value names to the object's text,
 * passing every other name to the base class.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;

class InputElementAdapter extends PropertyAccessHandler {
    static final com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType typeHandle = TypeHelper.toRuntimeType(XfaText.class);

    @Override
    public void build() {
        addAttribute("{default}", 3);
        addAttribute("maxChars", 3);
        addAttribute("use", 3);
        addAttribute("usehref", 3);
        addAttribute("value", 3);
    }

    @Override
    public RuntimeType getReturnType() {
        return typeHandle;
    }

    /**
     * Positions in this list drive the switch in applyAttribute: indexes 0 and 1 are getters and 2
     * and 3 are setters, so inserting a name shifts every case.
     */
    private static final NameIndex attributeNames = new NameIndex("get_{default}",
            "get_value",
            "set_{default}",
            "set_value");

    @Override
    protected RuntimeType getParentType() {
        return PropertyContainerSchema.containerType;
    }

    @Override
    protected JsValue applyAttribute(String name, JsValue self, JsValue[] args) {
        XfaText container = (XfaText) self.unwrap();
        // Cases follow the order of the names in attributeNames
        switch (attributeNames.indexOf(name)) {
            case 0:
            case 1:
                return stringLiteral(container.getText());
            case 2:
            case 3:
                // Setters read only the first argument, so at least one must be passed. Its string
                // form replaces the text, and the call yields undefined.
                container.setText(args[0].toString());
                return undefinedValue();
            default:
                return super.applyAttribute(name, self, args);
        }
    }
}
