/*
 * Supplies file data without encoding: the record's bytes are stored as they are, with their
 * length as the size and the same format guids that EncodedFileDataBuilder uses.
 */
package com.belvovio.viewer.internal.c.a.n.internal.base;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.objectdeclarations.FileDataStoreObject;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceRecord;
import com.belvovio.viewer.internal.records2.FormatGuids;

class RawFileDataBuilder extends FileDataRecordBuilderBase
{
	public RawFileDataBuilder(IRevisionContext context)
	{
		super(context);
	}

	@Override
	protected FileDataStoreObject buildFileData(ObjectSpaceRecord revisionObjectSpaceContainer)
	{
		// The two zero arguments match those in EncodedFileDataBuilder; allocation and the header
		// come from FileDataRecordBuilderBase.write.
		return new FileDataStoreObject(FormatGuids.guidFirst.getValue(), SystemArray.wrapVector(revisionObjectSpaceContainer.getData()).getLongLength(), 0L, 0L, revisionObjectSpaceContainer.getData(), FormatGuids.guidSecond.getValue());
	}
}
