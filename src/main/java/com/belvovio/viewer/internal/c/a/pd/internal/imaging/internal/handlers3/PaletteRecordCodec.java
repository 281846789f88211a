/*
 * Reads and writes a WmfPaletteObject as an unsigned 16-bit start index, an unsigned 16-bit entry
 * count, then that many 32-bit ARGB entries held by the object's palette. The count is not stored
 * on the object: read uses it only to say how many entries to read, and write derives it from the
 * array length. Both methods reject records that are not a WmfPaletteObject with
 * ArgumentException. Write also rejects a palette whose entry array is null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.casting.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.records.WmfPaletteObject;

public class PaletteRecordCodec extends RecordHandler {
    @Override
    public void read(Block record, ImageStreamReader reader, ReadContext context) {
        final WmfPaletteObject boWmf_PaletteObject = TypeHelper.castOrNull(record, WmfPaletteObject.class);
        if (boWmf_PaletteObject == null)
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(record).getName()));
        boWmf_PaletteObject.setStart(reader.readUInt16());
        // Unsigned 16-bit, so the count ranges from 0 to 65535; for example, 3 means the next call
        // reads three 32-bit entries, 12 bytes.
        int len = reader.readUInt16();
        // The start index read above is stored on the object itself, while the entries are handed
        // to its palette.
        boWmf_PaletteObject.getPalette().setArgb32Entries(reader.readInt32Array(len));
    }

    @Override
    public void write(Block record, PsdWriter writer) {
        final WmfPaletteObject boWmf_PaletteObject = TypeHelper.castOrNull(record, WmfPaletteObject.class);
        if (boWmf_PaletteObject == null)
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(record).getName()));

        // Checked before anything is written, so this failure leaves the writer with nothing from
        // this record rather than a partial one.
        if (boWmf_PaletteObject.getPalette().getArgb32Entries() == null)
            throw new ArgumentException("wmfSetPalentries PaletteArgb32Entries not be null");
        // Start goes first, then the count, then the entries, the same order read consumes them
        // in.
        writer.writeUInt16(boWmf_PaletteObject.getStart());
        // Write Argb32Count
        writer.writeUInt16(boWmf_PaletteObject.getPalette().getArgb32Entries().length);
        // Write Argb32Entries
        writer.writeInt32s(boWmf_PaletteObject.getPalette().getArgb32Entries());
    }
}
