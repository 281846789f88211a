/*
 * Holds a MIME entity's body as a seekable content stream beside its headers, and maps the
 * transfer-encoding header to the integer codes 0 to 4 or -1. Storing new content closes the
 * previous stream, then chooses a transfer encoding from the content type and the stream's bytes
 * when the header does not already settle it. During conversion the body is rewound, the headers
 * are written, and the raw bytes are copied through an encoder chosen by that code. Duplication
 * and disposal act on the content stream, while the decoded stream is only stored and replaced.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.array.EnumNames;
import com.belvovio.viewer.internal.lib.mail.mime.common.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.lib.mail.mime.common.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.lib.mail.mime.common.io.MemoryStream2;
import com.belvovio.viewer.internal.lib.mail.mime.common.io.SeekableStream;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.lib.mail.mime.runtime.types.TypeHelper;

class MimeEntity2 extends MimeEncodedWord implements Disposable {
    /**
     * Raw body bytes. getContentStream creates an empty one on first read, setContentStream closes
     * and replaces it, and dispose closes it.
     */
    protected SeekableStream contentStream;
    /**
     * setDecodedStream closes the old stream before storing a new one, and no other method here
     * closes it.
     */
    protected SeekableStream decodedStream;

    MimeEntity2() {
    }

    MimeEntity2(HeaderCollection headers) {
        super(headers);
    }

    /**
     * Never returns null, because a missing stream is replaced by an empty in-memory one, so
     * convert can rewind and read it without a null check.
     */
    final SeekableStream getContentStream() {
        if (this.contentStream == null) {
            this.contentStream = new MemoryStream2(new byte[0]);
        }

        return this.contentStream;
    }

    final SeekableStream getDecodedStream() {
        return this.decodedStream;
    }

    final ContentDisposition getContentDisposition() {
        return TypeHelper.castTo(this.headers.getFirstValue(FormatTable.getNameById(4)), ContentDisposition.class);
    }

    final void setContentDisposition(ContentDisposition disposition) {
        // Null removes the header outright instead of storing an empty value.
        if (disposition == null) {
            this.getHeaders().removeKey(FormatTable.getNameById(4));
        } else {
            this.headers.replaceEntry(FormatTable.getNameById(4), disposition);
        }

    }

    final int getTransferEncoding() {
        if (this.getHeaders().containsKey(FormatTable.getNameById(7))) {
            // Compares the combined header value with five fixed strings in turn and returns 4, 1,
            // 0, 3 or 2 for the first match. A value that matches none also yields -1, so an
            // unknown encoding looks the same as a missing header.
            return StringHelper.equalsWithComparison(this.getHeaders().getCombinedValue(FormatTable.getNameById(7)), XorStrings.decode(new byte[]{}), (short)5) ? 4 : (StringHelper.equalsWithComparison(this.getHeaders().getCombinedValue(FormatTable.getNameById(7)), XorStrings.decode(new byte[]{}), (short)5) ? 1 : (StringHelper.equalsWithComparison(this.getHeaders().getCombinedValue(FormatTable.getNameById(7)), XorStrings.decode(new byte[]{}), (short)5) ? 0 : (StringHelper.equalsWithComparison(this.getHeaders().getCombinedValue(FormatTable.getNameById(7)), XorStrings.decode(new byte[]{}), (short)5) ? 3 : (StringHelper.equalsWithComparison(this.getHeaders().getCombinedValue(FormatTable.getNameById(7)), XorStrings.decode(new byte[]{}), (short)5) ? 2 : -1))));
        } else {
            return -1;
        }
    }

    final void setTransferEncoding(int encoding) {
        // Inverse of getTransferEncoding: -1 removes the header, 0 to 4 write the matching fixed
        // string, and any other code throws, naming the code through IntegerFormatSupport.
        switch(encoding) {
            case -1:
                this.getHeaders().removeEntry(FormatTable.getNameById(7));
                break;
            case 0:
                this.getHeaders().set_Item(FormatTable.getNameById(7), XorStrings.decode(new byte[]{}));
                break;
            case 1:
                this.getHeaders().set_Item(FormatTable.getNameById(7), XorStrings.decode(new byte[]{}));
                break;
            case 2:
                this.getHeaders().set_Item(FormatTable.getNameById(7), XorStrings.decode(new byte[]{}));
                break;
            case 3:
                this.getHeaders().set_Item(FormatTable.getNameById(7), XorStrings.decode(new byte[]{}));
                break;
            case 4:
                this.getHeaders().set_Item(FormatTable.getNameById(7), XorStrings.decode(new byte[]{}));
                break;
            default:
                throw new InvalidStateException(StringHelper.format("The MIME transfer encoding '{0}' is not supported.", new Object[]{EnumNames.toString(IntegerFormatSupport.class, encoding)}));
        }

    }

    @Override
    public final void dispose() {
        // Clearing the field means a later getContentStream hands out a new empty stream rather
        // than the closed one.
        if (this.contentStream != null) {
            this.contentStream.close();
            this.contentStream = null;
        }

    }

    /**
     * Code 0 wraps the output in ComparisonToken with the given bytes, 1 in TableShape and 2 in
     * SevenBitStream. Codes 3, 4 and -1 return the stream itself, so the bytes pass through
     * unchanged.
     */
    private SeekableStream wrapStream(SeekableStream stream, byte[] bytes) {
        SeekableStream wrapped = stream;

        switch(this.getTransferEncoding()) {
            case 0:
                wrapped = new ComparisonToken(wrapped, bytes);
                break;
            case 1:
                wrapped = new TableShape(wrapped);
                break;
            case 2:
                wrapped = new SevenBitStream(wrapped);
        }

        return wrapped;
    }

    final void rewind() {
        if (this.contentStream != null) {
            // A null content stream is left alone. A stream that cannot seek throws, since its
            // bytes cannot be read from the start again.
            if (!this.contentStream.canSeek()) {
                throw new InvalidOperationException2("One of the streams has already been used and can't be reset to the origin.");
            }

            this.contentStream.seek(0L, 0);
        }

    }

    final void setDecodedStream(SeekableStream stream) {
        // Passing the stream already held would close it before storing it again.
        if (this.decodedStream != null) {
            this.decodedStream.close();
            this.decodedStream = null;
        }

        this.decodedStream = stream;
    }

    final void setContentStream(SeekableStream stream) {
        if (this.contentStream != null) {
            this.contentStream.close();
            this.contentStream = null;
        }

        this.contentStream = stream;
        // The encoding is chosen only after the new stream is stored. A missing or unknown
        // encoding becomes code 3 when the media type matches one fixed string, otherwise 1. Code
        // 2 stays only if SevenBitStream accepts the stream, otherwise it becomes 1. Codes 0, 3
        // and 4 are kept.
        switch(this.getTransferEncoding()) {
            case -1:
                if (this.getContentType() != null && !StringHelper.isNullOrEmpty(this.getContentType().getMediaType()) && StringHelper.equalsWithComparison(this.getContentType().getMediaType(), XorStrings.decode(new byte[]{}), (short)5)) {
                    this.setTransferEncoding(3);
                } else {
                    this.setTransferEncoding(1);
                }
                break;
            case 2:
                if (!SevenBitStream.isSevenBitStream(stream)) {
                    this.setTransferEncoding(1);
                }
        }

    }

    final void setContent(SeekableStream stream, String name, String contentType) {
        // The content type is set before the stream because setContentStream reads the media type
        // to pick an encoding. An empty string keeps the current type, and an empty name keeps the
        // current name.
        if (!StringHelper.isNullOrEmpty(contentType)) {
            this.setContentType(new ContentType(contentType));
        }

        if (!StringHelper.isNullOrEmpty(name)) {
            this.getContentType().setName(name);
        }

        this.setContentStream(stream);
    }

    final void setContent(SeekableStream stream, ContentType contentType) {
        this.setContentDisposition(contentType == null ? null : contentType.toContentDisposition());
        this.setContentStream(stream);
    }

    final MimeEntity2 duplicate() {
        // The copy gets its own header collection filled with these headers and an in-memory copy
        // of the content stream. The decoded stream is not carried over.
        MimeEntity2 copy = new MimeEntity2();
        if (this.headers != null) {
            copy.headers = new HeaderCollection();
            copy.headers.addAll(this.headers);
        }

        copy.contentStream = StreamUtils.copyToMemory(this.contentStream);
        return copy;
    }

    @Override
    void convert(CodecState state, boolean skipHeaders, boolean finished, Dimensions progress, ConversionProgressEventHandler handler) {
        if (this.getContentStream() != null) {
            // Rewinding first lets a seekable body be converted more than once.
            this.rewind();
            if (!skipHeaders) {
                state.write(this.getHeaders());
            }

            // The encoder wraps the state's output stream and receives the bytes from state.finish
            // for code 0. The finally block disposes it even when the copy throws.
            SeekableStream target = this.wrapStream(state.getConfig(), state.finish());

            try {
                StreamUtils.copyStream(this.getContentStream(), target, 3950784);
            } finally {
                if (target != null) {
                    target.dispose();
                }

            }

            // Each body counts as one step: width is set to 1 and the count rises by one, for
            // example from 2 to 3, before the handler runs.
            if (progress != null && handler != null) {
                progress.setWidth(1);
                progress.setCount(progress.getCount() + 1);
                handler.invoke(progress);
            }

            if (state.getStage() != null) {
                // The buffer is sized to the stream length cast to int, but only the bytes
                // actually read are decoded as UTF-8, so a short read gives shorter text.
                byte[] buffer = new byte[(int)this.getContentStream().getLength()];
                int read = this.getContentStream().read(buffer, 0, (int)this.getContentStream().getLength());
                String text = Encoding2.getUtf8Encoding().getString(buffer, 0, read);
                state.getStage().setText(text);
            }
        }

    }
}
