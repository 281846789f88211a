/*
 * Marks a record kind that this renderer cannot convert. writeBody always throws
 * NotSupportedException2, so the exception propagates out instead of a node being added. The
 * handler still builds a PageRenderStrategy around itself for getPlayer.
 */
package com.belvovio.viewer.internal.layout.nodes;

import com.belvovio.viewer.internal.core.engine.shared.base.NotSupportedException2;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawingPlayer;
import com.belvovio.viewer.internal.core.engine.shared.render.emfplus.ContextPlayer;

public class UnsupportedHandler extends ContextPlayer
{

    private final DrawingPlayer strategy;

    public UnsupportedHandler()
    {
        this.strategy = new PageRenderStrategy(this);
    }

    @Override
    public DrawingPlayer getPlayer()
    {
        return strategy;
    }

    @Override
    protected void writeBody(CopyContext context)
    {
        throw new NotSupportedException2();
    }
}
