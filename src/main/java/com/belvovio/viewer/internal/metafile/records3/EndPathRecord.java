/*
 * Empty-payload record whose playback calls graphics.saveState and then the base play; it has no
 * fields of its own, so reading and writing are left to EmptyRecord.
 */
package com.belvovio.viewer.internal.metafile.records3;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;

public final class EndPathRecord extends com.belvovio.viewer.internal.lib.imaging.dotnet.system.records.EmptyRecord {
    @Override
    public int getType() {
        return 30;
    }

    @Override
    public void play(com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext graphics, com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2 metafile, int pageHeight) throws GraphicsException {

        graphics.saveState();
        super.play(graphics, metafile, pageHeight);
    }


}
