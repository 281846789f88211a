/*
 * Turns an ObjectSpaceRecord's file bytes into a FileDataStoreObject. It prefixes the bytes with
 * their length, converts them through a ResourceProvider and drops the first four converted bytes.
 * FileDataRecordBuilderBase.write calls buildFileData and then allocates storage sized to the
 * encoded result.
 */
package com.belvovio.viewer.internal.c.a.n.internal.base;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.objectdeclarations.FileDataStoreObject;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceRecord;
import com.belvovio.viewer.internal.records2.FormatGuids;
import com.belvovio.viewer.internal.records2.ResourceProvider;

public class EncodedFileDataBuilder extends FileDataRecordBuilderBase
{
	private ResourceProvider provider;

	public EncodedFileDataBuilder(IRevisionContext context, ResourceProvider provider)
	{
		super(context);
		setProvider(provider);
	}

	public ResourceProvider getProvider()
	{
		return provider;
	}

	private void setProvider(ResourceProvider value)
	{
		provider = value;
	}

	/**
	 * Lays out an 8-byte length (BitConverter2.getBytes2 of the data length) followed by the data,
	 * so a 10-byte input becomes an 18-byte buffer before conversion. The converted output must
	 * hold at least 4 bytes, otherwise the result array size is negative and Java throws.
	 */
	public static byte[] encodeFileData(ResourceProvider provider, byte[] fileData)
	{
		byte[] bytes = new byte[(int) (8 + SystemArray.wrapVector(fileData).getLongLength())];
		SystemArray.wrapVector(BitConverter2.getBytes2(SystemArray.wrapVector(fileData).getLongLength())).copyTo(SystemArray.wrapVector(bytes), 0);
		SystemArray.wrapVector(fileData).copyTo(SystemArray.wrapVector(bytes), 8);
		bytes = provider.convertBytes(bytes);

		byte[] result = new byte[((int) (SystemArray.wrapVector(bytes).getLongLength() - 4))];
		SystemArray.copyChecked(SystemArray.wrapVector(bytes), 4, SystemArray.wrapVector(result), 0, SystemArray.wrapVector(result).getLongLength());
		return result;
	}

	/**
	 * The stored size is the encoded length, not the original data length.
	 */
	@Override
	protected FileDataStoreObject buildFileData(ObjectSpaceRecord revisionObjectSpaceContainer)
	{
		byte[] encoded = encodeFileData(getProvider(), revisionObjectSpaceContainer.getData());
		return new FileDataStoreObject(FormatGuids.guidFirst.getValue(), SystemArray.wrapVector(encoded).getLongLength(), 0L, 0L, encoded, FormatGuids.guidSecond.getValue());
	}
}
