/*
 * Reads a palette record into one Color for each 4-byte entry. It first checks that the entry
 * range fits inside the record. A zero final value leaves palette null, and so does a count of
 * zero or less.
 */
package com.belvovio.viewer.internal.metafile.records7;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.c.a.s.c.records5.RecordBase;

import java.awt.Color;
import java.io.IOException;

public final class EmfPaletteRecord extends RecordBase
{
    // === EMF PALETTE DATA    
    Color[] palette;
    
    @Override
    public void parse(byte[] record, int startOffset, int endOffset) throws ViewerException, IOException
    {
    	// The int at startOffset + endOffset - 4 is read before startOffset moves; if it is zero,
    	// parsing stops with no palette.
    	if(ByteReader.readInt(record, startOffset + endOffset - 4) == 0) return;
        int paletteEntryCount = ByteReader.readInt(record, startOffset);
        startOffset += 4;
        int offsetPaletteEntries = ByteReader.readInt(record, startOffset);
        startOffset += 4;

        if (paletteEntryCount > 0)
        {
            // The long casts keep count * 4 from overflowing. The limit uses startOffset after its
            // 8-byte advance, so two entries at offset 16 read bytes 16 to 23.
            if (offsetPaletteEntries < startOffset
                    || (long) offsetPaletteEntries + (long) paletteEntryCount * 4 > (long) startOffset + endOffset - 4)
            {
                throw new IOException("Error reading palette");
            }


            palette = new Color[paletteEntryCount];
            for (int i = 0; i < paletteEntryCount; i++)
            {
                palette[i] = ByteReader.readColor(record, offsetPaletteEntries);
                offsetPaletteEntries += 4;
            }
        }
    }
    
    @Override
    public int getType() 
    {
        return 14;
    }	
}
