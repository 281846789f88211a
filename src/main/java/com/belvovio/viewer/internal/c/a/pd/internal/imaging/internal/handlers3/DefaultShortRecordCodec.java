/*
 * Transfers the bit depth of a BitDepthBlock as a signed 16-bit value, with 1 used in place of a 0
 * found in the stream. Read and write each check that the Block is a BitDepthBlock and otherwise
 * throw ArgumentException built from the handler and record class names. Because of the
 * substitution, a record read with 0 in the stream is written back as 1, so that round trip does
 * not reproduce the original bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.casting.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BitDepthBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;

public class DefaultShortRecordCodec extends RecordHandler {

    @Override
    public void read(Block record, ImageStreamReader reader, ReadContext context) {
        final BitDepthBlock boBitDepth = TypeHelper.castOrNull(record, BitDepthBlock.class);
        if (boBitDepth == null) {
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(),
                    " don't read object ", ObjectUtils.getType(record).getName()));
        }
        // Read as signed, so stored values from 0x8000 upward arrive negative and are kept as
        // such; only exactly 0 is replaced.
        short value = reader.readInt16();
        // A zero value falls back to 1
        boBitDepth.setBitDepth(0 != value ? value : (short) 1);
    }

    @Override
    public void write(Block record, PsdWriter writer) {
        final BitDepthBlock boBitDepth = TypeHelper.castOrNull(record, BitDepthBlock.class);
        if (boBitDepth == null) {
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(),
                    " don't write object ", ObjectUtils.getType(record).getName()));
        }
        // Writes the stored depth unchanged; the substitution happens only on read, so a depth set
        // to 0 in code is written as 0.
        writer.writeInt16(boBitDepth.getBitDepth());
    }
}
