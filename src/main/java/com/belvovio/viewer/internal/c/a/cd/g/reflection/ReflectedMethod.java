/*
 * Wraps one java.lang.reflect.Method as a MethodBase for the reflection layer. The constructor
 * resolves a display name from the Tag, Label and MemberName annotations, then derives the
 * attribute flags, which also classifies the method as getter, setter, adder or remover from that
 * resolved name and records the prefix length ReflectedProperty strips to form a property name.
 * Parameter and return metadata are created lazily through ParameterInfo on first request. invoke
 * checks the argument count, replaces null arguments for value-type parameters with defaults in
 * the caller's array, and calls Method.invoke, wrapping any exception.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection;

import com.belvovio.viewer.internal.c.a.cd.g.e.reflection.ParameterCountException;
import com.belvovio.viewer.internal.c.a.cd.g.e.reflection.TargetInvocationException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.ifc.types.Label;
import com.belvovio.viewer.internal.ifc.types.Tag;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

final class ReflectedMethod extends MethodBase {
    /**
     * The original java.lang.reflect.Method
     */
    final Method method;

    /**
     * Method name. This is resolved from the method's annotations at construction.
     */
    private String methodName;

    /**
     * Slot index given at construction.
     */
    final int slot;

    /**
     * Member attribute flags computed from the Java modifiers.
     */
    final int flags;

    /**
     * Method parameters. This is dynamically calculated on first use.
     */
    ParameterInfo[] parameters;

    /**
     * Meta information about the return parameter of this method. This is
     * dynamically calculated on first use.
     */
    ParameterInfo returnParameter;

    MethodBase baseMember = null;

    /**
     * Used internally for property accessor detection.
     */
    boolean getter;

    /**
     * Used internally for property accessor detection.
     */
    boolean setter;

    /**
     * Used internally for property accessor detection.
     */
    boolean adder;

    /**
     * Used internally for property accessor detection.
     */
    boolean remover;

    /**
     * Used internally for property name detection.
     */
    int prefixLength = 3;

    /**
     * The name must be resolved before computeFlags runs, because classifyAccessor reads it
     * through getName20; in the other order methodName would still be null and name.length() would
     * throw NullPointerException.
     */
    ReflectedMethod(final Method method, final int slot) {
        this.method = method;
        this.methodName = this.resolveName();
        this.slot = slot;
        this.flags = this.computeFlags();
    }

    /**
     * Applies the annotations in order, each working on the result of the one before: Tag passes
     * the name to Strings.replace with the tag text and that text prefixed by an underscore, Label
     * keeps what Strings.substring returns for the first four characters and appends its text, and
     * a MemberName value replaces the name outright. Empty annotation texts are skipped, so an
     * annotation with blank text leaves the name unchanged.
     */
    private String resolveName() {
        String name = this.method.getName();
        Tag tag = this.method.getAnnotation(Tag.class);
        if (tag != null) {
            String prefix = tag.text();
            if (!prefix.isEmpty()) {
                name = Strings.replace(name, prefix, "_" + prefix);
            }
        }
        Label label = this.method.getAnnotation(Label.class);
        if (label != null) {
            String prefix = label.text();
            if (!prefix.isEmpty()) {
                name = Strings.substring(name, 0, 4) + prefix;
            }
        }
        MemberName memberName = this.method.getAnnotation(MemberName.class);
        if (null != memberName) {
            String value = memberName.value();
            if (!value.isEmpty()) {
                name = value;
            }
        }
        return name;
    }

    public int getSlot() {
        return this.slot;
    }

    @Override
    public Method getMethod() {
        return this.method;
    }

    @Override
    Type[] getGenericParameterTypes() {
        return this.method.getGenericParameterTypes();
    }

    @Override
    Type getGenericReturnType() {
        return this.method.getGenericReturnType();
    }

    @Override
    ParameterInfo[] getParameterArray() {
        this.ensureParameters();
        return this.parameters;
    }

    /**
     * Returns a new array filled by ArrayUtils2.copy, so callers cannot change the cached one; an
     * empty array is returned as is since it has no elements to change. getParameterArray, by
     * contrast, returns the cached array itself.
     */
    @Override
    public ParameterInfo[] getParameters() {
        this.ensureParameters();
        if (this.parameters.length == 0) {
            return this.parameters;
        } else {
            ParameterInfo[] dst = new ParameterInfo[this.parameters.length];
            ArrayUtils2.copy(this.parameters, 0, dst, 0, this.parameters.length);
            return dst;
        }
    }

    ParameterInfo[] ensureParameters() {
        if (this.parameters == null) {
            this.parameters = ParameterInfo.createParameters(this, this);
        }
        return this.parameters;
    }

    /**
     * A null parameters array counts as zero arguments. Example: a two-parameter method called
     * with a three-element array throws ParameterCountException before anything is invoked.
     */
    @Override
    public Object invoke(final Object target, final int bindingAttr, final MemberBinder binder,
                         final Object[] parameters, final Binder culture) {
        final int numParams1 = this.method.getParameterTypes().length;
        final int len = (parameters != null) ? parameters.length : 0;
        if (numParams1 != len) {
            throw new ParameterCountException("parameters do not match signature");
        }

        if (len > 0) {
            // fillDefaultArguments writes into and returns the caller's own parameters array, so
            // any defaults it substitutes remain visible to the caller after the call.
            final Object[] args = this.fillDefaultArguments(parameters, binder, bindingAttr, culture, this.method);
            final Object rv = this.invokeMethod(target, args);
            System.arraycopy(args, 0, parameters, 0, len);
            return rv;
        } else {
            // If there are no parameters, don't make a copy
            return this.invokeMethod(target, null);
        }
    }

    /**
     * Only null entries whose parameter type TypeHelper reports as a value type are replaced, with
     * TypeHelper.defaultValue for that type; other entries pass through. The count check in invoke
     * guarantees pt has as many entries as parameters, so pt[i] is always in range.
     */
    private Object[] fillDefaultArguments(final Object[] parameters, final MemberBinder binder, final int bindingAttr,
                                          final Binder culture, final Method methodInfo) {
        for (int i = 0; i < parameters.length; i++) {
            final Class<?>[] pt = methodInfo.getParameterTypes();
            if ((parameters[i] == null)
                    && TypeHelper.typeOf(pt[i]).isValueType()) {
                parameters[i] = TypeHelper.defaultValue(pt[i]);
            }
        }
        return parameters;
    }

    /**
     * Any Exception from Method.invoke, such as InvocationTargetException for an exception thrown
     * by the method or NullPointerException for a null target on an instance method, is rethrown
     * as TargetInvocationException2 with the same message and the original as cause; Errors pass
     * through unwrapped.
     */
    private Object invokeMethod(final Object target, final Object[] args) {
        try {
            return this.method.invoke(target, args);
        } catch (Exception ex1) {
            throw new TargetInvocationException2(ex1.getMessage(), ex1);
        }
    }

    @Override
    public int getModifiers() {
        return this.flags;
    }

    // Translates the Java modifiers into member attribute flags
    private int computeFlags() {
        // Each Java modifier ORs in its own bit pattern. Example: a public static final method
        // that is not an accessor gets 6 | 0x10 | 0x20 = 0x36, and a public instance getter gets 6
        // | 0x800 = 0x806.
        int flags = 0;
        int mods = this.method.getModifiers();
        if (Modifier.isPublic(mods)) {
            flags |= 6;
        }
        if (Modifier.isPrivate(mods)) {
            flags |= 1;
        }
        if (Modifier.isProtected(mods)) {
            flags |= 4;
        }
        if (Modifier.isStatic(mods)) {
            flags |= 0x10;
        }
        // Called here for its side effects too: it sets getter, setter, adder, remover and
        // prefixLength, which keep their defaults until construction has run this.
        if (this.classifyAccessor()) {
            flags |= 0x800;
        }
        if (Modifier.isFinal(mods)) {
            flags |= 0x20;
        }
        if (Modifier.isAbstract(mods)) {
            flags |= 0x400;
        }
        return flags;
    }

    /**
     * Works on the resolved name, not the raw Java name. Names shorter than five characters and
     * hashCode are rejected first, so getX is no accessor while getXY with no parameters is a
     * getter with prefixLength 3. A get_ or set_ prefix marks a getter or setter whatever the
     * parameter count; get, has and is need no parameters, set needs exactly one, and has also
     * needs an uppercase fourth character, so hashValue returns false at once.
     */
    private boolean classifyAccessor() {
        final String name = this.getName20();
        if (name.length() < 5 || name.equals("hashCode")) {
            return false;
        }

        if (name.startsWith("get_")) {
            this.prefixLength = 4;
            this.getter = true;
        } else if (name.startsWith("get")) {
            this.prefixLength = 3;
            this.getter = (this.method.getParameterTypes().length == 0);
        } else if (name.startsWith("has")) {
            if (!Character.isUpperCase(name.charAt(3))) {
                return false;
            }
            this.prefixLength = 3;
            this.getter = (this.method.getParameterTypes().length == 0);
        } else if (name.startsWith("is")) {
            this.prefixLength = 2;
            this.getter = (this.method.getParameterTypes().length == 0);
        } else {
            this.getter = false;

            if (name.startsWith("set_")) {
                this.prefixLength = 4;
                this.setter = true;
            } else if (name.startsWith("set")) {
                this.prefixLength = 3;
                this.setter = (this.method.getParameterTypes().length == 1);
            } else {
                this.setter = false;
            }
        }

        // Reached by every name that passed the checks above, including get names whose getter
        // test failed; it is a plain prefix test with no parameter check, so addAll(x, y) counts
        // as an adder. In the getter branches setter is never assigned and keeps its default
        // false.
        this.adder = Strings.startsWith(name, "add");
        this.remover = Strings.startsWith(name, "remove");
        return this.getter || this.setter || this.adder || this.remover;
    }

    @Override
    public TypeDescriptor getDeclaringType() {
        return TypeHelper.typeOf(this.method.getDeclaringClass());
    }

    @Override
    public String getName20() {
        return this.methodName;
    }

    @Override
    public TypeDescriptor getReflectedType() {
        return null;
    }

    /**
     * Throws ArgumentNullException2 for a null type and ArgumentException2 when its definition is
     * not a RuntimeTypeInfo, since TypeHelper.asType then yields null; findAttributes below
     * applies the same two checks.
     */
    @Override
    public boolean isAttributeDefined(final TypeDescriptor attributeType, final boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException2("attributeType");
        } else {
            final RuntimeTypeInfo rt = TypeHelper.asType(attributeType.getDefinition(),
                    RuntimeTypeInfo.class);
            if (rt == null) {
                throw new ArgumentException2("Argument must be a Type", "attributeType");
            } else {
                return AttributeHelper.isDefined(this, rt, inherit);
            }
        }
    }

    @Override
    public Object[] getCustomAttributes(final boolean inherit) {
        return AttributeHelper.getAttributes(this, TypeHelper.typeOf(Object.class), inherit);
    }

    @Override
    public Object[] findAttributes(final TypeDescriptor attributeType, final boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException2("attributeType");
        } else {
            final RuntimeTypeInfo rt = TypeHelper.asType(attributeType.getDefinition(),
                    RuntimeTypeInfo.class);
            if (rt == null) {
                throw new ArgumentException2("Type must be a type provided by the runtime.", "attributeType");
            } else {
                return AttributeHelper.getAttributes(this, rt, inherit);
            }
        }
    }

    @Override
    public TypeDescriptor getReturnType() {
        return this.getReturnParameter().getType();
    }

    @Override
    public MethodBase getBaseDefinition() {
        return null;
    }

    @Override
    public boolean isIndexed() {
        return false;
    }

    @Override
    public boolean isDynamic() {
        return false;
    }

    @Override
    public ParameterInfo getReturnParameter() {
        this.ensureReturnParameter();
        return this.returnParameter;
    }

    /**
     * Built once by ParameterInfo.createReturnParameter and cached; getReturnType reads its type
     * through here.
     */
    ParameterInfo ensureReturnParameter() {
        if (this.returnParameter == null) {
            this.returnParameter = ParameterInfo.createReturnParameter(this, this);
        }
        return this.returnParameter;
    }

    @Override
    public int getCallingConvention() {
        return super.getCallingConvention();
    }

    @Override
    public Annotation[] getAnnotations() {
        return this.method.getAnnotations();
    }

}
