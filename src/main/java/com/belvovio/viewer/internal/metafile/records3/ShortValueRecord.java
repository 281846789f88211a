/*
 * Standalone two-byte record that keeps its own short rather than extending ShortBaseRecord;
 * playing it passes the value to graphics.restoreState and then calls the base play.
 */
package com.belvovio.viewer.internal.metafile.records3;

import java.io.IOException;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;

public final class ShortValueRecord extends com.belvovio.viewer.internal.core.graphics.metafiles.wmf.base.BaseRecord {
    /**
     * Zero until read sets it, since there is no constructor taking a value.
     */
    short value;

    @Override
    public void read(byte[] data, int offset, int length) throws com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException, IOException {
        // The length argument is ignored; the value is read starting at offset.
        value = ByteUtils.readShort(data, offset);
    }

    @Override
    public int getType() {
        return 0x0127;
    }

    @Override
    public int getLength() {
        return 2;
    }

    @Override
    public void play(com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext graphics, com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2 metafile, int pageHeight) throws GraphicsException {
        graphics.restoreState(value);
        super.play(graphics, metafile, pageHeight);
    }

    @Override
    public int writeTo(byte[] array, int offset) {
        // Returns offset plus 2, matching getLength.
        ByteUtils.writeShort(array, offset, value);
        return offset + 2;
    }
}
