/*
 * Positions the characters of an SVG text subtree once, on the first call to render or getBounds.
 * resolveFilter hides collapsed whitespace and gives each visible character a running x from
 * advances and spacing. layoutChars then wraps the characters and fills the per-index x, y, dx and
 * dy arrays by walking the renderer tree through applyPositions and applyPositionLists. It applies
 * those values and aligns each text chunk by text-anchor. The arrays and the onTextPath flag are
 * shared state, written during that walk and read straight after it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.render4;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGTextPathElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGTextPositioningElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGLengthList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGNumberList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry.UnitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpresentation.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.svgrender.RenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.syntax.CharClassifier;

import java.util.Iterator;

// Lays out SVG text characters: whitespace collapsing, spacing, x/y/dx/dy/rotate positions and text-anchor alignment.

public class SvgTextLayout extends SvgElementRenderer {
    /**
     * Set after the first layout, so resolveFilter runs only once.
     */
    private boolean layoutDone;
    /**
     * Per-character values indexed by the character's position in the whole text; null means no
     * value was given for that character.
     */
    private Float[] xPositions = null;
    private Float[] yPositions = null;
    private Float[] dxOffsets = null;
    private Float[] dyOffsets = null;

    private TextCharState[] chars;

    /**
     * True only while applyPositions is inside a textPath subtree.
     */
    private boolean onTextPath;
    /**
     * When true, anchor alignment measures along x and text-path chunk limits use the x list;
     * layoutChars sets it to true before any position is applied.
     */
    private boolean vertical;

    public SvgTextLayout(SVGElement element, int id, RenderContext2 context) {
        super(element, id, context);
    }

    private void layoutChars(GenericList<TextChar> chars2) {
        int count = chars2.size();

        chars = new TextCharState[count];

        for (int i = 0; i < count; i++) {
            chars[i] = new TextCharState(chars2.get_Item(i));

            // Renumbers each character to its slot in chars; applyPositions reads this index back
            // as the offset of a node's first character.
            chars[i].setIndex(i);
        }

        if (chars.length == 0) {
            return;
        }

        PointF2[] positions = (PointF2[]) ArrayUtil.toTypedArray(ArrayUtil.createArray(TypeHelper.typeOf(PointF2.class), count));

        for (int i = 0; i < count; i++) {
            PointF2.EMPTY.copyTo(positions[i]);
        }

        vertical = true;

        // The first non-whitespace character opens the first text chunk.
        for (int i = 0; i < count; i++) {
            if (!CharClassifier.isCssWhitespace(chars2.get_Item(i).character)) {
                chars[i].chunkStart = true;
                break;
            }
        }

        for (int i = 0; i < count; i++) {
            if (!chars2.get_Item(i).visible) {
                chars[i].visible = false;
            }

            // A visible, non-relative character starts from the x set in resolveFilter and its own
            // y; any other character copies the previous position.
            if (chars[i].visible && !chars[i].relative) {
                positions[i] = new PointF2(chars[i].getX(), chars2.get_Item(i).y);
            } else if (i > 0) {
                positions[i - 1].copyTo(positions[i]);
            }
        }

        xPositions = (Float[]) ArrayUtil.toTypedArray(ArrayUtil.createArray(TypeHelper.typeOf(Float.class), count));
        yPositions = (Float[]) ArrayUtil.toTypedArray(ArrayUtil.createArray(TypeHelper.typeOf(Float.class), count));
        dxOffsets = (Float[]) ArrayUtil.toTypedArray(ArrayUtil.createArray(TypeHelper.typeOf(Float.class), count));
        dyOffsets = (Float[]) ArrayUtil.toTypedArray(ArrayUtil.createArray(TypeHelper.typeOf(Float.class), count));

        for (int i = 0; i < count; i++) {
            xPositions[i] = null;
            yPositions[i] = null;
            dxOffsets[i] = null;
            dyOffsets[i] = null;
        }

        // Resets the text-path flag, then walks the renderer tree from this node to fill the four
        // arrays and the chunk starts.
        onTextPath = false;
        applyPositions(this);

        float x = 0;
        float y = 0;

        // dx and dy accumulate, and a missing offset counts as 0. For example, base x 0, 10, 20
        // with dx 5, 3 and none gives a running shift of 5, 8, 8, so the characters land at 5, 18,
        // 28.
        for (int i = 0; i < chars.length; i++) {
            if (dxOffsets[i] == null) {
                dxOffsets[i] = 0F;
            }

            if (dyOffsets[i] == null) {
                dyOffsets[i] = 0F;
            }

            x += dxOffsets[i];
            y += dyOffsets[i];

            chars[i].setX(positions[i].getX() + x);
            chars[i].setY(positions[i].getY() + y);
        }

        // An absolute value sets the carried offset to itself minus the base position, and that
        // offset applies to each following character until the next absolute value. The dx already
        // added stays on top, so base 10 with shift 8 and x 100 ends at 108.
        x = 0;
        y = 0;
        for (int i = 0; i < count; i++) {
            if (xPositions[i] != null) {
                x = xPositions[i] - positions[i].getX();
            }

            if (yPositions[i] != null) {
                y = yPositions[i] - positions[i].getY();
            }

            chars[i].setX(chars[i].getX() + x);
            chars[i].setY(chars[i].getY() + y);

            // A relative character cannot start a chunk, so the start moves on to the next
            // character.
            if (chars[i].relative && chars[i].chunkStart) {
                chars[i].chunkStart = false;
                if (i + 1 < count) {
                    chars[i + 1].chunkStart = true;
                }
            }
        }

        // Each chunk runs from a chunkStart character up to the character before the next
        // chunkStart, or to the end of the text.
        for (int i = 0; ; ) {
            while (i < count && !chars[i].chunkStart) {
                i++;
            }

            if (i == count) {
                return;
            }

            int j;
            for (j = i; j != count - 1 && !chars[j + 1].chunkStart; j++) {
            }

            float min = Float.POSITIVE_INFINITY;
            float max = Float.NEGATIVE_INFINITY;

            // The extent covers both the origin and the origin plus advance of each visible
            // character; a chunk with no visible character leaves min infinite and is not moved.
            for (int k = i; k <= j; k++) {
                if (chars[k].visible) {
                    float tx = vertical ? chars[k].getX() : chars[k].getY();
                    float advance = chars[k].getAdvance();
                    min = MathHelper.min(MathHelper.min(min, tx), tx + advance);
                    max = MathHelper.max(MathHelper.max(max, tx), tx + advance);
                }
            }

            if (!FloatHelper.isInfinity(min)) {
                float x1 = vertical ? chars[i].getX() : chars[i].getY();
                CSSValue anchor = chars2.get_Item(i).run.getContext().getStyle().getPropertyCSSValue("text-anchor");
                float correction;
                // The anchor is read from the chunk's first character only. With x1 10, min 10 and
                // max 50, start gives 0, end gives -40 so the chunk ends at 10, and any other
                // value gives -20 so the chunk is centred on 10.
                if (CSSValue.op_Equality(anchor, CSSKeywords.Values.START)) {
                    correction = x1 - min;
                } else if (CSSValue.op_Equality(anchor, CSSKeywords.Values.END)) {
                    correction = x1 - max;
                } else {
                    correction = x1 - (min + max) / 2;
                }

                for (int k = i; k <= j; k++) {
                    if (vertical) {
                        chars[k].setX(chars[k].getX() + correction);
                    } else {
                        chars[k].setY(chars[k].getY() + correction);
                    }
                }
            }

            i = j + 1;
        }
    }

    /**
     * Walks renderer nodes depth first. Nodes that are not SvgElementRenderer are ignored, and a
     * node with no characters is skipped together with its children. A parent's lists are applied
     * before its children's, so a child's values overwrite the parent's for the same characters.
     */
    private void applyPositions(RenderNode renderNode) {
        if (TypeHelper.isInstance(renderNode, SvgElementRenderer.class)) {
            SvgElementRenderer node = TypeHelper.cast(renderNode, SvgElementRenderer.class);
            if (node.getChars().size() == 0) {
                return;
            }
            int start = ((TextChar) node.getChars().get_Item(0)).index;
            SVGTextPositioningElement positioningElement = TypeHelper.cast(node.getElement(), SVGTextPositioningElement.class);

            if (positioningElement != null) {
                applyPositionLists(node, positioningElement.getX().getAnimVal(), positioningElement.getY().getAnimVal(),
                        positioningElement.getDx().getAnimVal(), positioningElement.getDy().getAnimVal(),
                        positioningElement.getRotate().getAnimVal());
            } else if (TypeHelper.isInstance(node.getElement(), SVGTextPathElement.class)) {
                // A textPath always starts a new chunk at its first character, and onTextPath
                // stays set while its children are visited.
                chars[start].chunkStart = true;
                onTextPath = true;
            }

            for (Iterator iterator = node.iterator(); iterator.hasNext(); ) {
                RenderNode subNode = (RenderNode) iterator.next();
                applyPositions(subNode);
            }

            if (TypeHelper.isInstance(node.getElement(), SVGTextPathElement.class)) {
                onTextPath = false;
            }
        }
    }

    /**
     * Hands list items to visible characters only, counting them with j, so hidden whitespace uses
     * up no entry.
     */
    private void applyPositionLists(SvgElementRenderer node, SVGLengthList x, SVGLengthList y, SVGLengthList dx, SVGLengthList dy, SVGNumberList rotate) {
        int start = ((TextChar) node.getChars().get_Item(0)).index;
        long limit;
        // A character starts a chunk while j is below limit. Off a path, both x and y must supply
        // a value, so with three x values and one y value only the first visible character starts
        // a chunk. On a path, only the x list (when vertical is true) or the y list counts.
        if (onTextPath) {
            limit = vertical ? x.getLength() : y.getLength();
        } else {
            limit = MathHelper.min(x.getLength(), y.getLength());
        }
        int count = node.getChars().size();
        long j = 0L;
        for (int i = 0; i < count; i++) {
            if (chars[start + i].visible) {
                if (j < limit) {
                    chars[start + i].chunkStart = true;
                }

                if (j < x.getLength()) {
                    // Lengths are resolved against width for x and dx and against height for y and
                    // dy, then stored in points.
                    xPositions[start + i] = (float) UnitConverter.convertSvgLengthInContext(x.get_Item(j), context, "width").getValue(UnitType.PT);
                }

                // On a text path, this clears the x entry of the node's first character when
                // vertical is false; the y entry is cleared the same way below when vertical is
                // true.
                if (onTextPath && !vertical) {
                    xPositions[start] = null;
                }

                if (j < y.getLength()) {
                    yPositions[start + i] = (float) UnitConverter.convertSvgLengthInContext(y.get_Item(j), context, "height").getValue(UnitType.PT);
                }

                if (onTextPath && vertical) {
                    yPositions[start] = null;
                }

                if (j < dx.getLength()) {
                    dxOffsets[start + i] = (float) UnitConverter.convertSvgLengthInContext(dx.get_Item(j), context, "width").getValue(UnitType.PT);
                }

                if (j < dy.getLength()) {
                    dyOffsets[start + i] = (float) UnitConverter.convertSvgLengthInContext(dy.get_Item(j), context, "height").getValue(UnitType.PT);
                }

                // Rotate values map one per visible character, and the last one repeats for the
                // rest, so rotate 10 20 over four characters gives 10, 20, 20, 20.
                if (j < rotate.getLength()) {
                    chars[start + i].setRotate(rotate.get_Item(j).getValue());
                } else if (rotate.getLength() > 0L) {
                    chars[start + i].setRotate(rotate.get_Item(rotate.getLength() - 1L).getValue());
                }

                j += 1L;
            }
        }
    }

    /**
     * Hides leading and trailing whitespace and collapses each inner run of whitespace to one
     * visible space. It then gives each visible character a running x and hands the list to
     * layoutChars; an empty list is left untouched.
     */
    private void resolveFilter() {
        GenericList<TextChar> chars2 = getChars();

        if (chars2.size() == 0) {
            return;
        }

        for (int i = 0; i < chars2.size() && CharClassifier.isCssWhitespace(chars2.get_Item(i).character); i++) {
            chars2.get_Item(i).visible = false;
        }

        for (int i = chars2.size() - 1; i > -1 && CharClassifier.isCssWhitespace(chars2.get_Item(i).character); i--) {
            chars2.get_Item(i).visible = false;
        }

        boolean wsAfterNonVisible = false;

        // Only the first whitespace of a run stays visible, and it becomes a plain space: for 'a',
        // tab, space, 'b', the tab is kept as ' ' and the space is hidden.
        for (int i = 0; i < chars2.size(); i++) {
            if (CharClassifier.isCssWhitespace(chars2.get_Item(i).character)) {
                if (wsAfterNonVisible) {
                    chars2.get_Item(i).visible = false;
                } else {
                    wsAfterNonVisible = true;
                    chars2.get_Item(i).character = ' ';
                }
            } else {
                wsAfterNonVisible = false;
            }
        }

        // x advances only over visible characters, so hidden ones get no x here and take up no
        // room.
        float x = 0;

        boolean anyNonSpace = false;

        Iterator<TextChar> iterator = chars2.iterator();
        try {
            while (iterator.hasNext()) {
                TextChar ch = iterator.next();
                if (ch.visible) {
                    // Once any non-whitespace character has been seen, letter-spacing is added
                    // before every later visible character. Word-spacing is added only before
                    // whitespace.
                    if (anyNonSpace && !(ch.run.getContext().getCssSettings().getLetterSpacing().getValue(UnitType.PT) == 0D)) {
                        x += (float) ch.run.getContext().getCssSettings().getLetterSpacing().getValue(UnitType.PT);
                    }

                    if (!CharClassifier.isCssWhitespace(ch.character)) {
                        anyNonSpace = true;
                    } else {
                        if (!(ch.run.getContext().getCssSettings().getWordSpacing().getValue(UnitType.PT) == 0D)) {
                            x += (float) ch.run.getContext().getCssSettings().getWordSpacing().getValue(UnitType.PT);
                        }
                    }
                    ch.x = x;
                    x += ch.getAdvance();
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        layoutChars(chars2);
    }

    /**
     * <param name="context">The context for rendering.</param>
     */
    @Override
    public void render(RenderContext context) {
        // Layout runs lazily, on whichever of render or getBounds is called first.
        if (!layoutDone) {
            resolveFilter();
            layoutDone = true;
        }

        super.render(context);
    }

    @Override
    public Rectangle2 getBounds() {
        if (!layoutDone) {
            resolveFilter();
            layoutDone = true;
        }

        return super.getBounds();
    }
}
