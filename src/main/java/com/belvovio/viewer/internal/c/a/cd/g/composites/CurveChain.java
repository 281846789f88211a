package com.belvovio.viewer.internal.c.a.cd.g.composites;

import com.belvovio.viewer.internal.c.a.cd.g.entities.DrawableEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities.TextualEntity;
import com.belvovio.viewer.internal.bundled.engine.cad.core.baseentities.EntityBase;
import com.belvovio.viewer.internal.c.a.cd.g.iges.FieldDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.iges.IntermediateForm;

/** 
 Curve chain.
*/
public class CurveChain extends EntityBase implements TextualEntity
{
	/** 
	 Curves.
	*/
	private DrawableEntity[] curves;
	
	/** 
	 Initializes a new instance of the {@link CurveChain} class.
	*/
	public CurveChain()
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
		return 5;
	}
	
	/** 
	 Reads the extra.
	 
	 @param packet
	 The deserialization packet.
	*/
	@Override
	protected void readExtraData(IntermediateForm packet)
	{
		this.curves = new DrawableEntity[3];
		for (int i = 0; i < this.curves.length; i++)
		{
			this.curves[i] = super.readOptionalRef(DrawableEntity.class, packet, i + 1);
		}
	}
}
