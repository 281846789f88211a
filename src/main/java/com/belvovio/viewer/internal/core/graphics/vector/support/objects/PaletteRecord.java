/*
 * Palette record kept as opaque bytes: read copies the whole record body, writeTo copies it back
 * unchanged, and play hands the raw array to the graphics context as a resource without parsing
 * it. getType reports 247.
 */
package com.belvovio.viewer.internal.core.graphics.vector.support.objects;

import com.belvovio.viewer.internal.core.graphics.vector.support.metafile.Metafile;
import com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.lib.imaging.dotnet.system.records.BaseRecord;

import java.io.IOException;

public final class PaletteRecord extends BaseRecord {
    //----------------------------------------------------------------------------------------------------------------
    // Fields.

    byte[] data;

    //----------------------------------------------------------------------------------------------------------------
    // BaseRecord implementation.

    @Override
    public int getType() {
        return 247;
    }

    @Override
    public int getLength() {
        return data.length;
    }

    @Override
    public void read(byte[] data, int pos, int recordSize) throws GraphicsException, IOException {
        // All recordSize bytes from pos are taken, so after read getLength equals recordSize.
        this.data = new byte[recordSize];
        for (int i = 0; i < recordSize; i++) {
            this.data[i] = data[pos + i];
        }
    }

    @Override
    public int writeTo(byte[] data, int pos) {
        for (int index = 0; index < this.data.length; index++) {
            data[pos + index] = this.data[index];
        }
        return pos + this.data.length;
    }

    @Override
    public void play(GraphicsContext context, Metafile file, int index) throws GraphicsException {
        // The resource is this record's own byte array; no copy is made here.
        context.addResource(data);
        super.play(context, file, index);
    }
}
