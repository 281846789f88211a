/*
 * Holds one table: its rows, a shading value stored as DateTime, row and column counts,
 * left-border locks, tab multipliers, auto-fit and repeat-header flags, row and cell alignment,
 * and a list of cell styles. TableReader fills it from stored properties and TableWriter writes it
 * back, checking the counts first. Setters return this for chaining. Equality and hashing cover
 * the same eleven values in the same order.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Boolean;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericList;

public class TableInfo extends TypedRecord<ObjectId> {

    /**
     * Created once and filled through getRows().add, as TableReader does, so it is never null.
     */
    private final FrameCollection rows = new FrameCollection();
    private DateTime shadingColor = new DateTime();
    /**
     * TableWriter requires at least 1 row, and a column count between 1 and 255.
     */
    private int rowCount;
    private int columnCount;
    /**
     * Set by TableReader only when the stored value has a mask byte and at least one flag byte;
     * otherwise it stays null and TableWriter skips it.
     */
    private ColumnLocks leftBorder;
    /**
     * Not set by the constructor; TableReader sets it only when property 7526 is present and
     * non-empty.
     */
    private ColumnMultipliers tabs;
    private boolean autoFit;
    private boolean repeatHeader;
    private Alignment rowProperties;
    private Alignment cellProperties;
    /**
     * Stays null until setCells is called. Equality and hashCode both handle null.
     */
    private IGenericList<ShapeStyle> cells;

    public TableInfo(ObjectId objectId) {
        super(9, objectId);
    }

    public DateTime getShadingColor() {
        return shadingColor.Copy();
    }

    public TableInfo setShadingColor(DateTime shadingColor) {
        this.shadingColor = shadingColor.Copy();
        return this;
    }

    public FrameCollection getRows() {
        return rows;
    }

    public int getRowCount() {
        return rowCount;
    }

    public TableInfo setRowCount(int rowCount) {
        this.rowCount = rowCount;
        return this;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public TableInfo setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        return this;
    }

    public ColumnLocks getLeftBorder() {
        return leftBorder;
    }

    public TableInfo setLeftBorder(ColumnLocks leftBorder) {
        this.leftBorder = leftBorder;
        return this;
    }

    public ColumnMultipliers getTabs() {
        return tabs;
    }

    public TableInfo setTabs(ColumnMultipliers tabs) {
        this.tabs = tabs;
        return this;
    }

    public boolean isAutoFit() {
        return autoFit;
    }

    public TableInfo setAutoFit(boolean autoFit) {
        this.autoFit = autoFit;
        return this;
    }

    public boolean isRepeatHeader() {
        return repeatHeader;
    }

    public TableInfo setRepeatHeader(boolean repeatHeader) {
        this.repeatHeader = repeatHeader;
        return this;
    }

    public Alignment getRowProperties() {
        return rowProperties;
    }

    public TableInfo setRowProperties(Alignment rowProperties) {
        this.rowProperties = rowProperties;
        return this;
    }

    public Alignment getCellProperties() {
        return cellProperties;
    }

    public TableInfo setCellProperties(Alignment cellProperties) {
        this.cellProperties = cellProperties;
        return this;
    }

    public IGenericList<ShapeStyle> getCells() {
        return cells;
    }

    public TableInfo setCells(IGenericList<ShapeStyle> cells) {
        this.cells = cells;
        return this;
    }

    /**
     * Rows, the nullable members and the cells are compared through ObjectUtils.equals. Tabs are
     * compared with valuesEqual, and counts and flags are compared directly.
     */
    protected boolean sameAs(TableInfo other) {
        if (ObjectUtils.referenceEquals(this, other))
            return true;
        if (ObjectUtils.referenceEquals(null, other))
            return false;
        return ObjectUtils.equals(rows, other.rows) &&
                getShadingColor().equals(other.getShadingColor()) &&
                getRowCount() == other.getRowCount() &&
                getColumnCount() == other.getColumnCount() &&
                ObjectUtils.equals(getLeftBorder(), other.getLeftBorder()) &&
                getTabs().valuesEqual(other.getTabs()) &&
                Boolean.areEqual(isAutoFit(), other.isAutoFit()) &&
                Boolean.areEqual(isRepeatHeader(), other.isRepeatHeader()) &&
                ObjectUtils.equals(getRowProperties(), other.getRowProperties()) &&
                ObjectUtils.equals(getCellProperties(), other.getCellProperties()) &&
                ObjectUtils.equals(getCells(), other.getCells());
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        // Passes only when obj's runtime type is exactly this object's type.
        if (!ObjectUtils.getType(obj).equals(ObjectUtils.getType(this))) return false;
        return sameAs((TableInfo) obj);
    }

    @Override
    public int hashCode() {
        int result = (rows != null ? rows.hashCode() : 0);
        result = (result * 397) ^ getShadingColor().hashCode();
        result = (result * 397) ^ getRowCount();
        result = (result * 397) ^ getColumnCount();
        result = (result * 397) ^ (getLeftBorder() != null ? getLeftBorder().hashCode() : 0);
        result = (result * 397) ^ getTabs().hashCode();
        result = (result * 397) ^ Boolean.toInt32(isAutoFit());
        result = (result * 397) ^ Boolean.toInt32(isRepeatHeader());
        result = (result * 397) ^ (getRowProperties() != null ? getRowProperties().hashCode() : 0);
        result = (result * 397) ^ (getCellProperties() != null ? getCellProperties().hashCode() : 0);
        result = (result * 397) ^ (getCells() != null ? getCells().hashCode() : 0);
        return result;
    }
}
