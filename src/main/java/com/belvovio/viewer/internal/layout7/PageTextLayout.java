/*
 * Lays out a block of text on a page. createLayoutWithOptions parses the text, builds its
 * ShapeLayout and measures the ascent, which is stored as topOffset. layout adds translations to
 * the page transform's matrix and, if there is a section, to the section target's matrix. It
 * collects both in a new DrawingShape and packs the covered width and height into position. Until
 * layout runs, layers is null and position is 0.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.layout7.internal.Matrix3;

final class PageTextLayout {
    private ShapeLayout page;
    private AxisScaler section;
    private float height;
    private float topOffset;
    private long position = 0;
    private DrawingShape layers;
    private MathNode2 layoutOptions;

    private PageTextLayout(ShapeLayout page, AxisScaler section, float height, float topOffset, MathNode2 layoutOptions) {
        this.page = page;
        this.section = section;
        this.height = height;
        this.topOffset = topOffset;
        this.layoutOptions = layoutOptions;
    }

    final void layout(float rightMargin, float bottomMargin, float leftMargin, float topMargin, TableContext context) {
        boolean hasSection;
        layers = new DrawingShape();
        hasSection = section != null;

        float yOffset = 0;
        float headerBottom = height - topOffset - topMargin;
        float scaleHeight = height;

        // Adds height until the total covers the bounds, with 3% slack. With height 1000 and
        // bounds 2500, it goes 1000, then 2000, then stops at 3000 because 3090 is at least 2500.
        // Bounds of 2050 stop at 2000, because 2060 is not below 2050.
        if ((page.getBounds().getHeight() > height && DoubleComparer.isNonZero(page.getOffset()))) {
            // Grow the height in whole steps until it covers the page bounds.
            while ((scaleHeight * 1.03 < page.getBounds().getHeight())) {
                scaleHeight += height;
            }
        }

        if (hasSection) {
            section.setZoom(rightMargin, bottomMargin);

            // Creates the matrix on demand so the following add has a target.
            if (section.getTarget().getMatrix() == null) {
                section.getTarget().attach(new Matrix3());
            }

            // yOffset takes the left margin and is used as the first argument of add here, then
            // added to left below.
            yOffset = leftMargin;
            float topPosition = height - section.getScaleY() - topMargin;
            section.getTarget().getMatrix().add(yOffset, topPosition, 1);
        }

        // Default left inset from the height: a height of 100000 gives 28670 - 12700 = 15970.
        float left = height * 0.2867F - 12700.0F;

        if (hasSection) {
            // Two exact section widths replace the inset with a share of the cursor's line height;
            // any other width keeps the height-based value.
            if (DoubleComparer.isEqual(section.getScaleX(), 323850.0F)) {
                left = context.getCursor().lineHeight * 0.7F;
            } else if (DoubleComparer.isEqual(section.getScaleX(), 242570.0F)) {
                left = context.getCursor().lineHeight * 0.45F;
            }
        }

        // With a section, the text starts after the left margin plus the section width.
        left += hasSection ? yOffset + section.getScaleX() : 0;
        page.getTransform().getMatrix().add(left, headerBottom, 0);
        layers.attach(page.getTransform());

        if (hasSection) {
            layers.attach(section.getTarget());
        }

        // Packs the right edge of the text and the stepped height into one long.
        position = FloatBits.pack(page.getBounds().getWidth() + left, scaleHeight);
    }

    static PageTextLayout createLayout(String text, RenderContext2 renderContext, AxisScaler section, float height, TableContext context)
            throws Exception {
        return createLayoutWithOptions(text, renderContext, section, height, context, null);
    }

    static PageTextLayout createLayoutWithOptions(String text, RenderContext2 renderContext, AxisScaler section, float height, TableContext context,
                                                    MathNode2 options) throws Exception {
        ParagraphInfo node;
        ShapeLayout page;

        // createLayout reaches here with null options.
        node = LayoutUtils.parseDelimited(text);

        page = ShapeLayout.buildLayoutSimple(node, renderContext, context, false);
        float offset = LayoutUtils.measureAscent(renderContext.getDocument(), context);

        return new PageTextLayout(page, section, height, offset, options);
    }

    final DrawingShape getLayers() {
        return layers;
    }

    final long getPosition() {
        return position;
    }

    final MathNode2 getLayoutOptions() {
        return layoutOptions;
    }
}
