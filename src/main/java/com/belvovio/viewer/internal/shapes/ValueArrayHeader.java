/*
 * Encodes a 6-byte record with tag 189 that describes a table column. The first two bytes hold a
 * flag word built from the column's grouping and calculation state and from the kinds of its item
 * values. The next four hold the item count when the column has an item list. The helpers read
 * each item as a CopyState and test its value's type.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

import com.belvovio.viewer.internal.shapes.platform.runtime.ByteConverter2;

class ValueArrayHeader extends RecordEncoder {
    ValueArrayHeader(TableColumn column) {
        this.tag = 189;
        this.bytes = new byte[6];
        int initialFlags = 0;
        short flags;
        // Bit 4 marks a grouped column and bit 2 an ungrouped one, so exactly one of the two is
        // always set.
        if (column.isGrouped()) {
            flags = (short)(initialFlags | 4);
        } else {
            flags = (short)(initialFlags | 2);
        }

        // Bit 8 is set when any item holds a String, Boolean or decimal.
        if (this.hasTextOrBoolean(column)) {
            flags = (short)(flags | 8);
        }

        // Bit 1 is set for an empty item list, or when any item holds a String, null, Boolean or
        // decimal. A null list leaves it clear.
        if (this.hasTextOrNull(column)) {
            flags = (short)(flags | 1);
        }

        if (column.isCalculated()) {
            flags = (short)(flags | 16);
        }

        // Bit 32 comes from the column's own mixedTypes field or from scanning the items.
        if (column.mixedTypes || this.hasMixedTypes(column)) {
            flags = (short)(flags | 32);
        }

        // Bits 64 and 128 apply only to ungrouped columns; bit 128 also requires that no item
        // holds a Long.
        if (column.isNumeric() && !column.isGrouped()) {
            flags = (short)(flags | 64);
        }

        if (column.isInteger() && !this.hasLongValue(column) && !column.isGrouped()) {
            flags = (short)(flags | 128);
        }

        if (column.longText) {
            flags = (short)(flags | 512);
        }

        System.arraycopy(ByteConverter2.getBytes(flags), 0, this.bytes, 0, 2);
        // Without an item list, bytes 2 to 5 stay zero.
        if (column.items != null) {
            System.arraycopy(ByteConverter2.getBytes(column.items.size()), 0, this.bytes, 2, 4);
        }
    }

    /**
     * Returns true as soon as the values seen so far mix plain numbers (Double, Long, Integer)
     * with strings, booleans or decimals, or mix dates with any other kind. Nulls and other types
     * are ignored. Example: [1.0, "a"] is true at the second item, while [date, date] stays false.
     */
    private boolean hasMixedTypes(TableColumn column) {
        boolean hasNumber = false;
        boolean hasString = false;
        boolean hasDate = false;
        boolean hasBoolean = false;
        boolean hasDecimal = false;
        boolean dateMixed = false;
        Object unusedValue = null;
        if (column != null && column.items != null) {
            // An empty list gives false here, whereas hasTextOrNull treats an empty list as true.
            if (0 == column.items.size()) {
                return false;
            }

            ArrayList items = column.items;

            for(int index = 0; index < items.size(); ++index) {
                CopyState item = (CopyState)items.get(index);
                if (item.value instanceof CalendarDate) {
                    hasDate = true;
                } else if (!(item.value instanceof Double) && !(item.value instanceof Long) && !(item.value instanceof Integer)) {
                    if (item.value instanceof Boolean) {
                        hasBoolean = true;
                    } else if (DecimalValues.isDecimal(item.value)) {
                        hasDecimal = true;
                    } else if (item.value instanceof String) {
                        hasString = true;
                    }
                } else {
                    hasNumber = true;
                }

                boolean numberMixed = hasNumber && (hasString || hasBoolean || hasDecimal);
                dateMixed = hasDate && (hasNumber || hasString || hasBoolean || hasDecimal);
                if (numberMixed || dateMixed) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True when any item holds a Long; that keeps bit 128 clear.
     */
    private boolean hasLongValue(TableColumn column) {
        if (column != null && column.items != null) {
            ArrayList items = column.items;
            Object unusedValue = null;

            for(int index = 0; index < items.size(); ++index) {
                CopyState item = (CopyState)items.get(index);
                if (item.value instanceof Long) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean hasTextOrBoolean(TableColumn column) {
        if (column != null && column.items != null) {
            ArrayList items = column.items;
            Object unusedValue = null;

            for(int index = 0; index < items.size(); ++index) {
                CopyState item = (CopyState)items.get(index);
                if (item.value != null && (item.value instanceof String || item.value instanceof Boolean || DecimalValues.isDecimal(item.value))) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean hasTextOrNull(TableColumn column) {
        if (column != null && column.items != null) {
            if (0 == column.items.size()) {
                return true;
            }

            ArrayList items = column.items;
            Object unusedValue = null;

            for(int index = 0; index < items.size(); ++index) {
                CopyState item = (CopyState)items.get(index);
                if (item.value instanceof String || item.value == null || item.value instanceof Boolean) {
                    return true;
                }

                if (DecimalValues.isDecimal(item.value)) {
                    return true;
                }
            }
        }

        return false;
    }
}
