/*
 * Holds the shared state of one filter run: named intermediate bitmaps, the source renderer and
 * document, two scale values, unit settings and a transform. Primitives store output through
 * setResult, which also makes it the current result, and read inputs through getResult, which
 * checks stored results first and otherwise renders a standard input (source graphic or alpha,
 * background image or alpha, fill or stroke paint) on demand. Stored bitmaps live in a list of
 * dictionaries: writes go to the first dictionary, while lookups scan every dictionary.
 * renderElement and createUserTransform give primitives element rendering and unit scaling on top
 * of the same state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgfilter;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.image.ClippedImageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.image.ImageRenderingOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.render4.PageImageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.render4.PageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.render4.SvgElementRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpresentation.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.svgrender.RenderFrame;
import com.belvovio.viewer.internal.c.a.pd.internal.svgrender.SvgLayoutVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.svgrender.SvgRenderContext;

import java.util.Iterator;

/**
 * Represents context for SVG filter effects.
 */
public class FilterContext {

    /**
     * The name of the input graphics.
     */
    public static final String SOURCE_GRAPHIC = "sourcegraphic";
    public static final String SOURCE_ALPHA = "sourcealpha";
    public static final String BACKGROUND_IMAGE = "backgroundimage";
    public static final String BACKGROUND_ALPHA = "backgroundalpha";
    public static final String FILL_PAINT = "fillpaint";
    public static final String STROKE_PAINT = "strokepaint";
    /**
     * computeResult switches on the index this table returns for a lower-cased name, with cases 0
     * to 5 written in the same order as these arguments, so both orders must stay in step.
     */
    private static final NameIndex STANDARD_NAMES =
            new NameIndex(SOURCE_GRAPHIC, SOURCE_ALPHA, BACKGROUND_IMAGE,
                          BACKGROUND_ALPHA, FILL_PAINT, STROKE_PAINT);
    /**
     * The constructor seeds one dictionary and the list only grows, so first() and last() always
     * have a dictionary to return.
     */
    private final ObjectList<Dictionary3<String, RasterBitmap>> results;
    private final SvgRenderContext document;
    private final SvgElementRenderer sourceProvider;
    /**
     * Null until setResult first runs; getResult and getCurrentResult treat null as no result
     * stored yet.
     */
    private String currentName = null;
    /**
     * FilterProcessor passes the horizontal rendering resolution here, not a size; height likewise
     * gets the vertical resolution.
     */
    private float width;
    private float height;
    private RenderContext2 unitsContext;
    private int filterUnits;
    private int primitiveUnits;
    private Matrix2 transform;

    public FilterContext(SvgRenderContext document, RenderContext2 svgContext,
                         SvgElementRenderer sourceProvider, float width, float height,
                         int filterUnits, int primitiveUnits, Matrix2 transform) {
        this.results = new ObjectList();
        this.results.add(new Dictionary3<String, RasterBitmap>());
        this.document = document;
        this.unitsContext = svgContext;
        this.sourceProvider = sourceProvider;
        this.width = width;
        this.height = height;
        this.primitiveUnits = primitiveUnits;
        this.filterUnits = filterUnits;
        this.transform = transform;
    }

    public SvgElementRenderer getSourceProvider() {
        return sourceProvider;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public RenderContext2 getUnitsContext() {
        return unitsContext;
    }

    public Matrix2 getTransform() {
        return transform.copy();
    }

    /**
     * Gives a scale factor rather than a length: a stored width of 192 returns 2, which
     * createUserTransform multiplies into its scales.
     */
    public float getWidthPx() {
        return width / 96;
    }

    public float getHeightPx() {
        return height / 96;
    }

    public SvgRenderContext getDocument() {
        return document;
    }

    /**
     * Appends a new empty dictionary rather than emptying one, so earlier results stay visible to
     * findResult, and storeCurrentResult then reads from this new dictionary.
     */
    public void clearResults() {
        this.results.add(new Dictionary3<String, RasterBitmap>());
    }

    /**
     * Copies the current name's entry from the last dictionary into the first; an empty last
     * dictionary, including the lone seeded one before any result, means nothing is copied.
     */
    public void storeCurrentResult() {
        Dictionary3<String, RasterBitmap> cache = this.results.last();
        if ((cache.size() == 0)) {
            return;
        }

        this.results.first().set_Item(currentName, cache.get_Item(this.currentName));

    }

    /**
     * Out-parameter lookup: result[0] gets the bitmap from the first dictionary, in iteration
     * order, holding the name, and is reset to null first so a miss leaves no stale value.
     */
    private boolean findResult(String name, RasterBitmap[] result) {
        result[0] = null;

        Iterator iterator = this.results.iterator();
        try {
            Dictionary3<String, RasterBitmap> cache;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                cache = (Dictionary3<String, RasterBitmap>) iterator.next();
            } while (!cache.containsKey(name));

            result[0] = cache.get_Item(name);
            return true;
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }
    }

    /**
     * An empty name means the previous primitive's output, or the rendered source graphic when
     * nothing is stored yet. Other names are looked up, and a miss goes to computeResult; computed
     * inputs are not stored, so asking for one twice renders it twice.
     */
    public RasterBitmap getResult(IntRect clip, String name) {
        RasterBitmap result = null;
        if (name.length() == 0) {
            if (this.currentName == null) {
                return this.computeResult(clip.copy(), SOURCE_GRAPHIC);
            }

            name = this.currentName;
        }

        RasterBitmap[] holder = new RasterBitmap[]{result};
        Boolean found = Boolean.valueOf(this.findResult(name, holder));
        result = holder[0];
        if (found.booleanValue()) {
            return result;
        } else {
            return this.computeResult(clip.copy(), name);
        }
    }

    /**
     * Storing also moves currentName, so the next primitive asking with an empty name reads this
     * bitmap.
     */
    public void setResult(String name, RasterBitmap image) {
        this.results.first().set_Item(name, image);
        this.currentName = name;
    }

    /**
     * Matching here ignores case. Cases 0 and 1 render the source page with the alpha flag off or
     * on and with this context's transform; 2 and 3 render elements with no transform; 4 and 5
     * paint the clip with the CSS fill or stroke paint. Any other name gets a new bitmap sized to
     * the clip.
     */
    public RasterBitmap computeResult(IntRect clip, String name) {
        switch (STANDARD_NAMES.indexOf(StringHelper.toLowerInvariant(name))) {
            case 0:
                return PageImageRenderer.renderPage(clip.copy(), this.sourceProvider, this.document, this.width,
                                                    this.height, false, getTransform());
            case 1:
                return PageImageRenderer.renderPage(clip.copy(), this.sourceProvider, this.document, this.width,
                                                    this.height, true, getTransform());
            case 2:
                return PageImageRenderer.renderElements(clip.copy(), this.sourceProvider, this.document, this.width,
                                                        this.height, false);
            case 3:
                return PageImageRenderer.renderElements(clip.copy(), this.sourceProvider, this.document, this.width,
                                                        this.height, true);
            case 4:
                return PageImageRenderer.renderBrush(clip.copy(),
                                                     this.unitsContext.getCssSettings().getFillPaint(),
                                                     this.width, this.height);
            case 5:
                return PageImageRenderer.renderBrush(clip.copy(),
                                                     this.unitsContext.getCssSettings().getStrokePaint(),
                                                     this.width, this.height);
            default:
                return new RasterBitmap(clip.copy());
        }
    }

    public RasterBitmap getCurrentResult() {
        return this.currentName == null ? null : this.results.first().get_Item(this.currentName);
    }

    /**
     * Lays the element out inline against the units context's viewport, draws it through a clipped
     * image renderer into an in-memory stream, and decodes the stream into an image. Resources
     * close innermost first: inner context, frame, renderer, then stream.
     */
    public BitmapImage2 renderElement(SVGElement element) {
        ImageRenderingOptions options = PageImageRenderer
                .createRenderingOptions(PageImageRenderer.getPageBounds(document).copy(), this.width, this.height);
        MemoryStream2 pngMemoryStream = new MemoryStream2();
        BitmapImage2 image;

        try {
            ClippedImageRenderer renderer =
                    new ClippedImageRenderer(options, pngMemoryStream,
                                             TypeHelper.as(this.document.getRenderer(),
                                                           ClippedImageRenderer.class));

            try {
                RenderFrame frame = RenderFrame.create(renderer.getRenderingOptions(), (SVGDocument) element.nodeDocument);

                try {
                    PageRenderer renderFigure =
                            (new SvgLayoutVisitor(frame)).layoutInline(element, this.unitsContext.getViewport());
                    // Written in full because the imported svgpresentation RenderContext2 shares
                    // this simple name.
                    com.belvovio.viewer.internal.c.a.pd.internal.svgrender.RenderContext2 innerContext =
                            com.belvovio.viewer.internal.c.a.pd.internal.svgrender.RenderContext2
                                    .create(renderer, (SVGDocument) element.nodeDocument);

                    try {
                        renderFigure.setContext(innerContext);
                    } finally {
                        if (innerContext != null) {
                            innerContext.dispose();
                        }

                    }
                    // Decoding happens before the outer finally disposes the stream it reads from.
                    image = (BitmapImage2) ImageReader2.read(pngMemoryStream);
                } finally {
                    if (frame != null) {
                        frame.dispose();
                    }

                }
            } finally {
                if (renderer != null) {
                    renderer.dispose();
                }

            }
        } finally {
            if (pngMemoryStream != null) {
                pngMemoryStream.dispose();
            }

        }
        return image;
    }

    /**
     * Unit code 1 multiplies the scales by getWidthPx and getHeightPx; code 2 also multiplies by
     * the source's bounds, so a stored width of 192, bounds 50 wide and an xScale of 0.1 give 0.1
     * × 50 × 2 = 10; any other code returns PointF2.EMPTY.
     */
    public PointF2 createUserTransform(float xScale, float yScale) {
        switch (this.primitiveUnits) {
            case 1:
                return new PointF2(xScale * getWidthPx(), yScale * getHeightPx());
            case 2:
                Rectangle2 region = this.sourceProvider.getBoundsFor(this.document).toFloatRect();
                return new PointF2(xScale * region.getWidth() * getWidthPx(),
                                   yScale * region.getHeight() * getHeightPx());
            default:
                return PointF2.EMPTY;
        }
    }


}
