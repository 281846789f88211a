/*
 * Writes a text style table record, type code 53, from a CadStyleTableObject. Its flag bits set
 * the vertical and shape booleans here and feed the isBackward and isUpsideDown hooks.
 * writeProperties emits the fixed fields in a set order. collectReferences adds a soft pointer to
 * the owner only when that handle is found in the collection as a StyleTableWriter, and it adds
 * one null hard pointer. Both additions are skipped if a matching entry already exists, so
 * repeated calls add nothing. clearXdataNames nulls each xdata name.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdata;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadStyleTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.internal.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class TextStyleEntity extends OwnedObjectWriterBase
{

	/**
	 * The same object passed to the base constructor, kept here with its concrete type so style
	 * fields can be read.
	 */
	private final CadStyleTableObject styleTable;

	public final CadStyleTableObject getStyleTable()
	{
		return this.styleTable;
	}

	public TextStyleEntity(BitBuffer objectStream, final CadStyleTableObject entity, DrawingHeader header)
	{
		super(objectStream, entity, 53, header);
		this.styleTable = entity;
	}

	@Override
	public boolean writeProperties()
	{
		// Bit 0x01 is read as vertical and bit 0x04 as shape; a flag of 0x05 sets both booleans.
		boolean isVertical = (getStyleTable().getStyleFlag() & 0x01) != 0;
		boolean isShape = (getStyleTable().getStyleFlag() & 0x04) != 0;

		writeBitBoolean(isVertical);
		writeBitBoolean(isShape);

		// The field order is the record layout, so reordering these calls changes the output.
		writeDouble(getStyleTable().getFixedHeight());
		writeDouble(getStyleTable().getWidthFactor());
		writeDouble(getStyleTable().getObliqueAngle());
		// The cast keeps only the low 8 bits of the generation flag.
		writeByte((byte) getStyleTable().getTextGenerationFlag());
		writeDouble(getStyleTable().getLastHeight());
		writeString(getStyleTable().getPrimaryFontName());
		writeString(getStyleTable().getBigFontName());
		return true;
	}

	@Override
	public void collectReferences(HandleEntityCollection entities)
	{
		// With no soft owner, only the null hard pointer below is considered.
		if (!Strings.isNullOrEmpty(getStyleTable().getSoftOwner()))
		{
			// The owner string is parsed as hex, so "1F" gives handle 31. A one-element final
			// array lets the anonymous predicate read the value.
			final long[] softOwnerHandle = new long[] { HandleConverter.parseLong(getStyleTable().getSoftOwner(), 16) };
			// Null when the handle is absent or its writer is not a StyleTableWriter; in either
			// case no soft pointer is added.
			StyleTableWriter styleWriter = TypeHelper.tryCast(entities.getByHandle(softOwnerHandle[0]), StyleTableWriter.class);

			IndexEntry existing = getReferences().find(new FuncDelegate<IndexEntry>()
			{
				@Override
				public boolean invoke(IndexEntry r)
				{
					return r.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE && r.getOffset() == softOwnerHandle[0];
				}
			});
			// Requiring both conditions means a second call does not add a duplicate owner entry.
			if (styleWriter != null && existing == null)
			{
				IndexEntry entry = new IndexEntry();
				entry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
				entry.setCount(countHandleBytes(softOwnerHandle[0]));
				entry.setOffset(softOwnerHandle[0]);
				getReferences().addItem(entry);
			}
		}
		// Looks for an existing hard pointer with count 0 and offset 0, the null reference added
		// below.
		IndexEntry existing = getReferences().find(new FuncDelegate<IndexEntry>()
			{
				@Override
				public boolean invoke(IndexEntry r)
				{
					return r.getIndex() == HandleCodes.HARD_POINTER_REFERENCE && r.getCount() == 0 && r.getOffset() == 0L;
				}
			});
		if (existing != null)
		{
			return;
		}

		IndexEntry entry = new IndexEntry();
		entry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
		entry.setCount(0);
		entry.setOffset(0L);
		getReferences().addItem(entry);
	}

	@Override
	public void clearXdataNames()
	{
		// A null container or an empty xdata list leaves everything unchanged.
		if (getStyleTable().getXdataContainer() != null && getStyleTable().getXdataContainer().getXdataList().size() > 0)
		{
			Iterator iterator = getStyleTable().getXdataContainer().getXdataList().iterator();
			try
			{
				while (iterator.hasNext())
				{
					((CadXdata) iterator.next()).setName(null);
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

	@Override
	public void writeString(java.lang.String value)
	{
		// Strings go through writeTextEntry here; TextStyleEntityWriter overrides this to write
		// them raw.
		writeTextEntry(value);
	}

	@Override
	protected java.lang.String getStyleName3()
	{
		return getStyleTable().getStyleName();
	}

	@Override
	protected boolean isBackward()
	{
		// Bit 0x40 of the style flag marks backward text.
		return (getStyleTable().getStyleFlag() & 0x40) != 0;
	}

	@Override
	protected boolean isUpsideDown()
	{
		// Bit 0x10 of the style flag marks upside-down text.
		return (getStyleTable().getStyleFlag() & 0x10) != 0;
	}
}
