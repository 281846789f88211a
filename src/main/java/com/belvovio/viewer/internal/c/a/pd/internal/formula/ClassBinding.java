/*
 * Exposes a host type T to the script engine as a constructor object whose prototype holds the
 * members that a ValueConverter registers. ValueConverter.initialize builds this binding, passes
 * it to registerMembers, which calls the register methods below, and then defines it in the
 * context under the converter's name. Each registered member is wrapped in a DelegateCall that
 * takes the script 'this' value, unwraps its host object as T and hands it to the supplied
 * delegate. Calling the binding runs the converter's invokeCore. wrapObject turns a host value
 * into a script value and reports it back to the converter through onResult.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.formula;

import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptNativeObject;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptObject;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptContext;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptArray;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.CallFrame;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptException;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.Undefined;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyDefinition;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc3;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class ClassBinding<T> extends ScriptNativeObject implements FunctionRegistry<T>, ActiveBlock {
    public ClassBinding(ValueConverter<T> owner) {
        super(owner.getContext());

        this.owner = owner;
        setClassName(owner.getName());
        // A named base type must already be defined in the context as a script object, because the
        // next step reads its prototype; if it is not, construction stops with a ScriptException.
        if (!StringHelper.isNullOrEmpty(owner.getTypeName()) && TypeHelper.asType(owner.getContext().lookup(owner.getTypeName()), ScriptObject.class) == null)
            throw new ScriptException(StringHelper.format("The prototype of '{0}' - {1} is not defined.", new Object[] { getName(), owner.getTypeName() }));

        // With a base type, the new prototype is a ScriptArray built from the base's prototype, so
        // instances also see the base's members. Without one, the context's default factory
        // creates a fresh prototype for this binding.
        ScriptArray prototype = !StringHelper.isNullOrEmpty(owner.getTypeName()) ? new ScriptArray(((ScriptObject)owner.getContext().lookup(owner.getTypeName())).getPrototype()) : owner.getContext().getDefault().create(this);

        // Script calls to the binding reach the converter through this delegate; see invoke.
        this.invoker = new AsyncFunc1<PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(PropertyValue[] arguments) {
                return owner.invokeCore(arguments);
            }
        };
        defineProperty(PROTOTYPE, prototype, 7);
    }

    /**
     * The converter that created this binding. It supplies the name, base type, context, call
     * behaviour and result hook.
     */
    private ValueConverter<T> owner;
    private AsyncFunc1<PropertyValue[], PropertyValue> invoker;

    @Override
    public void registerFunction(String name, final AsyncFunc2<T, PropertyValue[], PropertyValue> fn) {
        registerFunction(name, new AsyncFunc3<String, PropertyValue, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(String name, PropertyValue thisValue, PropertyValue[] args) {
                // Unchecked cast: the host object behind 'this' is assumed to be a T, so calling
                // the method on another kind of object fails with a ClassCastException where the
                // value is used.
                T value = (T) thisValue.getHostValue();
                return (PropertyValue) fn.invoke(value, args);
            }
        });
    }

    @Override
    public void registerArray(String name, final AsyncAction2<T, PropertyValue[]> fn) {
        // Wrapped the same way as registerFunction, but the delegate returns nothing, so the
        // script always receives Undefined.
        registerFunction(name, new AsyncFunc3<String, PropertyValue, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(String name, PropertyValue thisValue, PropertyValue[] args) {
                T value = (T) thisValue.getHostValue();
                fn.invoke(value, args);
                return Undefined.INSTANCE;
            }
        });
    }

    private void registerFunction(String name, AsyncFunc3<String, PropertyValue, PropertyValue[], PropertyValue> fn) {
        // The method is defined on the prototype rather than on the binding, so every wrapped
        // instance shares it.
        getPrototype().defineFunction(name, new DelegateCall(name, getPrototype(), fn), 7);
    }

    @Override
    public void registerAccessor(String name, int access, final AsyncFunc1<T, PropertyValue> getter, final AsyncAction2<T, PropertyValue> setter) {
        registerAccessor(name, access, new AsyncFunc3<String, PropertyValue, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(String name, PropertyValue thisValue, PropertyValue[] args) {
                T value = (T) thisValue.getHostValue();
                return (PropertyValue) getter.invoke(value);
            }
        }, new AsyncFunc3<String, PropertyValue, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(String name, PropertyValue thisValue, PropertyValue[] args) {
                T value = (T) thisValue.getHostValue();
                // A setter call with no arguments passes null to the host setter instead of
                // failing.
                PropertyValue arg = null;
                if (args.length != 0)
                    arg = args[0];
                setter.invoke(value, arg);
                return Undefined.INSTANCE;
            }
        });
    }

    @Override
    public void registerBinary(String name, int bit, final AsyncFunc2<T, PropertyValue, PropertyValue> getter, final AsyncAction2<T, PropertyValue> setter) {
        registerAccessor(name, bit, new AsyncFunc3<String, PropertyValue, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(String name, PropertyValue thisValue, PropertyValue[] args) {
                T value = (T) thisValue.getHostValue();
                // This getter reads args[0] directly, so it needs at least one argument. The
                // setter below tolerates none and passes null.
                return (PropertyValue) getter.invoke(value, args[0]);
            }
        }, new AsyncFunc3<String, PropertyValue, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(String name, PropertyValue thisValue, PropertyValue[] args) {
                T value = (T) thisValue.getHostValue();
                PropertyValue arg = null;
                if (args.length != 0)
                    arg = args[0];
                setter.invoke(value, arg);
                return Undefined.INSTANCE;
            }
        });
    }

    // Bit 1 of bit adds a getter, bit 2 a setter
    private void registerAccessor(String name, int bit, AsyncFunc3<String, PropertyValue, PropertyValue[], PropertyValue> getter, AsyncFunc3<String, PropertyValue, PropertyValue[], PropertyValue> setter) {
        PropertyDefinition definition;
        // Example: bit 3 adds both accessors, bit 1 gives a read-only property and bit 2 a
        // write-only one. With bit 0 an empty definition is still added.
        definition = new PropertyDefinition(getOwnerContext(), this, name);

        if ((bit & 1) == 1)
            definition.addGetter(new DelegateCall(StringHelper.concat(new String[]{"get_", name}), getPrototype(), getter, name));

        if ((bit & 2) == 2)
            definition.addSetter(new DelegateCall(StringHelper.concat(new String[]{"set_", name}), getPrototype(), setter, name));

        getPrototype().addProperty(definition);
    }

    @Override
    public void registerPair(String name, final AsyncAction2<T, PropertyValue> adder, final AsyncAction2<T, PropertyValue> remover) {
        registerEvent(name, new AsyncFunc3<String, PropertyValue, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(String name, PropertyValue thisValue, PropertyValue[] args) {
                T value = (T) thisValue.getHostValue();
                // The adder reads args[0] directly, so at least one argument is required. The
                // remover passes null when it is called without one.
                adder.invoke(value, args[0]);
                return Undefined.INSTANCE;
            }
        }, new AsyncFunc3<String, PropertyValue, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(String name, PropertyValue thisValue, PropertyValue[] args) {
                T value = (T) thisValue.getHostValue();
                PropertyValue arg = null;
                if (args.length != 0)
                    arg = args[0];
                remover.invoke(value, arg);
                return Undefined.INSTANCE;
            }
        });
    }

    private void registerEvent(String name, AsyncFunc3<String, PropertyValue, PropertyValue[], PropertyValue> adder, AsyncFunc3<String, PropertyValue, PropertyValue[], PropertyValue> remover) {
        PropertyDefinition definition = new PropertyDefinition(getOwnerContext(), this, name);
        // The adder is installed as the property's setter under 'add_' plus the name, and the
        // remover as its getter under 'remove_' plus the name.
        definition.addSetter(new DelegateCall(StringHelper.concat(new String[]{"add_", name}), getPrototype(), adder, name));
        definition.addGetter(new DelegateCall(StringHelper.concat(new String[]{"remove_", name}), getPrototype(), remover, name));
        getPrototype().addProperty(definition);
    }

    @Override
    public void registerValue(String name, PropertyValue value) {
        // Plain values go on the binding object itself, not on the prototype, so they are not
        // shared through the prototype the way registered methods and accessors are.
        addValue(name, value);
    }

    @Override
    public void visit(ScriptContext context) {
    }

    @Override
    public ScriptArray invoke(PropertyValue[] arguments, RuntimeType[] genericArguments, CallFrame caller) {
        // The result of invokeCore is cast to ScriptArray, so the converter must return a value of
        // that type here or the call fails with a ClassCastException.
        return (ScriptArray) invoker.invoke(arguments);
    }

    @Override
    public PropertyValue wrapObject(Object value) {
        // onResult runs after conversion, so the converter sees each value that is handed out. The
        // base hook does nothing.
        PropertyValue result = toValue(value);
        owner.onResult(result);
        return result;
    }
}
