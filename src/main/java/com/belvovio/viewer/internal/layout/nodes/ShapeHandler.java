/*
 * Turns a draw-rectangle record into an outlined rectangle path. The rectangle in float form, the
 * context's transform and the pen's stroke are set on the path, which is then appended to the
 * current container. getPlayer returns the PageRenderStrategy created with this handler.
 */
package com.belvovio.viewer.internal.layout.nodes;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.core.engine.shared.render.records.DrawRectangleRecord;
import com.belvovio.viewer.internal.core.engine.shared.render.emfplus.DrawRectanglePlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawingPlayer;
import com.belvovio.viewer.internal.core.engine.shared.render.paths.PathBuilder;
import com.belvovio.viewer.internal.render.geometry.ModelConverter;

public class ShapeHandler extends DrawRectanglePlayer
{

    private final DrawingPlayer strategy;

    public ShapeHandler()
    {
        this.strategy = new PageRenderStrategy(this);
    }

    @Override
    public DrawingPlayer getPlayer()
    {
        return strategy;
    }

    @Override
    protected void writeBody(DrawRectangleRecord rect, CopyContext context)
    {
        Path2 path = PathBuilder.createRectangle(rect.getRectangle().toRectangleF().copy());
        path.setTransform(ModelConverter.toTransform(context.getTransform()));
        // The outline uses the pen that is current when this record is played, and no fill is set
        // on this path.
        path.setStroke(ModelConverter.toStroke(context.getPen()));
        ((Container2) context.getContainer()).addChild(path);
    }
}
