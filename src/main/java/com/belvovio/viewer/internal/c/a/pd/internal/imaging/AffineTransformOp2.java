/*
 * Holds one command's data: a matrix point, five doubles and an integer mode, all set by the
 * constructor and changeable through setters, with the fixed pair 4, 16 passed to the Command
 * base.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging;

import com.belvovio.viewer.internal.c.a.pd.internal.core.Command;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;

public class AffineTransformOp2 extends Command
{
	private PointF2 matrix = new PointF2();

	/**
	 * Returns the live instance, so changes a caller makes to it alter this command's matrix.
	 */
	public PointF2 getMatrix(){
		return matrix;
	}

	/**
	 * Writes the argument's values into the field's own instance; the field reference itself never
	 * changes, and a null argument throws when its copyTo is called.
	 */
	public void copyMatrixTo(PointF2 point){
		point.copyTo(matrix);
	}

	private double a;

	public double getA(){
		return a;
	}

	public void setA(double value){
		a = value;
	}

	private double b;

	public double getB(){
		return b;
	}

	public void setB(double value){
		b = value;
	}

	private double c;

	public double getC(){
		return c;
	}

	public void setC(double value){
		c = value;
	}

	private double d;

	public double getD(){
		return d;
	}

	public void setD(double value){
		d = value;
	}

	private double e;

	public double getE(){
		return e;
	}

	public void setE(double value){
		e = value;
	}

	private int mode;

	public int getMode(){
		return mode;
	}

	public void setMode(int value){
		mode = value;
	}

	public AffineTransformOp2(PointF2 matrix, double a, double b, double c, double d, double e, int mode)
	{
		super(4, 16);
		copyMatrixTo(matrix.copy());
		setA(a);
		setB(b);
		setC(c);
		setD(d);
		setE(e);
		setMode(mode);
	}
}
