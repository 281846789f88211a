/*
 * Represents a drawing entity. Its shared properties (layer, linetype, color, weight, transparency
 * and others) are each held in a value object tagged with a group code and registered under the
 * "AcDbEntity" section, and are written out through a DwgObjectWriter. The constructor builds and
 * registers those value objects, and most getters and setters delegate to them; the flag and count
 * members are plain fields. writeEntity emits the shared header and properties, while writeTo runs
 * the subclass's writeData and then writes each reactor in list order. copyFrom takes only the
 * values that the source reports as padded.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.OtherByteValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cad2.DxfDefaults;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cad2.EntityType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagingexceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.OptionalValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.l58k.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p826.TypeHelper;

import java.util.Iterator;

/**
 * Subclasses must implement writeData. writeTo is final, so the reactor pass that follows
 * writeData cannot be overridden.
 */
public abstract class CadEntity extends HandledObject implements CadWritable {
    /**
     * Holds group code 62 with 256 as its constructor value. Its padded state drives
     * getColorIndex, isShadowMode, and whether writeEntity emits code 62.
     */
    private ShortValue colorIndexValue;
    private StringValue colorName;

    /**
     * Each value object is built with its group code, and most also get a starting value.
     * setHandleField then registers them under "AcDbEntity" so the dictionary-based writes in
     * writeEntity can look them up by code. binaryData is not registered; writeEntity writes it
     * separately.
     */
    public CadEntity() {
        layerName = new StringValue(8, 0, "0");
        linetypeName = new StringValue(6, 1, DxfDefaults.getDefaultValue());
        materialHandle = new StringValue(347, 1, DxfDefaults.getDefaultValue());
        colorIndexValue = new ShortValue(62, 1, (short)256);
        lineWeight = new ShortValue(370);
        lineTypeScale = new DoubleValue(48, 1, 1.0);
        visibility = new ShortValue(60, 1, (short)0);
        colorIndex = new IntegerValue(92, 1);
        binaryData = new OtherByteValue(310, 1);
        // An empty array on a new entity lets the length check in writeEntity run without a null
        // array.
        binaryData.setBytes(new byte[0]);
        layoutName = new StringValue(410, 1);
        trueColor = new IntegerValue(420, 1);
        colorName = new StringValue(430, 1);
        transparency = new IntegerValue(440, 1);
        plotStyleHandle = new StringValue(390, 1);
        shadowMode = new ShortValue(284, 1);
        extentLength = new IntegerValue(160, 1);
        linetypeHandle = new StringValue(348, 1);
        setHandleField("AcDbEntity", linetypeHandle);
        setHandleField("AcDbEntity", extentLength);
        // spaceMode is set by its field initializer, which Java runs before this constructor body,
        // so it is already non-null when it is registered here.
        setHandleField("AcDbEntity", spaceMode);
        setHandleField("AcDbEntity", layerName);
        setHandleField("AcDbEntity", linetypeName);
        setHandleField("AcDbEntity", materialHandle);
        setHandleField("AcDbEntity", colorIndexValue);
        setHandleField("AcDbEntity", lineWeight);
        setHandleField("AcDbEntity", lineTypeScale);
        setHandleField("AcDbEntity", visibility);
        setHandleField("AcDbEntity", colorIndex);
        setHandleField("AcDbEntity", layoutName);
        setHandleField("AcDbEntity", trueColor);
        setHandleField("AcDbEntity", colorName);
        setHandleField("AcDbEntity", transparency);
        setHandleField("AcDbEntity", plotStyleHandle);
        setHandleField("AcDbEntity", shadowMode);
        reactors = new ItemList<CadWritable>();
        // Goes through setTypeCode so that typeRegistry gets the EntityType name for code 0 before
        // any later setTypeCode call.
        setTypeCode(0);
    }

    public final StringValue getLinetypeHandle() {
        return linetypeHandle;
    }
    public final void setLinetypeHandle(StringValue value) {
        linetypeHandle = value;
    }
    private StringValue linetypeHandle;

    public final IntegerValue getExtentLength() {
        return extentLength;
    }
    public final void setExtentLength(IntegerValue value) {
        extentLength = value;
    }
    private IntegerValue extentLength;

    @Override
    public final int getTypeCode()
    {
        return typeCode;
    }
    /**
     * Updates the inherited typeRegistry with the EntityType name for the code before storing the
     * code, which keeps the two in step. writeEntity uses the same name lookup when it is given an
     * empty name.
     */
    public final void setTypeCode(int value)
    {
        typeRegistry.setValue(EnumUtil.formatName(EntityType.class, value));
        typeCode = value;
    }
    private int typeCode;

    @Override
    public final ItemList<CadWritable> getReactors()
    {
        return reactors;
    }
    @Override
    public final void setReactors(ItemList<CadWritable> value)
    {
        reactors = value;
    }
    private ItemList<CadWritable> reactors;

    // Falls back to the original value when no value has been set
    @Override
    public final int getColorIndex()
    {
        if (colorIndexValue.isPadded())
            return colorIndexValue.getValue().shortValue();
        else
            return colorIndexValue.getOriginalValue().shortValue();
    }
    @Override
    public final void setColorIndex(int value)
    {
        // The int is narrowed to short, so values outside -32768..32767 wrap; for example 65536 is
        // stored as 0.
        colorIndexValue.setValue((Short)(short)value);
    }
    /**
     * Reads the padded state of colorIndexValue. writeEntity checks this to decide whether code 62
     * is written.
     */
    public final boolean isShadowMode() {
        return colorIndexValue.isPadded();
    }


    public final String getLayoutName()
    {
        return layoutName.getValue();
    }
    public final void setLayoutName(String value)
    {
        layoutName.setValue(value);
    }
    private final StringValue layoutName;

    public final String getColorName()
    {
        return colorName.getValue();
    }
    public final void setColorName(String value)
    {
        colorName.setValue(value);
    }

    @Override
    public final OptionalValue<Integer> getTrueColor()
    {
        // Returns an empty OptionalValue unless the value is padded. writeEntity writes 0 when the
        // result is empty.
        if (trueColor.isPadded())
            return new OptionalValue<Integer>((Integer)trueColor.getValue());
        else
            return new OptionalValue<Integer>();
    }
    @Override
    public final void setTrueColor(OptionalValue<Integer> value)
    {
        // An empty OptionalValue leaves the stored true color unchanged, so this setter cannot
        // clear a color once it is set.
        if (value.hasValue())
            trueColor.setValue(value.getValue());
    }
    private IntegerValue trueColor;

    @Override
    public final String getLayerName()
    {
        // Uses getOriginalValue until isPadded reports true, and after that returns the set value.
        if(!layerName.isPadded())
            return layerName.getOriginalValue();
        else
            return layerName.getValue();
    }
    @Override
    public final void setLayerName(String value)
    {
        layerName.setValue(value);
    }
    private StringValue layerName;


    @Override
    public final double getLineTypeScale()
    {
        return lineTypeScale.getValue().doubleValue();
    }
    @Override
    public final void setLineTypeScale(double value)
    {
        lineTypeScale.setValue(value);
    }
    private DoubleValue lineTypeScale;


    @Override
    public final String getLinetypeName()
    {
        return linetypeName.getValue();
    }
    @Override
    public final void setLinetypeName(String value)
    {
        linetypeName.setValue(value);
    }
    private StringValue linetypeName;

    @Override
    public final short getLineWeight() {
        return lineWeight.getValue().shortValue();
    }
    @Override
    public final void setLineWeight(short value) {
        lineWeight.setValue(Short.valueOf(value));
    }
    private ShortValue lineWeight;

    public final String getMaterialHandle()
    {
        return materialHandle.getValue();
    }
    public final void setMaterialHandle(String value)
    {
        materialHandle.setValue(value);
    }
    private StringValue materialHandle;

    public final String getPlotStyleHandle()
    {
        return plotStyleHandle.getValue();
    }
    public final void setPlotStyleHandle(String value)
    {
        plotStyleHandle.setValue(value);
    }
    private StringValue plotStyleHandle;

    @Override
    public final int getLineTypeCount() {
        // Reads the colorIndex value object (group 92). writeEntity writes it only when
        // writeTransparency is false.
        return colorIndex.getValue();
    }
    @Override
    public final void setLineTypeCount(int value) {
        colorIndex.setValue(value);
    }
    private IntegerValue colorIndex;

    @Override
    public final byte[] getBinaryData() {
        return binaryData.getBytes();
    }
    @Override
    public final void setBinaryData(byte[] value) {
        binaryData.setBytes(value);
    }
    private OtherByteValue binaryData;

    @Override
    public final short getShadowMode() {
        return shadowMode.getValue().shortValue();
    }
    @Override
    public final void setShadowMode(short value) {
        shadowMode.setValue((Short)value);
    }
    private ShortValue shadowMode;

    @Override
    public final int getSpaceMode()
    {
        // The stored short is widened back to int. setSpaceMode stores only 0 or 1 here.
        return spaceMode.getValue().shortValue();
    }
    @Override
    public final void setSpaceMode(int value)
    {
        // Only 0 and 1 are accepted. For example, setSpaceMode(2) throws ImagingException and
        // keeps the previous value.
        switch(value)
        {
            case 0: spaceMode.setValue((Short)(short)0);
                break;

            case 1: spaceMode.setValue((Short)(short)1);
                break;

            default:
                throw new ImagingException("Space mode is not valid");
        }

    }

    private ShortValue spaceMode = new ShortValue(67, 1, (short)0);

    public final int getTransparency()
    {
        return transparency.getValue();
    }
    public final void setTransparency(int value)
    {
        transparency.setValue(value);
    }
    private IntegerValue transparency;

    @Override
    public short getVisibility() {
        return visibility.getValue().shortValue();
    }
    @Override
    public void setVisibility(short value) {
        visibility.setValue(Short.valueOf(value));
    }
    private ShortValue visibility;

    @Override
    public final String getLayerHandle()
    {
        // Reads and writes the inherited handle record, not the layerName value object, so the
        // layer name and the layer handle are stored separately.
        return getHandleRecord().getValue();
    }
    @Override
    public final void setLayerHandle(String value)
    {
        getHandleRecord().setValue(value);
    }

    @Override
    public final byte getFlagByte() {
        return flagByte;
    }
    @Override
    public final void setFlagByte(byte value) {
        flagByte = value;
    }
    /**
     * This and the following flag and count members are plain fields. They are not registered with
     * setHandleField, and writeEntity does not emit them.
     */
    private byte flagByte;

    @Override
    public final int getLineTypeCountValue() {
        return lineTypeCount;
    }
    @Override
    public final void setLineTypeCountValue(int value) {
        lineTypeCount = value;
    }
    private int lineTypeCount;

    @Override
    public final boolean isHasFlagA() {
        return hasFlagA;
    }
    @Override
    public final void setHasFlagA(boolean value) {
        hasFlagA = value;
    }
    private boolean hasFlagA;

    @Override
    public final boolean isHasFlagB() {
        return hasFlagB;
    }
    @Override
    public final void setHasFlagB(boolean value) {
        hasFlagB = value;
    }
    private boolean hasFlagB;

    @Override
    public final boolean isHasFlagC() {
        return hasFlagC;
    }
    @Override
    public final void setHasFlagC(boolean value) {
        hasFlagC = value;
    }
    private boolean hasFlagC;

    @Override
    public final boolean isHasFlagD() {
        return hasFlagD;
    }
    @Override
    public final void setHasFlagD(boolean value) {
        hasFlagD = value;
    }
    private boolean hasFlagD;

    @Override
    public final byte getVisibilityFlag() {
        return visibilityFlag;
    }
    @Override
    public final void setVisibilityFlag(byte value) {
        visibilityFlag = value;
    }
    private byte visibilityFlag;

    /**
     * With an empty name the full overload falls back to the EntityType name. With
     * writeTransparency false, code 92 and the binary data are still considered for output.
     */
    protected final void writeEntity(DwgObjectWriter writer, OffsetStream stream)
    {
        writeEntity(writer, stream, "", false);
    }

    protected final void writeEntity(DwgObjectWriter writer, OffsetStream stream, String name)
    {
        writeEntity(writer, stream, name, false);
    }

    /**
     * Writes in a fixed order: the type name under 0, the handle under 5, the owner records, the
     * AcDbEntity subclass marker, and then the properties. The dictionary-based calls look values
     * up in the "AcDbEntity" section that the constructor filled.
     */
    public final void writeEntity(DwgObjectWriter writer, OffsetStream stream, String name, boolean writeTransparency)
    {
        // An empty name is replaced by the EntityType name for the current type code, the same
        // name that setTypeCode stores in typeRegistry.
        writer.writeNamedString(stream, "0",
                StringUtils.isEmpty(name) ? EnumUtil.formatName(EntityType.class, getTypeCode()) :
                        name);
        writer.writeNamedString(stream, Int32Helper.toString(5), getHandle());
        writer.writeNamedObjects(this.getOwnerRecord(), "", stream);
        writer.writeObjectValue(stream, this.getOwnerHandleRecord());
        writer.writeSubclassMarker(stream, "100", "AcDbEntity", 3);
        writer.writeDictionaryInt(dictionary, stream, 67, this.getSpaceMode(), "AcDbEntity");
        writer.writeDictionaryString(dictionary, stream, 410, this.getLayoutName(), "AcDbEntity");
        writer.writeNamedString(stream, Int32Helper.toString(8), this.getLayerName());
        // The linetype entry (code 6) is written only when its name differs from the DxfDefaults
        // value. It is taken from the dictionary entry, not from getLinetypeName.
        if(!StringUtils.isEqual(getLinetypeName(), DxfDefaults.getDefaultValue())) {
            writer.writeObjectValue(stream, dictionary.get_Item("AcDbEntity").getEntry(6));
        }
        writer.writeDictionaryInt(dictionary, stream, 160, this.extentLength.getValue(), "AcDbEntity");
        writer.writeDictionaryString(dictionary, stream, 347, this.getMaterialHandle(), "AcDbEntity");
        // Code 62 is written only when isShadowMode reports the color value as padded, and it uses
        // the value chosen by getColorIndex.
        if (this.isShadowMode())
            writer.writeNamedInt(stream, Int32Helper.toString(62), this.getColorIndex());
        // When writeTransparency is true, code 92 and the binary data block are both skipped.
        // Otherwise the binary data is written only when the array is non-empty.
        if (!writeTransparency)
        {
            writer.writeDictionaryInt(dictionary, stream, 92, this.getLineTypeCount(), "AcDbEntity");
            if (this.getBinaryData().length > 0)
                writer.writeBinaryData(this.getBinaryData(), stream);
        }
        // An empty true color is written as 0 under code 420.
        writer.writeDictionaryInt(dictionary, stream, 420, getTrueColor().getValueOrDefault(0).intValue(), "AcDbEntity");
        writer.writeDictionaryInt(dictionary, stream, 440, this.getTransparency(), "AcDbEntity");
        writer.writeDictionaryInt(dictionary, stream, 60, this.getVisibility(), "AcDbEntity");
        writer.writeDictionaryString(dictionary, stream, 430, this.getColorName(), "AcDbEntity");
        writer.writeDictionaryDouble(dictionary, stream, 48, this.getLineTypeScale(), "AcDbEntity");
        // Unlike most codes here, 348 is read straight from the linetypeHandle field, not through
        // a getter.
        writer.writeDictionaryString(dictionary, stream, 348, linetypeHandle.getValue(), "AcDbEntity");
        writer.writeDictionaryInt(dictionary, stream, 370, this.getLineWeight(), "AcDbEntity");
        writer.writeDictionaryString(dictionary, stream, 390, this.getPlotStyleHandle(), "AcDbEntity");
        writer.writeDictionaryInt(dictionary, stream, 284, this.getShadowMode(), "AcDbEntity");
    }


    /**
     * writeTo calls this first, and each subclass writes its own group codes here.
     */
    public abstract void writeData(DwgObjectWriter writer, OffsetStream stream);

    /**
     * Copies the source's set values into this entity's own value objects, so a later setter on
     * either entity changes only that entity. layoutName, reactors and the flag fields keep their
     * own values. A source that is not a CadEntity copies only the base part.
     */
    @Override
    public void copyFrom(DwgObject source)
    {
        // Runs the base copy first, so base-level state is copied before the entity fields below.
        super.copyFrom(source);
        CadEntity entity = TypeHelper.tryCast(source, CadEntity.class);
        if (entity != null)
        {
            if (entity.spaceMode.isPadded())
                spaceMode.setValue(entity.spaceMode.getEffectiveValue());
            if (entity.layerName.isPadded())
                layerName.setValue(entity.layerName.getEffectiveValue());
            if (entity.linetypeName.isPadded())
                linetypeName.setValue(entity.linetypeName.getEffectiveValue());
            if (entity.materialHandle.isPadded())
                materialHandle.setValue(entity.materialHandle.getEffectiveValue());
            if (entity.colorIndexValue.isPadded())
                colorIndexValue.setValue(entity.colorIndexValue.getEffectiveValue());
            if (entity.lineWeight.isPadded())
                lineWeight.setValue(entity.lineWeight.getEffectiveValue());
            if (entity.lineTypeScale.isPadded())
                lineTypeScale.setValue(entity.lineTypeScale.getEffectiveValue());
            if (entity.visibility.isPadded())
                visibility.setValue(entity.visibility.getEffectiveValue());
            if (entity.shadowMode.isPadded())
                shadowMode.setValue(entity.shadowMode.getEffectiveValue());
            // Unlike the other fields, binary data is copied without a padded check, so an empty
            // source array replaces this entity's bytes.
            binaryData.setBytes(entity.binaryData.getBytes());
            if (entity.trueColor.isPadded())
                trueColor.setValue(entity.trueColor.getEffectiveValue());
            if (entity.colorName.isPadded())
                colorName.setValue(entity.colorName.getEffectiveValue());
            if (entity.transparency.isPadded())
                transparency.setValue(entity.transparency.getEffectiveValue());
            if (entity.plotStyleHandle.isPadded())
                plotStyleHandle.setValue(entity.plotStyleHandle.getEffectiveValue());
            if (entity.colorIndex.isPadded())
                colorIndex.setValue(entity.colorIndex.getEffectiveValue());
            if (entity.extentLength.isPadded())
                extentLength.setValue(entity.extentLength.getEffectiveValue());
            if (entity.linetypeHandle.isPadded())
                linetypeHandle.setValue(entity.linetypeHandle.getEffectiveValue());
            // Assigns the field directly rather than through setTypeCode, so this line does not
            // update typeRegistry.
            typeCode = entity.typeCode;
        }
    }

    @Override
    public final void writeTo(DwgObjectWriter writer, OffsetStream stream) {
        // The entity's own data always comes before its reactors. With two reactors, for example,
        // the stream holds the entity data, then reactor 1, then reactor 2.
        writeData(writer, stream);
        Iterator<CadWritable> iterator = reactors.iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().writeTo(writer, stream);
            }
        } finally {
            // release iterators that hold resources
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
