package com.belvovio.viewer.internal.c.a.ps.internal.util;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ClrType;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.memory.ObjectMap;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

/**
 * Container for type instances.
 */
public final class TypeCache {
  /**
   * Class2Object cache.
   */
  final static ObjectMap<Class, Object> cache = new ObjectMap<Class, Object>();

  /**
   * Get or create instance for specified type.
   *
   * @param type       Specified type.
   * @return Instance for specified type.
   */
  @SuppressWarnings("unchecked")
  public static <T> T get(Class type) {
    // containsKey rather than a null test on get, because cached defaults can be null and would
    // otherwise be recreated on every call.
    if (cache.containsKey(type)) {
      return (T) cache.get(type);
    }

    Object value = createDefault(TypeHelper.forClass(type));
    cache.put(type, value);
    return (T) value;
  }

  /**
   * Compares o with the cached default for type, not with type itself; that default is null unless
   * the type is special.
   */
  public static <T> boolean isInstanceOf(Class<T> type, T o) {
    return ObjectUtil.isInstance(o, get(type));
  }

  public static boolean isInstanceOf(Object o, Class type) {
    return ObjectUtil.isInstance(o, get(type));
  }

  /**
   * Matches right's underlying class against each interface from left.getInterfaces(); false when
   * that list is empty.
   */
  public static boolean implementsType(ClrType left, ClrType right) {
    for (ClrType ifc : left.getInterfaces()) {
      if (ifc.getUnderlyingClass() == right.getUnderlyingClass()) {
        return true;
      }
    }

    return false;
  }

  /**
   * Creates default value for specified type.
   *
   * @return Instance object maybe null.
   */
  private static Object createDefault(ClrType type) {
    // Only special types get a default; every other type caches null.
    if (type.isSpecialType()) {
      return TypeHelper.defaultValue(type.getUnderlyingClass());
    }

    return null;
  }

  /**
   * Private constructor.
   */
  private TypeCache() {
  }
}
