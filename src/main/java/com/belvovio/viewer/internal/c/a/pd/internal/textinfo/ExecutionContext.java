/*
 * Holds the state of one script call: a stack of names, the function being run, its this value and
 * the global this value. It has only getters and setters and no logic of its own; setNames stores
 * the given stack itself, so changes made through either reference are seen through both.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textinfo;

import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.FunctionBase;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ThisArg;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectBase;

import java.util.Stack;

@MarkerAttribute
public class ExecutionContext extends ObjectBase {
    private Stack<String> names;
    private FunctionBase function;
    private ThisArg thisArg;
    private ThisArg globalThisArg;

    public Stack<String> getNames() {
        return names;
    }

    public void setNames(Stack<String> stack) {
        names = stack;
    }

    public FunctionBase getFunction() {
        return function;
    }

    public void setFunction(FunctionBase function) {
        this.function = function;
    }

    public ThisArg getThisArg() {
        return thisArg;
    }

    public void setThisArg(ThisArg thisArg) {
        this.thisArg = thisArg;
    }

    public ThisArg getGlobalThisArg() {
        return globalThisArg;
    }

    public void setGlobalThisArg(ThisArg globalThisArg) {
        this.globalThisArg = globalThisArg;
    }
}
