/*
 * Holds the properties of a field object: an evaluator ID, field code and format strings with
 * their overflow parts, counts of child fields and object IDs, a data set value, several numbered
 * integer attributes, and lists of object IDs, child field IDs and field data. Annotations tie
 * each scalar property to a group code under the AcDbField marker, some at version 0 and others at
 * version 1. The three lists carry no annotation. The numbered Integer attributes keep
 * Integer.MIN_VALUE in an int field as their unset marker and report it as null. The constructor
 * sets the type name and creates empty lists.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.field;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

import java.util.List;

/**
 * ObjectARX entity class: AcDbField.
 */


public class CadField extends CadBaseObject {

    /**
     * Used as the dxfEntity of every mapping annotation in this class.
     */
    private final static String subclassMarker = "AcDbField";

    public CadField() {
        setTypeName(CadObjectTypeName.FIELD);
        // All three lists start empty, so their getters return a list on a new object. The setters
        // can later replace them with any value.
        setObjectIdList(new ItemList<String>());
        setChildFieldIdList(new ItemList<String>());
        setCadFieldDataList(new ItemList<CadFieldData>());
    }

    /**
     * Backing field for getAttribute300 and setAttribute300, which map code 300 at version 1.
     */
    private String ctrlString;

    @MemberName("getAttribute300")
    @CadValueMapping(code = 300, version = 1, dxfEntity = subclassMarker)
    public final String getAttribute300() {
        return this.ctrlString;
    }

    @MemberName("setAttribute300")
    @CadValueMapping(code = 300, version = 1, dxfEntity = subclassMarker)
    public final void setAttribute300(String value) {
        this.ctrlString = value;
    }

    // Integer.MIN_VALUE marks an unset value
    private int attribute96 = Integer.MIN_VALUE;

    @MemberName("getAttribute96")
    @CadEntityMapping(code = 96, version = 1, dxfEntity = subclassMarker)
    public final Integer getAttribute96() {
        // The field cannot hold null, so a stored Integer.MIN_VALUE and an unset attribute look
        // the same. For example, setAttribute96(Integer.MIN_VALUE) later reads back as null.
        return (Integer.MIN_VALUE == attribute96) ? null : attribute96;
    }

    @MemberName("setAttribute96")
    @CadEntityMapping(code = 96, version = 1, dxfEntity = subclassMarker)
    public final void setAttribute96(Integer value) {
        // Integer.MIN_VALUE is the alternative passed to Coalescer.coalesce, matching the marker
        // that the getter turns into null.
        attribute96 = Coalescer.coalesce(value, Integer.MIN_VALUE);
    }

    /**
     * Starts at the unset marker, so getAttribute95 returns null until a value is set.
     */
    private int attribute95 = Integer.MIN_VALUE;

     @MemberName("getAttribute95")
    @CadEntityMapping(code = 95, version = 1, dxfEntity = subclassMarker)
    public final Integer getAttribute95() {
        return (Integer.MIN_VALUE == attribute95) ? null : attribute95;
    }

    @MemberName("setAttribute95")
    @CadEntityMapping(code = 95, version = 1, dxfEntity = subclassMarker)
    public final void setAttribute95(Integer value) {
        attribute95 = Coalescer.coalesce(value, Integer.MIN_VALUE);
    }

    private int attribute94 = Integer.MIN_VALUE;

     @MemberName("getAttribute94")
    @CadEntityMapping(code = 94, version = 1, dxfEntity = subclassMarker)
    public final Integer getAttribute94() {
        return (Integer.MIN_VALUE == attribute94) ? null : attribute94;
    }

    @MemberName("setAttribute94")
    @CadEntityMapping(code = 94, version = 1, dxfEntity = subclassMarker)
    public final void setAttribute94(Integer value) {
        attribute94 = Coalescer.coalesce(value, Integer.MIN_VALUE);
    }

    private int attribute92 = Integer.MIN_VALUE;

     @MemberName("getAttribute92")
    @CadEntityMapping(code = 92, version = 1, dxfEntity = subclassMarker)
    public final Integer getAttribute92() {
        return (Integer.MIN_VALUE == attribute92) ? null : attribute92;
    }

    @MemberName("setAttribute92")
    @CadEntityMapping(code = 92, version = 1, dxfEntity = subclassMarker)
    public final void setAttribute92(Integer value) {
        attribute92 = Coalescer.coalesce(value, Integer.MIN_VALUE);
    }

    /**
     * Attributes 96, 95, 94, 92 and 91 all follow this pattern. Codes 93 and 90 map to plain int
     * fields under other names, which default to 0 and have no null form.
     */
    private int attribute91 = Integer.MIN_VALUE;

    @MemberName("getAttribute91")
    @CadEntityMapping(code = 91, version = 1, dxfEntity = subclassMarker)
    public final Integer getAttribute91() {
        return (Integer.MIN_VALUE == attribute91) ? null : attribute91;
    }

    @MemberName("setAttribute91")
    @CadEntityMapping(code = 91, version = 1, dxfEntity = subclassMarker)
    public final void setAttribute91(Integer value) {
        attribute91 = Coalescer.coalesce(value, Integer.MIN_VALUE);
    }

    private ItemList<CadFieldData> cadFieldData;

    /**
     * Returns the list form through ItemList.toJava. getCadFieldDataList returns the stored list,
     * which is the constructor's empty list unless a setter replaced it.
     */
    public final List<CadFieldData> getCadFieldData() {
        return ItemList.toJava(getCadFieldDataList());
    }
    public final ItemList<CadFieldData> getCadFieldDataList() {
        return cadFieldData;
    }

    public final void setCadFieldData(List<CadFieldData> value) {
        setCadFieldDataList(ItemList.fromJava(value));
    }
    public final void setCadFieldDataList(ItemList<CadFieldData> value) {
        cadFieldData = value;
    }

    /**
     * A plain int mapped to code 98 at version 0. Unlike the numbered attributes it has no unset
     * marker, so 0 is both its default and a possible read value.
     */
    private int formatStringLength;

    @MemberName("getFormatStringLength")
    @CadEntityMapping(code = 98, version = 0, dxfEntity = subclassMarker)
    public final int getFormatStringLength() {
        return this.formatStringLength;
    }

    @MemberName("setFormatStringLength")
    @CadEntityMapping(code = 98, version = 0, dxfEntity = subclassMarker)
    public final void setFormatStringLength(int value) {
        this.formatStringLength = value;
    }

    private String formatStringOverflow;

    /**
     * The overflow part at code 9 maps at version 1, while the format string at code 301 maps at
     * version 0.
     */
    @MemberName("getFormatStringOverflow")
    @CadValueMapping(code = 9, version = 1, dxfEntity = subclassMarker)
    public final String getFormatStringOverflow() {
        return this.formatStringOverflow;
    }

    @MemberName("setFormatStringOverflow")
    @CadValueMapping(code = 9, version = 1, dxfEntity = subclassMarker)
    public final void setFormatStringOverflow(String value) {
        this.formatStringOverflow = value;
    }

    private String formatString;

    @MemberName("getFormatString")
    @CadValueMapping(code = 301, version = 0, dxfEntity = subclassMarker)
    public final String getFormatString() {
        return this.formatString;
    }

    @MemberName("setFormatString")
    @CadValueMapping(code = 301, version = 0, dxfEntity = subclassMarker)
    public final void setFormatString(String value) {
        this.formatString = value;
    }

    private int dataSetInTheField;

    @MemberName("getDataSetInTheField")
    @CadEntityMapping(code = 93, version = 0, dxfEntity = subclassMarker)
    public final int getDataSetInTheField() {
        return this.dataSetInTheField;
    }

    @MemberName("setDataSetInTheField")
    @CadEntityMapping(code = 93, version = 0, dxfEntity = subclassMarker)
    public final void setDataSetInTheField(int value) {
        this.dataSetInTheField = value;
    }

    private ItemList<String> objectIds;

    public final List<String> getObjectIds() {
        return ItemList.toJava(getObjectIdList());
    }
    public final ItemList<String> getObjectIdList() {
        return objectIds;
    }
    public final void setObjectIds(List<String> value) {
        setObjectIdList(ItemList.fromJava(value));
    }
    public final void setObjectIdList(ItemList<String> value) {
        objectIds = value;
    }

    /**
     * Read from code 97 as a separate field. Nothing here keeps it equal to the size of the object
     * ID list.
     */
    private int objectIDsNumber;

    @MemberName("getObjectIDsNumber")
    @CadEntityMapping(code = 97, version = 0, dxfEntity = subclassMarker)
    public final int getObjectIDsNumber()
    {
        return this.objectIDsNumber;
    }

    @MemberName("setObjectIDsNumber")
    @CadEntityMapping(code = 97, version = 0, dxfEntity = subclassMarker)
    public final void setObjectIDsNumber(int value)
    {
       this.objectIDsNumber = value;
    }

    private ItemList<String> childFieldIds;

    public final List<String> getChildFieldIds() {
        return ItemList.toJava(getChildFieldIdList());
    }
    public final ItemList<String> getChildFieldIdList(){
        return childFieldIds;
    }

    public final void setChildFieldIds(List<String> value) {
        setChildFieldIdList(ItemList.fromJava(value));
    }

    public final void setChildFieldIdList(ItemList<String> value) {
        childFieldIds = value;
    }

    private String evaluatorId;

    @MemberName("getEvaluatorId")
    @CadValueMapping(code = 1, version = 0, dxfEntity = subclassMarker)
    public final String getEvaluatorId()
    {
        return this.evaluatorId;
    }

    @MemberName("setEvaluatorId")
    @CadValueMapping(code = 1, version = 0, dxfEntity = subclassMarker)
    public final void setEvaluatorId(String value)
    {
        this.evaluatorId = value;
    }

    private String fieldCodeString;

    @MemberName("getFieldCodeString")
    @CadValueMapping(code = 2, version = 0, dxfEntity = subclassMarker)
    public final String getFieldCodeString() {
        return this.fieldCodeString;
    }

    @MemberName("setFieldCodeString")
    @CadValueMapping(code = 2, version = 0, dxfEntity = subclassMarker)
    public final void setFieldCodeString(String value) {
        this.fieldCodeString = value;
    }

    private String fieldCodeStringOverflow;

    /**
     * The overflow at code 3 maps at version 1, while the field code string at code 2 maps at
     * version 0.
     */
    @MemberName("getFieldCodeStringOverflow")
    @CadValueMapping(code = 3, version = 1, dxfEntity = subclassMarker)
    public final String getFieldCodeStringOverflow()
    {
        return this.fieldCodeStringOverflow;
    }

    @MemberName("setFieldCodeStringOverflow")
    @CadValueMapping(code = 3, version = 1, dxfEntity = subclassMarker)
    public final void setFieldCodeStringOverflow(String value)
    {
        this.fieldCodeStringOverflow = value;
    }

    /**
     * Read from code 90 independently. Nothing here ties it to the size of the child field ID
     * list.
     */
    private int childFieldsNumber;

    @MemberName("getChildFieldsNumber")
    @CadEntityMapping(code = 90, version = 0, dxfEntity = subclassMarker)
    public final int getChildFieldsNumber() {
        return this.childFieldsNumber;
    }

    @MemberName("setChildFieldsNumber")
    @CadEntityMapping(code = 90, version = 0, dxfEntity = subclassMarker)
    public final void setChildFieldsNumber(int value) {
        this.childFieldsNumber = value;
    }

    @Override
    public int getTypeId() {

        return 88;
    }

    @Override
    public void visit(CadObjectVisitor2 visitor) {

        // Passing this with static type CadField makes Java choose the visitor overload for this
        // class.
        visitor.visit(this);
    }
}
