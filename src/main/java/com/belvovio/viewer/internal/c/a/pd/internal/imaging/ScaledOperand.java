/*
 * Holds a source point and a scale factor for one command, with the fixed pair 4, 12 given to
 * Command; the point's values are copied into the object's own instance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging;

import com.belvovio.viewer.internal.c.a.pd.internal.core.Command;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;

public class ScaledOperand extends Command
{
	private PointF2 source = new PointF2();

	public PointF2 getSource(){
		return source;
	}

	public void copySourceTo(PointF2 point){
		point.copyTo(source);
	}

	private double factor;

	public double getFactor(){
		return factor;
	}

	public void setFactor(double value){
		factor = value;
	}

	public ScaledOperand(PointF2 source, double factor)
	{
		super(4, 12);
		copySourceTo(source.copy());
		setFactor(factor);
	}
}
