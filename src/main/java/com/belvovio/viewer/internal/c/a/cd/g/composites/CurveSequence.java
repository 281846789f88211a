package com.belvovio.viewer.internal.c.a.cd.g.composites;

import com.belvovio.viewer.internal.c.a.cd.g.entities.BoundedEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities.DrawableEntity;
import com.belvovio.viewer.internal.bundled.engine.cad.core.baseentities.EntityBase;
import com.belvovio.viewer.internal.c.a.cd.g.iges.FieldDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.iges.IntermediateForm;

/** 
 Описание последовательности элементов.
*/
public class CurveSequence extends EntityBase implements BoundedEntity
{
	/** 
	 Поле для элементов.
	*/
	private DrawableEntity[] curves;
	
	/** 
	 Initializes a new instance of the {@link CurveSequence} class.
	*/
	public CurveSequence()
	{
		super();
	}
	
	/** 
	 Gets the entities.
	 
	 @return The entities.
	*/
	@Override
	public final DrawableEntity[] getEntities()
	{
		return this.curves;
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
		return 1 + settings.getIntField(packet, 2) + 1;
	}
	
	/** 
	 Reads the extra.
	 
	 @param packet
	 The deserialization packet.
	*/
	@Override
	protected void readExtraData(IntermediateForm packet)
	{
		this.curves = new DrawableEntity[this.dataReader.getIntField(packet, 2) + 1];
		this.curves[0] = super.readOptionalRef(DrawableEntity.class, packet, 1);
		for (int i = 1; i < this.curves.length; i++)
		{
			this.curves[i] = super.readOptionalRef(DrawableEntity.class, packet, 2 + i);
		}
	}
}
