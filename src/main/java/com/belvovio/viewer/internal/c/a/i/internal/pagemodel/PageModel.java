/*
 * Builds a node tree for a page while keeping a current pen, background brush and font that are
 * stamped onto the nodes as they are added. For each spec leaf, loadSpec records its style spec
 * and resolves its colour set into a PageRenderer. layoutPage then clears the current styles and
 * rebuilds the pen from the style and the background from that renderer. Colours, pens and
 * renderers come from three converters, and the pen converter is built on top of the colour cache.
 * addOperation and applyStyles push and pop nested transformed groups by moving the inherited
 * current-container field.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pagemodel;

import com.belvovio.viewer.internal.core.api.drawing.ArgbPacker;
import com.belvovio.viewer.internal.core.api.drawing.ByteTables;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.core.api.drawing.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.drawing4.GraphicsBuilder;
import com.belvovio.viewer.internal.core.common.runtime.internal.copying.Copier;
import com.belvovio.viewer.internal.c.a.i.internal.comparers.PairComparer;
import com.belvovio.viewer.internal.c.a.i.internal.comparers.StyleComparer;
import com.belvovio.viewer.internal.rendering.converters.CachedConverter;
import com.belvovio.viewer.internal.rendering.converters.ColorDecoder;
import com.belvovio.viewer.internal.core.api.drawing.internal.converters.Converter;
import com.belvovio.viewer.internal.rendering.converters.FillConverter;
import com.belvovio.viewer.internal.rendering.converters.StrokeConverter;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.FontInfo;
import com.belvovio.viewer.internal.drawing5.Brush2;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.core.api.drawing.internal.graphics.Matrix;
import com.belvovio.viewer.internal.drawing5.Pen;
import com.belvovio.viewer.internal.drawing5.SolidBrush2;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageFormat2;
import com.belvovio.viewer.internal.color2.ImageUtils;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.ImageBase;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.core.api.drawing.internal.imaging.RenderState;
import com.belvovio.viewer.internal.c.a.i.internal.pagerender.PageRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing.paths.CanvasElement;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.drawing.paths.RenderVisitor;
import com.belvovio.viewer.internal.drawing.paths.TextItem;
import com.belvovio.viewer.internal.core.api.imaging.options.ShapeRenderTarget;
import com.belvovio.viewer.internal.core.api.drawing.specs.elements.page.SpecLeaf;
import com.belvovio.viewer.internal.drawing.model.ClipState;
import com.belvovio.viewer.internal.core.api.drawing.specs.elements.page.styles.ColorRecord;
import com.belvovio.viewer.internal.core.api.drawing.specs.elements.page.styles.ColorSetRecord;
import com.belvovio.viewer.internal.core.api.drawing.specs.elements.page.styles.StyleSpec;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

public class PageModel extends GraphicsBuilder {
    private final Converter<ColorRecord, Color2> styleCache;
    private final Converter<StyleSpec, Pen> elementCache;
    private final Converter<ColorSetRecord, PageRenderer> renderCache;
    private PageRenderer renderer;
    private Brush2 background;
    private Pen fillBrush;
    private TextFont font;
    private StyleSpec pageElement;

    public PageModel(ByteTables pageSize, Copier canvas, ShapeRenderTarget size) {
        super(canvas, size);
        this.graphicsState = new BasicAllocator(null);
        // Colour records that are equal under PairComparer are looked up as one key by this
        // converter.
        styleCache = new CachedConverter<>(new ColorDecoder(), new PairComparer());
        // The stroke converter receives the colour cache, so pen colours are decoded through the
        // same cached converter. Styles are keyed by StyleComparer.
        elementCache = new CachedConverter<>(new StrokeConverter(styleCache), new StyleComparer());
        renderCache = new FillConverter(styleCache, pageSize, canvas);
    }

    /**
     * Returns the style spec stored by the last loadSpec, which is null before any load or when
     * that leaf had none.
     */
    public final StyleSpec splitNode() {
        return pageElement;
    }

    public final Converter<ColorRecord, Color2> getStyleCache() {
        return styleCache;
    }

    public final void setFillBrush(Pen brush) {
        // A null argument is replaced by a default pen, so this setter never stores null. Only
        // reset stores null here.
        if (brush == null)
            brush = new Pen(Color2.DEFAULT_PEN_COLOR);
        this.fillBrush = brush;
    }
    public final void setBackground(Brush2 background) {
        if (background == null)
            background = new SolidBrush2(Color2.DEFAULT_FILL_COLOR);
        this.background = background;
    }
    public final void setFont(TextFont font) {
        if (font == null)
            font = new TextFont(16.0F, 0, new FontInfo());
        this.font = font;
    }

    /**
     * Sets the three styles to null, not to defaults. Getters such as getLineWidth see null until
     * the matching setter runs again.
     */
    public final void reset() {
        this.fillBrush = null;
        background = null;
        font = null;
    }

    /**
     * Appends a new matrix group and makes it the current container, so later additions nest
     * inside it until applyStyles moves back up. Calls can nest to any depth.
     */
    public final void addOperation(Matrix matrix) {
        CanvasElement group = new CanvasElement();
        group.setMatrix(matrix);
        content.add(group);
        // Reads back the item just added, which is the group itself, and makes it the new current
        // container.
        content = (CanvasElement) content.getItem(content.getCount() - 1);
    }

    /**
     * Gives every direct TextItem child of the current group the current pen and background,
     * leaving other node types untouched. It then moves back up one level, except when the parent
     * is not a CanvasElement or is pendingNodes, where the current container stays as it is.
     */
    public final void applyStyles() {
        Pen styleBrush = fillBrush;
        Brush2 textBrush = background;
        int itemsCount = content.getCount();
        for (int i = 0; i < itemsCount; i++) {
            Node2 node = content.getItem(i);
            if (TypeHelper.isInstance(node, TextItem.class)) {
                TextItem textNode = (TextItem) node;
                textNode.setStrokeSource(styleBrush);
                textNode.setFillSource(textBrush);
                // Writes the same object back into its slot. The setters above have already
                // changed it in place.
                content.setItem(i, textNode);
            }
        }
        CanvasElement parentGroup = TypeHelper.as(content.getParent(), CanvasElement.class);
        if (parentGroup != null && parentGroup != pendingNodes)
            content = parentGroup;
    }

    /**
     * Returns an empty rectangle when there is no clip group. Otherwise it returns the bounds that
     * RenderVisitor computes for that group.
     */
    public final ArgbPacker getBounds() {
        if (clipGroup == null)
            return ArgbPacker.empty();
        RenderVisitor visitor = new RenderVisitor();
        RectF rect = visitor.computeMatrix((Node2) clipGroup);
        return new ArgbPacker(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public final void addText(String text, PointF2 location) {
        // This local variable hides the content field, which is why the append below uses
        // this.content.
        String content = applyReplacements(text);
        // Both colours are the default text colour, and the font is whatever is current, which is
        // null after a reset if setFont has not been called since.
        TextItem item = new TextItem(font, Color2.DEFAULT_TEXT_COLOR, Color2.DEFAULT_TEXT_COLOR,
                new FloatPoint(location.getX(), location.getY()), content, RenderState.DEFAULT, 0.0F);
        item.setLevel((byte) 3);
        this.content.add(item);
    }

    public final void appendGroupWithOptions(GraphicsPath group) {
        // Stamps the current pen and background onto the path. Either may be null after reset if
        // layoutPage did not set it.
        group.setStrokeSource(fillBrush);
        group.setFillSource(background);
        content.add((Node2) group);
    }

    @Override
    public Pen getStrokeStyle() {
        return fillBrush;
    }

    @Override
    public Brush2 getBorderStyle() {
        return background;
    }

    @Override
    public TextFont getFont() {
        return font;
    }

    /**
     * When the leaf has no colour set, the renderer is cleared rather than kept, so layoutPage
     * will not build a background from the previous leaf's renderer.
     */
    public final void loadSpec(SpecLeaf leaf) {
        pageElement = leaf.getStyleSpec();
        if (leaf.getColorSetSpec() != null)
            renderer = renderCache.convert(leaf.getColorSetSpec());
        else
            renderer = null;
    }

    /**
     * Resetting first keeps the previous leaf's pen, background and font from carrying over. A pen
     * is set only when a style spec is loaded and a background only when a renderer exists and the
     * bounds are not empty. If the renderer returns null, setBackground substitutes the default
     * fill brush.
     */
    public final void layoutPage(ArgbPacker bounds) {
        reset();
        if (pageElement != null)
            setFillBrush(elementCache.convert(pageElement));
        if (renderer != null && !isEmptySize(bounds))
            setBackground(renderer.render(bounds));
    }

    public final void renderContent(PointF2 position, SizeF2 size, ClipState state) {
        // With no frames at all, nothing is drawn.
        if (state.getFrames() == null || state.getFrames().length == 0)
            return;
        // The frames are merged into one image, encoded as PNG into a memory stream and drawn into
        // the rectangle built from position and size. The image is disposed even if saving or
        // drawing throws.
        ImageBase rawImage = ImageUtils.fromImages(state.getFrames());
        try {
            MemoryStream2 stream = new MemoryStream2();
            rawImage.save(stream, ImageFormat2.getPng());
            drawImage(new ArgbPacker(position, size), stream);
        } finally {
            rawImage.dispose();
        }
    }

    public final float getLineWidth() {
        // Requires a pen to be set. After reset, and when layoutPage had no style spec, fillBrush
        // is null and this call throws NullPointerException.
        return this.fillBrush.getWidth();
    }

    @Override
    public Pen getFillStyle() {
        return this.fillBrush;
    }

    @Override
    public Brush2 getTextBorderStyle() {
        throw new NotImplementedException();
    }

    /**
     * Unlike appendGroupWithOptions, this adds the path without stamping the current pen or
     * background onto it.
     */
    public final void appendClippedGroup(GraphicsPath group) {
        content.add(group);
    }

    private static boolean isEmptySize(ArgbPacker bounds) {
        // Counts as empty only when both dimensions are zero. For example, width 0 with height 10
        // still gets a background.
        return bounds.getWidth() == 0 && bounds.getHeight() == 0;
    }
}
