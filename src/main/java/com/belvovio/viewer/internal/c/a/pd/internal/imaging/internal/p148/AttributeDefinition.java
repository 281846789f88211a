package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p148;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cad2.DxfDefaults;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.MTextEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.Point3D2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

/**
 * Attribute definition entity. Its values fall under two subclass markers, AcDbText and then
 * AcDbAttributeDefinition, and writeTo writes them in that order after the common entity data.
 */
public class AttributeDefinition extends AttributeBase implements DeepCloneable2, Cloneable {
    /// <summary>
    /// Specifies the textual value of the attribute
    /// </summary>
    private final StringValue textValue;
    /// <summary>
    /// Specifies the "length" of the attribute field.
    /// </summary>
    private final ShortValue fieldLength;
    /// <summary>
    /// Specifies the alignment point
    /// </summary>
    private Point3D2 alignmentPoint;
    /// <summary>
    /// Specifies the attribute flags 
    /// </summary>
    private final ShortValue attributeFlags;
    /// <summary>
    /// Specifies the text generation flags.
    /// </summary>
    private final ShortValue textGenerationFlags;
    /// <summary>
    /// Specifies the horizontal alignment 
    /// </summary>
    private final ShortValue horizontalAlignment;
    /// <summary>
    /// Returns the text identifying the attribute, normally in upper case.
    /// </summary>
    private final StringValue tagText;
    /// <summary>
    /// Specifies the Oblique angle.
    /// </summary>
    private final DoubleValue obliqueAngle;
    /// <summary>
    /// Returns the string prompting the user for the attribute value, whether or not attribute is visible.
    /// </summary>
    private StringValue promptText;
    /// <summary>
    /// Specifies the rotation 
    /// </summary>
    private final DoubleValue rotation;
    /// <summary>
    /// Specifies the width 
    /// </summary>
    private final DoubleValue widthFactor;
    /// <summary>
    /// Specifies the secondary alignment point
    /// </summary>
    private Point3D2 secondAlignmentPoint;
    /// <summary>
    /// Specifies the text style name
    /// </summary>
    private final StringValue textStyleName;
    /// <summary>
    /// Specifies the height
    /// </summary>
    private final DoubleValue textHeight;
    /// <summary>
    /// Specifies the thickness of text
    /// </summary>
    private final DoubleValue thickness;
    /// <summary>
    /// Specifies the vertical alignment
    /// </summary>
    private final ShortValue verticalAlignment;
    /// <summary>
    /// Specifies the extra alignment point
    /// </summary>
    private Point3D2 extraPoint;
    /// <summary>
    /// Specifies the version number.
    /// </summary>
    private final ShortValue versionNumber;
    private ShortValue extendedDataVersion;
    private MTextEntity mText;

    public AttributeDefinition() {

        setValueCount(5);
        // Values built by DataValueFactory.create are given this entity and their subclass name.
        // Values built with new are handed to registerValue instead. Each field keeps one group
        // code; for example, thickness is 39.
        this.thickness = (DoubleValue) DataValueFactory.create(39, this, "AcDbText");
        this.alignmentPoint = Point3D2.create(10, 20, 30);
        this.alignmentPoint.attach("AcDbText", this);
        this.textHeight = (DoubleValue) DataValueFactory.create(40, this, "AcDbText");
        this.textValue = new StringValue(1);
        registerValue("AcDbText", this.textValue);
        this.rotation = (DoubleValue) DataValueFactory.create(50, this, "AcDbText");
        this.widthFactor = (DoubleValue) DataValueFactory.create(41, this, "AcDbText");
        this.obliqueAngle = (DoubleValue) DataValueFactory.create(51, this, "AcDbText");
        this.textStyleName = (StringValue) DataValueFactory.create(7, this, "AcDbText");
        registerValue("AcDbAttribute", this.textStyleName);
        this.textGenerationFlags = (ShortValue) DataValueFactory.create(71, this, "AcDbText");
        this.horizontalAlignment = (ShortValue) DataValueFactory.create(72, this, "AcDbText");
        this.secondAlignmentPoint = Point3D2.create(11, 21, 31);
        this.secondAlignmentPoint.attach("AcDbText", this);
        getNormal().attach("AcDbText", this);
        // Built with new and never registered, so it reaches the output only through the explicit
        // writeObjectValue right after the AcDbAttributeDefinition marker.
        this.extendedDataVersion = new ShortValue(280);
        this.promptText = new StringValue(3);
        registerValue("AcDbAttributeDefinition", this.promptText);
        this.tagText = new StringValue(2);
        registerValue("AcDbAttributeDefinition", this.tagText);

        this.attributeFlags = new ShortValue(70);
        registerValue("AcDbAttributeDefinition", this.attributeFlags);

        this.fieldLength = new ShortValue(73);
        registerValue("AcDbAttributeDefinition", this.fieldLength);

        this.verticalAlignment = new ShortValue(74);
        registerValue("AcDbAttributeDefinition", this.verticalAlignment);

        // Shares group code 280 with extendedDataVersion. This one is registered under
        // AcDbAttributeDefinition and written last in that section.
        this.versionNumber = (ShortValue) DataValueFactory.create(280, this, "AcDbAttributeDefinition");
    }

    /// Specifies the entity’s associated multiline text entity
    public final MTextEntity getMText() {
        return mText;
    }

    public final void setMText(MTextEntity value) { mText = value; }
    /**
     * Specifies the extended data version.
     */
    public final ShortValue getExtendedDataVersion() {
        return this.extendedDataVersion;
    }

    public final void setExtendedDataVersion(ShortValue value) {
        this.extendedDataVersion = value;
    }
    /// <summary>
    /// Specifies the version number.
    /// </summary>
    public final short getVersionNumber() {
        return this.versionNumber.getValue().shortValue();
    }

    public final void setVersionNumber(short value) {
        this.versionNumber.setValueObject(value);
    }


    /// <summary>
    /// Specifies the textual value of the attribute
    /// </summary>
    public final String getTextValue() {
        return this.textValue.getValue();
    }

    public final void setTextValue(String value) {
        this.textValue.setValueObject(value);
    }

    /// <summary>
    /// Specifies the "length" of the attribute field.
    /// </summary>
    public final short getFieldLength() {
        return this.fieldLength.getValue().shortValue();
    }

    public final void setFieldLength(short value) {
        this.fieldLength.setValueObject(value);
    }

    /// <summary>
    /// Specifies the alignment point
    /// </summary>
    public final Point3D2 getAlignmentPoint() {
        return this.alignmentPoint;
    }

    /**
     * The replacement is not attached the way the constructor's point is. writeTo dereferences it,
     * so it must not be null.
     */
    public final void setAlignmentPoint(Point3D2 value) {
        this.alignmentPoint = value;
    }

    /// <summary>
    /// Specifies the attribute flags
    /// <para>The integer value interpreted as "bit flags", i.e.:</para>
    /// <list type="table">
    /// <listheader <term>status</term> <description>meaning</description></listheader>
    /// <item <term>&amp;1</term> <description>Invisible: invisible if set to 1</description></item>
    /// <item <term>&amp;2</term> <description>Constant: attribute value is constant if set to 1</description></item>
    /// <item <term>&amp;4</term> <description>Verify: verification required on input if set to 1</description></item>
    /// <item <term>&amp;8</term> <description>Preset: attribute value preset, no prompt if set to 1</description></item>
    /// </list>
    /// </summary>
    public final short getAttributeFlags() {
        return this.attributeFlags.getValue().shortValue();
    }

    public final void setAttributeFlags(short value) {
        this.attributeFlags.setValueObject(value);
    }

    /// <summary>
    /// Specifies the text generation flags.
    /// <para>The integer value interpreted as "bit flags", i.e.:</para>
    /// <list type="table">
    /// <listheader <term>status</term> <description>meaning</description></listheader>
    /// <item <term>&amp;2</term> <description>Text is backward (mirrored in X)</description></item>
    /// <item <term>&amp;4</term> <description>Text is upside down (mirrored in Y)</description></item>
    /// </list>
    /// </summary>
    public final short getTextGenerationFlags() {
        return this.textGenerationFlags.getValue().shortValue();
    }

    public final void setTextGenerationFlags(short value) {
        this.textGenerationFlags.setValueObject(value);
    }

    /// <summary>
    /// Specifies the horizontal alignment
    /// 0- Left,
    /// 1- Center,
    /// 2- Right,
    /// 3- Aligned (if vertical alignment = 0),
    /// 4- Middle (if vertical alignment = 0), 
    /// 5- Fit (if vertical alignment = 0)
    /// </summary>
    public final short getHorizontalAlignment() {
        return this.horizontalAlignment.getValue().shortValue();
    }

    public final void setHorizontalAlignment(short value) {
        this.horizontalAlignment.setValueObject(value);
    }

    /// <summary>
    /// Returns the text identifying the attribute, normally in upper case.
    /// </summary>
    public final String getTagText() {
        return this.tagText.getValue();
    }

    public final void setTagText(String value) {
        this.tagText.setValueObject(value);
    }

    /// <summary>
    /// Specifies the Oblique angle.
    /// </summary>
    public final double getObliqueAngle() {
        return this.obliqueAngle.getValue().doubleValue();
    }

    public final void setObliqueAngle(double value) {
        this.obliqueAngle.setValueObject(value);
    }

    /// <summary>
    /// Returns the string prompting the user for the attribute value, whether or not attribute is visible.
    /// </summary>
    public final StringValue getPromptText() {
        return this.promptText;
    }

    /**
     * writeTo calls getValue on this object, so a null replacement fails there.
     */
    public final void setPromptText(StringValue value) {
        this.promptText = value;
    }

    /// <summary>
    /// Specifies the rotation 
    /// </summary>
    public final double getRotation() {
        return this.rotation.getValue().doubleValue();
    }

    public final void setRotation(double value) {
        this.rotation.setValueObject(value);
    }

    /// <summary>
    /// Specifies the width
    /// </summary>
    public final double getWidthFactor() {
        return this.widthFactor.getValue().doubleValue();
    }

    public final void setWidthFactor(double value) {
        this.widthFactor.setValueObject(value);
    }

    /// <summary>
    /// Specifies the secondary alignment point.
    /// </summary>
    public final Point3D2 getSecondAlignmentPoint() {
        return this.secondAlignmentPoint;
    }

    /**
     * writeTo reads all three coordinates of this point, so it must not be null.
     */
    public final void setSecondAlignmentPoint(Point3D2 value) {
        this.secondAlignmentPoint = value;
    }

    /// <summary>
    /// Returns the style name
    /// </summary>
    public final String getTextStyleName() {
        // Falls back to DxfDefaults.DEFAULT_VALUE when no style was set, so group 7 in writeTo is
        // never read from an unset value.
        if (this.textStyleName.hasValue()) {
            return this.textStyleName.getValue();
        }

        return DxfDefaults.DEFAULT_VALUE;
    }

    public final void setTextStyleName(String value) {
        this.textStyleName.setValueObject(value);
    }

    /// <summary>
    /// Returns height
    /// </summary>
    public final double getTextHeight() {
        return this.textHeight.getValue().doubleValue();
    }

    public final void setTextHeight(double value) {
        this.textHeight.setValueObject(value);
    }

    /// <summary>
    /// Returns the thickness of text
    /// </summary>
    public final double getThickness() {
        return this.thickness.getValue().doubleValue();
    }

    public final void setThickness(double value) {
        this.thickness.setValueObject(value);
    }

    /// <summary>
    /// Specifies the vertical alignment
    /// </summary>
    public final short getVerticalAlignment() {
        return this.verticalAlignment.getValue().shortValue();
    }

    public final void setVerticalAlignment(short value) {
        this.verticalAlignment.setValueObject(value);
    }

    /// <summary>
    /// Specifies the extra alignment point
    /// </summary>
    public final Point3D2 getExtraPoint() {
        return this.extraPoint;
    }

    /**
     * Held only; writeTo does not write the extra point.
     */
    public final void setExtraPoint(Point3D2 value) {
        this.extraPoint = value;
    }

    /// Creates a copy of this instance.
    @Override
    public final Object deepClone() {
        // Delegates to clone(). This class copies none of its value fields itself, so the copy's
        // fields are whatever super.clone gives and may be shared with the original.
        return this.cloneInternal();
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Every group must stay after its subclass marker (100). The order is: common data, the
     * AcDbText marker, text groups through the normal (210/220/230), the AcDbAttributeDefinition
     * marker, extended data version, prompt (3), tag (2), flags (70), 73, 74, version (280), the
     * optional MText, and the extension dictionary last.
     */
    @Override
    public void writeTo(DwgObjectWriter writer, OffsetStream stream) {
        this.writeCommonData(writer, stream);
        // The invariant culture keeps group codes formatted as plain digits whatever the default
        // locale is; for example, 10 becomes "10".
        CultureInfo3 culture = CultureInfo3.getInvariantCulture();

        writer.writeString(stream, "100", "AcDbText");

        writer.writeDouble(valueMap, stream, 39, this.getThickness(), "AcDbText");

        // The alignment point, height (40) and text value (1) go through the overload that takes
        // the code as text and no subclass name, not through valueMap like the groups around them.
        writer.writeDouble(stream, Int32Helper.toString(10, culture), this.alignmentPoint.getX());
        writer.writeDouble(stream, Int32Helper.toString(20, culture), this.alignmentPoint.getY());
        writer.writeDouble(stream, Int32Helper.toString(30, culture), this.alignmentPoint.getZ());
        writer.writeDouble(stream, Int32Helper.toString(40, culture), this.getTextHeight());
        writer.writeString(stream, Int32Helper.toString(1, culture), this.getTextValue());
        writer.writeDouble(valueMap, stream, 50, this.getRotation(), "AcDbText");
        writer.writeDouble(valueMap, stream, 41, this.getWidthFactor(), "AcDbText");
        writer.writeDouble(valueMap, stream, 51, this.getObliqueAngle(), "AcDbText");
        writer.writeString(valueMap, stream, 7, this.getTextStyleName(), "AcDbText");
        writer.writeShort(valueMap, stream, 71, this.getTextGenerationFlags(), "AcDbText");
        writer.writeShort(valueMap, stream, 72, this.getHorizontalAlignment(), "AcDbText");
        writer.writeDouble(valueMap, stream, 11, this.secondAlignmentPoint.getX(), "AcDbText");
        writer.writeDouble(valueMap, stream, 21, this.secondAlignmentPoint.getY(), "AcDbText");
        writer.writeDouble(valueMap, stream, 31, this.secondAlignmentPoint.getZ(), "AcDbText");

        writer.writeDouble(valueMap, stream, 210, this.getNormal().getX(), "AcDbText");
        writer.writeDouble(valueMap, stream, 220, this.getNormal().getY(), "AcDbText");
        writer.writeDouble(valueMap, stream, 230, this.getNormal().getZ(), "AcDbText");

        writer.writeString(stream, "100", "AcDbAttributeDefinition");

        writer.writeObjectValue(stream, this.extendedDataVersion);

        writer.writeString(stream, Int32Helper.toString(3, culture), this.promptText.getValue());
        writer.writeString(stream, Int32Helper.toString(2, culture), this.getTagText());

        writer.writeShort(stream, Int32Helper.toString(70, culture), this.getAttributeFlags());
        writer.writeShort(valueMap, stream, 73, this.getFieldLength(), "AcDbAttributeDefinition");
        writer.writeShort(valueMap, stream, 74, this.getVerticalAlignment(), "AcDbAttributeDefinition");
        writer.writeShort(valueMap, stream, 280, this.getVersionNumber(), "AcDbAttributeDefinition");

        // MText is optional. When set, it is written inside this entity, after the
        // attribute-definition groups and before the extension dictionary.
        if (this.mText != null)
            this.mText.writeTo(writer, stream);

        // The extension dictionary is the last thing writeTo writes for this entity.
        writer.writeObjectValue(stream, this.getExtensionDictionary());
    }

    protected Object cloneInternal() {
        try {
            // The class implements Cloneable, so Object.clone itself will not refuse. The checked
            // exception is wrapped so that deepClone needs no throws clause.
            return this.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
