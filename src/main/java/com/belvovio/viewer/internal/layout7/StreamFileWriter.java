/*
 * Writes a cell's byte content under a sanitised file name and returns that name. When the
 * location has a parent, the data is added to the parent as an application/octet-stream entry.
 * Otherwise the base location is validated and the bytes go to a file resolved against it. The
 * base constructor receives the error message about frame files and stream saving.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.FileNameUtils;
import com.belvovio.viewer.internal.layout7.internal.FileStream;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class StreamFileWriter extends ResourceLocation
{
    StreamFileWriter(final String baseUri, final ItemList2 pathHandler) throws Exception {
        super(baseUri, pathHandler, "", "", "Frame file cannot be written to disk when saving the document to a stream.", false, false);
    }
    
    final String writeFile(final Cell fileObj) throws Exception {
        fileObj.isEmpty();
        // The value must be non-null because it becomes the file name after sanitising.
        StringUtils.checkNotNull(fileObj.getValue());
        final String fileName = FileNameUtils.sanitize(fileObj.getValue());
        if (this.getParent() != null) {
            this.getParent().addEntry(new EmbeddedByteSource("application/octet-stream", fileName, fileObj.getContent()));
        }
        else {
            this.validateBase();
            final FileStream stream = ArchiveUtil.openForWrite(this.resolveAgainstBase(fileName));
            // The stream is closed in finally, so the file handle is released even if write
            // throws.
            try {
                stream.write(fileObj.getContent(), 0, fileObj.getContent().length);
            }
            finally {
                stream.close();
            }
        }
        return fileName;
    }
}
