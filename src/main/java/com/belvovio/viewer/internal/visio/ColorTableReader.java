/*
 * Reads a color table from a record body into the shared color collection, giving each color its
 * position in the table as its index.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.drawing.style.ColorConverter2;

class ColorTableReader extends nv
{
    private ColorEntryCollection colors;
    
    public ColorTableReader(ColorEntryCollection colors, ShapeNode node) throws Exception
    {
        super(colors.getNode(), node);
        this.colors = colors;
    }
    
    @Override
    protected void process() throws Exception
    {
        byte[] data = this.getRecord().getBody().getBytes();
        
        // A body shorter than four bytes cannot hold the count field, so nothing is added.
        if (data.length < 4)
            return;
        // Bytes 0 and 1 are skipped; the count is the 16-bit value at offset 2, and the 4-byte RGB
        // values follow from offset 4, so a count of 3 reads offsets 4, 8 and 12.
        int offset = 2;
        
        short count = BytesReader.readInt16(data, offset);
        offset += 2;
        
        for (int i = 0; i < count; i++)
        {
            int rgb = BytesReader.readInt32(data, offset);
            offset += 4;
            ColorEntry entry = new ColorEntry();
            entry.setIX(i);
            entry.setColor(ColorConverter2.fromRgb(rgb));
            this.colors.add(entry);
        }
        
    }
}
