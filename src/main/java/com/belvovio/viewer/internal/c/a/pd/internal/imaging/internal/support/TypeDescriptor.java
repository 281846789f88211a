package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.TypeLoadException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.Assembly;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.Binder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.ConstructorInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.DefaultBinder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.EventInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.FieldBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.IReflect;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.MemberFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.MemberInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.MemberInfoBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.MethodBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.MethodInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.ParameterInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.TypeFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.Ref;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

/**
 * The type descriptor abstract class. Describes and provides access to type
 * metadata.
 */
@MarkerAttribute()
public abstract class TypeDescriptor extends MemberInfo implements IReflect {

    /**
     * A shared value, initially null.
     */
    public static Object nullValue = null;

    /**
     * The member name separator symbol.
     */
    public static char nameSeparator = (char)46; // Dot

    /**
     * Both markers are resolved once when the class is initialised. computeSpecialType compares
     * against these exact instances by reference.
     */
    private static final TypeDescriptor primitiveMarker = TypeHelper.fromClass(DeepCloneable.class);
    private static final TypeDescriptor nullableMarker = TypeHelper.fromClass(EnumBase.class);

    protected TypeDescriptor() {
    }

    public abstract Class getUnderlyingClass();

    /**
     * Gets an assembly which declares the described type.
     *
     * @return The assembly which declares the described type.
     */
    public abstract Assembly getDeclaringAssembly();


    /**
     * Gets the full name of the type.
     *
     * @return The full name of the type.
     */
    public abstract String getFullName();

    /**
     * Gets the namespace of the described type.
     *
     * @return The namespace of the described type.
     */
    public abstract String getNamespace();


    /**
     * Nothing is cached, so every is* check calls computeAttributes again.
     */
    public int getAttributes() {
        return computeAttributes();
    }

    protected abstract int computeAttributes();

    /**
     * Returns 32 by default.
     *
     * @return 32
     */
    @Override
    public int getBitSize() {
        return 32;
    }

    /**
     * Returns this type by default.
     *
     * @return this type
     */
    @Override
    public TypeDescriptor getBaseType() {
        return this;
    }

    /**
     * Returns null by default.
     *
     * @return null
     */
    public MethodBase getDeclaringMethod() {
        return null;
    }

    /**
     * Returns this type by default.
     *
     * @return this type
     */
    @Override
    public TypeDescriptor getUnderlyingSystemType() {
        return this;
    }

    /**
     * Method returns string description of type
     *
     * @return type description
     */
    public String describe() {
        // Joins the full name and the declaring assembly's namespace with ", ". For example, full
        // name "A.B" and namespace "N" give "A.B, N".
        return StringUtils.format("{0}, {1}", new Object[]{getFullName(), getDeclaringAssembly().getNamespace()});
    }

    public abstract TypeDescriptor getSuperType();


    public ConstructorInfo getDefaultConstructor() {
        // Uses the shared empty array, so this asks for a constructor that takes no parameters.
        return getConstructorInternalWithCount(
                56,
                null,
                3,
                emptyTypes,
                null);
    }

    /**
     * Method returns whether the type has base type
     *
     * @return true if the type has some base type, otherwise false
     */
    public boolean hasBaseType() {
        // With the default getBaseType, which returns this, this is true for every type.
        return getBaseType() != null;
    }


    public boolean isValueTypeLike() {
        // check all parents is public
        if (isNestedPublic()) {
            // For a nested public type, every type reached through getBaseType must be public or
            // nested public. The walk ends when getBaseType returns null or the same type again.
            TypeDescriptor parent = getBaseType();
            TypeDescriptor previous = this;
            while (parent != null && parent != previous) {
                if (!parent.isPublicVisibility() && !parent.isNestedPublic()) {
                    return false; // early exit
                }
                previous = parent;
                parent = parent.getBaseType();
            }
            return true;
        }

        // just check public
        return isPublicVisibility();
    }

    public int getGenericArgumentCount() {
        throw new NotImplementedException();
    }

    /**
     * Method checks the type has private scope.
     *
     * @return true if type has private scope, otherwise false
     */
    public boolean isPrivateScope() {
        // The low three bits hold the visibility. Each value 0 to 7 selects exactly one of the
        // eight scope checks below. For example, attributes 0x102 give 0x102 & 7 = 2, which is
        // nested public; the same value is also sealed through bit 0x100.
        return (getAttributes() & 7) == 0;
    }

    /**
     * Method checks the type has public scope
     *
     * @return true if type has public scope, otherwise false
     */
    public boolean isPublicVisibility() {
        return (getAttributes() & 7) == 1;
    }

    /**
     * Method checks the type has public nested scope
     *
     * @return true if type has public nested scope, otherwise false
     */
    public boolean isNestedPublic() {
        return (getAttributes() & 7) == 2;
    }

    /**
     * Method checks the type has private nested scope
     *
     * @return true if type has private nested scope, otherwise false
     */
    public boolean isNestedPrivate() {
        return (getAttributes() & 7) == 3;
    }

    /**
     * Method checks the type has family nested scope
     *
     * @return true if type has family nested scope, otherwise false
     */
    public boolean isNestedFamily() {
        return (getAttributes() & 7) == 4;
    }

    /**
     * Method checks the type has assembly nested scope
     *
     * @return true if type has assembly nested scope, otherwise false
     */
    public boolean isNestedAssembly() {
        return (getAttributes() & 7) == 5;
    }

    /**
     * Method checks the type has family or assembly nested scope
     *
     * @return true if type has family or assembly nested scope, otherwise false
     */
    public boolean isNestedFamilyOrAssembly() {
        return (getAttributes() & 7) == 6;
    }

    /**
     * Method checks the type has family and assembly nested scope
     *
     * @return true if type has family and assembly nested scope, otherwise false
     */
    public boolean isNestedFamilyAndAssembly() {
        return (getAttributes() & 7) == 7;
    }

    /**
     * Method checks the type has automatic layout
     *
     * @return true if type has automatic layout, otherwise false
     */
    public boolean isAutoLayout() {
        // Layout sits in bits 0x18: 0 means auto, 8 sequential and 16 explicit. A value of 0x18
        // satisfies none of the three checks.
        return (getAttributes() & 0x18) == 0;
    }

    /**
     * Method checks the type has sequential layout
     *
     * @return true if type has sequential layout, otherwise false
     */
    public boolean isSequentialLayout() {
        return (getAttributes() & 0x18) == 8;
    }

    /**
     * Method checks the type has explicit layout
     *
     * @return true if type has explicit layout, otherwise false
     */
    public boolean isExplicitLayout() {
        return (getAttributes() & 0x18) == 16;
    }

    /**
     * Method checks the type is class
     *
     * @return true if type is class, otherwise false
     */
    public boolean isClass() {
        // A type counts as a class only when bit 0x20 is clear and it is not special. A type that
        // derives from a marker type, or that has the COM flag, is therefore neither a class nor
        // an interface here.
        return (getAttributes() & 0x20) == 0 && !isSpecialType();
    }

    /**
     * Method checks the type is interface
     *
     * @return true if type is interface, otherwise false
     */
    public boolean isInterface() {
        return (getAttributes() & 0x20) == 32;
    }

    /**
     * Method checks the type derives from one of the marker types or has the COM flag.
     *
     * @return true if type is a special type, otherwise false
     */
    public boolean isSpecialType() {
        // True when the type derives from either marker descriptor or has the COM flag.
        return computeSpecialType();
    }

    protected boolean computeSpecialType() {
        TypeDescriptor self = this;
        self.getUnderlyingClass();
        // The marker descriptors themselves are excluded by reference, so only types that have a
        // marker among their ancestors count as special.
        if (self != primitiveMarker && self != nullableMarker && (isAssignableFrom(primitiveMarker) || isAssignableFrom(nullableMarker))) {
            return true;
        }
        if (hasComFlag()) {
            return true;
        }
        return false;
    }

    /**
     * Method checks the type is abstract
     *
     * @return true if type is abstract, otherwise false
     */
    public boolean isAbstract() {
        return (getAttributes() & 0x80) != 0;
    }

    /**
     * Method checks the type is sealed (final in Java).
     *
     * @return true if type is sealed, otherwise false
     */
    public boolean isSealed() {
        return (getAttributes() & 0x100) != 0;
    }

    /**
     * Method checks the type derives from the nullable marker type.
     *
     * @return true if the type derives from the nullable marker type.
     */
    public boolean isFrameworkType() {
        // True only when the nullable marker appears among this type's super types, or when that
        // marker is Object.
        return isAssignableFrom(nullableMarker);
    }

    /**
     * Method checks the type was imported from COM.
     *
     * @return true if the type was imported from COM, otherwise false.
     */
    public boolean isComImport() {
        throw new NotImplementedException();
    }

    /**
     * Method checks the type has special name.
     *
     * @return true if the type has special name, otherwise false.
     */
    public boolean isSpecialName() {
        return (getAttributes() & 0x400) != 0;
    }

    /**
     * Method checks the type is imported from native module.
     *
     * @return true if the type is imported, otherwise false.
     */
    public boolean isImportedFromNative() {
        return (getAttributes() & 0x1000) != 0;
    }

    /**
     * Method checks the type is the base {@link Object} type or carries the {@link MarkerAttribute} annotation.
     *
     * @return true if the type is the base {@link Object} type or is annotated, otherwise false.
     */
    public boolean isObjectTypeOrAttributed() {
        // equals compares underlying classes, so any descriptor of Object matches here, not only
        // objectType.
        if (this.equals(objectType)) {
            return true;
        }
        // Only annotations declared on this type count, because inherited ones are excluded by the
        // false argument.
        return getCustomAttributes(TypeHelper.fromClass(MarkerAttribute.class), false).length != 0;
    }

    /**
     * Method checks the type is Ansi class.
     *
     * @return true if the type is Ansi class, otherwise false
     */
    public boolean isAnsiClass() {
        // The string format sits in bits 0x30000: 0 means ansi, 0x10000 auto and 0x20000 unicode.
        // A value of 0x30000 satisfies none of the three checks.
        return (getAttributes() & 0x30000) == 0;
    }

    /**
     * Method checks the type is Auto class.
     *
     * @return true if the type is Auto class, otherwise false
     */
    public boolean isAutoClass() {
        return (getAttributes() & 0x30000) == 65536;
    }

    /**
     * Method checks the type is Unicode class.
     *
     * @return true if the type is Unicode class, otherwise false
     */
    public boolean isUnicodeClass() {
        return (getAttributes() & 0x30000) == 131072;
    }

    /**
     * Method checks the type is generic type (i.e. can contain generic parameters).
     *
     * @return true if the type is generic type, otherwise false.
     */
    public boolean isGenericType() {
        return computeGenericType();
    }

    protected abstract boolean computeGenericType();

    /**
     * Method checks the type is pointer type
     *
     * @return false by default
     */
    public boolean isPointer() {
        return false;
    }

    /**
     * Method checks the type is by ref type
     *
     * @return false by default
     */
    public boolean isByRef() {
        return false;
    }

    /**
     * Method checks whether type is a generic parameter
     *
     * @return false by default
     */
    public boolean isGenericParameter() {
        return false;
    }

    /**
     * Method returns the position of the described type in enclosing generic type generic parameter list
     *
     * @return the position of the described type in enclosing generic type generic parameter list
     */
    public int getGenericParameterPosition() {
        throw new NotImplementedException();
    }

    /**
     * Method checks the type is unmanaged pointer
     *
     * @return the result of {@link #isPointer()}
     */
    public boolean isUnmanagedPointer() {
        // Follows isPointer, so it is false unless a subclass overrides isPointer.
        return isPointer();
    }

    /**
     * Method checks whether the type is not a special type
     *
     * @return true if the type is not a special type, otherwise false
     */
    public boolean isNotSpecial() {
        return !isSpecialType();
    }

    /**
     * Method checks whether the type is contextful
     *
     * @return false by default
     */
    public boolean isContextful() {
        return false;
    }

    /**
     * Method checks whether the type has COM flag
     *
     * @return true if the type has COM flag, otherwise false
     */
    public boolean hasComFlag() {
        return computeComFlag();
    }

    protected abstract boolean computeComFlag();

    /**
     * Method checks whether the type is enum
     *
     * @return false by default
     */
    public boolean isEnum() {
        return false;
    }

    /**
     * Method checks whether type is primitive wrapper.
     *
     * @return true if the type is primitive wrapper
     */
    public boolean isPrimitiveWrapper() {
        return computePrimitiveWrapper();
    }

    protected abstract boolean computePrimitiveWrapper();

    /**
     * Method checks whether the type is byref-like struct.
     *
     * @return if the type is byref-like struct, otherwise false
     */
    public boolean isByRefLike() {
        throw new NotImplementedException();
    }

    /**
     * Method checks whether the type is security critical.
     *
     * @return true if the type is security critical, otherwise false
     */
    public boolean isSecurityCritical() {
        throw new NotImplementedException();
    }

    /**
     * When overridden in a derived class, returns a type object that represents a canonical representative of the current type.
     *
     * @return a type object
     */
    @Override
    public abstract TypeDescriptor getCanonicalType();

    /**
     * When overridden in a derived class, returns a Type object representing a one-dimensional array of the current Type, with a lower bound of zero.
     *
     * @return a Type object representing a one-dimensional array type whose element type is the current type
     */
    public TypeDescriptor makeVectorType() {
        throw new NotSupportedException();
    }

    /**
     * When overridden in a derived class, returns a Type object that represents the current type when passed as a ref parameter.
     *
     * @return The type object, which represents the current type when passed as a ref parameter.
     */
    public TypeDescriptor makeByRefType() {
        throw new NotSupportedException();
    }

    /**
     * When overridden in a derived class, returns a Type object that represents a pointer to the current Type.
     *
     * @return a pointer to the current Type object
     */
    public TypeDescriptor makePointerType() {
        throw new NotSupportedException();
    }

    /**
     * When overridden in a derived class, returns a Type object representing an array of the current type, with the specified number of dimensions.
     *
     * @param rank The number of dimensions for the array.
     * @return a Type object representing an array of the current type, with the specified number of dimensions
     */
    public TypeDescriptor makeArrayType(int rank) {
        throw new NotSupportedException();
    }

    /**
     * Method returns the underlying type code type is represented. Derived classes must provide implementation of the method.
     *
     * @return TypeCode - the underlying type is represented
     */
    public int getTypeCode() {
        throw new InvalidOperationException("Derived classes must provide an implementation.");
    }

    /**
     * Method returns the constructor reflection object for constructor with the specified argument types.
     *
     * @param types The array of Type object that represent the number, order, and type of constructor parameters
     * @return The {@link ConstructorInfo} object for the parameterized constructor.
     */
    public ConstructorInfo getConstructorByTypes(TypeDescriptor[] types) {
        return getConstructorInternal(20, null, types, null);
    }

    /**
     * Method returns the constructor reflection object for constructor with the specified argument types.
     *
     * @param bindingAttr Combination of Binding - specifying the scope of the search
     * @param binder      Object that enables the creation of closed generic types over open generic types and the coercion of arguments to match the signature.
     * @param types       The array of Type objects that represent the number, order, and type of constructor parameters
     * @param modifiers   An array of ParameterInfo for attributes on the parameter.
     * @return The {@link ConstructorInfo} object for the parameterized constructor.
     */
    public ConstructorInfo getConstructorInternal(int bindingAttr, Binder binder, TypeDescriptor[] types, ParameterInfo[] modifiers) {
        // The types array and each of its elements must be non-null. An empty array is allowed and
        // selects a lookup with no parameters.
        if (types == null) {
            throw new ArgumentNullException("types");
        }
        for (int i = 0; i < types.length; i++) {
            if (types[i] == null) {
                throw new ArgumentNullException("types");
            }
        }
        return createConstructor(bindingAttr, binder, 3, types, modifiers);
    }

    /**
     * Method returns the constructor reflection object for constructor with the specified argument types.
     *
     * @param bindingAttr Combination of Binding - specifying the scope of the search
     * @param binder      Object that enables the creation of closed generic types over open generic types and the coercion of arguments to match the signature.
     * @param callConvention the object that specifies the set of rules to use regarding how arguments are passed and the bits indicating the exact contract of a call.
     * @param types       The array of Type objects that represent the number, order, and type of constructor parameters
     * @param modifiers   An array of ParameterInfo for attributes on the parameter.
     * @return The {@link ConstructorInfo} object for the parameterized constructor.
     */
    public ConstructorInfo getConstructorInternalWithCount(int bindingAttr, Binder binder, int callConvention, TypeDescriptor[] types, ParameterInfo[] modifiers) {
        // Same checks as getConstructorInternal, but the caller supplies the call convention
        // instead of the fixed 3.
        if (types == null) {
            throw new ArgumentNullException("types");
        }
        for (int i = 0; i < types.length; i++) {
            if (types[i] == null) {
                throw new ArgumentNullException("types");
            }
        }
        return createConstructor(bindingAttr, binder, callConvention, types, modifiers);
    }

    protected abstract ConstructorInfo createConstructor(int bindingAttr, Binder binder, int callConvention, TypeDescriptor[] types, ParameterInfo[] modifiers);

    /**
     * Method returns all described type constructors.
     *
     * @return the array of all described type constructors.
     */
    public ConstructorInfo[] getConstructors() {
        return createConstructors(20);
    }

    public abstract ConstructorInfo[] createConstructors(int bindingAttr);


    public MethodInfo getMethodByName(String name) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }
        // No parameter types are passed, so the lookup is by name only.
        return createMethod(name, 28, null, 3,
                null, null);
    }

    /**
     * Returns reflection object for a method with the specified name
     *
     * @param name        the name of the method
     * @param bindingAttr binding attribute specifying method visibility
     * @return the argument describing reflection object
     */
    @Override
    public MethodInfo getMethodWithFlags(String name, int bindingAttr) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }
        return createMethod(name, bindingAttr, null, 3, null, null);
    }


    /**
     * The name, the types array and each element must be non-null. An empty array is allowed.
     */
    public MethodInfo getMethodByNameAndTypes(String name, TypeDescriptor[] types) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }
        if (types == null) {
            throw new ArgumentNullException("types");
        }
        for (int i = 0; i < types.length; i++) {
            if (types[i] == null) {
                throw new ArgumentNullException("types");
            }
        }
        return createMethod(name, 28, null, 3,
                types, null);
    }


    public MethodInfo getMethodWithModifiers(String name, TypeDescriptor[] types, ParameterInfo[] modifiers) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }
        if (types == null) {
            throw new ArgumentNullException("types");
        }
        for (int i = 0; i < types.length; i++) {
            if (types[i] == null) {
                throw new ArgumentNullException("types");
            }
        }
        return createMethod(name, 28, null, 3,
                types, modifiers);
    }


    @Override
    public MethodInfo getMethodInternal(String name, int bindingAttr, Binder binder, TypeDescriptor[] types, ParameterInfo[] modifiers) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }
        if (types == null) {
            throw new ArgumentNullException("types");
        }
        for (int i = 0; i < types.length; i++) {
            if (types[i] == null) {
                throw new ArgumentNullException("types");
            }
        }
        return createMethod(name, bindingAttr, binder, 3, types, modifiers);
    }

    public MethodInfo getMethodInternalWithCount(String name, int bindingAttr, Binder binder, int callConvention, TypeDescriptor[] types, ParameterInfo[] modifiers) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }
        if (types == null) {
            throw new ArgumentNullException("types");
        }
        for (int i = 0; i < types.length; i++) {
            if (types[i] == null) {
                throw new ArgumentNullException("types");
            }
        }
        return createMethod(name, bindingAttr, binder, callConvention, types, modifiers);
    }

    protected abstract MethodInfo createMethod(String name, int bindingAttr, Binder binder, int callConvention, TypeDescriptor[] types, ParameterInfo[] modifiers);

    public MethodInfo[] getMethods() {
        return createMethods(28);
    }

    @Override
    public abstract MethodInfo[] createMethods(int bindingAttr);

    @Override
    public abstract FieldBase createFieldInfo(String name, int bindingAttr);


    /**
     * Returns the field reflection object for the field with the specified name.
     *
     * @param name the name of the field
     * @return field reflection object
     */
    public FieldBase getFieldByName(String name) {
        return createFieldInfo(name, 28);
    }

    /**
     * Returns the field reflection objects of the type.
     *
     * @return array of field reflection objects
     */
    public FieldBase[] getFields() {
        return createFields(28);
    }

    @Override
    public abstract FieldBase[] createFields(int bindingAttr);


    public TypeDescriptor getNestedType(String name) {
        return findNestedType(name, false);
    }

    public abstract TypeDescriptor findNestedType(String name, boolean recursive);


    public abstract TypeDescriptor[] getNestedTypes();

    public EventInfo getEventByName(String name) {
        return createEvent(name, 28);
    }

    public abstract EventInfo createEvent(String name, int bindingAttr);


    public EventInfo[] getEvents() {
        return createEvents(28);
    }

    public abstract EventInfo[] createEvents(int bindingAttr);


    public MemberInfoBase getPropertyByName(String name) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }
        // Passes null index types, which the overloads that take an index types array reject when
        // a caller passes null.
        return createProperty(name, 28, null, null,
                null, null);
    }


    @Override
    public MemberInfoBase getPropertyWithFlags(String name, int bindingAttr) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }
        return createProperty(name, bindingAttr, null, null, null, null);
    }

    /**
     * This is the only property overload that rejects a null return type.
     */
    public MemberInfoBase getPropertyByReturnType(String name, TypeDescriptor returnType) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }
        if (returnType == null) {
            throw new ArgumentNullException("returnType");
        }
        return createProperty(name, 28, null,
                returnType, null, null);
    }

    /**
     * A null indexTypes array is reported under the name "types". The elements themselves are not
     * checked here.
     */
    public MemberInfoBase getPropertyByIndexTypes(String name, TypeDescriptor[] indexTypes) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }
        if (indexTypes == null) {
            throw new ArgumentNullException("types");
        }
        return createProperty(name, 28, null, null,
                indexTypes, null);
    }

    /**
     * Here returnType may be null; only the name and the index types array are required.
     */
    public MemberInfoBase getPropertyByReturnAndIndexTypes(String name, TypeDescriptor returnType, TypeDescriptor[] indexTypes) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }
        if (indexTypes == null) {
            throw new ArgumentNullException("types");
        }
        return createProperty(name, 28, null,
                returnType, indexTypes, null);
    }

    public MemberInfoBase getPropertyByAllTypes(String name, TypeDescriptor returnType, TypeDescriptor[] indexTypes, ParameterInfo[] modifiers) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }
        if (indexTypes == null) {
            throw new ArgumentNullException("types");
        }
        return createProperty(name, 28, null,
                returnType, indexTypes, modifiers);
    }


    @Override
    public MemberInfoBase getPropertyInternal(String name, int bindingAttr, Binder binder, TypeDescriptor returnType, TypeDescriptor[] indexTypes, ParameterInfo[] modifiers) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }
        if (indexTypes == null) {
            throw new ArgumentNullException("types");
        }
        return createProperty(name, bindingAttr, binder, returnType, indexTypes, modifiers);
    }

    protected abstract MemberInfoBase createProperty(String name, int bindingAttr, Binder binder, TypeDescriptor returnType, TypeDescriptor[] indexTypes, ParameterInfo[] modifiers);

    @Override
    public abstract MemberInfoBase[] createProperties(int bindingAttr);

    public MemberInfoBase[] getProperties() {
        return createProperties(28);
    }


    public TypeDescriptor[] getDeclaredNestedTypes() {
        return createNestedTypes(28);
    }

    public abstract TypeDescriptor[] createNestedTypes(int bindingAttr);

    public TypeDescriptor getNestedTypeByName(String name) {
        return createNestedType(name, 28);
    }

    public abstract TypeDescriptor createNestedType(String fullName, int bindingAttr);

    public MemberInfo[] getMembersByName(String name) {
        return getMembersByNameFlags(name, 28);
    }

    @Override
    public MemberInfo[] getMembersByNameFlags(String name, int bindingAttr) {
        // The member type mask is fixed here; callers choose only the name and the binding flags.
        return getMembersInternal(name, 191, bindingAttr);
    }

    public MemberInfo[] getMembersInternal(String name, int memberType, int bindingAttr) {
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }


    public MemberInfo[] getMembers() {
        return createMembers(28);
    }

    @Override
    public abstract MemberInfo[] createMembers(int bindingAttr);

    /**
     * Invokes the specified member.
     *
     * @param name        The name of the member to invoke.
     * @param invokeAttr  The invocation attributes.
     * @param binder      An object that enables the binding, coercion of argument types, invocation of members, and retrieval of MemberInfo objects using reflection.
     * @param target      The object on which to invoke the specified member.
     * @param args        An array containing the arguments to pass to the member to be invoked.
     * @return An Object containing the return value of the invoked member.
     */
    public Object invokeMember(String name, int invokeAttr, Binder binder, Object target,
                               Object[] args) {
        return invokeMemberInternal(name, invokeAttr, binder, target, args, null, null, null);
    }

    /**
     * Invokes the named member of the current type.
     *
     * @param name        The name of the member to invoke.
     * @param invokeAttr  The invocation attributes.
     * @param binder      An object that enables the binding, coercion of argument types, invocation of members, and retrieval of MemberInfo objects using reflection.
     * @param target      The object on which to invoke the specified member.
     * @param args        An array containing the arguments to pass to the member to be invoked.
     * @param culture     An instance of CultureInfo used to govern the coercion of types.
     * @return An Object containing the return value of the invoked member.
     */
    public Object invokeMemberWithBinder(String name, int invokeAttr, Binder binder, Object target,
                                         Object[] args, CultureInfo3 culture) {
        return invokeMemberInternal(name, invokeAttr, binder, target, args, null, culture, null);
    }

    /**
     * Invokes the named member of the current type.
     *
     * @param name           The name of the member to invoke.
     * @param invokeAttr     The invocation attributes.
     * @param binder         An object that enables the binding, coercion of argument types, invocation of members, and retrieval of MemberInfo objects using reflection.
     * @param target         The object on which to invoke the specified member.
     * @param providedArgs   An array containing the arguments to pass to the member to be invoked.
     * @param modifiers      An array of the same length as providedArgs with attributes representing the parameters being passed.
     * @param culture        An instance of CultureInfo used to govern the coercion of types.
     * @param namedProvidedArgs The list of parameter names that correspond to the values contained in providedArgs.
     * @return An Object containing the return value of the invoked member.
     */
    @Override
    public abstract Object invokeMemberInternal(String name, int invokeAttr, Binder binder,
                                                Object target, Object[] providedArgs, ParameterInfo[] modifiers,
                                                CultureInfo3 culture, String[] namedProvidedArgs);

    /**
     * Method retrieves the array of MemberInfo implementation instances that reflect dynamic members of the type.
     *
     * @return array of MemberInfo implementations that reflect members of the described type
     */
    public MemberInfo[] getMemberInfoArray() {
        throw new NotImplementedException();
    }

    public TypeDescriptor[] getGenericParameterConstraints() {
        if (!this.isGenericParameter()) {
            throw new InvalidOperationException("Method may only be called on a Type for which Type.IsGenericParameter is true.");
        }
        throw new InvalidOperationException();
    }

    /**
     * Method substitutes the elements of an array of types for the type parameters of the current generic type definition and returns a <code>TypeDescriptor</code> object representing the
     * resulting constructed type.
     *
     * @param typeArguments An array of types to be substituted for the type parameters of the current generic type.
     * @return a <code>TypeDescriptor</code> representing the constructed type formed by substituting the elements of typeArguments for the type parameters of the current generic type.
     */
    public TypeDescriptor makeGenericTypeWithArgs(TypeDescriptor[] typeArguments) {
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    /**
     * Method gets a <code>TypeDescriptor</code> object representing a generic type definition from which the current <code>Type</code> can be constructed.
     *
     * @return a <code>TypeDescriptor</code> object representing a generic type from which the current <code>Type</code> can be constructed.
     */
    public abstract TypeDescriptor getGenericTypeDefinition();

    /**
     * Method returns the type arguments for a generic type.
     *
     * @return TypeDescriptor type arguments
     */
    public TypeDescriptor[] getGenericArguments() {
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    /**
     * Method returns root (top ancestor) type. Method throws NotSupportedException in default type
     *
     * @return root type, may be this type
     */
    public TypeDescriptor getRootType() {
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }


    /**
     * Returns true if the argument type is one of the super types of this type, or is the Object type while this type is not.
     *
     * @param type the type to check
     * @return true if the argument type is a super type of the current type
     */
    public boolean isAssignableFrom(TypeDescriptor type) {
        if (type == null) {
            throw new ArgumentNullException("type");
        }

        // The walk starts at the direct super type, not at this type, so a type is not reported as
        // assignable from itself by this loop. The direction is "argument is an ancestor of this":
        // String.isAssignableFrom(Object) is true if Object appears in String's super chain.
        TypeDescriptor superType = getSuperType();
        while (superType != null) {
            if (superType.isSameUnderlyingClass(type)) {
                return true;
            }
            superType = superType.getSuperType();
        }

        // all compatible with Object
        if (type.isSameUnderlyingClass(TypeHelper.fromClass(Object.class)) && !type.isSameUnderlyingClass(this)) {
            return true;
        }

        return false;
    }

    /**
     * Method checks whether the object is an instance of the described type.
     *
     * @param object The object reference to check.
     * @return true if the object's type or one of its super types is the described class, or the described interface is found on the object's type.
     */
    public boolean isInstanceOf(Object object) {
        // A null object fails here with a NullPointerException before any check is made.
        TypeDescriptor type = TypeHelper.fromClass(object.getClass());
        if (isClass()) {
            // The walk starts at the object's own class, so an exact class match counts as an
            // instance.
            TypeDescriptor ancestor = type;
            while (ancestor != null) {
                if (ancestor.isSameUnderlyingClass(this)) {
                    return true;
                }
                ancestor = ancestor.getSuperType();
            }
        } else {
            if (isInterface()) {
                return type.getNestedType(getName()) != null;
            }
        }
        return false;
    }


    /**
     * Assignability check suitable for usage with generic parameters.
     *
     * @param type the type to check
     * @return true if the described type is assignable from the type argument type
     */
    public boolean isAssignableFromGeneric(TypeDescriptor type) {
        // Unlike isAssignableFrom, a null argument yields false here instead of throwing.
        if (type == null) {
            return false;
        }

        if (type.isSameUnderlyingClass(this)) {
            return true;
        }

        // derived is assignable from base
        if (type.isAssignableFrom(this)) {
            return true;
        }

        // interface is assignable from implementing class
        if (isInterface()) {
            if (type.getNestedType(getName()) != null) {
                return true;
            }
        }

        // check generic usage
        if (type.isGenericType() && isGenericType()) {
            // Generic types also match when they share the same generic definition and the same
            // type code.
            if (type.getGenericTypeDefinition().isSameUnderlyingClass(getGenericTypeDefinition())
                    && type.getTypeCode() == getTypeCode()) {
                return true;
            }
        }
        return false;
    }


    @Override
    public String toString() {
        return getFullName();
    }

    /**
     * Method checks two <code>TypeDescriptor</code> object instances whether they represent the same type.
     *
     * @param o The object to compare.
     * @return true if the object is a <code>TypeDescriptor</code> and references the same type.
     */
    @Override
    public boolean equals(Object o) {
        // Equality depends only on the underlying Java class. Two distinct descriptor instances
        // for the same class are therefore equal.
        return (o instanceof TypeDescriptor) && isSameUnderlyingClass((TypeDescriptor) o);
    }

    /**
     * Method returns whether the other type has the same underlying class.
     * @param other The other type to compare.
     * @return true if the underlying classes are equal.
     */
    public boolean isSameUnderlyingClass(TypeDescriptor other) {
        return getUnderlyingClass().equals(other.getUnderlyingClass());
    }

    /**
     * Null handling follows isSameType: two nulls are the same type, and a single null is not.
     */
    public static boolean isNotSameType(TypeDescriptor type1, TypeDescriptor type2) {
        return !isSameType(type1, type2);
    }

    /**
     * Compares whether two descriptors refer to the same type.
     * @param type1 The first type to compare
     * @param type2 The second type to compare
     * @return true if both type arguments are the same object or their underlying classes are equal.
     */
    public static boolean isSameType(TypeDescriptor type1, TypeDescriptor type2) {
        // The same reference, including two nulls, is the same type. Exactly one null is never the
        // same type.
        if (type1 == type2) {
            return true;
        }
        if (type1 == null || type2 == null) {
            return false; // quick check
        }
        if (type1.isSameUnderlyingClass(type2)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Descriptors whose canonical type is a different object take that type's hash.
        TypeDescriptor canonicalType = getCanonicalType();
        if (canonicalType != this) {
            return canonicalType.hashCode();
        } else {
            return super.hashCode();
        }
    }

    // * Statc methods below *//

    public static TypeDescriptor parseType(String type, boolean throwOnError, boolean ignoreCase) {
        throw new NotImplementedException();
    }


    public static TypeDescriptor getTypeFromName(String name, boolean throwOnError) {
        try {
            // The name is first tried exactly as given. A resolvable Java class name is therefore
            // used as is, and none of the mappings below apply to it.
            return TypeHelper.fromClass(Class.forName(name));
        }
        catch (ClassNotFoundException e) {
            try {
                // Only the text before the first comma is kept, so a trailing assembly part is
                // dropped before mapping. For example "System.Int32, Lib" becomes "System.Int32",
                // which maps to "java.lang.Integer".
                String javaName = toJavaTypeName(StringUtils.split(name, ',')[0]);
                Ref<Class> refType = new Ref<Class>(null);
                Class clazz;
                // Only the exact array spellings listed in loadArrayType, such as "int[]" or
                // "Integer[]", resolve to array classes. Any other name ending in "[]" goes to
                // Class.forName unchanged.
                if (StringUtils.endsWith(javaName, "[]")) {
                    if (!loadArrayType(javaName, refType)) {
                        clazz = Class.forName(javaName);
                    }
                    else {
                        clazz = refType.value;
                    }
                }
                else {
                    clazz = Class.forName(javaName);
                }
                return TypeHelper.fromClass(clazz);
            } catch (ClassNotFoundException e1) {
                // Both lookups have failed at this point. throwOnError alone decides between a
                // TypeLoadException carrying the original name and a null result.
                if (throwOnError) {
                    throw new TypeLoadException(StringUtils.format("Type '{0}' is not found", new Object[]{name}));
                }
                return null;
            }
        }

    }

    /**
     * Matching is exact and case-sensitive against simple Java spellings, so "java.lang.Integer[]"
     * or "System.Int32[]" does not match. Returns true and fills refType only on a match; on false
     * refType is left untouched.
     */
    private static boolean loadArrayType(String javaName, Ref<Class> refType) {
        if (StringUtils.equals(javaName, "byte[]")) {
            refType.value = (Class) byte[].class;
            return true;
        }
        else if (StringUtils.equals(javaName, "Byte[]")) {
            refType.value = (Class) Byte[].class;
            return true;
        }
        else if (StringUtils.equals(javaName, "boolean[]")) {
            refType.value = (Class) boolean[].class;
            return true;
        }
        else if (StringUtils.equals(javaName, "Boolean[]")) {
            refType.value = (Class) Boolean[].class;
            return true;
        }
        else if (StringUtils.equals(javaName, "char[]")) {
            refType.value = (Class) char[].class;
            return true;
        }
        else if (StringUtils.equals(javaName, "Character[]")) {
            refType.value = (Class) Character[].class;
            return true;
        }
        else if (StringUtils.equals(javaName, "short[]")) {
            refType.value = (Class) short[].class;
            return true;
        }
        else if (StringUtils.equals(javaName, "Short[]")) {
            refType.value = (Class) Short[].class;
            return true;
        }
        else if (StringUtils.equals(javaName, "int[]")) {
            refType.value = (Class) int[].class;
            return true;
        }
        else if (StringUtils.equals(javaName, "Integer[]")) {
            refType.value = (Class) Integer[].class;
            return true;
        }
        else if (StringUtils.equals(javaName, "long[]")) {
            refType.value = (Class) long[].class;
            return true;
        }
        else if (StringUtils.equals(javaName, "Long[]")) {
            refType.value = (Class) Long[].class;
            return true;
        }
        else if (StringUtils.equals(javaName, "float[]")) {
            refType.value = (Class) float[].class;
            return true;
        }
        else if (StringUtils.equals(javaName, "Float[]")) {
            refType.value = (Class) Float[].class;
            return true;
        }
        else if (StringUtils.equals(javaName, "double[]")) {
            refType.value = (Class) double[].class;
            return true;
        }
        else if (StringUtils.equals(javaName, "Double[]")) {
            refType.value = (Class) Double[].class;
            return true;
        }
        else if (StringUtils.equals(javaName, "Object[]")) {
            refType.value = (Class) Object[].class;
            return true;

        }
        return false;
    }

    /**
     * The exact System names must be checked before the "System." prefix rule below. Otherwise
     * "System.String" would also receive the package prefix.
     */
    private static String toJavaTypeName(String typeName) {
        if (typeName.equals("System.String")) {
            return "java.lang.String";
        }
        if (typeName.equals("System.Boolean")) {
            return "java.lang.Boolean";
        }
        // Both System.Byte and System.SByte map to the same Java class.
        if (typeName.equals("System.Byte") || typeName.equals("System.SByte")) {
            return "java.lang.Byte";
        }
        if (typeName.equals("System.Char")) {
            return "java.lang.Character";
        }
        if (typeName.equals("System.Double")) {
            return "java.lang.Double";
        }
        if (typeName.equals("System.Single")) {
            return "java.lang.Float";
        }
        if (typeName.equals("System.Int32")) {
            return "java.lang.Integer";
        }
        if (typeName.equals("System.Int64")) {
            return "java.lang.Long";
        }
        if (typeName.equals("System.Int16")) {
            return "java.lang.Short";
        }
        if (typeName.equals("System.Object")) {
            return "java.lang.Object";
        }
        // Any other System name keeps its full spelling behind a fixed package prefix. Names
        // outside "System." come back unchanged.
        if (typeName.startsWith("System.")) {
            return "com.aspose.tmp.ms." + typeName;
        }
        return typeName;
    }

    public static TypeDescriptor getType(String name) {
        // Passes false, so a type that cannot be found gives null instead of a TypeLoadException.
        return getTypeFromName(name, false);
    }

    public static TypeDescriptor parseTypeWithFlags(String typeName, boolean throwOnError, boolean ignoreCase) {
        throw new NotImplementedException();
    }

    public static TypeDescriptor getTypeByDisplayName(String demangledName) {
        throw new NotImplementedException();
    }

    public static TypeDescriptor parseTypeName(String typeName, boolean throwOnError) {
        throw new NotImplementedException();
    }

    public static TypeDescriptor getTypeFromNameAndAssembly(String name, String assemblyName) {
        throw new NotImplementedException();
    }

    public static TypeDescriptor getTypeFromNameAndAssemblyChecked(String name, String assemblyName, boolean throwOnError) {
        throw new NotImplementedException();
    }

    public static TypeDescriptor getTypeFromHandle(Guid handle) {
        throw new NotImplementedException();
    }

    public static TypeDescriptor getTypeFromHandleChecked(Guid handle, boolean toCheck) {
        throw new NotImplementedException();
    }

    public static TypeDescriptor getTypeFromHandleAndName(Guid handle, String name) {
        throw new NotImplementedException();
    }

    public static TypeDescriptor getTypeFromHandleNameChecked(Guid handle, String name, boolean toCheck) {
        throw new NotImplementedException();
    }

    /**
     * Returns underlying type code of the given type.
     *
     * @param type TypeDescriptor instance whose type code is obtained.
     * @return The type code of the underlying type, or 0 for null.
     */
    public static int getTypeCode(TypeDescriptor type) {
        // A null descriptor yields 0 instead of throwing.
        if (type == null) {
            return 0;
        }
        return type.getTypeCodeValue();
    }

    int getTypeCodeValue() {
        // Primitive and boxed forms share one code, for example int and Integer both give 9. Every
        // class not listed here gives 1.
        Class clazz = getUnderlyingClass();
        if (clazz.equals(Boolean.class) || clazz.equals(boolean.class)) {
            return 3;
        }
        if (clazz.equals(Character.class) || clazz.equals(char.class)) {
            return 4;
        }
        if (clazz.equals(Byte.class) || clazz.equals(byte.class)) {
            return 6;
        }
        if (clazz.equals(Short.class) || clazz.equals(short.class)) {
            return 7;
        }
        if (clazz.equals(Integer.class) || clazz.equals(int.class)) {
            return 9;
        }
        if (clazz.equals(Word64.class)) {
            return 12;
        }
        if (clazz.equals(Long.class) || clazz.equals(long.class)) {
            return 11;
        }
        if (clazz.equals(PathOperation2.class)) {
            return 15;
        }
        if (clazz.equals(Double.class) || clazz.equals(double.class)) {
            return 14;
        }
        if (clazz.equals(Float.class) || clazz.equals(float.class)) {
            return 13;
        }
        if (clazz.equals(DateTime.class)) {
            return 16;
        }
        if (clazz.equals(String.class)) {
            return 18;
        }
        else {
            return 1;
        }
    }

    /**
     * Returns Type descriptors for the supplied objects
     *
     * @param objects Object[] - argument object references
     * @return TypeDescriptor[] - type descriptor objects correspond to the supplied objects
     */
    public static TypeDescriptor[] getTypesOf(Object[] objects) {

        // A null array is reported under the name "args". A null element throws without a
        // parameter name. An empty array gives an empty result.
        if (objects == null) {
            throw new ArgumentNullException("args");
        }

        TypeDescriptor[] types = new TypeDescriptor[objects.length];
        for (int i = 0; i < types.length; i++) {
            if (objects[i] == null) {
                throw new ArgumentNullException();
            }
            // Each element's type is taken from the runtime object, so the result has the same
            // length and order as the input.
            types[i] = ObjectTypeHelper.typeOf(objects[i]);
        }
        return types;
    }

    public void setBaseType(TypeDescriptor baseType){
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }




    /**
     * Built from Object.class once at class initialisation; isObjectTypeOrAttributed compares
     * against it.
     */
    public static final Object objectType = TypeHelper.fromClass(Object.class);
    public static final Object classType = TypeHelper.fromClass(Class.class);

    private static Binder defaultBinder = null;

    public static Binder getDefaultBinder() {
        // Created on first use; later calls return the same instance.
        if (defaultBinder == null) {
            defaultBinder = new DefaultBinder();
        }
        return defaultBinder;
    }



    /**
     * Returns the types from {@link #getNestedTypes()} accepted by the filter.
     *
     * @param filter   The delegate that decides whether a type is returned.
     * @param filterCriteris A parameter used to filter the list of types.
     * @return the original array if all types match, otherwise an array of the matching types.
     * @throws ArgumentNullException The filter is null.
     */
    public TypeDescriptor[] findTypes(TypeFilter filter, Object filterCriteris) {
        if (filter == null) {
            throw new ArgumentNullException("filter");
        }

        // When every nested type passes the filter, the array from getNestedTypes is returned
        // itself rather than a copy. An empty nested list also returns that same empty array.
        TypeDescriptor[] types = getNestedTypes();
        int index = 0;
        TypeDescriptor[] instances = new TypeDescriptor[types.length];
        for (int i = 0; i < types.length; i++) {
            if (filter.invoke(types[i], filterCriteris)) {
                instances[index++] = types[i];
            }
        }
        if (index == types.length) {
            return types;
        }
        // Matching types keep their original order. For example, 5 nested types with 3 matches
        // give a new array of length 3.
        TypeDescriptor[] result = new TypeDescriptor[index];
        System.arraycopy(instances, 0, result, 0, index);

        return result;
    }

    /**
     * Method returns an array of members of the type selected by the member type mask and accepted by the filter.
     *
     * @param memberType The member type mask to filter.
     * @param bindingAttr The binding attributes used for the member lookups.
     * @param filter A {@link MemberFilter} delegate that performs the comparison, or null to accept all.
     * @param filterCriteria An object used to filter the list.
     * @return An array object that contains the matching members of the current Type.
     */
    public MemberInfo[] findMembers(int memberType, int bindingAttr, MemberFilter filter, Object filterCriteria)
    {
        MemberInfo[] members = null;
        int    index   = 0;
        ItemList<MemberInfo> list = new ItemList<MemberInfo>();
        // Results are grouped in this order: methods (8), constructors (1), fields (4), properties
        // (0x10), events (2), nested types (0x80). This is not the order of the bit values. For
        // example, memberType 0x18 yields methods followed by properties.
        if ( (memberType & 8) != 0 )
        {
            members = createMethods(bindingAttr);
            for (int i = 0; i < members.length; i++) {
                // A null filter accepts every member of the selected groups.
                if( filter == null || filter.invoke( members[i], filterCriteria) )
                    list.addItem(members[i]);
            }
        }
        if ((memberType & 1) != 0) {
            members = createConstructors(bindingAttr);
            for (int i = 0; i < members.length; i++) {
                if (filter == null || filter.invoke(members[i], filterCriteria))
                    list.addItem(members[i]);
            }
        }
        if ((memberType & 4) != 0) {
            members = createFields(bindingAttr);
            for (int i = 0; i < members.length; i++) {
                if (filter == null || filter.invoke(members[i], filterCriteria))
                    list.addItem(members[i]);
            }
        }
        if ((memberType & 0x10) != 0) {
            members = createProperties(bindingAttr);
            for (int i = 0; i < members.length; i++) {
                if (filter == null || filter.invoke(members[i], filterCriteria))
                    list.addItem(members[i]);
            }
        }
        if ((memberType & 2) != 0) {
            members = createEvents(bindingAttr);
            for (int i = 0; i < members.length; i++) {
                if (filter == null || filter.invoke(members[i], filterCriteria))
                    list.addItem(members[i]);
            }
        }
        if ((memberType & 0x80) != 0) {
            members = createNestedTypes(bindingAttr);
            for (int i = 0; i < members.length; i++) {
                if (filter == null || filter.invoke(members[i], filterCriteria))
                    list.addItem(members[i]);
            }
        }
        return list.toArray(new MemberInfo[0]);
    }

    /**
     * Shared zero-length array used by getDefaultConstructor for lookups with no parameters.
     */
    public static TypeDescriptor[] emptyTypes = new TypeDescriptor[0];

}
