/*
 * Hands image-object records on to its own PageRenderer instead of drawing them. The field is
 * typed as PageRenderer but exposed as a DrawingPlayer.
 */
package com.belvovio.viewer.internal.render.ops;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawingPlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.ShortBytePlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ImageObject;

public class DelegatingOperation extends ShortBytePlayer {
    private final PageRenderer handler = new PageRenderer(this);

    @Override
    public DrawingPlayer getPlayer() {
        return handler;
    }

    /**
     * Nothing is drawn here: the object and context go unchanged to writeObject on the player
     * returned by getPlayer.
     */
    @Override
    protected void writeBody(ImageObject imageObject, CopyContext context) {
        getPlayer().writeObject(imageObject, context);
    }
}
