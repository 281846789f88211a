/*
 * Sorts a mixed list of strings, numbers, calendar dates and nulls with one comparator. In
 * ascending order numbers come first, then strings, then dates, then nulls; descending order
 * reverses every comparison, so nulls lead. Integer, Long and Double values are compared with each
 * other as doubles, and two Integers as ints. Strings follow an optional rankings table and
 * otherwise fall back to String.compareTo. Pairs of kinds with no branch of their own reach the
 * method's final return.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.Bounds;
import com.belvovio.viewer.internal.shapes.runtime.system.ValueConverter;

import java.util.Comparator;
import java.util.HashMap;

class MixedValueComparator implements Comparator {
    /**
     * When false, each branch swaps its operands or returns the opposite sign, so descending order
     * mirrors ascending order.
     */
    private boolean isAscendingSort;
    /**
     * Maps a string to its rank, cast to Integer when both compared strings have an entry, so any
     * other value type fails there with ClassCastException; an empty map turns ranking off.
     */
    private HashMap rankings;

    MixedValueComparator(boolean isAscendingSort, HashMap rankings) {
        this.isAscendingSort = isAscendingSort;
        this.rankings = rankings;
    }

    /**
     * Widens through NumericConversions so Long, Integer and Double values meet on one double
     * scale for Bounds.compare.
     */
    private double longToDouble(long j) {
        return NumericConversions.toDouble(NumericConversions.fromLong(j));
    }

    /**
     * Same widening for int values.
     */
    private double intToDouble(int i) {
        return NumericConversions.toDouble(NumericConversions.fromInt(i));
    }

    // Orders values of different kinds by kind; values of the same kind are compared directly.
    @Override // java.util.Comparator
    public int compare(Object obj, Object obj2) {
        if (obj instanceof String) {
            if (obj2 instanceof String) {
                // With no rankings, strings order by String.compareTo, which is case-sensitive and
                // goes by UTF-16 code unit.
                if (this.rankings.size() == 0) {
                    return this.isAscendingSort ? ((String) obj).compareTo((String) obj2) : ((String) obj2).compareTo((String) obj);
                }
                // Ranked strings order by their rank numbers and come before unranked ones.
                // Example, ascending with rankings {High=0, Low=2}: High against Low compares the
                // ints 0 and 2, and Medium, having no entry, sorts after both; two unranked
                // strings fall back to compareTo.
                Object obj3 = this.rankings.get(obj);
                Object obj4 = this.rankings.get(obj2);
                if (obj3 != null && obj4 != null) {
                    return this.isAscendingSort ? ValueConverter.compare(((Integer) obj3).intValue(), ((Integer) obj4).intValue()) : ValueConverter.compare(((Integer) obj4).intValue(), ((Integer) obj3).intValue());
                } else if (obj3 != null && obj4 == null) {
                    return this.isAscendingSort ? -1 : 1;
                } else if (obj3 == null && obj4 != null) {
                    return this.isAscendingSort ? 1 : -1;
                } else {
                    return this.isAscendingSort ? ((String) obj).compareTo((String) obj2) : ((String) obj2).compareTo((String) obj);
                }
            } else if (obj2 instanceof Double) {
                // In ascending order a string sorts after any Double, Integer or Long but before a
                // CalendarDate or null.
                return this.isAscendingSort ? 1 : -1;
            } else {
                // A second argument of any type not tested here leaves this branch and reaches the
                // method's final return.
                if ((obj2 instanceof Integer) || (obj2 instanceof Long)) {
                    return this.isAscendingSort ? 1 : -1;
                }
                if (obj2 instanceof CalendarDate) {
                    return this.isAscendingSort ? -1 : 1;
                } else if (obj2 == null) {
                    return this.isAscendingSort ? -1 : 1;
                }
            }
        } else if (obj instanceof Double) {
            if (obj2 instanceof String) {
                return this.isAscendingSort ? -1 : 1;
            } else if ((obj2 instanceof Double) || (obj2 instanceof Integer) || (obj2 instanceof Long)) {
                // Mixed numeric pairs are widened to double, so Double 3.0 against Integer 3
                // becomes Bounds.compare(3.0, 3.0).
                if (obj2 instanceof Double) {
                    return this.isAscendingSort ? Bounds.compare(((Double) obj).doubleValue(), ((Double) obj2).doubleValue()) : Bounds.compare(((Double) obj2).doubleValue(), ((Double) obj).doubleValue());
                } else if (obj2 instanceof Integer) {
                    return this.isAscendingSort ? Bounds.compare(((Double) obj).doubleValue(), intToDouble(((Integer) obj2).intValue())) : Bounds.compare(intToDouble(((Integer) obj2).intValue()), ((Double) obj).doubleValue());
                } else {
                    return this.isAscendingSort ? Bounds.compare(((Double) obj).doubleValue(), longToDouble(((Long) obj2).longValue())) : Bounds.compare(longToDouble(((Long) obj2).longValue()), ((Double) obj).doubleValue());
                }
            } else if (obj2 instanceof CalendarDate) {
                return this.isAscendingSort ? -1 : 1;
            } else if (obj2 == null) {
                return this.isAscendingSort ? -1 : 1;
            }
        } else if (obj instanceof Long) {
            if (obj2 instanceof String) {
                return this.isAscendingSort ? -1 : 1;
            } else if (obj2 instanceof Double) {
                return this.isAscendingSort ? Bounds.compare(longToDouble(((Long) obj).longValue()), ((Double) obj2).doubleValue()) : Bounds.compare(((Double) obj2).doubleValue(), longToDouble(((Long) obj).longValue()));
            } else if (obj2 instanceof Long) {
                // Two Longs are also compared as doubles, whereas two Integers further down are
                // compared as ints.
                return this.isAscendingSort ? Bounds.compare(longToDouble(((Long) obj).longValue()), longToDouble(((Long) obj2).longValue())) : Bounds.compare(longToDouble(((Long) obj2).longValue()), longToDouble(((Long) obj).longValue()));
            } else if (obj2 instanceof Integer) {
                return this.isAscendingSort ? Bounds.compare(longToDouble(((Long) obj).longValue()), intToDouble(((Integer) obj2).intValue())) : Bounds.compare(intToDouble(((Integer) obj2).intValue()), longToDouble(((Long) obj).longValue()));
            } else if (obj2 instanceof CalendarDate) {
                return this.isAscendingSort ? -1 : 1;
            } else if (obj2 == null) {
                return this.isAscendingSort ? -1 : 1;
            }
        } else if (obj instanceof Integer) {
            if (obj2 instanceof String) {
                return this.isAscendingSort ? -1 : 1;
            } else if (obj2 instanceof Double) {
                return this.isAscendingSort ? Bounds.compare(intToDouble(((Integer) obj).intValue()), ((Double) obj2).doubleValue()) : Bounds.compare(((Double) obj2).doubleValue(), intToDouble(((Integer) obj).intValue()));
            } else if (obj2 instanceof Long) {
                return this.isAscendingSort ? Bounds.compare(intToDouble(((Integer) obj).intValue()), longToDouble(((Long) obj2).longValue())) : Bounds.compare(longToDouble(((Long) obj2).longValue()), intToDouble(((Integer) obj).intValue()));
            } else if (obj2 instanceof Integer) {
                return this.isAscendingSort ? ValueConverter.compare(((Integer) obj).intValue(), ((Integer) obj2).intValue()) : ValueConverter.compare(((Integer) obj2).intValue(), ((Integer) obj).intValue());
            } else if (obj2 instanceof CalendarDate) {
                return this.isAscendingSort ? -1 : 1;
            } else if (obj2 == null) {
                return this.isAscendingSort ? -1 : 1;
            }
        } else if (obj instanceof CalendarDate) {
            // In ascending order a date sorts after any string or number but before null.
            if (obj2 instanceof String) {
                return this.isAscendingSort ? 1 : -1;
            } else if (obj2 instanceof Double) {
                return this.isAscendingSort ? 1 : -1;
            } else if (obj2 instanceof Long) {
                return this.isAscendingSort ? 1 : -1;
            } else if (obj2 instanceof Integer) {
                return this.isAscendingSort ? 1 : -1;
            } else if (obj2 instanceof CalendarDate) {
                // Dates order by compareWith; for descending order the receiver and the argument
                // are swapped rather than the result negated.
                return this.isAscendingSort ? ((CalendarDate) obj).compareWith((CalendarDate) obj2) : ((CalendarDate) obj2).compareWith((CalendarDate) obj);
            } else if (obj2 == null) {
                return this.isAscendingSort ? -1 : 1;
            }
        } else if (obj == null) {
            // A null first argument ranks after any non-null second argument when ascending; two
            // nulls are equal.
            if (obj2 == null) {
                return 0;
            }
            return this.isAscendingSort ? 1 : -1;
        }
        // Fallback for any pairing not matched above, such as a first argument of another type or
        // a String against a type with no branch: the first argument ranks after the second when
        // ascending and before it when descending.
        return this.isAscendingSort ? 1 : -1;
    }
}
