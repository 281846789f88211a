package com.belvovio.viewer.internal.c.a.cd.g.composites;

import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.commondefinitions.Point3D;
import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.drawables.IDrawable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.drawables.IDrawableProperties;
import com.belvovio.viewer.internal.c.a.cd.g.entities.DrawableEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities.PointedEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities.PositionedEntity;
import com.belvovio.viewer.internal.bundled.engine.cad.core.baseentities.EntityBase;
import com.belvovio.viewer.internal.c.a.cd.core.bezier.BezierConverter;
import com.belvovio.viewer.internal.c.a.cd.core.bezier.PointMath;
import com.belvovio.viewer.internal.c.a.cd.g.iges.FieldDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.iges.IntermediateForm;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.core.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.iges.drawables.impl.BezierCurve;
import com.belvovio.viewer.internal.iges.drawables.impl.PolyLine;

import java.util.Iterator;

/** 
 The base class for round curves.
*/
abstract class RoundedCurveBase extends EntityBase implements PointedEntity
{
	/** 
	 Control points of the curve.
	*/
	protected Point3D[] controlPoints;
	/** 
	 Number of segments.
	*/
	protected int segmentCount;
	/** 
	 Длина.
	*/
	protected double length;
	/** 
	 Ширина.
	*/
	protected double width;
	
	/** 
	 Gets the anchor.
	 
	 @return The {@link Point3D}
	*/
	@Override
	public final Point3D getAnchor()
	{
		return this.controlPoints[0];
	}
	
	/** 
	 Converts to drawables.
	 
	 @param basicProperties
	 The basic properties.
	 @return The list of {@link IDrawable}.
	*/
	@Override
	public final IDrawable[] toDrawables(IDrawableProperties basicProperties)
	{
		double arcRadius = this.getArcRadius();
		// step 1
		PositionedEntity nextEntity = this.findConnectedCurve();
		Point3D startArcEnd = new Point3D();
		if (nextEntity == null)
		{
			this.computeArcPoint(this.controlPoints[0].Clone(), this.controlPoints[1].Clone(), arcRadius).CloneTo(startArcEnd);
		}
		else if (nextEntity.getTransform() == this)
		{
			this.computeTangentPoint(nextEntity.getPosition().Clone(), this.controlPoints[0].Clone(), arcRadius, true).CloneTo(startArcEnd);
		}
		else
		{
			this.computeTangentPoint(nextEntity.getPosition().Clone(), this.controlPoints[0].Clone(), arcRadius, false).CloneTo(startArcEnd);
		}
		Point3D[] startArcPoints = new Point3D[]{this.controlPoints[0], startArcEnd};
		IDrawable[] startArc = this.createDrawables(startArcPoints, basicProperties);
		// step 2
		double[] innerRoundedEnds = this.getSpans();
		Point3D lastPoint = this.controlPoints[0].Clone();
		if (nextEntity == null)
		{
			for (int i = 0; i < innerRoundedEnds.length; i++)
			{
				Point3D roundedEnd = this.computeArcPoint(lastPoint.Clone(), this.controlPoints[1].Clone(), arcRadius);
				roundedEnd.CloneTo(lastPoint);
			}
		}
		else if (nextEntity.getTransform() == this)
		{
			for (int i = 0; i < innerRoundedEnds.length; i++)
			{
				Point3D roundedEnd = this.computeTangentPoint(nextEntity.getPosition().Clone(), lastPoint.Clone(), arcRadius, true);
				roundedEnd.CloneTo(lastPoint);
			}
		}
		else
		{
			for (int i = 0; i < innerRoundedEnds.length; i++)
			{
				Point3D roundedEnd = this.computeTangentPoint(nextEntity.getPosition().Clone(), lastPoint.Clone(), arcRadius, false);
				roundedEnd.CloneTo(lastPoint);
			}
		}
		
		Point3D[] pointArray = (Point3D[])ArrayUtils2.unboxing(ArrayUtils2.createInstance(TypeHelper.typeOf(Point3D.class), this.controlPoints.length));
		lastPoint.CloneTo(pointArray[0]);
		ArrayUtils2.copy(this.controlPoints, 1, pointArray, 1, this.controlPoints.length - 1);
		IDrawable[] contentDrawables = this.buildDrawables(pointArray, nextEntity, basicProperties);
		IDrawable[] result = new IDrawable[startArc.length + contentDrawables.length];
		ArrayUtils2.copy(startArc, result, startArc.length);
		ArrayUtils2.copy(contentDrawables, 0, result, startArc.length, contentDrawables.length);
		return result;
	}
	
	/** 
	 Gets the radius of the round ends.
	 
	 @return The radius.
	*/
	protected abstract double getArcRadius();
	
	/** 
	 Gets the spans.
	 
	 @return The spans.
	*/
	protected abstract double[] getSpans();
	
	/** 
	 Creates the drawables.
	 
	 @param points
	 The points.
	 @param basicProperties
	 The basic properties.
	 @return The list of {@link IDrawable}.
	*/
	protected abstract IDrawable[] createDrawables(Point3D[] points, IDrawableProperties basicProperties);
	
	/** 
	 Находит точку на кривой обхода.
	 
	 @param original
	 
	 Точка, из которой рисуется дуга
	 
	 @param target
	 
	 Точка, в которую строится дуга
	 
	 @param radius
	 Радиус.
	 @return Новую точку.
	*/
	private Point3D computeArcPoint(Point3D original, Point3D target, double radius)
	{
		Point3D v = new Point3D(radius, 0, 0);
		double angle = PointMath.angleBetween(original.Clone(), target.Clone());
		PointMath.rotateXY(v.Clone(), angle).CloneTo(v);
		PointMath.addPoints(v.Clone(), original.Clone()).CloneTo(v);
		return v;
	}
	
	/** 
	 Finds the two points that are tangent to a circle given by two points (the origin of the circle and a point on the circumference) and picks one of them.
	 
	 @param origCircle
	 The orig circle.
	 @param origTarget
	 The orig target.
	 @param radius
	 The radius.
	 @param leftSide
	 Selects which of the two resulting points is chosen.
	 @return The chosen point.
	*/
	private Point3D computeTangentPoint(Point3D origCircle, Point3D origTarget, double radius, boolean leftSide)
	{
		Point3D neg = new Point3D(-origCircle.X, -origCircle.Y, -origCircle.Z);
		Point3D relPoint = PointMath.addPoints(origTarget.Clone(), neg.Clone()).Clone();
		double qT = MathOps.pow(relPoint.X, 2) + MathOps.pow(relPoint.Y, 2);
		double pT = -2 * relPoint.X;
		double qQ = -2 * relPoint.Y;
		double pQ = 2 * qT - MathOps.pow(radius, 2);
		double phiXWz = -pT * pQ / (MathOps.pow(pT, 2) + MathOps.pow(qQ, 2));
		double phiYWz = -qQ * pQ / (MathOps.pow(pT, 2) + MathOps.pow(qQ, 2));
		
		double squareRootExpr = qT - (MathOps.pow(pQ, 2) / (MathOps.pow(pT, 2) + MathOps.pow(qQ, 2)));
		// это под корнем
		
		double dxWz = MathOps.sqrt((squareRootExpr) / (MathOps.pow(pT, 2) + MathOps.pow(qQ, 2)));
		
		double x1 = phiXWz + (qQ * dxWz);
		double x2 = phiXWz - (qQ * dxWz);
		double y2 = phiYWz - (pT * dxWz);
		double y1 = phiYWz + (pT * dxWz);
		
		Point3D cCandidateA = new Point3D(x1, y2, relPoint.Z);
		Point3D cCandidateB = new Point3D(x2, y1, relPoint.Z);
		Point3D a = new Point3D();
		double angleA = PointMath.angleBetween(a.Clone(), cCandidateA.Clone());
		double angleB = PointMath.angleBetween(a.Clone(), cCandidateB.Clone());
		double diff = angleA - angleB;
		boolean leftA = true; // по умолчанию выбирается первый
		if (diff > 0)
		{
			leftA = false; //угол в положительном навправлении, тогда выбираем второй массив
		}
		if (MathOps.abs(diff) > Math.PI)
		{
			leftA = !leftA;
		}
		Point3D result = new Point3D();
		if (leftA ^ leftSide)
		{
			cCandidateA.CloneTo(result);
		}
		else
		{
			cCandidateB.CloneTo(result);
		}
		PointMath.addPoints(result.Clone(), origCircle.Clone()).CloneTo(result);
		return result;
	}
	
	/** 
	 Создание сплайнов и полилиний.
	 
	 @param innerPoints
	 The inner points.
	 @param nextEntity
	 The next entity.
	 @param basicProperties
	 The basic properties.
	 @return The list of {@link IDrawable}
	*/
	private IDrawable[] buildDrawables(Point3D[] innerPoints, PositionedEntity nextEntity, IDrawableProperties basicProperties)
	{
		ItemList<IDrawable> result = new ItemList<IDrawable>();
		if (nextEntity == null)
		{
			result.addItem(new PolyLine(basicProperties, innerPoints));
		}
		else if (innerPoints.length > 1)
		{
			Point3D[][] bezier;
			if (nextEntity.getTransform() == this)
			{
				bezier = BezierConverter.convertArc(nextEntity.getPosition().Clone(), innerPoints[0].Clone(), innerPoints[1].Clone());
			}
			else
			{
				bezier = BezierConverter.convertArc(nextEntity.getPosition().Clone(), innerPoints[1].Clone(), innerPoints[0].Clone());
			}
			for (Point3D[] entry : bezier)
			{
				result.addItem(new BezierCurve(basicProperties, entry));
			}
			if (innerPoints.length > 2)
			{
				if (nextEntity.getTransform() == this)
				{
					bezier = BezierConverter.convertArc(nextEntity.getPosition().Clone(), innerPoints[2].Clone(), innerPoints[1].Clone());
				}
				else
				{
					bezier = BezierConverter.convertArc(nextEntity.getPosition().Clone(), innerPoints[1].Clone(), innerPoints[2].Clone());
				}
				for (Point3D[] entry : bezier)
				{
					result.addItem(new BezierCurve(basicProperties, entry));
				}
				if (innerPoints.length > 3)
				{
					Point3D[] remaining = (Point3D[])ArrayUtils2.unboxing(ArrayUtils2.createInstance(TypeHelper.typeOf(Point3D.class), innerPoints.length - 2));
					ArrayUtils2.copy(innerPoints, 2, remaining, 0, innerPoints.length - 2);
					result.addItem(new PolyLine(basicProperties, remaining));
				}
			}
		}
		return result.toArray(new IDrawable[0]);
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
		this.segmentCount = settings.getIntField(packet, 1);
		return 6 + 2 * this.segmentCount;
	}
	
	/** 
	 Reads the extra.
	 
	 @param packet
	 The deserialization packet.
	*/
	@Override
	protected void readExtraData(IntermediateForm packet)
	{
		this.length = this.dataReader.getDoubleField(packet, 2);
		this.width = this.dataReader.getDoubleField(packet, 3);
		this.controlPoints = (Point3D[])ArrayUtils2.unboxing(ArrayUtils2.createInstance(TypeHelper.typeOf(Point3D.class), 1 + this.segmentCount));
		double z = this.dataReader.getDoubleField(packet, 4);
		for (int i = 0; i <= this.segmentCount; i++)
		{
			double x = this.dataReader.getDoubleField(packet, 5 + i * 2);
			double y = this.dataReader.getDoubleField(packet, 6 + i * 2);
			this.controlPoints[i] = new Point3D(x, y, z);
		}
	}
	
	/** 
	 Finds the connected curve among the linked entities.
	 
	 @return The {@link PositionedEntity}, or null if none is linked.
	*/
	protected final PositionedEntity findConnectedCurve()
	{
		Iterator iterator = this.linkedEntities.iterator();
		try
		{
			while (iterator.hasNext())
			{
				DrawableEntity entity = (DrawableEntity)iterator.next();
				if (TypeHelper.isInstanceOf(entity, PositionedEntity.class))
				{
					return (PositionedEntity)entity;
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
