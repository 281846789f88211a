/*
 * Implements the toString and toLocaleString methods of Boolean values for the script engine,
 * choosing the behaviour by the name given at construction.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jsarray;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class BooleanFunction extends ScriptObject {
    private ScriptContext context;

    public BooleanFunction(ScriptContext context, String name, ScriptArray proto) {
        super(proto);
        this.name = name;
        this.context = context;
    }

    public PropertyValue toStringValue(ThisArg thisArg, PropertyValue[] args) {
        // Both names produce the same text: the string form of thisArg, wrapped by the context's
        // string factory.
        return this.context.getStrings().create(thisArg.toString());
    }

    @Override
    public PropertyValue call(CallFrame frame, ThisArg thisArg, PropertyValue[] args) {
        PropertyValue result;
        if ("toString".equals(this.name)) {
            result = this.toStringValue(thisArg, args);
        } else if ("toLocaleString".equals(this.name)) {
            result = this.toStringValue(thisArg, args);
        } else {
            // Any name other than the two above throws, so the name passed to the constructor must
            // be one of them.
            throw new ScriptException("unknown boolean function");
        }

        frame.setResult(result);
        return result;
    }

    @Override
    public String toString() {
        return StringHelper.format("function {0}", new Object[]{this.name});
    }
}
