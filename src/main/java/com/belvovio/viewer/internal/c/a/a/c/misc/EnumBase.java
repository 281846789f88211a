/*
 * Keeps a table of names and long values for each enum-like class, which subclasses register from
 * a static initializer, as MidpointRounding does. Every lookup by Class goes through getInfo,
 * which loads the class on demand so that its registration runs, and then reads the
 * insertion-ordered map of names to values. Looking up a name by value uses arrays built lazily in
 * ascending value order and a binary search. Flags types format a value as the comma-joined names
 * of its set flags. The static registry map is the shared state, guarded by its own monitor.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

import com.belvovio.viewer.internal.collections.DefaultComparer;
import com.belvovio.viewer.internal.collections2.CharFactory;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public abstract class EnumBase extends AbstractCloneable
{
  /**
   * Maps each enum class to its registered info; every access synchronizes on this map.
   */
  protected static class TypeRegistry extends HashMap<Class<?>, EnumBase.TypeInfo2>
  {
  }

  public static abstract class TypeInfo2
  {
    private final Class<?> enumType;
    private final Class<? extends Number> underlyingType;
    /**
     * The authoritative table; names and values are sorted copies rebuilt from it by ensureSorted.
     */
    protected final NameValueMap nameValues;
    String[] names;
    long[] values;

    protected TypeInfo2(Class<? extends EnumBase> enumType, Class<? extends Number> underlyingType)
    {
      this.enumType = enumType;
      this.underlyingType = underlyingType;
      this.nameValues = new EnumBase.TypeInfo2.NameValueMap();
    }

    protected final void addValue(String name, long value) {
      this.nameValues.put(name, Long.valueOf(value));
      // Clearing names forces ensureSorted to rebuild both arrays on the next lookup; re-adding an
      // existing name replaces its value but keeps its original position in the map.
      this.names = null;
    }

    public final Class<?> getEnumType() {
      return this.enumType;
    }

    public final Class<? extends Number> getUnderlyingType2() {
      return this.underlyingType;
    }

    protected String findName(long value)
    {
      // findName treats any negative search result as no match and returns null.
      ensureSorted();

      int i = indexOf(this.values, value);

      return i >= 0 ? this.names[i] : null;
    }

    // Builds the name and value arrays, sorted by value, on first use.
    private void ensureSorted()
    {
      // Both arrays must be present; addValue clears names to signal that the arrays are stale.
      if ((this.names != null) && (this.values != null)) {
        return;
      }
      long[] vs = new long[this.nameValues.size()];
      String[] ns = new String[this.nameValues.size()];

      int index = 0;
      for (Map.Entry entry : this.nameValues.entrySet()) {
        long l = ((Long)entry.getValue()).longValue();
        vs[index] = l;
        ns[index] = ((String)entry.getKey());
        index++;
      }

      Comparator comparator = DefaultComparer.invariantComparer;
      // Insertion sort by value: each entry shifts larger predecessors one slot right. For values
      // inserted as 4, 1, 3 the arrays become 1, 4, 3 and then 1, 3, 4. The strict > 0 test keeps
      // equal values in insertion order.
      for (int itemIndex = 1; itemIndex < vs.length; itemIndex++) {
        int index2 = itemIndex;
        String n = ns[itemIndex];
        long value = vs[itemIndex];
        boolean copied = false;

        while (comparator.compare(Long.valueOf(vs[(index2 - 1)]), Long.valueOf(value)) > 0) {
          ns[index2] = ns[(index2 - 1)];
          vs[index2] = vs[(index2 - 1)];
          copied = true;
          index2--;

          // Stops at slot 0 so that index2 - 1 never goes negative.
          if (index2 == 0) break;
        }
        // Writes back only when something moved, since otherwise the item is already in place.
        if (copied) {
          ns[index2] = n;
          vs[index2] = value;
        }
      }

      this.names = ns;
      this.values = vs;
    }

    private static int indexOf(long[] values, long value)
    {
      long[] vec = new long[values.length];
      for (int i = 0; i < values.length; i++) {
        vec[i] = values[i];
      }

      // The search relies on values being sorted ascending, which ensureSorted guarantees.
      return SystemArray.binarySearch(SystemArray.wrapVector(vec), Long.valueOf(value));
    }

    protected String formatValue(long value)
    {
      // Only FlagsEnumInfo subclasses take the flags path; other types give the exact name or the
      // plain decimal number.
      if (!(this instanceof EnumBase.FlagsEnumInfo)) {
        String str = findName(value);
        if (str == null) {
          return Long.toString(value);
        }
        return str;
      }
      return formatFlags(value);
    }

    protected String formatFlags(long value)
    {
      String str = findName(value);
      if (str != null) {
        return str;
      }
      // Zero with no name of its own prints as "0", because no nonzero flag can cover it.
      if (value == 0L) {
        return Long.toString(value);
      }
      long origValue = value;

      HashSet names = new LinkedHashSet();

      ensureSorted();

      // Works through the values in ascending order, taking each nonzero flag whose bits are all
      // still set and then clearing those bits. With A=1, B=2 and C=4, the value 5 gives "A, C".
      for (int i = 0; i < this.values.length; i++) {
        long flag = this.values[i];
        String name = this.names[i];

        if ((flag != 0L) && ((value & flag) == flag)) {
          names.add(name);
          value ^= flag;
        }
      }
      // Leftover bits that no flag covers make the whole value print as the original number: with
      // the same flags, 9 gives "9".
      if (value != 0L) {
        return Long.toString(origValue);
      }
      StringBuilder ret = new StringBuilder();
      Iterator iter = names.iterator();

      while (iter.hasNext()) {
        ret.append((String)iter.next());

        // The separator goes in only when another name follows, so there is no trailing ", ".
        if (!iter.hasNext()) break;
        ret.append(", ");
      }

      return ret.toString();
    }

    protected static class NameValueMap extends LinkedHashMap<String, Long>
    {
    }
  }

  public static abstract class EnumInfo extends EnumBase.TypeInfo2
  {
    protected EnumInfo(Class<? extends EnumBase> enumType, Class<? extends Number> underlyingType)
    {
      super(enumType, underlyingType);
    }
  }

  public static abstract class FlagsEnumInfo extends EnumBase.TypeInfo2
  {
    protected FlagsEnumInfo(Class<? extends EnumBase> enumType, Class<? extends Number> underlyingType)
    {
      super(enumType, underlyingType);
    }
  }

  public static final char[] listSeparators = { ',' };
  private static final TypeRegistry registry = new TypeRegistry();

  public static void register(TypeInfo2 info)
  {
    synchronized (registry) {
      // Registering the same class again replaces its earlier info.
      registry.put(info.getEnumType(), info);
    }
  }

  /**
   * A Class literal does not initialize its class, so forName is what runs the static register
   * call. That call takes this lock itself, so forName runs without holding it. Load
   * failures are swallowed and surface as IllegalStateException.
   */
  private static TypeInfo2 getInfo(Class<?> enumType)
  {
    synchronized (registry) {
      if (registry.containsKey(enumType)) {
        return registry.get(enumType);
      }
    }
    // loading the class runs its static registration
    try {
      Class.forName(enumType.getName());
    }
    catch (Exception ex) {
    }
    synchronized (registry) {
      // A class whose initializer never registers, or one that failed to load, ends in this
      // exception.
      if (!registry.containsKey(enumType)) {
        throw new IllegalStateException();
      }
      return registry.get(enumType); }
  }

  private static TypeInfo2.NameValueMap getValueMap(Class<?> enumType)
  {
    return getInfo(enumType).nameValues;
  }

  public static String getName(Class<?> enumType, long num)
  {
    return getInfo(enumType).findName(num);
  }

  public static SystemArray getValues(SystemType type)
  {
    // Values come in name insertion order, not in the sorted order used by findName.
    Collection values = getValueMap(type.getRuntimeClass()).values();

    return SystemArray.wrapVector(values.toArray(new Long[values.size()]));
  }

  @Deprecated
  public static boolean isDefined(Class<?> enumType, long num)
  {
    // Searches the map's values linearly; unlike findName, it does not build the sorted arrays.
    return getValueMap(enumType).containsValue(Long.valueOf(num));
  }

  public static boolean hasValue(SystemType type, long i)
  {
    return isDefined(type.getRuntimeClass(), i);
  }

  public static boolean hasName(SystemType type, String name) {
    return getValueMap(type.getRuntimeClass()).containsKey(name);
  }

  public static boolean hasNamedValue(SystemType type, Object item)
  {
    // Strings are looked up as names, and integral wrappers are widened to long and looked up as
    // values; any other type, null included, gives false.
    if ((item instanceof String))
      return hasName(type, (String)item);
    if ((item instanceof Long))
      return hasValue(type, ((Long)item).longValue());
    if ((item instanceof Integer))
      return hasValue(type, ((Integer)item).longValue());
    if ((item instanceof Short))
      return hasValue(type, ((Short)item).longValue());
    if ((item instanceof Byte)) {
      return hasValue(type, ((Byte)item).longValue());
    }
    return false;
  }

  private static String formatName(Class<?> enumType, long value) {
    return getInfo(enumType).formatValue(value);
  }

  public static String toString(Class<?> enumType, long value) {
    return formatName(enumType, value);
  }

  public static Class<? extends Number> getUnderlyingType(Class<?> enumType) {
    return getInfo(enumType).getUnderlyingType2();
  }

  public static SystemType getUnderlying(SystemType enumType)
  {
    // Converts the registered Number class into a SystemType through CharFactory.
    return CharFactory.forClass(getUnderlyingType(enumType.getRuntimeClass()));
  }

  public EnumBase getSelf() {
    return this;
  }

  @Override
  public Object Clone()
  {
    // Enum values are shared instances, so cloning returns the same object.
    return getSelf();
  }
}
