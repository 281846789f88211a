/*
 * Declares a property set with one read-only kind, plus getter and setter pairs for a buffer
 * source, a flag, integer counters and positions, double parameters, a rectangle, three double
 * arrays and an array of ResourceBlock2 entries.
 */
package com.belvovio.viewer.internal.core.lib.imaging.internal.layereffects;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;
import com.belvovio.viewer.internal.drawing3.Rectangle2;

public interface Comparison {
	/**
	 * This is the only property without a setter, so an implementation fixes it itself.
	 */
	int getKind();

	BufferSource getSource();

	void setSource(BufferSource value);

	boolean isFlag();

	void setFlag(boolean value);

	int getCount();

	void setCount(int value);

	int getIndex();

	void setIndex(int value);

	int getOffset();

	void setOffset(int value);

	int getWidth();

	void setWidth(int value);

	double getRatio();

	void setRatio(double value);

	double getScale();

	void setScale(double value);

	double getShift();

	void setShift(double value);

	double getGain();

	void setGain(double value);

	Rectangle2 getRect();

	void setRect(Rectangle2 value);

	/**
	 * The contract sets no rule on array lengths, on null, or on whether arrays are copied.
	 */
	double[] getValues();

	void setValues(double[] value);

	double[] getWeights();

	void setWeights(double[] value);

	double[] getBias();

	void setBias(double[] value);

	int getLength();

	void setLength(int value);

	int getStart();

	void setStart(int value);

	double getLow();

	void setLow(double value);

	double getHigh();

	void setHigh(double value);

	double getMid();

	void setMid(double value);

	int getSteps();

	void setSteps(int value);

	int getRadius();

	void setRadius(int value);

	ResourceBlock2[] getBlocks();

	void setBlocks(ResourceBlock2[] value);
}
