/*
 * Template for writing a file data record. write asks the subclass for a FileDataStoreObject
 * through buildFileData and allocates a store reference of its size from the shared chunk
 * allocator. It then appends a FileDataStoreObjectReference carrying a command header and the
 * record's object id. Subclasses decide only how the bytes are encoded.
 */
package com.belvovio.viewer.internal.c.a.n.internal.base;

import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.objectdeclarations.FileDataStoreObject;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceRecord;
import com.belvovio.viewer.internal.c.a.n.internal.objectdeclarations.StoreRecord;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.FileDataStoreObjectReference;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

abstract class FileDataRecordBuilderBase implements RecordAppender
{
	protected final IRevisionContext context;

	protected FileDataRecordBuilderBase(IRevisionContext context)
	{
		this.context = context;
	}

	@Override
	public void write(List<Element2> list, ObjectSpaceRecord revisionObjectSpaceContainer)
	{
		FileDataStoreObject compressedFileData = buildFileData(revisionObjectSpaceContainer);

		int alignment = 4;

		// The allocation happens on every write, so writing the same record twice reserves space
		// twice.
		StoreRecord store = context.getAllocator().toReference(TypeCast.castToInt(compressedFileData.getSize(), 10));
		// Sums the alignment of 4, the constant 16 and the allocated store size through the
		// TypeCast packing helpers.
		long payloadSize = TypeCast.packLong(TypeCast.packByte((byte) alignment, 6)
				+ TypeCast.packByte((byte) 16, 6), 9)
				+ TypeCast.packLong(store.getSize(), 10);

		CommandHeader header = new CommandHeader(148L, payloadSize, store.getOffset().getValue(), store.getLength().getValue(), (byte) 1);
		list.addItem(new FileDataStoreObjectReference(header, store, revisionObjectSpaceContainer.getObjectId().getId(), compressedFileData));

	}

	protected abstract FileDataStoreObject buildFileData(ObjectSpaceRecord revisionObjectSpaceContainer);
}
