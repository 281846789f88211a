/*
 * Rectangle record whose playback calls graphics.setRectangleSpan with its inherited rectangle and
 * the fixed argument 1, then the base play; it differs from DeviceOffsetRecord only in that
 * argument and its type code.
 */
package com.belvovio.viewer.internal.metafile.records3;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;

public final class SmallValueRecord extends com.belvovio.viewer.internal.lib.imaging.dotnet.system.records.RectangleRecord {
    @Override
    public int getType() {
        return 1046;
    }

    @Override
    public void play(com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext graphics, com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2 metafile, int pageHeight) throws GraphicsException {
        graphics.setRectangleSpan(rectangle, 1);
        super.play(graphics, metafile, pageHeight);
    }
}
