package com.belvovio.viewer.internal.layout.nodes;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ImageObject;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawingPlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.ShortBytePlayer;

/**
 * Handler that passes image objects on to its embedded page render strategy.
 */
public class CompositeNodeHandler extends ShortBytePlayer {

    /**
     * Embedded dispatcher that receives the image objects of this handler.
     */
    private final PageRenderStrategy dispatcher = new PageRenderStrategy(this);

    /**
     * Returns the dispatcher used by this handler.
     *
     * @return The embedded drawing dispatcher, never {@code null}.
     */
    @Override
    public DrawingPlayer getPlayer() {
        // The dispatcher is created once per handler and gets this handler in its constructor, so
        // every call returns the same instance. writeBody reaches it through getPlayer, so an
        // override of getPlayer also changes where image objects go.
        return dispatcher;
    }

    /**
     * Writes the body of an image object by delegating to the embedded dispatcher.
     *
     * @param imageObject The image object to write.
     * @param copyContext The copy context passed on to the dispatcher.
     */
    @Override
    protected void writeBody(ImageObject imageObject, CopyContext copyContext) {
        // Delegate to the dispatcher.
        getPlayer().writeObject(imageObject, copyContext);
    }
}
