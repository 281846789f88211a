/*
 * Wraps one string in a CellKey and compares it with other keys or names through a PivotSettings
 * collator. Case sensitivity is passed to the collator as the inverse of ignoreCase. When the
 * other key already has a collation key, this key's own collation key is built once on demand and
 * the two keys are compared directly. Otherwise the plain strings go through the collator on every
 * call.
 */
package com.belvovio.viewer.internal.shapes;

class CollatedStringKey implements ValueSource {
   private final PivotSettings collator;
   private final boolean ignoreCase;
   private final CellKey key;

   CollatedStringKey(String text, PivotSettings collator) {
      this.key = new CellKey(text);
      // The two-argument constructors always compare case-sensitively; only the three-argument
      // form can turn ignoreCase on.
      this.ignoreCase = false;
      this.collator = collator;
   }

   CollatedStringKey(CellKey key, PivotSettings collator) {
      this.key = key;
      this.ignoreCase = false;
      this.collator = collator;
   }

   CollatedStringKey(String text, boolean ignoreCase, PivotSettings collator) {
      this.key = new CellKey(text);
      this.ignoreCase = ignoreCase;
      this.collator = collator;
   }

   @Override
   public boolean isSet() {
      return false;
   }

   @Override
   public String getKey() {
      return this.key.getString();
   }

   @Override
   public boolean contains(CellKey other) {
      if (other.getCollationKey() != null) {
         // Built only on the first comparison that needs it, so later calls reuse the collation
         // key read back on the next line.
         if (this.key.getCollationKey() == null) {
            this.key.computeCollationKey(this.collator, !this.ignoreCase);
         }

         return this.key.getCollationKey().compareTo(other.getCollationKey()) == 0;
      } else {
         // If the other key has no collation key, no key is built here and the strings are
         // compared directly.
         return this.collator.compare(this.key.getString(), other.getString(), !this.ignoreCase) == 0;
      }
   }

   @Override
   public boolean matchesName(String name) {
      return this.collator.compare(this.key.getString(), name, !this.ignoreCase) == 0;
   }

   @Override
   public int indexOfName(String name) {
      // Returns the collator's raw comparison result: zero on a match, otherwise a signed order
      // between the two strings.
      return this.collator.compare(this.key.getString(), name, !this.ignoreCase);
   }

   @Override
   public int indexOfCell(CellKey other) {
      if (other.getCollationKey() != null) {
         if (this.key.getCollationKey() == null) {
            this.key.computeCollationKey(this.collator, !this.ignoreCase);
         }

         return this.key.getCollationKey().compareTo(other.getCollationKey());
      } else {
         return this.collator.compare(this.key.getString(), other.getString(), !this.ignoreCase);
      }
   }
}
