package com.belvovio.viewer.internal.c.a.pd.internal.jsbinding;

import com.belvovio.viewer.internal.c.a.pd.internal.jsengine.ConstructorFunction;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsRealm;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.CallContext;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsArrayLike;
import com.belvovio.viewer.internal.c.a.pd.internal.jsengine.AccessorProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/// <summary>
/// JavaScript object generated from properties, allowing dynamic object construction.
/// </summary>
public class PropertyObject extends ConstructorFunction {
    /// <summary>
    /// The binder used by the generated methods and accessors.
    /// </summary>

    private FunctionBinder binder;

    /// <summary>
    /// The factory used to construct instances.
    /// </summary>
    private InstanceFactory factory;

    /// <summary>
    /// Creates a new PropertyObject that defines prototypes that can be connected dynamically to native members.
    /// </summary>

    public PropertyObject(JsRealm engine, String name, FunctionBinder binder, InstanceFactory factory)

    {
        super(engine);
        setName(name);
        this.binder = binder;
        this.factory = factory;
        // The prototype is created here, before any define call, because every method and accessor
        // is installed on it.
        setOwnProperty(prototypeKey, engine.getObjectConstructor().createPrototype(this), 7);
    }

    @Override
    public void onAttach(JsRealm engine) {
    }

    /// <summary>
    /// Defines a method with the given name, dispatched through the binder.
    /// </summary>

    public void defineMethod(String name) {
        // All methods share the same binder, which tells them apart only by the name passed in.
        getPrototype().setOwnProperty(name, new DelegateFunction(getEngine(), name, getPrototype(), binder),
                7);
    }

    /// <summary>
    /// Defines a property with the given name, dispatched through the binder.
    /// </summary>
    /// <param name="flags">If 0b01, a getter will exist; if 0b10, a setter will exist.</param>
    public void defineProperty(String name, int flags) {
        // Bit 1 adds a getter and bit 2 adds a setter, so 3 gives both. With 0 the property is
        // still added, with neither.
        AccessorProperty property = new AccessorProperty(getEngine(), this, name);
        if ((flags & 1) == 1) {
            // For "width" the getter is named "get_width", with suffix "width" for the receiver
            // lookup.
            property.setGetter(new DelegateFunction(
                    getEngine(), StringHelper.concat(new String[] { "get_", name }), getPrototype(),
                    binder, name));
        }

        if ((flags & 2) == 2) {
            // Same scheme as the getter: "set_width", with suffix "width".
            property.setSetter(new DelegateFunction(
                    getEngine(), StringHelper.concat(new String[] { "set_", name }), getPrototype(),
                    binder, name));
        }

        getPrototype().addProperty(property);
    }

    /// <summary>
    /// Sets the value of a property on this object.
    /// </summary>
    public void setProperty(String name, JsValue value) {
        setValue(name, value);
    }

    /// <summary>
    /// Wraps the object given in a JavaScript object that can interact with this object.
    /// </summary>
    public JsValue wrapObject(Object value) {
        // Each call builds a new wrapper, and all wrappers share this prototype.
        return new JsArrayLike(value, getPrototype());
    }

    /// <summary>
    /// Creates an empty object without an assigned value.
    /// </summary>
    public JsValue createEmptyObject() {
        // The object wraps no value, so delegate calls on it resolve their receiver through the
        // suffix lookup.
        return new JsArrayLike(getPrototype());
    }

    /// <summary>
    /// Creates an instance through the factory.
    /// </summary>
    @Override
    public JsArrayLike construct(JsValue[] args, RuntimeType[] types, CallContext context) {
        // Argument types and context are ignored. The factory's result must be a JsArrayLike, or
        // the cast throws.
        return (JsArrayLike)factory.create(args);
    }
}
