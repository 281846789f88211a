package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.collections7.KeyValuePair2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

/**
 * Static helpers over Dictionary3 that use tryGetValue with a one-element array as the out slot.
 */
class BufferLookup {
  /**
   * Returns Value keyed by key in dictionary. If key doesn't exist then null will be returned.
   *
   * @param dict Dictionary instance
   * @param key  Key.
   * @return Returns value related to key.
   */
  public static <TKey> String lookupText(Dictionary3<TKey, ByteSlice2> dict, TKey key) {
    ByteSlice2[] useless_out = new ByteSlice2[1];
    useless_out[0] = new ByteSlice2();
    // Returns null for a missing key. Otherwise returns the text of a copy of the stored slice.
    return ((!dict.tryGetValue(key, useless_out)) ? null : BinaryDates.toText(useless_out[0].copy()));
  }

  /**
   * Returns Value keyed by key in dictionary. If key doesn't exist then default value is returned.
   *
   * @param dict         Dictionary instance
   * @param key          Key
   * @param defaultValue Default value
   * @return Returns value related to key.
   */
  @SuppressWarnings("unchecked")
  public static <TKey, TValue> TValue getOrDefault(Dictionary3<TKey, TValue> dict, TKey key, TValue defaultValue) {
    // The Object array is cast to TValue[] under erasure. This is sound here because only its
    // element is ever returned.
    TValue[] useless_out = (TValue[]) new Object[1];
    return ((!dict.tryGetValue(key, useless_out)) ? defaultValue : useless_out[0]);
  }

  /**
   * Returns Value keyed by key in dictionary
   *
   * @param dict Dictionary instance
   * @param key  Key.
   * @return Returns value related to key.
   */
  public static <TKey, TValue> TValue get(Dictionary3<TKey, TValue> dict, TKey key) {
    // A missing key and a key mapped to null both give null.
    return getOrDefault(dict, key, null);
  }

  /**
   * Creates new dictionary with inverse key/value mapping.
   *
   * @param src Dictionary instance
   * @return Returns the inverted dictionary.
   */
  public static <TKey, TValue> Dictionary2<TValue, TKey> invert(Dictionary3<TKey, TValue> src) {
    // Values become keys in the result, so the values in src must be distinct.
    Dictionary2<TValue, TKey> result = new Dictionary2<TValue, TKey>(src.size());

    Iterator<KeyValuePair2<TKey, TValue>> keyValueItor = src.iterator();
    try {
      while (keyValueItor.hasNext()) {
        KeyValuePair2<TKey, TValue> v = keyValueItor.next();
        result.addItem(v.getValue(), v.getKey());
      }
    }
    finally {
      // Runs even if addItem throws. Only a CloseableIterator is closed.
      if (TypeHelper.isSpecialIterator(keyValueItor, CloseableIterator.class))
        ((CloseableIterator)keyValueItor).close();
    }
    return result;
  }

}
