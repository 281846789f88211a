/*
 * Holds one row of a DataTable as an Object array that parallels the table's columns, with every
 * cell starting as NullValue.VALUE so unset cells differ from stored nulls. Reads go through
 * getValue and writes through convertAndStore, and both first call isIndexValid, which resizes the
 * array to the current column count. Writes coerce the value to the column's data type, reading
 * Clob and Blob contents or parsing text, and then notify the table through onRowChanged. Related
 * rows are found by comparing key values column by column, and deletion goes through
 * DiffGramReader.
 */
package com.belvovio.viewer.internal.dataset;

import com.belvovio.viewer.internal.crypto.internal.ExceptionLogger;
import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.crypto.internal.DateFormatInfo;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DataRow {
    private final DataTable table;
    private Object[] values;
    private int rowState = 1;
    /**
     * Set by package code through setErrorIndex and setRowError; rowError holds the message
     * already formatted by StringUtil.format.
     */
    private int errorIndex;
    private String rowError;
    private Map<String, Object> extendedProperties = new HashMap<String, Object>();
    private Map<String, String> stringProperties = new HashMap<String, String>();

    protected DataRow(DataTable table) {
        this.table = table;
        // Sized to the column count at construction; ensureColumnCount resizes it if the table's
        // columns change later.
        this.values = new Object[table.getColumns().getCount()];
        //다른 값과 구분하기 위해 명백하게 설정됩니다.
        Arrays.fill(this.values, NullValue.VALUE);
    }

    public Object get(int index) {
        return getValue(index);
    }

    public Object getByName(String columnName) {
        // Whatever index indexOf yields is passed on; any index outside the value array makes
        // getValue return null rather than throw.
        return getValue(table.getColumns().indexOf(columnName));
    }

    public Object getByColumn(DataColumn column) {
        return getValue(table.getColumns().getIndex(column));
    }

    public DataTable getTable() {
        return table;
    }

    /**
     * Collects this row's values for the relation's parent columns, then scans every row of the
     * child table, looked up by name in the DataSet, and keeps the rows whose child columns equal
     * those values in order. An empty array comes back when there is no DataSet, when the parent
     * table name differs from this table's ignoring case, or when the column name arrays are null
     * or of different lengths.
     */
    public DataRow[] getParentRows(DataRelation relation) {
        if (table.getDataSet() == null) return new DataRow[0];
        if (!relation.getParentTable().getName().equalsIgnoreCase(table.getName())) return new DataRow[0];

        String[] parentColumnNames = relation.getParentColumnNames();
        String[] childColumnNames = relation.getChildColumnNames();
        if (parentColumnNames == null || childColumnNames == null
                || parentColumnNames.length != childColumnNames.length)
            return new DataRow[0];
        Object[] relationValues = new Object[parentColumnNames.length];
        for (int i = 0; i < parentColumnNames.length; i++)
            relationValues[i] = getByName(parentColumnNames[i]);

        DataTable childTable =
                table.getDataSet().getTables().getTableByName(relation.getChildTable().getName());
        java.util.ArrayList list = new java.util.ArrayList();

        for (int i = 0; i < childTable.getRows().getCount(); i++) {
            DataRow row = childTable.getRows().getRow(i);
            boolean matches = false;
            for (int j = 0; j < childColumnNames.length; j++) {
                Object relValue = relationValues[j];
                Object childValue = row.getByName(childColumnNames[j]);
                // Matching uses equals, so a null key never matches and different boxed types do
                // not match: Integer 5 against Long 5 is false.
                if (relValue != null && relValue.equals(childValue)) {
                    matches = true;
                } else {
                    matches = false;
                    break;
                }
            }
            if (matches) list.add(row);
        }
        return (DataRow[]) list.toArray(new DataRow[list.size()]);
    }

    /**
     * Unlike getParentRows, this throws IllegalStateException when the relation belongs to another
     * DataSet or this table is not its child source table; DataRelation.findChildRows does the
     * matching.
     */
    public DataRow[] getChildRows(DataRelation relation) {
        if (table.getDataSet() == null) {
            return new DataRow[0];
        }
        if (relation.getDataSet() != table.getDataSet()) {
            throw new IllegalStateException("Row not in the DataSet");
        }
        if (relation.getChildSource().getTable() != table) {
            throw new IllegalStateException(StringUtil.format("Table {0} is not the child table in the relation {1}", table.getName(), relation.getName()));
        }
        return DataRelation.findChildRows(relation.getChildColumns(), relation.getChildSource(), this);
    }

    /**
     * Conversion runs before onRowChanged so the table sees the stored value; an out-of-range
     * index stores nothing, but the notification still fires.
     */
    public void set(int columnIndex, Object value) {
        convertAndStore(columnIndex, value);
        table.onRowChanged(this);
    }

    public void set(String columnName, Object value) {
        set(table.getColumns().indexOf(columnName), value);
    }

    public void setByColumn(DataColumn column, Object value) {
        set(column.getOrdinal(), value);
    }

    public int getRowState() {
        return rowState;
    }

    public void setRowState(int rowState) {
        this.rowState = rowState;
    }

    public void delete() {
        DiffGramReader.deleteMatching(getTable(), this);
    }

    public void setExtendedProperty(String propertyName, Object propertyValue) {
        extendedProperties.put(propertyName, propertyValue);
    }

    final int getErrorIndex() {
        return errorIndex;
    }

    final void setStringProperty(String name, String value) {
        stringProperties.put(name, value);
    }

    final void setRowError(String error, String message) {
        this.rowError = StringUtil.format(error, message);
    }

    final String getRowError() {
        return rowError;
    }

    final void setErrorIndex(int errorIndex) {
        this.errorIndex = errorIndex;
    }

    final Object[] getValues() {
        return values;
    }

    /**
     * Returns true at the first entry that is null or is the NullValue.VALUE sentinel itself; an
     * empty array gives false.
     */
    static boolean hasUnsetColumn(DataColumn[] relationColumns) {
        DataColumn c;
        int i = 0;
        for (; i < relationColumns.length; i++) {
            if ((c = relationColumns[i]) == null || c == NullValue.VALUE) return true;
        }
        if (i < relationColumns.length) return true;
        return false;
    }

    /**
     * An out-of-range index returns null, while a valid but never-set cell returns
     * NullValue.VALUE.
     */
    private Object getValue(int index) {
        if (!isIndexValid(index))
            return null;

        return values[index];
    }

    /**
     * Cases are tried in order: null, NullValue, Clob, Blob, already of the column type, then
     * parsing. Clob and Blob are read before the type check, so their String or byte array content
     * is stored whatever the column type.
     */
    private void convertAndStore(int columnIndex, Object value) {
        if (!isIndexValid(columnIndex))
            return;

        Class type = getTable().getColumns().getColumnAt(columnIndex).getDataType();
        Object convertedValue;
        if (value == null) {
            // For example, set(0, null) on a String column stores "", while other column types
            // store null.
            convertedValue = type == String.class ? "" : null;
        } else if (value instanceof NullValue) {
            convertedValue = value;
        } else if (value instanceof Clob) {
            convertedValue = readClob((Clob) value);
        } else if (value instanceof Blob) {
            convertedValue = readBlob((Blob) value);
        } else if (type.isAssignableFrom(value.getClass())) {
            convertedValue = value;
        } else {
            convertedValue = convertValue(type, value);
        }
        values[columnIndex] = convertedValue;
    }

    /**
     * Parses the trimmed text of the value by target type. A blank string, an unlisted type or a
     * logged parse failure returns the original value, so "abc" written to an Integer column stays
     * the String "abc", while " 42 " becomes Integer 42.
     */
    private static Object convertValue(Class type, Object value) {
        if (value == null) return null;
        String svalue = value.toString().trim();
        if (svalue.isEmpty()) return value;
        try {
            if (type == String.class)
                return svalue;
            if (type == byte.class || type == Byte.class)
                return (byte) Integer.parseInt(svalue);
            if (type == short.class || type == Short.class)
                return (short) Integer.parseInt(svalue);
            // Parsed as long and then narrowed, so "4294967297" (2^32 + 1) is stored as 1.
            if (type == int.class || type == Integer.class)
                return (int) Long.parseLong(svalue);
            if (type == long.class || type == Long.class)
                return Long.parseLong(svalue);
            if (type == float.class || type == Float.class)
                return Float.parseFloat(svalue);
            if (type == double.class || type == Double.class)
                return Double.parseDouble(svalue);
            // Never throws: only "true", in any case, gives true, and any other text gives false.
            if (type == boolean.class || type == Boolean.class)
                return Boolean.parseBoolean(svalue);
            // Only the first character is kept; "yes" becomes 'y'.
            if (type == char.class || type == Character.class)
                return svalue.charAt(0);
            if (type == Date.class || type == FixedDecimal.class)
                return FixedDecimal.parse(svalue, DateFormatInfo.current(), 128).toDate();
            if (type == BigDecimal.class)
                return new BigDecimal(svalue);

            return value;
        } catch (Exception error) {
            ExceptionLogger.log(error);
            return value;
        }
    }

    /**
     * Resizes before the bounds check, so with 3 stored values and 4 columns, index 3 becomes
     * valid and reads NullValue.VALUE.
     */
    private boolean isIndexValid(int index) {
        ensureColumnCount();
        if (values == null ||
                index < 0 || index >= values.length)
            return false;

        return true;
    }

    public Object[] evaluate(RowEvaluator evaluator) {
        // A null evaluator yields null; otherwise the evaluator builds the result from this row.
        if (evaluator == null)
            return null;
        return evaluator.evaluate(this);
    }

    /**
     * Drops the entry at index with two arraycopy calls, so [a, b, c] with index 1 becomes [a, c];
     * it returns unchanged when the length already equals the column count.
     */
    public void remove(int index) {
        int colCount = this.table.getColumns().getCount();
        if (values.length == colCount)
            return;

        Object[] oldVals = new Object[values.length - 1];
        System.arraycopy(this.values, 0, oldVals, 0, index);
        System.arraycopy(this.values, index + 1, oldVals, index, this.values.length - index - 1);

        this.values = oldVals;
    }

    /**
     * Reallocates to the column count and copies back the shorter length: 2 values and 4 columns
     * give [v0, v1, NULL, NULL], and 4 values and 2 columns give [v0, v1]. Nothing happens without
     * a table, a column collection or an array.
     */
    private void ensureColumnCount() {
        if (this.table == null || this.table.getColumns() == null) return;


        if (this.values == null) return;

        int count = table.getColumns().getCount();
        if (this.values.length == count)
            return;

        Object[] oldVals = new Object[values.length];
        System.arraycopy(values, 0, oldVals, 0, values.length);

        this.values = new Object[count];
        int num = Math.min(oldVals.length, values.length);
        System.arraycopy(oldVals, 0, values, 0, num);

        //Java 초기화
        for (int i = num; i < values.length; i++) {
            // New slots would otherwise be null; the sentinel matches a freshly constructed row.
            values[i] = NullValue.VALUE;
        }
    }

    /**
     * A null or empty blob, or any logged failure, yields null; the stream is closed in finally,
     * and a close failure is only logged.
     */
    private static byte[] readBlob(Blob blob) {
        InputStream is = null;
        byte[] bytes = null;
        try {
            if (blob == null || blob.length() == 0)
                return bytes;

            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            is = blob.getBinaryStream();
            ListUtil.copy(is, buffer);
            return buffer.toByteArray();
        } catch (Exception error) {
            //오류 시 null을 반환합니다.
            ExceptionLogger.log(error);
            return bytes;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    ExceptionLogger.log(e);
                }
            }
        }
    }

    /**
     * Reads 8192-char chunks until read returns 0 or -1. A null or empty clob yields "", and a
     * read failure is logged and returns the text read so far.
     */
    private static String readClob(Clob clob) {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            if (clob == null || clob.length() == 0)
                return sb.toString();
            br = new BufferedReader(clob.getCharacterStream());
            char[] buffer = new char[8192];
            int nread = 0;
            while ((nread = br.read(buffer, 0, buffer.length)) > 0) {
                sb.append(buffer, 0, nread);
            }
        } catch (Exception error) {
            ExceptionLogger.log(error);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    ExceptionLogger.log(e);
                }
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        // A table with no name gives ""; table Orders with values 1 and abc gives "Orders: 1; abc;
        // ", trailing separator included.
        if (getTable().getName() == null) return "";
        StringBuilder sb = new StringBuilder(getTable().getName())
                .append(": ");
        for (Object value : values) {
            sb.append(value)
                    .append("; ");
        }
        return sb.toString();
    }

}
