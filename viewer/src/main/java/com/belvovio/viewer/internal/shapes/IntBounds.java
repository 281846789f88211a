/*
 * Mutable integer rectangle. The no-argument form starts with minX and maxX at -1 and both Y
 * values at 0.
 */
package com.belvovio.viewer.internal.shapes;

class IntBounds {

	int minX = -1; 
	int minY; 
	int maxX = -1; 
	int maxY; 

	void copyFrom(IntBounds bounds) {
		this.minX = bounds.minX;
		this.minY = bounds.minY;
		this.maxX = bounds.maxX;
		this.maxY = bounds.maxY;
	}

	IntBounds() {
	}

	IntBounds(int minX, int minY, int maxX, int maxY) {
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
	}
}
