/*
 * Stores byte payloads in a block-structured file on one seekable stream: it either lays out a
 * fresh file image or parses an existing header, then writes payloads as checksummed chunks padded
 * to 64-byte multiples. Two copy-on-write page tables index the file, nodeTable mapping chunk ids
 * to locations and reference counts and entryTable mapping record ids to start and end chunks.
 * Each table change rewrites pages from leaf to root, and commit hands the replaced pages back to
 * the nested allocator, which carves space out of 253952-byte blocks tracked by bitmaps. LRU
 * caches hold raw bytes and decoded nodes, and writeHeader must run to persist header changes and
 * checksums.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.c.a.e.a.core.Decimal;
import com.belvovio.viewer.internal.c.a.e.a.core.Disposer;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.core.engine.mime.runtime.compression.Inflater;
import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.fileio.BinaryWriter;
import com.belvovio.viewer.internal.c.a.e.a.logging.Logger2;
import com.belvovio.viewer.internal.core.engine.mime.runtime.streams.Copier;
import com.belvovio.viewer.internal.core.engine.mime.runtime.types.ObjectFactory;
import com.belvovio.viewer.internal.core.engine.mime.runtime.types.TypeOperators;
import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.array.EnumDefinitions;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.core.engine.mime.system.collections.generic.Dictionary;
import com.belvovio.viewer.internal.core.engine.mime.system.collections.generic.GenericList;
import com.belvovio.viewer.internal.core.engine.mime.system.collections.generic.IGenericList;
import com.belvovio.viewer.internal.core.engine.mime.system.collections.generic.KeyValuePair;
import com.belvovio.viewer.internal.core.engine.mime.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.engine.mime.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.engine.mime.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.engine.mime.system.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.engine.mime.system.io.MemoryStream;
import com.belvovio.viewer.internal.core.engine.mime.system.io.Stream;

import java.io.OutputStream;
import java.util.Iterator;

/**
 * Holds one BinaryReader and one BinaryWriter over the same stream; the page tables and the
 * allocator borrow them, so methods seek explicitly before reading or writing instead of relying
 * on the current position.
 */
class ImageStorage implements Disposable {
  /**
   * Table of chunk-location entries keyed by aligned chunk id; a new image creates it with kind
   * 128, and its root pointer lives in the header's primary data.
   */
  private PageTable nodeTable;
  /**
   * Table of record headers keyed by the low 32 bits of a record id; a new image creates it with
   * kind 129, and its root pointer lives in the header's secondary data.
   */
  private PageTable entryTable;
  /**
   * Created only for writable streams; allocate, markUsed and the page tables' writePage and
   * commit dereference it.
   */
  private BlockAllocator allocator;
  private BinaryReader reader;
  private BinaryWriter writer;
  private TiffHeader header;
  /**
   * When set, closeStreams flushes the writer and copies the writer's stream into it during
   * dispose.
   */
  OutputStream output;
  private final boolean leaveOpen;
  /**
   * Raw payloads keyed either by a packed record id (readBytes) or by an offset value
   * (readBytesAt); both lookups share this one cache.
   */
  private final LruCache<Long, byte[]> byteCache;
  /**
   * Decoded nodes keyed by chunk target value; plain blocks are cached as clones, while chain,
   * index and table nodes are cached as the decoded object itself.
   */
  private final LruCache<Long, FontTable> objectCache;
  /**
   * Set only by the constructor that takes an ErrorListener; while it is null, header and page
   * validation failures throw, and when it is set they are reported or ignored instead.
   */
  private KeyedWriter logger;

  static {
    // Registers with TypeOperators a factory that creates Offset instances; it runs once when the
    // class initialises, before any constructor.
    TypeOperators.registerFactory(Offset.class, new ObjectFactory() {
      public Offset newInstance() {
        return new Offset();
      }

      @Override
      public Object create() {
        return newInstance();
      }
    });
  }

  /**
   * Builds a new empty file image on the stream and then opens it. The header field is still null
   * while the layout is written, so bumpRevision and the size adjustments in writeBlockMarker do
   * nothing, and writeHeader only stores the two checksums. The header is then parsed back from
   * the written bytes, so the layout here must match what readHeader expects. The allocator is
   * created before the page tables because initPages allocates and writes their first pages.
   */
  public ImageStorage(Stream stream, int variant, boolean leaveOpenFlag) {
    if (stream == null) {
      throw new ArgumentNullException(XorStrings.decode(new byte[]{}));
    }
    if (!stream.canRead()) {
      throw new ArgumentException(XorStrings.decode(new byte[]{}));
    }
    this.leaveOpen = leaveOpenFlag;
    this.reader = new BinaryReader(stream);
    if (stream.canWrite()) {
      this.writer = new BinaryWriter(stream);
    }
    writeFileHeader(variant);
    writeBlockMarker(130, variant);
    writeBlockMarker(133, variant);
    // Zero-fills up to offset 16896, where writeSignature places its 512 bytes and records 16896
    // in its last field.
    int target = 16896;
    while (this.writer.getStream().getPosition() != target) {
      this.writer.writeByte((byte) 0);
    }
    // Layout from here, for both word sizes: signature from 16896 to 17408, marker pages 132 and
    // 131 at 17408 and 17920, then 252928 zero bytes ending at 271360. Since 17408 plus 253952 is
    // 271360, the first allocator block spans exactly this area.
    writeSignature(variant);
    writeBlockMarker(132, variant);
    writeBlockMarker(131, variant);
    ByteUtils.writeZeros(this.writer.getStream(), 252928);
    bumpRevision();
    writeHeader();
    // Rewinds so readHeader parses the image from offset 0, the same way it would for an existing
    // file.
    stream.seek(0L, 0);
    this.header = readHeader();
    if (stream.canWrite()) {
      this.allocator = new BlockAllocator(this);
    }
    this.nodeTable = new PageTable(this, 128);
    this.entryTable = new PageTable(this, 129);
    this.byteCache = new LruCache<>();
    this.objectCache = new LruCache<>();
  }

  /**
   * Opens an existing image in tolerant mode. The logger is set before initialize, so readHeader
   * collects warnings and page-table failures are reported instead of thrown; if initialize
   * returns early after such a failure, entryTable and allocator may stay unset. Cache capacity is
   * 10 plus one per 10^10 bytes of start offset, so a start offset of 271360 gives 10.
   */
  public ImageStorage(Stream stream, boolean leaveOpenFlag, ErrorListener tracing) {
    this.logger = new KeyedWriter(tracing);
    this.leaveOpen = leaveOpenFlag;
    initialize(stream, leaveOpenFlag);
    int capacity = 10 + (int) (this.header.getStream().getStartOffset() / 10000000000L);
    this.byteCache = new LruCache<>(capacity);
    this.objectCache = new LruCache<>(capacity);
  }

  /**
   * Opens an existing image in strict mode. If initialize or cache setup throws, the reader and
   * writer are closed unless leaveOpen is set, the stream is disposed unless leaveOpenFlag is set,
   * both fields are cleared, and the original exception is rethrown.
   */
  public ImageStorage(Stream stream, boolean leaveOpenFlag) {
    try {
      this.leaveOpen = leaveOpenFlag;
      initialize(stream, leaveOpenFlag);
      int capacity = 10 + (int) (this.header.getStream().getStartOffset() / 10000000000L);
      this.byteCache = new LruCache<>(capacity);
      this.objectCache = new LruCache<>(capacity);
    } catch (RuntimeException ex) {
      if (this.reader != null && !isLeaveOpen()) {
        this.reader.close();
      }
      if (this.writer != null && !isLeaveOpen()) {
        this.writer.close();
      }
      if (stream != null && !leaveOpenFlag) {
        stream.dispose();
      }
      this.reader = null;
      this.writer = null;
      throw ex;
    }
  }

  /**
   * Word size selector taken from the header: 0 writes offsets and counts as 64-bit values, any
   * other value as 32-bit, as writeOffset and writeCount show.
   */
  final int getWordSize() {
    return this.header.getVariantKind();
  }

  final int getVersionMinor() {
    return this.header.getExtended();
  }

  private boolean isLeaveOpen() {
    return this.leaveOpen;
  }

  final KeyedWriter getLogger() {
    return this.logger;
  }

  /**
   * Returns the payload for a record id. On a cache miss it resolves the record through
   * entryTable, decodes the node at the record's start, lets that node assemble its data, and
   * caches the result under the packed id.
   */
  final byte[] readBytes(PackedValue key) {
    byte[] result = this.byteCache.get(key.getPacked());
    if (result != null) {
      return result;
    }
    byte[] data = readNodeFor(key).readData(this);
    this.byteCache.put(key.getPacked(), data);
    return data;
  }

  /**
   * Same as readBytes but keyed by a chunk offset, so the record lookup is skipped.
   */
  final byte[] readBytesAt(Offset offset) {
    byte[] result = this.byteCache.get(offset.getValue());
    if (result != null) {
      return result;
    }
    byte[] data = readNode(offset).readData(this);
    this.byteCache.put(offset.getValue(), data);
    return data;
  }

  /**
   * Finds the entry for key inside the table node at tableOffset and reads the payload that the
   * entry's first offset points to.
   */
  final byte[] readEntryBytes(Offset tableOffset, PackedValue key) {
    return readBytesAt(findEntry(tableOffset, key).getOffsetA());
  }

  /**
   * The node at tableOffset must be a LayoutNodeBase; any other node kind throws a
   * ClassCastException on the cast.
   */
  public final RecordEntry findEntry(Offset tableOffset, PackedValue key) {
    FontTable node = readNode(tableOffset);
    return ((LayoutNodeBase) node).createNode(key, this);
  }

  public final RecordEntry findEntryAt(Offset tableOffset, int index) {
    FontTable node = readNode(tableOffset);
    return ((LayoutNodeBase) node).createNodeAt(index, this);
  }

  /**
   * Resolves offset through nodeTable and decodes the chunk it maps to; an unmapped offset throws
   * a ResourceEntry exception that carries extra data in its cache.
   */
  final FontTable readNode(Offset offset) {
    CompoundEntry compound = findCompound(offset);
    if (compound == null) {
      ResourceEntry entry = new ResourceEntry(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
      entry.getCache().addItem(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
      throw entry;
    }
    return readNodeOf(compound);
  }

  /**
   * A missing record gives Offset.zero() here and in getEndLocation, while getSizeOf returns null,
   * so callers test isZero or null respectively.
   */
  Offset getStartLocation(PackedValue key) {
    RecordHeader2 rec = findRecord(key);
    if (rec != null) {
      return rec.getStart();
    }
    return Offset.zero();
  }

  final Offset getEndLocation(PackedValue key) {
    RecordHeader2 rec = findRecord(key);
    if (rec != null) {
      return rec.getEnd();
    }
    return Offset.zero();
  }

  final PackedValue getSizeOf(PackedValue key) {
    RecordHeader2 rec = findRecord(key);
    if (rec != null) {
      return rec.getSize();
    }
    return null;
  }

  /**
   * Lets the node at tableOffset append the offsets it holds for key to a fresh list.
   */
  final IGenericList<Offset> collectOffsets(Offset tableOffset, PackedValue key) {
    GenericList<Offset> result = new GenericList<>();
    FontTable node = readNode(tableOffset);
    node.collect(key, this, result);
    return result;
  }

  /**
   * Requires a CipherBase node and asks it for the offset at index.
   */
  final Offset offsetAt(Offset tableOffset, int index) {
    FontTable node = readNode(tableOffset);
    return ((CipherBase) node).offsetFor(index, this);
  }

  /**
   * nodeTable keys are aligned chunk ids, and findValue compares leaf entries by
   * getLocation().getTarget().getAlignedValue(), so the lookup key is aligned the same way here.
   */
  final CompoundEntry findCompound(Offset offset) {
    Counter2 entry = this.nodeTable.getEntry(offset.getAlignedValue());
    return TypeOperators.castTo(entry, CompoundEntry.class);
  }

  /**
   * entryTable lookups match the low 32 bits of a record id, the same masking writePage applies
   * when it stores ids.
   */
  final RecordHeader2 findRecord(PackedValue key) {
    Counter2 entry = this.entryTable.getEntry(key.getPacked());
    return TypeOperators.castTo(entry, RecordHeader2.class);
  }

  /**
   * Chooses a layout by size. Up to 8176 bytes become one chunk, since 8176 plus the 16-byte
   * trailer is exactly 8192, a multiple of 64 that needs no padding. Larger payloads become a
   * BlockChain, and above 8347696 bytes a ChunkIndex.
   */
  final Offset storeBytes(byte[] data) {
    if (data.length > 8176) {
      if (data.length > 8347696) {
        return ChunkIndex.fromBytes(data, this).getTarget();
      }
      return BlockChain.createChain(data, this).getTarget();
    }
    // writeChunkAt passes the array it receives to the encoders and then writes that same array,
    // so a deep clone goes in to keep the caller's bytes unchanged. The compound entry records the
    // unpadded length, and the constructor's last argument is 2, the value replaceEntryPair
    // assigns as reference count.
    ChunkRef chunk = writeChunk((byte[]) SystemArray.deepCloneOf((SystemArray) SystemArray.wrap(data).deepClone()), true);
    updateCompound(new CompoundEntry(chunk, SystemArray.wrap(data).getLength(), 2));
    return chunk.getTarget();
  }

  /**
   * Stores the bytes, wraps the new record entry in a one-entry record table written as its own
   * node, and returns the entry's key together with the table's location.
   */
  final KeyValuePair<PackedValue, Offset> storeWithKey(byte[] data) {
    IGenericList<RecordEntry> table = new GenericList<>();
    RecordEntry entry = createRecordEntry(data);
    table.addItem(entry);
    Offset offset = storeRecordList(table, (PackedValue) null);
    return new KeyValuePair<>(entry.getKey(), offset);
  }

  /**
   * Null input throws. Otherwise the bytes are stored and a type-31 entry with a zero block offset
   * is created to point at them; type 31 is the last slot of the 32-entry counter array.
   */
  final RecordEntry createRecordEntry(byte[] data) {
    if (data == null) {
      throw new ArgumentNullException(XorStrings.decode(new byte[]{}));
    }
    return createRecordEntryAt(storeBytes(data), Offset.zero(), (short) 31);
  }

  /**
   * Writes the records as one table node, which writeNode splits when needed. When updateId is
   * given, that record must exist; its end pointer is moved to the new table and persisted.
   */
  final Offset storeRecordList(IGenericList<RecordEntry> records, PackedValue updateId) {
    ChunkRef chunk = writeNode(new RecordTable(records));
    if (updateId != null) {
      RecordHeader2 record = findRecord(updateId);
      record.setEnd(chunk.getTarget());
      updateRecord(record);
    }
    return chunk.getTarget();
  }

  /**
   * Increments the type's counter before building the id, so the id carries the new counter value:
   * a counter of 5 yields id (type, 6) and leaves 6 stored. A zero target is rejected.
   */
  final RecordEntry createRecordEntryAt(Offset target, Offset blockOffset, short type) {
    if (target.isZero()) {
      throw new ArgumentNullException(XorStrings.decode(new byte[]{}));
    }
    incrementStripOffset(type);
    PackedValue id = newId(type);
    return new RecordEntry(id.getPacked(), target.getValue(), blockOffset.getValue(), getWordSize());
  }

  /**
   * With store set, the old record is fetched first so its start and end survive the overwrite.
   * The new bytes are then written and a fresh header replaces the record in entryTable, and only
   * after that are the old nodes released. Without store, the header is rewritten to point at the
   * new bytes and nothing is released.
   */
  final void replaceBytes(byte[] data, PackedValue id, PackedValue otherId, Offset flags, boolean store) {
    if (store) {
      RecordHeader2 record = findRecord(id);
      insertRecordBytes(data, id, otherId, flags);
      releaseNodes(record.getStart(), record.getEnd());
      return;
    }
    writeRecordBytes(data, id, otherId, flags);
  }

  final void writeRecordBytes(byte[] data, PackedValue currentId, PackedValue newId, Offset newTarget) {
    writeRecordEntry(currentId, storeBytes(data), newTarget, newId);
  }

  /**
   * Stores the bytes and inserts a header for currentId with the new start, the aligned block
   * offset as end, and newId (0 when null) in the last field.
   */
  final void insertRecordBytes(byte[] data, PackedValue currentId, PackedValue newId, Offset blockOffset) {
    Offset location = storeBytes(data);
    PackedValue other = newId;
    if (other == null) {
      other = new PackedValue(0L);
    }
    insertRecord(new RecordHeader2(currentId, location, blockOffset.getAlignedValue(), other, getWordSize()));
  }

  /**
   * With a non-zero otherId, the existing CipherBase node performs the replacement, using the
   * block variant when blockInfo is non-zero. Otherwise the bytes become a new standalone chunk;
   * in that branch the caller's array goes straight to writeChunk and its encoder, without the
   * clone that storeBytes makes.
   */
  final Offset replaceBlockBytes(PackedValue id, Offset otherId, Offset blockInfo, byte[] data) {
    if (!otherId.isZero()) {
      CipherBase node = (CipherBase) readNode(otherId);
      return !blockInfo.isZero() ? node.replaceWithBlock(id, blockInfo, data, this).getTarget()
          : node.replace(id, data, this).getTarget();
    }
    ChunkRef chunk = writeChunk(data, true);
    updateCompound(new CompoundEntry(chunk, SystemArray.wrap(data).getLength(), 2));
    return chunk.getTarget();
  }

  /**
   * Serializes a node and returns its location. Kinds 1, 2 and 4 are written as a small header
   * plus fixed-width entries into freshly allocated space. Kind 0 is delegated to writeChunk, and
   * kind 3 either writes one record table or splits it and recurses. The content is then read back
   * from the stream to compute its checksum, and padding plus a trailer follow.
   */
  final ChunkRef writeNode(FontTable tree) {
    ChunkRef pointer = null;
    int contentLen = 0;
    int padding = 0;
    long checksum = 0L;
    switch (tree.getKind()) {
      case 0:
        return writeChunk(((ByteArrayBlock) tree).getData(), true);
      case 1:
        {
          BlockChain chain = (BlockChain) tree;
          // The space reserved is content plus padding plus the 16-byte trailer; for 100 bytes of
          // content calcPadding returns 12, so 128 bytes are allocated.
          contentLen = chain.getLengthValue();
          padding = calcPadding(contentLen);
          long offset = this.allocator.allocate(contentLen + padding + 16);
          this.writer.getStream().seek(offset, 0);
          this.writer.writeByte(chain.getFlagTwo());
          this.writer.writeByte(chain.getFlagOne());
          this.writer.writeUInt16(chain.getCount());
          this.writer.writeUInt32(chain.getLength4());
          for (Offset child : chain.getItems()) {
            this.writer.writeUInt64(child.getAlignedValue());
          }
          // Read the freshly written content back to checksum it.
          this.reader.getStream().seek(-contentLen, 1);
          checksum = ChartDocument.hashToLong(this.reader.readBytes(contentLen));
          // Node chunks take the current id counter plus 2, plain chunks in writeChunk take the
          // counter itself, and bumpHeight advances the counter by 4, so plain ids and node ids
          // fall two apart modulo 4.
          pointer = new ChunkRef(this.header.getImageHeight() + 2L, offset, this.header.getVariantKind());
          break;
        }
      case 2:
        {
          ChunkIndex index = (ChunkIndex) tree;
          contentLen = index.getLengthValue();
          padding = calcPadding(contentLen);
          long offset = this.allocator.allocate(contentLen + padding + 16);
          this.writer.getStream().seek(offset, 0);
          this.writer.writeByte(index.getTypeFirst());
          this.writer.writeByte(index.getTypeSecond());
          this.writer.writeUInt16(index.getBlockCount());
          this.writer.writeUInt32(index.getTotalSize());
          for (Offset offsetValue : index.getChildren()) {
            this.writer.writeUInt64(offsetValue.getAlignedValue());
          }
          this.reader.getStream().seek(-contentLen, 1);
          checksum = ChartDocument.hashToLong(this.reader.readBytes(contentLen));
          pointer = new ChunkRef(this.header.getImageHeight() + 2L, offset, this.header.getVariantKind());
          break;
        }
      case 3:
        {
          RecordTable dataTree = (RecordTable) tree;
          // Up to 307 records fit in one node: an 8-byte header plus 24 bytes per record, with
          // each id masked to 32 bits.
          if (dataTree.getRecords().size() <= 307) {
            contentLen = dataTree.getLengthValue();
            padding = calcPadding(contentLen);
            long verOffset = this.allocator.allocate(contentLen + padding + 16);
            this.writer.getStream().seek(verOffset, 0);
            this.writer.writeByte(dataTree.getKindA());
            this.writer.writeByte(dataTree.getKindB());
            this.writer.writeUInt16(dataTree.getRecords().size());
            this.writer.writeInt32(0);
            for (RecordEntry record : dataTree.getRecords()) {
              this.writer.writeUInt64(record.getKey().getPacked() & 0xFFFFFFFFL);
              this.writer.writeUInt64(record.getOffsetA().getValue());
              this.writer.writeUInt64(record.getOffsetB().getValue());
            }
            this.reader.getStream().seek(-contentLen, 1);
            checksum = ChartDocument.hashToLong(this.reader.readBytes(contentLen));
            pointer = new ChunkRef(this.header.getImageHeight() + 2L, verOffset, this.header.getVariantKind());
            break;
          }
          // Too many records for one block: split into tables of 307 entries under an entry table.
          IGenericList<TableEntry2> links = new GenericList<>();
          // The number of sub-tables is the ceiling of count over 307. For example, 700 records
          // give (700 + 306) / 307 = 3 tables of 307, 307 and 86 records, each keyed in the parent
          // by its first record's key.
          int expected = (dataTree.getRecords().size() + 306) / 307;
          for (int i = 0; i < expected; ++i) {
            IGenericList<RecordEntry> els = new GenericList<>();
            int limit = i == expected - 1 ? dataTree.getRecords().size() - 307 * i : 307;
            for (int j = i * 307; j < i * 307 + limit; ++j) {
              els.addItem((RecordEntry) dataTree.getRecords().get_Item(j));
            }
            ChunkRef current = writeNode(new RecordTable(els));
            links.addItem(new TableEntry2(((RecordEntry) dataTree.getRecords().get_Item(i * 307)).getKey().getPacked(),
                current.getTarget().getValue(), 0));
          }
          // The directory of sub-table links is written as a kind-4 node, and that node's location
          // is what this call returns.
          return writeNode(new EntryTable2(links));
        }
      case 4:
        {
          EntryTable2 dir = (EntryTable2) tree;
          contentLen = dir.getLengthValue();
          padding = calcPadding(contentLen);
          long offset = this.allocator.allocate(contentLen + padding + 16);
          this.writer.getStream().seek(offset, 0);
          this.writer.writeByte(dir.getHeaderKind());
          this.writer.writeByte(dir.getVersion());
          this.writer.writeUInt16(dir.getEntries().size());
          this.writer.writeInt32(0);
          for (TableEntry2 entry : dir.getEntries()) {
            this.writer.writeUInt64(entry.getKey().getPacked() & 0xFFFFFFFFL);
            this.writer.writeUInt64(entry.getOffset().getValue());
          }
          this.reader.getStream().seek(-contentLen, 1);
          checksum = ChartDocument.hashToLong(this.reader.readBytes(contentLen));
          pointer = new ChunkRef(this.header.getImageHeight() + 2L, offset, this.header.getVariantKind());
          break;
        }
      default:
        break;
    }
    // Only an unknown kind reaches the else branch, where contentLen is 0, so it moves and writes
    // nothing and null is returned.
    if (pointer != null) {
      this.writer.writeBytes(new byte[padding]);
      // The settings carry the length, an xor fold of file offset and id, the checksum and the id.
      // The trailer fields are then taken from getOwnerRef in the order that readRecordInfo parses
      // for word size 0.
      tree.setSettings(new Settings(tree.getLengthValue(), ChartDocument.xorFoldWith(pointer.getOffset(), pointer
          .getTarget()), checksum, pointer.getTarget()));
      this.writer.writeUInt16(tree.getOwnerRef().getIdValue());
      this.writer.writeUInt16(tree.getOwnerRef().getCountValue());
      this.writer.writeUInt32(tree.getOwnerRef().getOffsetValue());
      writeOffset(tree.getOwnerRef().getPosition().getAlignedValue());
      bumpHeight();
      // Table nodes of kinds 3 and 4 are registered in nodeTable here; this method does not
      // register kinds 1 and 2.
      if (tree.getKind() == 3 || tree.getKind() == 4) {
        updateCompound(new CompoundEntry(pointer, contentLen, 2));
      }
    } else {
      this.writer.seek(-contentLen, 1);
      this.writer.writeBytes(new byte[contentLen]);
    }
    this.writer.flush();
    return pointer;
  }

  /**
   * Allocates content plus padding plus 16 bytes and writes the chunk under the current id
   * counter. It builds the returned pointer from that same counter and only then advances it, so
   * both refer to one id.
   */
  final ChunkRef writeChunk(byte[] data, boolean encode) {
    int size = data.length + calcPadding(data.length) + 16;
    long startOffset = this.allocator.allocate(size);
    writeChunkAt(data, new ChunkRef(this.header.getImageHeight(), startOffset, this.header.getVariantKind()), encode);
    Offset offset = Offset.of(this.header.getImageHeight(), this.header.getVariantKind());
    ChunkRef pointer = new ChunkRef(offset.getAlignedValue(), startOffset, this.header.getVariantKind());
    bumpHeight();
    return pointer;
  }

  /**
   * Encodes the data in place according to the header mode: 1 applies substitution, 2 applies a
   * keyed transform using the low 32 bits of the aligned id, and other values apply nothing. It
   * checksums the encoded bytes, then writes the data, zero padding and the trailer: a uint16
   * length, a uint16 xor fold of offset and id, a uint32 checksum and the id. readPlainBlock
   * undoes the same encoding.
   */
  final void writeChunkAt(byte[] data, ChunkRef target, boolean encode) {
    Offset value = target.getTarget();
    long absOffset = target.getOffset();
    this.writer.getStream().seek(absOffset, 0);
    if (encode) {
      switch (this.header.getSamplesPerPixel()) {
        case 1:
          ChartDocument.substituteBytes(data, true);
          break;
        case 2:
          ChartDocument.transformWithKey(data, value.getAlignedValue() & 0xFFFFFFFFL);
          break;
        default:
          break;
      }
    }
    long checksum = ChartDocument.hashToLong(data);
    this.writer.writeBytes(data);
    this.writer.writeBytes(new byte[calcPadding(SystemArray.wrap(data).getLength())]);
    // The length field is 16 bits wide; storeBytes keeps single chunks at 8176 bytes or less.
    this.writer.writeUInt16(SystemArray.wrap(data).getLength());
    this.writer.writeUInt16(ChartDocument.xorFoldWith(absOffset, value));
    this.writer.writeUInt32(checksum);
    writeOffset(value.getAlignedValue());
    this.writer.flush();
  }

  /**
   * Creates a new id of type fileId and a record that shares an existing record's start chunk. The
   * arguments reach replaceRecord by position: recOffset as the existing id, then the new id, then
   * tiffSize as key and recSize as end.
   */
  final void insertRecordAt(short fileId, long tiffSize, long recSize, long recOffset) {
    incrementStripOffset(fileId);
    replaceRecord(recOffset, newId(fileId).getPacked(), tiffSize, recSize);
  }

  /**
   * Looks up the existing record tiffOffset and its start compound, and inserts a header for id
   * recSize that starts at that same chunk, with recOffset as end and tiffKey in the last field.
   * It then raises the chunk's reference count, so a tryShrink from either record decrements the
   * count and leaves the chunk for the other.
   */
  final void replaceRecord(long tiffOffset, long recSize, long tiffKey, long recOffset) {
    CompoundEntry res = findCompound(findRecord(new PackedValue(tiffOffset)).getStart());
    insertRecord(new RecordHeader2(recSize, res.getLocation().getTarget().getAlignedValue(), recOffset, tiffKey,
        this.header.getVariantKind()));
    incrementReferences(res);
  }

  /**
   * Advances the type counter, inserts a header for the new id with the given start, end and size,
   * and returns the id.
   */
  final PackedValue allocateRecord(Offset tiffOffset, short tiffKey, PackedValue recSize, long recOffset) {
    incrementStripOffset(tiffKey);
    PackedValue id = newId(tiffKey);
    insertRecord(new RecordHeader2(id, tiffOffset, recOffset, recSize, this.header.getVariantKind()));
    return id;
  }

  /**
   * Moves a record's start to the chunk mapped at recordReference and its end to offsetReference.
   * It then releases the old start chunk with tryShrink, using the chunk's stored length and
   * padding: a reference count above 2 is only decremented, otherwise the space is freed.
   */
  final void updateLocation(PackedValue recIdentifier, Offset recordReference, Offset offsetReference) {
    CompoundEntry node = findCompound(recordReference);
    RecordHeader2 rec = findRecord(recIdentifier);
    CompoundEntry prev = findCompound(rec.getStart());
    rec.setStart(node.getLocation().getTarget());
    rec.setEnd(offsetReference);
    updateRecord(rec);
    tryShrink(prev, prev.getRightSibling(), calcPadding(prev.getRightSibling() & 0xFFFF));
  }

  /**
   * Inserts a header for recIdentifier; a zero chunkDescriptor is replaced by Offset.of(0,
   * wordSize) and a null key by 0.
   */
  final void writeRecordEntry(PackedValue recIdentifier, Offset chunkDescriptor, Offset tiffSize, PackedValue tiffKey) {
    PackedValue key = tiffKey;
    if (key == null) {
      key = new PackedValue(0L);
    }
    insertRecord(new RecordHeader2(recIdentifier, chunkDescriptor.isZero() ? Offset.of(0L, getWordSize()) : chunkDescriptor,
        tiffSize.getAlignedValue(), key, getWordSize()));
  }

  /**
   * Repoints a record's start to node, then releases the previous start chunk and stores node with
   * its reference count reset to 2 through replaceEntryPair.
   */
  final void updateLeftLink(PackedValue recIdentifier, CompoundEntry node) {
    RecordHeader2 rec = findRecord(recIdentifier);
    CompoundEntry prev = findCompound(rec.getStart());
    rec.setStart(node.getLocation().getTarget());
    updateRecord(rec);
    replaceEntryPair(prev, node);
  }

  /**
   * Unlike updateLeftLink, this neither looks up nor releases the previous start chunk; node is
   * inserted into nodeTable as it stands.
   */
  final void updateRightLink(PackedValue recIdentifier, CompoundEntry node) {
    RecordHeader2 rec = findRecord(recIdentifier);
    rec.setStart(node.getLocation().getTarget());
    updateRecord(rec);
    updateCompound(node);
  }

  final void replaceEntryPair(CompoundEntry parent, CompoundEntry child) {
    tryShrink(parent, parent.getRightSibling(), calcPadding(parent.getRightSibling() & 0xFFFF));
    child.setReferenceCount(2);
    updateCompound(child);
  }

  /**
   * updateEntry replaces the header in place along its leaf-to-root path, and commit frees the
   * replaced pages and updates the in-memory root pointer. writeHeader must still run for the
   * pointer to reach the file.
   */
  final void updateRecord(RecordHeader2 rec) {
    this.entryTable.updateEntry(rec);
    this.entryTable.commit();
  }

  /**
   * Goes through rewritePages, the insert path, which may split pages; storeCompound instead
   * replaces an existing entry with updateEntry.
   */
  final void updateCompound(CompoundEntry compound) {
    IGenericList<Counter2> chain = new GenericList<>();
    chain.addItem(compound);
    this.nodeTable.rewritePages(chain);
    this.nodeTable.commit();
  }

  /**
   * Batch form of updateCompound: rewritePages groups consecutive entries that fall in the same
   * leaf into one page rewrite.
   */
  final void updateCompounds(IGenericList<CompoundEntry> first) {
    IGenericList<Counter2> firstItem = new GenericList<>();
    for (CompoundEntry c : first) {
      firstItem.addItem(c);
    }
    this.nodeTable.rewritePages(firstItem);
    this.nodeTable.commit();
  }

  final TiffHeader getHeader() {
    return this.header;
  }

  /**
   * Writes header fields at offsets the header supplies and flushes the allocator's current
   * bitmap. It then computes two checksums: bytes 8 to 478 go to offset 4, and bytes 8 to 523 go
   * to offset 524. With a null header only the flush and the checksums happen, as during
   * construction.
   */
  final void writeHeader() {
    if (this.header != null) {
      // The reader's stream and the writer's stream are the same, so seeking through either one
      // positions the next write.
      this.reader.getStream().seek(40L, 0);
      this.writer.writeUInt32(this.header.getStripCount());
      this.writer.seek(this.header.getHeaderChecksumOffset(), 0);
      writeOffset(this.header.getImageHeight());

      this.writer.getStream().seek(this.header.getNextIfdPointerOffset(), 0);
      this.writer.writeUInt64(this.header.getStream().getSize());
      this.writer.getStream().seek(this.header.getStripByteCountsOffset(), 0);
      this.writer.writeUInt64(this.header.getStream().getStartOffset());
      this.writer.getStream().seek(this.header.getTileOffsetsOffset(), 0);
      this.writer.writeUInt64(this.header.getStream().getEndOffset());
      this.writer.getStream().seek(this.header.getStripOffsetsOffset(), 0);
      this.writer.writeUInt64(this.header.getStream().getLength());

      this.writer.seek(this.header.getEntryCountOffset(), 0);
      writeOffset(this.header.getImageWidth());

      this.writer.seek(this.header.getTileByteCountsOffset(), 0);
      writeChunkRef(this.header.getStream().getSecondaryData());

      this.writer.seek(this.header.getXResolutionOffset(), 0);
      writeChunkRef(this.header.getStream().getPrimaryData());

      // Each IntEnumType value indexes both the counter array and a 4-byte slot after
      // getFirstTagOffset; index 3, for example, is written at getFirstTagOffset() + 12.
      Iterator iterator = EnumDefinitions.getValues(TypeOperators.typeOf(IntEnumType.class)).iterator();
      while (iterator.hasNext()) {
        long index = (Long) iterator.next();
        this.writer.seek(this.header.getFirstTagOffset() + 4 * (int) index, 0);
        this.writer.writeUInt32(this.header.getStripOffsets()[(int) index]);
      }
    }
    // flushAllocator may rewrite a bitmap and the mode byte at getLastIndex, so it runs before the
    // checksummed bytes are read.
    flushAllocator();

    this.reader.getStream().seek(8L, 0);
    long checksum = ChartDocument.hashToLong(this.reader.readBytes(471));
    this.writer.seek(4, 0);
    this.writer.writeUInt32(checksum);
    this.writer.flush();

    this.reader.getStream().seek(8L, 0);
    long checksum2 = ChartDocument.hashToLong(this.reader.readBytes(516));
    this.writer.seek(524, 0);
    this.writer.writeUInt32(checksum2);
    this.writer.flush();
  }

  /**
   * Increments the counter that writeHeader stores at offset 40; it does nothing while the header
   * is still null.
   */
  final void bumpRevision() {
    if (this.header != null) {
      this.header.setStripCount(this.header.getStripCount() + 1L);
    }
  }

  /**
   * Per-type id counters live in a 32-entry array read from the header, so id must be 0 to 31; any
   * other value throws ArrayIndexOutOfBoundsException.
   */
  final void incrementStripOffset(short id) {
    long[] array = this.header.getStripOffsets();
    array[id] += 1L;
  }

  /**
   * Flushes the writer, copies the stream to output when one is set, and closes the reader and
   * writer unless leaveOpen is set. Both references are then dropped before Disposer runs.
   */
  @Override
  public final void dispose() {
    closeStreams(true);
    Disposer.disposeObject(this);
  }

  final int blockSizeOf(Offset startLocation) {
    FontTable node = readNode(startLocation);
    return ((CipherBase) node).blockSize(this);
  }

  /**
   * Does not advance the counter. Callers call incrementStripOffset first, so the id uses the new
   * value.
   */
  final PackedValue newId(short type) {
    return new PackedValue(type, this.header.getStripOffsets()[type]);
  }

  /**
   * Releases a chunk, using its decoded trailer id value as the data length together with its
   * padding; an unmapped pointer is ignored.
   */
  final void refreshNode(Offset pointer) {
    CompoundEntry entry = findCompound(pointer);
    if (entry != null) {
      FontTable node = readNodeOf(entry);
      tryShrink(entry, node.getOwnerRef().getIdValue(), node.getPadding());
    }
  }

  /**
   * Reference counts above 2 (low 16 bits) are only decremented, so a chunk at 3 drops to 2 and
   * stays. Otherwise the mapping is removed, and the content plus padding plus 16 bytes go back to
   * the allocator and are zeroed on disk; a 100-byte chunk with padding 12 frees 128 bytes. The
   * return value says whether the space was freed.
   */
  final boolean tryShrink(CompoundEntry entry, int dataSize, int flags) {
    if ((entry.getReferenceCount() & 0xFFFF) > 2) {
      decrementReferences(entry);
      return false;
    }
    removeCompound(entry.getLocation().getTarget().getAlignedValue());
    int contentLen = dataSize & 0xFFFF;
    this.allocator.markUsed(contentLen + flags + 16, entry.getLocation().getOffset());
    this.writer.getStream().seek(entry.getLocation().getOffset(), 0);
    ByteUtils.writeZeros(this.writer.getStream(), contentLen + flags + 16);
    return true;
  }

  private void flushAllocator() {
    if (this.allocator != null) {
      this.allocator.flushCurrent();
    }
  }

  // Padding that rounds the data plus its 16-byte trailer up to a multiple of 64.
  private static int calcPadding(int dataSize) {
    // Decimal arithmetic gives an exact ceiling. For 100 bytes, 116 / 64 = 1.8125 rounds up to 2,
    // and 2 × 64 = 128 gives padding 12; 8176 bytes make exactly 8192 and padding 0.
    Decimal temp = Decimal.fromInt32Value(dataSize + 16);
    temp = Decimal.divide(temp, new Decimal("64"));
    temp = MathUtils.ceilingDecimal(temp.copy());
    int rounded = Decimal.toInt32(Decimal.multiply(temp, Decimal.fromInt32Value(64)));
    return rounded - (dataSize + 16);
  }

  /**
   * Both references are cleared even when forWrite is false, and in that case nothing is closed.
   */
  private void closeStreams(boolean forWrite) {
    if (forWrite) {
      if (this.writer != null && this.output != null) {
        this.writer.flush();
        Copier.copyTo(this.writer.getStream(), this.output);
      }
      if (this.reader != null && !isLeaveOpen()) {
        this.reader.close();
      }
      if (this.writer != null && !isLeaveOpen()) {
        this.writer.close();
      }
    }
    this.reader = null;
    this.writer = null;
  }

  private BinaryReader getReader() {
    return this.reader;
  }

  private BinaryWriter getWriter() {
    return this.writer;
  }

  /**
   * Shared opening step: it reuses a reader or writer that is already set, reads and validates the
   * header, and reports its warnings when a logger exists. It then loads nodeTable from the
   * primary pointer and entryTable from the secondary one. A page-table failure is rethrown when
   * there is no logger; otherwise it is reported and initialisation stops there. The allocator
   * comes last because it derives its block count from the header's start offset.
   */
  private void initialize(Stream stream, boolean leaveOpenFlag) {
    if (stream == null) {
      throw new ArgumentNullException(XorStrings.decode(new byte[]{}));
    }
    if (!stream.canRead()) {
      throw new ArgumentException(XorStrings.decode(new byte[]{}));
    }
    if (this.reader == null) {
      this.reader = new BinaryReader(stream);
    }
    if (stream.canWrite() && this.writer == null) {
      this.writer = new BinaryWriter(stream);
    }
    this.header = readHeader();
    if (this.header.getWarnings() != null && this.header.getWarnings().size() > 0 && getLogger() != null) {
      this.logger.report(buildError(this.header.getWarnings()));
    }
    try {
      this.nodeTable = new PageTable(this, this.header.getStream().getPrimaryData());
    } catch (RuntimeException ex) {
      if (getLogger() == null) {
        throw ex;
      }
      getLogger().report(createError(2, ex));
      return;
    }
    try {
      this.entryTable = new PageTable(this, this.header.getStream().getSecondaryData());
    } catch (RuntimeException ex) {
      if (getLogger() == null) {
        throw ex;
      }
      getLogger().report(createError(2, ex));
      return;
    }
    if (stream.canWrite()) {
      this.allocator = new BlockAllocator(this);
    }
  }

  /**
   * Joins the header's warnings with a space and comma between them, so warnings a and b give a
   * ,b, and wraps the text in an exception positioned at (0, 3, 0).
   */
  private PositionedException buildError(GenericList<String> warnings) {
    String summary = StringHelper.empty;
    for (int index = 0; index < this.header.getWarnings().size(); index++) {
      summary = index == 0 ? (String) this.header.getWarnings().get_Item(index)
          : StringHelper.concatStrings(new String[]{summary, " ,", (String) this.header.getWarnings().get_Item(index)});
    }
    SourcePosition position = new SourcePosition(0, 3, 0);
    String message = StringHelper.concatStrings(new String[]{XorStrings.decode(new byte[]{}), summary, "."});
    return new PositionedException(message, position);
  }

  /**
   * Wraps a failure with position (0, 2, severity) and keeps the original exception as the cause.
   */
  private PositionedException createError(int severity, Exception inner) {
    SourcePosition position = new SourcePosition(0, 2, severity);
    String message = XorStrings.decode(new byte[]{});
    return new PositionedException(message, position, inner);
  }

  /**
   * Writes one 512-byte page: 8 header bytes, 119 or 120 four-byte slots with the first set to
   * 0xF8000000, 12 zero bytes, the byte -122 twice with zero fields, and the start offset. Variant
   * 0 gives 8 + 476 + 12 + 8 + 8 and variant 1 gives 8 + 480 + 12 + 8 + 4, both 512, which is why
   * the slot count differs.
   */
  private void writeSignature(int variant) {
    this.writer.writeByte((byte) 0);
    this.writer.writeByte((byte) 1);
    this.writer.writeUInt16(0);
    this.writer.writeInt32(1);
    int slots = 120;
    if (variant == 0) {
      slots = 119;
    }
    for (int i = 0; i < slots; ++i) {
      if (i == 0) {
        this.writer.writeUInt32(0xF8000000L);
      } else {
        this.writer.writeInt32(0);
      }
    }
    this.writer.writeBytes(new byte[12]);
    this.writer.writeByte((byte) -122);
    this.writer.writeByte((byte) -122);
    this.writer.writeUInt16(0);
    this.writer.writeInt32(0);
    if (variant == 0) {
      this.writer.writeUInt64(16896L);
    } else {
      this.writer.writeUInt32(16896L);
    }
  }

  /**
   * Writes a 512-byte marker page. It holds 496 bitmap bytes, prefixed by 4 zero bytes for variant
   * 1, then the marker twice, a zero uint16, the checksum of the bitmap bytes, and the page's
   * start position (8 bytes for variant 0, 4 for variant 1). 496 bytes of 8 bits, each bit
   * covering 64 bytes, span 253952 bytes, the allocator's block stride.
   */
  private void writeBlockMarker(int marker, int variant) {
    long startPosition = this.writer.getStream().getPosition();
    byte[] raw = new byte[496];
    // Marker 132 sets the first two bitmap bytes, which cover the two 512-byte marker pages at the
    // start of the first block, and marker 131 fills the whole bitmap. When a header exists, each
    // removes 512 bytes from the header's size count.
    if (marker == 132) {
      raw[0] = -1;
      raw[1] = -1;
      if (this.header != null) {
        this.header.getStream().setSize(this.header.getStream().getSize() - 512L);
      }
    }
    if (marker == 131) {
      for (int p = 0; p < raw.length; ++p) {
        raw[p] = -1;
      }
      if (this.header != null) {
        this.header.getStream().setSize(this.header.getStream().getSize() - 512L);
      }
    }
    if (variant == 1) {
      raw = ChartDocument.concat(new byte[4], raw);
    }
    long checksum = ChartDocument.hashToLong(raw);
    this.writer.writeBytes(raw);
    this.writer.writeByte((byte) marker);
    this.writer.writeByte((byte) marker);
    this.writer.writeUInt16(0);
    this.writer.writeUInt32(checksum);
    if (variant == 0) {
      this.writer.writeUInt64(startPosition);
    } else {
      this.writer.writeUInt32(startPosition);
    }
  }

  /**
   * Writes the segment table that readSegmentTable reads back. For variant 0 it holds a start
   * offset of 271360, an end offset of 17408 and a size of 252928; BlockAllocator turns these into
   * one block whose free bytes equal the 252928 zeroed after the marker pages. The trailing byte 2
   * is stored as the level, and allocate refuses to work when the level is 0.
   */
  private void writeSegmentHeader(int variant) {
    this.writer.writeInt32(0);
    if (variant == 0) {
      this.writer.writeUInt64(271360L);
      this.writer.writeUInt64(17408L);
      this.writer.writeUInt64(252928L);
      this.writer.writeUInt64(0L);
      this.writer.writeDecimal(Decimal.fromInt32Value(0).copy());
      this.writer.writeDecimal(Decimal.fromInt32Value(0).copy());
    } else {
      this.writer.writeUInt32(271360L);
      this.writer.writeUInt32(17408L);
      this.writer.writeUInt32(241536L);
      this.writer.writeUInt32(0L);
      this.writer.writeUInt64(0L);
      this.writer.writeUInt64(0L);
    }
    this.writer.writeByte((byte) 2);
    this.writer.writeByte((byte) 0);
    this.writer.writeUInt16(0);
  }

  /**
   * Writes the fixed header in the order readHeader parses it. The 32 int32 values in the loop
   * become the per-type id counters, so new ids start at 1025 for most types and at 16385, 65537
   * and 32769 for types 3, 4 and 8. Both variants start the chunk id counter at 4 and the page id
   * counter at 2.
   */
  private void writeFileHeader(int variant) {
    if (this.writer.getStream().getPosition() != 0L) {
      this.writer.seek(0, 0);
    }
    this.writer.writeInt32(1313096225);
    this.writer.writeInt32(0);
    this.writer.writeUInt16(19795);
    this.writer.writeUInt16(variant == 0 ? 23 : 15);
    this.writer.writeUInt16(19);
    this.writer.writeByte((byte) 1);
    this.writer.writeByte((byte) 1);
    this.writer.writeUInt64(0L);
    if (variant == 0) {
      this.writer.writeUInt64(4294967300L);
      this.writer.writeUInt64(2L);
    } else {
      this.writer.writeUInt32(4L);
      this.writer.writeUInt32(2L);
    }
    this.writer.writeInt32(0);
    for (int i = 0; i < 32; ++i) {
      switch (i) {
        case 3:
          this.writer.writeInt32(16384);
          break;
        case 4:
          this.writer.writeInt32(65536);
          break;
        case 8:
          this.writer.writeInt32(32768);
          break;
        default:
          this.writer.writeInt32(1024);
          break;
      }
    }
    if (variant == 0) {
      this.writer.writeInt64(0L);
    }
    writeSegmentHeader(variant);
    if (variant == 0) {
      this.writer.writeInt32(0);
    }
    for (int i = 0; i < 64; ++i) {
      this.writer.writeUInt32(0xFFFFFFFFL);
    }
    this.writer.writeByte((byte) -128);
    // This second byte lands in samplesPerPixel, so a new file uses the substitution encoding in
    // writeChunkAt and readPlainBlock.
    this.writer.writeByte((byte) 1);
    this.writer.writeUInt16(0);
    if (variant == 0) {
      this.writer.writeUInt64(4L);
      this.writer.writeInt32(0);
    } else {
      this.writer.writeInt64(0L);
      this.writer.writeInt32(0);
    }
    for (int i = 0; i < 9; ++i) {
      this.writer.writeInt32(0);
    }
  }

  /**
   * Parses the header in the same order writeFileHeader writes it, reading 64-bit or 32-bit fields
   * by variant. Without a logger, a failed verifyHeader or a zero start offset throws; with one, a
   * warning is added instead. The stream is returned to the end of the fixed fields after
   * verifyHeader, whatever that call reads.
   */
  private TiffHeader readHeader() {
    TiffHeader tif = new TiffHeader(this.logger == null);
    tif.setMagic(this.reader.readUInt32());
    tif.setIfdOffset(this.reader.readUInt32());
    tif.setByteOrder(this.reader.readUInt16());
    tif.setFormatVersion(this.reader.readUInt16());
    tif.setPhotometricType(this.reader.readUInt16());
    tif.setPlanarConfig(this.reader.readByte());
    tif.setCompressionType(this.reader.readByte());
    this.reader.readUInt32();
    this.reader.readUInt32();
    if (tif.getVariantKind() == 0) {
      tif.setTileWidth(this.reader.readUInt64());
    } else {
      tif.setImageHeight(this.reader.readUInt32());
    }
    tif.setImageWidth(tif.getVariantKind() == 0 ? this.reader.readUInt64() : this.reader.readUInt32() & 0xFFFFFFFFL);
    tif.setStripCount(this.reader.readUInt32());
    tif.setStripOffsets(new long[32]);
    for (int i = 0; i < 32; ++i) {
      tif.getStripOffsets()[i] = this.reader.readUInt32();
    }
    if (tif.getVariantKind() == 0) {
      this.reader.readUInt64();
      tif.setStream(readSegmentTable(tif.getVariantKind()));
      tif.setDataOffset(this.reader.readUInt32());
      this.reader.readBytes(128);
      this.reader.readBytes(128);
      tif.setFillOrder(this.reader.readByte());
      tif.setSamplesPerPixel(this.reader.readByte() & 0xFF);
      this.reader.readUInt16();
      tif.setImageHeight(this.reader.readUInt64());
      tif.setExpectedValue(this.reader.readUInt32());
      this.reader.readBytes(3);
      this.reader.readByte();
      this.reader.readBytes(32);
    } else {
      tif.setStream(readSegmentTable(tif.getVariantKind()));
      this.reader.readBytes(128);
      this.reader.readBytes(128);
      tif.setFillOrder(this.reader.readByte());
      tif.setSamplesPerPixel(this.reader.readByte() & 0xFF);
      this.reader.readUInt16();
      this.reader.readUInt16();
      this.reader.readBytes(8);
      this.reader.readUInt32();
      this.reader.readBytes(3);
      this.reader.readByte();
      this.reader.readBytes(32);
    }
    long expectedMark = this.reader.getStream().getPosition();
    if (!tif.verifyHeader(this.reader)) {
      if (this.logger == null) {
        throw new RecurrenceException2(XorStrings.decode(new byte[]{}));
      }
      if (tif.getWarnings() != null) {
        tif.getWarnings().add(XorStrings.decode(new byte[]{}));
      }
    }
    this.reader.getStream().seek(expectedMark, 0);
    if (tif.getStream().getStartOffset() == 0L) {
      if (this.logger == null) {
        throw new BarcodeSymbology(XorStrings.decode(new byte[]{}));
      }
      if (tif.getWarnings() != null) {
        tif.getWarnings().add(XorStrings.decode(new byte[]{}));
      }
    }
    return tif;
  }

  /**
   * Reads start, end, size and length, then the secondary and primary root pointers as (id,
   * offset) pairs, masking 32-bit unsigned fields. It also records the stream positions of the
   * size field and the level byte.
   */
  private FileEntryInfo readSegmentTable(int variant) {
    FileEntryInfo data = new FileEntryInfo();
    this.reader.readUInt32();
    data.setStartOffset(variant == 0 ? this.reader.readUInt64() : this.reader.readUInt32() & 0xFFFFFFFFL);
    data.setEndOffset(variant == 0 ? this.reader.readUInt64() : this.reader.readUInt32() & 0xFFFFFFFFL);
    data.setMarker(this.reader.getStream().getPosition());
    data.setSize(variant == 0 ? this.reader.readUInt64() : this.reader.readUInt32() & 0xFFFFFFFFL);
    data.setLength(variant == 0 ? this.reader.readUInt64() : this.reader.readUInt32() & 0xFFFFFFFFL);
    long offset1 = variant == 0 ? this.reader.readUInt64() : this.reader.readUInt32() & 0xFFFFFFFFL;
    long content1 = variant == 0 ? this.reader.readInt64() : this.reader.readInt32();
    data.setSecondaryData(new ChunkRef(offset1, content1, variant));
    long offset2 = variant == 0 ? this.reader.readUInt64() : this.reader.readUInt32() & 0xFFFFFFFFL;
    long content2 = variant == 0 ? this.reader.readInt64() : this.reader.readInt32();
    data.setPrimaryData(new ChunkRef(offset2, content2, variant));
    data.setTag(this.reader.getStream().getPosition());
    data.setLevel(this.reader.readByte() & 0xFF);
    this.reader.readByte();
    this.reader.readUInt16();
    return data;
  }

  /**
   * Parses the trailer that follows a bitmap or page payload: a flags byte, a skipped duplicate
   * flags byte and an index, then the checksum and owner id, with those last two swapped for
   * variant 1. writeBlock writes the same order.
   */
  private Descriptor readBlockInfo() {
    Descriptor data = new Descriptor();
    data.setFlags(this.reader.readByte() & 0xFF);
    this.reader.readByte();
    data.setIndex(this.reader.readUInt16());
    if (this.header.getVariantKind() == 0) {
      data.setOffset(this.reader.readUInt32());
      data.setOwner(new Offset(this.reader.readUInt64()));
    } else {
      data.setOwner(new Offset(this.reader.readUInt32()));
      data.setOffset(this.reader.readUInt32());
    }
    return data;
  }

  /**
   * Parses a chunk trailer: two uint16 fields, then a uint32 and the id for variant 0, or the id
   * and then the uint32 for variant 1.
   */
  private Settings readRecordInfo() {
    int flag1 = this.reader.readUInt16();
    int flag2 = this.reader.readUInt16();
    long suspect;
    Offset offset;
    if (this.header.getVariantKind() == 0) {
      suspect = this.reader.readUInt32();
      offset = new Offset(this.reader.readUInt64());
    } else {
      offset = new Offset(this.reader.readUInt32());
      suspect = this.reader.readUInt32();
    }
    return new Settings(flag1, flag2, suspect, offset);
  }

  /**
   * Decodes a plain chunk; a cache hit is cloned before it is returned, and the cache keeps its
   * own clone of a freshly read block. After undoing the header's encoding, it skips padding to
   * the next 64-byte boundary and parses the trailer. For 100 bytes at word size 0, 116 rounds up
   * to 128, leaving 12 bytes of padding.
   */
  private ByteArrayBlock readPlainBlock(CompoundEntry dir) {
    FontTable obj = this.objectCache.get(dir.getLocation().getTarget().getValue());
    if (obj != null) {
      return ((ByteArrayBlock) obj).cloneBlock();
    }
    byte[] data = this.reader.readBytes(dir.getRightSibling() & 0xFFFF);
    if (this.header.getSamplesPerPixel() == 1) {
      ChartDocument.substituteBytes(data, false);
    } else if (this.header.getSamplesPerPixel() == 2) {
      ChartDocument.transformWithKey(data, dir.getLocation().getTarget().getAlignedValue() & 0xFFFFFFFFL);
    }
    int trueSize = getWordSize() == 0 ? 16 : 12;
    int padding = 0;
    if (((dir.getRightSibling() & 0xFFFF) + trueSize) % 64 != 0) {
      padding = ((dir.getRightSibling() & 0xFFFF) + trueSize) / 64 + 1;
      padding *= 64;
      padding -= dir.getRightSibling() & 0xFFFF;
      padding = padding - trueSize;
    }
    this.reader.readBytes(padding);
    Settings context = readRecordInfo();
    ByteArrayBlock block = new ByteArrayBlock(data, padding, context);
    this.objectCache.put(dir.getLocation().getTarget().getValue(), block.cloneBlock());
    return block;
  }

  /**
   * Inflates data into an array of the declared original size with a single read call. The
   * inflater and the memory stream are disposed in nested finally blocks, even when reading
   * throws.
   */
  private byte[] decompress(byte[] data, int originalSize) {
    MemoryStream stream = new MemoryStream(data);
    byte[] inflated;
    try {
      Inflater inflater = new Inflater(stream, 1, true);
      try {
        byte[] buffer = new byte[originalSize];
        inflater.read(buffer, 0, buffer.length);
        inflated = buffer;
      } finally {
        inflater.dispose();
      }
    } finally {
      stream.dispose();
    }
    return inflated;
  }

  private FontTable readNodeFor(PackedValue recIdentifier) {
    RecordHeader2 rec = findRecord(recIdentifier);
    return readNode(rec.getStart());
  }

  /**
   * Decodes a block chain from its content bytes: count at byte 2, length at byte 4, and child
   * offsets from byte 8. Offsets take 8 bytes each at word size 0 and 4 at word size 1, so three
   * children occupy bytes 8 to 31 or 8 to 19. The reader is still positioned right after the
   * content, so padding and trailer are read next, and the result is cached as the decoded object.
   */
  private BlockChain readBlockChain(CompoundEntry prev, byte[] buffer) {
    FontTable cache = this.objectCache.get(prev.getLocation().getTarget().getValue());
    if (cache != null) {
      return (BlockChain) cache;
    }
    BlockChain ret = new BlockChain();
    ret.setCount(ByteConverter2.toUInt16(buffer, 2));
    ret.setLength(ByteConverter2.toUInt32(buffer, 4));
    Offset[] values = new Offset[ret.getCount()];
    if (this.header.getVariantKind() == 0) {
      for (int i = 0; i < values.length; i++) {
        values[i] = new Offset(ByteConverter2.toUInt64(buffer, 8 + i * 8));
      }
    } else if (this.header.getVariantKind() == 1) {
      for (int i = 0; i < values.length; i++) {
        values[i] = new Offset(ByteConverter2.toUInt32(buffer, 8 + i * 4));
      }
    }
    ret.getItems().addRange(SystemArray.toGenericList(values));
    ret.setPadding(paddingFor(prev));
    this.reader.readBytes(ret.getPadding());
    ret.setSettings(readRecordInfo());
    this.objectCache.put(prev.getLocation().getTarget().getValue(), ret);
    return ret;
  }

  /**
   * Same layout as readBlockChain, producing a ChunkIndex with a block count and a total size.
   */
  private ChunkIndex readChunkIndex(CompoundEntry prev, byte[] buffer) {
    FontTable cache = this.objectCache.get(prev.getLocation().getTarget().getValue());
    if (cache != null) {
      return (ChunkIndex) cache;
    }
    ChunkIndex ret = new ChunkIndex();
    ret.setBlockCount(ByteConverter2.toUInt16(buffer, 2));
    ret.setTotalSize(ByteConverter2.toUInt32(buffer, 4));
    Offset[] values = new Offset[ret.getBlockCount()];
    if (this.header.getVariantKind() == 0) {
      for (int i = 0; i < values.length; i++) {
        values[i] = new Offset(ByteConverter2.toUInt64(buffer, 8 + i * 8));
      }
    } else if (this.header.getVariantKind() == 1) {
      for (int i = 0; i < values.length; i++) {
        values[i] = new Offset(ByteConverter2.toUInt32(buffer, 8 + i * 4));
      }
    }
    ret.getChildren().addRange(SystemArray.toGenericList(values));
    ret.setPadding(paddingFor(prev));
    this.reader.readBytes(ret.getPadding());
    ret.setSettings(readRecordInfo());
    this.objectCache.put(prev.getLocation().getTarget().getValue(), ret);
    return ret;
  }

  /**
   * Padding after a node: plain entries align content plus a 16-byte trailer to 64 bytes, and
   * extended entries align content plus 24 bytes to 512. A 1000-byte plain node gives 1016,
   * rounded to 1024, so padding is 8; an extended one gives exactly 1024, so padding is 0.
   */
  private int paddingFor(CompoundEntry dir) {
    ExtendedCompoundEntry extdir = TypeOperators.castTo(dir, ExtendedCompoundEntry.class);
    int alignment = extdir == null ? 64 : 512;
    int delta = 16;
    if (extdir != null) {
      delta += 8;
    }
    int size = (dir.getRightSibling() & 0xFFFF) + delta;
    if (size % alignment != 0) {
      int result = size / alignment + 1;
      result *= alignment;
      result -= size;
      return result;
    }
    return 0;
  }

  /**
   * Parses fixed-width records. At word size 0, record i has its id at 8 + 24i, offset at 16 + 24i
   * and size at 24 + 24i, so record 1 uses bytes 32, 40 and 48. At word size 1 the stride is 12,
   * starting at 4.
   */
  private RecordTable readRecordTable(CompoundEntry prev, byte[] buffer) {
    FontTable cache = this.objectCache.get(prev.getLocation().getTarget().getValue());
    if (cache != null) {
      return (RecordTable) cache;
    }
    RecordTable ret = new RecordTable();
    ret.setCount(ByteConverter2.toUInt16(buffer, 2));
    if (this.header.getVariantKind() == 0) {
      for (int i = 0; i < ret.getCount(); i++) {
        long id = ByteConverter2.toUInt32(buffer, i * 24 + 8);
        long offset = ByteConverter2.toUInt64(buffer, i * 24 + 16);
        long size = ByteConverter2.toUInt64(buffer, i * 24 + 24);
        ret.addRecord(new RecordEntry(id, offset, size, 0));
      }
    } else if (this.header.getVariantKind() == 1) {
      for (int i = 0; i < ret.getCount(); i++) {
        long id = ByteConverter2.toUInt32(buffer, i * 12 + 4);
        long offset = ByteConverter2.toUInt32(buffer, i * 12 + 8);
        long size = ByteConverter2.toUInt32(buffer, i * 12 + 12);
        ret.addRecord(new RecordEntry(id, offset, size, 1));
      }
    }
    ret.setBlockPadding(paddingFor(prev));
    this.reader.readBytes(ret.getPadding());
    ret.setSettings(readRecordInfo());
    this.objectCache.put(prev.getLocation().getTarget().getValue(), ret);
    return ret;
  }

  /**
   * Entries are 16 bytes each from offset 8 at word size 0 (id, then a 64-bit offset) and 8 bytes
   * each from offset 4 at word size 1.
   */
  private EntryTable2 readEntryTable(CompoundEntry prev, byte[] buffer) {
    FontTable cache = this.objectCache.get(prev.getLocation().getTarget().getValue());
    if (cache != null) {
      return (EntryTable2) cache;
    }
    EntryTable2 ret = new EntryTable2();
    ret.setCount(ByteConverter2.toUInt16(buffer, 2));
    for (int i = 0; i < ret.getCount(); i++) {
      long id;
      long offset;
      if (this.header.getVariantKind() == 0) {
        id = ByteConverter2.toUInt32(buffer, i * 16 + 8);
        offset = ByteConverter2.toUInt64(buffer, i * 16 + 16);
      } else {
        id = ByteConverter2.toUInt32(buffer, i * 8 + 4);
        offset = ByteConverter2.toUInt32(buffer, i * 8 + 8);
      }
      ret.addEntry(new TableEntry2(id, offset, this.header.getVariantKind()));
    }
    ret.setBlockPadding(paddingFor(prev));
    this.reader.readBytes(ret.getPadding());
    ret.setSettings(readRecordInfo());
    this.objectCache.put(prev.getLocation().getTarget().getValue(), ret);
    return ret;
  }

  private void writeOffset(long offset) {
    if (this.header.getVariantKind() == 0) {
      this.writer.writeUInt64(offset);
    } else {
      this.writer.writeUInt32(offset);
    }
  }

  private void writeCount(long count) {
    if (this.header.getVariantKind() == 0) {
      this.writer.writeInt64(count);
    } else {
      this.writer.writeInt32((int) count);
    }
  }

  /**
   * Writes a pointer as id then file offset, each 8 or 4 bytes wide by word size; writeHeader uses
   * it for both table roots.
   */
  private void writeChunkRef(ChunkRef pointer) {
    if (this.header.getVariantKind() == 0) {
      this.writer.writeUInt64(pointer.getTarget().getAlignedValue());
      this.writer.writeInt64(pointer.getOffset());
    } else {
      this.writer.writeInt32((int) pointer.getTarget().getAlignedValue());
      this.writer.writeInt32((int) pointer.getOffset());
    }
  }

  /**
   * Advances the chunk id counter by 4, which leaves room for the +2 node ids between plain ids.
   */
  private void bumpHeight() {
    this.header.setImageHeight(this.header.getImageHeight() + 4L);
  }

  /**
   * Decodes an extended chunk: the stored length is the low 16 bits of getRightSibling, and
   * getColor gives the original size. The data is inflated only when the stored length is smaller.
   * Padding aligns content plus 24 trailer bytes to 512: 1000 stored bytes give 1024 and no
   * padding, while 900 give 924, rounded to 1024, so 100 bytes of padding.
   */
  private ByteArrayBlock readCompressedBlock(ExtendedCompoundEntry dir) {
    byte[] data = this.reader.readBytes(dir.getRightSibling() & 0xFFFF);
    int trueSize = 16;
    byte[] raw = dir.getRightSibling() < dir.getColor() ? decompress(data, dir.getColor() & 0xFFFF) : data;
    int padding = 0;
    if (((dir.getRightSibling() & 0xFFFF) + trueSize + 8) % 512 != 0) {
      padding = ((dir.getRightSibling() & 0xFFFF) + trueSize + 8) / 512 + 1;
      padding *= 512;
      padding -= (dir.getRightSibling() & 0xFFFF) + trueSize + 8;
    }
    this.reader.readBytes(padding);
    Settings context = readRecordInfo();
    return new ByteArrayBlock(raw, padding, context);
  }

  /**
   * Seeks to the chunk and picks a decoder. Ids for which isFlagSet is false are payload chunks,
   * compressed for extended entries and plain otherwise. For the others, the first two content
   * bytes select the kind: 1,1 block chain, 1,2 chunk index, 2,0 record table, 2,1 entry table,
   * and anything else returns null. The per-kind readers continue from the position just after the
   * content.
   */
  private FontTable readNodeOf(CompoundEntry dir) {
    this.reader.getStream().seek(dir.getLocation().getOffset(), 0);
    ExtendedCompoundEntry extdir = TypeOperators.castTo(dir, ExtendedCompoundEntry.class);
    byte[] data;
    if (extdir != null) {
      if (!dir.getLocation().getTarget().isFlagSet()) {
        return readCompressedBlock(extdir);
      }
      byte[] raw = this.reader.readBytes(dir.getRightSibling() & 0xFFFF);
      data = extdir.getRightSibling() < extdir.getColor() ? decompress(raw, extdir.getColor() & 0xFFFF) : raw;
    } else {
      if (!dir.getLocation().getTarget().isFlagSet()) {
        return readPlainBlock(dir);
      }
      data = this.reader.readBytes(dir.getRightSibling() & 0xFFFF);
    }
    byte flag1 = data[0];
    byte flag2 = data[1];
    if (flag1 == 0x01) {
      if (flag2 == 0x01) {
        return readBlockChain(dir, data);
      }
      if (flag2 == 0x02) {
        return readChunkIndex(dir, data);
      }
    } else if (flag1 == 0x02) {
      if (flag2 == 0x00) {
        return readRecordTable(dir, data);
      }
      if (flag2 == 0x01) {
        return readEntryTable(dir, data);
      }
    }
    return null;
  }

  private void removeCompound(long location) {
    this.nodeTable.removeEntry(location);
    this.nodeTable.commit();
  }

  /**
   * Reference count changes are persisted immediately through storeCompound, which replaces the
   * entry in place and commits.
   */
  private void incrementReferences(CompoundEntry dir) {
    dir.setReferenceCount(dir.getReferenceCount() + 1);
    storeCompound(dir);
  }

  private void decrementReferences(CompoundEntry dir) {
    dir.setReferenceCount(dir.getReferenceCount() - 1);
    storeCompound(dir);
  }

  private void storeCompound(CompoundEntry dir) {
    this.nodeTable.updateEntry(dir);
    this.nodeTable.commit();
  }

  /**
   * Inserts through rewritePages and commits, so the header's secondary pointer moves to the new
   * entryTable root.
   */
  private void insertRecord(RecordHeader2 newid) {
    IGenericList<Counter2> newids = new GenericList<>();
    newids.addItem(newid);
    this.entryTable.rewritePages(newids);
    this.entryTable.commit();
  }

  /**
   * Releases the start node and, when the end offset is non-zero, the end node as well.
   */
  private void releaseNodes(Offset recId, Offset dataId) {
    readNode(recId).release(this);
    if (!dataId.isZero()) {
      readNode(dataId).release(this);
    }
  }

  /**
   * Space allocator over fixed blocks of 253952 bytes starting at file offset 17408. Each block
   * begins with a 496-byte bitmap and a trailer, which loadBlock parses into a SectorAllocator.
   * One block is current at a time, loaded blocks stay in blockCache, and a flush writes a bitmap
   * back only when its checksum has changed.
   */
  private static class BlockAllocator {
    private final BinaryReader reader;
    private final BinaryWriter writer;
    private final ImageStorage owner;
    private SectorAllocator currentBlock;
    private long blockCount;
    /**
     * Loaded blocks are added here and looked up before any disk read; nothing in this class
     * removes them.
     */
    private final Dictionary<Long, SectorAllocator> blockCache = new Dictionary<>(10000);
    /**
     * Last mode byte written to the header; the initial -1 forces the first setLastMode call to
     * write.
     */
    private byte lastMode = -1;

    public BlockAllocator(ImageStorage owner) {
      this.owner = owner;
      this.reader = owner.getReader();
      this.writer = owner.getWriter();
      // Block count follows from the header's start offset: a new image has 271360, giving (271360
      // - 17408) / 253952 = 1, so block 0 becomes current.
      this.blockCount = (this.owner.header.getStream().getStartOffset() - 17408L) / 253952L;
      if (this.blockCount > 0L) {
        this.currentBlock = loadBlock(this.blockCount - 1L);
      }
    }

    /**
     * Rejects format version 36, a level of 0 and a missing current block. It then sets the header
     * mode to 0, finds space, and subtracts the requested length from the header's size count,
     * which markUsed adds back.
     */
    final long allocate(int contentLen) {
      if (this.owner.header.getFormatVersion() == 36) {
        throw new NotSupportedException();
      }
      if (this.owner.header.getStream().getLevel() == 0) {
        throw new RecurrenceException2(XorStrings.decode(new byte[]{}));
      }
      if (this.currentBlock == null) {
        throw new RecurrenceException2(XorStrings.decode(new byte[]{}));
      }
      // The mode byte stays 0 on disk until a later writeBlock sets it to 2.
      setLastMode(0);
      long offset = allocateFromBlocks(contentLen);
      this.owner.header.getStream().setSize(this.owner.header.getStream().getSize() - contentLen);
      return offset;
    }

    /**
     * Returns space to its block. For example, offset 272000 gives block (272000 - 17408) / 253952
     * = 1, starting at 271360, at unit 640 / 64 = 10, and 512 bytes cover 8 units. When the
     * current block is not that block number, the current one is flushed and the other is loaded.
     * The header's size count grows by contentLen.
     */
    final void markUsed(int contentLen, long offset) {
      long blockStart = (offset - 17408L) / 253952L;
      long blockOffset = 17408L + blockStart * 253952L;
      if (this.currentBlock.getStartOffset() != blockStart) {
        flushBlock(this.currentBlock);
        this.currentBlock = loadBlock(blockStart);
      }
      int chunkOffset = (int) (offset - blockOffset) / 64;
      int numChunks = contentLen / 64;
      this.currentBlock.markFree(chunkOffset, numChunks);
      this.owner.header.getStream().setSize(this.owner.header.getStream().getSize() + contentLen);
    }

    /**
     * Appends a block at the header's start offset, with leading marker pages chosen by block
     * index. A 132 page is written unconditionally, a 131 page is added when the index is a
     * multiple of 8, and a 130 page is added at index 128 and every 496 after. At index 8192 and
     * every 31744 after, a 133 page is written in place of 130. Index 128, for example, gets 132,
     * 131 and 130 plus 253952 - 3 × 512 = 250416 bytes of zeros.
     */
    final void appendBlock() {
      long offset = this.owner.header.getStream().getStartOffset();
      int index = (int) this.blockCount;
      int numMarkers = 1;
      boolean isSidePage = false;
      if (index % 8 == 0) {
        numMarkers++;
      }
      if (index == 128 || (index - 128) % 496 == 0) {
        numMarkers++;
      }
      if (index == 8192 || (index - 8192) % 31744 == 0) {
        numMarkers++;
        isSidePage = true;
      }
      this.writer.getStream().seek(offset, 0);
      writeMarkerBlock(offset, numMarkers, 132);
      if (numMarkers > 1) {
        writeMarkerBlock(this.writer.getStream().getPosition(), 496, 131);
      }
      if (!isSidePage && numMarkers > 2) {
        writeMarkerBlock(this.writer.getStream().getPosition(), 496, 130);
      }
      if (isSidePage) {
        writeMarkerBlock(this.writer.getStream().getPosition(), 496, 133);
      }
      int padding = 253952 - numMarkers * 512;
      ByteUtils.writeZeros(this.writer.getStream(), padding);
      // The new block becomes the end offset and the position after it the new start offset. Its
      // zeroed bytes are added to the size count, and the length field resets to 0.
      this.owner.header.getStream().setStartOffset(this.writer.getStream().getPosition());
      this.owner.header.getStream().setEndOffset(offset);
      this.owner.header.getStream().setSize(this.owner.header.getStream().getSize() + padding);
      this.owner.header.getStream().setLength(0L);
      this.writer.flush();
    }

    /**
     * Block num starts at 17408 + num × 253952. At word size 1, a 4-byte prefix precedes the
     * bitmap, as writeMarkerBlock adds. The bitmap and its descriptor are cached on first load.
     */
    final SectorAllocator loadBlock(long num) {
      SectorAllocator[] found = {null};
      this.blockCache.tryGetValue(num, found);
      SectorAllocator value = found[0];
      if (value != null) {
        return value;
      }
      this.reader.getStream().seek(17408L + num * 253952L, 0);
      if (this.owner.header.getVariantKind() == 1) {
        this.reader.readUInt32();
      }
      byte[] bitmap = this.reader.readBytes(496);
      Descriptor info = this.owner.readBlockInfo();
      SectorAllocator block = new SectorAllocator(bitmap, info, num);
      this.blockCache.addItem(Long.valueOf(num), block);
      return block;
    }

    /**
     * Tries the current block; on failure it flushes that block and tries each later existing
     * block in turn. If none fits, a block is appended and the loop repeats, so the old current
     * block is asked once more and the inner loop then reaches the new block.
     */
    private long allocateFromBlocks(int contentLen) {
      while (true) {
        long offset = this.currentBlock.allocate(contentLen);
        if (offset != -1L) {
          return offset;
        }
        flushBlock(this.currentBlock);
        while (this.currentBlock.getStartOffset() + 1L < this.blockCount) {
          this.currentBlock = loadBlock(this.currentBlock.getStartOffset() + 1L);
          long next = this.currentBlock.allocate(contentLen);
          if (next != -1L) {
            return next;
          }
        }
        appendBlock();
        this.blockCount += 1L;
      }
    }

    /**
     * The descriptor's owner field holds the page's start position, which writeMarkerBlock stored,
     * so the bitmap is written back where it was read.
     */
    private void flushBlock(SectorAllocator page) {
      writeBlock(page.getStream().getOwner().getValue(), page.getBitmap(), page.getStream());
    }

    final void flushCurrent() {
      flushBlock(this.currentBlock);
    }

    /**
     * The descriptor's offset field holds the bitmap checksum, so the page is rewritten only when
     * the current bitmap hashes differently; the mode byte is set to 2 in either case.
     */
    private void writeBlock(long offset, byte[] bitmap, Descriptor top) {
      long checksum = ChartDocument.hashToLong(bitmap);
      if (checksum != top.getOffset()) {
        top.setOffset(checksum);
        this.writer.getStream().seek(offset, 0);
        this.writer.writeBytes(bitmap);
        this.writer.writeByte((byte) top.getFlags());
        this.writer.writeByte((byte) top.getFlags());
        this.writer.writeUInt16(top.getIndex());
        if (this.owner.header.getVariantKind() == 0) {
          this.writer.writeUInt32(top.getOffset());
          this.writer.writeUInt64(top.getOwner().getAlignedValue());
        } else {
          this.writer.writeInt32((int) top.getOwner().getAlignedValue());
          this.writer.writeUInt32(top.getOffset());
        }
        this.writer.flush();
      }
      setLastMode(2);
    }

    /**
     * Writes the mode byte at getLastIndex only when it differs from the last value this allocator
     * wrote.
     */
    private void setLastMode(int id) {
      byte value = (byte) id;
      if (this.lastMode == value) {
        return;
      }
      this.writer.getStream().seek(this.owner.header.getLastIndex(), 0);
      this.writer.writeByte(value);
      this.writer.flush();
      this.lastMode = value;
    }

    /**
     * Builds a marker page whose first numRecords bitmap bytes are all ones. Each byte covers
     * eight 64-byte units, one 512-byte page, so the marker pages themselves show as used. The
     * owner field receives offset at the file's word size.
     */
    private void writeMarkerBlock(long offset, int numRecords, int flags) {
      byte[] data = new byte[496];
      for (int i = 0; i < numRecords; ++i) {
        data[i] = -1;
      }
      if (this.owner.getWordSize() == 1) {
        data = ChartDocument.concat(new byte[4], data);
      }
      long checksum = ChartDocument.hashToLong(data);
      this.writer.writeBytes(data);
      this.writer.writeByte((byte) flags);
      this.writer.writeByte((byte) flags);
      this.writer.writeUInt16(0);
      this.writer.writeUInt32(checksum);
      this.owner.writeCount(offset);
    }
  }

  /**
   * Copy-on-write tree of 512-byte pages: leaves (kind 0) hold table entries, inner pages hold key
   * and child-pointer records, and headPage is the decoded root at tailPage. Each change writes
   * new pages from leaf to root and collects the old pages' offsets in pendingOffsets; commit
   * frees them and publishes the new root pointer to the header.
   */
  private static class PageTable {
    private final BinaryReader reader;
    private final BinaryWriter writer;
    private final GenericList<Long> pendingOffsets;
    private NodeBuilder headPage;
    private ChunkRef tailPage;
    private LruCache<Long, Counter2> pageCache;
    private final LruCache<Long, NodeBuilder> pageIndex;
    private final ImageStorage owner;
    private long maxLength;

    /**
     * initPages runs before the caches are assigned, so loadPage sees a null pageIndex during
     * setup and skips indexing.
     */
    public PageTable(ImageStorage owner, int kind) {
      this.pendingOffsets = new GenericList<>();
      this.owner = owner;
      this.reader = owner.getReader();
      this.writer = owner.getWriter();
      initPages(kind);
      this.pageCache = new LruCache<>();
      this.pageIndex = new LruCache<>();
    }

    /**
     * Loads the root from the header pointer; loadPage validates it, so a damaged root throws here
     * unless a logger is set.
     */
    public PageTable(ImageStorage owner, ChunkRef pointer) {
      this.pendingOffsets = new GenericList<>();
      this.owner = owner;
      this.reader = owner.getReader();
      this.writer = owner.getWriter();
      this.tailPage = pointer;
      this.headPage = loadPage(pointer);
      int capacity = 10 + (int) (this.owner.header.getStream().getStartOffset() / 10000000000L);
      this.pageCache = new LruCache<>(capacity);
      this.pageIndex = new LruCache<>(capacity);
    }

    /**
     * Checks the entry cache first and otherwise descends from the root, caching a copy of what it
     * finds.
     */
    public final Counter2 getEntry(long key) {
      Counter2 value = null;
      if (this.pageCache != null) {
        value = this.pageCache.get(key);
      }
      if (value == null) {
        value = findValue(this.headPage, key);
        if (this.pageCache != null) {
          this.pageCache.put(key, value == null ? null : value.copy());
        }
      }
      return value;
    }

    /**
     * Removal is refused for format version 36, as allocate and rewritePages also refuse it.
     */
    public final void removeEntry(long position) {
      if (this.owner.header.getFormatVersion() == 36) {
        throw new NotSupportedException();
      }
      removeFromChain(getPath(position), position);
    }

    /**
     * Inserts each entry along its root path. At the leaf, it inserts the entry plus any following
     * entries that route to the same leaf. A page that still fits is rewritten; one that overflows
     * is split into two halves, and the right half produces a new separator record for the parent.
     * Each parent then has its pointer to the old child replaced and, after a split, the separator
     * inserted, which may split the parent in turn.
     */
    final void rewritePages(IGenericList<Counter2> table) {
      // Cached entries may describe pages about to be replaced, so the entry cache is emptied
      // before any change.
      this.pageCache = new LruCache<>();
      if (this.owner.header.getFormatVersion() == 36) {
        throw new NotSupportedException();
      }
      int kind = this.headPage.getStream().getFlags();
      for (int i = 0; i < table.size(); i++) {
        NodeBuilder[] path = getPath(table.get_Item(i).getPosition());
        boolean good = false;
        ChunkRef newPos = null;
        ChunkRef splitPos = null;
        Offset curOffset = Offset.zero();
        NodeRecord newItem = null;
        for (byte pageIndex = 0; (pageIndex & 0xFF) < path.length; pageIndex++) {
          NodeBuilder page = path[pageIndex];
          if (good) {
            // The child below was rewritten without splitting, so this page only needs its pointer
            // to the child's old id switched to the new location.
            int count = page.getCount() & 0xFF;
            for (int j = 0; j < count; j++) {
              NodeRecord entry = (NodeRecord) page.getChildren().get_Item(j);
              if (entry.getChunk().getTarget().getValue() == curOffset.getValue()) {
                entry.setChunk(newPos);
                break;
              }
            }
            newPos = writePage(page);
            this.pendingOffsets.addItem(page.getParent().getOffset());
          } else {
            // After a split below, the existing pointer is repointed at the left half before the
            // separator for the right half is inserted.
            if (splitPos != null) {
              int count = page.getCount() & 0xFF;
              for (int j = 0; j < count; j++) {
                NodeRecord entry = (NodeRecord) page.getChildren().get_Item(j);
                if (entry.getChunk().getTarget().getValue() == curOffset.getValue()) {
                  entry.setChunk(newPos);
                  break;
                }
              }
            }
            if ((pageIndex & 0xFF) == 0) {
              // Insert following entries into the same leaf while they belong to it.
              do {
                good = insertSorted(page, table.get_Item(i));
                i++;
              } while (good && i < table.size() && isChainOf(table.get_Item(i).getPosition(), path));
              // The do-while leaves i one past the last inserted entry; stepping back lets the
              // outer loop's increment land on it.
              i--;
            } else {
              good = insertSorted(page, newItem);
            }
            if (good) {
              newPos = writePage(page);
              this.pendingOffsets.addItem(page.getParent().getOffset());
            } else {
              NodeBuilder split = new NodeBuilder(kind, pageIndex, this.owner.getWordSize());
              NodeBuilder top = new NodeBuilder(kind, pageIndex, this.owner.getWordSize());
              int count = page.getCount() & 0xFF;
              for (int j = 0; j < count; j++) {
                // Splits by position: a page of 10 children keeps 5 in the left page and moves 5
                // to the right page, whose first key becomes the separator.
                if (j < count / 2) {
                  split.getChildren().addItem(page.getChildren().get_Item(j));
                } else {
                  top.getChildren().addItem(page.getChildren().get_Item(j));
                }
              }
              newPos = writePage(split);
              this.pendingOffsets.addItem(page.getParent().getOffset());
              splitPos = writePage(top);
              newItem = new NodeRecord(((Counter2) top.getChildren().get_Item(0)).getPosition(), splitPos);
              // When the page that split is the root and not a leaf, a page one level higher is
              // created holding both halves, keyed by the old page's first key and by the
              // separator.
              if ((pageIndex & 0xFF) != 0 && (pageIndex & 0xFF) == (byte) (path.length - 1)) {
                NodeBuilder behind = new NodeBuilder(kind, (byte) ((pageIndex & 0xFF) + 1), this.owner.getWordSize());
                behind.getChildren().addItem(new NodeRecord(((Counter2) page.getChildren().get_Item(0)).getPosition(),
                    newPos));
                behind.getChildren().addItem(newItem);
                newPos = writePage(behind);
              }
            }
          }
          // The owner field read from the page trailer is the id its parent uses, so the next
          // level finds its child entry by comparing against it.
          curOffset = page.getStream().getOwner();
        }
        // The new root location becomes the tail and is reloaded, so the next entry's path starts
        // from the updated tree.
        this.tailPage = newPos;
        this.headPage = loadPage(this.tailPage);
      }
    }

    /**
     * Replaces the leaf entry with the same position, then rewrites the leaf and each ancestor,
     * swapping in each child's new location. Counts do not change, so no split occurs; if no leaf
     * entry matches, the leaf is rewritten unchanged.
     */
    public final void updateEntry(Counter2 key) {
      if (this.pageCache != null) {
        this.pageCache = new LruCache<>();
      }
      NodeBuilder[] path = getPath(key.getPosition());
      NodeBuilder page = path[0];
      for (int i = 0; i < (page.getCount() & 0xFF); i++) {
        if (((Counter2) page.getChildren().get_Item(i)).getPosition() == key.getPosition()) {
          page.getChildren().set_Item(i, key);
          break;
        }
      }

      Offset curOffset = page.getParent().getTarget();
      ChunkRef cur = writePage(page);
      this.pendingOffsets.addItem(page.getParent().getOffset());
      for (byte depth = 1; (depth & 0xFF) < path.length; depth++) {
        page = path[depth];
        for (int i = 0; i < (page.getCount() & 0xFF); i++) {
          if (((NodeRecord) page.getChildren().get_Item(i)).getChunk().getTarget().getValue() == curOffset.getValue()) {
            ((NodeRecord) page.getChildren().get_Item(i)).setChunk(cur);
            break;
          }
        }
        curOffset = page.getParent().getTarget();
        cur = writePage(page);
        this.pendingOffsets.addItem(page.getParent().getOffset());
      }
      this.tailPage = cur;
      this.headPage = loadPage(this.tailPage);
    }

    /**
     * Passes the 512 bytes of each replaced page to the allocator's markUsed, then records the new
     * root in the header fields that writeHeader persists.
     */
    public final void commit() {
      for (long offset : this.pendingOffsets) {
        this.owner.allocator.markUsed(512, offset);
      }
      this.pendingOffsets.clear();
      updateHeaderPointer(this.tailPage);
    }

    /**
     * Returns the record with an equal key or, failing that, the one with the largest key below
     * value. With keys 4, 100 and 200, a value of 150 routes to 100, 100 routes to 100, and 2
     * finds nothing.
     */
    private static NodeRecord findChild(NodeBuilder page, long value) {
      NodeRecord back = null;
      for (Counter2 entry : page.getChildren()) {
        NodeRecord item = (NodeRecord) entry;
        if (item.getKey() == value) {
          back = item;
          break;
        }
        if (item.getKey() < value && (back == null || item.getKey() > back.getKey())) {
          back = item;
        }
      }
      return back;
    }

    /**
     * Inserts before the first entry with a larger position, or appends; equal positions go after
     * existing ones. The entry is kept even when the page overflows, and the return value says
     * whether the count still fits the leaf size; a false result prompts a split.
     */
    private boolean insertSorted(NodeBuilder to, Counter2 item) {
      boolean inserted = false;
      for (int i = 0; i < (to.getCount() & 0xFF); i++) {
        if (((Counter2) to.getChildren().get_Item(i)).getPosition() > item.getPosition()) {
          inserted = true;
          to.getChildren().insertItem(i, item);
          break;
        }
      }
      if (!inserted) {
        to.getChildren().addItem(item);
      }
      return (to.getCount() & 0xFF) <= (to.getLeafSize() & 0xFF);
    }

    /**
     * True when each inner page on the current path routes item to the same child, checked from
     * the root down, so item belongs in the same leaf as the entry just inserted.
     */
    private boolean isChainOf(long item, NodeBuilder[] path) {
      for (int i = path.length - 1; i > 0; i--) {
        NodeRecord other = findChild(path[i], item);
        if (other == null || other.getChunk().getOffset() != path[i - 1].getParent().getOffset()) {
          return false;
        }
      }
      return true;
    }

    /**
     * A new table gets two levels: an empty leaf and a root with one child record, keyed 4 for
     * kind 128 or 33 for kind 129. Since findChild only follows keys at or below the lookup and
     * findPath throws otherwise, keys below the root's first key have no route.
     */
    private void initPages(int kind) {
      ChunkRef nPos = writePage(new NodeBuilder(kind, (byte) 0, this.owner.getWordSize()));
      NodeBuilder firstPg = new NodeBuilder(kind, (byte) 1, this.owner.getWordSize());
      firstPg.getChildren().addItem(new NodeRecord(kind == 128 ? 4L : 33L, nPos));
      this.tailPage = writePage(firstPg);
      this.headPage = loadPage(this.tailPage);
      updateHeaderPointer(this.tailPage);
    }

    /**
     * Moves the page id counter to the next even value: 2 becomes 4, and an odd 3 becomes 4.
     */
    private void extendCounter() {
      do {
        this.owner.header.setImageWidth(this.owner.header.getImageWidth() + 1L);
      } while (this.owner.header.getImageWidth() != (this.owner.header.getImageWidth() & ~1L));
    }

    /**
     * Read-only page reader for format version 36. A page is a 4072-byte hashed region whose first
     * 4056 bytes are entries, followed by a uint16 count, a uint16 capacity, the entry size, the
     * level and 10 skipped bytes before the descriptor. It runs the same checks as loadPage but
     * accepts only capacities 169 or 126, and it does not cache the page.
     */
    private NodeBuilder readPage(ChunkRef pointer) {
      if (pointer.getOffset() > this.reader.getStream().getLength()) {
        throw new BarcodeSymbology(XorStrings.decode(new byte[]{}));
      }
      int payload = 4056;
      this.reader.getStream().seek(pointer.getOffset(), 0);
      byte[] payloadData = this.reader.readBytes(4072);
      this.reader.getStream().seek(pointer.getOffset(), 0);
      long offset = this.reader.getStream().getPosition();
      byte[] data = this.reader.readBytes(payload);

      int count = this.reader.readUInt16();
      int maxCount = this.reader.readUInt16();
      byte step = this.reader.readByte();
      byte kind = this.reader.readByte();
      this.reader.readBytes(10);

      Descriptor info = this.owner.readBlockInfo();
      NodeBuilder pg = new NodeBuilder(info.getFlags(), kind, this.owner.getWordSize());
      pg.setParent(pointer);
      pg.getStream().setOwner(info.getOwner());
      pg.getStream().setOffset(info.getOffset());
      pg.getStream().setIndex(info.getIndex());
      byte[] buffer = new byte[step];
      // Entries are copied step bytes at a time into a reused buffer; level-0 pages decode entries
      // by table flags, and higher levels decode child records.
      for (int j = 0; j < count * (step & 0xFF); j += step & 0xFF) {
        int len = data.length - j < (step & 0xFF) ? data.length - j : step & 0xFF;
        ArrayCopy.copy(SystemArray.wrap(data), j, SystemArray.wrap(buffer), 0, len);
        if ((kind & 0xFF) == 0) {
          if (info.getFlags() == 129) {
            RecordHeader2 rec = new RecordHeader2(buffer, this.owner.header.getVariantKind());
            rec.setFlags(offset + j);
            pg.getChildren().addItem(rec);
          } else if (info.getFlags() == 128) {
            ExtendedCompoundEntry comp = new ExtendedCompoundEntry(buffer, this.owner.header.getVariantKind());
            pg.getChildren().addItem(comp);
          }
        } else if ((kind & 0xFF) > 0) {
          pg.getChildren().addItem(new NodeRecord(buffer, this.owner.header.getVariantKind()));
        }
      }

      if ((count & 0xFFFF) != (pg.getCount() & 0xFF) && this.owner.getLogger() == null) {
        Logger2.logDebug(StringHelper.format(XorStrings.decode(new byte[]{}),
            new Object[]{Byte.valueOf(pg.getCount()), Integer.valueOf(count)}));
        throw new RecurrenceException2(XorStrings.decode(new byte[]{}));
      }

      if ((maxCount & 0xFFFF) != 169 && (maxCount & 0xFFFF) != 126 && this.owner.getLogger() == null) {
        Logger2.logDebug(StringHelper.format(XorStrings.decode(new byte[]{}),
            new Object[]{Integer.valueOf(payload / (step & 0xFF)), Integer.valueOf(maxCount)}));
        throw new RecurrenceException2(XorStrings.decode(new byte[]{}));
      }

      if ((step & 0xFF) != (pg.getInnerSize() & 0xFF) && this.owner.logger == null) {
        Logger2.logDebug(StringHelper.format(XorStrings.decode(new byte[]{}),
            new Object[]{Byte.valueOf(pg.getInnerSize()), Byte.valueOf(step)}));
        throw new RecurrenceException2(XorStrings.decode(new byte[]{}));
      }

      long checksum = ChartDocument.hashToLong(payloadData);
      if ((pg.getStream().getOffset() & 0xFFFFFFFFL) != (checksum & 0xFFFFFFFFL) && this.owner.logger == null) {
        Logger2.logDebug(StringHelper.format(XorStrings.decode(new byte[]{}),
            new Object[]{Long.valueOf(pg.getStream().getOffset()), Long.valueOf(checksum)}));
        throw new RecurrenceException2(XorStrings.decode(new byte[]{}));
      }

      int xorBits = ChartDocument.xorFold(pointer.getOffset(), pg.getStream().getOwner().getValue());
      if ((xorBits & 0xFFFF) != (pg.getStream().getIndex() & 0xFFFF) && pg.getStream().getOwner().getValue() != 0L
          && this.owner.logger == null) {
        Logger2.logDebug(StringHelper.format(XorStrings.decode(new byte[]{}),
            new Object[]{Integer.valueOf(pg.getStream().getIndex()), Integer.valueOf(xorBits)}));
        throw new RecurrenceException2(XorStrings.decode(new byte[]{}));
      }

      return pg;
    }

    /**
     * Returns an indexed page when present. Otherwise it reads 496 or 500 bytes by word size:
     * entries, then a 4-byte trailer at 488 or 496 holding count, capacity, entry size and level,
     * followed by the descriptor, 512 bytes in all. The page must pass count, capacity,
     * entry-size, checksum and id-fold checks; without a logger a mismatch throws, and with one it
     * is ignored. The page is indexed after the checks.
     */
    private NodeBuilder loadPage(ChunkRef pointer) {
      if (this.pageIndex != null) {
        NodeBuilder result = this.pageIndex.get(pointer.getOffset());
        if (result != null) {
          return result;
        }
      }
      if (this.owner.header.getFormatVersion() == 36) {
        return readPage(pointer);
      }
      // The stream length is queried only when a pointer lies beyond the last length seen, and
      // maxLength is refreshed at that point.
      if (pointer.getOffset() > this.maxLength && pointer.getOffset() > (this.maxLength =
          this.reader.getStream().getLength())) {
        BarcodeSymbology ex = new BarcodeSymbology(XorStrings.decode(new byte[]{}));
        ex.setDetails(XorStrings.decode(new byte[]{}));
        throw ex;
      }
      int variant = this.owner.header.getVariantKind();
      int payload = variant == 0 ? 488 : 496;
      this.reader.getStream().seek(pointer.getOffset(), 0);
      byte[] data = this.reader.readBytes(variant == 0 ? 496 : 500);
      int offset = 0;
      long fileOffset = pointer.getOffset();
      // Page trailer: entry count, maximum entries, entry size, level.
      int trailer = offset + payload;
      byte count = data[trailer++];
      byte maxCount = data[trailer++];
      byte step = data[trailer++];
      byte kind = data[trailer++];
      Descriptor info = this.owner.readBlockInfo();
      byte count2 = pageMarkerFor(info.getFlags(), kind);
      NodeBuilder pg = new NodeBuilder(info.getFlags(), kind, this.owner.getWordSize());
      pg.setParent(pointer);
      pg.getStream().setOwner(info.getOwner());
      pg.getStream().setOffset(info.getOffset());
      pg.getStream().setIndex(info.getIndex());
      byte[] buffer = new byte[count2 & 0xFF];
      // The count is capped at the leaf size so entry decoding stays inside the payload; a larger
      // stored count then fails the count check.
      byte countThisPage = (count & 0xFF) > (pg.getLeafSize() & 0xFF) ? pg.getLeafSize() : count;
      for (int j = 0; j < (countThisPage & 0xFF) * (count2 & 0xFF); j += count2 & 0xFF) {
        int len = payload - j < (count2 & 0xFF) ? payload - j : count2 & 0xFF;
        ArrayCopy.copy(SystemArray.wrap(data), j, SystemArray.wrap(buffer), 0, len);
        if (kind == 0) {
          if (info.getFlags() == 129) {
            RecordHeader2 rec = new RecordHeader2(buffer, variant);
            // Each record header remembers its own file position within the page.
            rec.setFlags(fileOffset + j);
            pg.getChildren().addItem(rec);
          } else if (info.getFlags() == 128) {
            CompoundEntry comp = new CompoundEntry(buffer, variant);
            pg.getChildren().addItem(comp);
          }
        } else if ((kind & 0xFF) > 0) {
          NodeRecord nod = new NodeRecord(buffer, variant);
          pg.getChildren().addItem(nod);
        }
      }

      if ((count & 0xFF) != (pg.getCount() & 0xFF) && this.owner.getLogger() == null) {
        Logger2.logDebug(StringHelper.format(XorStrings.decode(new byte[]{}),
            new Object[]{Byte.valueOf(pg.getCount()), Byte.valueOf(count)}));
        throw new RecurrenceException2(XorStrings.decode(new byte[]{}));
      }

      if ((maxCount & 0xFF) != (pg.getLeafSize() & 0xFF) && this.owner.getLogger() == null) {
        Logger2.logDebug(StringHelper.format(XorStrings.decode(new byte[]{}),
            new Object[]{Byte.valueOf(pg.getLeafSize()), Byte.valueOf(maxCount)}));
        throw new RecurrenceException2(XorStrings.decode(new byte[]{}));
      }
      if ((count2 & 0xFF) != (pg.getInnerSize() & 0xFF) && this.owner.getLogger() == null) {
        Logger2.logDebug(StringHelper.format(XorStrings.decode(new byte[]{}),
            new Object[]{Byte.valueOf(pg.getInnerSize()), Byte.valueOf(count2)}));
        throw new RecurrenceException2(XorStrings.decode(new byte[]{}));
      }
      long checksum = ChartDocument.hashToLong(data);
      if ((pg.getStream().getOffset() & 0xFFFFFFFFL) != (checksum & 0xFFFFFFFFL) && this.owner.getLogger() == null) {
        Logger2.logDebug(StringHelper.format(XorStrings.decode(new byte[]{}),
            new Object[]{Long.valueOf(pg.getStream().getOffset()), Long.valueOf(checksum)}));
        throw new RecurrenceException2(XorStrings.decode(new byte[]{}));
      }

      // The descriptor index must equal the xor fold of the page's file offset and its id, unless
      // the id is 0.
      int xorBits = ChartDocument.xorFold(pointer.getOffset(), pg.getStream().getOwner().getValue());
      if ((xorBits & 0xFFFF) != (pg.getStream().getIndex() & 0xFFFF) && pg.getStream().getOwner().getValue() != 0L
          && this.owner.getLogger() == null) {
        Logger2.logDebug(StringHelper.format(XorStrings.decode(new byte[]{}),
            new Object[]{Integer.valueOf(pg.getStream().getIndex()), Integer.valueOf(xorBits)}));
        throw new RecurrenceException2(XorStrings.decode(new byte[]{}));
      }

      if (this.pageIndex != null) {
        this.pageIndex.put(pointer.getOffset(), pg);
      }
      return pg;
    }

    /**
     * Entry width by table and level: kind 128 pages use 24 bytes (12 for word size 1), kind 129
     * leaves use 32 (16), and kind 129 inner pages use 24 (12).
     */
    private byte pageMarkerFor(int flags, byte usages) {
      switch (flags) {
        case 128:
          return (byte) (this.owner.getWordSize() == 1 ? 12 : 24);
        case 129:
          return (usages & 0xFF) == 0 ? (byte) (this.owner.getWordSize() == 1 ? 16 : 32)
              : (byte) (this.owner.getWordSize() == 1 ? 12 : 24);
        default:
          throw new ArgumentOutOfRangeException(XorStrings.decode(new byte[]{}), Integer.valueOf(flags), null);
      }
    }

    /**
     * Descends recursively through child records chosen by findChild, then scans the leaf
     * linearly. Chunk entries match on aligned id and record headers on the low 32 bits of the id.
     * Returns null for an empty page or when nothing matches.
     */
    private Counter2 findValue(NodeBuilder top, long key) {
      if (top.getChildren().size() == 0) {
        return null;
      }
      if (top.getStream().getFlags() == 129 || top.getStream().getFlags() == 128) {
        if ((top.getKind() & 0xFF) > 0) {
          NodeRecord item = findChild(top, key);
          if (item != null) {
            return findValue(loadPage(item.getChunk()), key);
          }
        } else if (top.getKind() == 0) {
          switch (top.getStream().getFlags()) {
            case 128:
              for (Counter2 entry : top.getChildren()) {
                CompoundEntry compound = (CompoundEntry) entry;
                if (compound.getLocation().getTarget().getAlignedValue() == key) {
                  return compound;
                }
              }
              break;
            case 129:
              for (Counter2 record : top.getChildren()) {
                RecordHeader2 rec = (RecordHeader2) record;
                if ((rec.getId().getPacked() & 0xFFFFFFFFL) == key) {
                  return rec;
                }
              }
              break;
            default:
              break;
          }
        }
      }
      return null;
    }

    /**
     * Collects the pages from root to leaf for key into an array indexed by level and sized from
     * the root level plus one, so path[0] is the leaf and the last slot is the root. Throws when
     * an inner page has no child for key.
     */
    private NodeBuilder[] findPath(NodeBuilder top, long key) {
      NodeBuilder[] path = null;
      while (top.getStream().getFlags() == 129 || top.getStream().getFlags() == 128) {
        if ((top.getKind() & 0xFF) > 0) {
          NodeRecord child = findChild(top, key);
          if (child != null) {
            if (path == null) {
              path = new NodeBuilder[top.getKind() + 1];
            }
            path[top.getKind()] = top;
            top = loadPage(child.getChunk());
            continue;
          }
          throw new RecurrenceException2(XorStrings.decode(new byte[]{}));
        }
        if (top.getKind() != 0) {
          continue;
        }
        if (path == null) {
          path = new NodeBuilder[1];
        }
        path[0] = top;
        break;
      }
      return path;
    }

    private NodeBuilder[] getPath(long key) {
      return findPath(this.headPage, key);
    }

    /**
     * Writes page into a fresh 512-byte slot under a new id taken from the page counter. Entries
     * are serialized by type into a 496- or 500-byte buffer and zero-filled up to the trailer. The
     * descriptor fields that loadPage checks follow: the table flags twice, the xor fold of offset
     * and id, the buffer checksum and the id.
     */
    private ChunkRef writePage(NodeBuilder page) {
      long offset = this.owner.allocator.allocate(512);
      if (this.pageIndex != null) {
        // The slot may hold a page that was freed while still indexed, so any index entry for that
        // offset is dropped.
        this.pageIndex.remove(offset);
      }
      ChunkRef npos = new ChunkRef(this.owner.header.getImageWidth(), offset, this.owner.header.getVariantKind());
      extendCounter();
      this.writer.getStream().seek(offset, 0);
      int count = page.getChildren().size();
      int realCount = 0;
      if (page.getChildren().size() != 0) {
        realCount = ((Counter2) page.getChildren().get_Item(0)).getCount();
      }

      byte[] buf = new byte[this.owner.getWordSize() == 0 ? 496 : 500];
      BinaryWriter memoryWriter = new BinaryWriter(new MemoryStream(buf));
      for (Counter2 entry : page.getChildren()) {
        switch (entry.getCount()) {
          case 0:
            {
              NodeRecord node = (NodeRecord) entry;
              memoryWriter.writeUInt64(node.getKey());
              if (this.owner.getWordSize() == 0) {
                memoryWriter.writeUInt64(node.getChunk().getTarget().getValue());
                memoryWriter.writeInt64(node.getChunk().getOffset());
                continue;
              }
              memoryWriter.writeInt32((int) node.getChunk().getTarget().getValue());
              memoryWriter.writeInt32((int) node.getChunk().getOffset());
              continue;
            }
          case 1:
            {
              RecordHeader2 rec = (RecordHeader2) entry;
              if (this.owner.getWordSize() == 0) {
                memoryWriter.writeUInt64(rec.getId().getPacked() & 0xFFFFFFFFL);
                memoryWriter.writeUInt64(rec.getStart().getAlignedValue());
                memoryWriter.writeUInt64(rec.getEnd().getAlignedValue());
              } else {
                memoryWriter.writeUInt32(rec.getId().getPacked());
                memoryWriter.writeUInt32(rec.getStart().getAlignedValue());
                memoryWriter.writeUInt32(rec.getEnd().getAlignedValue());
              }
              memoryWriter.writeUInt32(rec.getSize().getPacked());
              memoryWriter.writeUInt32(0L);
              continue;
            }
          case 2:
            {
              CompoundEntry ite = (CompoundEntry) entry;
              if (this.owner.getWordSize() == 0) {
                memoryWriter.writeUInt64(ite.getLocation().getTarget().getAlignedValue());
                memoryWriter.writeInt64(ite.getLocation().getOffset());
              } else {
                memoryWriter.writeInt32((int) ite.getLocation().getTarget().getAlignedValue());
                memoryWriter.writeInt32((int) ite.getLocation().getOffset());
              }
              memoryWriter.writeUInt16(ite.getRightSibling());
              memoryWriter.writeUInt16(ite.getReferenceCount());
              memoryWriter.writeUInt32(0L);
              continue;
            }
          default:
            continue;
        }
      }

      // The fill size depends on the first entry's type: at word size 0, record headers take 32
      // bytes and other entries 24, so ten chunk entries leave 488 - 240 = 248 zero bytes.
      int leftover = this.owner.getWordSize() == 0 ? realCount == 1 ? 488 - count * 32 : 488 - count * 24
          : realCount == 1 ? 492 - count * 16 : 492 - count * 12;
      ByteUtils.writeZeros(memoryWriter.getStream(), leftover);
      if (this.owner.getWordSize() == 0) {
        memoryWriter.writeByte(page.getCount());
        memoryWriter.writeByte(page.getLeafSize());
        memoryWriter.writeByte(page.getInnerSize());
        memoryWriter.writeByte(page.getKind());
        memoryWriter.writeUInt32(0L);
      } else {
        memoryWriter.writeUInt32(0L);
        memoryWriter.writeByte(page.getCount());
        memoryWriter.writeByte(page.getLeafSize());
        memoryWriter.writeByte(page.getInnerSize());
        memoryWriter.writeByte(page.getKind());
      }

      memoryWriter.flush();
      this.writer.writeBytes(buf);
      this.writer.writeByte((byte) page.getStream().getFlags());
      this.writer.writeByte((byte) page.getStream().getFlags());
      this.writer.writeUInt16(ChartDocument.xorFold(offset, npos.getTarget().getValue()));
      this.writer.writeUInt32(ChartDocument.hashToLong(buf));
      this.owner.writeOffset(npos.getTarget().getValue());
      this.writer.flush();
      return npos;
    }

    /**
     * Entry tables (flags 129) publish their root as secondary data, and other tables as primary
     * data.
     */
    private void updateHeaderPointer(ChunkRef newPointer) {
      if (this.headPage.getStream().getFlags() == 129) {
        this.owner.header.getStream().setSecondaryData(newPointer);
      } else {
        this.owner.header.getStream().setPrimaryData(newPointer);
      }
    }

    /**
     * True only when key is the first entry of page; false when it is absent or appears later.
     */
    private boolean containsAtHead(NodeBuilder page, long key) {
      for (int i = 0; i < page.getChildren().size(); i++) {
        if (((Counter2) page.getChildren().get_Item(i)).getPosition() == key) {
          return i == 0;
        }
      }
      return false;
    }

    /**
     * After the first entry of a leaf is removed, ancestors that used its key as a separator must
     * carry the next key instead. The first loop climbs while the key heads each page and takes
     * the second key from the first page with more than one entry. The second loop rewrites
     * matching keys upward while the key stays first. With leaf 10, 20, 30 under a parent key of
     * 10, removing 10 sets the parent key to 20.
     */
    private void relinkChain(NodeBuilder[] path, long key) {
      long position = 0L;
      boolean allowReplace = false;
      for (int j = 0; (j & 0xFF) < path.length; j++) {
        allowReplace = containsAtHead(path[j], key);
        if (!allowReplace) {
          return;
        }
        if (path[j].getChildren().size() != 1) {
          position = ((Counter2) path[j].getChildren().get_Item(1)).getPosition();
          break;
        }
      }

      for (byte j = 1; (j & 0xFF) < path.length; j++) {
        if (!allowReplace) {
          return;
        }
        for (int i = 0; i < path[j].getChildren().size(); i++) {
          if (((Counter2) path[j].getChildren().get_Item(i)).getPosition() == key) {
            allowReplace = i == 0;
            ((Counter2) path[j].getChildren().get_Item(i)).setPosition(position);
            break;
          }
        }
      }
    }

    /**
     * Evicts the page from the index because the cached page object is about to be modified, then
     * removes the entry that matches key by aligned id or by the low 32 bits of the record id.
     */
    private void removeRecord(NodeBuilder pg, long key) {
      if (this.pageIndex != null) {
        this.pageIndex.remove(pg.getParent().getOffset());
      }
      int index = -1;
      switch (pg.getStream().getFlags()) {
        case 128:
          for (byte i = 0; (i & 0xFF) < pg.getChildren().size(); i++) {
            if (((CompoundEntry) pg.getChildren().get_Item(i & 0xFF)).getLocation().getTarget().getAlignedValue() == key) {
              index = i & 0xFF;
              break;
            }
          }
          break;
        case 129:
          for (byte i = 0; (i & 0xFF) < pg.getChildren().size(); i++) {
            if ((((RecordHeader2) pg.getChildren().get_Item(i & 0xFF)).getId().getPacked() & 0xFFFFFFFFL) == key) {
              index = i & 0xFF;
              break;
            }
          }
          break;
        default:
          break;
      }
      pg.getChildren().removeItem(pg.getChildren().get_Item(index));
    }

    /**
     * Removes key from its leaf and rewrites the path upward. An emptied page becomes a zero
     * pointer, and its parent drops the record that pointed at it instead of repointing it. Each
     * old page is added to pendingOffsets for commit, and the final location becomes the new root.
     */
    private void removeFromChain(NodeBuilder[] path, long key) {
      relinkChain(path, key);
      NodeBuilder pg = path[0];
      removeRecord(pg, key);

      ChunkRef npos = pg.getChildren().size() == 0 ? new ChunkRef(0L, 0L, this.owner.header.getVariantKind()) : writePage(pg);
      this.pendingOffsets.addItem(pg.getParent().getOffset());
      Offset curInternal = pg.getStream().getOwner();
      for (byte j = 1; (j & 0xFF) < path.length; j++) {
        pg = path[j];
        boolean allowReplace = false;
        int i;
        for (i = 0; i < pg.getChildren().size(); i++) {
          if (((NodeRecord) pg.getChildren().get_Item(i)).getChunk().getTarget().getValue() == curInternal.getValue()) {
            // An emptied child page is dropped from its parent.
            if (npos.getTarget().getAlignedValue() == 0L && npos.getOffset() == 0L) {
              allowReplace = true;
              break;
            }
            ((NodeRecord) pg.getChildren().get_Item(i)).setChunk(npos);
          }
        }
        if (allowReplace) {
          pg.getChildren().removeAt(i);
        }
        npos = pg.getChildren().size() == 0 ? new ChunkRef(0L, 0L, this.owner.header.getVariantKind()) : writePage(pg);
        this.pendingOffsets.addItem(pg.getParent().getOffset());
        curInternal = pg.getStream().getOwner();
      }
      this.tailPage = npos;
      this.headPage = loadPage(this.tailPage);
    }
  }
}
