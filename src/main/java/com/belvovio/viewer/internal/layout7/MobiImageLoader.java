/*
 * Resolves image URIs in a MOBI document to raw record bytes and imports text records into the
 * document as HTML. load turns a one-based index from the URI into a record lookup through
 * readCoverImage. writeText decodes a text record, runs it through a FilePosFilter, re-encodes it
 * and hands it to an HtmlImporter. onHeadersRead rejects headers whose version is 8 or above.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ByteBlock;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;

final class MobiImageLoader extends AbstractMobiDecrypter
{
    MobiImageLoader(Document3 document, Document2 stream)
    {
        super(document, stream);
    }

    @Override
    public final int load(ResourceData resourceData) throws Exception
    {
        String uri;
        // Every path returns 2; the data is set to null when the URI is not an image URI, the
        // parsed index is not positive, or no record exists.
        if (IntFormatter.isImageUri((uri = resourceData.getUri())))
        {
            int index = parseImageIndex(resourceData.getUri());
            if (index > 0)
            {
                // The parsed index is one-based, so an index of 3 reads slot 2.
                byte[] bytes = readCoverImage(index - 1);
                if (bytes != null)
                {
                    resourceData.setData(bytes);
                    return 2;
                }
            }
        }

        resourceData.setData(null);
        return 2;
    }

    @Override
    protected final void onHeadersRead()
    {
        if (getHeader().version() >= 8)
            throw new IllegalStateException("MOBI reader doesn't support newer AZW3 documents.");
    }

    @Override
    protected final void writeText(byte[] textRecord) throws Exception
    {
        String text = getHeader().codec().decode(textRecord);
        FilePosFilter filePosFilter;
        (filePosFilter = new FilePosFilter(getHeader().codec())).configure(text);
        String filteredText = filePosFilter.apply(new ByteBlock(textRecord), 0);
        ResourceLoader resourceLoader = new ResourceLoader(this, getDocument().getDocumentProperties());
        FontStyle style;
        (style = new FontStyle()).outline = true;
        HtmlImporter importer = new HtmlImporter(style, 50, resourceLoader);
        // The filtered text is encoded with the same codec that is later passed to the importer,
        // so both sides agree on the byte encoding.
        byte[] bytes = getHeader().codec().encode(filteredText);
        ByteBuffer2 buffer = new ByteBuffer2(bytes);
        // The buffer is closed even when the import throws.
        try
        {
            importer.readDocument(buffer, getHeader().codec(), getDocument(), false);
        }
        finally
        {
            buffer.close();
        }
    }

    private static int parseImageIndex(String uri)
    {
        int index;
        // A parse result of 0 becomes -1, so load's index > 0 check rejects both.
        if ((index = IntFormatter.parseIndex(uri)) != 0)
            return index;
        return -1;
    }

    @Override
    protected final byte[] readCoverImage(int index) throws Exception
    {
        // The slot is mapped to a record index through the header, and null is returned when the
        // reader has no such record.
        int recordIndex = getHeader().recordContext(index);
        if (getRecordReader().hasRecord(recordIndex))
            return getRecordReader().readRecord(getStream(), recordIndex);
        return null;
    }
}
