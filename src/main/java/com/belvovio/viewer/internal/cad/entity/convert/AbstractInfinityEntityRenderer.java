/*
 * Draws an unbounded line-like entity as a two-point path. Subclasses supply the start and end
 * points by scaling the entity's unit direction, and both points are mapped through the renderer's
 * page transform. The drawn path uses a scale of 10000, while bounds use a scale of 1, so only
 * drawing is stretched.
 */
package com.belvovio.viewer.internal.cad.entity.convert;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseInfinityEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.cad.render.LineTypeHelper;
import com.belvovio.viewer.internal.cad.hatch.StyleWeightPair;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;

/**
 * Abstract class for rendering infinity entities
 */
public abstract class AbstractInfinityEntityRenderer extends AbstractCadEntityRenderer
{

    @Override
    public Element2 buildGeometry(CadEntityBase entity, CadLayoutRenderer renderer, StyleWeightPair style)
    {
        // The path takes the entity's line type, layer and line scale, so dashing follows the
        // entity's own settings rather than a default style.
        GraphicsPath g = LineTypeHelper.createPath(style, entity.getLineTypeName(), entity.getLayerName(), entity.getLineScale(), renderer);

        // a large scale stands in for the infinite extent of the entity
        ItemList<Vector3> vectors = buildSegments(entity, renderer, 10000);
        // The two transformed points become a single open subpath (closed flag false) added under
        // the styled path.
        g.addChild(Subpath.fromPointsClosed(vectors.toArray(new Vector3[0]), false));
        return g;
    }

    @Override
    public ItemList<Vector3> getBounds(CadEntityBase entity, CadLayoutRenderer renderer)
    {
        // A scale of 1 keeps the reported bounds close to the entity's base points instead of the
        // 10000-long segment used for drawing.
        return buildSegments(entity, renderer, 1);
    }

    private ItemList<Vector3> buildSegments(CadEntityBase entity, CadLayoutRenderer renderer, float scale)
    {
        Matrix4x4 transform = renderer.getPageTransform();

        // Callers must pass a CadBaseInfinityEntity; any other entity type fails here with a
        // ClassCastException.
        CadBaseInfinityEntity baseInfinityEntity = (CadBaseInfinityEntity) entity;
        Vector4 start = getStartPoint(baseInfinityEntity, scale);
        Vector4 end = getEndPoint(baseInfinityEntity, scale);

        // Both ends use the same page transform and quality, so the segment keeps its direction
        // after mapping.
        Vector3 vstart = transformPoint(start, transform, renderer.getPageQuality());
        Vector3 vend = transformPoint(end, transform, renderer.getPageQuality());

        ItemList<Vector3> res = new ItemList<Vector3>();
        res.addItem(vstart);
        res.addItem(vend);

        return res;
    }

    /**
     * The direction's components are copied into a new Vector4 and then scaled. For example, a
     * unit direction (1,0,0) with scale 10000 gives (10000,0,0).
     */
    protected final Vector4 getScaledDirection(CadBaseInfinityEntity entity, float scale)
    {
        return Vector4.scale(new Vector4(entity.getUnitDirectionVector().getX(),
                entity.getUnitDirectionVector().getY(), entity.getUnitDirectionVector().getZ()), scale);
    }

    protected abstract Vector4 getEndPoint(CadBaseInfinityEntity entity, float scale);

    protected abstract Vector4 getStartPoint(CadBaseInfinityEntity entity, float scale);

}
