/*
 * Writes the common record of an owned object in a fixed order: extended data, a zero long, the
 * reactor count, the flag, a text value, two flag-dependent booleans separated by a zero short,
 * and an end marker. The text value and the two booleans come from getTextValue, isFlagged and
 * isExtraFlagged, which throw here, so a subclass must override all three before write is called.
 * Subclasses can also reshape the boolean and short fields through the protected write hooks.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadOwnedObjectBase;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.cad.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/*
 * Base writer of owned objects.
 */
class OwnedObjectWriterBase extends ObjectWriterBase
{
	private CadOwnedObjectBase ownedObject;

	public final CadOwnedObjectBase getOwnedObject()
	{
		return ownedObject;
	}

	private ItemList<IndexEntry> references;

	protected final ItemList<IndexEntry> getReferences()
	{
		return references;
	}

	protected final void setReferences(ItemList<IndexEntry> value)
	{
		references = value;
	}

	public OwnedObjectWriterBase(BitBuffer stream, CadOwnedObjectBase ownedObject, int index,
			DrawingHeader document)
	{
		super(index, document);

        setStream(stream);
        this.ownedObject = ownedObject;
		setReferences(new ItemList<IndexEntry>());
	}

	/**
	 * Passed to the stream writer and to both boolean hooks; the base hooks ignore it and write
	 * only their value.
	 */
	protected boolean flag;

	@Override
	public void write()
	{
		writeXData(getOwnedObject().getXdataContainer());
		getStreamWriter().writeLong(0);
		writeReactorCount(getOwnedObject().getNumreactors());
		getStreamWriter().writeFlag(this.flag);
		writeString(getTextValue());
		writeBooleanPair(this.flag, isFlagged());
		writeShort((short)0);
		writeTrailingBoolean(this.flag, isExtraFlagged());
		getStreamWriter().writeEnd(false);
		// The base hasTrailer is false, so the reference list is written only when a subclass
		// turns it on.
		if (hasTrailer())
		{
			beforeWrite();
		}
	}

	public boolean hasTrailer()
	{
		return false;
	}

	protected void writeReactorCount(int count)
	{
		writeModularInt(count);
	}

	protected void writeBooleanPair(boolean flags, boolean value)
	{
		writeBitBoolean(value);
	}

	protected void writeShort(short value)
	{
		writeRawShort(value);
	}

	protected void writeTrailingBoolean(boolean flags, boolean value)
	{
		writeBitBoolean(value);
	}

	protected String getTextValue()
	{
		throw new NotImplementedException2();
	}

	protected boolean isFlagged()
	{
		throw new NotImplementedException2();
	}

	protected boolean isExtraFlagged()
	{
		throw new NotImplementedException2();
	}

	@Override
	protected void beforeWrite()
	{
		// References are written in the list's iteration order.
		Iterator iterator = getReferences().iterator();
		try
		{
			while (iterator.hasNext())
			{
				writeIndexEntry((IndexEntry) iterator.next());
			}
		}
		finally
		{
			if (TypeHelper.is(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
	}
}
