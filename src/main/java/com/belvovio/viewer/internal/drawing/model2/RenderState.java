package com.belvovio.viewer.internal.drawing.model2;

import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.core.api.imaging.graphics.engine.model.Brush;
import com.belvovio.viewer.internal.drawing.model.ImageData;
import com.belvovio.viewer.internal.drawing.model.ScalarValue;
import com.belvovio.viewer.internal.core.api.imaging.graphics.engine.model.style.Color;
import com.belvovio.viewer.internal.core.api.imaging.graphics.engine.model.style.Paint;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Everything the client needs to paint a single page/frame.
 */
public class RenderState {

    public RenderState() {
        // Only viewState is created here, so its accessors can call copy() at once; every array
        // and style field stays null until set.
        viewState = new RectangleF2();
    }

    /**
     * Document title.
     */
    private String title;

    /**
     * File subtitle.
     */
    private String subtitle;

    /**
     * Page or frame width.
     */
    private int pageWidth;

    /**
     * Page or frame height.
     */
    private int pageHeight;

    /**
     * Viewport bounding box.
     */
    private RectangleF2 viewState;

    /**
     * Array of text styles.
     */
    private TypedArray<TextStyle> textStyles;

    /**
     * Array of colors.
     */
    private TypedArray<Color> colors;

    /**
     * Array of dash patterns.
     */
    private TypedArray<int[]> dashPatterns;

    /**
     * Array of shape transforms.
     */
    private TypedArray<ShapeTransform> transforms;

    /**
     * Array of stroke join and cap description records.
     */
    private TypedArray<StrokeCapJoin> capJoins;

    /**
     * Array of line style definitions.
     */
    private TypedArray<LineStyleRecord> lineStyles;

    /**
     * Array of pen description records.
     */
    private TypedArray<AdaptiveResampler> pens;

    /**
     * Color palette.
     */
    private TypedArray<ScalarValue> palette;

    /**
     * Array of path sets.
     */
    private TypedArray<ObjectList<ImageData>> pathSets;

    /**
     * Array of clip paths.
     */
    private TypedArray<ObjectList<ImageData>> clipPaths;

    /**
     * Array of brushes.
     */
    private TypedArray<Brush> brushes;

    /**
     * Path data for the current record.
     */
    private ObjectList<ImageData> pathData;

    /**
     * Path fill paint.
     */
    private Paint fillPaint;

    /**
     * Gradient definition.
     */
    private ArcTo gradient;

    /**
     * Text outline style.
     */
    private TextStyle outline;

    /**
     * Document title.
     */
    public final String getTitle() {
        // Title and subtitle default to null until set.
        return title;
    }
    public final void setTitle(String value) {
        title = value;
    }

    /**
     * File subtitle.
     */
    public final String getSubtitle() {
        return subtitle;
    }
    public final void setSubtitle(String value) {
        subtitle = value;
    }

    /**
     * Page or frame width.
     */
    public final int getPageWidth() {
        // Width and height accept any int, including zero or negative values; nothing ties them to
        // the view state.
        return pageWidth;
    }
    public final void setPageWidth(int value) {
        pageWidth = value;
    }

    /**
     * Page or frame height.
     */
    public final int getPageHeight() {
        return pageHeight;
    }
    public final void setPageHeight(int value) {
        pageHeight = value;
    }

    /**
     * Viewport bounding box.
     */
    public final RectangleF2 getViewState() {
        // Reads go through copy() rather than returning the stored field.
        return viewState.copy();
    }
    public final void setViewState(RectangleF2 value) {
        // A null argument throws NullPointerException here, leaving the previous view state in
        // place.
        viewState = value.copy();
    }

    /**
     * Array of text styles.
     */
    public final TypedArray<TextStyle> getTextStyles() {
        // The arrays below are returned and stored by reference, so setItem on a returned array
        // changes this state directly; every TypedArray indexes from 1.
        return textStyles;
    }
    /**
     * No copy or length check is made; a null value is stored as is and read back as null.
     */
    public final void setTextStyles(TypedArray<TextStyle> value) {
        textStyles = value;
    }

    /**
     * Array of colors.
     */
    public final TypedArray<Color> getColors() {
        return colors;
    }
    public final void setColors(TypedArray<Color> value) {
        colors = value;
    }

    /**
     * Array of dash patterns.
     */
    public final TypedArray<int[]> getDashPatterns() {
        return dashPatterns;
    }
    public final void setDashPatterns(TypedArray<int[]> value) {
        dashPatterns = value;
    }

    /**
     * Array of shape transforms.
     */
    public final TypedArray<ShapeTransform> getTransforms() {
        return transforms;
    }
    public final void setTransforms(TypedArray<ShapeTransform> value) {
        transforms = value;
    }

    /**
     * Array of stroke join and cap description records.
     */
    public final TypedArray<StrokeCapJoin> getCapJoins() {
        return capJoins;
    }
    public final void setCapJoins(TypedArray<StrokeCapJoin> value) {
        capJoins = value;
    }

    /**
     * Array of line style definitions.
     */
    public final TypedArray<LineStyleRecord> getLineStyles() {
        return lineStyles;
    }
    public final void setLineStyles(TypedArray<LineStyleRecord> value) {
        lineStyles = value;
    }

    /**
     * Array of pen description records.
     */
    public final TypedArray<AdaptiveResampler> getPens() {
        return pens;
    }
    public final void setPens(TypedArray<AdaptiveResampler> value) {
        pens = value;
    }

    /**
     * Color palette.
     */
    public final TypedArray<ScalarValue> getPalette() {
        return palette;
    }
    public final void setPalette(TypedArray<ScalarValue> value) {
        palette = value;
    }

    /**
     * Array of path sets.
     */
    public final TypedArray<ObjectList<ImageData>> getPathSets() {
        return pathSets;
    }
    /**
     * Path sets and clip paths share one element type, so either array can be assigned where the
     * other is expected without a compile error.
     */
    public final void setPathSets(TypedArray<ObjectList<ImageData>> value) {
        pathSets = value;
    }

    /**
     * Array of clip paths.
     */
    public final TypedArray<ObjectList<ImageData>> getClipPaths() {
        return clipPaths;
    }
    public final void setClipPaths(TypedArray<ObjectList<ImageData>> value) {
        clipPaths = value;
    }

    /**
     * Array of brushes.
     */
    public final TypedArray<Brush> getBrushes() {
        return brushes;
    }
    public final void setBrushes(TypedArray<Brush> value) {
        brushes = value;
    }

    /**
     * Path data for the current record.
     */
    public final ObjectList<ImageData> getPathData() {
        // Path data is a single list, not an indexed array, and the list object is shared with the
        // caller.
        return pathData;
    }
    public final void setPathData(ObjectList<ImageData> value) {
        pathData = value;
    }

    /**
     * Path fill paint.
     */
    public final Paint getFillPaint() {
        // Fill paint, gradient and outline are held by reference and default to null.
        return fillPaint;
    }
    public final void setFillPaint(Paint value) {
        fillPaint = value;
    }

    /**
     * Gradient definition.
     */
    public final ArcTo getGradient() {
        return gradient;
    }
    public final void setGradient(ArcTo value) {
        gradient = value;
    }

    /**
     * Text outline style.
     */
    public final TextStyle getOutline() {
        return outline;
    }
    public final void setOutline(TextStyle value) {
        outline = value;
    }
}
