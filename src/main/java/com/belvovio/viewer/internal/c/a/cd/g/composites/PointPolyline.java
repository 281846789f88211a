package com.belvovio.viewer.internal.c.a.cd.g.composites;

import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.commondefinitions.Point3D;
import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.drawables.IDrawable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.drawables.IDrawableProperties;
import com.belvovio.viewer.internal.c.a.cd.g.entities.TextEntity;
import com.belvovio.viewer.internal.bundled.engine.cad.core.baseentities.EntityBase;
import com.belvovio.viewer.internal.c.a.cd.g.iges.FieldDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.iges.IntermediateForm;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.iges.drawables.impl.PolyLine;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/** 
 Класс линии.
*/
public class PointPolyline extends EntityBase implements TextEntity
{
	/** 
	 Количество точек.
	*/
	private int numberOfPoints;
	/** 
	 Точки линии.
	*/
	private Point3D[] points;
	
	/** 
	 Initializes a new instance of the {@link PointPolyline} class.
	*/
	public PointPolyline()
	{
		super();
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
		IDrawable[] result = new IDrawable[this.numberOfPoints / 2];
		for (int i = 0; i + 1 < this.numberOfPoints; i += 2)
		{
			result[i / 2] = new PolyLine(basicProperties, new Point3D[] { this.points[i], this.points[i + 1] });
		}
		return result;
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
		this.numberOfPoints = settings.getIntField(packet, 2);
		return 3 + this.numberOfPoints * 2;
	}
	
	/** 
	 Reads the extra.
	 
	 @param packet
	 The deserialization packet.
	*/
	@Override
	protected void readExtraData(IntermediateForm packet)
	{
		this.points = (Point3D[])ArrayUtils2.unboxing(ArrayUtils2.createInstance(TypeHelper.typeOf(Point3D.class), this.numberOfPoints));
		double z = this.dataReader.getDoubleField(packet, 3);
		for (int i = 0; i < this.numberOfPoints; i++)
		{
			double x = this.dataReader.getDoubleField(packet, 4 + i * 2);
			double y = this.dataReader.getDoubleField(packet, 5 + i * 2);
			this.points[i] = new Point3D(x, y, z);
		}
	}
}
