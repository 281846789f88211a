/*
 * Decodes resource 1057 into a FlaggedStringRecord read in a fixed order: a 32-bit time, a flag
 * byte, a title, an author and a 32-bit serial.
 */
package com.belvovio.viewer.internal.c.a.cd.g.resourceloaders;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.DecoderFactory;
import com.belvovio.viewer.internal.libs.imaging.graphics.core.imageresources.PascalStringCodec;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.psd.records.FlaggedStringRecord;

public class ResourceInfoLoader implements DecoderFactory {
    public int getResourceId() {
        return 1057;
    }

    @Override
    public ResourceBlock2 createDecoder(byte[] dataBytes) {
        FlaggedStringRecord fsr = new FlaggedStringRecord();

        fsr.setTime(ByteConverter2.toUInt32(dataBytes, 0));
        // The flag is true only for a byte equal to 1. No length check is made anywhere, so short
        // data fails inside the reads.
        fsr.setEnabled((dataBytes[4] & 0xFF) == 1);

        // The title starts after the 4-byte time and the 1-byte flag.
        int currentIndex = 5;
        fsr.setTitle(PascalStringCodec.readPascalStringAt(dataBytes, currentIndex));
        // The cursor advances by the codec's size for each string, so the position of the serial
        // depends on the lengths of both strings.
        currentIndex += PascalStringCodec.pascalStringSize(fsr.getTitle());

        fsr.setAuthor(PascalStringCodec.readPascalStringAt(dataBytes, currentIndex));
        currentIndex += PascalStringCodec.pascalStringSize(fsr.getAuthor());

        fsr.setSerial(ByteConverter2.toUInt32(dataBytes, currentIndex));

        return fsr;
    }
}
