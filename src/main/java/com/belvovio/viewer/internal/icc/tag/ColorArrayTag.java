/*
 * Parses a record of two leading ints, a color count and that many 4-byte colors, starting at
 * offset, and keeps them in fields; getType reports 50.
 */
package com.belvovio.viewer.internal.icc.tag;

import com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.codec.ByteReader;

import java.awt.Color;
import java.io.IOException;

public final class ColorArrayTag extends RecordParser{
    
    int value;
    int secondValue;
    Color[] colors;
    
    @Override
    public void readData(byte[] data, int offset, int length) throws StreamException, IOException{
        // read from the first position
        this.value = ByteReader.readInt(data, offset);
        
        offset += 4;
        this.secondValue = ByteReader.readInt(data, offset);
        
        offset += 4;
        // get the number of colors
        int count = ByteReader.readInt(data, offset);
        
        offset += 4;
        // Rejects a negative count and any count that would read past the end of data. For
        // example, with data.length 40 and offset 12, at most 7 colors fit. The bound uses
        // data.length, not the length argument.
        if (count < 0 || count > (data.length - offset) / 4) {
            throw new IOException("Invalid color count: " + count);
        }
        // Initialize the colors array
        colors = new Color[count];
        
        for (int i=0; i<count; i++){
            // get the colors
            colors[i] = ByteReader.readColor(data, offset);
            // Each color takes 4 bytes, matching the divisor in the check above.
            offset += 4;
        }
    }
    
    public int getType() {
        return 50;
    }
}
