/*
 * Describes a type for the reflection layer as an abstract Member whose category and flags come
 * from the attribute bits returned by computeAttributes. The low three bits select primitive (1),
 * pointer (2) or array (5), bit 0x20 marks a nested type and bit 0x80 a generic one. The public
 * lookups for constructors, methods, fields and nested types validate their arguments, then
 * delegate to abstract Core or Internal methods with default binding flags, so subclasses supply
 * the actual search. Identity rests on getSystemType through isSameType, which equals and the
 * hierarchy tests build on. The numeric type code is derived from the system class, and the
 * default binder is created lazily and shared.
 */
package com.belvovio.viewer.internal.c.a.e.a.core;

import com.belvovio.viewer.internal.thirdparty.common.runtime.platform.Array;
import com.belvovio.viewer.internal.thirdparty.common.runtime.platform.DateTime;
import com.belvovio.viewer.internal.array.EnumDefinitions;
import com.belvovio.viewer.internal.thirdparty.common.runtime.platform.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.thirdparty.common.runtime.platform.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.thirdparty.common.runtime.platform.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.e.a.reflect.AccessorBase;
import com.belvovio.viewer.internal.c.a.e.a.reflect.Binder;
import com.belvovio.viewer.internal.c.a.e.a.reflect.ConstructorMember;
import com.belvovio.viewer.internal.c.a.e.a.reflect.FieldMember;
import com.belvovio.viewer.internal.c.a.e.a.reflect.Member;
import com.belvovio.viewer.internal.c.a.e.a.reflect.MethodMember;
import com.belvovio.viewer.internal.c.a.e.a.reflect.MethodResolver;
import com.belvovio.viewer.internal.c.a.e.a.reflect.ReflectionStub;
import com.belvovio.viewer.internal.c.a.e.a.reflect.ResourceLoader;
import com.belvovio.viewer.internal.thirdparty.common.runtime.system.types.TypeHelper;

public abstract class Type2 extends Member {
    public static char NAMESPACE_SEPARATOR = '.';
    /**
     * Shared zero-length array for places that need an empty type list without allocating one.
     */
    public static Type2[] EMPTY_TYPES = new Type2[0];
    public final static Object ObjectType =
            TypeHelper.typeOf(Object.class);
    public final static Object ClassType =
            TypeHelper.typeOf(Class.class);
    /**
     * checkReferenceType treats strict subclasses of these two bases as reference types, and
     * isInterface also tests against ENUM_TYPE.
     */
    private static final Type2 ARRAY_BASE =
            TypeHelper.typeOf(Array.class);
    private static final Type2 ENUM_TYPE =
            TypeHelper.typeOf(EnumDefinitions.class);
    private static Binder defaultBinder;

    protected Type2() {
    }

    abstract public Class getSystemType();

    abstract public ResourceLoader getResourceLoader();

    abstract public String getDisplayName();

    abstract public String getFullName();

    public int getAttributes() {
        return computeAttributes();
    }

    abstract protected int computeAttributes();

    @Override
    public int getKind() {
        // The fixed kind 32 identifies this member as a type. getDeclaringType and getReturnType
        // both return the type itself.
        return 32;
    }

    @Override
    public Type2 getDeclaringType() {
        return this;
    }

    @Override
    public Type2 getReturnType() {
        return this;
    }

    abstract public Type2 getBaseType();

    /**
     * An element type exists for arrays, pointers and by-ref types. isByRef is false here unless a
     * subclass overrides it.
     */
    public boolean hasElementType() {
        return isArray() || isPointer() || isByRef();
    }

    public boolean isPrimitive() {
        // Masks the low three attribute bits as one category value rather than testing single
        // flags, so primitive, pointer and array exclude one another. For example, attributes 0x25
        // describe an array that is also nested.
        return (getAttributes() & 7) == 1;
    }

    public boolean isPointer() {
        return (getAttributes() & 7) == 2;
    }

    public boolean isArray() {
        return (getAttributes() & 7) == 5;
    }

    public boolean isNested() {
        return (getAttributes() & 0x20) == 32;
    }

    public boolean isReferenceType() {
        return checkReferenceType();
    }

    protected boolean checkReferenceType() {
        Type2 thisType = this;
        thisType.getSystemType();
        // True for a strict descendant of ARRAY_BASE or ENUM_TYPE, or when hasNativeBase reports a
        // native base. The two base types themselves are excluded, so isValueType is true for them
        // unless they are native.
        return (thisType != ARRAY_BASE && thisType != ENUM_TYPE && (isSubclassOf(ARRAY_BASE) || isSubclassOf(ENUM_TYPE)))
                || isNativeType();
    }

    public boolean isGenericType() {
        return (getAttributes() & 0x80) != 0;
    }

    /**
     * True exactly for subclasses of ENUM_TYPE, using the same test that checkReferenceType
     * applies.
     */
    public boolean isInterface() {
        return isSubclassOf(ENUM_TYPE);
    }

    public boolean isRuntimeType() {
        return isRuntimeTypeCore();
    }

    abstract protected boolean isRuntimeTypeCore();

    public boolean isByRef() {
        return false;
    }

    public boolean isMarshalByRef() {
        return false;
    }

    public boolean isTypeDefinition() {
        return false;
    }

    public boolean isValueType() {
        return !isReferenceType();
    }

    public boolean isAbstractType() {
        return false;
    }

    public boolean isNativeType() {
        return hasNativeBase();
    }

    abstract protected boolean hasNativeBase();

    public boolean isGenericParameter() {
        return isGenericParameterCore();
    }

    abstract protected boolean isGenericParameterCore();

    public abstract Type2 getTypeHandle();

    public int getUniqueId() {
        // The base version throws unconditionally, so the unique-id branch of isAssignableFrom
        // relies on subclasses that override it.
        throw new InvalidOperationException2("Derived classes must provide an implementation.");
    }

    public ConstructorMember getConstructor(Type2[] types) {
        // Uses binding flags 20 with no binder or modifiers. The full overload below validates
        // types before delegating.
        return getConstructor(20, null, types, null);
    }

    public ConstructorMember getConstructor(int bindingFlags, Binder binder, Type2[] types,
                                            ReflectionStub[] modifiers) {
        // A null array or any null element is rejected up front under the same parameter name, so
        // getConstructorCore never receives a null type. An empty array passes.
        if (types == null) {
            throw new ArgumentNullException2("types");
        }
        for (int i = 0; i < types.length; i++) {
            if (types[i] == null) {
                throw new ArgumentNullException2("types");
            }
        }
        // The calling convention is fixed at 3 in every public constructor and method lookup.
        return getConstructorCore(bindingFlags, binder, 3, types, modifiers);
    }

    protected abstract ConstructorMember getConstructorCore(int bindingFlags, Binder binder,
                                                            int callingConvention, Type2[] types, ReflectionStub[] modifiers);

    public MethodMember getMethod(String name) {
        if (name == null) {
            throw new ArgumentNullException2("name");
        }
        // Without a type list, null is passed for both types and modifiers, unlike the typed
        // overloads, which pass the validated array. Flags default to 28, as in getMethods and
        // getFields.
        return getMethodCore(name, 28, null, 3,
                null, null);
    }

    public MethodMember getMethod(String name, Type2[] types) {
        if (name == null) {
            throw new ArgumentNullException2("name");
        }
        if (types == null) {
            throw new ArgumentNullException2("types");
        }
        for (int i = 0; i < types.length; i++) {
            if (types[i] == null) {
                throw new ArgumentNullException2("types");
            }
        }

        return getMethodCore(name, 28, null, 3, types, null);
    }

    public MethodMember getMethod(String name, int bindingFlags, Binder binder,
                                  Type2[] types, ReflectionStub[] modifiers) {
        if (name == null) {
            throw new ArgumentNullException2("name");
        }
        if (types == null) {
            throw new ArgumentNullException2("types");
        }
        for (int i = 0; i < types.length; i++) {
            if (types[i] == null) {
                throw new ArgumentNullException2("types");
            }
        }

        return getMethodCore(name, bindingFlags, binder, 3, types, modifiers);
    }

    protected abstract MethodMember getMethodCore(String name, int bindingFlags, Binder binder,
                                                  int callingConvention, Type2[] types, ReflectionStub[] modifiers);

    public MethodMember[] getMethods() {
        return getMethodsInternal(28);
    }

    abstract public MethodMember[] getMethodsInternal(int bindingFlags);

    public FieldMember[] getFields() {
        return getFieldsInternal(28);
    }

    abstract public FieldMember[] getFieldsInternal(int bindingFlags);

    public Type2 getNestedType(String name) {
        // Passes false as the flag argument of getNestedTypeCore.
        return getNestedTypeCore(name, false);
    }

    public abstract Type2 getNestedTypeCore(String name, boolean bindingFlags);

    public abstract Type2[] getNestedTypes();

    public abstract AccessorBase[] getEventsInternal(int bindingFlags);

    public abstract Type2 getUnderlyingType();

    public Type2[] getGenericArguments() {
        // Both generic accessors throw InvalidStateException here, so generic subclasses have to
        // override them.
        throw new InvalidStateException("Derived classes must provide an implementation.");
    }

    public Type2 getGenericTypeDefinition() {
        throw new InvalidStateException("Derived classes must provide an implementation.");
    }

    public boolean isSubclassOf(Type2 c) {
        if (c == null) {
            throw new ArgumentNullException2("type");
        }
        // Walks the base-type chain upward from getBaseType until it reaches null, matching each
        // step with isSameType.
        for (Type2 p = getBaseType(); p != null; p = p.getBaseType()) {
            if (p.isSameType(c)) {
                return true;
            }
        }
        // Even when the chain stops early, every type other than Object itself counts as a
        // subclass of Object. The second test keeps Object from being its own subclass.
        return c.isSameType(TypeHelper.typeOf(Object.class))
                && !c.isSameType(this);
    }

    /**
     * Returns true at the first of four passing tests, taken in order. The tests are: same type; c
     * derives from this; this is nested and c declares a nested type with this type's name; both
     * are runtime types with equal underlying type and unique id. A null argument gives false
     * rather than an error.
     */
    public boolean isAssignableFrom(Type2 c) {
        if (c == null) {
            return false;
        }
        if (c.isSameType(this)) {
            // same type fast path
            return true;
        }
        if (c.isSubclassOf(this)) {
            // subclass
            return true;
        }
        if (isNested()
                && c.getNestedType(getName()) != null) {
            // nested type member
            return true;
        }
        // The runtime-type tests come first, so getUnderlyingType and getUniqueId are only called
        // on runtime types; the && chain stops at the first false.
        if (c.isRuntimeType()
                && isRuntimeType()
                && c.getUnderlyingType().isSameType(getUnderlyingType())
                && c.getUniqueId() == getUniqueId())
        {
            // same unique id
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return getDisplayName();
    }

    @Override
    public boolean equals(Object o) {
        // A null or non-Type2 argument fails the instanceof test, so isSameType never gets null
        // from this path.
        return (o instanceof Type2)
                && isSameType((Type2) o);
    }

    public boolean isSameType(Type2 o) {
        // Compares the system classes with equals. A null argument throws NullPointerException.
        return getSystemType().equals(o.getSystemType());
    }

    @Override
    public int hashCode() {
        // When getTypeHandle returns a different object, the hash is delegated to that handle, so
        // a type and its handle hash alike. A type that is its own handle falls back to the Member
        // hash.
        Type2 handle = getTypeHandle();
        if (handle != this) {
            return handle.hashCode();
        } else {
            return super.hashCode();
        }
    }

    public static int getTypeCode(Type2 type) {
        // A null type maps to 0, distinct from the 1 that computeTypeCode returns for unlisted
        // classes. For example, int.class yields 9 and Object.class yields 1.
        if (type == null) {
            return 0;
        }
        return type.computeTypeCode();
    }

    // Maps the system type to its numeric type code; anything unlisted is 1
    int computeTypeCode() {
        Class systemType = this.getSystemType();
        // Boxed and primitive classes share a code, so Integer.class and int.class both give 9.
        // UInt64, Decimal, DateTime and String each match a single class.
        if (systemType.equals(Boolean.class) || systemType.equals(boolean.class)) {
            return 3;
        }
        if (systemType.equals(Character.class) || systemType.equals(char.class)) {
            return 4;
        }
        if (systemType.equals(Byte.class) || systemType.equals(byte.class)) {
            return 6;
        }
        if (systemType.equals(Short.class) || systemType.equals(short.class)) {
            return 7;
        }
        if (systemType.equals(Integer.class) || systemType.equals(int.class)) {
            return 9;
        }
        if (systemType.equals(UInt64.class)) {
            return 12;
        }
        if (systemType.equals(Long.class) || systemType.equals(long.class)) {
            return 11;
        }
        if (systemType.equals(Decimal.class)) {
            return 15;
        }
        if (systemType.equals(Double.class) || systemType.equals(double.class)) {
            return 14;
        }

        if (systemType.equals(Float.class) || systemType.equals(float.class)) {
            return 13;
        }

        if (systemType.equals(DateTime.class)) {
            return 16;
        }
        if (systemType.equals(String.class)) {
            return 18;
        }

        return 1;
    }

    public static Binder getDefaultBinder() {
        // A MethodResolver is created on the first call and kept in the static field for all later
        // calls.
        if (defaultBinder == null) {
            defaultBinder = new MethodResolver();
        }
        return defaultBinder;
    }
}
