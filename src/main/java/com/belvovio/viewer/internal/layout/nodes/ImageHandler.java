/*
 * Turns a fill-rectangle record into a filled rectangle path that carries the context's transform
 * and brush and is appended to the context's current container. Like the other handlers here, it
 * exposes a PageRenderStrategy built around itself through getPlayer.
 */
package com.belvovio.viewer.internal.layout.nodes;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.core.engine.shared.render.records.FillRectangleRecord;
import com.belvovio.viewer.internal.core.engine.shared.render.emfplus.FillRectanglePlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawingPlayer;
import com.belvovio.viewer.internal.core.engine.shared.render.paths.PathBuilder;
import com.belvovio.viewer.internal.render.geometry.ModelConverter;

public class ImageHandler extends FillRectanglePlayer
{

    private final DrawingPlayer strategy;

    public ImageHandler()
    {
        this.strategy = new PageRenderStrategy(this);
    }

    @Override
    public DrawingPlayer getPlayer()
    {
        return strategy;
    }

    @Override
    protected void writeBody(FillRectangleRecord rect, CopyContext context)
    {

        Path2 path = PathBuilder.createRectangle(rect.getRectangle().toRectangleF().copy());
        path.setTransform(ModelConverter.toTransform(context.getTransform()));
        // The fill comes from whatever brush the context holds when this record is played, so
        // earlier records that change the brush decide how this rectangle is filled.
        path.setFill(ModelConverter.toFill(context.getBrush()));
        ((Container2) context.getContainer()).addChild(path);
    }
}
