package com.belvovio.viewer.internal.arrays2;

import com.belvovio.viewer.internal.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.exceptions.TypeLoadException;
import com.belvovio.viewer.internal.reflection3.Binder;
import com.belvovio.viewer.internal.reflection3.ConstructorBase;
import com.belvovio.viewer.internal.reflection3.DefaultBinder;
import com.belvovio.viewer.internal.reflection3.FieldAccessor;
import com.belvovio.viewer.internal.reflection3.MemberDescriptor;
import com.belvovio.viewer.internal.reflection3.MethodBase;
import com.belvovio.viewer.internal.reflection3.ReflectionMarker;
import com.belvovio.viewer.internal.reflection3.RuntimeFlavor;
import com.belvovio.viewer.internal.runtime.Ref;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * A common superclass for custom type representations to overcome limitations
 * of the Java reflection.
 */
@ReflectedAttribute
public abstract class ClrType extends MemberDescriptor {

  /**
   * String representation of namespace separator.
   */
  public static char nameSeparator = '.';

  /**
   * Gets a description of this type: its full name and the name of its flavor.
   */
  public String describe() {
    // Fills the "{0}, {1}" pattern, giving a string of the form "full name, flavor name".
    return StringUtil.format(
        "{0}, {1}",
        new Object[]{this.getFullName(), this.getFlavor().getName()}
    );
  }

  /**
   * Public empty types.
   */
  public static ClrType[] EMPTY_TYPES = new ClrType[0];

  /**
   * Represents the java object type
   */
  public static final Object OBJECT_TYPE = TypeUtil.typeOf(
      Object.class
  );

  /**
   * Represents the java class type
   */
  public static final Object CLASS_TYPE = TypeUtil.typeOf(
      Class.class
  );

  /**
   * Represents the Copyable type
   */
  private static final ClrType COPYABLE_TYPE =
      TypeUtil.typeOf(Copyable.class);

  /**
   * Represents the EnumHelper type
   */
  private static final ClrType ENUM_HELPER_TYPE =
      TypeUtil.typeOf(EnumHelper.class);

  /**
   * Created on the first call to getDefaultBinder and reused after that.
   */
  private static Binder defaultBinder;
  /**
   * Construct
   */
  protected ClrType() {
    // nothing to do here.
  }

  /**
   * Gets the class type.
   * @return The type.
   */
  public abstract Class getClrClass();

  /**
   * Gets a flavor for this type.
   * @return The flavor.
   */
  public abstract RuntimeFlavor getFlavor();

  /**
   * Gets the full name of this type.
   *
   * @return The name.
   */
  public abstract String getFullName();

  /**
   * Gets the namespace of this type.
   *
   * @return The namespace.
   */
  public abstract String getNamespace();

  /**
   * Gets the implemented attributes for this type.
   *
   * @return The attributes.
   */
  public int getAttributes() {
    // The predicates below (isPrimitive, isDelegate, isStructure, isReferenceType, isCustomKind)
    // all read this value, so an override here changes every one of them.
    return getRawAttributes();
  }

  protected abstract int getRawAttributes();

  /**
   * Gets the kind of the current member.
   *
   * @return The type kind.
   */
  @Override
  public int getKind() {
    return 32;
  }

  // Subtypes api

  /**
   * Gets the extended type of this type.
   *
   * @return The extended type.
   */
  public ClrType getDeclaringType() {
    return this;
  }

  /**
   * Gets the base type of this type.
   *
   * @return The base type.
   */
  public ClrType getBaseType() {
    return this;
  }

  /**
   * Gets the super type of this type,
   * or null if there is none.
   * @return The super class type.
   */
  public abstract ClrType getSuperType();

  /**
   * Checks if this type has a declaring type.
   *
   * @return <c>true</c> if this type has a declaring type.
   */
  public boolean hasDeclaringType() {
    return getDeclaringType() != null;
  }

  /**
   * Determines if this type is a primitive.
   *
   * @return <c>true</c> if this type is a primitive;
   * otherwise, <c>false</c>.
   */
  public boolean isPrimitive() {
    // The low three bits form one kind field. Primitive (1), delegate (2) and structure (5)
    // compare that same field, so at most one of them can hold.
    return (getAttributes() & 7) == 1;
  }

  /**
   * Determines if this type is delegate.
   *
   * @return <c>true</c> if this type is a delegate;
   * otherwise, <c>false</c>.
   */
  public boolean isDelegate() {
    return (getAttributes() & 7) == 2;
  }

  /**
   * Determines if this type is a structure.
   *
   * @return <c>true</c> if this type is a struct;
   * otherwise, <c>false</c>.
   */
  public boolean isStructure() {
    return (getAttributes() & 7) == 5;
  }

  /**
   * Determines if this type is reference type.
   *
   * @return <c>true</c> if this type is a reference type;
   * otherwise, <c>false</c>.
   */
  public boolean isReferenceType() {
    // A reference type needs bit 0x20 clear, so it can never also be a custom kind, which needs
    // that bit set. System types are excluded even when the bit is clear.
    return (getAttributes() & 0x20) == 0
        && !isSystemType();
  }

  /**
   * Determines if this type is a custom kind.
   *
   * @return <c>true</c> if this type is a custom kind;
   * otherwise, <c>false</c>.
   */
  public boolean isCustomKind() {
    return (getAttributes() & 0x20) == 32;
  }

  /**
   * Determines if this type represents primitive, value type,
   * which is copy by value.
   *
   * @return <c>true</c> if this type is a value type;
   * otherwise, <c>false</c>.
   */
  public boolean isSystemType() {
    return computeSystemType();
  }

  /**
   * isUserType and isReferenceType are both built on the negation of this result.
   */
  protected boolean computeSystemType() {
    ClrType bindingType = this;
    bindingType.getClrClass();
    // Because && binds tighter than ||, this holds for a strict subtype of Copyable or EnumHelper
    // (the two marker types themselves excluded), or for a Java primitive class.
    return (bindingType != COPYABLE_TYPE)
        && (bindingType != ENUM_HELPER_TYPE)
        && (isSubtypeOf(COPYABLE_TYPE)
          || isSubtypeOf(ENUM_HELPER_TYPE))
        || bindingType.getClrClass().isPrimitive()
      ;
  }

  /**
   * Determines if this type represents an Enum type.
   *
   * @return <c>true</c> if this type is a Enum type;
   * otherwise, <c>false</c>.
   */
  public boolean isEnumType() {
    // isSubtypeOf is strict, so EnumHelper itself does not count as an enum type.
    return isSubtypeOf(ENUM_HELPER_TYPE);
  }

  /**
   * Determines if this type represents an Object class or attributed
   * with ReflectedAttribute
   *
   * @return <c>true</c> if this type is an Object class; otherwise, <c>false</c>.
   */
  public boolean isObjectOrAttributed() {
    // Object is matched by the class it represents; any other type needs ReflectedAttribute.
    if (equals(OBJECT_TYPE)) {
      return true;
    }
    // Passing false means only attributes declared directly on this type count, not inherited
    // ones.
    return getCustomAttributes(
        TypeUtil.typeOf(ReflectedAttribute.class),
        false
    ).length != 0;
  }

  /**
   * Determines if this type is value type.
   *
   * @return <c>true</c> if this type is a value type;
   * otherwise, <c>false</c>.
   */
  public boolean isValueType() {
    return computeValueType();
  }

  protected abstract boolean computeValueType();

  /**
   * Determines if this type is the pointer type.
   *
   * @return <c>true</c> if this type is a pointer type;
   * otherwise, <c>false</c>.
   */
  public boolean isByRef() {
    return false;
  }

  /**
   * Determines if this type represents one of generic
   * parameters defined in collection.
   *
   * @return <c>true</c> if this type represents a generic
   * parameter; otherwise, <c>false</c>.
   */
  public boolean isGenericParameter() {
    return false;
  }

  /**
   * Determines if the given type belongs to the
   * user namespaces.
   *
   * @return <c>true</c> if the type belongs to the
   * user namespaces; otherwise, <c>false</c>.
   */
  public boolean isUserType() {
    return !isSystemType();
  }

  /**
   * Determines if this type represents com interop type.
   *
   * @return <c>true</c> if this type represents com interop type;
   * otherwise, <c>false</c>.
   */
  public boolean isComInterface() {
    return false;
  }

  /**
   * Determines if this type and its members are publicly available
   * to be used by outer services.
   *
   * @return <c>true</c> if this type and its members are publicly available;
   * otherwise, <c>false</c>.
   */
  public boolean isPublic() {
    return computePublic();
  }

  protected abstract boolean computePublic();

  /**
   * Determines if the given type can be rewritten
   * or should be readonly.
   *
   * @return <c>true</c> if this type is final; otherwise, <c>false</c>.
   */
  public boolean isFinal() {
    return computeFinal();
  }

  protected abstract boolean computeFinal();

  /**
   * Gets the root type of this type.
   *
   * @return The root type.
   */
  public abstract ClrType getRootType();

  /**
   * Gets the type modifiers.
   */
  public int getModifiers() {
    // isCompatibleWith calls this when both types are value types. A subclass that reports value
    // types must override it, or that comparison throws.
    throw new ImageFormatException(
        "Derived classes must provide an implementation.");
  }

  /**
   * Gets the constructor with the specified arguments.
   *
   * @return The constructor that match the specified arguments;
   * otherwise <c>null</c>.
   */
  public ConstructorBase getConstructor(ClrType[] types) {
    // Uses a null binder and no modifiers. The argument null checks are done in the overload.
    return getConstructor(
        20,
        null,
        types,
        null
    );
  }

  /**
   * Gets the constructor with the specified arguments.
   *
   * @return The constructor that match the specified arguments;
   * otherwise <c>null</c>.
   */
  public ConstructorBase getConstructor(
      int bindingAttr, Binder binder,
      ClrType[] types, ReflectionMarker[] modifiers) {
    // Both a null array and a null element are reported under the same argument name, "types".
    if (types == null) {
      throw new ArgumentNullException3("types");
    }
    for (int i = 0; i < types.length; i++) {
      if (types[i] == null) {
        throw new ArgumentNullException3("types");
      }
    }
    // Passes the same call convention value that getMethod uses.
    return getConstructorInternal(
        bindingAttr,
        binder,
        3,
        types,
        modifiers
    );
  }

  protected abstract ConstructorBase getConstructorInternal(
      int bindingAttr, Binder binder, int callConvention,
      ClrType[] types, ReflectionMarker[] modifiers);

  /**
   * Retrieve by name.
   *
   * @return The method with the specified name and argument types.
   */
  public MethodBase getMethod(String name, ClrType[] types) {
    // The name is checked before the types, so a call with both null reports "name".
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
    // Leaves the binder and modifiers null, as getConstructor(ClrType[]) does.
    return getMethodInternal(
        name,
        28,
        null,
        3,
        types,
        null
    );
  }

  protected abstract MethodBase getMethodInternal(
      String name, int bindingAttr, Binder binder, int callConvention,
      ClrType[] types, ReflectionMarker[] modifiers);

  /**
   * Retrieve the methods.
   *
   * @return The methods matching the binding attributes.
   */
  public abstract MethodBase[] getMethods(int bindingAttr);

  /**
   * Retrieves the defined by name field.
   *
   * @return The field with the specified name.
   */
  public abstract FieldAccessor getField(String name, int bindingAttr);

  /**
   * Retrieves the defined fields of the current type.
   *
   * @return The fields array.
   */
  public abstract FieldAccessor[] getFields(int bindAttr);

  /**
   * Retrieves the defined by name nested type.
   *
   * @return The nested type with the specified name.
   */
  public ClrType getNestedType(String name) {
    // Case-sensitive lookup. isInstance and isCompatibleWith rely on it for custom kinds.
    return findNestedType(name, false);
  }

  /**
   * Retrieve the nested type of the current type with the specified name.
   *
   * @param name A <c>String</c> containing the name of the nested type to get.
   * @param ignoreCase <c>true</c> to ignore the case of the name;
   * <c>false</c> to perform a case-sensitive search.
   * @return A <c>ClrType</c> object that represents the nested type with the specified name,
   * or <c>null</c> if the nested type is not found.
   */
  public abstract ClrType findNestedType(String name, boolean ignoreCase);

  /**
   * Retrieve nested types of the current type
   *
   * @return An array of the nested {@link ClrType} objects.
   */
  public abstract ClrType[] getNestedTypes();

  /**
   * Retrieves nested elements by name.
   *
   * @return The elements with the specified name.
   */
  public MemberDescriptor[] getMembers(String name) {
    return getMembers(
        name,
        28
    );
  }

  /**
   * Retrieves nested elements by name.
   *
   * @return The elements with the specified name.
   */
  public MemberDescriptor[] getMembers(String name, int bindingAttr) {
    // The caller's binding flags go in the third argument; the second argument is fixed.
    return getMembersInternal(
        name,
        191,
        bindingAttr
    );
  }

  /**
   * The base implementation throws, so both getMembers overloads throw unless a subclass overrides
   * this.
   */
  public MemberDescriptor[] getMembersInternal(String name, int bindingAttr, int bindingAttr1) {
    throw new FontFormatException2(
        "Derived classes must provide an implementation.");
  }

  /**
   * Gets the core type of this type.
   *
   * @return The core type.
   */
  public abstract ClrType getCoreType();

  /**
   * Gets the array of arguments if the type represents
   * one of the java generic types.
   *
   * @return The type arguments.
   */
  public ClrType[] getGenericArguments() {
    throw new FontFormatException2(
        "Derived classes must provide an implementation.");
  }

  /**
   * Gets the type of the array item if the type represents
   * an array of types.
   *
   * @return The type of the array item.
   */
  public ClrType getElementType() {
    throw new FontFormatException2(
        "Derived classes must provide an implementation.");
  }

  // Runtime checks

  /**
   * Determines whether the current type is derived from
   * the specified type.
   *
   * @param type The possible super type.
   */
  public boolean isSubtypeOf(ClrType type) {
    // Unlike isCompatibleWith, a null type throws here instead of returning false.
    if (type == null) {
      throw new ArgumentNullException3("type");
    }
    // The walk starts at the super type, so a type is never a subtype of itself.
    ClrType superType = getSuperType();
    while (superType != null) {
      // Matching uses isSameClass, so two different ClrType objects for the same class match.
      if (superType.isSameClass(type)) {
        return true;
      }
      superType = superType.getSuperType();
    }
    // Every type except Object is a subtype of Object, even when its super chain ends without
    // reaching it.
    if (type.isSameClass(TypeUtil.typeOf(
        Object.class))) {
      if (!type.isSameClass(this)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Determines whether the given object is an instance of this type.
   *
   * @param obj The object to check.
   * @return <c>true</c> if the object's type is this type
   * or derives from it, or, for a custom kind, has a nested
   * type with this type's name.
   */
  public boolean isInstance(Object obj) {
    // A null obj fails here on getClass(), before any kind check runs.
    ClrType compareType =
        TypeUtil.typeOf(obj.getClass());
    if (isReferenceType()) {

      // Unlike isSubtypeOf, the walk starts at the object's own type, so an exact match counts.
      ClrType superType = compareType;
      while (true) {
        if (superType == null)
          break;

        if (superType.isSameClass(this)) {
          return true;
        }

        superType = superType.getSuperType();
      }
    }
    else if (isCustomKind()) {
      // For a custom kind, any object whose type has a nested type with this type's name counts as
      // an instance. All other kinds return false.
      return compareType
          .getNestedType(getName88()) != null;
    }
    return false;
  }

  /**
   * Checks if this type is compatible with the specified object.
   *
   * @param type The type to compare with.
   * @return <c>true</c> if this types is compatible with the
   * specified object type.
   */
  public boolean isCompatibleWith(ClrType type) {
    // A null type returns false, where isSubtypeOf would throw.
    if (type == null) {
      return false;
    }
    if (type.isSameClass(this)) {
      return true;
    }
    if (type.isSubtypeOf(this)) {
      return true;
    }
    if (isCustomKind() && type.getNestedType(getName88()) != null) {
      return true;
    }
    // both value types with the same core type and modifiers
    if (type.isValueType() && isValueType()) {
      if (type.getCoreType().isSameClass(getCoreType())
          && type.getModifiers() == getModifiers()) {
        return true;
      }
    }
    return false;
  }

  // Base overrides

  /**
   * Return full type name.
   *
   * @return The name of this type.
   */
  @Override
  public String toString() {
    return getFullName();
  }

  /**
   * Compare this instance to specified object.
   *
   * @param obj The object to compare with.
   * @return <c>true</c> if refers to the same type
   * as this instance.
   */
  @Override
  public boolean equals(Object obj) {
    // Equality is by the underlying class, not by object identity.
    return obj instanceof ClrType
        && isSameClass((ClrType) obj);
  }

  /**
   * Checks if this type represents the same class
   * as the specified type.
   *
   * @param type The compare type.
   * @return <c>true</c> if both types represent the same class.
   */
  public boolean isSameClass(ClrType type) {
    // A null argument throws NullPointerException on the getClrClass call.
    return getClrClass().equals(
        type.getClrClass());
  }

  /**
   * Gets the hash code.
   *
   * @return Hash code.
   */
  @Override
  public int hashCode() {
    // Types that do not stand as their own root take the hash code of their root.
    ClrType baseType = getRootType();
    if (baseType != this) {
      return baseType.hashCode();
    }
    return super.hashCode();
  }

  // Static operations

  /**
   * Retrieve the type with the name.
   *
   * @return The type with the specified name.
   */
  public static ClrType getTypeByName(
      String name, boolean reflectionOnly) {
    try {
      // The name is first tried exactly as given, for Java class names.
      return TypeUtil.typeOf(Class.forName(name));
    }
    catch (ClassNotFoundException ex) {
      // drop the assembly part and map System type names
      try {
        // Drops everything from the first comma on, then maps System names. For example,
        // "System.Int32, X" becomes "java.lang.Integer".
        String typeName = mapSystemName(StringUtil.split(name, ',')[0]);

		Class clazz = null;
        // Lets resolveArrayType hand back the resolved class.
        Ref<Class> clazzWrapper = new Ref<Class>(clazz);
        // simple arrays of primitives, their wrappers and Object
        if (StringUtil.endsWith(typeName, "[]")) {
          if (!resolveArrayType(typeName, clazzWrapper)) {
            clazz = Class.forName(typeName);
          }
          else {
            clazz = clazzWrapper.value;
          }
        }
        else {
          clazz = Class.forName(typeName);
        }
        return TypeUtil.typeOf(clazz);
      }
      catch (ClassNotFoundException excp) {
        // Without reflectionOnly a missing type yields null. With it, TypeLoadException is thrown,
        // naming the type as the caller passed it.
        if (reflectionOnly) {
          throw new TypeLoadException(
              StringUtil.format(
                  "Type '{0}' is not found", name));
        }
      }
    }
    return null;
  }

  /**
   * Only exact, case-sensitive, one-dimensional names match. On no match, clazz.value is left
   * untouched and false is returned.
   */
  private static boolean resolveArrayType(String name, Ref<Class> clazz) {
    boolean isArray = true;
    if (StringUtil.equals(name, "byte[]"))
          clazz.value = byte[].class;
    else if (StringUtil.equals(name, "Byte[]"))
          clazz.value = Byte[].class;
    else if (StringUtil.equals(name, "boolean[]"))
          clazz.value = boolean[].class;
    else if (StringUtil.equals(name, "Boolean[]"))
          clazz.value = Boolean[].class;
    else if (StringUtil.equals(name, "char[]"))
          clazz.value = char[].class;
    else if (StringUtil.equals(name, "Character[]"))
          clazz.value = Character[].class;
    else if (StringUtil.equals(name, "short[]"))
          clazz.value = short[].class;
    else if (StringUtil.equals(name, "Short[]"))
          clazz.value = Short[].class;
    else if (StringUtil.equals(name, "int[]"))
          clazz.value = int[].class;
    else if (StringUtil.equals(name, "Integer[]"))
          clazz.value = Integer[].class;
    else if (StringUtil.equals(name, "long[]"))
          clazz.value = long[].class;
    else if (StringUtil.equals(name, "Long[]"))
          clazz.value = Long[].class;
    else if (StringUtil.equals(name, "float[]"))
          clazz.value = float[].class;
    else if (StringUtil.equals(name, "Float[]"))
          clazz.value = Float[].class;
    else if (StringUtil.equals(name, "double[]"))
          clazz.value = double[].class;
    else if (StringUtil.equals(name, "Double[]"))
          clazz.value = Double[].class;
    else if (StringUtil.equals(name, "Object[]"))
          clazz.value = Object[].class;
    else {
      isArray = false;
    }

    return isArray;
  }

  /**
   * Maps the _System_ type name into java equivalent;
   * otherwise, returns the same name.
   *
   * @param name The given name.
   * @return The name for the System type;
   * otherwise, the same name.
   */
  private static String mapSystemName(String name) {
    if (name.equals("System.String")) {
      return "java.lang.String";
    }
    if (name.equals("System.Boolean")) {
      return "java.lang.Boolean";
    }
    // Both System.Byte and System.SByte map to java.lang.Byte.
    if (name.equals("System.Byte")
        || name.equals("System.SByte")) {
      return "java.lang.Byte";
    }
    if (name.equals("System.Char")) {
      return "java.lang.Character";
    }
    if (name.equals("System.Double")) {
      return "java.lang.Double";
    }
    if (name.equals("System.Single")) {
      return "java.lang.Float";
    }
    if (name.equals("System.Int32")) {
      return "java.lang.Integer";
    }
    if (name.equals("System.Int64")) {
      return "java.lang.Long";
    }
    if (name.equals("System.Int16")) {
      return "java.lang.Short";
    }
    if (name.equals("System.Object")) {
      return "java.lang.Object";
    }
    // Any other System name keeps its full dotted form under an internal package prefix.
    if (name.startsWith("System.")) {
      return "com.belvovio.viewer.internal.c.a.s.ms." + name;
    }
    return name;
  }

  /**
   * Retrieve the type with the specified name.
   *
   * @return The type with the specified name, or <c>null</c> if not found.
   */
  public static ClrType findTypeByName(String name) {
    // Never throws for a missing type; the result is null instead.
    return getTypeByName(name, false);
  }

  /**
   * Gets the primitive code the specified type represents.
   *
   * @param type The type.
   * @return The primitive code; 0 for <c>null</c>.
   */
  public static int getPrimitiveCode(ClrType type) {
    // A null type gives 0, which computePrimitiveCode itself never returns.
    return type == null
        ? 0
        : type.computePrimitiveCode();
  }

  /**
   * A wrapper class and its primitive class give the same code. Any class not listed, String
   * aside, gives 1.
   */
  int computePrimitiveCode() {
    Class c = getClrClass();
    if (c.equals(Boolean.class)
        || c.equals(Boolean.TYPE)) {
      return 3;
    }
    else if (c.equals(Character.class)
        || c.equals(Character.TYPE)) {
      return 4;
    }
    else if (c.equals(Byte.class)
        || c.equals(Byte.TYPE)) {
      return 6;
    }
    else if (c.equals(Short.class)
        || c.equals(Short.TYPE)) {
      return 7;
    }
    else if (c.equals(Integer.class)
        || c.equals(Integer.TYPE)) {
      return 9;
    }
    else if (c.equals(LongHash.class)) {
      return 12;
    }
    else if (c.equals(Long.class)
        || c.equals(Long.TYPE)) {
      return 11;
    }
    else if (c.equals(SystemDecimal.class)) {
      return 15;
    }
    else if (c.equals(Double.class)
        || c.equals(Double.TYPE)) {
      return 14;
    }
    else if (c.equals(Float.class)
        || c.equals(Float.TYPE)) {
      return 13;
    }
    else if (c.equals(DateTimeValue.class)) {
      return 16;
    }
    else if (c.equals(String.class)) {
      return 18;
    }
    return 1;
  }

  /**
   * Lazily created on first use, and the same instance is returned after that.
   */
  public static Binder getDefaultBinder() {
    if (defaultBinder == null) {
      defaultBinder = new DefaultBinder();
    }
    return defaultBinder;
  }
}
