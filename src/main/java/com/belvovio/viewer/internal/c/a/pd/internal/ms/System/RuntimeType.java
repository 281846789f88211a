/*
 * Describes a type for a reflection layer over a wrapped Java Class and answers questions about
 * it. Kind, layout and flag queries all decode one int attributes word that subclasses supply
 * through computeAttributes. The member lookup overloads check their arguments, fill in fixed
 * binding flags (28, or 20 for constructors) and a calling convention of 3, then forward to the
 * abstract *Impl methods that subclasses implement. Subtype checks walk the getSuperclass chain,
 * and equality compares wrapped classes. Static helpers resolve type names through Class.forName
 * with System-name and array-name fallbacks, and share a lazily built default binder and an empty
 * type array.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.ms.System;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.Ref2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.Binder;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.ConstructorInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.DeferredCall;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.DefaultBinder;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.EventInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.FieldInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.FlagArray;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.MemberInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.MemberLookup;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.MethodBase;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.MethodBaseInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.PropertyInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.ReflectionOperation;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.ResourceLoader;

/**
 * Subclasses supply the wrapped class, the attributes word and the actual member searches; the
 * concrete methods here only decode, validate and delegate.
 */
@MarkerAttribute
public abstract class RuntimeType extends MemberInfo implements MemberLookup {

    /**
     * Cached descriptors of the two base types that computeIsValueType and isEnum test against;
     * the bases themselves are excluded from being value types.
     */
    private static final RuntimeType valueTypeBase = TypeHelper.fromClass(ValueTypeBase.class);

    private static final RuntimeType enumBase = TypeHelper.fromClass(EnumBase.class);

    protected RuntimeType() {
    }

    /**
     * The wrapped class is the identity of the descriptor: isSameType, equals and computeTypeCode
     * all compare or inspect it.
     */
    public abstract Class getClassObject();

    public abstract ResourceLoader getModule2();

    public abstract String getFullName();

    public abstract String getNamespace();

    /**
     * Nothing is cached, so every kind, layout and flag test calls computeAttributes again.
     */
    public int getAttributes() {
        return this.computeAttributes();
    }

    protected abstract int computeAttributes();

    @Override
    public int getMemberType() {
        return 32;
    }

    @Override
    public RuntimeType getReflectedType() {
        return this;
    }

    public MethodBase getDeclaringType3() {
        return null;
    }

    @Override
    public RuntimeType getDeclaringType() {
        return this;
    }

    /**
     * Joins the full name and the module name with a comma, e.g. full name "A.B" in module "Mod"
     * gives "A.B, Mod".
     */
    public String getDisplayName() {
        return StringHelper.format("{0}, {1}", this.getFullName(), this.getModule2().getName());
    }

    /**
     * A null result ends the chain walks in isSubclassOf and isInstanceOf, so subclasses must
     * return null at the root.
     */
    public abstract RuntimeType getSuperclass();

    /**
     * Passes the shared zero-length emptyTypes array, which passes the null checks in
     * getConstructorChecked, with binding flags 56 and calling convention 3.
     */
    public ConstructorInfo getDefaultConstructor() {
        return this.getConstructorChecked(56, null, 3, emptyTypes, null);
    }

    public boolean hasElementType() {
        return this.getReflectedType() != null;
    }

    public int getGenericArgumentCount() {
        throw new NotSupportedException();
    }

    /**
     * For an array kind, follows getElementType down until it returns null and gives true only if
     * every level is class or array kind. An array of arrays of a class gives true; an array whose
     * element is an interface gives false at that level. A non-array gives the plain isKindClass
     * result.
     */
    public boolean isCompositeValueType() {
        if (this.isKindArray()) {
            RuntimeType type = this.getElementType();

            while (type != null) {
                if (!type.isKindClass() && !type.isKindArray()) {
                    return false;
                }

                type = type.getElementType();
            }

            return true;
        } else {
            return this.isKindClass();
        }
    }

    /**
     * The low three bits of the attributes word hold a kind code from 0 to 7, and each isKind*
     * test compares the masked value with one code, so exactly one of the eight is true. For
     * attributes 9, 9 & 7 = 1 makes it class kind.
     */
    public boolean isKindNone() {
        return (this.getAttributes() & 7) == 0;
    }

    public boolean isKindClass() {
        return (this.getAttributes() & 7) == 1;
    }

    public boolean isKindArray() {
        return (this.getAttributes() & 7) == 2;
    }

    public boolean isKindPointer() {
        return (this.getAttributes() & 7) == 3;
    }

    public boolean isKindByRef() {
        return (this.getAttributes() & 7) == 4;
    }

    public boolean isKindInterface() {
        return (this.getAttributes() & 7) == 5;
    }

    public boolean isKindTypeParameter() {
        return (this.getAttributes() & 7) == 6;
    }

    public boolean isKindMethodParameter() {
        return (this.getAttributes() & 7) == 7;
    }

    /**
     * Bits 3 and 4 (mask 24) hold the layout. For attributes 9, 9 & 24 = 8 gives sequential. A
     * masked value of 24 matches none of the three layout tests.
     */
    public boolean isLayoutAuto() {
        return (this.getAttributes() & 24) == 0;
    }

    public boolean isLayoutSequential() {
        return (this.getAttributes() & 24) == 8;
    }

    public boolean isLayoutExplicit() {
        return (this.getAttributes() & 24) == 16;
    }

    /**
     * Bit 32 clear is not enough: a type that computeIsValueType reports as a value type is
     * excluded too. So a type can be neither a managed reference nor an unmanaged value.
     */
    public boolean isManagedReference() {
        return (this.getAttributes() & 32) == 0 && !this.isValueType();
    }

    public boolean isUnmanagedValue() {
        return (this.getAttributes() & 32) == 32;
    }

    public boolean isValueType() {
        return this.computeIsValueType();
    }

    /**
     * True when the type derives strictly from one of the two cached bases, or when subclasses
     * report it blittable. The base types themselves only count if they are blittable.
     */
    protected boolean computeIsValueType() {
        boolean res = false;
        RuntimeType thisType = this;
        thisType.getClassObject();
        if (thisType != valueTypeBase && thisType != enumBase && (this.isSubclassOf(valueTypeBase) || this.isSubclassOf(enumBase)) ||
                this.isBlittable()) {
            res = true;
        }
        return res;
    }

    /**
     * Each of these hasFlag-style tests checks a single bit of the attributes word and ignores the
     * kind and layout bits.
     */
    public boolean hasSpecialNameFlag() {
        return (this.getAttributes() & 128) != 0;
    }

    public boolean hasFlag100() {
        return (this.getAttributes() & 256) != 0;
    }

    public boolean isEnum() {
        return this.isSubclassOf(enumBase);
    }

    public boolean isPrimitive() {
        throw new NotSupportedException();
    }

    public boolean hasFlag400() {
        return (this.getAttributes() & 1024) != 0;
    }

    public boolean hasFlag1000() {
        return (this.getAttributes() & 4096) != 0;
    }

    /**
     * Object itself qualifies directly. Any other type qualifies only if a non-inherited
     * MarkerAttribute is found on it, i.e. the lookup passes false for inherit.
     */
    public boolean isObjectOrAnnotated() {
        if (this.equals(objectType)) {
            return true;
        }
        return this.getCustomAttributes(TypeHelper.fromClass(MarkerAttribute.class), false).length != 0;
    }

    /**
     * Bits 16 and 17 (mask 196608) hold a two-bit mode. The three tests match 0, 65536 and 131072,
     * and a masked value of 196608 matches none of them.
     */
    public boolean hasModeZero() {
        return (this.getAttributes() & 196608) == 0;
    }

    public boolean hasModeOne() {
        return (this.getAttributes() & 196608) == 65536;
    }

    public boolean hasModeTwo() {
        return (this.getAttributes() & 196608) == 131072;
    }

    public boolean isGenericType() {
        return this.computeIsGenericType();
    }

    protected abstract boolean computeIsGenericType();

    public boolean isRefLike() {
        return false;
    }

    public boolean isPointerLike() {
        return false;
    }

    public boolean isGenericParameter() {
        return false;
    }

    public int getGenericParameterPosition() {
        throw new NotSupportedException();
    }

    /**
     * Follows isRefLike, which is false here, so the result only changes when a subclass overrides
     * isRefLike.
     */
    public boolean isCollectible() {
        return this.isRefLike();
    }

    public boolean isNotValueType() {
        return !this.isValueType();
    }

    public boolean isByRefLike() {
        return false;
    }

    public boolean isBlittable() {
        return this.computeBlittable();
    }

    protected abstract boolean computeBlittable();

    public boolean isContextBound() {
        return false;
    }

    public boolean isSignatureType() {
        return this.computeSignatureType();
    }

    protected abstract boolean computeSignatureType();

    public int getRank() {
        throw new NotSupportedException();
    }

    public int getNestedTypeCount() {
        throw new NotSupportedException();
    }

    @Override
    public abstract RuntimeType getRootType();

    public RuntimeType getRawType() {
        throw new NotSupportedException3();
    }

    public RuntimeType getRequiredModifiers() {
        throw new NotSupportedException3();
    }

    public RuntimeType getOptionalModifiers() {
        throw new NotSupportedException3();
    }

    public RuntimeType makeArrayType(int rank) {
        throw new NotSupportedException3();
    }

    /**
     * isAssignableFrom calls this for generic types, so any subclass that reports generic types
     * must override it or that check throws.
     */
    public int getMetadataToken() {
        throw new InvalidOperationException2("Derived classes must provide an implementation.");
    }

    /**
     * Uses binding flags 20 and a null binder and modifiers, and goes through
     * getConstructorByFlags so the types array is still validated.
     */
    public ConstructorInfo getConstructor(RuntimeType[] paramTypes) {
        return this.getConstructorByFlags(20, null, paramTypes, null);
    }

    /**
     * An empty array is accepted, but a null array or any null entry throws before the subclass
     * search runs. The calling convention is fixed at 3.
     */
    public ConstructorInfo getConstructorByFlags(int bindingAttr, Binder binder, RuntimeType[] types, FlagArray[] modifiers) {
        if (types == null) {
            throw new ArgumentNullException2("types");
        }
        for (int index = 0; index < types.length; index++) {
            if (types[index] == null) {
                throw new ArgumentNullException2("types");
            }
        }
        return this.getConstructorImpl(bindingAttr, binder, 3, types, modifiers);
    }

    /**
     * Same validation as getConstructorByFlags, but the caller chooses the calling convention.
     */
    public ConstructorInfo getConstructorChecked(int bindingAttr, Binder binder, int callConvention, RuntimeType[] types, FlagArray[] modifiers) {
        if (types == null) {
            throw new ArgumentNullException2("types");
        }
        for (int index = 0; index < types.length; index++) {
            if (types[index] == null) {
                throw new ArgumentNullException2("types");
            }
        }
        return this.getConstructorImpl(bindingAttr, binder, callConvention, types, modifiers);
    }

    protected abstract ConstructorInfo getConstructorImpl(int bindingAttr, Binder binder, int callConvention, RuntimeType[] types, FlagArray[] modifiers);

    /**
     * Constructors default to binding flags 20, whereas methods, fields, events, properties,
     * interfaces and members default to 28.
     */
    public ConstructorInfo[] getConstructors() {
        return this.getConstructorsImpl(20);
    }

    public abstract ConstructorInfo[] getConstructorsImpl(int bindingAttr);

    /**
     * Only the name is checked here. Types and modifiers go down as null, unlike
     * getMethodWithTypes, which rejects a null types array.
     */
    public MethodBaseInfo getMethod(String name) {
        if (name == null) {
            throw new ArgumentNullException2("name");
        }
        RuntimeType[] types = null;
        FlagArray[] common = null;
        return this.getMethodImpl(name, 28, null, 3, types, common);
    }

    @Override
    public MethodBaseInfo getMethodByFlags(String name, int bindingAttr) {
        if (name == null) {
            throw new ArgumentNullException2("name");
        }
        RuntimeType[] types = null;
        FlagArray[] common = null;
        return this.getMethodImpl(name, bindingAttr, null, 3, types, common);
    }

    /**
     * Requires a non-null types array with no null entries; modifiers are passed as null, with
     * binding flags 28 and calling convention 3.
     */
    public MethodBaseInfo getMethodWithTypes(String name, RuntimeType[] types) {
        if (name == null) {
            throw new ArgumentNullException2("name");
        }
        if (types == null) {
            throw new ArgumentNullException2("types");
        }

        for (int index = 0; index < types.length; index++) {
            if (types[index] == null) {
                throw new ArgumentNullException2("types");
            }
        }

        FlagArray[] common = null;
        return this.getMethodImpl(name, 28, null, 3, types, common);
    }

    public MethodBaseInfo getMethodWithModifiers(String name, RuntimeType[] types, FlagArray[] modifiers) {
        if (name == null) {
            throw new ArgumentNullException2("name");
        }
        if (types == null) {
            throw new ArgumentNullException2("types");
        }

        for (int index = 0; index < types.length; index++) {
            if (types[index] == null) {
                throw new ArgumentNullException2("types");
            }
        }

        return this.getMethodImpl(name, 28, null, 3, types, modifiers);
    }

    /**
     * Same checks as getMethodWithTypes, but the caller supplies the binding flags, binder and
     * modifiers; only the calling convention stays fixed at 3.
     */
    @Override
    public MethodBaseInfo getMethodWithBinder(String name, int bindingAttr, Binder binder, RuntimeType[] types, FlagArray[] modifiers) {
        if (name == null) {
            throw new ArgumentNullException2("name");
        }
        if (types == null) {
            throw new ArgumentNullException2("types");
        }

        for (int index = 0; index < types.length; index++) {
            if (types[index] == null) {
                throw new ArgumentNullException2("types");
            }
        }

        return this.getMethodImpl(name, bindingAttr, binder, 3, types, modifiers);
    }

    /**
     * Most general method overload: everything passes through to getMethodImpl after the same name
     * and types checks.
     */
    public MethodBaseInfo findMethod(String name, int bindingAttr, Binder binder, int callConvention, RuntimeType[] types, FlagArray[] modifiers) {
        if (name == null) {
            throw new ArgumentNullException2("name");
        }
        if (types == null) {
            throw new ArgumentNullException2("types");
        }

        for (int index = 0; index < types.length; index++) {
            if (types[index] == null) {
                throw new ArgumentNullException2("types");
            }
        }

        return this.getMethodImpl(name, bindingAttr, binder, callConvention, types, modifiers);
    }

    protected abstract MethodBaseInfo getMethodImpl(String name, int bindingAttr, Binder binder, int callConvention, RuntimeType[] types, FlagArray[] modifiers);

    public MethodBaseInfo[] getMethods() {
        return this.getMethodsImpl(28);
    }

    @Override
    public abstract MethodBaseInfo[] getMethodsImpl(int bindingAttr);

    @Override
    public abstract FieldInfo getFieldImpl(String name, int bindingAttr);

    public FieldInfo getField(String name) {
        return this.getFieldImpl(name, 28);
    }

    public FieldInfo[] getFields() {
        return this.getFieldsImpl(28);
    }

    @Override
    public abstract FieldInfo[] getFieldsImpl(int bindingAttr);

    public RuntimeType getNestedType(String name) {
        return this.getNestedTypeImpl(name, false);
    }

    public abstract RuntimeType getNestedTypeImpl(String name, boolean ignoreCase);

    public abstract RuntimeType[] getNestedTypes();

    public EventInfo getEvent(String name) {
        return this.getEventImpl(name, 28);
    }

    public abstract EventInfo getEventImpl(String name, int bindingAttr);

    public EventInfo[] getEvents() {
        return this.getEventsImpl(28);
    }

    public abstract EventInfo[] getEventsImpl(int bindingAttr);

    /**
     * Return type, types and modifiers all go down as null, so only the name constrains the
     * subclass search here.
     */
    public PropertyInfo getProperty(String name) {
        if (name == null) {
            throw new ArgumentNullException2("name");
        }
        RuntimeType returnType = null;
        RuntimeType[] types = null;
        FlagArray[] common = null;
        return this.getPropertyImpl(name, 28, null, returnType, types, common);
    }

    @Override
    public PropertyInfo getPropertyByFlags(String name, int bindingAttr) {
        if (name == null) {
            throw new ArgumentNullException2("name");
        }
        RuntimeType returnType = null;
        RuntimeType[] types = null;
        FlagArray[] common = null;
        return this.getPropertyImpl(name, bindingAttr, null, returnType, types, common);
    }

    /**
     * The return type must be non-null here, while the types array is still passed as null.
     */
    public PropertyInfo getPropertyWithType(String name, RuntimeType returnType) {
        if (name == null) {
            throw new ArgumentNullException2("name");
        }
        if (returnType == null) {
            throw new ArgumentNullException2("returnType");
        }

        RuntimeType[] types = null;
        FlagArray[] common = null;
        return this.getPropertyImpl(name, 28, null, returnType, types, common);
    }

    /**
     * Unlike the method overloads, only the array itself is null-checked here; null entries inside
     * types reach getPropertyImpl unchecked.
     */
    public PropertyInfo getPropertyByTypes(String name, RuntimeType[] types) {
        if (name == null) {
            throw new ArgumentNullException2("name");
        }
        if (types == null) {
            throw new ArgumentNullException2("types");
        }

        RuntimeType returnType = null;
        FlagArray[] common = null;
        return this.getPropertyImpl(name, 28, null, returnType, types, common);
    }

    /**
     * returnType may be null here; only name and types are required.
     */
    public PropertyInfo getPropertyByTypesAndReturn(String name, RuntimeType returnType, RuntimeType[] types) {
        if (name == null) {
            throw new ArgumentNullException2("name");
        }
        if (types == null) {
            throw new ArgumentNullException2("types");
        }

        FlagArray[] common = null;
        return this.getPropertyImpl(name, 28, null, returnType, types, common);
    }

    public PropertyInfo getPropertyWithModifiers(String name, RuntimeType returnType, RuntimeType[] types, FlagArray[] modifiers) {
        if (name == null) {
            throw new ArgumentNullException2("name");
        }
        if (types == null) {
            throw new ArgumentNullException2("types");
        }

        return this.getPropertyImpl(name, 28, null, returnType, types, modifiers);
    }

    @Override
    public PropertyInfo getPropertyWithBinder(String name, int bindingAttr, Binder binder, RuntimeType returnType, RuntimeType[] types, FlagArray[] modifiers) {
        if (name == null) {
            throw new ArgumentNullException2("name");
        }
        if (types == null) {
            throw new ArgumentNullException2("types");
        }

        return this.getPropertyImpl(name, bindingAttr, binder, returnType, types, modifiers);
    }

    protected abstract PropertyInfo getPropertyImpl(String name, int bindingAttr, Binder binder, RuntimeType returnType, RuntimeType[] types, FlagArray[] modifiers);

    @Override
    public abstract PropertyInfo[] getPropertiesImpl(int bindingAttr);

    public PropertyInfo[] getProperties() {
        return this.getPropertiesImpl(28);
    }

    public RuntimeType[] getInterfaces() {
        return this.getInterfacesImpl(28);
    }

    public abstract RuntimeType[] getInterfacesImpl(int bindingAttr);

    public RuntimeType getInterface(String name) {
        return this.getInterface(name, 28);
    }

    public abstract RuntimeType getInterface(String name, int bindingAttr);

    public MemberInfo[] getMembers(String name) {
        return this.getMembersByName(name, 28);
    }

    /**
     * Widens the search to member-type mask 191. The base getMembersByNameAndFlags throws, so
     * getMembers and getMembersByName work only when a subclass overrides it.
     */
    @Override
    public MemberInfo[] getMembersByName(String name, int bindingAttr) {
        return this.getMembersByNameAndFlags(name, 191, bindingAttr);
    }

    public MemberInfo[] getMembersByNameAndFlags(String name, int memberTypes, int bindingAttr) {
        throw new NotSupportedException3("Derived classes must provide an implementation.");
    }

    public MemberInfo[] getAllMembers() {
        return this.getAllMembersImpl(28);
    }

    @Override
    public abstract MemberInfo[] getAllMembersImpl(int bindingAttr);

    /**
     * Modifiers, culture and named parameters are passed as null; invokeMemberWithCulture differs
     * only by supplying the culture.
     */
    public Object invokeMember(String name, int invokeAttr, Binder binder, Object target, Object[] args) {
        return this.invokeMemberImpl(name, invokeAttr, binder, target, args, null, null, null);
    }

    public Object invokeMemberWithCulture(String name, int invokeAttr, Binder binder, Object target, Object[] args, CultureInfo2 culture) {
        return this.invokeMemberImpl(name, invokeAttr, binder, target, args, null, culture, null);
    }

    @Override
    public abstract Object invokeMemberImpl(String name, int invokeAttr, Binder binder, Object target, Object[] args, FlagArray[] modifiers, CultureInfo2 culture, String[] namedParameters);

    public MemberInfo[] getDeclaredMembers() {
        throw new NotSupportedException();
    }

    /**
     * Both paths throw; the one with a message is taken only when the type is not a generic
     * parameter.
     */
    public RuntimeType[] getGenericParameterConstraints() {
        if (!this.isGenericParameter()) {
            throw new InvalidOperationException2("Method may only be called on a Type for which Type.IsGenericParameter is true.");
        }
        throw new InvalidOperationException2();
    }

    public RuntimeType makeGenericType(RuntimeType[] typeArguments) {
        throw new NotSupportedException3("Derived classes must provide an implementation.");
    }

    public abstract RuntimeType getElementType();

    public RuntimeType[] getGenericParameters() {
        throw new NotSupportedException3("Derived classes must provide an implementation.");
    }

    public RuntimeType getGenericTypeDefinition() {
        throw new NotSupportedException3("Derived classes must provide an implementation.");
    }

    /**
     * Starts from the direct superclass, so a type is never its own subclass. If no ancestor
     * matches, Object still counts as a superclass of every other type, e.g. a descriptor whose
     * chain ends without Object gives true for Object, while Object.isSubclassOf(Object) gives
     * false.
     */
    public boolean isSubclassOf(RuntimeType type) {
        if (type == null) {
            throw new ArgumentNullException2("type");
        }

        RuntimeType currentType = this.getSuperclass();
        for (; currentType != null; currentType = currentType.getSuperclass()) {
            if (currentType.isSameType(type)) {
                return true;
            }
        }
        return type.isSameType(TypeHelper.fromClass(Object.class)) && !type.isSameType(this);
    }

    /**
     * The object must be non-null, since its getClass is called first. For managed reference types
     * the walk starts at the object's own class, so an exact match counts. For unmanaged values
     * the test is whether the object's type has a nested type named like this one; every other
     * kind gives false.
     */
    public boolean isInstanceOf(Object object) {
        RuntimeType type = TypeHelper.fromClass(object.getClass());

        if (this.isManagedReference()) {
            RuntimeType currentType;
            for (currentType = type; currentType != null; currentType = currentType.getSuperclass()) {
                if (currentType.isSameType(this)) {
                    return true;
                }
            }
        } else if (this.isUnmanagedValue()) {
            return type.getNestedType(this.getName()) != null;
        }
        return false;
    }

    /**
     * The checks run in order: null gives false, then the same type, then a subclass, then the
     * nested-type test for unmanaged values. Last, two generic types match when their element
     * types are the same and their metadata tokens are equal.
     */
    public boolean isAssignableFrom(RuntimeType type) {
        if (type == null) {
            return false;
        } else if (type.isSameType(this)) {
            return true;
        } else if (type.isSubclassOf(this)) {
            return true;
        } else if (this.isUnmanagedValue() && type.getNestedType(this.getName()) != null) {
            return true;
        }

        if (type.isGenericType() && this.isGenericType()) {
            if (type.getElementType().isSameType(this.getElementType()) && type.getMetadataToken() == this.getMetadataToken()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String toString() {
        return StringHelper.format("Name = {0}, FullName = {1}", this.getName(), this.getFullName());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RuntimeType && this.isSameType((RuntimeType) o);
    }

    /**
     * The argument must be non-null; two descriptors are the same type exactly when their wrapped
     * classes are equal.
     */
    public boolean isSameType(RuntimeType type) {
        return this.getClassObject().equals(type.getClassObject());
    }

    /**
     * Descriptors with a distinct root type hash as that root; a type that is its own root uses
     * the inherited hashCode.
     */
    @Override
    public int hashCode() {
        RuntimeType rootType = this.getRootType();
        if (rootType != this) {
            return rootType.hashCode();
        }
        return super.hashCode();
    }

    public static RuntimeType getTypeWithOptions(String typeName, boolean throwOnError, boolean ignoreCase) {
        throw new NotSupportedException();
    }

    /**
     * First tries the whole string as a Java class name. If that fails, keeps the text before the
     * first comma, maps System names through toJavaTypeName and tries again, using the array table
     * for names ending in "[]". For example "System.Int32, SomeAssembly" becomes
     * "java.lang.Integer". When the second attempt also fails, throws TypeLoadError if
     * throwOnError is set, otherwise returns null.
     */
    public static RuntimeType getTypeByName(String typeName, boolean throwOnError) {
        RuntimeType res = null;
        try {
            res = TypeHelper.fromClass(Class.forName(typeName));
        } catch (ClassNotFoundException exc) {
            try {
                String className = RuntimeType.toJavaTypeName(StringHelper.split(typeName, ',')[0]);
                final Ref2<Class> arrayElementType = new Ref2<Class>(null);
                Class cls;
                if (StringHelper.endsWith(className, "[]")) {

                    // Class.forName does not accept source-style names such as "int[]", so the
                    // fixed table is tried first; a name outside it, like "String[]", still falls
                    // through to Class.forName.
                    if (!tryGetArrayType(className, arrayElementType)) {
                        cls = Class.forName(className);
                    } else {
                        cls = arrayElementType.value;
                    }
                } else {
                    cls = Class.forName(className);
                }
                res = TypeHelper.fromClass(cls);
            } catch (ClassNotFoundException exc2) {
                if (throwOnError) {
                    throw new TypeLoadError(StringHelper.format("Type '{0}' is not found", typeName));
                }
            }
        }
        return res;
    }

    /**
     * Matching is exact and case-sensitive: lower-case names give primitive arrays and capitalized
     * names give boxed arrays. On a miss the ref is left untouched and false is returned.
     */
    private static boolean tryGetArrayType(String className, Ref2<Class> cls) {
        if (StringHelper.equals(className, "byte[]")) {
            cls.value = byte[].class;
        } else if (StringHelper.equals(className, "Byte[]")) {
            cls.value = java.lang.Byte[].class;
        } else if (StringHelper.equals(className, "boolean[]")) {
            cls.value = boolean[].class;
        } else if (StringHelper.equals(className, "Boolean[]")) {
            cls.value = java.lang.Boolean[].class;
        } else if (StringHelper.equals(className, "char[]")) {
            cls.value = char[].class;
        } else if (StringHelper.equals(className, "Character[]")) {
            cls.value = java.lang.Character[].class;
        } else if (StringHelper.equals(className, "short[]")) {
            cls.value = short[].class;
        } else if (StringHelper.equals(className, "Short[]")) {
            cls.value = java.lang.Short[].class;
        } else if (StringHelper.equals(className, "int[]")) {
            cls.value = int[].class;
        } else if (StringHelper.equals(className, "Integer[]")) {
            cls.value = java.lang.Integer[].class;
        } else if (StringHelper.equals(className, "long[]")) {
            cls.value = long[].class;
        } else if (StringHelper.equals(className, "Long[]")) {
            cls.value = java.lang.Long[].class;
        } else if (StringHelper.equals(className, "float[]")) {
            cls.value = float[].class;
        } else if (StringHelper.equals(className, "Float[]")) {
            cls.value = java.lang.Float[].class;
        } else if (StringHelper.equals(className, "double[]")) {
            cls.value = double[].class;
        } else if (StringHelper.equals(className, "Double[]")) {
            cls.value = java.lang.Double[].class;
        } else if (StringHelper.equals(className, "Object[]")) {
            cls.value = java.lang.Object[].class;
        } else {
            return false;
        }
        return true;
    }

    /**
     * Exact System names map to java.lang classes. System.Byte and System.SByte both map to
     * java.lang.Byte. Any other "System." name gets the package prefix, e.g. "System.Guid" becomes
     * "com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Guid". Names without that prefix
     * pass through unchanged.
     */
    private static String toJavaTypeName(String typeName) {
        String result = typeName;
        if (typeName.equals("System.String")) {
            result = "java.lang.String";
        } else if (typeName.equals("System.Boolean")) {
            result = "java.lang.Boolean";
        } else if (typeName.equals("System.Byte") || typeName.equals("System.SByte")) {
            result = "java.lang.Byte";
        } else if (typeName.equals("System.Char")) {
            result = "java.lang.Character";
        } else if (typeName.equals("System.Double")) {
            result = "java.lang.Double";
        } else if (typeName.equals("System.Single")) {
            result = "java.lang.Float";
        } else if (typeName.equals("System.Int32")) {
            result = "java.lang.Integer";
        } else if (typeName.equals("System.Int64")) {
            result = "java.lang.Long";
        } else if (typeName.equals("System.Int16")) {
            result = "java.lang.Short";
        } else if (typeName.equals("System.Object")) {
            result = "java.lang.Object";
        } else if (typeName.startsWith("System.")) {
            result = "com.belvovio.viewer.internal.c.a.pd.internal.ms." + typeName;
        }
        return result;
    }

    /**
     * Same as getTypeByName with throwOnError false, so an unknown name yields null instead of an
     * exception.
     */
    public static RuntimeType getTypeNoThrow(String typeName) {
        return getTypeByName(typeName, false);
    }

    public static RuntimeType getTypeByNameExt(String name, boolean throwOnError, boolean ignoreCase) {
        throw new NotSupportedException();
    }

    public static RuntimeType getTypeByNameStrict(String name) {
        throw new NotSupportedException();
    }

    public static RuntimeType getTypeUnchecked(String name, boolean throwOnError) {
        throw new NotSupportedException();
    }

    public static RuntimeType getTypeWithAssembly(String typeName, String assemblyName) {
        throw new NotSupportedException();
    }

    public static RuntimeType getTypeWithAssemblyFlag(String typeName, String assemblyName, boolean throwOnError) {
        throw new NotSupportedException();
    }

    public static RuntimeType getTypeFromSpec(ByteSource spec) {
        throw new NotSupportedException();
    }

    public static RuntimeType getTypeFromSpecFlag(ByteSource spec, boolean throwOnError) {
        throw new NotSupportedException();
    }

    public static RuntimeType getTypeFromSpecAssembly(ByteSource spec, String assemblyName) {
        throw new NotSupportedException();
    }

    public static RuntimeType getTypeFromSpecFull(ByteSource spec, String assemblyName, boolean throwOnError) {
        throw new NotSupportedException();
    }

    /**
     * A null type gives code 0, which is distinct from the fallback code 1 that computeTypeCode
     * returns for unlisted classes.
     */
    public static int getTypeCode(RuntimeType type) {
        if (type == null) {
            return 0;
        }

        return type.computeTypeCode();
    }

    // Maps the wrapped class to its numeric type code; anything unlisted is 1.
    int computeTypeCode() {
        Class klass = this.getClassObject();

        // Boxed and primitive classes share a code, e.g. both Integer.class and int.class give 9.
        // Every test is exact class equality, so subclasses of a listed class fall through to 1.
        if (klass.equals(Boolean.class) || klass.equals(boolean.class)) {
            return 3;
        }

        if (klass.equals(Character.class) || klass.equals(char.class)) {
            return 4;
        }

        if (klass.equals(Byte.class) || klass.equals(byte.class)) {
            return 6;
        }

        if (klass.equals(Short.class) || klass.equals(short.class)) {
            return 7;
        }

        if (klass.equals(Integer.class) || klass.equals(int.class)) {
            return 9;
        }

        if (klass.equals(DateTimeValue.class)) {
            return 12;
        }

        if (klass.equals(Long.class) || klass.equals(long.class)) {
            return 11;
        }

        if (klass.equals(GuidValue.class)) {
            return 15;
        }

        if (klass.equals(Double.class) || klass.equals(double.class)) {
            return 14;
        }

        if (klass.equals(Float.class) || klass.equals(float.class)) {
            return 13;
        }

        if (klass.equals(DateTime.class)) {
            return 16;
        }

        if (klass.equals(String.class)) {
            return 18;
        }

        return 1;
    }

    /**
     * Produces one descriptor per argument in the same order; an empty array gives an empty
     * result, but a null array or any null element throws.
     */
    public static RuntimeType[] getTypesOf(Object[] args) {
        if (args == null) {
            throw new ArgumentNullException2("args");
        }

        RuntimeType[] types = new RuntimeType[args.length];

        for (int index = 0; index < types.length; index++) {
            if (args[index] == null) {
                throw new ArgumentNullException2();
            }

            types[index] = ObjectHelper.getRuntimeType(args[index]);
        }

        return types;
    }

    public void setUnderlyingType(RuntimeType type) {
        throw new NotSupportedException3("Derived classes must provide an implementation.");
    }

    /**
     * Created on the first call, then the same instance is returned from the static field on every
     * later call.
     */
    public static Binder getDefaultBinder() {
        if (defaultBinder == null) {
            defaultBinder = new DefaultBinder();
        }
        return defaultBinder;
    }

    /**
     * Copies the passing nested types in order into a scratch array. If all of them pass, the
     * original array from getNestedTypes is returned as is; otherwise an exactly sized copy is
     * made. For example, 5 nested types with 3 passing give a new 3-element array.
     */
    public RuntimeType[] filterNestedTypes(DeferredCall filter, Object filterCriteria) {
        if (filter == null) {
            throw new ArgumentNullException2("filter");
        }

        RuntimeType[] nestedTypes = this.getNestedTypes();
        int validTypeCounter = 0;
        RuntimeType[] validTypes = new RuntimeType[nestedTypes.length];

        for (int index = 0; index < nestedTypes.length; index++) {
            if (filter.invoke(nestedTypes[index], filterCriteria)) {
                validTypes[validTypeCounter++] = nestedTypes[index];
            }
        }

        if (validTypeCounter == nestedTypes.length) {
            return nestedTypes;
        } else {
            RuntimeType[] filteredTypes = new RuntimeType[validTypeCounter];
            System.arraycopy(validTypes, 0, filteredTypes, 0, validTypeCounter);
            return filteredTypes;
        }
    }

    /**
     * Each bit of memberTypes selects one category: 8 methods, 1 constructors, 4 fields, 16
     * properties, 2 events, 128 interfaces. Results are appended in that order, and a null filter
     * keeps everything. For example, mask 12 returns the methods followed by the fields.
     */
    public MemberInfo[] getMembersFiltered(int memberTypes, int bindingFlags, ReflectionOperation filter, Object filterCriteria) {
        GenericList<MemberInfo> matches = new GenericList<MemberInfo>();

        if ((memberTypes & 8) != 0) {
            MethodBaseInfo[] methods = this.getMethodsImpl(bindingFlags);
            for (int index = 0; index < methods.length; index++) {
                if (filter == null || filter.isApplicable(methods[index], filterCriteria)) {
                    matches.addItem(methods[index]);
                }
            }
        }

        if ((memberTypes & 1) != 0) {
            ConstructorInfo[] constructors = this.getConstructorsImpl(bindingFlags);
            for (int index = 0; index < constructors.length; index++) {
                if (filter == null || filter.isApplicable(constructors[index], filterCriteria)) {
                    matches.addItem(constructors[index]);
                }
            }
        }

        if ((memberTypes & 4) != 0) {
            FieldInfo[] fields = this.getFieldsImpl(bindingFlags);
            for (int index = 0; index < fields.length; index++) {
                if (filter == null || filter.isApplicable(fields[index], filterCriteria)) {
                    matches.addItem(fields[index]);
                }
            }
        }

        if ((memberTypes & 16) != 0) {
            PropertyInfo[] properties = this.getPropertiesImpl(bindingFlags);

            for (int index = 0; index < properties.length; index++) {
                if (filter == null || filter.isApplicable(properties[index], filterCriteria)) {
                    matches.addItem(properties[index]);
                }
            }
        }

        if ((memberTypes & 2) != 0) {
            // Events come from getEvents, which uses the fixed binding flags 28 rather than the
            // bindingFlags argument that the other categories receive.
            EventInfo[] events = this.getEvents();
            for (int index = 0; index < events.length; index++) {
                if (filter == null || filter.isApplicable(events[index], filterCriteria)) {
                    matches.addItem(events[index]);
                }
            }
        }

        if ((memberTypes & 128) != 0) {
            RuntimeType[] interfaces = this.getInterfacesImpl(bindingFlags);
            for (int index = 0; index < interfaces.length; index++) {
                if (filter == null || filter.isApplicable(interfaces[index], filterCriteria)) {
                    matches.addItem(interfaces[index]);
                }
            }
        }

        return matches.toArray(new MemberInfo[0]);
    }

    /**
     * A public mutable static, so a change here affects every user of the class.
     */
    public static char namespaceSeparator = '.';

    public static Object defaultValue;

    /**
     * Shared zero-length array used by getDefaultConstructor; being empty, it is never changed
     * through sharing.
     */
    public static RuntimeType[] emptyTypes = new RuntimeType[0];

    /**
     * Declared as Object, so isObjectOrAnnotated compares against it through equals.
     */
    public static final Object objectType = TypeHelper.fromClass(Object.class);

    public static final Object classType = TypeHelper.fromClass(Class.class);

    /**
     * Backing field for getDefaultBinder; it stays null until that method first runs.
     */
    private static Binder defaultBinder;
}
