/*
 * Reads a handle and then a font-data block into an EmfDibRecord, choosing the block's format from
 * the record size. Bodies of up to 320 bytes after the first 12 bytes are decoded with
 * FontDataDeserializer, and larger ones with ExtendedFontDataDeserializer. The stream is then
 * moved to the end of the payload.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.deserializers.ExtendedFontDataDeserializer;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.deserializers.FontDataDeserializer;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.io.StreamContainer;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.objects.ExtendedFontData;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.objects.FontData;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.records.EmfDibRecord;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.records.EmfRecord;

public class EmfDibRecordLoader {
    public static boolean read(EmfRecord[] records, StreamContainer streamContainer) {
        EmfDibRecord record = new EmfDibRecord(records[0]);
        BinaryReader binaryReader = new BinaryReader(streamContainer);
        record.setFontsHandle(binaryReader.readUInt32());
        FontData fontData = null;
        final int sizeLimit = 320;
        // The payload size excludes 12 bytes, the 8-byte header plus the 4-byte handle. For
        // example, a 332-byte record gives 320 and takes the plain format, while a 333-byte record
        // gives 321 and takes the extended one.
        int size = record.getSize() - 12;
        long position = streamContainer.getPosition();
        if (size <= sizeLimit) {
            fontData = (FontData) new FontDataDeserializer().readObject(binaryReader);
        } else {
            fontData = (ExtendedFontData) new ExtendedFontDataDeserializer().readObject(binaryReader);
        }
        // Skip past the payload regardless of how much was parsed
        streamContainer.seek(position + ((long) size), 0);
        record.setFontsRef(fontData);
        records[0] = record;
        return true;
    }
}
