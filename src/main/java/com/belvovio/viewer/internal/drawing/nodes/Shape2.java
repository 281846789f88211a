package com.belvovio.viewer.internal.drawing.nodes;

/**
 * Mutable shape node. x and width are ints while y is a float, so the coordinates use different
 * types. All values are stored as given, with no validation.
 */
public final class Shape2 extends ShapeElement {
	private short kind;
	private int x;
	private float y;
	/// <summary>
	/// Shape width
	/// </summary>
	private int width;
	private short style;
	private float weight;
	/**
	 * Color and alpha are held in separate ints. Nothing here combines them or limits alpha to a
	 * range.
	 */
	private int color;
	private int alpha;
	private int layer;
	/// <summary>
	/// Geometry of shape
	/// </summary>
	private Curve2 geometry2;

	/// <summary>
	/// Time stamp of shape
	/// </summary>
	private long timestamp;

	/// <summary>
	/// Shape flags
	/// </summary>
	private int flags;

	/**
	 * Defaults to 0, not 1, until set. A caller that reads it as a multiplier gets 0 for an unset
	 * shape.
	 */
	private float scaleX;

	/**
	 * Also defaults to 0 until setScaleY is called.
	 */
	private float scaleY;

	/// <summary>
	/// z-order of shape
	/// </summary>
	private int zOrder;

	public short getKind() {
		return kind;
	}

	public void setKind(short value) {
		kind = value;
	}

	public int getX() {
		return x;
	}

	public void setX(int value) {
		x = value;
	}

	public float getY() {
		return y;
	}

	public void setY(float value) {
		y = value;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int value) {
		width = value;
	}

	public short getStyle() {
		return style;
	}

	public void setStyle(short value) {
		style = value;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float value) {
		weight = value;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int value) {
		color = value;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int value) {
		alpha = value;
	}

	public int getLayer() {
		return layer;
	}

	public void setLayer(int value) {
		layer = value;
	}

	public Curve2 getGeometry2() {
		return geometry2;
	}

	/**
	 * The setter is named setGeometry while the getter is getGeometry2. Both use the same
	 * geometry2 field.
	 */
	public void setGeometry(Curve2 value) {
		geometry2 = value;
	}


	/// <summary>
	/// Time stamp of shape
	/// </summary>
	public long getTimestamp() {
		return timestamp;
	}

	/// <summary>
	/// Time stamp of shape
	/// </summary>
	public void setTimestamp(long value) {
		timestamp = value;
	}

	/// <summary>
	/// Shape flags
	/// </summary>
	public int getFlags() {
		return flags;
	}

	/// <summary>
	/// Shape flags
	/// </summary>
	public void setFlags(int value) {
		flags = value;
	}

	/// <summary>
	/// Scaling in x direction
	/// </summary>
	public float getScaleX() {
		return scaleX;
	}

	/// <summary>
	/// Scaling in x direction
	/// </summary>
	public void setScaleX(float value) {
		this.scaleX = value;
	}

	/// <summary>
	/// Scaling in y direction
	/// </summary>
	public float getScaleY() {
		return scaleY;
	}

	/// <summary>
	/// Scaling in y direction
	/// </summary>
	public void setScaleY(float value) {
		this.scaleY = value;
	}

	public int getZOrder() {
		return zOrder;
	}

	public void setZOrder(int value) {
		this.zOrder = value;
	}
}
