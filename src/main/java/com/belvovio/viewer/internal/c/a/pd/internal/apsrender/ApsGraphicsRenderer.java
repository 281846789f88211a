/*
 * Draws a tree of APS rendering nodes onto a Canvas2 by acting as a RenderVisitor: the node's
 * accept call drives the visit callbacks, which draw through the page canvas held by a
 * GroupRenderer. Each graphical node brackets its drawing with applyClip and popClipState, which
 * push and pop the canvas transform and clip on two separate stacks, so start and end callbacks
 * must stay paired. Paths are assembled by a shared NodeVisitor and painted at visitPathEnd with
 * stroke and fill inherited through a PathState chain. Glyph runs are turned into one GraphicsPath
 * by an inner TextSegmenter. Mask and transparency groups are opened in visitGroup and closed in
 * endVisitGroup through the GroupRenderer, and three raster operations are blended pixel by pixel
 * into targetBitmap.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.apsrender;

import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.DebugLog;
import com.belvovio.viewer.internal.foundation.drawing.DrBrush;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrFont;
import com.belvovio.viewer.internal.foundation.drawing.DrMatrix;
import com.belvovio.viewer.internal.foundation.drawing.DrPen;
import com.belvovio.viewer.internal.foundation.drawing.DrSolidBrush;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.BezierSegment;
import com.belvovio.viewer.internal.foundation.rendering.CanvasNode;
import com.belvovio.viewer.internal.foundation.rendering.Graphical;
import com.belvovio.viewer.internal.foundation.rendering.Group;
import com.belvovio.viewer.internal.foundation.rendering.GroupRenderer;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.foundation.rendering.MaskRecord;
import com.belvovio.viewer.internal.foundation.rendering.NodeFlags;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.PathSerializer;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment2;
import com.belvovio.viewer.internal.foundation.rendering.RenderVisitor;
import com.belvovio.viewer.internal.foundation.rendering.TextSegmenter;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleMath;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.BrushConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.FontPaths;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.FontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.GraphicsStateFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.TempFontManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.RectTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.FontSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.IntPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Region;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SolidBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.StringFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.Ref2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;

import java.util.LinkedList;
import java.util.List;

/**
 * The public render methods create drawState and the font manager that every visit callback reads,
 * so they are the entry point; visiting a node with this renderer before either exists leaves
 * drawState unset.
 */
public class ApsGraphicsRenderer extends RenderVisitor {

    /**
     * Receives the path, figure and segment callbacks forwarded from this visitor and accumulates
     * the geometry that visitPathEnd fills and strokes; one instance is shared by every path.
     */
    private final NodeVisitor pathCollector = new NodeVisitor();

    /**
     * Saved clip regions, one pushed by applyClip for each node that has a clip and popped by
     * popClipState for the same node; the push happens even when the new clip is not applied,
     * which keeps the two calls balanced.
     */
    private final ObjectList<Region> clipStateStack = new ObjectList<>();

    /**
     * Saved copies of the canvas transform, pushed before a node's own transform is multiplied in
     * and restored when that node ends.
     */
    private final ObjectList<Matrix2> matrixStack = new ObjectList<>();

    /**
     * Bitmap that blendImage reads and writes pixel by pixel. The target passed to renderNodeInto
     * goes to the GroupRenderer, not here, so this field is set separately; while it is null the
     * three blended raster operations draw nothing.
     */
    public BitmapImage2 targetBitmap;

    /**
     * Undoes applyClip in reverse order, clip first and then transform. It tests the same
     * NodeFlags as applyClip, so a node pops exactly what it pushed; calling it without a matching
     * applyClip would pop another node's saved state.
     */
    protected void popClipState(Graphical graphical) {
        Canvas2 g = drawState.getPageAt(pageIndex);
        if (NodeFlags.hasClip(graphical)) {
            g.setClip(clipStateStack.pop());
        }
        if (NodeFlags.hasTransform(graphical)) {
            g.setTransform(matrixStack.pop());
        }
    }

    /**
     * PageGroups opened in visitGroup for mask groups and nested transparency groups;
     * endVisitGroup pops them in last-in, first-out order.
     */
    private final ObjectList<GroupRenderer.PageGroup> maskGroups = new ObjectList<>();

    /**
     * Layers produced by closed mask groups, appended in endVisitGroup and consumed by
     * popMaskLevel and popMaskGroup.
     */
    private List<GroupRenderer.Layer2> maskStack = new LinkedList<>();

    /**
     * Page rectangle set at each page start; intersectsClip treats an empty value as no page to
     * test against.
     */
    private Rectangle2 pageBounds = new Rectangle2();
    private final RenderOptions options;
    /**
     * Created anew by each renderNodeInto call; getPageAt(pageIndex) on it supplies the canvas
     * that every drawing call uses.
     */
    private GroupRenderer drawState;

    /**
     * One shared string format for drawTextRun, drawTextOutline and both GlyphPainter text
     * fallbacks, so all text in this renderer is laid out with the same settings. The static block
     * below ORs an extra flag into its hotkey prefix setting once, when the class loads.
     */
    private static final StringFormat2 textOptions = new StringFormat2(StringFormat2.createGenericTypographic());

    static {
        textOptions.setHotkeyPrefix(textOptions.getHotkeyPrefix() | 0x00000800);
    }

    public ApsGraphicsRenderer() {
        this(null);
    }

    public ApsGraphicsRenderer(RenderOptions options) {
        // A null options argument is replaced by a default RenderOptions, so options is never null
        // after construction.
        this.options = options != null ? options : new RenderOptions();
    }

    public void renderNode(ApsNode node, Canvas2 graphics) {
        renderNodeInto(node, graphics, null);
    }

    /**
     * Renders one node tree. It saves two canvas settings, switches them to the rendering values,
     * builds a fresh GroupRenderer around the canvas and the optional target, visits the tree, and
     * then puts the settings back. The temporary font manager is disposed in the finally block
     * even when a visit throws; the settings are restored only after the visit returns normally.
     */
    public void renderNodeInto(ApsNode node, Canvas2 graphics, BitmapImage2 target) {
        if (node == null) {
            throw new ArgumentNullException2("node");
        }
        if (graphics == null) {
            throw new ArgumentNullException2("graphics");
        }
        // The value read through getAlpha is put back with setRenderMode at the end, and the one
        // read through getMiterLimit is put back with setScale.
        int savedRenderMode = graphics.getAlpha();
        graphics.setRenderMode(3);
        float savedScale = graphics.getMiterLimit();
        graphics.setScale(1f);
        // When there is no target bitmap, setFlags(3) is also called on the new renderer.
        drawState = new GroupRenderer(target, graphics, 3);
        if (target == null) {
            drawState.setFlags(3);
        }

        // Kept in a field because visitGlyphs resolves every font through it for the rest of the
        // visit.
        surface = new TempFontManager();
        try {
            node.accept(this);
        } finally {
            if (surface != null) {
                surface.dispose();
            }
        }

        graphics.setScale(savedScale);
        graphics.setRenderMode(savedRenderMode);
    }

    /**
     * Draws the node scaled uniformly by targetSize at (x, y) and returns the drawn size. Example
     * with a unit code of 0 and a getMiterLimit value of 1: both conversions are identity, so a
     * natural size of 100 by 50 with targetSize 2 returns 200 by 100. A zero or negative
     * targetSize is rejected before anything is drawn.
     */
    public SizeF2 renderNodeScaledSize(ApsNode node, SizeF2 naturalSize, Canvas2 graphics,
            BitmapImage2 target, float x, float y, float targetSize) {
        if (node == null) {
            throw new ArgumentNullException2("aps");
        }
        if (graphics == null) {
            throw new ArgumentNullException2("graphics");
        }
        if (targetSize <= 0.0F) {
            throw new ArgumentOutOfRangeException2("scale");
        }

        // The placement keeps the current rotation and scale but moves the origin to the converted
        // (x, y); the uniform scale is then appended to it.
        Matrix2 scaled = beginNodeTransform(graphics, x, y);
        scaled.scaleOrdered(targetSize, targetSize, 0);

        // The caller's transform is saved and set back after rendering, so the scale does not leak
        // into later drawing on the same canvas.
        Matrix2 previous = graphics.getTransformCopy();
        graphics.setTransform(scaled);
        renderNodeInto(node, graphics, target);
        graphics.setTransform(previous);

        // scaleToDevice divides by the size of one unit, so the natural size is expressed in units
        // before targetSize multiplies it.
        PointF2 unitScaled = scaleToDevice(naturalSize.toPointF().getPoint(), graphics).getPoint();

        return new SizeF2(unitScaled.getX() * targetSize, unitScaled.getY() * targetSize);
    }

    /**
     * Draws the node scaled to fit inside fitWidth by fitHeight while keeping its aspect ratio,
     * and returns the scale used. The box is converted to canvas units first, and the smaller of
     * the two axis ratios wins.
     */
    public float renderNodeFitted(ApsNode node, SizeF2 naturalSize, Canvas2 graphics,
            BitmapImage2 target, float x, float y, float fitWidth, float fitHeight) {
        if (node == null) {
            throw new ArgumentNullException2("aps");
        }
        if (graphics == null) {
            throw new ArgumentNullException2("graphics");
        }
        if (fitWidth <= 0.0F) {
            throw new ArgumentOutOfRangeException2("width");
        }
        if (fitHeight <= 0.0F) {
            throw new ArgumentOutOfRangeException2("height");
        }

        Matrix2 scaled = beginNodeTransform(graphics, x, y);

        PointF2 targetSizeInUnits = applyGraphicsUnit(new PointF2(fitWidth, fitHeight), graphics).getPoint();
        // Example: a box of 200 by 100 units and a natural size of 400 by 100 gives min(0.5, 1.0),
        // so the scale is 0.5 and the width is the limiting side.
        float scale = MathHelper.min(targetSizeInUnits.getX() / naturalSize.getWidth(), targetSizeInUnits.getY()
                / naturalSize.getHeight());
        scaled.scaleOrdered(scale, scale, 0);

        Matrix2 previous = graphics.getTransformCopy();
        graphics.setTransform(scaled);
        renderNodeInto(node, graphics, target);
        graphics.setTransform(previous);

        return scale;
    }

    /**
     * Builds the placement transform for a node. The linear part comes from the current canvas
     * transform, while its offset and the destination point are both passed through
     * applyGraphicsUnit, so an offset given in page units lands at the converted position.
     */
    private static Matrix2 beginNodeTransform(Canvas2 graphics, float destinationLeft1, float destinationTop1) {
        Matrix2 clone = graphics.getTransformCopy();

        PointF2 origin = applyGraphicsUnit(
                new PointF2(clone.getOffsetX(), clone.getOffsetY()), graphics).getPoint();

        float[] elements = clone.getElements();
        Matrix2 destTransform = new Matrix2(elements[0], elements[1], elements[2], elements[3], origin.getX(),
                origin.getY());
        PointF2 deviceOffset = applyGraphicsUnit(new PointF2(destinationLeft1, destinationTop1), graphics).getPoint();
        // The destination offset is appended with order argument 0, the same order the callers use
        // for the scale they append afterwards.
        destTransform.translateOrdered(deviceOffset.getX(), deviceOffset.getY(), 0);
        return destTransform;
    }

    /**
     * Converts a point from the canvas's current unit, read through getAlpha, and then multiplies
     * both coordinates by getMiterLimit. For the converting codes the point passed in is changed
     * in place; a new point is returned in every case. Codes 0 and 3 leave coordinates as they are
     * before the multiply, and any code outside 0 to 6 throws.
     */
    private static PointF2 applyGraphicsUnit(PointF2 point, Canvas2 graphics) {
        switch (graphics.getAlpha()) {
            case 0:
            case 3:
                break;

            case 1:
                // Code 1 uses a fixed 100 for both axes when the page width and height are each at
                // least 300; otherwise it scales each axis by the page size, as code 2 does
                // unconditionally.
                if (graphics.getPageWidth() >= 300.0F && graphics.getPageHeight() >= 300.0F) {
                    point.setX((float) AngleMath.scaleByDpi(point.getX(), 100.0));
                    point.setY((float) AngleMath.scaleByDpi(point.getY(), 100.0));
                } else {
                    point.setX((float) AngleMath.scaleByDpi(point.getX(), graphics.getPageWidth()));
                    point.setY((float) AngleMath.scaleByDpi(point.getY(), graphics.getPageHeight()));
                }
                break;

            case 2:
                point.setX((float) AngleMath.scaleByDpi(point.getX(), graphics.getPageWidth()));
                point.setY((float) AngleMath.scaleByDpi(point.getY(), graphics.getPageHeight()));
                break;

            case 4:
                point.setX((float) AngleMath.convertInches(point.getX()));
                point.setY((float) AngleMath.convertInches(point.getY()));
                break;

            case 5:
                point.setX((float) AngleMath.scaleByDpi(point.getX(), 300.0));
                point.setY((float) AngleMath.scaleByDpi(point.getY(), 300.0));
                break;

            case 6:
                point.setX((float) AngleMath.convertMillimeters(point.getX()));
                point.setY((float) AngleMath.convertMillimeters(point.getY()));
                break;

            default:
                throw new InvalidOperationException2("Unknown graphics unit.");
        }

        // Example: on a code 0 canvas with getMiterLimit 2, the point (10, 5) becomes (20, 10).
        return new PointF2(point.getX() * graphics.getMiterLimit(), point.getY()
                * graphics.getMiterLimit());
    }

    /**
     * Inverse of applyGraphicsUnit for sizes: it converts a 1 by 1 point and divides by the
     * result. Example: if one unit converts to (2, 2), a size of (40, 20) becomes (20, 10).
     */
    private static PointF2 scaleToDevice(PointF2 unscaled, Canvas2 graphics) {
        PointF2 unitScaled = applyGraphicsUnit(new PointF2(1.0F, 1.0F), graphics).getPoint();
        return new PointF2(unscaled.getX() / unitScaled.getX(), unscaled.getY() / unitScaled.getY());
    }

    /**
     * Font manager created by each renderNodeInto call and disposed when that call finishes.
     */
    private TempFontManager surface;

    /**
     * Never reassigned in this class, so every canvas lookup goes to page 0 of drawState;
     * popMaskLevel also uses this value as its blend mode.
     */
    private int pageIndex = 0;

    /**
     * Records the page rectangle for intersectsClip before any content is drawn and, when the
     * options ask for it, fills the whole page with the default color.
     */
    @Override
    public void visitPageStart(Page2 page) {
        pageBounds = new Rectangle2(0.0F, 0.0F, page.getWidth(), page.getHeight());
        if (options.isFillPageBackground()) {
            drawState.getPageAt(pageIndex).fillRectangle(
                    new SolidBrush2(Color2.getDefault().copy()),
                    new Rectangle2(0.0F, 0.0F, page.getWidth(), page.getHeight()));
        }
    }

    /**
     * A brush counts as visible when it is not of kind 0, or when it is of kind 0 and its color
     * differs from DrColor.EMPTY. A kind-0 brush is cast to DrSolidBrush, so brushes of that kind
     * have to be solid brushes or the cast fails.
     */
    protected boolean hasVisibleFill(DrBrush brush) {
        return brush != null && (brush.getKind() != 0 || DrColor.op_Inequality(
                ((DrSolidBrush) brush).getColor(),
                DrColor.EMPTY));
    }

    /**
     * Draws a glyphs node as fill and outline. Fonts smaller than 0.1 are skipped before
     * applyClip, so nothing is left to pop. With glyph runs, the run is built into one path that
     * is filled and then stroked; without runs, the plain text is drawn as a string and outlined
     * through a text path. The pen, brush and font settings are disposed by the nested finally
     * blocks in that order.
     */
    @Override
    public void visitGlyphs(GlyphsNode glyphsNode) {
        if (glyphsNode.getFont().getSize() < 0.1F) {
            return;
        }

        Canvas2 graphics = drawState.getPageAt(pageIndex);
        applyClip(glyphsNode);

        // Brush and pen are created only when hasVisibleFill accepts the fill or outline brush; a
        // null one turns the matching draw step into a no-op.
        Brush2 nativeFillBrush = hasVisibleFill(glyphsNode.getFillBrush())
                ? BrushConverter.toNativeBrush(glyphsNode.getFillBrush()) : null;
        Pen outlinePen = glyphsNode.getOutline() != null
                && hasVisibleFill(glyphsNode.getOutline().getBrush())
                        ? GraphicsStateFactory.createGraphicsState(glyphsNode.getOutline(), null) : null;

        PointF2 textOrigin = new PointF2(glyphsNode.getLeft(), glyphsNode.getTop());
        FontSettings settings = FontResolver.resolveFont(glyphsNode.getFont(), surface);
        try {
            try {
                try {
                    if (glyphsNode.getRuns() != null && !glyphsNode.getRuns().isEmpty()) {
                        // The outline width is captured before GlyphPainter divides it by its
                        // scale factor and written back right after, so the node keeps its width;
                        // the pen was already built from the original width.
                        float outlineWidth = glyphsNode.getOutline() != null ? glyphsNode.getOutline().getWidth() : 0.0F;
                        final GlyphPainter painter = new GlyphPainter(glyphsNode, settings);
                        if (glyphsNode.getOutline() != null) {
                            glyphsNode.getOutline().setWidth(outlineWidth);
                        }
                        // segment walks the text and its glyph indices and calls onRun or onChar
                        // for each, filling the painter's path that both draw calls then reuse.
                        painter.segment();
                        if (nativeFillBrush != null) {
                            graphics.fillPath(nativeFillBrush, painter.takeBitmap());
                        }
                        if (outlinePen != null) {
                            graphics.drawPath(outlinePen, painter.takeBitmap());
                        }
                    } else {
                        drawTextRun(glyphsNode.getTextValue(), settings, nativeFillBrush, textOrigin);
                        drawTextOutline(glyphsNode.getTextValue(), settings, glyphsNode.getFont().getSize(),
                                outlinePen, textOrigin);
                        // This branch pops the clip itself and returns, because the popClipState
                        // at the end of the method is reached only from the runs branch.
                        popClipState(glyphsNode);
                        return;
                    }
                } finally {
                    if (outlinePen != null) {
                        outlinePen.dispose();
                    }
                }
            } finally {
                if (nativeFillBrush != null) {
                    nativeFillBrush.dispose();
                }
            }
        } finally {
            if (settings != null) {
                settings.dispose();
            }
        }

        popClipState(glyphsNode);
    }

    /**
     * Draws the text at the given location with the shared format; a null brush, meaning no
     * visible fill, draws nothing.
     */
    protected void drawTextRun(String text, FontSettings font, Brush2 brush, PointF2 location) {
        if (brush != null) {
            Canvas2 canvas = drawState.getPageAt(pageIndex);
            canvas.drawString(text, font, brush, location.getPoint(), textOptions);
        }
    }

    /**
     * Strokes the text's outline by turning the string into a GraphicsPath with the font's family
     * and style at the given size; a null pen draws nothing.
     */
    protected void drawTextOutline(String text, FontSettings settings, float fontSize, Pen pen, PointF2 origin) {
        if (pen != null) {
            GraphicsPath textPath = new GraphicsPath();
            textPath.addString(text, settings.getFontFamily(), settings.getStyleFlags(), fontSize, origin.getPoint(),
                    textOptions);
            drawState.getPageAt(pageIndex).drawPath(pen, textPath);
        }
    }

    /**
     * Fills a glyph path with the given brush.
     */
    protected void drawBrushFill(Brush2 brush, GraphicsPath serializer) {
        drawState.getPageAt(pageIndex).fillPath(brush, serializer);
    }

    /**
     * Outlines a glyph path with the given pen.
     */
    protected void drawTextPath(Pen pen, GraphicsPath serializer) {
        drawState.getPageAt(pageIndex).drawPath(pen, serializer);
    }

    /**
     * Walks the glyph run of a glyphs node and collects every glyph,
     * either as a font outline or as text, into a single path.
     */
    private final class GlyphPainter extends TextSegmenter {
        private final GraphicsPath glyphRun;
        private final DrFont font;
        private final FontSettings fontSettings;
        private final float fontSize;
        private final float scaleFactor;
        private PointF2 penPosition;

        /**
         * fontSize is the em height times 10, and scaleFactor maps it to the node's size. With an
         * em height of 100 and a size of 12, fontSize is 1000 and scaleFactor is 0.012. The
         * outline width is divided by scaleFactor on the node itself, and visitGlyphs puts the
         * previous width back once the painter is built. visitGlyphs creates its pen before this
         * constructor runs.
         */
        GlyphPainter(GlyphsNode glyphNode, FontSettings settings) {
            super(glyphNode);
            this.penPosition = glyphNode.getBounds().getStart();
            this.font = glyphNode.getFont();
            this.fontSettings = settings;
            this.fontSize = font.getMetrics().getEmHeight() * 10.0F;
            this.scaleFactor = glyphNode.getFont().getSize() / fontSize;
            if (glyphNode.getOutline() != null) {
                if (!FloatHelper.isEqual(glyphNode.getOutline().getWidth(), 1.0F)) {
                    glyphNode.getOutline().setWidth(glyphNode.getOutline().getWidth() / scaleFactor);
                }
            }
            this.glyphRun = new GraphicsPath(1);
        }

        /**
         * Adds one glyph at the pen position. With no outline from the run iterator the character
         * is added as text, an outline of length zero adds nothing, and any other outline is
         * scaled, positioned and appended as a path. Each of the three cases ends by advancing the
         * pen.
         */
        @Override
        protected void onRun(int span, int glyphIndex) {
            // Without text the character falls back to '\0', which is still used for the text
            // fallback and for advancePen's width lookup.
            char symbol = !StringHelper.isNullOrEmpty(getText()) ? getText().charAt(span) : '\0';
            PathSerializer fontPath = getRunIterator().getRun(glyphIndex);
            if (fontPath == null || fontPath.getPath() == null) {
                // No glyph outline available: add the character as text instead.
                glyphRun.addString(Char.toGlyphCode(symbol), fontSettings.getFontFamily(),
                        fontSettings.getStyleFlags(), font.getSize(), new PointF2(penPosition.getX()
                                + getRunIterator().getOffsetX(glyphIndex), penPosition.getY()
                                - getRunIterator().getOffsetY(glyphIndex)), ApsGraphicsRenderer.textOptions);
                advancePen(glyphIndex, symbol);
                return;
            }

            Path2 glyphNode = fontPath.getPath().getNode();
            if (glyphNode.getLength() == 0) {
                advancePen(glyphIndex, symbol);
                return;
            }

            // The glyph node's matrix is replaced rather than combined, so placement left on the
            // same outline by an earlier call is dropped. It scales by scaleFactor, then applies
            // fontSize and the pen position, plus the run's x offset and minus its y offset,
            // through shearOrdered with orders 0 and 1.
            glyphNode.setMatrix(new DrMatrix());
            glyphNode.getMatrix().scaleOrdered(scaleFactor, scaleFactor, 0);
            glyphNode.getMatrix().shearOrdered(0.0F, fontSize, 0);
            glyphNode.getMatrix().shearOrdered(penPosition.getX() + getRunIterator().getOffsetX(glyphIndex),
                    penPosition.getY() - getRunIterator().getOffsetY(glyphIndex), 1);
            // A fresh NodeVisitor converts the outline into a path, which is transformed by the
            // matrix just built and appended unconnected to glyphRun; the visitor is disposed in
            // the finally block.
            NodeVisitor collector = new NodeVisitor();
            try {
                glyphNode.accept(collector);
                collector.getPath().transform(GeometryConverter.toInternalMatrix(glyphNode.getMatrix()));
                glyphRun.addPath(collector.getPath(), false);
            } finally {
                if (collector != null) {
                    collector.dispose();
                }
            }
            advancePen(glyphIndex, symbol);
        }

        /**
         * Moves the pen right by the run's advance for this glyph, or by the font's character
         * width when glyphIndex is -1 or the run reports -1. Only x changes, so every glyph shares
         * one baseline. Example: a pen at (10, 20) with an advance of 6 moves to (16, 20).
         */
        private void advancePen(int glyphIndex, char symbol) {
            float advance = glyphIndex != -1 ? getRunIterator().getAdvance(glyphIndex) : -1.0F;
            if (FloatHelper.isEqual(advance, -1.0F)) {
                advance = this.font.getCharWidth(symbol);
            }
            this.penPosition = new PointF2(penPosition.getX() + advance, penPosition.getY());
        }

        /**
         * Handles a character with no glyph run: it is added as text at the pen position without
         * any run offsets, and the pen moves by the character width.
         */
        @Override
        protected void onChar(int span) {
            char symbol = getText().charAt(span);
            glyphRun.addString(Char.toGlyphCode(symbol), fontSettings.getFontFamily(), fontSettings.getStyleFlags(),
                    font.getSize(), new PointF2(penPosition.getX(), penPosition.getY()),
                    ApsGraphicsRenderer.textOptions);
            advancePen(-1, symbol);
        }

        /**
         * Returns the painter's own path, not a copy, so the fill and the outline draw the same
         * object.
         */
        GraphicsPath takeBitmap() {
            return glyphRun;
        }
    }

    /**
     * Applies the canvas's clip and opens a new list for the paths of graphictext groups found
     * inside it, which visitCanvasEnd draws last.
     */
    @Override
    public void visitCanvasStart(CanvasNode canvas) {
        applyClip(canvas);
        graphicTextStack.push(new LinkedList<Path2>());
    }

    /**
     * One list per open canvas; visitGroup adds to the top one, so a graphictext group must sit
     * inside a canvas for peek to find a list.
     */
    private ObjectList<List<Path2>> graphicTextStack = new ObjectList<List<Path2>>();

    /**
     * Draws the deferred graphictext paths by visiting each with this renderer, so they land on
     * top of the canvas's other content, then drops the list. They are drawn before popClipState
     * so they stay inside the canvas's clip and transform.
     */
    @Override
    public void visitCanvasEnd(CanvasNode canvas) {
        for (Path2 path : graphicTextStack.peek()) {
            path.accept(this);
        }
        graphicTextStack.pop();
        popClipState(canvas);
    }

    /**
     * Top of a chain of inherited stroke and fill, one entry for each path that is open.
     */
    private PathState pathState;

    /**
     * Starts collecting the path's geometry, applies its clip and pushes a PathState. A nested
     * path takes its own stroke and fill where they are set and otherwise inherits the enclosing
     * path's; a top-level path uses its own values even when they are null.
     */
    @Override
    public void visitPathStart(Path2 path) {
        pathCollector.visitPathStart(path);
        applyClip(path);

        if (pathState != null) {
            PathState current = new PathState();
            current.setStroke(path.getStroke() == null ? pathState.getStroke() : path.getStroke());
            current.setFill(path.getFill() == null ? pathState.getFill() : path.getFill());
            current.setParent(pathState);
            pathState = current;
        } else {
            pathState = new PathState();
            pathState.setParent(null);
            pathState.setFill(path.getFill());
            pathState.setStroke(path.getStroke());
        }
    }

    /**
     * Paints the collected geometry, fill first and then stroke, each only when the inherited
     * value is non-null. It then undoes the clip and transform and pops the PathState, so the
     * enclosing path's values apply again to its later children.
     */
    @Override
    public void visitPathEnd(Path2 path) {
        pathCollector.visitPathEnd(path);
        DrPen stroke = pathState.getStroke();
        DrBrush fill = pathState.getFill();

        Canvas2 graphics = drawState.getPageAt(pageIndex);

        if (fill != null) {
            Brush2 nativeBrush = BrushConverter.toNativeBrush(fill);
            try {
                // Bounds are taken under the current canvas transform. When drawState always
                // groups they go to intersectBounds, and when a state is set they are also added
                // as a scaled region, before the fill itself is drawn.
                Rectangle2 bounds = pathCollector.getPath().getBounds(graphics.getTransformCopy()).copy();
                if (drawState.getAlwaysGroup()) {
                    drawState.intersectBounds(bounds.copy());
                }
                if (drawState.isStateSet()) {
                    drawState.addScaledRegion(bounds.copy(), true, true);
                }

                graphics.fillPath(nativeBrush, pathCollector.getPath());
            } finally {
                if (nativeBrush != null) {
                    nativeBrush.dispose();
                }
            }
        }

        if (stroke != null) {
            // The pen is built with a copy of the current transform. An OutOfMemoryError while
            // stroking is caught, and the path is left unstroked while rendering goes on.
            Pen nativePen = GraphicsStateFactory.createGraphicsState(stroke, graphics.getTransformCopy());
            try {
                graphics.drawPath(nativePen, pathCollector.getPath());
            } catch (OutOfMemoryError err) {
            } finally {
                if (nativePen != null) {
                    nativePen.dispose();
                }
            }
        }

        popClipState(path);
        pathState = pathState.getParent();
    }

    /**
     * The figure and segment callbacks below only forward to pathCollector, which turns them into
     * path geometry.
     */
    @Override
    public void visitPathFigureStart(PathFigure2 pathFigure) {
        pathCollector.visitPathFigureStart(pathFigure);
    }

    @Override
    public void visitPathFigureEnd(PathFigure2 pathFigure) {
        pathCollector.visitPathFigureEnd(pathFigure);
    }

    @Override
    public void visitPolyLineSegment(PolyLineSegment2 segment) {
        pathCollector.visitPolyLineSegment(segment);
    }

    @Override
    public void visitBezierSegment(BezierSegment segment) {
        pathCollector.visitBezierSegment(segment);
    }

    /**
     * If drawing throws ArgumentException2, the node is drawn once more from
     * Image2.createFallback; an exception from that second attempt is not caught here.
     */
    @Override
    public void visitImage(Image2 imageNode) {
        try {
            drawImageNode(imageNode);
        } catch (ArgumentException2 e) {
            drawImageNode(Image2.createFallback(imageNode));
        }
    }

    /**
     * Maps the location and the width-height pair through the current canvas transform as two
     * points and builds a rectangle from the results.
     */
    private Rectangle2 transformLocalRect(Rectangle2 rect) {
        PointF2[] points = { rect.getLocation(), new PointF2(rect.getWidth(), rect.getHeight()) };
        drawState.getPageAt(pageIndex).getTransformCopy().transformPoints(points);
        float x = points[0].getX();
        float y = points[0].getY();
        float w = TypeHelper.toFloat(AngleMath.toDouble(points[1].getX()), 14);
        float h = TypeHelper.toFloat(AngleMath.toDouble(points[1].getY()), 14);
        return new Rectangle2(x, y, w, h);
    }

    /**
     * Draws an image node. Any raster operation other than the three blended ones goes through the
     * canvas with ImageSettings; those three are mapped to device coordinates and blended into
     * targetBitmap.
     */
    private void drawImageNode(Image2 imageNode) {
        ImageReader2 imageReader = imageNode.getReader();
        Canvas2 graphics = drawState.getPageAt(pageIndex);

        RectTransform transform = imageNode.getRectTransform();
        // readBounds returns the image bounds, used as the source rectangle, and writes an integer
        // into the reference, which starts at 2; that integer is passed to drawImage as the
        // interpolation argument.
        Ref2<Integer> math = new Ref2<Integer>(2);
        Rectangle2 clip = imageReader.readBounds(math).copy();

        int interpolation = math.value;
        Rectangle2 rect = imageNode.getBounds().copy();
        // SRCPAINT, SRCAND and SRCINVERT are blended by hand into the target bitmap.
        if (!(imageNode.getRop() == 15597702
                || imageNode.getRop() == 8913094 || imageNode.getRop() == 6684742)) {
            ImageSettings settings = new ImageSettings();
            try {
                // An optional color range from the node is set on the settings as a pair of native
                // colors.
                if (imageNode.getColorRange() != null) {
                    settings
                            .setColorRange(imageNode.getColorRange().getFrom().toNativeColor().copy(), imageNode
                                    .getColorRange().getTo().toNativeColor().copy());
                }

                // Three corners of the destination, top-left, top-right and bottom-left, define
                // the parallelogram the image is mapped onto; the fourth corner follows from them.
                PointF2[] points = { rect.getLocation(), new PointF2(rect.getX() + rect.getWidth(), rect.getY()),
                        new PointF2(rect.getX(), rect.getY() + rect.getHeight()) };

                // The node's rect transform, when present and nonzero, is applied to the source
                // bounds before drawing.
                if (!RectTransform.isNullOrZero(transform)) {
                    transform.transformRectF(clip.copy()).setBounds(clip);
                }

                // While a mask layer is collecting, the source bounds under the canvas transform
                // are passed to drawState.intersectBounds.
                if (drawState.getAlwaysGroup()) {
                    GraphicsPath region = new GraphicsPath();
                    region.addRectangle(clip.copy());
                    drawState.intersectBounds(region.getBounds(graphics.getTransformCopy()).copy());
                }

                // On platform id 1 the settings are reset with 4, the rectangle's fields are
                // converted, and the image is drawn at the origin with drawImageAt; the
                // destination points and source bounds are not used in this branch.
                if (FontPaths.getPlatformId() == 1) {
                    settings.resetColor(4);

                    rect.setWidth(TypeHelper.toFloat(AngleMath.toDouble(rect.getWidth()), 14));
                    rect.setHeight(TypeHelper.toFloat(AngleMath.toDouble(rect.getHeight()), 14));
                    rect.setX(TypeHelper.toFloat(AngleMath.toDouble(rect.getLeft()), 14));
                    rect.setY(TypeHelper.toFloat(AngleMath.toDouble(rect.getTop()), 14));

                    graphics.beginPath();

                    graphics.drawImageAt(imageReader, new IntPoint(0, 0));

                } else {
                    // Other platforms map the source bounds onto the three destination points with
                    // the interpolation value from readBounds.
                    graphics.drawImage(imageReader, points, clip.copy(), interpolation, settings);
                }
            } finally {
                if (settings != null) {
                    settings.dispose();
                }
            }
        } else {
            // The destination is the node bounds mapped to device pixels; a mirroring transform
            // can make its width or height negative, which blendImage normalizes.
            Rectangle2 destinationRectangle = transformBoundsToDevice(rect.copy()).copy();
            blendImage(imageReader, destinationRectangle.copy(), imageNode.getRop());
        }
    }

    /**
     * Combines the image into targetBitmap pixel by pixel with the raster operation. The rectangle
     * is normalized, dropped when wholly outside the bitmap, and the image is resampled to the
     * rectangle's size when needed. Pixels over a fully transparent target pixel are copied opaque
     * instead of combined.
     */
    private void blendImage(ImageReader2 img, Rectangle2 rect, int ropCode) {
        if (this.targetBitmap == null) {
            return;
        }

        // A negative width or height is turned positive by moving the origin to the other edge.
        // Example: x 50 and width -20 become x 30 and width 20.
        if (rect.getWidth() < 0.0F) {
            rect.setX(rect.getX() + rect.getWidth());
            rect.setWidth(-rect.getWidth());
        }
        if (rect.getHeight() < 0.0F) {
            rect.setY(rect.getY() + rect.getHeight());
            rect.setHeight(-rect.getHeight());
        }

        // A rectangle that starts past the bitmap's right or bottom edge, or ends before its left
        // or top edge, touches no pixel.
        if (rect.getX() > targetBitmap.getPixelWidth() || rect.getY() > targetBitmap.getPixelHeight()) {
            return;
        }
        if (rect.getRight() < 0.0F || rect.getBottom() < 0.0F) {
            return;
        }

        ImageReader2 original = img;
        // The loop reads pixels one to one, so the image is redrawn at the rectangle's integer
        // size unless it is already a BitmapImage2 of exactly that size; such a redrawn copy is
        // disposed at the end.
        if (img.getPixelWidth() != TypeHelper.toInt(Float.valueOf(rect.getWidth()), 13)
                || img.getPixelHeight() != TypeHelper.toInt(Float.valueOf(rect.getHeight()), 13)
                || !TypeHelper.isInstance(img, BitmapImage2.class)) {
            img = rasterizeImage(img, TypeHelper.toInt(Float.valueOf(rect.getWidth()), 13),
                    TypeHelper.toInt(Float.valueOf(rect.getHeight()), 13));
        }

        BitmapImage2 imgBitmap = (BitmapImage2) img;
        BitmapImage2 backgroundBitmap = this.targetBitmap;
        // A negative origin is clipped: writing starts at bitmap column or row 0 and the source
        // skips the hidden part. Example: x -5 gives startX 0 and sourceStartX 5.
        int startX = TypeHelper.toInt((rect.getX() >= 0.0F) ? rect.getX() : 0.0F, 13);
        int startY = TypeHelper.toInt((rect.getY() >= 0.0F) ? rect.getY() : 0.0F, 13);
        int sourceStartX = TypeHelper.toInt((rect.getX() > 0.0F) ? 0.0F : MathHelper.abs(rect.getX()), 13);
        int sourceStartY = TypeHelper.toInt((rect.getY() > 0.0F) ? 0.0F : MathHelper.abs(rect.getY()), 13);

        Ref2<Integer> math = new Ref2<Integer>(2);
        Rectangle2 clipRect = backgroundBitmap.readBounds(math).copy();
        int dpi = math.value;
        // Row and column counts come from the rectangle's overlap with the bitmap bounds. Example:
        // x -5 and width 20 over a wider bitmap overlap by 15 columns, read from source columns 5
        // to 19.
        Rectangle2 intersect = Rectangle2.intersect(clipRect.copy(), rect.copy()).copy();
        int rows = TypeHelper.toInt(intersect.getHeight(), 13);
        int cols = TypeHelper.toInt(intersect.getWidth(), 13);
        Color2 source, destination, result;
        boolean isTransparentFound = false;
        for (int row = 0; row < rows; ++row) {
            int xDest = startX;
            int xSrc = sourceStartX;
            for (int col = 0; col < cols; ++col) {
                source = imgBitmap.getPixel(xSrc, sourceStartY).copy();
                destination = backgroundBitmap.getPixel(xDest, startY).copy();
                result = new Color2();

                if (TypeHelper.toInt(Byte.valueOf(destination.getAlpha()), 6) == 0) // transparent target: use the opaque source pixel
                {
                    Color2.fromArgb(255, TypeHelper.toInt(Byte.valueOf(source.getRed()), 6),
                            TypeHelper.toInt(Byte.valueOf(source.getGreen()), 6),
                            TypeHelper.toInt(Byte.valueOf(source.getBlue()), 6)).copyTo(result);
                    // The flag makes the method log a single trace after the loop instead of one
                    // per pixel.
                    isTransparentFound = true;
                } else {
                    // Otherwise the ARGB integers, alpha included, are combined bitwise: XOR, AND
                    // or OR depending on the code, and an unknown code copies the source.
                    switch (ropCode) {
                        case 6684742: {
                            Color2.fromArgb(source.toArgb() ^ destination.toArgb()).copyTo(result);
                            break;
                        }

                        case 8913094: {
                            Color2.fromArgb(source.toArgb() & destination.toArgb()).copyTo(result);
                            break;
                        }

                        case 15597702: {
                            Color2.fromArgb(source.toArgb() | destination.toArgb()).copyTo(result);
                            break;
                        }

                        default: {
                            source.copyTo(result);
                            break;
                        }
                    }
                }

                backgroundBitmap.setPixel(xDest, startY, result.copy());
                xDest++;
                xSrc++;
            }

            // Both row cursors advance together, so each target row is paired with the source row
            // at the same distance from the start.
            startY++;
            sourceStartY++;
        }

        if (imgBitmap != original) {
            imgBitmap.dispose();
        }

        if (isTransparentFound) {
            DebugLog.trace("In places where there is a transparent background. srcCopy method was used.");
        }
    }

    /**
     * Redraws an image into a new bitmap of the given size with the source palette and
     * transparency, using the whole source as the source rectangle. The canvas and settings are
     * disposed here; the returned bitmap belongs to the caller.
     */
    private static BitmapImage2 rasterizeImage(ImageReader2 img, int width, int height) {
        Rectangle3 drawRect = new Rectangle3(0, 0, width, height);
        BitmapImage2 destinationBitmap = new BitmapImage2(width, height);
        destinationBitmap.setPalette(img.getPalette(), img.getTransparency());

        Canvas2 destinationGraphics = Canvas2.createBuffered(destinationBitmap);
        try {
            destinationGraphics.setRenderHint(1);
            destinationGraphics.setQuality(2);
            destinationGraphics.setFilter(7);
            destinationGraphics.setStrokeHint(2);
            destinationGraphics.setInterpolation(2);

            ImageSettings settings = new ImageSettings();
            try {
                settings.resetColor(3);

                destinationGraphics.drawImage(img, drawRect.copy(), 0, 0, img.getPixelWidth(), img.getPixelHeight(), 2,
                        settings);
            } finally {
                if (settings != null) {
                    settings.dispose();
                }
            }
        } finally {
            if (destinationGraphics != null) {
                destinationGraphics.dispose();
            }
        }

        return destinationBitmap;
    }

    /**
     * Maps the top-left and bottom-right corners through the canvas transform and builds a
     * rectangle between them, so a mirroring transform yields a negative width or height. Example:
     * with x mapped to 100 - x, corners at x 10 and 30 become 90 and 70, giving left 90 and width
     * -20.
     */
    private Rectangle2 transformBoundsToDevice(Rectangle2 boundsOriginal) {
        PointF2[] vec = { boundsOriginal.getLocation(), new PointF2(boundsOriginal.getRight(), boundsOriginal.getBottom()) };
        drawState.getPageAt(pageIndex).getTransformCopy().transformPoints(vec);
        float left = TypeHelper.toFloat(AngleMath.toDouble(vec[0].getX()), 14);
        float top = TypeHelper.toFloat(AngleMath.toDouble(vec[0].getY()), 14);
        float right = TypeHelper.toFloat(AngleMath.toDouble(vec[1].getX()), 14);
        float bottom = TypeHelper.toFloat(AngleMath.toDouble(vec[1].getY()), 14);
        return new Rectangle2(left, top, right - left, bottom - top);
    }

    /**
     * Finishes a mask group. For mask groups above level 1, the collected layers are composited
     * with a blend whose mode is pageIndex. With more than one layer, each layer from the top down
     * to index 1 is composited into drawState's bounds and its slot cleared, leaving index 0 in
     * place. With a single layer, that layer becomes active, its region is started and ended with
     * the blend, and the bounds are reset to empty.
     */
    public void popMaskLevel(int z, Group group) {
        if (z > 1 && group.getType() == MaskRecord.Mask) {
            GroupRenderer.BlendSettings blend = new GroupRenderer.BlendSettings();
            blend.colorSpace = 0;
            blend.blendMode = pageIndex;
            blend.opacity = 1.0F;

            if (maskStack.size() > 1) {
                for (int i = maskStack.size() - 1; i > 0; i--) {
                    drawState.compositeLayer(maskStack.get(i), blend.copy(), drawState.getBounds().copy());
                    maskStack.set(i, null);
                }
            } else {
                drawState.setActiveLayer(maskStack.get(maskStack.size() - 1));
                drawState.setAlwaysGroup((drawState.getActiveLayer() != null));
                drawState.startRegion(drawState.getBounds().copy(), true, true, true);
                drawState.endRegion(blend.copy());
                drawState.applyBounds(Rectangle2.EMPTY.copy());
            }
        }

        // Grouping is switched off in every case before popMaskGroup removes the top entry.
        drawState.setAlwaysGroup(false);
        popMaskGroup(group);
    }

    /**
     * For a mask group, removes the last layer and clears the active layer; a layer appended by
     * endVisitGroup has to be present, since removing from an empty list throws.
     */
    public void popMaskGroup(Group group) {
        if (group.getType() == MaskRecord.Mask) {
            maskStack.remove(maskStack.size() - 1);
            drawState.setActiveLayer(null);
        }
    }

    /**
     * Opens group-level state before the children are visited. A graphictext group hands its
     * direct Path2 children to the enclosing canvas and returns false so they are not visited now.
     * A mask group turns off grouping, clears the active group and opens a clipped PageGroup with
     * the group's color. A transparency group that is not a direct child of a page opens an
     * isolated PageGroup; a Type attribute with any other value opens nothing.
     */
    @Override
    public boolean visitGroup(Group group) {
        if (group.getAttributes().contains("Type")) {
            String value = StringHelper.asString(group.getAttributes().get("Type"));
            if ("graphictext".equals(value)) {
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (TypeHelper.isInstance(group.getChild(i), Path2.class)) {
                        graphicTextStack.peek().add((Path2) group.getChild(i));
                    }
                }
                return false;
            } else if ("mask".equals(value)) {
                drawState.setAlwaysGroup(false);
                drawState.setActiveGroup(null);
                GroupRenderer.PageGroup pageGroup = new GroupRenderer.PageGroup(null, group.getBounds(),
                        group.getMatrix(), group.getOptions());
                maskGroups.push(pageGroup);
                drawState.addGroupWithClip(pageGroup, group.getOptions().getColor().copy());
            }
        } else if (group.getType() == MaskRecord.TransparencyGroup
                && !TypeHelper.isInstance(group.getParent(), Page2.class)) {
            GroupRenderer.PageGroup pageGroup = new GroupRenderer.PageGroup(null, group.getBounds(),
                    group.getMatrix(), null);
            maskGroups.push(pageGroup);
            drawState.addGroup(pageGroup);
            // Marks the new group's state as isolated; endVisitGroup pops this state before
            // removing the group.
            drawState.getStateStack().setIsolated(true);
        }
        return true;
    }

    /**
     * Closes what visitGroup opened, using the same tests so each PageGroup pushed is popped once.
     * A mask group is activated with a blend that uses the group's page index, its layer is
     * appended to maskStack, and grouping is switched on so later fills and images update the
     * layer's bounds. A transparency group pops its isolated state and is then removed with the
     * blend.
     */
    @Override
    public void endVisitGroup(Group group) {
        if (group.getAttributes().contains("Type")) {
            if ("mask".equals(StringHelper.asString(group.getAttributes().get("Type")))) {
                GroupRenderer.BlendSettings blend = new GroupRenderer.BlendSettings();
                blend.colorSpace = 0;
                blend.blendMode = group.getPageIndex();
                blend.opacity = 1.0F;

                drawState.activateGroup(maskGroups.pop(), blend.copy());
                maskStack.add(drawState.getActiveLayer());
                drawState.setAlwaysGroup(true);
            }
        } else if (group.getType() == MaskRecord.TransparencyGroup
                && !TypeHelper.isInstance(group.getParent(), Page2.class)) {
            GroupRenderer.BlendSettings blend = new GroupRenderer.BlendSettings();
            blend.colorSpace = 0;
            blend.blendMode = group.getPageIndex();
            blend.opacity = 1.0F;
            drawState.getStateStack().pop();
            drawState.removeGroup(maskGroups.pop(), blend.copy());
        }
    }

    /**
     * Pushes the node's transform and clip onto the canvas, to be undone by popClipState. The
     * transform is multiplied onto the current one after a copy is saved. For a clip, the current
     * region is saved first, then the clip node is converted by ClipBuilder and applied with mode
     * 1 only when intersectsClip returns false.
     */
    protected void applyClip(Graphical graphical) {
        Canvas2 g = drawState.getPageAt(pageIndex);
        if (NodeFlags.hasTransform(graphical)) {
            matrixStack.push(g.getTransformCopy().copy());
            Matrix2 transform = GeometryConverter.toInternalMatrix(graphical.getTransform());
            try {
                g.multiplyTransform(transform, 0);
            } finally {
                if (transform != null) {
                    transform.dispose();
                }
            }
        }
        if (NodeFlags.hasClip(graphical)) {
            clipStateStack.push(g.getStrokeColor());
            ClipBuilder builder = new ClipBuilder();
            graphical.getClipNode().accept(builder);

            // On platform id 1 the clip is applied as its bounding rectangle, with width and
            // height divided by the transform's first and fourth elements, using 1 when an element
            // is zero. Example: bounds 200 wide with a first element of 2 become 100 wide. Errors
            // are traced and the clip is not applied.
            if (FontPaths.getPlatformId() == 1) {
                float k1 = 1.0F;
                float k2 = 1.0F;

                if (g.getTransformCopy() != null) {
                    k1 = g.getTransformCopy().getElements()[0] == 0.0F ? 1.0F : g.getTransformCopy().getElements()[0];
                    k2 = g.getTransformCopy().getElements()[3] == 0.0F ? 1.0F : g.getTransformCopy().getElements()[3];
                }

                try {
                    Rectangle2 clipRect = builder.getRegion().getBounds(g).copy();
                    clipRect.setWidth(clipRect.getWidth() / k1);
                    clipRect.setHeight(clipRect.getHeight() / k2);

                    if (!intersectsClip(builder.getRegion())) {
                        g.clip(clipRect.copy(), 1);
                    }
                } catch (RuntimeException e) {
                    DebugLog.trace(StringHelper.concat(new String[]{"Error in clip region apply: ", e.getMessage()}));
                }

            } else if (!intersectsClip(builder.getRegion())) {
                // On other platforms the region itself is applied, and any exception from doing so
                // is ignored so drawing continues.
                try {
                    g.clip(builder.getRegion(), 1);
                } catch (Exception exr) {
                }
            }
        }
    }

    /**
     * Reads the current clip region first, then calls beginPath and sets that same region back.
     */
    protected void restoreClip() {
        Canvas2 g = drawState.getPageAt(pageIndex);
        Region r = g.getStrokeColor();
        g.beginPath();
        g.setClip(r);
    }

    /**
     * Returns false when page clipping is off or no page rectangle is set; otherwise it intersects
     * the region's bounds with the page and reports whether they overlap. applyClip skips the clip
     * whenever this returns true.
     */
    private boolean intersectsClip(Region r) {
        if (!options.isClipToPage() || pageBounds.isEmpty()) {
            return false;
        }
        Rectangle2 bounds = r.getBounds(drawState.getPageAt(pageIndex));
        bounds.intersect(pageBounds);
        return Rectangle2.intersects(bounds, pageBounds);
    }

    /**
     * One link in the stroke and fill chain that visitPathStart builds and visitPathEnd unwinds;
     * parent is null at the outermost path.
     */
    private static class PathState {

        private DrPen stroke;

        private DrBrush fill;

        private PathState parent;

        public DrPen getStroke() {
            return stroke;
        }

        public void setStroke(DrPen stroke) {
            this.stroke = stroke;
        }

        public DrBrush getFill() {
            return fill;
        }

        public void setFill(DrBrush fill) {
            this.fill = fill;
        }

        public PathState getParent() {
            return parent;
        }

        public void setParent(PathState parent) {
            this.parent = parent;
        }
    }
}
