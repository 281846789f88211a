/*
 * Holds one command's data: a source point, four edge coordinates and an angle, set by the
 * constructor and changeable through setters, with the fixed pair 4, 15 given to Command.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging;

import com.belvovio.viewer.internal.c.a.pd.internal.core.Command;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;

public class RectangleOperation extends Command
{
	private PointF2 source = new PointF2();

	/**
	 * Returns the live instance, so a caller's changes to it alter this command's source point.
	 */
	public PointF2 getSource(){
		return source;
	}

	public void copySourceTo(PointF2 point){
		point.copyTo(source);
	}

	private double left;

	public double getLeft(){
		return left;
	}

	public void setLeft(double value){
		left = value;
	}

	private double top;

	public double getTop(){
		return top;
	}

	public void setTop(double value){
		top = value;
	}

	private double right;

	public double getRight(){
		return right;
	}

	public void setRight(double value){
		right = value;
	}

	private double bottom;

	public double getBottom(){
		return bottom;
	}

	public void setBottom(double value){
		bottom = value;
	}

	private double angle;

	public double getAngle(){
		return angle;
	}

	public void setAngle(double value){
		angle = value;
	}

	public RectangleOperation(PointF2 source, double left, double top, double right, double bottom, double angle)
	{
		super(4, 15);
		// source must be non-null; its values end up in this object's own point, so the field
		// never becomes the caller's instance.
		copySourceTo(source.copy());
		setLeft(left);
		setTop(top);
		setRight(right);
		setBottom(bottom);
		setAngle(angle);
	}
}
