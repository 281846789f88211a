/*
 * Holds one table entity read from a CAD drawing: its cells, margins, flag words, row and column
 * counts, handles to its block and table style, insertion point and horizontal direction. Most
 * getter and setter pairs carry annotations giving a numeric code and a subclass string.
 * Collection members are stored in i form, and some are also offered as java.util.List through
 * i.toJava and i.fromJava. Values for code 280 arrive through setAttribute280_internalized, where
 * the attribute280Applied flag sends the first value and all later ones to different fields, so
 * the order of calls matters.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.acadtable;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.cad.dxf.defaults.E;
import com.belvovio.viewer.internal.cad.dxf.defaults.b;
import com.belvovio.viewer.internal.cad.dxf.defaults.f;
import com.belvovio.viewer.internal.cad.dxf.defaults.l;
import com.belvovio.viewer.internal.cad.dxf.defaults.q;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.s;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.i;

import java.util.List;

public class CadTableEntity extends CadEntityBase {
    /**
     * Subclass string shared by the annotations on most members here; the block name and insertion
     * point name AcDbBlockReference instead.
     */
    private static final String TABLE_SUBCLASS = "AcDbTable";

    /**
     * Raised once the first 280 value has been routed to the version number. Nothing in this class
     * clears it, so every later 280 value on the same instance goes to the suppress-title field.
     */
    private boolean attribute280Applied = false;
    /**
     * Last raw 280 value passed in, whichever field it was routed to.
     */
    private short attribute280;

    /**
     * The List accessors below read and replace this same field, so both views always agree after
     * any setter call.
     */
    private i<CadTableCell> tableCells;
    /**
     * Same two-view pattern as the cells: the List accessors go through this single field.
     */
    private i<Double> attribute140Values;

    private double horizontalCellMargin;
    private double verticalCellMargin;
    private String blockName;
    private int flagForTableValue;
    private int flagOverride;
    private int flagOverrideBorderColor;
    private int flagOverrideBorderLineWeight;
    private int flagOverrideBorderVisibility;
    private Cad3DPoint insertionPoint;
    private int numberOfColumns;
    private int numberOfRows;
    private String pointerIdToOwnerBlock;
    private String pointerIdTotablestyle;
    private short tableDataVersionNumber;
    private short suppressTitle;
    private short suppressHeaderRow;
    private i<String> textStyleNames;
    private i<Double> columnWidths;
    private i<Double> rowHeights;
    private Cad3DPoint horizontalDirectionVector;

    /**
     * Gives each point and collection field an empty instance so their getters return non-null
     * values until a setter stores null. Scalar fields keep Java defaults: counts and flags 0,
     * handle and block-name strings null.
     */
    public CadTableEntity() {
        setInsertionPoint(new Cad3DPoint());
        setHorizontalDirectionVector(new Cad3DPoint());

        setTableCells(new i<>());
        setAttribute140Values(new i<>());

        setColumnWidths(new i<>());
        setRowHeights(new i<>());
        setTextStyleNames(new i<>());

    }

    @Override
    public CadEntityTypeName getTypeName() {
        return CadEntityTypeName.ACAD_TABLE;
    }

    /**
     * Built from the current field through i.toJava on each call, so it follows whatever
     * setTableCells stored last.
     */
    public final List<CadTableCell> getTableCellList() {
        return i.toJava(getTableCells());
    }

    public final i<CadTableCell> getTableCells() {
        return this.tableCells;
    }

    /**
     * Replaces the whole cell field with i.fromJava of the given list; cells already held are not
     * merged in.
     */
    public final void setTableCellList(List<CadTableCell> value) {
        setTableCells(i.fromJava(value));
    }

    public final void setTableCells(i<CadTableCell> value) {
        this.tableCells = value;
    }

    /**
     * Converted on each call from attribute140Values, so it follows the most recent setter of
     * either form.
     */
    public final List<Double> getAttribute140List() {
        return i.toJava(getAttribute140Values());
    }

    public final i<Double> getAttribute140Values() {
        return this.attribute140Values;
    }

    /**
     * Replaces the whole field, like setTableCellList.
     */
    public final void setAttribute140List(List<Double> value) {
        setAttribute140Values(i.fromJava(value));
    }

    public final void setAttribute140Values(i<Double> value) {
        this.attribute140Values = value;
    }

    /**
     * Horizontal cell margin
     */
    @s(a = "getHorizontalCellMargin")
    @b(a = 40, b = 0, c = TABLE_SUBCLASS)
    public final double getHorizontalCellMargin() {
        return this.horizontalCellMargin;
    }

    /**
     * Horizontal cell margin
     */
    @s(a = "setHorizontalCellMargin")
    @b(a = 40, b = 0, c = TABLE_SUBCLASS)
    public final void setHorizontalCellMargin(double value) {
        this.horizontalCellMargin = value;
    }

    /**
     * Vertical cell margin
     */
    @s(a = "getVerticalCellMargin")
    @b(a = 41, b = 0, c = TABLE_SUBCLASS)
    public final double getVerticalCellMargin() {
        return this.verticalCellMargin;
    }

    /**
     * Vertical cell margin
     */
    @s(a = "setVerticalCellMargin")
    @b(a = 41, b = 0, c = TABLE_SUBCLASS)
    public final void setVerticalCellMargin(double value) {
        this.verticalCellMargin = value;
    }

    /**
     * The name of the block that contains the entities for the table.
     */
    @s(a = "getBlockName")
    @q(a = 2, b = 0, c = "AcDbBlockReference")
    public final String getBlockName() {
        return this.blockName;
    }

    /**
     * The name of the block that contains the entities for the table.
     */
    @s(a = "setBlockName")
    @q(a = 2, b = 0, c = "AcDbBlockReference")
    public final void setBlockName(String value) {
        this.blockName = value;
    }

    /**
     * Flag for table value
     */
    @s(a = "getFlagForTableValue")
    @f(a = 90, b = 0, c = TABLE_SUBCLASS)
    public final int getFlagForTableValue() {
        return this.flagForTableValue;
    }

    /**
     * Flag for table value
     */
    @s(a = "setFlagForTableValue")
    @f(a = 90, b = 0, c = TABLE_SUBCLASS)
    public final void setFlagForTableValue(int value) {
        this.flagForTableValue = value;
    }

    /**
     * Flag override
     */
    @s(a = "getFlagOverride")
    @f(a = 93, b = 0, c = TABLE_SUBCLASS)
    public final int getFlagOverride() {
        return this.flagOverride;
    }

    /**
     * Flag override
     */
    @s(a = "setFlagOverride")
    @f(a = 93, b = 0, c = TABLE_SUBCLASS)
    public final void setFlagOverride(int value) {
        this.flagOverride = value;
    }

    /**
     * Flag override border color
     */
    @s(a = "getFlagOverrideBorderColor")
    @f(a = 94, b = 0, c = TABLE_SUBCLASS)
    public final int getFlagOverrideBorderColor() {
        return this.flagOverrideBorderColor;
    }

    /**
     * Flag override border color
     */
    @s(a = "setFlagOverrideBorderColor")
    @f(a = 94, b = 0, c = TABLE_SUBCLASS)
    public final void setFlagOverrideBorderColor(int value) {
        this.flagOverrideBorderColor = value;
    }

    /**
     * Flag override border line weight
     */
    @s(a = "getFlagOverrideBorderLineWeight")
    @f(a = 95, b = 0, c = TABLE_SUBCLASS)
    public final int getFlagOverrideBorderLineWeight() {
        return this.flagOverrideBorderLineWeight;
    }

    /**
     * Flag override border line weight
     */
    @s(a = "setFlagOverrideBorderLineWeight")
    @f(a = 95, b = 0, c = TABLE_SUBCLASS)
    public final void setFlagOverrideBorderLineWeight(int value) {
        this.flagOverrideBorderLineWeight = value;
    }

    /**
     * Flag override border visibility
     */
    @s(a = "getFlagOverrideBorderVisibility")
    @f(a = 96, b = 0, c = TABLE_SUBCLASS)
    public final int getFlagOverrideBorderVisibility() {
        return this.flagOverrideBorderVisibility;
    }

    /**
     * Flag override border visibility
     */
    @s(a = "setFlagOverrideBorderVisibility")
    @f(a = 96, b = 0, c = TABLE_SUBCLASS)
    public final void setFlagOverrideBorderVisibility(int value) {
        this.flagOverrideBorderVisibility = value;
    }

    /**
     * Insertion point
     */
    @s(a = "getInsertionPoint")
    @E(a = 10, b = 20, c = 30, d = 0, e = "AcDbBlockReference")
    public final Cad3DPoint getInsertionPoint() {
        return this.insertionPoint;
    }

    /**
     * Insertion point
     */
    @s(a = "setInsertionPoint")
    @E(a = 10, b = 20, c = 30, d = 0, e = "AcDbBlockReference")
    public final void setInsertionPoint(Cad3DPoint value) {
        this.insertionPoint = value;
    }

    /**
     * Number of columns
     */
    @s(a = "getNumberOfColumns")
    @f(a = 92, b = 0, c = TABLE_SUBCLASS)
    public final int getNumberOfColumns() {
        return this.numberOfColumns;
    }

    /**
     * Number of columns
     */
    @s(a = "setNumberOfColumns")
    @f(a = 92, b = 0, c = TABLE_SUBCLASS)
    public final void setNumberOfColumns(int value) {
        this.numberOfColumns = value;
    }

    /**
     * Number of rows
     */
    @s(a = "getNumberOfRows")
    @f(a = 91, b = 0, c = TABLE_SUBCLASS)
    public final int getNumberOfRows() {
        return this.numberOfRows;
    }

    /**
     * Number of rows
     */
    @s(a = "setNumberOfRows")
    @f(a = 91, b = 0, c = TABLE_SUBCLASS)
    public final void setNumberOfRows(int value) {
        this.numberOfRows = value;
    }

    /**
     * Pointer ID to the owner block
     */
    @s(a = "getPointerIdToOwnerBlock")
    @q(a = 343, b = 0, c = TABLE_SUBCLASS)
    public final String getPointerIdToOwnerBlock() {
        return this.pointerIdToOwnerBlock;
    }

    /**
     * Pointer ID to the owner block
     */
    @s(a = "setPointerIdToOwnerBlock")
    @q(a = 343, b = 0, c = TABLE_SUBCLASS)
    public final void setPointerIdToOwnerBlock(String value) {
        this.pointerIdToOwnerBlock = value;
    }

    /**
     * Pointer id to the tablestyle
     */
    @s(a = "getPointerIdTotablestyle")
    @q(a = 342, b = 0, c = TABLE_SUBCLASS)
    public final String getPointerIdTotablestyle() {
        return this.pointerIdTotablestyle;
    }

    /**
     * Pointer id to the tablestyle
     */
    @s(a = "setPointerIdTotablestyle")
    @q(a = 342, b = 0, c = TABLE_SUBCLASS)
    public final void setPointerIdTotablestyle(String value) {
        this.pointerIdTotablestyle = value;
    }

    /**
     * Package-private and paired by name with the setter below; returns the last raw 280 value,
     * not the version number or the suppress-title field.
     */
    @s(a = "getAttribute280")
    @l(a = 280, b = 0, c = TABLE_SUBCLASS)
    final short getAttribute280_internalized() {
        return this.attribute280;
    }

    /**
     * The first code 280 read is the table data version number, later ones the suppress title flag.
     */
    @s(a = "setAttribute280")
    @l(a = 280, b = 0, c = TABLE_SUBCLASS)
    final void setAttribute280_internalized(short value) {
        // Stored before routing, so the getter above sees the newest value whichever branch runs.
        this.attribute280 = value;
        // Worked order: calls with 2 then 1 give tableDataVersionNumber 2 and suppressTitle 1; a
        // third call with 0 sets suppressTitle to 0 and leaves the version at 2.
        if (this.attribute280Applied)
            setSuppressTitle(value);
        else {
            // If only one 280 value ever arrives, suppressTitle keeps its default 0.
            this.attribute280Applied = true;
            setTableDataVersionNumber(value);
        }
    }

    /**
     * Table data version number
     */
    public final short getTableDataVersionNumber() {
        return this.tableDataVersionNumber;
    }

    /**
     * A direct call does not raise attribute280Applied, so the next 280 value is still taken as
     * the version number and overwrites this one.
     */
    public final void setTableDataVersionNumber(short value) {
        this.tableDataVersionNumber = value;
    }

    /**
     * Suppress title row flag
     */
    public final short getSuppressTitle() {
        return this.suppressTitle;
    }

    /**
     * A value stored here is overwritten by any 280 value that arrives after the first.
     */
    public final void setSuppressTitle(short value) {
        this.suppressTitle = value;
    }

    /**
     * Suppress header row flag
     */
    @l(a = 281, b = 0, c = TABLE_SUBCLASS)
    public final short getSuppressHeaderRow() {
        return this.suppressHeaderRow;
    }

    /**
     * Plain store with no first-versus-later routing; each call simply replaces the value.
     */
    @l(a = 281, b = 0, c = TABLE_SUBCLASS)
    public final void setSuppressHeaderRow(short value) {
        this.suppressHeaderRow = value;
    }

    /**
     * List view of textStyleNames, rebuilt by i.toJava on each call; setTextStyleName replaces the
     * field through i.fromJava.
     */
    public final List<String> getTextStyleName() {
        return i.toJava(getTextStyleNames());
    }

    public final i<String> getTextStyleNames() {
        return this.textStyleNames;
    }

    public final void setTextStyleName(List<String> value) {
        setTextStyleNames(i.fromJava(value));
    }

    public final void setTextStyleNames(i<String> value) {
        this.textStyleNames = value;
    }

    /**
     * Column widths and row heights have only i-form accessors, without the List conversion the
     * cells and text style names offer.
     */
    public final i<Double> getColumnWidths() {
        return this.columnWidths;
    }

    public final void setColumnWidths(i<Double> value) {
        this.columnWidths = value;
    }

    public final i<Double> getRowHeights() {
        return this.rowHeights;
    }

    public final void setRowHeights(i<Double> value) {
        this.rowHeights = value;
    }

    /**
     * Horizontal direction (vector)
     */
    @s(a = "getHorizontalDirectionVector")
    @E(a = 11, b = 21, c = 31, d = 0, e = TABLE_SUBCLASS)
    public final Cad3DPoint getHorizontalDirectionVector() {
        return this.horizontalDirectionVector;
    }

    /**
     * Horizontal direction (vector)
     */
    @s(a = "setHorizontalDirectionVector")
    @E(a = 11, b = 21, c = 31, d = 0, e = TABLE_SUBCLASS)
    public final void setHorizontalDirectionVector(Cad3DPoint value) {
        this.horizontalDirectionVector = value;
    }

    /**
     * Java picks the visitor overload from the static type CadTableEntity, so a subclass without
     * its own override still reaches the CadTableEntity overload.
     */
    @Override
    public void a(com.belvovio.viewer.internal.c.a.cd.g.ga.i visitor) {
        visitor.a(this);
    }
}
