/*
 * Invokes the function it is called on with an explicit this value and with arguments unpacked
 * from an array-like second argument. The result is whatever the call context holds after that
 * invocation. Its "length" property is defined as 2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.script2;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;

@MarkerAttribute
public class FunctionCall extends FunctionObject {

    public FunctionCall(FunctionConstructorArgs args) {
        super(args.getFunctionPrototype());
        defineProperty("length", args.getRealm().getNumberFactory().create(2.0), 1);
    }


    @Override
    public JsValue call(CallContext ctx, JsObject thisObject, JsValue[] args) {
        // The receiver is the function to run, and anything that is not a FunctionObject is
        // rejected.
        FunctionObject fn = TypeHelper.as(thisObject, FunctionObject.class);
        if (fn == null) {
            throw new ArgumentException3("the target of call() must be a function");
        }
        JsObject t;
        // With no arguments at all, this falls back to the context's global object.
        if (args.length >= 1) {
            t = TypeHelper.as(args[0], JsObject.class);
        } else {
            t = TypeHelper.as(ctx.getGlobalObject(), JsObject.class);
        }
        JsValue[] arr;
        // A missing or null second argument gives an empty argument list. Any other value that is
        // not array-like raises a script error. Elements are copied by index "0" up to length - 1.
        if (args.length >= 2 && args[1] != JsNull.INSTANCE) {
            JsArrayLike arguments = TypeHelper.as(args[1], JsArrayLike.class);
            if (arguments == null) {
                throw new JsException(ctx.getGlobalObject().getErrorFactory().create("second argument must be an array"));
            }
            arr = new JsValue[arguments.getLength()];
            for (int i = 0; i < arguments.getLength(); ++i) {
                arr[i] = arguments.getProperty(IntParser.format(i));
            }
        } else {
            arr = JsValue.EMPTY_ARRAY;
        }
        // The result is read from ctx after invoke, not returned by it.
        ctx.invoke(fn, t, arr);
        return ctx.getResult();
    }
}
