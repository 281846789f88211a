/*
 * Reads a region made of optional bounds followed by image data that fills the rest of the given
 * byte size.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.Entry;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

class RegionReader {
    private final int flags;
    private final int size;
    
    public RegionReader(final int flags, final int size) {
        this.flags = flags;
        this.size = size;
    }
    
    public final Entry readRegion(final BinaryReader r) {
        final long p = r.getBaseStream().getPosition();
        final Entry region = new Entry();
        if ((this.flags & 0x2) > 0) {
            region.setBounds(FloatRectReader.readFloatRect(r));
        }
        // The remaining byte count is the size minus whatever the bounds consumed; for example, if
        // the bounds took 24 bytes of a size of 100, 76 remain. Image data is read only when more
        // than 24 bytes remain.
        final int s = this.size - (int)(r.getBaseStream().getPosition() - p);
        if (s > 24) {
            region.setEntry(new ImageDataReader(null, s, s).readImageData(r));
        }
        return region;
    }
}
