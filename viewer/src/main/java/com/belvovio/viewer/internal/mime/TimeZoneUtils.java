/*
 * Finds a platform time zone whose rules match the default zone. It returns the first match in
 * getAvailableIDs order, or the default zone itself when none matches.
 */
package com.belvovio.viewer.internal.mime;

import java.util.TimeZone;

class TimeZoneUtils {
   public static TimeZone getEquivalentTimeZone() {
      TimeZone local = TimeZone.getDefault();
      String[] allIds = TimeZone.getAvailableIDs();
      String[] ids = allIds;
      int count = allIds.length;

      for(int index = 0; index < count; ++index) {
         String id = ids[index];
         TimeZone candidate = TimeZone.getTimeZone(id);
         // hasSameRules ignores the ID and compares the raw offset and daylight-saving rules.
         if (candidate.hasSameRules(local)) {
            return candidate;
         }
      }

      return local;
   }

   public static TimeZone getDefaultTimeZone() {
      return TimeZone.getDefault();
   }
}
