/*
 * Interns strings in a list. indexOf returns the position of an equal stored value, found by a
 * linear search, or appends the value and returns ListUtil.add's result. getString gives an empty
 * string for any index outside the list.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;

final class StringPool {
   private ArrayList<String> strings;

   StringPool() {
      this.strings = new ArrayList();
   }

   final int indexOf(String value) {
      if(!StringUtils.hasValue(value)) {
         throw new NullPointerException("Value cannot be null.\r\nParameter name: editor");
      } else {
         int index;
         return (index = this.strings.indexOf(value)) == -1?ListUtil.add(this.strings, value):index;
      }
   }

   final String getString(int index) {
      StringPool self = this;
      return index < this.strings.size() && index >= 0?(String)this.strings.get(index):"";
   }

   final int size() {
      return this.strings.size();
   }
}
