/*
 * Holds the numeric, flag and array parameters of a node's state, each with a getter and a setter,
 * plus copyFrom, which takes another ParamSet.
 */
package com.belvovio.viewer.internal.pdf.tokens;

public interface ParamSet {
	int getIndex();
	void setIndex(int prop);
	
	double getScale();
	void setScale(double prop);
	
	double getOffset();
	void setOffset(double prop);
	
	double getAngle();
	void setAngle(double prop);
	
	double getRadius();
	void setRadius(double prop);
	
	double getOpacity();
	void setOpacity(double prop);
	
	boolean isVisible();
	void setVisible(boolean prop);
	
	int getCount();
	void setCount(int prop);
	
	int getLevel();
	void setLevel(int prop);
	
	int getRank();
	void setRank(int prop);
	
	int getOrder();
	void setOrder(int prop);
	
	double getWeight();
	void setWeight(double prop);
	
	/**
	 * Values, bounds and points are double arrays passed through the accessors; whether they are
	 * copied depends on the implementation.
	 */
	double[] getValues();
	void setValues(double[] prop);
	
	double[] getBounds();
	void setBounds(double[] prop);
	
	double[] getPoints();
	void setPoints(double[] prop);
	
	double getRatio();
	void setRatio(double prop);
	
	int getColumns();
	void setColumns(int prop);
	
	boolean isEnabled();
	void setEnabled(boolean prop);
	
	boolean isLocked();
	void setLocked(boolean prop);
	
	int getDepth();
	void setDepth(int prop);
	
	boolean isHidden();
	void setHidden(boolean prop);
	
	void copyFrom(ParamSet prop);
}
