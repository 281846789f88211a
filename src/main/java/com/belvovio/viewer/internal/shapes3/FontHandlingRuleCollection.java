/*
 * Keeps an ordered list of font-name rules, each either a plain name or a regex, with an order
 * value. findFontId maps a font name to the order value of the matching rule found scanning from
 * the end, or 0 when none matches.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentException2;

import java.util.Iterator;

final class FontHandlingRuleCollection implements Enumerable<StringMatcher> {
   private final ItemList<StringMatcher> rules;

   FontHandlingRuleCollection() {
      this.rules = new ItemList<StringMatcher>();
   }

   FontHandlingRuleCollection(FontHandlingRuleCollection collection) {
      this.rules = new ItemList<StringMatcher>(collection.rules);
   }

   public final int getRuleCount() {
      return this.rules.size();
   }

   public final StringMatcher getRule(int index) {
      return this.rules.get_Item(index);
   }

   public final void addRule(String name, int customIndex) {
      this.rules.addItem(new StringMatcher(name, false, customIndex));
   }

   /**
    * Only an ArgumentException2 from building the matcher is wrapped in ViewerException, and in
    * that case no rule is added.
    */
   public final void addRegexRule(String regex, int customIndex) {
      try {
         this.rules.addItem(new StringMatcher(regex, true, customIndex));
      } catch (ArgumentException2 ex) {
         throw new ViewerException("Can't create Regex-based FontHandlingRule", ex);
      }
   }

   // The last matching rule wins.
   public final int findFontId(String fontName) {
      // E.g. rules A with order 5 and then B with order 7 that both match give 7.
      for(int i = this.getRuleCount() - 1; i >= 0; --i) {
         StringMatcher rule = this.getRule(i);
         if (rule.matches(fontName)) {
            return rule.getOrder();
         }
      }

      // 0 is returned both when nothing matches and for an empty list, so callers cannot tell
      // either from a rule whose order is 0.
      return 0;
   }

   @Override
   public final EntryCollection<StringMatcher> ruleIterator() {
      return this.rules.getIterator();
   }

   @Override
   public ItemCollection asCollection() {
      return this.ruleIterator();
   }

   @Override
   public Iterator iterator() {
      return this.ruleIterator();
   }
}
