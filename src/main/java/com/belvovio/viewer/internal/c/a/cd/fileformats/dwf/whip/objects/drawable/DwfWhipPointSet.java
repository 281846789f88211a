/*
 * Keeps an ordered list of logical points read from a WHIP stream and supplies the point readers
 * that the polygon, polyline, marker and triangle drawables call. The 16-bit and 32-bit readers
 * decode a count, read the points, pass each one through remapPoints, call transform when the
 * stream's file heuristics ask for it, and mark the object loaded. The compact reader skips the
 * remapping step. prepare and applyMatrix rewrite each point through a Matrix4, and the bounding
 * box is built lazily on the first min or max request.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfFileHeuristics;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipLogicalPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipTransform;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;
import com.belvovio.viewer.internal.c.a.cd.core.objects.Matrix4;
import com.belvovio.viewer.internal.c.a.cd.g.bytecodec.IntegerDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.drawing2.DrawableConverter;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class DwfWhipPointSet extends DwfWhipDrawable
{
    /**
     * Subclasses append to this list directly, and remapPoints and applyMatrix both keep its order
     * and size.
     */
    protected ItemList<DwfWhipLogicalPoint> points = new ItemList<DwfWhipLogicalPoint>(2);
    private boolean l_transformed;

    /**
     * Gets the points.
     * 
     * @return The points.
     */
    public final DwfWhipLogicalPoint[] getPoints() {
        return points.toArray(new DwfWhipLogicalPoint[0]);
    }

    /**
     * Determines whether the points have been transformed.
     * 
     * @return Returns {@code true} if transformed; otherwise returns {@code false}.
     */
    public boolean isTransformed() {
        return this.l_transformed;
    }

    protected void setTransformed(boolean value) {
        this.l_transformed = value;
    }

    /**
     * Gets the minimum point.
     * 
     * @return The minPoint.
     */
    @Override
    public Cad3DPoint getMinPoint() {
        // Bounds are computed once from the points present at that moment and cached in the
        // inherited fields, so later calls reuse them.
        if (this.minPoint == null)
            computeBounds();
        return this.minPoint;
    }

    /**
     * Gets the maximum point.
     * 
     * @return The maxPoint.
     */
    @Override
    public Cad3DPoint getMaxPoint() {
        if (this.maxPoint == null)
            computeBounds();
        return this.maxPoint;
    }

    public void transform(DwfWhipTransform transform) {
        setTransformed(true);
    }

    @Override
    public DrawableConverter createConverter() {
        // A plain point set has no converter, and each subclass returns its own.
        return null;
    }

    public void remapPoints(DwfWhipStreamReader reader) {
        // The snapshot is needed because the list is cleared and refilled in place; each point
        // goes through reader.readPointDelta and the result is appended in the original order.
        DwfWhipLogicalPoint[] src = this.points.toArray(new DwfWhipLogicalPoint[0]);
        this.points.clear();
        for (DwfWhipLogicalPoint l_src : src) {
            this.points.addItem(reader.readPointDelta(l_src));
        }
    }

    @Override
    public void prepare(DwfWhipStreamReader reader, Matrix4 matrix) {
        super.prepare(reader, matrix);
        applyMatrix(matrix);
    }

    /**
     * Applies the specified matrix to every point.
     * 
     * @param matrix The matrix.
     */
    @Override
    public void applyMatrix(Matrix4 matrix) {
        super.applyMatrix(matrix);
        // A null matrix still reaches the base class above but leaves the points as they were
        // read.
        if (matrix == null) {
            return;
        }

        for (int i = 0; i < this.points.size(); i++) {
            points.set_Item(i, matrix.transformPoint(points.get_Item(i)));
        }
    }

    /**
     * Reads points as 16 bit.
     * 
     * @param reader The reader.
     */
    public void readPoints16Bit(DwfWhipStreamReader reader) {
        // When the list already holds points, the count helper returns 0 and consumes no byte.
        for (DwfWhipLogicalPoint point : reader.readPoints(getPointCount16Bit_internalized(reader), 16)) {
            this.points.addItem(point);
        }

        remapPoints(reader);

        if (((DwfFileHeuristics) reader.getFileHeuristics().getValue()).shouldApplyTransform()) {
            transform(((DwfFileHeuristics) reader.getFileHeuristics().getValue()).getTransform());
        }

        setLoaded(true);
    }

    final int getPointCount16Bit_internalized(DwfWhipStreamReader reader) {
        int result = 0;
        // The count prefix is read only for an empty list. A byte from 1 to 255 is the count
        // itself, so 0x05 gives 5 points.
        if (this.points.size() == 0) {
            final byte[] buffer = reader.readBytes(1);
            if ((buffer[0] & 0xFF) != 0x00)
                result = buffer[0] & 0xFF;
            // a zero count byte is followed by a 16-bit count above 256
            if (result == 0x00) {
                // Example: a zero byte followed by two bytes that decode to 10 gives 256 + 10 =
                // 266 points.
                result = 256 + (IntegerDecoder.readValue(reader.readBytes(2), true));
            }
        }
        return result;
    }

    /**
     * Reads points as 32 bit.
     * 
     * @param reader The reader.
     */
    public void readPoints32Bit(DwfWhipStreamReader reader) {
        // The count uses the same encoding as the 16-bit form, read only when the list is empty.
        int pointCount = getPointCount16Bit_internalized(reader);

        for (DwfWhipLogicalPoint point : reader.readPoints(pointCount, 32)) {
            this.points.addItem(point);
        }

        remapPoints(reader);

        if (((DwfFileHeuristics) reader.getFileHeuristics().getValue()).shouldApplyTransform()) {
            transform(((DwfFileHeuristics) reader.getFileHeuristics().getValue()).getTransform());
        }

        setLoaded(true);
    }

    /**
     * Reads the points one by one.
     * 
     * @param reader The reader.
     */
    public void readPointsCompact(DwfWhipStreamReader reader) {
        // An existing list size is reused as the count, so a set holding 3 points reads 3 more and
        // ends with 6; only an empty list reads an unsigned-short count.
        int pointCount = this.points.size();
        if (pointCount == 0) {
            pointCount = reader.readUnsignedShort();
        }

        // Unlike in the 16-bit and 32-bit readers, these points are not passed through
        // remapPoints.
        for (int i = 0; i < pointCount; i++) {
            DwfWhipLogicalPoint point = reader.readPoint();
            this.points.addItem(point);
        }

        if (((DwfFileHeuristics) reader.getFileHeuristics().getValue()).shouldApplyTransform()) {
            transform(((DwfFileHeuristics) reader.getFileHeuristics().getValue()).getTransform());
        }

        setLoaded(true);
    }

    private void computeBounds() {
        // Starting from the extreme float values lets the first point set both corners; an empty
        // list leaves min at Float.MAX_VALUE and max at -Float.MAX_VALUE.
        this.minPoint = new Cad3DPoint(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE);
        this.maxPoint = new Cad3DPoint(-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);

        for (DwfWhipLogicalPoint point : getPoints()) {
            final float _x = (float) point.getX();
            final float _y = (float) point.getY();
            // Z is fixed at 0, so both corners get z = 0 once any point exists.
            final float _z = (float) 0;

            if (_x < this.minPoint.getX())
                this.minPoint.setX(_x);
            if (_y < this.minPoint.getY())
                this.minPoint.setY(_y);
            if (_z < this.minPoint.getZ())
                this.minPoint.setZ(_z);
            if (_x > this.maxPoint.getX())
                this.maxPoint.setX(_x);
            if (_y > this.maxPoint.getY())
                this.maxPoint.setY(_y);
            if (_z > this.maxPoint.getZ())
                this.maxPoint.setZ(_z);
        }
    }
}
