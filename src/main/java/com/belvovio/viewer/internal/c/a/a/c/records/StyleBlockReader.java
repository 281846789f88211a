/*
 * Reads a style block: type and size ints, bounds from EntryReader, spacing and margin ints, and
 * finally effect data whose layout depends on the record's flags.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.imaging.fileformats.metafile.core.model.StyleBlockRecord;

class StyleBlockReader {

    public static StyleBlockRecord read(StreamReader2 reader) {
        final StyleBlockRecord result = new StyleBlockRecord();
        result.setType(reader.readInt());
        result.setSize(reader.readInt());
        result.setBounds(EntryReader.readEntry(reader).copy());
        result.setSpacingX(PrimitiveReader.readInt(reader));
        result.setSpacingY(PrimitiveReader.readInt(reader));
        result.setMarginX(reader.readInt());
        result.setMarginY(reader.readInt());
        // This must stay last because EffectFlagsReader reads from wherever the margin reads leave
        // the stream.
        result.setEffects(new EffectFlagsReader(result.getFlags()).read(reader));
        return result;
    }
}
