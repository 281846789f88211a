/*
 * A record reports its type code and plays itself onto a renderer, given its owning metafile and a
 * position index.
 */
package com.belvovio.viewer.internal.metafile3;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.graphics.render.GraphicsRenderer;

public interface MetafileRecord {

    int getType();

    void play(GraphicsRenderer graphics, Metafile2 graphicsMetafile, int offset) throws ViewerException;
}
