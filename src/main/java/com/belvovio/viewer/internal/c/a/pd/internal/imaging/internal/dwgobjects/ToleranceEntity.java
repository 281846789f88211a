/*
 * Models a tolerance entity as a style name, a text string, a location point and a text position,
 * each registered with the entity under the "AcDbFcf" marker, together with the inherited normal.
 * Accessors read or replace these, and writeEntityData streams them between the common data and
 * the extended data.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

/**
 * Represents DWG <b>TOLERANCE</b> type.
 */
public class ToleranceEntity extends CadEntity2 {
    private StringValue styleName;
    private Point3D2 location;
    private StringValue text;
    private Point3D2 textPosition;

    /**
     * Initializes a new instance of the ToleranceEntity class.
     */
    public ToleranceEntity() {
        // Sets type code 53 and attaches the normal before any other value is created, all under
        // the same marker.
        this.setTypeCode(53);
        this.getNormal().attach("AcDbFcf", this);

        styleName = (StringValue) DataValueFactory.create(3, this, "AcDbFcf");

        location = Point3D2.create(10, 20, 30);
        location.attach("AcDbFcf", this);

        text = (StringValue) DataValueFactory.create(1, this, "AcDbFcf");

        textPosition = Point3D2.create(11, 21, 31);
        textPosition.attach("AcDbFcf", this);
    }

    /**
     * Returns the stored value as it is; unlike the text entity, there is no fallback for an unset
     * style name.
     */
    public final String getStyleName() {
        return styleName.getValue();
    }

    public final void setStyleName(String value) {
        styleName.setValueObject(value);
    }

    public final Point3D2 getTextPosition() {
        return textPosition;
    }

    public final void setTextPosition(Point3D2 value) {
        textPosition = value;
    }

    public final Point3D2 getLocation() {
        return location;
    }

    /**
     * Replaces the reference without calling attach, which the constructor does call for its own
     * point; writeEntityData reads whatever point is stored here.
     */
    public final void setLocation(Point3D2 value) {
        location = value;
    }

    public final String getText() {
        return text.getValue();
    }

    public final void setText(String value) {
        text.setValueObject(value);
    }

    @Override
    public void writeEntityData(DwgObjectWriter writer, OffsetStream stream) {
        // The output order is 3, location 10-30, 1, normal 210-230, then text position 11-31, so
        // the normal lands between the text and its position even though it was attached first.
        writeCommonData(writer, stream);
        writer.writeNamedString(stream, "100", "AcDbFcf");
        writer.writeTagged(dataSize, stream, 3, getStyleName(), "AcDbFcf");
        writer.writeTagged(dataSize, stream, 10, getLocation().getX(), "AcDbFcf");
        writer.writeTagged(dataSize, stream, 20, getLocation().getY(), "AcDbFcf");
        writer.writeTagged(dataSize, stream, 30, getLocation().getZ(), "AcDbFcf");
        writer.writeTagged(dataSize, stream, 1, getText(), "AcDbFcf");
        writer.writeTagged(dataSize, stream, 210, getNormal().getX(), "AcDbFcf");
        writer.writeTagged(dataSize, stream, 220, getNormal().getY(), "AcDbFcf");
        writer.writeTagged(dataSize, stream, 230, getNormal().getZ(), "AcDbFcf");
        writer.writeTagged(dataSize, stream, 11, textPosition.getX(), "AcDbFcf");
        writer.writeTagged(dataSize, stream, 21, textPosition.getY(), "AcDbFcf");
        writer.writeTagged(dataSize, stream, 31, textPosition.getZ(), "AcDbFcf");
        writer.writeObjectValue(stream, getExtendedData());
    }
}
