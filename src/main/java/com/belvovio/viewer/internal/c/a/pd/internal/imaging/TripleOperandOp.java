/*
 * Holds three points and an integer count for one command, set by the constructor and changeable
 * through setters, with Command given the fixed pair 4, 14.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging;

import com.belvovio.viewer.internal.c.a.pd.internal.core.Command;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;

public class TripleOperandOp extends Command
{
	private PointF2 first = new PointF2();

	public PointF2 getFirst(){
		return first;
	}

	public void copyFirstTo(PointF2 point){
		point.copyTo(first);
	}

	private PointF2 second = new PointF2();

	public PointF2 getSecond(){
		return second;
	}

	public void copySecondTo(PointF2 point){
		point.copyTo(second);
	}

	private PointF2 third = new PointF2();

	public PointF2 getThird(){
		return third;
	}

	public void copyThirdTo(PointF2 point){
		point.copyTo(third);
	}

	private int count;

	public int getCount(){
		return count;
	}

	public void setCount(int value){
		count = value;
	}

	public TripleOperandOp(PointF2 first, PointF2 second, PointF2 third, int count)
	{
		super(4, 14);
		// Each argument must be non-null; its values are written into this object's own point, so
		// the fields never become the caller's instances.
		copyFirstTo(first.copy());
		copySecondTo(second.copy());
		copyThirdTo(third.copy());
		setCount(count);
	}
}
