/*
 * Parses a RIFF-based CDR drawing into a DocumentRecord tree. The input is either a bare RIFF
 * stream or an archive whose content root entry holds one. The constructor only detects which kind
 * of input it has. parseDocument then, for archives, first collects embedded data files and color
 * profiles, opens a BinaryReader on the RIFF data, checks the signature and hands off to readRoot.
 * readChildren and readRecord recurse through list chunks, each read through a bounded or inflated
 * sub-stream. Pages after the first are indexed in pageEntries so ensurePageLoaded can read them
 * later. Every stream opened along the way is tracked and released in releaseManagedResources.
 */
package com.belvovio.viewer.internal.c.a.i.internal.reader;

import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.common.adapters.imaging.graphics.drawing.records.ANSI_ENCODING;
import com.belvovio.viewer.internal.common.adapters.imaging.graphics.drawing.records.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.common.adapters.imaging.graphics.drawing.records.BaseRecord;
import com.belvovio.viewer.internal.common.adapters.imaging.graphics.drawing.records.ContainerRecord;
import com.belvovio.viewer.internal.common.adapters.imaging.graphics.drawing.records.DocumentRecord;
import com.belvovio.viewer.internal.common.adapters.imaging.graphics.drawing.records.ObjectRecord;
import com.belvovio.viewer.internal.common.adapters.imaging.graphics.drawing.records.PairOperands;
import com.belvovio.viewer.internal.common.adapters.imaging.graphics.drawing.records.PairOperandsB;
import com.belvovio.viewer.internal.common.adapters.imaging.graphics.drawing.records.Record;
import com.belvovio.viewer.internal.common.adapters.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.archive2.ArchiveReader;
import com.belvovio.viewer.internal.common.adapters.imaging.internal.arrays.ArrayRecord;
import com.belvovio.viewer.internal.c.a.i.internal.binary.FileAccess;
import com.belvovio.viewer.internal.c.a.i.internal.binary.TempFileStream;
import com.belvovio.viewer.internal.common.adapters.imaging.internal.colorconvert.ColorProfileCollection;
import com.belvovio.viewer.internal.c.a.i.internal.zip.DeflateStream;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.core.engine.imaging.internal.elements.ElementFactory;
import com.belvovio.viewer.internal.core.engine.imaging.internal.elements.ElementTypeMap;
import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.common.adapters.imaging.internal.files.FileUtilBase;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.records.ListRecordHandler;
import com.belvovio.viewer.internal.c.a.i.internal.records.RecordHandler;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.common.adapters.imaging.internal.state.StateRecord;
import com.belvovio.viewer.internal.common.adapters.imaging.options.ParseOptions;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.DictionaryEntry2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.common.adapters.imaging.system.io.FileStream2;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.common.adapters.imaging.system.io.TextLineReader;

import java.util.Iterator;

public class CdrParser extends DisposableObject2 {

    /**
     * Inflated list content up to 1048576 bytes is buffered in memory; a larger value passed to
     * createBuffer goes to a temporary file.
     */
    private static final long MEMORY_LIMIT = 1024 * 1024;

    private final ColorProfileCollection colorProfiles = new ColorProfileCollection();
    /**
     * Sub-streams and buffers opened while reading records; they stay alive while the tree is used
     * and are disposed, with temp files deleted, in releaseManagedResources.
     */
    private final ObjectList<Disposable> openStreams = new ObjectList<Disposable>();
    private final int fileType;
    private final ElementFactory scratch = new ElementFactory();
    private final IndexedCollection<PageEntry> pageEntries = new IndexedCollection<PageEntry>();
    private final Stream2 source;
    /**
     * Readers over the archive's embedded data files, in the order the data list names them;
     * resolveEmbeddedStream picks one by that position.
     */
    private final ObjectList<BinaryReader> embeddedFiles = new ObjectList<BinaryReader>();
    /**
     * The most recent in-memory inflated list buffer; readRecord disposes the previous one when a
     * new one replaces it.
     */
    private Stream2 activeStream = null;
    private final ParseOptions archive;
    private final MemoryManager loadOptions;
    // file content version
    private int version;
    /**
     * Set to 16 for versions below 600 and 32 otherwise whenever readRecord meets a list whose
     * content carries the CDR tag and version byte.
     */
    private int stride;
    // cdr file structure loaded from document
    private DocumentRecord document;
    private short majorVersion;
    private short minorVersion;

    /**
     * When true, createRecord drops any new record that does not report itself as required.
     */
    private boolean finished;

    /**
     * detectFormat peeks at the first four bytes and restores the stream position, so the stream
     * is left where the caller had it.
     */
    public CdrParser(Stream2 stream, MemoryManager loadOptions, ParseOptions archive) {
        this.fileType = detectFormat(stream);
        this.source = stream;
        this.archive = archive;
        this.loadOptions = loadOptions;
    }

    public int getVersion() {
        // First set by parseDocument from the signature byte, then overwritten by readRecord from
        // the version byte inside the root list's content tag.
        return version;
    }

    public void setVersion(int value) {
        version = value;
    }

    public int getStride() {
        return stride;
    }

    public void setStride(int value) {
        stride = value;
    }

    public DocumentRecord getDocument() {
        return document;
    }

    public ColorProfileCollection getColorProfiles() {
        return colorProfiles;
    }

    public ElementFactory getScratch() {
        return scratch;
    }

    public ParseOptions getArchive() {
        return archive;
    }

    /**
     * The file structure contains 2 version numbers: major and minor.
     *
     */
    public short getMajorVersion() {
        return majorVersion;
    }

    public void setMajorVersion(short value) {
        majorVersion = value;
    }

    /**
     * The file structure contains 2 version numbers: major and minor.
     *
     */
    public short getMinorVersion() {
        return minorVersion;
    }

    public void setMinorVersion(short value) {
        minorVersion = value;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean value) {
        finished = value;
    }

    /**
     * Reads a page's records on demand from the reader and offset saved in its PageEntry. For
     * version 400 and up, the page is cleared and read again on every call, and page 1 first
     * receives page 0's children. Older versions return at once if the page already has children.
     * An unknown id throws; a null page gives false.
     */
    public boolean ensurePageLoaded(int pageId) {
        if (!pageEntries.containsKey(pageId)) {
            throw new ArgumentException(StringHelper.format("PageId={0} not existing", new Object[]{Integer.valueOf(pageId)}));
        } else {
            PageEntry pageEntry = pageEntries.get_Item(pageId);
            BaseRecord page = pageEntry.getPage();

            if (page == null) {
                return false;
            }

            if (version >= 400) {
                page.getChildren().clear();
                page.setCurrent(null);
                if (pageId == 1) {
                    page.getChildren().addRange(pageEntries.get_Item(0).getPage().getChildren());
                }
            } else if (!page.getChildren().isEmpty()) {
                return true;
            }

            // The saved reader may have moved since the page was indexed, so it is put back at the
            // page content before reading.
            pageEntry.getStream().getStream().setPosition(pageEntry.getPosition());
            document.setCurrent(page);

            readNestedRecords(page, pageEntry.getStream(), pageEntry.getIndices());

            return true;
        }
    }

    /**
     * Runs the same detection, package opening and signature check as parseDocument, but builds no
     * tree. Any RuntimeException is swallowed and reported as false.
     */
    public static boolean isCorelDrawFile(Stream2 stream) {
        try {
            int fileType = detectFormat(stream);

            if (fileType < 0) {
                return false;
            }

            BinaryReader reader = openPackage(fileType, MemoryManager.globalLock, stream, true);

            if (reader == null) {
                return false;
            }

            try {
                int[] version = new int[]{0};
                if (!CdrParser.readSignature(reader, version))
                    return false;

                // decodeVersion yields 0 for a version byte it does not recognise, so only a
                // recognised version counts as a match; for example, a byte of '0' gives 0 and the
                // method returns false.
                if (version[0] > 0) {
                    return true;
                }
            } finally {
                reader.dispose();
            }

        } catch (RuntimeException ex) {
            // Just skip any error.
        }

        return false;
    }

    public boolean parseDocument() {
        // Archives have their embedded data list and color profiles loaded before the content root
        // is opened, because record handlers look up embeddedFiles by index while the tree is
        // built.
        if (fileType == 0)
            loadContents();

        BinaryReader reader = openPackage(fileType, loadOptions, source, false);

        if (reader == null)
            return false;

        try {
            int[] version = new int[]{0};
            if (!CdrParser.readSignature(reader, version))
                return false;

            // This version comes from the signature byte; readRoot needs it to be nonzero before
            // it will start.
            this.version = version[0];
            boolean result = readRoot(reader);

            // A stream other than the source is kept for disposal with the parser.
            if (this.source != reader.getStream()) {
                openStreams.addItem(reader.getStream());
            }

            return result;
        } finally {
            reader.dispose();
        }
    }

    public boolean readRoot(BinaryReader reader) {
        if (version == 0)
            return false;

        // Start from begin
        reader.getStream().seek(0, 0);

        // Create internal document representation
        document = DocumentRecord.create(archive, colorProfiles);

        return readChildren(reader, document, null);
    }

    /**
     * Reads the 4-byte 'RIFF' tag, skips the package size, reads a 3-byte CDR tag and decodes the
     * next byte as the version. version[0] is -1 on every false return and holds the decoded value
     * on success.
     */
    private static boolean readSignature(BinaryReader reader, int[] version) {
        version[0] = -1;
        if (reader.readInt() != 0x46464952) {
            // 'RIFF' tag not found exit
            return false;
        }

        reader.readInt(); // Package size

        int cdrTag = reader.readInt24();

        if (cdrTag != 0x524443 && cdrTag != 0x724443)
        // 'CDR' tag not found exit
        {
            return false;
        }

        version[0] = decodeVersion(reader.readByte());
        return true;
    }

    /**
     * Reads records until the reader hits its end and stops at the first record that fails. A
     * false result travels up through readNestedRecords to readRoot.
     */
    public boolean readChildren(BinaryReader reader, ContainerRecord node, int[] indices) {
        while (!reader.isAtEnd()) {
            if (!readRecord(reader, (Record) node, indices))
                return false;
        }

        return true;
    }

    /**
     * Reads one chunk: a 4-byte tag and a 4-byte size, then either a list whose content is read
     * recursively through a sub-stream, or a leaf record built by createRecord. Whatever the
     * branch reads, the reader always ends at startPosition + size, so a handler that reads too
     * little or too much does not shift the next record.
     */
    public boolean readRecord(BinaryReader reader, Record node, int[] indices) {
        // Leaf nodes pass their parent, so new children always go into a container.
        ContainerRecord parent = (ContainerRecord) ((TypeHelper.is(node, ContainerRecord.class)) ? node : node.getParent());

        int tag = 0;
        // Skip zero padding
        while (!reader.isAtEnd() && ((tag = reader.readByte() & 0xff) == 0))
            ;

        if (reader.isAtEnd())
            return true;

        // The nonzero byte just read is the first byte of the tag, so the stream steps back one
        // byte before reading the full tag.
        reader.getStream().seek(-1, 1);

        // Record type
        tag = reader.readInt();

        // Record size
        int size = reader.readInt();

        // Inside a compressed list, the size field is an index into the inflated index table, not
        // a byte count. For example, a stored size of 3 uses indices[3]. An index outside the
        // table stops the read with false.
        if (indices != null && indices.length > 0) {
            if (size < 0 || size >= indices.length)
                return false;

            size = indices[size];
        }

        // Start header position
        long startPosition = reader.getStream().getPosition();

        // Record content
        int tagContent = 0;


        if (tag == 0x46464952 || tag == 0x5453494C) {
            // For list chunks, the first content word is the list type, which picks one of the
            // branches below.
            tagContent = reader.readInt();

            // From version 700 on, this list type replaces the tag, so the chunk is no longer
            // treated as a list and is handled as a leaf record by createRecord.
            if ((tagContent == 0x746C7473) && (version >= 700))
                tag = tagContent;
        }

        if ((tag == 0x46464952) || (tag == 0x5453494C)) {
            // Lists attach to the parent's group container when it has one.
            ContainerRecord parentGroup = parent.getGroup();

            parent = (parentGroup != null) ? parentGroup : parent;

            // Update size for LIST chunks
            int listSize = size - 4;

            if (tagContent == 0x72706D63) // cmpr
            {
                // A compressed list stores its own content length here. The header that follows
                // must match exactly or the whole read fails.
                listSize = reader.readInt();

                reader.getStream().seek(12, 1);

                if (reader.readInt() != 0x676E5043) // CPng
                    return false;

                if (reader.readShort() != 1)
                    return false;

                if (reader.readShort() != 4)
                    return false;
            } else if (tagContent == 0x65676170) // page
            {
                // Create new page record
                BaseRecord page = new BaseRecord();
                // The page record's own header data is read first; its page id decides whether the
                // page body is read now or later.
                ListRecordHandler listHandler = new ListRecordHandler();
                listHandler.process(reader, this, page, 0);

                document.addChild(page);

                // Prepare page reader
                PageEntry pageEntry = new PageEntry();
                pageEntry.setStream(reader);
                pageEntry.setSize(listSize);
                pageEntry.setPosition(reader.getStream().getPosition());
                pageEntry.setPage(page);
                pageEntry.setIndices(indices);

                // Add indexation entry
                pageEntries.addItem(page.getPageId(), pageEntry.copy());
                document.setPageCount(document.getPageCount() + 1);

                // Pages with an id above 0 are skipped past and left for ensurePageLoaded; page 0
                // falls through and is read now.
                if (page.getPageId() > 0) {
                    reader.getStream().seek(startPosition + size, 0);
                    return true;
                }
            } else if (tagContent == 0x206A626F) // obj
            {
                // Object lists always attach to the document's group rather than the current
                // parent.
                parent = document.getGroup();
            } else if ((tagContent == 0x20707267) || (tagContent == 0x676B6E6C)) // grp / lnkg
            {
                Debug2.writeMessage("group");
            }

            if ((tagContent & 0x00FFFFFF) == 0x524443 ||
                    (tagContent & 0x00FFFFFF) == 0x726463 ||
                    (tagContent & 0x00FFFFFF) == 0x724443) {
                // The version byte sits in the top byte of the content tag. The cast keeps only
                // those 8 bits, so a top byte of '7' gives version 700, and then stride 32.
                version = decodeVersion((byte) (((tagContent & 0xFF000000) & 0xFFFFFFFF) >> 24));
                this.stride = (version < 600) ? 16 : 32;
            } else if ((tagContent == 0x74636576) || (tagContent == 0x74706C63)) // vect / clpt
            {
                Debug2.writeMessage("Vector");
            }

            // Compressed content is inflated into a buffer, other content is read through a bounded view.
            boolean isCompressed = tagContent == 0x72706D63;
            Stream2 listStream = openRecordStream(reader, listSize, isCompressed);

            // This stream will be disposed at the end of the process
            openStreams.addItem(listStream);

            // Only one in-memory inflated buffer is kept as active; the previous one is disposed
            // when a new one arrives.
            if (TypeHelper.is(listStream, MemoryStream2.class)) {
                if (activeStream != null) {
                    activeStream.dispose();
                }

                activeStream = listStream;
            }

            // Create reader that encapsulates current list stream
            BinaryReader listReader = new BinaryReader(listStream, loadOptions);

            try {
                if (!isCompressed) {
                    // Uncompressed lists are read in place through the bounded view, using the
                    // indices inherited from the enclosing list.
                    readNestedRecords(parent, listReader, indices);
                } else { // Inflate CDR file if content is compressed.
                    // Calculate the size of the compressed content that follows the header
                    long endOfCompressedContent = startPosition + size;
                    long currentPosition = reader.getStream().getPosition();
                    long compressedSize = endOfCompressedContent - currentPosition;

                    // Extract the compressed content
                    ArrayRecord arrayRecord = new ArrayRecord();
                    Stream2 compressedStream = openRecordStream(reader, (int) compressedSize, true);
                    try {
                        byte[] buffer = new byte[4];
                        // A trailing group shorter than 4 bytes ends the loop and is ignored.
                        while (compressedStream.read(buffer, 0, buffer.length) == buffer.length) {
                            arrayRecord.add(ByteConverter2.ReadSignedInt32(buffer, 0));
                        }
                        // After the index table is read, a file-backed index stream is closed and
                        // its temp file deleted.
                        if (compressedStream instanceof FileStream2) {
                            compressedStream.close();
                            FileUtilBase.deleteFile(((FileStream2) compressedStream).getName());
                        }
                    } finally {
                        compressedStream.dispose();
                    }
                    readNestedRecords(parent, listReader, arrayRecord.toArray());

                }

            } finally {
                // Closing the list reader does not move the outer reader; the seek after the
                // branches still places it after this chunk.
                listReader.close();
            }
        } else {
            // Tags the element factory does not know give null; isRenderable then drops the
            // record, but the chunk is still skipped correctly.
            Record record = createRecord(reader, tag, size);

            if (isRenderable(record)) {
                if (TypeHelper.is(record, AntiDiagonalPaintContext.class)) {
                    // These records are attached to the nearest ancestor that is not a
                    // PairOperandsB.
                    resolveParent(parent).attach(record);
                } else if (TypeHelper.is(record, ObjectRecord.class) ||
                        TypeHelper.is(record, StateRecord.class)) {
                    // Object and state records fill the first child container still marked
                    // pending. Only if none is pending do they become direct children.
                    if (!attachToContainer(parent, record)) {
                        parent.addChild(record); // If we can append to container then all is done
                    }
                } else {
                    parent.addChild(record);
                }
            }
        }

        reader.getStream().seek(startPosition + size, 0);

        return true;
    }

    /**
     * Releases managed resources.
     */
    @Override
    protected void releaseManagedResources() {
        // Dispose not closed readers
        Iterator profileIterator = colorProfiles.iterator();
        while (profileIterator.hasNext()) {
            DictionaryEntry2 entry = (DictionaryEntry2) profileIterator.next();
            ((OffsetStream) entry.getValue()).getBaseStream().dispose();
            ((OffsetStream) entry.getValue()).dispose();
        }

        colorProfiles.clear();

        // Dispose not closed readers
        Iterator embeddedIterator = embeddedFiles.iterator();
        try {
            while (embeddedIterator.hasNext()) {
                BinaryReader embeddedFile = (BinaryReader) embeddedIterator.next();
                embeddedFile.getStream().dispose();
                embeddedFile.dispose();
            }
        } finally {
            // Iterator disposal runs only when the iterator type supports it, and even if
            // disposing an entry throws.
            if (TypeHelper.isOfType(embeddedIterator, Disposable.class)) {
                ((Disposable) embeddedIterator).dispose();
            }
        }
        embeddedFiles.clear();

        // Dispose not closed page readers that is used defered loading.
        Iterator pageIterator = pageEntries.iterator();
        try {
            while (pageIterator.hasNext()) {
                // A page reader and its stream can still be open here because pages above 0 are
                // read lazily through ensurePageLoaded.
                IndexedCollection.Entry entry = (IndexedCollection.Entry) pageIterator.next();
                ((PageEntry) entry.getValue()).getStream().getStream().dispose();
                ((PageEntry) entry.getValue()).getStream().dispose();
            }
        } finally {
            if (TypeHelper.isOfType(pageIterator, Disposable.class)) {
                ((Disposable) pageIterator).dispose();
            }
        }
        pageEntries.clear();

        // Dispose not closed readers
        Iterator streamIterator = openStreams.iterator();
        try {
            while (streamIterator.hasNext()) {
                Disposable openStream = (Disposable) streamIterator.next();
                if (openStream != null) {
                    // File-backed streams are closed before their file is deleted, since an open
                    // file may not be deletable.
                    FileStream2 fileStream = TypeHelper.as(openStream, FileStream2.class);
                    if (fileStream != null) {
                        fileStream.close();
                        FileUtilBase.deleteFile(fileStream.getName());
                    }
                    openStream.dispose();
                }
            }
        } finally {
            if (TypeHelper.isOfType(streamIterator, Disposable.class)) {
                ((Disposable) streamIterator).dispose();
            }
        }
        openStreams.clear();
        // activeStream is also held in openStreams, which were just disposed, so only the
        // reference is cleared.
        activeStream = null;

        if (document != null) {
            document.dispose();
            document = null;
        }

        super.releaseManagedResources();
    }

    /**
     * Maps the version byte to a number. A space gives 300, '1' to '9' give 100 to 900 (for
     * example '7' gives 700), and 'A' upward gives 1000, 1100 and so on. Other bytes below 'A'
     * give 0.
     */
    private static int decodeVersion(byte value) {
        if ((value & 0xFF) == 0x20)
            return 300;
        else if ((value & 0xFF) < '1')
            return 0;
        else if ((value & 0xFF) < ':')
            return ((value & 0xFF) - '0') * 100;
        else if ((value & 0xFF) < 'A')
            return 0;
        else
            return ((value & 0xFF) - 'A' + 10) * 100;
    }

    /**
     * Prefers the root.dat entry and falls back to riffdata.cdr. openPackage checks the result
     * with containsEntry before opening it.
     */
    private static String findContentRoot(ArchiveReader archive) {
        String contentRoot = "content\\root.dat";

        if (!archive.containsEntry(contentRoot)) {
            contentRoot = "content\\riffdata.cdr";
        }

        if (!archive.containsEntry(contentRoot)) {
            return StringHelper.EMPTY;
        }

        return contentRoot;
    }

    /**
     * Returns a stream over the next size bytes of the reader, as a bounded view or, when
     * compressed, as inflated content. In the compressed case the reader is moved past the block
     * so the caller reads on after it.
     */
    private static Stream2 openRecordStream(BinaryReader reader, int size, boolean isCompressed) {
        Stream2 sourceStream = reader.getStream();
        long startPosition = sourceStream.getPosition();
        // BoundedStream shares the reader's stream, so reading the uncompressed view moves that
        // stream too.
        Stream2 boundedStream = new BoundedStream(sourceStream, startPosition, size);

        if (!isCompressed) {
            return boundedStream;
        }

        long position = boundedStream.getPosition();
        // getLength on a BoundedStream gives its end offset in the underlying stream, not the
        // block size, so that offset decides between memory and a temp file.
        Stream2 stream = createBuffer(boundedStream.getLength(), false);

        if (TypeHelper.is(stream, MemoryStream2.class)) {
            try {
                copyStream(boundedStream, stream);
                boundedStream.dispose();

                reader.getStream().setPosition(startPosition + size);
                stream.setPosition(0);
                return stream;
            } catch (RuntimeException ex) {
                stream.dispose();
                stream = createBuffer(boundedStream.getLength(), true);
            }
        }

        // The first attempt may have read part of the block, so the view is rewound before the
        // temp-file copy.
        boundedStream.setPosition(position);
        String tempFile;
        try {
            try {
                tempFile = ((TempFileStream) stream).getFileName();
                try {
                    copyStream(boundedStream, stream);
                } catch (RuntimeException ex) {
                    // On failure the partial temp file is removed. A failure to delete it is
                    // ignored so the original exception is the one rethrown.
                    stream.dispose();
                    try {
                        FileUtilBase.deleteFile(tempFile);
                    } catch (RuntimeException ex2) {
                    }

                    throw ex;
                }
            } finally {
                boundedStream.dispose();
            }
        } finally {
            // The write handle is released so the finished file can be reopened read-only below.
            stream.dispose();
        }

        reader.getStream().setPosition(startPosition + size);
        return new TempFileStream(tempFile, FileAccess.Read, true);
    }

    /**
     * Pulls inflated bytes in 8192-byte chunks until the DeflateStream read returns 0 or less. It
     * writes only the count actually returned.
     */
    private static void copyStream(Stream2 source, Stream2 target) {
        byte[] buffer = new byte[8192];
        DeflateStream deflate = new DeflateStream(source, 1);
        try {
            int length = 0;
            while ((length = deflate.read(buffer, 0, buffer.length)) > 0) target.write(buffer, 0, length);
        } finally {
            deflate.dispose();
        }
    }

    private static Stream2 createBuffer(long size, boolean isTempFile) {
        if (isTempFile || size > MEMORY_LIMIT)
            return new TempFileStream(FileAccess.Write, false);
        else
            return new MemoryStream2((int) size);
    }

    /**
     * Reads the first four bytes as a little-endian int and moves back four bytes. Returns 0 for
     * an archive handled by ArchiveReader, 1 for 'RIFF', and -1 otherwise.
     */
    private static int detectFormat(Stream2 stream) {
        byte[] header = new byte[4];

        stream.read(header, 0, 4);
        stream.setPosition(stream.getPosition() - 4);

        int magicNumber = ((header[3] & 0xFF) << 24) | ((header[2] & 0xFF) << 16) | ((header[1] & 0xFF) << 8) | ((header[0] & 0xFF));

        if (magicNumber == 0x4034B50) {
            return 0;
        }
        if (magicNumber == 0x46464952) {
            return 1;
        }

        return -1;
    }

    /**
     * For archives, the content root entry is opened and the archive reader is disposed before the
     * entry reader is returned; ownStream is handed to that entry's BinaryReader. For RIFF input
     * the reader wraps the caller's stream directly. Unknown types or a missing root give null.
     */
    private static BinaryReader openPackage(int fileType, MemoryManager loadOptions, Stream2 stream, boolean ownStream) {
        if (fileType < 0) {
            return null;
        } else if (fileType == 0) {
            ArchiveReader archive = new ArchiveReader(stream);

            try {
                String contentRoot = findContentRoot(archive);

                if (contentRoot.length() == 0) {
                    return null;
                }

                if (!archive.containsEntry(contentRoot)) {
                    return null;
                }

                Stream2 contentStream = archive.openEntry(contentRoot);
                return new BinaryReader(contentStream, loadOptions, ownStream);
            } finally {
                archive.dispose();
            }
        } else if (fileType == 1) {
            return new BinaryReader(stream, loadOptions);
        } else {
            return null;
        }
    }

    /**
     * Only the parent's direct children are searched. The first pending container takes the record
     * and is marked not pending, so each pending container takes exactly one record.
     */
    private static boolean attachToContainer(ContainerRecord parent, Record record) {
        ObjectList<Record> nodes = parent.getChildren();
        int count = nodes.size();
        for(int i = 0; i < count; i++) {
            ContainerRecord container = TypeHelper.as(nodes.get_Item(i), ContainerRecord.class);
            if (container != null) {
                if (container.isPending()) {
                    container.addChild(record);
                    container.setPending(false);

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Null records and encoding or pair-operand records are never added to the tree.
     */
    private static boolean isRenderable(Record record) {
        if (record == null) return false;
        if (TypeHelper.is(record, ANSI_ENCODING.class)) return false;
        if (TypeHelper.is(record, PairOperands.class)) return false;
        return true;
    }

    private void readNestedRecords(ContainerRecord parent, BinaryReader reader, int[] indices) {
        readChildren(reader, parent, indices);
    }

    /**
     * Reads the archive's data list one line at a time. Each line names an entry under
     * content\data\ that becomes an embedded reader, in line order. Then, for each folder under
     * color/profiles/, the first entry is kept as that profile's stream; empty folders and
     * repeated names are skipped.
     */
    private void loadContents() {
        long position = source.getPosition();
        ArchiveReader archive = new ArchiveReader(source);

        try {
            String dataFileList = "content\\dataFileList.dat";
            if (archive.containsEntry(dataFileList)) {
                Stream2 dataListStream = archive.openEntry(dataFileList);

                try {
                    TextLineReader dataList = new TextLineReader(dataListStream);
                    try {
                        while (!dataList.getEndOfStream()) {
                            String form = StringHelper.concat(new String[]{"content\\data\\", dataList.readLine()});
                            embeddedFiles.addItem(new BinaryReader(archive.openEntry(form), loadOptions));
                        }
                    } finally {
                        dataList.dispose();
                    }

                } finally {
                    dataListStream.dispose();
                }
            }

            String root = "color/profiles/";
            Iterator profiles = archive.listFolder(root, true).iterator();
            try {
                while (profiles.hasNext()) {
                    String profile = (String) profiles.next();
                    ObjectList entries = archive.listFolder(StringHelper.concat(new String[]{root, profile, "/"}), false);
                    if (entries.isEmpty())
                        continue;

                    if (colorProfiles.containsKey(profile))
                        continue;

                    colorProfiles.addItem(profile,
                            new OffsetStream(archive.openEntry(StringHelper.concat(new String[]{root, profile, "/", (String) entries.get_Item(0)}))));
                }
            } finally {
                if (TypeHelper.isOfType(profiles, Disposable.class)) {
                    ((Disposable) profiles).dispose();
                }
            }
        } finally {
            archive.close();
        }

        // Reading the archive moves the source stream, so the starting position is restored for
        // openPackage.
        source.setPosition(position);
    }

    /**
     * The handler may read from another reader, but the original reader is still set to position +
     * size afterwards, so the next chunk starts in the right place.
     */
    private Record createRecord(BinaryReader reader, int tag, int size) {
        Record record = null;
        long position = reader.getStream().getPosition();

        record = scratch.createElement(tag);

        if (record != null) {
            record.setDocument(document);

            // Once parsing is finished only required records are kept.
            if (finished) {
                if (!record.isRequired()) {
                    record = null;
                }
            }

            if (record != null) {
                RecordHandler handler = ElementTypeMap.findMapped(record);
                if (handler != null) {
                    int[] argument = new int[]{size};
                    // The size is passed in an array so resolveEmbeddedStream can replace it with
                    // the data size stored in the reference.
                    handler.process(resolveEmbeddedStream(reader, argument), this, record, argument[0]);
                }
            }
        }

        reader.getStream().seek(position + size, 0);

        return record;
    }

    /**
     * Resolves reader for embedded stream at special data array index.
     */
    private BinaryReader resolveEmbeddedStream(BinaryReader reader, int[] dataOffset) {
        BinaryReader result = reader;

        // Only version 1600 and up, with a 16-byte record, hold a reference into an embedded file.
        if (version < 1600 || dataOffset[0] != 16) {
            return result;
        }

        // The reference starts with a file index and a data size. A valid index is followed by an
        // offset into that file. For example, index 2 with three embedded files seeks
        // embeddedFiles[2] to the stored offset and returns it.
        int index = reader.readInt();
        dataOffset[0] = reader.readInt();

        // For any other index the original reader is returned, but the size has already been
        // replaced by the stored value.
        if (index >= 0 && index < embeddedFiles.size()) {
            // Get target stream reader
            int position = reader.readInt();
            result = embeddedFiles.get_Item(index);
            result.getStream().seek(position, 0);
        } else if (index == -1) {
            return result;
        }

        return result;
    }

    private static ContainerRecord resolveParent(ContainerRecord parent) {
        if( parent instanceof PairOperandsB ) {
            return resolveParent(parent.getParent() );
        }

        return parent;
    }

    /**
     * Holds what ensurePageLoaded needs to read a page later. Copies share the reader, page and
     * indices array by reference.
     */
    public static class PageEntry  extends DeepCloneable {
        private BinaryReader stream;
        private int size;
        private long position;
        private BaseRecord page;
        private int[] indices;

        /**
         * Stream of the current document
         *
         */
        public BinaryReader getStream() {
            return stream;
        }

        /**
         * Stream of the current document
         *
         */
        public void setStream(BinaryReader value) {
            stream = value;
        }

        /**
         * Size of the page block
         *
         */
        public int getSize() {
            return size;
        }

        /**
         * Size of the page block
         *
         */
        public void setSize(int value) {
            size = value;
        }

        /**
         * Position of the page block
         *
         */
        public long getPosition() {
            return position;
        }

        /**
         * Position of the page block
         *
         */
        public void setPosition(long value) {
            position = value;
        }

        /**
         * Page root record
         *
         */
        public BaseRecord getPage() {
            return page;
        }

        /**
         * Page root record
         *
         */
        public void setPage(BaseRecord value) {
            page = value;
        }

        /**
         * File specific data indexes array reference.
         *
         */
        public int[] getIndices() {
            return indices;
        }

        /**
         * File specific data indexes array reference.
         *
         */
        public void setIndices(int[] value) {
            indices = value;
        }

        public void copyTo(PageEntry entry) {
            entry.stream = this.stream;
            entry.size = this.size;
            entry.position = this.position;
            entry.page = this.page;
            entry.indices = this.indices;
        }

        public PageEntry copy() {
            PageEntry entry = new PageEntry();
            copyTo(entry);
            return entry;
        }

        private boolean matches(PageEntry entry) {
            // Fields are compared by reference, so two entries are equal only if they share the
            // same reader, page and indices array.
            return entry.stream == stream &&
                    entry.size == size &&
                    entry.position == position &&
                    entry.page == page &&
                    entry.indices == indices;
        }

        @Override
        public boolean equals(Object value) {
            if (this == value) {
                return true;
            }

            if (!(value instanceof PageEntry)) {
                return false;
            }

            return matches((PageEntry) value);
        }

        @Override
        public int hashCode() {
            // Built from size and position only, so equal entries always hash alike. For example,
            // size 100 and position 4096 give 4196.
            return size ^ (int) position;
        }

        /**
         * Compares page for equality
         *
         */
        public static boolean areEqual(PageEntry left, PageEntry right) {
            return left.equals(right);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((PageEntry) target);
        }
    }
}
