/*
 * Lays out and draws a tree of math nodes on a DrawingCanvas in two passes. draw resets the shared
 * text flags and calls measure, which gives every node a width, a height and two vertical extents:
 * offsetX on the side where kind 101 and 104 parts go, and offsetY on the side of kind 102, 105
 * and 106 parts. draw then walks the line's children with positionNode, which draws strings, bars
 * and radical signs while moving one shared cursor. Both passes raise level for kind 104, 105 and
 * 106 children and depth for kind 202 children, and these counters pick font scales and spacing.
 * positionNode reads only values that measuring stored on the nodes (formatting, extents,
 * children2 slots, per-kind size fields), so it must follow measure on the same tree.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Font2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.color.TextStyle;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.common.layout.shapes.graphics.base.util.ListUtils;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * One instance holds the cursor and text flags for one pass over a line; nested kind 200 lines are
 * drawn by a fresh instance that starts at this cursor and shares the same flags object.
 */
class MathLayout {
    /**
     * Current drawing position. positionNode moves it while drawing, puts it back at each node's
     * start, then advances it, so its X after a node is that node's start plus its advance.
     */
    private PointF2 cursor;
    /**
     * Flags passed to every drawString call; draw sets them to exactly 1 before each pass.
     */
    private TextStyle layoutFlags;
    /**
     * Font factor per script level: level 1 text uses 0.75 of the base size and level 2 or deeper
     * 0.75 × 0.75 = 0.5625; fenceScale also returns it for any level above 0.
     */
    private float scriptScale = 0.75F;
    /**
     * Gap put beside a '+' or '-' as a share of the "+" width in the current font: a "+" 10 wide
     * gives a gap of 3.5.
     */
    private float gapRatio = 0.35F;
    /**
     * A delimiter is stretched only when its content is more than 1.1 times the glyph height, and
     * the vertical scale then applied is that ratio times 1.1.
     */
    private float stretchThreshold = 1.1F;

    /**
     * Starts at the origin with empty flags; draw replaces Y and the flags but keeps X, so a
     * top-level pass starts at X 0.
     */
    MathLayout() {
        this.cursor = new PointF2(0.0f, 0.0f);
        this.layoutFlags = new TextStyle();
    }

    /**
     * Measures the whole line, then draws each child left to right from a cursor whose Y is the
     * line's offsetY, so the largest extent measured on that side ends at Y 0.
     */
    public void draw(DrawingCanvas canvas, JustifiedNode line, int level, int depth) throws Exception {
        // Clearing before adding makes the flags exactly 1, whatever was set on this shared object
        // before.
        this.layoutFlags.setFlags(0);
        this.layoutFlags.addFlags(1);
        // Must come first: positionNode reads the widths, extents and slots stored here; without
        // it the cursor would advance by stale or zero sizes and text nodes would have no
        // children2 list.
        this.measure(canvas, line, level, depth);
        this.cursor.setY(line.offsetY);

        // index is the child's position among its siblings; positionNode uses it to draw a
        // separator only before non-first kind 100 parts of a kind 204 node.
        int index = 0;
        Iterator iterator = line.getChildren().iterator();

        while (iterator.hasNext()) {
            ContainerNode child = (ContainerNode) iterator.next();
            this.positionNode(canvas, child, index, level, depth);
            ++index;
        }
    }

    /**
     * Measures each child of the line with the given level and depth, then folds their sizes into
     * the line. Called by draw and, for nested kind 200 children, by measureNode with unchanged
     * counters. The line's own width and height are added onto, not zeroed first.
     */
    void measure(DrawingCanvas canvas, JustifiedNode line, int level, int depth) throws Exception {
        int index = 0;
        Iterator iterator = line.getChildren().iterator();

        while (iterator.hasNext()) {
            ContainerNode child = (ContainerNode) iterator.next();
            this.measureNode(canvas, child, index, level, depth);
            ++index;
        }

        this.sizeFromChildren(line);
    }

    /**
     * Lays children side by side: width is the sum, height the tallest child, and each extent the
     * largest among children. Width and height start from the node's current values, which
     * measureNode sets to zero first; offsetX and offsetY are not reset, so they can only grow.
     * Example: children 10 and 20 wide, 8 and 12 tall, on a zeroed node, give 30 by 12.
     */
    private void sizeFromChildren(ContainerNode node) {
        Iterator iterator = node.getChildren().iterator();

        while (iterator.hasNext()) {
            ContainerNode child = (ContainerNode) iterator.next();
            node.formatting.setWidth(node.formatting.getWidth() + child.formatting.getWidth());
            node.formatting.setHeight(Math.max(node.formatting.getHeight(), child.formatting.getHeight()));
            switch (child.getIndex()) {
                case 1:
                    // Text children carry no measured extents, so half their height counts on each
                    // side: a text 12 tall gives 6 and 6.
                    float half = child.formatting.getHeight() / 2.0f;
                    node.offsetX = Math.max(node.offsetX, half);
                    node.offsetY = Math.max(node.offsetY, half);
                    break;
                case 201:
                    node.offsetX = Math.max(node.offsetX, child.offsetX);
                    node.offsetY = Math.max(node.offsetY, child.offsetY);
                    break;
                default:
                    node.offsetX = Math.max(node.offsetX, child.offsetX);
                    node.offsetY = Math.max(node.offsetY, child.offsetY);
            }
        }

        // For kinds 101 and 102 height becomes the sum of both extents instead of the tallest
        // child: a text child 12 tall (6 and 6) next to a part with extents 4 and 9 gives extents
        // 6 and 9 and height 15, not 12.
        switch (node.getIndex()) {
            case 101:
            case 102:
                node.formatting.setHeight(node.offsetX + node.offsetY);
            default:
        }
    }

    /**
     * Measures a node bottom-up: children first, with level and depth raised as in positionNode,
     * then the node's own size from the per-kind rule below; any kind not listed takes the
     * side-by-side sum of sizeFromChildren. The font comes from the nearest style up the tree, or
     * the default font.
     */
    private void measureNode(DrawingCanvas canvas, ContainerNode node, int index, int level, int depth) throws Exception {
        int childIndex = 0;
        Font2 font = this.fontOfNode(node);

        Iterator iterator = node.getChildren().iterator();

        while (iterator.hasNext()) {
            ContainerNode child = (ContainerNode) iterator.next();
            // Kinds 104, 105 and 106 are measured one level up, which shrinks their text by
            // scriptScale; kind 202 raises depth, which changes spacing and text height; kind 200
            // is measured as a whole line with the same counters; kind 1 is text.
            switch (child.getIndex()) {
                case 1:
                    // childIndex is passed so countBreakPoints can tell whether this text is the
                    // first or last child of its parent.
                    this.measureTextNode(canvas, (TextShape2) child, childIndex, level, depth);
                    break;
                case 104:
                case 105:
                case 106:
                    this.measureNode(canvas, child, childIndex, level + 1, depth);
                    break;
                case 200:
                    this.measure(canvas, (JustifiedNode) child, level, depth);
                    break;
                case 202:
                    this.measureNode(canvas, child, childIndex, level, depth + 1);
                    break;
                default:
                    this.measureNode(canvas, child, childIndex, level, depth);
            }

            ++childIndex;
        }

        // Zeroed because every rule below adds onto these values; offsetX and offsetY are not
        // zeroed here.
        node.formatting.setWidth(0.0F);
        node.formatting.setHeight(0.0F);
        switch (node.getIndex()) {
            case 202: {
                // The width of "+" in the node's font is the unit for the spacing around the bar.
                TextSize plusSize = this.measureOperator("+", canvas, font);
                TextRunNode fraction = (TextRunNode) node;
                Iterator parts = node.getChildren().iterator();

                // The kind 102 part fills the numerator fields and kind 101 the denominator
                // fields; a part that is absent leaves its fields at whatever they held before.
                while (parts.hasNext()) {
                    ContainerNode part = (ContainerNode) parts.next();
                    if (part.getIndex() == 102) {
                        fraction.numeratorHeight = part.formatting.getHeight();
                        fraction.numeratorWidth = part.formatting.getWidth();
                    } else if (part.getIndex() == 101) {
                        fraction.denominatorHeight = part.formatting.getHeight();
                        fraction.denominatorWidth = part.formatting.getWidth();
                    }
                }

                if (((TextRunNode) node).getMode() == 0 || ((TextRunNode) node).getMode() == 1) {
                    // stacked fraction: widest part plus room for the bar
                    node.formatting.setWidth(Math.max(fraction.numeratorWidth, fraction.denominatorWidth));
                    // Example at level 0 and depth 1: factor 0.5, a "+" 8 wide gives ruleSpacing
                    // 4, and parts 20 and 12 wide give width 20 + 4 = 24.
                    float spacing = this.spacingFactor(level, depth);
                    fraction.ruleSpacing = plusSize.getWidth() * spacing;
                    node.formatting.setWidth(node.formatting.getWidth() + fraction.ruleSpacing);
                    // Height stacks both parts; offsetX takes the denominator's height and offsetY
                    // the numerator's, so the line between the extents is where the two parts
                    // meet.
                    node.formatting.setHeight(fraction.numeratorHeight + fraction.denominatorHeight);
                    node.offsetX = fraction.denominatorHeight;
                    node.offsetY = fraction.numeratorHeight;
                } else if (((TextRunNode) node).getMode() == 2) {
                    node.formatting.setWidth(fraction.numeratorWidth + fraction.denominatorWidth);
                    node.formatting.setHeight(Math.max(fraction.numeratorHeight, fraction.denominatorHeight));
                    TextSize slashSize = this.measureOperator("/", canvas, font);
                    node.formatting.setWidth(node.formatting.getWidth() + slashSize.getWidth());
                    node.offsetX = node.formatting.getHeight() / 2.0f;
                    node.offsetY = node.formatting.getHeight() / 2.0f;
                } else if (((TextRunNode) node).getMode() == 3) {
                    node.formatting.setWidth(fraction.numeratorWidth + fraction.denominatorWidth);
                    node.formatting.setHeight(fraction.numeratorHeight + fraction.denominatorHeight);
                    TextSize slashSize = this.measureOperator("/", canvas, font);
                    node.formatting.setWidth(node.formatting.getWidth() + slashSize.getWidth() / 2.0f);
                    node.offsetX = fraction.denominatorHeight;
                    node.offsetY = fraction.numeratorHeight;
                }
                break;
            }
            case 204: {
                // Children are laid side by side first, then the opening string from getBase and
                // the closing string from getScript add their widths.
                this.sizeFromChildren(node);
                TextSize beginSize = this.measureOperator(((ImageNode) node).getBase(), canvas, font);
                node.formatting.setWidth(node.formatting.getWidth() + beginSize.getWidth());
                TextSize endSize = this.measureOperator(((ImageNode) node).getScript(), canvas, font);
                node.formatting.setWidth(node.formatting.getWidth() + endSize.getWidth());
                // One separator between each pair of children: 3 children with a separator 5 wide
                // add 10; with 0 or 1 child nothing is added.
                int count = node.getChildren().size();
                if (count > 1) {
                    TextSize separatorSize = this.measureOperator(((ImageNode) node).getSeparator(), canvas, font);
                    node.formatting.setWidth(node.formatting.getWidth() + separatorSize.getWidth() * (float) (count - 1));
                }
                break;
            }
            case 205: {
                this.measureOperator("+", canvas, font);
                ShapeNode2 nary = (ShapeNode2) node;
                // The operator font grows by fenceScale: an 11-point font at level 0 and depth 0
                // gives 22 points, or 19.8 when the operator is stretchy.
                float operatorFontSize = font.getSize() * this.fenceScale(level, depth, nary.isStretchy());
                Font2 operatorFont = new Font2(font.getName(), operatorFontSize, font.getStyle());
                TextSize operatorSize = this.measureOperator(nary.getOperator(), canvas, operatorFont);
                // The operator's measured width is stored both as its horizontal width and as
                // operatorExtent, which the rules below use as its vertical size, half on each
                // side of the line.
                nary.operatorWidth = operatorSize.getWidth();
                nary.operatorExtent = operatorSize.getWidth();

                Iterator parts = node.getChildren().iterator();

                while (parts.hasNext()) {
                    ContainerNode part = (ContainerNode) parts.next();
                    // Kind 100 fills the body fields, 104 the sub fields and 105 the sup fields;
                    // absent parts keep earlier field values.
                    switch (part.getIndex()) {
                        case 100:
                            nary.bodyWidth = part.formatting.getWidth();
                            nary.bodyHeight = part.formatting.getHeight();
                            nary.mainOffsetX = part.offsetX;
                            nary.mainOffsetY = part.offsetY;
                            break;
                        case 104:
                            nary.subWidth = part.formatting.getWidth();
                            nary.subHeight = part.formatting.getHeight();
                            break;
                        case 105:
                            nary.supWidth = part.formatting.getWidth();
                            nary.supHeight = part.formatting.getHeight();
                    }
                }

                // A hidden side is zeroed so it takes no room in the size; positionNode does not
                // read these flags.
                if (nary.isLeftHidden()) {
                    nary.subWidth = 0.0f;
                    nary.subHeight = 0.0f;
                }

                if (nary.isRightHidden()) {
                    nary.supWidth = 0.0f;
                    nary.supHeight = 0.0f;
                }

                // Stacked limits only for a style other than 1 at level 0 or below and depth 0 or
                // below; positionNode makes the same choice when placing the operator and limits.
                // Example: operator 20 wide, sub 12 wide and 6 tall, sup 8 wide and 5 tall:
                // gapWidth 2, leftExtent 20, totalWidth 31, offsetX max(16, body offsetX), offsetY
                // max(15, body offsetY).
                if (nary.getStyle() != 1 && level <= 0 && depth <= 0) {
                    // limits stacked above and below the operator
                    nary.gapWidth = operatorSize.getWidth() / 10.0f;
                    nary.leftExtent = Math.max(Math.max(nary.supWidth, nary.subWidth), nary.operatorWidth);
                    nary.totalWidth = nary.subHeight + nary.supHeight + nary.operatorExtent;
                    nary.offsetX = nary.operatorExtent / 2.0f + nary.subHeight;
                    nary.offsetX = Math.max(nary.offsetX, nary.mainOffsetX);
                    nary.offsetY = nary.operatorExtent / 2.0f + nary.supHeight;
                    nary.offsetY = Math.max(nary.offsetY, nary.mainOffsetY);
                } else {
                    // limits placed to the right of the operator
                    nary.leftExtent = Math.max(nary.supWidth, nary.subWidth);
                    // Same example with the limits beside the operator: leftExtent becomes 12 + 20
                    // + 2 = 34 and totalWidth max(10, 5) + max(10, 6) = 20, with extents 10 and 10
                    // unless the body's are larger.
                    nary.gapWidth = operatorSize.getWidth() / 10.0f;
                    nary.leftExtent += nary.operatorWidth + nary.gapWidth;
                    nary.totalWidth = Math.max(nary.operatorExtent / 2.0f, nary.supHeight) + Math.max(nary.operatorExtent / 2.0f, nary.subHeight);
                    nary.offsetX = Math.max(nary.operatorExtent / 2.0f, nary.subHeight);
                    nary.offsetX = Math.max(nary.offsetX, nary.mainOffsetX);
                    nary.offsetY = Math.max(nary.operatorExtent / 2.0f, nary.supHeight);
                    nary.offsetY = Math.max(nary.offsetY, nary.mainOffsetY);
                }

                // totalWidth holds a vertical size, so height is the taller of the operator column
                // and the body; width is the operator area plus the body.
                node.formatting.setWidth(nary.leftExtent + nary.bodyWidth);
                node.formatting.setHeight(Math.max(nary.totalWidth, nary.bodyHeight));
                break;
            }
            case 206: {
                FieldBox radical = (FieldBox) node;
                // signWidth is half the "+" width and signGap an eighth of its height, which
                // measureOperator has already scaled by scriptRatio.
                TextSize plusSize = this.measureOperator("+", canvas, font);
                radical.signWidth = plusSize.getWidth() / 2.0f;
                radical.signGap = plusSize.getHeight() / 8.0f;

                Iterator parts = node.getChildren().iterator();

                while (parts.hasNext()) {
                    ContainerNode part = (ContainerNode) parts.next();
                    // The base part sets the base fields and offsetX; a kind 106 part counts only
                    // when not collapsed, so a collapsed node ignores its size.
                    if (part.getIndex() == 100) {
                        node.formatting.setWidth(node.formatting.getWidth() + part.formatting.getWidth());
                        radical.baseHeight = part.formatting.getHeight();
                        radical.baseWidth = part.formatting.getWidth();
                        radical.baseOffsetX = part.offsetX;
                        radical.baseOffsetY = part.offsetY;
                        node.offsetX = part.offsetX;
                    } else if (part.getIndex() == 106 && !radical.collapsed) {
                        node.formatting.setWidth(node.formatting.getWidth() + part.formatting.getWidth());
                        radical.degreeHeight = part.formatting.getHeight();
                        radical.degreeWidth = part.formatting.getWidth();
                        radical.degreeOffsetX = part.offsetX;
                        radical.degreeOffsetY = part.offsetY;
                    }
                }

                // Collapsed: room for the whole sign width, height of the base plus the gap, and
                // offsetY twice the gap beyond the base's own.
                if (radical.collapsed) {
                    node.formatting.setWidth(node.formatting.getWidth() + radical.signWidth);
                    node.formatting.setHeight(radical.baseHeight + radical.signGap);
                    node.offsetY = radical.baseOffsetY + radical.signGap * 2.0f;
                } else {
                    // Only half the sign width is added. Example: base 12 tall and degree 8 gives
                    // height 16 and offsetY base offsetY + 4; base 6 and degree 10 gives 4.5 + 10
                    // = 14.5 and offsetY 10.
                    node.formatting.setWidth(node.formatting.getWidth() + radical.signWidth / 2.0f);
                    if (radical.baseHeight >= radical.degreeHeight) {
                        node.formatting.setHeight(radical.baseHeight + radical.degreeHeight / 2.0f);
                        node.offsetY = radical.baseOffsetY + radical.degreeHeight / 2.0f;
                    } else {
                        node.formatting.setHeight(radical.baseHeight * 0.75F + radical.degreeHeight);
                        node.offsetY = radical.degreeHeight;
                    }
                }
                break;
            }
            case 207: {
                // Width sums all parts; depth and weight record the base's offsetX and offsetY,
                // and the kind 105 part's extents go to offsetX2 and offsetY2.
                ShapeStyle5 script = (ShapeStyle5) node;
                Iterator parts = node.getChildren().iterator();

                while (parts.hasNext()) {
                    ContainerNode part = (ContainerNode) parts.next();
                    node.formatting.setWidth(node.formatting.getWidth() + part.formatting.getWidth());
                    if (part.getIndex() == 100) {
                        script.baseHeight = part.formatting.getHeight();
                        script.depth = part.offsetX;
                        script.weight = part.offsetY;
                        node.offsetX = part.offsetX;
                    } else if (part.getIndex() == 105) {
                        script.supHeight = part.formatting.getHeight();
                        script.offsetX2 = part.offsetX;
                        script.offsetY2 = part.offsetY;
                    }
                }

                // The part rises by half its height past the base, or when taller overlaps half
                // the base: base 12 tall with offsetY 6 and part 8 tall gives height 16 and
                // offsetY 10; base 6 and part 10 tall give 13 and 10.
                if (script.baseHeight >= script.supHeight) {
                    node.formatting.setHeight(script.baseHeight + script.supHeight / 2.0f);
                    node.offsetY = script.weight + script.supHeight / 2.0f;
                } else {
                    node.formatting.setHeight(script.baseHeight / 2.0f + script.supHeight);
                    node.offsetY = script.supHeight;
                }
                break;
            }
            case 208: {
                // Mirror of kind 207 on the other side: the kind 104 part adds to offsetX instead
                // of offsetY, and offsetY comes from the base.
                ShapeStyle5 script = (ShapeStyle5) node;
                Iterator parts = node.getChildren().iterator();

                while (parts.hasNext()) {
                    ContainerNode part = (ContainerNode) parts.next();
                    node.formatting.setWidth(node.formatting.getWidth() + part.formatting.getWidth());
                    if (part.getIndex() == 100) {
                        script.baseHeight = part.formatting.getHeight();
                        script.depth = part.offsetX;
                        script.weight = part.offsetY;
                        node.offsetY = part.offsetY;
                    } else if (part.getIndex() == 104) {
                        script.subHeight = part.formatting.getHeight();
                        script.subOffsetX = part.offsetX;
                        script.subOffsetY = part.offsetY;
                    }
                }

                // Example: base 12 tall with offsetX 6 and part 8 tall gives height 16 and offsetX
                // 10; base 6 and part 10 tall give 13 and 10.
                if (script.baseHeight >= script.subHeight) {
                    node.formatting.setHeight(script.baseHeight + script.subHeight / 2.0f);
                    node.offsetX = script.depth + script.subHeight / 2.0f;
                } else {
                    node.formatting.setHeight(script.baseHeight / 2.0f + script.subHeight);
                    node.offsetX = script.subHeight;
                }
                break;
            }
            case 209: {
                // Takes a kind 105 and a kind 104 part next to one base; width is the base plus
                // the wider of the two, since both start at the same X.
                ShapeStyle5 script = (ShapeStyle5) node;
                Iterator parts = node.getChildren().iterator();

                while (parts.hasNext()) {
                    ContainerNode part = (ContainerNode) parts.next();
                    if (part.getIndex() == 100) {
                        script.baseHeight = part.formatting.getHeight();
                        script.baseWidth = part.formatting.getWidth();
                        script.depth = part.offsetX;
                        script.weight = part.offsetY;
                        node.offsetX = part.offsetX;
                    } else if (part.getIndex() == 105) {
                        script.supHeight = part.formatting.getHeight();
                        script.supWidth = part.formatting.getWidth();
                        script.offsetX2 = part.offsetX;
                        script.offsetY2 = part.offsetY;
                    } else if (part.getIndex() == 104) {
                        script.subHeight = part.formatting.getHeight();
                        script.subWidth = part.formatting.getWidth();
                        script.subOffsetX = part.offsetX;
                        script.subOffsetY = part.offsetY;
                    }
                }

                node.formatting.setWidth(script.baseWidth + Math.max(script.supWidth, script.subWidth));
                // The kind 105 part sets the first height and offsetY as in kind 207, then the
                // kind 104 part adds to both height and offsetX. Example: base 12 tall with
                // extents 6 and 6, parts 8 and 6 tall: 12 + 4 = 16, then + 3 = 19, offsetY 10 and
                // offsetX 9.
                if (script.baseHeight >= script.supHeight) {
                    node.formatting.setHeight(script.baseHeight + script.supHeight / 2.0f);
                    node.offsetY = script.weight + script.supHeight / 2.0f;
                } else {
                    node.formatting.setHeight(script.baseHeight / 2.0f + script.supHeight);
                    node.offsetY = script.supHeight;
                }
                if (script.baseHeight >= script.subHeight) {
                    node.formatting.setHeight(node.formatting.getHeight() + script.subHeight / 2.0f);
                    node.offsetX = script.depth + script.subHeight / 2.0f;
                } else {
                    // When the kind 104 part is taller than the base it adds its height less half
                    // the base: base 6 and part 10 add 7.
                    node.formatting.setHeight(node.formatting.getHeight() + script.subHeight - script.baseHeight / 2.0f);
                    node.offsetX = script.subHeight;
                }
                break;
            }
            default:
                this.sizeFromChildren(node);
        }
    }

    /**
     * Spacing around a bar as a share of the "+" width: 0.3 above level 0; at level 0 or below,
     * 0.5 for depth 0 or 1, 0.3 for depth 2 and 0.15 for deeper or negative depth.
     */
    private float spacingFactor(int level, int depth) {
        float factor = 0.3F;
        if (level > 0) {
            return factor;
        } else {
            switch (depth) {
                case 0:
                case 1:
                    factor = 0.5F;
                    break;
                case 2:
                    factor = 0.3F;
                    break;
                default:
                    factor = 0.15F;
            }

            return factor;
        }
    }

    /**
     * Operator font scale: at level 0 and depth 0, 1.8 for stretchy operators and 2.0 otherwise;
     * above level 0, scriptScale; every other case, such as level 0 with depth 1, stays 1.0.
     */
    private float fenceScale(int level, int depth, boolean stretchy) {
        float scale = 1.0F;
        if (level == 0 && depth == 0) {
            if (stretchy) {
                return 1.8F;
            } else {
                return 2.0F;
            }
        } else {
            if (level > 0) {
                scale = this.scriptScale;
            }
            return scale;
        }
    }

    /**
     * Gives a text node its size, and at level 0 also its list of '+' and '-' slots with the gaps
     * they add. The style comes from the text itself or else from the nearest ancestor with one;
     * unlike fontOfNode there is no default when none is found.
     */
    private void measureTextNode(DrawingCanvas canvas, TextShape2 textNode, int index, int level, int depth) throws Exception {
        FontStyle style;
        if (textNode.getContent() != null) {
            style = textNode.getContent();
        } else {
            style = this.styleOfNode(textNode.getParent());
        }

        Font2 baseFont = this.fontFromStyle(style);
        // An 11-point style gives 8.25 points at level 1 and about 6.19 at level 2.
        Font2 font = new Font2(baseFont.getName(), baseFont.getSize() * this.levelScale(level), baseFont.getStyle());
        // Replaces formatting with a new size whose height measureOperator has already reduced by
        // scriptRatio.
        textNode.formatting = this.measureOperator(textNode.getText(), canvas, font);
        // Slots and gaps exist only at level 0; drawTextNode also reads children2 only at level 0,
        // and the list is rebuilt on each measure.
        if (level == 0) {
            textNode.children2 = new ArrayList();
            // Example: "a+b" gets a gap on each side of '+', so breakCount is 2; a "+" 8 wide
            // gives gaps of 2.8 and adds 5.6 to the width.
            int breakCount = this.countBreakPoints(textNode, index);
            if (breakCount > 0) {
                float plusWidth = this.measureOperator("+", canvas, font).getWidth();
                float gap = plusWidth * this.gapRatio;
                textNode.formatting.setWidth(textNode.formatting.getWidth() + gap * (float) breakCount);
            }
        }

        // Script or deeply nested text counts 0.795 of its height: 12 becomes 9.54.
        if (depth > 1 || level > 0) {
            textNode.formatting.setHeight(textNode.formatting.getHeight() * 0.795F);
        }

    }

    // Records the '+' and '-' positions of the text and counts the gaps placed around them.
    private int countBreakPoints(TextShape2 textNode, int index) {
        // An operator at the start gets a gap before it only when the text is not its parent's
        // first child, and one after when the next character is not an operator or it is the only
        // character, again only when not first. At the end it gets one before when the previous
        // character is not an operator and one after unless the text is the last child. In between
        // it gets one on each side whose neighbor is not an operator. slot.length marks the gap
        // before and slot.flags the gap after, as drawTextNode reads them.
        String text = textNode.getText();
        int count = 0;
        int length = text.length();
        // Used to tell whether this text is the last child of its parent.
        int siblingCount = textNode.getParent().getChildren().size();

        for (int position = 0; position < length; ++position) {
            int kind = this.classifyOperator(text.charAt(position));
            SlotRef slot;
            if (kind == 1) {
                // Every operator gets a slot even when it earns no gap, so drawTextNode still
                // splits the text there: "-x" as a first child records one slot and counts 0.
                slot = new SlotRef(position, (short) 0, (short) 0);
                if (position == 0) {
                    if (index > 0) {
                        ++count;
                        slot.length = 1;
                    }

                    if (position == length - 1) {
                        if (index > 0) {
                            ++count;
                            slot.flags = 1;
                        }
                    } else if (this.classifyOperator(text.charAt(position + 1)) == 0 && index > 0) {
                        ++count;
                        slot.flags = 1;
                    }

                } else if (position == length - 1) {
                    if (this.classifyOperator(text.charAt(position - 1)) == 0) {
                        ++count;
                        slot.length = 1;
                    }

                    if (index != siblingCount - 1) {
                        ++count;
                        slot.flags = 1;
                    }
                } else {
                    // Two operators together share no gap: in "a+-b" the '+' gets one before and
                    // the '-' one after, so the count is 2.
                    if (this.classifyOperator(text.charAt(position - 1)) == 0) {
                        ++count;
                        slot.length = 1;
                    }

                    if (this.classifyOperator(text.charAt(position + 1)) == 0) {
                        ++count;
                        slot.flags = 1;
                    }
                }

                ListUtils.add(textNode.children2, slot);
            } else if (kind > 1) {
                count += 2;
                slot = new SlotRef(position, (short) 1, (short) 1);
                ListUtils.add(textNode.children2, slot);
            }
        }

        return count;
    }

    /**
     * Only '+' and '-' give 1; every other character, digits and other operators included, gives
     * 0.
     */
    private int classifyOperator(char ch) {
        switch (ch) {
            case '+':
            case '-':
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Scale by level: 1.0 at level 0 or below, 0.75 at level 1, 0.5625 at level 2 or more.
     */
    private float levelScale(int level) {
        if (level <= 0) {
            return 1.0F;
        } else {
            float scale = 1.0F;
            if (level == 0) {
                scale = 1.0F;
            } else if (level == 1) {
                scale = this.scriptScale;
            } else if (level >= 2) {
                scale = this.scriptScale * this.scriptScale;
            }

            return scale;
        }
    }

    /**
     * Moves X right by half the spare room so a part of the given width is centered in the wider
     * span: width 12 in 20 moves it by 4; a part at least as wide stays put.
     */
    private void centerCursor(float width, float availableWidth) {
        if (width < availableWidth) {
            this.cursor.setX(this.cursor.getX() + (availableWidth - width) / 2.0f);
        }

    }

    /**
     * Draws one node and its subtree: a step by the node's own kind shifts the cursor or draws an
     * opening glyph, the children follow in order, kind 204 then draws its closing string, the
     * cursor returns to the node's start, and a final step by kind draws slashes, bars or root
     * signs and advances X.
     */
    private void positionNode(DrawingCanvas canvas, ContainerNode node, int index, int level, int depth) throws Exception {
        float startX = this.cursor.getX();
        float startY = this.cursor.getY();
        // Cleared by parts that must not push the next sibling right, so that sibling starts at
        // the same X.
        boolean advance = true;
        // Carried from the opening to the closing delimiter of kind 204 so both get the same
        // stretch.
        boolean stretched = false;
        float stretchRatio = 0.0f;
        ContainerNode parent = node.getParent();
        Font2 font = this.fontOfNode(node);
        ArgbColor color = node.getFontStyle().getColor();
        float endWidth = 0.0f;
        switch (node.getIndex()) {
            case 100:
                // Before every kind 100 part of a kind 204 node except the first, the separator is
                // drawn in the parent's font, matching the count − 1 separators measured.
                if (parent.getIndex() == 204 && index > 0) {
                    Font2 parentFont = this.fontOfNode(parent);
                    TextSize separatorSize = this.measureOperator(((ImageNode) parent).getSeparator(), canvas, parentFont);
                    canvas.drawString(((ImageNode) parent).getSeparator(), parentFont, new SolidBrush2(color), this.cursor, this.layoutFlags);
                    this.cursor.setX(this.cursor.getX() + separatorSize.getWidth());
                }
                break;
            case 101: {
                TextSize ownSize = node.formatting;
                TextSize parentSize = parent.formatting;
                // Modes 0 and 1 drop the lower part by 1.3 times its offsetY and center it under
                // the whole node; mode 3 drops it by offsetY without centering; mode 2 leaves it
                // on the line.
                switch (((TextRunNode) parent).getMode()) {
                    case 0:
                    case 1:
                        this.cursor.setY(this.cursor.getY() + node.offsetY * 1.3F);
                        this.centerCursor(ownSize.getWidth(), parentSize.getWidth());
                        break;
                    case 2:
                    default:
                        break;
                    case 3:
                        this.cursor.setY(this.cursor.getY() + node.offsetY);
                }
                break;
            }
            case 102: {
                TextSize ownSize = node.formatting;
                TextSize parentSize = parent.formatting;
                // Modes 0 and 1 raise the upper part by its offsetX and center it, and X is not
                // advanced for it, so the lower part starts at the same X. Mode 3 raises it too;
                // in mode 2 it stays on the line, and for modes 2 and 3 the final step moves past
                // it and a "/".
                switch (((TextRunNode) parent).getMode()) {
                    case 0:
                    case 1:
                        advance = false;
                        this.cursor.setY(this.cursor.getY() - node.offsetX);
                        this.centerCursor(ownSize.getWidth(), parentSize.getWidth());
                        break;
                    case 2:
                    default:
                        break;
                    case 3:
                        this.cursor.setY(this.cursor.getY() - node.offsetX);
                }
                break;
            }
            case 104:
                switch (parent.getIndex()) {
                    case 205: {
                        ShapeNode2 nary = (ShapeNode2) parent;
                        float halfOperator = nary.operatorExtent / 2.0f;
                        // Beside the operator (style 1, the parent above level 0, or depth above
                        // 0) the part drops by its offsetY or half the operator, whichever is
                        // more; stacked, it is centered in leftExtent and drops by half the
                        // operator plus 1.5 times its offsetY plus gapWidth.
                        if (nary.getStyle() == 1 || level > 1 || depth > 0) {
                            this.cursor.setY(this.cursor.getY() + Math.max(node.offsetY, halfOperator));
                        } else {
                            this.centerCursor(node.formatting.getWidth(), nary.leftExtent);
                            this.cursor.setY(this.cursor.getY() + halfOperator + node.offsetY * 1.5F);
                            this.cursor.setY(this.cursor.getY() + nary.gapWidth);
                        }
                        break;
                    }
                    case 208: {
                        ShapeStyle5 script = (ShapeStyle5) parent;
                        // Drops the part by the base's depth less half its subOffsetY; if its top
                        // would then be at or above half the base's weight over the line, y is
                        // recomputed as the cursor plus subOffsetY less half the depth. Example:
                        // depth 6, weight 6, subOffsetY 4 from Y 0: y = 4, top 0 is not at or
                        // above −3, so 4 stays.
                        float y = this.cursor.getY() + script.depth - script.subOffsetY / 2.0f;
                        if (y - script.subOffsetY <= this.cursor.getY() - script.weight / 2.0f) {
                            y = this.cursor.getY() + script.subOffsetY - script.depth / 2.0f;
                        }

                        this.cursor.setY(y);
                        break;
                    }
                    case 209: {
                        // Under kind 209 the part drops by the stored subOffsetY.
                        float shift = ((ShapeStyle5) parent).subOffsetY;
                        this.cursor.setY(this.cursor.getY() + shift);
                        break;
                    }
                    case 210:
                        break;
                    default:
                        // Other parents drop the part by a third of its height: 12 tall gives 4.
                        this.cursor.setY(this.cursor.getY() + node.formatting.getHeight() / 3.0f);
                }

                // Only under kind 208 does this part advance X; elsewhere the next sibling starts
                // at the same X, so a following kind 105 part sits over it.
                if (parent.getIndex() != 208) {
                    advance = false;
                }
                break;
            case 105:
                switch (parent.getIndex()) {
                    case 205: {
                        ShapeNode2 nary = (ShapeNode2) parent;
                        float halfOperator = nary.operatorExtent / 2.0f;
                        // Beside the operator the part rises by its offsetX or half the operator,
                        // whichever is more; stacked, it is centered and rises by half the
                        // operator, its offsetX and gapWidth, without the 1.5 factor used below.
                        if (nary.getStyle() == 1 || level > 1 || depth > 0) {
                            this.cursor.setY(this.cursor.getY() - Math.max(node.offsetX, halfOperator));
                        } else {
                            this.centerCursor(node.formatting.getWidth(), nary.leftExtent);
                            this.cursor.setY(this.cursor.getY() - halfOperator - node.offsetX);
                            this.cursor.setY(this.cursor.getY() - nary.gapWidth);
                        }
                        break;
                    }
                    case 207: {
                        ShapeStyle5 script = (ShapeStyle5) parent;
                        // Raised by weight less half of offsetX2; if its bottom would then reach
                        // half the base's depth below the line, y is recomputed as the cursor less
                        // offsetX2 plus half the weight. Example: weight 6, depth 6, offsetX2 4
                        // from Y 0: y = −4, bottom 0 does not reach 3, so −4 stays.
                        float y = this.cursor.getY() - script.weight + script.offsetX2 / 2.0f;
                        if (y + script.offsetX2 >= this.cursor.getY() + script.depth / 2.0f) {
                            y = this.cursor.getY() - script.offsetX2 + script.weight / 2.0f;
                        }

                        this.cursor.setY(y);
                        break;
                    }
                    case 209: {
                        // Under kind 209 the part rises by the stored offsetX2.
                        float shift = ((ShapeStyle5) parent).offsetX2;
                        this.cursor.setY(this.cursor.getY() - shift);
                        break;
                    }
                    case 210:
                        break;
                    default:
                        // Other parents raise the part by a third of its height.
                        this.cursor.setY(this.cursor.getY() - node.formatting.getHeight() / 3.0f);
                }
                break;
            case 106: {
                FieldBox radical = (FieldBox) parent;
                // The degree rises by the base's offsetY less half its own offsetX; if it is
                // taller than the base and its bottom would reach half the base's offsetX above
                // the line, y is recomputed as its offsetX plus half the base's offsetX above the
                // line. The parent is cast to FieldBox whatever its kind.
                float y = this.cursor.getY() - radical.baseOffsetY + radical.degreeOffsetX / 2.0f;
                if (radical.degreeHeight > radical.baseHeight && y + radical.degreeOffsetX >= this.cursor.getY() - radical.baseOffsetX / 2.0f) {
                    y = this.cursor.getY() - radical.degreeOffsetX - radical.baseOffsetX / 2.0f;
                }

                this.cursor.setY(y);
                break;
            }
            case 204: {
                ImageNode delimiter = (ImageNode) node;
                TextSize beginSize = this.measureOperator(delimiter.getBase(), canvas, font);
                // Stretch example: content 30 tall against an opening glyph 12 tall gives ratio
                // 2.5 and a vertical scale of 2.75; content 12.5 against 12 stays unscaled, as
                // neither test passes.
                float extraHeight = node.formatting.getHeight() - beginSize.getHeight();
                stretchRatio = node.formatting.getHeight() / beginSize.getHeight();
                if (extraHeight > 1.0f && stretchRatio > this.stretchThreshold) {
                    // draw the opening delimiter vertically stretched to the content height
                    stretched = true;
                    TextSize scale = new TextSize(1.0f, stretchRatio * this.stretchThreshold);
                    GraphicsState savedState = canvas.saveState();
                    Matrix2 matrix = new Matrix2();
                    matrix.setScale(scale.getWidth(), scale.getHeight(), 0);
                    canvas.applyMatrix(matrix);
                    // The baseline moves by half the difference of the extents, toward the larger
                    // one, so the glyph is centered on the content: extents 10 and 4 move it by 3.
                    float baseline = this.cursor.getY();
                    if (node.offsetX > node.offsetY) {
                        baseline += (node.offsetX - node.offsetY) / 2.0f;
                    } else if (node.offsetY > node.offsetX) {
                        baseline -= (node.offsetY - node.offsetX) / 2.0f;
                    }

                    // Y is divided by the same factor given to setScale, offsetting the scale the
                    // matrix applies to vertical coordinates.
                    float scaledY = baseline / (stretchRatio * this.stretchThreshold);
                    canvas.drawString(delimiter.getBase(), font, new SolidBrush2(color), this.cursor.getX(), scaledY, this.layoutFlags);
                    this.cursor.setX(this.cursor.getX() + beginSize.getWidth());
                    // Restored right after the glyph, so the children are drawn unscaled.
                    canvas.restoreState(savedState);
                } else {
                    canvas.drawString(delimiter.getBase(), font, new SolidBrush2(color), this.cursor, this.layoutFlags);
                    this.cursor.setX(this.cursor.getX() + beginSize.getWidth());
                }

                // The closing width is kept here and used after the children, when the closing
                // string is drawn.
                TextSize endSize = this.measureOperator(delimiter.getScript(), canvas, font);
                endWidth = endSize.getWidth();
                break;
            }
            case 205: {
                ShapeNode2 nary = (ShapeNode2) node;
                // An empty operator draws nothing and leaves X unchanged.
                if (!"".equals(nary.getOperator())) {
                    float operatorFontSize = font.getSize() * this.fenceScale(level, depth, nary.isStretchy());
                    Font2 operatorFont = new Font2(font.getName(), operatorFontSize, font.getStyle());
                    // Stacked: X is saved, centered in leftExtent, moved left by twice gapWidth
                    // for drawing, then restored, so the operator takes no room and the limits
                    // center in the same span. Beside: X advances past the operator and one gap.
                    if (nary.getStyle() != 1 && level <= 0 && depth <= 0) {
                        float savedX = this.cursor.getX();
                        this.centerCursor(nary.operatorWidth, nary.leftExtent);
                        this.cursor.setX(this.cursor.getX() - nary.gapWidth * 2.0f);
                        canvas.drawString(nary.getOperator(), operatorFont, new SolidBrush2(color), this.cursor, this.layoutFlags);
                        this.cursor.setX(savedX);
                    } else {
                        canvas.drawString(nary.getOperator(), operatorFont, new SolidBrush2(color), this.cursor, this.layoutFlags);
                        this.cursor.setX(this.cursor.getX() + nary.operatorWidth + nary.gapWidth);
                    }
                }
                break;
            }
            default:
                break;
        }

        int childIndex = 0;

        Iterator iterator = node.getChildren().iterator();

        while (iterator.hasNext()) {
            ContainerNode child = (ContainerNode) iterator.next();
            // Children follow the same level and depth rules as measureNode, so each part is drawn
            // with the font size it was measured with.
            switch (child.getIndex()) {
                case 1:
                    this.drawTextNode(canvas, (TextShape2) child, level, depth);
                    break;
                case 104:
                case 105:
                case 106:
                    this.positionNode(canvas, child, childIndex, level + 1, depth);
                    break;
                case 200:
                    JustifiedNode nested = (JustifiedNode) child;
                    MathLayout nestedLayout = new MathLayout();
                    // A nested line gets its own layout and cursor, started at this cursor, and is
                    // drawn from the sizes already measured. This layout's cursor is not moved by it.
                    nestedLayout.cursor = new PointF2(this.cursor.getX(), this.cursor.getY());
                    // The flags object is shared, not copied, so both layouts draw with the same
                    // flags.
                    nestedLayout.layoutFlags = this.layoutFlags;
                    Iterator nestedChildren = nested.getChildren().iterator();
                    int nestedIndex = 0;
                    while (nestedChildren.hasNext()) {
                        // The nested children get their own indexes from 0 and the outer level and
                        // depth; unlike draw, the nested line's offsetY is not added to the start
                        // Y.
                        nestedLayout.positionNode(canvas, (ContainerNode) nestedChildren.next(), nestedIndex++, level, depth);
                    }
                    break;
                case 202:
                    this.positionNode(canvas, child, childIndex, level, depth + 1);
                    break;
                default:
                    this.positionNode(canvas, child, childIndex, level, depth);
            }

            ++childIndex;
        }

        // The closing string is drawn at the X the children left, with the stretch chosen for the
        // opening one.
        switch (node.getIndex()) {
            case 204:
                if (stretched) {
                    // draw the closing delimiter with the same stretch as the opening one
                    TextSize scale = new TextSize(1.0f, stretchRatio * this.stretchThreshold);
                    GraphicsState savedState = canvas.saveState();
                    Matrix2 matrix = new Matrix2();
                    matrix.setScale(scale.getWidth(), scale.getHeight(), 0);
                    canvas.applyMatrix(matrix);
                    float baseline = this.cursor.getY();
                    if (node.offsetX > node.offsetY) {
                        baseline += (node.offsetX - node.offsetY) / 2.0f;
                    } else if (node.offsetY > node.offsetX) {
                        baseline -= (node.offsetY - node.offsetX) / 2.0f;
                    }

                    float scaledY = baseline / (stretchRatio * this.stretchThreshold);
                    canvas.drawString(((ImageNode) node).getScript(), font, new SolidBrush2(color), this.cursor.getX(), scaledY, this.layoutFlags);
                    this.cursor.setX(this.cursor.getX() + endWidth);
                    canvas.restoreState(savedState);
                    break;
                }
                // Not stretched: drawn as is at the cursor.
                canvas.drawString(((ImageNode) node).getScript(), font, new SolidBrush2(color), this.cursor, this.layoutFlags);
                this.cursor.setX(this.cursor.getX() + endWidth);
                break;
            default:
                break;
        }

        // Children and delimiters moved the cursor freely; going back to the start means the
        // advance below depends only on the node's kind and size.
        this.cursor.setX(startX);
        this.cursor.setY(startY);

        switch (node.getIndex()) {
            case 102:
                // Modes 2 and 3 draw the "/" right after the upper part and leave X past it, so
                // the lower part follows: an upper part 10 wide and a slash 4 wide leave X at
                // start + 14. Modes 0 and 1 return without moving X, so the lower part starts
                // under it.
                switch (((TextRunNode) parent).getMode()) {
                    case 2:
                    case 3:
                        this.cursor.setX(this.cursor.getX() + node.formatting.getWidth());
                        TextSize slashSize = this.measureOperator("/", canvas, font);
                        canvas.drawString("/", font, new SolidBrush2(color), this.cursor, this.layoutFlags);
                        this.cursor.setX(this.cursor.getX() + slashSize.getWidth());
                        return;
                    default:
                        return;
                }
            case 105:
                // A kind 105 part never advances by its own width. Under a kind 205 node it moves
                // X to where the body starts: past leftExtent when stacked, since neither the
                // operator nor the lower part advanced; beside the operator, past leftExtent less
                // the operator width, which the operator's own step already passed.
                if (parent.getIndex() == 205) {
                    ShapeNode2 nary = (ShapeNode2) parent;
                    if (nary.getStyle() == 1 || level > 1 || depth > 0) {
                        this.cursor.setX(this.cursor.getX() + nary.leftExtent - nary.operatorWidth);
                    } else {
                        this.cursor.setX(this.cursor.getX() + nary.leftExtent);
                    }
                }
                break;
            case 106: {
                // The root sign is drawn while finishing the kind 106 part, from that part's
                // start; the kind 206 node itself gets no extra advance for it.
                FieldBox radical = (FieldBox) parent;
                this.cursor.getX();
                float savedY = this.cursor.getY();
                // The sign spans the base's height plus the gap above it.
                float signHeight = radical.baseHeight + radical.signGap;
                // Raised to the base's offsetY plus the gap above the line.
                this.cursor.setY(this.cursor.getY() - radical.baseOffsetY - radical.signGap);
                // Collapsed, the sign starts one signWidth in; otherwise after the degree's width
                // plus half a signWidth.
                if (radical.collapsed) {
                    this.cursor.setX(this.cursor.getX() + radical.signWidth);
                    this.drawRootSign(canvas, color, this.cursor, radical.baseWidth, signHeight, radical.signWidth);
                    // Only Y is restored; X stays at the sign's start, and the break skips the
                    // advance by width.
                    this.cursor.setY(savedY);
                } else {
                    this.cursor.setX(this.cursor.getX() + radical.degreeWidth + radical.signWidth / 2.0f);
                    this.drawRootSign(canvas, color, this.cursor, radical.baseWidth, signHeight, radical.signWidth);
                    this.cursor.setY(savedY);
                }
                break;
            }
            // Mode 0 alone draws the bar at the cursor's Y; mode 1 is laid out the same way with
            // no bar. Every mode then advances by the full width.
            case 202: {
                TextRunNode fraction = (TextRunNode) node;
                switch (fraction.getMode()) {
                    case 0:
                        // fraction bar
                        GraphicsState2 pen = new GraphicsState2(color);
                        // setStrokeAlpha receives pointScale of the node's font.
                        pen.setStrokeAlpha(this.pointScale(font));
                        // The bar starts 0.55 of ruleSpacing in and ends 0.2 of it short of the
                        // width: ruleSpacing 4 and width 24 give X from start + 2.2 to start +
                        // 23.2.
                        canvas.drawLine(pen, this.cursor.getX() + fraction.ruleSpacing * 0.55F, this.cursor.getY(), this.cursor.getX() + node.formatting.getWidth() - fraction.ruleSpacing * 0.2F, this.cursor.getY());
                        break;
                    default:
                        break;
                }
                this.cursor.setX(this.cursor.getX() + node.formatting.getWidth());
                break;
            }
            default:
                // Most kinds move right by their measured width here; parts that cleared advance
                // in the first step stay put.
                if (advance) {
                    this.cursor.setX(this.cursor.getX() + node.formatting.getWidth());
                }
        }
    }

    /**
     * An 11-point font gives 11 / 25.4 ≈ 0.433; a compact font multiplies that by 1.65 to about
     * 0.715.
     */
    private float pointScale(Font2 font) {
        float scale = font.getSize() / 25.4F;
        if (font.isCompact()) {
            scale *= 1.65F;
        }

        return scale;
    }

    // Draws the radical sign: the bar over the radicand, the long stroke and the short hook.
    private void drawRootSign(DrawingCanvas canvas, ArgbColor color, PointF2 origin, float barWidth, float height, float signWidth) {
        // The origin is the left end of the bar over the base. A long stroke runs down to the
        // tick, half a signWidth left and height below; the bar runs right for barWidth; the hook
        // climbs from the tick to a middle point and then a short end. Example: origin (10, 0),
        // signWidth 4, height 14: tick (8, 14), middle (6.8, about 12.67), end (6, 13.2).
        GraphicsState2 pen = new GraphicsState2(color);
        float startX = origin.getX();
        float startY = origin.getY();
        float tickX = origin.getX() - signWidth / 2.0f;
        float tickY = origin.getY() + height;
        float barEndX = origin.getX() + barWidth;
        float barEndY = startY;
        canvas.drawLine(pen, startX, startY, tickX, tickY);
        canvas.drawLine(pen, startX, startY, barEndX, barEndY);
        float hookEndX = origin.getX() - signWidth;
        float hookEndY = tickY - signWidth / 5.0f;
        float hookMidX = origin.getX() - signWidth * 0.8f;
        float hookMidY = tickY - signWidth / 3.0f;
        canvas.drawLine(pen, tickX, tickY, hookMidX, hookMidY);
        canvas.drawLine(pen, hookMidX, hookMidY, hookEndX, hookEndY);
    }

    /**
     * Every size in this layout comes through here, so all heights carry the scriptRatio
     * reduction: a string 15 tall at 11 points counts as 12.6.
     */
    private TextSize measureOperator(String text, DrawingCanvas canvas, Font2 font) throws Exception {
        TextSize size = MathUtil.measure(canvas, true, text, font, new TextStyle(TextStyle.defaultStyle()));
        size.setHeight(size.getHeight() * this.scriptRatio(font.getSize()));
        return size;
    }

    /**
     * Factor by font size: up to 20 points 0.84, above 20 up to 30 0.82, above 30 0.8.
     */
    private float scriptRatio(float fontSize) {
        float ratio = 1.0F;
        if (fontSize <= 20.0F) {
            ratio = 0.84F;
        } else if (fontSize > 20.0F && fontSize <= 30.0F) {
            ratio = 0.82F;
        } else {
            ratio = 0.8F;
        }

        return ratio;
    }

    /**
     * Draws text with the same font and level rules as measureTextNode; at level 0 with recorded
     * slots it draws the text in pieces, putting the gaps counted during measuring beside each
     * operator.
     */
    private void drawTextNode(DrawingCanvas canvas, TextShape2 textNode, int level, int depth) throws Exception {
        ContainerNode parent = textNode.getParent();
        FontStyle style;
        if (textNode.getContent() != null) {
            style = textNode.getContent();
        } else {
            style = this.styleOfNode(parent);
        }

        Font2 baseFont = this.fontFromStyle(style);
        Font2 font = new Font2(baseFont.getName(), baseFont.getSize() * this.levelScale(level), baseFont.getStyle());
        ArgbColor color = style.getColor();
        String text = textNode.getText();
        TextSize size = textNode.formatting;
        if (level == 0) {
            // children2 exists only after measureTextNode ran at level 0; lastSlot is −1 when the
            // text has no '+' or '-'.
            int lastSlot = textNode.children2.size() - 1;
            if (lastSlot > -1) {
                // draw the text piecewise, adding gaps around the recorded operators
                TextSize operatorSize = this.measureOperator("+", canvas, font);
                // Trace for "a+b" with one slot at 1 marked on both sides: "a" is drawn, then a
                // gap, '+', another gap and "b".
                float gap = operatorSize.getWidth() * this.gapRatio;
                int length = text.length();
                SlotRef first = (SlotRef) textNode.children2.get(0);
                int position = first.offset;
                // Text before the first operator; empty when the operator is the first character.
                String leading = text.substring(0, 0 + position);
                if (leading.length() > 0) {
                    TextSize leadingSize = this.measureOperator(leading, canvas, font);
                    canvas.drawString(leading, font, new SolidBrush2(color), this.cursor, this.layoutFlags);
                    this.cursor.setX(this.cursor.getX() + leadingSize.getWidth());
                }

                if (first.length == 1) {
                    this.cursor.setX(this.cursor.getX() + gap);
                }

                canvas.drawString(text.substring(position, position + 1), font, new SolidBrush2(color), this.cursor, this.layoutFlags);
                // After each operator X moves by the "+" width, whichever of '+' or '-' was drawn.
                this.cursor.setX(this.cursor.getX() + operatorSize.getWidth());
                if (first.flags == 1) {
                    this.cursor.setX(this.cursor.getX() + gap);
                }

                // A single slot: everything after the operator is drawn as one piece.
                if (lastSlot == 0) {
                    if (length > position + 1) {
                        String trailing = text.substring(position + 1, position + 1 + (length - position - 1));
                        TextSize trailingSize = this.measureOperator(trailing, canvas, font);
                        canvas.drawString(trailing, font, new SolidBrush2(color), this.cursor, this.layoutFlags);
                        this.cursor.setX(this.cursor.getX() + trailingSize.getWidth());
                    }
                } else {
                    // Slots between the first and the last: each draws the text since the previous
                    // operator, its gap before, the operator and its gap after.
                    if (lastSlot > 1) {
                        for (int slotIndex = 1; slotIndex < lastSlot; ++slotIndex) {
                            int previous = position;
                            SlotRef slot = (SlotRef) textNode.children2.get(slotIndex);
                            position = slot.offset;
                            // Text strictly between two operators: slots at 1 and 4 give the
                            // characters at 2 and 3.
                            String between = text.substring(previous + 1, previous + 1 + (position - previous - 1));
                            if (between.length() > 0) {
                                TextSize betweenSize = this.measureOperator(between, canvas, font);
                                canvas.drawString(between, font, new SolidBrush2(color), this.cursor, this.layoutFlags);
                                this.cursor.setX(this.cursor.getX() + betweenSize.getWidth());
                            }

                            String operator = text.substring(position, position + 1);
                            if (slot.length == 1) {
                                this.cursor.setX(this.cursor.getX() + gap);
                            }

                            canvas.drawString(operator, font, new SolidBrush2(color), this.cursor, this.layoutFlags);
                            this.cursor.setX(this.cursor.getX() + operatorSize.getWidth());
                            if (slot.flags == 1) {
                                this.cursor.setX(this.cursor.getX() + gap);
                            }
                        }
                    }

                    // The last slot is handled after the loop so the trailing text after it can be
                    // drawn.
                    int previous = position;
                    SlotRef last = (SlotRef) textNode.children2.get(lastSlot);
                    int lastPosition = last.offset;
                    String between = text.substring(previous + 1, previous + 1 + (lastPosition - previous - 1));
                    if (between.length() > 0) {
                        TextSize betweenSize = this.measureOperator(between, canvas, font);
                        canvas.drawString(between, font, new SolidBrush2(color), this.cursor, this.layoutFlags);
                        this.cursor.setX(this.cursor.getX() + betweenSize.getWidth());
                    }

                    String operator = text.substring(lastPosition, lastPosition + 1);
                    if (last.length == 1) {
                        this.cursor.setX(this.cursor.getX() + gap);
                    }

                    canvas.drawString(operator, font, new SolidBrush2(color), this.cursor, this.layoutFlags);
                    this.cursor.setX(this.cursor.getX() + operatorSize.getWidth());
                    if (last.flags == 1) {
                        this.cursor.setX(this.cursor.getX() + gap);
                    }

                    String trailing = text.substring(lastPosition + 1, lastPosition + 1 + (length - lastPosition - 1));
                    if (trailing.length() > 0) {
                        TextSize trailingSize = this.measureOperator(trailing, canvas, font);
                        canvas.drawString(trailing, font, new SolidBrush2(color), this.cursor, this.layoutFlags);
                        this.cursor.setX(this.cursor.getX() + trailingSize.getWidth());
                    }
                }
            } else {
                // No operators: one string, advanced by the measured width.
                canvas.drawString(text, font, new SolidBrush2(color), this.cursor, this.layoutFlags);
                this.cursor.setX(this.cursor.getX() + size.getWidth());
            }
        } else {
            // Above level 0 no gaps were measured, so the whole text is drawn as one string.
            canvas.drawString(text, font, new SolidBrush2(color), this.cursor, this.layoutFlags);
            this.cursor.setX(this.cursor.getX() + size.getWidth());
        }

    }

    /**
     * Font for a node: the nearest style up the tree, or the default when no ancestor has one.
     */
    private Font2 fontOfNode(ContainerNode node) {
        FontStyle style = this.styleOfNode(node);
        return style != null ? this.fontFromStyle(style) : this.defaultFont();
    }

    /**
     * Default font: a fixed family at 11 points with style 0.
     */
    private Font2 defaultFont() {
        return new Font2("Cambria Math", 11.0f, 0);
    }

    /**
     * Walks up parents until one has ownFontStyle set and returns that node's getFontStyle;
     * returns null at the root, and the instanceof test also stops on a null parent.
     */
    private FontStyle styleOfNode(ContainerNode node) {
        if (node.ownFontStyle != null) {
            return node.getFontStyle();
        } else if (node.getParent() != null && node.getParent() instanceof ContainerNode) {
            return this.styleOfNode(node.getParent());
        } else {
            return null;
        }
    }

    /**
     * Builds a font in a fixed family: sizes of 0 or less fall back to 11 points, bold sets bit 1,
     * and any family id other than 2 sets bit 8.
     */
    private Font2 fontFromStyle(FontStyle style) {
        float size = style.getSize();
        if (size <= 0.0F) {
            size = 11.0F;
        }

        int fontStyle = 0;
        if (style.isBold()) {
            fontStyle |= 1;
        }

        if (style.isItalic()) {
        }

        if (style.getDecoration() != 0) {
        }

        if (style.getFamilyId() != 2) {
            fontStyle |= 8;
        }

        return new Font2("Cambria Math", size, fontStyle);
    }
}
