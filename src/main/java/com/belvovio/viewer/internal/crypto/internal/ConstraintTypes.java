package com.belvovio.viewer.internal.crypto.internal;

import com.belvovio.viewer.internal.dataset.DataColumn;
import com.belvovio.viewer.internal.dataset.DataTable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class containing cross-reference descriptions
 */
public class ConstraintTypes {
    private String namespace;

    /**
     * The namespace is stored as given; a null value is not replaced.
     */
    public ConstraintTypes(String ns) {
        this.namespace = ns;
    }

    public String getNamespace() {
        return namespace;
    }

    /**
     * Relation specification
     */
    static final class RelationSpec {
        /**
         * Name
         */
        private String name;
        /**
         * Type of relation
         */
        private String type;
        /**
         * Related element name
         */
        private String ref;

        /**
         * Default value
         */
        private String defaultValue;

        /**
         * Fixed value
         */
        private String fixedValue;
        /**
         * Nillable value
         */
        private boolean nillable;
        /**
         * Required sign
         */
        private boolean required;

        public final String getName() {
            return this.name;
        }

        public final void setType(String value) {
            this.type = value;
        }

        public final String getType() {
            return this.type;
        }

        public final void setRef(String value) {
            this.ref = value;
        }

        public final String getRef() {
            return this.ref;
        }

        public final void setDefaultValue(String value) {
            this.defaultValue = value;
        }

        public final String getDefaultValue() {
            return this.defaultValue;
        }

        public final void setFixedValue(String value) {
            this.fixedValue = value;
        }

        public final String getFixedValue() {
            return this.fixedValue;
        }

        public final void setNillable(boolean value) {
            this.nillable = value;
        }

        public final boolean isNillable() {
            return this.nillable;
        }

        public final void setRequired(boolean value) {
            this.required = value;
        }

        public final boolean isRequired() {
            return this.required;
        }
    }

    /**
     * The class for storing attribute values
     */
    static final class ConstraintInfo {
        /**
         * Name of the constraint
         */
        public final String name;
        /**
         * List of values
         */
        public final String[] values;
        /**
         * The flags.
         */
        public final boolean[] flags;
        /**
         * Text pattern
         */
        public final String pattern;
        /**
         * Fixed value sign
         */
        public final boolean fixed;
        /**
         * Default value
         */
        public final String defaultValue;
        /**
         * Required value sign
         */
        public final boolean required;
        /**
         * Unique values sign
         */
        public final boolean unique;

        /**
         * Initializes a new instance of the ConstraintInfo class.
         *
         * @param name         Name of the constraint
         * @param values       Values
         * @param flags        Flags list
         * @param pattern      Text pattern, decoded before it is stored
         * @param fixed        Fixed value sign
         * @param defaultValue Value to be used as default.
         * @param required     Required value sign
         * @param unique       Unique values sign
         */
        public ConstraintInfo(String name, String[] values, boolean[] flags, String pattern, boolean fixed, String defaultValue, boolean required, boolean unique) {
            // The arrays are stored as given, not copied, so later changes by the caller show
            // through this object.
            this.name = name;
            this.values = values;
            this.flags = flags;
            // The pattern is decoded here, once, so pattern always holds the decoded form and
            // never the raw one.
            this.pattern = UnderscoreEscapeDecoder.decodeCached(pattern);
            this.fixed = fixed;
            this.defaultValue = defaultValue;
            this.required = required;
            this.unique = unique;
        }
    }

    /**
     * Class for storing the columns of a table
     */
    static final class TableMapping {
        /**
         * The index map and the column list are separate stores. A column may be in either one, so
         * lookups must check both.
         */
        private Map<DataColumn, Integer> columnIndexes;
        private List<DataColumn> columns;
        private DataColumn currentColumn;
        private DataTable table;

        /**
         * Initializes a new instance of the TableMapping class.
         */
        public TableMapping(DataTable table) {
            // currentColumn starts as null and stays null until setCurrentColumn is called.
            this.columnIndexes = new HashMap<DataColumn, Integer>();
            this.columns = new ArrayList<DataColumn>();
            this.table = table;
        }

        /**
         * Gets the table.
         */
        public final DataTable getTable() {
            return table;
        }

        /**
         * Gets the column indexes.
         */
        public final Map<DataColumn, Integer> getColumnIndexes() {
            return columnIndexes;
        }

        /**
         * Gets the columns.
         */
        public final List<DataColumn> getColumns() {
            return columns;
        }

        /**
         * Gets the currently processed column
         */
        public final DataColumn getCurrentColumn() {
            return currentColumn;
        }

        /**
         * Assigns the column as currently processed
         */
        public final void setCurrentColumn(DataColumn value) {
            currentColumn = value;
        }

        /**
         * Checks whether a column with the specified name is present
         */
        public final boolean containsColumn(String name) {
            for (DataColumn col : columns) {
                if (col.getName().equals(name)) {
                    return true;
                }
            }

            for (DataColumn col : this.columnIndexes.keySet()) {
                if (col.getName().equals(name)) {
                    return true;
                }
            }
            return false;
        }
    }
}
