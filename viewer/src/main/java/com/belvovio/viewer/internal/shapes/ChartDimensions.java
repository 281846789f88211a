/*
 * Holds chart layout values together with flags that record how each was set. Width and count are
 * alternative modes: each setter turns off autoSize and makes its own mode the only active one.
 * Setting height or offset clears its auto flag for good and raises its set flag, which package
 * code can lower again through setHeightSet or setOffsetSet.
 */
package com.belvovio.viewer.internal.shapes;

/**
 * Dimensions of the Chart
 */
public class ChartDimensions
{
	private boolean locked = false;
	private boolean autoSize = true;
	private double width;
	private int count;
	private double height = 0;
	private double offset = 0;
	private boolean heightAuto = true;
	private boolean offsetAuto = true;
	/**
	 * Both modes start true; the first call to setWidth or setCount leaves only one of them true.
	 */
	private boolean countBased = true;
	private boolean widthBased = true;
	private boolean heightSet = false;
	private boolean offsetSet = false;

	boolean isHeightAuto()
	{
		return heightAuto;
	}

	boolean isOffsetAuto()
	{
		return offsetAuto;
	}
    boolean isCountBased(){
        return countBased;
    }

    boolean isWidthBased(){
        return widthBased;
    }

    public boolean isLocked(){
        return locked;
    }
	//settings for layout
	public double getWidth(){
		return width;
	}

	public void setWidth(double value) {
		width = value;
		autoSize = false;
		countBased = false;
		widthBased = true;
	}
	public int getCount(){
		return count;
	}

	public void setCount(int value) {
		count = value;
		autoSize = false;
		countBased = true;
		widthBased = false;
	}

	public double getHeight(){
		return height;
	}

	public void setHeight(double value){
		height = value;
		heightAuto = false;
		heightSet = true;
	}

	public double getOffset(){
		return offset;
	}

	public void setOffset(double value){
		offset = value;
		offsetAuto = false;
		offsetSet = true;
	}

	boolean isHeightSet(){
		return heightSet;
	}

	void setHeightSet(boolean value){
		heightSet = value;
	}

	boolean isOffsetSet(){
		return offsetSet;
	}

	void setOffsetSet(boolean value){
		offsetSet = value;
	}


}
