package com.belvovio.viewer.internal.svg.style2;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.thirdparty.graphics.svgsdk.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.fetch.SvgStyleUtil;
import com.belvovio.viewer.internal.c.a.s.c.svgenums.PointerEvents;
import com.belvovio.viewer.internal.c.a.s.c.svgenums.ShapeRendering;
import com.belvovio.viewer.internal.c.a.s.c.svgenums.TextRendering;
import com.belvovio.viewer.internal.svg.values.SvgFloats;
import com.belvovio.viewer.internal.svg.values.SvgLength;
import com.belvovio.viewer.internal.svg.values.SvgLengthList;
import com.belvovio.viewer.internal.svg.values.SvgLineCap;

/**
 * Represents base class for graphical styles.
 */
public class SvgGraphicStyle extends SvgElement {
    public SvgGraphicStyle() {
    }

    /**
     * Initializes new instance of <see cref="SvgGraphicStyle"/> class 
     * with specified tag name.
     *
     * @param tagName The name of the tag that correspond to the element.
     */
    public SvgGraphicStyle(String tagName) {
        this.tagName = tagName;
    }

    /**
     * Gets xml:base attribute value.
     */
    public final String getXmlBase() {
        return this.attributes.getAttributeOrDefault("xml:base", "");
    }

    public String getOverflow() {
        // A missing overflow counts as "hidden", so hasClippedOverflow is true by default.
        return this.attributes.getAttributeOrDefault("overflow", "hidden");
    }

    public void setOverflow(String value) {
        // overflow can be read through this class but not written; setting it throws.
        throw new NotSupportedException2();
    }

    /**
     * Determines if element containes clipping region.
     *
     * @return True if element has clipping region, otherwise false.
     */
    public final boolean hasClippedOverflow() {
        String overflow = getOverflow();
        // Only "hidden" and "scroll" count as clipping; any other value does not.
        return StringUtil.equalsWithMode("hidden", overflow, (short) 3) || StringUtil.equalsWithMode("scroll", overflow, (short) 3);
    }

    /**
     * Gets opacity value for whole element.
     */
    public final float getOpacity() {
        // A value that cannot be parsed falls back to 1, and the result is clamped to [0, 1]. For
        // example, "1.5" gives 1 and "-0.2" gives 0.
        return MathUtils
                .minFloat(1.0f,
                        MathUtils.maxFloat(0.0f,
                                SvgFloats.parseFloatOrDefault(this.attributes.getAttributeOrDefault("opacity", "1"), 1.0f)));
    }

    /**
     * Gets associated CSS style.
     */
    public final String getStyle() {
        return this.attributes.getAttribute("style");
    }

    /**
     * Gets class name used to identify elements during styling.
     */
    public final String getCssClass() {
        return this.attributes.getAttribute("class");
    }

    public final void setCssClass(String value) {
        this.attributes.setAttribute("class", value);
    }

    /**
     * Gets color used to paint the outline of the shape.
     */
    public final String getStroke() {
        return (StringUtil.stripWhitespace(this.attributes.getAttributeOrDefault("stroke", "none")));
    }

    public final void setStroke(String value) {
        this.attributes.setAttribute("stroke", value);
    }

    /**
     * Gets stroke width attribute using SVG length object.
     */
    public final SvgLength getStrokeWidth() {
        // The default depends on the stroke. It is 1 user unit when getStroke has content
        // according to SvgStyleUtil.hasContent, otherwise 0. An unparseable width falls back by
        // the same rule.
        return SvgLength.parseOrDefault(this.attributes.getAttributeOrDefault("stroke-width",
                SvgStyleUtil.hasContent(getStroke()) ? "1" : "0"),
                SvgLength.userUnits(SvgStyleUtil.hasContent(getStroke()) ? 1.0f : 0.0f));
    }

    public final void setStrokeWidth(SvgLength value) {
        // value must be non-null, because it is converted with toString.
        this.attributes.setAttribute("stroke-width", value.toString());
    }

    /**
     * Gets stroke opacity property which represent alpha channel of stroke color for the element.
     */
    public final float getStrokeOpacity() {
        float opacity = SvgFloats.parseFloatOrDefault(this.attributes.getAttributeOrDefault("stroke-opacity", "1"), 1.0f);
        // Effective stroke alpha is the element opacity times the clamped stroke-opacity. Opacity
        // 0.5 with stroke-opacity 0.8 gives 0.4; stroke-opacity 2 clamps to 1 and gives 0.5.
        return getOpacity() * MathUtils.minFloat(1.0f, MathUtils.maxFloat(0.0f, opacity));
    }

    /**
     * Sets alpha channel for stroke color for current element.
     *
     * @param value New stroke opacity value.
     */
    public final void setStrokeOpacity(float value) {
        // The raw value is stored unclamped; clamping happens only when it is read back through
        // getStrokeOpacity.
        this.attributes.setAttribute("stroke-opacity", SvgFloats.formatFloat(value));
    }

    /**
     * Gets stroke-linecap attribute for element.
     */
    public final int getStrokeLinecap() {
        return SvgLineCap.parseCap(this.attributes.getAttributeOrDefault("stroke-linecap", "butt"));
    }

    public final void setStrokeLinecap(int value) {
        this.attributes.setAttribute("stroke-linecap", SvgLineCap.capName(value));
    }

    /**
     * Gets stroke dash array attribute for element.
     */
    public final SvgLengthList getStrokeDashArray() {
        return SvgLengthList.parse(this.attributes.getAttributeOrDefault("stroke-dasharray", "none"));
    }

    public final void setStrokeDashArray(SvgLengthList value) {
        this.attributes.setAttribute("stroke-dasharray", value.toString());
    }

    /**
     * Gets the stroke-dashoffset attribute using svg lengths.
     */
    public final SvgLength getStrokeDashOffset() {
        return SvgLength.parseOrDefault(this.attributes.getAttributeOrDefault("stroke-dashoffset", "0"),
                SvgLength.userUnits(0.0f));
    }

    /**
     * Gets color used to fill the interior of the shape for a current element.
     */
    public final String getFill() {
        // Whitespace is stripped so that a padded "none" still matches in hasFill. A missing fill
        // defaults to black.
        return (StringUtil.stripWhitespace(this.attributes.getAttributeOrDefault("fill", "black")));
    }

    public final void setFill(String value) {
        this.attributes.setAttribute("fill", value);
    }

    /**
     * Gets a value indicating whether this instance has fill for a specified element.
     */
    public final boolean hasFill() {
        // True unless fill is "none", so an element with no fill attribute counts as filled.
        return !StringUtil.equalsWithMode("none", getFill(), (short) 3);
    }

    /**
     * Gets value that represents alpha channel of fill color for the specified element.
     */
    public final float getFillOpacity() {
        float opacity = SvgFloats.parseFloatOrDefault(this.attributes.getAttributeOrDefault("fill-opacity", "1"), 1.0f);
        // Combined the same way as stroke opacity: element opacity times the fill-opacity clamped
        // to [0, 1].
        return getOpacity() * MathUtils.minFloat(1.0f, MathUtils.maxFloat(0.0f, opacity));
    }

    /**
     * Sets alpha channel of fill color for current element.
     *
     * @param value New fill opacity value.
     */
    public final void setFillOpacity(float value) {
        this.attributes.setAttribute("fill-opacity", SvgFloats.formatFloat(value));
    }

    /**
     * Gets the marker symbol for marker-start element.
     */
    public final String getMarkerStart() {
        // A one-name lookup through getFirstOrDefault behaves the same as getAttributeOrDefault.
        return (StringUtil
                .stripWhitespace(this.attributes.getFirstOrDefault(new String[]{"marker-start"}, "none")));
    }

    public final void setMarkerStart(String value) {
        this.attributes.setAttribute("marker-start", value);
    }

    /**
     * Gets the marker symbol for marker-mid element.
     */
    public final String getMarkerMid() {
        return StringUtil.stripWhitespace(this.attributes.getFirstOrDefault(new String[]{"marker-mid"}, "none"));
    }

    /**
     * Gets the marker symbol for marker-end element.
     */
    public final String getMarkerEnd() {
        return StringUtil.stripWhitespace(this.attributes.getFirstOrDefault(new String[]{"marker-end"}, "none"));
    }

    public final void setMarkerEnd(String value) {
        this.attributes.setAttribute("marker-end", value);
    }

    public final void setPointerEvents(int value) {
        this.attributes.setAttribute("pointer-events", PointerEvents.nameOf(value));
    }

    public final void setTextRendering(int value) {
        this.attributes.setAttribute("text-rendering", TextRendering.nameOf(value));
    }

    public final void setShapeRendering(int value) {
        this.attributes.setAttribute("shape-rendering", ShapeRendering.nameOf(value));
    }

}
