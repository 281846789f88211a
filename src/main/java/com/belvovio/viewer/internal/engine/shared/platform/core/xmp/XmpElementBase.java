/*
 * Base for elements whose data is a string-to-string map, subclassed by RdfHeader and
 * XmpMetaHeader, which both serialise the map. setProperty inserts or overwrites an entry.
 * equalsElement compares two maps entry by entry, with values compared through
 * StringUtil.equalsWithMode mode 5. hashCode sums over the entries, so the result does not depend
 * on iteration order.
 */
package com.belvovio.viewer.internal.engine.shared.platform.core.xmp;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.Equatable;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringComparer;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;
import java.util.Locale;

public abstract class XmpElementBase implements Equatable<XmpElementBase> {
   /**
    * Keys are compared ordinally and case-sensitively, so keys that differ only in case are stored
    * as separate entries.
    */
   protected final Dictionary2<String, String> properties = new Dictionary2<>(StringComparer.getOrdinalCaseSensitive());

   protected XmpElementBase() {
   }

   /**
    * containsKey decides between adding and replacing, so each key holds exactly one value.
    */
   public void setProperty(String key, String value) {
      if (!this.properties.containsKey(key)) {
         this.properties.addItem(key, value);
      } else {
         this.properties.set_Item(key, value);
      }
   }

   /**
    * A missing key and a key stored with a null value both return null.
    */
   public String getProperty(String key) {
      if (!this.properties.containsKey(key)) {
         return null;
      }
      return this.properties.get_Item(key);
   }

   public final boolean equalsElement(XmpElementBase other) {
      if (other == null) {
         return false;
      }
      // The map is per instance and final, so this shortcut only matches when an element is
      // compared with itself.
      if (ObjectUtils.referenceEquals(this.properties, other.properties)) {
         return true;
      }
      if (this.properties.size() != other.properties.size()) {
         return false;
      }
      // After the sizes match, two empty maps are equal without iterating.
      if (this.properties.size() == 0) {
         return true;
      }
      Iterator<KeyValuePair2<String, String>> it = this.properties.entryIterator();
      try {
         while (it.hasNext()) {
            KeyValuePair2<String, String> pair = it.next();
            // Equal sizes, plus every key here being present in the other map, mean the key sets
            // are identical. Keys must match case-sensitively, and only values go through mode 5.
            if (!other.properties.containsKey(pair.getKey()) || !StringUtil.equalsWithMode((String) pair.getValue(), other.properties.get_Item(pair.getKey()), (short) 5)) {
               return false;
            }
         }
         return true;
      } finally {
         if (TypeUtil.isAssignable(it, Disposable.class))
            ((Disposable) it).dispose();
      }
   }

   @Override
   public boolean equals(Object object) {
      if (object == null) {
         return false;
      }
      // Compares maps only, not the runtime class.
      return equalsElement((XmpElementBase) TypeUtil.cast(object, XmpElementBase.class));
   }

   /**
    * An order-independent sum, so equal maps hash alike. Null keys and values count as empty
    * strings, values are upper-cased as mode 5 ignores case, and overflow wraps silently. For
    * example, {a:b} gives 13 + 97 + 66 = 176, plus the class-name hash.
    */
   @Override
   public int hashCode() {
      int hashCode = 13;
      Iterator<KeyValuePair2<String, String>> it = this.properties.entryIterator();
      try {
         while (it.hasNext()) {
            KeyValuePair2<String, String> pair = it.next();
            hashCode += StringUtil.nullToEmpty((String) pair.getKey()).hashCode() + StringUtil.nullToEmpty((String) pair.getValue()).toUpperCase(Locale.ROOT).hashCode();
         }
         return hashCode + "XmpElementBase".hashCode();
      } finally {
         if (TypeUtil.isAssignable(it, Disposable.class))
            ((Disposable) it).dispose();
      }
   }
}
