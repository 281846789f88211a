/*
 * Parses a MIME entity tree from a seekable stream by walking headers, boundaries and bodies
 * through a MimeReader2 that tracks position and boundary state. readEntity starts a recursive
 * readContent, which reads a header block, chooses the boundary for the entity, reads and
 * transfer-decodes its body, and then either reads nested parts in a loop or, for a top-level
 * single part, tries readSubParts. readSubParts uses readParts to scan the body line by line and
 * base64-decode delimited segments into attachment entities. The fields boundary, firstPartPending
 * and currentCharset carry state between these calls, so readEntity must set firstPartPending
 * before the recursion starts.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.components.mail.mime.runtime.types.TypeHelper;
import com.belvovio.viewer.internal.components.mail.mime.runtime.types.ChoiceMap;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.Disposer;
import com.belvovio.viewer.internal.c.a.e.a.core.LineSeparators;
import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.regex2.Pattern2;
import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.array.Predicate;
import com.belvovio.viewer.internal.components.mail.mime.array.io.SeekableStream;
import com.belvovio.viewer.internal.components.mail.mime.array.io.MemoryStream2;
import com.belvovio.viewer.internal.components.mail.mime.array.io.LineReader;
import com.belvovio.viewer.internal.components.mail.mime.array.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.components.mail.mime.array.exceptions.ObjectDisposedException2;
import com.belvovio.viewer.internal.components.mail.mime.array.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.components.mail.mime.array.exceptions.FormatException2;
import com.belvovio.viewer.internal.components.mail.mime.array.collections.generic.BoundedMap;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.collections4.MapEntry;

/// <summary>
/// Parses MIME messages from a stream.
/// </summary>
class MimeReader implements Disposable {
    /**
     * Holds the line and boundary cursor over the input; dispose releases it and sets it to null,
     * after which isAtEnd reports true.
     */
    private MimeReader2 source;
    /**
     * Set only through setCharset and used when a header block names no charset that can be
     * resolved.
     */
    private Encoding2 defaultCharset;
    /**
     * Charset taken from the most recent header block that resolved one; it carries over to later
     * blocks that name none.
     */
    private Encoding2 currentCharset;
    /**
     * Boundary of the outermost entity, recorded once per readEntity call and used to stop nested
     * loops early.
     */
    private byte[] boundary;
    /**
     * True only between the start of readEntity and the first readContent that gets past the end
     * and boundary checks.
     */
    private boolean firstPartPending;
    private boolean disposed;
    /**
     * ASCII is used both to read the content-type header bytes and to turn boundary strings into
     * bytes, so those paths assume ASCII-only text.
     */
    static final Encoding2 stringCodec = Encoding2.getAscii();
    /**
     * transferEncodingCode looks a normalized header value up in these nine names and maps the
     * position it finds to a decoder code.
     */
    private static final ChoiceMap headerNames = new ChoiceMap(new String[] { nQ.a(new byte[]{}), nQ.a(new byte[]{}), nQ.a(new byte[]{}), nQ.a(new byte[]{}), nQ.a(new byte[]{}), nQ.a(new byte[]{}), nQ.a(new byte[]{}), nQ.a(new byte[]{}), nQ.a(new byte[]{}) });

    /**
     * Initializes a new instance of the class.
     * @param stream The stream containing the MIME data.
     */
    /// <exception cref="ArgumentNullException2">The stream is null.</exception>
    /// <exception cref="InvalidStateException">Cannot read from the stream.</exception>
    public MimeReader(SeekableStream stream) {
        if (stream == null) {
            throw new ArgumentNullException2(nQ.a(new byte[]{}));
        }
        if (!stream.canRead()) {
            throw new InvalidStateException(nQ.a(new byte[]{}));
        }
        // A stream left at its end, for example just after being written, is rewound so parsing
        // starts at the first byte.
        if (stream.getPosition() == stream.getLength()) {
            stream.seek((long)0, 0);
        }
        this.source = new MimeReader2(stream);
    }

    /**
     * Initializes a new instance of the class.
     * @param stream The stream containing the MIME data.
     * @param charset The default character set to use.
     */
    /// <exception cref="ArgumentNullException2">The stream is null.</exception>
    /// <exception cref="InvalidStateException">Cannot read from the stream.</exception>
    public MimeReader(SeekableStream stream, Encoding2 charset) {
        this(stream);
        // A null charset leaves the default unset rather than clearing it.
        if (charset != null) {
            this.setCharset(charset);
        }
    }

    /// <summary>
    /// Sets the default character set.
    /// </summary>
    final void setCharset(final Encoding2 value) {
        this.defaultCharset = value;
    }

    private boolean isAtEnd() {
        // A disposed reader counts as being at the end, so readContent returns null instead of
        // touching a null source.
        return this.source == null || this.source.isEnd();
    }

    /// <summary>
    /// Releases all resources used by the instance.
    /// </summary>
    @Override
    public final void dispose() {
        this.release(true);
        // Called after release so that the finalizer does not release the source a second time.
        Disposer.suppressFinalize(this);
    }

    /// <summary>
    /// Reads a MIME message entity from the stream.
    /// </summary>
    /// <returns>The MIME entity.
    /// </returns>
    /// <exception cref="ObjectDisposedException2">The instance has been disposed.</exception>
    public final MultipartBody readEntity() {
        if (this.disposed) {
            throw new ObjectDisposedException2(nQ.a(new byte[]{}));
        }
        // Makes the first readContent call record its boundary as the outer boundary in
        // this.boundary.
        this.firstPartPending = true;
        MultipartBody entity = (MultipartBody)this.readContent(null);
        // Anything left after the top-level entity is read with no boundary, so the rest of the
        // stream is consumed.
        final SeekableStream bodyStream = this.source.readUntilBoundary(null);
        if (bodyStream != null) {
            // The leftover bytes are decoded with the top-level entity's transfer encoding and
            // kept only when non-empty.
            final MemoryStream2 dataStream = (MemoryStream2)decodeTransfer(bodyStream, entity.getHeaders());
            if (dataStream != null && dataStream.getLength() > 0L) {
                entity.setDecodedBody(dataStream);
            }
        }
        return entity;
    }

    /// <summary>
    /// Reads a block of headers.
    /// </summary>
    final HeaderCollection readHeaderBlock() {
        final ItemList<NamedBytes> headerRecords = new ItemList<NamedBytes>();
        // The mark saved here is restored if no header could be read, so body bytes are not lost
        // to a failed header scan.
        final int start = this.source.getMark();
        while (!this.source.isEnd()) {
            final NamedBytes header = this.source.readHeader();
            if (header == null) {
                break;
            }
            headerRecords.addItem(header);
        }
        if (headerRecords.size() == 0) {
            this.source.setMark(start);
        }
        final HeaderCollection headers = new HeaderCollection();
        // Takes the first record that NamedBytes.isValid accepts and reads its data as the content
        // type value.
        final NamedBytes contentTypeRaw = headerRecords.find(new Predicate() {
            public boolean matches(final NamedBytes x) {
                return NamedBytes.isValid(x);
            }

            @Override
            public boolean invoke(final Object x) {
                return this.matches((NamedBytes)x);
            }
        });
        if (contentTypeRaw != null) {
            final String typeValue = MimeReader.stringCodec.getString(contentTypeRaw.getData());
            final ContentType contentType = new ContentType(typeValue);
            // One-element array used as an out parameter for the resolved encoding.
            final Encoding2[] property = { null };
            final boolean foundCharset = CodePage.tryGetEncodingByName(contentType.getCharSet(), property);
            final Encoding2 charset = property[0];
            // If the name does not resolve, the default is used when set; otherwise the charset
            // from an earlier block stays in force.
            if (foundCharset) {
                this.currentCharset = charset;
            }
            else if (this.defaultCharset != null) {
                this.currentCharset = this.defaultCharset;
            }
        }
        for (final NamedBytes record : headerRecords) {
            try {
                // Each record is decoded with the current charset, falling back to the default; a
                // record that throws FormatException2 is skipped and the rest are still added.
                headers.addFromRecord(record, (this.currentCharset == null) ? this.defaultCharset : this.currentCharset);
            }
            catch (FormatException2 ex) {}
        }
        return headers;
    }

    /// <summary>
    /// Reads a MIME entity.
    /// </summary>
    /// <param name="boundary">The multipart boundary, if applicable.</param>
    /// <returns>The parsed entity, or null at end of stream.</returns>
    final MimeEntityBase readContent(final byte[] boundary) {
        if (this.isAtEnd()) {
            return null;
        }
        if (boundary != null) {
            // The boundary line is consumed first; if the source is then flagged at a boundary,
            // this level has no more parts and null is returned.
            this.source.skipBoundary(boundary);
            if (this.source.isAtBoundary()) {
                return null;
            }
        }
        final HeaderCollection headers = this.readHeaderBlock();
        final ContentType contentType = TypeHelper.castAs(headers.getParsedValue(KnownHeaders.getName(8)), ContentType.class);
        byte[] effectiveBoundary = boundary;
        // The entity's own boundary replaces the inherited one only when it is non-empty and the
        // media type starts with the fixed prefix, compared with mode 5.
        if (contentType != null && !StringHelper.isNullOrEmpty(contentType.getBoundary()) && StringHelper.startsWithComparison(contentType.getMediaType(), nQ.a(new byte[]{}), (short) 5)) {
            effectiveBoundary = MimeReader.stringCodec.getBytes(contentType.getBoundary());
        }
        // Only the first entity read by readEntity reaches this with the flag set, so only its
        // boundary becomes the outer boundary.
        if (this.firstPartPending) {
            this.boundary = effectiveBoundary;
            this.firstPartPending = false;
        }
        // When neither the caller nor the header supplies a boundary for this media type,
        // readPreamble is asked to find one in the body.
        if (contentType != null && nQ.a(new byte[]{}).equals(contentType.getMediaType()) && boundary == null && effectiveBoundary == null) {
            effectiveBoundary = this.source.readPreamble();
        }
        // The body runs up to the effective boundary and is decoded right away, before it is known
        // whether the entity is multipart.
        final SeekableStream bodyStream = decodeTransfer(this.source.readUntilBoundary(effectiveBoundary), headers);
        boolean isMultipartEntity = contentType != null && StringHelper.startsWithComparison(contentType.getMediaType(), nQ.a(new byte[]{}), (short) 5);
        final boolean multipartDefaultWithBoundary = !(contentType != null && nQ.a(new byte[]{}).equals(contentType.getMediaType()) && StringHelper.isNullOrEmpty(contentType.getBoundary()));
        final boolean topLevelContentType = contentType != null && nQ.a(new byte[]{}).equals(contentType.getMediaType()) && boundary == null && effectiveBoundary != null && effectiveBoundary.length > 0;
        // A prefix match counts as multipart unless it is the specific type with no boundary; the
        // OR below still accepts that type at top level when the preamble gave a non-empty
        // boundary.
        isMultipartEntity &= multipartDefaultWithBoundary;
        isMultipartEntity |= topLevelContentType;
        if (isMultipartEntity) {
            final ItemList<MimeEntityBase> nestedParts = new ItemList<MimeEntityBase>();
            // Nested parts are read with this entity's boundary until the input ends or the source
            // is flagged at a boundary; null results are dropped.
            while (!this.isAtEnd() && !this.source.isAtBoundary()) {
                final MimeEntityBase nestedEntity = this.readContent(effectiveBoundary);
                final String nestedEntityBoundary = (nestedEntity != null && nestedEntity.getContentType() != null) ? nestedEntity.getContentType().getBoundary() : null;
                if (nestedEntity != null) {
                    nestedParts.addItem(nestedEntity);
                }
                if (this.source.isAtBoundary()) {
                    // Reaching a boundary that starts with the outer boundary ends this level, so
                    // an inner loop does not consume the outer closing line.
                    if (effectiveBoundary != null && this.boundary != null && ByteUtils.startsWithAtBytes(effectiveBoundary, 0, this.boundary)) {
                        break;
                    }
                    // Otherwise the flag is recomputed from a peek, so the loop continues while
                    // the next line still belongs to this boundary.
                    this.source.setAtBoundary(!this.source.peekBoundary(effectiveBoundary));
                }
            }
            // Cleared so the caller's own loop does not stop on this level's boundary.
            this.source.setAtBoundary(false);
            if (boundary != null) {
                // contentType is non-null here because every path that sets isMultipartEntity
                // requires it.
                if (nestedParts.size() == 0 && contentType.getBoundary() == null) {
                    final ContentDisposition contentDisposition = TypeHelper.castAs(headers.getParsedValue(KnownHeaders.getName(4)), ContentDisposition.class);
                    if (contentDisposition != null && contentDisposition.getDispositionType().equals(nQ.a(new byte[]{}))) {
                        // A nested entity with no parts and no boundary whose disposition matches
                        // is rewritten as a single part: its media type is replaced, the header is
                        // reset from it, and the decoded body becomes its content.
                        contentType.setMediaType(nQ.a(new byte[]{}));
                        headers.set(KnownHeaders.getName(8), contentType.toString());
                        final MimeEntity2 part2 = new MimeEntity2(headers);
                        part2.setContent(bodyStream);
                        return part2;
                    }
                }
                return new Multipart(headers, nestedParts);
            }
            // The top-level multipart keeps any decoded body bytes along with its parts.
            final MultipartBody entity = new MultipartBody(headers, nestedParts);
            if (bodyStream != null && bodyStream.getLength() > 0L) {
                entity.setBody(bodyStream);
            }
            return entity;
        }
        else {
            MimeEntity2 part3 = null;
            if (boundary == null) {
                // Only a top-level single part is searched for line-delimited sub-parts; when any
                // are found, a header is overwritten and they become its parts.
                final ItemList<MimeEntityBase> subParts = readSubParts(bodyStream, headers);
                if (subParts != null && subParts.size() != 0) {
                    headers.set_Item(nQ.a(new byte[]{}), nQ.a(new byte[]{}));
                    return new MultipartBody(headers, subParts);
                }
                part3 = new MultipartBody(headers);
            }
            else if (headers.size() > 0 || (bodyStream != null && bodyStream.getLength() > 0L)) {
                part3 = new MimeEntity2(headers);
            }
            if (part3 != null && bodyStream != null && bodyStream.getLength() > 0L) {
                part3.setContent(bodyStream);
            }
            return part3;
        }
    }

    /// <summary>
    /// Releases the resources used by the reader.
    /// </summary>
    /// <param name="disposing">True to release managed resources.</param>
    protected void release(final boolean disposing) {
        // Repeated calls are harmless: the source is released once and disposed is always set
        // afterwards.
        if (!this.disposed) {
            if (disposing) {
                // The source is disposed only when disposing is true; in both cases it is set to
                // null.
                this.source.dispose();
            }
            this.source = null;
        }
        this.disposed = true;
    }

    private static SeekableStream decodeTransfer(final SeekableStream stream, final HeaderCollection headers) {
        // The transfer-encoding header value is mapped to a code; codes 0, 1, 5 and 6 have
        // decoders, and any other code returns the stream unchanged.
        final int encodingType = transferEncodingCode(headers.getValue(KnownHeaders.getName(7)));
        final BaseEncoder decoder = TransferDecoders.createDecoder(encodingType);
        if (decoder != null && stream != null) {
            final MemoryStream2 decodedStream = new MemoryStream2();
            final SeekableStream seekableStream;
            SeekableStream inputStream = seekableStream = stream;
            try {
                // The input is disposed in the finally block whether or not decoding succeeds, so
                // after a decode only the returned stream can be read.
                decoder.transform(seekableStream, decodedStream);
            }
            catch (CodecException fex) {
                // Decode failures are ignored only for code 5, which keeps whatever output was
                // written before the failure; other codes rethrow.
                if (encodingType != 5) {
                    throw fex;
                }
            }
            finally {
                if (inputStream != null) {
                    inputStream.dispose();
                }
            }
            // Rewound so callers read the decoded data from the start; a null input is returned as
            // null.
            decodedStream.seek((long)0, 0);
            return decodedStream;
        }
        return stream;
    }
    
    private static void writeLine(final SeekableStream stream, final String text) {
        // Appends the platform line separator and encodes with the default encoding, so segment
        // bytes follow the platform's settings rather than the source bytes.
        final byte[] data = Encoding2.getDefault().getBytes(StringHelper.concatStrings(new String[] { text, LineSeparators.newLine() }));
        stream.write(data, 0, data.length);
    }

    static BoundedMap<String, SeekableStream> readParts(final SeekableStream stream) {
        final char[] trimChars = new char[0];
        final ItemList<SeekableStream> dataSources = new ItemList<SeekableStream>();
        MemoryStream2 currentDataStream = null;
        final ItemList<SeekableStream> headerSources = new ItemList<SeekableStream>();
        SeekableStream currentHeaderStream = new MemoryStream2();
        final ItemList<SeekableStream> otherparts = new ItemList<SeekableStream>();
        MemoryStream2 currentOtherStream = null;
        String lastLine = StringHelper.empty;
        // The lines before the first boundary-like line go to the header stream; each boundary
        // line starts a data or other segment, which also receives the boundary line itself.
        final LineReader reader = new LineReader(stream);
        while (!reader.getEndOfStream()) {
            final String line = reader.readLine();
            // Scanning stops at the first line that isValidLine rejects, and the segments
            // collected so far are kept.
            if (MimeEntityBase.isValidLine(line, true)) {
                // A null line that passes the check is skipped without becoming lastLine.
                if (line == null) {
                    continue;
                }
                final boolean isBoundary = Pattern2.isMatchWithOptions(line, nQ.a(new byte[]{}), 66);
                if (isBoundary) {
                    if (currentHeaderStream != null && currentHeaderStream.getLength() > 0L) {
                        headerSources.addItem(currentHeaderStream);
                    }
                    // After the first boundary, header collection stops for good, and only the
                    // first non-empty header stream is ever stored.
                    currentHeaderStream = null;
                    // The rest of the line after the fixed prefix is checked for a suffix; a match
                    // starts an other segment, anything else starts a data segment.
                    final boolean isOtherpart = StringHelper.endsWith(StringHelper.substringFrom(line, nQ.a(new byte[]{}).length()), nQ.a(new byte[]{}));
                    if (isOtherpart) {
                        currentDataStream = null;
                        currentOtherStream = new MemoryStream2();
                    }
                    else {
                        currentOtherStream = null;
                        currentDataStream = new MemoryStream2();
                    }
                }
                if (currentHeaderStream != null) {
                    writeLine(currentHeaderStream, line);
                }
                else if (currentDataStream != null) {
                    writeLine(currentDataStream, line);
                }
                else if (currentOtherStream != null) {
                    writeLine(currentOtherStream, line);
                }
                // A segment is completed only when this line matches the terminator and the
                // previous line is a single backtick; segments still open at the end are dropped.
                if (StringHelper.equalsWithComparison(StringHelper.trimChars(line, trimChars), nQ.a(new byte[]{}), (short) 5)) {
                    if (StringHelper.valueEquals(StringHelper.trimChars(lastLine, trimChars), "`")) {
                        if (currentDataStream != null) {
                            dataSources.addItem(currentDataStream);
                            currentDataStream = null;
                        }
                        if (currentOtherStream != null) {
                            otherparts.addItem(currentOtherStream);
                            currentOtherStream = null;
                        }
                    }
                }
                lastLine = line;
                continue;
            }
            break;
        }
        final BoundedMap<String, SeekableStream> parts = new BoundedMap<String, SeekableStream>();
        // If no segment was completed, an empty map is returned even when header lines were
        // collected.
        if (dataSources.size() > 0 || otherparts.size() > 0) {
            if (headerSources.size() > 0) {
                headerSources.get_Item(0).seek((long)0, 0);
                parts.addItem(nQ.a(new byte[]{}), headerSources.get_Item(0));
            }
            if (otherparts.size() > 0) {
                otherparts.get_Item(0).seek((long)0, 0);
                // Only the first completed other segment is used; it is base64-decoded under a
                // fixed key.
                final Base64Decoder encoder = new Base64Decoder();
                final MemoryStream2 outputStream = new MemoryStream2();
                encoder.transform(otherparts.get_Item(0), outputStream);
                otherparts.get_Item(0).close();
                outputStream.seek((long)0, 0);
                parts.addItem(nQ.a(new byte[]{}), outputStream);
            }
            for (final SeekableStream item : dataSources) {
                item.seek((long)0, 0);
                final Base64Decoder encoder = new Base64Decoder();
                final MemoryStream2 outputStream = new MemoryStream2();
                encoder.transform(item, outputStream);
                item.dispose();
                outputStream.seek((long)0, 0);
                final String partName = encoder.getFileName();
                String uniqueName = partName;
                // A taken file name gets a numeric suffix: if the decoder names a segment a and a
                // is already a key, the loop tries a(1), then a(2), and so on.
                for (int index = 0; parts.containsKey(uniqueName); ++index, uniqueName = StringHelper.concatStrings(new String[] { encoder.getFileName(), "(", Int32.toStringDefault(index), ")" })) {}
                parts.addItem(uniqueName, outputStream);
            }
        }
        return parts;
    }

    static ItemList<MimeEntityBase> readSubParts(final SeekableStream stream, final HeaderCollection headers) {
        // Returns null for no stream, for any transfer-encoding header at all, or when readParts
        // finds nothing.
        if (stream == null) {
            return null;
        }
        String contentEncoding = null;
        if (headers != null) {
            contentEncoding = headers.getValue(KnownHeaders.getName(7));
        }
        if (contentEncoding != null) {
            return null;
        }
        final BoundedMap<String, SeekableStream> parts = readParts(stream);
        if (parts.size() == 0) {
            return null;
        }
        SeekableStream headerPart = null;
        SeekableStream otherPart = null;
        final ItemList<MimeEntityBase> entities = new ItemList<MimeEntityBase>();
        // The two fixed keys pick out the header and other parts; every other key becomes an
        // attachment named by that key.
        for (final MapEntry<String, SeekableStream> de : parts) {
            if (StringHelper.valueEquals(de.getKey(), nQ.a(new byte[]{}))) {
                headerPart = de.getValue();
            }
            else if (StringHelper.valueEquals(de.getKey(), nQ.a(new byte[]{}))) {
                otherPart = de.getValue();
            }
            else {
                final MimeEntity2 entity = new MimeEntity2();
                entity.loadAttachment(de.getValue(), de.getKey(), nQ.a(new byte[]{}));
                entities.addItem(entity);
            }
        }
        if (headerPart != null && headerPart.getLength() > 0L) {
            final MimeEntity2 entity = new MimeEntity2();
            // The header part is loaded under a fixed name when a non-empty other part exists, and
            // under an empty name otherwise.
            if (otherPart != null && otherPart.getLength() > 0L) {
                entity.loadAttachment(headerPart, nQ.a(new byte[]{}), nQ.a(new byte[]{}));
            }
            else {
                entity.loadAttachment(headerPart, StringHelper.empty, nQ.a(new byte[]{}));
            }
            // Entities are added in the order attachments, header part, other part.
            entities.addItem(entity);
        }
        if (otherPart != null && otherPart.getLength() > 0L) {
            final MimeEntity2 entity = new MimeEntity2();
            entity.loadAttachment(otherPart, StringHelper.empty, nQ.a(new byte[]{}));
            entities.addItem(entity);
        }
        return entities;
    }

    private static int transferEncodingCode(final String transferEncoding) {
        if (transferEncoding == null) {
            return -1;
        }
        // The value is lowercased and trimmed before lookup; for example, a value at index 0 gives
        // code 1, which createDecoder maps to Base64Decoder2.
        switch (MimeReader.headerNames.indexOf(StringHelper.trim(StringHelper.toLower(transferEncoding)))) {
            case 2: {
                return 6;
            }
            case 0: {
                return 1;
            }
            case 1: {
                return 4;
            }
            // Three names share code 5, the code whose decode failures decodeTransfer ignores.
            case 6:
            case 7:
            case 8: {
                return 5;
            }
            case 5: {
                return 2;
            }
            case 4: {
                return 0;
            }
            case 3: {
                return 3;
            }
            // A null value or a name not in the table gives -1, which has no decoder, so the body
            // is left undecoded.
            default: {
                return -1;
            }
        }
    }
}
