/*
 * Keeps a palette record's body as raw bytes and hands them unchanged to the render context on
 * play.
 */
package com.belvovio.viewer.internal.imaging.formats.metafile.wmf.objects;

import com.belvovio.viewer.internal.mime.imaging.metafile.wmf.base.BaseRecord;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.RenderContext2;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

import java.io.IOException;

/**
 * The META_CREATEPALETTE record defines a logical palette; its raw data is passed to the render context.
 */
public final class PaletteRecord extends BaseRecord {
    byte[] bytes;


    @Override
    public int getRecordType() {
        return 247;
    }

    @Override
    public void parse(byte[] buffer, int offsetPos, int length) throws EmfException, IOException {
        // Here length is a byte count from offsetPos, not an end position, and a length of zero
        // gives an empty palette buffer.
        bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = buffer[offsetPos + i];
        }
    }

    @Override
    public void play(RenderContext2 context, Metafile2 graphics, int logicalUnitsToDeviceUnits) throws EmfException {
        // The palette is registered before the shared base-class play runs.
        context.addPalette(this.bytes);
        super.play(context, graphics, logicalUnitsToDeviceUnits);
    }
}
