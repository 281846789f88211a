/*
 * Reads messages and folder-like records out of a node store (DocumentStore) and can also build a
 * new, minimal store. The reading constructor only wraps the stream, while the building
 * constructor writes templates, a header, a block tree, fixed nodes and tables in a set order and
 * then finishes the store. readEntry turns a node's property table into a MailMessage, adds
 * recipient rows and attachments, and attaches a named-property map. That map is built from shared
 * state (entryCount, recordMap, keyList, indexBytes, tableBytes), which getEntry clears and each
 * buildBlock call extends. Child records and contents are enumerated lazily by two single-pass
 * iterators that can filter through an XML-serialised FilterExpression.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.ported.office.mime.runtime.ByteConverter;
import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.ported.office.mime.runtime.Enums;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.ported.office.mime.runtime.collections.generic.BoundedMap;
import com.belvovio.viewer.internal.ported.office.mime.runtime.collections.generic.Enumerator;
import com.belvovio.viewer.internal.ported.office.mime.runtime.collections.generic.ICollection;
import com.belvovio.viewer.internal.ported.office.mime.runtime.collections.generic.IDictionary;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.ported.office.mime.runtime.collections.generic.Iterable2;
import com.belvovio.viewer.internal.collections4.MapEntry;
import com.belvovio.viewer.internal.ported.office.mime.runtime.exceptions.ArgumentRangeException;
import com.belvovio.viewer.internal.ported.office.mime.runtime.exceptions.CorruptedDataException;
import com.belvovio.viewer.internal.ported.office.mime.runtime.exceptions.InvalidArgumentException;
import com.belvovio.viewer.internal.ported.office.mime.runtime.exceptions.NullArgumentException;
import com.belvovio.viewer.internal.ported.office.mime.runtime.exceptions.OperationNotSupportedException;
import com.belvovio.viewer.internal.ported.office.mime.runtime.io.MemoryStream;
import com.belvovio.viewer.internal.ported.office.mime.runtime.io.Stream;
import com.belvovio.viewer.internal.ported.office.mime.system.lang.ArrayHelper;
import com.belvovio.viewer.internal.ported.office.mime.system.lang.GcHelper;
import com.belvovio.viewer.internal.ported.office.mime.system.lang.Guid;
import com.belvovio.viewer.internal.ported.office.mime.system.lang.IntHelper;
import com.belvovio.viewer.internal.ported.office.mime.system.lang.LongHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.ported.office.mime.system.operators.Operators;
import com.belvovio.viewer.internal.ported.office.mime.system.regex.RegexHelper;
import com.belvovio.viewer.internal.ported.office.mime.system.regex.RegexMatch;
import com.belvovio.viewer.internal.ported.office.mime.system.text.TextEncoding;
import com.belvovio.viewer.internal.ported.office.mime.system.xml.XmlTextOutput;
import com.belvovio.viewer.internal.ported.office.mime.system.xml.XmlTree;
import com.belvovio.viewer.internal.ported.office.mime.system.xml.XmlTreeNode;

import java.util.Iterator;

/**
 * dispose hands the DocumentStore back and sets the field to null, so any later call that goes
 * through storage fails with a NullPointerException; treat an instance as finished once any path
 * has disposed it.
 */
class DocumentReader2 implements Disposable {
    /**
     * Both constructors set this to null. getNameIndex builds and returns a fresh map on each call
     * instead of filling this field.
     */
    IDictionary<String, Integer> nameIndex;
    DocumentStore storage;
    /**
     * Taken from isInitial in the reading constructor and always true in the building constructor.
     */
    private final boolean ownsStream;
    /**
     * Counts the named properties remapped since the last clearState. Each remapped entry gets
     * property id 32768 plus this count, so the third remapped name becomes id 32770.
     */
    private int entryCount;
    /**
     * Holds every TableEntry that buildTable produced since the last clearState, keyed by its new
     * tag. This includes entries from attachments and embedded messages, because they also go
     * through buildBlock.
     */
    private final ObjectTable recordMap;
    /**
     * Distinct GUIDs met while remapping. A GUID's position in this list plus 3 becomes the
     * rewritten guidIndex of its entries.
     */
    private final ICollection<Guid> keyList;
    /**
     * Serialised TableEntry records and length-prefixed names. Each buildTable call starts from
     * the current arrays and appends to them.
     */
    private byte[] indexBytes;
    private byte[] tableBytes;
    /**
     * Passed as the key bytes to each MetadataReader that ItemIterator creates.
     */
    private byte[] extraData;

    /**
     * Stores the given object as the owner of the underlying DocumentStore.
     */
    final void storeObject(Object object) {
        getStorage().setOwner(object);
    }

    final int getStatus() {
        return storage.getStatus();
    }

    /**
     * Only opens the store over the stream. Nothing is read or written until a method asks for it.
     */
    DocumentReader2(Stream seekable, boolean isInitial, boolean writable, ErrorListener errorListener) {
        nameIndex = null;
        recordMap = new ObjectTable();
        keyList = new ItemList<>();
        storage = new DocumentStore(seekable, writable, errorListener);
        ownsStream = isInitial;
    }

    /**
     * Builds a new store instead of reading one. Each build or write step flushes before the next.
     * The row variants of the folder property builders read storage.getLastNodeId() at the moment
     * they run, so moving these calls changes the node ids recorded in the table rows.
     */
    DocumentReader2(Stream seekable, int mode, boolean writable) {
        nameIndex = null;
        recordMap = new ObjectTable();
        keyList = new ItemList<>();
        storage = new DocumentStore(seekable, mode, writable);
        buildHeaders();
        buildIndexBlocks();
        buildEntries();
        buildGroups();
        buildComments();
        // Runs after the root, entries, groups and first folder table are written, and before the
        // nodes that the write steps below add.
        storage.initNameMap();
        storage.initMessageStore();
        writeResources();
        writeComparisons();
        writeComments();
        writeAttachments();
        // Called once, after every node and table has been written and flushed.
        storage.finish();
        ownsStream = true;
    }

    final int getVersion() {
        return storage.getVersion();
    }

    final int getFormat() {
        return storage.getFormat();
    }

    final byte[] getExtraData() {
        return extraData;
    }

    final void setExtraData(byte[] bytes) {
        extraData = bytes;
    }

    final DocumentStore getStorage() {
        return storage;
    }

    final FormatOptions getErrorHandler() {
        return storage.getErrorHandler();
    }

    /**
     * Turns the node id into a storage offset and loads the attachment rows stored below it.
     */
    final AttachmentCollection loadNode(PackedValue nodeId) {
        return loadChildren(storage.getOffset(nodeId));
    }

    /**
     * Opens the property table of node 33, the node that buildEntries fills when a store is built.
     * With no error handler, both corrupt and invalid data dispose this reader and surface as
     * CorruptedDataException. With a handler, the original exception is rethrown and the reader
     * stays open.
     */
    final Enumerator<TagEntry> openRecords() {
        try {
            return storage.openTable(33L, true);
        } catch (CorruptedDataException e) {
            if (getErrorHandler() == null) {
                releaseQuietly();
                throw new CorruptedDataException(XorStrings.decode(new byte[]{}), e);
            }
            throw e;
        } catch (InvalidArgumentException e2) {
            if (getErrorHandler() == null) {
                releaseQuietly();
                throw new CorruptedDataException(XorStrings.decode(new byte[]{}), e2);
            }
            throw e2;
        }
    }

    /**
     * Resets only the named-property state, so a new message starts with empty remapping.
     * extraData is left as it is.
     */
    private void clearState() {
        entryCount = 0;
        recordMap.clear();
        keyList.clear();
        indexBytes = null;
        tableBytes = null;
    }

    /**
     * getEntry runs first because it clears the named-property state and fills it from the message
     * itself. Recipient rows come next, then attachments, whose buildBlock calls can add more
     * named properties. Only after both is the map created, so it covers names from every level.
     * When recordMap is empty, no map is attached. Both exception kinds are wrapped as corruption,
     * and the reader is not disposed.
     */
    final MailMessage readEntry(long id) {
        MailMessage message = getEntry(id);
        message.setOptions(getStorage().getOptions());
        try {
            addTableRowsById(id, message);
            addChildrenFor(id, message);
            if (recordMap.size() != 0) {
                message.setNamedProperties(createNamedPropertyMap());
            }
            return message;
        } catch (InvalidArgumentException e) {
            throw new CorruptedDataException(XorStrings.decode(new byte[]{}), e);
        } catch (CorruptedDataException e2) {
            throw new CorruptedDataException(XorStrings.decode(new byte[]{}), e2);
        }
    }

    /**
     * The low 32 bits of the id must be non-zero. For example, 0x1_0000_0000 is rejected although
     * the full long is not zero. This method gives only the message properties, with no recipients
     * or attachments.
     */
    final MailMessage getEntry(long id) {
        if ((4294967295L & id) == 0) {
            throw new InvalidArgumentException(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
        }
        clearState();
        try {
            return readProperties(storage.openTable(id, true));
        } catch (InvalidArgumentException e) {
            throw new CorruptedDataException(XorStrings.decode(new byte[]{}), e);
        } catch (CorruptedDataException e2) {
            throw new CorruptedDataException(XorStrings.decode(new byte[]{}), e2);
        }
    }

    /**
     * Only corruption is rewrapped, without its cause. An InvalidArgumentException from openTable
     * passes through unchanged.
     */
    final Enumerator<TagEntry> openRecordStream(PackedValue nodeId) {
        try {
            return storage.openTable(nodeId.getId(), true);
        } catch (CorruptedDataException e) {
            throw new CorruptedDataException(XorStrings.decode(new byte[]{}));
        }
    }

    /**
     * Version 0 resolves the node id from properties and returns null when it is missing. It also
     * returns null when construction fails with a DetailedException whose data entry has one
     * specific text; any other failure is rethrown. Version 1 maps kinds 0 to 3 to fixed nodes and
     * finds other kinds by matching entry-id bytes. Any other version gives null.
     */
    final AlphaSpec getRecord(int kind, ObjectTable table) {
        if (getVersion() == 0) {
            PackedValue nodeId = lookupId(kind, table);
            if (nodeId == null) {
                return null;
            }
            try {
                return new AlphaSpec(nodeId, this, false);
            } catch (RuntimeException runtimeException) {
                if (runtimeException instanceof DetailedException) {
                    Object obj = ((DetailedException) runtimeException).getData().get_Item(XorStrings.decode(new byte[]{}));
                    if (obj != null) {
                        if (XorStrings.decode(new byte[]{}).equals(obj.toString())) {
                            return null;
                        }
                    }
                }
                throw runtimeException;
            }
        } else if (getVersion() != 1) {
            return null;
        } else {
            switch (kind) {
                case 0:
                    return new AlphaSpec(new PackedValue(8578L), this);
                case 1:
                    return new AlphaSpec(new PackedValue(8546L), this);
                case 2:
                    return new AlphaSpec(new PackedValue(8610L), this);
                case 3:
                    return new AlphaSpec(new PackedValue(8642L), this);
                // Kinds 0 to 3 never reach loadBlock, which has no cases for them.
                default:
                    byte[] block = loadBlock(kind);
                    return block != null ? findRecordByHash(block) : null;
            }
        }
    }

    /**
     * Drains iterateRecords into a Binding. The loop calls hasNext before every next, which the
     * iterator requires. Any corruption or invalid data disposes this reader before the exception
     * leaves.
     */
    final Binding collectRecords(PackedValue id, FilterExpression filter, int mode) {
        if (id == null) {
            throw new NullArgumentException(XorStrings.decode(new byte[]{}));
        }
        Binding binding = new Binding();
        try {
            Iterator it = iterateRecords(id, filter, mode).iterator();
            while (it.hasNext()) {
                binding.addItem((AlphaSpec) it.next());
            }
            return binding;
        } catch (CorruptedDataException e) {
            dispose();
            throw e;
        } catch (InvalidArgumentException e2) {
            dispose();
            throw new CorruptedDataException(XorStrings.decode(new byte[]{}), e2);
        }
    }

    /**
     * Uses start index 0 and count -1, passed unchanged to storage.getContents.
     */
    final MetadataReaderList collectAll(PackedValue packedValue, int mode) {
        return collectFiltered(packedValue, 0, -1, null, mode);
    }

    /**
     * Bit 1 of mode reads contents with mode 1. Bit 2 reads them with mode 2, but only when the
     * node's type is 2. With mode 3 on a type-2 node, items from the first pass come before those
     * of the second. A ReadAbortedException leaves the reader open, while corrupt or invalid data
     * disposes it.
     */
    final MetadataReaderList collectFiltered(PackedValue packedValue, int index, int count, FilterExpression filter, int mode) {
        MetadataReaderList documentItemCollection = new MetadataReaderList();
        try {
            if ((mode & 1) == 1) {
                Iterator it = iterateItems(packedValue, index, count, filter, 1).iterator();
                while (it.hasNext()) {
                    documentItemCollection.addItem((MetadataReader) it.next());
                }
            }
            if ((mode & 2) == 2 && packedValue.getType() == 2) {
                Iterator it2 = iterateItems(packedValue, index, count, filter, 2).iterator();
                while (it2.hasNext()) {
                    documentItemCollection.addItem((MetadataReader) it2.next());
                }
            }
            return documentItemCollection;
        } catch (ReadAbortedException e) {
            throw e;
        } catch (CorruptedDataException e2) {
            releaseQuietly();
            throw e2;
        } catch (InvalidArgumentException e3) {
            dispose();
            throw new CorruptedDataException(XorStrings.decode(new byte[]{}), e3);
        }
    }

    /**
     * Scans the node's table in order and returns the first entry with exactly this tag, copied
     * into a PropertyValue2. Returns null when no entry matches. The table is opened with the flag
     * false, unlike the message reads.
     */
    final PropertyValue2 findPropertyValue(long nodeId, long tag) {
        Enumerator entries = getStorage().openTable(nodeId, false);
        while (entries.hasNext()) {
            TagEntry tagEntry = (TagEntry) entries.next();
            if (tagEntry != null && tag == tagEntry.getTag()) {
                return new PropertyValue2(tag, tagEntry.getData());
            }
        }
        return null;
    }

    /**
     * Walks up through parent nodes and puts each parent's name in front of str through a format
     * string. It stops at a node that is its own parent, or under version 0 at a node whose low 32
     * bits are 32802. The starting node's own name is never added. A missing parent, or a parent
     * whose type is not 2, is reported as corruption.
     */
    final String formatLabel(PackedValue packedValue, String str) {
        if (storage.getVersion() == 0 && (packedValue.getId() & 0xFFFFFFFFL) == 32802) {
            return str;
        }
        PackedValue parent = storage.getParent(packedValue.getId());
        if (parent != null) {
            if (packedValue.getId() == parent.getId()) {
                return str;
            }
            if (parent.getType() == 2) {
                // The name tag differs by format. A parent without that property still takes part,
                // using an empty PropertyValue2 for the tag.
                long tag = getFormat() == 0 ? 805371935L : 805371934L;
                PropertyValue2 parentName = findPropertyValue(parent.getId(), tag);
                if (parentName == null) {
                    parentName = new PropertyValue2(tag);
                }
                return formatLabel(parent, StringHelper.format(XorStrings.decode(new byte[]{}),
                        new Object[]{parentName.getString(), str}));
            }
        }
        throw new CorruptedDataException(XorStrings.decode(new byte[]{}));
    }

    /**
     * The child enumeration is fetched now, but records are only decoded as the returned iterator
     * advances. An enabled error handler is told about the parent id first.
     */
    final Iterable2<AlphaSpec> iterateRecords(PackedValue id, FilterExpression filter, int mode) {
        if (id == null) {
            throw new NullArgumentException(XorStrings.decode(new byte[]{}));
        }
        Enumerator children = storage.getChildren(id, mode);
        if (!(getErrorHandler() == null || !getErrorHandler().isEnabled() || id == null)) {
            getErrorHandler().writeFirst(id);
        }
        return new RecordIterator(children, this, filter, id);
    }

    /**
     * Like iterateRecords, but for contents within a range. It also hands extraData to each item
     * as its key.
     */
    final Iterable2<MetadataReader> iterateItems(PackedValue id, int index, int count, FilterExpression filter, int mode) {
        if (id == null) {
            throw new NullArgumentException(XorStrings.decode(new byte[]{}));
        }
        Enumerator contents = storage.getContents(id, index, count, mode);
        if (!(getErrorHandler() == null || !getErrorHandler().isEnabled() || id == null)) {
            getErrorHandler().writeFirst(id);
        }
        return new ItemIterator(id, contents, extraData, filter, this);
    }

    /**
     * Currently the same as dispose.
     */
    final void releaseQuietly() {
        dispose();
    }

    @Override
    public final void dispose() {
        // Disposing twice is harmless, because the second call finds storage already null.
        disposeStorage(true);
        GcHelper.suppressFinalize(this);
    }

    /**
     * storage is cleared even when disposing is false, but only a true flag disposes the store
     * itself.
     */
    protected final void disposeStorage(boolean disposing) {
        if (disposing && storage != null) {
            DocumentStore current = storage;
            current.dispose();
        }
        storage = null;
    }

    /**
     * Maps a kind to a node id. Kind 0 is the root, kinds 1 to 3 come from the given table, and
     * kinds 4 to 9 from properties of node 290. Kind 11 uses the fifth entry id of a multi-valued
     * property, and kind 13 a chunk of block type 32769. Kinds 10 and 12 give null, and other
     * values throw ArgumentRangeException. Apart from the root, ids come from
     * PropertySetHelper.getNodeId on entry-id bytes.
     */
    private PackedValue lookupId(int id, ObjectTable table) {
        PropertyValue2 property = null;
        switch (id) {
            case 0:
                return storage.getRootId();
            case 1:
                property = table.getProperty(904069378L);
                break;
            case 2:
                property = table.getProperty(904003842L);
                break;
            case 3:
                property = table.getProperty(904134914L);
                break;
            case 4:
                property = new AlphaSpec(new PackedValue(290L), this).getProperties().getProperty(919601410L);
                break;
            case 5:
                property = new AlphaSpec(new PackedValue(290L), this).getProperties().getProperty(919666946L);
                break;
            case 6:
                property = new AlphaSpec(new PackedValue(290L), this).getProperties().getProperty(920060162L);
                break;
            case 7:
                property = new AlphaSpec(new PackedValue(290L), this).getProperties().getProperty(919732482L);
                break;
            case 8:
                property = new AlphaSpec(new PackedValue(290L), this).getProperties().getProperty(919798018L);
                break;
            case 9:
                property = new AlphaSpec(new PackedValue(290L), this).getProperties().getProperty(919863554L);
                break;
            case 10:
            case 12:
                return null;
            case 11: {
                PropertyValue2 entryIds = new AlphaSpec(new PackedValue(290L), this).getProperties()
                        .getProperty(PropertyBag.multiEntryIds.getTag());
                // Fewer than five values counts as absent, not as an error.
                return (entryIds == null || entryIds.getMultiValues().size() < 5) ? null
                        : new PackedValue(PropertySetHelper.getNodeId((byte[]) Operators.castTo(entryIds.getMultiValues().get_Item(4), byte[].class)));
            }
            case 13: {
                PropertyValue2 extendedIds = new AlphaSpec(new PackedValue(290L), this).getProperties()
                        .getProperty(PropertyBag.extendedEntryIds.getTag());
                if (extendedIds != null && extendedIds.getData() != null) {
                    byte[] bytes = extractChunk(extendedIds.getData(), 32769);
                    return bytes != null ? new PackedValue(PropertySetHelper.getNodeId(bytes)) : null;
                }
                return null;
            }
            default:
                throw new ArgumentRangeException(XorStrings.decode(new byte[]{}));
        }
        return property != null ? new PackedValue(PropertySetHelper.getNodeId(property.getData())) : null;
    }

    /**
     * The data is a run of blocks, each a 16-bit type, a 16-bit size, then the payload. A type of
     * 0 ends the search. A matching block's payload must start with the value 1, followed by a
     * 16-bit chunk length and the chunk. For example, type 32769 with size 8, then 1, then length
     * 4 and four bytes, returns those four bytes. The masks keep every 16-bit value unsigned.
     */
    private byte[] extractChunk(byte[] data, int blockType) {
        int position = 0;
        while (position < data.length) {
            int type = ByteConverter.toUInt16(data, position);
            if ((type & 65535) == 0) {
                return null;
            }
            position += 2;
            int blockSize = ByteConverter.toUInt16(data, position);
            int blockStart = position + 2;
            if ((type & 65535) != (blockType & 65535)) {
                // Skips to the next block header by adding the declared size to the payload start.
                position = (blockSize & 65535) + blockStart;
            } else if ((ByteConverter.toUInt16(data, blockStart) & 65535) != 1) {
                return null;
            } else {
                int sizeOffset = blockStart + 2;
                int chunkSize = ByteConverter.toUInt16(data, sizeOffset);
                int chunkStart = sizeOffset + 2;
                byte[] chunk = new byte[(chunkSize & 65535)];
                ArrayHelper.copy(SystemArray.wrap(data), chunkStart, SystemArray.wrap(chunk), 0, chunkSize & 65535);
                return chunk;
            }
        }
        return null;
    }

    /**
     * Version 1 counterpart of lookupId. It reads raw entry-id bytes from node 8578 instead of
     * resolving node ids. Kinds 4 to 9 use the same tags, and kind 10 takes the second multi value
     * while kind 11 takes the fifth. Kind 12 gives null, kind 13 the 32769 chunk, and any other
     * kind throws. The AlphaSpec for node 8578 is built before the switch, even for kinds that
     * return nothing.
     */
    private byte[] loadBlock(int id) {
        byte[] block = null;
        AlphaSpec alphaSpec = new AlphaSpec(new PackedValue(8578L), this);
        PropertyValue2 property;
        switch (id) {
            case 4:
                property = alphaSpec.getProperties().getProperty(919601410L);
                break;
            case 5:
                property = alphaSpec.getProperties().getProperty(919666946L);
                break;
            case 6:
                property = alphaSpec.getProperties().getProperty(920060162L);
                break;
            case 7:
                property = alphaSpec.getProperties().getProperty(919732482L);
                break;
            case 8:
                property = alphaSpec.getProperties().getProperty(919798018L);
                break;
            case 9:
                property = alphaSpec.getProperties().getProperty(919863554L);
                break;
            case 10: {
                PropertyValue2 entryIds = alphaSpec.getProperties().getProperty(PropertyBag.multiEntryIds.getTag());
                return (entryIds == null || entryIds.getMultiValues().size() < 5) ? null
                        : (byte[]) Operators.castTo(entryIds.getMultiValues().get_Item(1), byte[].class);
            }
            case 11: {
                PropertyValue2 entryIds = alphaSpec.getProperties().getProperty(PropertyBag.multiEntryIds.getTag());
                return (entryIds == null || entryIds.getMultiValues().size() < 5) ? null
                        : (byte[]) Operators.castTo(entryIds.getMultiValues().get_Item(4), byte[].class);
            }
            case 12:
                return null;
            case 13: {
                PropertyValue2 extendedIds = alphaSpec.getProperties().getProperty(PropertyBag.extendedEntryIds.getTag());
                if (!(extendedIds == null || extendedIds.getData() == null)) {
                    block = extractChunk(extendedIds.getData(), 32769);
                }
                return block;
            }
            default:
                throw new ArgumentRangeException(XorStrings.decode(new byte[]{}));
        }
        if (property != null) {
            block = property.getData();
        }
        return block;
    }

    /**
     * Reads a 64-bit value at offset 38 of the entry id, so the id must be at least 46 bytes long.
     * It then compares that value with each subfolder of node 8514, using the subfolder's property
     * 1744044052 shifted right 16 bits and cut to 48 bits. For example, 0x0011223344556677 becomes
     * 0x001122334455, so only a read value whose top 16 bits are zero can match.
     */
    private AlphaSpec findRecordByHash(byte[] entryId) {
        long hash = ByteConverter.toInt64(entryId, 38);
        Iterator it = new AlphaSpec(new PackedValue(8514L), this).getSubfolders().iterator();
        while (it.hasNext()) {
            // Each child is opened again by its id so that its full properties are loaded.
            AlphaSpec alphaSpec = new AlphaSpec(((AlphaSpec) it.next()).getId(), this);
            if (alphaSpec.getProperties().contains(1744044052L)
                    && hash == (alphaSpec.getProperties().getProperty(1744044052L).getLong() >> 16 & 281474976710655L)) {
                return alphaSpec;
            }
        }
        return null;
    }

    /**
     * Rewrites named properties into ids from 32768 upward and records their GUIDs, names and
     * serialised entries in the shared state. Names come from the table of node 97. Any runtime
     * failure, including the missing-stream checks below, makes this return an empty table, so
     * those named properties drop out of the result.
     */
    private ObjectTable buildTable(IDictionary<Long, PropertyValue2> iDictionary) {
        try {
            ObjectTable objectTable = new ObjectTable();
            Guid guid = new Guid();
            Enumerator entries = storage.openTable(97L, true);
            byte[] entryStream = null;
            byte[] guidStream = null;
            byte[] stringStream = null;
            int padding = 0;
            // the name map keeps its GUIDs, entries and names in the streams with ids 2, 3 and 4
            while (entries.hasNext()) {
                TagEntry tagEntry = (TagEntry) entries.next();
                if (tagEntry != null) {
                    switch (tagEntry.getPropertyId()) {
                        case 2:
                            guidStream = tagEntry.getData();
                            break;
                        case 3:
                            entryStream = tagEntry.getData();
                            break;
                        case 4:
                            stringStream = tagEntry.getData();
                            break;
                        default:
                            break;
                    }
                }
            }
            if (entryStream == null) {
                throw new CorruptedDataException(XorStrings.decode(new byte[]{}));
            } else if (guidStream == null) {
                throw new CorruptedDataException(XorStrings.decode(new byte[]{}));
            } else {
                // Each list starts with the current array, so repeated calls append. length starts
                // at the current table size, which makes new name offsets continue after names
                // already stored.
                ItemList indexChunks = new ItemList<>();
                indexChunks.addItem(indexBytes);
                ItemList tableChunks = new ItemList<>();
                tableChunks.addItem(tableBytes);
                int length = tableBytes == null ? 0 : tableBytes.length;
                for (PropertyValue2 propertyValue2 : iDictionary.getValues()) {
                    TableEntry tableEntry = new TableEntry();
                    // The old property id selects an 8-byte record. For example, tag 0x8003001F
                    // gives (0x8003 - 0x8000) * 8 = 24.
                    int entryOffset = (int) ((propertyValue2.getTag() >> 16) - 32768L) * 8;
                    if (entryOffset >= entryStream.length) {
                        // The first property whose record lies past the stream stops the loop, so
                        // the remaining named properties are not remapped either.
                        break;
                    }
                    tableEntry.read(entryStream, entryOffset);
                    if (tableEntry.guidIndex == 1 || tableEntry.guidIndex == 2) {
                        guid = new Guid(XorStrings.decode(new byte[]{}));
                    } else if (tableEntry.guidIndex >= 3) {
                        byte[] guidBytes = new byte[16];
                        // GUID index 3 and above point into the GUID stream in 16-byte steps, so
                        // index 5 reads bytes 32 to 47.
                        SystemArray.copy(SystemArray.wrap(guidStream), (tableEntry.guidIndex - 3) * 16, SystemArray.wrap(guidBytes), 0, guidBytes.length);
                        guid = new Guid(guidBytes);
                        if (!keyList.containsItem(guid.copy())) {
                            keyList.addItem(guid.copy());
                        }
                        // Re-indexes by this reader's own list, so the first distinct GUID met
                        // becomes 3 and the next 4, whatever their stream positions were.
                        tableEntry.guidIndex = keyList.indexOfItem(guid.copy()) + 3;
                    }
                    tableEntry.entryIndex = entryCount;
                    String name;
                    if (tableEntry.getKind() == 0) {
                        name = LongHelper.format(tableEntry.nameId, "");
                    } else {
                        if (stringStream == null) {
                            throw new CorruptedDataException(XorStrings.decode(new byte[]{}));
                        }
                        // For string names, nameId holds a stream offset. At that offset sit a
                        // 32-bit byte length and then the name in the Unicode encoding.
                        int stringOffset = (int) (tableEntry.nameId & 4294967295L);
                        int nameLength = ByteConverter.toInt32(stringStream, stringOffset);
                        // names are padded to four bytes
                        padding = nameLength % 4 > 0 ? 4 - (nameLength % 4) : 0;
                        // For example, a 6-byte name gets 2 padding bytes, so 4 length bytes plus
                        // 8 name bytes are appended and length grows by 12.
                        byte[] nameBytes = new byte[(nameLength + padding)];
                        ArrayHelper.copy(SystemArray.wrap(stringStream), stringOffset + 4, SystemArray.wrap(nameBytes), 0, nameLength);
                        name = TextEncoding.getUnicode().getString(nameBytes, 0, nameLength);
                        // The entry now points at the name's offset in tableBytes instead of the
                        // old stream.
                        tableEntry.nameId = length;
                        byte[] bytesInt32 = ByteConverter.getBytesInt32(nameLength);
                        int next = length + bytesInt32.length;
                        tableChunks.addItem(bytesInt32);
                        length = next + nameBytes.length;
                        tableChunks.addItem(nameBytes);
                    }
                    // The new id combines 32768 plus the running count with the original data
                    // type, cut to 32 bits.
                    long tag = PropertySetHelper.makeTag(32768 + (entryCount & 65535), propertyValue2.getDataType()) & 4294967295L;
                    String typeName = PropertySetHelper.getTypeName(tag);
                    PropertyValue2 propertyValue = new PropertyValue2(typeName, tag, 6L, propertyValue2.getData());
                    tableEntry.assign(guid.copy(), name, propertyValue);
                    tableEntry.setMultiValues(propertyValue2.getMultiValues());
                    indexChunks.addItem(tableEntry.toBytes());
                    objectTable.add(tableEntry.getTag(), tableEntry);
                    // The entry goes both to the table returned for this block and to the shared
                    // map used later for the whole message.
                    recordMap.add(tableEntry.getTag(), tableEntry);
                    entryCount++;
                }
                tableBytes = ByteUtils.concatChunks(tableChunks);
                indexBytes = ByteUtils.concatChunks(indexChunks);
                // the padding of the last name is trimmed off
                if (padding != 0) {
                    byte[] trimmed = new byte[(tableBytes.length - padding)];
                    ArrayHelper.copy(SystemArray.wrap(tableBytes), 0, SystemArray.wrap(trimmed), 0, trimmed.length);
                    tableBytes = trimmed;
                }
                return objectTable;
            }
        } catch (RuntimeException e) {
            return new ObjectTable();
        }
    }

    /**
     * Builds the property table, then adjusts it. In format 1, the presence of 269680898 forces
     * 236912651 to 1. The excluded property is dropped, and 873267203 is set to a value that
     * depends on the format. Body properties are completed last, before the message is created.
     */
    private MailMessage readProperties(Enumerator<TagEntry> enumerator) {
        ObjectTable properties = buildBlock(enumerator);
        if (getFormat() == 1 && properties.contains(269680898L)) {
            if (properties.contains(236912651L)) {
                properties.getProperty(236912651L).setLong(1L);
            } else {
                properties.add(236912651L, PropertyValue2.fromLong(236912651L, 1L));
            }
        }
        properties.remove(PropertyBag.excludedProperty.getTag());
        properties.add(873267203L, PropertyValue2.fromInt(873267203L, getFormat() == 0 ? 265849 : 134777, 0L));
        fixupProperties(properties);
        return MailMessage.create(properties, false);
    }

    /**
     * Splits entries into plain and named properties and drops any whose data is null. The two
     * tags 3604510 and 3604511 go to addNameEntry instead. Named properties are remapped through
     * buildTable, which also extends the shared named-property state. They are added after all
     * plain ones, and only when they carry data.
     */
    final ObjectTable buildBlock(Enumerator<TagEntry> enumerator) {
        ObjectTable objectTable = new ObjectTable();
        ObjectTable namedTable = new ObjectTable();
        while (enumerator.hasNext()) {
            TagEntry tagEntry = enumerator.next();
            if (tagEntry != null) {
                String typeName = PropertySetHelper.getTypeName(tagEntry.getTag());
                // The tag is narrowed to int for the switch. Both cases are below 2^31, so they
                // match unchanged.
                switch ((int) tagEntry.getTag()) {
                    case 3604510:
                    case 3604511:
                        addNameEntry(objectTable, tagEntry.getData());
                        break;
                    default:
                        PropertyValue2 value = tagEntry.createProperty(typeName, 6L);
                        if (!(value == null || value.getData() == null)) {
                            if (value.isNamed()) {
                                namedTable.add(value.getTag(), value);
                            } else {
                                objectTable.add(value.getTag(), value);
                            }
                        }
                        break;
                }
            }
        }
        Iterator it = buildTable(namedTable).getValues().iterator();
        while (it.hasNext()) {
            TableEntry tableEntry = (TableEntry) (PropertyValue2) it.next();
            if (tableEntry.getData() != null) {
                objectTable.add(tableEntry.getTag(), tableEntry);
            }
        }
        return objectTable;
    }

    /**
     * Loads node 33's table into properties, stopping at the first null entry. Then, for each
     * FolderKind value, it maps the resolved record's name to that value, skipping kinds that
     * resolve to null. openRecords may dispose this reader when no error handler is set.
     */
    final IDictionary<String, Integer> getNameIndex() {
        IDictionary boundedMap = new BoundedMap<>();
        ObjectTable objectTable = new ObjectTable();
        Enumerator records = openRecords();
        while (records.hasNext()) {
            TagEntry tagEntry = (TagEntry) records.next();
            if (tagEntry == null) {
                break;
            }
            objectTable.add(tagEntry.getTag(), tagEntry.toProperty());
        }
        Iterator it = Enums.getValues(Operators.typeOf(FolderKind.class)).iterator();
        while (it.hasNext()) {
            long longValue = (Long) it.next();
            AlphaSpec record = getRecord((int) longValue, objectTable);
            if (record != null) {
                boundedMap.addItem(record.getName(), Integer.valueOf((int) longValue));
            }
        }
        return boundedMap;
    }

    /**
     * Loads every attachment row under the offset. Properties with data type 13 hold a 32-bit
     * child id in their first four bytes. Child type 4 is read as an embedded message with its own
     * attachments and recipients, which makes this recursive. Child type 9 is read as raw data and
     * parsed as a compound document. Other child types leave the property unchanged.
     */
    private AttachmentCollection loadChildren(Offset offset) {
        AttachmentCollection attachments = new AttachmentCollection();
        Iterator it = addChildrenFor2(offset.getValue(), true).iterator();
        while (it.hasNext()) {
            MapEntry mapEntry = (MapEntry) it.next();
            PackedValue packedValue = (PackedValue) mapEntry.getKey();
            Attachment2 attachment2 = (Attachment2) mapEntry.getValue();
            attachments.add(attachment2);
            // Iterates a copy of the values because set replaces properties of this same
            // attachment inside the loop.
            Iterator it2 = new ItemList<>(attachment2.getProperties().getValues()).iterator();
            while (it2.hasNext()) {
                PropertyValue2 propertyValue2 = (PropertyValue2) it2.next();
                if (propertyValue2.getDataType() != 13) {
                    continue;
                }
                PackedValue childId = new PackedValue(ByteConverter.toUInt32(propertyValue2.getData(), 0));
                // Finds the attachment's own node under the parent offset. Its child id is then
                // resolved relative to that node.
                Offset nodeOffset = storage.findNode(offset.getValue(), packedValue).getValue();
                if (childId.getType() == 4) {
                    MailMessage message = readProperties(storage.readProperties(nodeOffset.getValue(), childId));
                    Offset childOffset = storage.findNode(nodeOffset.getValue(), childId).getValue();
                    addChildNodes(childOffset.getValue(), message);
                    addTableRows(childOffset.getValue(), message);
                    attachment2.getProperties().set(propertyValue2.getTag(), new EncodedBlob(message));
                } else if (childId.getType() == 9) {
                    byte[] data = storage.readData(nodeOffset.getValue());
                    if (data != null) {
                        attachment2.getProperties().set(propertyValue2.getTag(), parseDocument(propertyValue2.getTag(), data));
                    }
                }
            }
        }
        return attachments;
    }

    /**
     * An empty offset gives an empty map. Each row id becomes an Attachment2 whose properties pass
     * through buildBlock. Property 237043715 holds its position, taken as the map size before
     * adding, so 0 for the first and 1 for the second. After the third attachment, the loop ends
     * when the status is 1, or when it is 0 and LicenseVerifier.checkLicenseState returns 0.
     * Otherwise every row is read.
     */
    private BoundedMap<PackedValue, Attachment2> addChildrenFor2(Offset offset, boolean resolveNames) {
        BoundedMap boundedMap = new BoundedMap<>();
        if (offset.isEmpty()) {
            return boundedMap;
        }
        Enumerator rowIds = storage.getRowIds(offset.getValue());
        while (rowIds.hasNext()) {
            Attachment2 attachment2 = new Attachment2();
            PackedValue packedValue = new PackedValue(((Long) rowIds.next()).longValue());
            Iterator it2 = buildBlock(storage.readProperties(offset.getValue(), packedValue)).getValues().iterator();
            while (it2.hasNext()) {
                attachment2.addProperty((PropertyValue2) it2.next());
            }
            attachment2.setInt(237043715L, boundedMap.size());
            if (resolveNames) {
                FileNameResolver.resolve(attachment2, getFormat() == 0);
            }
            boundedMap.addItem(packedValue, attachment2);
            if (boundedMap.size() != 3) {
                continue;
            }
            int status = getStatus();
            if (status == 1 || (status == 0 && LicenseVerifier.checkLicenseState() == 0)) {
                break;
            }
        }
        return boundedMap;
    }

    /**
     * Always returns a blob holding the raw bytes. If they open as a compound file, each
     * MemoryStream whose name maps to an encoding id other than -1 becomes a property, and the
     * root class id is recorded. Only CorruptedDataException counts as not compound, which gives
     * empty document info; other failures propagate.
     */
    private static EncodedBlob parseDocument(long id, byte[] bytes) {
        CompoundFile compoundFile;
        EncodedBlob encodedBlob = new EncodedBlob(id);
        encodedBlob.setData(bytes);
        try {
            compoundFile = new CompoundFile(new MemoryStream(bytes));
        } catch (CorruptedDataException e) {
            compoundFile = null;
        }
        if (compoundFile != null) {
            Iterator it = compoundFile.getRoot().getStreamNames().iterator();
            while (it.hasNext()) {
                String streamName = (String) it.next();
                MemoryStream memoryStream = (MemoryStream) Operators.asType(compoundFile.getRoot().getStream(streamName), MemoryStream.class);
                if (memoryStream != null) {
                    byte[] toArray = memoryStream.toArray();
                    long encodingId = MessageTextUtils.toEncodingId(streamName);
                    if (encodingId != -1L) {
                        PropertyValue2 propertyValue2 = new PropertyValue2(streamName, encodingId, 6L, null);
                        propertyValue2.setData(toArray);
                        encodedBlob.getProperties().add(encodingId, propertyValue2);
                    }
                }
            }
            encodedBlob.setInfo(new DocumentInfo(compoundFile.getRoot().getClassId().copy()));
        } else {
            encodedBlob.setInfo(DocumentInfo.getEmpty());
        }
        return encodedBlob;
    }

    /**
     * Goes through loadNode, which resolves the id to an offset first.
     */
    private void addChildNodes(PackedValue id, MailMessage message) {
        Iterator it = loadNode(id).iterator();
        while (it.hasNext()) {
            message.getAttachments().add((Attachment2) it.next());
        }
    }

    /**
     * Adds the attachments in row order to the message's existing collection.
     */
    private void addChildNodes(Offset offset, MailMessage message) {
        Iterator it = loadChildren(offset).iterator();
        while (it.hasNext()) {
            message.getAttachments().add((Attachment2) it.next());
        }
    }

    /**
     * An address of 0 means there are no recipient rows. Each row becomes a DefinedName with the
     * message code page. Property ids 26610 and 26611 and entries without data are skipped, and
     * two numbered properties are added. The message then gets each distinct recipient kind once,
     * in the order first seen across all its recipients.
     */
    private void addTableRows(Offset offset, MailMessage message) {
        if (offset.getAddress() != 0L) {
            Enumerator rows = storage.readRows(offset);
            while (rows.hasNext()) {
                DefinedName definedName = new DefinedName();
                definedName.codePage = message.getCodePage();
                Iterator it = ((Iterable) rows.next()).iterator();
                while (it.hasNext()) {
                    TagEntry tagEntry = (TagEntry) it.next();
                    int propertyId = tagEntry.getPropertyId() & 65535;
                    if (propertyId != 26610 && propertyId != 26611 && tagEntry.getData() != null) {
                        definedName.add(tagEntry.createProperty(PropertySetHelper.getTypeName(tagEntry.getTag()), 6L));
                    }
                }
                // Derived from the count before adding. The third recipient, with count 2, stores
                // 2399141888 + 6 as four little-endian bytes and index 2.
                definedName.add(PropertyValue2.fromBytes(267780354L, MessageTextUtils.toLittleEndian4(message.getRecipients().size() * 3 + 2399141888L)));
                definedName.add(PropertyValue2.fromInt(805306371L, message.getRecipients().size(), 0L));
                message.getRecipients().add(definedName);
            }
            ItemList itemList = new ItemList<>();
            Iterator it2 = message.getRecipients().iterator();
            while (it2.hasNext()) {
                DefinedName definedName2 = (DefinedName) it2.next();
                if (!itemList.containsItem(definedName2.getKind())) {
                    message.addKind(definedName2.getKind());
                    itemList.addItem(definedName2.getKind());
                }
            }
        }
    }

    /**
     * Built from the state gathered since the last clearState. Called by readEntry only after
     * attachments are read.
     */
    private NamedPropertyMap createNamedPropertyMap() {
        return new NamedPropertyMap(recordMap, keyList, indexBytes, tableBytes);
    }

    /**
     * Completes body properties. An existing 269025538 sets 236912651 to 1. Without 269680898,
     * 269680670 or 268435486, nothing else changes. bodyTag is 268435486 in format 1 and 268435487
     * otherwise. Format 1 encodes derived text with the message encoding; other formats use the
     * Unicode encoding.
     */
    private void fixupProperties(ObjectTable propertyBag) {
        if (propertyBag.getProperty(269025538L) != null) {
            propertyBag.add(236912651L, new PropertyValue2(236912651L, 6L, ByteConverter.getBytesInt64(1L)));
        }
        if (!(propertyBag.getProperty(269680898L) == null && propertyBag.getProperty(269680670L) == null && propertyBag.getProperty(268435486L) == null)) {
            long bodyTag = 268435486L + (getFormat() == 1 ? 0 : 1);
            TextEncoding encoding = resolveEncoding(propertyBag);
            // With no HTML-like property, this makes an RTF-form BodyProperty from the plain text,
            // but only when none exists and the body tag is present.
            if (propertyBag.getProperty(269680898L) == null && propertyBag.getProperty(269680670L) == null) {
                if (!propertyBag.contains(269025538L) && propertyBag.contains(bodyTag)) {
                    String rtf = TagWriter.textToRtf(encoding.getString(propertyBag.getProperty(268435486L).getData()));
                    byte[] rtfBytes = getFormat() == 1 ? encoding.getBytes(rtf) : TextEncoding.getUnicode().getBytes(rtf);
                    propertyBag.add(269025538L, new BodyProperty(rtfBytes));
                }
            } else {
                // The bytes property 269680898 takes priority over 269680670 as the HTML source. A
                // missing body is then derived from that HTML.
                String html = StringHelper.EMPTY;
                PropertyValue2 htmlBytes = propertyBag.getProperty(269680898L);
                PropertyValue2 htmlText = propertyBag.getProperty(269680670L);
                if (htmlBytes != null) {
                    if (htmlBytes.getData() != null) {
                        html = encoding.getString(htmlBytes.getData());
                    }
                } else if (htmlText != null && htmlText.getData() != null) {
                    html = encoding.getString(htmlText.getData());
                }
                if (!propertyBag.contains(bodyTag)) {
                    String text = TagWriter.htmlToText(html, encoding);
                    propertyBag.add(bodyTag, PropertyValue2.fromBytes(bodyTag,
                            getFormat() == 1 ? encoding.getBytes(text) : TextEncoding.getUnicode().getBytes(text)));
                }
                if (propertyBag.contains(269025538L)) {
                    if (!propertyBag.contains(236912651L)) {
                        propertyBag.add(236912651L, new PropertyValue2(236912651L, 6L, ByteConverter.getBytesInt64(0L)));
                    }
                } else {
                    propertyBag.add(269025538L, new BodyProperty(html));
                    if (!propertyBag.contains(236912651L)) {
                        byte[] bytesInt64;
                        // When the HTML came from 269680898, the flag defaults to 0; when it came
                        // only from 269680670, it defaults to 1. An existing value is kept.
                        if (propertyBag.getProperty(269680898L) != null) {
                            bytesInt64 = ByteConverter.getBytesInt64(0);
                        } else {
                            bytesInt64 = ByteConverter.getBytesInt64(1);
                        }
                        propertyBag.add(236912651L, new PropertyValue2(236912651L, 6L, bytesInt64));
                    }
                }
            }
        }
    }

    /**
     * Property 1071513603 picks the encoding, except when it is 50000; then 1073545219 supplies
     * the index if present. Lookup failures are ignored, and any case without an encoding falls
     * back to the default. For example, a value of 1252 calls RecordFactory.fromIndex(1252).
     */
    private static TextEncoding resolveEncoding(ObjectTable table) {
        TextEncoding encoding = null;
        if (table.getProperty(1071513603L) != null) {
            long codePage = table.getProperty(1071513603L).getLong();
            if (codePage == 50000L) {
                if (table.getProperty(1073545219L) != null) {
                    encoding = RecordFactory.fromIndex((int) table.getProperty(1073545219L).getLong());
                }
            } else {
                try {
                    encoding = RecordFactory.fromIndex((int) codePage);
                } catch (RuntimeException e) {
                }
            }
        }
        return encoding != null ? encoding : TextEncoding.getDefault();
    }

    /**
     * Checks the same low-32-bit rule as getEntry, then rejects a null message.
     */
    private void addChildrenFor(long id, MailMessage message) {
        if ((4294967295L & id) == 0) {
            throw new InvalidArgumentException(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
        } else if (message == null) {
            throw new InvalidArgumentException(XorStrings.decode(new byte[]{}));
        } else {
            addChildNodes(new PackedValue(id), message);
        }
    }

    /**
     * Has the same checks as addChildrenFor, then reads recipient rows from the node's rows
     * offset.
     */
    private void addTableRowsById(long id, MailMessage message) {
        if ((4294967295L & id) == 0) {
            throw new InvalidArgumentException(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
        } else if (message == null) {
            throw new InvalidArgumentException(XorStrings.decode(new byte[]{}));
        } else {
            addTableRows(storage.getRowsOffset(new PackedValue(id)), message);
        }
    }

    /**
     * Format 0 shifts every tag by 1. The version-trimmed data is stored under 3604510 + i. If its
     * text matches the pattern, the matched text goes under 3997726 + i and the characters after
     * the match length go under 236781598 + i. Otherwise the whole text goes under 236781598 + i.
     * Null trimmed data or an empty text stops after the first step.
     */
    private void addNameEntry(ObjectTable objectTable, byte[] data) {
        int i = 0;
        if (getFormat() == 0) {
            i = 1;
        }
        String formattedId = IntHelper.format(i + 30, "");
        byte[] trimByVersion = PropertySetHelper.trimByVersion(data, getFormat());
        if (trimByVersion != null) {
            objectTable.add(3604510L + i, new PropertyValue2(StringHelper.concat(new String[]{}), 3604510L + i, 6L, trimByVersion));
            String pattern = XorStrings.decode(new byte[]{});
            String subject = objectTable.getProperty(3604510L + i).getString();
            if (!StringHelper.isNullOrEmpty(subject)) {
                if (RegexHelper.isMatch(subject, pattern)) {
                    RegexMatch match = RegexHelper.match(subject, pattern);
                    byte[] prefixBytes;
                    if (i == 1) {
                        prefixBytes = TextEncoding.getUnicode().getBytes(match.getValue());
                    } else {
                        prefixBytes = TextEncoding.getDefault().getBytes(match.getValue());
                    }
                    objectTable.add(3997726L + i, new PropertyValue2(StringHelper.concat(new String[]{}), 3997726L + i, 6L, prefixBytes));
                    byte[] remainderBytes;
                    if (i == 1) {
                        remainderBytes = TextEncoding.getUnicode().getBytes(StringHelper.substring(subject, match.getValue().length(), subject.length() - match.getValue().length()));
                    } else {
                        remainderBytes = TextEncoding.getDefault().getBytes(StringHelper.substring(subject, match.getValue().length(), subject.length() - match.getValue().length()));
                    }
                    objectTable.add(236781598L + i, new PropertyValue2(StringHelper.concat(new String[]{}), 236781598L + i, 6L, remainderBytes));
                    return;
                }
                objectTable.add(236781598L + i, new PropertyValue2(StringHelper.concat(new String[]{}), 236781598L + i, 6L, trimByVersion));
            }
        }
    }

    /**
     * Registers the six table templates by their ids, then writes a root with no parent id before
     * flushing.
     */
    private void buildHeaders() {
        storage.initHierarchyTemplate(1549L);
        storage.initContentsTemplate(1550L);
        storage.initAssociatedTemplate(1551L);
        storage.initSearchTemplate(1552L);
        storage.initQueueTemplate(1682L);
        storage.initRootTemplate(1649L);
        storage.writeRoot((PackedValue) null, false);
        storage.flush();
    }

    /**
     * Writes the search folder's properties as node 8739 with 290 as the second id.
     */
    private void writeResources() {
        ObjectTable searchFolderProps = buildSearchFolderProps(false);
        storage.writeNode(searchFolderProps, 8739L, 290L);
        storage.flush();
    }

    /**
     * Writes node 32802 with type 2, then three empty tables built from the first three templates.
     */
    private void writeAttachments() {
        ObjectTable childFolderProps = buildChildFolderProps(false);
        storage.writeTypedNode(childFolderProps, (short) 2, 32802L);
        storage.writeEmptyTable(1549L, (short) 13);
        storage.writeEmptyTable(1550L, (short) 14);
        storage.writeEmptyTable(1551L, (short) 15);
        storage.flush();
    }

    /**
     * Writes node 290 again with type 2 and the sibling folder properties, followed by empty
     * tables.
     */
    private void writeComments() {
        ObjectTable siblingFolderProps = buildSiblingFolderProps(false);
        storage.writeTypedNode(siblingFolderProps, (short) 2, 290L);
        storage.writeEmptyTable(1549L, (short) 13);
        storage.writeEmptyTable(1550L, (short) 14);
        storage.writeEmptyTable(1551L, (short) 15);
        storage.flush();
    }

    /**
     * Writes node 290 with the top folder properties and a hierarchy table whose single row
     * describes node 32866.
     */
    private void writeComparisons() {
        ObjectTable topFolderProps = buildTopFolderProps(false);
        storage.writeTypedNode(topFolderProps, (short) 2, 290L);
        ICollection itemList = new ItemList<>();
        itemList.addItem(buildChildFolderProps(true));
        storage.writeTable(1549L, (short) 13, itemList);
        storage.writeEmptyTable(1550L, (short) 14);
        storage.writeEmptyTable(1551L, (short) 15);
        storage.flush();
    }

    /**
     * Writes node 290 with properties that have an empty name. Its hierarchy table, 301, gets rows
     * for three folders, and 302 and 303 are copied from the other templates.
     */
    private void buildComments() {
        ObjectTable table = PropertySetHelper.createFolderProperties(StringHelper.EMPTY, true, null);
        storage.writeNode(table, 290L, 290L);
        ICollection itemList = new ItemList<>();
        itemList.addItem(buildTopFolderProps(true));
        itemList.addItem(buildSiblingFolderProps(true));
        itemList.addItem(buildSearchFolderProps(true));
        storage.writeTableRows(1549L, 301L, itemList);
        storage.copyTable(1550L, 302L);
        storage.copyTable(1551L, 303L);
        storage.flush();
    }

    /**
     * The row form adds the folder's node id 32802 and the current last node id, cut to 32 bits.
     * The same pattern holds for the three builders below, with their own node ids.
     */
    private ObjectTable buildTopFolderProps(boolean asRow) {
        ObjectTable table = PropertySetHelper.createFolderProperties(XorStrings.decode(new byte[]{}), true, null);
        if (asRow) {
            table.add(1743912963L, PropertyValue2.fromLong(1743912963L, 32802L));
            table.add(1743978499L, PropertyValue2.fromLong(1743978499L, storage.getLastNodeId() & 4294967295L));
        }
        return table;
    }

    private ObjectTable buildChildFolderProps(boolean asRow) {
        ObjectTable table = PropertySetHelper.createFolderProperties(XorStrings.decode(new byte[]{}), false, null);
        if (asRow) {
            table.add(1743912963L, PropertyValue2.fromLong(1743912963L, 32866L));
            table.add(1743978499L, PropertyValue2.fromLong(1743978499L, storage.getLastNodeId() & 4294967295L));
        }
        return table;
    }

    private ObjectTable buildSiblingFolderProps(boolean asRow) {
        ObjectTable table = PropertySetHelper.createFolderProperties(XorStrings.decode(new byte[]{}), false, null);
        if (asRow) {
            table.add(1743912963L, PropertyValue2.fromLong(1743912963L, 32834L));
            table.add(1743978499L, PropertyValue2.fromLong(1743978499L, storage.getLastNodeId() & 4294967295L));
        }
        return table;
    }

    private ObjectTable buildSearchFolderProps(boolean asRow) {
        ObjectTable table = PropertySetHelper.createFolderProperties(XorStrings.decode(new byte[]{}), false, null);
        if (asRow) {
            table.add(1743912963L, PropertyValue2.fromLong(1743912963L, 8739L));
            table.add(1743978499L, PropertyValue2.fromLong(1743978499L, storage.getLastNodeId() & 4294967295L));
        }
        return table;
    }

    /**
     * Sets up the header and block tree before any node is written by the later steps.
     */
    private void buildIndexBlocks() {
        storage.initHeader();
        storage.initBlockTree();
        storage.flush();
    }

    /**
     * Node 33 gets a new random store GUID, a store name, and entry ids for nodes 32802, 32866 and
     * 32834 built with that GUID. This is the table that openRecords and getNameIndex read.
     */
    private void buildEntries() {
        ObjectTable objectTable = new ObjectTable();
        byte[] storeGuid = Guid.newGuid().toByteArray();
        objectTable.add(267976962L, new PropertyValue2(267976962L, storeGuid));
        byte[] storeName = TextEncoding.getUnicode().getBytes(XorStrings.decode(new byte[]{}));
        objectTable.add(805371935L, new PropertyValue2(805371935L, storeName));
        byte[] topFolderEntryId = PropertySetHelper.createEntryId(new PackedValue(32802L), storeGuid);
        objectTable.add(903872770L, new PropertyValue2(903872770L, topFolderEntryId));
        byte[] childFolderEntryId = PropertySetHelper.createEntryId(new PackedValue(32866L), storeGuid);
        objectTable.add(904069378L, new PropertyValue2(904069378L, childFolderEntryId));
        byte[] siblingFolderEntryId = PropertySetHelper.createEntryId(new PackedValue(32834L), storeGuid);
        objectTable.add(904331522L, new PropertyValue2(904331522L, siblingFolderEntryId));
        objectTable.add(1744764931L, PropertyValue2.fromLong(1744764931L, 0L));
        storage.writeNode(objectTable, 33L, 0L);
        storage.flush();
    }

    private void buildGroups() {
        new PropertyTableBuilder(storage).build();
        storage.flush();
    }

    /**
     * Single pass over child records. hasNext does the work by decoding, filtering and caching the
     * next record; next only returns the cache. Calling next twice returns the same record, and
     * each next must follow a hasNext that returned true. The iterable returns itself, and reset
     * is not supported.
     */
    private static class RecordIterator implements Iterable2<AlphaSpec>, Enumerator {
        private final DocumentReader2 owner;
        private XmlTreeNode filterSet;
        private AlphaSpec current;
        private final Enumerator<ChunkIterator> source;
        private PackedValue recordId;

        public RecordIterator(Enumerator<ChunkIterator> source, DocumentReader2 owner, FilterExpression filter, PackedValue recordId) {
            this.recordId = recordId;
            // The filter is written as XML under one root element and read back into a tree. If
            // the query selects nothing, filterSet stays null and every record passes.
            if (filter != null) {
                String query = StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{FieldNames.rootName, FieldNames.namespaceUri});
                XmlTree document = new XmlTree();
                MemoryStream memoryStream = new MemoryStream();
                try {
                    XmlTextOutput writer = XmlTextOutput.create(memoryStream);
                    writer.writeStartElement(FieldNames.rootName);
                    filter.writeTo(writer);
                    writer.writeEndElement();
                    writer.flush();
                    memoryStream.seek(0L, 0);
                    document.load(memoryStream);
                    writer.close();
                } finally {
                    if (memoryStream != null) {
                        memoryStream.dispose();
                    }
                }
                filterSet = document.selectSingleNode(query);
            }
            this.owner = owner;
            this.source = source;
        }

        @Override
        public final boolean hasNext() {
            AlphaSpec next;
            // Records are pulled until one matches. A null from advanceRecord, whether from the
            // end or a reported failure, ends the whole iteration.
            if (filterSet != null) {
                do {
                    next = advanceRecord();
                } while (next != null && !PropertySetHelper.matches(filterSet, next));
            } else {
                next = advanceRecord();
            }
            if (next != null) {
                current = next;
                return true;
            }
            return false;
        }

        /**
         * With no error handler, decoding failures propagate. With one, the failure is wrapped
         * with a fixed position and reported against the parent id, and null is returned.
         */
        private AlphaSpec advanceRecord() {
            if (source != null && source.hasNext()) {
                try {
                    ChunkIterator chunk = source.next();
                    return new AlphaSpec(chunk, owner);
                } catch (RuntimeException e) {
                    if (owner.getErrorHandler() == null) {
                        throw e;
                    }
                    SourcePosition position = new SourcePosition(1, 0, 7);
                    PositionedException error = new PositionedException(XorStrings.decode(new byte[]{}), position, e);
                    owner.getErrorHandler().writeItem(error, recordId);
                    return null;
                }
            }
            return null;
        }

        public final AlphaSpec getCurrent() {
            return current;
        }

        @Override
        public final void reset() {
            throw new OperationNotSupportedException();
        }

        @Override
        public final void dispose() {
        }

        @Override
        public final Enumerator<AlphaSpec> iterator() {
            return this;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return getCurrent();
        }
    }

    /**
     * Same single-pass contract as RecordIterator, for content items. When filtering, it can fetch
     * missing properties straight from each item's node table. It can also replace an item's name
     * with the message body before matching.
     */
    private static class ItemIterator implements Iterable2<MetadataReader>, Enumerator {
        private final PackedValue recordId;
        private final byte[] key;
        private final FilterExpression filter;
        private final DocumentReader2 owner;
        private XmlTreeNode filterSet;
        private MetadataReader current;
        private final Enumerator<ChunkIterator> source;

        public ItemIterator(PackedValue packedValue, Enumerator<ChunkIterator> enumerator, byte[] keyBytes, FilterExpression nodeExpression, DocumentReader2 owner) {
            key = keyBytes;
            filter = nodeExpression;
            this.owner = owner;
            source = enumerator;
            recordId = packedValue;
            if (nodeExpression != null) {
                String query = StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{FieldNames.rootName, FieldNames.namespaceUri});
                XmlTree document = new XmlTree();
                MemoryStream memoryStream = new MemoryStream();
                try {
                    XmlTextOutput writer = XmlTextOutput.create(memoryStream);
                    writer.writeStartElement(FieldNames.rootName);
                    nodeExpression.writeTo(writer);
                    writer.writeEndElement();
                    writer.flush();
                    memoryStream.seek(0L, 0);
                    document.load(memoryStream);
                    writer.close();
                } finally {
                    if (memoryStream != null) {
                        memoryStream.dispose();
                    }
                }
                filterSet = document.selectSingleNode(query);
            }
        }

        public final MetadataReader getCurrent() {
            return current;
        }

        @Override
        public final boolean hasNext() {
            MetadataReader next;
            if (filterSet != null) {
                do {
                    // loadBody runs before the null check and returns at once for null.
                    next = advanceItem();
                    loadBody(next);
                } while (next != null && !next.matches(filterSet));
            } else {
                next = advanceItem();
            }
            if (next != null) {
                current = next;
                return true;
            }
            return false;
        }

        /**
         * Runs only when the filter text equals one specific value. It calls getEntry on the
         * owner, which clears the owner's named-property state. Errors are ignored when an error
         * handler exists.
         */
        private void loadBody(MetadataReader metadataReader) {
            if (metadataReader == null || filter == null || !StringHelper.equals(filter.getText(), XorStrings.decode(new byte[]{}))) {
                return;
            }
            try {
                metadataReader.setName(owner.getEntry(metadataReader.getId().getId()).getBody());
            } catch (RuntimeException e) {
                if (owner.getErrorHandler() == null) {
                    throw e;
                }
            }
        }

        /**
         * When the filter root has certain names, properties missing from the item are copied from
         * its node table. These are 271908895 with 271908894 as fallback, then 3735616, and then
         * 268435486 or else 268435487. Failures follow the same reporting rule as RecordIterator.
         */
        private MetadataReader advanceItem() {
            if (source != null && source.hasNext()) {
                try {
                    ChunkIterator chunkIterator = source.next();
                    MetadataReader documentItem = new MetadataReader(chunkIterator, recordId, key, owner.getVersion());
                    TagEntry tagEntry;
                    if (filterSet != null) {
                        if (StringHelper.equals(filterSet.getName(), XorStrings.decode(new byte[]{}))
                                && !documentItem.getProperties().contains(271908895L) && !documentItem.getProperties().contains(271908894L)) {
                            tagEntry = findProperty(chunkIterator.getNodeId(), 271908895L);
                            if (tagEntry == null) {
                                tagEntry = findProperty(chunkIterator.getNodeId(), 271908894L);
                            }
                            if (tagEntry != null) {
                                documentItem.getProperties().add(tagEntry.getTag(), tagEntry.toProperty());
                            }
                        }
                        if (!(documentItem.getProperties().contains(3735616L) || !StringHelper.equals(filterSet.getName(), XorStrings.decode(new byte[]{})))) {
                            tagEntry = findProperty(chunkIterator.getNodeId(), 3735616L);
                            if (tagEntry != null) {
                                documentItem.getProperties().add(tagEntry.getTag(), tagEntry.toProperty());
                            }
                        }
                        if (StringHelper.equals(filterSet.getName(), XorStrings.decode(new byte[]{}))) {
                            tagEntry = findProperty(chunkIterator.getNodeId(), 268435486L);
                            if (tagEntry == null) {
                                tagEntry = findProperty(chunkIterator.getNodeId(), 268435487L);
                            }
                            if (tagEntry != null) {
                                documentItem.getProperties().add(tagEntry.getTag(), tagEntry.toProperty());
                            }
                        }
                    }
                    return documentItem;
                } catch (RuntimeException e) {
                    if (owner.getErrorHandler() == null) {
                        throw e;
                    }
                    owner.getErrorHandler().writeItem(new PositionedException(XorStrings.decode(new byte[]{}), new SourcePosition(1, 0, 7), e), recordId);
                    return null;
                }
            }
            return null;
        }

        /**
         * Same first-match linear scan as findPropertyValue, but it returns the raw TagEntry.
         */
        private TagEntry findProperty(long id, long tag) {
            Enumerator entries = owner.getStorage().openTable(id, false);
            while (entries.hasNext()) {
                TagEntry tagEntry = (TagEntry) entries.next();
                if (tagEntry != null && tag == tagEntry.getTag()) {
                    return tagEntry;
                }
            }
            return null;
        }

        @Override
        public final void reset() {
            throw new OperationNotSupportedException();
        }

        @Override
        public final void dispose() {
        }

        @Override
        public final Enumerator<MetadataReader> iterator() {
            return this;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return getCurrent();
        }
    }
}
