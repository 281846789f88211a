/*
 * Binds DefaultValue objects to script through a single {default} attribute, whose getter and
 * setter invokeMethod serves straight from the host's value field.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.jsbinding.FunctionBuilderBase;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;

class DefaultValueElementSchema extends FunctionBuilderBase {
    static final RuntimeType typeRef = TypeHelper.getRuntimeType(DefaultValue.class);

    /**
     * Positions in this list are the case numbers in invokeMethod, so reordering the names changes
     * which branch runs.
     */
    private static final NameIndex methodIds = new NameIndex("get_{default}", "set_{default}");

    @Override
    public void build() {
        addAttribute("{default}", 3);
    }

    @Override
    public RuntimeType getReturnType() {
        return typeRef;
    }

    @Override
    protected JsValue invokeMethod(String name, JsValue thisValue, JsValue[] arguments) {
        DefaultValue instance = (DefaultValue)thisValue.getHost();
        // The getter returns the field as a string literal. The setter stores the argument's
        // string form and then, like every unmatched name, goes on to the base class call below.
        switch (methodIds.indexOf(name)) {
            case 0:
                return stringLiteral(instance.value);

            case 1:
                instance.value = arguments[0].toString();
                break;
        }

        return super.invokeMethod(name, thisValue, arguments);
    }
}
