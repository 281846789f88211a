package com.belvovio.viewer.internal.c.a.pd.internal.jsbinding;

import com.belvovio.viewer.internal.c.a.pd.internal.jsengine.JsRuntime;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsNull;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsUndefined;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterable;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;

/// <summary>
/// Abstract type that can expose an interface to the scripting engine.
/// </summary>
public abstract class ScriptModule {
    /// <summary>
    /// The runtime this module is attached to.
    /// </summary>
    private JsRuntime runtime;

    /**
     * Assigning a runtime runs initialize, and therefore build, at once. Assigning again builds
     * again.
     */
    public void setRuntime(JsRuntime value) {
        runtime = value;
        initialize();
    }

    public JsRuntime getRuntime() {
        return runtime;
    }

    /// <summary>
    /// Gets the name of this module.
    /// </summary>
    public String getName() {
        // Returns null unless overridden.
        return null;
    }

    /// <summary>
    /// Returns the JavaScript value for undefined.
    /// </summary>
    protected JsValue undefinedValue() {
        return JsUndefined.INSTANCE;
    }

    /// <summary>
    /// Returns the JavaScript value for null.
    /// </summary>
    protected JsValue nullValue() {
        return JsNull.INSTANCE;
    }

    /// <summary>
    /// Can be overriden to initialize additional per-module state. Calls build.
    /// </summary>
    public void initialize() {
        build();
    }

    /// <summary>
    /// Shortcut for resolving a type through the runtime.
    /// </summary>
    protected FunctionBuilderBase resolveType(RuntimeType type) {
        // The runtime must be set before this call, as it must for every helper below that uses
        // it.
        return runtime.resolveType(type);
    }

    /// <summary>
    /// Shortcut for adding a module to the runtime.
    /// </summary>
    protected void addChild(ScriptModule module) {
        runtime.addModule(module);
    }

    /// <summary>
    /// Sets up this module, called from initialize. Override this to define API.
    /// </summary>
    public abstract void build();

    protected JsValue wrapTypedValue(Object value, RuntimeType targetType) {
        return getRuntime().resolveType(targetType).wrap(value);
    }

    /**
     * A Java null maps to undefined, not to the JavaScript null.
     */
    protected JsValue stringOrUndefined(String value) {
        if (value == null) {
            return undefinedValue();
        }

        return stringLiteral(value);
    }

    protected JsValue stringLiteral(String value) {
        return getRuntime().getStringConstructor().createString(value);
    }

    protected JsValue numberValue(double value) {
        return getRuntime().getNumberConstructor().createNumber(value);
    }

    protected JsValue boolValue(boolean value) {
        return getRuntime().getBooleanConstructor().createBoolean(value);
    }

    protected JsValue objectValue(Object value) {
        return getRuntime().getObjectConstructor().wrapObject(value);
    }

    protected JsValue arrayValue(JsValue[] items) {
        return getRuntime().getArrayConstructor().createArray(items);
    }

    /**
     * The iterator must yield pairs: a value followed by its RuntimeType. For example, [v1, t1,
     * v2, t2] gives a two-element array. The result is an array, not an object.
     */
    protected JsValue objectLiteralValue(ElementIterable values) {
        ElementIterator enumerator = values.iterator();

        ElementList items = new ElementList();
        // each entry is read as a value followed by its type
        while (enumerator.hasNext()) {
            // next() is called twice per loop: first for the value, then for its type.
            items.addItem(wrapTypedValue(enumerator.next(), ObjectHelper.cast(enumerator.next())));
        }

        // The list is copied into an array of exactly its size before creating the JavaScript
        // array.
        JsValue[] itemArray = new JsValue[items.size()];
        items.copyTo(ArrayUtil.wrap((Object) itemArray));
        return getRuntime().getArrayConstructor().createArray(itemArray);
    }
}
