/*
 * Handles a block insert entity. readExtraFields decodes the owner block handle, the insertion
 * point, the scales, the rotation and the array layout. writeInsertData derives the attached bit
 * in eFlags and the bitShort mask, which writeExtraFields then uses to pick which fields to emit.
 * populateReferences runs once the collection is loaded: it names the insert after the block
 * record its hard-pointer reference leads to. When the attached-attributes flag is set, it also
 * walks the collection and hands this insert to the referenced entities that follow it, up to its
 * matching end of sequence. The hasFlags field carries that flag from reading, or from
 * writeInsertData, to the later steps.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.viewer.internal.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.bits.AngleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.cad.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Nullable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class CadInsertBlockHandler extends InsertObjectEntity
{
	/** 
	 Attached flag - entity has attached attributes.
	 If set, the referenced entities that follow this insert in the object collection
	 (up to the matching end of sequence) receive the insert object.
	*/
	private boolean hasFlags;
	@Override
	public void read()
	{ 
		readReferences();
	}
	@Override
	public void write(com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer buffer)
	{ 
		writeEntityData(buffer);
	}
	public CadInsertBlockHandler(CadInsertObject insertObject, int iBits, DrawingHeader fileHeader)
	{
		super(insertObject, iBits, fileHeader);
		hasFlags = false;
	}
	@Override
	public void populateReferences(CadObjectCollection cadObjectCollection)
	{
		super.populateReferences(cadObjectCollection);
		// Each hard-pointer reference that resolves to a block record renames the insert, so the
		// last match wins; unresolved offsets and other object types are ignored.
		Iterator referenceIterator = getHandleRefs().iterator();
		try
		{
			while (referenceIterator.hasNext())
			{
				IndexEntry reference = (IndexEntry)referenceIterator.next();
				if (reference.getIndex() == HandleCodes.HARD_POINTER_REFERENCE)
				{
					CadBlockRecordBase record = TypeHelper.asType(cadObjectCollection.getObject(reference.getOffset()),CadBlockRecordBase.class);
					if (record != null)
					{
						this.getInsertObject().setName(record.getTableObject().getBlockName());
					}
				}
			}
		}
		finally
		{
			if (TypeHelper.isAssignable(referenceIterator, Disposable.class))
			{
				((Disposable)referenceIterator).dispose();
			}
		}

		// The walk depends on iteration order: only entities that come after this insert in the
		// collection can receive it.
		if (hasFlags)
		{
			// логика такая, изначально ищем объект вставки. Считаем что после него мы точно будем в режиме
			// нахождения объектов принадлежащих блоку (isInside=true).
			// считаем, потому как может быть вставлено много вставок и соответственно
			// может найтись много end моментов.
			int flag = 0;

			boolean isInside = false;
			Iterator objectIterator = cadObjectCollection.iterator();
			try
			{
				while (objectIterator.hasNext())
				{
					CadObjectLoader clObject = (CadObjectLoader)objectIterator.next();
					// ищем первое упоминание данной вставки по её хэндлу
					if (isInside == false)
					{
						// The match is by base handle, so the collection must contain this very
						// insert; if it does not, isInside never becomes true and nothing is
						// attached.
						if (clObject.getBaseHandle() == this.getBaseHandle())
						{
							isInside = true;
						}

						continue;
					}

					// проверяем чтобы там не было еще одной вставки
					if (isInside)
					{
						// если наш объект
						if (TypeHelper.isInstance(clObject,CadReferencedEntity.class))
						{
							// когда достигли нужной вложенноссти добавляем.
							if (flag == 0)
							{
								clObject.populateInsert(this.getInsertObject());
							}
						}

						if (TypeHelper.isInstance(clObject,InsertObjectEntity.class))
						{
							flag += 1; // проверяем вставки
						}
						else if (TypeHelper.isInstance(clObject,SeqendWriterBase.class)) // проверяем концы
						{
							flag -= 1;
						}

						// -1 means the end of sequence closing this insert has been reached;
						// nothing after it is visited.
						if (flag == -1)
						{
							break;
						}
					}
				}
			}
			finally
			{
				if (TypeHelper.isAssignable(objectIterator, Disposable.class))
				{
					((Disposable)objectIterator).dispose();
				}
			}
		}
	}

	@Override
	protected boolean readExtraFields(byte eflags, short bitShorts, double elevation, double thickness)
	{
		// The attached bit is 128 of eflags. It ends up both in hasFlags, for populateReferences,
		// and as 1 or 0 in the insert's flags, which writeInsertData reads back.
		if ((eflags & 255 & 128) > 0)
		{
			this.hasFlags = true;
		}

		this.getInsertObject().setFlags((short)(hasFlags ? 1 : 0));

		IndexEntry owner = new IndexEntry();
		owner.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
		// The owner handle is stored as a hard-pointer reference. populateReferences resolves it
		// to a block record to get the name, and writeExtraFields looks it up again to write it.
		owner.setOffset((long)this.objectLink.resolveHandle(this.readHandleShort(), 0));
		this.getHandleRefs().addItem(owner);

		Cad2DPoint cornerPoint = new Cad2DPoint();
		readPoint2DInto(this.getInsertObject().getInsertionPoint());
		this.getInsertObject().getInsertionPoint().setZ(elevation);

		// The scales default to 1.0 and are always assigned, so a clear scale bit resets that
		// scale on the model to 1 rather than leaving the old value.
		double scX = 1.0;
		double scY = 1.0;
		double scZ = 1.0;

		if ((bitShorts & 1) > 0) // rd scale x
		{
			scX = this.readRawDouble();
		}

		if ((bitShorts & 2) > 0) // rd scale y
		{
			scY = this.readRawDouble();
		}

		if ((bitShorts & 4) > 0) // rd rotation angle
		{
			this.getInsertObject().setRotationAngle(AngleConverter.radiansToDegrees(this.readRawDouble()));
		}

		if ((bitShorts & 8) > 0) // rd scale z
		{
			scZ = this.readRawDouble();
		}

		this.getInsertObject().setScaleX(scX);
		this.getInsertObject().setScaleY(scY);
		this.getInsertObject().setScaleZ(scZ);

		// Counts and spacings, unlike the scales, are assigned only when their bits are set, so
		// absent values keep the model's existing ones.
		if ((bitShorts & 16) > 0)
		{
			this.getInsertObject().setColumnCount(this.readHandleShort());
		}

		if ((bitShorts & 32) > 0)
		{
			this.getInsertObject().setRowCount(this.readHandleShort());
		}

		if ((bitShorts & 64) > 0)
		{
			this.getInsertObject().setColumnSpacing(this.readRawDouble());
		}

		if ((bitShorts & 128) > 0)
		{
			this.getInsertObject().setRowSpacing(this.readRawDouble());
		}

		return true;
	}

	/**
	 * Results go back through one-element arrays, with element 0 as the output. A bit is set only
	 * when its field differs from the default readExtraFields assumes. For example, scales 2, 1, 1
	 * with a rotation of 30 degrees give bitShort 1|4 = 5, so only the X scale and the rotation
	 * are written. The comparisons are exact, so a rotation of 1e-12 still sets its bit.
	 */
	@Override
	protected void writeInsertData(byte[] eFlags, short[] bitShort, Nullable<Double>[] elevation, Nullable<Double>[] thickness)
	{
		hasFlags = (this.getInsertObject().getFlags() != 0);

		if (hasFlags)
		{
			// The 0xff mask keeps the other bits of the byte and 0x80 adds the attached bit that
			// readExtraFields tests; 0x05 becomes 0x85.
			eFlags[0] = (byte)(eFlags[0] & 0xff | 0x80);
		}
		// Elevation carries the insertion point's Z, which readExtraFields restores from elevation
		// because only a 2D point is written.
		elevation[0] = new Nullable<Double>(Double.valueOf(this.getInsertObject().getInsertionPoint().getZ()));

		if (this.getInsertObject().getScaleX() != 1.0)
		{
			bitShort[0] |= 1;
		}

		if (this.getInsertObject().getScaleY() != 1.0)
		{
			bitShort[0] |= 2;
		}

		if (this.getInsertObject().getRotationAngle() != 0.0)
		{
			bitShort[0] |= 4;
		}

		if (this.getInsertObject().getScaleZ() != 1.0)
		{
			bitShort[0] |= 8;
		}

		if (this.getInsertObject().getColumnCount() != 0)
		{
			bitShort[0] |= 16;
		}

		if (this.getInsertObject().getRowCount() != 0)
		{
			bitShort[0] |= 32;
		}

		if (this.getInsertObject().getColumnSpacing() != 0.0)
		{
			bitShort[0] |= 64;
		}

		if (this.getInsertObject().getRowSpacing() != 0.0)
		{
			bitShort[0] |= 128;
		}
	}

	@Override
	protected boolean writeExtraFields(com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer buffer, byte eFlags, short bitShort, double elevation, double thickness)
	{
		// The first hard-pointer reference is taken as the owner. get_Item(0) needs at least one
		// such reference, so the handle list must already hold the owner before writing.
		IndexEntry owner = this.getHandleRefs().findAll(new FuncDelegate<IndexEntry>()
		{
			@Override
			public boolean invoke(IndexEntry owner1)
			{
				return owner1.getIndex() == HandleCodes.HARD_POINTER_REFERENCE;
			}
		}).get_Item(0);
		objectLink.writeHandle(owner.getOffset(), 0);

		writer.writePoint2D(this.getInsertObject().getInsertionPoint());

		if ((bitShort & 1) > 0)
		{
			writer.writeRawDouble(this.getInsertObject().getScaleX());
		}

		if ((bitShort & 2) > 0)
		{
			writer.writeRawDouble(this.getInsertObject().getScaleY());
		}

		if ((bitShort & 4) > 0)
		{
			writer.writeRawDouble(AngleConverter.degreesToRadians(this.getInsertObject().getRotationAngle()));
		}

		if ((bitShort & 8) > 0)
		{
			writer.writeRawDouble(this.getInsertObject().getScaleZ());
		}

		if ((bitShort & 16) > 0)
		{
			writer.writeHandleShort(this.getInsertObject().getColumnCount());
		}

		if ((bitShort & 32) > 0)
		{
			writer.writeHandleShort(this.getInsertObject().getRowCount());
		}

		if ((bitShort & 64) > 0)
		{
			writer.writeRawDouble(this.getInsertObject().getColumnSpacing());
		}

		if ((bitShort & 128) > 0)
		{
			writer.writeRawDouble(this.getInsertObject().getRowSpacing());
		}

		return true; 
	}
}
