/*
 * Turns the paragraph lists of a DWF page section into drawables for rendering. loadLayers makes
 * three passes over the same lists. The first collects named resources from graphics-extension
 * paragraphs. The second builds drawables from supported page paragraphs with those resources and
 * widens the scale to the largest page seen. The third streams raster overlay paragraphs into the
 * caller's layers. The first pass must run before the second, because building drawables reads the
 * collected resource map. Both scales stay NaN until a page is drawn.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dwfsequence;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipLayer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipDrawable;
import com.belvovio.viewer.internal.cad.graphics.drawables.GroupDrawable;
import com.belvovio.viewer.internal.dwfxps.drawing.FixedPageDrawer;
import com.belvovio.viewer.internal.dwfxps.drawing.NamedResourceCollector;
import com.belvovio.viewer.internal.dwf.graphics.DwfGraphics2dPage;
import com.belvovio.viewer.internal.drawing.elements.CanvasElement;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.document.layout.Paragraph;
import com.belvovio.viewer.internal.document.layout.ParagraphList;
import com.belvovio.viewer.internal.document.layout.Shape2;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.support.nodes.VisualNode;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Iterator;

/**
 * Loads the drawables of a DWF page from its section resources.
 */
public class DwfPageLayout extends DwfGraphics2dPage {
    /**
     * Set by the first pass of loadLayers and read by the second; it stays null until a
     * graphics-extension paragraph with a fill is found.
     */
    private Dictionary2<String, VisualNode> resourceMap;

    /**
     * Initializes a new instance of the {@link DwfPageLayout} class.
     *
     * @param document The document.
     */
    public DwfPageLayout(Shape2 document) {
        super(document);
        // NaN marks a scale as not yet measured; loadLayers tests for it before comparing page
        // sizes.
        setScaleX(Double.NaN);
        setScaleY(Double.NaN);
    }

    /**
     * Largest page width among the pages drawn, or NaN before any page.
     */
    private double privateScaleX;

    /**
     * Gets the scale X.
     */
    public final double getScaleX() {
        return privateScaleX;
    }

    private void setScaleX(double value) {
        privateScaleX = value;
    }

    /**
     * Largest page height among the pages drawn, or NaN before any page.
     */
    private double privateScaleY;

    /**
     * Gets the scale Y.
     */
    public final double getScaleY() {
        return privateScaleY;
    }

    private void setScaleY(double value) {
        privateScaleY = value;
    }

    /**
     * Generates drawables and prepares them for rendering.
     *
     * @param layers              The layers.
     * @param exportRasterOverlay Indicate using of Raster Overlay rendering.
     */
    @Override
    public void loadLayers(ItemList<DwfWhipLayer> layers, boolean exportRasterOverlay) {
        Iterator listIterator = getSection().getParagraphLists().iterator();
        try {
            while (listIterator.hasNext()) {
                Iterator pathIterator = ((ParagraphList) listIterator.next()).iterator();
                try {
                    while (pathIterator.hasNext()) {
                        Paragraph path = (Paragraph) pathIterator.next();

                        // First pass: only paragraphs whose type matches the graphics extension
                        // name and that carry a fill feed the resource map.
                        if (!Strings.matches(path.getType(), getGraphicsExtensionName())) {
                            continue;
                        }

                        if (path.getFill() == null) {
                            continue;
                        }

                        // Each match replaces the map rather than merging into it, so with several
                        // matching paragraphs only the last one's resources reach the drawing
                        // pass.
                        resourceMap = new NamedResourceCollector(path.getFill()).getResources();
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(pathIterator, Disposable.class)) {
                        ((Disposable) pathIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(listIterator, Disposable.class)) {
                ((Disposable) listIterator).dispose();
            }
        }

        // Second pass: drawables are built only from paragraphs whose type is in the supported
        // types and that have a fill.
        Iterator drawListIterator = getSection().getParagraphLists().iterator();
        try {
            while (drawListIterator.hasNext()) {
                Iterator pathIterator = ((ParagraphList) drawListIterator.next()).iterator();
                try {
                    while (pathIterator.hasNext()) {
                        Paragraph path = (Paragraph) pathIterator.next();

                        if (!getSupportedTypes().containsItem(path.getType())) {
                            continue;
                        }

                        if (path.getFill() == null) {
                            continue;
                        }

                        FixedPageDrawer drawable = new FixedPageDrawer(path.getFill());
                        // The resource map from the first pass resolves named resources for this
                        // page; it is null here if no resources were collected.
                        Iterator drawableIterator = drawable.buildDrawables(resourceMap).iterator();
                        try {
                            while (drawableIterator.hasNext()) {
                                DwfWhipDrawable drawbl = (DwfWhipDrawable) drawableIterator.next();
                                GroupDrawable group = TypeHelper.tryCast(drawbl, GroupDrawable.class);
                                if (group != null) {
                                    // Only group drawables whose context is not a CanvasElement
                                    // receive the page transform.
                                    CanvasElement visual = TypeHelper.tryCast(group.getContext(), CanvasElement.class);
                                    if (visual == null) {
                                        // The matrix mirrors y and shifts it by the page height,
                                        // so on a page 100 high a point at y 10 lands at y 90.
                                        group.setTransform(new Matrix2(1.0, 0.0, 0.0, -1.0, 0.0, drawable.getPage().getHeight()));
                                    }
                                }
                                // Every drawable is added, whether or not it was a group or
                                // received the transform.
                                getDrawables().addItem(drawbl);
                            }
                        } finally {
                            if (TypeHelper.isInstanceOf(drawableIterator, Disposable.class)) {
                                ((Disposable) drawableIterator).dispose();
                            }
                        }

                        // Once both scales are known, each grows to the largest page seen: a 200
                        // by 100 page followed by a 150 by 300 page leaves 200 and 300. If either
                        // scale is still NaN, both are taken from the current page.
                        if (!(DoubleUtils.isNaN(getScaleX()) || DoubleUtils.isNaN(getScaleY()))) {
                            setScaleX(MathOps.max(getScaleX(), drawable.getPage().getWidth()));
                            setScaleY(MathOps.max(getScaleY(), drawable.getPage().getHeight()));
                        } else {
                            setScaleX(drawable.getPage().getWidth());
                            setScaleY(drawable.getPage().getHeight());
                        }
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(pathIterator, Disposable.class)) {
                        ((Disposable) pathIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(drawListIterator, Disposable.class)) {
                ((Disposable) drawListIterator).dispose();
            }
        }

        // Third pass: raster overlay paragraphs are turned into streams and passed to addContent
        // with the caller's layers and overlay flag.
        Iterator overlayListIterator = getSection().getParagraphLists().iterator();
        try {
            while (overlayListIterator.hasNext()) {
                Iterator pathIterator = ((ParagraphList) overlayListIterator.next()).iterator();
                try {
                    while (pathIterator.hasNext()) {
                        Paragraph path = (Paragraph) pathIterator.next();
                        if (!Strings.matches(path.getType(), getRasterOverlayName())) {
                            continue;
                        }

                        OutputSink stream = buildDwfStream(path);
                        // Paragraphs for which no stream can be built are skipped.
                        if (stream == null) {
                            continue;
                        }

                        try {
                            addContent(layers, path, stream, exportRasterOverlay);
                        } finally {
                            // The stream is disposed once addContent returns or throws.
                            if (stream != null) {
                                stream.dispose();
                            }
                        }
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(pathIterator, Disposable.class)) {
                        ((Disposable) pathIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(overlayListIterator, Disposable.class)) {
                ((Disposable) overlayListIterator).dispose();
            }
        }


        // Runs only after all three passes, when the drawables and scale values are in place.
        initSizeEstimator();
    }
}
