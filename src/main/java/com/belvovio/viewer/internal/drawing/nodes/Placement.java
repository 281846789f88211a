/*
 * BrushBase that describes placement: integer position, size and depth, a rotation, separate x and
 * y scale factors, start and end PointF2 values, and a LinkPair label. The two points are created
 * with the object, and their setters write into those instances in place. Every other field is a
 * plain holder.
 */
package com.belvovio.viewer.internal.drawing.nodes;

import com.belvovio.viewer.internal.codepages.PointF2;

public final class Placement extends BrushBase {
	private int x;
	private int y;
	private float rotation;
	private int width;
	private int height;
	private int depth;
	private float scaleX;
	private float scaleY;
	/**
	 * Both points start as fresh instances and are never reassigned, so the setters below write
	 * into them rather than swapping references.
	 */
	private PointF2 startPoint = new PointF2();
	private PointF2 endPoint = new PointF2();
	private LinkPair label;


	public int getX() {      return x;   }

	public void setX( int value) {      x = value;   }


	public int getY() {      return y;   }

	public void setY( int value) {      y = value;   }


	public float getRotation() {      return rotation;   }

	public void setRotation( float value) {      rotation = value;   }


	public int getWidth() {      return width;   }

	public void setWidth( int value) {      width = value;   }


	public int getHeight() {      return height;   }

	public void setHeight( int value) {      height = value;   }


	public int getDepth() {      return depth;   }

	public void setDepth( int value) {      depth = value;   }


	public float getScaleX() {      return scaleX;   }

	public void setScaleX( float value) {      scaleX = value;   }


	public float getScaleY() {      return scaleY;   }

	public void setScaleY( float value) {      scaleY = value;   }


	/**
	 * Returns the internal instance itself, so changing the returned point changes this placement.
	 */
	public PointF2 getStartPoint() {      return startPoint;   }

	/**
	 * Calls copyTo on value with the existing start point as the target, so the field keeps its
	 * identity. A null value throws.
	 */
	public void setStartPoint( PointF2 value) {      value.copyTo(startPoint);   }


	public PointF2 getEndPoint() {      return endPoint;   }

	/**
	 * Works the same way for the end point: the existing instance receives the copy, and a null
	 * value throws.
	 */
	public void setEndPoint( PointF2 value) {      value.copyTo(endPoint);   }


	public LinkPair getLabel() {      return label;   }

	public void setLabel( LinkPair value) {      label = value;   }
}
