/*
 * Describes a type by wrapping a Java runtime class, with subclasses supplying names, attribute
 * flags, the base type and member lookup through protected and abstract hooks. The public lookup
 * methods check their arguments, add fixed flag values and a fixed call convention, and forward to
 * those hooks. The is* tests read bits of the same attribute flags or walk the base-type chain.
 * Equality rests on the runtime class. The static helpers turn type-name strings into descriptors
 * through TypeHelper, map classes to numeric type codes and keep one lazily created shared binder.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import com.belvovio.viewer.internal.delegates.EnumBase;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.exceptions2.TypeLoadException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection.ConstructorMember;
import com.belvovio.viewer.internal.c.a.cd.g.reflection.FieldBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection.MatchResolver;
import com.belvovio.viewer.internal.c.a.cd.g.reflection.MethodBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection.PropertyBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection.Reserved;
import com.belvovio.viewer.internal.ifc.types.Holder;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * An abstract base class that represents a type.
 */
@MarkerAttribute
public abstract class TypeDescriptor extends com.belvovio.viewer.internal.c.a.cd.g.reflection.MemberBase {
    /**
     * Root descriptors for computeValueType: a type that derives from either one, but is not one
     * of these two itself, counts as a value type; attributeType is also the root that isAttribute
     * checks against.
     */
    private static final TypeDescriptor valueTypeMarker = TypeHelper.typeOf(CloneableBase.class);
    private static final TypeDescriptor attributeType = TypeHelper.typeOf(EnumBase.class);
    /**
     * Left null until the first call to getDefaultBinder, which stores a MatchResolver here and
     * returns the same instance afterwards.
     */
    private static com.belvovio.viewer.internal.c.a.cd.g.reflection.MemberBinder defaultBinder;

    public static char namespaceSeparator = '.';
    public static TypeDescriptor[] emptyTypes = new TypeDescriptor[0];
    /**
     * Declared as Object but holding descriptors from TypeHelper; isMarkedSerializable compares
     * the current type against objectType.
     */
    public static final Object objectType = TypeHelper.typeOf(java.lang.Object.class);
    public static final Object classType = TypeHelper.typeOf(java.lang.Class.class);

    protected TypeDescriptor() {
    }

    public abstract java.lang.Class getRuntimeClass();

    /**
     * Gets the assembly the type is declared in.
     */
    public abstract com.belvovio.viewer.internal.c.a.cd.g.reflection.RuntimeProvider getAssembly();

    public abstract java.lang.String getTypeName();

    /**
     * Gets the full name of the type.
     */
    public abstract java.lang.String getFullName();

    /**
     * Gets the attribute flags associated with the type.
     */
    public int getAttributes() {
        // Every flag test below (isPublic, isInterface, hasFlag80 and so on) reads the subclass
        // value through this method.
        return this.getAttributeFlags();
    }

    protected abstract int getAttributeFlags();

    @Override
    public int getMemberKind() {
        return 32;
    }

    @Override
    public TypeDescriptor getDeclaringType() {
        // A descriptor reports itself as both its declaring type and its reflected type.
        return this;
    }

    @Override
    public TypeDescriptor getReflectedType() {
        return this;
    }

    /**
     * Gets the type name followed by the name of its assembly.
     */
    public java.lang.String getDescription() {
        // Joins the type name and the assembly name with a comma and a space, for example "Foo" in
        // an assembly named "Lib" gives "Foo, Lib".
        return Strings.format("{0}, {1}", new Object[]{this.getTypeName(), this.getAssembly().getName()});
    }

    /**
     * Gets the base type of the current type.
     */
    public abstract TypeDescriptor getBaseType();

    public boolean hasElementType() {
        return this.getDeclaringType() != null;
    }

    public boolean isPublic() {
        // Masks the low three bits of the attribute flags; isPublic wants 1, isNestedPublic 2 and
        // isNestedFamily 5, so at most one of the three can be true for a given value.
        return (this.getAttributes() & 7) == 1;
    }

    public boolean isNestedPublic() {
        return (this.getAttributes() & 7) == 2;
    }

    public boolean isNestedFamily() {
        return (this.getAttributes() & 7) == 5;
    }

    /**
     * Gets a value indicating whether the type is a class.
     */
    public boolean isClass() {
        // Bit 32 clear is not enough: value types are excluded too, so a type can be neither a
        // class nor an interface.
        return (this.getAttributes() & 32) == 0 && !this.isValueType();
    }

    public boolean isInterface() {
        return (this.getAttributes() & 32) == 32;
    }

    public boolean isValueType() {
        return this.computeValueType();
    }

    protected boolean computeValueType() {
        TypeDescriptor t = this;
        t.getRuntimeClass();
        // The identity checks keep the two root descriptors themselves out of the subclass test,
        // so they fall through to the primitive test.
        if ((t != valueTypeMarker) && (t != attributeType) && ((t.isSubclassOf(valueTypeMarker)) || (t.isSubclassOf(attributeType)))) {
            return true;
        } else if (t.isPrimitive()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean hasFlag80() {
        // Tests bit 128 of the attribute flags.
        return (this.getAttributes() & 128) != 0;
    }

    public boolean isAttribute() {
        return this.isSubclassOf(attributeType);
    }

    /**
     * Determines whether the type is serializable: the object type always is,
     * any other type only when it carries the {@link MarkerAttribute}.
     *
     * @return <b>true</b> if the type is serializable; otherwise, <b>false</b>.
     */
    public boolean isMarkedSerializable() {
        if (this.equals(objectType)) {
            return true;
        }
        // Looks up MarkerAttribute with false as the second argument; one or more results is
        // enough.
        return this.findAttributes(TypeHelper.typeOf(MarkerAttribute.class), false).length != 0;
    }

    public boolean isGenericType() {
        return this.checkGeneric();
    }

    protected abstract boolean checkGeneric();

    public boolean isPointer() {
        return false;
    }

    public boolean isByRef() {
        return false;
    }

    public boolean isArrayType() {
        return false;
    }

    public boolean isReferenceType() {
        return !this.isValueType();
    }

    public boolean isNested() {
        return false;
    }

    public boolean isPrimitive() {
        return this.checkPrimitive();
    }

    protected abstract boolean checkPrimitive();

    public boolean isSpecialized() {
        return this.checkSpecialized();
    }

    protected abstract boolean checkSpecialized();

    /**
     * Gets a type object that represents a generic definition
     * from which the current generic type is constructed.
     */
    public abstract TypeDescriptor getDefinition();

    public int getGenericCount() {
        // The base version always throws, so the generic branch of isAssignableFrom works only
        // where a subclass overrides this.
        throw new InvalidOperationException2("Derived classes must provide an implementation.");
    }

    public ConstructorMember getConstructor(TypeDescriptor[] types) {
        // Uses the fixed flag value 20, the same one getConstructors uses; argument checks happen
        // in getConstructorWithBinder.
        return this.getConstructorWithBinder(20, null, types, null);
    }

    /**
     * Searches for the instance constructor that most closely matches the specified arguments, using the specified binding constraints.
     */
    public ConstructorMember getConstructorWithBinder(int bindingAttr, com.belvovio.viewer.internal.c.a.cd.g.reflection.MemberBinder binder, TypeDescriptor[] types, Reserved[] modifiers) {
        // A null array and a null element both raise ArgumentNullException2 naming "types"; an
        // empty array passes the checks.
        if (types == null) {
            throw new ArgumentNullException2("types");
        } else {
            for (int i = 0; i < types.length; ++i) {
                if (types[i] == null) {
                    throw new ArgumentNullException2("types");
                }
            }

            // Call convention 3 is fixed here and in every getMethod overload.
            return this.getConstructorImpl(bindingAttr, binder, 3, types, modifiers);
        }
    }

    protected abstract ConstructorMember getConstructorImpl(int bindingAttr, com.belvovio.viewer.internal.c.a.cd.g.reflection.MemberBinder binder, int callConvention, TypeDescriptor[] types, Reserved[] modifiers);

    public ConstructorMember[] getConstructors() {
        return this.getConstructorsImpl(20);
    }

    public abstract ConstructorMember[] getConstructorsImpl(int bindingAttr);

    public MethodBase getMethod(String name) {
        if (name == null) {
            throw new ArgumentNullException2("name");
        } else {
            // Lookup by name only: binder, types and modifiers are null and the flags are fixed at
            // 28, the same default that getMethods, getField, getEvent and getMember use.
            return this.getMethodImpl(name, 28, null, 3, null, null);
        }
    }

    public MethodBase getMethodByFlags(String name, int bindingAttr) {
        if (name == null) {
            throw new ArgumentNullException2("name");
        } else {
            return this.getMethodImpl(name, bindingAttr, null, 3, null, null);
        }
    }

    public MethodBase getMethodWithTypes(String name, TypeDescriptor[] types) {
        if (name == null) {
            throw new ArgumentNullException2("name");
        } else if (types == null) {
            throw new ArgumentNullException2("types");
        } else {
            for (int i = 0; i < types.length; ++i) {
                if (types[i] == null) {
                    throw new ArgumentNullException2("types");
                }
            }

            return this.getMethodImpl(name, 28, null, 3, types, null);
        }
    }

    /**
     * Searches for the specified method whose parameters match the specified argument types and modifiers, using the specified binding constraints.
     */
    public MethodBase getMethodWithBinder(String name, int bindingAttr, com.belvovio.viewer.internal.c.a.cd.g.reflection.MemberBinder binder, TypeDescriptor[] types, Reserved[] modifiers) {
        if (name == null) {
            throw new ArgumentNullException2("name");
        } else if (types == null) {
            throw new ArgumentNullException2("types");
        } else {
            for (int i = 0; i < types.length; ++i) {
                if (types[i] == null) {
                    throw new ArgumentNullException2("types");
                }
            }

            return this.getMethodImpl(name, bindingAttr, binder, 3, types, modifiers);
        }
    }

    protected abstract MethodBase getMethodImpl(String name, int bindingAttr, com.belvovio.viewer.internal.c.a.cd.g.reflection.MemberBinder binder, int callConvention, TypeDescriptor[] types, Reserved[] modifiers);

    public MethodBase[] getMethods() {
        return this.getMethodsImpl(28);
    }

    public abstract MethodBase[] getMethodsImpl(int bindingAttr);

    public abstract FieldBase getFieldByFlags(String name, int bindingAttr);

    public FieldBase getField(String name) {
        // No null check on name here, unlike getMethod; a null name goes straight to
        // getFieldByFlags.
        return this.getFieldByFlags(name, 28);
    }

    public abstract FieldBase[] getFields(int bindingAttr);

    public TypeDescriptor getNestedType(String name) {
        // Delegates with ignoreCase set to false, so the lookup is case-sensitive.
        return this.findNestedType(name, false);
    }

    public abstract TypeDescriptor findNestedType(String name, boolean ignoreCase);

    public abstract TypeDescriptor[] getNestedTypes();

    public PropertyBase getEvent(String name) {
        if (name == null) {
            throw new ArgumentNullException2("name");
        } else {
            // Event lookup by name only; binder, return type, parameter types and modifiers are
            // all passed as null.
            return this.getEventImpl(name, 28, null, null, null, null);
        }
    }

    public PropertyBase getEventByFlags(String name, int bindingAttr) {
        if (name == null) {
            throw new ArgumentNullException2("name");
        } else {
            return this.getEventImpl(name, bindingAttr, null, null, null, null);
        }
    }

    protected abstract PropertyBase getEventImpl(String name, int bindingAttr, com.belvovio.viewer.internal.c.a.cd.g.reflection.MemberBinder binder, TypeDescriptor returnType, TypeDescriptor[] types, Reserved[] modifiers);

    public abstract PropertyBase[] getEventsImpl(int bindingAttr);

    public com.belvovio.viewer.internal.c.a.cd.g.reflection.MemberBase[] getMember(String name) {
        // Goes through getMemberByFlags to findMembers, which throws NotSupportedException2 in
        // this class, so it works only where a subclass overrides findMembers.
        return this.getMemberByFlags(name, 28);
    }

    public com.belvovio.viewer.internal.c.a.cd.g.reflection.MemberBase[] getMemberByFlags(String name, int bindingAttr) {
        // The member-type value 191 is fixed; only the binding flags come from the caller.
        return this.findMembers(name, 191, bindingAttr);
    }

    public com.belvovio.viewer.internal.c.a.cd.g.reflection.MemberBase[] findMembers(String name, int memberType, int bindingAttr) {
        throw new NotSupportedException2("Derived classes must provide an implementation.");
    }

    public TypeDescriptor makeGenericType(TypeDescriptor[] typeArguments) {
        throw new NotSupportedException2("Derived classes must provide an implementation.");
    }

    public abstract TypeDescriptor getElementType();

    public TypeDescriptor[] getGenericParameters() {
        throw new NotSupportedException2("Derived classes must provide an implementation.");
    }

    public TypeDescriptor getEnclosingType() {
        throw new NotSupportedException2("Derived classes must provide an implementation.");
    }

    /**
     * Determines whether the class represented by the current type derives from the class represented by the specified type.
     *
     * @param    type The type to compare with the current type.
     * @return <b>true</b> if the class represented by the current type derives from the class represented
     * by <i>type</i>; otherwise, <b>false</b>.
     */
    public boolean isSubclassOf(TypeDescriptor type) {
        if (type == null) {
            throw new ArgumentNullException2("type");
        } else {
            // The walk starts at the base type, not at this, so the loop never reports a type as a
            // subclass of itself.
            TypeDescriptor t = this.getBaseType();

            while (t != null) {
                if (t.isSameType(type)) {
                    return true;
                }

                t = t.getBaseType();
            }

            // Fallback when the chain never matched: the Object descriptor still counts as a
            // superclass of every type except Object itself. For example, a type whose chain ends
            // without reaching the Object descriptor returns true for Object, while
            // Object.isSubclassOf(Object) returns false.
            return type.isSameType(TypeHelper.typeOf(java.lang.Object.class)) && !type.isSameType(this);
        }
    }

    /**
     * Returns a value indicating whether an specified instance is of the current type.
     */
    public boolean isInstance(Object o) {
        // o must be non-null, because o.getClass() is called before any check.
        TypeDescriptor otherType = TypeHelper.typeOf(o.getClass());
        if (this.isClass()) {
            // The walk starts at the object's own type, so an exact match counts as well as any
            // base type.
            for (TypeDescriptor t = otherType; t != null; t = t.getBaseType()) {
                if (t.isSameType(this)) {
                    return true;
                }
            }
        } else if (this.isInterface()) {
            return otherType.getNestedType(this.getName()) != null;
        }

        // Types for which both isClass and isInterface are false always give false.
        return false;
    }

    /**
     * Determines if the current type can be assigned from the specified type.
     */
    public boolean isAssignableFrom(TypeDescriptor c) {
        // Checks run in this order: null, same runtime class, derived class, an interface found on
        // c as a nested type by this name, and then a matching generic shape.
        if (c == null) {
            return false;
        } else if (c.isSameType(this)) {
            return true;
        } else if (c.isSubclassOf(this)) {
            return true;
        } else if (this.isInterface() && c.getNestedType(this.getName()) != null) {
            return true;
        } else if (c.isGenericType() && this.isGenericType() && c.getElementType().isSameType(this.getElementType()) && c.getGenericCount() == this.getGenericCount()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return this.getTypeName();
    }

    /**
     * Two descriptors are equal when they describe the same runtime class;
     * see {@link TypeDescriptor#isSameType}.
     */
    @Override
    public boolean equals(Object o) {
        // instanceof rejects null and non-descriptors before isSameType, which calls a method on
        // its argument.
        return o instanceof TypeDescriptor && this.isSameType((TypeDescriptor) o);
    }

    public boolean isSameType(TypeDescriptor type) {
        // A descriptor's identity is its runtime class, so two separate descriptor instances for
        // the same class are equal.
        return this.getRuntimeClass().equals(type.getRuntimeClass());
    }

    @Override
    public int hashCode() {
        TypeDescriptor defType = this.getDefinition();
        // A type with a separate definition hashes like that definition, so types built from one
        // definition share its hash. A type that is its own definition uses MemberBase's hashCode.
        return defType != this ? defType.hashCode() : super.hashCode();
    }

    public static TypeDescriptor parseType(String name, boolean throwOnError) {
        try {
            // First tries the whole string as a Java class name; if that fails, the name is
            // reinterpreted below.
            return TypeHelper.typeOf(Class.forName(name));
        } catch (ClassNotFoundException e) {
            try {
                // Keeps only the part before the first comma, then maps System names. For example,
                // "System.Int32, Lib" becomes "System.Int32" and then "java.lang.Integer".
                String typeName = mapSystemTypeName(Strings.split(name, ',')[0]);
                Holder<Class> arrayType = new Holder<>(null);
                Class systemType;
                // Class.forName does not accept source-style names such as "int[]", so names
                // ending in [] are first looked up in the fixed array table. Array names that are
                // not in the table still go to Class.forName.
                if (Strings.endsWith(typeName, "[]")) {
                    if (!resolveArrayType(typeName, arrayType)) {
                        systemType = Class.forName(typeName);
                    } else {
                        systemType = arrayType.value;
                    }
                } else {
                    systemType = Class.forName(typeName);
                }

                return TypeHelper.typeOf(systemType);
            } catch (ClassNotFoundException notFound) {
                // Reached only by a ClassNotFoundException from the second attempt; throwOnError
                // chooses between TypeLoadException2 and returning null.
                if (throwOnError) {
                    throw new TypeLoadException2(Strings.format("Type '{0}' is not found", new Object[]{name}));
                } else {
                    return null;
                }
            }
        }
    }

    private static boolean resolveArrayType(String name, Holder<Class> type) {
        // Matches whole names only: the primitive and boxed element types plus Object[]. On a
        // match the class goes into type.value and true is returned; otherwise type is left
        // untouched and false is returned.
        boolean f = true;
        if (Strings.areEqual(name, "byte[]")) {
            type.value = byte[].class;
        } else if (Strings.areEqual(name, "Byte[]")) {
            // The boxed array classes are taken from an empty instance of the array.
            Byte[] a = new Byte[0];
            type.value = a.getClass();
        } else if (Strings.areEqual(name, "boolean[]")) {
            type.value = boolean[].class;
        } else if (Strings.areEqual(name, "Boolean[]")) {
            Boolean[] a = new Boolean[0];
            type.value = a.getClass();
        } else if (Strings.areEqual(name, "char[]")) {
            type.value = char[].class;
        } else if (Strings.areEqual(name, "Character[]")) {
            Character[] a = new Character[0];
            type.value = a.getClass();
        } else if (Strings.areEqual(name, "short[]")) {
            type.value = short[].class;
        } else if (Strings.areEqual(name, "Short[]")) {
            Short[] a = new Short[0];
            type.value = a.getClass();
        } else if (Strings.areEqual(name, "int[]")) {
            type.value = int[].class;
        } else if (Strings.areEqual(name, "Integer[]")) {
            Integer[] a = new Integer[0];
            type.value = a.getClass();
        } else if (Strings.areEqual(name, "long[]")) {
            type.value = long[].class;
        } else if (Strings.areEqual(name, "Long[]")) {
            Long[] a = new Long[0];
            type.value = a.getClass();
        } else if (Strings.areEqual(name, "float[]")) {
            type.value = float[].class;
        } else if (Strings.areEqual(name, "Float[]")) {
            Float[] a = new Float[0];
            type.value = a.getClass();
        } else if (Strings.areEqual(name, "double[]")) {
            type.value = double[].class;
        } else if (Strings.areEqual(name, "Double[]")) {
            Double[] a = new Double[0];
            type.value = a.getClass();
        } else if (Strings.areEqual(name, "Object[]")) {
            Object[] a = new Object[0];
            type.value = a.getClass();
        } else {
            f = false;
        }

        return f;
    }

    private static String mapSystemTypeName(String name) {
        // Compares exact strings; System.Byte and System.SByte both map to java.lang.Byte.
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
        } else {
            // Any other System name is moved under the internal package. For example,
            // "System.Guid" becomes
            // "com.belvovio.viewer.internal.c.a.cd.internal.ms.System.Guid". Names without that
            // prefix are returned unchanged.
            return name.startsWith("System.") ? "com.belvovio.viewer.internal.c.a.cd.internal.ms." + name : name;
        }
    }

    public static TypeDescriptor getTypeByName(String name) {
        // Non-throwing variant: returns null when the name cannot be resolved.
        return parseType(name, false);
    }

    /**
     * Returns the type code of the given type, or 0 when it is null.
     */
    public static int getTypeCode(TypeDescriptor type) {
        return type != null ? type.computeTypeCode() : 0;
    }

    int computeTypeCode() {
        // Boxed and primitive classes map to the same code. For example, Integer.class and
        // int.class both give 9, String gives 18, and any class not listed, including arrays,
        // gives 1.
        Class type = this.getRuntimeClass();
        if (type.equals(Boolean.class) || type.equals(Boolean.TYPE)) {
            return 3;
        } else if (!type.equals(Character.class) && !type.equals(Character.TYPE)) {
            if (!type.equals(Byte.class) && !type.equals(Byte.TYPE)) {
                if (!type.equals(Short.class) && !type.equals(Short.TYPE)) {
                    if (!type.equals(Integer.class) && !type.equals(Integer.TYPE)) {
                        // UnsignedLong, DecimalValue and DateTimeNow have no primitive twin and
                        // are matched by their own class only.
                        if (type.equals(UnsignedLong.class)) {
                            return 12;
                        } else if (!type.equals(Long.class) && !type.equals(Long.TYPE)) {
                            if (type.equals(DecimalValue.class)) {
                                return 15;
                            } else if (!type.equals(Double.class) && !type.equals(Double.TYPE)) {
                                if (!type.equals(Float.class) && !type.equals(Float.TYPE)) {
                                    if (type.equals(DateTimeNow.class)) {
                                        return 16;
                                    } else {
                                        return type.equals(String.class) ? 18 : 1;
                                    }
                                } else {
                                    return 13;
                                }
                            } else {
                                return 14;
                            }
                        } else {
                            return 11;
                        }
                    } else {
                        return 9;
                    }
                } else {
                    return 7;
                }
            } else {
                return 6;
            }
        } else {
            return 4;
        }
    }

    /**
     * Lazily creates the shared default binder.
     */
    public static com.belvovio.viewer.internal.c.a.cd.g.reflection.MemberBinder getDefaultBinder() {
        if (defaultBinder == null) {
            defaultBinder = new MatchResolver();
        }

        // Every call after the first returns the same MatchResolver instance.
        return defaultBinder;
    }
}
