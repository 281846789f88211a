/*
 * Cloneable settings for a table: a fill character, a hidden flag, a caption, a name, spacing, a
 * suffix, plus a list of column definitions and a list of cell settings. deepClone copies the
 * scalar fields memberwise and then rebuilds both lists from per-item clones, so the copy's lists
 * can be changed without touching the original's.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

public class TableSettings implements Cloneable{
    private char fillCharacter;
    private boolean hidden = false;
    private String caption = "";
    private String tableName = "";
    private int spacing = 7;
    private String suffix = "";
    private ColumnCollection columns = new ColumnCollection();
    private CellCollection cells = new CellCollection();

    public TableSettings deepClone() {
        // After this field copy, the clone still shares both collection objects; the next two
        // steps give it its own.
        TableSettings obj = (TableSettings)memberwiseClone();
        obj.columns = new ColumnCollection();
        for (ColumnDefinition item : this.columns) {
            // Column clones are fully independent, since ColumnDefinition holds only primitives
            // and Strings.
            obj.columns.add(item.deepClone());
        }

        obj.cells = new CellCollection();
        for (CellSettings item : this.cells) {
            // Cell clones are separate objects, but each one shares its data byte array with the
            // matching original cell.
            obj.cells.add(item.deepClone());
        }

        return obj;
    }

    public char getFillCharacter() {
        return fillCharacter;
    }

    public void setFillCharacter(char value) {
        fillCharacter = value;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean value) {
        hidden = value;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String value) {
        // Null is rejected by ArchiveUtil.checkNotNull, so the caption, table name and suffix stay
        // non-null and default to empty strings.
        ArchiveUtil.checkNotNull(value, "value");
        caption = value;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String value) {
        ArchiveUtil.checkNotNull(value, "value");
        tableName = value;
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int value) {
        spacing = value;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String value) {
        ArchiveUtil.checkNotNull(value, "value");
        suffix = value;
    }

    public ColumnCollection getColumns() {
        return columns;
    }

    public CellCollection getCells() {
        return cells;
    }

    protected Object memberwiseClone()
    {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
