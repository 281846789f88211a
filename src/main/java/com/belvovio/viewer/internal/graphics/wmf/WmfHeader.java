/*
 * Reads the standard metafile header: version 1 or 2, a size in 16-bit words of at least 9, then
 * type, file size, object count and maximum record size. A bad version or size throws
 * StreamException.
 */
package com.belvovio.viewer.internal.graphics.wmf;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.codec.ByteReader;

public final class WmfHeader {
    short   version = 1;
    short   type = 768;
    int fileSize;
    short   objectCount;
    int maxRecordSize;
    byte[]  extra;

    public int read(byte data[], int position) 
	    throws StreamException {
        int init = position;
        version = ByteReader.readShort(data, position);
    	position += 2;
		if( version < 1 || version > 2) {
			throw new StreamException("Error reading WMFHeader.");
        }

		short headerSize = ByteReader.readShort(data, position);
    	position += 2;
		if (headerSize < 9) { // 18/2 words
            throw new StreamException("Error reading WMFHeader.");
        }

		type = ByteReader.readShort(data, position);
    	position += 2;

        fileSize = ByteReader.readInt(data, position);
    	position += 4;

        objectCount = ByteReader.readShort(data, position);
    	position += 2;

        maxRecordSize = ByteReader.readInt(data, position);
    	position += 4;

        // Skip an unused 16-bit field
    	position += 2;

        // The fixed fields cover 18 bytes, so a declared size of 12 words gives 24 bytes, and the
        // 6 remaining bytes are kept in extra.
        int total_size = headerSize * 2;
        int read = position - init;
		if (read < total_size) {
            extra = new byte[total_size - read];
            System.arraycopy(data, position, this.extra, 0, extra.length);
        }
		// Returns the declared size rather than the bytes parsed, so the caller also skips past
		// extra.
		return total_size;

    }
    public short getHeaderSize() {
		// Recomputes the size in words from extra; for example, 6 extra bytes give 12.
		return (short)(9 + ((extra != null) ? extra.length / 2 : 0));
    }
    public int getFileSize() {
		return fileSize;
    }
}
