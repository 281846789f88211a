/*
 * Converts a curve record into a vector path node. The record's points and tension become a curve
 * path, which takes the context's current transform and is appended to the context's current
 * container. The path gets a stroke only when the context has a pen. getPlayer returns the
 * PageRenderStrategy that the handler builds around itself in the constructor.
 */
package com.belvovio.viewer.internal.layout.nodes;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.core.engine.shared.render.records.CurveRecord;
import com.belvovio.viewer.internal.core.engine.shared.render.emfplus.CurvePlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawingPlayer;
import com.belvovio.viewer.internal.core.engine.shared.render.paths.PathBuilder;
import com.belvovio.viewer.internal.render.geometry.ModelConverter;

public class BorderHandler extends CurvePlayer
{

    /**
     * Created once in the constructor with this handler as its player, so each handler instance
     * owns its own strategy.
     */
    private final DrawingPlayer strategy;

    public BorderHandler()
    {
        this.strategy = new PageRenderStrategy(this);
    }

    @Override
    public DrawingPlayer getPlayer()
    {
        return strategy;
    }

    @Override
    protected void writeBody(CurveRecord curve, CopyContext context)
    {
        Path2 path = PathBuilder.createPath(
                PathBuilder.createCurve(
                        ModelConverter.toPoints(curve.getPoints()), true, curve.getTension()
                )
        );
        path.setTransform(ModelConverter.toTransform(context.getTransform()));
        if (context.getPen() != null) {
            path.setStroke(ModelConverter.toStroke(context.getPen()));
        }
        ((Container2) context.getContainer()).addChild(path);
    }
}
