/*
 * Holds the four corner points of a text bounds block, read from either of two record layouts. The
 * points are then adjusted in place, either through delta reading or through a Matrix4 transform.
 * They are kept in read order, and each adjustment rewrites them in that same order.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.text;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipLogicalPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipObject;
import com.belvovio.viewer.internal.c.a.cd.core.io.WhipOpcode;
import com.belvovio.viewer.internal.c.a.cd.core.io.WhipStream;
import com.belvovio.viewer.internal.c.a.cd.core.objects.Matrix4;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class DwfWhipTextOptionBounds extends DwfWhipObject {
    /**
     * The list is created with a size of 2 but receives 4 points per read. readOperation appends
     * rather than replaces, so a second read on the same instance leaves 8 points.
     */
    private final ItemList<DwfWhipLogicalPoint> points = new ItemList<>(2);

    public final DwfWhipLogicalPoint[] getPoints() {
        return points.toArray(new DwfWhipLogicalPoint[0]);
    }

    /**
     Reads common data and operation

     @param dwfReader W2D reader
     @param stream    Stream
     */
    @Override
    public void readOperation(WhipOpcode dwfReader, WhipStream stream) {
        super.readOperation(dwfReader, stream);
        // Any kind other than 1 reads all four points in one readPoints call, with 32 as the
        // second argument. Kind 1 reads the points one at a time and then skips the rest of the
        // record.
        if (dwfReader.getRecordKind() != 1) {
            DwfWhipLogicalPoint[] pointsBuffer = stream.readPoints(4, 32);
            for (DwfWhipLogicalPoint point : pointsBuffer) {
                this.points.addItem(point);
            }
        } else {
            for (int i = 0; i < 4; i++) {
                DwfWhipLogicalPoint point = stream.readPoint();
                this.points.addItem(point);
            }
            dwfReader.skipPending(stream);
        }
        this.setDirty(true);
    }

    public void transformPoints(WhipStream stream) {
        // The snapshot is taken before clearing, so each original point is still available to
        // readPointDelta, and the order is kept.
        DwfWhipLogicalPoint[] pointsBuffer = this.points.toArray(new DwfWhipLogicalPoint[0]);
        points.clear();
        for (DwfWhipLogicalPoint point : pointsBuffer) {
            this.points.addItem(stream.readPointDelta(point));
        }
    }

    /**
     Transforms coordinates of given DWF section

     @param stream            Stream
     @param matrixTransform3D Transform matrix
     */
    @Override
    public void transformWithContext(WhipStream stream, Matrix4 matrixTransform3D) {
        super.transformWithContext(stream, matrixTransform3D);
        // Delegating to transform means the null check happens there, after both base methods have
        // run.
        transform(matrixTransform3D);
    }

    @Override
    public void transform(Matrix4 matrixTransform3D) {
        super.transform(matrixTransform3D);
        if (matrixTransform3D == null) {
            return;
        }

        // Each point is replaced at its own index, so the count and order stay the same.
        for (int i = 0; i < this.points.size(); i++) {
            this.points.set_Item(i, matrixTransform3D.transformPoint(this.points.get_Item(i)));
        }
    }
}
