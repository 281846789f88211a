/*
 * Lays out paragraph and math content as a tree of boxes, each with a transform shape list, bounds
 * and an anchor position. A parent stacks its children by adding up their heights and lines up
 * their anchors. Layout runs through layout() only while needsLayout is set: children first, then
 * subclass hooks, then style-dependent border or bar decorations, and last a background fill. Font
 * runs, font name, line spacing and text measures are computed lazily from the style and the
 * shared render context, then cached in fields. Ancestor queries walk either the box tree or the
 * paragraph node tree and match by style id.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.MathUtil;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.layout7.internal.Painter;
import com.belvovio.viewer.internal.crypto.internal.ListData;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.LineSpacing;
import com.belvovio.viewer.internal.layout7.internal.BrushFill;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.CurveFactory;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.layout7.internal.Matrix3;
import com.belvovio.viewer.internal.layout7.internal.IntSet;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.ClipPath;
import com.belvovio.viewer.internal.crypto.internal.Content2;
import com.belvovio.viewer.internal.layout7.internal.GlyphBuilder;
import com.belvovio.viewer.internal.crypto.internal.Font4;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;

import java.util.ArrayList;
import java.util.Iterator;

class LayoutBox3 {
    private LayoutBox3 parent;
    /**
     * Position in the parent's children list, set by addChild; -1 means the box was never attached
     * that way, which makes hasAdjacentText report no neighbour.
     */
    private int siblingIndex;
    private ArrayList<LayoutBox3> children = new ArrayList();
    private AttributeMap style;
    private AttributeMap mathStyle;
    private Paragraph node;
    private ContextHolder renderContext;
    private float lineHeight = Float.NaN;
    /**
     * Offset along the stacking axis where the first forced break or child span ends; NaN until
     * layoutChildren finds one.
     */
    private float spanEnd = Float.NaN;
    private boolean flagged;
    private BoundsRect bounds = BoundsRect.EMPTY_BOUNDS;
    /**
     * Negative marks the value as not yet measured; getMaxLineSpacing then fills it from this
     * box's own font.
     */
    private float maxLineSpacing = -1.0F;
    /**
     * NaN means unset; getAnchorX then derives it as half the width, e.g. width 10 gives 5.
     */
    private float anchorX = Float.NaN;
    boolean needsLayout;
    /**
     * Running total of child heights while layoutChildren stacks them; it becomes this box's
     * height.
     */
    private float stackedHeight;
    /**
     * When false, a box that ends up empty is given a size taken from its font instead.
     */
    private boolean allowEmpty;
    private DrawingShape transform;
    private Font4 defaultMetrics;
    private ClipPath fontMetrics;
    private String fontName;
    private float halfTextWidth = Float.NaN;

    LayoutBox3(ContextHolder var1, Paragraph var2) {
        this(var1, var2, NodeHelper.styleOf(var2, 1), true);
    }

    /**
     * Like the two-argument constructor, except the box may not stay empty, so layoutChildren
     * sizes it from the font.
     */
    LayoutBox3(ContextHolder var1, Paragraph var2, boolean var3) {
        this(var1, var2, NodeHelper.styleOf(var2, 1), false);
    }

    LayoutBox3(ContextHolder var1, AttributeMap var2) {
        this(var1, (Paragraph)null, var2, true);
    }

    /**
     * siblingIndex starts at -1 until addChild places the box; bounds start as a fresh BoundsRect
     * and transform as an empty shape list.
     */
    LayoutBox3(ContextHolder renderContext, Paragraph node, AttributeMap style, boolean allowEmpty) {
        // touches the context first; the result is not needed here
        renderContext.getContext();
        this.bounds = new BoundsRect();
        this.needsLayout = true;
        this.allowEmpty = true;
        this.transform = new DrawingShape();
        this.renderContext = renderContext;
        this.node = node;
        this.style = style;
        this.allowEmpty = allowEmpty;
        this.siblingIndex = -1;
    }

    /**
     * The index is read as the last slot after adding, so siblingIndex matches the child's
     * position only while children are appended in order.
     */
    void addChild(LayoutBox3 var1) {
        ListUtil.add(this.children, var1);
        var1.parent = this;
        var1.siblingIndex = this.children.size() - 1;
    }

    /**
     * Children come first so this box can size itself from them, and the background comes last
     * because it needs the final bounds. Spacer boxes clear needsLayout up front and so skip all
     * of this.
     */
    final void layout() throws Exception {
        if (this.needsLayout) {
            this.layoutChildren();
            this.onBeforeArrange();
            this.onAfterArrange();
            this.addBracketDecoration();
            this.addBackgroundIfNeeded();
            this.needsLayout = false;
        }
    }

    protected void layoutChildren() throws Exception {
        // Line layout runs before the children are measured, using the current lineHeight, which
        // is NaN unless it has been set.
        TextLineLayouter.layout(this, this.lineHeight);
        this.layoutAndMeasureChildren();
        Iterator var1 = this.children.iterator();

        while(true) {
            while(var1.hasNext()) {
                LayoutBox3 var2 = (LayoutBox3)var1.next();
                // Each child's transform is wrapped in its own shape so the offset below moves
                // only that child.
                DrawingShape var3 = new DrawingShape();
                var3.add(var2.transform);
                this.transform.add(var3);
                // This offset lines the child's anchor up with this box's anchor; e.g. parent
                // anchor 6 and child anchor 4 shift the child by 2.
                float var4 = this.getAnchorX() - var2.getAnchorX();
                if (var3.getTransform() == null) {
                    var3.add(new Matrix3());
                }

                // The first component is the height stacked so far, so children follow one another
                // in list order.
                var3.getTransform().translate(this.stackedHeight, var4, 1);
                // Only the first child with a forced break or a known span sets spanEnd; later
                // children leave it unchanged.
                if (Float.isNaN(this.spanEnd)) {
                    if (var2.hasForcedBreak()) {
                        this.spanEnd = this.stackedHeight;
                    } else if (!Float.isNaN(var2.spanEnd)) {
                        this.spanEnd = this.stackedHeight + var2.spanEnd;
                    }
                }

                this.stackedHeight += var2.bounds.getHeight();
            }

            // Height becomes the stacked total, while left, top and the width widened in
            // layoutAndMeasureChildren are kept.
            this.bounds = new BoundsRect(this.bounds.getLeft(), this.bounds.getTop(), this.stackedHeight, this.bounds.getWidth());
            // The span value packs two floats: its low 32 bits become the height and
            // FloatBits.fromLong gives the width, with the origin reset to zero.
            if (this.bounds.isEmpty() && !this.allowEmpty) {
                long var5 = this.getFontMetrics().getSpan(ArchiveUtil.toLong(this.getFontMetrics().getFont().getSettings().getLayout().getWidthValue()));
                this.bounds = new BoundsRect(0.0F, 0.0F, Float.intBitsToFloat((int)var5), FloatBits.fromLong(var5));
            }

            return;
        }
    }

    protected void onBeforeArrange() {
    }

    protected void onAfterArrange() {
    }

    /**
     * The fill is added only when one is found and the baseline is non-zero. Inserting at index 0
     * puts it ahead of the child shapes and decorations already in the transform.
     */
    protected final void addBackgroundIfNeeded() throws Exception {
        DrColor2 var1 = this.findLeadingFill();
        if (!var1.isEmpty() && !FloatBits.isZero(this.bounds.getBaseline())) {
            DecorationRenderer var2 = DecorationRenderer.forBounds(this.getBounds());
            var2.setBrush(new BrushFill(var1));
            this.transform.insert(0, var2);
        }

    }

    /**
     * Snaps a value to steps of 1/size, using the style's size; e.g. size 4 snaps to multiples of
     * 0.25. A size of zero divides by zero.
     */
    protected final float roundToGrid(float var1) {
        float var2 = this.style.getSize();
        return (float) MathUtil.round(var2 * var1) / var2;
    }

    /**
     * Descends through first children while the box has neither a primary nor a fallback color. A
     * box whose node style id is neither 0 nor 1 stops the descent and yields its primary value,
     * which is empty at that point; a box with no node counts as 0. Otherwise the deepest box
     * reached gives its primary value, or its fallback when the primary is empty.
     */
    private DrColor2 findLeadingFill() {
        LayoutBox3 var1;
        for(var1 = this; var1.style.getPrimaryValue().isEmpty() && var1.style.getFallbackHolder().getValue().isEmpty() && var1.children.size() != 0; var1 = var1.children.get(0)) {
            int var2 = var1.node == null ? 0 : var1.node.getParagraphFormat().getStyleId();
            if (var2 != 1 && var2 != 0) {
                return var1.style.getPrimaryValue();
            }
        }

        return var1.style.getPrimaryValue().isEmpty() ? var1.style.getFallbackHolder().getValue() : var1.style.getPrimaryValue();
    }

    /**
     * Lays out every child, then widens this box and its anchor to fit that child and raises
     * maxLineSpacing to the child's value.
     */
    void layoutAndMeasureChildren() throws Exception {
        Iterator var1 = this.children.iterator();

        while(var1.hasNext()) {
            LayoutBox3 var2 = (LayoutBox3)var1.next();
            var2.layout();
            this.updateLineHeight(var2);
            this.updateMaxLineSpacing(var2.getMaxLineSpacing());
        }

    }

    /**
     * Merges widths around the anchor: the new anchor is the larger left part, and the new width
     * adds the larger right part. E.g. width 10 with anchor 4, plus a child of width 8 with anchor
     * 6, gives anchor 6 and width 6 + 6 = 12. While anchorX is still NaN both comparisons are
     * false, so the child's anchor and right part are taken.
     */
    final void updateLineHeight(LayoutBox3 var1) {
        float var2 = this.bounds.getWidth() - this.anchorX;
        float var3 = var1.bounds.getWidth() - var1.getAnchorX();
        this.anchorX = this.anchorX > var1.getAnchorX() ? this.anchorX : var1.getAnchorX();
        float var4 = this.anchorX + (var2 > var3 ? var2 : var3);
        // Bounds are rebuilt only when the width changes by more than DoubleComparer's tolerance.
        if (!DoubleComparer.approxEqual(this.bounds.getWidth(), var4)) {
            this.bounds = new BoundsRect(this.bounds.getLeft(), this.bounds.getTop(), this.bounds.getHeight(), var4);
        }

    }

    /**
     * Applies the scale on top of whatever the matrix already holds and maps the bounds through
     * the whole matrix. anchorX follows the second factor, the axis the anchor offset uses in
     * layoutChildren; a NaN anchor stays NaN and is later derived from the scaled width.
     */
    final void scaleBy(float var1, float var2) {
        if (this.transform.getTransform() == null) {
            this.transform.add(new Matrix3());
        }

        this.transform.getTransform().scale(var1, var2, 1);
        this.bounds = this.transform.getTransform().transform(this.bounds);
        this.anchorX *= var2;
    }

    final void scaleUniform(float var1) {
        this.scaleBy(var1, var1);
    }

    /**
     * True when no matching node exists, or when the match has no further match among its type-35
     * ancestors; false only when two nested matches are found.
     */
    protected final boolean lacksMatchingNode(int... var1) {
        Paragraph var2 = this.findNodeOfKind(var1);
        if (var2 == null) {
            return true;
        } else {
            Paragraph var3 = findAncestorNode(var2, var1);
            return var3 == null;
        }
    }

    final boolean hasMatchingNode(int... var1) {
        Paragraph var2 = this.findNodeOfKind(var1);
        return var2 != null;
    }

    final void setParent(LayoutBox3 var1) {
        this.parent = var1;
    }

    /**
     * Swaps the transform for the result of ArchiveUtil.deepCopy, so later edits go to that object
     * and not the previous one.
     */
    final void unwrapTransform() throws Exception {
        this.transform = (DrawingShape) ArchiveUtil.deepCopy(this.transform);
    }

    /**
     * Linear scan; an empty kinds array yields false.
     */
    static boolean containsKind(int var0, int[] var1) {
        int[] var2 = var1;
        int var3 = var1.length;

        for(int var4 = 0; var4 < var3; ++var4) {
            if (var0 == var2[var4]) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only style ids 4 and 3 get a decoration: 4 draws a box outline and 3 a single bar. The value
     * given to Content2 is one thirtieth of the font size, e.g. 0.5 for size 15, and the
     * decoration is appended after the child shapes.
     */
    private void addBracketDecoration() throws Exception {
        if (this.node != null) {
            if (this.node.getParagraphFormat().getStyleId() == 4 || this.node.getParagraphFormat().getStyleId() == 3) {
                float var1 = this.getFontMetrics().getSize() / 30.0F;
                DecorationRenderer var2 = new DecorationRenderer();
                var2.add(new Content2(new BrushFill(this.getFillBrush()), var1));
                if (this.node.getParagraphFormat().getStyleId() == 4) {
                    this.drawBoxBorder(var2);
                } else {
                    this.drawBarLine(var2);
                }

                this.transform.add(var2);
            }
        }
    }

    private void drawBoxBorder(DecorationRenderer var1) throws Exception {
        // Hollow or separator boxes get a single shape from their bounds, with no padding and no
        // sibling adjustment.
        if (this.isHollow() || this.isSeparator()) {
            ListData var6 = ListData.ofBounds(this.bounds);
            ListUtil.add(var1.getShapes().getItems(), var6);
        } else {
            TextStyleFlags var2 = (TextStyleFlags)this.node.getParagraphFormat();
            float var3 = this.bounds.getHeight() + 4.0F;
            // Width grows by 4 when it exceeds the font size and by 2 otherwise: width 20 at size
            // 12 becomes 24, and width 10 becomes 12. The origin always moves back by 2.
            float var4 = this.bounds.getWidth() + (this.bounds.getWidth() > this.getFontMetrics().getSize() ? 4.0F : 2.0F);
            BoundsRect var5 = new BoundsRect(this.bounds.getLeft() - 2.0F, this.bounds.getTop() - 2.0F, var3, var4);
            // Sides are drawn unless their flag is set; dividers get negated flags, so each
            // divider appears only when its flag is set.
            drawBorder(var5, var2, var1);
            drawDividers(var5, var2, var1);
            this.adjustSiblingSpacing();
        }
    }

    private void drawBarLine(DecorationRenderer var1) throws Exception {
        OutlineLevelProperty var2 = (OutlineLevelProperty)this.node.getParagraphFormat();
        // An empty box gets a default size from the font's ascent and descent, so the bar still
        // has a length.
        if (this.bounds.isEmpty()) {
            this.bounds = new BoundsRect(0.0F, 0.0F, this.getFontMetrics().getAscentPoints() - this.getFontMetrics().getDescentPoints() / 2.0F, this.getFontMetrics().getAscentPoints() / 2.0F);
        }

        // Outline level 0 puts the bar at the lead edge; any other level puts it at the bottom.
        float var3 = var2.getOutlineLevel() == 0 ? this.bounds.getLeadEdge() : this.bounds.getBottom();
        long var4 = GeometryMath.pack(this.bounds.getStartX(), var3);
        long var6 = GeometryMath.pack(this.bounds.getRight(), var3);
        ListData var8 = ListData.ofPoints(var4, var6);
        ListUtil.add(var1.getShapes().getItems(), var8);
    }

    /**
     * Builds one glyph for code point var1 at size var2 from the Cambria Math font, filled with
     * the box color.
     */
    protected final DecorationRenderer createGlyph(int var1, float var2) throws Exception {
        IntSet var3 = new IntSet(1);
        var3.add(var1);
        GlyphBuilder var4 = new GlyphBuilder(this.getDefaultMetrics(), var2, var3, false, false);
        DecorationRenderer var5 = new DecorationRenderer(var4.buildGlyph(var1));
        var5.setBrush(new BrushFill(this.getFillBrush()));
        return var5;
    }

    /**
     * Cambria Math always gets 0. Otherwise bit 1 comes from flag A, bit 2 from flag B and bit 4
     * from a non-zero math mode; e.g. flag A plus math mode gives 5.
     */
    private int fontFlags() {
        if ("Cambria Math".equals(this.getFontName())) {
            return 0;
        } else {
            int var1 = 0;
            if (this.style.getFlagA().isSet()) {
                var1 |= 1;
            }

            if (this.style.getFlagB().isSet()) {
                var1 |= 2;
            }

            if (this.style.getMathMode() != 0) {
                var1 |= 4;
            }

            return var1;
        }
    }

    /**
     * The spacer has zero height, width var2 and anchor var3, and it is added to var1 rather than
     * to this box. needsLayout is cleared so layout() leaves these bounds alone.
     */
    protected final void appendSpacer(LayoutBox3 var1, float var2, float var3) {
        LayoutBox3 var4 = new LayoutBox3(this.renderContext, this.node);
        var4.bounds = new BoundsRect(0.0F, 0.0F, 0.0F, var2);
        float var5 = var3;
        var4.anchorX = var5;
        var1.addChild(var4);
        var4.needsLayout = false;
    }

    /**
     * Applies only inside a parent whose node style id is 8: it calls shiftBack(3, 0). It then
     * calls shiftBack(0, 3) under a style-23 grandparent, or shiftBy(3, 0) under a style-6
     * grandparent whose own parent is a DelimiterBox.
     */
    private void adjustSiblingSpacing() {
        if (this.parent != null && this.parent.getEffectiveNode().getStyleId() == 8) {
            NodeHelper.shiftBack(this, 3.0F, 0.0F);
            LayoutBox3 var1 = this.parent;
            if (var1.parent != null) {
                var1 = var1.parent;
                if (var1.getEffectiveNode().getStyleId() == 23) {
                    NodeHelper.shiftBack(this, 0.0F, 3.0F);
                } else if (var1.getEffectiveNode().getStyleId() == 6 && var1.parent != null && var1.parent instanceof DelimiterBox) {
                    NodeHelper.shiftBy(this, 3.0F, 0.0F);
                }

            }
        }
    }

    /**
     * var1 true checks the previous sibling's last character, false the next sibling's first. The
     * result is true when that character is a relation or is not a math operator. No index, an
     * edge position or a non-text neighbour gives false, and an empty neighbour text makes charAt
     * throw.
     */
    private boolean hasAdjacentText(boolean var1) {
        if (this.siblingIndex < 0) {
            return false;
        } else if (var1 && this.siblingIndex == 0) {
            return false;
        } else if (!var1 && this.siblingIndex == this.parent.children.size() - 1) {
            return false;
        } else {
            int var2 = var1 ? this.siblingIndex - 1 : this.siblingIndex + 1;
            TextElement2 var3 = (TextElement2) ArchiveUtil.castTo(this.parent.children.get(var2), TextElement2.class);
            if (var3 == null) {
                return false;
            } else {
                int var4 = var1 ? var3.getText().length() - 1 : 0;
                char var5 = var3.getText().charAt(var4);
                return UnicodeMathMaps.isRelation(var5) || !UnicodeMathMaps.isMathOperator(var5);
            }
        }
    }

    /**
     * With its own node, only that node's ancestors are searched. Without one, the parent's node
     * itself is tested first, then its ancestors. No node and no parent gives null.
     */
    protected final Paragraph findNodeOfKind(int... var1) {
        if (this.node != null) {
            return findAncestorNode(this.node, var1);
        } else if (this.parent != null) {
            return containsKind(this.parent.node.getParagraphFormat().getStyleId(), var1) ? this.parent.node : findAncestorNode(this.parent.node, var1);
        } else {
            return null;
        }
    }

    /**
     * Returns the nearest matching ancestor, or null once the chain reaches a parent that is not
     * type 35.
     */
    private static Paragraph findAncestorNode(Paragraph var0, int... var1) {
        Paragraph var2 = var0;
        // walks up through parents of node type 35 only; the start node itself is not tested
        while (var2.getParentNode() != null && var2.getParentNode().getNodeType() == 35) {
            var2 = (Paragraph)var2.getParentNode();
            if (containsKind(var2.getParagraphFormat().getStyleId(), var1)) {
                return var2;
            }
        }

        return null;
    }

    /**
     * Takes the ascent from the exact-line metrics when the font uses them, else from the default
     * metrics, scaled by the run's size.
     */
    private float getLineSpacingPoints() throws Exception {
        Font4 var1 = this.getFontMetrics().getFont();
        LineSpacing var2 = var1.usesExactLine() ? var1.getExactMetrics() : var1.getDefaultMetrics();
        return var1.measure(var2.getAscent(), this.getFontMetrics().getSize());
    }

    /**
     * Each side is skipped when its flag is set: left by underline, top by justify, right by
     * strike and bottom by hyphenate.
     */
    private static void drawBorder(BoundsRect var0, TextStyleFlags var1, DecorationRenderer var2) {
        addLineIf(GeometryMath.pack(var0.getLeft(), var0.getTop()), GeometryMath.pack(var0.getLeft(), var0.getBottom()), var1.isUnderline(), var2);
        addLineIf(GeometryMath.pack(var0.getLeft(), var0.getTop()), GeometryMath.pack(var0.getRight(), var0.getTop()), var1.isJustify(), var2);
        addLineIf(GeometryMath.pack(var0.getRight(), var0.getTop()), GeometryMath.pack(var0.getRight(), var0.getBottom()), var1.isStrike(), var2);
        addLineIf(GeometryMath.pack(var0.getRight(), var0.getBottom()), GeometryMath.pack(var0.getLeft(), var0.getBottom()), var1.isHyphenate(), var2);
    }

    /**
     * Draws lines at half of bottom and at half of right, plus both diagonals; each is drawn only
     * when its flag (italic, small caps, hidden, bold) is set.
     */
    private static void drawDividers(BoundsRect var0, TextStyleFlags var1, DecorationRenderer var2) {
        addLineIf(GeometryMath.pack(var0.getLeft(), var0.getBottom() / 2.0F), GeometryMath.pack(var0.getRight(), var0.getBottom() / 2.0F), !var1.isItalic(), var2);
        addLineIf(GeometryMath.pack(var0.getRight() / 2.0F, var0.getTop()), GeometryMath.pack(var0.getRight() / 2.0F, var0.getBottom()), !var1.isSmallCaps(), var2);
        addLineIf(GeometryMath.pack(var0.getLeft(), var0.getTop()), GeometryMath.pack(var0.getRight(), var0.getBottom()), !var1.isHidden(), var2);
        addLineIf(GeometryMath.pack(var0.getLeft(), var0.getBottom()), GeometryMath.pack(var0.getRight(), var0.getTop()), !var1.isBold(), var2);
    }

    // adds the line only when the flag is not set
    private static void addLineIf(long var0, long var2, boolean var4, DecorationRenderer var5) {
        if (!var4) {
            ListData var6 = ListData.ofPoints(var0, var2);
            ListUtil.add(var5.getShapes().getItems(), var6);
        }

    }

    BoundsRect getBounds() throws Exception {
        return this.bounds;
    }

    boolean isRenderable() {
        return true;
    }

    final LayoutBox3 getParent() {
        return this.parent;
    }

    /**
     * The derived anchor is cached, so later width changes do not move it unless setAnchorX or
     * scaleBy changes it.
     */
    final float getAnchorX() {
        if (Float.isNaN(this.anchorX)) {
            this.anchorX = this.bounds.getWidth() / 2.0F;
        }

        return this.anchorX;
    }

    final void setAnchorX(float var1) {
        this.anchorX = var1;
    }

    /**
     * Reads property 750 as a Boolean; layoutChildren uses it to end spanEnd where this child
     * starts.
     */
    private boolean hasForcedBreak() {
        return (Boolean)this.style.getPropertyValue(750);
    }

    final float getSpanEnd() {
        return this.spanEnd;
    }

    final void setSpanEnd(float var1) {
        this.spanEnd = var1;
    }

    final DrawingShape getTransform() {
        return this.transform;
    }

    final ArrayList<LayoutBox3> getChildren() {
        return this.children;
    }

    final AttributeMap getStyle() {
        return this.style;
    }

    final int getFontSize() {
        return this.style.getSize();
    }

    /**
     * Separators use the box style itself. Other boxes get a style made once from style.copy()
     * with the font name set to Cambria Math, then cached.
     */
    protected final AttributeMap getMathStyle() {
        if (this.isSeparator()) {
            return this.style;
        } else {
            if (this.mathStyle == null) {
                this.mathStyle = (AttributeMap)this.style.copy();
                this.mathStyle.setFontName("Cambria Math");
            }

            return this.mathStyle;
        }
    }

    final Paragraph getNode() {
        return this.node;
    }

    /**
     * The run is rebuilt only when none is cached or the font name differs, ignoring case. It is
     * created at half the style size with fontFlags, e.g. size 24 gives 12.
     */
    final ClipPath getFontMetrics() throws Exception {
        if (this.fontMetrics == null || !StringUtil.equalsIgnoreCase(this.fontMetrics.getFontName(), this.getFontName())) {
            this.fontMetrics = this.renderContext.getResources().createRun(this.getFontName(), (float)(this.style.getSize() / 2.0), this.fontFlags());
        }

        return this.fontMetrics;
    }

    final ContextHolder getRenderContext() {
        return this.renderContext;
    }

    final boolean isInlineNode() {
        return NodeClassifier.isInline(this.node);
    }

    protected final CurveFactory getFontManager() {
        return this.renderContext.getResources();
    }

    /**
     * A color with the same ARGB as EMPTY falls back to black.
     */
    protected final DrColor2 getFillBrush() {
        return DrColor2.sameArgb(this.style.getColor(), DrColor2.EMPTY) ? DrColor2.BLACK : this.style.getColor();
    }

    /**
     * Resolved once and cached; it is resolved again only while the cached name has no text.
     */
    final String getFontName() {
        if (!StringUtils.hasText(this.fontName)) {
            this.fontName = this.resolveFontName();
        }

        return this.fontName;
    }

    private float measureDefaultText() throws Exception {
        return this.measureText(this.getFontName());
    }

    /**
     * Creates a run for the given font at half the style size and measures its baseline metric,
     * scaled by the size of this box's own run.
     */
    final float measureText(String var1) throws Exception {
        ClipPath var2 = this.renderContext.getResources().createRun(var1, (float)(this.style.getSize() / 2.0), this.fontFlags());
        Font4 var3 = var2.getFont();
        LineSpacing var4 = var3.usesExactLine() ? var3.getExactMetrics() : var3.getDefaultMetrics();
        return var3.measure(var4.getBaseLine(), this.getFontMetrics().getSize());
    }

    /**
     * Returns Cambria Math when usesDefaultFont holds. Otherwise a theme slot picks the font: 3
     * unless key 400 is present, with slots 1 to 3 mapping to their fonts and any other value to
     * the default font. The theme is null when the context is.
     */
    protected String resolveFontName() {
        if (this.usesDefaultFont()) {
            return "Cambria Math";
        } else {
            Theme var1 = this.renderContext.getContext() == null ? null : this.renderContext.getContext().getTheme();
            int var2 = 3;
            if (this.style.hasKey(400)) {
                var2 = this.style.getThemeSlot();
            }

            switch(var2) {
                case 1:
                    return FontFamily2.resolveName(this.style.getFontOne(), var1);
                case 2:
                    return FontFamily2.resolveName(this.style.getFontTwo(), var1);
                case 3:
                    return FontFamily2.resolveName(this.style.getFontThree(), var1);
                default:
                    return FontFamily2.resolveName(this.style.getFontDefault(), var1);
            }
        }
    }

    /**
     * Walks from this node through its Paragraph ancestors; any marked one, or one with math run
     * properties, gives false. Otherwise the result is true unless this box's own style is a math
     * style.
     */
    protected boolean usesDefaultFont() {
        for(Paragraph var1 = this.node; var1 != null; var1 = (Paragraph) ArchiveUtil.castTo(var1.getParentNode(), Paragraph.class)) {
            if (var1.isMarked() || isMathStyle(var1.getRunProperties())) {
                return false;
            }
        }

        return !isMathStyle(this.style);
    }

    /**
     * False when key 235 holds the family from code 131075 and key 400 is present; otherwise the
     * HAS_MATH attribute decides.
     */
    private static boolean isMathStyle(AttributeMap var0) {
        return var0.containsKey(235) && ArchiveUtil.areEqual((FontFamily2)var0.getProperty(235), FontFamily2.fromCode(131075)) && var0.containsKey(400) ? false : var0.hasAttribute(AttributeMap.HAS_MATH);
    }

    final float getLineHeight() {
        return this.lineHeight;
    }

    final void setLineHeight(float var1) {
        this.lineHeight = var1;
    }

    final boolean hasFlag() {
        return this.flagged;
    }

    final void setFlag(boolean var1) {
        this.flagged = var1;
    }

    /**
     * Negative marks the value as unset, and only then is the box's own font measured. Once
     * layoutAndMeasureChildren has merged in a child's value, the cached maximum is returned as
     * is.
     */
    public final float getMaxLineSpacing() throws Exception {
        if (this.maxLineSpacing < 0.0F) {
            this.maxLineSpacing = Math.max(this.maxLineSpacing, this.getLineSpacingPoints());
        }

        return this.maxLineSpacing;
    }

    private void updateMaxLineSpacing(float var1) {
        this.maxLineSpacing = Math.max(this.maxLineSpacing, var1);
    }

    final Painter getPainter() {
        return this.renderContext.getCache();
    }

    /**
     * The Cambria Math font with this box's flags, fetched once and cached.
     */
    protected final Font4 getDefaultMetrics() throws Exception {
        if (this.defaultMetrics == null) {
            this.defaultMetrics = this.renderContext.getResources().getFont("Cambria Math", this.fontFlags());
        }

        return this.defaultMetrics;
    }

    final float getWidth() {
        return this.bounds.getWidth();
    }

    final float getHeight() {
        return this.bounds.getHeight();
    }

    final int getSiblingIndex() {
        return this.siblingIndex;
    }

    final boolean hasNextSibling() {
        return this.hasAdjacentText(false);
    }

    final boolean hasPreviousSibling() {
        return this.hasAdjacentText(true);
    }

    /**
     * Both read the root paragraph of the effective node, which is this box's node or else its
     * parent's.
     */
    final boolean isSeparator() {
        return this.getEffectiveNode().getRootParagraph().isMarked();
    }

    final boolean isHollow() {
        return this.getEffectiveNode().getRootParagraph().isFormatted();
    }

    final Paragraph getEffectiveNode() {
        return this.node == null ? this.parent.node : this.node;
    }

    final BoundsRect getBoundingRect() {
        return this.bounds;
    }

    final void setBounds(BoundsRect var1) {
        this.bounds = var1;
    }

    /**
     * Half the baseline metric from measureText, computed once and cached; NaN marks it as not yet
     * computed.
     */
    final float getHalfTextWidth() throws Exception {
        if (Float.isNaN(this.halfTextWidth)) {
            this.halfTextWidth = this.measureDefaultText() / 2.0F;
        }

        return this.halfTextWidth;
    }
}
