/*
 * Models a text entity as a set of typed values, each created through DataValueFactory with a
 * numeric code and the "AcDbText" marker, plus two attached points. Getters and setters read and
 * update those value objects in place, with fallbacks for an unset style name and rotation.
 * writeEntityData streams the common entity data, then each value under its code in a fixed order,
 * then the extended data. accept hands the entity to a visitor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cad2.DxfDefaults;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

/**
 * Represents DWG <b>TEXT</b> type.
 */
public class TextEntity extends CadEntity2 {
    /**
     * Each value field is final, so setters change the held value through setValueObject instead
     * of swapping the object; the object created and attached in the constructor is the one
     * written later.
     */
    private final StringValue value;
    private final DoubleValue height;
    private final DoubleValue rotation;
    private final DoubleValue relativeWidth;
    private final DoubleValue obliqueAngle;
    private final StringValue styleName;
    private final ShortValue generationFlags;
    private final ShortValue horizontalAlignment;
    private final ShortValue verticalAlignment;
    private final DoubleValue thickness;
    private Point3D2 insertionPoint;
    private Point3D2 alignmentPoint;

    public TextEntity() {
        // Sets type code 41 and attaches the inherited normal under the same marker that every
        // value created below receives.
        this.setTypeCode(41);
        getNormal().attach("AcDbText", this);

        thickness = (DoubleValue) DataValueFactory.create(39, this, "AcDbText");

        // The point takes one code per axis (10, 20, 30 for X, Y, Z), the same numbers
        // writeEntityData uses as names for its coordinates.
        insertionPoint = Point3D2.create(10, 20, 30);
        insertionPoint.attach("AcDbText", this);

        height = (DoubleValue) DataValueFactory.create(40, this, "AcDbText");
        value = (StringValue) DataValueFactory.create(1, this, "AcDbText");

        rotation = (DoubleValue) DataValueFactory.create(50, this, "AcDbText");
        relativeWidth = (DoubleValue) DataValueFactory.create(41, this, "AcDbText");
        obliqueAngle = (DoubleValue) DataValueFactory.create(51, this, "AcDbText");
        styleName = (StringValue) DataValueFactory.create(7, this, "AcDbText");
        generationFlags = (ShortValue) DataValueFactory.create(71, this, "AcDbText");
        horizontalAlignment = (ShortValue) DataValueFactory.create(72, this, "AcDbText");

        // The second point uses codes 11, 21 and 31, matching the codes passed to writeTagged for
        // its coordinates.
        alignmentPoint = Point3D2.create(11, 21, 31);
        alignmentPoint.attach("AcDbText", this);

        verticalAlignment = (ShortValue) DataValueFactory.create(73, this, "AcDbText");
    }

    /**
     * Gets the text string.
     */
    public final String getText() {
        return value.getValue();
    }

    public final void setText(String value) {
        this.value.setValueObject(value);
    }

    /**
     * Gets the insertion point.
     */
    public final Point3D2 getInsertionPoint() {
        return insertionPoint;
    }

    /**
     * Replaces the reference only; unlike the constructor, this does not call attach on the new
     * point, though writeEntityData reads whatever point is stored here.
     */
    public final void setInsertionPoint(Point3D2 value) {
        insertionPoint = value;
    }

    /**
     * Gets the text generation flags.
     */
    public final short getGenerationFlags() {
        return generationFlags.getValue();
    }

    public final void setGenerationFlags(short value) {
        generationFlags.setValueObject(value);
    }

    /**
     * Gets the horizontal text justification type.
     */
    public final short getHorizontalAlignment() {
        return horizontalAlignment.getValue();
    }

    public final void setHorizontalAlignment(short value) {
        horizontalAlignment.setValueObject(value);
    }

    /**
     * Gets the oblique angle.
     */
    public final double getObliqueAngle() {
        return obliqueAngle.getValue();
    }

    public final void setObliqueAngle(double value) {
        obliqueAngle.setValueObject(value);
    }

    /**
     * Gets the relative X scale factor (width).
     */
    public final double getRelativeWidth() {
        return relativeWidth.getValue();
    }

    public final void setRelativeWidth(double value) {
        relativeWidth.setValueObject(value);
    }

    /**
     * Gets the second alignment point.
     */
    public final Point3D2 getAlignmentPoint() {
        return alignmentPoint;
    }

    /**
     * Like setInsertionPoint, this stores the reference without calling attach.
     */
    public final void setAlignmentPoint(Point3D2 value) {
        alignmentPoint = value;
    }

    /**
     * Gets the text style name, or the default style name when none is set.
     */
    public final String getStyleName() {
        // Because of this fallback, writeEntityData writes DxfDefaults.DEFAULT_STYLE_NAME under
        // code 7 when no style name was set.
        if (styleName.hasValue()) {
            return styleName.getValue();
        }
        return DxfDefaults.DEFAULT_STYLE_NAME;
    }

    public final void setStyleName(String value) {
        styleName.setValueObject(value);
    }

    /**
     * Gets the text height.
     */
    public final double getHeight() {
        return height.getValue();
    }

    public final void setHeight(double value) {
        height.setValueObject(value);
    }

    /**
     * Gets the text rotation, or 0 when none is set.
     */
    public final double getRotation() {
        // An unset rotation reads as 0, so code 50 is written as 0 in that case.
        if (rotation.hasValue()) {
            return rotation.getValue();
        }
        return 0;
    }

    public final void setRotation(double value) {
        rotation.setValueObject(value);
    }

    /**
     * Gets the X span.
     */
    public final double getXSpan() {
        // Orders the two X coordinates so max is not below min, then returns their difference:
        // insertion X 2 and alignment X 5 swap to 5 and 2, giving 3, and the reverse input also
        // gives 3. If either X is NaN the comparison is false, no swap happens and the result is
        // NaN.
        double max = insertionPoint.getX();
        double min = alignmentPoint.getX();

        if (max < min) {
            double temp = max;
            max = min;
            min = temp;
        }
        return MathUtils.abs(max - min);
    }

    /**
     * Gets the thickness.
     */
    public final double getThickness() {
        return thickness.getValue();
    }

    public final void setThickness(double value) {
        thickness.setValueObject(value);
    }

    /**
     * Gets the vertical text justification type.
     */
    public final short getVerticalAlignment() {
        return verticalAlignment.getValue();
    }

    public final void setVerticalAlignment(short value) {
        verticalAlignment.setValueObject(value);
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void writeEntityData(DwgObjectWriter writer, OffsetStream stream) {
        // Common entity data goes first, then the AcDbText marker under the name "100"; everything
        // after it is this entity's own data.
        writeCommonData(writer, stream);
        writer.writeNamedString(stream, "100", "AcDbText");
        writer.writeTagged(dataSize, stream, 1, getText(), "AcDbText");
        // The insertion point goes through writeNamedDouble, with each code turned into a name
        // string using the invariant culture so the digits do not change with the locale; the
        // alignment point below goes through writeTagged instead.
        writer.writeNamedDouble(stream, Int32Helper.toString(10, CultureInfo3.getInvariantCulture()), insertionPoint.getX());
        writer.writeNamedDouble(stream, Int32Helper.toString(20, CultureInfo3.getInvariantCulture()), insertionPoint.getY());
        writer.writeNamedDouble(stream, Int32Helper.toString(30, CultureInfo3.getInvariantCulture()), insertionPoint.getZ());

        // Thickness was created first in the constructor but is written here after the text and
        // insertion point; the order of these calls, not the order of creation, sets the output
        // order.
        writer.writeTagged(dataSize, stream, 39, getThickness(), "AcDbText");

        writer.writeTagged(dataSize, stream, 40, getHeight(), "AcDbText");
        writer.writeTagged(dataSize, stream, 50, getRotation(), "AcDbText");
        writer.writeTagged(dataSize, stream, 41, getRelativeWidth(), "AcDbText");
        writer.writeTagged(dataSize, stream, 51, getObliqueAngle(), "AcDbText");
        writer.writeTagged(dataSize, stream, 7, getStyleName(), "AcDbText");
        writer.writeTagged(dataSize, stream, 71, getGenerationFlags(), "AcDbText");
        writer.writeTagged(dataSize, stream, 72, getHorizontalAlignment(), "AcDbText");
        writer.writeTagged(dataSize, stream, 11, alignmentPoint.getX(), "AcDbText");
        writer.writeTagged(dataSize, stream, 21, alignmentPoint.getY(), "AcDbText");
        writer.writeTagged(dataSize, stream, 31, alignmentPoint.getZ(), "AcDbText");

        // Normal components are written under 210, 220 and 230, after the alignment point.
        writer.writeTagged(dataSize, stream, 210, getNormal().getX(), "AcDbText");
        writer.writeTagged(dataSize, stream, 220, getNormal().getY(), "AcDbText");
        writer.writeTagged(dataSize, stream, 230, getNormal().getZ(), "AcDbText");
        // A second AcDbText marker comes before vertical alignment (73), so that value sits apart
        // from the others; moving the 73 write above this marker changes the layout.
        writer.writeNamedString(stream, "100", "AcDbText");
        writer.writeTagged(dataSize, stream, 73, getVerticalAlignment(), "AcDbText");
        // Extended data comes last, after all the tagged values.
        writer.writeObjectValue(stream, getExtendedData());
    }
}
