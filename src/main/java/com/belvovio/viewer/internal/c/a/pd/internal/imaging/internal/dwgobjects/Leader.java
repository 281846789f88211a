/*
 * Models a leader entity as a set of holders, each keyed by a group code, and writes them out as
 * AcDbLeader data. The constructor creates each holder and ties it to this entity under the
 * AcDbLeader subclass, either through the factory or through an explicit register call. The
 * accessors unbox, set or replace those holders. writeTo reads the same holders back: it writes
 * the common entity fields, the subclass marker, the scalar fields, each vertex, the four points
 * and then the extension dictionary handle. Because the accessors and writeTo share these holders,
 * whatever is set before writeTo runs is what gets written.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cad2.DxfDefaults;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

/**
 * Each holder's group code is fixed when the holder is created, and writeTo passes literal codes.
 * Setters that take a plain value therefore change only the stored value, never the code it is
 * written under.
 */
public class Leader extends CadEntity {
    private final StringValue styleName;
    private final StringValue plotStyle;
    private ShortValue arrowheadFlag;
    private final ShortValue leaderPathType;
    private final ShortValue leaderCreationFlag;
    private final ShortValue hookLineDirection;
    private final ShortValue hookLineFlag;
    private final DoubleValue arrowSize;
    private final DoubleValue textWidth;
    private final ShortValue textAttachment;
    /**
     * Ordered points of the leader path. writeTo emits them in list order, and an empty list
     * produces no 10/20/30 entries at all.
     */
    private ItemList<Point3D2> vertices;
    private Point3D2 normal;
    private Point3D2 horizontalDirection;
    private Point3D2 blockOffset;
    private Point3D2 offset;
    private final ShortValue annotationFlag;
    private final ShortValue sceneFlag;

    public Leader() {
        this.setTypeCode(18);
        // Created through the factory with this entity and the subclass name as the owner.
        // arrowheadFlag below is handled differently: it gets a plain holder and is registered
        // separately.
        this.styleName = (StringValue) DataValueFactory.create(3, this, "AcDbLeader");
        // This two-argument factory call does not take the owner, so the register call on the next
        // line is what attaches the holder to AcDbLeader.
        this.arrowheadFlag = (ShortValue) DataValueFactory.create(71, 1);
        this.register("AcDbLeader", this.arrowheadFlag);
        this.leaderPathType = (ShortValue) DataValueFactory.create(72, this, "AcDbLeader");
        // Built directly rather than through the factory, then registered on the next line in the
        // same way as arrowheadFlag.
        this.leaderCreationFlag = new ShortValue(73, 0, (short) 3);
        this.register("AcDbLeader", this.leaderCreationFlag);
        this.hookLineDirection = (ShortValue) DataValueFactory.create(74, this, "AcDbLeader");
        this.hookLineFlag = (ShortValue) DataValueFactory.create(75, this, "AcDbLeader");
        this.arrowSize = (DoubleValue) DataValueFactory.create(40, this, "AcDbLeader");
        this.textWidth = (DoubleValue) DataValueFactory.create(41, this, "AcDbLeader");
        this.textAttachment = (ShortValue) DataValueFactory.create(76, this, "AcDbLeader");
        this.annotationFlag = (ShortValue) DataValueFactory.create(77, this, "AcDbLeader");
        this.plotStyle = (StringValue) DataValueFactory.create(340, this, "AcDbLeader");
        this.vertices = new ItemList<Point3D2>();
        // Each point is created from its three group codes, for x, y and z, and is then registered
        // with this entity under the subclass. Here the normal uses 210, 220 and 230, the same
        // codes writeTo emits for it.
        this.normal = Point3D2.create(210, 220, 230);
        this.normal.register("AcDbLeader", this);
        this.horizontalDirection = Point3D2.create(211, 221, 231);
        this.horizontalDirection.register("AcDbLeader", this);
        this.offset = Point3D2.create(212, 222, 232);
        this.offset.register("AcDbLeader", this);
        this.blockOffset = Point3D2.create(213, 223, 233);
        this.blockOffset.register("AcDbLeader", this);
        this.sceneFlag = (ShortValue) DataValueFactory.create(1062, this, "AcDbLeader");
    }

    public final Point3D2 getOffset() {
        return this.offset;
    }

    /**
     * Replaces the held point object rather than copying coordinates into the existing one.
     * writeTo reads whichever point is held when it runs.
     */
    public final void setOffset(Point3D2 value) {
        this.offset = value;
    }

    public final Point3D2 getHorizontalDirection() {
        return this.horizontalDirection;
    }

    public final void setHorizontalDirection(Point3D2 value) {
        this.horizontalDirection = value;
    }

    public final short getAnnotationFlag() {
        return this.annotationFlag.getValue().shortValue();
    }

    public final void setAnnotationFlag(short value) {
        this.annotationFlag.setValue(value);
    }

    // Falls back to the default style name when no style was read.
    public final String getStyleName() {
        return this.styleName.isPadded() ? this.styleName.getValue() : DxfDefaults.DEFAULT_STYLE_NAME;
    }

    public final void setStyleName(String value) {
        this.styleName.setValue(value);
    }

    public final String getPlotStyle() {
        return this.plotStyle.getValue();
    }

    public final void setPlotStyle(String value) {
        this.plotStyle.setValue(value);
    }

    public final Point3D2 getNormal() {
        return this.normal;
    }

    /**
     * Like the other point setters, this swaps the object itself, so writeTo writes the new
     * point's coordinates under 210, 220 and 230.
     */
    public final void setNormal(Point3D2 value) {
        this.normal = value;
    }

    public final Point3D2 getBlockOffset() {
        return this.blockOffset;
    }

    public final void setBlockOffset(Point3D2 value) {
        this.blockOffset = value;
    }

    /**
     * Returns the holder itself rather than a short, so callers can change its value in place.
     * writeTo passes this same object at code 71.
     */
    public final ShortValue getArrowheadFlag() {
        return this.arrowheadFlag;
    }

    /**
     * Replacing the holder changes which object writeTo emits at code 71.
     */
    public final void setArrowheadFlag(ShortValue value) {
        this.arrowheadFlag = value;
    }

    public final short getLeaderPathType() {
        return this.leaderPathType.getValue().shortValue();
    }

    public final void setLeaderPathType(short value) {
        this.leaderPathType.setValue(value);
    }

    public final short getLeaderCreationFlag() {
        return this.leaderCreationFlag.getValue().shortValue();
    }

    public final void setLeaderCreationFlag(short value) {
        this.leaderCreationFlag.setValue(value);
    }

    public final short getHookLineDirection() {
        return this.hookLineDirection.getValue().shortValue();
    }

    public final void setHookLineDirection(short value) {
        this.hookLineDirection.setValue(value);
    }

    public final short getHookLineFlag() {
        return this.hookLineFlag.getValue().shortValue();
    }

    public final void setHookLineFlag(short value) {
        this.hookLineFlag.setValue(value);
    }

    public final double getArrowSize() {
        return this.arrowSize.getValue().doubleValue();
    }

    public final void setArrowSize(double value) {
        this.arrowSize.setValue(value);
    }

    public final double getTextWidth() {
        return this.textWidth.getValue().doubleValue();
    }

    public final void setTextWidth(double value) {
        this.textWidth.setValue(value);
    }

    public final short getTextAttachment() {
        return this.textAttachment.getValue().shortValue();
    }

    public final void setTextAttachment(short value) {
        this.textAttachment.setValue(value);
    }

    /**
     * Returns the live list, so adding or removing points through it changes what writeTo writes.
     */
    public final ItemList<Point3D2> getVertices() {
        return this.vertices;
    }

    /**
     * writeTo iterates this list without a null check, so setting null here makes writeTo throw a
     * NullPointerException when it reaches the vertices.
     */
    public final void setVertices(ItemList<Point3D2> value) {
        this.vertices = value;
    }

    public final short getSceneFlag() {
        return this.sceneFlag.getValue().shortValue();
    }

    public final void setSceneFlag(short value) {
        this.sceneFlag.setValue(value);
    }

    @Override
    public int getTypeCode() {
        return 45;
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void writeTo(DwgObjectWriter writer, OffsetStream stream) {
        // Common entity fields come first, so the subclass marker and the AcDbLeader fields follow
        // them. The order of calls in this method is the order of the entries in the stream.
        this.writeCommonFields(writer, stream);
        writer.writeNamedString(stream, "100", "AcDbLeader");
        // The style name is taken through getStyleName, so the default name is written whenever
        // isPadded is false. The key "3" is formatted from the integer with the invariant culture.
        writer.writeNamedString(stream, Int32Helper.toString(3, CultureInfo3.getInvariantCulture()), this.getStyleName());
        // Passes the holder object rather than an unboxed short, unlike the other scalar fields
        // written here.
        writer.writeValue(dwgVersion, stream, 71, this.arrowheadFlag, "AcDbLeader");
        writer.writeValue(dwgVersion, stream, 72, this.getLeaderPathType(), "AcDbLeader");
        writer.writeValue(dwgVersion, stream, 73, this.getLeaderCreationFlag(), "AcDbLeader");
        writer.writeValue(dwgVersion, stream, 74, this.getHookLineDirection(), "AcDbLeader");
        writer.writeValue(dwgVersion, stream, 75, this.getHookLineFlag(), "AcDbLeader");
        writer.writeValue(dwgVersion, stream, 40, this.getArrowSize(), "AcDbLeader");
        writer.writeValue(dwgVersion, stream, 41, this.getTextWidth(), "AcDbLeader");
        // Text attachment goes through writeNamedShort with a text key instead of writeValue, so
        // neither dwgVersion nor the subclass name is passed for this entry.
        writer.writeNamedShort(stream, Int32Helper.toString(76, CultureInfo3.getInvariantCulture()), this.getTextAttachment());
        // Each vertex is written as its 10/20/30 coordinate triple.
        Iterator iterator = this.vertices.iterator();
        try {
            while (iterator.hasNext()) {
                Point3D2 item = (Point3D2) iterator.next();
                // For a vertex (1, 2, 0) this loop writes 10 as 1.0, 20 as 2.0 and 30 as 0.0, in
                // that order, before moving on to the next vertex.
                writer.writeNamedDouble(stream, Int32Helper.toString(10, CultureInfo3.getInvariantCulture()), item.getX());
                writer.writeNamedDouble(stream, Int32Helper.toString(20, CultureInfo3.getInvariantCulture()), item.getY());
                writer.writeNamedDouble(stream, Int32Helper.toString(30, CultureInfo3.getInvariantCulture()), item.getZ());
            }
        } finally {
            // Runs whether or not a write threw. Iterators that do not implement Disposable are
            // left untouched.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // After the vertices come the annotation flag and the plot style, then the normal,
        // horizontal direction, offset and block offset, each point written as three coordinates.
        writer.writeValue(dwgVersion, stream, 77, this.getAnnotationFlag(), "AcDbLeader");
        writer.writeValue(dwgVersion, stream, 340, this.getPlotStyle(), "AcDbLeader");
        // Coordinates are read from the point objects held at this moment, so a point replaced
        // through a setter is the one that gets written.
        writer.writeValue(dwgVersion, stream, 210, this.normal.getX(), "AcDbLeader");
        writer.writeValue(dwgVersion, stream, 220, this.normal.getY(), "AcDbLeader");
        writer.writeValue(dwgVersion, stream, 230, this.normal.getZ(), "AcDbLeader");
        writer.writeValue(dwgVersion, stream, 211, this.horizontalDirection.getX(), "AcDbLeader");
        writer.writeValue(dwgVersion, stream, 221, this.horizontalDirection.getY(), "AcDbLeader");
        writer.writeValue(dwgVersion, stream, 231, this.horizontalDirection.getZ(), "AcDbLeader");
        writer.writeValue(dwgVersion, stream, 212, this.offset.getX(), "AcDbLeader");
        writer.writeValue(dwgVersion, stream, 222, this.offset.getY(), "AcDbLeader");
        writer.writeValue(dwgVersion, stream, 232, this.offset.getZ(), "AcDbLeader");
        writer.writeValue(dwgVersion, stream, 213, this.blockOffset.getX(), "AcDbLeader");
        writer.writeValue(dwgVersion, stream, 223, this.blockOffset.getY(), "AcDbLeader");
        writer.writeValue(dwgVersion, stream, 233, this.blockOffset.getZ(), "AcDbLeader");
        // The extension dictionary handle closes the record, after every AcDbLeader field.
        writer.writeObjectValue(stream, this.getExtensionDictionaryHandle());
    }
}
