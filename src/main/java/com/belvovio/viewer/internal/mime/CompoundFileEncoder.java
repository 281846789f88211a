/*
 * Encodes a file entry into the compound-file format. It reads the entry's text with the given
 * properties and builds a CompoundFile from the property map. It then saves that file into an
 * in-memory stream and returns the stream's buffer.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.array.io.MemoryStream2;

class CompoundFileEncoder extends AbstractEncoder {

    @Override
    public DocumentInfo getFormat() {
        return DocumentInfo.getCompoundFileFormat();
    }

    @Override
    public byte[] encode(FileEntry2 fileEntry, FileEntryList fileEntryList, PropertyMap properties) {
        applyProperties(readText(fileEntry, fileEntryList, properties));

        CompoundFile compoundFile = new CompoundFile(properties);

        MemoryStream2 ms = new MemoryStream2();
        try {
            compoundFile.save(ms);
            return ms.getBuffer();
        } finally {
            if (ms != null) {
                ms.dispose();
            }
        }
    }

    final void applyProperties(PropertyMap properties) {

    }

}
