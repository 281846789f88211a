/*
 * Wraps a PDF file specification that is either read from an existing dictionary or string, or
 * built up in memory from a file name, a byte array or a stream. Getters read from the backing
 * dictionary when there is one, using the parent reference's dictionary first, and otherwise fall
 * back to local fields. Setters store the value locally and also write it into the dictionary when
 * one exists. buildFileSpec turns the local state into a new dictionary in a target store,
 * embedding encoded content under EF/F. It then makes that dictionary the backing one and replays
 * relationship, extra entries, subtype and params into it.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IndirectObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.LazyStream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfContext;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.OutOfMemoryException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encodings;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.CodecFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.FilterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.StreamFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.usage.UsageReporter;
import com.belvovio.viewer.internal.c.a.pd.internal.usage.UsageStats;

import java.io.Closeable;
import java.io.InputStream;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class FileSpecification implements Disposable, Closeable {
    private static final Logger logger = Diagnostics.createLogger(FileSpecification.class.getName());
    /**
     * When non-null, getDictionary resolves this reference instead of using the dictionary field;
     * buildFileSpec clears it and then sets it to the new indirect wrapper.
     */
    private PdfReference parent;
    /**
     * Null for a specification created from a name string, in which case every accessor answers
     * from the local fields.
     */
    private PdfDictionary2 dictionary;
    private String description;
    /**
     * Kept locally so buildFileSpec can write it again into the dictionary it creates.
     */
    private AfRelationship relationship = AfRelationship.None;
    private DocumentInfo2 params;
    private String fileName;
    private String unicodeFileName;
    /**
     * Either the file stream cached by openStream or the stream handed to writeEmbeddedStream.
     */
    private Stream stream;
    /**
     * In-memory content; buildFileSpec encodes it directly instead of reading a stream.
     */
    private byte[] data;
    private String fileSystem;
    private boolean embedFile = true;
    private String subtype = null;
    /**
     * Makes reportUsage count this instance at most once.
     */
    private boolean __statsReported = false;
    /**
     * Queued entries that flushAdditionalEntries writes into the dictionary as name values and
     * then clears.
     */
    private Dictionary3<String, String> extraEntries = new Dictionary3<String, String>();
    /**
     * Passed through mapEncoding in buildFileSpec; the default 1 maps to filter code 2.
     */
    private int encoding = 1;
    private static final NameIndex relationshipNames = new NameIndex("Source",
            "Alternative", "Data", "Supplement", "Unspecified", "EncryptedPayload");

    public int getEncoding() {
        return encoding;
    }

    /**
     * If no stream is cached and fileName names an existing file, that file is opened once and
     * cached. Otherwise a non-null data array is wrapped in a fresh, uncached memory stream on
     * each call, even when a stream is already cached. If neither applies, the cached stream is
     * returned, which may be null.
     */
    private Stream openStream() {
        if (stream == null && fileName != null && File2.exists(fileName)) {
            stream = new FileStream2(fileName, 3, 1, 1);
        } else if (data != null) {
            return new MemoryStream2(data);
        }

        return stream;
    }

    private void setStream(Stream stream) {
        this.stream = stream;
    }

    public boolean getEmbedFile() {
        return this.embedFile;
    }
    public void setEmbedFile(boolean value) {
        this.embedFile = value;
    }

    /**
     * A dictionary becomes the backing store and a string becomes the file name; any other object
     * kind leaves both unset.
     */
    public FileSpecification(PdfObject object) {
        if (object.asDictionary() != null) {
            PdfDictionary2 dictionary = object.asDictionary();
            this.dictionary = dictionary;
            flushAdditionalEntries();

            // When the object is a reference, getDictionary later resolves through it rather than
            // the copied dictionary.
            parent = object.asReference();

            // Params found here are loaded up front; otherwise getParams loads them on first call.
            Array2 embeddedDict = TypeHelper.cast(dictionary.getOrDefault("EF"), Array2.class);
            if (embeddedDict != null) {
                PdfDictionary2 pdfDictionary = TypeHelper.cast(embeddedDict.getOrDefault("Params"), PdfDictionary2.class);
                if (pdfDictionary != null) {
                    params = new DocumentInfo2(pdfDictionary);
                }
            }

            if (dictionary.containsKey("FS")) {
                fileSystem = dictionary.get("FS").asName().getValue();
            }
        } else if (object.asString() != null) {
            fileName = object.asString().getValue();
        }
    }

    /**
     * The parent reference wins, so after buildFileSpec wraps its result every accessor reads the
     * wrapped dictionary.
     */
    public PdfDictionary2 getDictionary() {
        if (getParent() != null) {
            return getParent().asDictionary();
        }
        else
            return this.dictionary;
    }

    public PdfReference getParent() {
        return this.parent;
    }

    /**
     * The Desc text is read with a second helper when the first yields null; without a dictionary
     * the local description field is returned.
     */
    public String getDescription() {
        if (getDictionary() != null) {
            String value = ByteStreamHelper.getText(getDictionary(), "Desc");

            if (value == null) {
                value = ByteStreamHelper.getTextFallback(getDictionary(), "Desc");
            }

            return value;
        }
        else
            return this.description;
    }

    /**
     * The value is stored even when there is no dictionary, so buildFileSpec can apply it later.
     * With a dictionary, None deletes AFRelationship and each other listed value writes the
     * matching name.
     */
    public final void setRelationship(AfRelationship value) {
        this.relationship = value;

        if (getDictionary() != null) {
            switch (this.relationship) {
                case Source:
                    getDictionary().set("AFRelationship", new PdfName("Source"));
                    break;
                case Alternative:
                    getDictionary().set("AFRelationship", new PdfName("Alternative"));
                    break;
                case Data:
                    getDictionary().set("AFRelationship", new PdfName("Data"));
                    break;
                case Supplement:
                    getDictionary().set("AFRelationship", new PdfName("Supplement"));
                    break;
                case Unspecified:
                    getDictionary().set("AFRelationship", new PdfName("Unspecified"));
                    break;
                case None:
                    getDictionary().remove("AFRelationship");
                    break;
            }
        }
    }

    /**
     * Runs only while UsageStats.getCount() is non-zero. The size is added in megabytes, bytes /
     * 1024 / 1024, so 3145728 bytes adds 3.0.
     */
    final void reportUsage() {
        if (!__statsReported && UsageStats.getCount() != 0) {
            UsageReporter.getInstance().addCount(1L, true);
            UsageReporter.getInstance().addSize(getEmbeddedStream().getLength() / 1024d / 1024d);
            __statsReported = true;
        }
    }

    /**
     * With a dictionary the result comes from EF/F, and is null when EF is absent or not a
     * dictionary; without one the content comes from openStream.
     */
    public Stream getEmbeddedStream() {
        if (getDictionary() != null) {
            PdfDictionary2 embeddedFiles = null;

            if (getDictionary().containsKey("EF")) {
                embeddedFiles = getDictionary().getOrDefault("EF").asDictionary();
            }

            if (embeddedFiles != null) {
                return ByteStreamHelper.getStream(embeddedFiles, "F");
            } else {
                return null;
            }
        } else {
            return openStream();
        }

    }

    public InputStream getInputStream() {
        return getEmbeddedStream().toInputStream();
    }

    /**
     * Caches the stream first, so openStream can return it later. When the dictionary has EF, an
     * existing F stream object is reused. Otherwise a new LazyStream is registered under F as an
     * indirect object with the next object number and generation 0. The whole input is read,
     * encoded with codec 2 and attached with filter 2.
     */
    void writeEmbeddedStream(Stream value) {
        setStream(value);
        if (getDictionary() != null && getDictionary().containsKey("EF")) {
            PdfDictionary2 embeddedFiles = getDictionary().getOrDefault("EF").asDictionary();

            Array2 arr = null;
            if (embeddedFiles != null && embeddedFiles.containsKey("F")) {
                arr = embeddedFiles.get("F").asDictionary2();
            } else {
                arr = new LazyStream(TypeHelper.cast(getDictionary(), EngineObjectStore.class));
                embeddedFiles.set("F", new IndirectObject(TypeHelper.cast(getDictionary(), EngineObjectStore.class), (TypeHelper.cast(getDictionary(), EngineObjectStore.class)).getContext().nextNumber(), 0, arr));
            }
            // Filter and codec use the same code, so the filter declared on the stream matches how
            // the bytes were encoded.
            StreamFilter filter = FilterFactory.createFilter(2);
            Codec encoder = CodecFactory.createFilter(2);
            arr.getStreamAccessor().addFilter(filter, arr.getStreamAccessor().getFilterParams(), new MemoryStream2(encoder.encode(ByteStreamHelper.readAllBytes(value))));
        }
    }

    public void setInputStream(InputStream value) {
        writeEmbeddedStream(Stream.fromJava(value));
    }

    /**
     * Loads EF/F Params on first call and caches the result; later calls return the cached value.
     */
    public DocumentInfo2 getParams() {
        if (getDictionary() != null && params == null) {
            Array2 file = getDictionary().getOrDefault("EF").asDictionary().getOrDefault("F").asDictionary2();
            if (file.containsKey("Params")) {
                PdfDictionary2 pdfDictionary = file.getOrDefault("Params").asDictionary();
                params = new DocumentInfo2(pdfDictionary);
            }
        }

        return params;
    }

    /**
     * The value's dictionary is stored under EF/F Params before the local copy is replaced.
     */
    public void setParams(DocumentInfo2 value) {
        if (getDictionary() != null) {
            getDictionary().getOrDefault("EF").asDictionary().getOrDefault("F").asDictionary2().set("Params", value.dictionary);
        }

        this.params = value;
    }

    /**
     * Written into EF/F only when EF exists; the local copy lets buildFileSpec apply it after
     * embedding.
     */
    public void setSubtype(String value) {
        this.subtype = value;
        if (getDictionary() != null && getDictionary().containsKey("EF")) {
            getDictionary().getOrDefault("EF").asDictionary().getOrDefault("F").asDictionary2().set("Subtype", new PdfName(value));
        }
    }

    /**
     * Reads the F entry when a dictionary exists, otherwise the local fileName.
     */
    public String getName() {
        if (getDictionary() != null) {
            return ByteStreamHelper.getText(getDictionary(), "F");
        } else {
            return fileName;
        }
    }

    public void setName(String value) {
        fileName = value;
        if (getDictionary() != null) {
            getDictionary().set("F", new PdfString(TypeHelper.cast(getDictionary(), EngineObjectStore.class), value));
        }
    }

    public String getUnicodeName() {
        if (getDictionary() != null) {
            return ByteStreamHelper.getText(getDictionary(), "UF");
        } else {
            return unicodeFileName;
        }
    }

    /**
     * Stored locally and, with a dictionary, written as the UF string.
     */
    public void setUnicodeName(String value) {
        this.unicodeFileName = value;

        if (getDictionary() != null) {
            getDictionary().set("UF", new PdfString(TypeHelper.cast(getDictionary(), EngineObjectStore.class), unicodeFileName));
        }
    }

    /**
     * Maps format 0 to 0 and format 1 to 2, so the default encoding of 1 selects code 2; any other
     * format throws with the format's enum name.
     */
    private int mapEncoding(int format) {
        switch (format) {
            case 0:
                return 0;
            case 1:
                return 2;
            default:
                throw new ArgumentException3(StringHelper.concat("Unsupported encoding format: ", EnumHelper.getName(EncodingFormat.class, format)));
        }
    }

    /**
     * Compares getName() with the result of encoding it twice through Encodings; the outcome
     * decides which PdfString form buildFileSpec uses for F and UF.
     */
    private boolean isPlainName(String name) {
        return StringHelper.areEqual(Encodings.getInstance().encode(Encodings.getInstance().encode(getName())), getName());
    }

    /**
     * Creates a fresh Filespec dictionary in target, fills it from the local state and embeds
     * content when allowed. The new dictionary then replaces this object's backing dictionary.
     * Unless target is a PdfContext, the result is an indirect object with the next object number,
     * which also becomes the parent.
     */
    PdfObject buildFileSpec(EngineObjectStore target) {
        // True when target or its document is a PdfContext; then objects are returned directly
        // instead of being wrapped as numbered indirect objects.
        boolean targetIsPdfContext = TypeHelper.isInstance(target, PdfContext.class) || TypeHelper.isInstance(target.getDocument(), PdfContext.class);

        PdfDictionary2 fileSpec = new PdfDictionary(target);

        // Written from getDescription first; a non-null local description overwrites it below.
        fileSpec.put("Desc", new PdfString(target, getDescription()));

        fileSpec.put("Type", new PdfName("Filespec"));

        if (getName() != null) {
            // Names that change under the encoding check get PdfString's extended constructor form
            // for both F and UF.
            if (!isPlainName(getName())) {
                fileSpec.put("F", new PdfString(target, getName(), true, 6, false));
                fileSpec.put("UF", new PdfString(target, getName(), true, 6, false));
            } else {
                fileSpec.put("F", new PdfString(target, getName()));
                fileSpec.put("UF", new PdfString(target, getName()));
            }
        } else if (description != null) {
            fileSpec.put("F", new PdfString(target, description));
        }
        if (getFileSystem() != null) {
            fileSpec.put("FS", new PdfName(getFileSystem()));
        }

        if (description != null) {
            fileSpec.put("Desc", new PdfString(target, description));
        }

        // Embedding needs embedFile on and some content, and it is skipped when target itself is a
        // PdfContext. That check ignores target's document, unlike targetIsPdfContext.
        if (getEmbedFile() && getEmbeddedStream() != null && !(target instanceof PdfContext)) {
            Stream stream_ = getEmbeddedStream();

            PdfDictionary2 embeddedFileSpec = new PdfDictionary(target);

            LazyStream stream = new LazyStream(target);
            stream.put("Type", new PdfName("Filespec"));

            PdfDictionary filterDict = new PdfDictionary(target);

            try {
                StreamFilter filter = FilterFactory.createFilter(mapEncoding(getEncoding()));
                Codec encoder = CodecFactory.createFilter(mapEncoding(getEncoding()));
                // A data array is encoded directly. Otherwise the stream is read whole from
                // position 0 into a buffer sized to its length, closed, and then encoded.
                if (data != null) {
                    byte[] buf = encoder.encode(data);
                    stream.getStreamAccessor().addFilter(filter, filterDict, new MemoryStream2(buf));
                } else {
                    byte[] buf = new byte[(int) stream_.getLength()];
                    stream_.seek(0L, 0);
                    stream_.read(buf, 0, buf.length);
                    stream_.close();
                    buf = encoder.encode(buf);
                    stream.getStreamAccessor().addFilter(filter, filterDict, new MemoryStream2(buf));
                }
            } catch (OutOfMemoryException2 ex) {
                logger.log(Level.INFO, "Exception occur", ex);

                StreamFilter filter = FilterFactory.createFilter(0);

                stream.getStreamAccessor().addFilter(filter, filterDict, stream_);
            }

            PdfObject object = stream;

            // Outside a PdfContext the stream gets its own object number with generation 0, and F
            // refers to that indirect object.
            if (!targetIsPdfContext) {
                object = PdfObjectFactory.createIndirect(target, target.getContext().nextNumber(), 0, stream);
            }

            object.asDictionary().put("Type", new PdfName("EmbeddedFile"));
            embeddedFileSpec.put("F", object);
            fileSpec.put("EF", embeddedFileSpec);
        }

        // Clearing parent makes getDictionary return the new dictionary. The replays below write
        // through getDictionary, so they must come after this swap.
        parent = null;
        this.dictionary = fileSpec;

        if (relationship != AfRelationship.None) {
            setRelationship(relationship);
        }

        flushAdditionalEntries();

        PdfObject result = dictionary;

        // setSubtype writes only when EF exists, so a subtype is recorded only if content was
        // embedded.
        if (subtype != null) {
            setSubtype(subtype);
        }

        if (params != null) {
            setParams(params);
        }

        // The returned object is also kept as parent, so later getters and setters act on the
        // built dictionary.
        if (!targetIsPdfContext) {
            parent = new IndirectObject(target, target.getContext().nextNumber(), 0, dictionary);
            result = parent;
        }

        return result;
    }

    public FileSpecification(String value) {
        this.fileName = value;
    }

    public FileSpecification() {
    }

    /**
     * Read from FS on first call when not already known, then cached.
     */
    public String getFileSystem() {
        if (fileSystem == null && getDictionary() != null && getDictionary().containsKey("FS")) {
            fileSystem = getDictionary().get("FS").asName().getValue();
        }
        return fileSystem;
    }

    /**
     * Writes each queued value into the dictionary as a name, disposes the iterator if it is
     * Disposable, and then empties the queue. It needs a backing dictionary to write into.
     */
    private void flushAdditionalEntries() {
        final Iterator iterator = extraEntries.getKeys().iterator();
        try {
            while (iterator.hasNext()) {

                String name = (String) iterator.next();
                getDictionary().set(name, new PdfName(extraEntries.get_Item(name)));
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        extraEntries.clear();
    }

    /**
     * Closing only calls dispose, whose body is empty.
     */
    @Override
    public void close() {
        dispose();
    }

    @Override
    @Deprecated
    public void dispose() {
    }
}
