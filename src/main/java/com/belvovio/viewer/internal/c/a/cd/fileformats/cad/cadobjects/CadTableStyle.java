package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.tablestyle.CadTableStyleCell;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.tablestyle.TableStyleCellContent;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

import java.util.List;

/// <summary>
/// TABLESTYLE object represents a table style in a DXF file.
/// </summary>
public class CadTableStyle extends CadBaseObject {
    /**
     * Subclass name passed as dxfName by every mapping annotation in this class. Change it here
     * rather than in each annotation.
     */
    private static final String objectTypeName = "AcDbTableStyle";


    /**
     * Starts with an empty cell list and a fresh content object. Both getters therefore return
     * non-null until a caller stores null.
     */
    public CadTableStyle() {
        this.setObjectTypeName(CadObjectTypeName.TABLESTYLE);
        this.setTableStyleCells(new ItemList<CadTableStyleCell>());
        this.setTableStyleContent(new TableStyleCellContent());
    }

    /**
     * Converts the stored ItemList with ItemList.toJava on every call. Use getTableStyleCells for
     * the stored list itself.
     */
    public final List<CadTableStyleCell> getTableStyleCellList() {
        return ItemList.toJava(getTableStyleCells());
    }

    /// Gets the table style cells.
    /// The table style cells.


    private ItemList<CadTableStyleCell> tableStyleCells;

    public final ItemList<CadTableStyleCell> getTableStyleCells() {
        return this.tableStyleCells;
    }

    /**
     * Replaces the stored ItemList with whatever ItemList.fromJava returns for the given list.
     */
    public final void setTableStyleCellList(List<CadTableStyleCell> value) {
        this.setTableStyleCells(ItemList.fromJava(value));
    }

    /// Sets the table style cells.
    /// The table style cells.

    public final void setTableStyleCells(ItemList<CadTableStyleCell> value) {
        // Null is stored as given. Only the constructor guarantees a non-null list.
        this.tableStyleCells = value;
    }

    /// <summary>
    /// Gets the version number.
    /// </summary>
    /// <value>
    /// The version number.
    /// </value>
    private short versionNumber;

    public final short getVersionNumber() {
        return this.versionNumber;
    }

    public final void setVersionNumber(short value) {
        this.versionNumber = value;
    }

    private String description;

    /// <summary>
    /// Gets the table style's description.
    /// </summary>
    /// <value>
    /// The description.
    /// </value>
    @CadValueMapping(code = 3, version = 0, dxfName = objectTypeName)
        @MemberName("getDescription")
    public final String getDescription() {
        return this.description;
    }

    /// Sets the table style's description.
    /// The string value

    @CadValueMapping(code = 3, version = 0, dxfName = objectTypeName)
        @MemberName("setDescription")
    public final void setDescription(String value) {
        this.description = value;
    }

    /// <summary>
    /// Gets the table style flow direction.
    /// </summary>
    /// <value>
    /// The flow direction.
    /// </value>
    private short flowDirection;

    /**
     * Flow direction and flags map to attribute codes 70 and 71. The getter and setter carry the
     * same annotation, so keep the two in step.
     */
    @CadAttributeMapping(code = 70, version = 0, dxfName = objectTypeName)
        @MemberName("getFlowDirection")
    public final short getFlowDirection() {
        return this.flowDirection;
    }

    /// Sets the table style flow direction.
    /// Direction of the flow.

    @CadAttributeMapping(code = 70, version = 0, dxfName = objectTypeName)
        @MemberName("setFlowDirection")
    public final void setFlowDirection(short value) {
        this.flowDirection = value;
    }

    /// <summary>
    /// Gets the table style flags.
    /// </summary>
    /// <value>
    /// The flags.
    /// </value>
    private short flags;

    @CadAttributeMapping(code = 71, version = 0, dxfName = objectTypeName)
        @MemberName("getFlags")
    public final short getFlags() {
        return this.flags;
    }

    /// Sets the table style flags.
    /// The short value

    @CadAttributeMapping(code = 71, version = 0, dxfName = objectTypeName)
        @MemberName("setFlags")
    public final void setFlags(short value) {
        this.flags = value;
    }

    /// <summary>
    /// Gets the horizontal cell margin.
    /// </summary>
    /// <value>
    /// The double value.
    /// </value>
    private double horizontalCellMargin = Double.NaN;

    /**
     * NaN marks an unset margin. The getter turns it into null and the setter turns null back into
     * NaN, so storing Double.NaN explicitly also reads back as null.
     */
    @CadCodeMapping(code = 40, version = 1, dxfName = objectTypeName)
        @MemberName("getHorizontalCellMargin")
    public final Double getHorizontalCellMargin() {
        if (DoubleUtils.isNaN(this.horizontalCellMargin)) {
            return null;
        }

        return this.horizontalCellMargin;
    }

    /// Sets the horizontal cell margin.
    /// The double value.

    @CadCodeMapping(code = 40, version = 1, dxfName = objectTypeName)
        @MemberName("setHorizontalCellMargin")
    public final void setHorizontalCellMargin(Double value) {
        // The argument is unboxed only after the null check, so a null argument never throws.
        this.horizontalCellMargin = value == null ? Double.NaN : value;

    }

    /// <summary>
    /// Gets the vertical cell margin.
    /// </summary>
    /// <value>
    /// The double value.
    /// </value>
    private double verticalCellMargin = Double.NaN;

    /**
     * Uses the same NaN-for-null convention as the horizontal margin, on code 41.
     */
    @CadCodeMapping(code = 41, version = 1, dxfName = objectTypeName)
        @MemberName("getVerticalCellMargin")
    public final Double getVerticalCellMargin() {
        if (DoubleUtils.isNaN(this.verticalCellMargin)) {
            return null;
        }

        return this.verticalCellMargin;
    }

    /// Sets the vertical cell margin.
    /// The double value.

    @CadCodeMapping(code = 41, version = 1, dxfName = objectTypeName)
        @MemberName("setVerticalCellMargin")
    public final void setVerticalCellMargin(Double value) {
        this.verticalCellMargin = value == null ? Double.NaN : value;
    }

    /// <summary>
    /// Gets the flag for whether title is suppressed.
    /// </summary>
    /// <value>
    /// The flag for whether the title is suppressed.
    /// </value>
    private short flagForWhetherTitleIsSuppressed;

    /**
     * Codes 280 and 281 hold the two suppression flags as shorts. No range check is applied, so
     * any short is stored as given.
     */
    @CadAttributeMapping(code = 280, version = 0, dxfName = objectTypeName)
        @MemberName("getFlagForWhetherTitleIsSuppressed")
    public final short getFlagForWhetherTitleIsSuppressed() {
        return this.flagForWhetherTitleIsSuppressed;
    }

    /// Sets the flag for whether title is suppressed.
    /// The short value.

    @CadAttributeMapping(code = 280, version = 0, dxfName = objectTypeName)
        @MemberName("setFlagForWhetherTitleIsSuppressed")
    public final void setFlagForWhetherTitleIsSuppressed(short value) {
        this.flagForWhetherTitleIsSuppressed = value;
    }

    /// <summary>
    /// Gets the flag for whether column heading is suppressed.
    /// </summary>
    /// <value>
    /// The flag for whether the column heading is suppressed.
    /// </value>
    private short flagForWhetherColumnHeadingIsSuppressed;

    @CadAttributeMapping(code = 281, version = 0, dxfName = objectTypeName)
        @MemberName("getFlagForWhetherColumnHeadingIsSuppressed")
    public final short getFlagForWhetherColumnHeadingIsSuppressed() {
        return this.flagForWhetherColumnHeadingIsSuppressed;
    }

    /// Sets the flag for whether column heading is suppressed.
    /// The short value.

    @CadAttributeMapping(code = 281, version = 0, dxfName = objectTypeName)
        @MemberName("setFlagForWhetherColumnHeadingIsSuppressed")
    public final void setFlagForWhetherColumnHeadingIsSuppressed(short value) {
        this.flagForWhetherColumnHeadingIsSuppressed = value;
    }

    /// <summary>
    /// Gets the unknown value 1.
    /// </summary>
    /// <value>
    /// The unknown value 1.
    /// </value>
    private byte unknown1;

    public final byte getUnknown1() {
        return this.unknown1;
    }

    /// Sets the unknown value 1.
    /// The byte value

    public final void setUnknown1(byte value) {
        this.unknown1 = value;
    }

    /// <summary>
    /// Gets the unknown value 2.
    /// </summary>
    /// <value>
    /// The unknown value 2.
    /// </value>
    private int unknown2;

    public final int getUnknown2() {
        return this.unknown2;
    }

    /// Sets the unknown value 2.
    /// The integer value

    public final void setUnknown2(int value) {
        this.unknown2 = value;
    }

    /// <summary>
    /// Gets the unknown value 3.
    /// </summary>
    /// <value>
    /// The unknown value 3.
    /// </value>
    private int unknown3;

    public final int getUnknown3() {
        return this.unknown3;
    }

    /// Sets the unknown value 3.
    /// The integer value

    public final void setUnknown3(int value) {
        this.unknown3 = value;
    }

    /// <summary>
    /// Gets the unknown hard owner value
    /// </summary>
    private String unknownHardOwner;

    public final String getUnknownHardOwner() {
        return this.unknownHardOwner;
    }

    public final void setUnknownHardOwner(String value) {
        this.unknownHardOwner = value;
    }

    /// <summary>
    /// Gets the content of the table style.
    /// </summary>
    /// <value>
    /// The content of the table style.
    /// </value>

    private TableStyleCellContent tableStyleContent;

    /**
     * Returns the stored object itself, so changes made through it affect this style.
     */
    public final TableStyleCellContent getTableStyleContent() {
        return this.tableStyleContent;
    }

    public final void setTableStyleContent(TableStyleCellContent value) {
        this.tableStyleContent = value;
    }

    /// Gets the type code of the object.
    /// Type code

    @Override
    public int getCode() {
        return 112;
    }

    @Override
    public void accept(CadObjectVisitor2 visitor) {
        // Java picks the visit overload for CadTableStyle here, so the visitor receives this exact
        // type.
        visitor.visit(this);
    }
}
