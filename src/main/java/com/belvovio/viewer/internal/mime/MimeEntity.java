package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.e.a.core.ByteSequence;
import com.belvovio.viewer.internal.c.a.e.a.core.Disposer;
import com.belvovio.viewer.internal.libs.mail.mime.runtime.core.DispositionValue;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.libs.mail.mime.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.libs.mail.mime.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.libs.mail.mime.system.exceptions.ObjectDisposedException2;
import com.belvovio.viewer.internal.libs.mail.mime.system.io.FileStream;
import com.belvovio.viewer.internal.libs.mail.mime.system.io.MemoryStream2;
import com.belvovio.viewer.internal.libs.mail.mime.system.io.SeekableStream;
import com.belvovio.viewer.internal.encoding4.Encoding2;

import java.io.Closeable;
import java.io.InputStream;
import java.nio.charset.Charset;

public abstract class MimeEntity implements Disposable, Closeable {
    boolean disposed;

    private MimeEntity2 headers;

    private boolean emptyOverride;

    protected MimeEntity() {
        this.setHeaders(new com.belvovio.viewer.internal.mime.MimeEntity2());
    }

    protected MimeEntity(SeekableStream stream, String mediaType, String name) {
        this();
        getHeaders().setContent(stream, mediaType, name);
    }

    protected MimeEntity(String fileName) {
        this();
        loadFromFile(fileName, StringHelper.empty);
    }

    MimeEntity(SeekableStream contentStream) {
        this();
        getHeaders().setContentStream(contentStream);
    }

    MimeEntity(SeekableStream stream, String name) {
        this();
        getHeaders().setContent(stream, null, name);
    }

    MimeEntity(SeekableStream stream, ContentType contentType) {
        this();
        getHeaders().setContent(stream, contentType);
    }

    public final InputStream getContentStream() {
        return SeekableStream.readOnlyView(getContentSource(), true);
    }

    SeekableStream getContentSource() {
        if (disposed)
            throw new ObjectDisposedException2(ObjectHelper.getType(this).getName());
        return getHeaders().getContentStream();
    }

    void setContent(SeekableStream value) {
        if (disposed)
            throw new ObjectDisposedException2(ObjectHelper.getType(this).getName());

        if (value == null)
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));

        getHeaders().setContentStream(value);
        this.lastIndex = -1;
    }

    /**
     * Generates a new content id.
     */
    protected String generateContentId() {
        return ByteSequence.newGuid().toString();
    }

    public final String getContentId() {
        String result = getHeaders().getContentId();
        if (StringHelper.isNullOrEmpty(result)) {
            // generate a new one ...
            result = generateContentId();
            setContentId(result);
        } else // strip the enclosing angle brackets ...
            if (result.length() >= 2 && result.charAt(0) == '<' && result.charAt(result.length() - 1) == '>')
                result = StringHelper.substring(result, 1, result.length() - 2);

        return result;
    }

    public final void setContentId(String value) {
        if (StringHelper.isNullOrEmpty(value)) {
            getHeaders().setContentId(null);
        } else {
            // clean and replace and boundary chars that may be used in content ids ...
            // unsafe chars spoil header format ...
            value = StringHelper.replaceChar(StringHelper.replaceChar(StringHelper.trimChars(value, new char[]{}), '<', '_'), '>', '_');
            // store with boundary symbols ...
            getHeaders().setContentId(StringHelper.concatStrings(new String[]{"<", value, ">"}));
        }
    }

    public HeaderCollection getContentHeaders() {
        return getHeaders().getContentHeaders();
    }

    public final ContentType getContentType() {
        return getHeaders().getContentType();
    }

    public final void setContentType(ContentType value) {
        getHeaders().setContentType(value);
    }

    public final void setTransferEncoding(int value) {
        getHeaders().setTransferEncoding(value);
    }

    /**
     * <p>Getter for the content disposition.</p>
     *
     * @return a {@link DispositionValue} object.
     */
    final DispositionValue getContentDisposition() {
        DispositionValue[] result = new DispositionValue[]{null};
        boolean hasError = !DispositionValue.tryParse(getHeaders().getDescription(), 0, result);
        result[0] = result[0];
        if (hasError)
            return null;
        return result[0];
    }

    /**
     * <p>Setter for the content disposition.</p>
     *
     * @param value a {@link DispositionValue} object.
     */
    final void setContentDisposition(DispositionValue value) {
        if (value != null) {
            getHeaders().setDescription(value.isEncoded() ? value.getEncoded() : value.getPlain());
        } else {
            getHeaders().setDescription(null);
        }
    }

    /**
     * <p>Getter for the field <code>headers</code>.</p>
     *
     * @return a {@link MimeEntity2} object.
     */
    final MimeEntity2 getHeaders() {
        return headers;
    }

    final void setHeaders(MimeEntity2 value) {
        this.headers = value;
    }

    /**
     * <p>Whether the entity is empty.</p>
     *
     * @return a boolean.
     */
    final boolean isEmpty() {
        if (getContentType() != null
                && getContentType().getMediaType() != null) {
            if (StringHelper.startsWith(getContentType().getMediaType(), XorStrings.decode(new byte[]{}))) {
                if (getHeaders().getContentStream() == null || getHeaders().getContentStream().getLength() == 0)
                    return true;
            }
        }
        return emptyOverride;
    }

    /**
     * <p>Setter for the field <code>emptyOverride</code>.</p>
     *
     * @param value a boolean.
     */
    final void setEmptyOverride(boolean value) {
        emptyOverride = value;
    }

    /**
     * <p>Read raw MIME data from the content stream into specified stream.</p>
     *
     * @param targetStream System.IO.Stream to write to.
     * @throws ArgumentNullException2 Target stream is null.
     * @throws ObjectDisposedException2 Entity is disposed.
     */
    void readFrom(SeekableStream targetStream) {
        if (targetStream == null)
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));

        if (disposed)
            throw new ObjectDisposedException2(ObjectHelper.getType(this).getName());

        getHeaders().rewind();

        // look at the first 128 bytes of the content ...
        byte[] hunk = new byte[128];
        getHeaders().getContentStream().read(hunk, 0, 128);

        // skip the 128 bytes when they form a preamble
        long skip = PreambleCheck.hasPreamble(hunk) ? 128 : 0;
        getHeaders().getContentStream().seek(skip, 0);
        StreamUtils.copyStream(getHeaders().getContentStream(), targetStream);
        getHeaders().getContentStream().seek(0, 0);

    }

    void writeTo(SeekableStream targetStream) {
        readFrom(targetStream);

        if (FeatureFlags.isEnabled())
            MemoryUsage.reportUsage();
    }

    // / <summary>
    // / Save to MIME format file.
    // / </summary>
    // / <param name="fileName">Output file name.</param>
    public void save(String fileName) {
        // do some checking first
        if (StringHelper.isNullOrEmpty(fileName))
            throw new ArgumentException2(XorStrings.decode(new byte[]{}));


        FileStream file = new FileStream(fileName, 2, 2);

        try {

            writeTo(file);

            if (FeatureFlags.isEnabled())
                MemoryUsage.reportLength(file);
        } finally {
            if (file != null)
                file.dispose();
        }
    }

    private void loadFromFile(String fileName, String parameter) {
        // do some checking first
        if (fileName == null)
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));

        if (StringHelper.valueEquals(fileName, StringHelper.empty))
            throw new ArgumentException2(StringHelper.format("The parameter '{0}' cannot be an empty string.", new Object[]{}), XorStrings.decode(new byte[]{}));

        // first create a memory stream with the content from the file
        // and then set it on the headers

        if (!StringHelper.isNullOrEmpty(parameter) && StringHelper.equalsWithComparison(parameter, XorStrings.decode(new byte[]{}), (short) (5))) {
            MemoryStream2 result = new MemoryStream2();
            MimeMessage.fromString(fileName).writeTo(result);
            getHeaders().setContent(result, null, parameter);
        } else {

            FileStream file = new FileStream(fileName, 3, 1, 1);

            try {

                MemoryStream2 contentStream = new MemoryStream2();
                StreamUtils.copyStream(file, contentStream);
                getHeaders().setContent(contentStream, null, parameter);

                if (FeatureFlags.isEnabled())
                    MemoryUsage.reportLength(file);
            } finally {
                if (file != null)
                    file.dispose();
            }
        }
    }

    /**
     * <p>setText.</p>
     *
     * @param value       a {@link String} object.
     * @param contentType a {@link ContentType} object.
     */
    final void setText(String value, ContentType contentType) {
        // call helper with default selection logic for encoding ...
        writeText(value, null, contentType, -1);
    }

    /**
     * <p>setText.</p>
     *
     * @param value         a {@link String} object.
     * @param encoding      a {@link Charset} object.
     * @param contentType   a {@link ContentType} object.
     * @param encodingHint  a int.
     */
    final void setTextWithCharset(String value, Charset encoding, ContentType contentType, int encodingHint) {
        writeText(value, Encoding2.getEncodingOf(encoding), contentType, encodingHint);
    }

    void writeText(String value, Encoding2 encoding, ContentType contentType, int encodingHint) {
        if (value == null)
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));

        if (contentType == null)
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));

        if (getHeaders().getContentStream() != null)
            getHeaders().getContentStream().dispose();

        // do encoding selection based required charset name ...
        if (encoding == null) { // to handle explicity null parameter

            encoding = selectEncoding(value, contentType);
        }

        // ensure content type is in sync; same charset name as used
        // in encoding ...
        contentType.setCharSet(encoding.getHeaderName());

        // create bytes from string for target charset
        byte[] valueData = encoding.getBytes(value);

        // now create a stream for it and set it
        getHeaders().setContent(new MemoryStream2(valueData), contentType);

        if (encodingHint != -1) {
            // provider explicit encoding type
            getHeaders().setTransferEncoding(encodingHint);
        } else {
            // select the transfer encoding from the text encoding
            getHeaders().setTransferEncoding(MimeEncodedWord.isUnicodeEncoding(encoding)
                    ? 1
                    : 0);

        }
    }

    // / <summary>
    // / Helper that selects encoding for text provided.
    // / </summary>
    static Encoding2 selectEncoding(String value, ContentType contentType) {
        Encoding2 encoding;

        // do encoding selection based required charset name ...
        if (contentType != null && contentType.getCharSet() != null) {
            // explicit override by caller of content type
            // if this fails, the default encoder is fine ...
            Encoding2[] result = {null};
            boolean failed = !CodePage.tryGetEncodingByName(contentType.getCharSet(), result);
            encoding = result[0];
            if (failed)
                encoding = Encoding2.getDefaultEncoding();
        } else if (MimeEncodedWord.isSafeAsciiHeader(value, false))
            // explicit 7-bit ascii
            encoding = Encoding2.getAsciiEncoding();
        else
            // otherwise use the default charset ...
            encoding = RecordFactory.parse(MimeEncodedWord.defaultCharsetName);

        return encoding;
    }

    final void setBytes(byte[] data) {
        //clean up the current content
        if (getHeaders().getContentStream() != null)
            getHeaders().getContentStream().dispose();

        ContentType contentType = new ContentType(ContentResolver.binaryMediaType);
        contentType.setName(XorStrings.decode(new byte[]{}));
        getHeaders().setContentDisposition(new ContentDisposition(XorStrings.decode(new byte[]{})));
        getHeaders().getContentDisposition().setFileName(XorStrings.decode(new byte[]{}));
        getHeaders().setContent(new MemoryStream2(data), contentType);
        getHeaders().setTransferEncoding(1);
    }

    void flush() {
        getHeaders().rewind();
    }

    abstract Attachment2 createChild(int size, int depth, int headersLength, boolean ignoreEmpty);

    @Override
    public final void dispose() {
        dispose(true);
        Disposer.suppressFinalize(this);
    }

    @Override
    public void close() {
        dispose();
    }

    protected void dispose(boolean disposing) {
        if (disposing && !disposed) {
            disposed = true;
            MimeEntity2 headers = this.getHeaders();
            headers.dispose();
            this.setHeaders(null);
        }
    }

    int lastIndex = -1;
}
