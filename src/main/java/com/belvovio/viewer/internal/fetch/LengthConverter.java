package com.belvovio.viewer.internal.fetch;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.c.a.s.c.svg.ParserOptions;
import com.belvovio.viewer.internal.svg.style2.SvgElement;
import com.belvovio.viewer.internal.units.Units;
import com.belvovio.viewer.internal.svg.values.SvgLength;

/// <summary>
/// Converts the string value of an SVG measurement into a floating point value.
/// </summary>

public class LengthConverter {

    /**
     * The cache key is only the raw length text. A cached result is returned whatever the
     * attribute, element, base length or context. Results in percent or em are never stored.
     */
    private final Dictionary2<String, Float> _valueCache;
    private final ItemList<String> _xAttributeNames;
    private final ItemList<String> _yAttributeNames;
    private final ItemList<String> _xyAttributeNames;
    /**
     * When no context size is passed, these serve as the percent viewport. The constructor sets
     * them to 0.
     */
    private float _svgWidth;
    private float _svgHeight;
    /**
     * When this is 1, any value with magnitude up to 1 is treated as a fraction and turned into a
     * percent.
     */
    public int scaleMode;

    /// <summary>
    /// Gets the Dots Per Inch (DPI) that measurements are computed at.
    /// </summary>

    public static float getBaseDpi() {
        return (float) Units.pointsPerInch;
    }

    /// <summary>
    /// Gets the scale factor from internal DPI to base DPI.
    /// </summary>

    public static float getDpiScale() {
        // The ratio of base DPI to 96 pixels per inch. With a base DPI of 72, the scale is 0.75,
        // so 96 px converts to 72.
        return getBaseDpi() / 96f;
    }

    /// <summary>
    /// Gets the inverse scale factor from base DPI to internal DPI.
    /// </summary>

    public static float getInverseDpiScale() {
        return 96f / getBaseDpi();
    }

    /// <summary>
    /// Initializes the instance.
    /// </summary>

    public LengthConverter() {
        this._valueCache = new Dictionary2<String, Float>();
        this._xAttributeNames = new ItemList<String>(SystemArray.toGenericList(
                new String[]{"x", "x1", "x2", "cx", "rx", "width"}));
        this._yAttributeNames = new ItemList<String>(SystemArray.toGenericList(
                new String[]{"y", "y1", "y2", "cy", "ry", "height"}));
        this._xyAttributeNames = new ItemList<String>(SystemArray.toGenericList(
                new String[]{"xy"}));
        this._svgWidth = 0f;
        this._svgHeight = 0f;
    }

    /// <summary>
    /// Converts a given string containing a CSS metric into its equivalent computed value in the base DPI.
    /// </summary>
    /// <param name="value">The string to be converted</param>
    /// <param name="attributeName">The parent CSS attribute name</param>
    /// <returns>The numeric computed value in the base DPI.</returns>

    public final float resolveLength(String value, String attributeName, SvgElement element) {
        // An empty context makes percent values use _svgWidth and _svgHeight.
        return this.resolveLengthWithContext(value, attributeName, element, SizeF2.empty.duplicate());
    }

    /// <summary>
    /// Converts a given numeric value in pixel units into its equivalent computed value in the base DPI.
    /// </summary>
    /// <param name="value">The numeric value in pixels to be converted</param>
    /// <returns>The numeric computed value in the base DPI.</returns>

    public final float toPixels(float value) {
        return value * getDpiScale();
    }

    /// <summary>
    /// Resolves the specified length value.
    /// </summary>
    /// <param name="value">The CSS length string to be converted</param>
    /// <param name="element">The parent element of the length node.</param>
    /// <param name="baseLength">The base length for percent conversion.</param>
    /// <returns>A scalar value in the base DPI units.</returns>

    public final float resolveLengthValue(String value, SvgElement element, float baseLength) {
        Float[] valueHolder = {0f};
        // Percent results are never stored in the cache, so this early return never applies to
        // them. They are recomputed against each baseLength.
        boolean hasValue = this._valueCache.tryGetValue(value, valueHolder);
        float result = valueHolder[0];

        // Always reevaluate percent values
        if (hasValue)
            return result;

        // Text that cannot be parsed falls back to 0 user units.
        var metric = SvgLength.parseOrDefault(value, SvgLength.userUnits(0f));

        // Convert to pixels handling any possible error
        try {
            result = metric.getValue();

            // The metric itself is rewritten, so 0.25 becomes 25 percent. Because its unit is now
            // percent, the result is not cached.
            if (MathUtils.absFloat(result) <= 1f && this.scaleMode == 1) {
                result = result * 100f;
                metric.setValue(result);
                metric.setUnit(2);
            }

            switch (metric.getUnit()) {
                case 1:
                // User --* Pixel (Same)
                case 5:
                    result = this.toPixels(result);
                    break;
                case 2:
                    // The percent is applied to the base length, so 50 percent of 200 gives 100.
                    result = baseLength * (result / 100f);
                    break;
                case 3:
                    var fontSize = 1f;
                    // An em value scales by the element's own font-size when it has one, and by 1
                    // otherwise.
                    if (element != null && element.attributes.containsAttribute("font-size"))
                        fontSize = this.resolveLength(element.attributes.getAttribute("font-size"), "font-size", element);
                    result = result * fontSize;
                    break;
                case 4:
                    result = result / 4.305540f;
                    break;
                // Cases 6 to 10 convert through inches: the base DPI per 2.54, per 25.4, per 1,
                // per 72 and per 6 units. For example, 36 in case 9 gives half the base DPI.
                case 6:
                    result = result * (getBaseDpi() / 2.54f);
                    break;
                case 7:
                    result = result * (getBaseDpi() / 25.4f);
                    break;
                case 8:
                    result = result * getBaseDpi();
                    break;
                case 9:
                    result = (result / 72.0f) * getBaseDpi();
                    break;
                case 10:
                    result = ((result * 12.0f) / 72.0f) * getBaseDpi();
                    break;
            }
        } catch (RuntimeException ex) {
            // With ignoreErrors set, any runtime failure in the conversion yields 0. Otherwise the
            // exception is rethrown.
            if (ParserOptions.ignoreErrors)
                result = 0f;
            else
                throw ex;
        }

        // Don't cache percent or em values
        if (metric.getUnit() != 2 && metric.getUnit() != 3)
            this._valueCache.addItem(value, result);
        return result;
    }

    /// <summary>
    /// Converts a given string containing a CSS metric into its equivalent computed value in the base DPI.
    /// </summary>
    /// <param name="value">The string to be converted</param>
    /// <param name="attribute">The parent CSS attribute name</param>
    /// <param name="element">The containing SVG element (optional)</param>
    /// <param name="context">The context viewport size for percents</param>
    /// <returns>The numeric computed value in base DPI units.</returns>
    /// <remarks>
    /// The method parses a supplied value or returns it from the cache if already supplied before. Then, the value with
    /// the original metric and attribute is passed to <see cref="convertLength"/> that performs the actual conversion
    /// and error handling.
    /// </remarks>

    public final float resolveLengthWithContext(String value, String attribute, SvgElement element, SizeF2 context) {
        Float[] valueHolder = {0f};
        boolean hasValue = this._valueCache.tryGetValue(value, valueHolder);
        float result = valueHolder[0];
        if (hasValue)
            return result;

        var metric = SvgLength.parseOrDefault(value, SvgLength.userUnits(0f));
        // The metric's unit is checked after conversion, so a value switched to percent by
        // scaleMode is also left out of the cache.
        result = this.convertLength(metric, attribute, element, context.duplicate());

        // Don't cache percent or em values
        if (metric.getUnit() != 2 && metric.getUnit() != 3)
            this._valueCache.addItem(value, result);
        return result;
    }


    /// <summary>
    /// Resolves the specified length value.
    /// </summary>
    /// <param name="metric">The metric length node to be converted.</param>
    /// <param name="attribute">The parent attribute name.</param>
    /// <param name="element">The containing SVG element.</param>
    /// <param name="context">The context viewport size for percents.</param>
    /// <returns>A scalar value in the base DPI units.</returns>

    public final float convertLength(SvgLength metric, String attribute, SvgElement element, SizeF2 context) {
        // Convert to pixels handling any possible error
        float result;

        try {
            result = metric.getValue();

            if (MathUtils.absFloat(result) <= 1f && this.scaleMode == 1) {
                result = result * 100f;
                metric.setValue(result);
                metric.setUnit(2);
            }

            switch (metric.getUnit()) {
                case 1:
                // User --* Pixel (Same)
                case 5:
                    result = this.toPixels(result);
                    break;
                case 2:
                    // X attributes take a share of the width and Y attributes a share of the
                    // height. "xy" uses the diagonal divided by the square root of 2: for 800 x
                    // 600 that is 1000 / 1.414 ≈ 707.1, so 10 percent gives about 70.7. An
                    // attribute in none of the lists keeps the raw percent number.
                    var viewport = (context.isEmpty() ? new SizeF2(this._svgWidth, this._svgHeight) : context).duplicate();
                    if (this._xAttributeNames.containsItem(attribute))
                        result = (result * viewport.getWidth()) / 100f;
                    if (this._yAttributeNames.containsItem(attribute))
                        result = (result * viewport.getHeight()) / 100f;
                    if (this._xyAttributeNames.containsItem(attribute))
                        result = ((result *
                                (float) (MathUtils.sqrt(
                                        (viewport.getWidth() * viewport.getWidth()) +
                                                (viewport.getHeight() * viewport.getHeight())) /
                                        MathUtils.sqrt(2d))) /
                                100f);
                    break;
                case 3:
                    var fontSize = 1f;
                    // A font-size given in em is not resolved against the element's own font-size,
                    // which would make the lookup resolve itself again.
                    if (!"font-size".equals(attribute) &&
                            element != null && element.attributes.containsAttribute("font-size"))
                        fontSize = this.resolveLength(element.attributes.getAttribute("font-size"), "font-size", element);
                    result = result * fontSize;
                    break;
                case 4:
                    result = result / 4.305540f;
                    break;
                case 6:
                    result = result * (getBaseDpi() / 2.54f);
                    break;
                case 7:
                    result = result * (getBaseDpi() / 25.4f);
                    break;
                case 8:
                    result = result * getBaseDpi();
                    break;
                case 9:
                    result = (result / 72.0f) * getBaseDpi();
                    break;
                case 10:
                    result = ((result * 12.0f) / 72.0f) * getBaseDpi();
                    break;
            }

            return result;
        } catch (RuntimeException ex) {
            if (ParserOptions.ignoreErrors)
                return 0f;
            else
                throw ex;
        }
    }

}
