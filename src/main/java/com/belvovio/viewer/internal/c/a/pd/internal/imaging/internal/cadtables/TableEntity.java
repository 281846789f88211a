/*
 * Represents a table entity and writes it to an output stream as code/value pairs. The constructor
 * builds each value object with its code and the subclass name it belongs to, AcDbBlockReference
 * or AcDbTable, and starts all lists empty. writeTo emits the common entity data, then the block
 * reference section, then the table section with its counts, three lists of doubles and every cell
 * in cellList through writeCells, and ends with the owner handle. The order of calls in writeTo
 * and writeCells is the output order, so reordering them changes the written stream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cadtables;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.CadEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.Point3D2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

/**
 * Table entity of a CAD drawing: block reference, table layout values and cells.
 */
public class TableEntity extends CadEntity {

    /**
     * Handles 342 and 343 are string values in the AcDbTable section, written right after code
     * 280.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue handle342;
    private com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue handle343;
    /**
     * point11 is final and has no setter, so writeTo always reads coordinates from the point built
     * in the constructor.
     */
    private final com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.Point3D2 point11;
    /**
     * The counts 90 to 96 are IntegerValue objects; getColumnCount and getRowCount below are
     * second names for count91 and count92.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue count90;
    private com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue count91;
    private com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue count92;
    private com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue count93;
    private com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue count94;
    private com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue count95;
    private com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue count96;
    private com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue value40;
    private com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue value41;

    /**
     * valueList1 can be replaced through its setter, while valueList2 and valueList3 are final and
     * only reachable through their getters, so callers fill those two in place.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList<com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue> valueList1;
    private final com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList<com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue> valueList2;
    private final com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList<com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue> valueList3;

    /**
     * blockRef and point10 belong to the AcDbBlockReference section and are written before
     * anything of the AcDbTable section.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue blockRef;
    private com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.Point3D2 point10;
    private com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue tag280;
    private com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList<com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue> handleList;
    /**
     * Holds one TableCellReader per cell; writeTo writes them in list order.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList<TableCellReader> cellList;

    /**
     * Each value object is created through DataValueFactory with its code, this entity and a
     * subclass name; the casts expect ShortValue for 280, StringValue for 2, 342 and 343,
     * IntegerValue for 90 to 96 and DoubleValue for 40 and 41, and any other returned type fails
     * here with ClassCastException.
     */
    public TableEntity() {
        setTypeCode(40);
        this.cellList = new com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList<TableCellReader>();

        tag280 = (ShortValue) DataValueFactory.create(280, this, "AcDbTable");
        this.blockRef = (StringValue) DataValueFactory.create(2, this, "AcDbBlockReference");
        // point10 is built from the numbers 10, 20 and 30 and is then tied to the
        // AcDbBlockReference subclass and this entity through initialize.
        this.point10 = Point3D2.create(10, 20, 30);
        point10.initialize("AcDbBlockReference", this);
        handle342 = (StringValue) DataValueFactory.create(342, this, "AcDbTable");
        handle343 = (StringValue) DataValueFactory.create(343, this, "AcDbTable");

        // point11 follows the same pattern with 11, 21 and 31 under AcDbTable.
        this.point11 = Point3D2.create(11, 21, 31);
        point11.initialize("AcDbTable", this);
        this.count90 = (IntegerValue) DataValueFactory.create(90, this, "AcDbTable");
        this.count91 = (IntegerValue) DataValueFactory.create(91, this, "AcDbTable");
        this.count92 = (IntegerValue) DataValueFactory.create(92, this, "AcDbTable");
        this.count93 = (IntegerValue) DataValueFactory.create(93, this, "AcDbTable");
        this.count94 = (IntegerValue) DataValueFactory.create(94, this, "AcDbTable");
        this.count95 = (IntegerValue) DataValueFactory.create(95, this, "AcDbTable");
        this.count96 = (IntegerValue) DataValueFactory.create(96, this, "AcDbTable");
        this.value40 = (DoubleValue) DataValueFactory.create(40, this, "AcDbTable");
        this.value41 = (DoubleValue) DataValueFactory.create(41, this, "AcDbTable");
        // The three double lists start empty, and writeTo writes nothing for a list that is still
        // empty.
        this.valueList1 = new com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList<DoubleValue>();
        this.valueList2 = new com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList<DoubleValue>();
        this.valueList3 = new com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList<DoubleValue>();

        this.handleList = new com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList<StringValue>();
    }

    /**
     * Returns the live list; cells added to it are written by the next writeTo call.
     */
    public final ItemList<TableCellReader> getCellList() {
        return cellList;
    }

    /**
     * A null list here makes writeTo fail when it asks the list for its iterator.
     */
    public final void setCellList(ItemList<TableCellReader> list) {
        cellList = list;
    }

    public final ItemList<com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue> getValueList1() {
        return valueList1;
    }

    public final void setValueList1(ItemList<com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue> value) {
        valueList1 = value;
    }

    public final DoubleValue getValue40() {
        return value40;
    }

    public final void setValue40(DoubleValue value) {
        value40 = value;
    }

    public final DoubleValue getValue41() {
        return value41;
    }

    /**
     * setReactors replaces value41, the field that getValue41 returns and that writeTo writes
     * right after value40.
     */
    public final void setReactors(DoubleValue value) {
        value41 = value;
    }

    public final StringValue getBlockRef() {
        return blockRef;
    }

    public final void setBlockRef(StringValue value) {
        blockRef = value;
    }

    public final IntegerValue getCount90() {
        return count90;
    }

    public final void setCount90(IntegerValue value) {
        count90 = value;
    }

    public final IntegerValue getCount93() {
        return count93;
    }

    public final void setCount93(IntegerValue value) {
        count93 = value;
    }

    public final IntegerValue getCount94() {
        return count94;
    }

    public final void setCount94(IntegerValue value) {
        count94 = value;
    }

    public final IntegerValue getCount95() {
        return count95;
    }

    public final void setCount95(IntegerValue value) {
        count95 = value;
    }

    public final IntegerValue getCount96() {
        return count96;
    }

    public final void setCount96(IntegerValue value) {
        count96 = value;
    }

    public final Point3D2 getPoint10() {
        return point10;
    }

    public final void setPoint10(Point3D2 value) {
        point10 = value;
    }

    public final IntegerValue getCount92() {
        return count92;
    }

    public final void setCount92(IntegerValue value) {
        count92 = value;
    }

    public final IntegerValue getCount91() {
        return count91;
    }

    public final void setCount91(IntegerValue value) {
        count91 = value;
    }

    public final StringValue getHandle343() {
        return handle343;
    }

    public final void setHandle343(StringValue value) {
        handle343 = value;
    }

    public final StringValue getHandle342() {
        return handle342;
    }

    public final void setHandle342(StringValue value) {
        handle342 = value;
    }

    public final ShortValue getTag280() {
        return tag280;
    }

    public final void setTag280(ShortValue value) {
        tag280 = value;
    }

    public final ItemList<StringValue> getHandleList() {
        return handleList;
    }

    public final void setHandleList(ItemList<StringValue> value) {
        handleList = value;
    }

    /**
     * Returns the same object as getCount91, so a change made through either getter shows in both.
     */
    public final IntegerValue getColumnCount() {
        return count91;
    }

    /**
     * Returns the same object as getCount92.
     */
    public final IntegerValue getRowCount() {
        return count92;
    }

    public final ItemList<DoubleValue> getValueList2() {
        return valueList2;
    }

    public final ItemList<DoubleValue> getValueList3() {
        return valueList3;
    }

    public final Point3D2 getPoint11() {
        return point11;
    }

    /**
     * Passes this entity to the visitor, so the visit overload chosen is the one matching
     * TableEntity's static type.
     */
    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void writeTo(DwgObjectWriter writer, OffsetStream stream) {
        // Common entity data is written first; each subclass section below then opens with a 100
        // pair naming the subclass.
        this.writeCommon(writer, stream);

        // Int32Helper.toString(100) supplies the code as text for writeString; this marker must
        // come before blockRef and point10 because they belong to this subclass.
        writer.writeString(stream, Int32Helper.toString(100), "AcDbBlockReference");
        writer.writeObjectValue(stream, this.blockRef);

        // Coordinates go out as X, Y, Z, each as its own value.
        writer.writeObjectValue(stream, this.point10.getX());
        writer.writeObjectValue(stream, this.point10.getY());
        writer.writeObjectValue(stream, this.point10.getZ());

        // Second subclass marker; everything from here up to the owner handle is written after it.
        writer.writeString(stream, Int32Helper.toString(100), "AcDbTable");

        // Fixed order: 280, 342, 343, point11, counts 90 to 96, then 40 and 41.
        writer.writeObjectValue(stream, this.tag280);
        writer.writeObjectValue(stream, this.handle342);
        writer.writeObjectValue(stream, this.handle343);

        writer.writeObjectValue(stream, this.point11.getX());
        writer.writeObjectValue(stream, this.point11.getY());
        writer.writeObjectValue(stream, this.point11.getZ());

        writer.writeObjectValue(stream, this.count90);
        writer.writeObjectValue(stream, this.count91);
        writer.writeObjectValue(stream, this.count92);

        writer.writeObjectValue(stream, this.count93);
        writer.writeObjectValue(stream, this.count94);
        writer.writeObjectValue(stream, this.count95);
        writer.writeObjectValue(stream, this.count96);

        writer.writeObjectValue(stream, this.value40);
        writer.writeObjectValue(stream, this.value41);

        // Each list is walked with its own iterator; the finally block disposes the iterator when
        // it implements Disposable, even if a write throws midway.
        Iterator values1Iterator = valueList1.iterator();
        try {
            while (values1Iterator.hasNext()) {
                writer.writeObjectValue(stream, (DoubleValue) values1Iterator.next());
            }
        } finally {
            if (TypeHelper.isInstanceOf(values1Iterator, Disposable.class)) {
                ((Disposable) values1Iterator).dispose();
            }
        }

        // No count or separator is written between the three lists; the values of all three follow
        // one another directly.
        Iterator values2Iterator = valueList2.iterator();
        try {
            while (values2Iterator.hasNext()) {
                writer.writeObjectValue(stream, (DoubleValue) values2Iterator.next());
            }
        } finally {
            if (TypeHelper.isInstanceOf(values2Iterator, Disposable.class)) {
                ((Disposable) values2Iterator).dispose();
            }
        }

        Iterator values3Iterator = valueList3.iterator();
        try {
            while (values3Iterator.hasNext()) {
                writer.writeObjectValue(stream, (DoubleValue) values3Iterator.next());
            }
        } finally {
            if (TypeHelper.isInstanceOf(values3Iterator, Disposable.class)) {
                ((Disposable) values3Iterator).dispose();
            }
        }

        // Each cell goes through writeCells in list order; with an empty cellList nothing is
        // written between the last double value and the owner handle.
        Iterator cellIterator = cellList.iterator();
        try {
            while (cellIterator.hasNext()) {
                TableEntity.writeCells((TableCellReader) cellIterator.next(), writer, stream);
            }
        } finally {
            if (TypeHelper.isInstanceOf(cellIterator, Disposable.class)) {
                ((Disposable) cellIterator).dispose();
            }
        }

        // The owner handle closes the entity, after all cells.
        writer.writeObjectValue(stream, this.getOwnerHandle());
    }

    // Writes the values of one table cell
    private static void writeCells(TableCellReader cellReader, DwgObjectWriter writer, OffsetStream stream) {
        // Starts with 171, the only code readCell accepts solely as a cell's first pair.
        writer.writeObjectValue(stream, cellReader.getTag171Field());
        writer.writeObjectValue(stream, cellReader.getTag172());
        writer.writeObjectValue(stream, cellReader.getTag173());
        writer.writeObjectValue(stream, cellReader.getTag174());
        writer.writeObjectValue(stream, cellReader.getTag175());
        writer.writeObjectValue(stream, cellReader.getTag176());

        // Code 91 comes from the cell's IntegerValue field, written between 176 and 178.
        writer.writeObjectValue(stream, cellReader.getCounter91());
        writer.writeObjectValue(stream, cellReader.getTag178());

        writer.writeObjectValue(stream, cellReader.getTag145());
        writer.writeObjectValue(stream, cellReader.getHandle344());

        writer.writeObjectValue(stream, cellReader.getTag170());
        writer.writeObjectValue(stream, cellReader.getValue140());

        // From here the order no longer follows ascending code numbers, e.g. 64 before 63 and 69
        // before 65; readCell takes these codes in any order, so only 171 first and 304 last
        // matter to it.
        writer.writeObjectValue(stream, cellReader.getTag64());
        writer.writeObjectValue(stream, cellReader.getTag63());
        writer.writeObjectValue(stream, cellReader.getTag69());
        writer.writeObjectValue(stream, cellReader.getTag65());
        writer.writeObjectValue(stream, cellReader.getTag66());
        writer.writeObjectValue(stream, cellReader.getTag68());
        writer.writeObjectValue(stream, cellReader.getTag279());
        writer.writeObjectValue(stream, cellReader.getTag275());
        writer.writeObjectValue(stream, cellReader.getTag276());
        writer.writeObjectValue(stream, cellReader.getTag278());
        writer.writeObjectValue(stream, cellReader.getTag283());
        writer.writeObjectValue(stream, cellReader.getTag289());
        writer.writeObjectValue(stream, cellReader.getTag285());
        writer.writeObjectValue(stream, cellReader.getTag286());
        writer.writeObjectValue(stream, cellReader.getTag288());
        writer.writeObjectValue(stream, cellReader.getTag92());
        writer.writeObjectValue(stream, cellReader.getHandle301());
        writer.writeObjectValue(stream, cellReader.getTag93());
        writer.writeObjectValue(stream, cellReader.getTag90());
        writer.writeObjectValue(stream, cellReader.getText1());
        writer.writeObjectValue(stream, cellReader.getTag94());
        writer.writeObjectValue(stream, cellReader.getHandle300());
        writer.writeObjectValue(stream, cellReader.getHandle302());
        // Ends with 304, the code at which TableCellReader.readCell stops, so each written cell
        // ends the way readCell expects.
        writer.writeObjectValue(stream, cellReader.getHandle304());
    }
}
