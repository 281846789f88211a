/*
 * Exposes one global function named after the module, registered when build runs. Every call goes
 * to invoke, which subclasses override and which returns undefined by default.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jsbinding;

import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;

/// <summary>
/// Named module that registers a single delegate function under its name.
/// </summary>
public class NamedModule extends ScriptModule {
    private String name;

    public NamedModule(String name) {
        this.name = name;
    }

    @Override
    public void build() {
        // Runs from initialize, so the runtime must already be set. The four-argument constructor
        // makes the name serve as the lookup suffix as well.
        getRuntime().setGlobal(getName(), new DelegateFunction(getRuntime(), getName(),
                getRuntime().getFunctionConstructor().getPrototype(),
                new FunctionBinder() {
                    public JsValue invoke(String name, JsValue self, JsValue[] args) {
                        return NamedModule.this.invoke(name, self, args);
                    }
                }));
    }

    protected JsValue invoke(String name, JsValue self, JsValue[] args) {
        return undefinedValue();
    }

    @Override
    public String getName() {
        return name;
    }
}
