/*
 * Tests values against a date filter chosen by an integer period type with up to two bound values.
 * computeRange fills those bounds for the types that need cell data or today's date: the column
 * average for 0 and 1, and a week range for 4, 20 and 29. matches tests a raw object and matchesAt
 * an entry of a term array against them, while the remaining types go to matchesDate, which
 * compares with the current date or with fixed months and quarters. Type 22 matches everything,
 * and types 0, 1, 4, 20 and 29 read value and secondValue, so computeRange must run before
 * matching for them.
 */
package com.belvovio.viewer.internal.shapes;

public class DateFilter
{
    private int periodType;
    /**
     * Threshold for types 0 and 1, or the first serial day of a week range; secondValue holds the
     * last serial day of that range.
     */
    private Object value;
    private Object secondValue;
    
    DateFilter() {
    }
    
    /**
     * Copies references only; when computeRange set the bounds they are boxed Doubles, so sharing
     * them is harmless.
     */
    void copyFrom(final DateFilter other) {
        this.periodType = other.periodType;
        this.secondValue = other.secondValue;
        this.value = other.value;
    }
    
    public int getPeriodType() {
        return this.periodType;
    }
    
    public void setPeriodType(final int value) {
        this.periodType = value;
    }
    
    public Object getValue() {
        return this.value;
    }
    
    public void setValue(final Object value) {
        this.value = value;
    }
    
    public Object getSecondValue() {
        return this.secondValue;
    }
    
    public void setSecondValue(final Object value) {
        this.secondValue = value;
    }
    
    /**
     * The arguments select one column between startRow and lastRow of grid; types not listed leave
     * the bounds unchanged.
     */
    void computeRange(final CellGrid grid, final int column, final int startRow, final int lastRow) {
        switch (this.periodType) {
            case 0:
            case 1: {
                // average of the column values
                final NumericSummer summer = new NumericSummer();
                grid.aggregate(CellArea.of(startRow, column, lastRow, column), startRow, column, summer, false, false);
                // With no counted cells the threshold is 0.0 instead of a division by zero; for
                // example cells 2, 4 and 9 give 15 / 3 = 5.0.
                this.value = ((summer.getCount() == 0) ? 0.0 : (summer.getSum() / summer.getCount()));
                return;
            }
            case 4: {
                // Week range for the date seven days back. The int cast drops the time of day, and
                // the workbook's 1904 setting picks the serial base. If that date has serial 45000
                // and getDayOfWeek returns 3, the range runs from 44997 to 45003.
                final CalendarDate now = CalendarDate.now().addDays(-7.0);
                final double day = (int)CellNames.dateToNumber(now, grid.getParent().getOwnerWorkbook().getSettings().isDate1904());
                this.value = day - now.getDayOfWeek();
                this.secondValue = day + 6.0 - now.getDayOfWeek();
                break;
            }
            case 20: {
                // Same week range, computed for the date seven days ahead.
                final CalendarDate now = CalendarDate.now().addDays(7.0);
                final double day = (int)CellNames.dateToNumber(now, grid.getParent().getOwnerWorkbook().getSettings().isDate1904());
                this.value = day - now.getDayOfWeek();
                this.secondValue = day + 6.0 - now.getDayOfWeek();
                break;
            }
            case 29: {
                // Same week range, computed for the current date.
                final CalendarDate now = CalendarDate.now();
                final double day = (int)CellNames.dateToNumber(now, grid.getParent().getOwnerWorkbook().getSettings().isDate1904());
                this.value = day - now.getDayOfWeek();
                this.secondValue = day + 6.0 - now.getDayOfWeek();
                break;
            }
            default:
                break;
        }
    }
    
    /**
     * dt goes through CellValue.assign, whose result tells whether the value is a number or a
     * date. Packed type 6 is unpacked to a double and treated as type 1, and every other type
     * except 1 fails.
     */
    boolean matches(final Object dt, final boolean for1904) {
        if (this.periodType == 22) {
            return true;
        }
        // Null fails for every type except 22, which is handled above.
        if (dt == null) {
            return false;
        }
        final CellValue value = new CellValue();
        final boolean isNumber = value.assign(dt, false);
        if (value.type == 6) {
            value.type = 1;
            value.value = PackedNumber.unpackDouble((int)value.value);
        }
        else if (value.type != 1) {
            return false;
        }
        switch (this.periodType) {
            // Type 0 keeps values above the threshold and type 1 values below it, so a value equal
            // to the threshold matches neither. Dates are turned into OLE Automation serial
            // numbers with the given 1904 flag first.
            case 0: {
                if (isNumber) {
                    return (double)value.value > (double)this.getValue();
                }
                return DateConverter.toOADate((CalendarDate)value.value, for1904) > (double)this.getValue();
            }
            case 1: {
                if (isNumber) {
                    return (double)value.value < (double)this.getValue();
                }
                return DateConverter.toOADate((CalendarDate)value.value, for1904) < (double)this.getValue();
            }
            case 4:
            case 20:
            case 29: {
                if (isNumber) {
                    // Week ranges apply only to date values; plain numbers never match them here.
                    return false;
                }
                // Truncating keeps a date that has a time of day inside its day; for example
                // 44999.75 becomes 44999, which lies in 44997 to 45003.
                final double day = (int)DateConverter.toOADate((CalendarDate)value.value, for1904);
                return day >= (double)this.value && day <= (double)this.secondValue;
            }
            default: {
                if (isNumber) {
                    return false;
                }
                final CalendarDate calendar = (CalendarDate)value.value;
                return this.matchesDate(calendar);
            }
        }
    }
    
    /**
     * Reads entry index of terms with kind 7 and resolves it. Unlike matches it works on serial
     * numbers only: a value that is neither type 1 nor packed type 6 stays at 0.0 and is compared
     * as 0.0. A negative index fails.
     */
    boolean matchesAt(final CellGrid grid, final AbstractTermArray terms, final int index, final CellValue temp) {
        if (this.periodType == 22) {
            return true;
        }
        if (index < 0) {
            return false;
        }
        double date = 0.0;
        final CellValue value = terms.getTermAt(index, temp, 7).resolve();
        if (value.type == 1) {
            date = value.toDouble();
        }
        else if (value.type == 6) {
            date = PackedNumber.unpackDouble((int)value.value);
        }
        switch (this.periodType) {
            case 0: {
                return date > (double)this.getValue();
            }
            case 1: {
                return date < (double)this.getValue();
            }
            case 4:
            case 20:
            case 29: {
                final double d0 = (int)date;
                return d0 >= (double)this.value && d0 <= (double)this.secondValue;
            }
            default: {
                // For calendar-based types the serial number is turned back into a date using the
                // owning workbook's 1904 setting.
                return this.matchesDate(CellNames.numberToDate(date, grid.owner.getWorkbook().getSettings().isDate1904()));
            }
        }
    }
    
    /**
     * Compares with CalendarDate.now() on every call, so results follow the clock. Months run from
     * 1 to 12, as the fixed-month cases show, and codes not listed return true.
     */
    private boolean matchesDate(final CalendarDate date) {
        switch (this.periodType) {
            case 2: {
                final CalendarDate now = CalendarDate.now();
                if (date.getYear() == now.getYear()) {
                    return date.getMonth() + 1 == now.getMonth();
                }
                // Across the year boundary only a December date from the previous year counts, and
                // only when the current month is January.
                return date.getYear() + 1 == now.getYear() && date.getMonth() == 12 && now.getMonth() == 1;
            }
            case 3: {
                final CalendarDate now = CalendarDate.now();
                if (date.getYear() == now.getYear()) {
                    // Math.ceil(month / 3) maps months 1 to 3 to quarter 1 and so on; month 5
                    // gives ceil(1.67) = 2.
                    return Math.ceil(date.getMonth() / 3.0f) + 1.0 == Math.ceil(now.getMonth() / 3.0f);
                }
                return date.getYear() + 1 == now.getYear() && Math.ceil(date.getMonth() / 3.0f) == 4.0 && Math.ceil(now.getMonth() / 3.0f) == 1.0;
            }
            case 18: {
                final CalendarDate now = CalendarDate.now();
                if (date.getYear() == now.getYear()) {
                    // The date's month must be one after the current month; across the year
                    // boundary only January of next year counts while now is December.
                    return date.getMonth() - 1 == now.getMonth();
                }
                return date.getYear() - 1 == now.getYear() && date.getMonth() == 1 && now.getMonth() == 12;
            }
            case 19: {
                final CalendarDate now = CalendarDate.now();
                if (date.getYear() == now.getYear()) {
                    return Math.ceil(date.getMonth() / 3.0f) - 1.0 == Math.ceil(now.getMonth() / 3.0f);
                }
                return date.getYear() - 1 == now.getYear() && Math.ceil(date.getMonth() / 3.0f) == 1.0 && Math.ceil(now.getMonth() / 3.0f) == 4.0;
            }
            case 21: {
                final CalendarDate now = CalendarDate.now();
                // Type 21 matches any date in the next calendar year, and type 5 matches any date
                // in the previous one.
                return date.getYear() - 1 == now.getYear();
            }
            case 5: {
                final CalendarDate now = CalendarDate.now();
                return date.getYear() + 1 == now.getYear();
            }
            case 23: {
                // Types 23 to 26 each test a fixed quarter, whatever the year.
                return date.getMonth() >= 1 && date.getMonth() <= 3;
            }
            case 24: {
                return date.getMonth() >= 4 && date.getMonth() <= 6;
            }
            case 25: {
                return date.getMonth() >= 7 && date.getMonth() <= 9;
            }
            case 26: {
                return date.getMonth() >= 10 && date.getMonth() <= 20;
            }
            case 6: {
                // Types 6, 10 to 17 and 7 to 9 each test one fixed month, January through
                // December, whatever the year.
                return date.getMonth() == 1;
            }
            case 10: {
                return date.getMonth() == 2;
            }
            case 11: {
                return date.getMonth() == 3;
            }
            case 12: {
                return date.getMonth() == 4;
            }
            case 13: {
                return date.getMonth() == 5;
            }
            case 14: {
                return date.getMonth() == 6;
            }
            case 15: {
                return date.getMonth() == 7;
            }
            case 16: {
                return date.getMonth() == 8;
            }
            case 17: {
                return date.getMonth() == 9;
            }
            case 7: {
                return date.getMonth() == 10;
            }
            case 8: {
                return date.getMonth() == 11;
            }
            case 9: {
                return date.getMonth() == 12;
            }
            case 27: {
                final CalendarDate now = CalendarDate.now();
                return date.getYear() == now.getYear() && date.getMonth() == now.getMonth();
            }
            case 28: {
                final CalendarDate now = CalendarDate.now();
                if (date.getYear() == now.getYear()) {
                    // Same quarter of the current year; dates from other years never match.
                    return Math.ceil(date.getMonth() / 3.0f) == Math.ceil(now.getMonth() / 3.0f);
                }
                return false;
            }
            case 30: {
                final CalendarDate now = CalendarDate.now();
                return date.getYear() == now.getYear();
            }
            case 31: {
                final CalendarDate now = CalendarDate.now();
                return date.getYear() == now.getYear() && date.getMonth() == now.getMonth() && date.getDay() == now.getDay();
            }
            case 32: {
                final CalendarDate now = CalendarDate.now();
                // Shifting the date back one day and comparing it with today matches tomorrow's
                // date; type 34 shifts forward and so matches yesterday's date.
                final CalendarDate d0 = date.addDays(-1.0);
                return d0.getYear() == now.getYear() && d0.getMonth() == now.getMonth() && d0.getDay() == now.getDay();
            }
            // Year to date: earlier months of the current year, or the current month up to and
            // including today.
            case 33: {
                final CalendarDate now = CalendarDate.now();
                if (date.getYear() == now.getYear()) {
                    if (date.getMonth() < now.getMonth()) {
                        return true;
                    }
                    if (date.getMonth() == now.getMonth()) {
                        return date.getDay() <= now.getDay();
                    }
                }
                return false;
            }
            case 34: {
                final CalendarDate now = CalendarDate.now();
                final CalendarDate d0 = date.addDays(1.0);
                return d0.getYear() == now.getYear() && d0.getMonth() == now.getMonth() && d0.getDay() == now.getDay();
            }
            default: {
                return true;
            }
        }
    }
}
