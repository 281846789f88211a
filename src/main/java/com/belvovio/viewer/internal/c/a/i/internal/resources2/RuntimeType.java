/*
 * Describes a type for reflection-style lookup and sits on top of a Java Class: subclasses supply
 * the runtime class, the name, an attribute bit word and the abstract *Core lookups, and the
 * public overloads here check their arguments and forward with fixed default binding flags and
 * calling convention. The kind, access, layout and flag predicates all mask bits of getAttributes,
 * which asks computeAttributes again on every call. Two descriptors count as the same type when
 * their runtime classes are equal, and equals, isAssignableFrom, isInstanceOf and isCompatibleWith
 * all build on that test. Static helpers turn type names into descriptors through Class.forName,
 * with a fallback that maps System.* names and array names. Static state covers a shared empty
 * type array, base-type descriptors and a binder that is created lazily.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resources2;

import com.belvovio.viewer.internal.ported.dotnet.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.ported.dotnet.core.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.ported.dotnet.core.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.ported.dotnet.core.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.ported.dotnet.core.internal.Exceptions.TypeLoadException;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.reflection2.Assembly;
import com.belvovio.viewer.internal.reflection2.Binder;
import com.belvovio.viewer.internal.reflection2.BooleanArray;
import com.belvovio.viewer.internal.reflection2.ConstructorInfo;
import com.belvovio.viewer.internal.reflection2.DefaultBinder;
import com.belvovio.viewer.internal.reflection2.FieldInfo;
import com.belvovio.viewer.internal.ported.dotnet.core.internal.reflection2.MemberContainer;
import com.belvovio.viewer.internal.reflection2.MemberFilter;
import com.belvovio.viewer.internal.reflection2.MemberInfo;
import com.belvovio.viewer.internal.reflection2.MethodBase;
import com.belvovio.viewer.internal.reflection2.MethodBase2;
import com.belvovio.viewer.internal.reflection2.MethodInfo;
import com.belvovio.viewer.internal.reflection2.PropertyInfo;
import com.belvovio.viewer.internal.reflection2.TypeFilter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.Ref2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.sync.Marker;

/**
 * A type is itself a MemberInfo, so getDeclaringType and getMemberClass return this object unless
 * a subclass overrides them.
 */
@Marker
public abstract class RuntimeType extends MemberInfo implements MemberContainer {
    protected RuntimeType() {}

    public abstract Class getRuntimeClass();

    public abstract Assembly getAssembly();

    public abstract String getName56();

    public abstract String getNamespace();

    /**
     * Nothing is cached, so each kind or flag predicate below makes its own call into
     * computeAttributes.
     */
    public int getAttributes() {
        return computeAttributes();
    }

    protected abstract int computeAttributes();

    @Override
    public int getMemberType() {
        return 32;
    }

    @Override
    public RuntimeType getDeclaringType() {
        // Because this base version returns this, hasBaseType is true and the walk in isStructType
        // ends at once unless a subclass overrides it.
        return this;
    }

    public MethodBase getDeclaringMember() {
        return null;
    }

    @Override
    public RuntimeType getMemberClass() {
        return this;
    }

    /**
     * The two {0}/{1} placeholders take the type name and the assembly's product prefix, so name
     * "Foo" with prefix "P" gives "Foo, P".
     */
    public String getDisplayName() {
        return StringHelper.format("{0}, {1}", new Object[]{getName56(), getAssembly().getProductPrefix()});
    }

    public abstract RuntimeType getSuperclass();

    /**
     * The empty emptyTypes array asks for a parameterless constructor; binding 56 and convention 3
     * pass through getConstructorFull unchanged to getConstructorCore.
     */
    public ConstructorInfo getDefaultConstructor() {
        return getConstructorFull(56, null,
                3, emptyTypes, null);
    }

    public boolean hasBaseType() {
        return getDeclaringType() != null;
    }

    public int getStructLength() {
        throw new NotImplementedException();
    }

    /**
     * A value-kind type counts as a struct only when every type met on its declaring-type chain is
     * primitive or value kind; any other kind answers the primitive-kind test.
     */
    public boolean isStructType() {
        boolean result;
        if (isValueKind()) {
            result = true;
            // The walk also ends when getDeclaringType returns the same type again.
            RuntimeType previous = this;
            for (RuntimeType t = getDeclaringType(); t != null && t != previous;
                    previous = t, t = t.getDeclaringType()) {
                if (!t.isPrimitiveKind() && !t.isValueKind()) {
                    result = false;
                    break;
                }
            }
        } else result = isPrimitiveKind();
        return result;
    }

    // the low three attribute bits hold the kind of the type
    public boolean isClassKind() {
        return (getAttributes() & 7) == 0;
    }

    public boolean isPrimitiveKind() {
        return (getAttributes() & 7) == 1;
    }

    public boolean isValueKind() {
        return (getAttributes() & 7) == 2;
    }

    public boolean isInterfaceKind() {
        return (getAttributes() & 7) == 3;
    }

    public boolean isArrayKind() {
        return (getAttributes() & 7) == 4;
    }

    public boolean isPointerKind() {
        return (getAttributes() & 7) == 5;
    }

    public boolean isByRefKind() {
        return (getAttributes() & 7) == 6;
    }

    public boolean isGenericParamKind() {
        return (getAttributes() & 7) == 7;
    }

    /**
     * Bits 0x18 hold access, so attributes 0x0A give value kind (0x0A & 7 = 2) with private access
     * (0x0A & 0x18 = 8); the combined value 0x18 matches none of the three access predicates.
     */
    public boolean isDefaultAccess() {
        return (getAttributes() & 0x18) == 0;
    }

    public boolean isPrivateAccess() {
        return (getAttributes() & 0x18) == 8;
    }

    public boolean isProtectedAccess() {
        return (getAttributes() & 0x18) == 16;
    }

    /**
     * This needs bit 0x20 clear and the type not a value type, while isInterfaceFlag needs that
     * bit set, so no type passes both tests; isInstanceOf relies on this split.
     */
    public boolean isPublicType() {
        return (getAttributes() & 0x20) == 0 &&
                !isValueType();
    }

    public boolean isInterfaceFlag() {
        return (getAttributes() & 0x20) == 32;
    }

    public boolean isValueType() {
        return computeValueType();
    }

    /**
     * isAssignableFrom(X) checks whether X appears on this type's superclass chain, so the first
     * test holds for types deriving from the element base or the enum base but not for those bases
     * themselves; checkComposite is still asked whenever that test fails.
     */
    protected boolean computeValueType() {
        RuntimeType type = this;
        type.getRuntimeClass();
        boolean result = type != baseValueType && type != enumBaseType &&
                (isAssignableFrom(baseValueType) || isAssignableFrom(enumBaseType));

        return result || checkComposite();
    }

    /**
     * Abstract, sealed, serializable and the security flag are each a single bit (0x80, 0x100,
     * 0x400, 0x1000), so they are independent of the kind and access fields.
     */
    public boolean isAbstract() {
        return (getAttributes() & 0x80) != 0;
    }

    public boolean isSealed() {
        return (getAttributes() & 0x100) != 0;
    }

    /**
     * True when the enum base descriptor lies on this type's superclass chain; the enum base
     * itself gives false, because the walk starts at the superclass.
     */
    public boolean isEnumType() {
        return isAssignableFrom(enumBaseType);
    }

    public boolean isSpecialName() {
        throw new NotImplementedException();
    }

    public boolean isSerializable() {
        return (getAttributes() & 0x400) != 0;
    }

    public boolean hasSecurityFlag() {
        return (getAttributes() & 0x1000) != 0;
    }

    /**
     * objectType holds a RuntimeType, so equals compares runtime classes here; any other type
     * qualifies only when getCustomAttributes returns at least one Marker attribute.
     */
    public boolean isObjectOrAnnotated() {
        if (equals(objectType))
            return true;

        Class baseMarkerClass = Marker.class;
        RuntimeType baseMarkerType = TypeHelper.fromClass(baseMarkerClass);
        Object[] attr = getCustomAttributes(baseMarkerType, false);
        return attr.length != 0;
    }

    /**
     * Layout uses bits 0x30000: 0 is auto, 0x10000 explicit and 0x20000 custom, and the value
     * 0x30000 satisfies none of the three predicates.
     */
    public boolean isAutoLayout() {
        return (getAttributes() & 0x30000) == 0;
    }

    public boolean isExplicitLayout() {
        return (getAttributes() & 0x30000) == 65536;
    }

    public boolean isLayoutCustom() {
        return (getAttributes() & 0x30000) == 131072;
    }

    public boolean isGenericTypeParam() {
        return computeGenericTypeParam();
    }

    protected abstract boolean computeGenericTypeParam();

    public boolean isPointerLike() {
        return false;
    }

    public boolean isGenericType() {
        return false;
    }

    public boolean isGenericParameter() {
        return false;
    }

    public int getGenericParameterCount() {
        throw new NotImplementedException();
    }

    /**
     * Subclasses that want pointer behaviour override isPointerLike; isPointer only forwards to
     * it.
     */
    public boolean isPointer() {
        return isPointerLike();
    }

    /**
     * As the complement of isValueType, this also depends on the checkComposite fallback used
     * there.
     */
    public boolean isReferenceType() {
        return !isValueType();
    }

    public boolean isContextBound() {
        return false;
    }

    /**
     * computeValueType uses this as its last test, so an override of computeComposite can turn any
     * type into a value type.
     */
    public boolean checkComposite() {
        return computeComposite();
    }

    protected abstract boolean computeComposite();

    public boolean isMarshalByRef() {
        return false;
    }

    public boolean isByRefLike() {
        return computeByRefLike();
    }

    protected abstract boolean computeByRefLike();

    public boolean isWindowsRuntime() {
        throw new NotImplementedException();
    }

    public boolean isFunctionPointer() {
        throw new NotImplementedException();
    }

    @Override
    public abstract RuntimeType getUnderlyingSystemType();

    /**
     * In this base class these navigation members throw, so callers may use them only on
     * subclasses that override them.
     */
    public RuntimeType getElementType() {
        throw new NotSupportedException();
    }

    public RuntimeType getDeclaringType2() {
        throw new NotSupportedException();
    }

    public RuntimeType getReflectedType() {
        throw new NotSupportedException();
    }

    public RuntimeType getGenericTypeArgument(int index) {
        throw new NotSupportedException();
    }

    /**
     * isCompatibleWith calls this only after both types report a generic type parameter, so a
     * subclass whose computeGenericTypeParam can return true must override it or that comparison
     * throws.
     */
    public int getGenericParameterPosition() {
        throw new InvalidOperationException("Derived classes must provide an implementation.");
    }

    /**
     * Uses binding flags 20 and calling convention 3; the types array is checked in the overload
     * it calls.
     */
    public ConstructorInfo getConstructor(RuntimeType[] types) {
        return getConstructor(20, null, types, null);
    }

    /**
     * A null array, or a null at any position, throws ArgumentNullException named "types"; an
     * empty array passes and asks for a parameterless match.
     */
    public ConstructorInfo getConstructor(int bindingAttr, Binder binder,
                                          RuntimeType[] types, BooleanArray[] modifiers) {
        if (types == null)
            throw new ArgumentNullException("types");

        for (int i = 0; i < types.length; i++) {
            if (types[i] == null)
                throw new ArgumentNullException("types");
        }

        return getConstructorCore(bindingAttr, binder, 3, types, modifiers);
    }

    /**
     * Runs the same checks as getConstructor but passes the caller's calling convention through,
     * which getDefaultConstructor needs.
     */
    public ConstructorInfo getConstructorFull(int bindingAttr, Binder binder, int callConvention,
                                              RuntimeType[] types, BooleanArray[] modifiers) {
        if (types == null)
            throw new ArgumentNullException("types");

        for (int i = 0; i < types.length; i++) {
            if (types[i] == null)
                throw new ArgumentNullException("types");
        }

        return getConstructorCore(bindingAttr, binder, callConvention, types, modifiers);
    }

    protected abstract ConstructorInfo getConstructorCore(int bindingAttr, Binder binder,
                                                          int callConvention, RuntimeType[] types, BooleanArray[] modifiers);

    public ConstructorInfo[] getConstructors() {
        return getConstructorsCore(20);
    }

    public abstract ConstructorInfo[] getConstructorsCore(int bindingAttr);

    /**
     * Method lookups by name or signature, including getMethodByName and getMethod, all end in
     * getEventCore; this name-only form passes null for types and modifiers.
     */
    public MethodInfo getEvent(String name) {
        if (name == null)
            throw new ArgumentNullException("name");
        return getEventCore(name, 28, null,
                3, null, null);
    }

    @Override
    public MethodInfo getMethodByName(String name, int bindingAttr) {
        if (name == null)
            throw new ArgumentNullException("name");
        return getEventCore(name, bindingAttr, null,
                3, null, null);
    }

    /**
     * Unlike the name-only form, a null types array or null element is rejected before
     * getEventCore is reached.
     */
    public MethodInfo getEvent(String name, RuntimeType[] types) {
        if (name == null)
            throw new ArgumentNullException("name");
        if (types == null)
            throw new ArgumentNullException("types");
        for (int i = 0; i < types.length; i++) {
            if (types[i] == null)
                throw new ArgumentNullException("types");
        }
        return getEventCore(name, 28, null,
                3, types, null);
    }

    public MethodInfo getEvent(String name, RuntimeType[] types, BooleanArray[] modifiers) {
        if (name == null)
            throw new ArgumentNullException("name");
        if (types == null)
            throw new ArgumentNullException("types");
        for (int i = 0; i < types.length; i++) {
            if (types[i] == null)
                throw new ArgumentNullException("types");
        }
        return getEventCore(name, 28, null,
                3, types, modifiers);
    }

    /**
     * The binding flags and binder come from the caller, but the calling convention is fixed at 3;
     * only getEventFull lets the caller choose it.
     */
    @Override
    public MethodInfo getMethod(String name, int bindingAttr, Binder binder,
                                RuntimeType[] types, BooleanArray[] modifiers) {
        if (name == null)
            throw new ArgumentNullException("name");
        if (types == null)
            throw new ArgumentNullException("types");
        for (int i = 0; i < types.length; i++) {
            if (types[i] == null)
                throw new ArgumentNullException("types");
        }
        return getEventCore(name, bindingAttr, binder,
                3, types, modifiers);
    }

    public MethodInfo getEventFull(String name, int bindingAttr, Binder binder,
                                   int callConvention, RuntimeType[] types, BooleanArray[] modifiers) {
        if (name == null)
            throw new ArgumentNullException("name");
        if (types == null)
            throw new ArgumentNullException("types");
        for (int i = 0; i < types.length; i++) {
            if (types[i] == null)
                throw new ArgumentNullException("types");
        }
        return getEventCore(name, bindingAttr, binder, callConvention, types, modifiers);
    }

    protected abstract MethodInfo getEventCore(String name, int bindingAttr, Binder binder,
                                               int callConvention, RuntimeType[] types, BooleanArray[] modifiers);

    /**
     * Lists through getMethods with the default flags 28, which the name-based getEvent overloads
     * also use.
     */
    public MethodInfo[] getEvents() {
        return getMethods(28);
    }

    @Override
    public abstract MethodInfo[] getMethods(int bindingAttr);

    @Override
    public abstract FieldInfo getField(String name, int bindingAttr);

    /**
     * No null check on name here; the value goes straight to the subclass's getField.
     */
    public FieldInfo getField(String name) {
        return getField(name, 28);
    }

    public FieldInfo[] getFields() {
        return getFields(28);
    }

    @Override
    public abstract FieldInfo[] getFields(int bindingAttr);

    /**
     * Case-sensitive lookup; isInstanceOf and isCompatibleWith also use it to test interface
     * membership by name.
     */
    public RuntimeType getNestedType(String name) {
        return getNestedTypeCore(name, false);
    }

    public abstract RuntimeType getNestedTypeCore(String name, boolean ignoreCase);

    public abstract RuntimeType[] getNestedTypes();

    /**
     * This name-only lookup returns a PropertyInfo from getMethodCore with flags 28 and does not
     * check for a null name.
     */
    public PropertyInfo getMethod(String name) {
        return getMethodCore(name, 28);
    }

    public abstract PropertyInfo getMethodCore(String name, int bindingAttr);

    public PropertyInfo[] getMethods() {
        return getMethodsCore(28);
    }

    public abstract PropertyInfo[] getMethodsCore(int bindingAttr);

    /**
     * Every getProperty overload rejects a null name; those taking types reject a null array but,
     * unlike the method and constructor lookups, don't check its elements.
     */
    public MethodBase2 getProperty(String name) {
        if (name == null)
            throw new ArgumentNullException("name");

        return getPropertyCore(name, 28, null,
                null, null, null);
    }

    @Override
    public MethodBase2 getProperty(String name, int bindingAttr) {
        if (name == null)
            throw new ArgumentNullException("name");

        return getPropertyCore(name, bindingAttr, null, null, null, null);
    }

    /**
     * This is the only overload that requires returnType; the other overloads pass a null
     * returnType through to getPropertyCore.
     */
    public MethodBase2 getProperty(String name, RuntimeType returnType) {
        if (name == null)
            throw new ArgumentNullException("name");

        if (returnType == null)
            throw new ArgumentNullException("returnType");

        return getPropertyCore(name, 28, null, returnType, null, null);
    }

    public MethodBase2 getProperty(String name, RuntimeType[] types) {
        if (name == null)
            throw new ArgumentNullException("name");

        if (types == null)
            throw new ArgumentNullException("types");

        return getPropertyCore(name, 28, null, null, types, null);
    }

    public MethodBase2 getProperty(String name, RuntimeType returnType, RuntimeType[] types) {
        if (name == null)
            throw new ArgumentNullException("name");

        if (types == null)
            throw new ArgumentNullException("types");

        return getPropertyCore(name, 28, null, returnType, types, null);
    }

    public MethodBase2 getProperty(String name, RuntimeType returnType, RuntimeType[] types,
                                   BooleanArray[] modifiers) {
        if (name == null)
            throw new ArgumentNullException("name");

        if (types == null)
            throw new ArgumentNullException("types");

        return getPropertyCore(name, 28, null, returnType, types, modifiers);
    }

    @Override
    public MethodBase2 getPropertyBySignature(String name, int bindingAttr, Binder binder,
                                              RuntimeType returnType, RuntimeType[] types, BooleanArray[] modifiers) {
        if (name == null)
            throw new ArgumentNullException("name");

        if (types == null)
            throw new ArgumentNullException("types");

        return getPropertyCore(name, bindingAttr, binder, returnType, types, modifiers);
    }

    protected abstract MethodBase2 getPropertyCore(String name, int bindingAttr, Binder binder,
                                                   RuntimeType returnType, RuntimeType[] types, BooleanArray[] modifiers);

    @Override
    public abstract MethodBase2[] getProperties(int bindingAttr);

    public MethodBase2[] getProperties() {
        return getProperties(28);
    }

    /**
     * Interface lookups use the default flags 28 and leave matching to the subclass.
     */
    public RuntimeType[] getInterfaces() {
        return getInterfacesCore(28);
    }

    public abstract RuntimeType[] getInterfacesCore(int bindingAttr);

    public RuntimeType getInterface(String name) {
        return getInterfaceCore(name, 28);
    }

    public abstract RuntimeType getInterfaceCore(String name, int bindingAttr);

    /**
     * The call goes through getMembers(name, 28) to getMembersByName, which throws in this base
     * class, so a name-based member lookup works only where a subclass overrides getMembersByName.
     */
    public MemberInfo[] getMembers(String name) {
        return getMembers(name, 28);
    }

    @Override
    public MemberInfo[] getMembers(String name, int bindingAttr) {
        // 191: all member kinds
        return getMembersByName(name, 191, bindingAttr);
    }

    public MemberInfo[] getMembersByName(String name, int memberTypes, int bindingAttr) {
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    /**
     * Gathers members by flags alone, with the same default flags 28.
     */
    public MemberInfo[] getAllMembers() {
        return getMembersByFlags(28);
    }

    @Override
    public abstract MemberInfo[] getMembersByFlags(int bindingAttr);

    /**
     * Both short overloads fill the missing modifiers, culture and named parameters with null and
     * defer to the abstract eight-argument form.
     */
    public Object invokeMember(String name, int invokeAttr, Binder binder, Object target, Object[] args) {
        return invokeMember(name, invokeAttr, binder, target, args, null, null, null);
    }

    public Object invokeMember(String name, int invokeAttr, Binder binder, Object target, Object[] args,
                               InvokeContext culture) {
        return invokeMember(name, invokeAttr, binder, target, args, null, culture, null);
    }

    @Override
    public abstract Object invokeMember(String name, int invokeAttr, Binder binder, Object target,
                                        Object[] args, BooleanArray[] modifiers, InvokeContext culture,
                                        String[] namedParameters);

    public MemberInfo[] getGenericArguments() {
        throw new NotImplementedException();
    }

    public RuntimeType[] getGenericParameterConstraints() {
        if (!isGenericParameter())
            throw new InvalidOperationException("Method may only be called on a Type " +
                    "for which Type.IsGenericParameter is true.");
        throw new InvalidOperationException();
    }

    public RuntimeType makeGenericType(RuntimeType[] types) {
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    public abstract RuntimeType getRootElementType();

    public RuntimeType[] getGenericTypeArguments() {
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    public RuntimeType getGenericTypeDefinition() {
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    /**
     * The walk starts at the superclass, not at this type, so for C extends B extends A,
     * C.isAssignableFrom(A) is true but C.isAssignableFrom(C) is false; with no match it still
     * returns true when the argument is Object and this type is not Object.
     */
    public boolean isAssignableFrom(RuntimeType type) {
        if (type == null)
            throw new ArgumentNullException("type");

        RuntimeType fromType = getSuperclass();
        while (fromType != null) {
            if (fromType.isSameType(type))
                return true;

            fromType = fromType.getSuperclass();
        }

        return type.isSameType(TypeHelper.fromClass(Object.class)) && !type.isSameType(this);
    }

    /**
     * value.getClass() throws NullPointerException for null; a public type matches when it appears
     * on the value's class chain, including the value's own class.
     */
    public boolean isInstanceOf(Object value) {
        RuntimeType t = TypeHelper.fromClass(value.getClass());

        if (isPublicType()) {
            RuntimeType toType = t;
            while (toType != null) {
                if (toType.isSameType(this))
                    return true;

                toType = toType.getSuperclass();
            }
        } else if (isInterfaceFlag()) {
            // For an interface-flagged type, membership means the value's type has a nested type
            // named by this type's getName55.
            return t.getNestedType(getName55()) != null;
        }

        return false;
    }

    /**
     * The checks run in order and the first hit wins: null gives false, then equality, then this
     * on type's superclass chain, then interface membership by nested name, then generic
     * parameters with equal root element types and positions.
     */
    public boolean isCompatibleWith(RuntimeType type) {
        if (type == null)
            return false;

        if (type.isSameType(this))
            return true;

        if (type.isAssignableFrom(this))
            return true;

        if (isInterfaceFlag() && type.getNestedType(getName55()) != null)
            return true;

        if (type.isGenericTypeParam() && isGenericTypeParam() &&
                type.getRootElementType().isSameType(getRootElementType()) &&
                type.getGenericParameterPosition() == getGenericParameterPosition()) {
            return true;
        }

        return false;
    }

    @Override
    public String toString() {
        return getName56();
    }

    /**
     * Equality is by runtime class, so two distinct descriptor objects over the same Class are
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        return (obj instanceof RuntimeType) && isSameType((RuntimeType) obj);
    }

    /**
     * other must be non-null, since its getRuntimeClass is called directly; use areSameType when
     * either side may be null.
     */
    public boolean isSameType(RuntimeType other) {
        return getRuntimeClass().equals(other.getRuntimeClass());
    }

    public static boolean isDifferentType(RuntimeType type1, RuntimeType type2) {
        return !areSameType(type1, type2);
    }

    /**
     * Both null gives true; exactly one null gives false; otherwise the runtime classes are
     * compared.
     */
    public static boolean areSameType(RuntimeType type1, RuntimeType type2) {
        if (type1 == type2)
            return true;

        if (type1 != null && type2 != null) {
            if (type1.isSameType(type2))
                return true;
        }

        return false;

    }

    @Override
    public int hashCode() {
        // A type whose underlying system type is another object borrows that object's hash code;
        // otherwise the inherited hashCode is used.
        RuntimeType underlyingSystemType = getUnderlyingSystemType();
        return underlyingSystemType != this
                ? underlyingSystemType.hashCode() : super.hashCode();
    }

    public static RuntimeType getType(String typeName, boolean throwOnError, boolean ignoreCase) {
        throw new NotImplementedException();
    }

    /**
     * The full name is tried with Class.forName first; only on ClassNotFoundException is the
     * fallback used, and only a second ClassNotFoundException is caught there.
     */
    public static RuntimeType getTypeByName(String typeName, boolean throwOnError) {
        try {
            Class c = Class.forName(typeName);
            return TypeHelper.fromClass(c);
        } catch (ClassNotFoundException e) {
            // check is it system type
            try {
                // remove version mark
                String[] parts = StringHelper.split(typeName, ',');
                // Only the text before the first comma is kept, so "System.Int32, SomeAssembly"
                // reduces to "System.Int32", which then maps to java.lang.Integer.
                String[] aqn = parts;
                String mappedName = mapSystemTypeName(aqn[0]);

                Class cls;
                Ref2<Class> typeResult = new Ref2<Class>(null);
                // Names ending in "[]" are tried against the array table; "int[]" fails in
                // Class.forName, is left unchanged by the mapping, and resolves to int[].class
                // here.
                if (StringHelper.endsWith(mappedName, "[]") && tryResolveArray(mappedName, typeResult)) {
                    cls = typeResult.value;
                } else {
                    cls = Class.forName(mappedName);
                }

                return TypeHelper.fromClass(cls);

            } catch (ClassNotFoundException cnf) {
                // With throwOnError false an unresolved name yields null instead of a
                // TypeLoadException.
                if (throwOnError) {
                    String message = StringHelper.format("Type '{0}' is not found", new Object[]{typeName});
                    throw new TypeLoadException(message);
                }

                return null;
            }
        }
    }

    /**
     * Primitive array names whose boxed form differs only in case are compared exactly, so
     * "byte[]" gives byte[].class while "BYTE[]" or "Byte[]" gives Byte[].class; the char, int and
     * Object entries ignore case, so "INT[]" gives int[].class.
     */
    private static boolean tryResolveArray(String typeName, Ref2<Class> result) {
        boolean resolved = true;
        if (typeName.equals("byte[]"))
            result.value = byte[].class;
        else if (StringHelper.equalsIgnoreCase(typeName, "Byte[]"))
            result.value = Byte[].class;
        else if (typeName.equals("boolean[]"))
            result.value = boolean[].class;
        else if (StringHelper.equalsIgnoreCase(typeName, "Boolean[]"))
            result.value = Boolean[].class;
        else if (StringHelper.equalsIgnoreCase(typeName, "char[]"))
            result.value = char[].class;
        else if (StringHelper.equalsIgnoreCase(typeName, "Character[]"))
            result.value = Character[].class;
        else if (typeName.equals("short[]"))
            result.value = short[].class;
        else if (StringHelper.equalsIgnoreCase(typeName, "Short[]"))
            result.value = Short[].class;
        else if (StringHelper.equalsIgnoreCase(typeName, "int[]"))
            result.value = int[].class;
        else if (StringHelper.equalsIgnoreCase(typeName, "Integer[]"))
            result.value = Integer[].class;
        else if (typeName.equals("long[]"))
            result.value = long[].class;
        else if (StringHelper.equalsIgnoreCase(typeName, "Long[]"))
            result.value = Long[].class;
        else if (typeName.equals("float[]"))
            result.value = float[].class;
        else if (StringHelper.equalsIgnoreCase(typeName, "Float[]"))
            result.value = Float[].class;
        else if (typeName.equals("double[]"))
            result.value = double[].class;
        else if (StringHelper.equalsIgnoreCase(typeName, "Double[]"))
            result.value = Double[].class;
        else if (StringHelper.equalsIgnoreCase(typeName, "Object[]"))
            result.value = Object[].class;
        else
            resolved = false;
        // result.value is written only on a match; on false it keeps whatever the caller put
        // there.
        return resolved;
    }

    /**
     * Matches are exact and case-sensitive; System.Byte and System.SByte both map to
     * java.lang.Byte, any other System.* name keeps its full text behind a fixed package prefix,
     * and names without System. come back unchanged.
     */
    private static String mapSystemTypeName(String typeName) {
        if (typeName.equals("System.String"))
            typeName = "java.lang.String";
        else if(typeName.equals("System.Boolean"))
            typeName = "java.lang.Boolean";
        else if(typeName.equals("System.Byte") || typeName.equals("System.SByte"))
            typeName = "java.lang.Byte";
        else if(typeName.equals("System.Char"))
            typeName = "java.lang.Character";
        else if(typeName.equals("System.Double"))
            typeName = "java.lang.Double";
        else if(typeName.equals("System.Single"))
            typeName = "java.lang.Float";
        else if(typeName.equals("System.Int32"))
            typeName = "java.lang.Integer";
        else if(typeName.equals("System.Int64"))
            typeName = "java.lang.Long";
        else if(typeName.equals("System.Int16"))
            typeName = "java.lang.Short";
        else if(typeName.equals("System.Object"))
            typeName = "java.lang.Object";
        else if (typeName.startsWith("System."))
            typeName = "com.aspose.tmp.ms." + typeName;
        return typeName;
    }

    /**
     * Never throws for an unknown name and returns null instead.
     */
    public static RuntimeType getType(String typeName) {
        return getTypeByName(typeName, false);
    }

    public static RuntimeType getType2(String typeName, boolean throwOnError, boolean ignoreCase) {
        throw new NotImplementedException();
    }

    public static RuntimeType getTypeStrict(String typeName) {
        throw new NotImplementedException();
    }

    public static RuntimeType getTypeIgnoreCase(String typeName, boolean ignoreCase) {
        throw new NotImplementedException();
    }

    public static RuntimeType getTypeInAssembly(String typeName, String assemblyName) {
        throw new NotImplementedException();
    }

    public static RuntimeType getTypeInAssemblyIgnoreCase(String typeName, String assemblyName,
                                                          boolean ignoreCase) {
        throw new NotImplementedException();
    }

    public static RuntimeType getTypeFromAssembly(BufferSource assembly) {
        throw new NotImplementedException();
    }

    public static RuntimeType getTypeFromAssemblyIgnoreCase(BufferSource assembly, boolean ignoreCase) {
        throw new NotImplementedException();
    }

    public static RuntimeType getTypeFromAssemblyName(BufferSource assembly, String typeName) {
        throw new NotImplementedException();
    }

    public static RuntimeType getTypeFromAssemblyNameIgnoreCase(BufferSource assembly, String typeName,
                                                                boolean ignoreCase) {
        throw new NotImplementedException();
    }

    /**
     * A null type gives code 0, which computeTypeCode itself never returns.
     */
    public static int getTypeCode(RuntimeType type) {
        if (type == null)
            return 0;
        return type.computeTypeCode();
    }

    // numeric type codes of the ported runtime; 1 stands for any other object
    int computeTypeCode() {
        // Each test is exact class equality, with boxed and primitive classes sharing a code, so
        // Integer.TYPE gives 9 and a subclass or any unlisted class gives 1.
        Class runtimeClass = getRuntimeClass();
        if (runtimeClass.equals(Boolean.class) || runtimeClass.equals(Boolean.TYPE)) {
            return 3;
        }

        if (runtimeClass.equals(Character.class) || runtimeClass.equals(Character.TYPE)) {
            return 4;
        }

        if (runtimeClass.equals(Byte.class) || runtimeClass.equals(Byte.TYPE)) {
            return 6;
        }

        if (runtimeClass.equals(Short.class) || runtimeClass.equals(Short.TYPE)) {
            return 7;
        }

        if (runtimeClass.equals(Integer.class) || runtimeClass.equals(Integer.TYPE)) {
            return 9;
        }

        if (runtimeClass.equals(UInt64.class)) {
            return 12;
        }

        if (runtimeClass.equals(Long.class) || runtimeClass.equals(Long.TYPE)) {
            return 11;
        }

        if (runtimeClass.equals(Decimal.class)) {
            return 15;
        }

        if (runtimeClass.equals(Double.class) || runtimeClass.equals(Double.TYPE)) {
            return 14;
        }

        if (runtimeClass.equals(Float.class) || runtimeClass.equals(Float.TYPE)) {
            return 13;
        }

        if (runtimeClass.equals(DateTime.class)) {
            return 16;
        }

        if (runtimeClass.equals(String.class)) {
            return 18;
        }

        return 1;
    }

    /**
     * A null array throws with parameter name "args", a null element throws with no name, and an
     * empty array gives an empty result.
     */
    public static RuntimeType[] typesOfArgs(Object[] args) {
        if (args == null)
            throw new ArgumentNullException("args");

        RuntimeType[] types = new RuntimeType[args.length];
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null)
                throw new ArgumentNullException();
            types[i] = TypeNames.typeOf(args[i]);
        }

        return types;
    }

    public void setElementType(RuntimeType type) {
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    /**
     * The binder is created on the first call and then shared by every caller.
     */
    public static Binder getDefaultBinder() {
        if (defaultBinder == null)
            defaultBinder = new DefaultBinder();
        return defaultBinder;
    }

    /**
     * Only nested types are filtered; when every one matches, the array from getNestedTypes itself
     * is returned, otherwise a trimmed copy, so 3 matches out of 5 give a new array of length 3.
     */
    public RuntimeType[] filterTypes(TypeFilter typeFilter, Object filterCriteria) {
        if (typeFilter == null)
            throw new ArgumentNullException("filter");

        RuntimeType[] types = getNestedTypes();
        RuntimeType[] candidates = new RuntimeType[types.length];
        int count = 0;

        for (int i = 0; i < types.length; i++) {
            if (typeFilter.matches(types[i], filterCriteria)) {
                candidates[count++] = types[i];
            }
        }

        if (count == types.length)
            return types;

        RuntimeType[] result = new RuntimeType[count];
        System.arraycopy(candidates, 0, result, 0, count);
        return result;
    }

    /**
     * Each bit of memberType adds one source in a fixed order: 8 getMethods(bindingAttr), 1
     * constructors, 4 fields, 0x10 properties, 2 the no-argument getMethods, 0x80
     * getInterfacesCore; so 12 (8|4) gives methods followed by fields.
     */
    public MemberInfo[] findMembers(int memberType, int bindingAttr, MemberFilter filter,
                                    Object filterCriteria) {
        int counter = 0;
        ObjectList members = new ObjectList();

        if ((memberType & 8) != 0) {
            MethodInfo[] methods = getMethods(bindingAttr);
            for (int i = 0; i < methods.length; i++) {
                // A null filter accepts every candidate.
                if (filter == null || filter.matches(methods[i], filterCriteria))
                    members.addItem(methods[i]);
            }
        }


        if ((memberType & 1) != 0) {
            ConstructorInfo[] ctors = getConstructorsCore(bindingAttr);
            for (int i = 0; i < ctors.length; i++) {
                if (filter == null || filter.matches(ctors[i], filterCriteria))
                    members.addItem(ctors[i]);
            }
        }

        if ((memberType & 4) != 0) {
            FieldInfo[] fieldInfos = getFields(bindingAttr);
            for (int i = 0; i < fieldInfos.length; i++) {
                if (filter == null || filter.matches(fieldInfos[i], filterCriteria))
                    members.addItem(fieldInfos[i]);
            }
        }


        if ((memberType & 0x10) != 0) {
            MethodBase2[] propertyInfos = getProperties(bindingAttr);
            for (int i = 0; i < propertyInfos.length; i++) {
                if (filter == null || filter.matches(propertyInfos[i], filterCriteria))
                    members.addItem(propertyInfos[i]);
            }
        }


        if ((memberType & 2) != 0) {
            // This source ignores bindingAttr, because getMethods() always uses flags 28.
            PropertyInfo[] eventInfos = getMethods();
            for (int i = 0; i < eventInfos.length; i++) {
                if (filter == null || filter.matches(eventInfos[i], filterCriteria))
                    members.addItem(eventInfos[i]);
            }
        }


        if ((memberType & 0x80) != 0) {
            RuntimeType[] nestedTypes = getInterfacesCore(bindingAttr);
            for (int i = 0; i < nestedTypes.length; i++) {
                if (filter == null || filter.matches(nestedTypes[i], filterCriteria))
                    members.addItem(nestedTypes[i]);
            }
        }

        return (MemberInfo[]) members.toArray(new MemberInfo[0]);
    }

    public static Object placeholder;
    public static char delimiter = '.';
    /**
     * getDefaultConstructor passes this shared zero-length array as its types argument.
     */
    public static RuntimeType[] emptyTypes = new RuntimeType[0];

    /**
     * computeValueType and isEnumType compare against these two descriptors, which are built
     * through TypeHelper when the class is initialised.
     */
    private static final RuntimeType baseValueType = TypeHelper.fromClass(ElementBase.class);
    private static final RuntimeType enumBaseType = TypeHelper.fromClass(EnumBase.class);

    /**
     * Declared as Object but holding a RuntimeType, so isObjectOrAnnotated compares it with
     * equals.
     */
    public static final Object objectType = TypeHelper.fromClass(Object.class);
    public static final Object classType = TypeHelper.fromClass(Class.class);

    /**
     * Null until the first getDefaultBinder call sets it.
     */
    private static Binder defaultBinder;
}
