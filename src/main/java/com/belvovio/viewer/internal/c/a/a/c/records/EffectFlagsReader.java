/*
 * Decodes optional effect data chosen by flag bits. Bit 0x02 adds a matrix that is read first, and
 * bits 0x04, 0x08 and 0x10 then decide which of two property slots are filled.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.imaging.fileformats.metafile.core.model.EffectRecord;
import com.belvovio.viewer.internal.imaging.fileformats.metafile.core.model.PropertyRecord;

class EffectFlagsReader {

    private final int flags;

    public EffectFlagsReader(final int flags) {
        this.flags = flags;
    }

    public final EffectRecord read(StreamReader2 reader) {
        final EffectRecord result = new EffectRecord();
        if ((this.flags & 0x02) > 0)
            result.setTransform(RectReader.read(reader));
        // There are always two slots, and any slot that is not read stays null; with both 0x04 and
        // 0x08 set, neither slot is read.
        PropertyRecord[] properties = new PropertyRecord[2];
        if ((this.flags & 0x04) == 0) {
            // With 0x08 clear nothing further is read here
            if ((this.flags & 0x08) != 0) {
                if ((this.flags & 0x10) == 0)
                    properties[1] = GradientReader.read(reader);
                else {
                    // For example, flags 0x1A read the matrix first, then one gradient into slot 0
                    // and one into slot 1.
                    properties[0] = GradientReader.read(reader);
                    properties[1] = GradientReader.read(reader);
                }
            }
        } else if ((this.flags & 0x08) == 0) {
            if ((this.flags & 0x10) == 0)
                properties[0] = PathReader.read(reader);
            else
                properties[0] = GradientReader.read(reader);
        }
        result.setProperties(properties);
        return result;
    }
}
