/*
 * Bridges SVG documents to the page renderer. It parses a document into a page node at a given
 * page size and passes drawing to PageDrawer. It also reads the outer svg element's width and
 * height attributes as whole numbers, or rewrites them in pixels while scaling the document
 * transform by the same ratio. The element is found by a depth-first, case-insensitive search
 * below the root.
 */
package com.belvovio.viewer.internal.c.a.i.internal.render2;

import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.core.imaging.drawing.settings.PageSettings;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.c.a.i.internal.shapes2.SvgParser;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.NumberParser;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2;
import com.belvovio.viewer.internal.drawing6.DrawContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.svg.SvgDocument;
import com.belvovio.viewer.internal.shaded.vendor.graphics.internal.svgdom.SvgElement;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.styles.TransformMatrix;

public final class SvgHelper {

    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String PX_UNIT = "px";

    /**
     * The parser is disposed in a finally block, so it is released even when parsing throws.
     */
    public static PageNode renderPage(SvgDocument document, int pageWidth, int pageHeight) {
        SvgParser parser = new SvgParser();
        try {
            return parser.parseSection(document, new DrawContext(pageWidth, pageHeight));
        } finally {
            parser.dispose();
        }
    }

    public static void draw(PageNode page, RasterImage3 image, PageSettings settings) {
        PageDrawer.drawPage(page, image, settings);
    }

    /**
     * Returns 0 for a dimension when no svg element or attribute is found. A value such as "300px"
     * is parsed as 300 and then rounded.
     */
    public static Size2 getSvgSize(SvgDocument document) {
        float width = 0;
        float height = 0;
        // Dots are replaced with the current locale's decimal separator before parsing, so "12.5"
        // still reads as twelve and a half under a locale that uses commas.
        String decimalSeparator = InvokeContext.getCurrent().getNumberFormat().getNumberDecimalSeparator();
        SvgElement svgNode = findSvgNode(document.getRoot(), "svg");
        if (svgNode != null) {
            Hashtable2 attributes = svgNode.getAttributes();
            if (attributes.containsKey(WIDTH)) {
                String strWidth = StringHelper.replace(
                    StringHelper.replace(attributes.getItem(WIDTH).toString(), ".", decimalSeparator),
                    PX_UNIT, "");
                float[] appendTo = { 0.0f };
                // The value is read back from the one-element array, which starts at 0.
                NumberParser.tryParse(strWidth, 164, InvokeContext.getCurrent(), appendTo);
                width = appendTo[0];
            }
            if (attributes.containsKey(HEIGHT)) {
                String strHeight = StringHelper.replace(
                    StringHelper.replace(attributes.getItem(HEIGHT).toString(), ".", decimalSeparator),
                    PX_UNIT, "");
                float[] appendTo = { 0.0f };
                NumberParser.tryParse(strHeight, 164, InvokeContext.getCurrent(), appendTo);
                height = appendTo[0];
            }
        }
        return new Size2(TypeHelper.toInt32(MathHelper.round(width)), TypeHelper.toInt32(MathHelper.round(height)));
    }

    /**
     * Writes the new size as "<n>px" attributes, replacing or adding them, and scales the document
     * transform by new over initial size. For example, 600 over 300 gives 2. A zero initial size
     * yields an infinite or NaN factor under float division.
     */
    public static void setSvgSize(SvgDocument document, int width, int height, int initWidth, int initHeight) {
        float scaleWidth = width * 1f / initWidth;
        float scaleHeight = height * 1f / initHeight;
        SvgElement svgElement = findSvgNode(document.getRoot(), "svg");
        if (svgElement != null) {
            if (svgElement.getAttributes().containsKey(WIDTH)) {
                svgElement.getAttributes().setItem(WIDTH,
                    StringHelper.concat(new String[] { IntFormatter.format(width), PX_UNIT }));
            } else {
                svgElement.getAttributes().add3(WIDTH,
                    StringHelper.concat(new String[] { IntFormatter.format(width), PX_UNIT }));
            }
            if (svgElement.getAttributes().containsKey(HEIGHT)) {
                svgElement.getAttributes().setItem(HEIGHT,
                    StringHelper.concat(new String[] { IntFormatter.format(height), PX_UNIT }));
            } else {
                svgElement.getAttributes().add3(HEIGHT,
                    StringHelper.concat(new String[] { IntFormatter.format(height), PX_UNIT }));
            }
        }
        // Without an existing transform, a new one is created so that the scale can still be
        // recorded on the document.
        TransformMatrix matrix = document.getTransform();
        if (matrix == null) {
            matrix = new TransformMatrix();
        }
        matrix.scale(scaleWidth, scaleHeight, 1);
        document.setTransform(matrix);
    }

    /**
     * Searches children in pre-order, depth first, comparing tag names in lower case. The parent
     * itself is not tested. Null children are skipped, and null is returned when nothing matches.
     */
    private static SvgElement findSvgNode(SvgElement parent, String nodeName) {
        nodeName = StringHelper.toLower(nodeName);
        for (int i = 0, length = parent.children.getCount(); i < length; i++) {
            SvgElement element = parent.children.get(i);
            if (element != null) {
                if (StringHelper.areEqual(StringHelper.toLower(element.tagName), nodeName.toString())) {
                    return element;
                }
                SvgElement node = findSvgNode(element, nodeName);
                if (node != null) {
                    return node;
                }
            }
        }
        return null;
    }

    private SvgHelper() {
    }
}
