/*
 * A script function placed on error prototypes that formats an error as its name and its message
 * joined by a colon. call2 chooses the behaviour from the function's name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.script2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class ErrorToStringFunction extends FunctionObject
{
    private JsRealm context;

    public JsValue formatError(JsObject thisObject, JsValue[] argumentValues)
    {
        // Each property is converted through its Java string form. For example, name TypeError and
        // message bad give "TypeError: bad".
        return context.getStringClass().construct(thisObject.get("name") + ": " + thisObject.get("message"));
    }

    @Override
    public JsValue call2(CallContext callContext, JsObject thisObject, JsValue[] argumentValues)
    {
        JsValue rv;

        if ("toString".equals(name))
            rv = formatError(thisObject, argumentValues);
        else if ("toLocaleString".equals(name))
            rv = formatError(thisObject, argumentValues);
        else
            throw new ScriptEngineException("unknown error function");
        // The formatted string is stored as the call's result and is also returned.
        callContext.setResult(rv);

        return rv;
    }

    @Override
    public String toString()
    {
        return StringHelper.format("function {0}", new Object[] { getFunctionName() });
    }

    public ErrorToStringFunction(JsRealm context, String name, JsArrayLike prototype)
    {
        super(prototype);
        this.name = name;
        this.context = context;
    }
}
