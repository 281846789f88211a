/*
 * Rectangle record that, on playback, passes its inherited rectangle to graphics.setRectangleSpan
 * with the fixed second argument 4, then defers to the base play; SmallValueRecord does the same
 * with 1.
 */
package com.belvovio.viewer.internal.metafile.records3;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;

final public class DeviceOffsetRecord extends com.belvovio.viewer.internal.lib.imaging.dotnet.system.records.RectangleRecord {
    @Override
    public int getType() {
        return 1045;
    }

    @Override
    public void play(com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext graphics, com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2 metafile, int pageHeight) throws GraphicsException {
        graphics.setRectangleSpan(rectangle, 4);
        super.play(graphics, metafile, pageHeight);
    }
}
