/*
 * Builds script error constructors for a realm. The constructor installs a prototype object and
 * initialize adds name, toString and toLocaleString to it. createError makes ErrorObject instances
 * that carry a message, and call2 and construct route script calls to it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.script2;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@MarkerAttribute
public class ErrorConstructor extends ConstructorFunction
{
    private String typeName;

    public ErrorConstructor(JsRealm context, String typeName)
    {
        super(context);
        this.typeName = typeName;
        setFunctionName(typeName);
        // The prototype is a fresh object made by the realm's Object class and stored under
        // prototypeName.
        put(prototypeName, context.getObjectClass().construct(this), 7);
    }

    @Override
    public void initialize(JsRealm context)
    {
        JsArrayLike prototype = getPrototypeObject();
        prototype.put("name", context.getStringClass().construct(typeName), 7);
        prototype.put("toString", new ErrorToStringFunction(context, "toString", prototype), 2);
        // Both entries are created with the name "toString", so calling either one takes the
        // toString branch of ErrorToStringFunction.call2.
        prototype.put("toLocaleString", new ErrorToStringFunction(context, "toString", prototype), 2);
    }

    public ErrorObject createError(String message)
    {
        // ErrorObject takes its prototype from the realm's Error class whichever constructor calls
        // this, and its message is then replaced by the given text.
        ErrorObject result = new ErrorObject(getOwnerRealm());
        result.put("message", getOwnerRealm().getStringClass().construct(message));

        return result;
    }

    public ErrorObject createDefaultError()
    {
        return createError(StringHelper.EMPTY);
    }

    @Override
    public JsValue call2(CallContext callContext, JsObject thisObject, JsValue[] argumentValues)
    {
        // When a this object is given and castAs to JsRealm does not yield the call's realm, that
        // object gets the first argument's text, or an empty string, as its value and becomes the
        // result.
        if (thisObject != null && TypeHelper.castAs(thisObject, JsRealm.class) != callContext.getRealm())
        {
            if (argumentValues.length > 0)
            {
                thisObject.setValue((Object) argumentValues[0].toString());
            }
            else
            {
                thisObject.setValue((Object) StringHelper.EMPTY);
            }
            callContext.setResult(thisObject);
        }
        else
        {
            // Otherwise the result is a new error built from the first argument's text, or with an
            // empty message when there are no arguments. Both branches return thisObject.
            callContext.setResult(argumentValues.length > 0 ? createError(argumentValues[0].toString()) : createDefaultError());
        }
        return thisObject;
    }

    @Override
    public JsArrayLike construct(JsValue[] argumentValues, RuntimeType[] argumentTypes, CallContext callContext)
    {
        // Builds through the realm's Error class. A null or empty argument array falls back to the
        // default error with an empty message.
        return argumentValues != null && argumentValues.length > 0 ? callContext.getRealm().getErrorClass().createError(argumentValues[0].toString()) : callContext.getRealm().getErrorClass().createDefaultError();
    }
}
