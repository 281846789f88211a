/*
 * Holds one snap-point reference and fills itself from a CodeReader stream. Each scalar is a value
 * wrapper created with its number in the constructor. Getters return the wrapper itself, so
 * holders see later changes, and setters replace the whole wrapper. readFields consumes a run of
 * values in one fixed order, filling each single field at most once and the two handle lists by
 * repetition. It then returns the first value it did not consume, so the caller can keep parsing
 * from there.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimassoc;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.Point3D2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.CodeReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.TypedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

public class OsnapPointRef {
    private ShortValue osnapType;
    private ItemList<StringValue> objectHandles;
    private ShortValue index;
    private IntegerValue count;
    private StringValue pointTag;
    private DoubleValue distance;
    private Point3D2 point;
    private ItemList<StringValue> intersectionHandles;
    private ShortValue mode;
    private IntegerValue intersectionCount;
    private StringValue label;
    private ShortValue flags;
    /**
     * A plain string rather than a wrapper, set to AcDbOsnapPointRef in the constructor;
     * readFields neither reads nor checks it.
     */
    private String subclassMarker;

    public OsnapPointRef() {
        this.subclassMarker = "AcDbOsnapPointRef";
        this.osnapType = new ShortValue(72);
        this.objectHandles = new ItemList<StringValue>();
        this.index = new ShortValue(73);
        this.count = new IntegerValue(91);
        this.pointTag = new StringValue(301);
        this.distance = new DoubleValue(40);
        // One point object covers three numbers, but readFields tests only for 10 and then sets X,
        // Y and Z itself.
        this.point = Point3D2.create(10, 20, 30);
        this.intersectionHandles = new ItemList<StringValue>();
        this.mode = new ShortValue(74);
        this.intersectionCount = new IntegerValue(92);
        this.label = new StringValue(302);
        this.flags = new ShortValue(75);
    }

    public final String getSubclassMarker() {
        return this.subclassMarker;
    }

    public final void setSubclassMarker(String value) {
        this.subclassMarker = value;
    }

    public final ShortValue getOsnapType() {
        return this.osnapType;
    }

    public final void setOsnapType(ShortValue value) {
        this.osnapType = value;
    }

    public final ItemList<StringValue> getObjectHandles() {
        return this.objectHandles;
    }

    public final void setObjectHandles(ItemList<StringValue> value) {
        this.objectHandles = value;
    }

    public final ShortValue getIndex() {
        return this.index;
    }

    public final void setIndex(ShortValue value) {
        this.index = value;
    }

    public final IntegerValue getCount() {
        return this.count;
    }

    public final void setCount(IntegerValue value) {
        this.count = value;
    }

    public final StringValue getPointTag() {
        return this.pointTag;
    }

    public final void setPointTag(StringValue value) {
        this.pointTag = value;
    }

    public final DoubleValue getDistance() {
        return this.distance;
    }

    public final void setDistance(DoubleValue value) {
        this.distance = value;
    }

    public final Point3D2 getPoint() {
        return this.point;
    }

    public final void setPoint(Point3D2 value) {
        this.point = value;
    }

    public final ItemList<StringValue> getIntersectionHandles() {
        return this.intersectionHandles;
    }

    public final void setIntersectionHandles(ItemList<StringValue> value) {
        this.intersectionHandles = value;
    }

    public final ShortValue getMode() {
        return this.mode;
    }

    public final void setMode(ShortValue value) {
        this.mode = value;
    }

    public final IntegerValue getIntersectionCount() {
        return this.intersectionCount;
    }

    public final void setIntersectionCount(IntegerValue value) {
        this.intersectionCount = value;
    }

    public final StringValue getLabel() {
        return this.label;
    }

    public final void setLabel(StringValue value) {
        this.label = value;
    }

    public final ShortValue getFlags() {
        return this.flags;
    }

    public final void setFlags(ShortValue value) {
        this.flags = value;
    }

    /**
     * Precondition: value is the item the caller has already taken from reader. If its getLength()
     * is not 1, nothing is consumed and the same value is returned unchanged. Otherwise that value
     * is passed over without being stored, and matching starts at the next one.
     */
    public final TypedValue readFields(TypedValue value, CodeReader reader) {
        if (value.getLength() != 1) {
            return value;
        }
        value = reader.readNext();
        if (value.getLength() == 72) {
            this.osnapType.readFrom(value);
            value = reader.readNext();
        }
        // Collects any number of back-to-back 331 values, including none, each wrapped in a new
        // StringValue and appended in stream order. A 331 that arrives after a later field has
        // been read is not collected and ends the run.
        while (value.getLength() == 331) {
            final StringValue item = new StringValue(331);
            item.readFrom(value);
            this.objectHandles.addItem(item);
            value = reader.readNext();
        }
        if (value.getLength() == 73) {
            this.index.readFrom(value);
            value = reader.readNext();
        }
        if (value.getLength() == 91) {
            this.count.readFrom(value);
            value = reader.readNext();
        }
        if (value.getLength() == 301) {
            this.pointTag.readFrom(value);
            value = reader.readNext();
        }
        if (value.getLength() == 40) {
            this.distance.readFrom(value);
            value = reader.readNext();
        }
        // Only the first value's number is tested. The next two are read as Y and Z through
        // getDouble whatever their numbers, so the three coordinates must arrive back to back.
        if (value.getLength() == 10) {
            this.point.setX(value.getDouble());
            value = reader.readNext();
            this.point.setY(value.getDouble());
            value = reader.readNext();
            this.point.setZ(value.getDouble());
            value = reader.readNext();
        }
        // Works like the 331 loop, but for 332 values into intersectionHandles, and it applies
        // only after the point.
        while (value.getLength() == 332) {
            final StringValue item2 = new StringValue(332);
            item2.readFrom(value);
            this.intersectionHandles.addItem(item2);
            value = reader.readNext();
        }
        if (value.getLength() == 74) {
            this.mode.readFrom(value);
            value = reader.readNext();
        }
        if (value.getLength() == 92) {
            this.intersectionCount.readFrom(value);
            value = reader.readNext();
        }
        if (value.getLength() == 302) {
            this.label.readFrom(value);
            value = reader.readNext();
        }
        if (value.getLength() == 75) {
            this.flags.readFrom(value);
            value = reader.readNext();
        }
        // Worked case: for values numbered 1, 72, 331, 331, 73, 0, the method skips the 1, fills
        // osnapType, adds two objectHandles and fills index. The 0 then matches no later test and
        // is returned unconsumed. A value out of order, such as 72 after 73, likewise ends the run
        // and comes back to the caller.
        return value;
    }
}
