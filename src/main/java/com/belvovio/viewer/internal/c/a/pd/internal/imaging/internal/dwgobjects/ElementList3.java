/*
 * Holds one leader node of a multileader record and writes it out as a tagged group block. Each
 * scalar (two flags, a line count, a scale, a content type) lives in a value object built by
 * DataValueFactory for a numeric group code, and the accessors read and write through those
 * objects. writeTo emits an opening marker, the flags, the points, the count and scale, then hands
 * off to the nested leader entity, writes the content type and closes the block. writeTo
 * dereferences all four points and the leader, so none of them may be null when it runs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.BooleanValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;

public class ElementList3 extends CadEntity {
    private Point3D2 firstPoint;
    private final IntegerValue leaderLineCount;
    private final DoubleValue scale;
    private CadLeaderEntity leader;
    /**
     * Built for code 290, the same code writeTo uses when it writes this flag.
     */
    private final BooleanValue leaderLineExists = (BooleanValue) DataValueFactory.createForTag(290);
    /**
     * Built for code 291, matching the dogleg flag entry in writeTo.
     */
    private final BooleanValue dogleg = (BooleanValue) DataValueFactory.createForTag(291);
    private Point3D2 secondPoint;
    private Point3D2 thirdPoint;
    private Point3D2 fourthPoint;
    private ShortValue contentType;
    public ElementList3() {
        this.firstPoint = new Point3D2();
        // The point created on the line above is replaced at once; the codes given here match the
        // X, Y and Z codes that writeTo uses for this point.
        this.firstPoint = Point3D2.create(10, 20, 30);
        // Every point is attached to this instance under the same name, so all four share one
        // owner.
        this.firstPoint.attach("MLEADERNODEDATA", this);
        this.secondPoint = new Point3D2();
        this.secondPoint = Point3D2.create(11, 21, 31);
        this.secondPoint.attach("MLEADERNODEDATA", this);
        this.thirdPoint = new Point3D2();
        this.thirdPoint = Point3D2.create(12, 22, 32);
        this.thirdPoint.attach("MLEADERNODEDATA", this);
        this.fourthPoint = new Point3D2();
        this.fourthPoint = Point3D2.create(13, 23, 33);
        this.fourthPoint.attach("MLEADERNODEDATA", this);
        // Codes 90 and 40 match the literal codes writeTo uses for the count and scale.
        this.leaderLineCount = (IntegerValue) DataValueFactory.createForTag(90);
        this.scale = (DoubleValue) DataValueFactory.createForTag(40);
        this.contentType = (ShortValue) DataValueFactory.createForTag(271);
        this.leader = new CadLeaderEntity();
    }
    public final ShortValue getContentType() {
        return this.contentType;
    }
    /**
     * Replaces the value object itself, so writeTo emits whatever object is passed in.
     */
    public final void setContentType(ShortValue value) {
        this.contentType = value;
    }
    public final boolean isDogleg() {
        return this.dogleg.getValue11();
    }
    /**
     * Writes into the existing value object instead of replacing it, so the code fixed at
     * construction is kept.
     */
    public final void setDogleg(boolean value) {
        this.dogleg.setValue(value);
    }
    public final boolean isLeaderLineExists() {
        return this.leaderLineExists.getValue11();
    }
    public final void setLeaderLineExists(boolean value) {
        this.leaderLineExists.setValue(value);
    }
    public final Point3D2 getFourthPoint() {
        return fourthPoint;
    }
    /**
     * Only stores the reference; unlike the constructor, it does not attach the new point to this
     * owner.
     */
    public final void setFourthPoint(Point3D2 value) {
        fourthPoint = value;
    }
    public final Point3D2 getThirdPoint() {
        return thirdPoint;
    }
    public final void setThirdPoint(Point3D2 value) {
        thirdPoint = value;
    }
    public final Point3D2 getSecondPoint() {
        return secondPoint;
    }
    public final void setSecondPoint(Point3D2 value) {
        secondPoint = value;
    }
    public final Point3D2 getFirstPoint() {
        return firstPoint;
    }
    public final void setFirstPoint(Point3D2 value) {
        firstPoint = value;
    }
    public final CadLeaderEntity getLeader() {
        return leader;
    }
    public final void setLeader(CadLeaderEntity value) {
        leader = value;
    }
    /**
     * Reads the stored value object; the number is not counted from the leader entity.
     */
    public final int getLeaderLineCount() {
        return this.leaderLineCount.getValue11();
    }
    public final void setLeaderLineCount(int value) {
        this.leaderLineCount.setValue(value);
    }
    public final double getScale() {
        return this.scale.getValue11();
    }
    public final void setScale(double value) {
        this.scale.setValue(value);
    }

    // Writes the node data as a "LEADER{ ... }" block; the third and fourth points only when set.
    @Override
    public void writeTo(DwgObjectWriter writer, OffsetStream stream) {
        // Each code is turned into text with the invariant culture, so the code strings do not
        // depend on the default locale.
        writer.writeNamedString(stream, Int32Helper.toString(302, CultureInfo3.getInvariantCulture()), "LEADER{");
        writer.writeFlag(stream, Int32Helper.toString(290, CultureInfo3.getInvariantCulture()), this.isLeaderLineExists());
        writer.writeFlag(stream, Int32Helper.toString(291, CultureInfo3.getInvariantCulture()), this.isDogleg());
        writer.writeNamedDouble(stream, Int32Helper.toString(10, CultureInfo3.getInvariantCulture()), this.firstPoint.getX());
        writer.writeNamedDouble(stream, Int32Helper.toString(20, CultureInfo3.getInvariantCulture()), this.firstPoint.getY());
        writer.writeNamedDouble(stream, Int32Helper.toString(30, CultureInfo3.getInvariantCulture()), this.firstPoint.getZ());
        writer.writeNamedDouble(stream, Int32Helper.toString(11, CultureInfo3.getInvariantCulture()), this.secondPoint.getX());
        writer.writeNamedDouble(stream, Int32Helper.toString(21, CultureInfo3.getInvariantCulture()), this.secondPoint.getY());
        writer.writeNamedDouble(stream, Int32Helper.toString(31, CultureInfo3.getInvariantCulture()), this.secondPoint.getZ());
        // The third point is optional and is written only when its info reports it as set. With
        // only the first two points set, the block holds six coordinate entries.
        if (this.thirdPoint.getInfo().isSet()) {
            writer.writeNamedDouble(stream, Int32Helper.toString(12, CultureInfo3.getInvariantCulture()), this.thirdPoint.getX());
            writer.writeNamedDouble(stream, Int32Helper.toString(22, CultureInfo3.getInvariantCulture()), this.thirdPoint.getY());
            writer.writeNamedDouble(stream, Int32Helper.toString(32, CultureInfo3.getInvariantCulture()), this.thirdPoint.getZ());
        }
        // The fourth point follows the same rule, using codes 13, 23 and 33.
        if (this.fourthPoint.getInfo().isSet()) {
            writer.writeNamedDouble(stream, Int32Helper.toString(13, CultureInfo3.getInvariantCulture()), this.fourthPoint.getX());
            writer.writeNamedDouble(stream, Int32Helper.toString(23, CultureInfo3.getInvariantCulture()), this.fourthPoint.getY());
            writer.writeNamedDouble(stream, Int32Helper.toString(33, CultureInfo3.getInvariantCulture()), this.fourthPoint.getZ());
        }
        writer.writeNamedInt(stream, Int32Helper.toString(90, CultureInfo3.getInvariantCulture()), this.getLeaderLineCount());
        writer.writeNamedDouble(stream, Int32Helper.toString(40, CultureInfo3.getInvariantCulture()), this.getScale());
        // The nested leader writes its own entries inside this block, between the scale and the
        // content type.
        this.leader.writeTo(writer, stream);
        // Unlike the other entries, no literal code is passed here; the value object is handed to
        // the writer as it is.
        writer.writeValue(stream, this.contentType);
        // The closing marker under code 303 pairs with the opener written under code 302.
        writer.writeNamedString(stream, Int32Helper.toString(303, CultureInfo3.getInvariantCulture()), "}");
    }
}
