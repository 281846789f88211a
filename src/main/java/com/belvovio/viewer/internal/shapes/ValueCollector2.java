/*
 * Gathers numeric values for aggregation and counts them through one-element array out-parameters.
 * collectValue turns a single layout value into a double. collectColumn walks the value holders
 * for a pivot field's column. When the column is filtered it first maps the stored value through
 * the pivot's item list. It then counts or converts each value according to the function code.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.engine.shapes.system.lang.collections.ListUtils;

class ValueCollector2 {
    //     * @return False for a value of type 2, otherwise true.
    static boolean collectValue(java.util.ArrayList values, LayoutContext currentData, int[] result) {
        // Type 0 adds a boolean as 1.0 or 0.0, types 1 and 4 add their double, type 5 is only
        // counted, and other types are ignored. Only type 2 returns false, leaving result
        // untouched.
        switch (currentData.getType()) {
            case 0: {
                ListUtils.add(values, (currentData.getBoolValue() ? 1.0d : 0.0d));
                result[0]++;
                break;
            }
            case 1:
            case 4: {
                ListUtils.add(values, currentData.getDoubleValue());
                result[0]++;
                break;
            }
            case 2: {
                return false;
            }
            case 5: {
                result[0]++;
                break;
            }
            default:
                break;
        }

        return true;
    }

    static java.util.ArrayList collectColumn(java.util.ArrayList fields, boolean ignoreReady, PivotField field, boolean[] filters,
            int function, BaseImage storage, int value, CellRef cell, int[] counter, boolean[] nonNumeric) {
        // Both out-parameters are reset first, so an early return always reports a count of 0 and
        // no non-numeric values.
        counter[0] = 0;
        nonNumeric[0] = false;

        int columnIndex = field.getColumnIndex();

        java.util.ArrayList values = new java.util.ArrayList();
        // A column outside the filters array yields an empty list.
        if ((columnIndex < 0) || (columnIndex >= filters.length)) {
            return values;
        }

        // For a filtered column, each holder stores an Integer index into the pivot items, and the
        // item's value is used in its place. Only the upper bound is checked, so stored indexes
        // must be non-negative.
        if (filters[columnIndex]) {
            PivotTable pivot = (PivotTable) storage.attributes.get(columnIndex);
            java.util.ArrayList elements = pivot.items;
            if ((elements == null) || (elements.size() == 0)) {
                counter[0] = 0;
                return values;
            }

            for (int i = 0; i < fields.size(); i++) {
                ValueHolder2 args = (ValueHolder2) fields.get(i);

                // skipping
                if ((ignoreReady && args.ready) || (args.values[columnIndex] == null)) {
                    continue;
                }

                int index = (Integer) args.values[columnIndex];
                if (index >= elements.size()) {
                    continue;
                }

                CopyState record = (CopyState) elements.get(index);
                Object current = record.value;
                if (current == null) {
                    continue;
                }

                // Function 1 counts every non-null value and function 6 counts only Integer and
                // Double; both leave the list empty. Any other code converts Integer, Long, Double
                // and CalendarDate values to double and counts them. Any other value type sets
                // nonNumeric instead. Example: values 3, null, 2.5 and a string give [3.0, 2.5]
                // with count 2 and nonNumeric set. Function 6 counts 2 and function 1 counts 3.
                switch (function) {
                    case 1: {
                        counter[0]++;
                        break;
                    }
                    case 6: {
                        if ((current instanceof Integer) || (current instanceof Double)) {
                            counter[0]++;
                        }
                        break;
                    }
                    default: {
                        if (current instanceof Integer) {
                            ListUtils.add(values, (double) (int) current);
                            counter[0]++;
                        } else if (current instanceof Long) {
                            ListUtils.add(values, (double) (long) current);
                            counter[0]++;
                        } else if (current instanceof Double) {
                            ListUtils.add(values, (Double) current);
                            counter[0]++;
                        } else if (current instanceof CalendarDate) {
                            ListUtils.add(values, (double) (CellNames.dateToNumber((CalendarDate) current, false)));
                            counter[0]++;
                        } else {
                            nonNumeric[0] = true;
                        }
                        break;
                    }
                }
            }
        } else {
            // Unfiltered columns use the holder's value directly, with the same skipping of ready
            // holders and the same per-function handling.
            for (int i = 0; i < fields.size(); i++) {
                ValueHolder2 current = (ValueHolder2) fields.get(i);
                Object currentValue = current.values[columnIndex];
                if ((ignoreReady && current.ready) || (currentValue == null)) {
                    continue;
                }

                switch (function) {
                    case 1: {
                        counter[0]++;
                        break;
                    }
                    case 6: {
                        if ((currentValue instanceof Integer) || (currentValue instanceof Double)) {
                            counter[0]++;
                        }
                        break;
                    }
                    default: {
                        if (currentValue instanceof Integer) {
                            ListUtils.add(values, (double) (int) currentValue);
                            counter[0]++;
                        } else if (currentValue instanceof Long) {
                            ListUtils.add(values, (double) (long) currentValue);
                            counter[0]++;
                        } else if (currentValue instanceof Double) {
                            ListUtils.add(values, (Double) currentValue);
                            counter[0]++;
                        } else if (currentValue instanceof CalendarDate) {
                            ListUtils.add(values, (double) (CellNames.dateToNumber((CalendarDate) currentValue, false)));
                            counter[0]++;
                        } else {
                            nonNumeric[0] = true;
                        }
                        break;
                    }
                }
            }
        }

        return values;
    }
}
