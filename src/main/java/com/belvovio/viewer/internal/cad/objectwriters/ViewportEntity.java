/*
 * Writes a viewport object with type code 71 to the given stream. It keeps its own reference list,
 * not the base one. write emits xdata, the initDefaults hook, a zero modular int, the viewport id
 * as text, and a run of fixed placeholder values, then calls beforeWrite to write each collected
 * reference. collectReferences must therefore run before write, or no references are written. Each
 * call appends, in this order, an optional soft pointer to the owner, then a hard ownership, a
 * hard pointer, a soft pointer and a hard pointer, each with default count and offset.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.internal.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.internal.reflection2.NumberConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class ViewportEntity extends ObjectWriterBase
{
	/**
	 * Source object for the xdata, the id used as the name, and the soft owner.
	 */
	private final CadViewport viewport;
	/**
	 * Filled by collectReferences and written in list order by beforeWrite.
	 */
	private com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<IndexEntry> references;

	public ViewportEntity(BitBuffer objectStream, CadViewport entity, DrawingHeader header)
	{
		super(71, header);
		// The stream is set after super, since this constructor of the base takes no stream.
		setStream(objectStream);
		this.viewport = entity;
		this.references = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<IndexEntry>();
	}

	@Override
	public void write()
	{
		writeXData(viewport.getXdataContainer());
		// Hook with no output here; ViewportEntityDefault writes one byte at this point, after the
		// xdata.
		initDefaults();
		writeModularInt(0);
		java.lang.String viewPortName = Strings.Empty;
		try
		{
			// A RuntimeException during conversion leaves the name as the empty string, so the
			// write still goes ahead.
			viewPortName = NumberConverter.toText(viewport.getViewPortId());
		}
		catch (RuntimeException e)
		{
			// keep the default name when the id cannot be converted
		}

		writeTextEntry(viewPortName);
		writeBitBoolean(false);
		writeRawShort((short) 0);
		writeBitBoolean(false);
		writeBitBoolean(false);
		// Writes the references last, after all fixed fields.
		beforeWrite();

	}

	@Override
	public void collectReferences(HandleEntityCollection entities)
	{
		if (!Strings.isNullOrEmpty(viewport.getSoftOwner()))
		{
			// Parsed as hex, so an owner of "A" gives handle 10. A string that cannot be parsed is
			// not caught here.
			long softOwner = HandleConverter.parseLong(viewport.getSoftOwner(), 16);
			IndexEntry entry = new IndexEntry();
			entry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
			entry.setCount(countHandleBytes(softOwner));
			entry.setOffset(softOwner);
			references.addItem(entry);
		}

		// Only the handle code is set on these four, so count and offset keep whatever defaults
		// IndexEntry has.
		IndexEntry indexEntry3 = new IndexEntry();
		indexEntry3.setIndex(HandleCodes.HARD_OWNERSHIP_REFERENCE);
		references.addItem(indexEntry3);

		IndexEntry indexEntry5 = new IndexEntry();
		indexEntry5.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
		references.addItem(indexEntry5);

		IndexEntry indexEntry6 = new IndexEntry();
		indexEntry6.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
		references.addItem(indexEntry6);

		IndexEntry indexEntry7 = new IndexEntry();
		indexEntry7.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
		references.addItem(indexEntry7);
	}

	protected void initDefaults()
	{
	}

	@Override
	protected void beforeWrite()
	{
		// Writes each reference in list order and disposes the iterator when it is Disposable.
		Iterator iterator = references.iterator();
		try
		{
			while (iterator.hasNext())
			{
				writeReference((IndexEntry) iterator.next());
			}
		}
		finally
		{
			if (TypeHelper.isInstance(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
	}
}
