/*
 * Tests cell values against a list of filter items. Plain items are compared as trimmed text, and
 * ForeignData items act as date filters on values that convert to dates. matchesAt reads a term
 * from a table and matches takes a raw value; both return the matchesEmpty flag for a negative
 * index, a type 0 term or a null value. The first matching item wins, so the list acts as an OR of
 * its items.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.StringComparer;
import com.belvovio.viewer.internal.core.model.shapes.runtime.lang.Casts;
import com.belvovio.viewer.internal.core.model.shapes.runtime.lang.StringBuilderUtils;
import com.belvovio.viewer.internal.core.model.shapes.runtime.lang.collections.ListUtils;

public class ValueFilterList extends ItemList6 {
    private boolean matchesEmpty;
    String text;

    void copyFrom(ValueFilterList other) {
        // Appends to the existing items rather than replacing them; ForeignData items are
        // deep-copied, other items are added as the same object, and the text field is not copied.
        matchesEmpty = other.matchesEmpty;
        for (int i = 0; i < other.getCount(); i++) {
            Object v = other.get(i);
            ForeignData v1 = Casts.tryCast(v, ForeignData.class);
            if (v1 != null) {
                ForeignData v2 = new ForeignData();
                v2.copyFrom(v1);
                ListUtils.add(items, v2);
            } else {
                ListUtils.add(items, v);
            }
        }
    }

    public boolean isMatchesEmpty() {
        return matchesEmpty;
    }

    public void setMatchesEmpty(boolean value) {
        matchesEmpty = value;
    }

    @Override
    public Object get(int index) {
        return items.get(index);
    }

    public void add(String item) {
        // Items are trimmed on entry, matching the trimmed cell text they are compared against.
        ListUtils.add(items, item.trim());
    }

    void addItem(ForeignData v) {
        ListUtils.add(items, v);
    }

    boolean matchesAt(CellGrid owner, AbstractTermArray table, int index, CellValue reuse) {
        if (index < 0) {
            return matchesEmpty;
        }

        CellValue t = table.getTermAt(index, reuse, 7);
        if (t.type == 0) {
            return matchesEmpty;
        }

        String v = null;
        for (Object o : this) {
            ForeignData v2 = Casts.tryCast(o, ForeignData.class);
            if (v2 != null) {
                t = t.resolve();
                // Date filters only apply to numeric values shown in a date format.
                if (t.type != 6 && t.type != 1 || !Cell2.getFormat(owner, table, t).isDateTime()) {
                    continue;
                }

                double value;
                // Type 6 holds an Integer and type 1 a Double; either is read as a serial date and
                // converted using the workbook's date system.
                if (t.type == 6) {
                    value = ((Integer) t.value).intValue();
                } else {
                    value = (Double) t.value;
                }
                if (v2.matches(DateConverter.fromOADate(value, owner.workbook.getSettings().getFormatSettings().getDateSystem()))) {
                    return true;
                }
                continue;
            }

            // The cell text is computed lazily, once, on the first plain item, so a list of only
            // date filters never renders the cell; empty text then matches only when matchesEmpty
            // is set.
            if (v == null) {
                v = Cell2.getText(owner, table, t).trim();
                if (matchesEmpty && v.length() < 1) {
                    return true;
                }
            }

            if (StringComparer.areEqual(StringBuilderUtils.asString(o), v)) {
                return true;
            }
        }
        return false;
    }

    boolean matches(Object value) {
        if (value == null) {
            return matchesEmpty;
        }

        CellValue term = new CellValue();
        String v = null;
        boolean first = true;
        boolean b = false;

        for (Object o : this) {
            ForeignData v3 = Casts.tryCast(o, ForeignData.class);
            if (v3 != null) {
                // The value is converted only once, on the first date filter.
                if (first) {
                    b = term.assign(value, false);
                    first = false;
                }

                // When assign returns true, or the value did not become type 1, every date filter
                // is skipped.
                if (b || term.type != 1) {
                    continue;
                }

                if (v3.matches((CalendarDate) term.value)) {
                    return true;
                }
                continue;
            }

            // Term holds the converted value only after a date filter has appeared earlier in the
            // list; before that, it is the fresh CellValue created above. A boolean term is
            // compared as TRUE or FALSE and never reaches the text comparison.
            if (term.type == 2) {
                String value1 = ((Boolean) term.value).booleanValue() ? "TRUE" : "FALSE";
                if (!StringComparer.areEqual(StringBuilderUtils.asString(o), value1)) {
                    continue;
                }

                return true;
            }

            if (v == null) {
                v = StringBuilderUtils.asString(value).trim();

                if (matchesEmpty && v.length() < 1) {
                    return true;
                }
            }

            if (!StringComparer.areEqual(StringBuilderUtils.asString(o), v)) {
                continue;
            }

            return true;
        }

        return false;
    }
}
