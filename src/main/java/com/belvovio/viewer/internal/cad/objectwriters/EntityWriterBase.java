/*
 * Writes the common part of a DWG entity record and collects the handle references the entity
 * points to. linkHandles resolves the owner, color, layer and secondary handle strings against the
 * collection of writers and adds IndexEntry items to the shared handleReferences list, skipping
 * entries of the same kind and handle. beforeWrite writes that list, but write reaches it only
 * when a subclass makes hasTrailer return true. linkHandles can also reset the entity's color
 * value, which write emits, so calling linkHandles first changes the output.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.errors.ArchiveException;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.objects.CodeTables;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.cad.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/*
 * Serializer of DWG file entity.
 */
public abstract class EntityWriterBase extends ObjectWriterBase
{
	private final CadEntityBase entity;

	/**
	 * Collected by linkHandles and written by beforeWrite; subclasses add their own entries after
	 * calling the base linkHandles.
	 */
	protected ItemList<IndexEntry> handleReferences;

	protected EntityWriterBase(BitBuffer stream, CadEntityBase entity, int index, DrawingHeader document)
	{
		super(index, document);
		setStream(stream);
		this.entity = entity;
		this.handleReferences = new ItemList<IndexEntry>();
	}

	@Override
	public void write()
	{
		writeXData(this.entity.getXdataContainer());
		// Proxy data is written only when the byte count is non-null and positive and the byte
		// array is non-empty; otherwise a single false bit marks it as absent.
		if ((this.entity.getProxyBytesCount() != null && Coalescer
				.coalesce(this.entity.getProxyBytesCount(), 0) > 0) && this.entity.getProxyData().length > 0)
		{
			this.writeBitBoolean(true);
			this.bitWriter.writeLong((long) this.entity.getProxyBytesCount().intValue());
			this.getStream().appendBuffer(ByteConverter2.bitsFromBytes(this.entity.getProxyData()));
		}
		else
		{
			this.writeBitBoolean(false);
		}

		this.bitWriter.writeInt(0);
		this.writeBitShort((short) (this.entity.getEntityMode() & 0xFF));
		this.writeModularInt(this.entity.getNumreactors());
		this.bitWriter.writeXDirFlag(this.entity.getXDirMissingFlag());
		this.bitWriter.writeStorageFlag(this.entity.getStorageFlag());
		this.bitWriter.writeByLayer(this.entity.isByLayer());
		this.bitWriter.writeNoLinks(this.entity.isNoLinks());
		// The color value passed here is the one left by linkHandles, which sets it to 0 once a
		// color handle resolves.
		this.writeIntegerPair(
				this.entity.getColorId(),
				this.entity.getColorValue(),
				this.entity.getTransparency(),
				Strings.isNullOrEmpty(this.entity.getColorHandle()) == false);
		this.writeDouble(this.entity.getLineScale());
		this.bitWriter.writeLineType(this.entity.isByLayer(), this.entity.getLType());
		this.bitWriter.writePlotStyleFlag(this.entity.getPlotStyleFlag());
		this.bitWriter.writeFlagGroup(0, (byte) 0, false, false, false);
		this.writeRawShort(this.entity.getVisible());
		// A visible value above 0x3C ends the record here, so the line weight and any trailer are
		// skipped.
		if (this.entity.getVisible() > 0x3C)
		{
			return;
		}

		final byte lineWeightIndex = CodeTables.signedValueToIndex(this.entity.getLineWeight());
		this.bitWriter.writeLineWeight(lineWeightIndex);
		// hasTrailer is false in this class, so the handle references are written here only by
		// subclasses that override it.
		if (this.hasTrailer())
		{
			this.beforeWrite();
		}
	}

	@Override
	public void linkHandles(final HandleEntityCollection r)
	{
		// Handle strings are parsed in base 16; each single-element array holds a value that the
		// anonymous predicates below read.
		if (Strings.isNullOrEmpty(this.entity.getSoftOwner()) == false)
		{
			final long[] softOwnerRef = new long[] { HandleConverter.parseHandle(this.entity.getSoftOwner(), 0x10) };
			final ObjectWriterBase target = r.getByHandle(softOwnerRef[0]);
			IndexEntry softPointer = handleReferences.find(new FuncDelegate<IndexEntry>()
			{
				@Override
				public boolean invoke(IndexEntry entry)
				{
					return entry.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE && entry.getOffset() == softOwnerRef[0];
				}
			});
			IndexEntry minusOffsetRef = handleReferences.find(new FuncDelegate<IndexEntry>()
			{
				@Override
				public boolean invoke(IndexEntry entry)
				{
					return entry.getIndex() == HandleCodes.HANDLE_MINUS_OFFSET_REFERENCE
							&& entry.getOffset() == EntityWriterBase.this.getHandle() - softOwnerRef[0];
				}
			});
			IndexEntry minusOneRef = handleReferences.find(new FuncDelegate<IndexEntry>()
			{
				@Override
				public boolean invoke(IndexEntry entry)
				{
					return entry.getIndex() == HandleCodes.HANDLE_MINUS_ONE_REFERENCE && entry.getOffset() == 0;
				}
			});
			String prefix = this.getPaperSpaceName();
			String paperSpaceName = Strings.concat(new String[] { prefix, "paper_space" });
			String modelSpaceName = Strings.concat(new String[] { prefix, "model_space" });
			// Stays true when the owner is not a block record writer, so the space-name check then
			// never stops the reference.
			boolean blockOk = true;
			final BlockRecordWriter2 blockRecord = TypeHelper.cast(r.getByHandle(softOwnerRef[0]), BlockRecordWriter2.class);
			if (blockRecord != null)
			{
				String blockName = Strings.normalize(blockRecord.getBlockTableObject().getBlockName());
				blockOk = !Strings.equals(blockName, paperSpaceName) && !Strings.equals(blockName, modelSpaceName);
			}

			// A soft pointer to the owner is added only when the owner writer exists, no soft,
			// owner-relative or minus-one reference to it is listed yet, and the owner is not the
			// paper-space or model-space block. For example, in a document not named AC1009,
			// AC1010 or AC1011, an owner block whose normalized name is *model_space gets no soft
			// pointer.
			if ((target != null && softPointer == null) && (minusOffsetRef == null && minusOneRef == null)
					&& blockOk)
			{
				IndexEntry newEntry = new IndexEntry();
				newEntry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
				newEntry.setCount(countHandleBytes(softOwnerRef[0]));
				newEntry.setOffset(softOwnerRef[0]);
				handleReferences.addItem(newEntry);
			}
		}

		if (Strings.isNullOrEmpty(this.entity.getHardOwner()) == false)
		{
			final long[] hardOwnerRef = new long[] { HandleConverter.parseHandle(this.entity.getHardOwner(), 0x10) };
			final ObjectWriterBase target = r.getByHandle(hardOwnerRef[0]);
			IndexEntry existing = handleReferences.find(new FuncDelegate<IndexEntry>()
			{
				@Override
				public boolean invoke(IndexEntry entry)
				{
					return entry.getIndex() == HandleCodes.HARD_OWNERSHIP_REFERENCE && entry.getOffset() == hardOwnerRef[0];
				}
			});
			// Hard ownership is added at most once per owner handle, and only when that handle
			// resolves to a writer in the collection.
			if (target != null && existing == null)
			{
				IndexEntry newEntry = new IndexEntry();
				newEntry.setIndex(HandleCodes.HARD_OWNERSHIP_REFERENCE);
				newEntry.setCount(countHandleBytes(hardOwnerRef[0]));
				newEntry.setOffset(hardOwnerRef[0]);
				handleReferences.addItem(newEntry);
			}
		}

		if (Strings.isNullOrEmpty(this.entity.getColorHandle()) == false)
		{
			final long[] colorRef = new long[] { HandleConverter.parseHandle(this.entity.getColorHandle(), 0x10) };
			final ObjectWriterBase target = r.getByHandle(colorRef[0]);
			IndexEntry existing = handleReferences.find(new FuncDelegate<IndexEntry>()
			{
				@Override
				public boolean invoke(IndexEntry entry)
				{
					return entry.getIndex() == HandleCodes.HARD_POINTER_REFERENCE && entry.getOffset() == colorRef[0];
				}
			});
			if (target != null && existing == null)
			{
				IndexEntry newEntry = new IndexEntry();
				newEntry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
				newEntry.setCount(countHandleBytes(colorRef[0]));
				newEntry.setOffset(colorRef[0]);
				handleReferences.addItem(newEntry);
				// The color value is cleared on the entity itself, not on the writer, and only
				// when a new color pointer was added.
				this.entity.setColorValue(0);
			}
		}

		// The array form lets the loop assign the handle while the predicate below still captures
		// a final variable.
		final long[] layerRef = new long[] { 0 };
		Iterator iterator = r.iterator();
		try
		{
			while (iterator.hasNext())
			{
				LayerEntityWriter layer = TypeHelper.cast((ObjectWriterBase) iterator.next(), LayerEntityWriter.class);
				// The first layer writer whose table name matches the entity's layer name,
				// ignoring case, is used.
				if (layer != null && Strings.equalsIgnoreCase(this.entity.getLayerName(), layer.getLayerTable().getName()))
				{
					layerRef[0] = layer.getHandle();
					break;
				}
			}
		}
		finally
		{
			if (TypeHelper.is(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		// Zero marks "not found", so unlike the other references the layer is required and its
		// absence fails the whole linking step.
		if (layerRef[0] == 0)
		{
			throw new ArchiveException("Not found layer object.");
		}

		IndexEntry layerEntry = handleReferences.find(new FuncDelegate<IndexEntry>()
		{
			@Override
			public boolean invoke(IndexEntry entry)
			{
				return entry.getIndex() == HandleCodes.HARD_POINTER_REFERENCE && entry.getOffset() == layerRef[0];
			}
		});
		// An existing hard pointer to the layer is reused rather than duplicated; its offset and
		// byte count are then set in both cases.
		if (layerEntry == null)
		{
			layerEntry = new IndexEntry();
			layerEntry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
			handleReferences.addItem(layerEntry);
		}

		layerEntry.setOffset(layerRef[0]);
		layerEntry.setCount(countHandleBytes(layerRef[0]));
		if (Strings.isNullOrEmpty(this.entity.getSecondaryHandle()) == false)
		{
			final long[] secondaryHandleRef = new long[] { HandleConverter.parseHandle(this.entity.getSecondaryHandle(), 0x10) };
			final ObjectWriterBase target = r.getByHandle(secondaryHandleRef[0]);
			IndexEntry secondaryEntry = handleReferences.find(new FuncDelegate<IndexEntry>()
			{
				@Override
				public boolean invoke(IndexEntry entry)
				{
					return entry.getIndex() == HandleCodes.HARD_POINTER_REFERENCE
							&& entry.getOffset() == secondaryHandleRef[0];
				}
			});
			// The secondary handle gets a hard pointer only if it resolves and is not already
			// listed, so a secondary handle equal to the layer handle adds no second entry.
			if (target != null && secondaryEntry == null)
			{
				IndexEntry newEntry = new IndexEntry();
				newEntry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
				newEntry.setCount(countHandleBytes(secondaryHandleRef[0]));
				newEntry.setOffset(secondaryHandleRef[0]);
				handleReferences.addItem(newEntry);
			}
		}
	}

	/**
	 * Returns only the special-name prefix: "$" for documents named AC1009, AC1010 or AC1011 and
	 * "*" for all others, so AC1015 gives "*" and the compared names become *paper_space and
	 * *model_space.
	 */
	protected final String getPaperSpaceName()
	{
		String prefix;
		if ("AC1009".equals(getDocument().getName()) || "AC1010".equals(getDocument().getName()) || "AC1011".equals(getDocument().getName()))
		{
			prefix = "$";
		}
		else
		{
			prefix = "*";
		}
		return prefix;
	}

	protected boolean hasTrailer()
	{
		return false;
	}

	@Override
	protected void beforeWrite()
	{
		// Each collected reference goes through writeIndexEntry in the list's iteration order.
		Iterator iterator = handleReferences.iterator();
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
