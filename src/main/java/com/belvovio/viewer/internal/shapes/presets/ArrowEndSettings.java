/*
 * Mutable holder of three integer settings for one line end, with a value copy used for cloning.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.system.ICloneable;

public final class ArrowEndSettings implements ICloneable {
    private int length;
    private int width;
    private int arrowType;

    private final static StringIndexMap  ARROW_NAMES = new StringIndexMap("lg", "med", "sm", "arrow", "diamond", "none", "oval", "stealth", "triangle");

    
    public void setLength(int length) {
		this.length = length;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setArrowType(int arrowType) {
		this.arrowType = arrowType;
	}

	/**
	 * All three settings start at -1 here. The three-argument constructor and the setters store
	 * whatever they are given, without checks.
	 */
	public ArrowEndSettings() {
        length = -1;
        width = -1;
        arrowType = -1;
    }

    public ArrowEndSettings(int length, int width, int arrowType) {
        this.length = length;
        this.width = width;
        this.arrowType = arrowType;
    }

    @Override
    public Object cloneObject() {
        return copy();
    }

    /**
     * Copies the three ints into a new instance, so changing the copy never touches the original.
     */
    public ArrowEndSettings copy() {
        return new ArrowEndSettings(length, width, arrowType);
    }
}
