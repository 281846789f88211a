/*
 * A DefaultHandler whose encode first stores the text produced by readText. It then returns the
 * raw bytes of the first entry whose name matches a fixed name under a case-insensitive compare in
 * the invariant culture, or null when no entry matches.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.formats.email.mime.runtime.io.SeekableStream;
import com.belvovio.viewer.internal.globalization.CultureInfo2;

class EncodedStreamReader extends DefaultHandler {
    @Override
    public byte[] encode(FileEntry2 subject, FileEntryList entries, PropertyMap parms) {
        super.setText(readText(subject, entries, parms));
        for (FileEntry2 entry : entries) {
            if (StringHelper.compareWithCulture(
                    entry.getName(), 
                    XorStrings.decode(new byte[]{}), 
                    true, 
                    CultureInfo2.getInvariantCulture()) == 0) {
                // The buffer is sized from the entry's reported size cast to int, and the same
                // length is requested in the read below.
                byte[] imageSerializedData = new byte[(int)entry.getSize()];
                // The bytes are fetched from parms by the entry's name, not read from the entry
                // itself.
                SeekableStream pictureStream = parms.getDocument(entry.getName());
                pictureStream.seek(0L, 0);

                pictureStream.read(imageSerializedData, 0, (int)entry.getSize());
                return imageSerializedData;
            }
        }
        // Reached when no name matches; the text from readText is still set by then.
        return null;
    }

    @Override
    public DocumentInfo getFormat() {
        return DocumentInfo.getEncodedStreamFormat();
    }
}
