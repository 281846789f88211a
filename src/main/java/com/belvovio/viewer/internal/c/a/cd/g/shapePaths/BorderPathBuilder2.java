/*
 * Produces outline pieces in pairs: each segment or arc is placed at the entity's
 * getScaleX()/getScaleY() offset, and a second copy made from the same local coordinates is scaled
 * along x and y and then shifted. A subclass can therefore draw one half of a symmetric profile
 * and receive the other half. The pair helpers differ only in which axes they negate and how far
 * the copy is shifted.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapePaths;

import com.belvovio.viewer.internal.rendering.core.cd.geometry.primitives.CircleArc;
import com.belvovio.viewer.internal.rendering.core.cd.geometry.primitives.Edge;
import com.belvovio.viewer.internal.rendering.core.cd.geometry.primitives.Face;
import com.belvovio.viewer.internal.rendering.core.cd.geometry.primitives.Vector3;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.fileformats.ifc.entities.ScaledEntity;

/**
 * Base for path builders whose outlines are made of segments and arcs placed relative to the entity's offset.
 */
public abstract class BorderPathBuilder2 implements ShapePathBuilder {
    /**
     * Adds a copy with x negated and shifted right by angle; with angle 0, a segment from (-5, 0)
     * to (-5, 10) gains a copy from (5, 0) to (5, 10), and each is then moved by the offset.
     */
    protected final ItemList<Face> addArcPair(ScaledEntity scaledEntity, double pX, double pY, double width, double height, double angle) {
        return buildSectorPairInner(scaledEntity, pX, pY, width, height, angle, 0, -1, 1);
    }

    /**
     * Adds a copy with y negated and shifted up by angle, which mirrors the segment about the
     * horizontal axis when angle is 0.
     */
    protected final ItemList<Face> addReverseArcPair(ScaledEntity scaledEntity, double pX, double pY, double width, double height, double angle) {
        return buildSectorPairInner(scaledEntity, pX, pY, width, height, 0, angle, 1, -1);
    }

    /**
     * Negates both axes of the copy, a half turn about the local origin, then shifts it by
     * (startAngle, endAngle).
     */
    protected final ItemList<Face> addOffsetArcPair(ScaledEntity scaledEntity, double pX, double pY, double width, double height, double startAngle, double endAngle) {
        return buildSectorPairInner(scaledEntity, pX, pY, width, height, startAngle, endAngle, -1, -1);
    }

    /**
     * Arc version with a copy mirrored in x and shifted right by endAngle; startAngle becomes the
     * arc's sweepAngle.
     */
    protected final ItemList<Face> addOffsetReverseArcPair(ScaledEntity scaledEntity, double pX, double pY, double width, double height, double startAngle, double endAngle) {
        return buildSectorPair(scaledEntity, pX, pY, width, height, startAngle, endAngle, 0, -1, 1);
    }

    /**
     * Arc version with a copy mirrored in y and shifted up by endAngle.
     */
    protected final ItemList<Face> addOffsetFlippedArcPair(ScaledEntity scaledEntity, double pX, double pY, double width, double height, double startAngle, double endAngle) {
        return buildSectorPair(scaledEntity, pX, pY, width, height, startAngle, 0, endAngle, 1, -1);
    }

    protected final Face createSegment(ScaledEntity scaledEntity, double pX1, double pY1, double pX2, double pY2) {
        double offsetX = scaledEntity.getScaleX();
        double offsetY = scaledEntity.getScaleY();
        return new Edge(pX1 + offsetX, pY1 + offsetY, pX2 + offsetX, pY2 + offsetY);
    }

    protected final Face createSector(ScaledEntity scaledEntity, double pX, double pY, double width, double height, double sweepAngle) {
        double offsetX = scaledEntity.getScaleX();
        double offsetY = scaledEntity.getScaleY();
        return new CircleArc(pX + offsetX, pY + offsetY, width, height, sweepAngle);
    }

    /**
     * Arc version with both axes of the copy negated and a shift of (a2, ax); a1 becomes the
     * sweepAngle.
     */
    protected final ItemList<Face> addWideArcPair(ScaledEntity scaledEntity, double pX, double pY, double r1, double r2, double a1, double a2, double ax) {
        return buildSectorPair(scaledEntity, pX, pY, r1, r2, a1, a2, ax, -1, -1);
    }

    /**
     * Returns the arc placed at the entity's offset together with a copy that is scaled by (eX, eY)
     * and moved to (s2, eI) relative to the entity's offset.
     */
    private ItemList<Face> buildSectorPair(ScaledEntity scaledEntity, double pX, double pY, double width, double height, double s1, double s2, double eI, double eX, double eY) {
        Face outerSector = createSector(scaledEntity, pX, pY, width, height, s1);

        // Built without the offset so that the scaling in applyTransform acts on local
        // coordinates; the offset is added only by the later translation.
        CircleArc innerSector = new CircleArc(pX, pY, width, height, s1);

        ItemList<Face> itemList = new ItemList<>();
        itemList.addItem(outerSector);
        itemList.addItem(applyTransform(scaledEntity, innerSector, s2, eI, eX, eY));
        return itemList;
    }

    /**
     * Returns the segment placed at the entity's offset together with a copy that is scaled by (eI, eX)
     * and moved to (s1, s2) relative to the entity's offset.
     */
    private ItemList<Face> buildSectorPairInner(ScaledEntity scaledEntity, double pX, double pY, double width, double height, double s1, double s2, double eI, double eX) {
        Face outerSector = createSegment(scaledEntity, pX, pY, width, height);

        Edge innerSector = new Edge(pX, pY, width, height);

        ItemList<Face> itemList = new ItemList<>();
        itemList.addItem(outerSector);
        itemList.addItem(applyTransform(scaledEntity, innerSector, s1, s2, eI, eX));
        return itemList;
    }

    /**
     * Changes path in place and returns the same object; because scaling comes before the
     * translation, a factor of -1 flips about the local origin, not about the placed position.
     */
    private Face applyTransform(ScaledEntity scaledEntity, Face path, double pX, double pY, double width, double height) {
        path.transform(new Vector3(width, 0, 0), new Vector3(0, height, 0), new Vector3(0, 0, 1));
        double offsetX = scaledEntity.getScaleX();
        double offsetY = scaledEntity.getScaleY();
        path.translate(new Vector3(pX + offsetX, pY + offsetY, 0));
        return path;
    }
}
