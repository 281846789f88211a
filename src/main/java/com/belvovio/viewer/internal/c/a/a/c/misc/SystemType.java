/*
 * Abstract runtime-type descriptor that wraps a java.lang.Class and answers reflection-style
 * questions about it: its kind, value-type status, inheritance, assignability and member lookup.
 * Subclasses supply the Class, the base type, the flag word and the Impl lookups, while the public
 * methods here validate arguments, pass fixed flag values and delegate to them. Identity is the
 * wrapped Class, so different SystemType instances for the same class compare equal. Static
 * helpers turn type names, including dotted System.* names and simple array names, into SystemType
 * values through CharFactory, and map classes to integer type codes.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

import com.belvovio.viewer.internal.c.a.a.c.reflect.Binder;
import com.belvovio.viewer.internal.c.a.a.c.reflect.ConstructorMember;
import com.belvovio.viewer.internal.c.a.a.c.reflect.DefaultBinder;
import com.belvovio.viewer.internal.c.a.a.c.reflect.FieldInfo2;
import com.belvovio.viewer.internal.c.a.a.c.reflect.MemberInfoBase;
import com.belvovio.viewer.internal.c.a.a.c.reflect.MethodInfo;
import com.belvovio.viewer.internal.c.a.a.c.reflect.ParameterModifiers;
import com.belvovio.viewer.internal.c.a.a.c.reflect.RuntimeInfo;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections2.Holder;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.exceptions.TypeLoadException2;

public abstract @ArrayMarker class SystemType extends MemberInfoBase {
    protected SystemType() {
    }

    public abstract Class getRuntimeClass();

    public abstract RuntimeInfo getAssembly();

    public abstract String getFullName();

    public abstract String getName();

    /**
     * Recomputed by computeFlags on every call; nothing is cached here.
     */
    public int getFlags() {
        return computeFlags();
    }

    protected abstract int computeFlags();

    @Override
    public int getMemberType() {
        return 32;
    }

    @Override
    public SystemType getDeclaringType() {
        return this;
    }

    @Override
    public SystemType getReflectedType() {
        return this;
    }

    public String getDisplayName() {
        return StringUtils.format("{0}, {1}", getFullName(), getAssembly().getRuntimeName());
    }

    public abstract SystemType getBaseType();

    public boolean hasElementType() {
        return getDeclaringType() != null;
    }

    /**
     * The kind lives in the low three bits of the flag word. For flags 33, 33 & 7 is 1 so isClass
     * holds, and 33 & 32 is 32 so isSealed also holds and isRefType does not.
     */
    public boolean isClass() {
        return (getFlags() & 7) == 1;
    }

    public boolean isInterface() {
        return (getFlags() & 7) == 2;
    }

    public boolean isStruct() {
        return (getFlags() & 7) == 5;
    }

    /**
     * True only when the 32 bit is clear and isValueType is false, so a sealed type never counts
     * as a reference type.
     */
    public boolean isRefType() {
        return (getFlags() & 32) == 0 && !isValueType();
    }

    public boolean isSealed() {
        return (getFlags() & 32) == 32;
    }

    /**
     * Sentinel types for value-type detection: a type counts as a value type if it derives from
     * either one without being one itself.
     */
    private static final SystemType voidType = CharFactory.getSystemType(AbstractCloneable.class);
    private static final SystemType valueType = CharFactory.getSystemType(EnumBase.class);

    public boolean isValueType() {
        return isValueTypeInternal();
    }

    protected boolean isValueTypeInternal() {
        SystemType type = this;
        type.getRuntimeClass();
        // && binds tighter than ||, so isPrimitiveFlag alone makes the result true, even for the
        // two sentinel types.
        return type != voidType && type != valueType && (inheritsFrom(voidType) || inheritsFrom(valueType)) || isPrimitiveFlag();
    }

    public boolean isValueTypeSubclass() {
        return inheritsFrom(valueType);
    }

    public boolean isLiteralType() {
        // objectType holds a SystemType, so this goes through equals and compares the wrapped
        // classes.
        if (equals(objectType)) {
            return true;
        }

        // Otherwise true when the custom-attribute lookup for ArrayMarker returns a non-empty
        // array.
        return getCustomAttributes(CharFactory.getSystemType(ArrayMarker.class), false).length != 0;
    }

    public boolean isSimple() {
        return computeSimple();
    }

    protected abstract boolean computeSimple();

    public boolean isGeneric() {
        return false;
    }

    public boolean isSpecialName() {
        return false;
    }

    public boolean isNotValueType() {
        return !isValueType();
    }

    public boolean isDelegate() {
        return false;
    }

    public boolean isPrimitiveFlag() {
        return computePrimitive();
    }

    protected abstract boolean computePrimitive();

    public boolean isStaticType() {
        return computeStatic();
    }

    protected abstract boolean computeStatic();

    public abstract SystemType getCanonicalType();

    /**
     * Throws here, so callers such as isAssignableFrom only work for subclasses that override it.
     */
    public int getRank() {
        throw new InvalidOperationException2("Derived classes must provide an implementation.");
    }




    public ConstructorMember getConstructor(SystemType[] types) {
        return getConstructorFull(20, null, types, null);
    }

    /**
     * Rejects a null array and any null element under the same parameter name "types" before
     * delegating with call convention 3. An empty array is allowed and is passed through.
     */
    public ConstructorMember getConstructorFull(int flags, Binder binder, SystemType[] types, ParameterModifiers[] modifiers) {
        if (types == null) {
            throw new ArgumentNullException2("types");
        }
        for (int i = 0; i < types.length; i++) {
            if (types[i] == null) {
                throw new ArgumentNullException2("types");
            }
        }
        return getConstructorImpl(flags, binder, 3, types, modifiers);
    }

    protected abstract ConstructorMember getConstructorImpl(int flags, Binder binder, int callConvention, SystemType[] types, ParameterModifiers[] modifiers);
    /**
     * Applies the same validation as getConstructorFull plus a null check on name, then delegates
     * with flags 28 and no binder or modifiers.
     */
    public MethodInfo getMethod(String name, SystemType[] types) {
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
        return getMethodImpl(name, 28, null, 3, types, null);
    }

    protected abstract MethodInfo getMethodImpl(String name, int flags, Binder binder, int callConvention, SystemType[] types, ParameterModifiers[] modifiers);



    public abstract MethodInfo[] getMethods(int flags);

    public abstract FieldInfo2 getField(String name, int flags);

    public abstract FieldInfo2[] getFields(int flags);

    public SystemType getNestedType(String name) {
        return getNestedTypeImpl(name, false);
    }

    public abstract SystemType getNestedTypeImpl(String name, boolean ignoreCase);

    public abstract SystemType[] getNestedTypes();

    public MemberInfoBase[] getMembers(String name) {
        return getMembersByFlags(name, 28);
    }

    /**
     * Passes the fixed member-type mask 191 along with the caller's flags. In this class
     * getMembersImpl always throws, so a subclass must override it before getMembers can work.
     */
    public MemberInfoBase[] getMembersByFlags(String name, int flags) {
        return getMembersImpl(name, 191, flags);
    }

    public MemberInfoBase[] getMembersImpl(String ignoredName, int memberType, int flags) {
        throw new NotSupportedException2("Derived classes must provide an implementation.");
    }


    public abstract SystemType getUnderlyingType();

    public SystemType[] getGenericArguments() {
        throw new NotSupportedException2("Derived classes must provide an implementation.");
    }

    public SystemType getGenericDefinition() {
        throw new NotSupportedException2("Derived classes must provide an implementation.");
    }

    /**
     * Walks the base-type chain starting at the direct base, so the loop never matches the type
     * itself. If no ancestor matches, Object's type still counts as an ancestor of every other
     * type, which covers types whose base chain is empty. For example, an interface with a null
     * base inherits from Object, but Object does not inherit from Object.
     */
    public boolean inheritsFrom(SystemType type) {
        if (type == null) {
            throw new ArgumentNullException2("type");
        }
        for (SystemType t = this.getBaseType(); t != null; t = t.getBaseType()) {
            if (t.isSameType(type)) {
                return true;
            }
        }
        return type.isSameType(CharFactory.getSystemType(Object.class)) && !type.isSameType(this);
    }

    /**
     * value must be non-null because its getClass() is read first. Reference types match by
     * walking the value's type up its base chain, and sealed types instead look for a nested type
     * named by this type's qualified name. Anything else returns false.
     */
    public boolean isInstance(Object value) {
        SystemType actualType = CharFactory.getSystemType(value.getClass());
        if (isRefType()) {
            for (SystemType t = actualType; t != null; t = t.getBaseType()) {
                if (t.isSameType(this)) {
                    return true;
                }
            }
        } else if (isSealed()) {
            return actualType.getNestedType(getQualifiedName()) != null;
        }
        return false;
    }

    /**
     * Checks run in this order: null, same class, inheritance, the sealed nested-type lookup, and
     * finally, for two simple types, equal underlying types with equal ranks. That last check
     * calls getRank, which throws unless a subclass overrides it.
     */
    public boolean isAssignableFrom(SystemType c) {
        if (c == null) {
            return false;
        }

        if (c.isSameType(this)) {
            return true;
        }

        if (c.inheritsFrom(this)) {
            return true;
        }
        if (this.isSealed() && c.getNestedType(getQualifiedName()) != null) {
            return true;
        }

        if (c.isSimple() && this.isSimple()) {
            if (c.getUnderlyingType().isSameType(this.getUnderlyingType()) && c.getRank() == this.getRank()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String toString() {
        return getFullName();
    }


    @Override
    public boolean equals(Object op) {
        // Equality and isSameType both reduce to Class.equals on the wrapped runtime classes.
        return op instanceof SystemType && isSameType((SystemType) op);
    }

    /**
     * Check whether two wrapped types are the same
     */
    public boolean isSameType(SystemType type) {
        return getRuntimeClass().equals(type.getRuntimeClass());
    }


    @Override
    public int hashCode() {
        // Delegates to the canonical type when it differs from this, so instances that share a
        // canonical type share a hash code.
        SystemType ct = this.getCanonicalType();
        if (ct != this) {
            return ct.hashCode();
        }
        return super.hashCode();
    }

    public static char namespaceSeparator = '.';
    public static SystemType[] emptyTypes = new SystemType[0];
    public static final Object objectType = CharFactory.getSystemType(Object.class);
    public static final Object classType = CharFactory.getSystemType(Class.class);

    /// <summary>
    /// Tries to find SystemType specified by type parameter name. Throws TypeLoadException2 if type isn't found and throwOnMissing is set.
    /// Note: should be fully qualified name, aka "System.Int32"
    /// </summary>
    public static SystemType findType(String name, boolean throwOnMissing) {
        // First tries the name exactly as given, which resolves plain Java binary names such as
        // java.lang.String without any mapping.
        try {
            Class c = java.lang.Class.forName(name);
            return CharFactory.getSystemType(c);
        } catch (ClassNotFoundException e) {
        }

        try {
            // Fallback: keep the first piece before a comma, dropping any assembly suffix. For
            // "System.Int32, SomeAssembly" the first attempt fails, the piece "System.Int32" maps
            // to java.lang.Integer, and that class is loaded.
            String[] split = StringUtils.split(name, ',');
            //  normalize class name to java style
            String className = toJavaClassName(split[0]);
            Class c;
            Holder<Class> arrCls = new Holder<Class>(null);
            // Names ending in [] are first looked up in the fixed array table, since Class.forName
            // expects JVM descriptor syntax rather than brackets.
            if (StringUtils.endsWith(className, "[]")) {
                if (tryGetArrayType(className, arrCls)) {
                    c = arrCls.value;
                } else {
                    c = java.lang.Class.forName(className);
                }
            } else {
                c = java.lang.Class.forName(className);
            }

            return CharFactory.getSystemType(c);
        } catch (ClassNotFoundException e) {
        }

        // Both attempts swallow only ClassNotFoundException; any other failure propagates
        // regardless of throwOnMissing.
        if (throwOnMissing) {
            throw new TypeLoadException2(StringUtils.format("Type '{0}' is not found", name));
        }

        return null;
    }

    /**
     * On a table match, sets arr.value and returns true; otherwise returns false and leaves
     * arr.value untouched. Primitive names that differ from their boxed name only by case are
     * matched case-sensitively; all other names are matched case-insensitively.
     */
    private static boolean tryGetArrayType(String className, Holder<Class> arr) {

        boolean isArray = true;

        // For example, "int[]" and "INT[]" both give int[].class, "Long[]" and "LONG[]" give
        // Long[].class, and only the exact "long[]" gives long[].class.
        if (className.equals("byte[]")) {
            arr.value = byte[].class;
        } else if (StringUtils.equalsIgnoreCase(className, "Byte[]")) {
            arr.value = Byte[].class;
        } else if (className.equals("boolean[]")) {
            arr.value = boolean[].class;
        } else if (StringUtils.equalsIgnoreCase(className, "Boolean[]")) {
            arr.value = Boolean[].class;
        } else if (StringUtils.equalsIgnoreCase(className, "char[]")) {
            arr.value = char[].class;
        } else if (StringUtils.equalsIgnoreCase(className, "Character[]")) {
            arr.value = Character[].class;
        } else if (className.equals("short[]")) {
            arr.value = short[].class;
        } else if (StringUtils.equalsIgnoreCase(className, "Short[]")) {
            arr.value = Short[].class;
        } else if (StringUtils.equalsIgnoreCase(className, "int[]")) {
            arr.value = int[].class;
        } else if (StringUtils.equalsIgnoreCase(className, "Integer[]")) {
            arr.value = Integer[].class;
        } else if (className.equals("long[]")) {
            arr.value = long[].class;
        } else if (StringUtils.equalsIgnoreCase(className, "Long[]")) {
            arr.value = Long[].class;
        } else if (className.equals("float[]")) {
            arr.value = float[].class;
        } else if (StringUtils.equalsIgnoreCase(className, "Float[]")) {
            arr.value = Float[].class;
        } else if (className.equals("double[]")) {
            arr.value = double[].class;
        } else if (StringUtils.equalsIgnoreCase(className, "Double[]")) {
            arr.value = Double[].class;
        } else if (StringUtils.equalsIgnoreCase(className, "Object[]")) {
            arr.value = Object[].class;
        } else {
            isArray = false;
        }

        return isArray;
    }

    private static String toJavaClassName(String name) {
        if (name.equals("System.String")) {
            return "java.lang.String";
        } else if (name.equals("System.Boolean")) {
            return "java.lang.Boolean";
        } else if (name.equals("System.Byte") || name.equals("System.SByte")) {
            return "java.lang.Byte";
        } else if (name.equals("System.Char")) {
            return "java.lang.Character";
        } else if (name.equals("System.Double")) {
            return "java.lang.Double";
        } else if (name.equals("System.Single")) {
            return "java.lang.Float";
        } else if (name.equals("System.Int32")) {
            return "java.lang.Integer";
        } else if (name.equals("System.Int64")) {
            return "java.lang.Long";
        } else if (name.equals("System.Int16")) {
            return "java.lang.Short";
        } else if (name.equals("System.Object")) {
            return "java.lang.Object";
        } else if (name.startsWith("System.")) {
            return "com.belvovio.viewer.internal.c.a.b.internal.ms." + name;
        } else {
            return name;
        }
    }

    public static SystemType findTypeOrNull(String typeName) {
        return findType(typeName, false);
    }


    public static int getTypeCode(SystemType systemType) {
        if (systemType == null) {
            return 0;
        }
        return systemType.computeTypeCode();
    }


    /**
     * Boxed and primitive forms share a code, so Integer.class and int.class both give 9. Any
     * class not listed, including Object, gives 1, while getTypeCode returns 0 for a null type.
     */
    int computeTypeCode() {
        Class type = getRuntimeClass();
        if (type.equals(Boolean.class) || type.equals(boolean.class)) {
            return 3;
        }
        if (type.equals(Character.class) || type.equals(char.class)) {
            return 4;
        }
        if (type.equals(Byte.class) || type.equals(byte.class)) {
            return 6;
        }
        if (type.equals(Short.class) || type.equals(short.class)) {
            return 7;
        }
        if (type.equals(Integer.class) || type.equals(int.class)) {
            return 9;
        }
        if (type.equals(DecimalType.class)) {
            return 12;
        }

        if (type.equals(Long.class) || type.equals(long.class)) {
            return 11;
        }

        if (type.equals(DateTimeType.class)) {
            return 15;
        }

        if (type.equals(Double.class) || type.equals(double.class)) {
            return 14;
        }
        if (type.equals(Float.class) || type.equals(float.class)) {
            return 13;
        }

        if (type.equals(DateTimeTicks.class)) {
            return 16;
        }

        if (type.equals(String.class)) {
            return 18;
        }
        return 1;
    }


    static private Binder defaultBinder;

    /// <summary>
    /// Gets DefaultBinder
    /// </summary>
    /// <returns>DefaultBinder</returns>
    public static Binder getDefaultBinder() {
        // Built on the first call and reused by later calls; there is no locking around the check.
        if (defaultBinder == null) {
            defaultBinder = new DefaultBinder();
        }
        return defaultBinder;
    }

}
