/*
 * Returns the raw tail of the first entry whose name compares equal under comparison mode 5, after
 * skipping a fixed header layout. Without such an entry it falls back to the parent's
 * compound-file encoding. getFormat always reports the default DocumentInfo, even when settings
 * exist.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.common.io.SeekableStream;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

class EmbeddedStreamHandler extends DefaultHandler {
    @Override
    public byte[] encode(FileEntry2 root, FileEntryList files, PropertyMap streams) {
        for (FileEntry2 file : files) {
            if (StringHelper.compareWithComparison(file.getName(), "", (short) 5) == 0) {
                final byte[] bytes = new byte[8];
                final SeekableStream stream = streams.getDocument(file.getName());
                stream.seek(0L, 0);
                // Reads 6 bytes into the 8-byte scratch buffer; the bytes are discarded and only
                // the stream position matters.
                stream.read(bytes, 0, bytes.length - 2);

                // Skip three zero-terminated fields around the fixed-size blocks.
                do
                    {
                    
                } while (stream.readByte() != 0);
                do
                    {
                    
                } while (stream.readByte() != 0);

                stream.read(bytes, 0, bytes.length);
                do
                    {
                    
                } while (stream.readByte() != 0);
                stream.read(bytes, 0, 4);

                // The returned array runs from the current position to the stream's end.
                final byte[] retBytes = new byte[(int) (stream.getLength() - stream.getPosition())];
                stream.read(retBytes, 0, retBytes.length);
                return retBytes;
            }
        }
        return super.encode(root, files, streams);
    }

    @Override
    public DocumentInfo getFormat() {
        return DocumentInfo.getDefault();
    }
}
