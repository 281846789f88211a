package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

/**
 * Class dedicated to store size infromation. Unlike standard <see cref="Size"/>
 * structure can store double values outside 32 bit integer range.
 */
public class Size2D {

	/**
	 * The format pattern used to convert to string.
	 */
	public static final String FORMAT_PATTERN = "{{Width={0}, Height={1}}}";

	/**
	 * The width.
	 */
	private double width;

	/**
	 * The height.
	 */
	private double height;

	/**
	 * When these are set, the getters read them instead of width and height.
	 */
	private DoubleValue widthValue;
	private DoubleValue heightValue;

	/**
	 * Initializes a new instance of the <see cref="Size2D"/> class.
	 *
	 * @param width
	 *            The width.
	 * @param height
	 *            The height.
	 */
	public Size2D(double width, double height) {
		// Plain-number mode: the DoubleValue fields stay null, so getWidth and getHeight return
		// these fields.
		this.width = width;
		this.height = height;
		widthValue = null;
		heightValue = null;
	}

	/**
	 * Initializes a new instance of the <see cref="Size2D"/> class.
	 *
	 * @param widthValue
	 *            The width value.
	 * @param heightValue
	 *            The height value.
	 */
	Size2D(int widthValue, int heightValue) {
		// Value mode: the getters read the DoubleValues. The plain width and height fields keep
		// their default 0 until a setter runs.
		this.widthValue = new DoubleValue(widthValue);
		this.heightValue = new DoubleValue(heightValue);
	}

	/**
	 * Creates the specified width value.
	 *
	 * @param widthValue
	 *            The width value.
	 * @param heightValue
	 *            The height value.
	 * @return The size instance.
	 */
	public static Size2D create(int widthValue, int heightValue) {
		return new Size2D(widthValue, heightValue);
	}

	/**
	 * Gets the width.
	 * <p>
	 * The width.
	 */
	public final double getWidth() {
		return widthValue == null ? width : widthValue.getValue();
	}

	/**
	 * Sets the width value.
	 */
	public final void setWidth(double value) {
		// Updates both copies so the plain field and the DoubleValue agree, whichever mode is
		// active.
		width = value;
		if (widthValue != null) {
			widthValue.setValueObject(value);
		}
	}

	/**
	 * Gets the height.
	 * <p>
	 * The height.
	 */
	public final double getHeight() {
		return heightValue == null ? height : heightValue.getValue();
	}

	/**
	 * Sets the height.
	 */
	public final void setHeight(double value) {
		height = value;
		if (heightValue != null) {
			heightValue.setValueObject(value);
		}
	}

	/**
	 * Gets the width value.
	 *
	 * @return The width value.
	 */
	public final DoubleValue getWidthValue() {
		return widthValue;
	}

	/**
	 * Sets the width value.
	 */
	public final void setWidthValue(DoubleValue value) {
		// The value is read at once, so null is not accepted. The plain field is synced to it.
		widthValue = value;
		width = widthValue.getValue();
	}

	/**
	 * Gets the height value.
	 *
	 * @return The height value.
	 */
	public final DoubleValue getHeightValue() {
		return heightValue;
	}

	/**
	 * Sets the height value.
	 */
	public final void setHeightValue(DoubleValue value) {
		heightValue = value;
		height = heightValue.getValue();
	}

	public final IntSize toSizeF() {
		// Each side is rounded before the int conversion, so 3.7 by 2.2 becomes 4 by 2.
		return new IntSize(TypeHelper.toInt(MathUtils.round(getWidth())),
				TypeHelper.toInt(MathUtils.round(getHeight())));
	}

	/**
	 * Returns a string that represents the current size.
	 *
	 * @return A string that represents the current size.
	 */
	@Override
	public String toString() {
		// The pattern doubles its outer braces to print literal ones, giving text like {Width=3,
		// Height=4}. The current culture decides how the numbers look.
		return StringUtils.format(CultureInfo3.getCurrent(), FORMAT_PATTERN,
				new Object[] { getWidth(), getHeight() });
	}

	/**
	 * Writes the value to the specified DWG object.
	 */
	public void writeTo(String propertyName, DwgObject dwgObject) {
		// Width is written before height, and both go under the same property name.
		dwgObject.writeProperty(propertyName, widthValue);
		dwgObject.writeProperty(propertyName, heightValue);
	}

	/**
	 * Writes the value to the specified DWG object.
	 */
	public void writeCurrent(String propertyName, DwgObject dwgObject) {
		dwgObject.writeCurrentProperty(propertyName, widthValue);
		dwgObject.writeCurrentProperty(propertyName, heightValue);
	}
}
