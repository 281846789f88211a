/*
 * Converts SVG page settings into a renderable page, draws that page onto a raster, and reads or
 * rewrites the pixel size declared on the first svg element in the settings' element tree.
 * Rendering goes through a converter that is created and disposed on each call, and drawing is
 * handed to SvgImageDrawer. Reading and resizing use the same recursive name search. Resizing also
 * folds the size ratio into the bounds matrix, so the content scales with the new attributes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shape;

import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffResolutionOptions;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.thirdparty.imaging.drawing.core.rendering.SvgPageConverter;
import com.belvovio.viewer.internal.geometry6.IntDimension;
import com.belvovio.viewer.internal.svg.element.PageSettings;
import com.belvovio.viewer.internal.svg.element.SvgElement;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class SvgDocuments {
    /**
     * The converter exists only for this call. The finally block disposes it whether convert
     * returns or throws, and the PageSize2 that convert produced is returned.
     */
    public static PageSize2 renderToImage(final PageSettings pageSettings, final int width, final int height) {
        SvgPageConverter renderer = new SvgPageConverter();
        try {
            final PageSize2 ap = renderer.convert(pageSettings, new IntDimension(width, height));
            return ap;
        } finally {
            if (renderer != null) {
                renderer.dispose();
            }
        }
    }

    public static void drawImage(final PageSize2 pageSize, final RasterImageBase image, final TiffResolutionOptions options) {
        SvgImageDrawer.drawToGraphics(pageSize, image, options);
    }

    public static Size2 getSvgSize(final PageSettings pageSettings) {
        float width = 0.0f;
        float height = 0.0f;
        // The attribute text uses '.', which is swapped for the current culture's separator before
        // the culture-aware parse below.
        final String separator = Binder.getCulture().getNumberFormat().getDecimalSeparator();
        SvgElement svg = SvgDocuments.findElement(pageSettings.rootElement, "svg");
        if (svg != null) {
            if (svg.getAttributes().containsKey("width")) {
                // Example: with a ',' separator, width="12.5px" becomes "12,5", which the
                // culture-aware parse reads as 12.5 and which is rounded half-even below to 12.
                final String widthText = Strings.replace(Strings.replace(svg.getAttributes().get("width").toString(), ".", separator), "px", "");
                // The parsed value is read from this one-element array, which starts at zero. The
                // return flag of tryParseFloat is ignored, so the slot's content is used whatever
                // the parse outcome.
                final float[] values = { 0};
                FloatUtils.tryParseFloat(widthText, 164, Binder.getCulture(), values);
                width = values[0];
            }
            if (svg.getAttributes().containsKey("height")) {
                final String heightText = Strings.replace(Strings.replace(svg.getAttributes().get("height").toString(), ".", separator), "px", "");
                final float[] values = { 0};
                FloatUtils.tryParseFloat(heightText, 164, Binder.getCulture(), values);
                height = values[0];
            }
        }
        // Both sizes round half-even, so 12.5 gives 12 and 13.5 gives 14. A missing svg element or
        // a missing attribute leaves that side at 0.
        return new Size2(TypeHelper.toInt(MathOps.roundHalfEven(width)), TypeHelper.toInt(MathOps.roundHalfEven(height)));
    }

    /**
     * Writes width and height as invariant integers with a px suffix, replacing an existing
     * attribute or adding a new one. It then appends a scale of width/originalWidth by
     * height/originalHeight to the bounds matrix; this scale is applied even when no svg element
     * is found.
     */
    public static void resizeSvg(final PageSettings pageSettings, final int width, final int height, final int originalWidth, final int originalHeight) {
        SvgElement svg = SvgDocuments.findElement(pageSettings.rootElement, "svg");
        if (svg != null) {
            if (svg.getAttributes().containsKey("width")) {
                svg.getAttributes().replace("width", Strings.concat(new String[]{IntFormatter.toStringInvariant(width), "px"}));
            } else {
                svg.getAttributes().add("width", Strings.concat(new String[]{IntFormatter.toStringInvariant(width), "px"}));
            }
            if (svg.getAttributes().containsKey("height")) {
                svg.getAttributes().replace("height", Strings.concat(new String[]{IntFormatter.toStringInvariant(height), "px"}));
            } else {
                svg.getAttributes().add("height", Strings.concat(new String[]{IntFormatter.toStringInvariant(height), "px"}));
            }
        }
        // Multiplying by 1.0f makes the division float, so 150 over 100 gives 1.5 rather than
        // integer 1. An originalWidth of 0 gives an infinite or NaN factor instead of an
        // exception.
        final float scaleX = width * 1.0f / originalWidth;
        final float scaleY = height * 1.0f / originalHeight;
        Matrix2 matrix = pageSettings.getBounds();
        // Settings without bounds start from a fresh Matrix2, so the scale becomes their only
        // transform.
        if (matrix == null) {
            matrix = new Matrix2();
        }
        // Append applies the scale after any transform already held in the bounds.
        matrix.scale(scaleX, scaleY, MatrixOrder.Append);
        pageSettings.setBounds(matrix);
    }

    /**
     * Depth-first pre-order search over the children of root, matching the element name
     * case-insensitively; the first match wins and root itself is never compared. Children for
     * which tryCast yields null are skipped along with their subtrees.
     */
    private static SvgElement findElement(final SvgElement root, final String name) {
        final String target = Strings.toLower(name);
        for (int index = 0; index < root.children.size(); ++index) {
            final SvgElement child = TypeHelper.tryCast(root.children.get(index), SvgElement.class);
            if (child != null) {
                if (Strings.areEqual(Strings.toLower(child.elementName), target)) {
                    return child;
                }
                final SvgElement found = findElement(child, target);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
