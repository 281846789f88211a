package com.belvovio.viewer.internal.c.a.pd.internal.formula;

import com.belvovio.viewer.internal.c.a.pd.internal.script.Point3;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptArray;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptContext;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptNativeObject;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.CallFrame;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * The native class helper
 */
public class NativeClassBinding extends ScriptNativeObject {
    /**
     * invoker is used only by construct; handler is shared by every DelegateCall that
     * defineAccessor and addAccessors create.
     */
    private AsyncFunc1<PropertyValue[], PropertyValue> invoker;
    private AsyncFunc3<String, PropertyValue, PropertyValue[], PropertyValue> handler;

    /**
     * Instantiates a new instance of NativeClassBinding.
     *
     * @param context The context
     * @param name    The name
     * @param handler The method to handle calls
     * @param invoker The invoker
     */
    public NativeClassBinding(ScriptContext context, String name, AsyncFunc3<String, PropertyValue, PropertyValue[], PropertyValue> handler, AsyncFunc1<PropertyValue[], PropertyValue> invoker) {
        super(context);
        setName(name);
        this.handler = handler;
        this.invoker = invoker;
        // The prototype key is set in the constructor, so it exists even though initialize does
        // nothing; it uses the same 0b111 flags as defineAccessor.
        this.defineProperty(prototypeKey, context.getGlobal().createFunction(this), 0b111);
    }

    /**
     * Initialize binding (empty by default)
     *
     * @param context The context
     */
    @Override
    public void initialize(ScriptContext context) {
    }

    /**
     * Defines a native function.
     *
     * @param name The name of the function
     */
    public void defineAccessor(String name) {
        // The function goes on the target, not on this binding. Each call builds a new
        // DelegateCall bound to this name.
        this.getTarget()
                .defineProperty(
                        name,
                        new DelegateCall(name, this.getTarget(), this.handler),
                        0b111);
    }

    /**
     * Defines  property.
     *
     * @param name The property name
     * @param type The property type (Getter = 1, Setter = 2)
     */
    public void addAccessors(String name, int type) {
        // type is a bit mask: 1 adds a getter, 2 a setter, 3 both, and other bits are ignored. A
        // type of 0 still defines the property, with neither accessor.
        Point3 point = new Point3(this.getPrototype(), this, name);

        if ((type & (1 << 0)) == (1 << 0)) {
            // The handler sees the call as "get_" plus the name, so "width" arrives as
            // "get_width". The bare name is passed as the last argument.
            point.setGetter(new DelegateCall(StringHelper.concat(new String[]{"get_", name}), this.getTarget(), this.handler, name));
        }

        if ((type & (1 << 1)) == (1 << 1)) {
            point.setSetter(new DelegateCall(StringHelper.concat(new String[]{"set_", name}), this.getTarget(), this.handler, name));
        }

        // Point3 refers to the prototype and this binding, but the property is defined on the
        // target.
        this.getTarget().defineProperty(point);
    }

    /**
     * Define a native value property.
     *
     * @param name  The property name
     * @param value The property value
     */
    public void defineValue(String name, PropertyValue value) {
        // Stored on this binding through putValue, not on the target as the accessors are.
        this.putValue(name, value);
    }

    /**
     * Wrap a native object with target object.
     *
     * @param value The object to be wrapped
     * @return The <see cref="PropertyValue"/>
     */
    public PropertyValue wrap(Object value) {
        // Pairs the given value with the target; createInstance builds the same kind of object
        // without a value.
        return new ScriptArray(value, this.getTarget());
    }

    /**
     * Create a new instance of target object.
     *
     * @return The <see cref="PropertyValue"/>
     */
    public PropertyValue createInstance() {
        return new ScriptArray(this.getTarget());
    }

    /**
     * Overload of constructor invoker.
     *
     * @param arguments The arguments
     * @param argTypes  The argument types.
     * @param frame     The frame.
     * @return The <see cref="ScriptArray"/>.
     */
    @Override
    public ScriptArray construct(PropertyValue[] arguments, RuntimeType[] argTypes, CallFrame frame) {
        // The arguments go to invoker as they are, and argTypes and frame are ignored. The result
        // is cast, so an invoker returning anything other than a ScriptArray throws
        // ClassCastException.
        return (ScriptArray) this.invoker.invoke(arguments);
    }
}
