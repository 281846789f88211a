/*
 * Implements a call method that runs a target function with an explicit this value and the
 * remaining arguments.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jsarray;

import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;

@MarkerAttribute
public class FunctionCall extends ScriptObject {
    public FunctionCall(FunctionObject realm) {
        super(realm.getPrototype());
        // Reports a length of 1 to scripts.
        defineProperty("length", realm.getContext().getNumbers().create(1.0d), 1);
    }

    @Override
    public PropertyValue call(CallFrame frame, ThisArg target, PropertyValue[] args) {
        // Any target that is not a ScriptObject throws.
        ScriptObject function = TypeHelper.as(target, ScriptObject.class);
        if (function == null) {
            throw new ArgumentException3("the target of call() must be a function");
        }

        ThisArg thisArg;
        if (args.length >= 1) {
            thisArg = TypeHelper.as(args[0], ThisArg.class);
        } else {
            // With no arguments, the global object serves as this.
            thisArg = TypeHelper.as(frame.getGlobal(), ThisArg.class);
        }

        PropertyValue[] callArgs;
        // For example, args of [obj, a, b] give obj as this and [a, b] as arguments; when args[1]
        // is the null value, no arguments are passed at all, even if more follow.
        if (args.length >= 2 && args[1] != NullValue.INSTANCE) {
            callArgs = new PropertyValue[args.length - 1];
            for (int i = 1; i < args.length; i++) {
                callArgs[i - 1] = args[i];
            }
        } else {
            callArgs = PropertyValue.NO_ARGS;
        }

        frame.invoke(function, thisArg, callArgs);
        // The result is read back from the frame after invoke, so it depends on invoke storing it
        // there.
        return frame.getResult();
    }
}
