package com.belvovio.viewer.internal.c.a.cd.g.composites;

import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.commondefinitions.Point3D;
import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.drawables.IDrawable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.drawables.IDrawableProperties;
import com.belvovio.viewer.internal.c.a.cd.g.entities.ContainerEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities.DrawableEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities.TransformableEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities.TransformedEntity;
import com.belvovio.viewer.internal.bundled.engine.cad.core.baseentities.EntityBase;
import com.belvovio.viewer.internal.c.a.cd.g.iges.FieldDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.iges.IntermediateForm;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.core.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/** 
 The class of composite curve presentation.
*/
public class CompositeCurve extends EntityBase implements TransformableEntity
{
	/** 
	 Количество входов.
	*/
	private int numberOfEntries;
	/** 
	 Описание входов.
	*/
	private ContainerEntity[] entries;
	
	/** 
	 Initializes a new instance of the {@link CompositeCurve} class.
	*/
	public CompositeCurve()
	{
		super();
	}
	
	/** 
	 Gets the transformation.
	 
	 @return The {@link TransformedEntity}
	*/
	@Override
	public final TransformedEntity getTransformation()
	{
		return this.findTrimCurve();
	}
	
	/** 
	 Converts to drawables.
	 
	 @param basicProperties
	 The basic properties.
	 @return list of {@link IDrawable}
	*/
	@Override
	public final IDrawable[] toDrawables(IDrawableProperties basicProperties)
	{
		ItemList<IDrawable> list = new ItemList<IDrawable>();
		for (ContainerEntity entry : this.entries)
		{
			list.addRange(ArrayUtils2.boxing(entry.toDrawables(basicProperties)));
		}
		return list.toArray(new IDrawable[0]);
	}
	
	/** 
	 Reads the extra count.
	 
	 @param packet
	 The deserialization packet.
	 @param settings
	 The deserialization settings.
	 @return The count.
	*/
	@Override
	protected int readExtraCount(IntermediateForm packet, FieldDecoder settings)
	{
		this.numberOfEntries = settings.getIntField(packet, 1);
		return 1 + (12 * this.numberOfEntries);
	}
	
	/** 
	 Reads the extra.
	 
	 @param packet
	 The deserialization packet.
	*/
	@Override
	protected void readExtraData(IntermediateForm packet)
	{
		this.entries = new ContainerEntity[this.numberOfEntries];
		for (int i = 0; i < this.numberOfEntries; i++)
		{
			String text = this.dataReader.getStringField(packet, 1 + (i * 12) + 12);
			double scaleX = this.dataReader.getDoubleField(packet, 1 + (i * 12) + 9);
			double scaleY = this.dataReader.getDoubleField(packet, 1 + (i * 12) + 10);
			double ctp = this.dataReader.getDoubleField(packet, 1 + (i * 12) + 11);
			double angle = this.dataReader.getDoubleField(packet, 1 + (i * 12) + 6);
			double cts = this.dataReader.getDoubleField(packet, 1 + (i * 12) + 2);
			double ctnv = this.dataReader.getDoubleField(packet, 1 + (i * 12) + 3);
			this.entries[i] = new CurveEntry(this, text, new Point3D(scaleX, scaleY, ctp), angle, cts, ctnv);
		}
	}
	
	/** 
	 Finds the trim curve.
	 
	 @return The {@link TransformedEntity}, or null if none is linked.
	*/
	private TransformedEntity findTrimCurve()
	{
		Iterator iterator = this.linkedEntities.iterator();
		try
		{
			while (iterator.hasNext())
			{
				DrawableEntity entity = (DrawableEntity)iterator.next();
				if (TypeHelper.isInstanceOf(entity, TransformedEntity.class))
				{
					return (TransformedEntity)entity;
				}
			}
			return null;
		}
		finally
		{
			if (TypeHelper.canCast(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
	}
}
