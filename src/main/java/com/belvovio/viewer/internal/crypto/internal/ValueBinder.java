/*
 * Converts string columns of a data set's tables into typed columns when every non-empty cell
 * parses as one type. bindAll tries candidate types in order, by default long, double, boolean,
 * then a fixed decimal, and keeps the first one that all non-empty cells in a column fit.
 * bindField then swaps in a new column of that type under the same name and converts each row.
 * Columns in unique or foreign-key constraints, and kind 4 columns, are left alone. An optional
 * ValueResolver takes over decimal parsing.
 */
package com.belvovio.viewer.internal.crypto.internal;

import com.belvovio.viewer.internal.dataset.Container2;
import com.belvovio.viewer.internal.dataset.DataColumn;
import com.belvovio.viewer.internal.dataset.DataRow;
import com.belvovio.viewer.internal.dataset.DataRowCollection;
import com.belvovio.viewer.internal.dataset.DataSet;
import com.belvovio.viewer.internal.dataset.DataTable;
import com.belvovio.viewer.internal.dataset.ElementBase;
import com.belvovio.viewer.internal.dataset.ForeignKeyConstraint;
import com.belvovio.viewer.internal.dataset.NullValue;
import com.belvovio.viewer.internal.core.engine.document.data.model.dataset.UniqueConstraint;
import java.util.ArrayList;

final class ValueBinder {
    /**
     * Order matters because the first match wins, so "42" becomes long rather than double.
     */
    private static Class[] primitiveTypes = {long.class, double.class, boolean.class, DecimalType.FIXED_DECIMAL};

    static void bindAll(DataSet dataSet) {
        bindAll(dataSet, null);
    }

    static void bindAll(DataSet dataSet, ValueResolver resolver) {
        bindAll(dataSet, primitiveTypes, resolver);
    }

    static void bindAll(DataSet dataSet, Class[] candidateTypes, ValueResolver resolver) {
        for (DataTable table : dataSet.getTables()) {
            resetFlags(table);
            ArrayList<DataColumn> candidates = collectStringEntries(table);
            for (DataColumn column : candidates) {
                // Each column is judged from all rows of its table; a null result leaves the
                // column as a string.
                Class resolvedType = resolveType(table.getRows(), column, candidateTypes, resolver);
                if (resolvedType != null)
                    bindField(table, column, resolvedType, resolver);
            }
        }
    }

    /**
     * With no excluded names, the varargs array is empty rather than null, so the contains check
     * still runs and matches nothing.
     */
    static ArrayList<DataColumn> collectStringEntries(DataTable table, String... excluded) {
        ArrayList<DataColumn> result = new ArrayList<>(table.getColumns().getCount());
        for (DataColumn col : table.getColumns()) {
            if (col.getDataType() == String.class
                    && col.getKind() != 4
                    && !containsMatch(col, table.getConstraints())
                    && (excluded == null || !StringArrays.contains(excluded, col.getName()))) {
                ListUtil.add(result, col);
            }
        }
        return result;
    }

    static void resetFlags(DataTable table) {
        for (DataColumn col : table.getColumns()) {
            if (col.getKind() == 3)
                col.setKind(1);
        }
    }

    private static boolean containsMatch(DataColumn column, Container2 constraints) {
        for (ElementBase base : constraints) {
            UniqueConstraint uc = ArchiveUtil.cast(base, UniqueConstraint.class);
            // A column named in any unique or foreign-key constraint is skipped, so bindField
            // never removes a column that a constraint refers to.
            if (uc != null && ArrayReverser.indexOf(uc.getColumns(), column, 0, uc.getColumns().length) >= 0)
                return true;
            ForeignKeyConstraint fkc = ArchiveUtil.cast(base, ForeignKeyConstraint.class);
            if (fkc != null && ArrayReverser.indexOf(fkc.getColumns(), column, 0, fkc.getColumns().length) >= 0)
                return true;
        }
        return false;
    }

    private static Class resolveType(DataRowCollection rows, DataColumn column, Class[] candidates, ValueResolver resolver) {
        Class elementType = column.getDataType();
        for (Class candidate : candidates) {
            boolean hasValue = false;
            boolean valid = true;
            for (DataRow row : rows) {
                Object value = row.getByColumn(column);
                // Null and empty cells neither pass nor fail a type; for example, "1", "", "2"
                // resolves to long.
                if (value == NullValue.NULL || StringUtil.equals((String) value, ""))
                    continue;
                hasValue = true;
                if (!isValidValue((String) value, candidate, resolver)) {
                    valid = false;
                    break;
                }
            }
            // A column with no non-empty cells returns null at the first candidate, since the
            // result would be the same for every type.
            if (!hasValue)
                return null;
            if (valid)
                return candidate;
        }
        return null;
    }

    /**
     * Guesses a single value's type without the decimal candidate: long, then double, then
     * boolean, else String. Empty input gives null.
     */
    static Class guessType(String value) {
        if (StringUtil.isEmpty(value))
            return null;
        for (Class type : primitiveTypes) {
            if (type == DecimalType.FIXED_DECIMAL) continue;
            if (isValidValue(value, type, null))
                return type;
        }
        return String.class;
    }

    private static boolean isValidValue(String value, Class type, ValueResolver resolver) {
        if (StringUtil.isEmpty(value))
            return false;
        if (type == long.class) {
            return fitsLong(value, Long.MIN_VALUE, Long.MAX_VALUE);
        }
        if (type == double.class) {
            // A NaN parse result counts as not a double.
            return !Double.isNaN(IntFormatter.parseDouble(value));
        }
        if (type == boolean.class) {
            // Only true or false, in any letter case, qualify; 1, 0 and yes are not booleans here.
            return StringUtils.equalsIgnoreCase(value, "true") || StringUtils.equalsIgnoreCase(value, "false");
        }
        if (type == DecimalType.FIXED_DECIMAL) {
            FixedDecimal dec = parseTyped(value, resolver);
            return !FixedDecimal.equals(dec, FixedDecimal.INVALID);
        }
        return false;
    }

    private static boolean fitsLong(String value, long min, long max) {
        // A parse result of Long.MIN_VALUE counts as not fitting, so text that parses to exactly
        // that value is rejected too.
        long returned = IntFormatter.parseLong(value);
        return returned != Long.MIN_VALUE && returned >= Long.MIN_VALUE && returned <= Long.MAX_VALUE;
    }

    private static Object parseValue(String cell, Class type, ValueResolver resolver) {
        if (StringUtil.isEmpty(cell))
            return NullValue.NULL;
        if (type == long.class)
            return IntFormatter.parseLong(cell);
        else if (type == double.class)
            return IntFormatter.parseDouble(cell);
        else if (type == boolean.class)
            return StringUtils.equalsIgnoreCase(cell, "true");
        else if (type == DecimalType.FIXED_DECIMAL) {
            FixedDecimal dec = parseTyped(cell, resolver);
            return DecimalType.toValue(dec);
        }
        return null;
    }

    private static FixedDecimal parseTyped(String cell, ValueResolver resolver) {
        // A supplied resolver fully replaces the built-in decimal parse, both while testing cells
        // and while converting them.
        if (resolver != null)
            return resolver.resolve(cell);

        return IntFormatter.parseDecimal(cell, true);
    }

    static void bindField(DataTable table, DataColumn column, Class fieldType, ValueResolver resolver) {
        String originalName = column.getName();
        // move the string column aside so the typed column can take its name
        String placeholder = ArchiveOptions2.newId().toString();
        column.setName(placeholder);
        DataColumn fieldColumn = table.getColumns().addColumn(originalName, fieldType);
        for (DataRow row : table.getRows()) {
            Object obj = row.getByColumn(column);
            // NullValue.NULL is copied straight through; other cells are parsed with the same
            // resolver used when the type was chosen.
            if (obj != NullValue.NULL) {
                String cell = (String) obj;
                row.setByColumn(fieldColumn, parseValue(cell, fieldType, resolver));
            } else {
                row.setByColumn(fieldColumn, obj);
            }
        }
        // The string column is removed last, after every row has been read from it.
        table.getColumns().removeColumn(column);
    }

    interface ValueResolver {
        FixedDecimal resolve(String value);
    }
}
