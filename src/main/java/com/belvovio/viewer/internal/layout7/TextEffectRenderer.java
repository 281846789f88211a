/*
 * Builds render trees that carry text effects, for text runs and for stroked paths. create
 * converts the style state's stroke width from EMUs to points and rescales three effect formats to
 * the font, collecting the non-empty ones in an effect list. renderTextAt then does one of three
 * things: returns the node unchanged, returns a recoloured copy, or builds a group of effect
 * layers, per-glyph outlines and the text. renderShape applies the same fill, stroke and effect
 * list to a path. Brushes are prepared by pointing the shared ShapeRenderContext at a target
 * rectangle for a moment, and the top and bottom offsets are measured once on a sample glyph and
 * then cached.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.layout7.internal.NodeBoundsCalculator;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.GroupNode;
import com.belvovio.viewer.internal.layout7.internal.SolidBrush;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.layout7.internal.StrokeOutliner;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.StyleSheet;
import com.belvovio.viewer.internal.crypto.internal.Node3;
import com.belvovio.viewer.internal.crypto.internal.PathSegment3;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.layout7.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.layout7.internal.TextNode;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.ClipPath;
import com.belvovio.viewer.internal.crypto.internal.Content2;
import com.belvovio.viewer.internal.layout7.internal.GlyphOutlineBuilder;
import com.belvovio.viewer.internal.layout7.CompositeNode;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;

final class TextEffectRenderer
{
    private PageContext renderContext;
    private CellProperties textStyle;
    private boolean skipEffects;
    private ContentFactory textBorder;
    private ShapeFill5 fillPaint;
    private Layout2 effectList;
    private ShapeRenderContext graphicsState;
    private ClipPath fontSettings;
    private NodeBoundsCalculator metricsFactory;
    private double topOffset;
    private double bottomOffset;
    
    private TextEffectRenderer(final ClipPath fontSettings, final ContentFactory textBorder, final ShapeFill5 fillPaint, final Layout2 effectList, final CellProperties textStyle, final PageContext renderContext, final ShapeRenderContext graphicsState, final boolean skipEffects) {
        this.topOffset = Double.NaN;
        this.bottomOffset = Double.NaN;
        this.fontSettings = fontSettings;
        this.textBorder = textBorder;
        this.fillPaint = fillPaint;
        this.effectList = effectList;
        this.renderContext = renderContext;
        this.graphicsState = graphicsState;
        this.textStyle = textStyle;
        this.skipEffects = skipEffects;
    }
    
    /**
     * Each effect format that is null or empty adds nothing. When the list ends up empty, solid
     * text with no outline comes back from renderTextAt without a group. The style's isVisible()
     * value becomes skipEffects, and when that is true both render methods return their input.
     */
    public static TextEffectRenderer create(final ClipPath fontSettings, final PageContext renderContext, final StyleState3 styleState) {
        final Layout2 layout2 = new Layout2();
        final ContentFactory prepareBorder = prepareBorder(styleState.getFill(), true);
        final ShapeFill5 prepareFill = prepareFill(styleState.getStroke());
        if (styleState.getClip() != null && !styleState.getClip().isEmpty()) {
            layout2.add(adjustOutline(styleState.getClip(), fontSettings, true));
        }
        if (styleState.getShadow() != null && !styleState.getShadow().isEmpty()) {
            layout2.add(adjustGlow(styleState.getShadow(), fontSettings, true));
        }
        if (styleState.getFont() != null && !styleState.getFont().isEmpty()) {
            layout2.add(adjustShadow(styleState.getFont(), fontSettings, true));
        }
        return new TextEffectRenderer(fontSettings, prepareBorder, prepareFill, layout2, styleState.getPattern(), renderContext, new ShapeRenderContext(new HyperlinkRef(0), renderContext, new ShapeState()), styleState.isVisible());
    }
    
    // Values are stored in EMUs (12700 per point) and are scaled to the font size here.
    static ReflectionFormat adjustShadow(final ReflectionFormat in, final ClipPath clipPath, final boolean b) {
        // Null or empty input gives null. Otherwise the result is always a copy.
        if (in != null && !in.isEmpty()) {
            final ReflectionFormat reflection = (ReflectionFormat)in.copy();
            // When b is false the copy keeps its raw EMU values and is left unmarked.
            if (!b) {
                return reflection;
            }
            reflection.setMarked(true);
            final double blurRadius = reflection.getBlurRadius();
            // The blur radius becomes points scaled by 6% of the font size: 127000 EMUs (10 pt) at
            // size 12 gives 10 × 0.06 × 12 = 7.2.
            reflection.setBlurRadius(blurRadius / 12700.0 * 0.06 * clipPath.getSize());
            final double distance = reflection.getDistance();
            reflection.setDistance(distance / 12700.0);
            // The start position moves by the descent as a fraction of the line height; a descent
            // of 3 over a line height of 15 adds 0.2.
            reflection.setStartPosition(reflection.getStartPosition() + clipPath.getDescentPoints() / clipPath.getLineHeight());
            return reflection;
        }
        else {
            return null;
        }
    }
    
    /**
     * Marks the copy with b and always completes its colour transforms. The radius is rescaled
     * only when b is set.
     */
    static GlowFormat adjustGlow(final GlowFormat in, final ClipPath clipPath, final boolean b) {
        if (in == null || in.isEmpty()) {
            return null;
        }
        final GlowFormat glow = (GlowFormat)in.copy();
        glow.setMarked(b);
        glow.setColor(normalizeFont(glow.getColor()));
        final float computeCacheSize = TextEffectCache.computeCacheSize(clipPath.getSize());
        if (b) {
            final double radius = glow.getRadius();
            // Divides EMUs by 12700 and by 24, then multiplies by the cache size raised to 0.7.
            // For example, 304800 EMUs gives 1 times that power.
            glow.setRadius(radius / 12700.0 / 24.0 * Math.pow(computeCacheSize, 0.7));
        }
        return glow;
    }
    
    static ComparableValue2 adjustOutline(final ShadowFormat ll, final ClipPath clipPath, final boolean b) {
        if (ll == null || ll.isEmpty()) {
            return null;
        }
        final ColorTransform normalizeFont = normalizeFont(ll.getColor());
        // The offset scales with the raw font size, but the width scales with the cache size. Both
        // divide EMUs by 12700 and by 20, so 254000 EMUs at size 1 gives an offset of 1.
        final double n = ll.getOffset() / 12700.0 / 20.0 * Math.pow(clipPath.getSize(), 0.7);
        final float computeCacheSize = TextEffectCache.computeCacheSize(clipPath.getSize());
        final double n2 = ll.getWidth() / 12700.0 / 20.0 * Math.pow(computeCacheSize, 0.7);
        // This branch returns a PlacementState, not a ShadowFormat. Its scale is half the scaled
        // offset and its angle is the scaled width, and with b false both keep their raw EMU
        // values.
        if (ll.hasUnitScale()) {
            final PlacementState innerShadow = new PlacementState();
            innerShadow.setMarked(b);
            innerShadow.setTransform(normalizeFont);
            innerShadow.setScale(b ? (n / 2.0) : ll.getOffset());
            innerShadow.setOffset(ll.getWidthMeasure());
            innerShadow.setAngle(b ? n2 : ll.getWidth());
            return innerShadow;
        }
        final ShadowFormat ll2 = (ShadowFormat)ll.copy();
        ll2.setMarked(b);
        ll2.setColor(normalizeFont);
        ll2.setOffset(b ? n : ll.getOffset());
        ll2.setWidth(b ? n2 : ll.getWidth());
        return ll2;
    }
    
    /**
     * Null gives null. The width becomes points only when b is set, and the fill always passes
     * through prepareFill.
     */
    static ContentFactory prepareBorder(final ContentFactory contentFactory, final boolean b) {
        ContentFactory in = null;
        if (contentFactory != null) {
            in = contentFactory.copyFormat();
            if (b) {
                final double width = in.getWidth();
                in.setWidth(width / 12700.0);
            }
            in.setFill(prepareFill(in.getFill()));
        }
        return in;
    }
    
    /**
     * Every non-null fill is copied. Only kind 5 fills then get their source style applied and
     * their style's colour transforms completed through normalizeFont.
     */
    static ShapeFill5 prepareFill(final ShapeFill5 shapeFill5) {
        if (shapeFill5 == null) {
            return null;
        }
        final ShapeFill5 copyFill = shapeFill5.copyFill();
        if (copyFill.getKind() != 5) {
            return copyFill;
        }
        if (shapeFill5.getFillSource() != null) {
            copyFill.applyStyle(shapeFill5.getFillSource());
        }
        ((ElementSequence)copyFill).setStyle(normalizeFont(((ElementSequence)copyFill).getStyle()));
        return copyFill;
    }
    
    /**
     * Null maps to the shared default transform. Otherwise every Completable filter on the clone
     * has complete() called.
     */
    static ColorTransform normalizeFont(final ColorTransform colorTransform) {
        ColorTransform copy;
        if (colorTransform == null) {
            copy = ColorTransform.defaultInstance;
        }
        else {
            copy = colorTransform.cloneTransform();
            for (final ContentFilter contentFilter : copy.getTransforms()) {
                final Completable completable = ArchiveUtil.asType(contentFilter, Completable.class);
                if (completable != null) {
                    completable.complete();
                }
            }
        }
        return copy;
    }
    
    public final RenderContext2 renderText(final TextNode textNode) throws Exception {
        return this.renderTextAt(textNode, Float.NaN, Float.NaN);
    }
    
    /**
     * Outlines the path with its stroke to make a new shape filled with the stroke's brush. The
     * prepared fill and border then replace that fill and stroke, but only when they give
     * non-empty brushes. Finally the effect list runs over a drawing that holds just this shape.
     * Passing 12700 makes createPathBrush's scale factor 1.
     */
    public final RenderContext2 renderShape(final DecorationRenderer decorationRenderer) throws Exception {
        if (this.skipEffects) {
            return decorationRenderer;
        }
        final DecorationRenderer decorationRenderer2 = new DecorationRenderer(StrokeOutliner.outline(decorationRenderer.getPath(), decorationRenderer.getStroke()));
        if (decorationRenderer.getStroke() != null && decorationRenderer.getStroke().getBrush() != null) {
            decorationRenderer2.setFill(decorationRenderer.getStroke().getBrush());
        }
        final Node3 brush = this.createPathBrush(decorationRenderer2, this.fillPaint, 12700);
        final Content2 buildPathOutline = this.buildPathOutline(decorationRenderer2, 12700);
        if (brush != null && !brush.isEmpty()) {
            decorationRenderer2.setFill(brush);
        }
        if (buildPathOutline != null && buildPathOutline.getBrush() != null && !buildPathOutline.getBrush().isEmpty()) {
            decorationRenderer2.setStroke(buildPathOutline);
        }
        DrawingShape drawingShape = new DrawingShape();
        drawingShape.add(decorationRenderer2);
        drawingShape = (DrawingShape)EffectPipeline.applyEffectsScaled(this.effectList, drawingShape, this.renderContext, 1, false);
        return drawingShape;
    }
    
    /**
     * n is subtracted from the node's x for the fill bounds and n2 replaces its width; NaN keeps
     * the node's own values. renderText passes NaN for both.
     */
    public final RenderContext2 renderTextAt(final TextNode textNode, final float n, final float n2) throws Exception {
        if (!this.needsEffects(textNode)) {
            return textNode;
        }
        final Node3 fillBrush = this.createFillBrush(textNode, this.fillPaint, n, n2);
        final Content2 buildOutline = this.buildOutline(textNode, n, n2);
        // A fill brush that prepares to nothing, with no outline either, would draw nothing
        // visible, so the node is hidden and returned.
        if (fillBrush != null && fillBrush.isEmpty() && buildOutline == null) {
            textNode.setInvisible();
            return textNode;
        }
        // When the brush is solid, chooseColor also writes that brush's colour into textNode
        // itself.
        final DrColor2 chooseColor = chooseColor(textNode, fillBrush);
        final Node3 brush = (fillBrush != null) ? fillBrush : new SolidBrush(textNode.getColor());
        // Glyphs must be drawn as separate outlines for non-solid fills, outlines and inner shadows.
        final boolean b = brush.getBrushType() != 0 || buildOutline != null || this.effectList.findEffect(1) != null;
        TextNode copyWithColor = textNode;
        // Text with a solid brush and no outline or inner shadow stays a single node; it is copied
        // only when the chosen colour differs from its own.
        if (!b && !DrColor2.sameArgb(chooseColor, textNode.getColor())) {
            copyWithColor = copyWithColors(textNode, chooseColor, DrColor2.EMPTY);
        }
        if (!b && this.effectList.getCount() == 0) {
            return copyWithColor;
        }
        // Layers are added in this order: glow, shadow, glyph outlines, reflection (inserted at
        // index 0, so it ends up beneath everything), inner shadow, and the text last.
        final GroupNode group = new GroupNode(131072);
        this.applyShadowEffect(textNode, group);
        this.applyGlowEffect(textNode, group);
        if (b) {
            this.getLogger();
            final DrawingShape buildCharacters = buildCharacters(textNode, buildOutline, brush, true);
            if (buildCharacters.getCount() > 0) {
                group.add(buildCharacters);
                // Once the outlines carry the paint, the text added last gets EMPTY colours, so
                // the text node draws no colour of its own.
                copyWithColor = copyWithColor(textNode, DrColor2.EMPTY);
            }
            else {
                this.getLogger().warn(1, 12, "Gradient effects applied to CFF font text are not supported.");
            }
        }
        this.applyOuterEffect(copyWithColor, group);
        this.applyInnerShadow(textNode, group);
        group.add(copyWithColor);
        return group;
    }
    
    /**
     * Effects are skipped when skipEffects is set, when the trimmed text is empty, when the effect
     * mode is 1, or when NodeHelper.hasShape3d reports a 3-D shape for the text style.
     */
    private boolean needsEffects(final TextNode textNode) {
        return !this.skipEffects && StringUtils.isNotEmpty(StringUtil.trim(textNode.getText())) && this.renderContext.getRenderOptions().getEffectMode() != 1 && !NodeHelper.hasShape3d(this.textStyle, (Shape3dModel)null);
    }
    
    /**
     * A missing brush keeps the node's colour. Type 0 brushes give their solid colour and store it
     * on the node, and any other type gives EMPTY.
     */
    private static DrColor2 chooseColor(final TextNode textNode, final Node3 node3) {
        if (node3 == null) {
            return textNode.getColor();
        }
        if (node3.getBrushType() == 0) {
            final DrColor2 color = ((SolidBrush)node3).getColor();
            textNode.setColor(color);
            return color;
        }
        return DrColor2.EMPTY;
    }
    
    /**
     * Effect 7 is used as a reflection. The group's current layers and a fresh copy of the text
     * are transformed together, with bounds measured from the copy alone.
     */
    private void applyOuterEffect(final TextNode textNode, final CompositeNode container) throws Exception {
        final ReflectionFormat reflection = (ReflectionFormat)this.effectList.findEffect(7);
        if (reflection == null) {
            return;
        }
        final DrawingShape drawingShape = new DrawingShape();
        drawingShape.add(container);
        drawingShape.add(new TextNode(textNode.getFont(), textNode.getColor(), textNode.getSecondaryColor(), textNode.getPosition(), textNode.getText(), textNode.getTextOptions()));
        final BoundsRect bounds = this.getMetrics().getBounds(drawingShape.get(drawingShape.getCount() - 1));
        final RenderContext5 renderContext = new RenderContext5(this.renderContext, bounds, 1, null, 3, false);
        final ReflectionEffect reflectionEffect = new ReflectionEffect(reflection, renderContext);
        // Minus twice the descent becomes a y translation; with a descent of 3 it is -6.
        final float n = -textNode.getFont().getDescentPoints() * 2.0f;
        final DrawingShape transform;
        if ((transform = reflectionEffect.transform(drawingShape)) == null) {
            return;
        }
        if (transform.getTransform() == null) {
            transform.setTransform(new Matrix3());
        }
        transform.getTransform().translate(0.0f, n, 1);
        // Index 0 puts the reflection behind every layer already in the group.
        container.insert(0, transform);
    }
    
    private void applyShadowEffect(final TextNode textNode, final CompositeNode container) throws Exception {
        final GlowFormat glow = (GlowFormat)this.effectList.findEffect(5);
        if (glow == null) {
            return;
        }
        container.add(this.getEffectFactory().renderGlowEffect(textNode, glow, this.getFontResolver()));
    }
    
    private void applyGlowEffect(final TextNode textNode, final CompositeNode container) throws Exception {
        final ShadowFormat ll = (ShadowFormat)this.effectList.findEffect(6);
        if (ll == null) {
            return;
        }
        container.add(this.getEffectFactory().renderTextEffect(textNode, ll, this.getFontResolver()));
    }
    
    private void applyInnerShadow(final TextNode textNode, final CompositeNode container) throws Exception {
        // Shadow parts are paired by index with black glyph outlines built with no stroke and no
        // node transform, one for each non-space character. Each part is clipped to its glyph,
        // moved by the frame's offset 0, and given the node's transform.
        final PlacementState innerShadow = (PlacementState)this.effectList.findEffect(1);
        if (innerShadow == null) {
            return;
        }
        final FrameShape frameShape = new FrameShape(innerShadow, this.getFontResolver());
        final DrawingShape shadowShapes = this.getEffectFactory().renderInnerShadowEffect(textNode, innerShadow, this.getFontResolver());
        final SolidBrush blackBrush = new SolidBrush(DrColor2.BLACK);
        this.getLogger();
        final DrawingShape glyphShapes = buildCharacters(textNode, null, blackBrush, false);
        shadowShapes.getCount();
        glyphShapes.getCount();
        // An empty outline set means no glyph paths were produced, so the effect is dropped with a
        // warning.
        if (glyphShapes.getCount() == 0) {
            this.getLogger().warn(1, 12, "Inner shadow effects applied to CFF font text are not supported.");
            return;
        }
        final DrawingShape drawingShape2 = new DrawingShape();
        for (int j = 0; j < shadowShapes.getCount(); ++j) {
            // Each shadow part is clipped to the outline of its glyph.
            final DrawingShape drawingShape3 = new DrawingShape();
            final DecorationRenderer glyph = ArchiveUtil.asType(glyphShapes.get(j), DecorationRenderer.class);
            drawingShape3.setClip((glyph != null) ? glyph.getPath() : null);
            final PathSegment3 pathSegment3 = (PathSegment3)shadowShapes.get(j);
            // Shifts the x in the packed position's low half and the y from unpackY, each by the
            // frame's offset at index 0.
            pathSegment3.setPosition(GeometryMath.packPoint(Float.intBitsToFloat((int)pathSegment3.getPosition()) + (float)frameShape.getOffsetX(0), GeometryMath.unpackY(pathSegment3.getPosition()) + (float)frameShape.getOffsetY(0)));
            drawingShape3.add(pathSegment3);
            if (textNode.getTransform() != null) {
                drawingShape3.setTransform(textNode.getTransform());
            }
            drawingShape2.add(drawingShape3);
        }
        container.add(drawingShape2);
    }
    
    /**
     * Returns null when no stroke can be built. Otherwise the stroke's brush is the border fill
     * laid out over the same text bounds as the fill.
     */
    private Content2 buildOutline(final TextNode textNode, final float n, final float n2) throws Exception {
        final Content2 buildStrokeEffect = this.buildStrokeEffect();
        if (buildStrokeEffect == null) {
            return null;
        }
        buildStrokeEffect.setBrush(this.createFillBrush(textNode, this.textBorder.getFill(), n, n2));
        return buildStrokeEffect;
    }
    
    private Content2 buildPathOutline(final DecorationRenderer decorationRenderer, final int n) throws Exception {
        final Content2 buildStrokeEffect = this.buildStrokeEffect();
        if (buildStrokeEffect == null) {
            return null;
        }
        buildStrokeEffect.setBrush(this.createPathBrush(decorationRenderer, this.textBorder.getFill(), 12700));
        return buildStrokeEffect;
    }
    
    private Content2 buildStrokeEffect() throws Exception {
        // No stroke when there is no border or no border fill, when the fill is kind 3, or when
        // the width is zero.
        if (this.textBorder == null || this.textBorder.getFill() == null || this.textBorder.getFill().getKind() == 3 || DoubleComparer.isZero(this.textBorder.getWidth())) {
            return null;
        }
        final ShapeFill5 fill = this.textBorder.getFill();
        // A plain fill stands in while the stroke is built; the real brush is set afterwards.
        this.textBorder.setFill(new ElementSequence(ColorTransform.fromColor(DrColor2.RED)));
        final Content2 stroke = this.textBorder.createStroke(this.graphicsState, true);
        // textBorder is shared by every render call, so its real fill must come back once the
        // stroke exists.
        this.textBorder.setFill(fill);
        return stroke;
    }
    
    /**
     * The rectangle's top is the baseline y minus the ascent, and its height is one line height.
     * For example, x 100 with n 10, y 50 and ascent 12 puts its corner at (90, 38).
     */
    private Node3 createFillBrush(final TextNode textNode, final ShapeFill5 shapeFill5, final float n, final float n2) throws Exception {
        if (shapeFill5 == null) {
            return null;
        }
        // The low 32 bits of a packed position or size hold the x value or width.
        final BoundsRect boundsRect = new BoundsRect(Float.intBitsToFloat((int)textNode.getPosition()) - (Float.isNaN(n) ? 0.0f : n), GeometryMath.unpackY(textNode.getPosition()) - textNode.getFont().getAscentPoints(), Float.isNaN(n2) ? Float.intBitsToFloat((int)textNode.getSize()) : n2, textNode.getFont().getLineHeight());
        return this.drawWithContext(shapeFill5, boundsRect);
    }
    
    private Node3 createPathBrush(final DecorationRenderer decorationRenderer, final ShapeFill5 shapeFill5, final int n) throws Exception {
        if (shapeFill5 == null) {
            return null;
        }
        // Both callers pass 12700, so the factor is 1 and the path bounds pass through unchanged.
        final float n2 = 12700.0f / n;
        final Matrix3 matrix3 = new Matrix3();
        matrix3.scale(n2, n2, 1);
        return this.drawWithContext(shapeFill5, matrix3.transformRect(this.getMetrics().getBounds((RenderContext2)decorationRenderer)));
    }
    
    /**
     * Points the shared context's extra shape and offset at the target rectangle while the fill
     * prepares its brush. The finally block restores both values even when prepare throws, so
     * later callers see the earlier values.
     */
    private Node3 drawWithContext(final ShapeFill5 shapeFill5, final BoundsRect boundsRect) throws Exception {
        final ShapeRenderContext graphicsState = this.graphicsState;
        final DecorationRenderer rectNode = DecorationRenderer.fromRect(boundsRect);
        final DecorationRenderer extra = graphicsState.getExtra();
        final BoundsRect offset = graphicsState.getOffset();
        try {
            graphicsState.setExtra(rectNode);
            graphicsState.setOffset(boundsRect);
            return shapeFill5.prepare(graphicsState);
        }
        finally {
            graphicsState.setExtra(extra);
            graphicsState.setOffset(offset);
        }
    }
    
    private static void positionGlyph(final DecorationRenderer decorationRenderer, final float n, final float n2) {
        final Matrix3 matrix3 = new Matrix3();
        matrix3.translate(n, n2, 1);
        decorationRenderer.setTransform(matrix3);
    }
    
    private static TextNode copyWithColor(final TextNode textNode, final DrColor2 drColor2) {
        return copyWithColors(textNode, drColor2, drColor2);
    }
    
    private static TextNode copyWithColors(final TextNode textNode, final DrColor2 drColor2, final DrColor2 drColor3) {
        final TextNode textNode2 = new TextNode(textNode.getFont(), drColor2, drColor3, textNode.getPosition(), textNode.getText(), textNode.getSize(), textNode.getTextOptions(), textNode.getLayoutFlags());
        textNode2.setTransform(textNode.getTransform());
        return textNode2;
    }
    
    /**
     * Walks the text one char at a time, adding each char's width to x; spaces move x forward but
     * get no outline. Each outline is placed at the run's baseline. When b is set and the node has
     * a transform, each outline is also given that transform.
     */
    private static DrawingShape buildCharacters(final TextNode textNode, final Content2 content2, final Node3 node3, final boolean b) throws Exception {
        final DrawingShape drawingShape = new DrawingShape();
        final GlyphOutlineBuilder outlines = new GlyphOutlineBuilder(textNode.getFont(), textNode.getText(), false, false);
        float x = Float.intBitsToFloat((int)textNode.getPosition());
        for (int i = 0; i < textNode.getText().length(); ++i) {
            final char c = textNode.getText().charAt(i);
            if (c != ' ') {
                final DecorationRenderer j = new DecorationRenderer(outlines.getGlyphPath(c));
                positionGlyph(j, x, GeometryMath.unpackY(textNode.getPosition()));
                j.setStroke(content2);
                j.setFill(node3);
                addDecorations(drawingShape, j, textNode, content2, node3, b);
                if (b && textNode.getTransform() != null) {
                    j.setTransform(textNode.getTransform());
                }
                // addDecorations has already added any bold copy, so that copy draws beneath this
                // glyph.
                drawingShape.add(j);
            }
            x += textNode.getFont().getCharWidth(c);
        }
        return drawingShape;
    }
    
    private static void addDecorations(final DrawingShape drawingShape, final DecorationRenderer decorationRenderer, final TextNode textNode, final Content2 content2, final Node3 node3, final boolean b) {
        if (textNode.getFont().isItalicSimulated()) {
            decorationRenderer.setTransform(textNode.getItalicTransform());
        }
        if (textNode.getFont().isBoldSimulated()) {
            // Simulated bold: the glyph is widened by a stroke in its own fill.
            final float n = textNode.getFont().getSize() * 0.005f;
            // The bold stroke is 0.5% of the font size, so size 20 gives 0.1.
            decorationRenderer.setStroke(new Content2(node3, n));
            if (content2 != null) {
                final DecorationRenderer boldCopy = decorationRenderer.cloneNode();
                // The outline copy is stroked at twice the outline width plus the bold width;
                // width 1 at size 20 gives (1 + 0.1) × 2 = 2.2.
                boldCopy.setStroke(new Content2(content2.getBrush(), (content2.getWidth() + n) * 2.0f));
                if (b && textNode.getTransform() != null) {
                    boldCopy.setTransform(textNode.getTransform());
                }
                drawingShape.add(boldCopy);
            }
        }
    }
    
    public final double getTopOffset() throws Exception {
        // NaN means not computed yet. A single computeOffsets call fills both offsets.
        if (Double.isNaN(this.topOffset)) {
            this.computeOffsets();
        }
        return this.topOffset;
    }
    
    public final double getBottomOffset() throws Exception {
        if (Double.isNaN(this.bottomOffset)) {
            this.computeOffsets();
        }
        return this.bottomOffset;
    }
    
    public final boolean hasSolidFill() {
        return this.fillPaint != null && this.fillPaint.getKind() == 1;
    }
    
    // Measures how far the effects reach above and below a sample glyph, relative to the line height.
    private void computeOffsets() throws Exception {
        // A '.' at position 0 goes through renderText. How far the effect bounds reach past the
        // plain bounds, divided by the line height and floored at 0, becomes each offset: 4 units
        // above with a line height of 16 gives a top offset of 0.25.
        final TextNode textNode = new TextNode(this.fontSettings, new SolidBrush(DrColor2.BLACK), 0L, ".", 0.0f);
        final RenderContext2 text = this.renderText(textNode);
        final BoundsRect plainBounds = this.getMetrics().getBounds((RenderContext2)textNode);
        final BoundsRect effectBounds = this.getMetrics().getBounds(text);
        final double n2 = plainBounds.getTop() - effectBounds.getTop();
        final double n3 = effectBounds.getBottom() - plainBounds.getBottom();
        this.topOffset = ((n2 > 0.0) ? (n2 / this.fontSettings.getLineHeight()) : 0.0);
        this.bottomOffset = ((n3 > 0.0) ? (n3 / this.fontSettings.getLineHeight()) : 0.0);
    }
    
    private NodeBoundsCalculator getMetrics() {
        // The calculator is created on first use and then reused for every bounds query.
        if (this.metricsFactory == null) {
            this.metricsFactory = new NodeBoundsCalculator();
        }
        return this.metricsFactory;
    }
    
    private ResourceTable getFontResolver() throws Exception {
        return this.renderContext.getResourceTable();
    }
    
    private TextEffectCache getEffectFactory() {
        return this.renderContext.getEffectCache();
    }
    
    private StyleSheet getLogger() {
        return this.renderContext.getWarningLog();
    }
}
