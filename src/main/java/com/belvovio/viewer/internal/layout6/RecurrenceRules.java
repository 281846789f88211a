/*
 * Decides whether a recurring TextShape falls on a target date. isApplicable is the entry point:
 * it rejects dates outside the shape's start and end points, then matchesRule picks a check from
 * getZOrder. The checks read the shape's fields as a schedule: getRotation as the period, the
 * margin getters as day, week band, weekday and month selectors, and getFill as a weekday set.
 */
package com.belvovio.viewer.internal.layout6;

class RecurrenceRules {
   private static boolean isDueInInterval(TextShape shape,
         com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue target) {
      // The distance in days from the start must be an exact multiple of the period; with rotation
      // 3, for example, 9 days matches and 10 does not. abs covers negative differences.
      double diff = com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue
            .diff(shape.getStartPoint(), target).totalDays();
      return com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper.abs(diff % shape.getRotation())
            < Double.MIN_VALUE;
   }

   private static boolean matchesRule(TextShape shape,
         com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue target) {
      // Rule 0 always matches; rules 7, 8 and any unknown value never do.
      switch (shape.getZOrder()) {
         case 0:
            return true;
         case 1:
            return matchesDayOfWeek(shape, target.copy());
         case 2:
            return matchesWeekOfMonth(shape, target.copy());
         case 3:
            return matchesMonthlyInterval(shape, target.copy());
         case 4:
            return matchesMonthlyWeekday(shape, target.copy());
         case 5:
            return matchesWeeklyInterval(shape, target.copy());
         case 6:
            return isDueInInterval(shape, target.copy());
         case 7:
            return false;
         case 8:
            return false;
         default:
            return false;
      }
   }

   static boolean isApplicable(TextShape shape,
         com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue target) {
      // Both ends are inclusive: only dates strictly before the start or strictly after the end
      // are rejected.
      if (com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue
            .isAfter(shape.getStartPoint().asDate(), target)) {
         return false;
      } else if (com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue.isAfter(target,
            shape.getEndPoint().asDate())) {
         return false;
      } else {
         return matchesRule(shape, target.copy());
      }
   }

   private static boolean matchesMonthlyInterval(TextShape shape,
         com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue target) {
      // The months elapsed since the start month must divide by the period; for example, March to
      // September with rotation 3 is 6 months, which is in period. The day of month must then
      // equal getRightMargin.
      boolean isInPeriod = ((target.getYear() * 12 + target.getMonth())
            - (shape.getStartPoint().getYear() * 12 + shape.getStartPoint().getMonth())) % shape.getRotation()
            == 0;
      return !isInPeriod ? false : target.getDayOfMonth() == shape.getRightMargin();
   }

   private static boolean matchesMonthlyWeekday(TextShape shape,
         com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue target) {
      boolean isInPeriod = ((target.getYear() * 12 + target.getMonth())
            - (shape.getStartPoint().getYear() * 12 + shape.getStartPoint().getMonth())) % shape.getRotation()
            == 0;
      // Within the period, getLeftMargin selects the week band and getBottomMargin the weekday
      // code.
      return !isInPeriod ? false
            : isInWeekRange(shape.getLeftMargin(), target.getDayOfMonth()) && isDayOfWeekOrdinal(shape.getBottomMargin(),
                  target.getDayOfWeek());
   }

   private static boolean matchesWeeklyInterval(TextShape shape,
         com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue target) {
      // The target's weekday, mapped through Region.increment, must be contained in getFill.
      int bias = Region.increment(target.getDayOfWeek());
      com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue baseDate = shape.getStartPoint();
      if (com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue.isBefore(target, baseDate)) {
         return false;
      } else {
         // Counts whole weeks from the day-of-week-0 date on or before the start; for example, 20
         // days gives 2. Passing a copy keeps the shape's start point unchanged.
         int weekOffset = com.belvovio.viewer.internal.reflection4.TypeHelper.toInt(
               Double.valueOf(com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue
                     .diff(target, toMonthStart(shape.getStartPoint().copy()).copy()).totalDays()), 14)
               / 7;
         boolean isInPeriod = weekOffset % shape.getRotation() == 0;
         return isInPeriod && shape.getFill().contains(bias);
      }
   }

   private static boolean matchesDayOfWeek(TextShape shape,
         com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue target) {
      // Matches one fixed day of one fixed month: the day of month must equal getRightMargin and
      // the month index must equal getTopMargin.
      return shape.getRightMargin() != target.getDayOfMonth() ? false
            : DateFunctions.getMonthIndex(target.getMonth()) == shape.getTopMargin();
   }

   private static boolean matchesWeekOfMonth(TextShape shape,
         com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue target) {
      // Applies the same week band and weekday test as the monthly weekday rule, but only in the
      // month given by getTopMargin.
      boolean isCurrentMonth = DateFunctions.getMonthIndex(target.getMonth()) == shape.getTopMargin();
      return !isCurrentMonth ? false
            : isInWeekRange(shape.getLeftMargin(), target.getDayOfMonth()) && isDayOfWeekOrdinal(shape.getBottomMargin(),
                  target.getDayOfWeek());
   }

   private static boolean isDayOfWeekOrdinal(int zOrder, int dayOfWeek) {
      // Weekdays 0 to 6 map to codes 3 to 9; for example, weekday 2 needs code 5.
      switch (dayOfWeek) {
         case 0:
            return zOrder == 3;
         case 1:
            return zOrder == 4;
         case 2:
            return zOrder == 5;
         case 3:
            return zOrder == 6;
         case 4:
            return zOrder == 7;
         case 5:
            return zOrder == 8;
         case 6:
            return zOrder == 9;
         default:
            return false;
      }
   }

   private static boolean isInWeekRange(int weekIndex, int dayOfMonth) {
      // The bands are days 1-7, 8-14, 15-21 and 22-28. Index 4 means day 25 or later, so days 25
      // to 28 match both index 3 and index 4.
      switch (weekIndex) {
         case 0:
            return dayOfMonth < 8;
         case 1:
            return dayOfMonth < 15 && dayOfMonth > 7;
         case 2:
            return dayOfMonth < 22 && dayOfMonth > 14;
         case 3:
            return dayOfMonth < 29 && dayOfMonth > 21;
         case 4:
            return dayOfMonth > 24;
         default:
            return false;
      }
   }

   // Steps back one day at a time until the day of week is 0.
   private static com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue toMonthStart(
         com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue day) {
      // Changes the argument in place and takes at most six steps.
      while (day.getDayOfWeek() != 0) {
         day.addDays(-1.0).copyTo(day);
      }

      return day;
   }
}
