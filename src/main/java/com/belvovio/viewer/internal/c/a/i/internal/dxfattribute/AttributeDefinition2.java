/*
 * Models an attribute definition entity whose text and attribute properties are held as DXF
 * group-code parameters and written back out as DXF. The constructor builds each parameter with
 * its group code and registers most of them under the AcDbText or AcDbAttribute subclass. Value
 * getters read through these parameters and fall back to defaults when a value is unset. Setting
 * new text over existing text rescales the insertion position about the alignment point by
 * measured text width. writeSubclassData emits the base entity data, then the AcDbText and
 * AcDbAttribute groups in a fixed order, then any attached multiline text and the extended entity
 * data.
 */
package com.belvovio.viewer.internal.c.a.i.internal.dxfattribute;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.cad.dxf.entities.MTextEntity;
import com.belvovio.viewer.internal.cad.dxf.entities.Point3d;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.FontCollection2;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.FontInfo;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;

public class AttributeDefinition2 extends ExtendedObject {
    /**
     * Second point, with codes 11/21/31. adjustPosition scales the position about it, and it is
     * written right after the horizontal alignment.
     */
    private Point3d alignmentPoint;
    private final ShortParameter attributeFlags;
    private StringParameter value;
    private final StringParameter text;
    private ShortParameter fieldLength;
    private DoubleParameter rotationRef;
    private final ShortParameter version;
    /**
     * Optional. When it is not null, its subclass data is written after the attribute group;
     * otherwise nothing is written for it.
     */
    private MTextEntity attachedObject;
    private DoubleParameter obliqueAngle;
    private final DoubleParameter relativeWidth;
    private DoubleParameter relativeWidthRef;
    private final ShortParameter textGenerationFlag;
    private final DoubleParameter textHeight;
    private final ShortParameter horizontalAlignment;
    private final ShortParameter verticalAlignment;
    private final DoubleParameter rotation;
    private Point3d position;
    private final StringParameter styleName;
    /**
     * Like rotationRef, relativeWidthRef and obliqueAngleRef, this is built by createFromObject
     * with this object and is written with writeReference rather than through a typed getter.
     */
    private StringParameter styleRef;
    private final DoubleParameter thickness;
    /**
     * Shares group code 280 with version. locked is written by reference right after the
     * AcDbAttribute marker, and version is written last in that group as a short.
     */
    private ShortParameter locked;
    private DoubleParameter obliqueAngleRef;

    public AttributeDefinition2() {
        setDxfType(6);
        this.getExtrusion().attachTo("AcDbAttribute", this);
        thickness = new DoubleParameter(39, 1, 0.0);
        position = Point3d.createFromCodes(10, 20, 30);
        position.attachTo("AcDbText", this);
        textHeight = new DoubleParameter(40);
        text = new StringParameter(1);
        obliqueAngleRef = (DoubleParameter) DxfParameterFactory.createFromObject(51, this, "AcDbText");
        locked = (ShortParameter) DxfParameterFactory.createByCode(280);
        value = (StringParameter) DxfParameterFactory.createByCode(1);
        // Replaces the code-2 name parameter that the base constructor created. This call must
        // come before the addEntry for getName46 below, or the base's parameter would be the one
        // registered.
        this.setName((StringParameter) DxfParameterFactory.createByCode(2));
        attributeFlags = (ShortParameter) DxfParameterFactory.createByCode(70);
        fieldLength = new ShortParameter(73, 1, (short) 0);
        rotation = new DoubleParameter(50, 1, 0.0);
        rotationRef = (DoubleParameter) DxfParameterFactory.createFromObject(50, this, "AcDbAttribute");
        relativeWidth = new DoubleParameter(41, 1, 1.0);
        relativeWidthRef = (DoubleParameter) DxfParameterFactory.createFromObject(41, this, "AcDbAttribute");
        obliqueAngle = new DoubleParameter(51, 1, 0.0);
        styleName = (StringParameter) DxfParameterFactory.createWithValue(7, 1, "Standard");
        styleRef = (StringParameter) DxfParameterFactory.createFromObject(7, this, "AcDbAttribute");
        textGenerationFlag = new ShortParameter(71, 1, (short) 0);
        horizontalAlignment = new ShortParameter(72, 1, (short) 0);
        verticalAlignment = new ShortParameter(74, 1, (short) 0);
        alignmentPoint = Point3d.createFromCodes(11, 21, 31);
        alignmentPoint.attachTo("AcDbText", this);
        version = (ShortParameter) DxfParameterFactory.createByType(280, 1);

        // Only parameters passed to addEntry are registered here. position and alignmentPoint join
        // AcDbText through attachTo, while the ref fields, locked and value are not registered in
        // this constructor.
        this.addEntry("AcDbText", thickness);
        this.addEntry("AcDbText", rotation);
        this.addEntry("AcDbText", textHeight);
        this.addEntry("AcDbText", text);
        this.addEntry("AcDbText", relativeWidth);
        this.addEntry("AcDbText", horizontalAlignment);
        this.addEntry("AcDbText", styleName);
        this.addEntry("AcDbText", textGenerationFlag);
        this.addEntry("AcDbAttribute", this.getName46());
        this.addEntry("AcDbAttribute", attributeFlags);
        this.addEntry("AcDbAttribute", fieldLength);
        this.addEntry("AcDbAttribute", obliqueAngle);
        this.addEntry("AcDbAttribute", verticalAlignment);
        this.addEntry("AcDbAttribute", version);
    }

    public final DoubleParameter getObliqueAngleRef() {
        return obliqueAngleRef;
    }

    public final void setObliqueAngleRef(DoubleParameter value) {
        obliqueAngleRef = value;
    }

    @Override
    public short getPriority() {
        // Derived only from bit 0 of the attribute flags, never from setPriority. Flags 3 gives 3
        // & 1 = 1 and returns 1; flags 2 gives 2 & 1 = 0 and returns 0.
        if ((this.getAttributeFlags() & 1) > 0) {
            return 1;
        }
        return 0;
    }

    @Override
    public void setPriority(short value) {
        // Stores the value through the base class only; the getPriority override above never reads
        // that stored value.
        super.setPriority(value);
    }

    public final ShortParameter getFieldLength() {
        return fieldLength;
    }

    public final void setFieldLength(ShortParameter value) {
        fieldLength = value;
    }

    public final short getVersion() {
        return version.getValueOrDefault();
    }

    public final void setVersion(short value) {
        version.setValue(value);
    }

    public final Point3d getAlignmentPoint() {
        return alignmentPoint;
    }

    public final void setAlignmentPoint(Point3d value) {
        alignmentPoint = value;
    }

    public final StringParameter getValue() {
        return value;
    }

    public final void setValue(StringParameter value) {
        this.value = value;
    }

    public final short getAttributeFlags() {
        return attributeFlags.getValueOrDefault();
    }

    public final void setAttributeFlags(short value) {
        attributeFlags.setValue(value);
    }

    public final String getStyleName() {
        // An unset style yields "Standard". That is also what writeSubclassData writes under code
        // 7 and what adjustPosition uses to look up the font.
        if (styleName.isValueSet()) {
            return styleName.getValueOrDefault();
        }

        return "Standard";
    }

    public final void setStyleName(String value) {
        styleName.setValue(value);
    }

    public final StringParameter getStyleRef() {
        return styleRef;
    }

    public final void setStyleRef(StringParameter value) {
        styleRef = value;
    }

    public final DoubleParameter getRotationRef() {
        return rotationRef;
    }

    public final void setRotationRef(DoubleParameter value) {
        rotationRef = value;
    }

    public final double getRotation() {
        // An unset rotation yields 0, so code 50 is always written with a number.
        if (rotation.isValueSet()) {
            return rotation.getValueOrDefault();
        }

        return 0;
    }

    public final void setRotation(double value) {
        rotation.setValue(value);
    }

    public final String getText() {
        return text.getValueOrDefault();
    }

    public final void setText(String value) {
        // Rescaling happens only when text was already set, since a first assignment has no width
        // to compare against. It runs before setValue, so getText inside adjustPosition still
        // returns the old text.
        if (text.isValueSet()) {
            this.adjustPosition(value);
        }

        text.setValue(value);
    }

    // Moves the position along the line from the alignment point by the ratio of new to current text width.
    private void adjustPosition(String newText) {
        // Horizontal alignment 0 leaves the position untouched; any other value leads to a
        // rescale.
        if (this.getHorizontalAlignment() == 0) {
            return;
        }

        // The font is looked up by the effective style name and sized to the text height, so old
        // and new text are measured with the same metrics.
        FontInfo fontInfo = FontCollection2.getInstance().findFont(this.getStyleName(), 0, null);
        TextFont font = new TextFont((float) this.getTextHeight(), 0, fontInfo);

        float currentWidth = font.measureString(this.getText());
        // Zero-width current text would make the ratio a float division by zero, so in that case
        // the position is kept.
        if (currentWidth == 0) {
            return;
        }
        // Example: alignment point x 10, position x 4, current width 6 and new width 3 give ratio
        // 0.5 and new x 10 + 0.5 * (4 - 10) = 7, which halves the distance from the alignment
        // point. The same ratio applies to y and z.
        float ratio = font.measureString(newText) / currentWidth;

        double newX = alignmentPoint.getX() + ratio * (this.position.getX() - alignmentPoint.getX());
        double newY = alignmentPoint.getY() + ratio * (this.position.getY() - alignmentPoint.getY());
        double newZ = alignmentPoint.getZ() + ratio * (this.position.getZ() - alignmentPoint.getZ());

        // A new Point3d replaces the field, so a point obtained earlier from getPosition keeps the
        // old coordinates.
        this.position = new Point3d(newX, newY, newZ);
    }

    public final MTextEntity getAttachedObject() {
        return attachedObject;
    }

    public final void setAttachedObject(MTextEntity value) {
        attachedObject = value;
    }

    public final double getTextHeight() {
        return textHeight.getValueOrDefault();
    }

    public final void setTextHeight(double value) {
        textHeight.setValue(value);
    }

    public final Point3d getPosition() {
        return position;
    }

    public final void setPosition(Point3d value) {
        position = value;
    }

    public final double getThickness() {
        return thickness.getValueOrDefault();
    }

    public final void setThickness(double value) {
        thickness.setValue(value);
    }

    public final DoubleParameter getObliqueAngle() {
        return obliqueAngle;
    }

    public final void setObliqueAngle(DoubleParameter value) {
        obliqueAngle = value;
    }

    public final double getRelativeWidth() {
        return relativeWidth.getValueOrDefault();
    }

    public final void setRelativeWidth(double value) {
        relativeWidth.setValue(value);
    }

    public final DoubleParameter getRelativeWidthRef() {
        return relativeWidthRef;
    }

    public final void setRelativeWidthRef(DoubleParameter value) {
        relativeWidthRef = value;
    }

    public final short getTextGenerationFlag() {
        return textGenerationFlag.getValueOrDefault();
    }

    public final void setTextGenerationFlag(short value) {
        textGenerationFlag.setValue(value);
    }

    public final short getHorizontalAlignment() {
        return horizontalAlignment.getValueOrDefault();
    }

    public final void setHorizontalAlignment(short value) {
        horizontalAlignment.setValue(value);
    }

    public final short getVerticalAlignment() {
        return verticalAlignment.getValueOrDefault();
    }

    public final void setVerticalAlignment(short value) {
        verticalAlignment.setValue(value);
    }

    public final ShortParameter getLocked() {
        return locked;
    }

    public final void setLocked(ShortParameter value) {
        locked = value;
    }

    @Override
    public void acceptPrimary(ContentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void writeSubclassData(DxfWriter writer, OffsetStream stream) {
        // Base entity data comes first, then the AcDbText marker. The order of the writes below is
        // the order of the groups in the output.
        this.writeEntity(writer, stream);

        writer.writeGroupCode(stream, "100", "AcDbText");
        writer.writeDouble(OPEN_PAREN, stream, 39, this.getThickness(), "AcDbText");
        writer.writeDouble(OPEN_PAREN, stream, 10, this.position.getX(), "AcDbText");
        writer.writeDouble(OPEN_PAREN, stream, 20, this.position.getY(), "AcDbText");
        writer.writeDouble(OPEN_PAREN, stream, 30, this.position.getZ(), "AcDbText");
        writer.writeDouble(OPEN_PAREN, stream, 40, this.getTextHeight(), "AcDbText");
        writer.writeString(OPEN_PAREN, stream, 1, this.getText(), "AcDbText");
        writer.writeDouble(OPEN_PAREN, stream, 50, this.getRotation(), "AcDbText");
        writer.writeDouble(OPEN_PAREN, stream, 41, this.getRelativeWidth(), "AcDbText");
        // The oblique angle reference sits between width and style in the AcDbText group. The
        // plain oblique angle is written later under AcDbAttribute with code 51.
        writer.writeReference(stream, obliqueAngleRef);
        writer.writeString(OPEN_PAREN, stream, 7, this.getStyleName(), "AcDbText");
        writer.writeShort(OPEN_PAREN, stream, 71, this.getTextGenerationFlag(), "AcDbText");
        writer.writeShort(OPEN_PAREN, stream, 72, this.getHorizontalAlignment(), "AcDbText");
        writer.writeDouble(OPEN_PAREN, stream, 11, alignmentPoint.getX(), "AcDbText");
        writer.writeDouble(OPEN_PAREN, stream, 21, alignmentPoint.getY(), "AcDbText");
        writer.writeDouble(OPEN_PAREN, stream, 31, alignmentPoint.getZ(), "AcDbText");
        writer.writeGroupCode(stream, "100", "AcDbAttribute");
        writer.writeReference(stream, locked);
        // The group code string is formatted from the integer 2 for the current invocation context
        // and is followed by the text of the value parameter.
        writer.writeGroupCode(stream, IntFormatter.format(2, InvokeContext.current()), value.getValueOrDefault());
        writer.writeShort(OPEN_PAREN, stream, 70, this.getAttributeFlags(), "AcDbAttribute");
        writer.writeShort(OPEN_PAREN, stream, 73, fieldLength.getValueOrDefault(), "AcDbAttribute");
        writer.writeReference(stream, rotationRef);
        writer.writeReference(stream, relativeWidthRef);
        writer.writeDouble(OPEN_PAREN, stream, 51, obliqueAngle.getValueOrDefault(), "AcDbAttribute");
        writer.writeReference(stream, styleRef);
        writer.writeShort(OPEN_PAREN, stream, 74, this.getVerticalAlignment(), "AcDbAttribute");
        // Extrusion components use codes 210/220/230 inside the AcDbAttribute group, followed by
        // version as code 280.
        writer.writeDouble(OPEN_PAREN, stream, 210, this.getExtrusion().getX(), "AcDbAttribute");
        writer.writeDouble(OPEN_PAREN, stream, 220, this.getExtrusion().getY(), "AcDbAttribute");
        writer.writeDouble(OPEN_PAREN, stream, 230, this.getExtrusion().getZ(), "AcDbAttribute");
        writer.writeShort(OPEN_PAREN, stream, 280, this.getVersion(), "AcDbAttribute");

        // Attached multiline text, when present, follows the attribute group and precedes the
        // extended entity data, which is always written last.
        if (attachedObject != null) {
            attachedObject.writeSubclassData(writer, stream);
        }

        writer.writeReference(stream, this.getExtendedEntityData());
    }
}
