/*
 * Derives nested shape transforms. Each instance holds a source geometry, a target built from it,
 * a running matrix, a pending matrix, a rotation, signed scales and zoom factors. copyWith builds
 * a child from a parent in a fixed order: offset and scale the child's target by the parent's
 * pending matrix and zoom, compute the child's zoom, build the child's pending matrix from that
 * zoom, then combine matrices, rotation and flips. buildMatrix and createInverse turn the stored
 * state into Matrix3 values. Points travel as longs whose low 32 bits hold X's float bits, with Y
 * read through GeometryMath.getY.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.Matrix3;

final class PageTransform 
{
	private double rotation;
	private double scaleX = 1;
	private double scaleY = 1;
	private Matrix3 matrix = new Matrix3();
	private Matrix3 pendingMatrix = new Matrix3();
	private ShapeGeometry sourceTransform;
	private ShapeGeometry targetTransform;
	private double zoomX = 1;
	private double zoomY = 1;

	PageTransform()
	{
		this(new ShapeGeometry());
	}
	
	/**
	 * The source is kept as the given reference, while the target is whatever shapeGeometry.copy
	 * returns.
	 */
	private PageTransform(ShapeGeometry shapeGeometry)
	{
				ShapeGeometry geometry = shapeGeometry;
				PageTransform self = this;
				sourceTransform = geometry;
				ShapeGeometry copy = shapeGeometry.copy();
		PageTransform self1 = this;
		targetTransform = copy;
	}
	
	/**
	 * Composes two translations into one matrix: first from the source center to the target center
	 * as mapped by the running matrix, then by the source center minus the source rotation center.
	 */
	final Matrix3 buildMatrix()
	{
		long sourceCenter = getSource().getCenterPoint();
		long targetCenter = getTarget().getCenterPoint();
		PageTransform self = this;
		long transformed = matrix.transformPoint(targetCenter);
		Matrix3 result;
		Matrix3 alias = result = new Matrix3();
		long l = transformed;
		int i;
		float transformedX = Float.intBitsToFloat(i = (int) transformed);
		long l1 = sourceCenter;
		int i1;
		alias.translate(transformedX - Float.intBitsToFloat(i1 = (int) sourceCenter), GeometryMath.getY(transformed) - GeometryMath.getY(sourceCenter), 0);
		
		long rotationCenter;
		int i2;
		float centerX = Float.intBitsToFloat(i2 = (int) (rotationCenter = getSource().getRotationCenter()));
		float centerY = GeometryMath.getY(getSource().getRotationCenter());
		long l2 = sourceCenter;
		int i3;
		result.translate(Float.intBitsToFloat(i3 = (int) sourceCenter) - centerX, GeometryMath.getY(sourceCenter) - centerY, 0);
		
		return result;
	}
	
	/**
	 * Builds, in order, a translation by the negated rotation center divided by the factors, a
	 * scale by zoom times factor, a scale by the signed scales, an optional rotation by the
	 * normalized angle, and a translation back by the undivided center. With center (10, 4) and
	 * factors 2, the first step moves by (-5, -2).
	 */
	final Matrix3 createInverse(float factorX, float factorY, boolean withRotation)
	{
		Matrix3 result = new Matrix3();
		long rotationCenter;
		int i;
		float centerX = Float.intBitsToFloat(i = (int) (rotationCenter = getSource().getRotationCenter()));
		float centerY = GeometryMath.getY(getSource().getRotationCenter());
		result.translate(-centerX / factorX, -centerY / factorY, 1);
		
		PageTransform self = this;
		double d = zoomX * factorX;
		PageTransform self1 = this;
		result.scale((float)d, (float)(zoomY * factorY), 1);
		PageTransform self2 = this;
		float f2 = (float)scaleX;
		PageTransform self3 = this;
		result.scale(f2, (float)scaleY, 1);
		
		if (withRotation)
		{
			PageTransform self4 = this;
			result.rotate((float)DoubleComparer.normalizeAngle(rotation), 1);
		}
		
		result.translate(centerX, centerY, 1);
		return result;
	}
	
	/**
	 * The order matters: applyZoom reads the source scale into this zoom, applyPending then needs
	 * that zoom, and combineWith reads the target after applyOffset has moved and scaled it.
	 */
	final PageTransform copyWith(ShapeGeometry shapeGeometry)
	{
		PageTransform other;
		(other = new PageTransform(shapeGeometry)).applyOffset(this);
		other.applyZoom(this);
		other.applyPending();
		other.combineWith(this);
		return other;
	}
	
	/**
	 * Vertical sources swap the parent's axes. Parent zoom (2, 3), source scale (1.5, 1) and
	 * rotation 90 give zoomX 4.5 and zoomY 2; rotation 0 gives 3 and 3.
	 */
	private void applyZoom(PageTransform other)
	{
		if (isVertical(getSource().getRotation()))
		{
			PageTransform self1 = other;
			double d = other.zoomY * getSource().getScaleX();
			PageTransform self2 = this;
			zoomX = d;
			PageTransform self3 = other;
			double d1 = other.zoomX * getSource().getScaleY();
			PageTransform self4 = this;
			zoomY = d1;
		}
		else
		{
			PageTransform self1 = other;
			double d = other.zoomX * getSource().getScaleX();
			PageTransform self2 = this;
			zoomX = d;
			PageTransform self3 = other;
			double d1 = other.zoomY * getSource().getScaleY();
			PageTransform self4 = this;
			zoomY = d1;
		}
	}
	
	/**
	 * Moves the target by how far the parent's pending matrix shifts its center, then scales it by
	 * the parent's zoom, swapped for a vertical source.
	 */
	private void applyOffset(PageTransform other)
	{
		long targetCenter = getTarget().getCenterPoint();
		PageTransform self1 = other;
		long transformed = other.pendingMatrix.transformPoint(targetCenter);
		ShapeGeometry geometry = getTarget();
		long l = transformed;
		int i;
		float transformedX = Float.intBitsToFloat(i = (int) transformed);
		long l1 = targetCenter;
		int i1;
		geometry.translate(transformedX - Float.intBitsToFloat(i1 = (int) targetCenter), GeometryMath.getY(transformed) - GeometryMath.getY(targetCenter));
		
		if (isVertical(getSource().getRotation()))
		{
			ShapeGeometry target = getTarget();
			PageTransform self2 = other;
			double d = other.zoomY;
			PageTransform self3 = other;
			target.scale(d, other.zoomX);
		}
		else
		{
			ShapeGeometry target = getTarget();
			PageTransform self2 = other;
			double d = other.zoomX;
			PageTransform self3 = other;
			target.scale(d, other.zoomY);
		}
	}
	
	/**
	 * True for degrees in [45, 135) or [225, 315), so 90 and 270 are vertical while 0 and 135 are
	 * not. Degrees are used as returned, without normalizing.
	 */
	private static boolean isVertical(Angle angle)
	{
		double degrees;
		if ((degrees = angle.getDegrees()) >= 45 && degrees < 135 || degrees >= 225 && degrees < 315)
			return true;
		return false;
	}
	
	/**
	 * The running matrix becomes a copy of the parent's, multiplied by the target transform.
	 * Rotation is the parent's plus the source's rounded angle times both parent scales, so a
	 * single mirror reverses the turn: parent rotation 10, scales (-1, 1) and source angle 30 give
	 * -20.
	 */
	private void combineWith(PageTransform other)
	{
		Matrix3 transform = getTarget().buildTransform();
		PageTransform self1 = other;
		Matrix3 copy = other.matrix.copy();
		PageTransform self2 = this;
		matrix = copy;
		PageTransform self3 = this;
		matrix.multiply(transform, 0);
		
		int flip;
		// Flip 1 or 3 negates the X scale; flip 2 or 3 negates the Y scale.
		int i = (flip = getSource().getFlip()) != 1 && flip != 3 ? 0 : 1;
		int i1 = (flip != 2 && flip != 3 ? 0 : 1);
		double angle = getSource().getRotation().getRoundedValue();
		PageTransform self4 = other;
		double d = angle * other.scaleX;
		PageTransform self5 = other;
		double d1 = d * other.scaleY;
		PageTransform self6 = other;
		double d2 = other.rotation + d1;
		PageTransform self7 = this;
		rotation = d2;
		PageTransform self8 = other;
		double d3 = other.scaleX * (i != 0 ? -1 : 1);
		PageTransform self9 = this;
		scaleX = d3;
		PageTransform self10 = other;
		double d4 = other.scaleY * (i1 != 0 ? -1 : 1);
		PageTransform self11 = this;
		scaleY = d4;
	}
	
	/**
	 * Only acts when the target is a ShapeTransform2, and then also casts the source to
	 * ShapeTransform2. It uses this zoom, so it must follow applyZoom.
	 */
	private void applyPending()
	{
		ShapeGeometry geometry;
		if (!((geometry = getTarget()) instanceof ShapeTransform2))
			return;
		
		ShapeTransform2 target = (ShapeTransform2) geometry;
		ShapeTransform2 source = (ShapeTransform2) getSource();
		
		long targetCenter;
		int i;
		long sourceCenter;
		int i1;
		float dx = Float.intBitsToFloat(i = (int) (targetCenter = target.computeCenter())) - Float.intBitsToFloat(i1 = (int) (sourceCenter = source.computeCenter()));
		float dy = GeometryMath.getY(target.computeCenter()) - GeometryMath.getY(source.computeCenter());
		PageTransform self = this;
		double d = zoomX;
		PageTransform self1 = this;
		Matrix3 result = target.toMatrix(d, zoomY);
		PageTransform self2 = this;
		pendingMatrix = result;
		PageTransform self3 = this;
		// Shifts the pending matrix by the target center minus the source center, so a child's
		// applyOffset moves its target by that offset.
		pendingMatrix.translate(dx, dy, 0);
		target.captureSize();
	}
	
	final double getScaleX()
	{
		return scaleX;
	}
	
	final void setScaleX(double d)
	{
		scaleX = d;
	}
	
	final double getScaleY()
	{
		return scaleY;
	}
	
	final void setScaleY(double d)
	{
		scaleY = d;
	}
	
	final double getRotation()
	{
		return rotation;
	}
	
	final void setRotation(double d)
	{
		rotation = d;
	}
	
	/**
	 * Lazily creates empty geometry, so the source and target are never null when read.
	 */
	private ShapeGeometry getSource()
	{
		if (sourceTransform == null)
			sourceTransform = new ShapeGeometry();
		return sourceTransform;
	}
	
	private ShapeGeometry getTarget()
	{
		if (targetTransform == null)
			targetTransform = new ShapeGeometry();
		return targetTransform;
	}
}
