/*
 * Parses a chunked metafile, read either straight from a stream or from a root entry inside an
 * archive, into a SubjectBlock tree. The constructor sniffs the first four bytes with
 * detectFormat. parseDocument then loads archive side data (data-file readers and color profile
 * streams), reads the header version and walks records through readRecords and readRecord.
 * readRecord hands plain records to converter-built objects and recurses into container chunks
 * through sub-streams. Page chunks are saved in recordStore as Action snapshots, so renderPage can
 * only render page ids registered during parsing. Streams opened along the way are tracked in
 * resources, streams, recordStore or pageTable, and releaseManagedResources disposes them and
 * deletes temporary files.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.triple.FontSource2;
import com.belvovio.viewer.internal.imaging.internal.metafile.records.RecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.IntCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.FileUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec3.Compressor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.maps.LayerRecordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.logging.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lists.DwgTypeNames;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.archive.ArchiveReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.registry.ObjectTypeRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.registry.HandlerRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawstate.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.model.RecordGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.model.List2;
import com.belvovio.viewer.internal.c.a.pd.internal.model.ContainerNode;
import com.belvovio.viewer.internal.c.a.pd.internal.model.ProxyNode;
import com.belvovio.viewer.internal.c.a.pd.internal.model.ExcludedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.model.SubjectBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.RectangleD;
import com.belvovio.viewer.internal.c.a.pd.internal.model.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.options3.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.io.ActiveBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.AliasEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

public final class ParseContext extends DisposableObject2 {
    /**
     * Profile streams keyed by subdirectory name, filled by loadResources and handed to
     * SubjectBlock.create, so the document tree reads from the same map.
     */
    private final FontSource2 resources = new FontSource2();
    /**
     * Sub-streams created while reading container chunks, plus the archive root buffer. Release
     * closes and deletes any FileStream2 among them before disposing it.
     */
    private final ItemList<Disposable> pageTable = new ItemList<Disposable>();
    /**
     * Result of detectFormat: 0 selects the archive path, 1 reads the stream directly, and -1
     * makes parseDocument and isCdrFile give up.
     */
    private final int rootOffset;
    private final ObjectTypeRegistry converter = new ObjectTypeRegistry();
    /**
     * Deferred page chunks keyed by their group's record count; renderPage looks pages up here.
     */
    private final LayerRecordMap<Action> recordStore = new LayerRecordMap<Action>();
    private final Stream2 stream;
    /**
     * One reader per entry of the archive's data-file list, kept in list order, because
     * resolveSharedStream addresses them by position.
     */
    private final ItemList<MetafileReader> streams = new ItemList<MetafileReader>();
    /**
     * Latest MemoryStream2 sub-stream; the one it replaces is disposed at the moment of
     * replacement.
     */
    private Stream2 currentStream = null;
    private final LoadOptions2 context;
    /**
     * First set from the header, then overwritten by each version chunk met in readRecord; gates
     * behaviour at 400, 600, 700 and 1600.
     */
    private int version;
    private int colorDepth;
    private SubjectBlock rootNode;
    private short pageWidth;
    private short pageHeight;
    private boolean ignoreLayers;

    /**
     * detectFormat rewinds the four bytes it reads, so the stream stays at its start for later
     * opening. An unknown format does not throw here; it only leaves rootOffset at -1.
     */
    public ParseContext(Stream2 stream, LoadOptions2 context) {
        this.rootOffset = detectFormat(stream);
        this.stream = stream;
        this.context = context;
    }

    public final int getVersion() {
        return version;
    }

    public final void setVersion(int value) {
        version = value;
    }

    public final int getColorDepth() {
        return colorDepth;
    }

    public final void setColorDepth(int value) {
        colorDepth = value;
    }

    public final SubjectBlock getRootNode() {
        return rootNode;
    }

    public final FontSource2 getResources() {
        return resources;
    }

    public final ObjectTypeRegistry getConverter() {
        return converter;
    }

    public final LoadOptions2 getContext() {
        return context;
    }

    public final short getPageWidth() {
        return pageWidth;
    }

    public final void setPageWidth(short value) {
        pageWidth = value;
    }

    public final short getPageHeight() {
        return pageHeight;
    }

    public final void setPageHeight(short value) {
        pageHeight = value;
    }

    public final boolean isIgnoreLayers() {
        return ignoreLayers;
    }

    public final void setIgnoreLayers(boolean value) {
        ignoreLayers = value;
    }

    /**
     * An unknown id throws ArgumentException, and a saved action without a group gives false.
     */
    public final boolean renderPage(int pageId) {
        if (!recordStore.containsKey(pageId)) {
            throw new ArgumentException(StringUtils.format("PageId={0} not existing", new Object[]{Integer.valueOf(pageId)}));
        }
        Action action = recordStore.get(pageId);
        RecordGroup group = action.getRecord();
        if (group == null) {
            return false;
        }
        // From version 400 the group is cleared and rebuilt on each call, and page 1 first
        // receives the children of the group stored under key 0. Older versions treat a non-empty
        // group as already read and return true without re-reading it.
        if (version >= 400) {
            group.getChildren().clear();
            group.setLink(null);
            if (pageId == 1) {
                group.getChildren().addRange(recordStore.get(0).getRecord().getChildren());
            }
        } else if (!group.getChildren().isEmpty()) {
            return true;
        }
        // Re-reads the page body from the saved reader position with the index table that was
        // active when the page was found, so nested lengths resolve as they did during parsing.
        action.getStream().getStream().setPosition(action.getPosition());
        rootNode.setContent(group);
        readChildren(group, action.getStream(), action.getExtra());
        return true;
    }

    /**
     * Probes whether the stream opens and yields a header with a positive version; any
     * RuntimeException along the way gives false rather than propagating.
     */
    public static boolean isCdrFile(Stream2 stream) {
        try {
            int rootOffset = detectFormat(stream);
            if (rootOffset < 0) {
                return false;
            }
            MetafileReader reader = openStream(rootOffset, stream, true);
            if (reader == null) {
                return false;
            }
            try {
                // One-element array used as an out-parameter; readHeader writes -1 there on
                // failure.
                int[] vHolder = new int[]{0};
                if (!readHeader(reader, vHolder)) {
                    return false;
                }
                if (vHolder[0] > 0) {
                    return true;
                }
                return false;
            } finally {
                reader.dispose();
            }
        } catch (RuntimeException ex) {
            return false;
        }
    }

    public final boolean parseDocument() {
        // Side data is loaded only for the archive format, and before the root is opened, so
        // resolveSharedStream can find the data-file readers.
        if (rootOffset == 0) {
            loadResources();
        }
        MetafileReader reader = openStream(rootOffset, stream, false);
        if (reader == null) {
            return false;
        }
        try {
            int[] vHolder = new int[]{0};
            if (!readHeader(reader, vHolder)) {
                return false;
            }
            version = vHolder[0];
            boolean ok = readPageContent(reader);
            // In the archive case the reader runs on an in-memory copy rather than the input, so
            // that copy is handed to pageTable for release.
            if (stream != reader.getStream()) {
                pageTable.addItem(reader.getStream());
            }
            return ok;
        } finally {
            reader.dispose();
        }
    }

    /**
     * A header version byte that decodes to 0 stops parsing here.
     */
    public final boolean readPageContent(MetafileReader reader) {
        if (version == 0) {
            return false;
        }
        // Rewinding makes readRecord see the whole file as one container chunk, whose type check
        // sets version and colorDepth again and sends the body into the fresh rootNode.
        reader.getStream().seek(0L, 0);
        rootNode = SubjectBlock.create(context, resources);
        return readRecords(reader, rootNode, null);
    }

    /**
     * Stops at the first record that fails; reaching the end, including after trailing padding,
     * counts as success.
     */
    public final boolean readRecords(MetafileReader reader, ContainerNode container, int[] indexes) {
        while (!reader.isEndOfStream()) {
            if (!readRecord(reader, container, indexes)) {
                return false;
            }
        }
        return true;
    }

    public final boolean readRecord(MetafileReader reader, ObjectContext parent, int[] indexes) {
        // A non-container parent delegates to its own parent, so plain objects are always attached
        // to some container.
        ContainerNode container = TypeHelper.isInstance(parent, ContainerNode.class) ? (ContainerNode) parent : parent.getParent();
        // skip the leading zero padding bytes
        try {
            // Zero bytes between records are skipped. A read failure is logged and rethrown, so it
            // escapes readRecord.
            while (!reader.isEndOfStream() && (reader.readByte() & 0xFF) == 0) {
            }
        } catch (RuntimeException ex) {
            Logger2.logException(ex);
            throw ex;
        }
        // Only padding was left, which counts as a completed record.
        if (reader.isEndOfStream()) {
            return true;
        }
        // step back over the byte that was not zero
        reader.getStream().seek(-1L, 1);
        // read the record header: chunk id and length
        int marker = reader.readInt();
        // When an index table is active, this field is a slot number instead of a byte count. For
        // example, with indexes {8, 20} a field value of 1 gives length 20, while -1 or 2 returns
        // false and halts readRecords.
        int length = reader.readInt();

        if (indexes != null && indexes.length > 0) {
            if (length < 0 || length >= indexes.length) {
                return false;
            }
            length = indexes[length];
        }

        // Position just after the eight header bytes; the final absolute seek to startOffset +
        // length reaches the next record however much a handler consumed.
        long startOffset = reader.getStream().getPosition();
        int riffType = 0;
        // Only the two container markers carry a four-byte chunk type. From version 700 one type
        // value replaces the marker, which sends that chunk down the plain-record path.
        if (marker == 0x46464952 || marker == 0x5453494C) {
            riffType = reader.readInt();
            if (riffType == 0x746C7473 && version >= 700) {
                marker = riffType;
            }
        }
        if (marker != 0x46464952 && marker != 0x5453494C) {
            // plain record - hand it to the object converter
            ObjectContext obj = createObject(reader, marker, length);
            // Null results, DefaultBlock and ExcludedNode objects are dropped.
            if (isRenderable(obj)) {
                // Rectangles skip List2 wrappers and go to the nearest container above them.
                if (TypeHelper.isInstance(obj, RectangleD.class)) {
                    resolveContainer(container).addChild(obj);
                } else if ((TypeHelper.isInstance(obj, ProxyNode.class) || TypeHelper.isInstance(obj, PaintFactory.class))
                        && attachToFreeSlot(container, obj)) {
                    // handled by the free-slot node
                } else {
                    // Also reached when a proxy or paint object finds no free slot.
                    container.setContent(obj);
                }
            }
        } else {
            // container chunk
            ContainerNode target = container.getOwnerGroup();
            // Children go to the container's owner group when it has one.
            if (target == null) {
                target = container;
            }
            // Subtracts the four-byte chunk type that has already been read.
            int dataLength = length - 4;
            if (riffType == 0x72706D63) {
                // compressed container whose record lengths come from a separate index table
                dataLength = reader.readInt();
                reader.getStream().seek(12L, 1);
                if (reader.readInt() != 0x676E5043) {
                    return false;
                }
                if (reader.readShort() != 1) {
                    return false;
                }
                if (reader.readShort() != 4) {
                    return false;
                }
            } else if (riffType == 0x65676170) {
                // page record, kept so that it can be rendered on demand
                RecordGroup record = new RecordGroup();
                IntCollection handler = new IntCollection();
                handler.handle(reader, this, record, 0);
                rootNode.setContent(record);
                Action action = new Action();
                action.setStream(reader);
                action.setIndex(dataLength);
                action.setPosition(reader.getStream().getPosition());
                action.setRecord(record);
                action.setExtra(indexes);
                recordStore.addItem(record.getRecordCount(), action.copy());
                rootNode.setRecordCount(rootNode.getRecordCount() + 1);
                // A page with a non-zero record count skips its body now and is read later by
                // renderPage. A count of 0 falls through and its body is read at once into target.
                if (record.getRecordCount() > 0) {
                    reader.getStream().seek(startOffset + length, 0);
                    return true;
                }
            } else if (riffType == 0x206A626F) {
                // children go to the document's top-level group
                target = rootNode.getOwnerGroup();
            } else if (riffType == 0x20707267 || riffType == 0x676B6E6C) {
                Logger2.logMessage("group");
            } else if ((riffType & 0x00FFFFFF) == 0x00524443
                    || (riffType & 0x00FFFFFF) == 0x00726463
                    || (riffType & 0x00FFFFFF) == 0x00724443) {
                // version and color depth
                version = decodeVersionChar((byte) (((riffType & 0xFF000000L) & 0xFFFFFFFFL) >> 24));
                colorDepth = (version < 600) ? 16 : 32;
            } else if (riffType == 0x74636576 || riffType == 0x74706C63) {
                Logger2.logMessage("Vector");
            }

            boolean progressive = riffType == 0x72706D63;
            // A plain chunk gets a slice view of the parent stream; a compressed one is inflated
            // into a temporary file.
            Stream2 content = openSubStream(reader, dataLength, progressive);
            // Registered before reading, so release still reaches it if nested parsing throws.
            pageTable.addItem(content);
            if (TypeHelper.isInstance(content, MemoryStream2.class)) {
                if (currentStream != null) {
                    currentStream.dispose();
                }
                currentStream = content;
            }
            MetafileReader nested = new MetafileReader(content);
            try {
                if (!progressive) {
                    readChildren(target, nested, indexes);
                } else {
                    // After the compressed payload, the rest of the chunk is the index table. With
                    // startOffset 100, length 500 and position 560 after the payload, 40 bytes
                    // remain, giving 10 entries.
                    long vertCount = length + startOffset - reader.getStream().getPosition();
                    DwgTypeNames map = new DwgTypeNames();
                    Stream2 tmp = openSubStream(reader, (int) vertCount, true);
                    try {
                        byte[] data = new byte[4];
                        // Reads four-byte groups until a short read, so a trailing partial group
                        // is dropped.
                        while (tmp.read(data, 0, data.length) == data.length) {
                            map.add(ByteConverter2.toInt32(data, 0));
                        }
                        // This temporary table stream is not in pageTable, so its file is closed
                        // and deleted here.
                        if (tmp instanceof FileStream2) {
                            tmp.close();
                            FileUtils.deleteFile(((FileStream2) tmp).getPath());
                        }
                    } finally {
                        tmp.dispose();
                    }
                    int[] childIndexes = map.toArray();
                    // Nested records inside the compressed data resolve their length fields
                    // through this table.
                    readChildren(target, nested, childIndexes);
                }
            } finally {
                // Only the reader is closed; the content stream stays in pageTable until release.
                nested.close();
            }
        }

        // jump to the end of the record
        reader.getStream().seek(startOffset + length, 0);
        // Reached after the absolute seek to the chunk end; container chunks report success even
        // when nested parsing failed, because readChildren drops its result.
        return true;
    }

    /**
     * Recursively climbs past List2 nodes and returns the first ancestor that is not a List2.
     */
    private static ContainerNode resolveContainer(ContainerNode container) {
        if (container instanceof List2) {
            return resolveContainer(container.getParent());
        }
        return container;
    }

    @Override
    protected void releaseManagedResources() {
        // Each profile entry disposes the base stream and then its OffsetStream wrapper.
        Iterator resourceIterator = resources.iterator();
        while (resourceIterator.hasNext()) {
            AliasEntry pair = (AliasEntry) resourceIterator.next();
            ((OffsetStream) pair.getValue()).getBaseStream().dispose();
            ((OffsetStream) pair.getValue()).dispose();
        }
        resources.clear();
        Iterator streamIterator = streams.iterator();
        try {
            while (streamIterator.hasNext()) {
                MetafileReader item = (MetafileReader) streamIterator.next();
                // Data-file readers are disposed together with their underlying streams.
                item.getStream().dispose();
                item.dispose();
            }
        } finally {
            if (TypeHelper.isAssignable(streamIterator, Disposable.class)) {
                ((Disposable) streamIterator).dispose();
            }
        }
        streams.clear();
        Iterator recordIterator = recordStore.iterator();
        try {
            while (recordIterator.hasNext()) {
                LayerRecordMap.Entry pair = (LayerRecordMap.Entry) recordIterator.next();
                ((Action) pair.getValue()).getStream().getStream().dispose();
                ((Action) pair.getValue()).getStream().dispose();
            }
        } finally {
            if (TypeHelper.isAssignable(recordIterator, Disposable.class)) {
                ((Disposable) recordIterator).dispose();
            }
        }
        recordStore.clear();
        Iterator pageIterator = pageTable.iterator();
        try {
            while (pageIterator.hasNext()) {
                Disposable stream = (Disposable) pageIterator.next();
                if (stream != null) {
                    // Temporary files behind FileStream2 entries are closed first, so the file can
                    // be deleted before the stream is disposed.
                    FileStream2 fileStream = TypeHelper.tryCast(stream, FileStream2.class);
                    if (fileStream != null) {
                        fileStream.close();
                        FileUtils.deleteFile(fileStream.getPath());
                    }
                    stream.dispose();
                }
            }
        } finally {
            if (TypeHelper.isAssignable(pageIterator, Disposable.class)) {
                ((Disposable) pageIterator).dispose();
            }
        }
        pageTable.clear();
        currentStream = null;
        // The document tree is disposed last, after every stream it could read from.
        if (rootNode != null) {
            rootNode.dispose();
            rootNode = null;
        }
        super.releaseManagedResources();
    }

    /**
     * Expects a container marker, skips the size int, requires one of two three-byte type codes,
     * then decodes the version byte. For example, a version byte of 0x37 gives 700.
     */
    private static boolean readHeader(MetafileReader reader, int[] version) {
        version[0] = -1;
        if (reader.readInt() != 0x46464952) {
            return false;
        }
        reader.readInt();
        int typeCode = reader.readInt24();
        if (typeCode != 0x00524443 && typeCode != 0x00724443) {
            return false;
        }
        version[0] = decodeVersionChar(reader.readByte());
        return true;
    }

    /**
     * 0x20 maps to 300, and 0x31 to 0x39 map to 100 to 900. From 0x41 up the value is 100 * (byte
     * - 0x37), so 0x47 gives 1600. Other bytes below 0x41 give 0.
     */
    private static int decodeVersionChar(byte c) {
        if ((c & 0xFF) == 0x20) {
            return 300;
        }
        if ((c & 0xFF) < 0x31) {
            return 0;
        }
        if ((c & 0xFF) < 0x3A) {
            return 100 * ((c & 0xFF) - 0x30);
        }
        if ((c & 0xFF) < 0x41) {
            return 0;
        }
        return 100 * ((c & 0xFF) - 0x37);
    }

    private static String findRootFile(ArchiveReader archive) {
        // The first name is preferred; the fallback is returned without checking that it exists.
        String fileName = "content\\root.dat";
        if (!archive.exists(fileName)) {
            fileName = "content\\riffdata.cdr";
        }
        return fileName;
    }

    /**
     * Builds a slice of length bytes at the current position. Without compression the slice itself
     * is returned.
     */
    private static Stream2 openSubStream(MetafileReader reader, int length, boolean compress) {
        Stream2 baseStream = reader.getStream();
        long offset = baseStream.getPosition();
        StreamSlice slice = new StreamSlice(baseStream, offset, length);

        if (!compress) {
            return slice;
        }

        // The slice is inflated through Compressor into a temporary file in 8192-byte blocks, and
        // an IOException is rethrown as the library's own IOException.
        String tempFile = PathUtils2.getTempFileName();
        try {
            OutputStream output = new FileOutputStream(tempFile);
            try {
                byte[] buffer = new byte[8192];
                Compressor inputStream = new Compressor(slice, 1);
                try {
                    int bytesRead;
                    while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) > 0) {
                        output.write(buffer, 0, bytesRead);
                    }
                } finally {
                    inputStream.dispose();
                }
            } finally {
                slice.dispose();
                output.close();
            }
        } catch (IOException e) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException(e.getMessage(), e);
        }

        // Moves the parent past the compressed bytes, so later reads, such as the index table,
        // start after them.
        baseStream.setPosition(offset + length);
        return new FileStream2(tempFile, 3);
    }

    /**
     * Reads four bytes in little-endian order and rewinds them. For example, bytes 0x50 0x4B 0x03
     * 0x04 assemble to 0x04034B50, which gives 0.
     */
    private static int detectFormat(Stream2 stream) {
        byte[] buff = new byte[4];
        stream.read(buff, 0, 4);
        stream.setPosition(stream.getPosition() - 4L);
        int result = ((buff[3] & 0xFF) << 24) | ((buff[2] & 0xFF) << 16) | ((buff[1] & 0xFF) << 8) | (buff[0] & 0xFF);
        if (result == 0x04034B50) {
            return 0;
        }
        if (result == 0x46464952) {
            return 1;
        }
        return -1;
    }

    /**
     * For the archive format, the root entry is read into a MemoryStream2 and the archive is
     * disposed before returning. Format 1 wraps the caller's stream directly, and anything else
     * gives null.
     */
    private static MetafileReader openStream(int rootOffset, Stream2 stream, boolean useSlice) {
        if (rootOffset < 0) {
            return null;
        }
        if (rootOffset == 0) {
            ArchiveReader archive = new ArchiveReader(stream);
            try {
                MemoryStream2 buffer = archive.open(findRootFile(archive));
                return new MetafileReader(buffer, useSlice);
            } finally {
                archive.dispose();
            }
        }
        if (rootOffset == 1) {
            return new MetafileReader(stream);
        }
        return null;
    }

    /**
     * Fills the first free container child and marks it taken, so each free slot receives at most
     * one object.
     */
    private static boolean attachToFreeSlot(ContainerNode node, ObjectContext item) {
        ItemList children = node.getChildren();
        int count = children.size();
        for (int i = 0; i < count; i++) {
            ContainerNode child = TypeHelper.tryCast(children.get_Item(i), ContainerNode.class);
            if (child != null && child.isFree()) {
                child.setContent(item);
                child.setFree(false);
                return true;
            }
        }
        return false;
    }

    private static boolean isRenderable(ObjectContext context) {
        if (context == null) {
            return false;
        }
        if (TypeHelper.isInstance(context, DefaultBlock.class)) {
            return false;
        }

        return !TypeHelper.isInstance(context, ExcludedNode.class);
    }

    /**
     * Discards the result of readRecords, so a failed nested read does not fail the enclosing
     * record.
     */
    private void readChildren(ContainerNode parent, MetafileReader reader, int[] indexes) {
        readRecords(reader, parent, indexes);
    }

    private void loadResources() {
        // Reading the archive moves the input stream, so its position is saved and restored at the
        // end.
        long position = stream.getPosition();
        ArchiveReader archive = new ArchiveReader(stream);
        try {
            String name = "content\\dataFileList.dat";

            if (archive.exists(name)) {
                MemoryStream2 stream = archive.open(name);
                try {
                    ActiveBlock r = new ActiveBlock(stream);
                    try {
                        // Each line of the list names a file under content\data\; its reader is
                        // appended in line order.
                        while (!r.atEnd()) {
                            String dataFile = StringUtils.concat(new String[]{"content\\data\\", r.readLine()});
                            streams.addItem(new MetafileReader(archive.open(dataFile)));
                        }
                    } finally {
                        r.dispose();
                    }
                } finally {
                    stream.dispose();
                }
            }
            String profileDir = "color/profiles/";
            Iterator iterator = archive.listFiles(profileDir, true).iterator();
            try {
                // For each profile subdirectory, only its first listed file is kept. Empty
                // subdirectories are skipped, and a name already present keeps its earlier stream.
                while (iterator.hasNext()) {
                    String subDir = (String) iterator.next();
                    ItemList files = archive.listFiles(StringUtils.concat(new String[]{profileDir, subDir, "/"}), false);
                    if (files.isEmpty()) {
                        continue;
                    }
                    if (!resources.containsKey(subDir)) {
                        resources.addItem(subDir, new OffsetStream(archive.open(StringUtils.concat(new String[]{profileDir, subDir, "/", (String) files.get_Item(0)}))));
                    }
                }
            } finally {
                if (TypeHelper.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        } finally {
            archive.close();
        }
        stream.setPosition(position);
    }

    private ObjectContext createObject(MetafileReader stream, int type, int length) {
        long position = stream.getStream().getPosition();
        // The converter gives null for unsupported types; such records are only skipped.
        ObjectContext obj = converter.createObject(type);
        if (obj != null) {
            obj.setDocument(rootNode);
            // With ignoreLayers set, only layer objects are handled, and everything else is
            // discarded after its bytes are skipped.
            boolean layerCheck = !ignoreLayers || obj.isLayer();
            if (layerCheck) {
                RecordHandler handler = HandlerRegistry.findHandler(obj);
                if (handler != null) {
                    int[] vHolder = new int[]{length};
                    MetafileReader s = resolveSharedStream(stream, vHolder);
                    handler.handle(s, this, obj, vHolder[0]);
                }
            } else {
                obj = null;
            }
        }
        stream.getStream().seek(position + length, 1);
        return obj;
    }

    private MetafileReader resolveSharedStream(MetafileReader stream, int[] vHolder) {
        MetafileReader s = stream;
        // From version 1600 a 16-byte record can be a reference: a reader index, then the real
        // length, then, for an index inside streams, a byte offset. For example, index 2, length
        // 40 and offset 1024 make the handler read 40 bytes from data-file reader 2 at 1024. Index
        // -1 reads no offset and keeps the current reader.
        if (version >= 1600 && vHolder[0] == 16) {
            int index = stream.readInt();
            vHolder[0] = stream.readInt();
            if (index >= 0 && index < streams.size()) {
                int offset = stream.readInt();
                s = streams.get_Item(index);
                s.getStream().seek(offset, 0);
            } else if (index == -1) {
                s = stream;
            }
        }
        return s;
    }

    /**
     * Snapshot of a deferred page: its reader, the chunk data length kept as index, the body
     * position, its group and the active index table.
     */
    public static class Action extends CloneableBase {
        private MetafileReader stream;
        private int index;
        private long position;
        private RecordGroup record;
        private int[] extra;

        public final MetafileReader getStream() {
            return stream;
        }

        public final void setStream(MetafileReader value) {
            stream = value;
        }

        public final int getIndex() {
            return index;
        }

        public final void setIndex(int value) {
            index = value;
        }

        public final long getPosition() {
            return position;
        }

        public final void setPosition(long value) {
            position = value;
        }

        public final RecordGroup getRecord() {
            return record;
        }

        public final void setRecord(RecordGroup value) {
            record = value;
        }

        public final int[] getExtra() {
            return extra;
        }

        public final void setExtra(int[] value) {
            extra = value;
        }

        /**
         * Copies references only, so a copy shares the reader, group and index array with its
         * source.
         */
        public void copyTo(Action target) {
            target.stream = stream;
            target.index = index;
            target.position = position;
            target.record = record;
            target.extra = extra;
        }

        public Action copy() {
            Action target = new Action();
            copyTo(target);
            return target;
        }

        /**
         * Compares every field by reference, including the array, so two Actions holding equal but
         * distinct arrays are unequal.
         */
        private boolean sameAs(Action other) {
            return other.stream == stream
                    && other.index == index
                    && other.position == position
                    && other.record == record
                    && other.extra == extra;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Action)) {
                return false;
            }
            return sameAs((Action) obj);
        }

        @Override
        public int hashCode() {
            // Uses only fields that equals also compares, so equal Actions always hash alike.
            return index ^ (int) position;
        }

        public static boolean isEqual(Action left, Action right) {
            // A null left argument throws NullPointerException.
            return left.equals(right);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((Action) target);
        }
    }
}
