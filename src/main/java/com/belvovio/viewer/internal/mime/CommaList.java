/*
 * Holds string tokens split from a comma-delimited value and joins them back with commas, so
 * toString yields the tokens in their stored order.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

import java.util.Iterator;

class CommaList {
   private final ItemList<String> items = new ItemList();

   public CommaList() {
   }

   public CommaList(String value) {
      // Tokens are stored in the order the tokenizer yields them, with no trimming done here.
      DelimitedTokenizer st = new DelimitedTokenizer(value, ",");

      while(st.hasMoreTokens()) {
         this.items.addItem(st.nextToken());
      }

   }

   @Override
   public String toString() {
      StringBuilderWrapper sb = new StringBuilderWrapper();

      String s;
      // Every token is followed by a comma, e.g. tokens a and b build "a,b,", and the check below
      // cuts the last comma to give "a,b".
      for(Iterator iterator = this.items.iterator(); iterator.hasNext(); sb.append(s).appendChar(',')) {
         s = (String)iterator.next();
      }

      // Strip the trailing separator.
      if (sb.getCharCount() > 0) {
         return sb.substring(0, sb.getCharCount() - 1);
      }

      return sb.toString();
   }
}
