package com.belvovio.viewer.internal.c.a.i.internal.pict;

/**
 * The floating-point rectangle.
 */
public class FloatRect
{
	/**
	 * The left rectangle's edge.
	 */
	private float left;

	/**
	 * The top rectangle's edge.
	 */
	private float top;

	/**
	 * The right rectangle's edge.
	 */
	private float right;

	/**
	 * The bottom rectangle's edge.
	 */
	private float bottom;

	/**
	 * Gets the left rectangle's edge.
	 *
	 * @return The left rectangle's edge.
	 */
	public float getLeft() {
		return this.left;
	}

	/**
	 * Sets the left rectangle's edge.
	 *
	 * @param value The left rectangle's edge.
	 */
	public void setLeft(final float value) {
		// No ordering is enforced, so left may exceed right.
		this.left = value;
	}

	/**
	 * Gets the top rectangle's edge.
	 *
	 * @return The top rectangle's edge.
	 */
	public float getTop() {
		return this.top;
	}

	/**
	 * Sets the top rectangle's edge.
	 *
	 * @param value The top rectangle's edge.
	 */
	public void setTop(final float value) {
		// No ordering is enforced, so top may exceed bottom.
		this.top = value;
	}

	/**
	 * Gets the right rectangle's edge.
	 *
	 * @return The right rectangle's edge.
	 */
	public float getRight() {
		return this.right;
	}

	/**
	 * Sets the right rectangle's edge.
	 *
	 * @param value The right rectangle's edge.
	 */
	public void setRight(final float value) {
		this.right = value;
	}

	/**
	 * Gets the bottom rectangle's edge.
	 *
	 * @return The bottom rectangle's edge.
	 */
	public float getBottom() {
		return this.bottom;
	}

	/**
	 * Sets the bottom rectangle's edge.
	 *
	 * @param value The bottom rectangle's edge.
	 */
	public void setBottom(final float value) {
		this.bottom = value;
	}
}
