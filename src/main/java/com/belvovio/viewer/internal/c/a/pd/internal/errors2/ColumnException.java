package com.belvovio.viewer.internal.c.a.pd.internal.errors2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

/**
 * ColumnException class.
 */
public class ColumnException
        extends com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception {
    /**
     * The column is kept zero-based. getMessage reports it plus one, but getColumn and setColumn
     * use the raw value.
     */
    private int column;

    /**
     * Initializes a new instance of the ColumnException class.
     *
     * @param message Exception message
     * @param column  The column.
     */
    public ColumnException(String message, int column) {
        super(message);
        this.column = column;
    }

    /**
     * Gets column number where the exception occured.
     *
     * @return Column number
     */
    public int getColumn() {
        return column;
    }

    public void setColumn(int value) {
        column = value;
    }

    /**
     * Gets a message that describes the current exception.
     *
     * @return The error message with the one-based column number appended.
     */
    @Override
    public String getMessage() {
        // Example: column 0 with message "Bad value" gives "Bad value (column 1)".
        return StringUtils.format(
                "{0} (column {1})",
                new Object[]{super.getMessage(), column + 1});
    }
}
