/*
 * Static helpers for SVG documents: render one to a page image of a given pixel size, draw such a
 * page into a stream, read the width and height of its first svg element, and rewrite those
 * attributes while scaling the document transform to match. The svg element is located by a
 * depth-first, case-insensitive search of the tree below the document root. The class cannot be
 * instantiated.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paint.AffineMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.FloatOps;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.svgpaint.SvgRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.ImageStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.xps2.XpsElementVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.svg.SvgDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.svg.SvgElement;

public final class SvgUtils {

    public static final String WIDTH = "width";

    public static final String HEIGHT = "height";

    public static final String PX = "px";

    /**
     * The renderer is disposed even when rendering throws.
     */
    public static Page2 renderToImage(SvgDocument document, int width, int height) {
        final SvgRenderer renderer = new SvgRenderer();
        try {
            return renderer.renderSvg(document, new IntSize(width, height));
        } finally {
            renderer.dispose();
        }
    }

    public static void drawTo(Page2 page, ImageStream stream, XpsElementVisitor visitor) {
        PageDrawer.renderPage(page, stream, visitor);
    }

    /**
     * Reads the width and height attributes of the svg element and rounds each up; a missing svg
     * element or attribute leaves that side 0, and "12.3px" gives 13.
     */
    public static Size2 getSvgSize(SvgDocument document) {
        float width = 0;
        float height = 0;
        float[] svgWidth;

        // Dots are swapped for the current culture's decimal separator and "px" is removed, so the
        // value parses with the culture-aware parser below.
        String separator = CultureInfo3.getCurrent().getNumberFormat().getDecimalSeparator();
        SvgElement root = findElementByName(document.getRoot(), "svg");
        if (root != null) {
            final AttributeMap attributes = root.getAttributes();
            if (attributes.containsKey(WIDTH)) {
                String widthText = StringUtils.replace(
                        StringUtils.replace(attributes.get(WIDTH).toString(), ".", separator),
                        PX, "");
                svgWidth = new float[1];
                // The parsed value comes back through the one-element array.
                FloatOps.tryParse(widthText, 164, CultureInfo3.getCurrent(), svgWidth);
                width = svgWidth[0];
            }
            if (attributes.containsKey(HEIGHT)) {
                String heightText = StringUtils.replace(
                        StringUtils.replace(attributes.get(HEIGHT).toString(), ".", separator),
                        PX, "");
                svgWidth = new float[1];
                FloatOps.tryParse(heightText, 164, CultureInfo3.getCurrent(), svgWidth);
                height = svgWidth[0];
            }
        }

        return new Size2(TypeHelper.toInt32(MathUtils.ceiling(width)),
                TypeHelper.toInt32(MathUtils.ceiling(height)));
    }

    /**
     * Writes width and height in pixels onto the svg element, then multiplies the document
     * transform by width over sourceWidth and height over sourceHeight; the scaling runs even when
     * no svg element is found.
     */
    public static void resizeSvg(SvgDocument document, int width, int height, int sourceWidth, int sourceHeight) {
        SvgElement root = findElementByName(document.getRoot(), "svg");
        if (root != null) {

            // put overwrites an existing attribute, add creates a missing one.
            if (root.getAttributes().containsKey(WIDTH)) {
                root.getAttributes().put(WIDTH, StringUtils.concat(new String[]{Int32Helper.toString(width), "px"}));
            } else {
                root.getAttributes().add(WIDTH, StringUtils.concat(new String[]{Int32Helper.toString(width), "px"}));
            }
            if (root.getAttributes().containsKey(HEIGHT)) {
                root.getAttributes().put(HEIGHT, StringUtils.concat(new String[]{Int32Helper.toString(height), "px"}));
            } else {
                root.getAttributes().add(HEIGHT, StringUtils.concat(new String[]{Int32Helper.toString(height), "px"}));
            }
        }

        // Multiplying by 1f forces float division, so 150 over 100 gives 1.5 rather than 1; a zero
        // source side yields an infinite or NaN factor, not an exception.
        float scaleX = (width * 1f / sourceWidth);
        float scaleY = (height * 1f / sourceHeight);

        AffineMatrix matrix = document.getTransform();
        // A document without a transform starts from a new identity matrix, so the scale is
        // applied to something.
        if (matrix == null) {
            matrix = new AffineMatrix();
        }

        matrix.scale(scaleX, scaleY, 1);
        document.setTransform(matrix);
    }

    /**
     * Depth-first search of the descendants of parent, not parent itself: each child is tested,
     * then its own subtree, before the next sibling; names compare case-insensitively and children
     * whose cast yields null are skipped.
     */
    private static SvgElement findElementByName(SvgElement parent, String name) {
        name = StringUtils.toLowerCase(name);
        int size = parent.children.size();
        for (int i = 0; i < size; ++i) {
            SvgElement child = TypeHelper.cast(parent.children.get_Item(i), SvgElement.class);
            if (child != null) {
                if (StringUtils.equals(StringUtils.toLowerCase(child.name), name)) {
                    return child;
                }

                SvgElement svg = findElementByName(child, name);
                if (svg != null) {
                    return svg;
                }
            }
        }
        return null;
    }

    private SvgUtils() {
    }
}
