/*
 * Keeps per-index layout data for a TextLayout2: positions, transforms and visibility flags, plus
 * lazily built caches of glyph paths, selection paths, row paths and metrics, all sized from the
 * layout's page count. Getters fill a cache slot on first use and reuse it afterwards. The
 * position, transform and visibility setters clear that index's slots and reset the shared
 * full-bounds path and the layout, paint and content rectangles to empty, which is what tells the
 * getters to rebuild them. computeRowBounds fills every row path in one pass and is triggered from
 * getRowBounds and getLayoutRect.
 */
package com.belvovio.viewer.internal.c.a.i.internal.textlayout;

import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.Matrix;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.core.engine.imaging.internal.text2.AttributedStringIterator;

/**
 * Encapsulates the layout information of text.
 */
public class PageLayout implements PageLayoutView {
    /**
     * Fixed at false, so isDebugEnabled, which GlyphFactory.loadGlyph consults, reports false and
     * the debug translation there does not run.
     */
    private static final boolean DEBUG = false;
    private final TextLayout2 textLayout;
    private final GlyphFactory textSource;
    private final GraphicsPath[] glyphPaths;
    private final GraphicsPath[] selectionPaths;
    private final boolean[] visibleFlags;
    private final LineMetrics2[] glyphMetrics;
    /**
     * Null until first built; the setters replace it with an empty path rather than null, and
     * getFullBounds treats both as not yet built.
     */
    private GraphicsPath fullBounds;
    private RectF contentRect;
    /**
     * Empty rectangles serve as the not-computed marker for these three fields; the setters reset
     * them to new empty rectangles.
     */
    private RectF layoutRect;
    private RectF paintBounds;
    private final float fontSize;
    private final float xOffset;
    private final float scale;
    /**
     * Copy of the paint state that paintBounds was last computed for, compared with isSameState in
     * getPaintBounds.
     */
    private PaintState paintState;
    private final AttributedStringIterator iterator;
    /**
     * Set to an empty array in the constructor; the getters guard each read with offsets.length -
     * 1 >= pageIndex, so with no entries the offset stays a new FloatPoint and the advance stays
     * 0.
     */
    private final FloatPoint[] offsets;
    private final FloatPoint[] positions;
    private final Matrix[] transforms;
    private final GraphicsPath[] rowPaths;

    public PageLayout(TextLayout2 tree, GlyphFactory textSource, float scale, AttributedStringIterator info) {
        this.textLayout = tree;
        this.textSource = textSource;
        this.scale = scale;
        this.iterator = info;
        // FontState's no-argument constructor assigns nothing, so fontSize and xOffset receive the
        // float default 0 here.
        FontState state = new FontState();
        this.fontSize = state.getFontSize();
        this.xOffset = state.getXOffset();
        this.fullBounds = null;
        // The page count sizes every per-index array; positions gets one extra slot, so index
        // charCount is valid there and nowhere else.
        int charCount = tree.getPageCount();
        this.positions = (FloatPoint[]) Array2.unboxing(
                Array2.createInstance(TypeHelper.typeOf(FloatPoint.class), charCount + 1));
        this.transforms = new Matrix[charCount];
        this.glyphPaths = new GraphicsPath[charCount];
        this.selectionPaths = new GraphicsPath[charCount];
        this.rowPaths = new GraphicsPath[charCount];
        this.visibleFlags = new boolean[charCount];
        this.glyphMetrics = new LineMetrics2[charCount];
        this.contentRect = new RectF();
        this.layoutRect = new RectF();
        this.paintBounds = new RectF();
        int i;
        // Every index starts visible, so the first computeRowBounds or getFullBounds takes in all
        // glyphs.
        for (i = 0; i < charCount; i++) {
            this.visibleFlags[i] = true;
        }

        this.offsets = new FloatPoint[0];
    }

    public static boolean isDebugEnabled() {
        return DEBUG;
    }

    // Builds the row paths of the visible glyphs and aligns neighbouring rows
    // along the common layout rectangle.
    private void computeRowBounds() {
        int length = this.getPageCount();
        GraphicsPath[] pathsCopy = new GraphicsPath[length];
        // Starting at -1 lets the first processed glyph's path width and height replace these;
        // they end as the largest width and height seen, used below to decide the row direction.
        float maxSize = -1;
        float maxExtent = -1;
        double epsilon = (0.001);
        // empty[i] ends true for glyphs whose box is not axis-aligned after transformation, and
        // those glyphs receive no alignment rectangle below.
        boolean[] empty = new boolean[length];
        for (int pathIndex = 0; pathIndex < length; ++pathIndex) {
            if (!this.visibleFlags[pathIndex]) {
                pathsCopy[pathIndex] = null;
            } else {
                Matrix m = this.getGlyphTransform(pathIndex);
                LineMetrics2 metrics = this.getGlyphMetrics(pathIndex);
                float x = 0;
                // The box is divided by scale because the scale matrix t multiplies it back before
                // the glyph transform; with fontSize 12 and scale 2, y is -6 and maps back to -12.
                float y = -this.fontSize / this.scale;
                float width = metrics.getWidth() / this.scale;
                float height = metrics.getHeight() / this.scale;
                RectF box = new RectF(x, y, width, height);
                // A box with neither positive width nor positive height inherits the previous
                // glyph's empty flag, or true at index 0, and is skipped, so its row path stays
                // null.
                if (box.getWidth() <= 0 && box.getHeight() <= 0) {
                    if (pathIndex > 0) {
                        empty[pathIndex] = empty[pathIndex - 1];
                    } else {
                        empty[pathIndex] = true;
                    }
                    continue;
                }
                // Three points of the box, its origin, the end of its top edge and the end of its
                // left edge, go through the same scale and glyph transform as the path, so their
                // differences reveal how the edges are oriented.
                FloatPoint p1 = new FloatPoint(box.getX(), box.getY());
                FloatPoint p2 = new FloatPoint(box.getWidth(), box.getY());
                FloatPoint p3 = new FloatPoint(box.getX(), box.getHeight());
                Matrix t = new Matrix();
                t.scale(this.scale, this.scale);
                pathsCopy[pathIndex].transform(t);
                if (m != null) {
                    pathsCopy[pathIndex].transform(m);
                }
                FloatPoint pt1 = new FloatPoint(p1.getX(), p1.getY());
                FloatPoint pt2 = new FloatPoint(p2.getX(), p2.getY());
                FloatPoint pt3 = new FloatPoint(p3.getX(), p3.getY());
                t.transformPoints(new FloatPoint[]{pt1, pt2, pt3});
                if (m != null) {
                    m.transformPoints(new FloatPoint[]{pt1, pt2, pt3});
                }
                float xDiff1 = pt1.getX() - pt2.getX();
                float xDiff2 = pt1.getX() - pt3.getX();
                float yDiff1 = pt1.getY() - pt2.getY();
                float yDiff2 = pt1.getY() - pt3.getY();
                // With epsilon 0.001, an unrotated box gives xDiff2 and yDiff1 near 0 and a
                // quarter-turned box gives xDiff1 and yDiff2 near 0; either case makes empty
                // false, while any other angle or a skew leaves it true.
                empty[pathIndex] = !(MathHelper.Abs(xDiff1) < epsilon && MathHelper.Abs(yDiff2) < epsilon)
                        && !(MathHelper.Abs(xDiff2) < epsilon && MathHelper.Abs(yDiff1) < epsilon);
                RectF pathBounds = pathsCopy[pathIndex].getBounds18();
                if (pathBounds.getWidth() > maxSize) {
                    maxSize = pathBounds.getWidth();
                }

                if (pathBounds.getHeight() > maxExtent) {
                    maxExtent = pathBounds.getHeight();
                }
            }
        }
        // The union of all non-null row paths gives layoutRect, which supplies the shared height
        // or width of every alignment rectangle added below.
        GraphicsPath joined = new GraphicsPath();
        for (int pathIndex = 0; pathIndex < length; ++pathIndex) {
            if (pathsCopy[pathIndex] != null) {
                joined.addPath(pathsCopy[pathIndex], false);
            }
        }
        this.layoutRect = joined.getBounds18().deepClone();
        // A union shorter than 1.5 times the tallest glyph is treated as one horizontal row, and
        // each aligned glyph gets a rectangle spanning the full layout height over its own x
        // range. Otherwise a union narrower than 1.5 times the widest glyph is handled the same
        // way vertically, and if neither holds no rectangles are added.
        if (this.layoutRect.getHeight() < 1.5 * maxExtent) {
            for (int alignIndex = 0; alignIndex < length; ++alignIndex) {
                if (!empty[alignIndex] && pathsCopy[alignIndex] != null) {
                    RectF pathRect1 = pathsCopy[alignIndex].getBounds18().deepClone();
                    float alignX = pathRect1.getX();
                    float alignWidth = pathRect1.getWidth();
                    if (alignIndex < length - 1 && pathsCopy[alignIndex + 1] != null) {
                        RectF pathRect2 = pathsCopy[alignIndex + 1].getBounds18().deepClone();
                        if (pathRect2.getX() > alignX) {
                            float x1 = pathRect2.getX() - alignX;
                            // When the next glyph starts between 85 and 115 percent of this
                            // glyph's width away, half the difference is added to the width: width
                            // 10 with the next start at 11 gives err 0.5 and width 10.5, while a
                            // start at 9 gives width 9.5.
                            if (x1 < alignWidth * 1.15 && x1 > alignWidth * 0.85) {
                                float err = ((x1 - alignWidth) * 0.5f);
                                alignWidth += err;
                                pathRect2.setX(pathRect2.getX() - err);
                                pathRect2.setWidth(pathRect2.getWidth() + err);
                            }
                        }
                    }
                    pathsCopy[alignIndex].addRectangle(
                            new RectF(alignX, this.layoutRect.getY(), alignWidth, this.layoutRect.getHeight()));
                }
            }
        } else if (this.layoutRect.getWidth() < 1.5 * maxSize) {
            for (int alignIndex = 0; alignIndex < length; ++alignIndex) {
                if (!empty[alignIndex] && pathsCopy[alignIndex] != null) {
                    RectF pathRect1 = pathsCopy[alignIndex].getBounds18().deepClone();
                    float alignY = pathRect1.getY();
                    float alignHeight = pathRect1.getHeight();
                    if (alignIndex < length - 1 && pathsCopy[alignIndex + 1] != null) {
                        RectF pathRect2 = pathsCopy[alignIndex + 1].getBounds18().deepClone();
                        if (pathRect2.getY() > alignY) {
                            float y1 = pathRect2.getY() - alignY;
                            if (y1 < alignHeight * 1.15 && y1 > alignHeight * 0.85) {
                                float err = ((y1 - alignHeight) * 0.5f);
                                alignHeight += err;
                                pathRect2.setY(pathRect2.getY() - err);
                                pathRect2.setHeight(pathRect2.getHeight() + err);
                            }
                        }
                    }
                    pathsCopy[alignIndex].addRectangle(
                            new RectF(this.layoutRect.getX(), alignY, this.layoutRect.getWidth(), alignHeight));
                }
            }
        }
        // Row paths are filled here for all indices at once; slots for hidden or zero-size glyphs
        // stay null.
        System.arraycopy(pathsCopy, 0, this.rowPaths, 0, length);
    }

    public LayoutTree getLayoutTree() {
        return this.textLayout.getOptions();
    }

    @Override
    public GraphicsPath getRowBounds(int pageIndex) {
        // Only a null slot of a visible index triggers a rebuild, and computeRowBounds rebuilds
        // every slot, so a visible zero-size glyph causes a full rebuild each time it is asked
        // for. Hidden and zero-size indices yield a new empty path, never null.
        if (this.rowPaths[pageIndex] == null && this.visibleFlags[pageIndex]) {
            this.computeRowBounds();
        }

        if (this.rowPaths[pageIndex] != null) {
            return this.rowPaths[pageIndex];
        } else {
            return new GraphicsPath();
        }
    }

    @Override
    public RectF getLayoutRect() {
        // If the union of row paths is itself empty, the rectangle stays empty and every call
        // recomputes.
        if (this.layoutRect.isEmpty()) {
            this.computeRowBounds();
        }

        return this.layoutRect;
    }

    @Override
    public void setVisible(int pageIndex, boolean visible) {
        // Setting the value it already has returns early, so the caches survive a call that
        // changes nothing.
        if (visible == this.visibleFlags[pageIndex]) {
            return;
        }

        this.visibleFlags[pageIndex] = visible;
        // The union and alignment depend on every visible glyph, so the shared path and rectangles
        // are reset; only this index's slots are cleared, and other indices keep their row paths
        // until computeRowBounds runs again.
        this.fullBounds = new GraphicsPath();
        this.contentRect = new RectF();
        this.selectionPaths[pageIndex] = null;
        this.rowPaths[pageIndex] = null;
        this.glyphPaths[pageIndex] = null;
        this.glyphMetrics[pageIndex] = null;
        this.layoutRect = new RectF();
        this.paintBounds = new RectF();
    }

    @Override
    public boolean isVisible(int pageIndex) {
        return this.visibleFlags[pageIndex];
    }

    @Override
    public TextSource getTextSource() {
        return this.textSource;
    }

    @Override
    public int getGlyphCode(int pageIndex) {
        return this.textLayout.getGlyphCode(pageIndex);
    }

    @Override
    public int[] getGlyphCodes(int index, int length, int[] codes) {
        return this.textLayout.getGlyphCodes(index, length, codes);
    }

    /**
     * Built once per index and cached until a setter clears the slot. The advance is the x
     * distance from this index's offset to the next, and it enters the metrics multiplied by
     * scale, with fontSize plus xOffset as the size value.
     */
    public LineMetrics2 getGlyphMetrics(int pageIndex) {

        if (this.glyphMetrics[pageIndex] != null) {
            return this.glyphMetrics[pageIndex];
        }

        FloatPoint offset = new FloatPoint();
        if (offsets.length - 1 >= pageIndex) {
            this.offsets[pageIndex].copyTo(offset);
        }

        char ch = this.iterator.charAt(this.iterator.getBeginIndex() + pageIndex);
        // The iterator is set back to its begin index after the character read, so each call
        // leaves it there whatever pageIndex was.
        this.iterator.setIndex(this.iterator.getBeginIndex());
        GlyphFactory.loadGlyph(this.textSource, ch, this.textLayout, pageIndex, offset);
        RectF bounds = new RectF();
        bounds = new RectF(bounds.getX() * this.scale,
                bounds.getY() * this.scale,
                bounds.getWidth() * this.scale,
                bounds.getHeight() * this.scale);
        float advance = 0;
        if (offsets.length - 1 >= pageIndex) {
            advance = (offsets[pageIndex + 1].getX() - offsets[pageIndex].getX());
        }

        this.glyphMetrics[pageIndex] = new LineMetrics2(true, advance * scale, fontSize + xOffset, bounds, (byte) 0);
        return this.glyphMetrics[pageIndex];
    }

    @Override
    public GraphicsPath getGlyphBounds(int pageIndex) {
        // Check if we already have a cached value
        if (this.glyphPaths[pageIndex] == null) {
            FloatPoint offset = new FloatPoint();
            if (offsets.length - 1 >= pageIndex) {
                this.offsets[pageIndex].copyTo(offset);
            }

            char ch = this.iterator.charAt(this.iterator.getBeginIndex() + pageIndex);
            this.iterator.setIndex(this.iterator.getBeginIndex());
            GlyphFactory.loadGlyph(this.textSource, ch, this.textLayout, pageIndex, offset);
            GraphicsPath path = new GraphicsPath();

            // The path is scaled first and then passed through the glyph's transform, if one is
            // set, the same order computeRowBounds uses.
            Matrix matrix = new Matrix();
            Matrix trf = this.getGlyphTransform(pageIndex);
            matrix.scale(scale, scale);
            path.transform(matrix);
            if (trf != null) {
                path.transform(trf);
            }

            // Cache the path
            this.glyphPaths[pageIndex] = path;
        }

        return this.glyphPaths[pageIndex];
    }

    @Override
    public RectF getGlyphArea(int pageIndex) {
        return this.getRowBounds(pageIndex).getBounds18();
    }

    @Override
    public FloatPoint getGlyphPosition(int pageIndex) {
        return this.positions[pageIndex];
    }

    @Override
    public float[] fillGlyphPositions(int index, int length, float[] values) {
        // A null values array is replaced by 2*length floats; otherwise the caller's array is
        // filled from slot 0 in x, y pairs, so index 5 with length 2 writes positions 5 and 6 into
        // slots 0 to 3.
        if (values == null) {
            values = new float[length * 2];
        }

        for (int i = index; i < index + length; i++) {
            FloatPoint pt = this.getGlyphPosition(i);
            values[(i - index) * 2] = pt.getX();
            values[(i - index) * 2 + 1] = pt.getY();
        }

        return values;
    }

    @Override
    public Matrix getGlyphTransform(int pageIndex) {
        return this.transforms[pageIndex];
    }

    @Override
    public GraphicsPath getGlyphSelection(int pageIndex) {
        // Check if we already have a cached value
        if (this.selectionPaths[pageIndex] == null) {
            FloatPoint offset = new FloatPoint();
            if (offsets.length - 1 >= pageIndex) {
                this.offsets[pageIndex].copyTo(offset);
            }

            char ch = this.iterator.charAt(this.iterator.getBeginIndex() + pageIndex);
            this.iterator.setIndex(this.iterator.getBeginIndex());
            GlyphFactory.loadGlyph(this.textSource, ch, this.textLayout, pageIndex, offset);
            Matrix matrix = new Matrix();
            Matrix trf = this.getGlyphTransform(pageIndex);
            matrix.scale(scale, scale);
            if (this.selectionPaths[pageIndex] != null) {
                this.selectionPaths[pageIndex].transform(matrix);
                if (trf != null) {
                    this.selectionPaths[pageIndex].transform(trf);
                }
            }
        }

        return this.selectionPaths[pageIndex];
    }

    @Override
    public int getPageCount() {
        return this.textLayout.getPageCount();
    }

    @Override
    public GraphicsPath getFullBounds() {
        // Built as the union of the visible glyph paths. It is reused while it is non-empty; the
        // setters replace it with an empty path so that it is built again.
        if (this.fullBounds != null && !this.fullBounds.getBounds18().isEmpty()) {
            return this.fullBounds;
        }

        this.fullBounds = new GraphicsPath();
        // Hidden indices are skipped; each visible one goes through getGlyphBounds, which fills
        // that index's glyph path cache as it goes.
        for (int i = 0; i < this.getPageCount(); i++) {
            if (this.visibleFlags[i]) {
                GraphicsPath path = this.getGlyphBounds(i);
                this.fullBounds.addPath(path, false);
            }
        }

        return this.fullBounds;
    }

    @Override
    public GraphicsPath translateBounds(float dx, float dy) {
        // Returns a translated copy; the path that getFullBounds caches is left as it is.
        GraphicsPath path = new GraphicsPath();
        path.addPath(this.getFullBounds(), false);
        Matrix m = new Matrix();
        m.translate(dx, dy);
        path.transform(m);
        return path;
    }

    @Override
    public RectF getContentRect() {
        if (this.contentRect.isEmpty()) {
            GraphicsPath path = new GraphicsPath();
            this.contentRect = path.getBounds18().deepClone();
        }

        return this.contentRect;
    }

    @Override
    public void setGlyphPosition(int pageIndex, FloatPoint position) {
        // The stored point is updated in place, so a FloatPoint previously returned by
        // getGlyphPosition for this index shows the new values.
        this.positions[pageIndex].setX(position.getX());
        this.positions[pageIndex].setY(position.getY());
        this.fullBounds = new GraphicsPath();
        this.layoutRect = new RectF();
        this.paintBounds = new RectF();
        this.contentRect = new RectF();
        // pageIndex may equal the page count, which addresses the extra position slot; the
        // per-glyph arrays have no such slot, so clearing them is skipped for it.
        if (pageIndex != this.getPageCount()) {
            this.selectionPaths[pageIndex] = null;
            this.rowPaths[pageIndex] = null;
            this.glyphPaths[pageIndex] = null;
            this.glyphMetrics[pageIndex] = null;
        }
    }

    @Override
    public void setGlyphTransform(int pageIndex, Matrix value) {
        // The transform feeds the glyph, selection and row paths and through them the union
        // rectangles, so the same state as in setVisible is invalidated.
        this.transforms[pageIndex] = value;
        this.fullBounds = new GraphicsPath();
        this.contentRect = new RectF();
        this.selectionPaths[pageIndex] = null;
        this.rowPaths[pageIndex] = null;
        this.glyphPaths[pageIndex] = null;
        this.glyphMetrics[pageIndex] = null;
        this.layoutRect = new RectF();
        this.paintBounds = new RectF();
    }

    // Reuses the cached rect while the paint state of the iterator stays in
    // the same cache context.
    @Override
    public RectF getPaintBounds(AttributedStringIterator iterator) {
        iterator.getFirst();
        PaintState asp = (PaintState) iterator.getAttribute("PAINT_INFO");
        // A non-empty cached rect is reused while the states match by isSameState. A null or
        // disabled state yields a fresh empty rect and leaves the cache untouched.
        if (this.paintBounds != null && !this.paintBounds.isEmpty() && PaintState.isSameState(asp, this.paintState)) {
            return this.paintBounds;
        } else {
            if (asp == null) {
                return new RectF();
            } else if (!asp.enabled) {
                return new RectF();
            } else {
                // The state is stored before the bounds are computed; with a null fontName,
                // paintBounds keeps its previous value and is returned if that value is non-empty.
                this.paintState = new PaintState(asp);
                if (asp.fontName != null) {
                    this.paintBounds = this.getFullBounds().getBounds18().deepClone();
                }

                if (this.paintBounds == null || this.paintBounds.isEmpty()) {
                    return new RectF();
                }

                return this.paintBounds;
            }
        }
    }
}
