/*
 * Decodes resource 1054 into an IndexedStringTable. A 32-bit count is followed by that many
 * entries, each holding an offset word, a size word and a Pascal-string name. The count is checked
 * against the data length before three parallel arrays are allocated and filled in one sequential
 * pass.
 */
package com.belvovio.viewer.internal.c.a.cd.g.resourceloaders;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.libs.imaging.graphics.core.errors.ResourceException;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.DecoderFactory;
import com.belvovio.viewer.internal.libs.imaging.graphics.core.imageresources.PascalStringCodec;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.psd.records.IndexedStringTable;

public class IndexedStringResourceLoader implements DecoderFactory {
    public int getResourceId() {
        return 1054;
    }

    @Override
    public ResourceBlock2 createDecoder(byte[] dataBytes) {
        IndexedStringTable ist = new IndexedStringTable();
        if (dataBytes.length < 4)
            throw new ResourceException("The indexed string resource data is corrupted.", ist);
        // The count is read as a signed 32-bit value from offset 0.
        ist.setCount(ByteConverter2.toInt32(dataBytes, 0));
        // Each entry holds at least an offset, a size and a length byte.
        if (ist.getCount() > (dataBytes.length - 4) / 9)
            throw new ResourceException("The indexed string resource data is corrupted.", ist);
        // With a zero or negative count the arrays are never allocated and the loop below does not
        // run, so no entries are read.
        if (ist.getCount() > 0) {
            ist.setOffsets(new int[ist.getCount()]);
            ist.setSizes(new int[ist.getCount()]);
            ist.setNames(new String[ist.getCount()]);
        }

        // The cursor starts just past the count word and moves through the entries in order, so
        // each entry is found only by reading the one before it.
        int currentIndex = 4;
        for (int index = 0; index < ist.getCount(); index++) {
            ist.getOffsets()[index] = ByteConverter2.toInt32(dataBytes, currentIndex);
            currentIndex += 4;
            ist.getSizes()[index] = ByteConverter2.toInt32(dataBytes, currentIndex);
            currentIndex += 4;
            ist.getNames()[index] = PascalStringCodec.readPascalStringAt(dataBytes, currentIndex);
            // The cursor moves by the size PascalStringCodec reports for the decoded name, so the
            // next offset word is read right after it.
            currentIndex += PascalStringCodec.pascalStringSize(ist.getNames()[index]);
        }
        return ist;
    }
}
