/*
 * Finds page content drawn with partial transparency, a blend mode other than the two normal ones,
 * or soft masks, then rasterises the page areas it covers and blanks or simplifies the original
 * operators. renderPage runs a ContentRenderer over the page operators; it recurses into forms
 * through renderContents and into patterns through FormAnalyzer, and every visitor shares the
 * owner's GraphicsState, stateStack and pendingBounds. During the walk, areas to rasterise go into
 * clipRects, and positions of operators to blank go into imageIndexes, keyed by the stream that
 * holds them. Afterwards ClipRegionMerger turns clipRects into covering rectangles, and drawRegion
 * crops each one from a single cached render and queues it as an image XObject. The recorded
 * operators are then overwritten with A, and the original operators are bracketed by F and D
 * before the image operators are appended. When options.lI is set, the walk only feeds
 * isTransparent and no operator is replaced or added.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfa;

import com.belvovio.viewer.internal.pdf.aF;
import com.belvovio.viewer.internal.c.a.pd.text.JpegDevice;
import com.belvovio.viewer.internal.c.a.pd.text.Resolution;
import com.belvovio.viewer.internal.pdf.cK;
import com.belvovio.viewer.internal.pdf.cb;
import com.belvovio.viewer.internal.pdf.co;
import com.belvovio.viewer.internal.pdf.dU;
import com.belvovio.viewer.internal.pdf.da;
import com.belvovio.viewer.internal.pdf.db;
import com.belvovio.viewer.internal.pdf.PdfPage;
import com.belvovio.viewer.internal.pdf.Rectangle;
import com.belvovio.viewer.internal.pdf.em;
import com.belvovio.viewer.internal.pdf.fG;
import com.belvovio.viewer.internal.pdf.fI;
import com.belvovio.viewer.internal.pdf.operators.A;
import com.belvovio.viewer.internal.pdf.operators.B;
import com.belvovio.viewer.internal.pdf.operators.C;
import com.belvovio.viewer.internal.pdf.operators.D;
import com.belvovio.viewer.internal.pdf.operators.E;
import com.belvovio.viewer.internal.pdf.operators.F;
import com.belvovio.viewer.internal.pdf.operators.H;
import com.belvovio.viewer.internal.pdf.operators.I;
import com.belvovio.viewer.internal.pdf.operators.J;
import com.belvovio.viewer.internal.pdf.operators.L;
import com.belvovio.viewer.internal.pdf.operators.M;
import com.belvovio.viewer.internal.pdf.operators.N;
import com.belvovio.viewer.internal.pdf.operators.O;
import com.belvovio.viewer.internal.pdf.operators.P;
import com.belvovio.viewer.internal.pdf.operators.Q;
import com.belvovio.viewer.internal.pdf.operators.R;
import com.belvovio.viewer.internal.pdf.operators.S;
import com.belvovio.viewer.internal.pdf.operators.U;
import com.belvovio.viewer.internal.pdf.operators.W;
import com.belvovio.viewer.internal.pdf.operators.X;
import com.belvovio.viewer.internal.pdf.operators.Y;
import com.belvovio.viewer.internal.pdf.operators.Z;
import com.belvovio.viewer.internal.pdf.operators.a;
import com.belvovio.viewer.internal.pdf.operators.aA;
import com.belvovio.viewer.internal.pdf.operators.aC;
import com.belvovio.viewer.internal.pdf.operators.ab;
import com.belvovio.viewer.internal.pdf.operators.ac;
import com.belvovio.viewer.internal.pdf.operators.ad;
import com.belvovio.viewer.internal.pdf.operators.ae;
import com.belvovio.viewer.internal.pdf.operators.af;
import com.belvovio.viewer.internal.pdf.operators.ag;
import com.belvovio.viewer.internal.pdf.operators.ah;
import com.belvovio.viewer.internal.pdf.operators.ai;
import com.belvovio.viewer.internal.pdf.operators.aj;
import com.belvovio.viewer.internal.pdf.operators.ak;
import com.belvovio.viewer.internal.pdf.operators.al;
import com.belvovio.viewer.internal.pdf.operators.am;
import com.belvovio.viewer.internal.pdf.operators.an;
import com.belvovio.viewer.internal.pdf.operators.ao;
import com.belvovio.viewer.internal.pdf.operators.ap;
import com.belvovio.viewer.internal.pdf.operators.aq;
import com.belvovio.viewer.internal.pdf.operators.ar;
import com.belvovio.viewer.internal.pdf.operators.as;
import com.belvovio.viewer.internal.pdf.operators.at;
import com.belvovio.viewer.internal.pdf.operators.au;
import com.belvovio.viewer.internal.pdf.operators.av;
import com.belvovio.viewer.internal.pdf.operators.aw;
import com.belvovio.viewer.internal.pdf.operators.ax;
import com.belvovio.viewer.internal.pdf.operators.ay;
import com.belvovio.viewer.internal.pdf.operators.az;
import com.belvovio.viewer.internal.pdf.operators.b;
import com.belvovio.viewer.internal.pdf.operators.c;
import com.belvovio.viewer.internal.pdf.operators.d;
import com.belvovio.viewer.internal.pdf.operators.i;
import com.belvovio.viewer.internal.pdf.operators.j;
import com.belvovio.viewer.internal.pdf.operators.k;
import com.belvovio.viewer.internal.pdf.operators.l;
import com.belvovio.viewer.internal.pdf.operators.m;
import com.belvovio.viewer.internal.pdf.operators.n;
import com.belvovio.viewer.internal.pdf.operators.o;
import com.belvovio.viewer.internal.pdf.operators.p;
import com.belvovio.viewer.internal.pdf.operators.q;
import com.belvovio.viewer.internal.pdf.operators.r;
import com.belvovio.viewer.internal.pdf.operators.s;
import com.belvovio.viewer.internal.pdf.operators.t;
import com.belvovio.viewer.internal.pdf.operators.u;
import com.belvovio.viewer.internal.pdf.operators.v;
import com.belvovio.viewer.internal.pdf.operators.w;
import com.belvovio.viewer.internal.pdf.operators.x;
import com.belvovio.viewer.internal.pdf.operators.y;
import com.belvovio.viewer.internal.pdf.operators.z;
import com.belvovio.viewer.internal.c.a.pd.internal.font.l19v;
import com.belvovio.viewer.internal.c.a.pd.internal.script.l0if;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ld;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.l1h;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.l0n;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.l13h;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.l13j;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.l2l;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.l1j;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l10l;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l13p;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l1n;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l4v;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l8t;

import java.util.HashSet;
import java.util.Iterator;

public class PageContentRenderer {
    /**
     * Filled by the first renderPageImage call and reused for every later region, so all regions
     * are cropped from one render of the page taken before its operators are rewritten.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.l65v.lf renderedImage;
    /**
     * Supplied by the caller and may stay null, in which case no object numbers are collected;
     * when set it receives l3n() of each removed SMask and of each image passed to
     * collectObjectRefs.
     */
    private HashSet<Integer> markedContentIds;
    /**
     * Set to true by invisible fills and strokes and by renderPage when any operator index was
     * recorded; no code path sets it back to false.
     */
    private boolean hasTransparency;
    private int dpi = 300;
    /**
     * Appended to the page after its original operators, four per rendered region: F, n, s, D.
     */
    private l0t<da> operations = new l0t<>();
    /**
     * Shared by every visitor, nested ones included: F pushes a copy of state and D pops it, and
     * form and pattern handling push and pop around nested content, so the stack only stays
     * aligned when each stream balances its own F and D.
     */
    private l2l<GraphicsState> stateStack = new l2l<>();
    /**
     * The current graphics state. Visitors read and replace it through getGraphicsState and
     * setGraphicsState, so a nested visitor sees and changes the same object as its creator.
     */
    private GraphicsState state = new GraphicsState();
    /**
     * Union of the points of the path being built, each taken through the CTM current when it was
     * added; null means no path. ContentRenderer clears it on D, in image handling and after
     * recording paint.
     */
    private Rectangle pendingBounds;
    /**
     * Alpha threshold, set to 0.01 in the constructor. Paths use a strict < against it, while text
     * and strokes use <=, so an alpha of exactly 0.01 is invisible for text and strokes but not
     * for path fills.
     */
    private double minSize;
    private PdfPage page;
    /**
     * Areas to rasterise. addClipRect drops a new rectangle that a stored one contains, and
     * replaces the first stored one that the new rectangle contains.
     */
    private l0t<Rectangle> clipRects;
    /**
     * Maps each stream owner (the page, a form or a pattern) to one-based positions in that
     * owner's operator list that renderPage overwrites; the same position can appear twice, e.g.
     * when close-and-stroke records from both its stroke and paint checks.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.lf<l0if, l0t<Integer>> imageIndexes;
    /**
     * Images classified FullyMasked, one entry per Do that drew them; their object numbers and
     * their SMask's go to markedContentIds after the walk.
     */
    private l0t<fI> contentStreams;
    /**
     * When lI is true the ContentRenderer records no clip rects, leaves image dictionaries alone,
     * and renderPage rewrites nothing.
     */
    final com.belvovio.viewer.internal.c.a.pd.internal.l2j.le options;

    public final HashSet<Integer> getMarkedContentIds() {
        return markedContentIds;
    }

    public final void setMarkedContentIds(HashSet<Integer> value) {
        markedContentIds = value;
    }

    public final boolean isTransparent() {
        return hasTransparency;
    }

    private void setTransparent(boolean value) {
        hasTransparency = value;
    }

    public int getDpi() {
        return dpi;
    }

    public void setDpi(int value) {
        dpi = value;
    }

    /**
     * Renders the whole page once and caches the result, so the resolution argument only matters
     * on the first call. When the page.hBG() chain yields a value, the resolution is multiplied by
     * it first, e.g. 300 with a factor of 2.0 renders at 600.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.l65v.lf renderPageImage(int resolution) {
        if (renderedImage == null) {
            // The page is rendered without rotation; the rotation is restored afterwards
            int rotation = page.getRotation();
            if (rotation != 0) {
                page.setRotation(0);
            }

            l1j pageStream = new l1j();

            int scaledResolution = resolution;
            if (page.hBG().lf().l1l() != null && page.hBG().lf().l1l().l6if() != null) {
                scaledResolution = com.belvovio.viewer.internal.c.a.pd.internal.l88p.lb.lb(
                        resolution * page.hBG().lf().l1l().l6if().lu(), 14);
            }

            JpegDevice device = new JpegDevice(new Resolution(scaledResolution));
            // The encoded page lands in pageStream, which the static lf.lI call then reads to
            // create the cached image.
            device.renderPage(page, pageStream);

            renderedImage = (com.belvovio.viewer.internal.c.a.pd.internal.l65v.lf)
                    com.belvovio.viewer.internal.c.a.pd.internal.l65v.lf.lI(pageStream);

            if (rotation != 0) {
                page.setRotation(rotation);
            }
        }
        return renderedImage;
    }

    /**
     * Grows rect to include one point and returns the result. A null rect becomes a zero-size
     * rectangle at the point, and a point already inside, edges included, returns the same
     * instance. Example: rect (0,0,10,10) with point (15,-2) gives (0,-2,15,10).
     */
    private static Rectangle extendRect(Rectangle rect, double pointX, double pointY) {
        if (rect == null) {
            return new Rectangle(pointX, pointY, pointX, pointY);
        }

        if (containsPoint(rect, pointX, pointY)) {
            // If rect already contains the point, no action required
            return rect;
        }

        // Otherwise extend rect to the size required to contain the point
        return new Rectangle(l13p.lt(pointX, rect.getLLX()), l13p.lt(pointY, rect.getLLY()),
                l13p.lj(pointX, rect.getURX()), l13p.lj(pointY, rect.getURY()));
    }

    /**
     * ctm.e writes into the one-element arrays, which serve as out-parameters; the written pair is
     * then added to rect.
     */
    static Rectangle extendRectWithPoint(Rectangle rect, dU point, cK ctm) {
        double[] resultX = {0.0};
        double[] resultY = {0.0};
        ctm.e(point.getX(), point.getY(), resultX, resultY);
        return extendRect(rect, resultX[0], resultY[0]);
    }

    /**
     * Grows rect by the box spanning all points after ctm.e. An empty array returns rect
     * unchanged, possibly null. The first point seeds the box and is visited again in the loop
     * with no effect. Example: mapped points (0,0) and (10,5) with a null rect give
     * extendRect(null,10,5) = (10,5,10,5), then (0,0,10,5).
     */
    static Rectangle extendRectWithPoints(Rectangle rect, dU[] points, cK ctm) {
        if (points.length < 1) {
            return rect;
        }
        dU firstPoint = points[0];
        double[] firstX = {0.0};
        double[] firstY = {0.0};
        ctm.e(firstPoint.getX(), firstPoint.getY(), firstX, firstY);
        double maxX = firstX[0];
        double maxY = firstY[0];
        double minX = firstX[0];
        double minY = firstY[0];
        double transformedX = 0.0;
        double transformedY = 0.0;
        for (dU point : points) {
            double[] resultX = {transformedX};
            double[] resultY = {transformedY};
            ctm.e(point.getX(), point.getY(), resultX, resultY);
            transformedX = resultX[0];
            transformedY = resultY[0];
            maxX = l13p.lj(maxX, transformedX);
            maxY = l13p.lj(maxY, transformedY);
            minX = l13p.lt(minX, transformedX);
            minY = l13p.lt(minY, transformedY);
        }
        return extendRect(extendRect(rect, maxX, maxY), minX, minY);
    }

    /**
     * Only the lower-left and upper-right corners of rectToExtendWith go through the current
     * state's CTM and into rect; the other two corners are not mapped.
     */
    private Rectangle extendRectWithRect(Rectangle rect, Rectangle rectToExtendWith) {
        double[] resultX = {0.0};
        double[] resultY = {0.0};
        state.getCtm().e(rectToExtendWith.getLLX(), rectToExtendWith.getLLY(), resultX, resultY);
        double lowX = resultX[0];
        double lowY = resultY[0];
        Rectangle lowRect = extendRect(rect, lowX, lowY);
        resultX[0] = lowX;
        resultY[0] = lowY;
        state.getCtm().e(rectToExtendWith.getURX(), rectToExtendWith.getURY(), resultX, resultY);
        return extendRect(lowRect, resultX[0], resultY[0]);
    }

    /**
     * Sets alpha to 1 on the initial state and the 0.01 threshold. The collected lists, the queued
     * operations and the cached render are never cleared, so they persist across renderPage calls
     * on the same instance.
     */
    public PageContentRenderer(PdfPage page, com.belvovio.viewer.internal.c.a.pd.internal.l2j.le options) {
        state.setStrokeAlpha(1.0);
        state.setFillAlpha(1.0);
        minSize = 0.01;
        this.page = page;
        this.options = options;

        this.clipRects = new l0t<>();
        this.imageIndexes = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.lf<>();
        this.contentStreams = new l0t<>();
    }

    /**
     * Walks one operator list with a new ContentRenderer; forms reached during the walk call back
     * into this method, so the recursion follows form nesting. The finally block pairs huq with
     * htg even when a visitor throws.
     */
    private void renderContents(db opCollection, em resources, double scale, l0if owner) {
        opCollection.huq();
        try {
            new ContentRenderer(this, resources, opCollection, scale, owner).renderOperations();
        } finally {
            opCollection.htg();
        }
    }

    /**
     * Passes empty one-element arrays, so drawRegion finds scaleY[0] null and sizes the crop from
     * the region itself.
     */
    private void renderRegion(Rectangle rect) {
        drawRegion(rect, new Double[1], new Double[1]);
    }

    /**
     * Crops logicRect, given in page units, out of the cached render in pixels, adds the crop to
     * the page's image resources, and queues operators that draw it over the same page area.
     */
    private void drawRegion(Rectangle logicRect, Double[] scaleX, Double[] scaleY) {
        Rectangle pageRect = page.getCropBox();
        // A region not inside the crop box is cut down to the part that lies within it; when they
        // do not meet, the null check below ends the call.
        if (!pageRect.c(logicRect, 0.0)) {
            logicRect = logicRect.f(pageRect);
        }
        if (logicRect == null) {
            return; // Rectangle does not intersect page
        }

        // Only the first call anywhere fixes the cached render's resolution.
        com.belvovio.viewer.internal.c.a.pd.internal.l65v.lf pageImage = renderPageImage(300);

        // Pixels per page unit in each direction: an l0u() of 2480 over a crop box 595 units wide
        // gives zoomX of about 4.168.
        double zoomX = pageImage.l0u() / pageRect.getWidth();
        double zoomY = pageImage.lh() / pageRect.getHeight();

        if (scaleX == null || scaleY[0] == null) {
            // Derive scale from region
            scaleX = new Double[] {zoomX * logicRect.getWidth()};
            scaleY = new Double[] {zoomY * logicRect.getHeight()};
        }

        // A computed size under 1 is raised to 1, so a sliver 0.1 units wide at zoom 4.168, i.e.
        // 0.417, still yields a crop at least one pixel wide.
        Double[] minScale = new Double[] {1.0};

        if (scaleY[0] != null && minScale[0] != null && scaleY[0].doubleValue() < minScale[0].doubleValue()) {
            scaleY = minScale;
        }
        if (scaleX[0] != null && minScale[0] != null && scaleX[0].doubleValue() < minScale[0].doubleValue()) {
            scaleX = minScale;
        }

        // imageY is measured down from the top of the crop box, because page y grows upward while
        // image rows start at the top: URY 700 on a box 842 high at zoom 4.168 gives about 591.9.
        double imageX = zoomX * logicRect.getLLX();
        double imageY = zoomY * (pageRect.getHeight() - logicRect.getURY());

        // Offsets and sizes are turned into whole pixel values by the l13p and lb helpers before
        // forming destRect.
        l13j destRect = new l13j(
                com.belvovio.viewer.internal.c.a.pd.internal.l88p.lb.lb(Double.valueOf(l13p.lj(imageX)), 14),
                com.belvovio.viewer.internal.c.a.pd.internal.l88p.lb.lb(Double.valueOf(l13p.lj(imageY)), 14),
                com.belvovio.viewer.internal.c.a.pd.internal.l88p.lb.lb(Double.valueOf(l13p.lf(scaleX[0].doubleValue())), 14),
                com.belvovio.viewer.internal.c.a.pd.internal.l88p.lb.lb(Double.valueOf(l13p.lf(scaleY[0].doubleValue())), 14));

        l13j pageBounds = new l13j(0, 0, pageImage.l0u(), pageImage.lh());

        if (!pageBounds.lf(destRect)) {
            destRect.lI(pageBounds.ly());
        }

        if (destRect.lk() == 0 || destRect.lj() == 0) {
            return; // Render region entirely outside page - do nothing
        }

        com.belvovio.viewer.internal.c.a.pd.internal.l65v.lf croppedImage = null;
        try {
            // The crop is encoded in the l1h.lk() format and the stream rewound to position 0, so
            // co.a reads it from the start when it adds the image to hDM.
            croppedImage = cropImage(pageImage, destRect.ly());
            l1j imageStream = new l1j();
            croppedImage.lI(imageStream, l1h.lk());
            imageStream.setPosition(0L);
            co.a(page.getResources().hDM(), imageStream, 2);
        } finally {
            // cropImage returns pageImage itself for a full-size crop; disposing it then would
            // destroy the cached render that later regions still crop from.
            if (croppedImage != null && !l8t.lf(croppedImage, pageImage)) {
                croppedImage.dispose();
            }
        }

        // The new image's name is read back as the last name in hDM, so this relies on co.a having
        // put the new entry at the end.
        String areaImageName = page.getResources().hDM().getNames()[page.getResources().hDM().size() - 1];

        // The n matrix maps the unit square, where PDF draws an image XObject, onto logicRect
        // (width, height, LLX, LLY), so the crop lands over the area it came from; F and D keep
        // that matrix from affecting later operators.
        operations.addItem(new F());
        operations.addItem(new n(logicRect.getWidth(), 0.0, 0.0, logicRect.getHeight(),
                logicRect.getLLX(), logicRect.getLLY()));
        operations.addItem(new s(areaImageName));
        operations.addItem(new D());
    }

    /**
     * Returns sourceImage itself when cropRect starts at 0,0 and matches its extents; otherwise
     * draws that part of the source into a new image sized to cropRect. A new result belongs to
     * the caller, who must dispose it; the canvas is disposed here in every case.
     */
    private static com.belvovio.viewer.internal.c.a.pd.internal.l65v.lf cropImage(
            com.belvovio.viewer.internal.c.a.pd.internal.l65v.lf sourceImage, l13j cropRect) {
        if (cropRect.lv() == 0 && cropRect.lc() == 0
                && cropRect.lk() == sourceImage.l0u() && cropRect.lj() == sourceImage.lh()) {
            return sourceImage; // Do not crop anything - return source image as is
        }

        com.belvovio.viewer.internal.c.a.pd.internal.l65v.lf result =
                new com.belvovio.viewer.internal.c.a.pd.internal.l65v.lf(cropRect.lk(), cropRect.lj());

        l0n canvas = l0n.lI(result);
        try {
            canvas.lu(2);
            canvas.lt(2);

            canvas.lI(sourceImage,
                    new l13j(0, 0, result.l0u(), result.lh()), // destX, destY, destWidth, destHeight
                    cropRect.ly(),
                    2);
        } finally {
            if (canvas != null) {
                canvas.dispose();
            }
        }

        return result;
    }

    /**
     * The rectangle is first cut to the current clip by toDeviceRect. Example: with (0,0,10,10)
     * stored, (2,2,5,5) is dropped and (0,0,20,20) replaces it. A new rectangle that contains two
     * stored ones replaces only the first, and the second stays in the list.
     */
    final void addClipRect(Rectangle rect) {
        Rectangle deviceRect = toDeviceRect(rect);

        for (int index = 0; index < clipRects.size(); index++) {
            Rectangle existing = clipRects.get_Item(index);
            if (existing.c(deviceRect, 0.0)) {
                return; // We already have this clip item - ignore the new one
            }
            if (deviceRect.c(existing, 0.0)) {
                clipRects.set_Item(index, deviceRect); // Replace with the new item as it is a superset of an existing one
                return;
            }
        }
        clipRects.addItem(deviceRect);
    }

    /**
     * With no clip rect, rect is returned unchanged. Otherwise the intersection is returned, and
     * when the two do not meet the clip rect itself is used.
     */
    private Rectangle toDeviceRect(Rectangle rect) {
        if (state.getClipRect() == null) {
            return rect;
        }

        Rectangle clipped = state.getClipRect().f(rect);
        return (clipped != null) ? clipped : state.getClipRect();
    }

    /**
     * The steps run in a fixed order: walk, flag transparency, rasterise regions, blank recorded
     * operators, collect object numbers, append region images. Rasterising must come before
     * blanking, because drawRegion's render has to show the operators that are about to be
     * removed. aF.hsC and aF.hsD bracket the whole call, with hsD in finally.
     */
    public final void renderPage() {
        aF.hsC();
        try {
            renderContents(page.getContents(), page.getResources(), 1.0, page);
            // Any recorded index counts as transparency, even when options.lI prevents all
            // rewriting.
            setTransparent(isTransparent() || imageIndexes.size() > 0);
            if (!options.lI) {
                if (clipRects.size() > 0) {
                    renderClipRegions();
                }

                // Replace every recorded operation with an empty path operator
                Iterator iterator = imageIndexes.iterator();
                while (iterator.hasNext()) {
                    // Each pair holds a stream owner and its positions; the new operators go into
                    // that owner's own list, bracketed by huq and htg in the same way as
                    // renderContents.
                    com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ly pair =
                            (com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ly) iterator.next();
                    db opCollection = ((l0if) pair.lI()).getContents();
                    opCollection.huq();
                    try {
                        Iterator indexIterator = ((l0t) pair.lf()).iterator();
                        while (indexIterator.hasNext()) {
                            // The positions are one-based, as recorded by
                            // ContentRenderer.renderOperations, and are handed to c unchanged.
                            opCollection.c(com.belvovio.viewer.internal.c.a.pd.internal.l88p.lb.lt(indexIterator.next(),
                                    int.class).intValue(), new A());
                        }
                    } finally {
                        opCollection.htg();
                    }
                }

                // Covers only images classified FullyMasked, and adds nothing when
                // markedContentIds is null.
                Iterator streamIterator = contentStreams.iterator();
                while (streamIterator.hasNext()) {
                    collectObjectRefs((fI) streamIterator.next());
                }
            }

            // Render converted area of document.
            if (operations.size() > 0 && !options.lI) {
                // F goes to position 1 and D to the end, so the original operators run between
                // them and the appended region images are drawn in the state the page started
                // with.
                db operators = page.getContents();
                operators.a(1, new F());
                operators.a(new D());
                operators.F(operations);
            }
        } finally {
            aF.hsD();
        }
    }

    /**
     * A page rectangle wider than it is tall sweeps along x, any other along y; each merged
     * rectangle becomes one drawRegion call and so one image XObject.
     */
    private void renderClipRegions() {
        Rectangle pageRegion = page.getRect(true);
        ClipRegionMerger clipRegionMerger = new ClipRegionMerger(clipRects, pageRegion.getWidth() > pageRegion.getHeight());

        Iterator iterator = clipRegionMerger.mergeRegions().iterator();
        while (iterator.hasNext()) {
            renderRegion((Rectangle) iterator.next());
        }
    }

    /**
     * Edges count as inside, so a point on the border leaves extendRect's rectangle as it is.
     */
    private static boolean containsPoint(Rectangle rect, double pointX, double pointY) {
        return rect.getLLX() <= pointX && pointX <= rect.getURX()
                && rect.getLLY() <= pointY && pointY <= rect.getURY();
    }

    final void addContentStream(fI image) {
        contentStreams.addItem(image);
    }

    /**
     * Creates the owner's list on first use; positions are appended in visit order and not
     * deduplicated.
     */
    final void addImageIndex(l0if owner, int index) {
        if (!imageIndexes.containsKey(owner)) {
            imageIndexes.set_Item(owner, new l0t<>());
        }
        imageIndexes.get_Item(owner).addItem(index);
    }

    /**
     * Adds l3n() of the image's object and, if its dictionary holds an SMask, of the referenced
     * mask object; does nothing while markedContentIds is null.
     */
    private void collectObjectRefs(fI image) {
        if (getMarkedContentIds() != null) {
            getMarkedContentIds().add(co.a(image).l3n());
            if (co.a(image).l5j().lt("SMask")) {
                com.belvovio.viewer.internal.c.a.pd.internal.l7u.l0if sMaskRef = co.a(image).l5j().lf("SMask").l5k();
                getMarkedContentIds().add(sMaskRef.l3n());
            }
        }
    }

    /**
     * Classifies a form or pattern stream for its creator rather than recording clip rects or
     * positions: isProcessed reports whether something in it needs rasterising, and getState the
     * SoftMaskMode it ended on. It shares the owner's state and stack, never touches
     * pendingBounds, and its only edit to the document is removing a form's Group entry.
     */
    static class FormAnalyzer extends OperatorVisitor {
        /**
         * Name of the pattern the analysis started from. Nested form analyzers inherit it, and
         * analyzePattern compares it with the active pattern so that this pattern is not entered
         * again while its own content is analysed.
         */
        private final String formName;
        /**
         * Set when transparency is found; analyzePattern overwrites it with the nested analyzer's
         * result, and processForm ORs the nested result into it.
         */
        private boolean processed;
        /**
         * A SoftMaskMode value, NoMask at start; nested form and pattern analyses replace it with
         * their own final state.
         */
        private int state;

        public FormAnalyzer(PageContentRenderer owner, em resources, db contents, double scale,
                            String inheritedFormName, l0if content) {
            super(owner, resources, contents, scale, content);
            formName = inheritedFormName;
        }

        public final boolean isProcessed() {
            return processed;
        }

        private void setProcessed(boolean value) {
            processed = value;
        }

        public final int getState() {
            return state;
        }

        private void setState(int value) {
            state = value;
        }

        /**
         * Path, text-position, clip and concat operators are ignored here, so analysis builds no
         * bounds and cm inside the stream leaves the CTM unchanged.
         */
        @Override
        public void visit(Q rectangle) {
            // Do nothing
        }

        @Override
        public void visit(I lineTo) {
            // Do nothing
        }

        @Override
        public void visit(M moveTo) {
            // Do nothing
        }

        /**
         * Close-and-stroke counts as paint here, while a plain stroke is ignored.
         */
        @Override
        public void visit(m closeStroke) {
            processPaint();
        }

        @Override
        public void visit(R textFont) {
            // Do nothing
        }

        @Override
        public void visit(at textMatrix) {
            // Do nothing
        }

        @Override
        public void visit(az stroke) {
            // Do nothing
        }

        @Override
        public void visit(com.belvovio.viewer.internal.pdf.operators.K moveText) {
            // Do nothing
        }

        @Override
        public void visit(i clip) {
            // Do nothing
        }

        @Override
        public void visit(n concat) {
            // Do nothing
        }

        @Override
        public void visit(o curve) {
            // Do nothing
        }

        /**
         * Dispatches each operator of contents to this analyzer in order; no operator position is
         * kept, since nothing is recorded for removal.
         */
        public final void processOperations() {
            Iterator iterator = co.d(contents).iterator();
            while (iterator.hasNext()) {
                ((da) iterator.next()).a(this);
            }
        }

        /**
         * A fill below 0.01 turns NoMask or EmptyMask into FullyMasked and flags the owner
         * transparent. Otherwise, while not processed and not PartiallyMasked, partial fill alpha,
         * a blend mode other than the two normal values, or an active soft mask marks processed,
         * e.g. fill alpha 0.5; the active pattern, if any, is then analysed and its result
         * replaces this one.
         */
        @Override
        protected void processPaint() {
            if (getGraphicsState().getFillAlpha() < owner.minSize) {
                if (getState() == SoftMaskMode.NoMask || getState() == SoftMaskMode.EmptyMask) {
                    setState(SoftMaskMode.FullyMasked);
                }
                owner.setTransparent(true);
                return;
            }

            if (!isProcessed() && getState() != SoftMaskMode.PartiallyMasked) {
                if (getGraphicsState().getFillAlpha() < 1.0
                        || getGraphicsState().getBlendMode() != NormalBlendMode
                        && getGraphicsState().getBlendMode() != CompatibleBlendMode
                        || getGraphicsState().isSoftMaskActive()) {
                    setProcessed(true);
                }
                analyzePattern();
            }
        }

        /**
         * Does nothing without an active pattern or when the active pattern is the one this
         * analyzer started from. Because state is shared, that pattern stays selected during its
         * own analysis unless its content selects another, so without the name check it would be
         * entered again endlessly. The state is pushed before and popped after.
         */
        private void analyzePattern() {
            com.belvovio.viewer.internal.c.a.pd.internal.l3y.lu pattern = getActivePattern();
            String patternName = getActivePatternName();
            if (pattern == null || l10l.lb(patternName, formName)) {
                return;
            }
            owner.stateStack.lf(getGraphicsState().copy());
            // Analyse the pattern's content stream with a nested analyzer
            FormAnalyzer analyzer = new FormAnalyzer(owner, pattern.getResources(), pattern.getContents(),
                    getGraphicsState().getStrokeAlpha(), patternName, pattern);
            analyzer.processOperations();
            setGraphicsState((GraphicsState) owner.stateStack.lb());

            setProcessed(analyzer.isProcessed());
            setState(analyzer.getState());
        }

        /**
         * Text at or below 0.01 fill alpha sets FullyMasked whatever the previous state, unlike
         * processPaint, and returns without flagging the owner. Partial alpha or an active soft
         * mask marks processed; the blend mode is not checked for text.
         */
        @Override
        protected void processText(aC text) {
            if (!isProcessed() && getState() != SoftMaskMode.PartiallyMasked) {
                if (getGraphicsState().getFillAlpha() <= owner.minSize) {
                    setState(SoftMaskMode.FullyMasked);
                    return;
                }

                if (getGraphicsState().getFillAlpha() < 1.0 || getGraphicsState().isSoftMaskActive()) {
                    setProcessed(true);
                }

                analyzePattern();
            }
        }

        /**
         * alpha is fill alpha times scale, the stroke alpha inherited from the creator: 0.5 × 1.0
         * = 0.5 lies strictly between 0.01 and 1 and marks processed, as does a soft mask from
         * ExtGState. Otherwise the image's SoftMaskMode from getImageKind replaces the state,
         * including for alphas of 1 or at most 0.01.
         */
        @Override
        protected void processImage(fI image) {
            if (!isProcessed() && getState() != SoftMaskMode.PartiallyMasked) {
                double alpha = getGraphicsState().getFillAlpha() * scale;
                if (owner.minSize < alpha && alpha < 1.0 || getGraphicsState().hasSoftMask()) {
                    setProcessed(true);
                    return;
                }

                setState(getImageKind(com.belvovio.viewer.internal.c.a.pd.internal.l7k.lf.lI(image.hIW())));
            }
        }

        /**
         * Partial alpha marks processed without entering the form. Otherwise the form's content is
         * analysed with its own resources, under the form matrix when hzw() is present, with
         * formName passed on rather than the form's name. processed is ORed with the nested
         * result, while state is replaced by it, so a form with no masked content resets state to
         * NoMask.
         */
        @Override
        protected void processForm(fG form) {
            if (!isProcessed() && getState() != SoftMaskMode.PartiallyMasked) {
                double alpha = getGraphicsState().getFillAlpha() * scale;
                if (owner.minSize < alpha && alpha < 1.0) {
                    setProcessed(true);
                    return;
                }

                if (form.hzw() != null) {
                    owner.stateStack.lf(getGraphicsState().copy());
                    getGraphicsState().multiplyCtm(form.hzw());
                }
                FormAnalyzer analyzer = new FormAnalyzer(owner, form.getResources(), form.getContents(),
                        getGraphicsState().getStrokeAlpha(), formName, form);
                analyzer.processOperations();
                setProcessed(isProcessed() || analyzer.isProcessed());
                setState(analyzer.getState());

                // Removes the Group entry from the form's dictionary
                form.htv().l5j().lb("Group");

                if (form.hzw() != null) {
                    setGraphicsState((GraphicsState) owner.stateStack.lb());
                }
            }
        }
    }

    /**
     * Walks one operator list and records, per operator, what renderPage must do: a clip rect for
     * an area to rasterise, the operator's position for an operator to blank, or a direct edit of
     * an image dictionary. It builds pendingBounds from path operators and keeps the font and text
     * matrix for text bounds.
     */
    static class ContentRenderer extends OperatorVisitor {
        /**
         * One-based position of the operator being visited; every addImageIndex call from this
         * renderer records it.
         */
        private int operationIndex;
        private boolean drawEnabled;

        public ContentRenderer(PageContentRenderer owner, em resources, db contents, double scale, l0if content) {
            super(owner, resources, contents, scale, content);
            drawEnabled = !owner.options.lI;
        }

        public final void renderOperations() {
            l0t operatorsList = co.d(contents);
            for (int index = 0; index < operatorsList.size(); index++) {
                // Operation indexes are one-based
                operationIndex = index + 1;
                ((da) operatorsList.get_Item(index)).a(this);
            }
        }

        /**
         * Clears pendingBounds before restoring, so a path built inside F…D cannot feed paint
         * after D.
         */
        @Override
        public void visit(D restoreState) {
            setPendingBounds(null);
            super.visit(restoreState);
        }

        /**
         * Adds the corners (x,y) and (x+w,y+h) through the current CTM.
         */
        @Override
        public void visit(Q rectangle) {
            dU corner1 = new dU(rectangle.getX(), rectangle.getY());
            dU corner2 = new dU(rectangle.getX() + rectangle.getWidth(), rectangle.getY() + rectangle.getHeight());
            setPendingBounds(extendRectWithPoints(getPendingBounds(), new dU[] {corner1, corner2},
                    getGraphicsState().getCtm()));
        }

        /**
         * Each point goes through the CTM as it stands at this operator, so a later concat does
         * not move bounds already collected.
         */
        @Override
        public void visit(I lineTo) {
            dU point = new dU(lineTo.getX(), lineTo.getY());
            setPendingBounds(extendRectWithPoint(getPendingBounds(), point, getGraphicsState().getCtm()));
        }

        @Override
        public void visit(M moveTo) {
            dU point = new dU(moveTo.getX(), moveTo.getY());
            setPendingBounds(extendRectWithPoint(getPendingBounds(), point, getGraphicsState().getCtm()));
        }

        /**
         * Checks the stroke and then treats the operator as paint; both checks may record this
         * same position.
         */
        @Override
        public void visit(m closeStroke) {
            skipInvisibleStroke();
            processPaint();
        }

        /**
         * Font and size are kept in the shared state for addTextClip; the font is looked up by
         * name through resources.hDN().Nm.
         */
        @Override
        public void visit(R textFont) {
            getGraphicsState().font = resources.hDN().Nm(textFont.getName()).hwV();
            getGraphicsState().fontSize = textFont.aEY();
        }

        @Override
        public void visit(at textMatrixOperator) {
            // Replaces the text matrix; addTextClip maps text-space boxes through it.
            getGraphicsState().textMatrix = textMatrixOperator.hzw();
        }

        /**
         * Only invisible strokes are acted on; a visible stroke records nothing.
         */
        @Override
        public void visit(az stroke) {
            skipInvisibleStroke();
        }

        /**
         * The offsets become a pure translation that replaces the text matrix instead of being
         * combined with it: offsets (100, 700) give [1 0 0 1 100 700] whatever matrix came before.
         */
        @Override
        public void visit(com.belvovio.viewer.internal.pdf.operators.K moveText) {
            double offsetX = moveText.getX();
            double offsetY = moveText.getY();
            getGraphicsState().textMatrix = new cK(1.0, 0.0, 0.0, 1.0, offsetX, offsetY);
        }

        /**
         * setClipRect keeps its own copy of pendingBounds; a null pendingBounds removes the clip,
         * so toDeviceRect stops cutting rectangles down.
         */
        @Override
        public void visit(i clip) {
            getGraphicsState().setClipRect(getPendingBounds());
        }

        /**
         * Partial alpha (fill alpha times scale strictly between 0.01 and 1) or an ExtGState soft
         * mask sends the image to rasterising. Otherwise getImageKind decides, including for
         * alphas of 1 or at most 0.01: NoMask leaves the image alone, EmptyMask drops its mask,
         * PartiallyMasked rasterises it, and FullyMasked blanks the Do and keeps the image for
         * collectObjectRefs.
         */
        @Override
        protected void processImage(fI image) {
            double alpha = getGraphicsState().getFillAlpha() * scale;
            if (owner.minSize < alpha && alpha < 1.0 || getGraphicsState().hasSoftMask()) {
                drawClipBounds();
                return;
            }

            switch (getImageKind(com.belvovio.viewer.internal.c.a.pd.internal.l7k.lf.lI(image.hIW()))) {
                case SoftMaskMode.NoMask:
                    return;
                case SoftMaskMode.EmptyMask:
                    removeSoftMask(image);
                    break;
                case SoftMaskMode.PartiallyMasked:
                    drawClipBounds();
                    break;
                case SoftMaskMode.FullyMasked:
                    setPendingBounds(null);
                    owner.addContentStream(image);
                    owner.addImageIndex(content, operationIndex);
                    break;
                default:
                    break;
            }
        }

        /**
         * The image's area is the unit square through the CTM's d; recording it both as a clip
         * rect and as a position puts the image into the raster and blanks its own Do. With
         * options.lI set, only pendingBounds is cleared.
         */
        private void drawClipBounds() {
            if (!drawEnabled) {
                setPendingBounds(null);
                return;
            }

            Rectangle unitRect = new Rectangle(0.0, 0.0, 1.0, 1.0);
            setPendingBounds(getGraphicsState().getCtm().d(unitRect));
            owner.addClipRect(getPendingBounds());
            owner.addImageIndex(content, operationIndex);
            setPendingBounds(null);
        }

        /**
         * Every mask sample maps to 1, per the EmptyMask rule, so removing the SMask entry leaves
         * the image looking the same; the mask's object number is collected when markedContentIds
         * is set. With options.lI set the dictionary is left as it is.
         */
        private void removeSoftMask(fI image) {
            setPendingBounds(null);
            if (drawEnabled && image.hIW().lt("SMask")) {
                com.belvovio.viewer.internal.c.a.pd.internal.l7u.l0if sMaskRef = image.hIW().lf("SMask").l5k();
                image.hIW().lb("SMask");
                if (owner.getMarkedContentIds() != null) {
                    owner.getMarkedContentIds().add(sMaskRef.l3n());
                }
            }
        }

        /**
         * Partial alpha or a blend mode other than the two normal values rasterises the form's
         * hIP() box through the CTM and blanks its Do, without entering the form. Otherwise a
         * nested ContentRenderer walks the form with its own resources, the current stroke alpha
         * as scale and the form as owner, so positions recorded inside refer to the form's own
         * operator list.
         */
        @Override
        protected void processForm(fG form) {
            double alpha = getGraphicsState().getFillAlpha() * scale;
            if (owner.minSize < alpha && alpha < 1.0 || !isNormalBlendMode(getGraphicsState().getBlendMode())) {
                if (drawEnabled) {
                    setPendingBounds(getGraphicsState().getCtm().d(form.hIP()));
                    owner.addClipRect(getPendingBounds());
                    owner.addImageIndex(content, operationIndex);
                }
                setPendingBounds(null);
            } else {
                // The form matrix from hzw() applies only during the nested walk: the state is
                // pushed, multiplied, and popped afterwards.
                if (form.hzw() != null) {
                    owner.stateStack.lf(getGraphicsState().copy());
                    getGraphicsState().multiplyCtm(form.hzw());
                }
                owner.renderContents(form.getContents(), form.getResources(), getGraphicsState().getStrokeAlpha(), form);

                if (form.hzw() != null) {
                    setGraphicsState((GraphicsState) owner.stateStack.lb());
                }
            }
        }

        @Override
        public void visit(n concat) {
            // Changes the shared CTM, which nested walks started later also inherit, until a D
            // pops the state.
            getGraphicsState().multiplyCtm(concat.hzw());
        }

        @Override
        public void visit(o curve) {
            // Every point from curve.hAe() is added through the current CTM.
            setPendingBounds(extendRectWithPoints(getPendingBounds(), curve.hAe(), getGraphicsState().getCtm()));
        }

        /**
         * Text at or below 0.01 fill alpha is blanked outright. Fully opaque text without an
         * active soft mask is left alone unless its pattern needs rasterising. Any other text adds
         * its box as a clip rect, while the text operator itself is not recorded and stays in the
         * content.
         */
        @Override
        protected void processText(aC text) {
            if (!drawEnabled) {
                return;
            }

            if (getGraphicsState().getFillAlpha() <= owner.minSize) {
                owner.addImageIndex(content, operationIndex);
                return;
            }

            if (!(getGraphicsState().getFillAlpha() < 1.0) && !getGraphicsState().isSoftMaskActive()) {
                analyzePattern();
                return;
            }

            addTextClip(text);
        }

        /**
         * Width comes from font.l0if().lI(value, fontSize) and height from lb(fontSize) minus
         * ld(fontSize) on the same object. The box starts at the text-space origin, goes through
         * the text matrix, then through the CTM in extendRectWithRect, and is added to the current
         * pendingBounds rather than replacing it.
         */
        private void addTextClip(aC text) {
            String value = text.getText();

            double fontSize = getGraphicsState().fontSize;
            l19v font = getGraphicsState().font;

            double textWidth = font.l0if().lI(value, fontSize);
            double textHeight = font.l0if().lb(fontSize) - font.l0if().ld(fontSize);

            Rectangle textRect = new Rectangle(0.0, 0.0, textWidth, textHeight);
            Rectangle transformedRect = getGraphicsState().textMatrix.d(textRect);

            setPendingBounds(owner.extendRectWithRect(getPendingBounds(), transformedRect));
            owner.addClipRect(getPendingBounds());
        }

        /**
         * A stroke alpha at or below 0.01 blanks the operator and flags transparency; anything
         * higher returns at once.
         */
        private void skipInvisibleStroke() {
            if (getGraphicsState().getStrokeAlpha() > owner.minSize) {
                return;
            }

            owner.addImageIndex(content, operationIndex);
            owner.setTransparent(true);
        }

        /**
         * Fill alpha under 0.01 blanks the operator even with options.lI set. Otherwise a path
         * with real extent (pendingBounds set and not a point) that is fully opaque, uses a normal
         * blend mode and has no active soft mask goes to analyzePattern; any other such path is
         * rasterised and blanked, e.g. fill alpha 0.6 on a 100×50 box adds that box.
         */
        @Override
        protected void processPaint() {
            if (getGraphicsState().getFillAlpha() < owner.minSize) {
                owner.addImageIndex(content, operationIndex);
                owner.setTransparent(true);
                return;
            }

            if (drawEnabled && getPendingBounds() != null && !getPendingBounds().isPoint()) {
                if (!(getGraphicsState().getFillAlpha() < 1.0)
                        && (getGraphicsState().getBlendMode() == NormalBlendMode
                        || getGraphicsState().getBlendMode() == CompatibleBlendMode)
                        && !getGraphicsState().isSoftMaskActive()) {
                    analyzePattern();
                    return;
                }
                owner.addClipRect(getPendingBounds());
                owner.addImageIndex(content, operationIndex);
            }
        }

        /**
         * Without an active pattern, the opaque paint is kept. Otherwise a FormAnalyzer examines
         * the pattern's content under a pushed state. If it found transparency or ended
         * PartiallyMasked, the pending area is rasterised and the operator blanked; if it ended
         * FullyMasked, the operator is only blanked; in any other case nothing is recorded.
         */
        private void analyzePattern() {
            com.belvovio.viewer.internal.c.a.pd.internal.l3y.lu pattern = getActivePattern();
            if (pattern == null) {
                return;
            }

            owner.stateStack.lf(getGraphicsState().copy());
            FormAnalyzer analyzer = new FormAnalyzer(owner, pattern.getResources(), pattern.getContents(),
                    getGraphicsState().getStrokeAlpha(), getActivePatternName(), pattern);
            analyzer.processOperations();
            setGraphicsState((GraphicsState) owner.stateStack.lb());

            if (!analyzer.isProcessed() && analyzer.getState() != SoftMaskMode.PartiallyMasked) {
                if (analyzer.getState() == SoftMaskMode.FullyMasked) {
                    owner.addImageIndex(content, operationIndex);
                }
            } else {
                owner.addClipRect(getPendingBounds());
                owner.addImageIndex(content, operationIndex);
            }
        }
    }

    /**
     * Base visitor with the dispatch both walkers share: ExtGState, F and D, colour space and
     * pattern selection, and XObject lookup update the owner's shared state or call the four
     * process hooks. Operators declared abstract are left to each subclass, and most others are
     * ignored.
     */
    abstract static class OperatorVisitor implements cb {
        /**
         * Blend mode values as produced by l4v.parse for a BM entry; only these two count as
         * normal.
         */
        protected static final int NormalBlendMode = 0;
        protected static final int CompatibleBlendMode = 16;

        protected PageContentRenderer owner;
        protected em resources;
        protected db contents;
        protected double scale;
        /**
         * ExtGState dictionary of resources, looked up once per visitor; while the resources have
         * none, null is returned and the lookup is repeated on each call.
         */
        private com.belvovio.viewer.internal.c.a.pd.internal.l7u.lh extGStateCache;
        protected l0if content;

        protected OperatorVisitor(PageContentRenderer owner, em resources, db contents, double scale, l0if content) {
            this.owner = owner;
            this.resources = resources;
            this.contents = contents;
            this.scale = scale;
            this.content = content;
        }

        protected final GraphicsState getGraphicsState() {
            return owner.state;
        }

        protected final void setGraphicsState(GraphicsState value) {
            owner.state = value;
        }

        protected final Rectangle getPendingBounds() {
            return owner.pendingBounds;
        }

        protected final void setPendingBounds(Rectangle value) {
            owner.pendingBounds = value;
        }

        protected final com.belvovio.viewer.internal.c.a.pd.internal.l7u.lh getExtGState() {
            if (extGStateCache == null) {
                if (!co.b(resources).lt("ExtGState")) {
                    return null;
                }

                extGStateCache = co.b(resources).lf("ExtGState").l5j();
            }
            return extGStateCache;
        }

        @Override
        public final void visit(B fill) {
            processPaint();
        }

        @Override
        public final void visit(P fillObsolete) {
            // Do nothing
        }

        @Override
        public final void visit(w fillEvenOdd) {
            processPaint();
        }

        @Override
        public final void visit(aj grayStroke) {
            // Do nothing
        }

        @Override
        public final void visit(ai grayFill) {
            // Do nothing
        }

        /**
         * Applies the named ExtGState: CA sets stroke alpha, ca fill alpha, BM the blend mode and
         * SMask the soft-mask flag. Absent entries leave the state as it was, and an unknown name
         * or a missing ExtGState does nothing. hasSoftMask becomes true only when the SMask entry
         * gives a non-null l5j(), and false otherwise.
         */
        @Override
        public final void visit(E gsOperator) {
            if (getExtGState() == null || !getExtGState().lt(gsOperator.getName())) {
                return;
            }

            com.belvovio.viewer.internal.c.a.pd.internal.l7u.lh gsDictionary =
                    getExtGState().lf(gsOperator.getName()).l5j();
            if (gsDictionary == null) {
                return;
            }

            if (gsDictionary.lt("CA")) {
                getGraphicsState().setStrokeAlpha(gsDictionary.lf("CA").l6if().lu());
            }
            if (gsDictionary.lt("ca")) {
                getGraphicsState().setFillAlpha(gsDictionary.lf("ca").l6if().lu());
            }

            if (gsDictionary.lt("BM")) {
                getGraphicsState().setBlendMode((int) l4v.parse(
                        com.belvovio.viewer.internal.c.a.pd.internal.l88p.lb.lI(com.belvovio.viewer.internal.pdf.B.class),
                        gsDictionary.lf("BM").l5u().lf()));
            }

            if (gsDictionary.lt("SMask")) {
                getGraphicsState().setHasSoftMask(gsDictionary.lf("SMask").l5j() != null);
            }
        }

        @Override
        public final void visit(j closePath) {
            // Do nothing
        }

        @Override
        public final void visit(ag flatness) {
            // Do nothing
        }

        @Override
        public final void visit(H imageData) {
            // Do nothing
        }

        @Override
        public final void visit(ab renderingIntent) {
            // Do nothing
        }

        @Override
        public final void visit(al lineCap) {
            // Do nothing
        }

        @Override
        public final void visit(ao miterLimit) {
            // Do nothing
        }

        @Override
        public final void visit(J markedContentPoint) {
            // Do nothing
        }

        @Override
        public final void visit(A endPath) {
            // Do nothing
        }

        @Override
        public final void visit(F saveState) {
            // A copy is pushed, so later changes to state do not reach the saved entry.
            owner.stateStack.lf(getGraphicsState().copy());
        }

        @Override
        public void visit(D restoreState) {
            // The popped copy becomes the current state; a D without a matching F pops whatever
            // entry is on top of the stack.
            setGraphicsState((GraphicsState) owner.stateStack.lb());
        }

        @Override
        public abstract void visit(Q rectangle);

        @Override
        public final void visit(aq rgbStroke) {
            // Do nothing
        }

        @Override
        public final void visit(ap rgbFill) {
            // Do nothing
        }

        @Override
        public final void visit(com.belvovio.viewer.internal.pdf.operators.V cmykStroke) {
            // Do nothing
        }

        @Override
        public final void visit(U cmykFill) {
            // Do nothing
        }

        @Override
        public abstract void visit(I lineTo);

        @Override
        public abstract void visit(M moveTo);

        @Override
        public final void visit(aw wordSpacing) {
            // Do nothing
        }

        @Override
        public abstract void visit(m closeStroke);

        @Override
        public final void visit(L moveTextSetLeading) {
            // Do nothing
        }

        @Override
        public abstract void visit(R textFont);

        @Override
        public final void visit(ay showText) {
            processText(showText);
        }

        @Override
        public final void visit(ah showTextArray) {
            processText(showTextArray);
        }

        @Override
        public final void visit(as leading) {
            // Do nothing
        }

        @Override
        public abstract void visit(at textMatrix);

        @Override
        public final void visit(au renderMode) {
            // Do nothing
        }

        @Override
        public final void visit(av textRise) {
            // Do nothing
        }

        @Override
        public abstract void visit(az stroke);

        @Override
        public final void visit(ae strokeColor) {
            // Do nothing
        }

        @Override
        public final void visit(Z fillColor) {
            // Do nothing
        }

        @Override
        public final void visit(com.belvovio.viewer.internal.pdf.operators.T strokePattern) {
            // Name and resolved pattern are stored together, so getActivePattern and
            // getActivePatternName describe the same pattern.
            getGraphicsState().setStrokePatternName(strokePattern.getPatternName());
            getGraphicsState().setStrokePatternRef(findPattern(strokePattern.getPatternName()));
        }

        @Override
        public final void visit(S fillPattern) {
            getGraphicsState().setFillPatternName(fillPattern.getPatternName());
            getGraphicsState().setFillPatternRef(findPattern(fillPattern.getPatternName()));
        }

        /**
         * Returns null when l10l.lf rejects the name, when co.g(resources).lt() is null, or when
         * the name is absent from it; otherwise converts the entry's l5k() through lf.ly.
         */
        private com.belvovio.viewer.internal.c.a.pd.internal.l3y.lI findPattern(String name) {
            if (!l10l.lf(name) && co.g(resources).lt() != null && co.g(resources).lt().lt(name)) {
                return com.belvovio.viewer.internal.c.a.pd.internal.l7k.lf.ly(co.g(resources).lt().lf(name).l5k());
            }
            return null;
        }

        @Override
        public final void visit(ax shading) {
            // Do nothing
        }

        @Override
        public final void visit(N nextLine) {
            // Do nothing
        }

        @Override
        public final void visit(Y charSpacing) {
            // Do nothing
        }

        @Override
        public abstract void visit(com.belvovio.viewer.internal.pdf.operators.K moveText);

        @Override
        public final void visit(q curveToY) {
            // Do nothing
        }

        @Override
        public final void visit(v clipEvenOdd) {
            // Do nothing
        }

        @Override
        public final void visit(ak horizontalScaling) {
            // Do nothing
        }

        @Override
        public final void visit(p curveToV) {
            // Do nothing
        }

        @Override
        public abstract void visit(i clip);

        @Override
        public final void visit(an lineWidth) {
            // Do nothing
        }

        @Override
        public final void visit(am lineJoin) {
            // Do nothing
        }

        @Override
        public final void visit(z endCompat) {
            // Do nothing
        }

        @Override
        public final void visit(y endText) {
            // Do nothing
        }

        @Override
        public final void visit(u endMarkedContent) {
            // Do nothing
        }

        @Override
        public final void visit(t endInlineImage) {
            // Do nothing
        }

        @Override
        public final void visit(r markedContentPointProps) {
            // Do nothing
        }

        @Override
        public final void visit(s invokeXObject) {
            // Images are looked up before forms, so a name present in both is handled as an image;
            // a name in neither is ignored.
            String name = invokeXObject.getName();
            if (resources.hDM().Oo(name)) {
                processImage(resources.hDM().On(name));
            } else if (resources.hDL().Oh(name)) {
                processForm(resources.hDL().MK(name));
            }
        }

        @Override
        public final void visit(af dash) {
            // Do nothing
        }

        @Override
        public final void visit(W setCharWidth) {
            // Do nothing
        }

        @Override
        public final void visit(X setCharWidthBounds) {
            // Do nothing
        }

        @Override
        public final void visit(ad strokeColorSpace) {
            // Only the colour space name "Pattern" turns the flag on; any other name turns it off.
            getGraphicsState().setStrokePattern("Pattern".equals(strokeColorSpace.getName()));
        }

        @Override
        public final void visit(ac fillColorSpace) {
            getGraphicsState().setFillPattern("Pattern".equals(fillColorSpace.getName()));
        }

        @Override
        public abstract void visit(n concat);

        @Override
        public abstract void visit(o curve);

        @Override
        public final void visit(com.belvovio.viewer.internal.c.a.pd.i.e beginCompat) {
            // Do nothing
        }

        @Override
        public final void visit(d beginText) {
            // Do nothing
        }

        @Override
        public final void visit(c beginMarkedContent) {
            // Do nothing
        }

        @Override
        public final void visit(b beginInlineImage) {
            // Do nothing
        }

        @Override
        public final void visit(a beginMarkedContentProps) {
            // Do nothing
        }

        @Override
        public final void visit(C fillStroke) {
            processPaint();
        }

        @Override
        public final void visit(l closeFillStroke) {
            processPaint();
        }

        @Override
        public final void visit(x fillStrokeEvenOdd) {
            // Do nothing
        }

        @Override
        public final void visit(k closeFillStrokeEvenOdd) {
            processPaint();
        }

        @Override
        public final void visit(O value) {
            processText(value);
        }

        @Override
        public final void visit(ar value) {
            processText(value);
        }

        @Override
        public final void visit(aA textOperator) {
            // Do nothing
        }

        /**
         * A fill pattern wins over a stroke pattern, so paint that uses both is judged by its fill
         * pattern; the ref is converted to lu through lb.lI.
         */
        protected final com.belvovio.viewer.internal.c.a.pd.internal.l3y.lu getActivePattern() {
            com.belvovio.viewer.internal.c.a.pd.internal.l3y.lI patternRef;
            if (getGraphicsState().isFillPattern()) {
                patternRef = getGraphicsState().getFillPatternRef();
            } else if (getGraphicsState().isStrokePattern()) {
                patternRef = getGraphicsState().getStrokePatternRef();
            } else {
                patternRef = null;
            }
            return com.belvovio.viewer.internal.c.a.pd.internal.l88p.lb.lI(patternRef,
                    com.belvovio.viewer.internal.c.a.pd.internal.l3y.lu.class);
        }

        /**
         * Same precedence as getActivePattern; with no pattern colour space, l10l.lI is returned.
         */
        protected final String getActivePatternName() {
            if (getGraphicsState().isFillPattern()) {
                return getGraphicsState().getFillPatternName();
            }
            if (getGraphicsState().isStrokePattern()) {
                return getGraphicsState().getStrokePatternName();
            }
            return l10l.lI;
        }

        protected abstract void processPaint();

        protected abstract void processText(aC text);

        protected abstract void processImage(fI image);

        protected abstract void processForm(fG form);

        // Returns one of the SoftMaskMode values for the given image
        protected static int getImageKind(com.belvovio.viewer.internal.c.a.pd.internal.l3j.lf image) {
            // When ly() is present, its samples decide. Otherwise, when le() is present,
            // BitsPerComponent in its l5v() dictionary decides: 8 gives PartiallyMasked, while 1
            // or no entry gives NoMask.
            if (image.ly() != null) {
                return getDecodeKind(image.ly());
            }

            if (image.le() != null) {
                com.belvovio.viewer.internal.c.a.pd.internal.l7u.le decode = image.le().l5v();
                return decode != null && decode.lt("BitsPerComponent")
                        && decode.lf("BitsPerComponent").l6if().lf() > 1
                        ? SoftMaskMode.PartiallyMasked : SoftMaskMode.NoMask;
            }
            return SoftMaskMode.NoMask;
        }

        /**
         * Classifies a mask stream by its samples: all samples equal to the byte that
         * the Decode array maps to 0 give FullyMasked, all samples equal to the byte
         * mapped to 1 give EmptyMask, anything else gives PartiallyMasked.
         */
        private static int getDecodeKind(com.belvovio.viewer.internal.c.a.pd.internal.l7u.le maskStream) {
            com.belvovio.viewer.internal.c.a.pd.internal.l7u.lb decodePdf = maskStream.lt("Decode")
                    ? maskStream.lf("Decode").l5h() : null;

            boolean invert = false;
            if (decodePdf != null) {
                // A Decode array of other than two entries, or with an endpoint strictly between 0
                // and 1, gives PartiallyMasked without reading any sample; [1 0] sets invert.
                if (decodePdf.lv() != 2) {
                    return SoftMaskMode.PartiallyMasked;
                }
                double min = decodePdf.lI(0).l6if().lu();
                double max = decodePdf.lI(1).l6if().lu();
                if (min > 0.0 && min < 1.0 || max > 0.0 && max < 1.0) {
                    return SoftMaskMode.PartiallyMasked;
                }
                invert = min > max;
            }
            // Without inversion the minimum byte is 0 and the maximum 0xFF (-1 & 0xff); inversion
            // swaps them, so under Decode [1 0] all-0xFF samples give FullyMasked.
            int minByte = invert ? -1 : 0;
            int maxByte = invert ? 0 : -1;
            boolean allMin = true;
            boolean allMax = true;
            Stream samples = maskStream.l1p().lI();
            while (true) {
                int val = samples.readByte();
                // A negative value marks the end of the stream; if every byte matched the minimum
                // the result is FullyMasked, otherwise all matched the maximum and it is
                // EmptyMask. An empty stream therefore gives FullyMasked.
                if (val < 0) {
                    return allMin ? SoftMaskMode.FullyMasked : SoftMaskMode.EmptyMask;
                }
                allMin = allMin && val == (minByte & 0xff);
                allMax = allMax && val == (maxByte & 0xff);
                // Stops at the first byte that rules out both uniform cases, e.g. 0x00 followed by
                // 0x80.
                if (!allMin && !allMax) {
                    return SoftMaskMode.PartiallyMasked;
                }
            }
        }

        protected static boolean isNormalBlendMode(int blendMode) {
            return blendMode == NormalBlendMode || blendMode == CompatibleBlendMode;
        }
    }

    /**
     * Covers the clip rects with a sweep line: each rectangle gives an opening event at its
     * lower-left corner and a closing event at its upper-right corner. Between two consecutive
     * sweep coordinates, the rectangles open there are scanned along the other axis, and each
     * overlapping run becomes a region. A region that continues an earlier one with the same cross
     * extent is merged into it.
     */
    static class ClipRegionMerger {
        private final l0t<ClipEvent> sortedStarts;
        private final l0t<ClipEvent> sortedEnds;
        /**
         * Bounds keys of the rectangles open at the current sweep position.
         */
        private final HashSet<l13h> openIds;
        private final boolean horizontal;

        public ClipRegionMerger(l0t<Rectangle> clipBounds, boolean useHorizontalOrder) {
            horizontal = useHorizontalOrder;
            // Both lists hold the same events: forward is ordered by x with ties broken by y, back
            // by y with ties broken by x, using ld.lI as the tie test.
            l0t forwardEvents = createEvents(clipBounds);
            forwardEvents.sort(new l1n<ClipEvent>() {
                @Override
                public int lI(ClipEvent ev1, ClipEvent ev2) {
                    return ld.lI(ev1.x, ev2.x)
                            ? l13p.ld(ev1.y - ev2.y)
                            : l13p.ld(ev1.x - ev2.x);
                }
            });
            l0t backEvents = new l0t<>(forwardEvents);
            backEvents.sort(new l1n<ClipEvent>() {
                @Override
                public int lI(ClipEvent ev1, ClipEvent ev2) {
                    return ld.lI(ev1.y, ev2.y)
                            ? l13p.ld(ev1.x - ev2.x)
                            : l13p.ld(ev1.y - ev2.y);
                }
            });

            // A horizontal sweep steps through x order and scans y order within each strip; a
            // vertical one swaps the two.
            if (useHorizontalOrder) {
                sortedStarts = forwardEvents;
                sortedEnds = backEvents;
            } else {
                sortedStarts = backEvents;
                sortedEnds = forwardEvents;
            }
            openIds = new HashSet<>();
        }

        /**
         * Processes every event except the last, and whenever the next event lies at a different
         * sweep coordinate, emits the strip between them. Example, horizontal, A=(0,0,10,10),
         * B=(5,5,15,15): strips x 0–5 {A}, 5–10 {A,B} and 10–15 {B} give (0,0,5,10), (5,0,10,15)
         * and (10,5,15,15).
         */
        public final l0t<Rectangle> mergeRegions() {
            l0t<Rectangle> newRegions = new l0t<>();
            for (int startIndex = 0; startIndex < sortedStarts.size() - 1; startIndex++) {
                ClipEvent event = sortedStarts.get_Item(startIndex).copy();
                if (event.kind == ClipMode.Opening) {
                    openIds.add(event.bounds.ly());
                } else {
                    openIds.remove(event.bounds.ly());
                }

                ClipEvent nextEvent = sortedStarts.get_Item(startIndex + 1).copy();

                // Events that share a sweep coordinate only update openIds, so no empty strip is
                // emitted.
                if (!sameCoordinate(event.copy(), nextEvent.copy(), horizontal)) {
                    Double[] minX;
                    Double[] minY;
                    Double[] maxX;
                    Double[] maxY;

                    // Only the sweep-axis limits are known here; emitRegion fills in the other
                    // axis from its scan.
                    if (horizontal) {
                        minX = new Double[] {event.x};
                        maxX = new Double[] {nextEvent.x};
                        minY = new Double[1];
                        maxY = new Double[1];
                    } else {
                        minX = new Double[1];
                        maxX = new Double[1];
                        minY = new Double[] {event.y};
                        maxY = new Double[] {nextEvent.y};
                    }

                    emitRegion(minX, minY, maxX, maxY, newRegions);
                }
            }
            return newRegions;
        }

        /**
         * Scans the events of open rectangles in cross-axis order with a depth counter. The
         * opening that takes depth from 0 to 1 starts a run, and a closing that brings it back to
         * 0 ends the run unless the next open rectangle's event lies at the same cross-axis
         * coordinate. In the strip x 5–10 of the example, A's closing leaves depth 1, so one run,
         * y 0–15, is emitted.
         */
        private void emitRegion(Double[] logicLeft, Double[] logicTop, Double[] logicRight,
                                Double[] logicBottom, l0t<Rectangle> regions) {
            int depth = 0;
            for (int i2 = 0; i2 < sortedEnds.size(); i2++) {
                ClipEvent backEvent = sortedEnds.get_Item(i2).copy();
                if (openIds.contains(backEvent.bounds.ly())) {
                    switch (backEvent.kind) {
                        case ClipMode.Opening:
                            if (++depth == 1) {
                                if (horizontal) {
                                    logicTop = new Double[] {backEvent.y};
                                    break;
                                }
                                logicLeft = new Double[] {backEvent.x};
                            }
                            break;
                        case ClipMode.Closing: {
                            depth--;
                            ClipEvent[] nextEvents = findNextEvent(i2).clone();
                            if (nextEvents[0] != null
                                    && (depth != 0 || sameCoordinate(nextEvents[0], backEvent.copy(), !horizontal))) {
                                break;
                            }
                            if (horizontal) {
                                logicBottom = new Double[] {backEvent.y};
                            } else {
                                logicRight = new Double[] {backEvent.x};
                            }
                            addRegion(regions, logicLeft[0].doubleValue(), logicTop[0].doubleValue(),
                                    logicRight[0].doubleValue(), logicBottom[0].doubleValue());
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        }

        /**
         * Compares x when compareX is true and y otherwise, using ld.lI.
         */
        private static boolean sameCoordinate(ClipEvent first, ClipEvent second, boolean compareX) {
            return compareX
                    ? ld.lI(first.x, second.x)
                    : ld.lI(first.y, second.y);
        }

        /**
         * Searches from the newest region backwards and extends the first one canExtendRegion
         * accepts, through gY and gZ; otherwise appends a new rectangle. In the example,
         * (5,0,10,15) does not extend (0,0,5,10), because their y ranges differ.
         */
        private void addRegion(l0t<Rectangle> newRegions, double logicLeft, double logicTop,
                               double logicRight, double logicBottom) {
            for (int index = newRegions.size() - 1; index >= 0; index--) {
                Rectangle existingRegion = newRegions.get_Item(index);
                if (canExtendRegion(existingRegion, logicLeft, logicTop, logicRight, logicBottom)) {
                    existingRegion.gY(logicRight);
                    existingRegion.gZ(logicBottom);
                    return;
                }
            }

            newRegions.addItem(new Rectangle(logicLeft, logicTop, logicRight, logicBottom));
        }

        /**
         * Horizontal: the existing region must end in x where the new one starts and span the same
         * y range. Vertical: it must end in y where the new one starts and span the same x range.
         */
        private boolean canExtendRegion(Rectangle existingRegion, double logicLeft, double logicTop,
                                        double logicRight, double logicBottom) {
            return horizontal
                    ? ld.lI(existingRegion.getURX(), logicLeft)
                    && ld.lI(existingRegion.getLLY(), logicTop)
                    && ld.lI(existingRegion.getURY(), logicBottom)
                    : ld.lI(existingRegion.getURY(), logicTop)
                    && ld.lI(existingRegion.getLLX(), logicLeft)
                    && ld.lI(existingRegion.getURX(), logicRight);
        }

        /**
         * Returns a one-element array holding the next sortedEnds event after startIndex that
         * belongs to an open rectangle, or holding null when there is none.
         */
        private ClipEvent[] findNextEvent(int startIndex) {
            for (int offset = 1; startIndex + offset < sortedEnds.size(); offset++) {
                ClipEvent nextEvent = sortedEnds.get_Item(startIndex + offset).copy();
                if (openIds.contains(nextEvent.bounds.ly())) {
                    return new ClipEvent[] {nextEvent.copy()};
                }
            }
            return new ClipEvent[1];
        }

        /**
         * Two events per rectangle, so an empty list gives no events and mergeRegions emits
         * nothing.
         */
        private static l0t<ClipEvent> createEvents(l0t<Rectangle> clipBounds) {
            l0t<ClipEvent> events = new l0t<>();
            Iterator iterator = clipBounds.iterator();
            while (iterator.hasNext()) {
                Rectangle clip = (Rectangle) iterator.next();
                events.addItem(new ClipEvent(ClipMode.Opening, clip, clip.getLLX(), clip.getLLY()));
                events.addItem(new ClipEvent(ClipMode.Closing, clip, clip.getURX(), clip.getURY()));
            }
            return events;
        }
    }

    /**
     * Event kinds for ClipEvent, registered with l4v under their names.
     */
    static final class ClipMode extends l4v {
        public static final int Opening = 0;
        public static final int Closing = 1;

        static {
            l4v.register(new l4v.lb(PageContentRenderer.ClipMode.class, Integer.class) {
                {
                    lI("Opening", 0L);
                    lI("Closing", 1L);
                }
            });
        }

        private ClipMode() {
        }
    }

    /**
     * Copied on every read. bounds, kept as float, is the key that identifies a rectangle in
     * openIds; both events of one rectangle share it because they are built from the same Rectangle.
     */
    static class ClipEvent extends com.belvovio.viewer.internal.c.a.pd.internal.l88p.lk {
        public int kind;
        public l13h bounds = new l13h();
        public double x;
        public double y;

        public ClipEvent() {
            kind = ClipMode.Opening;
            x = 0.0;
            y = 0.0;
        }

        public ClipEvent(int eventKind, Rectangle clipBounds, double eventX, double eventY) {
            kind = eventKind;
            // bounds is narrowed to float, so rectangles whose doubles differ only beyond float
            // precision share one key in openIds.
            bounds = new l13h((float) clipBounds.getLLX(), (float) clipBounds.getLLY(),
                    (float) clipBounds.getWidth(), (float) clipBounds.getHeight());
            x = eventX;
            y = eventY;
        }

        public void copyTo(ClipEvent dest) {
            dest.kind = kind;
            bounds.lb(dest.bounds);
            dest.x = x;
            dest.y = y;
        }

        public ClipEvent copy() {
            ClipEvent result = new ClipEvent();
            copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * x and y are compared with ==, not with ld.lI as the sorts do.
         */
        private boolean sameAs(ClipEvent other) {
            return other.kind == kind
                    && l8t.lI(other.bounds, bounds)
                    && other.x == x
                    && other.y == y;
        }

        @Override
        public boolean equals(Object obj) {
            if (l8t.lf(null, obj)) {
                return false;
            }
            if (l8t.lf(this, obj)) {
                return true;
            }
            if (!(obj instanceof ClipEvent)) {
                return false;
            }
            return sameAs((ClipEvent) obj);
        }

        public static boolean equalEvents(ClipEvent lhs, ClipEvent rhs) {
            return lhs.equals(rhs);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((ClipEvent) target);
        }
    }

    /**
     * Results of getImageKind, also used as FormAnalyzer state; the code only tests them for
     * equality and never orders them.
     */
    static final class SoftMaskMode extends l4v {
        public static final int NoMask = 0;
        public static final int EmptyMask = 1;
        public static final int PartiallyMasked = 2;
        public static final int FullyMasked = 3;

        static {
            l4v.register(new l4v.lb(PageContentRenderer.SoftMaskMode.class, Integer.class) {
                {
                    lI("NoMask", 0L);
                    lI("EmptyMask", 1L);
                    lI("PartiallyMasked", 2L);
                    lI("FullyMasked", 3L);
                }
            });
        }

        private SoftMaskMode() {
        }
    }

    /**
     * Mutable state shared by the visitors; copy() produces what F, form handling and pattern
     * handling push, so every field that a later pop must restore has to be copied there.
     */
    static class GraphicsState {
        private double strokeAlpha;
        private double fillAlpha;
        private cK ctm;
        /**
         * Set from pendingBounds by the clip operator; null means toDeviceRect leaves rectangles
         * uncut.
         */
        private Rectangle clipRect;
        l19v font;
        double fontSize;
        cK textMatrix; // current state of text matrix
        private boolean strokePattern;
        private boolean fillPattern;
        /**
         * The default 0 equals NormalBlendMode.
         */
        private int blendMode;
        private com.belvovio.viewer.internal.c.a.pd.internal.l3y.lI strokePatternRef;
        private String strokePatternName;
        private com.belvovio.viewer.internal.c.a.pd.internal.l3y.lI fillPatternRef;
        private String fillPatternName;
        /**
         * Set only from an ExtGState SMask entry.
         */
        private boolean hasSoftMask;

        public GraphicsState() {
            strokeAlpha = 1.0;
            fillAlpha = 1.0;
            ctm = new cK();
            clipRect = null;
            font = null;
            fontSize = 0.0;
            textMatrix = new cK();
        }

        public Rectangle getClipRect() {
            return clipRect;
        }

        /**
         * Keeps its own deepClone, so the clip never shares an object with pendingBounds or the
         * caller.
         */
        public void setClipRect(Rectangle value) {
            if (value == null) {
                clipRect = null;
            } else {
                clipRect = (Rectangle) value.deepClone();
            }
        }

        public final boolean isStrokePattern() {
            return strokePattern;
        }

        public final void setStrokePattern(boolean value) {
            strokePattern = value;
        }

        public final boolean isFillPattern() {
            return fillPattern;
        }

        public final void setFillPattern(boolean value) {
            fillPattern = value;
        }

        public cK getCtm() {
            return ctm;
        }

        public double getStrokeAlpha() {
            return strokeAlpha;
        }

        public void setStrokeAlpha(double value) {
            strokeAlpha = value;
        }

        public double getFillAlpha() {
            return fillAlpha;
        }

        public void setFillAlpha(double value) {
            fillAlpha = value;
        }

        public final int getBlendMode() {
            return blendMode;
        }

        public final void setBlendMode(int value) {
            blendMode = value;
        }

        public final com.belvovio.viewer.internal.c.a.pd.internal.l3y.lI getStrokePatternRef() {
            return strokePatternRef;
        }

        public final void setStrokePatternRef(com.belvovio.viewer.internal.c.a.pd.internal.l3y.lI value) {
            strokePatternRef = value;
        }

        public final String getStrokePatternName() {
            return strokePatternName;
        }

        public final void setStrokePatternName(String value) {
            strokePatternName = value;
        }

        public final com.belvovio.viewer.internal.c.a.pd.internal.l3y.lI getFillPatternRef() {
            return fillPatternRef;
        }

        public final void setFillPatternRef(com.belvovio.viewer.internal.c.a.pd.internal.l3y.lI value) {
            fillPatternRef = value;
        }

        public final String getFillPatternName() {
            return fillPatternName;
        }

        public final void setFillPatternName(String value) {
            fillPatternName = value;
        }

        public final boolean hasSoftMask() {
            return hasSoftMask;
        }

        public final void setHasSoftMask(boolean value) {
            hasSoftMask = value;
        }

        /**
         * The matrices are rebuilt from their six components and the clip rect is deep-cloned,
         * while the font and pattern refs are shared; an in-place change to a font or pattern
         * object would therefore show in saved states too.
         */
        public GraphicsState copy() {
            GraphicsState copy = new GraphicsState();
            copy.setStrokeAlpha(getStrokeAlpha());
            copy.setFillAlpha(getFillAlpha());
            copy.ctm = new cK(ctm.hvh(), ctm.hAr(), ctm.hAs(), ctm.hAt(), ctm.hAu(), ctm.hAv());
            copy.textMatrix = new cK(textMatrix.hvh(), textMatrix.hAr(), textMatrix.hAs(), textMatrix.hAt(),
                    textMatrix.hAu(), textMatrix.hAv());
            copy.font = font;
            copy.fontSize = fontSize;
            copy.setBlendMode(getBlendMode());
            copy.setStrokePattern(isStrokePattern());
            copy.setFillPattern(isFillPattern());
            copy.setClipRect(clipRect);
            copy.setStrokePatternRef(getStrokePatternRef());
            copy.setStrokePatternName(getStrokePatternName());
            copy.setFillPatternRef(getFillPatternRef());
            copy.setFillPatternName(getFillPatternName());
            copy.setHasSoftMask(hasSoftMask());
            return copy;
        }

        public void multiplyCtm(cK matrix) {
            ctm = matrix.f(ctm);
        }

        /**
         * Requires both a soft mask from ExtGState and a pattern colour space for stroke or fill;
         * the image checks use hasSoftMask alone.
         */
        public final boolean isSoftMaskActive() {
            return hasSoftMask() && (isStrokePattern() || isFillPattern());
        }
    }
}
