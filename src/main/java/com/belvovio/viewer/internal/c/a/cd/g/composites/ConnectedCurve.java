package com.belvovio.viewer.internal.c.a.cd.g.composites;

import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.commondefinitions.Point3D;
import com.belvovio.viewer.internal.c.a.cd.g.entities.DrawableEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities.PointedEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities.PositionedEntity;
import com.belvovio.viewer.internal.bundled.engine.cad.core.baseentities.EntityBase;
import com.belvovio.viewer.internal.c.a.cd.g.iges.FieldDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.iges.IntermediateForm;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/** 
 Represents connected curve entity of IGES.
*/
public class ConnectedCurve extends EntityBase implements PositionedEntity
{
	/** 
	 Вектор центра.
	*/
	private Point3D centerField = new Point3D();
	/** 
	 Угол фигуры.
	*/
	private double angle;
	/** 
	 Вектора.
	*/
	private DrawableEntity[] curves;
	/** 
	 Начало фигуры.
	*/
	private PointedEntity startCurve;
	/** 
	 Конец фигуры.
	*/
	private PointedEntity endCurve;
	
	/** 
	 Initializes a new instance of the {@link ConnectedCurve} class.
	*/
	public ConnectedCurve()
	{
		super();
	}
	
	/** 
	 Gets the start curve entity.
	 
	 @return The {@link PointedEntity}.
	*/
	@Override
	public final PointedEntity getTransform()
	{
		return this.startCurve;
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
	 Gets the position of entity.
	 
	 @return The {@link Point3D}.
	*/
	@Override
	public final Point3D getPosition()
	{
		return this.centerField;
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
		return 8;
	}
	
	/** 
	 Reads the extra.
	 
	 @param packet
	 The deserialization packet.
	*/
	@Override
	protected void readExtraData(IntermediateForm packet)
	{
		this.angle = this.dataReader.getDoubleField(packet, 6);
		ItemList<DrawableEntity> curvesVector = new ItemList<DrawableEntity>();
		curvesVector.addItem(super.readOptionalRef(DrawableEntity.class, packet, 1));
		this.startCurve = super.readOptionalRef(PointedEntity.class, packet, 7);
		curvesVector.addItem(this.startCurve);
		this.endCurve = super.readOptionalRef(PointedEntity.class, packet, 8);
		curvesVector.addItem(this.endCurve);
		double scaleX = this.dataReader.getDoubleField(packet, 4);
		double scaleY = this.dataReader.getDoubleField(packet, 5);
		this.centerField = new Point3D(scaleX, scaleY,
			this.startCurve != null ? this.startCurve.getAnchor().Z : this.centerField.Z);
		// add rest of curves
		DrawableEntity nextCurve = super.readOptionalRef(DrawableEntity.class, packet, 2);
		if (nextCurve != null)
		{
			curvesVector.addItem(nextCurve);
		}
		nextCurve = super.readOptionalRef(DrawableEntity.class, packet, 3);
		if (nextCurve != null)
		{
			curvesVector.addItem(nextCurve);
		}
		this.curves = curvesVector.toArray(new DrawableEntity[0]);
	}
}
