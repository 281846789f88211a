/*
 * Rebuilds a visited page tree into a new node tree held in DeferredEntry objects. While walking
 * it copies canvases, paths and groups, flips coordinates onto the page Y axis, splits text into
 * per-glyph nodes, and drops content that falls outside the active clip. Four stacks carry the
 * walk state: nodeStack holds the container that receives new nodes, matrixStack holds the
 * accumulated canvas transform, clipStack holds the clip rectangles of open canvases, and
 * pageStack holds the layer entries. renderPage drives the walk, and start and end callbacks have
 * to pair up so that pushes and pops stay balanced. When layers are on, flushLayer rebuilds the
 * chain of open canvases into a fresh DeferredEntry so that text runs land in separate groups.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.document;

import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.BezierSegment;
import com.belvovio.viewer.internal.foundation.rendering.BoundsVisitor;
import com.belvovio.viewer.internal.foundation.rendering.Bookmark;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.ContainerNode;
import com.belvovio.viewer.internal.foundation.rendering.FormComboBox;
import com.belvovio.viewer.internal.foundation.rendering.FormFieldCheckbox;
import com.belvovio.viewer.internal.foundation.rendering.GlyphAdvances;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Group;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.foundation.rendering.MaskRecord;
import com.belvovio.viewer.internal.foundation.rendering.OutlineItem;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.viewer.internal.foundation.rendering.RenderVisitor;
import com.belvovio.viewer.internal.foundation.rendering.TextFormField;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Graphics2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.OutOfMemoryException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.OverlapBorders;
import com.belvovio.viewer.internal.c.a.pd.internal.fontutil.GeometryUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.apsrender.NodeVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.SystemFontResolver;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

/**
 * Creates ApsPage objects.
 */
public class ApsPageBuilder extends RenderVisitor {
    /**
     * The top entry is the container that new nodes are attached to. Page, canvas, path, figure
     * and group starts push onto it and the matching ends pop it. flushLayer clears it and refills
     * it with canvas copies.
     */
    private final Stack<ContainerNode> nodeStack = new Stack<>();
    /**
     * Each entry is the product of all enclosing canvas matrices, built by pushTransform. When the
     * stack is empty, currentTransform reports identity.
     */
    private final Stack<Matrix2> matrixStack = new Stack<>();
    /**
     * Height of the current page.
     */
    private float pageHeight;
    /**
     * Whether bitmap allocation is retried with a reduced size when it fails.
     */
    public boolean enabled = true;
    /**
     * Export settings
     */
    public ExportSettings options;
    /**
     * Clip rectangles in page coordinates, pushed by preparePath for canvas clips only.
     * currentClipBounds intersects them with clipBounds to get the visible area.
     */
    private final Stack<Rectangle2> clipStack = new Stack<>();
    /**
     * When true, visitImage renders through drawRasterImage and copyCanvas skips the unit-square
     * image scaling.
     */
    private boolean passThrough = false;
    /**
     * Pre-incremented before most ids are assigned, so the first glyph, path or image id on a page
     * is "1". Canvases and flushed canvases take the current value without incrementing it.
     */
    private int idCounter = 0;
    /**
     * The bottom entry is the page root created in visitPageStart. flushLayer pushes entries for
     * layer groups and endVisitGroup pops them. drawRasterImage adds bitmaps to whichever entry is
     * on top.
     */
    private final Stack<DeferredEntry> pageStack = new Stack<>();

    /**
     * Returns true for the grave accent and a fixed set of spacing modifier letters between U+02C6
     * and U+02F6. The glyph code uses it to isolate such marks in their own text node when layers
     * are on.
     */
    private boolean isCombiningMark(char ch) {
        switch (ch) {
            case '`':
            case '\u02c6':
            case '\u02ca':
            case '\u02cb':
            case '\u02ce':
            case '\u02cf':
            case '\u02dd':
            case '\u02df':
            case '\u02f4':
            case '\u02f5':
            case '\u02f6':
                return true;
            default:
                return false;
        }
    }

    /**
     * Gets or sets a value indicating whether images are drawn directly as raster images.
     */
    public boolean isPassThrough() {
        return passThrough;
    }

    public void setPassThrough(boolean value) {
        passThrough = value;
    }

    /**
     * Creates ApsPage object.
     *
     * @param page Page to create ApsPage object from.
     */
    public DeferredEntry renderPage(Page2 page) {
        // The walk fills pageStack, and the popped entry is whatever remains on top after all
        // layer groups have closed, normally the root pushed by visitPageStart. The most recently
        // created entry is then flagged with setLast(true).
        page.accept(this);
        DeferredEntry result = pageStack.pop();
        if (result == null) {
            throw new ArgumentException3("Structure of ApsPage object is not valid");
        }

        if (lastLayer != null) {
            lastLayer.setLast(true);
        }

        return result;
    }

    @Override
    public void visitPageStart(Page2 page) {
        // Starting the visible area as the full page means that, with no canvas clips, anything
        // inside the page passes the clip tests. The root entry is created with the same true flag
        // that flushLayer gives to text flushes.
        clipBounds = new Rectangle2(0.0F, 0.0F, page.getWidth(), page.getHeight());
        Group group = new Group();
        DeferredEntry entry = new DeferredEntry(group, true);
        currentLayer = entry;
        lastLayer = entry;
        pageStack.push(entry);
        nodeStack.push(group);
        // Ids restart for every page. pageHeight feeds every Y flip (y' = pageHeight - y) used by
        // glyphs, paths, canvases and raster images.
        idCounter = 0;
        pageHeight = page.getHeight();
    }


    @Override
    public void visitCanvasStart(Canvas2 canvas) {
        // copyCanvas also pushes this canvas's transform, and its clip bounds when it has a
        // visible clip. Adding the copy to canvasList lets flushLayer later rebuild the open
        // canvas chain.
        Canvas2 newCanvas = copyCanvas(canvas);
        nodeStack.peek().addChild((ApsNode) newCanvas);
        canvasList.add(newCanvas);
        nodeStack.push(newCanvas);
    }

    @Override
    public void visitCanvasEnd(Canvas2 canvas) {
        // The clip is popped only when the source canvas had one, and the transform pushed by
        // copyCanvas is popped here, so start and end must pair. removeLast undoes the add made in
        // visitCanvasStart.
        if (canvas.getClip() != null && clipStack.size() > 0) {
            clipStack.pop();
        }

        popTransform();

        Canvas2 curCanvas = canvasList.removeLast();
        if (options.useLayers()) {
            // With layers on, the closed canvas takes the current counter value as its id, without
            // incrementing it.
            curCanvas.setId(IntParser.toString(idCounter));
        }
        nodeStack.pop();
    }

    @Override
    public void visitGlyphs(GlyphsNode node) {
        // The node matrix is cloned so the flips below do not change the source node. current ends
        // up as node matrix, page flip and parent transform combined, and it maps glyph positions
        // into page space.
        Matrix2 current = node.getMatrix() == null ? new Matrix2() : node.getMatrix().deepClone();

        // NOTE: both rotated and regular text has to be flipped vertically in order to match pdf Y-coordinate axis
        // (Y axis pointed up from the bottom of page). In result value of rotation angle has to be negated.
        if (options.getMode() != 1) {
            // The extra flip with order flag 0 is applied only when the node has its own matrix,
            // while the page flip is applied in every mode except 1. For example, on an 800-high
            // page the flip (1,0,0,-1,0,800) maps y=100 to 700.
            if (node.getMatrix() != null) {
                current.multiply(new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F), 0);
            }
            current.multiply(new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, pageHeight), 1);
        }

        // apply current transform which also includes combined transform for all parent shapes.
        current.multiply(currentTransform(), 1);

        // Final value of rotation angle.
        float angle = options.getMode() == 1
                ? TypeHelper.toFloat(MathHelper.atan2(current.getM21(), current.getM22()) * 180.0
                / 3.141592653589793, 14)
                : node.getMatrix() == null ? 0.0f
                : TypeHelper.toFloat(Double.valueOf(MathHelper.atan2(node.getMatrix().getM21(),
                node.getMatrix().getM22()) * 180.0 / 3.141592653589793), 14);

        // Disable node join when character spacing is set.
        boolean disableJoin = options.keepCharacterSpacing() && node.getSpacing() != null
                && node.getSpacing().getValue() >= 1.0f;

        // The angle comes from atan2(M21, M22) in degrees: mode 1 reads it from the fully combined
        // matrix, other modes from the node's own matrix only. For example, M21=0.2 and M22=1 give
        // about 11.3 degrees, which falls in the 5 to 20 band, so a non-italic font is treated as
        // italic instead of rotated. Magnitudes up to 0.1 degree count as unrotated.
        boolean italic = false;
        if (MathHelper.abs(angle) > 0.1f) {
            if (MathHelper.abs(angle) > 5.0F
                    && MathHelper.abs(angle) < 20.0F
                    && !node.getFont().isItalic()) {
                italic = true;
            } else {
                // Other rotations go to appendRotatedGlyphs with the negated angle when layers and
                // advances exist. In mode 0 they go to buildScaledPageNode, which receives
                // idCounter in a one-element array so it can advance the counter. Any other case
                // falls through and is laid out like unrotated text.
                if (options.useLayers() && node.getAdvances() != null) {
                    appendRotatedGlyphs(node, current, -angle);
                    return;
                }
                if (options.getMode() == 0) {
                    // Rotated text is rendered as a separate node outside of currently used layers.
                    int[] newId = {idCounter};
                    nodeStack.peek().addChild((ApsNode) OverlapBorders.buildScaledPageNode(node, newId, current));
                    idCounter = newId[0];
                    return;
                }
            }
        }

        // flushLayer(null) returns early when layers are off or a flush is already pending at the
        // same zero angle. Setting pendingFlush afterwards lets consecutive text runs share one
        // layer until addNode clears the flag for non-text content.
        flushLayer(null);
        pendingFlush = true;

        Matrix2 global = current;
        // The node position mapped into page space is the pen origin for every glyph of this node.
        PointF2 pt = current.transformPoint(node.getPosition().deepClone()).deepClone();

        // Check font in internal fonts and font system.
        DrRectangle font = null;

        // One-element arrays act as out-parameters. resolveFont returns false when the resolved
        // font size is zero, and the whole node is then dropped.
        boolean[] scaledRef = {false};
        DrRectangle[] fontRef = {font};
        boolean fontMissing = !resolveFont(node, global, scaledRef, fontRef, italic, disableJoin);
        boolean scaled = scaledRef[0];
        font = fontRef[0];
        if (fontMissing) {
            return;
        }

        String text = node.getText();

        // The clip is computed once per node as the page rectangle intersected with every
        // rectangle on clipStack.
        Rectangle2 clip = currentClipBounds().deepClone();

        // Check advances state.
        int space = 0;
        // With advances, every character becomes its own GlyphsNode positioned from the advance
        // data. Without advances, the whole string is emitted as one node in the else branch.
        if (node.getAdvances() != null) {
            GlyphAdvances data = new GlyphAdvances(node.getAdvances(), text.length());

            // Skip leading spaces with negative advances.
            for (int i = 0; i < data.getCount() && i < text.length(); i++) {
                // Counts leading spaces whose advance is exactly -1 while the font has a space
                // glyph. For example, text " ab" with advances [-1, 5, 6] gives space=1, so the
                // loop below starts at 'a' and the skipped space adds nothing to priorAdvance.
                if (text.charAt(i) != ' '
                        || !GeometryUtil.hasSpace(font)
                        || !FloatHelper.areEqual(data.getAdvance(i), -1.0F)) {
                    break;
                }

                space++;
            }

            // Space advance should not affect next characters.
            float priorAdvance = 0.0F;

            // Second check for bounds and visible chars.
            for (int i = space; i < data.getCount(); i++) {
                // The advance data may hold more entries than the text has characters, and the
                // extra entries are ignored.
                if (i >= text.length()) {
                    continue;
                }

                PointF2 pen = pt.deepClone();

                char charCode = text.charAt(i);

                // glyphWidth is measured with the node's own font, while charGeom below is
                // measured with the resolved, size-scaled font.
                float glyphWidth = node.getFont().measureString(Char.toString(charCode)).getWidth();

                float sourceAdvance = data.getAdvance(i);

                // A character is skipped when it is not special, has zero advance and zero
                // measured width, and lies outside the combining diacritical range U+0300 to
                // U+036F and the Devanagari block U+0900 to U+097F. Bidirectional controls U+202A
                // to U+202E are skipped regardless. A skipped character contributes nothing to
                // priorAdvance.
                if (!(ExportHelper.isSpecialChar(charCode)
                        || !FloatHelper.areEqual(sourceAdvance, 0.0F)
                        || !FloatHelper.areEqual(glyphWidth, 0.0F)
                        || charCode >= '\u0300' && (charCode <= '\u036f' || charCode >= '\u0900') && charCode <= '\u097f')
                        || (charCode >= '\u202a' && charCode <= '\u202e')) {
                    continue;
                }

                // Check for characters missing in the font.
                if (options.getMode() == 1
                        && font.getFontData().getEncoding().getGlyphIndex(charCode)
                        == font.getFontData().getEncoding().getNotDefIndex()) {

                    // In mode 1, a character that maps to the font's notdef glyph is dropped, but
                    // its advance is still accumulated so the following glyphs keep their
                    // positions.
                    priorAdvance += sourceAdvance;
                    continue;
                }

                // An advance of -1 means "use the measured width". rpriorAdvance is the offset
                // that GlyphAdvances keeps for this index.
                float advance = FloatHelper.areEqual(sourceAdvance, -1.0F)
                        ? glyphWidth : sourceAdvance;
                float rpriorAdvance = data.getOffset(i);
                SizeF2 charGeom = font.measureString(Char.toString(charCode));

                // For a zero-height measurement the em box height is used instead. For example,
                // ascender 800, descender -200 and 1000 units per em give 1.0.
                if (FloatHelper.areEqual(charGeom.getHeight(), 0.0F)) {
                    charGeom.setHeight(
                            (float) (font.getFontData().getAscender()
                                    - font.getFontData().getDescender())
                                    / font.getFontData().getUnitsPerEm());
                }

                // Width is |M11 * glyphWidth|. Height is rescaled by M22/M11 only in the scaled
                // case, because resolveFont then sized the font from M11 alone. For example,
                // M11=2, M22=3 and height 10 give 15.
                SizeF2 glyphSize = new SizeF2(MathHelper.abs(global.getM11() * glyphWidth),
                        scaled ? charGeom.getHeight() * global.getM22() / global.getM11() : charGeom.getHeight());

                // Glyphs are laid out horizontally from the pen: x grows by the scaled offset plus
                // the scaled sum of earlier advances, and y stays at the pen's y.
                PointF2 charPos = new PointF2(
                        pen.getX() + MathHelper.abs(global.getM11() * rpriorAdvance)
                                + MathHelper.abs(global.getM11() * priorAdvance),
                        pen.getY());
                // Zero widths are replaced so the glyph still has a box: special characters get
                // the font's minimal character width, others get 0.0001.
                if (FloatHelper.areEqual(glyphSize.getWidth(), 0.0F)) {
                    if (ExportHelper.isSpecialChar(charCode)) {
                        glyphSize.setWidth(GeometryUtil.getMinCharWidth(font));
                    } else {
                        glyphSize.setWidth(0.0001F);
                    }
                }

                // joinPercents is the share of font height that must stay inside the clip for a
                // glyph to be emitted. The box runs from (x, y - fontHeight) with glyphSize. Mode
                // 0 raises the share for small fonts: below 10 it is 0.8, below 12 it is 0.7,
                // below 15 it is 0.6. For example, a font height of 11 needs more than 7.7
                // visible. Mode 1 and an empty clipStack bypass the test. Spaces are emitted only
                // when the font lacks a space, the space is narrower than the font's space,
                // keepSpaces is set, or the mode is 0.
                float joinPercents = 0.5f;

                if (options.getMode() == 0) {
                    if (font.getHeight() < 10.0F) {
                        joinPercents = 0.8f;
                    } else if (font.getHeight() < 12.0F) {
                        joinPercents = 0.7f;
                    } else if (font.getHeight() < 15.0F) {
                        joinPercents = 0.6f;
                    }
                }

                // Each glyph has geometry, position and char.
                if ((options.getMode() == 1 || clipStack.size() == 0 || Rectangle2.intersect(clip.deepClone(),
                        new Rectangle2(new PointF2(charPos.getX(), charPos.getY() - font.getHeight()),
                                glyphSize.deepClone())).getHeight()
                        > font.getHeight() * joinPercents)
                        && (charCode != ' '
                        || !GeometryUtil.hasSpace(font)
                        || glyphSize.getWidth() < font.getCharWidth(' ')
                        || options.keepSpaces()
                        || options.getMode() == 0)) {
                    // Each emitted glyph carries the resolved font, the node's fill, stroke and
                    // render mode, its own position and box, and the node's opacity.
                    String ch = Char.toString(charCode);
                    GlyphsNode glyph = new GlyphsNode(font, node.getFill(),
                            node.getStroke(), charPos.deepClone(), ch,
                            glyphSize.deepClone(), node.getRenderMode());
                    // Pre-incrementing gives every glyph a fresh id. Overlap mode consumes one
                    // more id for the wrapper node.
                    glyph.setId(IntParser.toString(++idCounter));
                    glyph.setOpacity(node.getOpacity());
                    boolean keepGlyph = true;

                    // Flush text node for wide glyphs and modifier marks.
                    boolean needFlush = options.useLayers()
                            && (glyphWidth > 1.5F * advance
                            || isCombiningMark(charCode));

                    // With layers on, a wide glyph (measured width above 1.5 times its advance,
                    // for example 12 against an advance of 6) or a combining mark is isolated.
                    // flushPending starts a new entry before it, and again after it once it is
                    // added.
                    if (needFlush) {
                        flushPending();
                    }

                    // In mode 1 with clips, a glyph cut at the bottom is kept and marked with
                    // "overflow_h", which is the clip bottom minus the glyph top formatted with up
                    // to two decimals. For example, a glyph with top 100 and height 12 under a
                    // clip ending at 106 satisfies 107 < 112 and 7 < 12, so it gets "6".
                    // Otherwise, a glyph whose visible height is at most the threshold is dropped.
                    if (clipStack.size() != 0 && options.getMode() == 1) {
                        Rectangle2 rect2 = new Rectangle2(
                                new PointF2(charPos.getX(), charPos.getY() - font.getHeight()),
                                glyphSize.deepClone());

                        Rectangle2 intersection = Rectangle2.intersect(clip.deepClone(), rect2.deepClone())
                                .deepClone();

                        if (!isClipped(intersection)
                                && MathHelper.round((double) intersection.getBottom()) + 1.0
                                < MathHelper.floor(rect2.getBottom())
                                && MathHelper.round((double) (rect2.getBottom() - intersection.getBottom())) + 1.0
                                < MathHelper.floor(glyphSize.getHeight())) {
                            glyph.getAttributes().set("overflow_h",
                                    FloatHelper.format(clip.getBottom() - rect2.getTop(), "0.##",
                                            CultureInfo.getInvariantCulture()));
                        } else if (intersection.getHeight() <= font.getHeight() * joinPercents) {
                            keepGlyph = false;
                        }
                    }

                    // In mode 0, with a font that has a space glyph, space glyphs are never added.
                    if (keepGlyph
                            && (!glyph.getText().equals(" ")
                            || options.getMode() != 0
                            || !GeometryUtil.hasSpace(font))) {

                        // In overlap mode each glyph goes straight into the current container,
                        // wrapped by buildPageNode. Otherwise it joins the current layer entry.
                        if (options.isOverlapMode()) {
                            nodeStack.peek().addChild((ApsNode) OverlapBorders.buildPageNode(glyph, ++idCounter));
                        } else {
                            currentLayer.addGlyph(glyph);
                        }

                        // In the scaled case the glyph keeps the full page matrix, so the unequal
                        // horizontal and vertical scale can be reproduced.
                        if (scaled) {
                            glyph.setMatrix(global.deepClone());
                        }

                        // The tag holds the advance in page units, M11 times advance.
                        glyph.setTag(TypeHelper.box(Float.valueOf(global.getM11() * advance)));

                        // We need to flush text node to clear its id.
                        if (needFlush) {
                            flushPending();
                        }
                    }
                }

                // Only characters that got past the skip tests reach this line, so skipped
                // characters do not shift later glyphs.
                priorAdvance += advance;
            }
        } else {
            // Without advances the whole string is measured with the resolved font, and that
            // measurement is used to repair the node size.
            SizeF2 geom = font.measureString(node.getText()).deepClone();

            // We should correct scale of glyphs.
            if (FloatHelper.areEqual(node.getSize().getWidth(), 0.0F)
                    || FloatHelper.areEqual(node.getSize().getHeight(), 0.0F)) {

                // Size repair works as follows. A zero width or height takes the measured size. A
                // measured width more than twice the node width also takes the measured size. A
                // measured height more than twice the node height keeps the width and takes the
                // measured height. For example, a node of 40x5 measured at 45x12 becomes 40x12.
                node.setSize(geom.deepClone());
            } else if (geom.getWidth() / node.getSize().getWidth() > 2.0F) {
                node.setSize(geom.deepClone());
            } else if (geom.getHeight() / node.getSize().getHeight() > 2.0F) {

                node.setSize(
                        new SizeF2(
                                node.getSize().getWidth(),
                                geom.getHeight()));
            }

            // GlyphsNode node bounds.
            if (clipStack.size() != 0 && Rectangle2.intersect(clip.deepClone(),
                    new Rectangle2(pt.deepClone(), node.getSize().deepClone())).isEmpty()) {

                // The node is dropped only when clips exist and its box, placed with its top-left
                // corner at pt, misses the clip entirely.
                return;
            }

            GlyphsNode glyph = new GlyphsNode(font, node.getFill(),
                    node.getStroke(), pt.deepClone(), node.getText(),
                    node.getSize().deepClone(), node.getRenderMode());
            glyph.setId(IntParser.toString(++idCounter));
            glyph.setOpacity(node.getOpacity());

            // Whole size for uniform string should be set.
            glyph.setTag(Float.valueOf(global.getM11() * node.getSize().getWidth()));

            // Uses the same overlap-mode or layer routing as the per-glyph path.
            if (options.isOverlapMode()) {
                nodeStack.peek().addChild((ApsNode) OverlapBorders.buildPageNode(glyph, ++idCounter));
            } else {
                currentLayer.addGlyph(glyph);
            }
        }
    }

    /**
     * Called with the negated angle from visitGlyphs, so flushLayer receives the original angle.
     * Because flushLayer compares that angle with lastOffset, a run at a different angle starts
     * its own entry even while a flush is pending, and the entry records the angle.
     */
    public void appendRotatedGlyphs(GlyphsNode node, Matrix2 global, float angle) {
        flushLayer(null, -angle);
        pendingFlush = true;

        // The source node gets an id as well, although only the per-glyph nodes below are added to
        // the layer.
        node.setId(IntParser.toString(++idCounter));

        PointF2 pt = node.getPosition().deepClone();

        // The scale is the length of the matrix row (M11, M12). For example, 0.6 and 0.8 give 1.0.
        // The per-glyph font size is multiplied by it.
        float scale = (float) MathHelper.sqrt(MathHelper.pow(global.getM11(), 2.0)
                + MathHelper.pow(global.getM12(), 2.0));

        // visitGlyphs calls this method only when advances exist, so this guard only stops other
        // callers.
        if (node.getAdvances() == null) {
            return;
        }
        GlyphAdvances data = new GlyphAdvances(node.getAdvances(), node.getText().length());
        float advanceWidth = 0.0F;

        // We need to perform special calculation of font coords system.
        DrRectangle font = new DrRectangle(
                scale * node.getFont().getSize(),
                node.getFont().getStyle(),
                node.getFont().getFontData());

        // Unlike visitGlyphs, there are no skip tests here. Every index within the text becomes a
        // glyph.
        for (int i = 0; i < data.getCount(); i++) {
            if (i >= node.getText().length()) {
                continue;
            }

            PointF2 pen = pt.deepClone();

            float sourceAdvance = data.getAdvance(i);
            float priorAdvance = data.getOffset(i);

            SizeF2 charGeom = node.getFont().measureString(Char.toString(node.getText().charAt(i))).deepClone();

            if (FloatHelper.areEqual(charGeom.getHeight(), 0.0F)) {
                charGeom.setHeight(
                        (float) (node.getFont().getFontData().getAscender()
                                - node.getFont().getFontData().getDescender())
                                / node.getFont().getFontData().getUnitsPerEm());
            }
            // A glyph with no measured width takes its source advance as its width.
            if (FloatHelper.areEqual(charGeom.getWidth(), 0.0F)) {
                charGeom.setWidth(sourceAdvance);
            }

            // Positions are computed in the node's unrotated space, as the pen plus the stored
            // offset plus the running sum of earlier advances, all unscaled.
            PointF2 charPos = new PointF2(
                    pen.getX() + priorAdvance + advanceWidth,
                    pen.getY());

            // Flush text node for wide glyphs and modifier marks.
            boolean needFlush = options.useLayers()
                    && (charGeom.getWidth() > 1.5F * sourceAdvance
                    || isCombiningMark(node.getText().charAt(i)));

            String ch = Char.toString(node.getText().charAt(i));

            // m2 combines a rotation by -angle with global. Only two opposite corners of the glyph
            // box are transformed, and the emitted position and size are the axis-aligned box
            // spanning those two points.
            Matrix2 m2 = new Matrix2();
            m2.rotate(-angle);
            m2.multiplyBy(global);

            PointF2[] pts = {charPos, new PointF2(charPos.getX() + charGeom.getWidth(),
                    charPos.getY() + charGeom.getHeight())};
            m2.transformPoints(pts);

            GlyphsNode glyph = new GlyphsNode(font, node.getFill(),
                    node.getStroke(),
                    new PointF2(MathHelper.min(pts[0].getX(), pts[1].getX()),
                            MathHelper.min(pts[0].getY(), pts[1].getY())), ch,
                    new SizeF2(MathHelper.abs(pts[0].getX() - pts[1].getX()),
                            MathHelper.abs(pts[0].getY() - pts[1].getY())), node.getRenderMode());
            glyph.setId(IntParser.toString(++idCounter));
            glyph.setOpacity(node.getOpacity());

            if (needFlush) {
                flushPending();
            }

            currentLayer.addGlyph(glyph);

            // The tag is the advance scaled by the row length computed above.
            glyph.setTag(TypeHelper.box(Float.valueOf(scale * sourceAdvance)));
            if (needFlush) {
                flushPending();
            }

            // The running advance sums the raw source advances of every emitted character.
            advanceWidth += sourceAdvance;
        }
    }

    /**
     * Clearing pendingFlush stops flushLayer from returning early, so with layers on each call
     * starts a new entry at angle zero. Re-arming the flag lets the following glyphs join that
     * entry.
     */
    private void flushPending() {
        pendingFlush = false;
        flushLayer(null);
        pendingFlush = true;
    }

    @Override
    public void visitPathStart(Path2 shape) {
        // addNode also clears pendingFlush, so the next text run starts a new layer. Pushing the
        // copy makes figures nest under it.
        Path2 copy = copyPath(shape);
        addNode((ApsNode) copy);
        nodeStack.push(copy);
    }

    @Override
    public void visitPathEnd(Path2 path) {
        // The pop relies on visitPathStart having pushed this path.
        Path2 shapePath = (Path2) nodeStack.pop();
        ContainerNode parent = nodeStack.peek();

        Rectangle2 bounds = new BoundsVisitor().measure(shapePath);

        // Bounds are mapped by the enclosing canvas transform only, not by the path's own matrix.
        // The re-normalization fixes the negative height that a Y flip produces.
        bounds = currentTransform().transformRect(bounds);

        // Re-normalize to avoid negative width or height.
        bounds = Rectangle2.fromLTRB(Math.min(bounds.getLeft(), bounds.getRight()),
                Math.min(bounds.getTop(), bounds.getBottom()),
                Math.max(bounds.getLeft(), bounds.getRight()),
                Math.max(bounds.getTop(), bounds.getBottom()));

        // Remove the path if it is entirely outside of the clip.
        if (Rectangle2.intersect(currentClipBounds(), bounds).isEmpty()) {
            // The copy is detached from its parent when its bounds miss the visible area, so fully
            // clipped paths leave nothing behind.
            parent.removeChild(shapePath);
        }
    }

    @Override
    public void visitPathFigureStart(PathFigure2 node) {
        // Only the start point is copied. Segments arrive through visitPolyLineSegment and
        // visitBezierSegment and are attached to this pushed figure as the same objects the source
        // holds.
        PathFigure2 figure = copyPathFigure(node);
        addNode((ApsNode) figure);
        nodeStack.push(figure);
    }

    @Override
    public void visitPathFigureEnd(PathFigure2 node) {
        nodeStack.pop();
    }

    @Override
    public void visitPolyLineSegment(PolyLineSegment node) {
        addNode(node);
    }

    @Override
    public void visitBezierSegment(BezierSegment node) {
        addNode(node);
    }

    @Override
    public void visitImage(Image2 node) {
        // The id is assigned before the branch, so both rendering routes carry it.
        node.setId(IntParser.toString(++idCounter));

        if (passThrough) {
            drawRasterImage(node);
            return;
        }

        // The image is wrapped in a canvas with an identity matrix. The wrapper is attached only
        // when the image's size box, mapped by the current transform, overlaps the clip.
        Canvas2 canv = new Canvas2();
        canv.setMatrix(new Matrix2());
        canv.addChild(node);

        Rectangle2 bounds = currentTransform().transformRect(
                new Rectangle2(0.0F, 0.0F, node.getSize().getWidth(), node.getSize().getHeight()));

        bounds = Rectangle2.fromLTRB(Math.min(bounds.getLeft(), bounds.getRight()),
                Math.min(bounds.getTop(), bounds.getBottom()),
                Math.max(bounds.getLeft(), bounds.getRight()),
                Math.max(bounds.getTop(), bounds.getBottom()));

        if (!Rectangle2.intersect(currentClipBounds(), bounds).isEmpty()) {
            addNode((ApsNode) canv);
        }
    }

    @Override
    public void visitBookmark(Bookmark node) {
        // Bookmarks, outline items and form fields are attached unchanged to the current
        // container, and like every addNode call they clear pendingFlush.
        addNode(node);
    }

    @Override
    public void visitOutlineItem(OutlineItem node) {
        addNode(node);
    }

    @Override
    public void visitFormFieldText(TextFormField node) {
        addNode(node);
    }

    @Override
    public void visitFormComboBox(FormComboBox node) {
        addNode(node);
    }

    @Override
    public void visitFormFieldCheckbox(FormFieldCheckbox node) {
        addNode(node);
    }

    /**
     * Each allocation retry multiplies both bitmap sides by about two thirds. For example,
     * 3000x2000 becomes 2000x1333.
     */
    private static final float SCALE_RATIO = 0.6666667f;

    @Override
    public boolean visitGroup(Group node) {
        // The "Type" attribute selects the handling. "layer" calls flushLayer with the group, so a
        // layer entry is created. "mask" enters a copied group and tags it. "graphictext" pushes
        // an empty tagged group. Untyped groups are entered only for Mask and TransparencyGroup
        // types. The method returns true in every case.
        if (node.getAttributes().containsKey("Type")) {
            String type = StringHelper.asString(node.getAttributes().get("Type"));

            if ("layer".equals(type)) {
                flushLayer(node);
            }

            if ("mask".equals(type)) {
                enterGroup(node).getAttributes().set("Type", "mask");
            }

            if ("graphictext".equals(type)) {
                Group child = new Group();
                child.getAttributes().set("Type", "graphictext");
                nodeStack.peek().addChild((ApsNode) child);
                nodeStack.push(child);
            }
        } else if (node.getGroupType() == MaskRecord.Mask || node.getGroupType() == MaskRecord.TransparencyGroup) {
            enterGroup(node);
        }

        return true;
    }

    /**
     * Copies the size (cloned), opacity, mask, blend mode and group type, but not the children,
     * which the walk adds itself. Pushing the copy makes the children nest under it.
     */
    private Group enterGroup(Group node) {
        Group newNode = new Group();

        if (node.getSize() != null) {
            newNode.setSize(node.getSize().deepClone());
        }
        newNode.setOpacity(node.getOpacity());
        newNode.setMask(node.getMask());
        newNode.setBlendMode(node.getBlendMode());
        newNode.setGroupType(node.getGroupType());

        nodeStack.peek().addChild((ApsNode) newNode);
        nodeStack.push(newNode);
        return newNode;
    }

    @Override
    public void endVisitGroup(Group node) {
        if (node.getAttributes().containsKey("Type")) {
            String type = StringHelper.asString(node.getAttributes().get("Type"));

            if ("layer".equals(type)) {
                // Closing a layer pops its entry and returns text output to the entry now on top.
                pageStack.pop();
                currentLayer = pageStack.peek();
            }

            if ("mask".equals(type)) {
                nodeStack.pop();
            }

            if ("graphictext".equals(type)) {
                nodeStack.pop();
            }
        } else {
            // Every untyped group pops one container from nodeStack.
            nodeStack.pop();
        }
    }

    /**
     * Bakes the image into a bitmap sized to its on-page footprint. The linear part of the current
     * transform (with M12 and M21 negated), the page flip and a 1/width, -1/height scale are
     * combined. The image rectangle's corners are then mapped through that product to find the
     * bounding box that sets the bitmap size.
     */
    public void drawRasterImage(Image2 image) {
        try {
            Matrix2 imageTransform = currentTransform();
            BitmapImage2 pixels = null;
            Matrix2 rotate = new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, pageHeight);

            // image matrix (container point + user point -> graphic device point)
            Matrix matr = new Matrix(imageTransform.getM11(), -imageTransform.getM12(),
                    -imageTransform.getM21(), imageTransform.getM22(), 0.0F, 0.0F);
            matr.multiply(new Matrix(rotate.getM11(), rotate.getM12(), rotate.getM21(), rotate.getM22(),
                    0.0F, 0.0F));

            // matrix to get unit rectangle into image coordinates
            matr.multiply(new Matrix(1.0F / image.getSize().getWidth(), 0.0F, 0.0F,
                    -1.0F / image.getSize().getHeight(), 0.0F, 0.0F));

            Rectangle2 rectangle = new Rectangle2(0.0F, 0.0F, image.getSize().getWidth(),
                    image.getSize().getHeight());

            PointF2[] pts = new PointF2[] {
                    new PointF2(rectangle.getLeft(), rectangle.getTop()),
                    new PointF2(rectangle.getRight(), rectangle.getTop()),
                    new PointF2(rectangle.getLeft(), rectangle.getBottom()),
                    new PointF2(rectangle.getRight(), rectangle.getBottom())
            };
            matr.transformPoints(pts);

            // The bounds start at zero, so the bounding box always includes the origin.
            float minx = 0.0F, miny = 0.0F, maxx = 0.0F, maxy = 0.0F;

            for (PointF2 pt : pts) {
                minx = MathHelper.min(minx, pt.getX());
                miny = MathHelper.min(miny, pt.getY());
                maxx = MathHelper.max(maxx, pt.getX());
                maxy = MathHelper.max(maxy, pt.getY());
            }

            float outWidth = MathHelper.abs(maxx - minx);
            float outHeight = MathHelper.abs(maxy - miny);

            // outWidth and outHeight are the size of the bounding box of the image
            // scaled by the image matrix, while image.getSize() is the size of the image itself.
            float dpi = MathHelper.max(image.getSize().getWidth(), image.getSize().getHeight())
                    / MathHelper.max(outWidth, outHeight);

            // dpi is the larger image side divided by the larger box side. For example, a 200x100
            // image with a 50x25 box gives dpi 4 and a 200x100 scaled box.
            float scaledWidth = outWidth * dpi;
            float scaledHeight = outHeight * dpi;

            // Rounding makes the pixel size whole. scw and sch undo the rounding, so a scaled
            // width of 200.4 gives W=200 and scw of about 0.998.
            int W = TypeHelper.toInt(MathHelper.round((double) scaledWidth), 14);
            int H = TypeHelper.toInt(MathHelper.round((double) scaledHeight), 14);

            float scw = W / scaledWidth;
            float sch = H / scaledHeight;

            // Shear is present when both off-diagonal elements are non-zero.
            boolean hasShear = !FloatHelper.areEqual(matr.getElements()[1], 0.0F)
                    && !FloatHelper.areEqual(matr.getElements()[2], 0.0F);

            // Shear is detected from matrix elements 1 and 2 both being non-zero. The source copy
            // and the target bitmap use the same pixel-format choice.
            ImageReader2 src = toImageReader(image, hasShear);

            Matrix2 identity = new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F);

            // The bitmap may come back smaller after failed allocations. createBitmap then scales
            // identity by new size over old size, and that factor enters the drawing matrix. For
            // example, shrinking 3000 to 2000 makes identity M11 about 0.667. Five retries allow
            // up to six attempts.
            pixels = createBitmap(W, H, !hasShear && src.getPixelFormat() == 137224
                    ? 137224 : 2498570, identity, 5);

            Graphics2 graphDev = Graphics2.fromImage(pixels);

            // factor matrix by scaling factor
            matr.multiply(new Matrix(dpi * identity.getM11() * scw, 0.0F, 0.0F,
                    dpi * identity.getM22() * sch, 0.0F, 0.0F));

            // The translation moves the box's minimum corner to the bitmap origin, so the whole
            // image lands inside the bitmap.
            float[] el = matr.getElements();
            graphDev.setTransform(new Matrix(el[0], el[1], el[2], el[3],
                    -minx * dpi * identity.getM11() * scw, -miny * dpi * identity.getM22() * sch));

            graphDev.drawImage(src, 0, 0);
            // The bitmap is placed at the transform offset corrected by M12 or M22 and the box
            // minimum, with y flipped through pageHeight. It is sized to the page-space box and
            // goes onto the top pageStack entry, not into the node tree.
            Image2 image2 = new Image2(new PointF2(imageTransform.getOffsetX() - imageTransform.getM12() + minx,
                    pageHeight - imageTransform.getOffsetY() - imageTransform.getM22() + miny),
                    new SizeF2(outWidth, outHeight), pixels);

            pageStack.peek().addImage(image2);
            return;
        } catch (Throwable e) {
            // After an allocation or argument failure the source image's data is cleared. The
            // throwable is then rethrown cast to RuntimeException.
            if (e instanceof OutOfMemoryException2
                    || e instanceof ArgumentException3) {
                image.setImageData((byte[]) null);
            }

            throw (RuntimeException) e;
        }
    }

    /**
     * Gets current clipping bounds.
     *
     * @return Rectangle with clipping bounds.
     */
    private Rectangle2 currentClipBounds() {
        // Starts from the page rectangle and intersects every clip on the stack; order does not
        // change an intersection. Each call returns a new rectangle, so callers may change the
        // result.
        Rectangle2 lastClipBounds = clipBounds.deepClone();

        for (Rectangle2 clip : clipStack) {
            Rectangle2.intersect(lastClipBounds.deepClone(), clip.deepClone()).copyTo(lastClipBounds);
        }

        return lastClipBounds;
    }

    /**
     * Creates a bitmap, retrying with the size reduced to two thirds when allocation fails.
     */
    private BitmapImage2 createBitmapWithRetry(
            int[] width, int[] height, int pixelFormat, int maxTries) {
        // Width and height travel in one-element arrays so the caller sees the reduced size. A
        // retry happens only when enabled is true, tries remain, and the failure is
        // OutOfMemoryException2 or ArgumentException3. Any other failure, or a failure after the
        // last try, is rethrown.
        try {
            return new BitmapImage2(width[0], height[0], pixelFormat);
        } catch (RuntimeException ex) {
            if (enabled && maxTries > 0 && (TypeHelper.isInstanceOf(ex, OutOfMemoryException2.class)
                    || ex instanceof ArgumentException3)) {
                width[0] = TypeHelper.toInt(width[0] * SCALE_RATIO, 13);
                height[0] = TypeHelper.toInt(height[0] * SCALE_RATIO, 13);
                maxTries--;

                // Image is too big to allocate directly, resize it.
                return createBitmapWithRetry(width, height, pixelFormat, maxTries);
            }
            throw ex;
        }
    }

    /**
     * Copies the image of the specified image object into a new bitmap.
     */
    private static ImageReader2 toImageReader(Image2 image, boolean hasShear) {
        // Redraws the source at its own size into a new bitmap, so drawRasterImage always reads
        // from a bitmap in the chosen pixel format.
        ImageReader2 source = image.getImage();

        BitmapImage2 pixels = new BitmapImage2(source.getWidth(), source.getHeight(), !hasShear
                && source.getPixelFormat() == 137224
                ? 137224 : 2498570);

        Graphics2.fromImage(pixels).drawImageRect(source, 0, 0, source.getWidth(), source.getHeight());

        return pixels;
    }

    /**
     * Create bitmap and check if its size is not equal to desired. If so then
     * add scaling to the transformation matrix.
     */
    private BitmapImage2 createBitmap(
            int width, int height, int colorType,
            Matrix2 tform, int nTries) {
        // When the retry shrank the bitmap, tform is scaled by new size over old size. For
        // example, 3000x2000 shrunk once to 2000x1333 gives about 0.667 and 0.6665.
        int[] intW = {width};
        int[] intH = {height};
        BitmapImage2 pixels = createBitmapWithRetry(intW, intH, colorType, nTries);
        int newWidth = intW[0];
        int newHeight = intH[0];

        if (newWidth != width || newHeight != height) {
            tform.multiplyBy(new Matrix2((float) newWidth / width, 0.0F, 0.0F,
                    (float) newHeight / height, 0.0F, 0.0F));
        }
        return pixels;
    }

    /**
     * Creates a copy of the path with the page coordinate flip and minimal line width applied.
     */
    private Path2 copyPath(Path2 source) {
        // The clip goes through preparePath with isCanvas false, so it is only tested, never
        // pushed. A clip that is entirely clipped away leaves the copy with no clip.
        Path2 copy = new Path2(source.getPen());
        copy.setFill(source.getFill());
        copy.setFillMode(source.getFillMode());
        copy.setClip(preparePath(source.getClip(), false));
        copy.setMatrix(source.getMatrix());
        copy.setId(IntParser.toString(++idCounter));

        // By default shape may has no own matrix, we should add it manually.
        if (copy.getMatrix() == null) {
            copy.setMatrix(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F));
        }

        // NOTE: flip Y coordinate axis to be aligned with top-of-page coords system.
        if (options.getMode() != 1) {
            // The page flip is applied in every mode except 1. The identity set just above ensures
            // there is a matrix to multiply.
            copy.getMatrix().multiply(new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, pageHeight), 1);
        }

        // The pen width is mapped through the current transform and the path matrix: trW is the
        // length of the mapped (w, w) vector and trL that of the mapped (0, w) vector. For
        // example, with identity, width 0.5 and a minimum of 1, trW is 0.707 and trL is 0.5, so
        // the second branch scales the pen to width 1.0.
        if (options.getMinLineWidth() > 0.0F && copy.getPen() != null) {
            float maxWidth = options.getMinLineWidth();

            Matrix2 wtrans = currentTransform().deepClone();
            wtrans.multiply(copy.getMatrix(), 1);

            PointF2[] wpts = {new PointF2(0.0F, 0.0F),
                    new PointF2(copy.getPen().getWidth(), copy.getPen().getWidth()),
                    new PointF2(0.0F, copy.getPen().getWidth())};

            wtrans.transformPoints(wpts);

            float trW = (float) MathHelper.sqrt(MathHelper.pow(wpts[1].getY() - wpts[0].getY(), 2.0)
                    + MathHelper.pow(wpts[1].getX() - wpts[0].getX(), 2.0));

            float trL = (float) MathHelper.sqrt(MathHelper.pow(wpts[2].getY() - wpts[0].getY(), 2.0)
                    + MathHelper.pow(wpts[2].getX() - wpts[0].getX(), 2.0));

            // Scale the pen so that its transformed width reaches the minimal width.
            if (trW < trL && trW < maxWidth && !FloatHelper.areEqual(trW, 0.0F)) {
                copy.getPen().setWidth(copy.getPen().getWidth() * (maxWidth / trW));
            } else if (trL < maxWidth && !FloatHelper.areEqual(trL, 0.0F)) {
                copy.getPen().setWidth(copy.getPen().getWidth() * (maxWidth / trL));
            }
        }

        return copy;
    }

    /**
     * Combines the matrix with the current transformation and pushes the result.
     */
    private void pushTransform(Matrix2 shapeMatr) {
        // The clone keeps every stack entry independent of the others. A null matrix counts as
        // identity. Each push must be matched by popTransform in visitCanvasEnd.
        Matrix2 current = currentTransform().deepClone();

        if (shapeMatr == null) {
            shapeMatr = new Matrix2();
        }

        current.multiply(shapeMatr, 1);

        matrixStack.push(current);
    }

    private void popTransform() {
        matrixStack.pop();
    }

    private Matrix2 currentTransform() {
        // An empty stack yields a new identity each call. Otherwise the top entry itself is
        // returned, so callers clone it before changing it, as pushTransform and copyPath do.
        return matrixStack.size() == 0
                ? new Matrix2()
                : matrixStack.peek();
    }

    /**
     * Creates a copy of the canvas and pushes its transformation.
     */
    private Canvas2 copyCanvas(Canvas2 canv) {
        // The copy reuses the source matrix. Its clip is prepared before this canvas's transform
        // is pushed, so the clip bounds are measured under the parent transform.
        Canvas2 canvas = new Canvas2();

        // The copied canvas has same matrix as source's one.
        canvas.setMatrix(canv.getMatrix());
        canvas.setClip(preparePath(canv.getClip(), true));

        // A canvas holding a single image gets the image scaling and page flip.
        if (canv.getChildCount() == 1 && canv.getChild(0) instanceof Image2) {
            // For a canvas holding a single image, the matrix first maps the image's pixel box
            // onto a flipped unit square. For example, with a 200x100 image, (0,0) goes to (0,1)
            // and (200,100) to (1,0). The page flip is then applied. Both are skipped in
            // pass-through mode, in mode 1, and when there is no matrix.
            Image2 image = (Image2) canv.getChild(0);

            if (canv.getMatrix() != null && !passThrough
                    && options.getMode() != 1) {
                canvas.getMatrix().multiply(new Matrix2(1.0F / image.getSize().getWidth(),
                        0.0F, 0.0F,
                        -1.0F / image.getSize().getHeight(),
                        0.0F, 1.0F), 0);

                canvas.getMatrix().multiply(
                        new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, pageHeight), 1);
            }

            // In editable mode the image takes the canvas fill when that fill has type 0 and names
            // an image source.
            if (options.isEditableMode()
                    && canv.getFill() != null
                    && canv.getFill().getFillType() == 0
                    && !StringHelper.isNullOrEmpty(canv.getFill().getImageSource())) {
                image.setFill(canv.getFill());
            }

            // Both return paths push the transform, which visitCanvasEnd pops.
            pushTransform(canvas.getMatrix());

            return canvas;
        }

        pushTransform(canvas.getMatrix());

        return canvas;
    }

    private boolean isClipped(Rectangle2 intersection) {
        // Mode 1 counts a rectangle as clipped only when its width plus height is zero. Other
        // modes use isEmpty.
        return options.getMode() == 1
                ? FloatHelper.areEqual(intersection.getWidth() + intersection.getHeight(), 0.0F)
                : intersection.isEmpty();
    }

    private Path2 preparePath(Path2 shapePath, boolean isCanvas) {
        // A null clip passes through. The same path object is returned, and only its bounds are
        // computed.
        if (shapePath == null) {
            return null;
        }
        Path2 path = shapePath;
        NodeVisitor visitor = new NodeVisitor();
        path.accept(visitor);

        // The bounds from NodeVisitor are mapped by the current transform. A clipped result drops
        // the clip, and for canvases the bounds are pushed onto clipStack.
        Rectangle2 bounds = visitor.getBounds().transform(GeometryConverter.toInternalMatrix(currentTransform()))
                .deepClone();

        if (isClipped(bounds)) {
            return null;
        }

        if (isCanvas) {
            clipStack.push(bounds.deepClone());
        }

        return path;
    }


    /**
     * Open canvas copies in the order visitCanvasStart added them. flushLayer replaces the
     * contents with fresh copies.
     */
    private final ObjectList<Canvas2> canvasList = new ObjectList<>();
    /**
     * Empty until visitPageStart sets it to the page rectangle.
     */
    private Rectangle2 clipBounds = Rectangle2.EMPTY.deepClone();
    /**
     * Entry that receives glyphs. It starts as the page root and is replaced by flushLayer or
     * endVisitGroup.
     */
    private DeferredEntry currentLayer = null;
    /**
     * Most recently created entry; renderPage flags it as last.
     */
    private DeferredEntry lastLayer = null;
    /**
     * Angle of the latest flush, compared by flushLayer to decide whether a pending flush can be
     * reused.
     */
    private float lastOffset = 0.0F;
    /**
     * Set after text so that the next run at the same angle shares the layer. addNode clears it.
     */
    private boolean pendingFlush = false;

    /**
     * Flushes at angle zero.
     */
    private void flushLayer(Group node) {
        flushLayer(node, 0.0F);
    }

    /**
     * Without a group node, the method returns when layers are off or when a flush is pending at
     * the same angle. A layer group always proceeds.
     */
    private void flushLayer(Group node, float offsetAngle) {
        if (node == null && (!options.useLayers()
                || pendingFlush && FloatHelper.areEqual(offsetAngle, lastOffset))) {
            return;
        }

        // Stored so that later calls can compare their angle with this flush.
        lastOffset = offsetAngle;

        List<Canvas2> spawnList = new LinkedList<>();

        Canvas2 parent = null;
        Canvas2 last = null;

        // For each open canvas an empty copy is made with a cloned matrix and the same clip, and
        // it takes the previous copy as its child. The copy made last is the root of the chain,
        // and spawnList holds the copies in reverse creation order.
        Iterator iterator = canvasList.iterator();
        while (iterator.hasNext()) {
            Canvas2 canvas = (Canvas2) iterator.next();
            Canvas2 child = new Canvas2();

            if (canvas.getMatrix() != null) {
                child.setMatrix(canvas.getMatrix().deepClone());
            }

            if (canvas.getClip() != null) {
                child.setClip(canvas.getClip());
            }

            if (parent != null) {
                child.addChild((ApsNode) parent);
            }

            parent = child;
            spawnList.add(0, child);

            last = canvas;
        }

        // The last canvas iterated takes the current counter as its id if it has none.
        if (last != null && StringHelper.isNullOrEmpty(last.getId())) {
            last.setId(IntParser.toString(idCounter));
        }

        // A new entry is created only when at least one canvas was open. Its flag is true for text
        // flushes and false for layer groups. The entry is added to the top pageStack entry,
        // becomes both currentLayer and lastLayer, and records the angle.
        if (parent != null && parent.getParent() == null) {
            Group flushedGroup = new Group();
            DeferredEntry flush = new DeferredEntry(flushedGroup, node == null);

            pageStack.peek().addEntry(flush);
            currentLayer = flush;
            lastLayer = flush;

            flush.getGroup().addChild((ApsNode) parent);
            flush.setAngle(offsetAngle);

            // Do not lose layer node.
            if (node != null) {
                // For a layer group the group's id and name are kept, and the entry is pushed so
                // that later flushes nest inside it until endVisitGroup pops it.
                flushedGroup.setId(node.getId());
                flushedGroup.setName(node.getName());

                pageStack.push(flush);
            }
        }

        // The whole node stack is replaced by the copied chain. Pushing in spawnList order puts
        // the root first and leaves the deepest copy on top, so later nodes land inside the new
        // entry.
        nodeStack.clear();
        canvasList.clear();

        for (Canvas2 canvas : spawnList) {
            canvasList.add(canvas);
            nodeStack.push(canvas);
        }
    }

    private void addNode(ApsNode node) {
        // Clearing the flag for any non-text node makes the next text run start a fresh layer. For
        // example, text, then a path, then text gives two text entries.
        if (pendingFlush) {
            pendingFlush = false;
        }

        nodeStack.peek().addChild(node);
    }

    /**
     * Creates copy of PathFigure2.
     */
    private PathFigure2 copyPathFigure(PathFigure2 shape) {
        // Only the start point is copied; segments are added later by the visit.
        PathFigure2 figure = new PathFigure2();
        figure.setStartPoint(shape.getStartPoint());

        return figure;
    }

    /**
     * Resolves the font of the glyphs node.
     *
     * @return false if the resolved font has zero size.
     */
    private boolean resolveFont(GlyphsNode node, Matrix2 current,
                                boolean[] scaledRef, DrRectangle[] fontRef,
                                boolean italic, boolean bold) {
        // The scaled case applies only when M11 and M22 differ, both are positive, advances exist
        // and editable mode is on. In that case the size comes from M11 alone; otherwise from the
        // average of |M11| and |M22|. For example, size 10 with M11=2 and M22=3 gives 20 scaled
        // and 25 otherwise.
        scaledRef[0] = !FloatHelper.areEqual(current.getM11(), current.getM22())
                && current.getM11() > 0.0F && current.getM22() > 0.0F
                && node.getAdvances() != null && options.isEditableMode();

        float size = scaledRef[0]
                ? MathHelper.abs(current.getM11()) * node.getFont().getSize()
                : (MathHelper.abs(current.getM11()) + MathHelper.abs(current.getM22())) / 2.0F
                * node.getFont().getSize();

        // Try to restore styles from name of font (1: bold, 2: italic).
        int fontStyle = node.getFont().getStyle();

        // With editable mode and font loading on, the caller's italic and bold flags are ORed into
        // the style bits.
        if (options.isEditableMode() && options.isLoadFonts()) {
            if (italic) {
                fontStyle |= 2;
            }

            if (bold) {
                fontStyle |= 1;
            }
        }

        // With loaded font data and either no default font or a name containing "marlett", a style
        // bit the caller did not force is cleared when the lowercase font name passes the tests.
        if (options.isLoadFonts()
                && node.getFont().getFontData() != null
                && options.isEditableMode()
                && (StringHelper.isNullOrEmpty(options.getDefaultFontName())
                || StringHelper.toLowerInvariant(node.getFont().getName()).contains("marlett"))) {
            if (!italic
                    && (fontStyle & 2) == 2
                    && (StringHelper.toLowerInvariant(node.getFont().getName()).contains("italic")
                    || StringHelper.toLowerInvariant(node.getFont().getName()).contains("oblique")
                    || StringHelper.toLowerInvariant(node.getFont().getName()).endsWith(""))) {
                fontStyle ^= 2;
            }

            if (!bold
                    && (fontStyle & 1) == 1
                    && (StringHelper.toLowerInvariant(node.getFont().getName()).contains("bold")
                    || StringHelper.toLowerInvariant(node.getFont().getName()).endsWith(""))) {
                fontStyle ^= 1;
            }
        } else if (!StringHelper.isNullOrEmpty(options.getDefaultFontName())
                && options.isEditableMode()) {
            // When a default font name is set, bits are instead added from the lowercase font name
            // when the caller did not force them.
            if (!italic
                    && (StringHelper.toLowerInvariant(node.getFont().getName()).contains("italic")
                    || StringHelper.toLowerInvariant(node.getFont().getName()).contains("oblique")
                    || StringHelper.toLowerInvariant(node.getFont().getName()).endsWith(""))) {
                fontStyle |= 2;
            }

            if (!bold
                    && (StringHelper.toLowerInvariant(node.getFont().getName()).contains("bold")
                    || StringHelper.toLowerInvariant(node.getFont().getName()).contains("heavy")
                    || StringHelper.toLowerInvariant(node.getFont().getName()).endsWith("")
                    || StringHelper.toLowerInvariant(node.getFont().getName()).endsWith(""))) {
                fontStyle |= 1;
            }
        }

        // The font is first built from the node's font data. An ArgumentNullException2 leaves it
        // null, so the resolver fallbacks below apply.
        if (options.isLoadFonts()
                && node.getFont().getFontData() != null) {
            try {
                fontRef[0] = new DrRectangle(size, fontStyle, node.getFont().getFontData());
            } catch (ArgumentNullException2 ex) {
                fontRef[0] = null;
            }
        }

        // The fallback order is the default font name in editable mode, then the node's own font
        // name.
        if (fontRef[0] == null
                && !StringHelper.isNullOrEmpty(options.getDefaultFontName()) && options.isEditableMode()) {
            fontRef[0] = SystemFontResolver.getInstance().resolve(options.getDefaultFontName(), size, fontStyle);
        }

        if (fontRef[0] == null) {
            fontRef[0] = SystemFontResolver.getInstance().resolve(node.getFont().getName(), size, fontStyle);
        }

        // A zero-size font makes visitGlyphs drop the node.
        if (FloatHelper.areEqual(fontRef[0].getSize(), 0.0F)) {
            return false;
        }

        // Editable mode keeps the exact size; other modes round it below.
        if (options.isEditableMode()) {
            return true;
        }

        // Round font size to a multiple of 0.5.
        float intPart = (float) MathHelper.floor(fontRef[0].getSize());
        float frac = fontRef[0].getSize() - intPart;

        // For example, 10.2 becomes 10, 10.6 becomes 10.5, and 10.8 becomes 11. A size below 0.25
        // becomes 0.5 rather than zero.
        if (frac <= 0.25) {
            if (!FloatHelper.areEqual(intPart, 0.0F)) {
                fontRef[0].setSize(intPart);
            } else {
                fontRef[0].setSize(0.5F);
            }
        } else if (frac <= 0.75) {
            fontRef[0].setSize(intPart + 0.5F);
        } else {
            fontRef[0].setSize(intPart + 1.0F);
        }

        return true;
    }

}
