/*
 * Keeps the common DXF entity properties as group-code parameters, registers them under
 * "AcDbEntity" in the constructor, and writes them out as the entity header. Many accessors map to
 * differently named properties: getCount is the color index (62), getOwnerId the true color (420),
 * getLabel the layer (8), getScale the linetype scale (48), getStyle the linetype (6), getKind the
 * lineweight (370), getLength the binary data size (92), getWeight the shadow mode (284), getIndex
 * the space (67) and getPriority the visibility (60). writeTo calls the subclass's
 * writeSubclassData and then each child's writeTo. The header comes from writeEntityBody, which
 * subclasses reach through writeEntity or writeEntityNamed.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.c.a.i.internal.dxfconst.DxfCodes;
import com.belvovio.viewer.internal.cad.drawing.core.internal.dxfconst.EntityTypes;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.cad.drawing.core.internal.exceptions.InvalidSpaceModeException;
import com.belvovio.viewer.internal.cad.internal.properties.ByteArrayParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.cad.drawing.core.internal.resources2.NullableValue;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.sync.EnumUtils;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

/**
 * Dwg common for all entities.
 */
public abstract class DwgEntity extends DwgOwnedObject implements IDxfElement {
    /**
     * Elements written after this entity's own data by writeTo. Starts empty, and setChildren
     * replaces the reference.
     */
    private ObjectList<IDxfElement> children;
    private ShortParameter colorIndex;
    private StringParameter layer;
    private DoubleParameter lineTypeScale;
    private StringParameter lineType;
    private ShortParameter lineWeight;
    private ShortParameter visibility;
    private StringParameter material;
    private StringParameter colorBookName;
    private IntegerParameter binaryDataSize;
    private IntegerParameter trueColor;
    private final StringParameter layoutName;
    private IntegerParameter transparency;
    private StringParameter plotStyleHandle;
    private IntegerParameter shadowMode;
    /**
     * Built in its field initializer with default 0, so it already exists when the constructor
     * registers it. setIndex allows only 0 or 1.
     */
    private ShortParameter space = new ShortParameter(67, 1, (short) 0);
    private ByteArrayParameter binaryData;
    private StringParameter visualStyle;
    private int dxfType;
    /**
     * mode through level are plain state fields. Neither writeEntityBody nor copyFrom touches
     * them.
     */
    private byte mode;
    private int size;
    private boolean visible;
    private boolean locked;
    private boolean hidden;
    private boolean selected;
    private byte level;

    public DwgEntity() {
        // Each parameter is built from a group code, a second argument and, for some, a default.
        // For example, colorIndex defaults to 256, lineTypeScale to 1.0, and linetype and material
        // to DxfCodes.byLayer().
        layer = new StringParameter(8, 0, "0");
        lineType = new StringParameter(6, 1, DxfCodes.byLayer());
        material = new StringParameter(347, 1, DxfCodes.byLayer());
        colorIndex = new ShortParameter(62, 1, (short) 256);
        lineWeight = new ShortParameter(370);
        lineTypeScale = new DoubleParameter(48, 1, Double.valueOf(1.0));
        visibility = new ShortParameter(60, 1, (short) 0);
        binaryDataSize = new IntegerParameter(92, 1);
        binaryData = new ByteArrayParameter(310, 1);
        // Starts as an empty array so writeEntityBody can read getBinaryData().length before any
        // data is set.
        binaryData.setBytes(new byte[0]);
        layoutName = new StringParameter(410, 1);
        trueColor = new IntegerParameter(420, 1);
        colorBookName = new StringParameter(430, 1);
        transparency = new IntegerParameter(440, 1);
        plotStyleHandle = new StringParameter(390, 1);
        shadowMode = new ShortParameter(284, 1);
        // viewportId is declared further down, but it must be assigned here, before its addEntry
        // call.
        viewportId = new IntegerParameter(160, 1);
        visualStyle = new StringParameter(348, 1);
        // Entries are registered under "AcDbEntity" so writeEntityBody can reach them by code
        // through entriesByName. binaryData is not registered; writeBinaryData writes it instead.
        addEntry("AcDbEntity", visualStyle);
        addEntry("AcDbEntity", viewportId);
        addEntry("AcDbEntity", space);
        addEntry("AcDbEntity", layer);
        addEntry("AcDbEntity", lineType);
        addEntry("AcDbEntity", material);
        addEntry("AcDbEntity", colorIndex);
        addEntry("AcDbEntity", lineWeight);
        addEntry("AcDbEntity", lineTypeScale);
        addEntry("AcDbEntity", visibility);
        addEntry("AcDbEntity", binaryDataSize);
        addEntry("AcDbEntity", layoutName);
        addEntry("AcDbEntity", trueColor);
        addEntry("AcDbEntity", colorBookName);
        addEntry("AcDbEntity", transparency);
        addEntry("AcDbEntity", plotStyleHandle);
        addEntry("AcDbEntity", shadowMode);
        children = new ObjectList<IDxfElement>();
        // Type 0 also sets origin to the EntityTypes name for 0. Subclasses such as
        // DwgTwoPointEntity call setDxfType again with their own type.
        setDxfType(0);
    }

    public final StringParameter getVisualStyle() {
        return this.visualStyle;
    }

    public final void setVisualStyle(StringParameter value) {
        this.visualStyle = value;
    }

    public final IntegerParameter getViewportId() {
        return viewportId;
    }

    public final void setViewportId(IntegerParameter value) {
        viewportId = value;
    }

    private IntegerParameter viewportId;


    /**
     * DXF type of the entity.
     */
    @Override
    public final int getTypeCode() {
        return this.dxfType;
    }

    public final void setDxfType(int value) {
        // origin is updated before the field. writeEntityBody uses the same EntityTypes lookup
        // when no type string is given.
        origin.setValue(EnumUtils.toString(EntityTypes.class, value));
        dxfType = value;
    }

    @Override
    public final ObjectList<IDxfElement> getChildren() {
        return children;
    }

    @Override
    public final void setChildren(ObjectList<IDxfElement> value) {
        children = value;
    }

    /**
     * Color index, falling back to the parameter's default when no value is set.
     */
    @Override
    public final int getCount() {
        // For example, on a fresh entity where isDefaultUsed() is false, this returns 256, the
        // default given in the constructor, regardless of getValueOrDefault().
        if (!colorIndex.isDefaultUsed()) {
            return colorIndex.getDefaultValue();
        }

        return colorIndex.getValueOrDefault();
    }

    @Override
    public final void setCount(int value) {
        // The int is narrowed to short, so values outside -32768..32767 wrap; for example, 65536
        // becomes 0.
        colorIndex.setValue((short) value);
    }

    /**
     * has Color index
     */
    public final boolean hasColorIndex() {
        // writeEntityBody writes code 62 only when this returns true.
        return colorIndex.isDefaultUsed();
    }

    public final String getLayoutName() {
        return layoutName.getValueOrDefault();
    }

    public final void setLayoutName(String value) {
        this.layoutName.setValue(value);
    }

    public final String getColorBookName() {
        return colorBookName.getValueOrDefault();
    }

    public final void setColorBookName(String value) {
        colorBookName.setValue(value);
    }

    @Override
    public final NullableValue<Integer> getOwnerId() {
        // Returns an empty NullableValue unless trueColor reports isDefaultUsed(). writeEntityBody
        // then writes 0 for code 420 through getValueOrDefault(0).
        if (trueColor.isDefaultUsed()) {
            return new NullableValue<Integer>(trueColor.getValueOrDefault());
        }
        
        return new NullableValue<Integer>();
    }
    
    @Override
    public final void setOwnerId(NullableValue<Integer> value) {
        // An empty value leaves trueColor as it was, so this setter cannot clear a color that is
        // already set.
        if (value.hasValue()) {
            trueColor.setValue(value.getValue());
        }
    }

    @Override
    public final String getLabel() {
        // Uses the same fallback as getCount. When isDefaultUsed() is false, the constructor's
        // default layer "0" is returned.
        if (!layer.isDefaultUsed()) {
            return layer.getDefaultValue();
        }

        return layer.getValueOrDefault();
    }

    @Override
    public final void setLabel(String value) {
        layer.setValue(value);
    }

    @Override
    public final double getScale() {
        return lineTypeScale.getValueOrDefault();
    }

    @Override
    public final void setScale(double value) {
        lineTypeScale.setValue(value);
    }

    @Override
    public final String getStyle() {
        return lineType.getValueOrDefault();
    }

    @Override
    public final void setStyle(String value) {
        lineType.setValue(value);
    }

    @Override
    public final short getKind() {
        return lineWeight.getValueOrDefault();
    }

    @Override
    public final void setKind(short value) {
        lineWeight.setValue(value);
    }

    public final String getMaterial() {
        return material.getValueOrDefault();
    }

    public final void setMaterial(String value) {
        material.setValue(value);
    }

    public final String getPlotStyleHandle() {
        return plotStyleHandle.getValueOrDefault();
    }

    public final void setPlotStyleHandle(String value) {
        plotStyleHandle.setValue(value);
    }

    @Override
    public final int getLength() {
        return binaryDataSize.getValueOrDefault();
    }

    @Override
    public final void setLength(int value) {
        binaryDataSize.setValue(value);
    }

    @Override
    public final byte[] getBinaryData() {
        return binaryData.getBytes();
    }

    @Override
    public final void setData(byte[] value) {
        binaryData.setBytes(value);
    }

    @Override
    public final short getWeight() {
        return shadowMode.getValueOrDefault();
    }

    @Override
    public final void setWeight(short value) {
        shadowMode.setValue(value);
    }

    @Override
    public final int getIndex() {
        // The short is widened to int. It is 0 until setIndex or copyFrom changes it.
        return space.getValueOrDefault();
    }

    /**
     * Accepts only the space modes 0 and 1.
     */
    @Override
    public final void setIndex(int value) {
        // Any other value throws InvalidSpaceModeException and leaves the space unchanged. For
        // example, 2 fails, while 1 is stored as (short) 1.
        switch (value) {
            case 0:
                space.setValue((short) 0);
                break;
            case 1:
                space.setValue((short) 1);
                break;
            default:
                throw new InvalidSpaceModeException("Space mode is not valid");
        }
    }

    public final int getTransparency() {
        return transparency.getValueOrDefault();
    }

    public final void setTransparency(int value) {
        transparency.setValue(value);
    }

    /**
     * Not final, unlike most accessors here, so subclasses may change how visibility (code 60) is
     * read and set.
     */
    @Override
    public short getPriority() {
        return visibility.getValueOrDefault();
    }

    @Override
    public void setPriority(short value) {
        visibility.setValue(value);
    }

    @Override
    public final String getName32() {
        // Both the name getter and setter go through getObjectFactory() rather than a field of
        // this class.
        return getObjectFactory().getName();
    }

    @Override
    public final void setName7(String value) {
        getObjectFactory().setName(value);
    }

    @Override
    public final byte getMode() {
        return mode;
    }

    @Override
    public final void setMode(byte value) {
        mode = value;
    }

    @Override
    public final int getSize() {
        return size;
    }

    @Override
    public final void setSize(int value) {
        size = value;
    }

    @Override
    public final boolean isVisible() {
        return visible;
    }

    @Override
    public final void setVisible(boolean value) {
        visible = value;
    }

    /**
     * is locked
     */
    @Override
    public final boolean isLocked() {
        return locked;
    }

    @Override
    public final void setLocked(boolean value) {
        locked = value;
    }

    @Override
    public final boolean isHidden() {
        return hidden;
    }

    @Override
    public final void setHidden(boolean value) {
        hidden = value;
    }

    @Override
    public final boolean isSelected() {
        return selected;
    }

    @Override
    public final void setSelected(boolean value) {
        selected = value;
    }

    @Override
    public final byte getLevel() {
        return level;
    }

    @Override
    public final void setLevel(byte value) {
        level = value;
    }

    /**
     * Saves the current CadEntity data to DXF Entity format (1st part)
     */
    protected final void writeEntity(DxfWriter dxf, OffsetStream offset) {
        // The empty type makes writeEntityBody derive the record name from getTypeCode(). Binary
        // data is included.
        writeEntityBody(dxf, offset, "", false);
    }

    /**
     * The given type replaces the EntityTypes name unless it is null or empty. Binary data is
     * still written.
     */
    protected final void writeEntityNamed(DxfWriter dxf, OffsetStream offset, String type) {
        writeEntityBody(dxf, offset, type, false);
    }

    /**
     * Saves the current CadEntity data to DXF Entity format (1st part)
     */
    public final void writeEntityBody(DxfWriter dxf, OffsetStream offset, String type,
            boolean ignoreBinaryData) {
        // For a null or empty type, the name comes from EntityTypes for getTypeCode(). A non-empty
        // type such as "LINE" is written as given.
        String entityType = StringHelper.isNullOrEmpty(type) ? EnumUtils.toString(EntityTypes.class, getTypeCode()) : type;
        // The call order fixes the output: record name (0), getName() under code 5, settings, soft
        // owner (330), the subclass marker, then the AcDbEntity codes.
        dxf.writeValue(offset, "0", entityType);
        dxf.writeValue(offset, IntFormatter.format(5), getName());
        dxf.writeSettings(getSettings(), "", offset);
        dxf.writeParameter(offset, getSoftOwner());
        dxf.writeValue(offset, "100", "AcDbEntity", 3);
        dxf.writeEntry(entriesByName, offset, 67, getIndex(), "AcDbEntity");
        dxf.writeEntry(entriesByName, offset, 410, getLayoutName(), "AcDbEntity");
        // The layer is written directly with code 8 rather than through writeEntry, using
        // getLabel's fallback.
        dxf.writeValue(offset, IntFormatter.format(8), getLabel());

        // The linetype entry (code 6) is written only when it differs from DxfCodes.byLayer(), the
        // constructor's default.
        if (!StringHelper.areEqual(getStyle(), DxfCodes.byLayer())) {
            dxf.writeParameter(offset, entriesByName.get_Item("AcDbEntity").getByCode(6));
        }

        // intValue() unboxes the result, so viewportId must yield a value or default here.
        dxf.writeEntry(entriesByName, offset, 160, viewportId.getValueOrDefault().intValue(), "AcDbEntity");
        dxf.writeEntry(entriesByName, offset, 347, getMaterial(), "AcDbEntity");

        if (hasColorIndex()) {
            dxf.writeValue(offset, IntFormatter.format(62), getCount());
        }

        // Passing ignoreBinaryData true leaves out both the size (92) and the data chunks. With an
        // empty array, only the size entry is written.
        if (!ignoreBinaryData) {
            dxf.writeEntry(entriesByName, offset, 92, getLength(), "AcDbEntity");
            if (getBinaryData().length > 0) {
                dxf.writeBinaryData(getBinaryData(), offset);
            }
        }

        // When no true color is set, the empty NullableValue turns into 0 here.
        dxf.writeEntry(entriesByName, offset, 420, getOwnerId().getValueOrDefault(0).intValue(), "AcDbEntity");
        dxf.writeEntry(entriesByName, offset, 440, getTransparency(), "AcDbEntity");
        dxf.writeEntry(entriesByName, offset, 60, getPriority(), "AcDbEntity");
        dxf.writeEntry(entriesByName, offset, 430, getColorBookName(), "AcDbEntity");
        dxf.writeEntry(entriesByName, offset, 48, getScale(), "AcDbEntity");
        dxf.writeEntry(entriesByName, offset, 348, visualStyle.getValueOrDefault(), "AcDbEntity");
        dxf.writeEntry(entriesByName, offset, 370, getKind(), "AcDbEntity");
        dxf.writeEntry(entriesByName, offset, 390, getPlotStyleHandle(), "AcDbEntity");
        dxf.writeEntry(entriesByName, offset, 284, getWeight(), "AcDbEntity");
    }


    /**
     * Saves the current entity data to DXF Entity fields format
     */
    public abstract void writeSubclassData(DxfWriter dxf, OffsetStream offset);

    @Override
    public void copyFrom(CadObject obj) {
        super.copyFrom(obj);
        // When obj is not a DwgEntity, the null check skips the block, and only the parts copied
        // by the superclasses are taken over.
        DwgEntity entity = TypeHelper.tryCast(obj, DwgEntity.class);
        if (entity != null) {
            // Set parameter values are copied into this entity's own parameters. The final
            // layoutName, the children and the flag fields are not taken over.
            if (entity.space.isDefaultUsed()) {
                // Each value goes through setValue on this entity's own parameter, so the
                // parameter objects passed to addEntry in the constructor stay in place.
                this.space.setValue(entity.space.getValueOrDefault());
            }
            if (entity.layer.isDefaultUsed()) {
                this.layer.setValue(entity.layer.getValueOrDefault());
            }
            if (entity.lineType.isDefaultUsed()) {
                this.lineType.setValue(entity.lineType.getValueOrDefault());
            }
            if (entity.material.isDefaultUsed()) {
                this.material.setValue(entity.material.getValueOrDefault());
            }
            if (entity.colorIndex.isDefaultUsed()) {
                this.colorIndex.setValue(entity.colorIndex.getValueOrDefault());
            }
            if (entity.lineWeight.isDefaultUsed()) {
                this.lineWeight.setValue(entity.lineWeight.getValueOrDefault());
            }
            if (entity.lineTypeScale.isDefaultUsed()) {
                this.lineTypeScale.setValue(entity.lineTypeScale.getValueOrDefault());
            }
            if (entity.visibility.isDefaultUsed()) {
                this.visibility.setValue(entity.visibility.getValueOrDefault());
            }
            if (entity.binaryDataSize.isDefaultUsed()) {
                this.binaryDataSize.setValue(entity.binaryDataSize.getValueOrDefault());
            }
            // Copied whether or not the source holds any data.
            this.binaryData.setBytes(entity.binaryData.getBytes());
            if (entity.trueColor.isDefaultUsed()) {
                this.trueColor.setValue(entity.trueColor.getValueOrDefault());
            }
            if (entity.colorBookName.isDefaultUsed()) {
                this.colorBookName.setValue(entity.colorBookName.getValueOrDefault());
            }
            if (entity.transparency.isDefaultUsed()) {
                this.transparency.setValue(entity.transparency.getValueOrDefault());
            }
            if (entity.plotStyleHandle.isDefaultUsed()) {
                this.plotStyleHandle.setValue(entity.plotStyleHandle.getValueOrDefault());
            }
            if (entity.shadowMode.isDefaultUsed()) {
                this.shadowMode.setValue(entity.shadowMode.getValueOrDefault());
            }
            // Assigned directly, so origin is not updated as setDxfType would do.
            this.dxfType = entity.dxfType;
            if (entity.viewportId.isDefaultUsed()) {
                this.viewportId.setValue(entity.viewportId.getValueOrDefault());
            }
            if (entity.visualStyle.isDefaultUsed()) {
                this.visualStyle.setValue(entity.visualStyle.getValueOrDefault());
            }
        }
    }


    /**
     * Writes this entity's own data, then each child element.
     */
    @Override
    public final void writeTo(DxfWriter dxf, OffsetStream offset) {
        // Own data is written before the children so each child's records follow the parent's.
        writeSubclassData(dxf, offset);

        Iterator<IDxfElement> iterator = children.iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().writeTo(dxf, offset);
            }
        } finally {
            // The iterator is disposed in finally when it implements Disposable, even if a child's
            // writeTo throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
