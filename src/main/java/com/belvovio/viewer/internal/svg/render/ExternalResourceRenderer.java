/*
 * Loads an SVG document by URL, prepares its styles and rasterizes its first figure into an
 * in-memory stream. loadDocument parses the resource and runs the style passes that fill the
 * registry and the style-sheet holder. renderResource sizes a RenderSurface from the figure bounds
 * times the scale, draws the tree with SvgTreeRenderer using the same converter, parser and
 * registries, and returns the output rewound to its start. Renderers form a chain through parent,
 * and each render checks that chain to reject a resource an ancestor is already rendering.
 */
package com.belvovio.viewer.internal.svg.render;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.fetch.FontRegistry;
import com.belvovio.viewer.internal.fetch.FontSourceHolder;
import com.belvovio.viewer.internal.fetch.LengthConverter;
import com.belvovio.viewer.internal.fetch.StyleElement;
import com.belvovio.viewer.internal.fetch.SvgStyleUtil;
import com.belvovio.viewer.internal.fetch.TransformParser;
import com.belvovio.viewer.internal.fetch.UrlImageLoader;
import com.belvovio.viewer.internal.svg.elements.SvgRootElement;
import com.belvovio.viewer.internal.svg.imaging.BitmapData2;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.render.model.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.svg.style.SvgStyleProcessor;
import com.belvovio.viewer.internal.svg.style2.StyleValidationException;
import com.belvovio.viewer.internal.svg.style2.SvgElement;
import com.belvovio.viewer.internal.svg.style2.SvgFigureFinder;
import com.belvovio.viewer.internal.c.a.s.c.svg.SvgParser;

public class ExternalResourceRenderer {

    private final StyleElement graphicsFactory;
    private final FontSourceHolder styleSheets;
    /**
     * Replaced by every loadDocument call, so a render uses the registry filled by the most recent
     * load; renderWithBounds keeps that pairing by loading just before rendering.
     */
    private FontRegistry styles;
    private final LengthConverter unitContext;
    private final TransformParser transformer;
    /**
     * Null for a top-level renderer; checkLoadingCycle follows this link upward until it reaches
     * null.
     */
    private ExternalResourceRenderer parent;
    private final int nestingLimit = 1;
    /**
     * Assigned at the start of renderResource and read by descendant renderers when they check for
     * a loading cycle.
     */
    public String resourceName;

    public ExternalResourceRenderer() {
        this(new UrlImageLoader());
    }

    public ExternalResourceRenderer(StyleElement graphicsFactory) {
        this.graphicsFactory = graphicsFactory;
        styles = new FontRegistry();
        styleSheets = new FontSourceHolder();
        unitContext = new LengthConverter();
        // The transform parser shares this renderer's LengthConverter, so lengths inside
        // transforms convert with the same unit context as figure bounds.
        transformer = new TransformParser(unitContext);
    }

    public ExternalResourceRenderer(StyleElement graphicsFactory, ExternalResourceRenderer parent) {
        this(graphicsFactory);
        this.parent = parent;
    }

    public final BufferStream renderToStream(String resource, float scale) {
        // Zero width and height are converted to pixels and passed to resolveBounds as the
        // reference size.
        return renderWithBounds(resource, 0, 0, scale);
    }

    public final BufferStream renderWithBounds(String resource, int width, int height, float scale) {
        return renderResource(resource, loadDocument(resource), width, height, scale);
    }

    public final BufferStream renderResource(String resourceName, SvgFigureFinder finder, int width, int height, float scale) {
        this.resourceName = resourceName;
        // The name is stored before the check, and the check starts at the parent, so a renderer
        // never matches its own name.
        checkLoadingCycle(resourceName);
        SvgRootElement figure = finder.findFirstFigure();
        // A document without a figure yields null, and no surface is allocated.
        if (figure == null) {
            return null;
        }

        SizeF2 figureSize = figure.resolveBounds(unitContext, new SizeF2(unitContext.toPixels(width), unitContext.toPixels(height))).getSize().duplicate();
        SizeF2 scaledSize = BitmapData2.of(figureSize.getWidth() * scale, figureSize.getHeight() * scale).duplicate();
        // Pixel size is rounded up: a 100x50 figure at scale 1.5 gives 150x75, and a width of
        // 100.2 gives 101 pixels; mode 1 backs the surface with an EmfMetafile.
        RenderSurface surface = new RenderSurface(1, TypeUtil.toInt(MathUtils.ceiling(scaledSize.getWidth()), 14), TypeUtil.toInt(MathUtils.ceiling(scaledSize.getHeight()), 14));
        try {
            Graphics2 graphics = Graphics2.create(surface);
            try {
                graphics.setAntialiasing(2);
                graphics.setInterpolationQuality(2);
                // The matrix scales each axis by scaledSize over figureSize, which equals scale
                // (150 / 100 = 1.5), so the tree is drawn in figure units.
                graphics.setTransform(new TransformMatrix(scaledSize.getWidth() / figureSize.getWidth(), 0.0F, 0.0F, scaledSize.getHeight() / figureSize.getHeight(), 0.0F, 0.0F));
                // The tree is drawn from the document root held by the finder, with this renderer
                // passed so the tree renderer can return it from getResourceRenderer.
                new SvgTreeRenderer(graphics, this, this.styles, unitContext, styleSheets, transformer, graphicsFactory).renderElement(finder.owner, figureSize.duplicate(), null);
            } finally {
                // Graphics are released before the surface is written, so drawTo sees a finished
                // drawing.
                if (graphics != null)
                    graphics.dispose();
            }
            BufferStream output = new BufferStream();
            surface.drawTo(output);
            // Rewound so the caller reads the image from its start.
            output.seek(0L, 0);
            return output;
        } finally {
            // The surface is disposed even when drawing throws; the returned BufferStream is a
            // separate object and stays usable.
            if (surface != null)
                surface.dispose();
        }
    }

    /**
     * Walks every ancestor renderer and throws StyleValidationException if one is already
     * rendering a matching name, as when A renders B and B then asks for A.
     */
    private void checkLoadingCycle(String resource) {
        ExternalResourceRenderer current = this.parent;
        while (current != null) {
            if (StringUtil.matches(current.resourceName, resource, (short) 5))
                throw new StyleValidationException("External resources loading cycle detected.");
            current = current.parent;
        }
    }

    public final SvgFigureFinder loadDocument(String url) {
        // A new registry per load keeps indexed entries of an earlier document out of this one.
        styles = new FontRegistry();
        SvgFigureFinder finder = SvgParser.parse(url);
        SvgElement owner = finder.owner;

        // The passes run in sequence on the parsed root: index elements into the registry, apply
        // child filters, resolve styles, then write CSS links into the style-sheet holder that
        // renderShape later queries for group visibility.
        SvgStyleUtil.indexElements(owner, styles, graphicsFactory);
        SvgStyleUtil.applyChildFilters(owner, styles);
        SvgStyleProcessor.resolveStyles(owner);
        SvgStyleUtil.writeCssLinks(owner, graphicsFactory, styleSheets);

        return finder;
    }
}
