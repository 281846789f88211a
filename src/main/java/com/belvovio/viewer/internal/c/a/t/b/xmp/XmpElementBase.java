/*
 * Base for XMP elements that carry string qualifiers keyed without regard to case. setQualifier
 * adds or overwrites a value, and getQualifier returns null for an absent key. Equality and
 * hashing are defined over the qualifier set alone, and XmpMeta extends both with its own field.
 */
package com.belvovio.viewer.internal.c.a.t.b.xmp;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.StringComparer;
import com.belvovio.viewer.internal.core.engine.runtime.impl.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.KeyValuePair2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

public abstract class XmpElementBase {
  /**
   * Keys use an ordinal ignore-case comparer, so "Lang" and "lang" name the same qualifier.
   */
  protected final Dictionary2<String, String> qualifiers = new Dictionary2<String, String>(StringComparer.getOrdinalIgnoreCaseComparer());

  protected XmpElementBase() {
  }

  /**
   * When the key already exists under any casing, its value is overwritten in place rather than
   * added again. Subclasses override this to filter keys.
   */
  public void setQualifier(String key, String value) {
    if (!qualifiers.containsKey(key)) {
      qualifiers.addItem(key, value);
    } else {
      qualifiers.set_Item(key, value);
    }
  }

  public String getQualifier(String key) {
    return !qualifiers.containsKey(key) ? null : qualifiers.get_Item(key);
  }

  /**
   * The same dictionary instance or two empty ones are equal at once. Otherwise both must hold the
   * same number of keys, each key must be found in the other dictionary ignoring case, and each
   * pair of values must match under comparison mode 5. Because keys are looked up rather than
   * compared in sequence, order plays no part.
   */
  public final boolean isEqualTo(XmpElementBase other) {
    if (other == null)
      return false;

    if (ObjectUtils.referenceEquals(qualifiers, other.qualifiers))
      return true;


    if (qualifiers.size() != other.qualifiers.size())
      return false;


    if (qualifiers.size() == 0)
      return true;

    Iterator<KeyValuePair2<String, String>> kv = qualifiers.entryIterator();
    try {
      while (kv.hasNext()) {
        KeyValuePair2<String, String> val = kv.next();
        if (!other.qualifiers.containsKey(val.getKey()))
          return false;

        String value = other.qualifiers.get_Item(val.getKey());
        if (!StringHelper.areEqualComparison(val.getValue(), value, (short) 5))
          return false;
      }
    } finally {
      if (TypeHelper.isInstanceOf(kv, CloseableIterator.class)) {
        ((CloseableIterator) kv).dispose();
      }
    }

    return true;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }

    return this.isEqualTo(TypeHelper.coerce(obj, XmpElementBase.class));
  }

  @Override
  public int hashCode() {
    // Sums lowercased key and value hashes, so the result does not depend on iteration order or
    // key casing, in line with the case-insensitive keys. Null values add nothing, and the type
    // name's hash is added last.
    int hashCode = 13;
    Iterator<KeyValuePair2<String, String>> kv = qualifiers.entryIterator();
    try {
      while (kv.hasNext()) {
        KeyValuePair2<String, String> v = kv.next();
        hashCode += StringHelper.toLowerInvariant(v.getKey()).hashCode();
        if (v.getValue() != null)
          hashCode += StringHelper.toLowerInvariant(v.getValue()).hashCode();
      }
    } finally {
      if (TypeHelper.isInstanceOf(kv, CloseableIterator.class)) {
        ((CloseableIterator) kv).dispose();
      }
    }

    hashCode += "XmpElementBase".hashCode();
    return hashCode;
  }
}
