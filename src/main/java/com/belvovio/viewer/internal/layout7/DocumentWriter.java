package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.c.a.w.b.BooleanFlag;
import com.belvovio.viewer.internal.c.a.w.b.Cursor;
import com.belvovio.viewer.internal.crypto.internal.AbstractCharEncoder;
import com.belvovio.viewer.internal.crypto.internal.ArrayReverser;
import com.belvovio.viewer.internal.crypto.internal.BinaryWriter;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.DateUtil;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.PathUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtil2;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;

/**
 * Writes a document as a binary stream of sections. The document, options and stream must be set
 * first. beginSection creates the page writer that every record write uses, and writeSummaryInfo
 * creates the field writer that writeDocumentTitle, writeParagraph and writeRun need. Calling
 * these methods out of order throws NullPointerException.
 */
class DocumentWriter {
    /**
     * Encodes the text with the charset's encoder and splits the result into chunks of at most 4096 bytes.
     *
     * @param text    The text to encode.
     * @param charset The charset to use.
     * @param width   Not used.
     * @param wrap    Not used.
     * @return The chunks, each paired with the bytes carried over into the next chunk.
     */
    static ArrayList<KeyDigestPair> compressText(String text, CharsetInfo charset, int width, boolean wrap) throws
            Exception {
        // Empty text skips the loop and returns an empty list. Each chunk adds one pair, and each
        // pair holds up to 4096 bytes.
        ArrayList<KeyDigestPair> digests = new ArrayList<KeyDigestPair>();
        // Shared empty carry-over.
        final byte[] noBytes = new byte[0];
        // Bytes carried over into the next chunk.
        byte[] keyDigest = noBytes;
        // Bytes of the current chunk.
        byte[] fragDigest;
        // Shortcut to the number of characters in the text.
        final int numChars = text.toCharArray().length;
        // Index of the first unprocessed character of the source text.
        int start = 0;
        // Current size of the buffer in bytes:
        int bufLen = 0;
        // The 3 spare bytes let the single-character step run past the 4096 limit. For example,
        // bufLen 4095 plus a 4-byte character ends at 4099, exactly the array length.
        byte[] input = new byte[4096 + 3];
        // Encoder.
        AbstractCharEncoder encoder = charset.getEncoder();
        final char[] chars = text.toCharArray();
        // Process characters until the whole text is converted.
        while (start < numChars) {
            // Pre-fill the buffer with the bytes carried over from the previous chunk:
            ArrayReverser.copy(keyDigest, 0, input, 0, keyDigest.length);
            // The carry-over is at most 3 bytes, so the main encode below always has at least 4093
            // bytes of room.
            bufLen += keyDigest.length;
            Cursor charsUsed = new Cursor(0);
            Cursor bytesUsed = new Cursor(0);
            BooleanFlag completed = new BooleanFlag(false);
            // The byte budget ends at 4096, so this pass never spills. Characters that don't fit
            // are left for the single-character step.
            encoder.encode(chars, start, numChars - start, input,
                    bufLen, 4096 - bufLen, true,
                    charsUsed, bytesUsed, completed);
            int cUsed = charsUsed.getValue();
            int bUsed = bytesUsed.getValue();
            completed.reset();
            // Update the indices:
            start += cUsed;
            bufLen += bUsed;
            // If not converted fully then attempting to fit one more character:
            if (start < numChars && bufLen < 4096) {
                // Encoding one character only:
                Cursor charsUsed2 = new Cursor(0);
                Cursor bytesUsed2 = new Cursor(0);
                BooleanFlag completed2 = new BooleanFlag(false);
                int count = (Character.isHighSurrogate(chars[start]) && start + 1 < numChars) ? 2 : 1;
                encoder.encode(chars, start, count, input,
                        bufLen, 4, true,
                        charsUsed2, bytesUsed2, completed2);
                int cUsed2 = charsUsed2.getValue();
                int bUsed2 = bytesUsed2.getValue();
                completed2.reset();
                // Update the indices:
                start += cUsed2;
                bufLen += bUsed2;
            }
            // Saving the input buffer slice as the chunk:
            fragDigest = NodeHelper.copyPrefix(input, Math.min(bufLen, 4096));
            // Bytes beyond the chunk limit are carried over into the next chunk:
            if (bufLen > 4096) {
                keyDigest = new byte[bufLen - 4096];
                ArrayReverser.copy(input, 4096, keyDigest, 0, keyDigest.length);
            } else {
                keyDigest = noBytes;
            }
            // Must be zero here because the next pass adds the carry-over length again.
            bufLen = 0;
            ListUtil.add(digests, new KeyDigestPair(fragDigest, keyDigest));
        }
        return digests;
    }

    /**
     * Resets the values of the HTML generation options.
     *
     * @param options The options to reset.
     */
    protected static void resetOptions(HtmlOptions options) {
        // Folder and alias values become empty strings rather than null. Empty pages are skipped
        // and page breaks are rendered.
        options.setImagesFolder("");
        options.setImagesFolderAlias("");
        options.setFontsFolder("");
        options.setFontsFolderAlias("");
        options.setResourceFolder("");
        options.setResourceFolderAlias("");
        options.setAntialias(false);
        options.setAutoSize(false);
        options.setSkipEmptyPages(true);
        options.setRenderPageBreaks(true);
        options.setFullDocument(false);
    }

    /**
     * Collects images from the mappings.
     *
     * @param items The list of mappings.
     * @return The list of image data objects.
     */
    protected static ArrayList<EmbeddedByteSource> collectImages(ItemList2 items) {
        ArrayList<EmbeddedByteSource> result = new ArrayList<EmbeddedByteSource>();
        for (NamedReference item : items.getItems()) {
            // Only names starting with "image/" are kept, and SVG is excluded by exact name.
            // Matching entries that are not EmbeddedByteSource are dropped.
            if (StringUtil2.startsWith(item.getName(), "image/", MatchOptions.ORDINAL)
                    && !"image/svg+xml".equals(item.getName())) {
                if (item instanceof EmbeddedByteSource) {
                    ListUtil.add(result, ((EmbeddedByteSource) item));
                }
            }
        }
        return result;
    }

    /**
     * Collects binary objects from the mappings.
     *
     * @param items The list of mappings.
     * @return The list of binary objects.
     */
    protected static ArrayList<EmbeddedByteSource> collectBinaryObjects(ItemList2 items) {
        ArrayList<EmbeddedByteSource> result = new ArrayList<EmbeddedByteSource>();
        for (NamedReference item : items.getItems()) {
            // This is an exact name match, so entries with extra parameters in the name are not
            // collected.
            if ("application/octet-stream".equals(item.getName())) {
                if (item instanceof EmbeddedByteSource) {
                    ListUtil.add(result, ((EmbeddedByteSource) item));
                }
            }
        }
        return result;
    }

    private PageContext document;
    private HtmlOptions options;
    private BinaryWriter stream;
    private HeaderWriter3 pageWriter;
    private RecordWriter3 fieldWriter;
    private RecordWriter2 sectionWriter;
    private RecordListWriter propertyWriter;

    /**
     * Writes a beginning of a section.
     *
     * @param code The section code.
     */
    protected final void beginSection(int code) throws Exception {
        // This creates a new page writer on each call, replacing the one used by earlier record
        // writes.
        String fname = PathUtil.getFileName(document.sourceDocument.getPath());
        pageWriter = new HeaderWriter3(stream);
        // Writing the header:
        pageWriter.writeHeader(fname, DateUtil.now(), code);
    }

    /**
     * Writes summary information.
     *
     * @param code        The section code.
     * @param flags       Section flags.
     * @param totalPages  The total number of pages.
     * @param allPages    The number of all pages.
     * @param imagesCount The number of images.
     */
    protected final void writeSummaryInfo(int code, int flags, int totalPages, int allPages, int imagesCount) throws
            Exception {
        // The section record, the field header and the property list are written in this order.
        sectionWriter = new RecordWriter2(stream);
        // Writing the section record:
        sectionWriter.writeRecord(2, 0, code, (short) flags);
        fieldWriter = new RecordWriter3(stream);
        fieldWriter.writeHeader(2, options.getFontSource().getCodePage(),
                totalPages, allPages, imagesCount, 80, 1);
        propertyWriter = new RecordListWriter(stream);
        // Writing author info:
        if (StringUtils.hasText(document.sourceDocument.getProperties().getAuthor())) {
            // An author without text writes no record at all rather than an empty one. The same
            // rule applies to the subject.
            propertyWriter.addRecord(100, options.getFontSource()
                    .getBytes(document.sourceDocument.getProperties().getAuthor()));
        }
        // Writing subject info:
        if (StringUtils.hasText(document.sourceDocument.getProperties().getSubject())) {
            propertyWriter.addRecord(105, options.getFontSource()
                    .getBytes(document.sourceDocument.getProperties().getSubject()));
        }
        // Saving all written records:
        propertyWriter.writeRecords();
    }

    /**
     * Writes the document title.
     *
     * @param startPos The pointer to the beginning of the section.
     */
    protected final void writeDocumentTitle(int startPos) throws Exception {
        // Determining the title text:
        String title = document.sourceDocument.getProperties().getTitle();
        // Getting the current length of this section:
        int sectionLen = (int) (stream.getItem().getPosition() - startPos);
        // Updating the corresponding parameter:
        fieldWriter.setOffset68(sectionLen);
        // Updating the measured title length:
        fieldWriter.setOffset72(options.getFontSource().measure(title));
        // Storing the title as a property:
        writeTitleProperty(title);
    }

    /**
     * Writes text chunks.
     *
     * @param chunks  The list of chunks to write.
     * @param counter Not used; the chunks are numbered from one.
     */
    protected final void writeTextChunks(ArrayList<KeyDigestPair> chunks, int counter) throws Exception {
        // Each reference is written before its data, so the stored position is where the chunk
        // starts. Chunk ids start at 1, not 0.
        for (int i = 0; i < chunks.size(); i++) {
            // Write node reference to the reference table:
            pageWriter.writeRecord(i + 1, (int) stream.getItem().getPosition());
            // Writing node data:
            chunks.get(i).writeTo(stream);
        }
    }

    /**
     * Writes image data.
     *
     * @param images  The objects to write.
     * @param counter The offset to write images with.
     * @throws Exception In case of an I/O error.
     */
    protected final void writeImageData(ArrayList<EmbeddedByteSource> images, int counter) throws Exception {
        for (int i = 0; i < images.size(); i++) {
            // This local shadows the field, so this.stream is the output. The input is closed in
            // finally even when writing fails.
            ByteBuffer2 stream = images.get(i).openStream();
            try {
                // The id is counter + i, so the caller's counter decides where these ids start.
                pageWriter.writeRecord(counter + i, (int) this.stream.getItem().getPosition());
                // Saving the raw data:
                this.stream.write(stream.readAll());
            } finally {
                stream.close();
            }
        }
    }

    /**
     * Writes embedded objects.
     *
     * @param images  The objects to write.
     * @param counter The offset to write images with.
     * @throws Exception In case of an I/O error.
     */
    protected final void writeImageObjects(ArrayList<EmbeddedByteSource> images, int counter) throws Exception {
        PathCollection collection;
        for (int i = 0; i < images.size(); i++) {
            ByteBuffer2 stream = images.get(i).openStream();
            try {
                pageWriter.writeRecord(counter + i, (int) this.stream.getItem().getPosition());
                // Loading the object from the raw data:
                collection = new PathCollection();
                collection.load(stream);
                // Serializing the object:
                collection.writeTo(this.stream);
            } finally {
                stream.close();
            }
        }
    }

    /**
     * Writes the paragraph into the section with the specified code.
     *
     * @param paragraph The paragraph object.
     * @param code      The section code.
     */
    protected final void writeParagraph(HeaderWriter6 paragraph, int code) throws Exception {
        // The reference is written before the data, so it points at the paragraph's first byte.
        pageWriter.writeRecord(code, (int) stream.getItem().getPosition());
        // Adjusting the altered stream parameters:
        fieldWriter.setOffset192(code);
        fieldWriter.setOffset196(1);
        // Dumping the paragraph data to the underlying stream:
        paragraph.writeTo(stream);
    }

    /**
     * Writes a run into the section with the specified code.
     *
     * @param run  The run object.
     * @param code The section code.
     */
    protected final void writeRun(BitmapInfoHeaderWriter run, int code) throws Exception {
        // The reference is written before the data, so it points at the run's first byte.
        pageWriter.writeRecord(code, (int) stream.getItem().getPosition());
        // Adjusting the altered stream parameters:
        fieldWriter.setOffset184(code);
        fieldWriter.setOffset188(1);
        // Dumping the run data to the underlying stream:
        run.writeTo(stream);
    }

    /**
     * Writes a bookmark into the section with the specified code.
     *
     * @param bookmark The bookmark.
     * @param code     The section code.
     */
    protected final void writeBookmark(BorderTask bookmark, int code) throws Exception {
        // Only the reference is recorded. Unlike paragraphs and runs, the field writer is left
        // unchanged.
        pageWriter.writeRecord(code, (int) stream.getItem().getPosition());
        // Dumping the bookmark data to the underlying stream:
        bookmark.writeTo(stream);
    }

    /**
     * Writes the title bytes, a 2-byte zero terminator, then a length that counts the terminator.
     * A 10-byte title stores length 12.
     */
    private void writeTitleProperty(String title) throws Exception {
        final byte[] buffer = options.getFontSource().getBytes(title);
        stream.write(buffer);
        stream.writeShort(0);
        int length = buffer.length + 2;
        NodeHelper.writeLength(stream, length);
    }

    protected final PageContext getDocument() {
        return document;
    }

    protected final void setDocument(PageContext value) {
        document = value;
    }

    protected final HtmlOptions getOptions() {
        return options;
    }

    protected final void setOptions(HtmlOptions value) {
        options = value;
    }

    protected final BinaryWriter getStream() {
        return stream;
    }

    protected final void setStream(BinaryWriter value) {
        stream = value;
    }

    protected final HeaderWriter3 getPageWriter() {
        return pageWriter;
    }

    protected final RecordWriter3 getFieldWriter() {
        return fieldWriter;
    }
}
