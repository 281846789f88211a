/*
 * Parses an escape record from a byte buffer: a signed 16-bit escape type, then an unsigned 16-bit
 * byte count, then that many payload bytes copied into a new array. The record reports the fixed
 * type code 1574 through getRecordType.
 */
package com.belvovio.viewer.internal.c.a.a.c.escape;

import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.c.a.a.c.metafile.MetafileRecord;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;

import java.io.IOException;

public final class EscapeRecord extends MetafileRecord {

    short type;
    byte[] data;

    @Override
    public void read(byte[] inputArray, int startIndex, int count) throws StreamException, IOException {
    	int i = startIndex;
    	
    	this.type = ByteReader.readShort(inputArray, i);
    	i += 2;
    	
    	// The count is unsigned, so it ranges from 0 to 65535; a count that runs past the end of
    	// inputArray makes the copy below throw ArrayIndexOutOfBoundsException.
    	int len = ByteReader.readUnsignedShort(inputArray, i);
    	i += 2;
    	
    	this.data = new byte[len];
		// Copies from just after the 4-byte header, e.g. startIndex 10 and len 3 copy
		// inputArray[14] through inputArray[16].
		for (int n = 0; n < this.data.length; n++) {
			this.data[n] = inputArray[i];
			i++;
		}
	}

    @Override
    public int getRecordType() {
        return 1574;
    }

    /**
     * Gets the type of escape.
     *
     * @return The type of escape.
     */
    public short getType() {
        return type;
    }

    /**
     * Gets the raw data.
     *
     * @return The raw data
     */
    public byte[] getData() {
        return data;
    }

}
