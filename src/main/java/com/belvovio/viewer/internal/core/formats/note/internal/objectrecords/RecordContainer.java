/*
 * Collects four kinds of records in mutable backing lists and hands them out through read-only
 * views, along with an optional chunk reference. The add methods append to the backing lists, and
 * updateReference replaces the reference. Equality extends ObjectRecord's check with the reference
 * and all four lists in order. The hash uses only the base hash and the reference.
 */
package com.belvovio.viewer.internal.core.formats.note.internal.objectrecords;

import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.core.formats.note.system.collections.Generic.IGenericList;
import com.belvovio.viewer.internal.core.formats.note.system.collections.Generic.List;
import com.belvovio.viewer.internal.core.formats.note.system.collections.ObjectModel.ReadOnlyCollection;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReferenceFromLong;
import com.belvovio.viewer.internal.flags.TypeCast;

public class RecordContainer extends ObjectRecord
{
	/**
	 * The backing lists are only changed through the add methods below.
	 */
	private final IGenericList<TaggedOffsetRecord> items;

	private final IGenericList<IndexedOffsetRecord> offsets;

	private final IGenericList<ChunkTable> chunks;

	private final IGenericList<ChunkListRecord> cells;

	public final ReadOnlyCollection<TaggedOffsetRecord> getItems()
	{
		return itemsView;
	}

	public final ReadOnlyCollection<IndexedOffsetRecord> getOffsets()
	{
		return offsetsView;
	}

	public final ReadOnlyCollection<ChunkTable> getChunks()
	{
		return chunksView;
	}

	public final ReadOnlyCollection<ChunkListRecord> getCells()
	{
		return cellsView;
	}

	/**
	 * Each view is built once in the constructor from its backing list.
	 */
	private final ReadOnlyCollection<TaggedOffsetRecord> itemsView;

	private final ReadOnlyCollection<IndexedOffsetRecord> offsetsView;

	private final ReadOnlyCollection<ChunkTable> chunksView;

	private final ReadOnlyCollection<ChunkListRecord> cellsView;

	private ChunkReferenceFromLong reference;

	public final ChunkReferenceFromLong getReference()
	{
		return reference;
	}

	private void setReference(ChunkReferenceFromLong value)
	{
		reference = value;
	}

	public RecordContainer(PageContext images, ObjectId idx)
	{
		// Uses the parent context of images, not images itself, with a null reference and four new
		// empty lists.
		this(images.getParentContext(), idx, null, new List<TaggedOffsetRecord>(),
				new List<IndexedOffsetRecord>(),
				new List<ChunkTable>(),
				new List<ChunkListRecord>());
	}

	public RecordContainer(PageContext images, ObjectId idx, ChunkReferenceFromLong reference, IGenericList<TaggedOffsetRecord> items, IGenericList<IndexedOffsetRecord> offsets, IGenericList<ChunkTable> chunks, IGenericList<ChunkListRecord> cells)
	{
		// The base constructor receives the fixed value 5 together with the context and id.
		super(5L, images, idx);

		// Assigns through updateReference, the same path later updates take.
		updateReference(reference);

		this.items = items;

		this.itemsView = new ReadOnlyCollection<TaggedOffsetRecord>(this.items);

		this.offsets = offsets;

		this.offsetsView = new ReadOnlyCollection<IndexedOffsetRecord>(this.offsets);

		this.chunks = chunks;

		this.chunksView = new ReadOnlyCollection<ChunkTable>(this.chunks);

		this.cells = cells;

		this.cellsView = new ReadOnlyCollection<ChunkListRecord>(this.cells);
	}

	public final void addItem(TaggedOffsetRecord item)
	{
		// Entries are appended in call order with no duplicate check; order matters to equals.
		items.addItem(item);
	}

	public final void addOffset(IndexedOffsetRecord offset)
	{
		offsets.addItem(offset);
	}

	public final void addChunk(ChunkTable chunk)
	{
		chunks.addItem(chunk);
	}

	public final void addCell(ChunkListRecord cell)
	{
		cells.addItem(cell);
	}

	public final void updateReference(ChunkReferenceFromLong reference)
	{
		setReference(reference);
	}

	@Override
	public boolean equals(Object obj)
	{
		// The base check runs first, so the cast below only runs once the base has accepted obj.
		if (!super.equals(obj))
		{
			return false;
		}
		RecordContainer other = TypeCast.cast(obj, RecordContainer.class);
		// The lists are compared element by element in this order: items, chunks, cells, offsets.
		return ObjectUtils.equals(getReference(), other.getReference()) && Enumerables.sequenceEqual(getItems(), other.getItems()) && Enumerables.sequenceEqual(getChunks(), other.getChunks()) && Enumerables.sequenceEqual(getCells(), other.getCells()) && Enumerables.sequenceEqual(getOffsets(), other.getOffsets());
	}

	@Override
	public int hashCode()
	{
		// The four lists are left out, so adding entries leaves the hash unchanged.
		return (super.hashCode() * 397) ^ ((getReference() != null) ? getReference().hashCode() : 0);
	}
}
