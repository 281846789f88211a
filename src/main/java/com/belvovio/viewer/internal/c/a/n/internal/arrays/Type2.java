/*
 * Abstract model of a type built over a native Java class, with subclasses supplying attributes,
 * members, base type and other lookups through the abstract hooks. Most classification queries
 * mask the attribute bits from computeAttributes, while identity and equality rest on the native
 * class. The public lookup methods check their arguments, add fixed binding and call-convention
 * values, and pass on to the protected Impl methods. Static state includes shared empty arrays,
 * cached types for Object, Class and two helper classes, a lazily created default binder, and a
 * mapping from native classes to integer type codes.
 */
package com.belvovio.viewer.internal.c.a.n.internal.arrays;

import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.n.internal.reflect.Binder;
import com.belvovio.viewer.internal.c.a.n.internal.reflect.ConstructorInvoker;
import com.belvovio.viewer.internal.c.a.n.internal.reflect.ExecutableWrapper;
import com.belvovio.viewer.internal.c.a.n.internal.reflect.Member;
import com.belvovio.viewer.internal.c.a.n.internal.reflect.MemberMatcher;
import com.belvovio.viewer.internal.c.a.n.internal.reflect.Placeholder;
import com.belvovio.viewer.internal.c.a.n.internal.reflect.PropertyMember;
import com.belvovio.viewer.internal.c.a.n.internal.reflect.Singleton;
import com.belvovio.viewer.internal.flags.TypeCast;

/**
 * Represents type declarations: class types, interface types, array
 * types, value types, and enumeration types.
 */
public abstract class Type2 extends Member {
    public abstract Class getNativeType();

	public abstract Singleton getMemberInfo();

	public static char nameSeparator;

	public static Type2[] emptyTypes;
	public static final Object objectType;
	public static final Object classType;

	/**
	 * Initialized in textual order before the static block below, and used as reference points by
	 * isComplexTypeInternal and isEnum.
	 */
	private static final Type2 valueType = TypeCast.typeOf(Base.class);

	private static final Type2 enumType = TypeCast.typeOf(EnumHelper.class);

	private static Binder defaultBinder;

	protected Type2() {
	}

	public abstract String getFullName();

	public abstract String getNamespace();

	/**
	 * Recomputed on every call; nothing is cached.
	 */
	public int getAttributes() {
        return computeAttributes();
    }

    protected abstract int computeAttributes();

    /**
     * Every Type2 reports member type 32 and names itself as both its declaring and its reflected
     * type.
     */
    @Override
	public int getMemberType() {
		return 32;
	}

	@Override
	public Type2 getDeclaringType() {
		return this;
	}

	@Override
	public Type2 getReflectedType() {
		return this;
	}

	public abstract Type2 getBaseType();

	public boolean hasElementType() {
        return getDeclaringType() != null;
    }

	/**
	 * The low three attribute bits hold one classification value, where 1 means pointer, 2 by-ref
	 * and 5 array, so 0x25 counts as an array that is also generic.
	 */
	public boolean isPointer() {
        return (getAttributes() & 7) == 1;
    }

	public boolean isByRef() {
        return (getAttributes() & 7) == 2;
    }

	public boolean isArrayType() {
        return (getAttributes() & 7) == 5;
    }


	/**
	 * Bit 0x20 marks a generic type and bit 0x80 a special attribute, each tested independently of
	 * the low three bits.
	 */
	public boolean isGenericType() {
        return (getAttributes() & 0x20) == 32;
    }

	public boolean isComplexType() {
		return isComplexTypeInternal();
	}

	protected boolean isComplexTypeInternal() {
		Type2 thisType = this;

		thisType.getNativeType();

		// && binds tighter than ||, so a simple type always counts as complex; any other type must
		// differ from both helper types and descend from one of them.
		return thisType != valueType && thisType != enumType
				&& (isSubclassOf(valueType) || isSubclassOf(enumType)) || isSimpleType();
	}

	public boolean isSpecialAttribute() {
        return (getAttributes() & 0x80) != 0;
    }

	public boolean isEnum() {

		return isSubclassOf(enumType);
	}

	public boolean isValueType() {
        return isValueTypeImpl();
    }

	protected abstract boolean isValueTypeImpl();


	public boolean isMarshalByRef() {
		return false;
	}

	public boolean isNested() {
		return false;
	}

	public boolean isCOMObject() {
		return false;
	}

	/**
	 * Defined purely as the negation of isComplexType.
	 */
	public boolean isPrimitive() {
		return !isComplexType();
	}

	public boolean isCollectible() {
		return false;
	}

	public boolean isSimpleType() {
		return isSimpleTypeImpl();
	}

	protected abstract boolean isSimpleTypeImpl();

	public boolean isByRefLike() {
		return isByRefLikeImpl();
	}

	protected abstract boolean isByRefLikeImpl();

	public abstract Type2 getUnderlyingSystemType();

	/**
	 * Subclasses that support arrays override this; the base version throws, which also matters to
	 * isAssignableFrom.
	 */
	public int getArrayRank() {
		throw new InvalidOperationException("Derived classes must provide an implementation.");
	}

	public ConstructorInvoker getConstructor(Type2[] types) {
		return getConstructor(20, null, types, null);
	}

	/**
	 * Rejects a null array and any null element before delegating with call convention 3; an empty
	 * array passes.
	 */
	public ConstructorInvoker getConstructor(int bindingAttr, Binder binder, Type2[] types, Placeholder[] modifiers)
	{
		if (types == null) {
            throw new ArgumentNullException("types");
        }

		for (int i = 0; i < types.length; ++i) {
            if (types[i] == null) {
                throw new ArgumentNullException("types");
            }
        }

		return getConstructorImpl(bindingAttr, binder, 3, types, modifiers);
	}

	protected abstract ConstructorInvoker getConstructorImpl(int bindingAttr, Binder binder, int callConvention, Type2[] types, Placeholder[] modifiers);

	/**
	 * Passes null for types, unlike the overloads below, which require a non-null array with no
	 * null elements.
	 */
	public ExecutableWrapper getMember(String name) {
		if (name == null) {
            throw new ArgumentNullException("name");
        }

		return getMemberImpl(name, 28, null, 3, null, null);
	}

	public ExecutableWrapper getMember(String name, Type2[] types) {
		if (name == null) {
            throw new ArgumentNullException("name");
        }

		if (types == null) {
            throw new ArgumentNullException("types");
        }

		for (int i = 0; i < types.length; ++i) {
            if (types[i] == null) {
                throw new ArgumentNullException("types");
            }
        }

		return getMemberImpl(name, 28, null, 3, types, null);
	}

	public ExecutableWrapper getMember(String name, int bindingAttr, Binder binder, Type2[] types, Placeholder[] modifiers) {
		if (name == null) {
            throw new ArgumentNullException("name");
        }

		if (types == null) {
            throw new ArgumentNullException("types");
        }

		for (int i = 0; i < types.length; ++i) {
            if (types[i] == null) {
                throw new ArgumentNullException("types");
            }
        }

		return getMemberImpl(name, bindingAttr, binder, 3, types, modifiers);
	}

	protected abstract ExecutableWrapper getMemberImpl(String name, int bindingAttr, Binder binder, int callConvention, Type2[] types, Placeholder[] modifiers);

	/**
	 * Uses the same flags value, 28, as the getMember overloads that take only a name or a name
	 * and types.
	 */
	public ExecutableWrapper[] getMembers() {
		return getMembersImpl(28);
	}

    public abstract ExecutableWrapper[] getMembersImpl(int bindingAttr);

	public Type2 getNestedType(String name) {
		return getNestedTypeImpl(name, false);
	}

	public abstract Type2 getNestedTypeImpl(String name, boolean ignoreCase);

	public abstract Type2[] getInterfaces();

	public abstract PropertyMember[] getEvents(int bindingAttr);
	/**
	 * Gets the element type of the current array type.
	 *
	 * @return The element's type.
	 */
	public abstract Type2 getElementType();

	public Type2[] getGenericArguments() {
		throw new NotSupportedException("Derived classes must provide an implementation.");
	}

	public Type2 getGenericTypeDefinition() {
		throw new NotSupportedException("Derived classes must provide an implementation.");
	}

	/**
	 * Walks the base-type chain with isSameType; Object is also accepted for every type except
	 * Object itself, even when the chain never reaches it. A null argument throws.
	 */
	public boolean isSubclassOf(Type2 type) {
		if (type == null) {
            throw new ArgumentNullException("type");
        }

		Type2 current = getBaseType();
		while (current != null) {
			if (current.isSameType(type)) {
                return true;
            }

			current = current.getBaseType();
		}

		if (type.isSameType(TypeCast.typeOf(Object.class)) && !type.isSameType(this)) {
            return true;
        }

		return false;
	}

	/**
	 * Checks in order: same type, subclass, a generic type whose name resolves as a nested type of
	 * fromType, and finally two value types with the same element type and array rank. That last
	 * check calls getElementType and getArrayRank on both types, so it throws from the base
	 * getArrayRank unless both override it.
	 */
	public boolean isAssignableFrom(Type2 fromType) {
		if (fromType == null) {
            return false;
        }

		if (fromType.isSameType(this)) {
            return true;
        }

		if (fromType.isSubclassOf(this)) {
            return true;
        }

		if (isGenericType() && (fromType.getNestedType(getName()) != null)) {
            return true;
        }

		// Both value types with the same element type and the same array rank.
		if (fromType.isValueType() && this.isValueType()) {
            if (fromType.getElementType().isSameType(this.getElementType()) && fromType.getArrayRank() == this.getArrayRank()) {
                return true;
            }
        }

		return false;
	}

	@Override
	public String toString() {
		return StringUtils.format("Name = {0}, FullName = {1}", new Object[]{getName(), getFullName()});
	}

	/**
	 * Equality compares native classes only, so two distinct Type2 objects over one class are
	 * equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Type2)) {
            return false;
        }

		return isSameType((Type2) o);
	}

	public boolean isSameType(Type2 o) {
        return getNativeType().equals(o.getNativeType());
    }

    /**
     * Uses the hash of the underlying system type when that is another object, and otherwise the
     * identity-based Object hash.
     */
    @Override
	public int hashCode() {

		// Use the hash code of the underlying system type unless it is this type.
		Type2 underlyingSystemType = getUnderlyingSystemType();
		if (underlyingSystemType != this) {
            return underlyingSystemType.hashCode();
        }

		return super.hashCode();
	}

	static {
		nameSeparator = '.';
		emptyTypes = new Type2[0];
		objectType = TypeCast.typeOf(Object.class);
		classType = TypeCast.typeOf(Class.class);
	}

	/**
	 * A null type maps to 0; any other type gets its per-class code from getTypeCodeImpl.
	 */
	public static int getTypeCode(Type2 type) {
		if (type == null) {
            return 0;
        }

		return type.getTypeCodeImpl();
	}

	/**
	 * Boxed and primitive classes share a code, so Integer and int both give 9; BigNumber gives 12
	 * and Long 11, and any unlisted class, including Object, gives 1.
	 */
	int getTypeCodeImpl() {
		Class nativeType = getNativeType();

		if (nativeType.equals(java.lang.Boolean.class) || nativeType.equals(boolean.class)) {
            return 3;
        }

		if (nativeType.equals(java.lang.Character.class) || nativeType.equals(char.class)) {
            return 4;
        }

		if (nativeType.equals(java.lang.Byte.class) || nativeType.equals(byte.class)) {
            return 6;
        }

		if (nativeType.equals(java.lang.Short.class) || nativeType.equals(short.class)) {
            return 7;
        }

		if (nativeType.equals(java.lang.Integer.class) || nativeType.equals(int.class)) {
            return 9;
        }

        if (nativeType.equals(BigNumber.class))
        {
            return 12;
        }

		if (nativeType.equals(java.lang.Long.class) || nativeType.equals(long.class)) {
            return 11;
        }

		if (nativeType.equals(Decimal.class)) {
            return 15;
        }

		if (nativeType.equals(java.lang.Double.class) || nativeType.equals(double.class)) {
            return 14;
        }

		if (nativeType.equals(java.lang.Float.class) || nativeType.equals(float.class)) {
            return 13;
        }

		if (nativeType.equals(DateTime.class)) {
            return 16;
        }

		if (nativeType.equals(String.class)) {
            return 18;
        }

		return 1;
	}

	/**
	 * The MemberMatcher is created on the first call, and the same instance is returned
	 * afterwards.
	 */
	public static Binder getDefaultBinder() {
		if (defaultBinder == null) {
            defaultBinder = new MemberMatcher();
        }

		return defaultBinder;
	}
}
