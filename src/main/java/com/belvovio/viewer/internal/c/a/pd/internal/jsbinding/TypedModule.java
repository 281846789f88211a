package com.belvovio.viewer.internal.c.a.pd.internal.jsbinding;

import com.belvovio.viewer.internal.c.a.pd.internal.jsengine.ConstructorFunction;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsArrayLike;

/// <summary>
/// Defines API on a native type to add additional capabilities to it.
/// </summary>
public abstract class TypedModule extends ScriptModule {
    private ConstructorFunction type;

    /// <summary>
    /// Specifies the name of the type this module acts as a library for.
    /// </summary>
    public abstract String getTypeName();

    /// <summary>
    /// Gets the prototype of the type, in which methods are declared.
    /// </summary>
    public JsArrayLike getScope() {
        // Valid only after initialize has set the type.
        return type.getPrototype();
    }

    @Override
    public void initialize() {
        // Replaces the base initialize. The global named by getTypeName must already exist and be
        // a ConstructorFunction before build runs, because build's definitions go onto its
        // prototype.
        type = ((ConstructorFunction)getRuntime().getGlobal(getTypeName()));
        build();
    }

    /// <summary>
    /// Adds a method with the given name to this type.
    /// </summary>
    protected void defineMethod(String name) {
        // Methods go onto the prototype, so every instance of the type shares them. Each call
        // reaches invoke with the method name.
        getScope().setOwnProperty(name, new DelegateFunction(getRuntime(), name, getScope(),
                new FunctionBinder() {
                    public JsValue invoke(String name, JsValue self, JsValue[] args) {
                        return TypedModule.this.invoke(name, self, args);
                    }
                }), 2);
    }

    /// <summary>
    /// Invokes the method with the given name.
    /// </summary>
    protected JsValue invoke(String name, JsValue self, JsValue[] args) {
        return undefinedValue();
    }

}
