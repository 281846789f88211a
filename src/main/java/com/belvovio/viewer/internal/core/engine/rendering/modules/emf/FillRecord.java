package com.belvovio.viewer.internal.core.engine.rendering.modules.emf;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.core.engine.rendering.modules.emfrecords.RecordBase;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.metafile3.Metafile2;

import java.io.IOException;

/**
 * Type-37 record that reads one int from its body and, during block processing, passes it to the
 * graphics object's applyStoredStyle; the record holds only that value.
 */
public final class FillRecord extends RecordBase {
    /**
     * Holds the first int of the body; it stays 0 until parse runs.
     */
    int code;

    @Override
    public void parse(byte[] data, int offset, int recordSize) throws ViewerException, IOException {
        this.code = ByteReader.readInt(data, offset);
    }

    @Override
    public int getType() {
        return 37;
    }

    @Override
    protected void processBlock(MetafileGraphics graphics, Metafile2 metafile2, int i) throws ViewerException {
        // Depends on parse having run first; otherwise the graphics object receives the default 0.
        graphics.applyStoredStyle(this.code);
    }
}
