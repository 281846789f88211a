package com.belvovio.viewer.internal.c.a.cd.g.svg.paint;

import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.svg.element.SvgElement;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DecimalValue;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Resolves SVG length values (px, %, em, cm, etc.) to pixel float.
 */
class LengthResolver {
	/**
	 * Keyed by the raw input text. Values are stored before percentage scaling, and percentage
	 * inputs are never stored.
	 */
	private final Dictionary2<String, Float> cache = new Dictionary2<String, Float>();

	private final List<String> xAttributes = Arrays.asList(new String[] {
			"x",
			"width" });

	private final List<String> yAttributes = Arrays.asList(new String[] {
			"y",
			"height" });

	private final List<String> xyAttributes = Collections
			.singletonList("xy");

	private float width = 0.0f;
	private float pixelScale = ScreenMetrics.getDefaultScale();
	private float inchSize = ScreenMetrics.getResolution();
	private float cmSize = ScreenMetrics.getDotsPerCm();
	private float mmSize = ScreenMetrics.getDotsPerMm();
	private float pcSize = ScreenMetrics.getDotsPerPica();
	private float ptSize = ScreenMetrics.getDotsPerPoint();
	private float height = 0.0f;

	/**
	 * A unit's position here is its case number in the toPixels switch. The empty string, at
	 * position 0, means no unit.
	 */
	private static final StringIndexMap units = new StringIndexMap(
			"",
			"px", "pt",
			"em", "ex",
			"%", "in",
			"cm", "mm",
			"pc");

	/**
	 * Gets the width.
	 */
	public float getWidth() {
		return this.width;
	}

	/**
	 * Sets the width.
	 */
	public void setWidth(float value) {
		this.width = value;
	}

	/**
	 * Gets the height.
	 */
	public float getHeight() {
		return this.height;
	}

	/**
	 * Sets the height.
	 */
	public void setHeight(float value) {
		this.height = value;
	}

	/**
	 * Converts a value to pixels.
	 * 
	 * @param value The source value.
	 * @param propertyResource The property name.
	 * @param svgElement The SVG element.
	 * @return The pixel value.
	 */
	float toPixels(String value, String propertyResource,
			SvgElement svgElement) {
		return toPixels(value, propertyResource, svgElement, FloatDimension.Empty.copy());
	}

	/**
	 * Converts a value to pixels within a specified area.
	 * 
	 * @param source The source value.
	 * @param propertyResource The property name.
	 * @param svgElement The SVG element.
	 * @param area The reference size for percentages; when empty, the width and height are used.
	 * @return The pixel value.
	 */
	float toPixels(String source, String propertyResource,
			SvgElement svgElement, FloatDimension area) {
		/**
		 * look if it's a number without any unit
		 */
		new Binder("en-US");
		try {
			if (this.cache.containsKey(source)) {
				return ((Float) this.cache.get_Item(source)).floatValue();
			}

			String unit = Strings.EMPTY;

			/**
			 * get the unit and convert the value to pixels
			 */
			String inputAsNumber = source;

			// Takes the last two characters as the unit when they do not parse as a number. "12px"
			// gives unit "px" and number "12", while "120" keeps no unit. Inputs under three
			// characters are never split here.
			if (source.length() >= 3) {
				String substring = Strings.substring(source, source.length() - 2, 2);
				float[] numericValue = new float[] { 0.0f };
				boolean canParse = !FloatUtils.tryParseFloat(Strings.trim(substring, new char[] { '.' }),
						numericValue);
				if (canParse) {
					unit = Strings.substring(source, source.length() - 2, 2);
					inputAsNumber = Strings.substring(source, 0, source.length() - 2);
				}
			}

			// Overrides the two-character guess. For "50%", the guess "0%" is replaced by "%" and
			// the number becomes "50".
			if (Strings.endsWith(source, "%")) {
				unit = Strings.substring(source, source.length() - 1, 1);
				inputAsNumber = Strings.substring(source, 0, source.length() - 1);
			}

			DecimalValue decimalValue = TypeHelper.createDecimal(0, 9).copy();
			DecimalValue[] parsedValue = new DecimalValue[] { decimalValue };
			// A comma is read as the decimal point, so "1,5" gives 1.5. A failed parse returns 0
			// and caches nothing.
			boolean parseFailed = !DecimalValue.tryParse(Strings.replace(inputAsNumber, ',', '.'), 167,
					Binder.getInvariantCulture(), parsedValue);
			decimalValue = parsedValue[0];

			if (parseFailed) {
				return 0.0f;
			}

			float val = TypeHelper.toFloat(decimalValue, 15);

			boolean cacheResult = true;

			switch (units.indexOf(unit)) {
			case 0: // NONE
				break;
			case 1: // px
				break;
			case 2: // pt
				val *= ptSize;
				break;
			case 3: // em
				float val1 = 1;

				// Multiplies by the element's own font-size in pixels, or by 1 without one. "2em"
				// with font-size "10px" gives 20. The font-size property skips this step so it
				// never resolves against itself.
				if (!"font-size".equals(propertyResource) && svgElement != null
						&& svgElement.attributes.containsKey("font-size")) {
					val1 = toPixels(svgElement.attributes.get("font-size").toString(), "font-size", svgElement);
				}

				val *= val1;
				// Not cached, because the result depends on the element's font-size as well as
				// the text.
				cacheResult = false;
				break;
			case 4: // ex
				val /= 4.30554f;
				break;
			case 5: // %
				if ("font-size".equals(propertyResource)) {
					// font-size is in none of the attribute lists below, so this is its only
					// percentage scaling.
					val *= SvgRenderer.defaultFontSize / 100f;
				}
				// Not cached, because the pixel result depends on the property and the area as
				// well as the text.
				cacheResult = false;
				break;
			case 6: // in
				val *= inchSize;
				break;
			case 7: // cm
				val *= cmSize;
				break;
			case 8: // mm
				val *= mmSize;
				break;
			case 9: // pc
				val *= pcSize;
				break;
			}

			if (cacheResult)
				this.cache.addItem(source, val);

			/**
			 * calculate real pixel value for elements with % units
			 */
			FloatDimension gridSize = area.isEmpty() ? new FloatDimension(width, height) : area;

			// An empty area falls back to the width and height fields. x and width scale by the
			// width, y and height by the height, and "xy" by the diagonal divided by √2. With a
			// 300×400 area, "50%" gives 150 for width, 200 for height and about 176.8 for xy. Any
			// other property keeps the bare number, 50.
			if (Strings.endsWith(source, "%")) {
				if (xAttributes.contains(propertyResource)) {
					val *= gridSize.getWidth() / 100f;
				}
				if (yAttributes.contains(propertyResource)) {
					val *= gridSize.getHeight() / 100f;
				}
				if (xyAttributes.contains(propertyResource)) {
					val *= (float) (MathOps.sqrt(gridSize.getWidth() * gridSize.getWidth()
							+ gridSize.getHeight() * gridSize.getHeight())
							/ MathOps.sqrt(2.0)) / 100f;
				}
			}

			return val;
		} catch (RuntimeException e) {
			return 0.0f;
		}
	}

	/**
	 * Calculates a percentage of a rectangle.
	 * 
	 * @param clientRectangle The bounding rectangle.
	 * @param percentage The percentage value.
	 * @param useHeight Whether to use height instead of width.
	 * @return The calculated value.
	 */
	float percentOf(final FloatRectangle clientRectangle, float percentage,
			boolean useHeight) {
		// For a 200-wide rectangle and a percentage of 25, the result is 50.
		return ((useHeight ? clientRectangle.getHeight()
				: clientRectangle.getWidth()) / 100f) * (float) percentage;
	}
}
