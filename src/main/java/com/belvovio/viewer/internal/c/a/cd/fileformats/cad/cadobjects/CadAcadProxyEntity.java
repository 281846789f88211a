/*
 * Models a proxy entity record made of class IDs, size fields, raw binary payloads and four handle
 * lists. Each scalar group code is bound to a DXF field through the mapping annotations on its
 * getter/setter pair. Three size fields use MIN_VALUE sentinels, so they read as null until they
 * are set. Graphics bytes are kept undecoded and are turned into objects only when parseGraphics
 * hands them, with caller-supplied entity properties, to CadGraphicDataReader. The handle lists
 * follow the raw ItemList / converted java.util.List pairing used elsewhere in these classes.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.shaded.library.cad.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.cad.format.support.EntityProperties;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadStringSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadBinaryEntry;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadFieldMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.objects.ObjectReader;
import com.belvovio.viewer.internal.cad.objects.CadGraphicDataReader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

import java.util.List;

public class CadAcadProxyEntity extends CadEntityBase {
    /**
     * Group 162 value, held as a primitive with Long.MIN_VALUE meaning unset; getBinaryDataSize
     * turns that sentinel into null.
     */
    private long binaryDataSize;
    /**
     * Group 161 value, held as a long with the same Long.MIN_VALUE sentinel scheme as
     * binaryDataSize.
     */
    private long entityDataSizeLong;
    /**
     * Group 93 value, where Integer.MIN_VALUE means unset.
     */
    private int entityDataSize;
    private String entityName;
    /**
     * This field and the next three are not set by the constructor and are read through primitive
     * getters, so an unset value reads as 0 and cannot be told apart from an explicit 0.
     */
    private int proxyEntityClassId;
    private int applicationEntityClassId;
    private int graphicsDataSizeAttribute92;
    private long graphicsDataSizeAttribute160;
    private byte[] binaryEntityData;
    /**
     * This array is the only input to parseGraphics. Its accessors carry no mapping annotation,
     * unlike the arrays for groups 310 and 311.
     */
    private byte[] binaryGraphicsData;
    private byte[] binaryDataAttribute311;
    /**
     * Each of the four lists holds handle strings for one group code (330, 340, 350 or 360). None
     * of them is annotated, so they are filled only through their setters or the raw lists.
     */
    private ItemList<String> objectIds330;
    private ItemList<String> objectIds340;
    private ItemList<String> objectIds350;
    private ItemList<String> objectIds360;
    private int objectIdSectionEnd;
    private int objectDrawingFormat;
    /**
     * Group 70 value with a primitive getter, so it defaults to 0.
     */
    private short customObjectDataFormat;
    private String subClassName;

    public CadAcadProxyEntity() {
        // These three sentinels make the nullable size getters return null on a freshly built
        // entity.
        binaryDataSize = Long.MIN_VALUE;
        entityDataSizeLong = Long.MIN_VALUE;
        entityDataSize = Integer.MIN_VALUE;

        // The byte arrays start as CadBinaryEntry.EMPTY_BYTES rather than null. This means
        // parseGraphics on a new entity passes that constant to the reader instead of null.
        setBinaryGraphicsData(CadBinaryEntry.EMPTY_BYTES);
        setBinaryDataAttribute311(CadBinaryEntry.EMPTY_BYTES);
        setBinaryEntityData(CadBinaryEntry.EMPTY_BYTES);

        // Each handle list gets its own empty ItemList, so the raw getters return a non-null list
        // unless a raw setter later installs null.
        setObjectIds330Raw(new ItemList<String>());
        setObjectIds340Raw(new ItemList<String>());
        setObjectIds350Raw(new ItemList<String>());
        setObjectIds360Raw(new ItemList<String>());
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String value) {
        entityName = value;
    }

    @Override
    public CadEntityTypeName getTypeName() {
        // The type name is fixed by this override and does not depend on any state of the object.
        return CadEntityTypeName.ACAD_PROXY_ENTITY;
    }

    /**
     * Proxy entity class ID, group code 90.
     */
    @MemberName(value = "getProxyEntityClassId")
    @CadEntityMapping(code = 90, version = 0, dxfName = "AcDbProxyEntity")
    public final int getProxyEntityClassId() {
        return proxyEntityClassId;
    }

    @MemberName(value = "setProxyEntityClassId")
    @CadEntityMapping(code = 90, version = 0, dxfName = "AcDbProxyEntity")
    public final void setProxyEntityClassId(int value) {
        proxyEntityClassId = value;
    }

    /**
     * Application entity class ID, group code 91.
     */
    @MemberName(value = "getApplicationEntityClassId")
    @CadEntityMapping(code = 91, version = 0, dxfName = "AcDbProxyEntity")
    public final int getApplicationEntityClassId() {
        return applicationEntityClassId;
    }

    @MemberName(value = "setApplicationEntityClassId")
    @CadEntityMapping(code = 91, version = 0, dxfName = "AcDbProxyEntity")
    public final void setApplicationEntityClassId(int value) {
        applicationEntityClassId = value;
    }


    /**
     * Size of graphics data, group code 92.
     */
    @MemberName(value = "getGraphicsDataSizeAttribute92")
    @CadEntityMapping(code = 92, version = 0, dxfName = "AcDbProxyEntity")
    public final int getGraphicsDataSizeAttribute92() {
        return graphicsDataSizeAttribute92;
    }

    @MemberName(value = "setGraphicsDataSizeAttribute92")
    @CadEntityMapping(code = 92, version = 0, dxfName = "AcDbProxyEntity")
    public final void setGraphicsDataSizeAttribute92(int value) {
        graphicsDataSizeAttribute92 = value;
    }


    @MemberName(value = "getGraphicsDataSizeAttribute160")
    @CadFieldMapping(code = 160, version = 0, dxfName = "AcDbProxyEntity")
    public final long getGraphicsDataSizeAttribute160() {
        return graphicsDataSizeAttribute160;
    }

    @MemberName(value = "setGraphicsDataSizeAttribute160")
    @CadFieldMapping(code = 160, version = 0, dxfName = "AcDbProxyEntity")
    public final void setGraphicsDataSizeAttribute160(long value) {
        graphicsDataSizeAttribute160 = value;
    }


    /**
     * Size of entity data, group code 93.
     */
    @MemberName(value = "getEntityDataSizeAttribute93")
    @CadEntityMapping(code = 93, version = 1, dxfName = "AcDbProxyEntity")
    public final Integer getEntityDataSizeAttribute93() {
        // Maps the sentinel back to null. For example, after setEntityDataSizeAttribute93(null)
        // the field holds Integer.MIN_VALUE and this returns null; after
        // setEntityDataSizeAttribute93(42) it returns 42.
        if (Integer.MIN_VALUE == entityDataSize) return null;
        return entityDataSize;
    }

    @MemberName(value = "setEntityDataSizeAttribute93")
    @CadEntityMapping(code = 93, version = 1, dxfName = "AcDbProxyEntity")
    public final void setEntityDataSizeAttribute93(Integer value) {
        // The argument is unboxed only on the non-null branch, so a null argument stores the
        // sentinel instead of throwing.
        entityDataSize = value == null ? Integer.MIN_VALUE : value;
    }


    @MemberName(value = "getEntityDataSizeAttribute161")
    @CadFieldMapping(code = 161, version = 1, dxfName = "AcDbProxyEntity")
    public final Long getEntityDataSizeAttribute161() {
        // Same sentinel scheme as the group 93 getter, but with Long.MIN_VALUE for the group 161
        // size.
        if (Long.MIN_VALUE == entityDataSizeLong) return null;
        return entityDataSizeLong;
    }

    @MemberName(value = "setEntityDataSizeAttribute161")
    @CadFieldMapping(code = 161, version = 1, dxfName = "AcDbProxyEntity")
    public final void setEntityDataSizeAttribute161(Long value) {
        // A null argument stores Long.MIN_VALUE; passing Long.MIN_VALUE explicitly also reads back
        // as null.
        entityDataSizeLong = value == null ? Long.MIN_VALUE : value;
    }


    /**
     * Size of binary data, group code 162.
     */
    @MemberName(value = "getBinaryDataSize")
    @CadFieldMapping(code = 162, version = 1, dxfName = "AcDbProxyEntity")
    public final Long getBinaryDataSize() {
        // Returns null while the group 162 size holds its sentinel.
        if (Long.MIN_VALUE == binaryDataSize) return null;
        return binaryDataSize;
    }

    @MemberName(value = "setBinaryDataSize")
    @CadFieldMapping(code = 162, version = 1, dxfName = "AcDbProxyEntity")
    public final void setBinaryDataSize(Long value) {
        // A null argument resets the size to the unset sentinel.
        binaryDataSize = value == null ? Long.MIN_VALUE : value;
    }


    /**
     * Binary entity data, group code 310.
     */
    @MemberName(value = "getBinaryEntityData")
    @CadStringSpec(groupCode = 310, minCount = 1, name = "AcDbProxyEntity")
    public final byte[] getBinaryEntityData() {
        // Returns the stored array itself, so writing into it changes this entity's data.
        return binaryEntityData;
    }

    @MemberName(value = "setBinaryEntityData")
    @CadStringSpec(groupCode = 310, minCount = 1, name = "AcDbProxyEntity")
    public final void setBinaryEntityData(byte[] value) {
        binaryEntityData = value;
    }

    public final byte[] getBinaryGraphicsData() {
        // Returns the same array that parseGraphics decodes.
        return binaryGraphicsData;
    }

    public final void setBinaryGraphicsData(byte[] value) {
        // Replacing this array changes what the next parseGraphics call decodes; no decoded result
        // is kept to invalidate.
        binaryGraphicsData = value;
    }

    @MemberName(value = "getBinaryDataAttribute311")
    @CadStringSpec(groupCode = 311, minCount = 1, name = "AcDbProxyEntity")
    public final byte[] getBinaryDataAttribute311() {
        // Returns the stored group 311 array directly, just as the group 310 getter does.
        return binaryDataAttribute311;
    }

    @MemberName(value = "setBinaryDataAttribute311")
    @CadStringSpec(groupCode = 311, minCount = 1, name = "AcDbProxyEntity")
    public final void setBinaryDataAttribute311(byte[] value) {
        binaryDataAttribute311 = value;
    }


    /**
     * Object id handles of group 330.
     */
    public final List<String> getObjectId330() {
        // Converts the raw group 330 ItemList through ItemList.toJava on each call.
        return ItemList.toJava(getObjectIds330Raw());
    }

    public final ItemList<String> getObjectIds330Raw() {
        return objectIds330;
    }

    public final void setObjectId330(List<String> value) {
        // The list converted through ItemList.fromJava replaces the stored group 330 list.
        setObjectIds330Raw(ItemList.fromJava(value));
    }

    public final void setObjectIds330Raw(ItemList<String> value) {
        objectIds330 = value;
    }

    /**
     * Object id handles of group 340.
     */
    public final List<String> getObjectId340() {
        // Converts the raw group 340 ItemList on each call.
        return ItemList.toJava(getObjectIds340Raw());
    }

    public final ItemList<String> getObjectIds340Raw() {
        return objectIds340;
    }

    public final void setObjectId340(List<String> value) {
        setObjectIds340Raw(ItemList.fromJava(value));
    }

    public final void setObjectIds340Raw(ItemList<String> value) {
        objectIds340 = value;
    }

    /**
     * Object id handles of group 350.
     */
    public final List<String> getObjectId350() {
        // Converts the raw group 350 ItemList on each call.
        return ItemList.toJava(getObjectIds350Raw());
    }

    public final ItemList<String> getObjectIds350Raw() {
        return objectIds350;
    }

    public final void setObjectId350(List<String> value) {
        setObjectIds350Raw(ItemList.fromJava(value));
    }

    public final void setObjectIds350Raw(ItemList<String> value) {
        objectIds350 = value;
    }


    /**
     * Object id handles of group 360.
     */
    public final List<String> getObjectId360() {
        // Converts the raw group 360 ItemList on each call.
        return ItemList.toJava(getObjectIds360Raw());
    }

    public final ItemList<String> getObjectIds360Raw() {
        return objectIds360;
    }

    public final void setObjectId360(List<String> value) {
        setObjectIds360Raw(ItemList.fromJava(value));
    }

    public final void setObjectIds360Raw(ItemList<String> value) {
        objectIds360 = value;
    }


    /**
     * Object id section end marker, group code 94.
     */
    @MemberName(value = "getObjectIdSectionEnd")
    @CadEntityMapping(code = 94, version = 0, dxfName = "AcDbProxyEntity")
    public final int getObjectIdSectionEnd() {
        // Group 94 value, stored as-is with no sentinel.
        return objectIdSectionEnd;
    }

    @MemberName(value = "setObjectIdSectionEnd")
    @CadEntityMapping(code = 94, version = 0, dxfName = "AcDbProxyEntity")
    public final void setObjectIdSectionEnd(int value) {
        objectIdSectionEnd = value;
    }

    /**
     * Object drawing format, group code 95.
     */
    @MemberName(value = "getObjectDrawingFormat")
    @CadEntityMapping(code = 95, version = 0, dxfName = "AcDbProxyEntity")
    public final int getObjectDrawingFormat() {
        // Group 95 value, stored as-is with no sentinel.
        return objectDrawingFormat;
    }

    @MemberName(value = "setObjectDrawingFormat")
    @CadEntityMapping(code = 95, version = 0, dxfName = "AcDbProxyEntity")
    public final void setObjectDrawingFormat(int value) {
        objectDrawingFormat = value;
    }

    /**
     * Custom object data format, group code 70.
     */
    @MemberName(value = "getCustomObjectDataFormat")
    @CadAttributeMapping(code = 70, version = 0, dxfName = "AcDbProxyEntity")
    public final short getCustomObjectDataFormat() {
        // Group 70 value for this entity; it reads as 0 until set.
        return customObjectDataFormat;
    }

    @MemberName(value = "setCustomObjectDataFormat")
    @CadAttributeMapping(code = 70, version = 0, dxfName = "AcDbProxyEntity")
    public final void setCustomObjectDataFormat(short value) {
        customObjectDataFormat = value;
    }

    public final String getSubClassName() {
        // Carries no mapping annotation, so it is filled only by explicit setter calls.
        return subClassName;
    }

    public final void setSubClassName(final String value) {
        subClassName = value;
    }

    public final ItemList<ObjectReader> parseGraphics(EntityProperties entityProperties) {
        // Each call builds a new CadGraphicDataReader over the current graphics bytes and the
        // given properties, and returns what readObjects yields. Nothing is cached, so repeated
        // calls decode the bytes again.
        return new CadGraphicDataReader(getBinaryGraphicsData(), entityProperties).readObjects();
    }

    @Override
    public void accept(CadObjectVisitor2 visitor) {
        // Passes this entity to the visitor's type-specific visit overload.
        visitor.visit(this);
    }
}
