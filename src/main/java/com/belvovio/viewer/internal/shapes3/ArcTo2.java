/*
 * Collects font information from a presentation's text runs and draws nothing. `collectShapes`
 * passes the slide indices to `TextExtractor.getRunsOf`, computes anchor bounds for each eligible
 * text provider and attaches it to this renderer. `visitRun` fills two maps: one `NameMapping` per
 * distinct font name, and one `FontNamePair` per distinct pending name that differs from its font
 * name. The drawing, format and clip overrides are empty, and the size and surface getters return
 * whatever `TypeUtil` gives as the default for their type, so the run maps are the only state that
 * builds up.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ICollectionWrapper;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class ArcTo2 extends BaseTextRenderer {
    /**
     * Keyed by font name and filled by `visitRun`; `collectShapes` copies its values out. It is
     * never cleared, so entries from earlier calls stay.
     */
    private final ICollectionWrapper<String, NameMapping> shapesById = new Dictionary2<String, NameMapping>();
    /**
     * Keyed by pending name; the first pair recorded for a pending name is kept.
     */
    private final ICollectionWrapper<String, FontNamePair> pendingItems = new Dictionary2<String, FontNamePair>();
    private Presentation2 presentation;

    @Override
    protected Matrix2 computeTransform() {
        // Returns the matrix stored by `setShapeTree`; the constructor puts a new `Matrix2` there,
        // so it is set from construction on.
        return shapeTree;
    }

    private Matrix2 shapeTree;

    @Override
    protected void setShapeTree(Matrix2 value) {
        shapeTree = value;
    }

    @Override
    public float getMeasuredWidth() {
        return (Float) TypeUtil.defaultValueOf(float.class);
    }

    @Override
    public float getMeasuredHeight() {
        return (Float) TypeUtil.defaultValueOf(float.class);
    }

    @Override
    public int getPixelWidth() {
        return (Integer) TypeUtil.defaultValueOf(int.class);
    }

    @Override
    public int getPixelHeight() {
        return (Integer) TypeUtil.defaultValueOf(int.class);
    }

    public ArcTo2(Presentation2 presentation) {
        // No bitmap is passed to the base renderer because every drawing override in this class is
        // empty.
        super((RasterBitmap) null);

        // Rejected here because `detachUnwantedShapes` later passes `presentation` to the run
        // extractor.
        if (presentation == null) {
            throw new ArgumentNullException3("presentation");
        }

        this.presentation = presentation;
        setShapeTree(new Matrix2());
    }

    /**
     * Order matters: the detach step must run first so that `visitRun` fills `shapesById` before
     * the array is sized and copied. Example: runs in fonts "A", "B" and "A" give an array of two
     * mappings.
     */
    public final NameMapping[] collectShapes(int[] slideIndices) {
        detachUnwantedShapes(slideIndices);
        NameMapping[] clonedShapes = new NameMapping[shapesById.size()];
        shapesById.values().copyToTArray(clonedShapes, 0);
        return clonedShapes;
    }

    @Override
    public void drawPath(GraphicsPath path, Brush brush, Pen pen) {
    }

    /**
     * Skips a container when its text format is a `TableCell`, or when it is an `AutoShape` that
     * either has a `GroupWrapper` presentation holder, or has line format and a parent slide that
     * is a `Slide2` or `MasterSlide`. Every other container is laid out and attached to this
     * renderer.
     */
    private void detachUnwantedShapes(int[] slideIndices) {
        StyleBorder[] contextAttribute = TextExtractor.getRunsOf(presentation, slideIndices, true);

        for (StyleBorder runContext : contextAttribute) {
            // The cast assumes every returned run context is a `TextFrame`; any other type throws
            // `ClassCastException`.
            TextFrame container = (TextFrame) runContext;

            boolean shouldProcess = true;
            if (TypeUtil.isInstance(container.getTextFormat(), TableCell.class) || TypeUtil.isInstance(container
                    .getTextFormat(), AutoShape.class) &&
                    (TypeUtil.isInstance(((AutoShape) container.getTextFormat()).getPresentationHolder(),
                            GroupWrapper.class
                    ) ||
                            (((AutoShape) container.getTextFormat()).hasLineFormat() && (TypeUtil
                                    .isInstance(((AutoShape) container.getTextFormat()).getParentSlide(), Slide2.class
                                    ) ||
                                    TypeUtil.isInstance(((AutoShape) container.getTextFormat()).getParentSlide(),
                                            MasterSlide.class
                                    ))))) {

                shouldProcess = false;
            }

            if (shouldProcess) {
                // Anchor bounds are computed before the provider is attached to this renderer.
                ShapeLayoutHelper.computeAnchorBounds(container.textProvider, null);
                container.textProvider.attachTo(this, null);
            }
        }
    }

    @Override
    public void applyFormat(PixelFormats format, int width, int height) {
    }

    @Override
    public void applyFormat(PixelFormats format, int width, int height, int dpiX, int dpiY) {
    }

    @Override
    public void applyFormat(PixelFormats format, float dpiX, float dpiY, float width, float height) {
    }

    @Override
    RectangleF2 getSurface() {
        return (RectangleF2) TypeUtil.defaultValueOf(RectangleF2.class);
    }

    @Override
    void setClip(RectangleF2 value) {
    }

    @Override
    public void visitRun(String runText, RectangleF2 bounds, TextRunProperties description) {
        // Only the first run seen for a font name creates a mapping. Example: runs (pending "P",
        // font "F") and then (pending "Q", font "F") keep only the mapping with pending name "P".
        if (!shapesById.containsKey(description.getFontName())) {
            FontSpec2 font = description.getOrCreateFont();
            NameMapping shape = new NameMapping(font.getFontFile(), description.getPendingName(),
                    description.getFontName());
            shapesById.addItem(description.getFontName(), shape);
        }


        // A pair is stored only when the pending name differs from the font name and has not been
        // recorded before.
        if (!pendingItems.containsKey(description.getPendingName()) && !StringUtil
                .equals(description.getPendingName(), description.getFontName())) {
            pendingItems
                    .addItem(description.getPendingName(), new FontNamePair(description.getPendingName(), description
                            .getFontName()));
        }
    }

    @Override
    public void drawImage(ImageData image, RectangleF2 destination, RectangleF2 source, ContextBounds contextBounds) {
    }
}
