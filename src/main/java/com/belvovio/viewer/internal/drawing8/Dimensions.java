package com.belvovio.viewer.internal.drawing8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;

/**
 * Represents a pair of dimension values: width and height.
 * 
 */
public class Dimensions extends AbstractValueProvider {
	// Fields
	private int width;
	private int height;
    
	// constructors
    /**
     * Initializes an empty instance of Dimensions class with zero width and height.
     */
	public Dimensions() {
	}
	/**
	 * Initializes a new instance of Dimensions class with the specified width and height.
	 * @param width The width value
	 * @param height The height value
	 */
	public Dimensions(int width, int height) {
		this.width = width;
		this.height = height;
	}
    
    // access
	/**
	 * Gets the width value
	*/
	public int getWidth() {
		return width;
	}
    
	/**
	 * Gets the height value
	*/
	public int getHeight() {
		return height;
	}
    
	/**
	 * Overwrites both fields of dst, which must not be null.
	 */
	public void copyTo(Dimensions dst) {
		dst.width = this.width;
		dst.height = this.height;
	}

	public Dimensions copy() {
		Dimensions copy = new Dimensions();
		copyTo(copy);
		return copy;
	}
    
    // Object
    @Override
	public Object clone() {
		return copy();
	}
    
	private boolean sameAs(Dimensions other) {
		return other.width == this.width 
			&& other.height == this.height;
	}

	@Override
	public boolean equals(Object obj) {
		assert obj != null;
		if (ObjectUtils.referenceEquals(null, obj))
			return false;
		if (ObjectUtils.referenceEquals(this, obj))
			return true;

		// A subclass instance can still be equal when its width and height match.
		if (!(obj instanceof Dimensions))
			return false;
		Dimensions dimensions = (Dimensions) obj;
		return sameAs(dimensions);
	}

	@Override
	public int hashCode() {
		// Width (2, 3) gives 31 * 2 + 3 = 65; equal sizes always hash alike.
		int hashCode = 31 * this.width
	        + this.height;
	    return hashCode;
	}

    @Override
    public Object Clone() {
        return this.copy();
    }
}
