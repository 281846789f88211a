/*
 * Adds one raw data record after the base writer's own records. writeExtra wraps the provider's
 * bytes in RawData and allocates storage for them plus alignment and padding. It then appends a
 * RawDataRecord with its command header.
 */
package com.belvovio.viewer.internal.c.a.n.internal.base;

import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.objectdeclarations.RawData;
import com.belvovio.viewer.internal.c.a.n.internal.objectdeclarations.StoreRecord;
import com.belvovio.viewer.internal.records2.ResourceProvider;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.RawDataRecord;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

public class RawDataRecordWriter extends RecordWriterBase
{
	private ResourceProvider provider;

	public RawDataRecordWriter(IRevisionContext context, ResourceProvider provider)
	{
		super(context);
		setProvider(provider);
	}

	/**
	 * Reports compact mode to RecordWriterBase unconditionally.
	 */
	@Override
	protected boolean getIsCompact()
	{
		return true;
	}

	public ResourceProvider getProvider()
	{
		return provider;
	}

	private void setProvider(ResourceProvider value)
	{
		provider = value;
	}

	@Override
	protected void writeExtra(List<Element2> list)
	{
		byte alignment = 8;
		RawData data = new RawData(getProvider().getBytes());
		// The requested size is the data length, plus the 8-byte alignment counted twice, plus a
		// padding term derived from 8 minus the data length modulo 8.
		StoreRecord store = context.getAllocator().toReference(data.getBytes().length + TypeCast.packByte(alignment, 6)
				+ TypeCast.packByte(alignment, 6)
				+ TypeCast.unpackLong(TypeCast.packLong(TypeCast.packLong(alignment - data.getBytes().length, 9), 10) % 8L, 10));
		// The size field adds 4 to the allocated store size.
		CommandHeader header = new CommandHeader(124L, TypeCast.packLong((byte) 4, 6) + TypeCast.packLong(store.getSize(), 10), store.getOffset().getValue(), store.getLength().getValue(), (byte) 1);
		list.addItem(new RawDataRecord(header, store, data));
	}
}
