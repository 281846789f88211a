/*
 * Wires the element readers into one factory. Each field builds one reader over the shared state
 * and hands it this registry, and each accessor returns that same instance on every call. Readers
 * reach one another only through these accessors. For example, DocumentReader reaches BoundsReader
 * through blockReader(), and StorageIndexReader reaches the tag, dimensions and mapping readers
 * through offsetReader(), sizeReader() and rangeReader().
 */
package com.belvovio.viewer.internal.c.a.n.internal.elementreaders;

import com.belvovio.viewer.internal.core.formats.packaging.internal.elements.BoundsRecord;
import com.belvovio.viewer.internal.core.formats.packaging.internal.elements.ByteRecord;
import com.belvovio.viewer.internal.core.formats.packaging.internal.elements.AttributeRecord;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.BytesRecord;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.ChunkListRecord;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.ChunkTable;
import com.belvovio.viewer.internal.core.formats.packaging.internal.elements.ConnectionState;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.DataRecord;
import com.belvovio.viewer.internal.core.formats.packaging.internal.elements.DimensionsRecord;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.IndexedEntryRecord;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.IndexedOffsetRecord;
import com.belvovio.viewer.internal.core.formats.packaging.internal.elements.MappingRecord;
import com.belvovio.viewer.internal.core.formats.packaging.internal.elements.ManifestRecord;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.RecordContainer;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.ResourceTable;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.ShapeRecord;
import com.belvovio.viewer.internal.core.formats.packaging.internal.elements.StorageIndexRecord;
import com.belvovio.viewer.internal.core.formats.packaging.internal.elements.TagRecord;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.TaggedOffsetRecord;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.EmptyToken;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.FlagKey;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReadArgs;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderBase;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderFactory;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderState;

public class ReaderRegistry extends ReaderFactory {

    /**
     * The superclass constructor runs before any of the field initializers below, so ReaderFactory
     * has handled readerState before the first reader is built from state.
     */
    public ReaderRegistry(ReaderState readerState) {
        super(readerState);

    }

    /**
     * Field initializers run in declaration order while this registry is still under construction,
     * and each reader receives this. A reader that called an accessor from its own constructor
     * would get null for any field declared after its own.
     */
    private final ReaderBase<IndexedEntryRecord, EmptyToken>
            headerReader = new HeaderReader(state, this);
    /**
     * rootReader() is the entry point: it returns the HeaderReader, which in turn pulls the
     * package contents through packageReader().
     */
    @Override
    public ReaderBase<IndexedEntryRecord, EmptyToken> rootReader() {
        return headerReader;
    }
    private final ReaderBase<ResourceTable, EmptyToken>
            sectionReader = new ElementPackageReader(state, this);
    /**
     * packageReader() returns the ElementPackageReader held in sectionReader, which HeaderReader
     * calls for the header's contents.
     */
    @Override
    public ReaderBase<ResourceTable, EmptyToken> packageReader() {
        return sectionReader;
    }
    private final ReaderBase<ShapeRecord, ReadArgs>
            dataElementReader = new ElementPairReader(state, this);
    @Override
    public ReaderBase<ShapeRecord, ReadArgs> dataElementReader() {
        return dataElementReader;
    }
    private final ReaderBase<RecordContainer, ReadArgs>
            tableReader = new ObjectGroupReader(state, this);
    @Override
    public ReaderBase<RecordContainer, ReadArgs> objectGroupReader() {
        return tableReader;
    }
    private final ReaderBase<ByteRecord, ReadArgs>
            storageRefReader = new StorageRefReader(state, this);
    @Override
    public ReaderBase<ByteRecord, ReadArgs> storageRefReader() {
        return storageRefReader;
    }
    private final ReaderBase<DataRecord, ReadArgs>
            chunkReader = new ValueRefReader(state, this);
    @Override
    public ReaderBase<DataRecord, ReadArgs> valueReader() {
        return chunkReader;
    }
    private final ReaderBase<BytesRecord, EmptyToken>
            streamReader = new HashSchemeReader(state, this);
    @Override
    public ReaderBase<BytesRecord, EmptyToken> hashReader() {
        return streamReader;
    }
    /**
     * flagReader() is typed on FlagKey rather than EmptyToken, so its callers pass a FlagKey as
     * the read argument.
     */
    private final ReaderBase<ChunkTable, FlagKey>
            flagReader = new FlagKeyReader(state, this);
    @Override
    public ReaderBase<ChunkTable, FlagKey> flagReader() {
        return flagReader;
    }
    private final ReaderBase<ChunkListRecord, EmptyToken>
            pathReader = new PositionReader(state, this);
    @Override
    public ReaderBase<ChunkListRecord, EmptyToken> positionReader() {
        return pathReader;
    }
    private final ReaderBase<TaggedOffsetRecord, EmptyToken>
            itemReader = new QuadReader(state, this);
    @Override
    public ReaderBase<TaggedOffsetRecord, EmptyToken> quadReader() {
        return itemReader;
    }
    private final ReaderBase<IndexedOffsetRecord, EmptyToken>
            groupReader = new SpaceReader(state, this);
    @Override
    public ReaderBase<IndexedOffsetRecord, EmptyToken> spaceReader() {
        return groupReader;
    }

    private final ReaderBase<BoundsRecord, EmptyToken>
            bufferReader = new BoundsReader(state, this);
    /**
     * blockReader() serves the BoundsReader that DocumentReader calls once per tag-10 marker.
     */
    @Override
    public ReaderBase<BoundsRecord, EmptyToken> blockReader() {
        return bufferReader;
    }
    private final ReaderBase<DimensionsRecord, EmptyToken>
            dataReader = new DimensionsReader(state, this);
    /**
     * sizeReader() serves the DimensionsReader used for tag-14 sub-elements of a storage index.
     */
    @Override
    public ReaderBase<DimensionsRecord, EmptyToken> sizeReader() {
        return dataReader;
    }
    private final ReaderBase<MappingRecord, EmptyToken>
            mappingReader = new MappingReader(state, this);
    /**
     * rangeReader() serves the MappingReader used for the single tag-17 sub-element a storage
     * index may hold.
     */
    @Override
    public ReaderBase<MappingRecord, EmptyToken> rangeReader() {
        return mappingReader;
    }
    private final ReaderBase<TagRecord, EmptyToken>
            offsetReader = new TagReader(state, this);
    /**
     * offsetReader() returns a TagReader, which StorageIndexReader calls for tag-13 sub-elements.
     */
    @Override
    public ReaderBase<TagRecord, EmptyToken> offsetReader() {
        return offsetReader;
    }
    private final ReaderBase<StorageIndexRecord, ReadArgs>
            storageIndexReader = new StorageIndexReader(state, this);
    /**
     * The readers behind storageIndexReader(), indexReader() and storageManifestReader() cast
     * their token to ReadArgs inside read(EmptyToken), so callers must supply the key and flags
     * that way.
     */
    @Override
    public ReaderBase<StorageIndexRecord, ReadArgs> storageIndexReader() {
        return storageIndexReader;
    }
    private final ReaderBase<ConnectionState, ReadArgs>
            documentReader = new DocumentReader(state, this);
    /**
     * indexReader() returns the DocumentReader that builds ConnectionState records.
     */
    @Override
    public ReaderBase<ConnectionState, ReadArgs> indexReader() {
        return documentReader;
    }
    private final ReaderBase<ManifestRecord, ReadArgs>
            manifestReader = new ManifestReader(state, this);
    @Override
    public ReaderBase<ManifestRecord, ReadArgs> storageManifestReader() {
        return manifestReader;
    }
    private final ReaderBase<AttributeRecord, EmptyToken>
            attributeReader = new AttributeReader(state, this);
    /**
     * tagReader() returns the AttributeReader, not the TagReader; ManifestReader uses it once per
     * marker.
     */
    @Override
    public ReaderBase<AttributeRecord, EmptyToken> tagReader() {
        return attributeReader;
    }
}
