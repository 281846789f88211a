/*
 * Describes a type for a reflection layer built over Java classes. Subclasses supply the wrapped
 * Class, names, flag bits, base and root types and member lookups, while this base derives
 * visibility and category tests from getFlags and from the base-type chain. Two descriptors are
 * equal when they wrap the same Class, and the subclass, instance and assignability tests walk
 * getBaseType links comparing those classes. The static resolveType turns a type name into a
 * descriptor through Class.forName, first as given, then after mapping System-prefixed names and a
 * table of array names. getTypeCode maps common classes to numeric codes.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

import com.belvovio.viewer.internal.c.a.t.exceptions.AmbiguousMatchException2;
import com.belvovio.viewer.internal.c.a.t.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.t.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.reflection4.Holder;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.reflection.members.CallBinder;
import com.belvovio.viewer.internal.reflection.members.ConstructorMember;
import com.belvovio.viewer.internal.reflection.members.FieldInfo;
import com.belvovio.viewer.internal.reflection.members.MemberInfo2;
import com.belvovio.viewer.internal.reflection.members.MemberMarker;
import com.belvovio.viewer.internal.reflection.members.MethodInfo;
import com.belvovio.viewer.internal.reflection.members.MethodResolver;
import com.belvovio.viewer.internal.reflection.members.PlatformTag;

@CalendarMarker
public abstract class TypeInfo2 extends MemberInfo2 {
    public static char nameSeparator = '.';
    public static TypeInfo2[] emptyTypes = {};
    public static final Object objectType = TypeHelper.getTypeInfo(Object.class);
    public static final Object classType = TypeHelper.getTypeInfo(Class.class);


    /**
     * The two base descriptors read by isComplexTypeCore and isMulticastDelegate; both are
     * resolved when the class initializes.
     */
    private final static TypeInfo2 cloneableBaseType = TypeHelper.getTypeInfo(CloneableBase.class);
    private final static TypeInfo2 enumBaseType = TypeHelper.getTypeInfo(EnumBase.class);
    /**
     * Created by the first getCallBinder call and reused afterwards.
     */
    private static CallBinder callBinder;

    protected TypeInfo2() {
    }

    public abstract Class getNativeType();

    public abstract PlatformTag getPlatformTag();

    public abstract String getFullName();

    public abstract String getShortName();

    public int getFlags() {
        return getFlagsInternal();
    }

    protected abstract int getFlagsInternal();

    @Override
    public int getKind() {
        return 32;
    }

    @Override
    public TypeInfo2 getDeclaredType() {
        return this;
    }

    @Override
    public TypeInfo2 getOwnerType() {
        return this;
    }

    /**
     * Joins the full name and the platform tag's name with ", ", so getPlatformTag must not return
     * null.
     */
    public String describe() {
        return StringHelper.format("{0}, {1}", new Object[]{getFullName(), getPlatformTag().getName()});
    }

    public abstract TypeInfo2 getBaseType();

    public boolean hasBaseType() {
        return getDeclaredType() != null;
    }

    public boolean isPrivate() {
        // Visibility is the low three bits of getFlags: 1 for isPrivate, 2 for isProtected, 5 for
        // isPublic; any other value makes all three false.
        return (getFlags() & 0x7) == 1;
    }

    public boolean isProtected() {
        return (getFlags() & 0x7) == 2;
    }

    public boolean isPublic() {
        return (getFlags() & 0x7) == 5;
    }

    public boolean isPlainInstance() {
        // Bit 0x20 splits types: set means isSpecialType, while clear means a plain instance
        // unless isComplexType is also true.
        return (getFlags() & 0x20) == 0 && !isComplexType();
    }

    public boolean isSpecialType() {
        return (getFlags() & 0x20) == 0x20;
    }

    public boolean isComplexType() {
        return isComplexTypeCore();
    }

    protected boolean isComplexTypeCore() {
        TypeInfo2 typeInfo = this;
        typeInfo.getNativeType();
        // True for strict subclasses of the CloneableBase or EnumBase descriptors, excluding those
        // two descriptor objects themselves by reference, and for every primitive type.
        return typeInfo != cloneableBaseType && typeInfo != enumBaseType && (typeInfo.isSubclassOf(cloneableBaseType) || typeInfo.isSubclassOf(enumBaseType)) || isPrimitive();
    }

    public boolean isMulticastDelegate() {
        return isSubclassOf(enumBaseType);
    }

    public boolean isAnnotatedOrObject() {
        // True when this equals the Object descriptor or when getCustomAttributes, given the
        // CalendarMarker descriptor and false, returns a non-empty array.
        return equals(objectType) || getCustomAttributes(TypeHelper.getTypeInfo(CalendarMarker.class), false).length != 0;
    }

    public boolean isValueType() {
        return isValueTypeInternal();
    }

    protected abstract boolean isValueTypeInternal();

    public boolean isGenericType() {
        return false;
    }

    public boolean isGenericDefinition() {
        return false;
    }

    public boolean isSimpleType() {
        return !isComplexType();
    }

    public boolean isEnum() {
        return false;
    }

    public boolean isPrimitive() {
        return isPrimitiveCore();
    }

    protected abstract boolean isPrimitiveCore();

    public boolean isSealed() {
        return isSealedCore();
    }

    protected abstract boolean isSealedCore();

    public abstract TypeInfo2 getRootType();

    public int getRank() {
        // The value-type branch of isAssignableFrom calls getRank on both types, so it throws
        // InvalidOperationException2 for any subclass that does not override this.
        throw new InvalidOperationException2("Derived classes must provide an implementation.");
    }

    public ConstructorMember findConstructor(TypeInfo2[] types) {

        return resolveConstructor(20, null, types, null);
    }

    /**
     * A null types array or any null element throws ArgumentNullException3 before the abstract
     * lookup runs, while an empty array passes. Calling convention 3 is passed down on every call,
     * and findConstructor supplies flags 20 with no binder or markers.
     */
    public ConstructorMember resolveConstructor(int flags, CallBinder binder, TypeInfo2[] types, MemberMarker[] markers) {
        if (types == null) {
            throw new ArgumentNullException3("types");
        }

        for (int i = 0; i < types.length; i++) {
            if (types[i] == null) {
                throw new ArgumentNullException3("types");
            }
        }

        return resolveConstructorInternal(flags, binder, 3, types, markers);
    }

    protected abstract ConstructorMember resolveConstructorInternal(int flags, CallBinder binder, int callingConvention, TypeInfo2[] types, MemberMarker[] markers);

    /**
     * Same element checks as resolveConstructor plus a null name check; the lookup uses flags 28,
     * calling convention 3, and no binder or markers.
     */
    public MethodInfo findMethod(String name, TypeInfo2[] types) {
        if (name == null) {
            throw new ArgumentNullException3("name");
        }

        if (types == null) {
            throw new ArgumentNullException3("types");
        }

        for (int i = 0; i < types.length; i++) {
            if (types[i] == null) {
                throw new ArgumentNullException3("types");
            }
        }

        return findMethodInternal(name, 28, null, 3, types, null);
    }

    protected abstract MethodInfo findMethodInternal(String name, int flags, CallBinder binder, int callingConvention, TypeInfo2[] types, MemberMarker[] markers);

    public abstract MethodInfo[] getMethods(int flags);

    public abstract FieldInfo getFieldByName(String name, int flags);

    public abstract FieldInfo[] getFields(int flags);

    public TypeInfo2 getNestedTypeByName(String name) {
        return findNestedType(name, false);
    }

    public abstract TypeInfo2 findNestedType(String name, boolean ignoreCase);

    public abstract TypeInfo2[] getNestedTypes();

    public MemberInfo2[] getMembersByName(String name) {
        return getMembersByNameFlags(name, 28);
    }

    /**
     * Passes kind 191 to getMembersInternal, which throws NotSupportedException2 unless a subclass
     * overrides it.
     */
    public MemberInfo2[] getMembersByNameFlags(String name, int flags) {
        return getMembersInternal(name, 191, flags);
    }

    public MemberInfo2[] getMembersInternal(String name, int kind, int flags) {
        throw new NotSupportedException2("Derived classes must provide an implementation.");
    }

    public abstract TypeInfo2 getUnderlyingType();

    public TypeInfo2[] getGenericArguments() {
        throw new NotSupportedException2("Derived classes must provide an implementation.");
    }

    public TypeInfo2 getGenericDefinition() {
        throw new NotSupportedException2("Derived classes must provide an implementation.");
    }

    /**
     * The walk starts at the base type, so the chain never makes a type its own subclass. If the
     * chain misses type, the last line still returns true when type is the Object descriptor and
     * this is not, so every other type counts as a subclass of Object even without a base chain.
     */
    public boolean isSubclassOf(TypeInfo2 type) {
        if (type == null) {
            throw new ArgumentNullException3("type");
        }
        TypeInfo2 typeToCheck = getBaseType();
        while (typeToCheck != null) {
            if (typeToCheck.hasSameNativeType(type)) {
                return true;
            }

            typeToCheck = typeToCheck.getBaseType();
        }

        return type.hasSameNativeType(TypeHelper.getTypeInfo(Object.class)) && !type.hasSameNativeType(this);
    }

    /**
     * o must not be null, since its runtime class is read first. For a plain instance type the
     * walk starts at o's own class, so an exact match counts; a special type matches when o's
     * class has a nested type with this one's getName; any other type never matches.
     */
    public boolean isInstanceOf(Object o) {
        TypeInfo2 type = TypeHelper.getTypeInfo(o.getClass());
        if (isPlainInstance()) {
            for (TypeInfo2 checkedType = type; checkedType != null; checkedType = checkedType.getBaseType()) {
                if (checkedType.hasSameNativeType(this)) {
                    return true;
                }
            }
        } else {
            if (isSpecialType()) {
                TypeInfo2 nestedType = type.getNestedTypeByName(getName());
                return nestedType != null;
            }
        }

        return false;
    }

    /**
     * Tests run in order: null gives false, then the same Class, then a subclass, then a
     * nested-name match for a special type, and last two value types with the same underlying type
     * and rank.
     */
    public boolean isAssignableFrom(TypeInfo2 typeInfo) {
        if (typeInfo == null) {
            return false;
        }
        if (typeInfo.hasSameNativeType(this)) {
            return true;
        }
        if (typeInfo.isSubclassOf(this)) {
            return true;
        }
        if (isSpecialType() && typeInfo.getNestedTypeByName(getName()) != null) {
            return true;
        }

        return typeInfo.isValueType() && isValueType() && typeInfo.getUnderlyingType().hasSameNativeType(getUnderlyingType()) && typeInfo.getRank() == getRank();
    }

    @Override
    public String toString() {
        return getFullName();
    }

    @Override
    public boolean equals(Object obj) {
        // Equality depends only on the wrapped Class, so two separate descriptor objects for one
        // class are equal.
        return obj instanceof TypeInfo2 && hasSameNativeType(((TypeInfo2)obj));
    }

    public boolean hasSameNativeType(TypeInfo2 type) {
        return getNativeType().equals(type.getNativeType());
    }

    @Override
    public int hashCode() {
        // Descriptors whose getRootType returns another object take that root's hash; otherwise
        // MemberInfo2's hashCode is used.
        TypeInfo2 rootType = getRootType();
        if (rootType != this) {
            return rootType.hashCode();
        }
        return super.hashCode();
    }

    /**
     * The first attempt uses the name as given. The second drops everything from the first comma
     * and maps System names, e.g. "System.Int32, Lib" becomes "java.lang.Integer". Only
     * ClassNotFoundException from the second attempt is handled: it throws
     * AmbiguousMatchException2 when throwOnError is set and otherwise leads to null.
     */
    public static TypeInfo2 resolveType(String typeName, boolean throwOnError) {
        try {
            return TypeHelper.getTypeInfo(Class.forName(typeName));
        } catch (ClassNotFoundException ignored) {
        }

        try {
            String[] typeNameParts = StringHelper.splitOnChar(typeName, ',');
            String preparedName = mapSystemTypeName(typeNameParts[0]);
            Class resultType = null;
            Holder<Class> resultTypeHolder = new Holder<>(resultType);
            // Names with "[]" that the table does not list still go to Class.forName as written,
            // which does not accept the "int[]" form.
            if (StringHelper.contains(preparedName, "[]")) {
                if (tryResolveArrayType(preparedName, resultTypeHolder)) {
                    resultType = resultTypeHolder.value;
                } else {
                    resultType = Class.forName(preparedName);
                }
            } else {
                resultType = Class.forName(preparedName);
            }
            return TypeHelper.getTypeInfo(resultType);
        } catch (ClassNotFoundException ex) {
            if (throwOnError) {
                throw new AmbiguousMatchException2(StringHelper.format("Type '{0}' is not found", new Object[]{typeName}));
            }
        }
        return null;
    }

    /**
     * Matches exact names for one-dimensional arrays of the eight primitive types, their wrapper
     * classes and Object, 17 names in all; a match fills the holder and returns true, and a miss
     * leaves the holder untouched and returns false.
     */
    private static boolean tryResolveArrayType(String preparedName, Holder<Class> resultType) {
        boolean result = true;
        if (StringHelper.areEqual(preparedName, "byte[]")) {
            resultType.value = byte[].class;
        } else if (StringHelper.areEqual(preparedName, "Byte[]")) {
            resultType.value = Byte[].class;
        } else if (StringHelper.areEqual(preparedName, "boolean[]")) {
            resultType.value = boolean[].class;
        } else if (StringHelper.areEqual(preparedName, "Boolean[]")) {
            resultType.value = Boolean[].class;
        } else if (StringHelper.areEqual(preparedName, "char[]")) {
            resultType.value = char[].class;
        } else if (StringHelper.areEqual(preparedName, "Character[]")) {
            resultType.value = Character[].class;
        } else if (StringHelper.areEqual(preparedName, "short[]")) {
            resultType.value = short[].class;
        } else if (StringHelper.areEqual(preparedName, "Short[]")) {
            resultType.value = Short[].class;
        } else if (StringHelper.areEqual(preparedName, "int[]")) {
            resultType.value = int[].class;
        } else if (StringHelper.areEqual(preparedName, "Integer[]")) {
            resultType.value = Integer[].class;
        } else if (StringHelper.areEqual(preparedName, "long[]")) {
            resultType.value = long[].class;
        } else if (StringHelper.areEqual(preparedName, "Long[]")) {
            resultType.value = Long[].class;
        } else if (StringHelper.areEqual(preparedName, "float[]")) {
            resultType.value = float[].class;
        } else if (StringHelper.areEqual(preparedName, "Float[]")) {
            resultType.value = Float[].class;
        } else if (StringHelper.areEqual(preparedName, "double[]")) {
            resultType.value = double[].class;
        } else if (StringHelper.areEqual(preparedName, "Double[]")) {
            resultType.value = Double[].class;
        } else if (StringHelper.areEqual(preparedName, "Object[]")) {
            resultType.value = Object[].class;
        } else {
            result = false;
        }
        return result;
    }

    // Maps .NET "System.*" type names to the matching Java class names.
    private static String mapSystemTypeName(String typeName) {
        if (typeName.equals("System.String")) {
            return "java.lang.String";
        } else if (typeName.equals("System.Boolean")) {
            return "java.lang.Boolean";
        } else if (typeName.equals("System.Byte") || typeName.equals("System.SByte")) {
            return "java.lang.Byte";
        } else if (typeName.equals("System.Char")) {
            return "java.lang.Character";
        } else if (typeName.equals("System.Double")) {
            return "java.lang.Double";
        } else if (typeName.equals("System.Single")) {
            return "java.lang.Float";
        } else if (typeName.equals("System.Int32")) {
            return "java.lang.Integer";
        } else if (typeName.equals("System.Int64")) {
            return "java.lang.Long";
        } else if (typeName.equals("System.Int16")) {
            return "java.lang.Short";
        } else if (typeName.equals("System.Object")) {
            return "java.lang.Object";
        } else if (typeName.startsWith("System.")) {
            // Unlisted System names get an internal package prefix, e.g. "System.Foo" becomes
            // "com.belvovio.viewer.internal.c.a.t.private_.ms.System.Foo".
            return "com.belvovio.viewer.internal.c.a.t.private_.ms." + typeName;
        } else  {
            // Names without the System prefix pass through unchanged, so Java class names resolve
            // as they are.
            return typeName;
        }
    }

    public static TypeInfo2 resolveType(String typeName) {
        return resolveType(typeName, false);
    }

    /**
     * A null type yields 0, while a type with no listed class yields 1 from getTypeCodeInternal.
     */
    public static int getTypeCode(TypeInfo2 type){
        if(type == null)
        {
            return 0;
        }

        return type.getTypeCodeInternal();
    }

    int getTypeCodeInternal(){
        final Class type = getNativeType();


        // Each boxed class and its primitive share one code, e.g. int.class and Integer.class both
        // give 9. BigNumber, Decimal, DateValue and String have codes of their own, and since
        // every test is exact class equality, subclasses fall through to 1.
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
        else if (type.equals(BigNumber.class))
            return 12;
        else if (type.equals(Long.class) || type.equals(long.class))
            return 11;
        else if (type.equals(Decimal.class))
            return 15;
        else if (type.equals(Double.class) || type.equals(double.class))
            return 14;
        else if (type.equals(Float.class) || type.equals(float.class))
            return 13;
        else if (type.equals(DateValue.class))
            return 16;
        else if (type.equals(String.class))
            return 18;

        return 1;
    }

    /**
     * The first call creates a MethodResolver and stores it in the static field; later calls
     * return that same instance.
     */
    public static CallBinder getCallBinder() {
        if (callBinder == null) {
            callBinder = new MethodResolver();
        }
        return callBinder;
    }
}
