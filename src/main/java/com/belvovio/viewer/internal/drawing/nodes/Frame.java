/*
 * Container node that holds a Placeholder payload, such as RawData or BinaryPayload, together with
 * integer x, y, width, height and depth values.
 */
package com.belvovio.viewer.internal.drawing.nodes;

public final class Frame extends Container2 {
	private Placeholder payload;
	private int x;
	private int y;
	private int width;
	private int height;
	/**
	 * Depth is kept alongside width and height as a plain integer. None of the setters checks sign
	 * or range.
	 */
	private int depth;

	public Placeholder getPayload() {
		return payload;
	}

	public void setPayload( Placeholder value) {		payload = value;	}


	public int getX() {		return x;	}

	public void setX( int value) {		x = value;	}


	public int getY() {		return y;	}

	public void setY( int value) {		y = value;	}


	public int getWidth() {		return width;	}

	public void setWidth( int value) {		width = value;	}


	public int getHeight() {		return height;	}

	public void setHeight( int value) {		height = value;	}


	public int getDepth() {		return depth;	}

	public void setDepth( int value) {		depth = value;	}
}
