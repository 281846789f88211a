/*
 * Models a type as an abstract wrapper over a Java Class, with subclasses supplying the underlying
 * class, the attribute word, the base type and the core lookups for constructors, fields, methods,
 * events, properties, interfaces and nested types. Most public lookups check their arguments, fill
 * in a default binding value and verifier value, and delegate to the matching ...Core or
 * ...ByFlags method. Every attribute predicate masks one int obtained from computeAttributes.
 * Identity, equality and the subclass and assignability checks compare underlying Java classes and
 * walk getBaseType chains. Static helpers load types by name, with a fallback that maps System.
 * names and array suffixes, and compute numeric type codes.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.array;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.TypeLoadException;
import com.belvovio.viewer.internal.c.a.ps.internal.reflection.MemberBinder;
import com.belvovio.viewer.internal.c.a.ps.internal.reflection.FieldInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.util.ClassRef;
import com.belvovio.viewer.internal.c.a.ps.internal.util.TypeHelper;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.ps.core.EnumBase;
import com.belvovio.viewer.internal.c.a.ps.core.PublicApi;
import com.belvovio.viewer.internal.c.a.ps.core.collections.generic.EntryIterable;

/**
 * Concrete subclasses must implement the abstract core methods; the many public shortcuts here
 * only validate input and supply default values before calling them.
 */
@PublicApi
public abstract class ClrType extends com.belvovio.viewer.internal.c.a.ps.internal.reflection.MemberBase implements com.belvovio.viewer.internal.c.a.ps.internal.reflection.IReflect {

    public static Object defaultValue;
    public static char delimiter = '.';
    /**
     * Shared zero-length array passed by getDefaultConstructor as the empty parameter-type list.
     */
    public static ClrType[] emptyTypes = new ClrType[0];

    /**
     * Built once when the class loads; isAnnotated compares against objectType.
     */
    public static final Object objectType = TypeHelper.fromClass(Object.class);
    public static final Object classType = TypeHelper.fromClass(Class.class);

    /**
     * Marker types for computeSpecialType: a type that derives from either one, but is not one of
     * them, counts as special.
     */
    private static final ClrType primaryMarkerType = TypeHelper.fromClass(FontSourceBase.class);
    private static final ClrType secondaryMarkerType = TypeHelper.fromClass(EnumBase.class);

    protected ClrType() {
    }

    /**
     * Source of type identity: isSameType, equals and computeTypeCode all compare the Class
     * returned here.
     */
    public abstract Class getUnderlyingClass();

    public abstract com.belvovio.viewer.internal.c.a.ps.internal.reflection.Assembly getModule();

    public abstract String getTypeName();

    public abstract String getFullName();

    /**
     * Every attribute predicate below reads through this method, so each check recomputes the word
     * from computeAttributes with no caching in this class.
     */
    public int getAttributes() {
        return computeAttributes();
    }

    /**
     * Supplies the attribute word whose bit groups the visibility, layout, kind and string-format
     * checks mask.
     */
    protected abstract int computeAttributes();

    @Override
    public int getWordSize() {
        // Returns a constant 32 regardless of the type unless a subclass overrides it.
        return 32;
    }

    @Override
    public ClrType getUnderlyingType() {
        // Returns the type itself; isStructuralType walks a chain built from this method.
        return this;
    }

    public com.belvovio.viewer.internal.c.a.ps.internal.reflection.MethodBase getDeclaringMethod()
    {
        return null;
    }

    @Override
    public ClrType getCanonicalType() {
        return this;
    }

    public String toDisplayString() {
        // Joins the type name and the module's full name with a comma and a space, so a type A in
        // module M gives "A, M"; getModule must not return null.
        return StringFormatter.format("{0}, {1}", new Object[]{getTypeName(), getModule().getFullName()});
    }

    /**
     * Drives the chain walks in isSubclassOf and isInstanceOf, where a null result ends the chain.
     */
    public abstract ClrType getBaseType();

    public com.belvovio.viewer.internal.c.a.ps.internal.reflection.ConstructorInfo getDefaultConstructor() {
        // Looks up a constructor with an empty parameter list, passing binding value 56 and
        // verifier value 3 and no binder or modifiers, unlike getConstructor, which uses binding
        // value 20.
        return findConstructorWithFlags(56, null, 3, emptyTypes, null);
    }

    public boolean hasSuperType() {
        return getUnderlyingType() != null;
    }

    public int getArity() {
        throw new NotImplementedException();
    }

    /**
     * The result depends on the low three attribute bits: with value 2 it walks the chain returned
     * by getUnderlyingType and returns false as soon as a link has neither value 1 nor value 2;
     * with any other value the result is simply whether the value is 1.
     */
    public boolean isStructuralType() {
        int nestLevel = 0;
        if (isNestedFamily()) {
            // The walk also ends when getUnderlyingType returns the same type again.
            ClrType previous = this;
            // The walk also stops at null, and each step advances previous so that the self-return
            // check compares against the link just left.
            for (ClrType declType = getUnderlyingType(); declType != null && declType != previous;
                    previous = declType, declType = declType.getUnderlyingType()) {
                if (!declType.isPublicVisibility() && !declType.isNestedFamily())
                    return false;
            }
            return true;
        } else {
            return isPublicVisibility();
        }
    }

    // Visibility is held in the lowest three attribute bits.
    public boolean isNotPublicVisibility() {
        // Tests for value 0 of the low three bits; the eight visibility checks here match the
        // values 0 through 7 one each, so exactly one of them is true for any attribute word.
        return (getAttributes() & 7) == 0;
    }

    public boolean isPublicVisibility() {
        return (getAttributes() & 7) == 1;
    }

    public boolean isNestedFamily() {
        return (getAttributes() & 7) == 2;
    }

    public boolean isNestedPrivate() {
        return (getAttributes() & 7) == 3;
    }

    public boolean isNestedPublic() {
        return (getAttributes() & 7) == 4;
    }

    public boolean isNestedAssembly() {
        return (getAttributes() & 7) == 5;
    }

    public boolean isNestedFamilyAndAssembly() {
        return (getAttributes() & 7) == 6;
    }

    public boolean isNestedFamilyOrAssembly() {
        return (getAttributes() & 7) == 7;
    }

    /**
     * Layout uses the two bits of mask 0x18, and only 0, 8 and 16 are tested, so a word with both
     * bits set (24) matches none of the three layout checks.
     */
    public boolean isAutoLayout() {
        return (getAttributes() & 0x18) == 0;
    }

    public boolean isSequentialLayout() {
        return (getAttributes() & 0x18) == 8;
    }

    public boolean isExplicitLayout() {
        return (getAttributes() & 0x18) == 16;
    }

    /**
     * A type counts as a class only when bit 0x20 is clear and computeSpecialType is false, so a
     * special type with the bit clear is neither a class nor an interface here.
     */
    public boolean isClass() {
        return (getAttributes() & 0x20) == 0 && !isSpecialType();
    }

    public boolean isInterface() {
        return (getAttributes() & 0x20) == 32;
    }

    public boolean isSpecialType() {
        return computeSpecialType();
    }

    protected boolean computeSpecialType() {
        ClrType t = this;
        t.getUnderlyingClass();

        // Because && binds tighter than ||, this is true when the type is neither marker yet
        // derives from one of them, or independently when computeSpecialFlag reports true; the
        // marker comparison uses reference identity, not equals.
        return t != primaryMarkerType && t != secondaryMarkerType && (isSubclassOf(primaryMarkerType) || isSubclassOf(secondaryMarkerType)) || isSpecialFlagged();
    }

    public boolean isSpecialName() {
        // The single-bit flags from here on test != 0, so other bits in the word do not affect
        // them.
        return (getAttributes() & 0x80) != 0;
    }

    public boolean isSealed() {
        return (getAttributes() & 0x100) != 0;
    }

    public boolean isSecondaryMarkerSubtype() {
        // Delegates to isSubclassOf, so the result is false for the marker type itself, because
        // the Object fallback there applies only when the argument is Object.
        return isSubclassOf(secondaryMarkerType);
    }

    public boolean isImport() {
        throw new NotImplementedException();
    }

    public boolean isComImport() {
        return (getAttributes() & 0x400) != 0;
    }

    public boolean isSecurityCritical() {
        return (getAttributes() & 0x1000) != 0;
    }

    /**
     * Object's type is always annotated; any other type needs at least one PublicApi custom
     * attribute, looked up with false as the second argument.
     */
    public boolean isAnnotated() {
        if (equals(objectType))
            return true;

        return getCustomAttributes(TypeHelper.fromClass(PublicApi.class), false).length != 0;
    }

    // String format is held in the bits of mask 0x30000.
    public boolean isStringFormatAnsi() {
        // Only 0, 65536 and 131072 are tested, so a word with both bits of the mask set (196608)
        // matches none of the three string-format checks.
        return (getAttributes() & 0x30000) == 0;
    }

    public boolean isStringFormatUnicode() {
        return (getAttributes() & 0x30000) == 65536;
    }

    public boolean isStringFormatAuto() {
        return (getAttributes() & 0x30000) == 131072;
    }

    public boolean isCompositeType() {
        // The subclass decides through computeIsCompound; isAssignableFrom relies on this for its
        // last check.
        return computeIsCompound();
    }

    protected abstract boolean computeIsCompound();

    public boolean isContextful() {
        return false;
    }

    public boolean isEnumType() {
        return false;
    }

    public boolean isGenericParameter() {
        return false;
    }

    public int getArrayRank() {
        throw new NotImplementedException();
    }

    public boolean isContextfulType() {
        return isContextful();
    }

    public boolean isRegularType() {
        return !isSpecialType();
    }

    public boolean isByRef() {
        return false;
    }

    public boolean isSpecialFlagged() {
        // Feeds the last term of computeSpecialType, so a true flag makes a type special even
        // without marker ancestry.
        return computeSpecialFlag();
    }

    protected abstract boolean computeSpecialFlag();

    public boolean isPointer() {
        return false;
    }

    public boolean isDelegate() {
        return computeIsDelegate();
    }

    protected abstract boolean computeIsDelegate();

    public boolean isCOMObject() {
        throw new NotImplementedException();
    }

    public boolean isUnsigned() {
        throw new NotImplementedException();
    }

    @Override
    public abstract ClrType getElementType();

    public ClrType makeByRefType() {
        throw new NotSupportedException();
    }

    public ClrType makePointerType() {
        throw new NotSupportedException();
    }

    public ClrType makeArrayType() {
        throw new NotSupportedException();
    }

    public ClrType makeArrayTypeOfRank(int rank) {
        throw new NotSupportedException();
    }

    public int getGenericParameterPosition() {
        // The base version always throws, so the composite branch of isAssignableFrom can only
        // succeed when a subclass overrides this.
        throw new InvalidOperationException("Derived classes must provide an implementation.");
    }

    public com.belvovio.viewer.internal.c.a.ps.internal.reflection.ConstructorInfo getConstructor(ClrType[] types) {
        // Uses binding value 20, where most other shortcuts in this class use 28.
        return findConstructor(20, null, types, null);
    }

    /**
     * Rejects a null array and any null element under the same parameter name, then forwards with
     * verifier value 3; an empty array passes the checks and means no parameters.
     */
    public com.belvovio.viewer.internal.c.a.ps.internal.reflection.ConstructorInfo findConstructor(int bindingAttr, com.belvovio.viewer.internal.c.a.ps.internal.reflection.Binder binder, ClrType[] types, com.belvovio.viewer.internal.c.a.ps.internal.reflection.ParameterModifier[] modifiers) {
        if (types == null)
            throw new ArgumentNullException("types");
        for (int i = 0; i < types.length; i++) {
            if (types[i] == null)
                throw new ArgumentNullException("types");
        }

        return findConstructorCore(bindingAttr, binder, 3, types, modifiers);
    }

    /**
     * Runs the same checks as findConstructor but lets the caller choose the verifier value;
     * getDefaultConstructor calls it with 3 and binding value 56.
     */
    public com.belvovio.viewer.internal.c.a.ps.internal.reflection.ConstructorInfo findConstructorWithFlags(int bindingAttr, com.belvovio.viewer.internal.c.a.ps.internal.reflection.Binder binder, int verifierFlags, ClrType[] types, com.belvovio.viewer.internal.c.a.ps.internal.reflection.ParameterModifier[] modifiers) {
        if (types == null)
            throw new ArgumentNullException("types");
        for (int i = 0; i < types.length; i++) {
            if (types[i] == null)
                throw new ArgumentNullException("types");
        }

        return findConstructorCore(bindingAttr, binder, verifierFlags, types, modifiers);
    }

    /**
     * Receives validated arguments when called from this class: types and every element in it are
     * non-null.
     */
    protected abstract com.belvovio.viewer.internal.c.a.ps.internal.reflection.ConstructorInfo findConstructorCore(int bindingAttr, com.belvovio.viewer.internal.c.a.ps.internal.reflection.Binder binder, int verifierFlags, ClrType[] types, com.belvovio.viewer.internal.c.a.ps.internal.reflection.ParameterModifier[] modifiers);

    public com.belvovio.viewer.internal.c.a.ps.internal.reflection.ConstructorInfo[] getConstructors() {
        // Binding value 20 here matches getConstructor rather than the 28 used by the other plural
        // getters.
        return getConstructorsByFlags(20);
    }

    public abstract com.belvovio.viewer.internal.c.a.ps.internal.reflection.ConstructorInfo[] getConstructorsByFlags(int flags);

    public com.belvovio.viewer.internal.c.a.ps.internal.reflection.FieldBase getField(String name) {
        if (name == null)
            throw new ArgumentNullException("name");

        // Only the name is checked; the lookup gets binding value 28, verifier value 3 and null
        // types, so findFieldCore must accept a null types array.
        return findFieldCore(name, 28, null, 3, null, null);
    }

    @Override
    public com.belvovio.viewer.internal.c.a.ps.internal.reflection.FieldBase getFieldWithFlags(String name, int flags) {
        if (name == null)
            throw new ArgumentNullException("name");

        // The caller's flags replace the default 28, while types stays null.
        return findFieldCore(name, flags, null, 3, null, null);
    }

    /**
     * Checks the name, the array and each element before the lookup; an empty types array is
     * allowed and passed through unchanged.
     */
    public com.belvovio.viewer.internal.c.a.ps.internal.reflection.FieldBase getFieldWithTypes(String name, ClrType[] types) {
        if (name == null)
            throw new ArgumentNullException("name");
        if (types == null)
            throw new ArgumentNullException("types");
        for (int i = 0; i < types.length; i++) {
            if (types[i] == null)
                throw new ArgumentNullException("types");
        }

        return findFieldCore(name, 28, null, 3, types, null);
    }

    /**
     * Same as getFieldWithTypes, but also forwards modifiers, which may be null.
     */
    public com.belvovio.viewer.internal.c.a.ps.internal.reflection.FieldBase getFieldWithTypesAndModifiers(String name, ClrType[] types, com.belvovio.viewer.internal.c.a.ps.internal.reflection.ParameterModifier[] modifiers) {
        if (name == null)
            throw new ArgumentNullException("name");
        if (types == null)
            throw new ArgumentNullException("types");
        for (int i = 0; i < types.length; i++) {
            if (types[i] == null)
                throw new ArgumentNullException("types");
        }

        return findFieldCore(name, 28, null, 3, types, modifiers);
    }

    @Override
    public com.belvovio.viewer.internal.c.a.ps.internal.reflection.FieldBase findField(String name, int bindingAttr, com.belvovio.viewer.internal.c.a.ps.internal.reflection.Binder binder, ClrType[] types, com.belvovio.viewer.internal.c.a.ps.internal.reflection.ParameterModifier[] modifiers) {
        if (name == null)
            throw new ArgumentNullException("name");
        if (types == null)
            throw new ArgumentNullException("types");
        for (int i = 0; i < types.length; i++) {
            if (types[i] == null)
                throw new ArgumentNullException("types");
        }

        return findFieldCore(name, bindingAttr, binder, 3, types, modifiers);
    }

    /**
     * Fully explicit form: after the null checks, every argument reaches findFieldCore unchanged.
     */
    public com.belvovio.viewer.internal.c.a.ps.internal.reflection.FieldBase findFieldWithFlags(String name, int bindingAttr, com.belvovio.viewer.internal.c.a.ps.internal.reflection.Binder binder, int verifierFlags, ClrType[] types, com.belvovio.viewer.internal.c.a.ps.internal.reflection.ParameterModifier[] modifiers) {
        if (name == null)
            throw new ArgumentNullException("name");
        if (types == null)
            throw new ArgumentNullException("types");
        for (int i = 0; i < types.length; i++) {
            if (types[i] == null)
                throw new ArgumentNullException("types");
        }

        return findFieldCore(name, bindingAttr, binder, verifierFlags, types, modifiers);
    }

    /**
     * Called from this class with a non-null name; types is null from getField and
     * getFieldWithFlags, and otherwise non-null with no null elements.
     */
    protected abstract com.belvovio.viewer.internal.c.a.ps.internal.reflection.FieldBase findFieldCore(String name, int bindingAttr, com.belvovio.viewer.internal.c.a.ps.internal.reflection.Binder binder, int verifierFlags, ClrType[] types, com.belvovio.viewer.internal.c.a.ps.internal.reflection.ParameterModifier[] modifiers);

    public com.belvovio.viewer.internal.c.a.ps.internal.reflection.FieldBase[] getFields() {
        return getFieldsByFlags(28);
    }

    @Override
    public abstract com.belvovio.viewer.internal.c.a.ps.internal.reflection.FieldBase[] getFieldsByFlags(int flags);

    @Override
    public abstract FieldInfo getEventByName(String name, int flags);

    public FieldInfo getEventByName(String name) {
        // Fills in binding value 28, the default shared by most shortcuts in this class.
        return getEventByName(name, 28);
    }

    public FieldInfo[] getEvents() {
        return getEventsByFlags(28);
    }

    @Override
    public abstract FieldInfo[] getEventsByFlags(int flags);

    public ClrType getNestedType(String name) {
        // Case-sensitive, because it always passes false for ignoreCase; isInstanceOf and
        // isAssignableFrom call it with this type's getName().
        return getNestedTypeCore(name, false);
    }

    public abstract ClrType getNestedTypeCore(String name, boolean ignoreCase);

    public abstract ClrType[] getInterfaces();

    public com.belvovio.viewer.internal.c.a.ps.internal.reflection.PropertyInfo getProperty(String name) {
        return getPropertyWithFlags(name, 28);
    }

    public abstract com.belvovio.viewer.internal.c.a.ps.internal.reflection.PropertyInfo getPropertyWithFlags(String name, int flags);

    public com.belvovio.viewer.internal.c.a.ps.internal.reflection.PropertyInfo[] getProperties() {
        return getPropertiesByFlags(28);
    }

    public abstract com.belvovio.viewer.internal.c.a.ps.internal.reflection.PropertyInfo[] getPropertiesByFlags(int flags);

    public com.belvovio.viewer.internal.c.a.ps.internal.reflection.MethodInfo getMethod(String name) {
        if (name == null)
            throw new ArgumentNullException("name");
        // Method lookups check only the name here and pass null return type, types and modifiers
        // on to findMethodCore.
        return findMethodCore(name, 28, null, null, null, null);
    }

    @Override
    public com.belvovio.viewer.internal.c.a.ps.internal.reflection.MethodInfo getMethodWithFlags(String name, int flags) {
        if (name == null)
            throw new ArgumentNullException("name");
        return findMethodCore(name, flags, null, null, null, null);
    }

    /**
     * returnType must be non-null here, unlike getMethodWithReturnAndTypes, which forwards a null
     * returnType.
     */
    public com.belvovio.viewer.internal.c.a.ps.internal.reflection.MethodInfo getMethodWithReturnType(String name, ClrType returnType) {
        if (name == null)
            throw new ArgumentNullException("name");
        if (returnType == null)
            throw new ArgumentNullException("returnType");
        return findMethodCore(name, 28, null, returnType, null, null);
    }

    /**
     * The types array must be non-null, but its elements are not checked, so null entries reach
     * findMethodCore.
     */
    public com.belvovio.viewer.internal.c.a.ps.internal.reflection.MethodInfo getMethodWithTypes(String name, ClrType[] types) {
        if (name == null)
            throw new ArgumentNullException("name");
        if (types == null)
            throw new ArgumentNullException("types");
        return findMethodCore(name, 28, null, null, types, null);
    }

    public com.belvovio.viewer.internal.c.a.ps.internal.reflection.MethodInfo getMethodWithReturnAndTypes(String name, ClrType returnType, ClrType[] types) {
        if (name == null)
            throw new ArgumentNullException("name");
        if (types == null)
            throw new ArgumentNullException("types");
        // returnType may be null here; only the name and the types array are checked.
        return findMethodCore(name, 28, null, returnType, types, null);
    }

    public com.belvovio.viewer.internal.c.a.ps.internal.reflection.MethodInfo getMethodWithModifiers(String name, ClrType returnType, ClrType[] types, com.belvovio.viewer.internal.c.a.ps.internal.reflection.ParameterModifier[] modifiers) {
        if (name == null)
            throw new ArgumentNullException("name");
        if (types == null)
            throw new ArgumentNullException("types");
        return findMethodCore(name, 28, null, returnType, types, modifiers);
    }

    @Override
    public com.belvovio.viewer.internal.c.a.ps.internal.reflection.MethodInfo findMethod(String name, int bindingAttr, com.belvovio.viewer.internal.c.a.ps.internal.reflection.Binder binder, ClrType returnType, ClrType[] types, com.belvovio.viewer.internal.c.a.ps.internal.reflection.ParameterModifier[] modifiers) {
        if (name == null)
            throw new ArgumentNullException("name");
        if (types == null)
            throw new ArgumentNullException("types");
        return findMethodCore(name, bindingAttr, binder, returnType, types, modifiers);
    }

    /**
     * Never receives a null name from this class; returnType, types and modifiers may each arrive
     * as null.
     */
    protected abstract com.belvovio.viewer.internal.c.a.ps.internal.reflection.MethodInfo findMethodCore(String name, int bindingAttr, com.belvovio.viewer.internal.c.a.ps.internal.reflection.Binder binder, ClrType returnType, ClrType[] types, com.belvovio.viewer.internal.c.a.ps.internal.reflection.ParameterModifier[] modifiers);

    @Override
    public abstract com.belvovio.viewer.internal.c.a.ps.internal.reflection.MethodInfo[] getMethodsByFlags(int flags);

    public com.belvovio.viewer.internal.c.a.ps.internal.reflection.MethodInfo[] getMethods() {
        return getMethodsByFlags(28);
    }

    public ClrType[] getInterfacesWithDefaults() {
        // Goes through getInterfacesByFlags with value 28, unlike getInterfaces, which subclasses
        // implement directly.
        return getInterfacesByFlags(28);
    }

    public abstract ClrType[] getInterfacesByFlags(int flags);

    public ClrType getInterface(String name) {
        // Exact-name lookup through getInterfaceByName with value 28; the name is not checked for
        // null here.
        return getInterfaceByName(name, 28);
    }

    public abstract ClrType getInterfaceByName(String name, int flags);

    public com.belvovio.viewer.internal.c.a.ps.internal.reflection.MemberBase[] findMembers(String name) {
        return findMembersByFlags(name, 28);
    }

    @Override
    public com.belvovio.viewer.internal.c.a.ps.internal.reflection.MemberBase[] findMembersByFlags(String name, int flags) {
        // Always requests member kinds 191 from findMembersCore, whose base version throws, so a
        // subclass must override findMembersCore for this to return.
        return findMembersCore(name, 191, flags);
    }

    public com.belvovio.viewer.internal.c.a.ps.internal.reflection.MemberBase[] findMembersCore(String name, int types, int flags) {
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    public com.belvovio.viewer.internal.c.a.ps.internal.reflection.MemberBase[] getAllMembers() {
        return getAllMembersByFlags(28);
    }

    @Override
    public abstract com.belvovio.viewer.internal.c.a.ps.internal.reflection.MemberBase[] getAllMembersByFlags(int flags);

    public Object invoke(String name, int invokeAttr, com.belvovio.viewer.internal.c.a.ps.internal.reflection.Binder binder, Object target, Object[] args) {
        // Both invoke overloads pass null modifiers and null named parameters; only
        // invokeWithBinder supplies a culture.
        return invokeCore(name, invokeAttr, binder, target, args, null, null, null);
    }

    public Object invokeWithBinder(String name, int invokeAttr, com.belvovio.viewer.internal.c.a.ps.internal.reflection.Binder binder, Object target, Object[] args, CultureInfo2 culture) {
        return invokeCore(name, invokeAttr, binder, target, args, null, culture, null);
    }

    @Override
    public abstract Object invokeCore(String name, int invokeAttr, com.belvovio.viewer.internal.c.a.ps.internal.reflection.Binder binder, Object target, Object[] args, com.belvovio.viewer.internal.c.a.ps.internal.reflection.ParameterModifier[] modifiers, CultureInfo2 culture, String[] namedParameters);

    public com.belvovio.viewer.internal.c.a.ps.internal.reflection.MemberBase[] getGenericArgumentInfos() {
        throw new NotImplementedException();
    }

    public ClrType[] getGenericParameterConstraints() {
        if (isGenericParameter() == false)
            throw new InvalidOperationException("Method may only be called on a Type for which Type.IsGenericParameter is true.");

        throw new InvalidOperationException();
    }

    public ClrType makeGenericType(ClrType[] typeArguments) {
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    /**
     * Used by isAssignableFrom for composite types, where both declaring types must be non-null.
     */
    public abstract ClrType getDeclaringType();

    public ClrType[] getGenericArguments() {
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    public ClrType getGenericTypeDefinition() {
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    /**
     * Walks the base-type chain starting at the base type rather than at this type, so the loop
     * never reports a type as its own subclass.
     */
    public boolean isSubclassOf(ClrType type) {
        if (type == null)
            throw new ArgumentNullException("type");

        ClrType bt = getBaseType();

        while (bt != null) {
            if (bt.isSameType(type) == true)
                return true;

            bt = bt.getBaseType();
        }

        // When the chain ends without a match, any type other than Object still counts as a
        // subclass of Object, even if its chain never reaches Object; Object is not its own
        // subclass.
        return type.isSameType(TypeHelper.fromClass(Object.class)) == true && type.isSameType(this) == false;
    }

    public boolean isInstanceOf(Object o) {
        // o must be non-null, and its type comes from its Java class; for class types the walk
        // includes o's own type, for interface types it looks for a nested type with this type's
        // name, and any other kind returns false.
        ClrType oType = TypeHelper.fromClass(o.getClass());

        if (isClass() == true) {
            while (oType != null) {
                if (oType.isSameType(this) == true)
                    return true;

                oType = oType.getBaseType();
            }
        } else if (isInterface() == true)
            return oType.getNestedType(getName()) != null;

        return false;
    }

    /**
     * The checks stop at the first true: null gives false, then a matching underlying class, then
     * the subclass chain, then the nested-name lookup for interfaces, then the composite case.
     */
    public boolean isAssignableFrom(ClrType type) {
        if (type == null)
            return false;

        if (type.isSameType(this) == true)
            return true;

        if (type.isSubclassOf(this) == true)
            return true;

        if (isInterface() == true && type.getNestedType(getName()) != null)
            return true;

        if (type.isCompositeType() == true && isCompositeType() == true) {
            // Both types must be composite, their declaring types must share an underlying class,
            // and their generic parameter positions must be equal.
            if (type.getDeclaringType().isSameType(getDeclaringType()) == true && type.getGenericParameterPosition() == getGenericParameterPosition())
                return true;
        }

        return false;
    }

    @Override
    public String toString() {
        return getTypeName();
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by underlying Java class through isSameType, so two wrapper objects around
        // the same Class are equal.
        return o instanceof ClrType && isSameType((ClrType) o);
    }

    public boolean isSameType(ClrType type) {
        // type must be non-null, or the call on it throws NullPointerException.
        return getUnderlyingClass().equals(type.getUnderlyingClass()) == true;
    }

    public static boolean isNotAssignable(ClrType type1, ClrType type2) {
        return !isAssignable(type1, type2);
    }

    public static boolean isAssignable(ClrType type1, ClrType type2) {
        // Reference equality covers the case where both are null, exactly one null gives false,
        // and otherwise the underlying classes decide.
        if (type1 == type2)
            return true;

        if (type1 != null && type2 != null && type1.isSameType(type2))
            return true;

        return false;
    }

    @Override
    public int hashCode() {
        // A type whose element type is another object hashes as that element type; a type that is
        // its own element type uses the inherited hash.
        ClrType elemType = getElementType();
        return elemType != this ? elemType.hashCode() : super.hashCode();
    }

    public static ClrType parseType(String typeName, boolean throwOnError, boolean ignoreCase) {
        throw new NotImplementedException();
    }

    public static ClrType loadType(String className, boolean throwOnError) {
        ClrType t;
        try {
            // The name is first tried exactly as given, and the fallback runs only on
            // ClassNotFoundException; for example, "System.Int32, Qualifier" fails here, is split
            // on ',' to "System.Int32", mapped to "java.lang.Integer" and then loaded.
            t = TypeHelper.fromClass(Class.forName(className));
        } catch (ClassNotFoundException ex) {
            try {
                // Drop an assembly qualifier and map .NET system names before retrying.
                String mappedName = StringFormatter.split(className, ',')[0];
                mappedName = mapSystemTypeName(mappedName);
                ClassRef<Class> typeRef = new ClassRef<Class>(null);

                // Names ending in [] are matched against the fixed table first, so "int[]" yields
                // int[].class directly, while an unlisted array name falls back to Class.forName
                // with the mapped text.
                if (StringFormatter.endsWith(mappedName, "[]")) {
                    if (tryGetPrimitiveArrayType(mappedName, typeRef) != true)
                        return TypeHelper.fromClass(java.lang.Class.forName(mappedName));
                    else
                        return TypeHelper.fromClass(typeRef.value);
                } else {
                    return TypeHelper.fromClass(java.lang.Class.forName(mappedName));
                }
            } catch (ClassNotFoundException e) {
                // Only a failure of the retry lands here; with throwOnError false the caller gets
                // null instead of an exception, which getType relies on.
                if (throwOnError == true)
                    throw new TypeLoadException(StringFormatter.format("Type '{0}' is not found", new Object[]{className}));
                else
                    return null;
            }
        }
        return t;
    }

    private static boolean tryGetPrimitiveArrayType(String className, ClassRef<Class> type) {
        // Exact, case-sensitive match against seventeen names: a hit stores the class in
        // type.value and returns true, and a miss leaves type.value untouched and returns false.
        boolean ret = true;
        if (StringFormatter.areEqual(className, "byte[]"))
            type.value = byte[].class;
        else if (StringFormatter.areEqual(className, "Byte[]"))
            type.value = Byte[].class;
        else if (StringFormatter.areEqual(className, "boolean[]"))
            type.value = boolean[].class;
        else if (StringFormatter.areEqual(className, "Boolean[]"))
            type.value = Boolean[].class;
        else if (StringFormatter.areEqual(className, "char[]"))
            type.value = char[].class;
        else if (StringFormatter.areEqual(className, "Character[]"))
            type.value = Character[].class;
        else if (StringFormatter.areEqual(className, "short[]"))
            type.value = short[].class;
        else if (StringFormatter.areEqual(className, "Short[]"))
            type.value = Short[].class;
        else if (StringFormatter.areEqual(className, "int[]"))
            type.value = int[].class;
        else if (StringFormatter.areEqual(className, "Integer[]"))
            type.value = Integer[].class;
        else if (StringFormatter.areEqual(className, "long[]"))
            type.value = long[].class;
        else if (StringFormatter.areEqual(className, "Long[]"))
            type.value = Long[].class;
        else if (StringFormatter.areEqual(className, "float[]"))
            type.value = float[].class;
        else if (StringFormatter.areEqual(className, "Float[]"))
            type.value = Float[].class;
        else if (StringFormatter.areEqual(className, "double[]"))
            type.value = double[].class;
        else if (StringFormatter.areEqual(className, "Double[]"))
            type.value = Double[].class;
        else if (StringFormatter.areEqual(className, "Object[]"))
            type.value = Object[].class;
        else
            ret = false;
        return ret;
    }

    // Maps .NET system type names to the matching Java class names.
    private static String mapSystemTypeName(String typeName) {
        // Exact matches map to java.lang wrapper classes, with System.Byte and System.SByte both
        // giving java.lang.Byte; any other System. name, including "System.Int32[]", gets a fixed
        // package prefix, and all other names pass through unchanged.
        if (typeName.equals("System.String"))
            return "java.lang.String";
        if (typeName.equals("System.Boolean"))
            return "java.lang.Boolean";
        if (typeName.equals("System.Byte") || typeName.equals("System.SByte"))
            return "java.lang.Byte";
        if (typeName.equals("System.Char"))
            return "java.lang.Character";
        if (typeName.equals("System.Double"))
            return "java.lang.Double";
        if (typeName.equals("System.Single"))
            return "java.lang.Float";
        if (typeName.equals("System.Int32"))
            return "java.lang.Integer";
        if (typeName.equals("System.Int64"))
            return "java.lang.Long";
        if (typeName.equals("System.Int16"))
            return "java.lang.Short";
        if (typeName.equals("System.Object"))
            return "java.lang.Object";
        if (typeName.startsWith("System."))
            return "com.aspose.tmp.ms." + typeName;
        return typeName;
    }

    public static ClrType getType(String typeName) {
        // Lenient lookup that returns null rather than throwing when neither attempt in loadType
        // finds the class.
        return loadType(typeName, false);
    }

    public static ClrType parseTypeWithFlags(String typeName, boolean throwOnError, boolean ignoreCase) {
        throw new NotImplementedException();
    }

    public static ClrType resolveType(String typeName) {
        throw new NotImplementedException();
    }

    public static ClrType resolveTypeChecked(String typeName, boolean throwOnError) {
        throw new NotImplementedException();
    }

    public static ClrType resolveTypeInAssembly(String typeName, String assemblyName) {
        throw new NotImplementedException();
    }

    public static ClrType resolveTypeInAssemblyChecked(String typeName, String assemblyName, boolean throwOnError) {
        throw new NotImplementedException();
    }

    public static ClrType fromSystemType(ClassId classType) {
        throw new NotImplementedException();
    }

    public static ClrType fromSystemTypeChecked(ClassId classType, boolean throwOnError) {
        throw new NotImplementedException();
    }

    public static ClrType fromSystemTypeInAssembly(ClassId classType, String assemblyName) {
        throw new NotImplementedException();
    }

    public static ClrType fromSystemTypeInAssemblyChecked(ClassId classType, String assemblyName, boolean throwOnError) {
        throw new NotImplementedException();
    }

    public static int getTypeCode(ClrType type) {
        // A null type gives code 0, which is distinct from the fallback 1 that computeTypeCode
        // returns for unlisted classes.
        if (type == null)
            return 0;

        return type.computeTypeCode();
    }

    // Returns the numeric type code matching the underlying class.
    int computeTypeCode() {

        final Class type = getUnderlyingClass();

        // Boxed and primitive classes map to the same code, so int.class and Integer.class both
        // give 9; String gives 18, and every unlisted class falls through to the final else.
        if (type.equals(Boolean.class) || type.equals(boolean.class))
            return 3;
        else if (type.equals(Character.class) || type.equals(char.class))
            return 4;
        else if (type.equals(Byte.class) || type.equals(byte.class))
            return 6;
        else if (type.equals(Short.class) || type.equals(short.class))
            return 7;
        else if (type.equals(Integer.class) || type.equals(int.class))
            return 9;
        else if (type.equals(UInt64Type.class))
            return 12;
        else if (type.equals(Long.class) || type.equals(long.class))
            return 11;
        else if (type.equals(RenderState.class))
            return 15;
        else if (type.equals(Double.class) || type.equals(double.class))
            return 14;
        else if (type.equals(Float.class) || type.equals(float.class))
            return 13;
        else if (type.equals(ChartRootContext.class))
            return 16;
        else if (type.equals(String.class))
            return 18;
        else
            return 1;
    }

    public static ClrType[] getTypesOf(Object[] args) {
        // A null array and a null element both throw, the latter with no parameter name; each
        // element's type comes from GeometrySpec.typeOf, and the result keeps the argument order.
        if (args == null)
            throw new ArgumentNullException("args");

        ClrType[] array = new ClrType[args.length];

        for (int i = 0; i < array.length; i++) {
            if (args[i] == null)
                throw new ArgumentNullException();

            array[i] = GeometrySpec.typeOf(args[i]);
        }
        return array;
    }

    public void setUnderlyingType(ClrType underlyingType) {
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    private static com.belvovio.viewer.internal.c.a.ps.internal.reflection.Binder defaultBinder;

    public static com.belvovio.viewer.internal.c.a.ps.internal.reflection.Binder getDefaultBinder() {
        // Creates a MemberBinder on the first call and returns that same instance on later calls.
        if (defaultBinder == null)
            defaultBinder = new MemberBinder();

        return defaultBinder;
    }

    public ClrType[] filterTypes(com.belvovio.viewer.internal.c.a.ps.internal.reflection.TypeFilter filter, Object filterCriteria) {
        // Filters the result of getInterfaces, not getInterfacesByFlags; a null filter throws
        // before any interface is read.
        if (filter == null)
            throw new ArgumentNullException("filter");

        ClrType[] all = this.getInterfaces();

        int n = 0;
        ClrType[] array = new ClrType[all.length];
        for (int i = 0; i < all.length; i++) {
            if (filter.matches(all[i], filterCriteria))
                array[n++] = all[i];
        }

        // When every entry matched, the array from getInterfaces is returned itself rather than a
        // copy; otherwise the first n matches are copied out, so 5 interfaces with 3 matches give
        // a new array of length 3 in the original order.
        if (n == all.length)
            return all;

        ClrType[] result = new ClrType[n];
        System.arraycopy(array, 0, result, 0, n);
        return result;
    }

    public com.belvovio.viewer.internal.c.a.ps.internal.reflection.MemberBase[] findMembersFiltered(int memberType, int bindingAttr, com.belvovio.viewer.internal.c.a.ps.internal.reflection.MemberFilter filter, Object filterCriteria) {
        int count = 0;
        EntryIterable<com.belvovio.viewer.internal.c.a.ps.internal.reflection.MemberBase> array = new EntryIterable<com.belvovio.viewer.internal.c.a.ps.internal.reflection.MemberBase>();

        // Each memberType bit selects one kind, read with the caller's bindingAttr: 8 fields, 1
        // constructors, 4 events, 0x10 methods, 2 properties, 0x80 interfaces; results are
        // appended in that fixed order, so memberType 0x18 lists every matching field before any
        // method.
        if ((memberType & 8) != 0) {
            com.belvovio.viewer.internal.c.a.ps.internal.reflection.FieldBase[] fields = getFieldsByFlags(bindingAttr);
            for (int i = 0; i < fields.length; i++) {
                // A null filter keeps every member; otherwise filter.matches decides using the
                // shared criteria.
                if (filter == null || filter.matches(fields[i], filterCriteria))
                    array.addItem(fields[i]);
            }
        }

        if ((memberType & 1) != 0) {
            com.belvovio.viewer.internal.c.a.ps.internal.reflection.ConstructorInfo[] ctors = getConstructorsByFlags(bindingAttr);
            for (int i = 0; i < ctors.length; i++) {
                if (filter == null || filter.matches(ctors[i], filterCriteria))
                    array.addItem(ctors[i]);
            }
        }

        if ((memberType & 4) != 0) {
            FieldInfo[] events = getEventsByFlags(bindingAttr);
            for (int i = 0; i < events.length; i++) {
                if (filter == null || filter.matches(events[i], filterCriteria))
                    array.addItem(events[i]);
            }
        }

        if ((memberType & 0x10) != 0) {
            com.belvovio.viewer.internal.c.a.ps.internal.reflection.MethodInfo[] methods = getMethodsByFlags(bindingAttr);
            for (int i = 0; i < methods.length; i++) {
                if (filter == null || filter.matches(methods[i], filterCriteria))
                    array.addItem(methods[i]);
            }
        }

        if ((memberType & 2) != 0) {
            com.belvovio.viewer.internal.c.a.ps.internal.reflection.PropertyInfo[] properties = getPropertiesByFlags(bindingAttr);
            for (int i = 0; i < properties.length; i++) {
                if (filter == null || filter.matches(properties[i], filterCriteria))
                    array.addItem(properties[i]);
            }
        }

        if ((memberType & 0x80) != 0) {
            ClrType[] types = getInterfacesByFlags(bindingAttr);
            for (int i = 0; i < types.length; i++) {
                if (filter == null || filter.matches(types[i], filterCriteria))
                    array.addItem(types[i]);
            }
        }

        // Copies the collected items, in the order they were added, into a MemberBase array
        // through toArray.
        return (com.belvovio.viewer.internal.c.a.ps.internal.reflection.MemberBase[]) array.toArray(new com.belvovio.viewer.internal.c.a.ps.internal.reflection.MemberBase[]{});
    }
}
