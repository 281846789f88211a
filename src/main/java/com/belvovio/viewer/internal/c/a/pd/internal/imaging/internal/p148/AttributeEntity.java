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
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p513.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.FontInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.FontRepository;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

/**
 * Attribute instance entity with values under AcDbText and AcDbAttribute. Several settings exist
 * twice with the same group code, one object per section, and writeTo writes both.
 */
public class AttributeEntity extends AttributeBase {
    /// <summary>
    /// Specifies the primary group code mixed version number. (<c>280</c>).
    /// </summary>
    private final ShortValue _versionNumber;
    /// <summary>
    /// Specifies the secondary alignment point.
    /// </summary>
    private Point3D2 secondAlignmentPoint;
    /// <summary>
    /// Specifies the tag text value
    /// </summary>
    private StringValue tagText;
    /// <summary>
    /// Specifies the flags
    /// <para>The integer value interpreted as "bit flags", i.e.:</para>
    /// <list type="table">
    /// <listheader><term>status</term><description>meaning</description></listheader>
    /// <item><term>&amp;1</term><description>Invisible: invisible if set to 1</description></item>
    /// <item><term>&amp;2</term><description>Constant: attribute value is constant if set to 1</description></item>
    /// <item><term>&amp;4</term><description>Verify: verification required on input if set to 1</description></item>
    /// <item><term>&amp;8</term><description>Preset: attribute value preset, no prompt if set to 1</description></item>
    /// </list>
    /// </summary>
    private final ShortValue attributeFlags;
    /// <summary>
    /// Specifies the value of the attribute
    /// </summary>
    private final StringValue textValue;
    /// <summary>
    /// Specifies the entity’s associated multiline text entity
    /// </summary>
    private MTextEntity mText;
    /// <summary>
    /// Specifies the text height
    /// </summary>
    private final DoubleValue textHeight;
    /// <summary>
    /// Specifies the alignment point (X and Y or X, Y and Z only matter, depending on alignment code)
    /// </summary>
    private Point3D2 alignmentPoint;
    /// <summary>
    /// Specifies the thickness
    /// </summary>
    private final DoubleValue thickness;
    /// <summary>
    /// Specifies the rotation angle in degrees, 0 if not set.
    /// </summary>
    private final DoubleValue rotationAngle;
    /// <summary>
    /// Specifies the oblique angle
    /// </summary>
    private DoubleValue obliqueAngle;
    /// <summary>
    /// Specifies the width factor (only for text), <c>null</c> means 1
    /// </summary>
    private final DoubleValue widthFactor;
    /// <summary>
    /// Specifies the text generation flags. <c>0</c>: default, <c>2</c>: backward text, <c>4</c>: upside down text.
    /// </summary>
    private final ShortValue textGenerationFlags;
    /// <summary>
    /// Specifies the horizontal text justification type: <c>0</c>: Left, <c>1</c>: Center, <c>2</c>: Right, <c>3</c>: Aligned, <c>4</c>: Middle, <c>5</c>: Fit
    /// </summary>
    private final ShortValue horizontalAlignment;
    /// <summary>
    /// Specifies the text style name
    /// </summary>
    private final StringValue textStyleName;
    /// <summary>
    /// Specifies the text style name
    /// </summary>
    private StringValue textStyleValue;
    /// <summary>
    /// Specifies the extended data version.
    /// </summary>
    private ShortValue extendedDataVersion;
    /// <summary>
    /// Specifies the "length" of the attribute field.
    /// </summary>
    private ShortValue fieldLength;

    private ShortValue verticalAlignment;
    private Point3D2 extraPoint;
    private DoubleValue rotationValue;
    private DoubleValue widthFactorValue;
    private DoubleValue obliqueAngleValue;

    public AttributeEntity() {
        setValueCount(6);

        // The normal is attached under AcDbAttribute, matching writeTo, which writes 210/220/230
        // in the AcDbAttribute section rather than the AcDbText one.
        this.getNormal().attach("AcDbAttribute", this);

        // Values built with new get an explicit value at construction: 0.0 here and 1.0 for the
        // width factor. getThickness and similar getters read it without an unset check.
        this.thickness = new DoubleValue(39, 1, 0.0);
        this.alignmentPoint = Point3D2.create(10, 20, 30);
        this.alignmentPoint.attach("AcDbText", this);

        this.textHeight = new DoubleValue(40, 1, 0.0);
        this.textValue = new StringValue(1);

        // obliqueAngleValue (51, AcDbText) and obliqueAngle (51, registered under AcDbAttribute)
        // are separate objects. writeTo writes the first in the AcDbText section and the second in
        // AcDbAttribute, and setting one leaves the other unchanged. The same holds for
        // rotationAngle/rotationValue (50), widthFactor/widthFactorValue (41) and
        // textStyleName/textStyleValue (7).
        this.obliqueAngleValue = (DoubleValue) DataValueFactory.create(51, this, "AcDbText");
        // Not registered, so it reaches the output only through the explicit writeObjectValue
        // right after the AcDbAttribute marker.
        this.extendedDataVersion = (ShortValue) DataValueFactory.createForTag(280);

        this.tagText = (StringValue) DataValueFactory.createForTag(1);
        // Replaces the name the base constructor created under AcDbXrecord. The new one is
        // registered under AcDbAttribute below.
        this.setName((StringValue) DataValueFactory.createForTag(2));

        this.attributeFlags = (ShortValue) DataValueFactory.createForTag(70);
        this.fieldLength = new ShortValue(73, 1, (short) 0);
        this.rotationAngle = new DoubleValue(50, 1, 0.0);
        this.rotationValue = (DoubleValue) DataValueFactory.create(50, this, "AcDbAttribute");

        this.widthFactor = new DoubleValue(41, 1, 1.0);
        this.widthFactorValue = (DoubleValue) DataValueFactory.create(41, this, "AcDbAttribute");

        this.obliqueAngle = new DoubleValue(51, 1, 0.0);
        this.textStyleName = (StringValue) DataValueFactory.create(7, 1, DxfDefaults.DEFAULT_VALUE);
        this.textStyleValue = (StringValue) DataValueFactory.create(7, this, "AcDbAttribute");

        this.textGenerationFlags = new ShortValue(71, 1, (short) 0);
        this.horizontalAlignment = new ShortValue(72, 1, (short) 0);
        this.verticalAlignment = new ShortValue(74, 1, (short) 0);

        this.secondAlignmentPoint = Point3D2.create(11, 21, 31);
        this.secondAlignmentPoint.attach("AcDbText", this);

        // Shares code 280 with extendedDataVersion. This one is registered and written last in the
        // AcDbAttribute section.
        this._versionNumber = (ShortValue) DataValueFactory.create(280, 1);


        // Entity data
        this.registerValue("AcDbText", this.thickness);
        this.registerValue("AcDbText", this.rotationAngle);
        this.registerValue("AcDbText", this.textHeight);
        this.registerValue("AcDbText", this.textValue);
        this.registerValue("AcDbText", this.widthFactor);
        this.registerValue("AcDbText", this.horizontalAlignment);
        this.registerValue("AcDbText", this.textStyleName);
        this.registerValue("AcDbText", this.textGenerationFlags);

        // Attribute data
        this.registerValue("AcDbAttribute", this.getName());
        this.registerValue("AcDbAttribute", this.attributeFlags);
        this.registerValue("AcDbAttribute", this.fieldLength);
        this.registerValue("AcDbAttribute", this.obliqueAngle);
        this.registerValue("AcDbAttribute", this.verticalAlignment);
        this.registerValue("AcDbAttribute", this._versionNumber);
    }

    public final DoubleValue getObliqueAngleValue() {
        return obliqueAngleValue;
    }


    public final void setObliqueAngleValue(DoubleValue value) {
        obliqueAngleValue = value;
    }

    /// <summary>
    /// Gets the visibility flag.
    /// </summary>
    @Override
    public short getVisibilityFlag() {
        // Visibility comes only from bit 0 of the attribute flags; for example, flags 9 give 1 and
        // flags 8 give 0. A value passed to setVisibilityFlag goes to the base class but is not
        // read back here, so change the flags instead.
        if ((this.getAttributeFlags() & 0x01) > 0) {
            return 0x01;
        }

        return 0;
    }

    @Override
    public void setVisibilityFlag(short value) {
        super.setVisibilityFlag(value);
    }

    /// Specifies the "length" of the attribute field.
    public final ShortValue getFieldLength() {
        return this.fieldLength;
    }

    public final void setFieldLength(ShortValue value) {
        this.fieldLength = value;
    }

    /// Specifies the primary group code mixed version number. (<c>280</c>).
    public final short getVersionNumber() {
        return this._versionNumber.getValue().shortValue();
    }

    public final void setVersionNumber(short value) {
        this._versionNumber.setValueObject(value);
    }

    /// Specifies the secondary alignment point.
    public final Point3D2 getSecondAlignmentPoint() {
        return this.secondAlignmentPoint;
    }

    public final void setSecondAlignmentPoint(Point3D2 value) {
        this.secondAlignmentPoint = value;
    }

    /// Specifies the tag text value
    public final StringValue getTagText() {
        return this.tagText;
    }

    public final void setTagText(StringValue value) {
        this.tagText = value;
    }

    /// <summary>
    /// Specifies the flags
    /// <para>The integer value interpreted as "bit flags", i.e.:</para>
    /// <list type="table">
    /// <listheader><term>status</term><description>meaning</description></listheader>
    /// <item><term>&amp;1</term><description>Invisible: invisible if set to 1</description></item>
    /// <item><term>&amp;2</term><description>Constant: attribute value is constant if set to 1</description></item>
    /// <item><term>&amp;4</term><description>Verify: verification required on input if set to 1</description></item>
    /// <item><term>&amp;8</term><description>Preset: attribute value preset, no prompt if set to 1</description></item>
    /// </list>
    /// </summary>
    public final short getAttributeFlags() {
        return this.attributeFlags.getValue().shortValue();
    }

    public final void setAttributeFlags(short value) {
        this.attributeFlags.setValueObject(value);
    }

    /// <summary>
    /// Specifies the text style name
    /// </summary>
    public final String getTextStyleName() {
        if (this.textStyleName.hasValue()) {
            return this.textStyleName.getValue();
        }

        return DxfDefaults.DEFAULT_VALUE;
    }

    public final void setTextStyleName(String value) {
        this.textStyleName.setValueObject(value);
    }

    /// <summary>
    /// Specifies the text style name
    /// </summary>
    public final StringValue getTextStyleValue() {
        return this.textStyleValue;
    }

    public final void setTextStyleValue(StringValue value) {
        this.textStyleValue = value;
    }

    public final DoubleValue getRotationValue() {
        return rotationValue;
    }

    public final void setRotationValue(DoubleValue value) {
        rotationValue = value;
    }

    /// <summary>
    /// Specifies the rotation angle in degrees, 0 if not set.
    /// </summary>
    public final double getRotationAngle() {
        // An unset rotation reads as 0 instead of failing on a missing value.
        if (this.rotationAngle.hasValue()) {
            return this.rotationAngle.getValue();
        }

        return 0;
    }

    public final void setRotationAngle(double value) {
        this.rotationAngle.setValueObject(value);
    }

    /// <summary>
    /// Specifies the value of the attribute
    /// </summary>
    public final String getTextValue() {
        return this.textValue.getValue();
    }

    public final void setTextValue(String value) {
        // updatePosition must run before the new value is stored, because it measures the current
        // text through getTextValue. On the first assignment there is no old text to compare, so
        // the point is left as it is.
        if (this.textValue.hasValue()) {
            this.updatePosition(value);
        }

        this.textValue.setValueObject(value);
    }

    // Moves the alignment point in proportion to the measured width of the new text.
    private void updatePosition(String value) {
        // Left alignment (0) leaves the alignment point unchanged.
        if (this.getHorizontalAlignment() == 0) {
            return;
        }

        // Both widths are measured with the repository's font for the style name at the text
        // height. Only their ratio is used, so the units cancel.
        FontInfo font = FontRepository.getDefaultInstance().findFont(this.getTextStyleName(), 0, null);
        Font2 measure = new Font2((float) this.getTextHeight(), 0, font);

        float currentSize = measure.measureString(this.getTextValue());
        if (currentSize == 0) {
            return;
        }
        float size = measure.measureString(value);

        float sizeFactor = size / currentSize;

        // The secondary alignment point stays fixed while the vector to the alignment point is
        // scaled. Example: second point (0,0,0), alignment point (10,4,0), old width 20, new width
        // 30. The factor is 1.5, so the new alignment point is (15,6,0).
        double x = this.secondAlignmentPoint.getX() + sizeFactor * (this.alignmentPoint.getX() - this.secondAlignmentPoint.getX());
        double y = this.secondAlignmentPoint.getY() + sizeFactor * (this.alignmentPoint.getY() - this.secondAlignmentPoint.getY());
        double z = this.secondAlignmentPoint.getZ() + sizeFactor * (this.alignmentPoint.getZ() - this.secondAlignmentPoint.getZ());
        // The new point is not attached the way the constructor's point is.
        this.alignmentPoint = new Point3D2(x, y, z);
    }

    /// <summary>
    /// Specifies the entity’s associated multiline text entity
    /// </summary>
    public final MTextEntity getMText() {
        return this.mText;
    }

    public final void setMText(MTextEntity value) {
        this.mText = value;
    }

    /// <summary>
    /// Specifies the text height
    /// </summary>
    public final double getTextHeight() {
        return this.textHeight.getValue().doubleValue();
    }

    public final void setTextHeight(double value) {
        this.textHeight.setValueObject(value);
    }

    /// <summary>
    /// Specifies the alignment point (X and Y or X, Y and Z only matter,
    /// depending on alignment code.
    /// </summary>
    public final Point3D2 getAlignmentPoint() {
        return this.alignmentPoint;
    }

    public final void setAlignmentPoint(Point3D2 value) {
        this.alignmentPoint = value;
    }

    /// Specifies the thickness
    public final double getThickness() {
        return this.thickness.getValue();
    }

    public final void setThickness(double value) {
        this.thickness.setValueObject(value);
    }

    /// <summary>
    /// Specifies the oblique angle to the attribute
    /// </summary>
    public final DoubleValue getObliqueAngle() {
        return this.obliqueAngle;
    }

    public final void setObliqueAngle(DoubleValue value) {
        this.obliqueAngle = value;
    }

    /// <summary>
    /// Specifies the width factor (only for text), null means 1
    /// </summary>
    public final double getWidthFactor() {
        return this.widthFactor.getValue().doubleValue();
    }

    public final void setWidthFactor(double value) {
        this.widthFactor.setValueObject(value);
    }

    public final DoubleValue getWidthFactorValue() {
        return widthFactorValue;
    }

    public final void setWidthFactorValue(DoubleValue value) {
        widthFactorValue = value;
    }

    /// <summary>
    /// Specifies the text generation flags. <c>0</c>: default, <c>2</c>: backward text, <c>4</c>: upside down text.
    /// </summary>
    public final short getTextGenerationFlags() {
        return this.textGenerationFlags.getValue().shortValue();
    }

    public final void setTextGenerationFlags(short value) {
        this.textGenerationFlags.setValueObject(value);
    }

    /// <summary>
    /// Specifies the horizontal text justification type: <c>0</c>: Left, <c>1</c>: Center, <c>2</c>: Right, <c>3</c>: Aligned, <c>4</c>: Middle, <c>5</c>: Fit
    /// </summary>
    public final short getHorizontalAlignment() {
        return this.horizontalAlignment.getValue().shortValue();
    }

    public final void setHorizontalAlignment(short value) {
        this.horizontalAlignment.setValueObject(value);
    }

    /// <summary>
    /// Specifies the vertical text justification type: <c>0</c>: Baseline, <c>1</c>: Bottom, <c>2</c>: Middle, <c>3</c>: Top
    /// </summary>
    public final short getVerticalAlignment() {
        return this.verticalAlignment.getValue().shortValue();
    }

    public final void setVerticalAlignment(short value) {
        this.verticalAlignment.setValueObject(value);
    }

    /// Specifies the extended data version.
    public final ShortValue getExtendedDataVersion() {
        return this.extendedDataVersion;
    }

    public final void setExtendedDataVersion(ShortValue value) {
        this.extendedDataVersion = value;
    }


    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Every group must stay after its subclass marker (100). The order is: common data; AcDbText
     * with thickness through the secondary point; AcDbAttribute with extended data version, tag
     * (2), flags (70), 73, the AcDbAttribute copies of rotation, width, oblique angle and style,
     * 74, the normal and version (280); then the optional MText and the extension dictionary last.
     */
    @Override
    public void writeTo(DwgObjectWriter writer, OffsetStream stream) {
        this.writeCommonData(writer, stream);

        writer.writeString(stream, "100", "AcDbText");

        writer.writeDouble(valueMap, stream, 39, this.getThickness(), "AcDbText");
        writer.writeDouble(valueMap, stream, 10, this.alignmentPoint.getX(), "AcDbText");
        writer.writeDouble(valueMap, stream, 20, this.alignmentPoint.getY(), "AcDbText");
        writer.writeDouble(valueMap, stream, 30, this.alignmentPoint.getZ(), "AcDbText");
        writer.writeDouble(valueMap, stream, 40, this.getTextHeight(), "AcDbText");
        writer.writeString(valueMap, stream, 1, this.getTextValue(), "AcDbText");
        writer.writeDouble(valueMap, stream, 50, this.getRotationAngle(), "AcDbText");
        writer.writeDouble(valueMap, stream, 41, this.getWidthFactor(), "AcDbText");
        // The AcDbText oblique angle is written as the object itself through writeObjectValue, not
        // through a getter and valueMap like the groups around it.
        writer.writeObjectValue(stream, this.obliqueAngleValue);
        writer.writeString(valueMap, stream, 7, this.getTextStyleName(), "AcDbText");
        writer.writeShort(valueMap, stream, 71, this.getTextGenerationFlags(), "AcDbText");
        writer.writeShort(valueMap, stream, 72, this.getHorizontalAlignment(), "AcDbText");
        writer.writeDouble(valueMap, stream, 11, this.secondAlignmentPoint.getX(), "AcDbText");
        writer.writeDouble(valueMap, stream, 21, this.secondAlignmentPoint.getY(), "AcDbText");
        writer.writeDouble(valueMap, stream, 31, this.secondAlignmentPoint.getZ(), "AcDbText");

        writer.writeString(stream, "100", "AcDbAttribute");

        writer.writeObjectValue(stream, this.extendedDataVersion);
        // Tag text goes out under code 2. It is read straight from the held object, so setTagText
        // must not be given null.
        writer.writeString(stream, Int32Helper.toString(2, CultureInfo3.getInvariantCulture()), this.tagText.getValue());
        writer.writeShort(valueMap, stream, 70, this.getAttributeFlags(), "AcDbAttribute");
        // Reads the held object, so setFieldLength must not be given null.
        writer.writeShort(valueMap, stream, 73, this.fieldLength.getValue(), "AcDbAttribute");
        writer.writeObjectValue(stream, this.rotationValue);
        writer.writeObjectValue(stream, this.widthFactorValue);
        // Reads the held object, so setObliqueAngle must not be given null.
        writer.writeDouble(valueMap, stream, 51, this.obliqueAngle.getValue(), "AcDbAttribute");
        writer.writeObjectValue(stream, this.textStyleValue);
        writer.writeShort(valueMap, stream, 74, this.getVerticalAlignment(), "AcDbAttribute");
        writer.writeDouble(valueMap, stream, 210, this.getNormal().getX(), "AcDbAttribute");
        writer.writeDouble(valueMap, stream, 220, this.getNormal().getY(), "AcDbAttribute");
        writer.writeDouble(valueMap, stream, 230, this.getNormal().getZ(), "AcDbAttribute");
        writer.writeShort(valueMap, stream, 280, this.getVersionNumber(), "AcDbAttribute");

        // MText is optional and, when set, is written before the extension dictionary.
        if (this.mText != null)
            this.mText.writeTo(writer, stream);

        writer.writeObjectValue(stream, this.getExtensionDictionary());
    }
}
