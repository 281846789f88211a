/*
 * Serializes a field list object with type code 122. write emits xdata, the reactor count,
 * constant flag bits and attribute 90, then calls beforeWrite to emit the handle entries collected
 * in items. Those entries come only from linkHandles, so if write runs first the handle section is
 * empty. The entries are the soft owner (added twice when there are reactors) followed by one
 * soft-pointer entry per reactor string.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadFieldList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.core.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class FieldListWriter extends ObjectWriterBase
{
	private final CadFieldList fieldList;
	/**
	 * Holds the handle entries in the order they are written; linkHandles fills it and beforeWrite
	 * reads it.
	 */
	private ItemList<IndexEntry> items;

	public FieldListWriter(BitBuffer stream, CadFieldList field, DrawingHeader header)
	{
		super(122, header);
		setStream(stream);
		fieldList = field;
		setItems(new ItemList<IndexEntry>());
	}

	@Override
	public void write()
	{
		writeXData(fieldList.getXdataContainer());
		getStreamWriter().setPosition(0);
		writeModularInt(fieldList.getNumreactors());
		// One true flag bit and one false boolean follow the reactor count for every field list.
		getStreamWriter().writeFlagBit(true);
		getStreamWriter().writeBoolean(false);

		Integer attr90 = fieldList.getAttribute90();

		// A missing attribute 90 is written as 0.
		writeModularInt(attr90 == null ? 0 : attr90);
		writeBitBoolean(false);
		// Handle entries are written last through beforeWrite, which the framed subclass overrides
		// to call finishRecord first.
		beforeWrite();
	}

	@Override
	public void linkHandles(HandleEntityCollection entitiesChain)
	{
		// No owner entry is added when the soft owner string is empty or missing.
		if (!Strings.isNullOrEmpty(fieldList.getSoftOwner()))
		{
			long softOwnerHandle = HandleConverter.parseHandle(fieldList.getSoftOwner(), 16);
			IndexEntry index = new IndexEntry();
			index.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
			index.setCount(countHandleBytes(softOwnerHandle));
			index.setOffset(softOwnerHandle);
			getItems().addItem(index);
			// When the list has reactors, the same owner entry object is added a second time, so
			// it is written twice ahead of the reactor entries.
			if (fieldList.getNumreactors() > 0)
			{
				getItems().addItem(index);
			}
		}
		Iterator iterator = fieldList.b().iterator();
		try
		{
			while (iterator.hasNext())
			{
				String attribute330Item = (String) iterator.next();
				// Reactor strings are parsed as base 16, so "2A" is handle 42.
				long reactorHandle = HandleConverter.parseHandle(attribute330Item, 16);
				// A reactor handle that is not found in the chain is written as a null handle, so
				// the number of entries written still matches the reactor list.
				if (null == entitiesChain.getByHandle(reactorHandle))
				{
					reactorHandle = 0;
				}

				IndexEntry index = new IndexEntry();
				index.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
				index.setCount(countHandleBytes(reactorHandle));
				index.setOffset(reactorHandle);
				getItems().addItem(index);
			}
		}
		finally
		{
			// The iterator is disposed only if it implements Disposable. The finally block does
			// this even when parsing throws.
			if (TypeHelper.isOfType(iterator, Disposable.class)) ((Disposable) iterator).dispose();
		}
	}

	protected final ItemList<IndexEntry> getItems()
	{
		return items;
	}

	protected final void setItems(ItemList<IndexEntry> value)
	{
		items = value;
	}

	@Override
	protected void beforeWrite()
	{
		Iterator indexIterator = getItems().iterator();
		try
		{
			while (indexIterator.hasNext())
			{
				IndexEntry item = (IndexEntry) indexIterator.next();
				writeIndexEntry(item);
			}
		}
		finally
		{
			if (TypeHelper.isOfType(indexIterator, Disposable.class)) ((Disposable) indexIterator).dispose();
		}
	}
}
