/*
 * Opens a structured document over a seekable stream and gives access to the records in it. A
 * DocumentReader2 does the low-level reading, a MetadataCache built from that reader supplies
 * preview data, icon data and tags, and an AlphaSpec root is located from the icon data. Static
 * factories differ in how the reader is set up and in how they clean up on failure. Entries can
 * then be read by packed id, raw bytes or Base64 text. dispose releases the reader and clears
 * every field, so no other method may be called afterwards.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.array.EventSlot;
import com.belvovio.viewer.internal.mime.common.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.mime.common.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.mime.common.io.MemoryStream2;
import com.belvovio.viewer.internal.mime.common.io.SeekableStream;
import com.belvovio.viewer.internal.c.a.e.a.core.Disposer;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.TypeConverter;
import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;

public class DocumentLoader
        implements Disposable, Closeable {
    /**
     * The instance initializer runs during field initialization, before the constructor body, so
     * elementBase is bound to this slot by the time the constructor runs.
     */
    public final EventSlot<ElementBase> elementEvent = new EventSlot<ElementBase>() {

        {
            DocumentLoader.this.elementBase = new NodePredicate(this);
        }
    };
    public final EventSlot<BaseOptions> baseOptionsEvent = new EventSlot<BaseOptions>() {

        {
            // Likewise binds baseOptions to its slot before the constructor body executes.
            DocumentLoader.this.baseOptions = new CacheEntryAdapterTwo(this);
        }
    };
    DocumentReader2 reader;
    ElementBase elementBase;
    BaseOptions baseOptions;
    private MetadataCache metadata;
    private AlphaSpec root;

    private DocumentLoader(DocumentReader2 reader) {
        long rootStorageNumber;
        this.reader = reader;
        this.metadata = new MetadataCache(reader);
        // The preview data must be handed back to the reader before the root AlphaSpec below is
        // created with that reader.
        this.reader.setExtraData(this.metadata.getPreviewData());
        // Without icon data the root storage number falls back to the constant 290; otherwise it
        // is read from the icon bytes through readChecksum.
        if (this.metadata.getIconData() == null) {
            rootStorageNumber = 290L;
        } else {
            rootStorageNumber = PropertySetHelper.readChecksum(this.metadata.getIconData());
        }
        this.root = new AlphaSpec(new PackedValue(rootStorageNumber), this.reader);
    }

    public final AlphaSpec getPageCollection() {
        return this.root;
    }

    static DocumentLoader openDocument(SeekableStream seekableStream, boolean isReadOnly) {
        LoadOptions3 options = new LoadOptions3();
        // isReadOnly travels as flagB, which openWithOptions passes as the second argument of
        // DocumentReader2.
        options.setFlagB(isReadOnly);
        return openWithOptions(seekableStream, options);
    }

    static DocumentLoader openWithOptions(SeekableStream seekableStream, LoadOptions3 options) {
        if (seekableStream == null) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[0]));
        }
        if (FeatureFlags.isEnabled()) {
            MemoryUsage.reportUsage();
        }
        // Memory usage is reported before the reader exists here, while openWithModeAndFlag
        // reports it after construction.
        DocumentLoader mailReader = new DocumentLoader(new DocumentReader2(seekableStream, options.isFlagB(), options.isFlagC(), null));
        // Passes the options' SerializedHolder to the reader's storeObject once the loader is
        // built.
        mailReader.store(options.getHolder());
        return mailReader;
    }

    private void store(Object value) {
        this.reader.storeObject(value);
    }

    public static DocumentLoader loadFromStream(InputStream inputStream) {
        // Always opens read-only, because loadFromSeekable passes true to openDocument.
        return loadFromSeekable(SeekableStream.wrap(inputStream));
    }

    static DocumentLoader loadFromSeekable(SeekableStream seekableStream) {
        return openDocument(seekableStream, true);
    }

    public static DocumentLoader openWithMode(SeekableStream seekableStream, int mode) {
        return openWithModeAndFlag(seekableStream, mode, false);
    }

    static DocumentLoader openWithModeAndFlag(SeekableStream seekableStream, int mode, boolean leaveOpen) {
        DocumentLoader mailReader;
        // The mode is checked before the stream, so mode 1 with a null stream throws
        // NotSupportedException2 rather than the null-argument error.
        if (mode == 1) {
            throw new NotSupportedException2(XorStrings.decode(new byte[0]));
        }
        if (seekableStream == null) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[0]), XorStrings.decode(new byte[0]));
        }
        try {
            mailReader = new DocumentLoader(new DocumentReader2(seekableStream, mode, leaveOpen));
            if (FeatureFlags.isEnabled()) {
                MemoryUsage.reportUsage();
            }
        } catch (RuntimeException e) {
            // If construction fails, the stream is closed unless the caller asked to keep it open;
            // the exception is then rethrown unchanged.
            if (!leaveOpen) {
                seekableStream.close();
            }
            throw e;
        }

        return mailReader;
    }

    public static DocumentLoader createWriter(OutputStream outputStream, int mode) {
        // Builds the loader over an empty in-memory stream in the given mode, then points the
        // storage writer's output at the caller's stream.
        DocumentLoader result = DocumentLoader.openWithMode(new MemoryStream2(), mode);
        result.reader.storage.getWriter().output = outputStream;
        return result;
    }

    public final MailMessage readMetadataEntry(MetadataReader metadataReader) {
        ArgumentChecker.requireNonNull(metadataReader, XorStrings.decode(new byte[0]));
        // The root stream is required because its packed value is the id given to readEntry.
        if (metadataReader.getRootStream() == null) {
            throw new ConditionalOperand(XorStrings.decode(new byte[0]));
        }
        MailMessage result = this.reader.readEntry(metadataReader.getRootStream().getPacked());
        if (FeatureFlags.isEnabled()) {
            MemoryUsage.reportUsage();
        }
        return result;
    }

    public final MailMessage readEntryFromBytes(byte[] bytes) {
        // The bytes are reduced to a numeric id through readChecksum, the same conversion the
        // constructor applies to icon data.
        MailMessage result = this.reader.readEntry(PropertySetHelper.readChecksum(bytes));
        if (FeatureFlags.isEnabled()) {
            MemoryUsage.reportUsage();
        }
        return result;
    }

    public final MailMessage readEntryFromBase64(String base64String) {
        return readEntryFromBytes(TypeConverter.decodeBase64(base64String));
    }

    public final AlphaSpec loadAlphaSpec(byte[] bytes) {
        if (bytes == null) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[0]), XorStrings.decode(new byte[0]));
        }
        return new AlphaSpec(new PackedValue(PropertySetHelper.readChecksum(bytes)), this.reader);
    }

    public final AlphaSpec loadAlphaSpecFromBase64(String base64String) {
        // Null and empty strings both throw before any Base64 decoding happens.
        if (StringHelper.isNullOrEmpty(base64String)) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[0]), XorStrings.decode(new byte[0]));
        }
        return this.loadAlphaSpec(TypeConverter.decodeBase64(base64String));
    }

    public final AlphaSpec getNode(int storageNumber) {
        // Unlike the entry readers, record lookup also passes the metadata tags.
        return this.reader.getRecord(storageNumber, this.metadata.getTags());
    }

    @Override
    public final void dispose() {
        this.dispose(true);
        Disposer.suppressFinalize(this);
    }

    @Override
    public void close() {
        this.dispose();
    }

    protected void dispose(boolean disposing) {
        // The reader is released only for an explicit dispose; dispose(false) still clears the
        // fields. A second call finds reader null and does nothing more.
        if (disposing && this.reader != null) {
            this.reader.dispose();
        }
        this.reader = null;
        this.root = null;
        this.metadata = null;
    }

}
