/*
 * Defines the set of readers a concrete factory must supply, one per element kind, each typed by
 * the record it returns and the token it takes. EmptyToken serves readers that need no context,
 * ReadArgs carries the object id and serial read from an element header, and FlagKey chooses
 * between two layouts. Readers reach their siblings through this factory, so the package reader
 * can hand each nested element to the right sibling. All of these readers share the ReaderState
 * passed in here.
 */
package com.belvovio.viewer.internal.c.a.n.internal.dispatch;

import com.belvovio.viewer.internal.core.formats.storage.internal.model.ANSI_ENCODING;
import com.belvovio.viewer.internal.core.formats.storage.internal.model.ArchiveException;
import com.belvovio.viewer.internal.core.formats.storage.internal.model.BasicAllocator;
import com.belvovio.viewer.internal.core.formats.storage.internal.model.ByteRecord;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.BytesRecord;
import com.belvovio.viewer.internal.core.formats.storage.internal.model.CellType;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.ChunkListRecord;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.ChunkTable;
import com.belvovio.viewer.internal.core.formats.storage.internal.model.ConnectionState;
import com.belvovio.viewer.internal.core.formats.storage.internal.model.CrossPaintContext;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.DataRecord;
import com.belvovio.viewer.internal.core.formats.storage.internal.model.DateTime;
import com.belvovio.viewer.internal.core.formats.storage.internal.model.DiagonalPaintContext;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.IndexedEntryRecord;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.IndexedOffsetRecord;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.RecordContainer;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.ResourceTable;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.ShapeRecord;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.TaggedOffsetRecord;

/**
 * Provides the reader for each element type
 */
public abstract class ReaderFactory {
    /**
     * State shared by the readers
     */
    protected final ReaderState state;

    /**
     * The state is kept by reference as the only field, and subclasses reach it through the
     * protected field.
     */
    public ReaderFactory(ReaderState state) {
        this.state = state;
    }

    /**
     * Entry-point reader; RootAccessor.readRoot runs it with EmptyToken.TOKEN.
     */
    public abstract ReaderBase<IndexedEntryRecord, EmptyToken> rootReader();

    public abstract ReaderBase<ResourceTable, EmptyToken> packageReader();

    /**
     * The package reader uses this for element type 1 and the next reader for type 2. Each may
     * appear at most once per package, and a second one throws.
     */
    public abstract ReaderBase<CellType, ReadArgs> storageIndexReader();

    public abstract ReaderBase<DiagonalPaintContext, ReadArgs> storageManifestReader();

    /**
     * The package reader maps types 3, 4, 5, 10 and 6 to this reader and the next four, in that
     * order. Their results are appended to lists, so repeats are allowed.
     */
    public abstract ReaderBase<ShapeRecord, ReadArgs> dataElementReader();

    public abstract ReaderBase<ConnectionState, ReadArgs> indexReader();

    public abstract ReaderBase<RecordContainer, ReadArgs> objectGroupReader();

    public abstract ReaderBase<ByteRecord, ReadArgs> storageRefReader();

    public abstract ReaderBase<DataRecord, ReadArgs> valueReader();

    /**
     * Called by ObjectGroupReader for sub-element mark type 6.
     */
    public abstract ReaderBase<BytesRecord, EmptyToken> hashReader();

    /**
     * ObjectGroupReader passes FlagKey(true) for flag mark type 3 and FlagKey(false) for 0x16, so
     * the flag picks one of two layouts.
     */
    public abstract ReaderBase<ChunkTable, FlagKey> flagReader();

    /**
     * Called by ObjectGroupReader for flag mark type 0x1C.
     */
    public abstract ReaderBase<ChunkListRecord, EmptyToken> positionReader();

    /**
     * Used for item mark type 24.
     */
    public abstract ReaderBase<TaggedOffsetRecord, EmptyToken> quadReader();

    /**
     * Used for item mark type 5.
     */
    public abstract ReaderBase<IndexedOffsetRecord, EmptyToken> spaceReader();

    public abstract ReaderBase<ArchiveException, EmptyToken> blockReader();

    public abstract ReaderBase<BasicAllocator, EmptyToken> sizeReader();

    public abstract ReaderBase<ANSI_ENCODING, EmptyToken> rangeReader();

    public abstract ReaderBase<CrossPaintContext, EmptyToken> offsetReader();

    public abstract ReaderBase<DateTime, EmptyToken> tagReader();
}
