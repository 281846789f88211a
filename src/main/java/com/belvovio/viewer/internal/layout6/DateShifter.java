/*
 * Moves dates forward by a number of time units and snaps them back to a period start, choosing
 * the rule from the integer that TimeInterval.getUnit returns. shiftForward and shiftBackward are
 * its only non-private methods and dispatch to private helpers. Week rules read one integer
 * setting from the Context given to the constructor, so the same date can shift differently under
 * different contexts.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;

final class DateShifter {
    private static boolean isLastIndex(int index, int length) {
        return index == (length - 1);
    }

    /**
     * Finds the first of the next seven days whose day-of-week index equals the setting minus one,
     * ending on date plus seven if none does, then adds 7 * (weeks - 1) days, so weeks = 3 lands
     * 14 days after that day.
     */
    private DateValue shiftByWeeks(DateValue date, int weeks) {
        int width = this.calendarSettings.getValue(KeyTags.tagKeyInteger46.getKey());
        DateValue target = date.cloneDate();

        for (int i = 1; i <= 7; i++) {
            date.addDays(i).copyTo(target);

            if (isLastIndex(target.getDayOfWeek(), width)) {
                break;
            }
        }

        return target.addDays(7 * (weeks - 1));
    }

    /**
     * January dates come back unchanged, day included; other months map to day 1 of month 1 or 7
     * with the time kept, e.g. month 9 gives (8 / 6) * 6 + 1 = 7 and month 5 gives 1.
     */
    private static DateValue startOfMonth(DateValue date) {
        DateValue value = new DateValue();

        if (date.getMonth() == 1) {
            date.copyTo(value);
        } else {
            return new DateValue(date.getYear(), ((date.getMonth() - 1) / 6 * 6) + 1, 1, date.getHour(), date.getMinute(), date.getSecond());
        }

        return value;
    }

    /**
     * Day 1 is kept; any other day gives the 1st of the previous month, e.g. 15 March becomes 1
     * February.
     */
    private static DateValue startOfYear(DateValue value) {
        DateValue result = new DateValue();

        if (value.getDay() == 1) {
            value.copyTo(result);
        } else {
            result = new DateValue(value.getYear(), value.getMonth(), 1, value.getHour(), value.getMinute(), value.getSecond());
            result.addMonths(-1).copyTo(result);
        }

        return result;
    }

    /**
     * Day 1 is kept; days 2 to 10 give the 1st, 11 to 20 the 11th, and 21 onward the 21st, so the
     * 25th becomes the 21st.
     */
    private static DateValue startOfQuarter(DateValue value) {
        DateValue result = new DateValue();
        if (value.getDay() == 1) {
            value.copyTo(result);
        } else {
            int startDay;

            if (value.getDay() < 11) {
                startDay = 1;
            } else {
                startDay = value.getDay() < 21 ? 11 : 21;
            }

            result = new DateValue(value.getYear(), value.getMonth(), startDay, value.getHour(), value.getMinute(), value.getSecond());
        }

        return result;
    }

    private final Context calendarSettings;

    public DateShifter(Context context) {
        calendarSettings = context;
    }

    /**
     * A setting of 0 keeps the date; otherwise it steps back a day at a time until
     * Region.increment of its day of week equals the setting, writing each step into the argument,
     * so callers pass a clone as shiftBackward does.
     */
    private DateValue startOfWeek(DateValue date) {
        DateValue target = new DateValue();

        if (calendarSettings.getValue(KeyTags.tagKeyInteger46.getKey()) == 0) {
            date.copyTo(target);
        } else {
            while (Region.increment(date.getDayOfWeek()) != calendarSettings.getValue(KeyTags.tagKeyInteger46.getKey())) {
                date.addDays(-1.0).copyTo(date);
            }

            date.copyTo(target);
        }

        return target;
    }

    /**
     * Non-January dates map to 1 January of the same year with the time of day kept.
     */
    private static DateValue startOfDay(DateValue date) {
        DateValue result = new DateValue();

        if (date.getMonth() == 1) {
            date.copyTo(result);
        } else {
            result = new DateValue(date.getYear(), 1, 1, date.getHour(), date.getMinute(), date.getSecond());
        }

        return result;
    }

    /**
     * Codes 0 to 2 add minutes, hours or days directly; an unknown unit code adds one day whatever
     * the offset.
     */
    final DateValue shiftForward(TimeInterval unit, DateValue date, int offset) {
        DateValue target = new DateValue();

        switch (unit.getUnit()) {
            case 0:
                date.addMinutes(offset).copyTo(target);
                break;
            case 1:
                date.addHours(offset).copyTo(target);
                break;
            case 2:
                date.addDays(offset).copyTo(target);
                break;
            case 3:
                shiftByWeeks(date.cloneDate(), offset).copyTo(target);
                break;
            // Each step jumps to the next 1st, 11th or 21st: from the 5th, offset 2 gives the 11th
            // and then the 21st; an offset of 0 or less changes nothing.
            case 4: {
                date.copyTo(target);

                for (int i = 0; i < offset; i++) {
                    int shift = (target.getDay() < 11) ? 11 : ((target.getDay() < 21) ? 21 : 1);
                    target = new DateValue(target.getYear(), target.getMonth(), shift, target.getHour(), target.getMinute(), target.getSecond());

                    if (shift == 1) {
                        target.addMonths(1).copyTo(target);
                    }
                }
                break;
            }
            case 5:
                target = new DateValue(date.getYear(), date.getMonth(), 1, date.getHour(), date.getMinute(), date.getSecond());
                target.addMonths(offset).copyTo(target);
                break;
            case 6:
                // Quarter start plus three months per offset: month 8 gives (7 / 3) * 3 + 1 = 7,
                // so offset 1 yields 1 October.
                target = new DateValue(date.getYear(), (((date.getMonth() - 1) / 3) * 3) + 1, 1, date.getHour(), date.getMinute(), date.getSecond());
                target.addMonths(3 * offset).copyTo(target);
                break;
            case 7:
                date.addDays(182.62f * offset).copyTo(target);
                break;
            case 8:
                date.addDays(365.24f * offset).copyTo(target);
                break;
            default:
                date.addDays(1.0).copyTo(target);
                break;
        }

        return target;
    }

    /**
     * Codes 0 to 2 and unknown codes return the date unchanged; every helper receives a clone, so
     * startOfWeek does not alter the caller's date.
     */
    final DateValue shiftBackward(TimeInterval unit, DateValue date) {
        DateValue result = new DateValue();

        switch (unit.getUnit()) {
            case 3:
                startOfWeek(date.cloneDate()).copyTo(result);
                break;
            case 4:
                startOfQuarter(date.cloneDate()).copyTo(result);
                break;
            case 5:
                startOfYear(date.cloneDate()).copyTo(result);
                break;
            case 6:
                result = new DateValue(date.getYear(), (((date.getMonth() - 1) / 3) * 3) + 1, 1, date.getHour(), date.getMinute(), date.getSecond());
                break;
            case 7:
                startOfMonth(date.cloneDate()).copyTo(result);
                break;
            case 8:
                startOfDay(date.cloneDate()).copyTo(result);
                break;
            default:
                date.copyTo(result);
                break;
        }

        return result;
    }
}
