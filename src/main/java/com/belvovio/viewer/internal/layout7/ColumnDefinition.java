/*
 * A cloneable value object describing one column: position, lock flag, locale id, format string,
 * name and type. Every field is a primitive or an immutable String, so the memberwise copy made by
 * deepClone is fully independent of the original.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

public class ColumnDefinition implements Cloneable {
    private int column = 0;
    private boolean locked = false;
    private int localeId = 0x0409/*1033*/;
    private String format = "";
    private String name = "";
    /**
     * A new column has type 1, which ColumnCollection.sortByBuiltInIndex skips when placing
     * columns.
     */
    private int type = 1;

    public ColumnDefinition deepClone() {
        // A plain field copy is enough here, because no field refers to a mutable object.
        return (ColumnDefinition)memberwiseClone();
   }

    public int getColumn() {
        return column;
    }

    final void setColumn(int value) {
        // Negative values are ignored without error and the previous column is kept; for example,
        // setColumn(-2) after setColumn(4) leaves 4.
        if (isValidColumn(value)) {
            column = value;
        }
    }

    private static boolean isValidColumn(int value)
    {
        return value >= 0;
    }

    final boolean isLocked() {
        return locked;
    }

    final void setLocked(boolean value) {
        locked = value;
    }

    final int getLocaleId() {
        return localeId;
    }

    final void setLocaleId(int value) {
        localeId = value;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String value) {
        ArchiveUtil.checkNotNull(value, "value");
        format = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        ArchiveUtil.checkNotNull(value, "value");
        name = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int value) {
        type = value;
    }

    protected Object memberwiseClone()
    {
        try {
            // The class implements Cloneable, so Object.clone succeeds; the checked exception is
            // only rethrown as IllegalStateException to keep callers free of it.
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

}
