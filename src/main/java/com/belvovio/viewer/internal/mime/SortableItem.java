/*
 * A property whose ordering and equality come from the time zone of its security-attribute
 * parameter. compareKeys places a null other before this item, and places this item first when it
 * lacks that parameter. equals and compareTo both delegate to compareKeys, while hashCode uses
 * toString. Three getters cast named parameters to their record types.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.mime.system.runtime.TypeHelper;

abstract class SortableItem extends PropertyBase implements Comparable {
   static final String NAME_PREFIX;
   static final String NAME_SUFFIX;

   protected SortableItem(String name) {
      super(name);
   }

   protected SortableItem(String name, ContentLineList lines) {
      super(name, lines);
   }

   /**
    * Compares this item's time zone with the tick count of the other item's time zone, and returns
    * the sign of that comparison.
    */
   public final int compareKeys(SortableItem other) {
      if (other == null) {
         return 1;
      } else {
         DateTimeOffsetValue thisValue = (DateTimeOffsetValue)this.getParameter(ParameterNames.SECURITY_ATTR);
         DateTimeOffsetValue otherValue = (DateTimeOffsetValue)other.getParameter(ParameterNames.SECURITY_ATTR);
         if (thisValue == null) {
            return -1;
         } else {
            return thisValue.getPeriod().getTimeZone().compareTo(otherValue.getPeriod().getTimeZone().getTicks());
         }
      }
   }

   public DateTimeOffsetValue getSecurityRecord() {
      return (DateTimeOffsetValue)this.getParameter(ParameterNames.SECURITY_ATTR);
   }

   public Portion getDateRecord() {
      return (Portion)this.getParameter(ParameterNames.DATE_ATTR);
   }

   public ListLevelFormat getSizeRecord() {
      return (ListLevelFormat)this.getParameter(ParameterNames.SIZE_ATTR);
   }

   @Override
   public boolean equals(Object obj) {
      SortableItem item = (SortableItem)TypeHelper.safeCast(obj, SortableItem.class);
      // equals gives false whenever safeCast yields null.
      if (ObjectHelper.referenceEquals(item, (Object)null)) {
         return false;
      } else {
         return this.compareKeys(item) == 0;
      }
   }

   @Override
   public int hashCode() {
      return this.toString().hashCode();
   }

   @Override
   public int compareTo(Object obj) {
      // The argument is cast directly, so an object that is not a SortableItem throws
      // ClassCastException.
      return this.compareKeys((SortableItem)obj);
   }

   static {
      NAME_PREFIX = XorStrings.decodeString(new byte[] {});
      NAME_SUFFIX = XorStrings.decodeString(new byte[] {});
   }
}
