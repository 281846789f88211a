/*
 * Models a data-table CAD object: its version, declared column and valid-row counts, table name,
 * five lists of pointer handle strings and a list of CadDataTableColumn entries. Each list is
 * stored as an ItemList. The java.util.List getter and setter for each list convert with
 * ItemList.toJava or ItemList.fromJava and go through the ItemList accessor, so the ItemList field
 * is the only store. The scalar accessors carry mapping annotations that pair them with group
 * codes 70, 90, 91 and 1 under the subclass name in objectTypeName. accept hands the object to a
 * visitor for double dispatch.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.datatable;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

import java.util.List;

/**
 * A new object has every list empty rather than null, so callers can add to any list at once; a
 * list becomes null only if an ItemList setter is given null.
 */
public class CadDataTable extends CadBaseObject {

    /**
     * Used as the dxfName of every mapping annotation in this class, so all four scalar properties
     * are tied to the same subclass name.
     */
    private static final String objectTypeName = "AcDbDataTable";
    private short version;
    /**
     * Declared column count from group code 90; it is stored apart from dataTableColumns, and
     * nothing in this class makes it match that list's size.
     */
    private int columnsNumber;
    /**
     * Row count from group code 91; it is kept as given and not derived from any column data here.
     */
    private int validRowsNumber;
    private String tableName;
    /**
     * The five pointer lists hold handles as plain strings; no list is parsed or checked in this
     * class.
     */
    private ItemList<String> softPointerIdsHandleToObjectValues;
    private ItemList<String> hardPointerOwnerships;
    private ItemList<String> softPointerOwnerships;
    private ItemList<String> hardPointerIds;
    private ItemList<String> softPointerIdsHandle;

    public CadDataTable() {
        setTypeName(CadObjectTypeName.DATATABLE);
        setSoftPointerIdsHandleToObjectValuesList(new ItemList<String>());
        setHardPointerOwnershipsList(new ItemList<String>());
        setSoftPointerOwnershipsList(new ItemList<String>());
        setHardPointerIdsList(new ItemList<String>());
        setSoftPointerIdsHandleList(new ItemList<String>());
        // The column list is built last, but like the others it starts empty, so
        // getDataTableColumns works on a fresh object.
        setDataTableColumnList(new ItemList<CadDataTableColumn>());
    }

    /**
     * Returns the columns list.
     */

    public final List<CadDataTableColumn> getDataTableColumns() {
        // Reads through getDataTableColumnList rather than the field, so this view reflects
        // whichever ItemList was set last.
        return ItemList.toJava(getDataTableColumnList());
    }

    /**
     * Returns the columns list.
     */

    public final ItemList<CadDataTableColumn> getDataTableColumnList() {
        return dataTableColumns;
    }

    /**
     * Declared after its accessors but filled in by the constructor like the other lists; it is
     * the single store behind both column getters.
     */
    private ItemList<CadDataTableColumn> dataTableColumns;

    /**
     * Sets the columns list.
     */

    public final void setDataTableColumns(List<CadDataTableColumn> value) {
        // Converts with ItemList.fromJava and delegates to setDataTableColumnList, so both setters
        // replace the same field.
        setDataTableColumnList(ItemList.fromJava(value));
    }

    /**
     * Sets the columns list.
     */

    public final void setDataTableColumnList(ItemList<CadDataTableColumn> value) {
        // Replaces the whole list reference; the previous list is neither cleared nor merged.
        dataTableColumns = value;
    }

    /**
     * Returns the entity version.
     */

    @MemberName(value = "getVersion")
    @CadAttributeMapping(code = (short) 70, version = (short) 0, dxfName = objectTypeName)
    public final short getVersion() {
        return version;
    }

    /**
     * Sets the entity version.
     */

    @MemberName(value = "setVersion")
    @CadAttributeMapping(code = (short) 70, version = (short) 0, dxfName = objectTypeName)
    public final void setVersion(short value) {
        // Any short is stored as given; no range is checked.
        version = value;
    }

    /**
     * Returns the number of columns.
     */

    @MemberName(value = "getColumnsNumber")
    @CadEntityMapping(code = (short) 90, version = (short) 0, dxfName = objectTypeName)
    public final int getColumnsNumber() {
        return columnsNumber;
    }

    /**
     * Sets the number of columns.
     */

    @MemberName(value = "setColumnsNumber")
    @CadEntityMapping(code = (short) 90, version = (short) 0, dxfName = objectTypeName)
    public final void setColumnsNumber(int value) {
        // Stored without comparing against the number of column entries.
        columnsNumber = value;
    }

    /**
     * Returns the number of valid rows in the table.
     */

    @MemberName(value = "getValidRowsNumber")
    @CadEntityMapping(code = (short) 91, version = (short) 0, dxfName = objectTypeName)
    public final int getValidRowsNumber() {
        return validRowsNumber;
    }

    /**
     * Sets the number of valid rows in the table.
     */

    @MemberName(value = "setValidRowsNumber")
    @CadEntityMapping(code = (short) 91, version = (short) 0, dxfName = objectTypeName)
    public final void setValidRowsNumber(int value) {
        validRowsNumber = value;
    }

    /**
     * Returns the table name.
     */

    @MemberName(value = "getTableName")
    @CadValueMapping(code = (short) 1, version = (short) 0, dxfName = objectTypeName)
    public final String getTableName() {
        // Null until set, because the constructor gives no default name.
        return tableName;
    }

    /**
     * Sets the table name.
     */

    @MemberName(value = "setTableName")
    @CadValueMapping(code = (short) 1, version = (short) 0, dxfName = objectTypeName)
    public final void setTableName(String value) {
        tableName = value;
    }

    /**
     * Returns the soft-pointer IDs of handle-to-object values.
     */

    public final List<String> getSoftPointerIdsHandleToObjectValues() {
        // Follows the same pattern as the columns: the List view is built from the ItemList
        // accessor, not from the field directly.
        return ItemList.toJava(getSoftPointerIdsHandleToObjectValuesList());
    }

    /**
     * Returns the soft-pointer IDs of handle-to-object values.
     */

    public final ItemList<String> getSoftPointerIdsHandleToObjectValuesList() {
        return softPointerIdsHandleToObjectValues;
    }

    /**
     * Sets the soft-pointer IDs of handle-to-object values.
     */

    public final void setSoftPointerIdsHandleToObjectValues(List<String> value) {
        setSoftPointerIdsHandleToObjectValuesList(ItemList.fromJava(value));
    }

    /**
     * Sets the soft-pointer IDs of handle-to-object values.
     */

    public final void setSoftPointerIdsHandleToObjectValuesList(ItemList<String> value) {
        softPointerIdsHandleToObjectValues = value;
    }

    /**
     * Returns the hard-pointer ownerships.
     */

    public final List<String> getHardPointerOwnerships() {
        return ItemList.toJava(getHardPointerOwnershipsList());
    }

    /**
     * Returns the hard-pointer ownerships.
     */

    public final ItemList<String> getHardPointerOwnershipsList() {
        return hardPointerOwnerships;
    }

    /**
     * Sets the hard-pointer ownerships.
     */

    public final void setHardPointerOwnerships(List<String> value) {
        setHardPointerOwnershipsList(ItemList.fromJava(value));
    }

    /**
     * Sets the hard-pointer ownerships.
     */

    public final void setHardPointerOwnershipsList(ItemList<String> value) {
        hardPointerOwnerships = value;
    }

    /**
     * Returns the soft-pointer ownerships.
     */

    public final List<String> getSoftPointerOwnserships() {
        // This method and its setter are spelled Ownserships, while the field and the ItemList
        // accessors use Ownerships; all four reach the same field.
        return ItemList.toJava(getSoftPointerOwnershipsList());
    }

    /**
     * Returns the soft-pointer ownerships.
     */

    public final ItemList<String> getSoftPointerOwnershipsList() {
        return softPointerOwnerships;
    }

    /**
     * Sets the soft-pointer ownerships.
     */

    public final void setSoftPointerOwnserships(List<String> value) {
        setSoftPointerOwnershipsList(ItemList.fromJava(value));
    }

    /**
     * Sets the soft-pointer ownerships.
     */

    public final void setSoftPointerOwnershipsList(ItemList<String> value) {
        softPointerOwnerships = value;
    }

    /**
     * Returns the hard-pointer IDs.
     */

    public final List<String> getHardPointerIds() {
        return ItemList.toJava(getHardPointerIdsList());
    }

    /**
     * Returns the hard-pointer IDs.
     */

    public final ItemList<String> getHardPointerIdsList() {
        return hardPointerIds;
    }

    /**
     * Sets the hard-pointer IDs.
     */

    public final void setHardPointerIds(List<String> value) {
        setHardPointerIdsList(ItemList.fromJava(value));
    }

    /**
     * Sets the hard-pointer IDs.
     */

    public final void setHardPointerIdsList(ItemList<String> value) {
        hardPointerIds = value;
    }

    /**
     * Returns the soft-pointer IDs/handles.
     */

    public final List<String> getSoftPointerIdsHandle() {
        return ItemList.toJava(getSoftPointerIdsHandleList());
    }

    /**
     * Returns the soft-pointer IDs/handles.
     */

    public final ItemList<String> getSoftPointerIdsHandleList() {
        return softPointerIdsHandle;
    }

    /**
     * Sets the soft-pointer IDs/handles.
     */

    public final void setSoftPointerIdsHandle(List<String> value) {
        setSoftPointerIdsHandleList(ItemList.fromJava(value));
    }

    /**
     * Sets the soft-pointer IDs/handles.
     */

    public final void setSoftPointerIdsHandleList(ItemList<String> value) {
        softPointerIdsHandle = value;
    }

    @Override
    public void accept(CadObjectVisitor2 visitor) {
        // Selects the visit overload for CadDataTable, so the visitor handles this type without a
        // cast.
        visitor.visit(this);
    }
}
