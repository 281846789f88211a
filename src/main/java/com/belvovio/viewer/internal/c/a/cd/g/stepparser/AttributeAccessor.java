/*
 * Builds, per type name, an ordered array of settable properties and writes values into objects
 * through each property's setter by reflection. getProperties recurses to the base type first,
 * appends the type's own writable properties after filtering and sorting them, and caches the
 * combined array under the type name, so reusing one accessor avoids repeating that work. setValue
 * is static and uses none of the accessor's state.
 */
package com.belvovio.viewer.internal.c.a.cd.g.stepparser;

import com.belvovio.viewer.internal.c.a.cd.g.reflection.PropertyBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.lang.reflect.Method;
import java.util.Iterator;

public class AttributeAccessor {
  /**
   * Names left out of every type's property list; the constructor fills it with ChildEntities and
   * ParentEntity.
   */
  private final ItemList<String> reservedNames;
  /**
   * Finished property arrays keyed by type name; only getProperties adds entries and nothing
   * removes them, so two types with the same name share one entry.
   */
  private final Dictionary2<String, PropertyBase[]> cache;

  /**
   * Linear search by name only, so a property counts as present if any earlier entry has an equal
   * name, whichever type declared it.
   */
  private boolean containsName(ItemList<PropertyBase> properties, PropertyBase property) {
    String name = property.getName20();
    Iterator iterator = properties.iterator();

    while (iterator.hasNext()) {
      PropertyBase existing = (PropertyBase) iterator.next();
      if (existing.getName20().equals(name)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Result lists base-type properties before the type's own. Example: a base with A and B and a
   * derived type declaring B and C gives A, B, C, where B is the base's and the derived B is
   * dropped.
   */
  public final PropertyBase[] getProperties(TypeDescriptor type) {
    String typeName = type.getName();
    if (this.cache.containsKey(typeName)) {
      return (PropertyBase[]) this.cache.get_Item(typeName);
    } else {
      ItemList allProperties = new ItemList();
      // Recursion stops at a type whose base is null; each level along the way is cached too, so
      // later lookups of a base type hit the cache.
      if (type.getBaseType() != null) {
        allProperties.addRange(ArrayUtils2.asList(this.getProperties(type.getBaseType())));
      }

      // writable properties declared on this type, minus reserved and inherited names
      ItemList ownProperties = new ItemList();
      Iterator iterator = type.getEventsImpl(54).iterator();

      while (iterator.hasNext()) {
        PropertyBase property = (PropertyBase) iterator.next();
        if (!this.reservedNames.containsItem(property.getName20()) && property.canWrite() && !this.containsName(allProperties, property)) {
          ownProperties.addItem(property);
        }
      }

      PropertyBase[] sortedProperties = (PropertyBase[]) ownProperties.toArray(new PropertyBase[0]);
      // Sorting is skipped when there are fewer than two own properties, since order cannot
      // change.
      if (sortedProperties.length > 1) {
        ArrayUtils2.sort(sortedProperties, new AnnotationOrderComparator());
      }

      allProperties.addRange(sortedProperties);
      this.cache.addItem(typeName, (PropertyBase[]) allProperties.toArray(new PropertyBase[0]));
      return (PropertyBase[]) allProperties.toArray(new PropertyBase[0]);
    }
  }

  /**
   * Form for non-indexed properties; the null index makes the setter receive only the value.
   */
  public static void setValue(Object target, PropertyBase property, Object value) {
    setValue(target, property, value, (Object[]) null);
  }

  /**
   * With an index, only index[0] is passed, ahead of the value. setAccessible allows non-public
   * setters. Any failure, including an exception thrown by the setter or a wrong argument count,
   * is printed and swallowed, so the caller cannot tell whether the value was stored.
   */
  public static void setValue(Object target, PropertyBase property, Object value, Object[] index) {
    Method setter = property.getSetMethod().getMethod();

    try {
      setter.setAccessible(true);
      if (index == null) {
        setter.invoke(target, value);
      } else {
        setter.invoke(target, index[0], value);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }

  }

  public AttributeAccessor() {
    this.cache = new Dictionary2();
    this.reservedNames = new ItemList();
    this.reservedNames.addItem("ChildEntities");
    this.reservedNames.addItem("ParentEntity");
  }
}
