/*
 * Binds a PlaceholderBlock to one unsigned 16-bit field in the stream. readRecord stores the value
 * read from the ImageStreamReader, and writeRecord emits that same value through the PsdWriter, so
 * the field has the same width in both directions. Both methods first resolve the block as a
 * PlaceholderBlock and throw ArgumentException when that fails.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PlaceholderBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;

public class IntFieldRecordHandler extends RecordHandler {

    @Override
    public void readRecord(Block record, ImageStreamReader imageStreamReader, ReadContext context) {
        PlaceholderBlock placeholderBlock = TypeHelper.find(record, PlaceholderBlock.class);
        // A block of any other type cannot be filled here, so the handler rejects it with a
        // message that names this handler's class and the block's runtime class.
        if (placeholderBlock == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils
                .getType(record).getName()}));
        }
        placeholderBlock.setValue(imageStreamReader.readUInt16());
    }

    @Override
    public void writeRecord(Block record, PsdWriter psdWriter) {
        PlaceholderBlock placeholderBlock = TypeHelper.find(record, PlaceholderBlock.class);
        if (placeholderBlock == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils
                .getType(record).getName()}));
        }
        // Writes the same two bytes that readRecord consumed, which keeps the records that follow
        // aligned.
        psdWriter.writeUInt16(placeholderBlock.getValue());
    }
}
