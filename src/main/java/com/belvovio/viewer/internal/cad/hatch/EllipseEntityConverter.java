/*
 * Converts an ellipse entity into drawable points by specializing the circle converter, which
 * drives the overall flow and calls back here for the type name, arc angles, radii, rotation,
 * orientation, axis scaling and point sampling. On the matrix-transform path, convertEntity
 * rewrites the entity's start and end angles from radians to degrees around the inherited
 * conversion and restores them afterwards, so computeArcAngles sees degrees on that path and
 * radians on the other. Radii come from the length of the major axis end point and the axis ratio.
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadCircle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEllipse;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.cad.spline.ArcSampler;
import com.belvovio.viewer.internal.cad.spline.CadViewTransforms;
import com.belvovio.viewer.internal.cad.spline.GeometryUtils;
import com.belvovio.viewer.internal.cad.spline.PointTransforms;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.cad.render.CadSceneBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.QualityLevel;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/// Class representing method to convert AutoCAD entity called &quot;Ellipse&quot; to collection of vectors (dots) to draw.
public class EllipseEntityConverter extends com.belvovio.viewer.internal.c.a.cd.core.curves.CircleEntityConverter
{
	@Override
	public CadEntityTypeName getTypeName2()
	{
		return CadEntityTypeName.ELLIPSE;
	}
	
	@Override
	public ItemList<Vector3> convertEntity(CadEntityBase cadBaseObject, 
			CadLayoutRenderer context, 
			Matrix4x4 projectionViewMatrix, 
			boolean isMatrixTransform)
	{
		final CadEllipse ellipse = (CadEllipse)cadBaseObject;

		if (isMatrixTransform)
		{
			// The entity itself is modified, so the inherited conversion and computeArcAngles read
			// degrees here; the matching conversion after the call puts the angles back in
			// radians.
			ellipse.setStartAngle(GeometryUtils.radToDeg(ellipse.getStartAngle()));
			ellipse.setEndAngle(GeometryUtils.radToDeg(ellipse.getEndAngle()));
		}

		final ItemList<Vector3> vector3s = super.convertEntity(cadBaseObject, 
				context, 
				projectionViewMatrix, isMatrixTransform);

		if (isMatrixTransform)
		{
			ellipse.setStartAngle(GeometryUtils.degToRad(ellipse.getStartAngle()));
			ellipse.setEndAngle(GeometryUtils.degToRad(ellipse.getEndAngle()));
		}
		
		return vector3s;
	}

	@Override
	protected void computeArcAngles(CadCircle circle, boolean isMatrixTransform, float[] outStartAngle, float[] outSweepAngle)
	{
		CadEllipse cadCircle = (CadEllipse)circle;
		if (isMatrixTransform)
		{
			// A difference of 360 degrees within 0.0001 is treated as a full ellipse, e.g. start 0
			// and end 360 give start 0 and sweep 360.
			if (MathOps.abs(360.0 - MathOps.abs(cadCircle.getStartAngle() - cadCircle.getEndAngle())) < 0.0001f)
			{
				outStartAngle[0] = 0.0f;
				outSweepAngle[0] = 360.0f;
			}
			else
			{
				// Angles are mirrored as 360 minus the value: start 30 and end 90 give start 270
				// and sweep 330 - 270 = 60; start 90 and end 30 give sweep -60, which the next
				// step turns into start 270 and sweep 60.
				outStartAngle[0] = (float)(360.0 - cadCircle.getEndAngle() % 360.0);
				outSweepAngle[0] = (float)((360.0 - cadCircle.getStartAngle() % 360.0) - outStartAngle[0]);
				if (outSweepAngle[0] < 0)
				{
					outSweepAngle[0] = -outSweepAngle[0];
					outStartAngle[0] -= outSweepAngle[0];
				}
			}
		}
		else
		{
			final float sweepAngle = (float)(cadCircle.getEndAngle() - cadCircle.getStartAngle());

			// True when the end angle is the start angle plus 2π within 0.0001, i.e. a full
			// ellipse.
			if (MathOps.abs(cadCircle.getStartAngle() - cadCircle.getEndAngle() + 2 * Math.PI) < 0.0001f)
			{
				outStartAngle[0] = 0.0f;
				outSweepAngle[0] = (float)(2 * Math.PI);
			}
			else
			{
				double offset = 0;

				// Start angles below -π/2 are moved up by a full turn while the sweep stays the
				// same, e.g. -2.0 becomes about 4.28.
				if (cadCircle.getStartAngle() < -Math.PI / 2)
				{
					offset = 2 * Math.PI;
				}

				outStartAngle[0] = (float)(cadCircle.getStartAngle() + offset);
				outSweepAngle[0] = sweepAngle;
			}

			// Angles are given in radians here; the output is expected in degrees
			outStartAngle[0] = GeometryUtils.radToDeg(outStartAngle[0]);
			outSweepAngle[0] = GeometryUtils.radToDeg(outSweepAngle[0]);
		}
	}
	
	@Override
	protected ItemList<Vector3> buildArcSegments(float startAngle, float sweepAngle,
			Vector4 center, float radius, float radiusMinor, float rotationAngle,
			QualityLevel quality, Matrix4x4 matrix, float startAngle2, Cad3DPoint extrusionDirection,
			QualityLevel renderingQuality)
	{
		// The normal comes from the extrusion direction; a zero vector falls back to +Z.
		Vector4 normZ = new Vector4(extrusionDirection.getX(), extrusionDirection.getY(), extrusionDirection.getZ());
		
        if (MathOps.abs(normZ.getX()) < 0.0001f 
        && MathOps.abs(normZ.getY()) < 0.0001f
        && MathOps.abs(normZ.getZ()) < 0.0001f)
        {
            normZ = new Vector4(0, 0, 1, 1);
        }


        // The raw extrusion direction builds the matrix, then startAngle2 is applied as an X
        // scale; the first row of the result becomes the axis direction dirX passed to the
        // sampler.
        Matrix4x4 extrusionMatrix = CadViewTransforms.createExtrusionMatrix(extrusionDirection);
        extrusionMatrix = Matrix4x4.multiply(extrusionMatrix, Matrix4x4.scale(startAngle2, 1.0, 1.0));

        final Vector4 dirX = new Vector4(extrusionMatrix.getElements()[0][0], extrusionMatrix.getElements()[0][1], extrusionMatrix.getElements()[0][2], 1.0);

		final Vector4[] points = ArcSampler.sampleEllipticArc(
            startAngle,
            sweepAngle,
            center,
            dirX,
            normZ,
            radius, 
            radiusMinor,
            rotationAngle, 
            quality);

        final ItemList<Vector3> segments = new ItemList<>();
        for (int i = 0; i < points.length; i++)
        {
            // Each sampled point is mapped through the given matrix in sampling order.
            segments.addItem(transformMatrix(points[i], matrix, renderingQuality));
        }
        
        return segments;
	}
	
	/**
	 * Samples an elliptic arc and transforms its points into curve line vertices.
	 */
	@Override
	protected Vector3[] buildCurveLines(float startAngle, float sweepAngle, Vector4 center, Vector4 normal, float radius,
			float rotationAngle2, Vector4 rotationAngle, QualityLevel quality, float size,
			QualityLevel renderingQuality, Matrix4x4 matrix)
	{
		// By argument position, rotationAngle fills the axis direction slot, rotationAngle2 the
		// minor radius slot, and the rotation is fixed at 0.
		Vector4[] points = ArcSampler.sampleEllipticArc(startAngle, sweepAngle, center, rotationAngle, normal, radius, rotationAngle2, 0, quality);
		Vector3[] curveLines = new Vector3[points.length];
        for (int i = 0; i < points.length; i++)
        {
            curveLines[i] = PointTransforms.createTransformedPoint(points[i], matrix, null, renderingQuality);
        }
		
		return curveLines;
	}

	/**
     * Gets the major radius of the ellipse.
     */
	@Override
	protected float getMajorRadius(CadLayoutRenderer context, CadCircle entity)
	{
		// The major radius is the length of the major end point vector measured from the origin,
		// e.g. (3, 4, 0) gives 5.
		return (float)((CadEllipse)entity).getMajorEndPoint().distance(new Cad3DPoint());
	}
    
	/**
     * Gets the major radius of the ellipse.
     */
	@Override
	protected float getMajorRadius(CadSceneBuilder context, CadCircle entity)
	{
		return (float)((CadEllipse)entity).getMajorEndPoint().distance(new Cad3DPoint());
	}

	/**
	 * Gets the minor radius of the ellipse.
	 */
	@Override
	protected float getMinorRadius(CadLayoutRenderer context, CadCircle entity)
	{
		// Minor radius is major radius times axis ratio, e.g. 5 × 0.5 = 2.5.
		return (float)(getMajorRadius(context, entity) * ((CadEllipse)entity).getAxisRatio());
	}

	/**
	 * Gets the minor radius of the ellipse.
	 */
	@Override
	protected float getMinorRadius(CadSceneBuilder context, CadCircle entity)
	{
		return (float)(getMajorRadius(context, entity) * ((CadEllipse)entity).getAxisRatio());
	}

	@Override
	protected float getRotationAngle(CadCircle entity)
	{
		CadEllipse ellipse = (CadEllipse)entity; 
		// The angle of the major end point in the XY plane, converted to degrees, e.g. (0, 2)
		// gives 90.
		return GeometryUtils.radToDeg(MathOps.atan2(ellipse.getMajorEndPoint().getY(), ellipse.getMajorEndPoint().getX()));
	}

    @Override
	protected int getOrientation(CadCircle entity)
    {
    	final Cad3DPoint extrusionDirection = entity.getExtrusionDirection();
        // An extrusion Z below about -0.9999 (a normal pointing down) forces orientation -1;
        // otherwise the inherited rule decides.
        return extrusionDirection.getZ() + 1 < 0.0001f ? -1 : super.getOrientation(entity);
    }
    
	@Override
	protected Vector4 scaleMajorEndPoint(CadCircle entity, double multiplierByRadius)
	{
		CadEllipse ellipse = (CadEllipse)entity;
		// Each component is divided by the multiplier, e.g. (10, 0, 0) with 2 gives (5, 0, 0).
		return new Vector4(ellipse.getMajorEndPoint().getX() / multiplierByRadius,
            		ellipse.getMajorEndPoint().getY() / multiplierByRadius,
            		ellipse.getMajorEndPoint().getZ() / multiplierByRadius);
	}
}
