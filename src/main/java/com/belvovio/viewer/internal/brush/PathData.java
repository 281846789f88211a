/*
 * Holds a path as arrays of point records and point-type records, together with a count, flags,
 * padding and a reserved value, and turns them into a GraphicsPath. toPath reads each type entry
 * as PackedFlagsData, copies every point through toPointF and sets the winding rule from the
 * flags. getSerializedSize sizes each array by the runtime type of its first element. When the
 * total is not a multiple of four, it also replaces alignmentPadding; because equals and hashCode
 * include that padding, calling it can change their results.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.core.imaging.sdk.graphics.bits.BitHelper;
import com.belvovio.viewer.internal.gdiplus.enums2.CodecFlags;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.core.imaging.sdk.graphics.reflection.TypeHelper;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.ShortHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public final class PathData extends VersionedObject {
    /**
     * Read as unsigned 32 bits by getSerializedSize, where the points count toward the size only
     * when this value is above zero.
     */
    private long pathPointCount;
    private short pathPointFlags;
    private DataRecordBase[] pathPoints;
    private DataRecordBase[] pathPointTypes;
    /**
     * Replaced by getSerializedSize with the bytes needed to reach a four-byte boundary.
     */
    private byte[] alignmentPadding;
    private short reserved;

    public final long getPathPointCount() {
        return pathPointCount;
    }

    public final void setPathPointCount(long value) {
        pathPointCount = value;
    }

    public final short getPathPointFlags() {
        return pathPointFlags;
    }

    public final void setPathPointFlags(short value) {
        pathPointFlags = value;
    }

    public final DataRecordBase[] getPathPoints() {
        return pathPoints;
    }

    public final void setPathPoints(DataRecordBase[] value) {
        pathPoints = value;
    }

    public final short getReserved() {
        return reserved;
    }

    public final void setReserved(short value) {
        reserved = value;
    }

    public final DataRecordBase[] getPathPointTypes() {
        return pathPointTypes;
    }

    public final void setPathPointTypes(DataRecordBase[] value) {
        pathPointTypes = value;
    }

    public final byte[] getAlignmentPadding() {
        return alignmentPadding;
    }

    public final void setAlignmentPadding(byte[] value) {
        alignmentPadding = value;
    }

    @Override
    public String toString() {
        MutableString sbPathPoints = new MutableString();
        if (getPathPoints() != null) {
            for (DataRecordBase obj : getPathPoints()) {
                sbPathPoints.appendFormat("{0},", obj);
            }
        }
        MutableString sbPathPointTypes = new MutableString();
        // Each type entry must be non-null, since toString is called on it directly.
        if (pathPointTypes != null) {
            for (DataRecordBase obj : getPathPointTypes()) {
                sbPathPointTypes.appendFormat("{0},", obj.toString());
            }
        }
        return StringUtil.format(
            "{0}, PathPointCount: {1}, PathPointFlags: {2}, PathPoints: [{3}], PathPointTypes: [{4}], AlignmentPadding: {5}, Reserved: {6}",
            super.toString(), pathPointCount, EnumConverter.formatFlags(CodecFlags.class, pathPointFlags),
            sbPathPoints, sbPathPointTypes, alignmentPadding, reserved);
    }

    private boolean isEqualPath(PathData obj) {
        // Compares the fields checked by the VersionedObject base first, then the count, flags,
        // both record arrays, the padding and the reserved value.
        return super.equalsFields(obj) && pathPointCount == obj.pathPointCount
                && pathPointFlags == obj.pathPointFlags && GeometryHelper.arraysEqual(pathPoints, obj.pathPoints)
                && GeometryHelper.arraysEqual(pathPointTypes, obj.pathPointTypes)
                && GeometryHelper.arraysEqual(alignmentPadding, obj.alignmentPadding) && reserved == obj.reserved;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        return TypeHelper.isInstance(obj, PathData.class) && isEqualPath((PathData) obj);
    }

    @Override
    public int hashCode() {
        // Starts from the base class hash, so the versioned fields feed in before the path fields.
        int result = super.hashCode();
        result = (result * 397) ^ (int) pathPointCount;
        result = (result * 397) ^ pathPointFlags;
        result = (result * 397) ^ (pathPoints != null ? SystemArray.wrap(pathPoints).hashCode() : 0);
        result = (result * 397) ^ (pathPointTypes != null ? SystemArray.wrap(pathPointTypes).hashCode() : 0);
        result = (result * 397) ^ (alignmentPadding != null ? SystemArray.wrap(alignmentPadding).hashCode() : 0);
        result = (result * 397) ^ ShortHelper.hashOf(reserved);
        return result;
    }

    public final GraphicsPath toPath() {
        // The types array takes its length from pathPointTypes and the points array from
        // pathPoints; both arrays must be non-null.
        byte[] types = new byte[getPathPointTypes().length];
        FloatPoint[] points = (FloatPoint[]) SystemArray.createView(
            SystemArray.createArray(TypeHelper.typeOf(FloatPoint.class), getPathPoints().length));
        for (int i = 0; i < getPathPointTypes().length; i++) {
            // Every type entry must be a PackedFlagsData or the cast fails; its data is narrowed
            // to a byte, which keeps only the low eight bits.
            types[i] = (byte) ((PackedFlagsData) getPathPointTypes()[i]).getData();
        }
        for (int i = 0; i < getPathPoints().length; i++) {
            // Writes into the preallocated point objects rather than replacing them.
            getPathPoints()[i].toPointF().copyTo(points[i]);
        }
        GraphicsPath result = new GraphicsPath(points, types);
        // bit 13 of the flags selects the fill mode
        result.setWindingRule(BitHelper.isBitSet(getPathPointFlags(), 13) ? 1 : 0);
        return result;
    }

    @Override
    public int getSerializedSize() {
        // Twelve bytes cover the fixed fields that come before the arrays.
        int result = 12;
        if ((pathPointCount & 0xFFFFFFFFL) > 0 && pathPoints.length > 0) {
            // Only the first element is inspected, so that one entry decides whether the whole
            // array is sized as short points (4 bytes each) or float points (8 bytes each).
            if (TypeHelper.isInstance(pathPoints[0], ShortPointData.class)) {
                result += 4 * pathPoints.length;
            } else {
                result += 8 * pathPoints.length;
            }
        }
        if (pathPointTypes != null && pathPointTypes.length > 0) {
            // Packed flag types take one byte each and PathPointData types two; any other type
            // adds nothing.
            if (TypeHelper.isInstance(pathPointTypes[0], PackedFlagsData.class)) {
                result += pathPointTypes.length;
            } else if (TypeHelper.isInstance(pathPointTypes[0], PathPointData.class)) {
                result += 2 * pathPointTypes.length;
            }
        }
        // pad the record to a 4-byte boundary
        if (result % 4 != 0) {
            // For example, three short points and three packed types give 12 + 12 + 3 = 27, so a
            // one-byte padding array is created and the size becomes 28. When the total is already
            // a multiple of four, the existing padding is left as it is.
            alignmentPadding = new byte[4 - (result % 4)];
            if (alignmentPadding != null) {
                result += alignmentPadding.length;
            }
        }
        return result;
    }
}
