/*
 * Describes one object-snap point reference of a dimension association and parses it from DXF
 * tags. Each field is a parameter bound to its group code in the constructor, and the two handle
 * lists collect repeated 331 and 332 tags. readTags runs only when the current tag has code 1; it
 * then consumes an optional run of tags in a fixed order and returns the first tag it did not use,
 * for the caller to process.
 */
package com.belvovio.viewer.internal.cad.drawing.dxf.internal.dimassoc;

import com.belvovio.viewer.internal.cad.dxf.entities.Point3d;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.cad.drawing.dxf.internal.reading.RenderState;
import com.belvovio.viewer.internal.cad.dxf2.Variant;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class OsnapPointReference {
    /**
     * Held as a plain string with its own getter and setter; readTags never changes it.
     */
    private String typeName = "AcDbOsnapPointRef";

    public OsnapPointReference() {
        snapFlags = new ShortParameter(72);
        ownerHandles = new ObjectList<StringParameter>();
        snapIndex = new ShortParameter(73);
        snapCount = new IntegerParameter(91);
        snapHandle = new StringParameter(301);
        snapScale = new DoubleParameter(40);
        // The snap point is created once with codes 10, 20 and 30, and readTags overwrites its
        // coordinates in place.
        snapPoint = Point3d.create(10, 20, 30);
        pointHandles = new ObjectList<StringParameter>();
        snapType = new ShortParameter(74);
        viewFlags = new IntegerParameter(92);
        viewHandle = new StringParameter(302);
        snapStyle = new ShortParameter(75);
    }

    public final String getTypeName() {
        return typeName;
    }

    public final void setTypeName(String value) {
        typeName = value;
    }

    private ShortParameter snapFlags;
    /**
     * Filled from consecutive 331 tags, in the order they appear in the stream.
     */
    private ObjectList<StringParameter> ownerHandles;
    private ShortParameter snapIndex;
    private IntegerParameter snapCount;

    private StringParameter snapHandle;
    private DoubleParameter snapScale;
    private Point3d snapPoint;
    private ObjectList<StringParameter> pointHandles;
    private ShortParameter snapType;
    private IntegerParameter viewFlags;
    private StringParameter viewHandle;
    private ShortParameter snapStyle;

    public final ShortParameter getSnapFlags() {
        return snapFlags;
    }

    public final void setSnapFlags(ShortParameter value) {
        snapFlags = value;
    }

    public final ObjectList<StringParameter> getOwnerHandles() {
        return ownerHandles;
    }

    public final void setOwnerHandles(ObjectList<StringParameter> value) {
        ownerHandles = value;
    }

    public final ShortParameter getSnapIndex() {
        return snapIndex;
    }

    public final void setSnapIndex(ShortParameter value) {
        snapIndex = value;
    }

    public final IntegerParameter getSnapCount() {
        return snapCount;
    }

    public final void setSnapCount(IntegerParameter value) {
        snapCount = value;
    }

    public final StringParameter getSnapHandle() {
        return snapHandle;
    }

    public final void setSnapHandle(StringParameter value) {
        snapHandle = value;
    }

    public final DoubleParameter getSnapScale() {
        return snapScale;
    }

    public final void setSnapScale(DoubleParameter value) {
        snapScale = value;
    }

    public final Point3d getSnapPoint() {
        return snapPoint;
    }

    public final void setSnapPoint(Point3d value) {
        snapPoint = value;
    }

    public final ObjectList<StringParameter> getPointHandles() {
        return pointHandles;
    }

    public final void setPointHandles(ObjectList<StringParameter> value) {
        pointHandles = value;
    }

    public final ShortParameter getSnapType() {
        return snapType;
    }

    public final void setSnapType(ShortParameter value) {
        snapType = value;
    }

    public final IntegerParameter getViewFlags() {
        return viewFlags;
    }

    public final void setViewFlags(IntegerParameter value) {
        viewFlags = value;
    }

    public final StringParameter getViewHandle() {
        return viewHandle;
    }

    public final void setViewHandle(StringParameter value) {
        viewHandle = value;
    }

    public final ShortParameter getSnapStyle() {
        return snapStyle;
    }

    public final void setSnapStyle(ShortParameter value) {
        snapStyle = value;
    }

    /**
     * Codes are taken in the order 72, repeated 331, 73, 91, 301, 40, 10 with two following
     * coordinates, repeated 332, 74, 92, 302, 75, and each optional step is passed over if its
     * code is absent. For example, tags 1, 72, 331, 331, 73 followed by a code-0 tag read the
     * flags, add two owner handles, read the index and return the code-0 tag.
     */
    public final Variant readTags(Variant current, RenderState reader) {
        // With any other code nothing is consumed and current comes back unchanged; the code-1
        // tag's own value is not stored.
        if (current.getHandle() == 1) {
            Variant next = reader.readNext();

            if (next.getHandle() == 72) {
                snapFlags.read(next);

                next = reader.readNext();
            }

            // Each 331 tag becomes a new parameter appended to ownerHandles; the list is not
            // cleared, so a second call adds to what is already there.
            while (next.getHandle() == 331) {
                StringParameter ownerHandle = new StringParameter(331);

                ownerHandle.read(next);

                ownerHandles.addItem(ownerHandle);

                next = reader.readNext();
            }

            if (next.getHandle() == 73) {
                snapIndex.read(next);

                next = reader.readNext();
            }

            if (next.getHandle() == 91) {
                snapCount.read(next);

                next = reader.readNext();
            }

            if (next.getHandle() == 301) {
                snapHandle.read(next);

                next = reader.readNext();
            }

            if (next.getHandle() == 40) {
                snapScale.read(next);

                next = reader.readNext();
            }

            if (next.getHandle() == 10) {
                // The two tags after the 10 tag are used as Y and Z whatever their codes,
                // converted with asDouble.
                snapPoint.setX(next.asDouble());

                Variant yVar = reader.readNext();
                snapPoint.setY(yVar.asDouble());

                Variant zVar = reader.readNext();
                snapPoint.setZ(zVar.asDouble());


                // Moves past the Z tag so next again holds an unprocessed tag.
                next = reader.readNext();
            }

            // Collected the same way as the 331 handles, into pointHandles.
            while (next.getHandle() == 332) {
                StringParameter pointHandle = new StringParameter(332);

                pointHandle.read(next);

                pointHandles.addItem(pointHandle);

                next = reader.readNext();
            }

            if (next.getHandle() == 74) {
                snapType.read(next);

                next = reader.readNext();
            }

            if (next.getHandle() == 92) {
                viewFlags.read(next);

                next = reader.readNext();
            }

            if (next.getHandle() == 302) {
                viewHandle.read(next);

                next = reader.readNext();
            }

            if (next.getHandle() == 75) {
                snapStyle.read(next);

                next = reader.readNext();
            }

            // Only the tag after the run is returned; every tag before it has been consumed.
            current = next;
        }

        return current;
    }
}
