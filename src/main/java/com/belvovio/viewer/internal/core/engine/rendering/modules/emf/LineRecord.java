/*
 * Type-40 record that reads one int and, when processed, passes it to the graphics object's
 * clearStoredObject. Unlike the other records here, the class is not final and processBlock is
 * public, so subclasses can replace either step.
 */
package com.belvovio.viewer.internal.core.engine.rendering.modules.emf;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.core.engine.rendering.modules.emfrecords.RecordBase;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.metafile3.Metafile2;

import java.io.IOException;

public class LineRecord extends RecordBase {
    int code;

    @Override
    public void parse(byte[] data, int offset, int recordSize) throws ViewerException, IOException {
        this.code = ByteReader.readInt(data, offset);
    }

    @Override
    public int getType() {
        return 40;
    }

    @Override
    public void processBlock(MetafileGraphics graphics, Metafile2 metafile2, int i) throws ViewerException {
        // Depends on parse having run first; otherwise the graphics object receives the default 0.
        graphics.clearStoredObject(this.code);
    }
}
