package com.belvovio.viewer.internal.c.a.i.internal.javascript;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Represents a call of a method or a property of the given object.
 */
public class MethodCall extends ScriptReference {

    private final String methodName;
    private final Object[] arguments;

    /**
     * Initializes a new instance of the {@link MethodCall} class.
     *
     * @param variableName      The name of the variable.
     * @param methodName        The name of the method.
     * @param arguments The method arguments.
     */
    public MethodCall(String variableName, String methodName, Object... arguments) {

        // Output has the form variable.method(args). For example, ("ctx","fillText","Hi") gives
        // ctx.fillText('Hi').
        super(variableName);

        if (StringHelper.isNullOrEmpty(methodName))
            throw new ArgumentException("method");

        // Calling with no extra arguments passes an empty array and gives "ctx.m()". Only an
        // explicit null array is rejected here.
        if (arguments == null)
            throw new ArgumentNullException("arguments");

        this.methodName = methodName;
        this.arguments = arguments;
    }

    @Override
    public String toString() {
        return StringHelper.format(
                "{0}.{1}({2})",
                new Object[]{
                        getVariableName(),
                        methodName,
                        formatList(Array2.box((Object) arguments))});
    }
}
