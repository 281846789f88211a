package com.belvovio.viewer.internal.core.common.sdk.graphics.elements;

import com.belvovio.viewer.internal.svg.style2.ShapeFactory;
import com.belvovio.viewer.internal.svg.style2.SvgGraphicStyle;
import com.belvovio.viewer.internal.fetch.LengthConverter;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.svg.values.SvgAspectRatio;
import com.belvovio.viewer.internal.svg.values.SvgLength;
import com.belvovio.viewer.internal.svg.values.SvgViewBox;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * An svg element.
 */
public class SvgElement extends SvgGraphicStyle implements ShapeFactory {

    /**
     * Every new svg element starts with the version and namespace attributes.
     */
    public SvgElement() {
        tagName = "svg";
        attributes.setAttribute("version", "1.1");
        attributes.setAttribute("xmlns", "http://www.w3.org/2000/svg");
        attributes.setAttribute("xmlns:xlink", "http://www.w3.org/1999/xlink");
    }

    /**
     * The x coordinate.
     * Not set default to 0.
     */
    public final SvgLength getX() {
        return SvgLength.parseOrDefault(attributes.getAttributeOrDefault("x", "0"), SvgLength.userUnits(0.0F));
    }

    /**
     * The x coordinate.
     */
    public final void setX(SvgLength value) {
        attributes.setAttribute("x", value.toString());
    }

    /**
     * The y coordinate.
     * Not set default to 0.
     */
    public final SvgLength getY() {
        return SvgLength.parseOrDefault(attributes.getAttributeOrDefault("y", "0"), SvgLength.userUnits(0.0F));
    }

    /**
     * The y coordinate.
     */
    public final void setY(SvgLength value) {
        attributes.setAttribute("y", value.toString());
    }

    /**
     * A number or percent specifies the width of SVG document.
     */
    public final SvgLength getWidth() {
        return SvgLength.parseOrDefault(attributes.getAttributeOrDefault("width", "100%"), SvgLength.percent(100.0F));
    }

    /**
     * A number or percent specifies the width of SVG document.
     */
    public final void setWidth(SvgLength value) {
        attributes.setAttribute("width", value.toString());
    }

    /**
     * A number or percent specifies the height of SVG document.
     */
    public final SvgLength getHeight() {
        return SvgLength.parseOrDefault(attributes.getAttributeOrDefault("height", "100%"), SvgLength.percent(100.0F));
    }

    /**
     * A number or percent specifies the height of SVG document.
     */
    public final void setHeight(SvgLength value) {
        attributes.setAttribute("height", value.toString());
    }

    /**
     * Whether the element is the root element
     */
    public final boolean isRoot() {
        // Requires a non-null parent. The element counts as root when the parent's tag name is
        // "root".
        return "root".equals(parent.tagName);
    }

    /**
     * Overflow mode; visible for the root element, hidden otherwise when not set
     */
    @Override
    public String getOverflow() {
        String defaultValue = isRoot() ? "visible" : "hidden";
        return attributes.getAttributeOrDefault("overflow", defaultValue);
    }

    @Override
    public void setOverflow(String value) {
        attributes.setAttribute("overflow", value);
    }

    public final boolean clipsOverflow() {
        String value = getOverflow();
        // Overflow clips when the value matches hidden or scroll over the first 3 characters.
        return StringUtil.matchesPrefix("hidden", value, (short) 3) ||
                StringUtil.matchesPrefix("scroll", value, (short) 3);
    }

    /**
     * Geometry box
     */
    public final SvgViewBox getViewBox() {
        return SvgViewBox.parse(attributes.getAttribute("viewBox"));
    }

    /**
     * Geometry box
     */
    public final void setViewBox(SvgViewBox value) {
        attributes.setAttribute("viewBox", value == null ? null : value.toString());
    }

    /**
     * Ratio mode
     */
    public final SvgAspectRatio getPreserveAspectRatio() {
        return SvgAspectRatio.parse(attributes.getAttribute("preserveAspectRatio"));
    }

    /**
     * Sets the aspect ratio.
     */
    public final void setPreserveAspectRatio(SvgAspectRatio value) {
        attributes.setAttribute("preserveAspectRatio", value.toString());
    }

    @Override
    public final RectangleF2 create(LengthConverter dpi, SizeF2 size) {
        // Image area should be based on viewBox size if it is present otherwise based on its content size
        if (size.isEmpty() && (getWidth().isPercentage() || getHeight().isPercentage())) {
            // This runs only when no size is given and width or height is a percentage. A viewBox
            // then supplies the reference size. Without a viewBox, the union of the children's
            // bounds is used instead.
            SvgViewBox box = getViewBox();
            if (box != null) {
                RectangleF2 area = box.transform(dpi);
                area.getSize().copyTo(size);
            } else if (getWidth().getValue() != 100.0F || getHeight().getValue() != 100.0F) {
                RectangleF2 bounds = new RectangleF2();
                for (int x = 0; x < getChildren().count(); x++) {
                    ShapeFactory element = TypeUtil.cast(getChildren().get(x), ShapeFactory.class);
                    if (element != null) {
                        RectangleF2 area = element.create(dpi, size.duplicate()).copy();
                        if (!area.isEmpty()) {
                            RectangleF2.union(bounds.copy(), area.copy()).copyTo(bounds);
                        }
                    }
                }
                bounds.getSize().copyTo(size);
            }
        }

        // Fallback reference size: 500 by 500, converted with toPixels.
        if (size.isEmpty()) {
            size = new SizeF2(dpi.toPixels(500.0F), (dpi.toPixels(500.0F)));
        }

        // The root is placed at the origin regardless of its x and y.
        float x = isRoot() ? 0 : dpi.convertLength(getX(), "x", this, size.duplicate());
        float y = isRoot() ? 0 : dpi.convertLength(getY(), "y", this, size.duplicate());
        // Width and height are converted against the reference size chosen above.
        float width = dpi.convertLength(getWidth(), "width", this, size.duplicate());
        float height = dpi.convertLength(getHeight(), "height", this, size.duplicate());
        return new RectangleF2(x, y, width, height);
    }
}
