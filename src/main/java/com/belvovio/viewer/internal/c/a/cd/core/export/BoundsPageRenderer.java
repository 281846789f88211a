/*
 * Exports a CAD page as a stream of elements handed to an OperatorHandler, drawing only the layout
 * entries that pass a bounds test. renderWithLayers walks the layout entries of one page. On the
 * first visible entry it calls prepareBounds, which empties the page, emits the page and its
 * background, attaches groupImage to the page's first group and uses the primary matrix scale to
 * decide whether that group keeps its transform. Each entry that passes is either emitted directly
 * or, when the inherited rasterizeFallback flag is set, collected into a GraphicsPath that becomes
 * one page shape at the end. The page and its group are each passed to acceptAt with level 1
 * before the entries and with level 3 after them, so this order of calls must be kept.
 */
package com.belvovio.viewer.internal.c.a.cd.core.export;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.PageSettingsBase;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.cad.render.PolygonFactory;
import com.belvovio.viewer.internal.c.a.cd.core.render.PageRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Watermark2;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.pdf.objects2.OperatorHandler;

import java.util.Iterator;

public class BoundsPageRenderer extends BaseCadExporter {
    @Override
    protected int getDefaultPageIndex() {
        // prepareBounds passes this value to createClippedPolygon; ImagePageRenderer returns 1
        // here, and its drawPage passes the literal 1 in the same argument position.
        return 0;
    }

    @Override
    protected boolean renderWithLayers(OperatorHandler op, PageSize2 page, Vector3 leftTop, Vector3 rightBottom,
            PageRenderer pageRenderer, int pageIndex, ExportOptions exportOptions, CanvasGroup groupImage,
            com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2 primaryMatrix) {
        boolean hasContent = false;
        // Set on the first visible entry. It guards the one-time prepareBounds call and also
        // decides whether the closing elements are emitted after the loop.
        boolean disposeImage = false;
        boolean isL = false;
        GraphicsPath gp = new GraphicsPath();
        CanvasGroup canvasGroup = null;
        com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2 componentMatrix = null;

        Watermark2.setEnabled(false);
        Iterator iterator = pageRenderer.getLayoutEntries(pageIndex).iterator();
        try {
            while (iterator.hasNext()) {
                Element2 item = (Element2) iterator.next();
                if (item == null || (!item.isVisible()) == true)
                    continue;

                // The page group is prepared once, on the first visible entry.
                if (!disposeImage) {
                    disposeImage = true;

                    // prepareBounds returns several values through one-element arrays. The values
                    // read back below replace the caller's corners, matrix and scale flag for
                    // every later entry.
                    Vector3[] leftTop2 = new Vector3[] { leftTop };
                    Vector3[] rightBottom2 = new Vector3[] { rightBottom };
                    com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2[] componentMatrix2 = new com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2[] {
                            componentMatrix };
                    boolean[] isL2 = new boolean[] { isL };
                    canvasGroup = prepareBounds(op, page, pageRenderer, exportOptions, groupImage, primaryMatrix,
                            leftTop2, rightBottom2, componentMatrix2, isL2);
                    componentMatrix = componentMatrix2[0];
                    isL = isL2[0];
                    leftTop = leftTop2[0];
                    rightBottom = rightBottom2[0];
                }

                // A false result selects the entry for output and true skips it, matching the skip
                // test in ImagePageRenderer.drawPage. componentMatrix is null until this point,
                // but prepareBounds always sets it before the first test runs.
                if (!item.hitTest(leftTop, rightBottom, componentMatrix, 0, null, true, pageRenderer.getViewport(),
                        0, Double.MAX_VALUE)) {
                    item.setParent(groupImage);

                    Element2 tmp;
                    // When isL is set, the group transform was cleared, so a non-composite entry
                    // gets a CanvasGroup wrapper and is hit-tested in mode 2. Otherwise the entry
                    // is tested as it is, in mode 1. Both use unbounded corners and the same
                    // 1.3E06 limit that prepareBounds uses for its scale check.
                    if (isL) {
                        if (!TypeHelper.isInstance(item, CompositeElement.class)) {
                            CanvasGroup wrapper = new CanvasGroup();
                            wrapper.addChild(item);
                            tmp = wrapper;
                        } else {
                            tmp = item;
                        }
                        tmp.hitTest(new Vector3(-1.7976931348623157E+308, -1.7976931348623157E+308),
                                new Vector3(Double.MAX_VALUE, Double.MAX_VALUE), componentMatrix, 0, null, false,
                                pageRenderer.getViewport(), 2, 1.3E06);
                        // With rasterizeFallback the entry is only collected here; it reaches op
                        // later, inside the single shape built from gp.
                        if (rasterizeFallback)
                            gp.addChild(tmp);
                        else
                            op.acceptAt(tmp, 2);
                    } else {
                        tmp = item;
                        item.hitTest(new Vector3(-1.7976931348623157E+308, -1.7976931348623157E+308),
                                new Vector3(Double.MAX_VALUE, Double.MAX_VALUE), componentMatrix, 0, null, false,
                                pageRenderer.getViewport(), 1, 1.3E06);
                        if (rasterizeFallback)
                            gp.addChild(tmp);
                        else {
                            op.acceptAt(tmp, 2);
                        }
                    }
                    hasContent = true;
                }
            }

        } finally {
            // The iterator is disposed when it implements Disposable, even if an entry throws.
            if (TypeHelper.isAssignable(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        // Skipped when no entry was visible; in that case prepareBounds never ran, canvasGroup is
        // still null and nothing at all is emitted for the page.
        if (disposeImage) {
            if (rasterizeFallback && gp != null) {
                // All collected entries become one element sized to the page's width and height.
                Element2 element = buildPageShape(gp, page.getWidth(), page.getHeight());
                op.acceptAt(element, 2);

            }

            // An entity label is added only when a name is set, with a transparent background and
            // the configured text color.
            if (!Strings.isNullOrEmpty(exportOptions.getEntityName())) {
                Element2 textElement = pageRenderer.addEntity(page, canvasGroup,
                        Color2.getTransparent().toColor(), exportOptions.getTextColor().toColor(),
                        exportOptions.getEntityName());
                if (textElement != null)
                    op.acceptAt(textElement, 2);
            }
            // Closing order: the group at level 3, then the optional legend at level 2, then the
            // page at level 3.
            op.acceptAt(canvasGroup, 3);

            Element2 legend = pageRenderer.createLayout(exportOptions);
            if (legend != null)
                op.acceptAt(legend, 2);
            op.acceptAt(page, 3);
        }

        // True only when at least one entry passed the hit test. A page whose visible entries all
        // fail still gets its opening and closing elements, but the method returns false.
        return hasContent;
    }

    /**
     * Starts the page output and prepares the group that holds the entries. It emits the page at
     * level 1 and an optional background at level 2, appends groupImage to the page's first group,
     * and writes the computed corners and matrix into the caller's arrays. If either scale of
     * primaryMatrix exceeds 1.3E06 in magnitude, for example a scaleX of -2.0E06, isL is set and
     * the group renders with no transform. A scale of 5.0 keeps primaryMatrix as the group
     * transform.
     */
    private CanvasGroup prepareBounds(OperatorHandler op, PageSize2 page, PageRenderer pageRenderer,
            ExportOptions exportOptions, CanvasGroup groupImage,
            com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2 primaryMatrix, Vector3[] leftTop, Vector3[] rightBottom,
            com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2[] componentMatrix, boolean[] isL) {
        // The first child must be read before clearChildren, which removes it from the page; the
        // cast requires it to be a CanvasGroup.
        CanvasGroup canvasGroup = (CanvasGroup) page.getChild(0);
        page.clearChildren();
        op.acceptAt(page, 1);

        Element2 backgroundElement = PolygonFactory.createClippedPolygon(
                exportOptions.getPageSettings().getBackgroundColor().toColor(), getDefaultPageIndex(),
                page.getWidth(), page.getHeight(), exportOptions.getPageSettings().isClipToPage());
        if (backgroundElement != null)
            op.acceptAt(backgroundElement, 2);

        canvasGroup.addChild(groupImage);
        componentMatrix[0] = groupImage.computeBounds(leftTop, rightBottom);

        if (MathOps.abs(primaryMatrix.getScaleX()) > 1.3E06
                || MathOps.abs(primaryMatrix.getScaleY()) > 1.3E06) {
            isL[0] = true;
            canvasGroup.setRenderTransform((com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2) null);

        } else {
            isL[0] = false;
            canvasGroup.setRenderTransform(primaryMatrix);
        }

        op.acceptAt(canvasGroup, 1);
        return canvasGroup;
    }

    @Override
    protected void renderPage(OperatorHandler op, PageSize2 page, ExportOptions exportOptions,
            com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement[] imageOut) {
        Element2 tmp = page;

        // With rasterizeFallback the page is first converted by buildPageContent; otherwise the
        // page element itself is passed on.
        if (rasterizeFallback)
            tmp = buildPageContent(page, page.getWidth(), page.getHeight(), true);

        op.accept(tmp);
    }

    @Override
    protected void prepareExport(Rectangle2 bounds, PageSettingsBase pageSettings) {
        // Only an empty bounds rectangle is accepted; any non-empty one ends the export with an
        // out-of-range argument error.
        if (!bounds.isEmpty())
            throw new ArgumentOutOfRangeException2("boundsRectangle", "Support only image bounds rectangle.");
    }
}
