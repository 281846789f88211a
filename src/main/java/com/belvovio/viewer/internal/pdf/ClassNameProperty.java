package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.ScriptException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.jsbinding.FunctionBuilderBase;

/**
 * Exposes className as a kind-1 attribute, which is served through the getter name
 * "get_className".
 */
class ClassNameProperty extends FunctionBuilderBase {
    static final RuntimeType objectType = TypeHelper.getRuntimeType(Object.class);
    private static final NameIndex methodIndex = new NameIndex("get_className");

    @Override
    public void build() {
        declareAttribute("className", 1);
    }

    @Override
    public RuntimeType getReturnType() {
        return objectType;
    }

    @Override
    protected JsValue invoke(String memberName, JsValue target, JsValue[] arguments) {
        // The target's native value must be an ElementNode, otherwise the cast throws.
        ElementNode node = (ElementNode) target.getNativeValue();
        // "get_className" is the only name in methodIndex, so index 0 is the only valid one and
        // any other member throws.
        int index = methodIndex.indexOf(memberName);
        switch (index) {
            case 0:
                return stringLiteral(node.getClassName());
            default:
                throw new ScriptException("unknown function");
        }
    }
}
