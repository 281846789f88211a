/*
 * Holds the structure settings of a table: seven nullable integer and short attributes, one plain
 * short, a content format, a cell margin and a list of grid formats. The constructor sets the type
 * to CadObjectTypeName.TABLEFORMAT and installs an empty grid-format list; contentFormat and
 * cellMargin stay null until they are set. Each nullable attribute keeps a primitive field whose
 * minimum value stands for "not set", and its boxed getter and setter convert between that value
 * and null.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.List;

/**
 * Defines the structure of the table.
 */
public class CadTableFormat extends CadBaseObject {

    /**
     * Every field that starts at MIN_VALUE reads back as null from its getter until a value is
     * stored. attribute170 has no such state and starts at 0.
     */
    private int attribute094 = Integer.MIN_VALUE;
    private short attribute171 = Short.MIN_VALUE;
    private int attribute093 = Integer.MIN_VALUE;
    private short attribute062 = Short.MIN_VALUE;
    private int attribute092 = Integer.MIN_VALUE;
    private int attribute091 = Integer.MIN_VALUE;
    private int attribute090 = Integer.MIN_VALUE;
    private short attribute170;
    private CadContentFormat contentFormat;
    private CadCellMargin cellMargin;
    private ItemList<CadGridFormat> gridFormats;


    public CadTableFormat() {
        setTypeName(CadObjectTypeName.TABLEFORMAT);
        // Only gridFormats receives a starting value, so getGridFormats on a fresh object converts
        // this empty list.
        setGridFormatList(new ItemList<CadGridFormat>());
    }



    /**
     * In this class every version 1 mapping belongs to a nullable property, and attribute170, the
     * only version 0 mapping, uses a primitive short.
     */
    @MemberName("getAttribute090")
    @CadEntityMapping(code = 90, version = 1, dxfName = "")
    public final Integer getAttribute090() {
        // For example, after setAttribute090(7) this returns 7, and after setAttribute090(null)
        // the field holds Integer.MIN_VALUE and this returns null. Storing Integer.MIN_VALUE
        // itself also reads back as null.
        return attribute090 == Integer.MIN_VALUE ? null : attribute090;
    }

    @MemberName("setAttribute090")
    @CadEntityMapping(code = 90, version = 1, dxfName = "")
    public final void setAttribute090(Integer value) {
        attribute090 = value == null ? Integer.MIN_VALUE : value;
    }


    @MemberName("getAttribute170")
    @CadAttributeMapping(code = 170, version = 0, dxfName = "")
    public final short getAttribute170() {
        // A plain short with no sentinel, so a value never set reads as 0, the same as an explicit
        // 0.
        return attribute170;
    }

    @MemberName("setAttribute170")
    @CadAttributeMapping(code = 170, version = 0, dxfName = "")
    public final void setAttribute170(short value) {
        attribute170 = value;
    }


    @MemberName("getAttribute091")
    @CadEntityMapping(code = 91, version = 1, dxfName = "")
    public final Integer getAttribute091() {
        return attribute091 == Integer.MIN_VALUE ? null : attribute091;
    }

    @MemberName("setAttribute091")
    @CadEntityMapping(code = 91, version = 1, dxfName = "")
    public final void setAttribute091(Integer value) {
        attribute091 = value == null ? Integer.MIN_VALUE : value;
    }


    @MemberName("getAttribute092")
    @CadEntityMapping(code = 92, version = 1, dxfName = "")
    public final Integer getAttribute092() {
        return attribute092 == Integer.MIN_VALUE ? null : attribute092;
    }

    @MemberName("setAttribute092")
    @CadEntityMapping(code = 92, version = 1, dxfName = "")
    public final void setAttribute092(Integer value) {
        attribute092 = value == null ? Integer.MIN_VALUE : value;
    }


    @MemberName("getAttribute062")
    @CadAttributeMapping(code = 62, version = 1, dxfName = "")
    public final Short getAttribute062() {
        // The same scheme with Short.MIN_VALUE, so setAttribute062((short) -32768) also reads back
        // as null.
        return attribute062 == Short.MIN_VALUE ? null : attribute062;
    }

    @MemberName("setAttribute062")
    @CadAttributeMapping(code = 62, version = 1, dxfName = "")
    public final void setAttribute062(Short value) {
        attribute062 = value == null ? Short.MIN_VALUE : value;
    }

    @MemberName("getAttribute093")
    @CadEntityMapping(code = 93, version = 1, dxfName = "")
    public final Integer getAttribute093() {
        return attribute093 == Integer.MIN_VALUE ? null : attribute093;
    }

    @MemberName("setAttribute093")
    @CadEntityMapping(code = 93, version = 1, dxfName = "")
    public final void setAttribute093(Integer value) {
        attribute093 = value == null ? Integer.MIN_VALUE : value;
    }


    @MemberName("getAttribute171")
    @CadAttributeMapping(code = 171, version = 1, dxfName = "")
    public final Short getAttribute171() {
        return attribute171 == Short.MIN_VALUE ? null : attribute171;
    }

    @MemberName("setAttribute171")
    @CadAttributeMapping(code = 171, version = 1, dxfName = "")
    public final void setAttribute171(Short value) {
        attribute171 = value == null ? Short.MIN_VALUE : value;
    }


    @MemberName("getAttribute094")
    @CadEntityMapping(code = 94, version = 1, dxfName = "")
    public final Integer getAttribute094() {
        return attribute094 == Integer.MIN_VALUE ? null : attribute094;
    }

    @MemberName("setAttribute094")
    @CadEntityMapping(code = 94, version = 1, dxfName = "")
    public final void setAttribute094(Integer value) {
        attribute094 = value == null ? Integer.MIN_VALUE : value;
    }


    /**
     * Table content format
     */
    public final CadContentFormat getContentFormat() {
        // Returns null until setContentFormat is called, because the constructor does not create
        // one.
        return contentFormat;
    }

    /**
     * Table content format
     */
    public final void setContentFormat(CadContentFormat value) {
        contentFormat = value;
    }


    /**
     * Table's cell Margin
     */
    public final CadCellMargin getCellMargin() {
        // Also null on a fresh object until setCellMargin is called.
        return cellMargin;
    }

    /**
     * Table's cell Margin
     */
    public final void setCellMargin(CadCellMargin value) {
        cellMargin = value;
    }



    public final List<CadGridFormat> getGridFormats() {
        // Converts the stored list with ItemList.toJava on each call, reading through
        // getGridFormatList.
        return ItemList.toJava(getGridFormatList());
    }

    public final ItemList<CadGridFormat> getGridFormatList() {
        // Returns the live list, so changes made through it alter this format.
        return gridFormats;
    }

    public final void setGridFormats(List<CadGridFormat> value) {
        // Builds a new ItemList with fromJava and replaces the old list instead of refilling it.
        setGridFormatList(ItemList.fromJava(value));
    }

    public final void setGridFormatList(ItemList<CadGridFormat> value) {
        gridFormats = value;
    }
    @Override
    public void accept(CadObjectVisitor2 visitor) {
        // The static type CadTableFormat selects the matching visit overload.
        visitor.visit(this);
    }
}
