/*
 * Writes a blend pattern block whose layout the constructor's flag word chooses: an optional
 * transform matrix, then zero, one or two blend pattern entries. Bit 0x0002 adds the matrix, and
 * bits 0x0004, 0x0008 and 0x0010 pick how many entries follow and whether each is written as a
 * link or a reference.
 */
package com.belvovio.viewer.internal.lib.engine.imaging.core.writers;

import com.belvovio.viewer.internal.brush.BlendPatternData;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class BlendPatternWriter extends NodeWriter {

    private final long flags;

    public BlendPatternWriter(long flg) {
        flags = flg;
    }

    @Override
    public void write(SizedRecord obj, RecordWriter writer) {
        final BlendPatternData dat = (BlendPatternData) obj;
        // Example: flags 0x001A have bits 0x0002, 0x0008 and 0x0010 set, so this writes the matrix
        // and then entries 0 and 1 as links.
        if ((flags & 0x0002) > 0)
            new MatrixWriter().write(dat.getTransform(), writer);
        if ((flags & 0x0004) == 0) {
            if ((flags & 0x0008) == 0) {
                if ((flags & 0x0010) == 0) {
                    // none
                }
            } else {
                // With 0x0008 set and 0x0010 clear, only entry 1 is written and entry 0 is
                // skipped.
                if ((flags & 0x0010) == 0) {
                    LinkWriter w = new LinkWriter();
                    w.write(dat.getBlendPattern()[1], writer);
                } else {
                    LinkWriter w = new LinkWriter();
                    w.write(dat.getBlendPattern()[0], writer);
                    w.write(dat.getBlendPattern()[1], writer);
                }
            }
        } else {
            // When 0x0004 and 0x0008 are both set, neither inner branch runs and no entry is
            // written.
            if ((flags & 0x0008) == 0) {
                if ((flags & 0x0010) == 0) {
                    RefWriter w = new RefWriter();
                    w.write(dat.getBlendPattern()[0], writer);
                } else {
                    LinkWriter w = new LinkWriter();
                    w.write(dat.getBlendPattern()[0], writer);
                }
            }
        }
    }
}
