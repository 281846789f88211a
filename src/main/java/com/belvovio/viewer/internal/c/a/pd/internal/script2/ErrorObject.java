/*
 * Represents a script error whose message is kept in its "message" property as a string value.
 * getValue and toString both return that message's text.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.script2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@MarkerAttribute
public class ErrorObject extends JsArrayLike
{
    private JsRealm context;

    private String getMessage()
    {
        return get("message").toString();
    }

    private void setMessage(String value)
    {
        put("message", context.getStringClass().construct(value));
    }

    @Override
    public Object getValue()
    {
        return getMessage();
    }

    public ErrorObject(JsRealm context)
    {
        this(context, StringHelper.EMPTY);
    }

    public ErrorObject(JsRealm context, String message)
    {
        // The prototype comes from the realm's Error class.
        super(context.getErrorClass().getPrototypeObject());
        // context must be assigned before setMessage runs, because setMessage uses it to build the
        // string value.
        this.context = context;
        setMessage(message);
    }

    @Override
    public String getClassName()
    {
        return "Error";
    }

    @Override
    public String toString()
    {
        return getValue().toString();
    }
}
