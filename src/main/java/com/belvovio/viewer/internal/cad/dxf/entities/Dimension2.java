/*
 * Models a DXF dimension entity. The constructor creates each group-code parameter through
 * DxfParameterFactory under the "AcDbDimension" subclass name, and binds the three points and the
 * extrusion to this object. The accessors read and write those parameters with their defaults, and
 * writeDimension emits them in a fixed group-code order after the common entity data. The flag
 * bits in code 70 are decoded by several boolean getters rather than stored separately. setText
 * also rewrites the raw text of an MText entity found among the owner's entities, so that part
 * only happens once setOwner has been called.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.calendars2.NumberFormatInfo2;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DoubleUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Filter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Extends DwgExtrudableEntity, whose extrusion vector this class writes as codes 210, 220 and 230.
 */
public class Dimension2 extends DwgExtrudableEntity {

    private StringParameter blockName;
    private StringParameter styleName;
    private ShortParameter flags;
    private DoubleParameter obliqueAngle;
    private DoubleParameter arrowSize;
    private ShortParameter horizontalJustification;
    private ShortParameter attachmentPoint;
    /**
     * Plain int that is not backed by a group-code parameter, so writeDimension never writes it
     * and copyFrom never copies it; getDimensionKind reads the flags instead.
     */
    private int dimensionType;
    private DoubleParameter textRotation;
    private DoubleParameter actualMeasurement;
    private StringParameter text;
    protected Point3d insertionPoint;
    private Point3d definitionPoint;
    private Point3d textMidpoint;
    private ShortParameter versionNumber;
    /**
     * Container whose entities list setText searches for an MText entity; it stays null until
     * setOwner is called, and then setText only stores the text.
     */
    private DxfObjectData _owner;

    public Dimension2() {
        setDxfType(9);

        // Binds the inherited extrusion under the same subclass name as the other dimension
        // parameters created below.
        getExtrusion().bindOwner("AcDbDimension", this);

        versionNumber = (ShortParameter) DxfParameterFactory.createFromObject(280, this, "AcDbDimension");
        // Each Point3d is built from its X, Y and Z group codes and then bound to this entity
        // under the subclass name: the insertion point uses 12/22/32, the definition point
        // 10/20/30 and the text midpoint 11/21/31.
        insertionPoint = Point3d.fromGroupCodes(12, 22, 32);
        insertionPoint.bindOwner("AcDbDimension", this);
        blockName = (StringParameter) DxfParameterFactory.createFromObject(2, this, "AcDbDimension");
        definitionPoint = Point3d.fromGroupCodes(10, 20, 30);
        definitionPoint.bindOwner("AcDbDimension", this);
        textMidpoint = Point3d.fromGroupCodes(11, 21, 31);
        textMidpoint.bindOwner("AcDbDimension", this);
        flags = (ShortParameter) DxfParameterFactory.createFromObject(70, this, "AcDbDimension");
        attachmentPoint = (ShortParameter) DxfParameterFactory.createFromObject(71, this, "AcDbDimension");
        horizontalJustification = (ShortParameter) DxfParameterFactory.createFromObject(72, this, "AcDbDimension");
        arrowSize = (DoubleParameter) DxfParameterFactory.createFromObject(41, this, "AcDbDimension");
        actualMeasurement = (DoubleParameter) DxfParameterFactory.createFromObject(42, this, "AcDbDimension");
        text = (StringParameter) DxfParameterFactory.createFromObject(1, this, "AcDbDimension");
        textRotation = (DoubleParameter) DxfParameterFactory.createFromObject(53, this, "AcDbDimension");
        obliqueAngle = (DoubleParameter) DxfParameterFactory.createFromObject(51, this, "AcDbDimension");
        styleName = (StringParameter) DxfParameterFactory.createFromObject(3, this, "AcDbDimension");
        // Codes 73, 74 and 75 get no field; writeDimension reads them back with
        // subclassParameters.get_Item("AcDbDimension").getValue(code), which relies on these calls
        // having created them.
        DxfParameterFactory.createFromObject(73, this, "AcDbDimension");
        DxfParameterFactory.createFromObject(74, this, "AcDbDimension");
        DxfParameterFactory.createFromObject(75, this, "AcDbDimension");
    }

    public final DxfObjectData getOwner() {
        return _owner;
    }

    public final void setOwner(DxfObjectData value1) {
        _owner = value1;
    }

    public final ShortParameter getVersionNumber() {
        return versionNumber;
    }

    /**
     * Replaces the whole parameter object rather than its value, so code 280 is afterwards written
     * from the new object.
     */
    public final void acceptPrimary(ShortParameter versionNumber) {
        this.versionNumber = versionNumber;
    }

    public final int getDimensionType() {
        return dimensionType;
    }

    protected final void setDimensionType(int value) {
        dimensionType = value;
    }

    public final double getActualMeasurement() {
        return actualMeasurement.getValueOrDefault();
    }

    public final void setActualMeasurement(double value) {
        actualMeasurement.setValue(value);
    }

    public final short getAttachmentPoint() {
        return attachmentPoint.getValueOrDefault();
    }

    public final void setAttachmentPoint(short value) {
        attachmentPoint.setValue(value);
    }

    public final String getBlockName() {
        return blockName.getValueOrDefault();
    }

    public final void setBlockName(String value) {
        blockName.setValue(value);
    }

    public final Point3d getDefinitionPoint() {
        return definitionPoint;
    }

    /**
     * Stores the point as given and does not call bindOwner as the constructor does; the same
     * holds for the insertion-point and text-midpoint setters, and writeDimension reads the new
     * point's coordinates directly.
     */
    public final void setDefinitionPoint(Point3d point) {
        definitionPoint = point;
    }

    public final Point3d getInsertionPoint() {
        return insertionPoint;
    }

    public final void setInsertionPoint(Point3d point) {
        insertionPoint = point;
    }

    public final double getArrowSize() {
        return arrowSize.getValueOrDefault();
    }

    public final void setArrowSize(double value) {
        arrowSize.setValue(value);
    }

    // The low five bits of the flags hold the dimension kind.
    public final short getDimensionKind() {
        // For flags 161 (128 + 32 + 1) this returns 1, while isUserDefinedTextPosition and
        // isUserDefinedRotation are true and isOrdinate is false.
        return (short) (flags.getValueOrDefault() & 31);
    }

    /**
     * Sets the whole flag word in one value, the kind in bits 0 to 4 plus bits 32, 64 and 128;
     * there are no per-bit setters.
     */
    public final void setFlags(short value) {
        flags.setValue(value);
    }

    public final double getObliqueAngle() {
        return obliqueAngle.getValueOrDefault();
    }

    public final void setObliqueAngle(double value) {
        obliqueAngle.setValue(value);
    }

    public final boolean isUserDefinedTextPosition() {
        // Tests bit 32; each of these tests masks a single bit, so the other bits cannot change
        // its result.
        return (flags.getValueOrDefault() & 32) == 32;
    }

    public final boolean isUserDefinedRotation() {
        return (flags.getValueOrDefault() & 128) == 128;
    }

    public final boolean isOrdinate() {
        return (flags.getValueOrDefault() & 64) == 64;
    }

    public final boolean isNotOrdinate() {
        return !isOrdinate();
    }

    public final Point3d getTextMidpoint() {
        return textMidpoint;
    }

    public final void setTextMidpoint(Point3d point) {
        textMidpoint = point;
    }

    public final double getTextRotation() {
        return textRotation.getValueOrDefault();
    }

    public final void setTextRotation(double value) {
        textRotation.setValue(value);
    }

    public final String getStyleName() {
        return styleName.getValueOrDefault();
    }

    public final void setStyleName(String value) {
        styleName.setValue(value);
    }

    public final String getText() {
        if (text.isDefaultUsed()) {
            return text.getValueOrDefault();
        } else {
            return StringHelper.EMPTY;
        }
    }

    public final void setText(String value) {
        // Null and empty values skip the replacement; otherwise each newline becomes the MText
        // paragraph code \P, so "A\nB" is stored as "A\PB".
        if (!StringHelper.isNullOrEmpty(value)) {
            value = StringHelper.replace(value, "\n", "\\P");
        }

        text.setValue(value);

        // Without an owner, only the parameter is updated.
        if (getOwner() != null) {
            MTextEntity mText = (MTextEntity) getOwner().entities.find(new Filter<IDxfElement>() {
                @Override
                public boolean matches(IDxfElement element) {
                    return TypeHelper.isOfType(element, MTextEntity.class);
                }
            });
            // An owner with no MText entity also leaves only the parameter changed.
            if (mText == null) {
                return;
            }
            // Resets the raw text to this alignment code first, so the append below builds on it
            // and not on the previous content.
            mText.setRawText("\\A1;");
            NumberFormatInfo2 displayedDecimalFormat = new NumberFormatInfo2();
            displayedDecimalFormat.setCurrencyDecimalSeparator(".");
            // Appends the given text, or, when that is null or empty, the actual measurement
            // formatted with the pattern ##.####; for an empty value and a measurement of 12.5,
            // the raw text becomes "\A1;" followed by the formatted 12.5.
            mText.setRawText(
                    mText.getRawText()
                            + (StringHelper.isNullOrEmpty(value) ? DoubleUtil.format(getActualMeasurement(), "##.####", displayedDecimalFormat) : value));
        }
    }

    public final short getHorizontalJustification() {
        return horizontalJustification.getValueOrDefault();
    }

    public final void setHorizontalJustification(short value) {
        horizontalJustification.setValue(value);
    }

    public final ShortParameter getFlagsProperty() {
        return flags;
    }

    @Override
    public void copyFrom(CadObject source) {
        // Shares the source's parameter and point objects instead of copying their values, so a
        // later setter call on either entity changes both; versionNumber, dimensionType and _owner
        // are not taken from the source.
        super.copyFrom(source);
        Dimension2 src = TypeHelper.tryCast(source, Dimension2.class);
        // A source of another type leaves only the base-class copy.
        if (src != null) {
            blockName = src.blockName;
            flags = src.flags;
            attachmentPoint = src.attachmentPoint;
            horizontalJustification = src.horizontalJustification;
            arrowSize = src.arrowSize;
            actualMeasurement = src.actualMeasurement;
            text = src.text;
            textRotation = src.textRotation;
            obliqueAngle = src.obliqueAngle;
            styleName = src.styleName;
            definitionPoint = src.definitionPoint;
            insertionPoint = src.insertionPoint;
            textMidpoint = src.textMidpoint;
        }
    }

    /**
     * Writes the common entity data first, then the subclass marker 100 "AcDbDimension", then the
     * dimension codes; the call order here is the order of the groups in the output.
     */
    public final void writeDimension(DxfWriter writer, OffsetStream outputBuffer) {
        writeEntity(writer, outputBuffer);
        writer.write(outputBuffer, "100", "AcDbDimension");

        writer.write(subclassParameters, outputBuffer, 280, getVersionNumber().getValueOrDefault(), "AcDbDimension");

        // The block name and the definition-point and text-midpoint coordinates use the overload
        // that takes a formatted code string and no subclassParameters, unlike the insertion point
        // and the later groups.
        writer.write(outputBuffer, IntFormatter.format(2, InvokeContext.current()), getBlockName());

        writer.write(outputBuffer, IntFormatter.format(10, InvokeContext.current()), getDefinitionPoint().getX());

        writer.write(outputBuffer, IntFormatter.format(20, InvokeContext.current()), getDefinitionPoint().getY());

        writer.write(outputBuffer, IntFormatter.format(30, InvokeContext.current()), getDefinitionPoint().getZ());

        writer.write(outputBuffer, IntFormatter.format(11, InvokeContext.current()), getTextMidpoint().getX());

        writer.write(outputBuffer, IntFormatter.format(21, InvokeContext.current()), getTextMidpoint().getY());

        writer.write(outputBuffer, IntFormatter.format(31, InvokeContext.current()), getTextMidpoint().getZ());

        writer.write(subclassParameters, outputBuffer, 12, getInsertionPoint().getX(), "AcDbDimension");

        writer.write(subclassParameters, outputBuffer, 22, getInsertionPoint().getY(), "AcDbDimension");

        writer.write(subclassParameters, outputBuffer, 32, getInsertionPoint().getZ(), "AcDbDimension");

        writer.write(subclassParameters, outputBuffer, 70, getFlagsProperty().getValueOrDefault(), "AcDbDimension");

        writer.write(subclassParameters, outputBuffer, 1, getText(), "AcDbDimension");

        writer.write(subclassParameters, outputBuffer, 71, getAttachmentPoint(), "AcDbDimension");

        writer.write(subclassParameters, outputBuffer, 72, getHorizontalJustification(), "AcDbDimension");

        writer.write(subclassParameters, outputBuffer, 41, getArrowSize(), "AcDbDimension");

        writer.write(subclassParameters, outputBuffer, 42, getActualMeasurement(), "AcDbDimension");

        // Codes 73 to 75 have no accessors, so their stored values are read straight from the
        // subclass parameters.
        writer.write(subclassParameters,
                outputBuffer,
                73,
                subclassParameters.get_Item("AcDbDimension").getValue(73),
                "AcDbDimension");

        writer.write(subclassParameters,
                outputBuffer,
                74,
                subclassParameters.get_Item("AcDbDimension").getValue(74),
                "AcDbDimension");

        writer.write(subclassParameters,
                outputBuffer,
                75,
                subclassParameters.get_Item("AcDbDimension").getValue(75),
                "AcDbDimension");

        writer.write(subclassParameters, outputBuffer, 53, getTextRotation(), "AcDbDimension");

        writer.write(subclassParameters, outputBuffer, 51, getObliqueAngle(), "AcDbDimension");

        // The extrusion comes after the two angles and before the style name, which is the last
        // group written.
        writer.write(subclassParameters, outputBuffer, 210, getExtrusion().getX(), "AcDbDimension");

        writer.write(subclassParameters, outputBuffer, 220, getExtrusion().getY(), "AcDbDimension");

        writer.write(subclassParameters, outputBuffer, 230, getExtrusion().getZ(), "AcDbDimension");

        writer.write(subclassParameters, outputBuffer, 3, getStyleName(), "AcDbDimension");
    }

    @Override
    public void writeSubclassData(DxfWriter writer, OffsetStream outputBuffer) {
        // Routes subclass output through writeDimension, which itself starts with writeEntity for
        // the common data.
        writeDimension(writer, outputBuffer);
    }
}
