package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.reader.BitStreamReader;

/**
 * Entity reader that skips three further bits after the extra data
 * and reads its long values as bit long longs.
 *
 * @see FlaggedEntityWithHandle
 */
public class FlaggedEntityWithCount extends FlaggedEntityWithHandle {

    public FlaggedEntityWithCount(BitStreamReader reader) {
        super(reader);
    }
    
    /**
     * Reads the base extra data, then skips three bits.
     */
    @Override
    public void readExtra() {
    	// The base bytes come first in the stream and the three bits follow them.
    	super.readExtra();
    	this.getReader().readBit(); 
    	this.getReader().readBit(); 
    	this.getReader().readBit(); 
    }

    /**
     * Reads a bit long long value.
     *
     * @return the value read
     */
    @Override
    public long readLongValue() {
        // Values beyond int range are kept here, unlike the base int read.
        return getReader().readBitLongLong();
    }

}
