/*
 * Turns an arc record into a stroked arc path. The record's box, start angle and sweep angle feed
 * PathBuilder.createArc, the context's transform and pen are applied, and the path joins the
 * current container. getPlayer exposes the PageRenderStrategy that this handler builds around
 * itself.
 */
package com.belvovio.viewer.internal.layout.nodes;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Shape3;
import com.belvovio.viewer.internal.core.engine.shared.render.records.ArcRecord;
import com.belvovio.viewer.internal.core.engine.shared.render.emfplus.ArcPlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawingPlayer;
import com.belvovio.viewer.internal.core.engine.shared.render.paths.PathBuilder;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.render.geometry.ModelConverter;

public class ShapeFrameHandler extends ArcPlayer
{

    private final DrawingPlayer strategy;

    public ShapeFrameHandler()
    {
        this.strategy = new PageRenderStrategy(this);
    }

    @Override
    public DrawingPlayer getPlayer()
    {
        return strategy;
    }

    @Override
    protected void writeBody(ArcRecord arc, CopyContext context)
    {
        // The box passes through the integer rectangle returned by ModelConverter.toBounds before
        // becoming a float rectangle again, so the arc is built on whole-number coordinates.
        Path2 path = PathBuilder.createArc(RectangleF2.fromRect(ModelConverter.toBounds(arc.getBox().toRectangleF().copy())).copy(), arc.getStartAngle(), arc.getSweepAngle());
        path.setTransform(ModelConverter.toTransform(context.getTransform()));
        // Unlike the other handlers, this one casts the container to Shape3, so this record needs
        // a Shape3 as the current container.
        path.setStroke(ModelConverter.toStroke(context.getPen()));
        ((Shape3) context.getContainer()).addChild(path);
    }
}
