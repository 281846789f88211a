/*
 * Parses a type 39 record holding a key and a Border read in its extended form. When processed, it
 * stores the pen that the Border creates on the graphics under the key.
 */
package com.belvovio.viewer.internal.core.shared.base.formats.cache;

import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.c.a.s.c.records5.RecordBase;
import com.belvovio.viewer.internal.c.a.s.c.border.Border;

import java.io.IOException;

public final class TransformRecord extends RecordBase {

    int key;
    Border matrix;

    @Override
    public void parse(byte[] buf, int size, int limit) throws ViewerException, IOException {
        int offset = size;

        key = ByteReader.readInt(buf, offset);
        offset += 4;

        matrix = new Border();
        // The value readExtended returns is added to offset as the number of bytes the matrix
        // took.
        offset += matrix.readExtended(buf, offset);

    }

    @Override
    public int getType() {
        return 39;
    }

    @Override
    public void processBlock(MetafileGraphics slide, Metafile2 metafile, int buttonType) throws ViewerException {
        slide.putObject(key, matrix.createPen());
    }

}
