/*
 * Groups positioned text pieces and pictures into one line of layout, keeps underline and
 * highlight pieces in two side lines, and turns the whole line into output text segments. Elements
 * enter through the constructors and add4, which flattens nested lines and series; add4 recomputes
 * the cached bounds and clears the cached style bitmask that getOrder rebuilds lazily. wrapText
 * collects every piece as a TextLine2 segment sorted by PART_ORDER and then uses one of three
 * strategies: groupWords in single-page mode, groupWordsByGap for page layout 0, or merging
 * consecutive matching segments. These strategies make space and word segments through
 * createSegment, splitSegments and flushWord. Space widths come from measureCharacter, which
 * caches its results per font in the thread context's height cache.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout3;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.CollectionView;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.document.ExportSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.document.ThreadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.Glyph;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InitializationException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.sorting.LayoutSorter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.textutils.TextCharacters;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;

import java.util.AbstractMap;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TextLine extends PlacementLine {
    /**
     * Set only by addUnderlinePart, which creates underlineParts first, so a true value means
     * underlineParts is non-null; render, updateDensity, collectParts and the other readers rely
     * on this instead of checking for null.
     */
    private boolean underlined = false;
    /**
     * Set only by addHighlightPart, which creates highlightParts first, so a true value means
     * highlightParts is non-null.
     */
    private boolean highlighted = false;
    /**
     * Side line of underline pieces, null until the first addUnderlinePart. These pieces are kept
     * apart from the main elements: they widen the bounds, are drawn after the main elements and
     * become UNDERLINE_KIND segments in collectParts.
     */
    private PlacementLine underlineParts;
    /**
     * Side line of highlight pieces, null until the first addHighlightPart; handled like
     * underlineParts but tagged HIGHLIGHT_KIND.
     */
    private PlacementLine highlightParts;
    /**
     * Cached line rectangle, rebuilt in place by updateDensity and handed out directly by
     * getBounds; setOffset moves it rather than recomputing it.
     */
    private Rectangle2 bounds = new Rectangle2();
    /**
     * Cached style bitmask for getOrder. A value of 0 means not yet computed, so add4 and the
     * constructors reset it to 0; computeFlags never leaves it at 0, since it ends with bits 1, 2,
     * 4 set or the value 8.
     */
    private int flags = 0;


    /**
     * Named ratio for the share of characters a style must exceed; computeFlags compares against
     * the same 0.7 value written inline.
     */
    public static final float DENSITY_THRESHOLD = 0.7f;
    private static final int KIND_COUNT = 3;

    /**
     * Kind tags that collectParts gives to TextLine2 segments and that findPreviousPart and
     * findNextPart report through kind[0]; findPreviousPart also takes them as its order argument
     * to choose which side line it searches.
     */
    private static final int HIGHLIGHT_KIND = 0;
    private static final int UNDERLINE_KIND = 1;
    private static final int NORMAL_KIND = 2;

    /**
     * Sort order for the parts gathered by collectParts, so the list wrapText walks follows the
     * TextLine2 comparator rather than the order in which underline, highlight and main parts were
     * added.
     */
    private static final Comparator PART_ORDER = TextLine2.getLineComparator();

    /**
     * Adds each element of source through add4, so nested lines and series are flattened and
     * unsupported types are dropped; flags is reset at the end so getOrder recomputes it.
     */
    public TextLine(PlacementLine source) {
        // createIterator is used throughout as the upper bound of element indices, so the loop
        // visits indices 0 up to that value minus one.
        for (int i = 0; i < source.createIterator(); i++) {
            add4(source.getElement(i));
            updateDensity();
        }

        flags = 0;
    }

    /**
     * Returns the largest em size among the fonts of the main-line text pieces, skipping pictures
     * and pieces without a font; a line with no such piece gives 0. Side-line parts are not looked
     * at.
     */
    public float updateOrigin() {
        float maxSize = 0f;
        for (ItemReference reference : this) {
            TextPiece piece = TypeHelper.tryCast(reference.getElement(), TextPiece.class);
            if (piece != null && piece.getFont() != null) {
                maxSize = MathHelper.max(maxSize, piece.getFont().getEmSize());
            }
        }
        return maxSize;

    }

    /**
     * Moves elements out of the collection: clearElement is called on each reference right after
     * its element has been added through add4.
     */
    public TextLine(SortedItemCollection items) {
        for (ItemReference item : items) {
            add4(item.getElement());
            item.clearElement();
            updateDensity();
        }
        flags = 0;
    }

    /**
     * Hands the list to the base constructor, then computes the bounds once and clears the style
     * cache.
     */
    public TextLine(List<LayoutElement> list) {
        super(list);
        updateDensity();

        flags = 0;
    }

    /**
     * Starts the line with a single piece, then computes its bounds.
     */
    public TextLine(TextPiece piece) {
        super(piece);
        updateDensity();
        flags = 0;
    }


    /**
     * Draws the main elements, then passes this line's bounds to SystemArray.renderClip with the
     * ArrayEnumerator kind. Highlight and underline parts are drawn afterwards, each followed by
     * the same call with its own bounds and kind (ArrayBase for highlight, ElementFactory for
     * underline), so underline output is drawn last.
     */
    @Override
    public void render(Page2 page) {
        super.render(page);

        SystemArray.renderClip(page, this.getBounds().toBounds(), SystemArray.ArrayEnumerator.kind());

        if (highlighted) {
            highlightParts.render(page);

            SystemArray.renderClip(page, highlightParts.getBounds().toBounds(), SystemArray.ArrayBase.kind());
        }
        if (underlined) {
            underlineParts.render(page);

            SystemArray.renderClip(page, underlineParts.getBounds().toBounds(), SystemArray.ElementFactory.kind());
        }
    }

    /**
     * Accepts text pieces and pictures directly and unpacks containers recursively: a TextLine
     * gives its main elements and re-adds its highlight and underline parts through
     * addHighlightPart and addUnderlinePart, so their roles are kept; any other PlacementLine or
     * an ElementSeries gives its elements. Any other element returns false and leaves the line
     * untouched. Each accepted call recomputes the bounds and clears the style cache, and nested
     * calls repeat that once per element.
     */
    @Override
    public boolean add4(LayoutElement element) {
        boolean added = true;

        if ((element instanceof TextPiece) || element instanceof PictureElement) {
            super.add4(element);
        } else {
            // TextLine is tested before PlacementLine because it is a subclass; the PlacementLine
            // branch would take only its main elements and lose its highlight and underline parts.
            TextLine line = TypeHelper.tryCast(element, TextLine.class);
            if (line != null) {
                for (int i = 0; i < line.createIterator(); i++) {
                    add4(line.getElement(i));
                }
                if (line.highlighted) {
                    for (int i = 0; i < line.highlightParts.createIterator(); i++) {
                        addHighlightPart(line.highlightParts.getElement(i));
                    }
                }
                if (line.underlined) {
                    for (int i = 0; i < line.underlineParts.createIterator(); i++) {
                        addUnderlinePart(line.underlineParts.getElement(i));
                    }
                }
            } else {
                PlacementLine pline = TypeHelper.tryCast(element, PlacementLine.class);
                if (pline != null) {
                    for (ItemReference reference : pline) {
                        add4(reference.getElement());
                    }
                } else {
                    ElementSeries series = TypeHelper.tryCast(element, ElementSeries.class);
                    if (series != null) {
                        for (ItemReference reference : series) {
                            add4(reference.getElement());
                        }
                    } else {
                        added = false;
                    }
                }
            }
        }

        // Only an accepted element refreshes the bounds and resets flags to 0, so getOrder
        // recomputes the style bitmask on its next call.
        if (added) {
            updateDensity();

            flags = 0;
        }

        return added;
    }

    /**
     * Forwards the attach notification to the first element only, so the line needs at least one
     * main element when this runs.
     */
    @Override
    void onAttach() {
        (getElement(0)).onAttach();
    }

    /**
     * Marks the line underlined and stores element in the underline side line, creating that line
     * on first use. A TextPiece goes in as it is; a TextLine contributes its main elements, each
     * first given the line's start offset, plus its own highlight and underline parts, all of
     * which become underline parts here. Any other type throws InitializationException after the
     * flag has been set and the side line created. Bounds are recomputed, but flags is not reset.
     */
    public void addUnderlinePart(LayoutElement element) {
        underlined = true;
        if (underlineParts == null)
            underlineParts = new PlacementLine();
        if (element instanceof TextPiece) {
            underlineParts.add4(element);
        } else {
            TextLine s = TypeHelper.tryCast(element, TextLine.class);
            if (s == null) {
                throw new InitializationException("Please report exception. Unknown text part found during text line grouping.");
            }
            TextLine line = s;
            for (int i = 0; i < line.createIterator(); i++) {
                line.getElement(i).setOffset(s.getStartOffset());
                underlineParts.add4(line.getElement(i));
            }
            if (line.highlighted) {
                for (int i = 0; i < line.highlightParts.createIterator(); i++) {
                    underlineParts.add4(line.highlightParts.getElement(i));
                }
            }

            if (line.underlined) {
                for (int i = 0; i < line.underlineParts.createIterator(); i++) {
                    underlineParts.add4(line.underlineParts.getElement(i));
                }
            }

        }

        updateDensity();
    }

    /**
     * Works like addUnderlinePart for the highlight side line: a nested line gives its main
     * elements, moved to its start offset, plus both its highlight and underline parts, all stored
     * as highlight parts. An unsupported type throws after highlighted has been set and the side
     * line created.
     */
    public void addHighlightPart(LayoutElement element) {
        highlighted = true;
        if (highlightParts == null)
            highlightParts = new PlacementLine();
        if (element instanceof TextPiece) {
            highlightParts.add4(element);
        } else {
            TextLine s = TypeHelper.tryCast(element, TextLine.class);
            if (s == null) {
                throw new InitializationException("Please report exception. Unknown text part found during text line grouping.");
            }
            TextLine line = s;
            for (int i = 0; i < line.createIterator(); i++) {
                line.getElement(i).setOffset(s.getStartOffset());

                highlightParts.add4(line.getElement(i));
            }
            if (line.highlighted) {
                for (int i = 0; i < line.highlightParts.createIterator(); i++) {
                    highlightParts.add4(line.highlightParts.getElement(i));
                }
            }
            if (line.underlined) {
                for (int i = 0; i < line.underlineParts.createIterator(); i++) {
                    highlightParts.add4(line.underlineParts.getElement(i));
                }
            }
        }

        updateDensity();
    }

    /**
     * Rebuilds bounds. After the base clear it copies the rectangle from owner.getTarget() into
     * the reused bounds object, then widens it for the side parts. Underline parts can raise the
     * top and widen left and right but never lower the bottom; highlight parts can lower the
     * bottom and widen left and right but never raise the top. owner must be non-null when this
     * runs.
     */
    public void updateDensity() {
        super.clear();

        // Created only when missing; otherwise the same rectangle is overwritten, so holders of an
        // earlier getBounds result see the new values.
        if (bounds == null)
            bounds = new Rectangle2();
        owner.getTarget().copyTo(bounds);
        // grow the line bounds so that they also cover the underline and highlight parts
        if (underlined) {
            for (int i = 0; i < underlineParts.createIterator(); i++) {
                Rectangle2 part = underlineParts.getElement(i).getBounds().toBounds();
                // Moving the top up keeps the bottom fixed: the height grows by the old top minus
                // the part's top before y moves. Example: top 20 and height 10 with a part top of
                // 15 give height 15 and y 15, so the bottom stays at 30.
                if (bounds.getTop() > part.getTop()) {
                    bounds.setHeight(bounds.getHeight() + bounds.getTop() - part.getTop());
                    bounds.setY(part.getY());
                }
                // Moving the left edge widens the rectangle by the same distance so the right edge
                // stays put. Example: x 10 and width 50 (right 60) with a part left of 5 give
                // width 55 and x 5; a part right of 70 then raises the width to 65.
                if (bounds.getLeft() > part.getLeft()) {
                    bounds.setWidth(bounds.getWidth() + bounds.getLeft() - part.getLeft());
                    bounds.setX(part.getX());
                }
                if (bounds.getRight() < part.getRight()) {
                    bounds.setWidth(bounds.getWidth() + part.getRight() - bounds.getRight());
                }
            }
        }

        if (highlighted) {
            for (int i = 0; i < highlightParts.createIterator(); i++) {
                Rectangle2 part = highlightParts.getElement(i).getBounds().toBounds();
                // Highlight parts extend only downward: the height grows by how far the part's
                // bottom lies below the current bottom, and y is left unchanged.
                if (bounds.getBottom() < part.getBottom()) {
                    bounds.setHeight(bounds.getHeight() + part.getBottom() - bounds.getBottom());
                }
                if (bounds.getLeft() > part.getLeft()) {
                    bounds.setWidth(bounds.getWidth() + bounds.getLeft() - part.getLeft());
                    bounds.setX(part.getX());
                }
                if (bounds.getRight() < part.getRight()) {
                    bounds.setWidth(bounds.getWidth() + part.getRight() - bounds.getRight());
                }
            }
        }
    }


    /**
     * Builds the style bitmask from character shares. Each element's label length is added to the
     * counter of every style bit (1, 2, 4) set in its getOrder value, and each counter is then
     * divided by the total length. A bit is set when its share exceeds 0.7, so several bits can be
     * set; when none is, flags becomes 8. Example: a 10-character label with bit 1 and a
     * 2-character label without it give 10/12 ≈ 0.83, so flags is 1.
     */
    private void computeFlags() {
        float[] counts = new float[3];
        int total = 0;

        for (int i = 0; i < createIterator(); i++) {
            int length = getElement(i).getLabel().length();
            int style = getElement(i).getOrder();
            if ((style & 1) == 1) {
                counts[0] += length;
            }
            if ((style & 2) == 2) {
                counts[1] += length;
            }
            if ((style & 4) == 4) {
                counts[2] += length;
            }
            total += length;
        }
        // With no characters the total is 0 and each share is 0/0, a NaN that fails every
        // comparison, so an empty line ends with flags 8.
        for (int i = 0; i < 3; i++) {
            counts[i] /= total;
        }

        boolean assigned = false;
        // flags is combined with |=, so a correct result depends on getOrder calling this only
        // while flags is 0.
        for (int i = 0; i < 3; i++) {
            if (counts[i] > 0.7f) {
                switch (i) {
                    case 0:
                        flags |= 1;
                        assigned = true;
                        break;
                    case 1:
                        flags |= 2;
                        assigned = true;
                        break;
                    case 2:
                        flags |= 4;
                        assigned = true;
                        break;
                }
            }
        }

        if (!assigned) {
            flags = 8;
        }
    }


    /**
     * Returns the cached rectangle object itself, not a copy, so a caller that changes it changes
     * this line's bounds until the next updateDensity.
     */
    @Override
    public Rectangle2 getBounds() {
        return bounds;
    }

    /**
     * Returns the bounds rectangle to Rectangle2.POOL and asks the owner, if there is one, to
     * refresh.
     */
    public void updateKind() {
        Rectangle2.POOL.release(bounds);

        if (owner != null) {
            owner.refresh();
        }
    }

    /**
     * Finds the text piece nearest to the left of x and reports its kind in kind[0], which starts
     * as NORMAL_KIND. The main elements are scanned from the end, and the first piece whose left
     * edge is below x is taken. When order is UNDERLINE_KIND or HIGHLIGHT_KIND and that side line
     * exists, its pieces are scanned from the start, and the first one left of x that also lies
     * beyond the current candidate replaces it. Returns null when no piece starts left of x.
     */
    public TextPiece findPreviousPart(float x, int order, int[] kind) {
        kind[0] = NORMAL_KIND;
        TextPiece previous = null;


        // Scanning backwards yields the last qualifying piece in element order, which is the
        // nearest one when the elements run left to right.
        for (int i = count() - 1; i >= 0; i--) {
            TextPiece part = TypeHelper.tryCast(getElement(i), TextPiece.class);
            if (part != null) {
                if (part.getBounds().getLeft() < x) {
                    previous = part;
                    break;
                }
            }
        }
        // Only one side line is searched per call, since order cannot equal both kinds; the scan
        // stops at the first part that beats the main candidate, which need not be the one closest
        // to x.
        if (isUnderlined() && order == UNDERLINE_KIND) {
            for (int i = 0; i < underlineParts.count(); i++) {
                TextPiece part = TypeHelper.tryCast(underlineParts.getElement(i), TextPiece.class);
                if (part != null) {
                    if (part.getBounds().getLeft() < x) {
                        if (previous == null || part.getBounds().getLeft() > previous.getBounds().getLeft()) {
                            previous = part;
                            kind[0] = UNDERLINE_KIND;
                            break;
                        }
                    }
                }
            }
        }
        // A highlight match returns at once, whereas the underline scan above only leaves its
        // loop.
        if (isHighlighted() && order == HIGHLIGHT_KIND) {
            for (int i = 0; i < highlightParts.count(); i++) {
                TextPiece hpart = TypeHelper.tryCast(highlightParts.getElement(i), TextPiece.class);
                if (hpart != null) {
                    if (hpart.getBounds().getLeft() < x) {
                        if (previous == null || hpart.getBounds().getLeft() > previous.getBounds().getLeft()) {
                            previous = hpart;
                            kind[0] = HIGHLIGHT_KIND;
                            return previous;
                        }
                    }
                }
            }
        }
        return previous;
    }


    /**
     * Returns the first main-line text piece, in element order, whose left edge is right of x, or
     * null. Side lines are not searched and order is not used, so kind[0] is always NORMAL_KIND.
     */
    public TextPiece findNextPart(float x, int order, int[] kind) {
        kind[0] = NORMAL_KIND;
        for (int i = 0; i < count(); i++) {
            TextPiece part = TypeHelper.tryCast(getElement(i), TextPiece.class);
            if (part != null) {
                if (part.getBounds().getLeft() > x) {
                    return part;
                }
            }
        }

        return null;
    }

    /**
     * Builds a standalone TextLine2 around a new glyph node for text and copies colors, line
     * number, width, layout, space width, scale and trailing space from source. Font and width
     * come from one of three cases. A single space in page layout 0 whose font has no space glyph
     * is drawn with the default font at the source size. A single space in single-page mode uses
     * the cached space font and width from measureCharacter. Other text keeps the source font.
     * With restyle set, the source font is rebuilt (with its own flags in the space case, flags 1
     * otherwise) and the text is measured again.
     */
    private static TextLine2 createSegment(String text, TextLine2 source, boolean restyle) {
        DrRectangle font = source.getFont();
        ExportSettings settings = ThreadContext.getInstance().getSettings();
        float width;

        if (settings.getPageLayout() == 0
                && text.equals(" ")
                && font.getFont().getCharMap().getGlyph(' ') == null) {
            DrRectangle defaultFont = ThreadContext.getDefaultFont();
            font = new DrRectangle(source.getFont().getSize(), 0, defaultFont.getFont());

            width = font.measure(text);
        } else if (text.equals(" ") && settings.isSinglePage()) {
            font = getMeasuredFont(source.getFont());
            font.setStyle(source.getFont().getStyle());

            width = getMeasuredWidth(source.getFont());

            if (restyle) {
                font = new DrRectangle(source.getFont().getSize(), source.getFont().getFlags(), source.getFont().getFont());
                width = font.measure(text);
            }
        } else {
            if (restyle) {
                font = new DrRectangle(source.getFont().getSize(), 1, source.getFont().getFont());
            }

            width = font.measure(text);
        }

        // The node is created at the origin with size (width, 1); the source foreground fills both
        // color arguments, and the id is the source index written as text.
        GlyphsNode glyphs = new GlyphsNode(font, source.getForeground(), source.getForeground(), new PointF2(0.0f, 0.0f), text, new SizeF2(width, 1f), 0.0f);
        glyphs.setId(String.valueOf(source.index));

        TextPiece part = new TextPiece(glyphs);
        part.setHighlightColor(source.getSplitLine());
        part.setSelectedEntry(source.getBackground());

        TextLine2 segment = new TextLine2(part, source.getLineNumber());
        segment.setWidth(source.getWidth());
        segment.setLayout(source.getLayout());
        segment.setCachedSpaceWidth(source.getCachedSpaceWidth());
        segment.setScale(source.getScale());
        segment.setTrailingSpace(source.getTrailingSpace());

        return segment;
    }

    /**
     * Turns a horizontal gap of width gapFirst between s1 and s2 into one or more single-space
     * segments; either neighbor may be null, but not both. Each entry collected below records a
     * segment to copy, a style value and a width. The part of the gap covered by s1's boxes
     * sticking out past its right edge gets its own entry if it exceeds a fifth of the font size.
     * The rest is split where s2's boxes reach left of its left edge, if that overhang is also
     * large enough.
     */
    private static List<TextLine2> splitSegments(TextLine2 s1, TextLine2 s2, float gapFirst, float gapSecond) {
        final float segmentThreshold = 2f;

        if (s1 == null && s2 == null) {
            throw new RuntimeException("Please, report exception.");
        }
        List<TextLine2> leftOver = new LinkedList<TextLine2>();
        List<Short> flags = new LinkedList<Short>();

        List<Float> heights = new LinkedList<Float>();

        TextLine2 substitute = s1 == null ? s2 : s1;
        float remaining = gapFirst;

        // The neighbor analysis runs only when s2 is given; with s1 alone the lists stay empty,
        // and the fallback below uses s1 for the whole gap.
        if (s2 != null) {
            if (s1 != null) {
                float dsc2 = 0.0f;
                // dsc2 is how far any box of s1 extends right of s1's bounds, and it is never
                // negative; overflow segments are read only when the regular ones give 0.
                for (ColoredPath.ColoredPathBox box : s1.getSegments()) {
                    dsc2 = Math.max(Math.max(dsc2, box.getBounds().getRight() - s1.getBounds().getRight()), 0.0f);
                }

                if (FloatHelper.isEqual(dsc2, 0.0f)) {
                    for (ColoredPath.ColoredPathBox box : s1.getOverflowSegments()) {
                        dsc2 = Math.max(Math.max(dsc2, box.getBounds().getRight() - s1.getBounds().getRight()), 0.0f);
                    }
                }
                // Example: font size 10 gives a threshold of 2, so an overhang of 3 in a gap of 12
                // makes a first entry 3 wide and leaves 9.
                if (dsc2 > segmentThreshold * s1.getFont().getSize() / 10.0f) {
                    leftOver.add(s1);
                    flags.add(s1.getFont().getStyle());
                    heights.add(Math.min(dsc2, remaining));
                    remaining -= Math.min(dsc2, remaining);
                }
            }

            if (remaining > 0.0f) {
                float asc2 = 0.0f;

                for (ColoredPath.ColoredPathBox box : s2.getSegments()) {
                    asc2 = Math.max(Math.max(asc2, s2.getBounds().getLeft() - box.getBounds().getLeft()), 0.0f);
                }
                if (FloatHelper.isEqual(asc2, 0.0f)) {
                    for (ColoredPath.ColoredPathBox box : s2.getOverflowSegments()) {
                        asc2 = Math.max(Math.max(asc2, s2.getBounds().getLeft() - box.getBounds().getLeft()), 0.0f);
                    }
                }
                // If s2's boxes overhang left by more than the threshold, the space before the
                // overhang goes to an s2 entry (only when positive) and the overhang itself to the
                // substitute; otherwise the substitute takes all that remains. The substitute is
                // s1 when present, else s2.
                if (asc2 > segmentThreshold * s2.getFont().getSize() / 10.0f) {
                    if (remaining - asc2 > 0.0f) {
                        leftOver.add(s2);
                        flags.add((short) s2.getFont().getFlags());
                        heights.add(remaining - asc2);
                    }
                    leftOver.add(substitute);
                    flags.add(substitute.getFont().getStyle());
                    heights.add(Math.min(asc2, remaining));
                } else {
                    leftOver.add(substitute);
                    flags.add((short) substitute.getFont().getFlags());
                    heights.add(remaining);
                }
            }
        }

        List<TextLine2> segments = new LinkedList<TextLine2>();
        // Nothing is emitted when no entry was made and no gap remains; otherwise an empty list
        // falls back to one entry covering the whole remaining gap, modeled on s2 or, without it,
        // s1.
        if (flags.size() == 0 && FloatHelper.isEqual(remaining, 0.0f)) {
            return segments;
        } else if (flags.size() == 0) {
            TextLine2 last = s2 == null ? s1 : s2;

            leftOver.add(last);
            flags.add(last.getFont().getStyle());
            heights.add(remaining);
        }

        ExportSettings settings = ThreadContext.getInstance().getSettings();
        // Each entry becomes a single-space segment sized by the space width. Its font is the
        // default font in page layout 0 when the source font has no space glyph; the source font
        // outside single-page mode when it has a usable space glyph; and the cached measured font
        // otherwise. The font is rebuilt whenever its style differs from the entry's.
        for (int i = 0; i < flags.size(); i++) {
            TextLine2 s = leftOver.get(i);
            DrRectangle font = s.getFont();
            DrRectangle selectedFont = null;

            if (settings.getPageLayout() == 0 && font.getFont().getCharMap().getGlyph(' ') == null) {
                DrRectangle dfont = ThreadContext.getDefaultFont();
                selectedFont = new DrRectangle(font.getSize(), 0, dfont.getFont());
                selectedFont.setStyle((short) flags.get(i));
            }
            if (selectedFont == null) {
                if (!settings.isSinglePage() && hasGlyph(font)) {

                    selectedFont = font;

                } else {
                    selectedFont = getMeasuredFont(font);
                    selectedFont.setStyle((short) flags.get(i));
                }

                if (font.getStyle() != (short) flags.get(i)) {
                    selectedFont = new DrRectangle(font.getSize(), font.getFlags(), selectedFont.getFont());
                    selectedFont.setStyle((short) flags.get(i));
                }
            }

            GlyphsNode text = new GlyphsNode(selectedFont, s.getForeground(), s.getForeground(), new PointF2(0.0f, 0.0f), " ", new SizeF2(getSegmentWidth(s), 1f), 0.0f);
            text.setId(IntParser.toText(s.index));

            TextPiece part = new TextPiece(text);
            part.setHighlightColor(s.getSplitLine());
            // The background is copied only when there is no right neighbor or that neighbor is
            // visible.
            if (s2 == null || s2.getVisible()) {
                part.setSelectedEntry(s.getBackground());
            }

            TextLine2 ret = new TextLine2(part, s.getLineNumber());
            ret.setWidth(s.getWidth());
            ret.setLayout(s.getLayout());
            ret.setCachedSpaceWidth(s.getCachedSpaceWidth());
            ret.setScale(s.getScale());
            ret.setTrailingSpace(s.getTrailingSpace());

            // The entry width minus the space glyph's own width minus an equal share of gapSecond
            // becomes the extra spacing (page layout 0) or the baseline value. Example: entries 3
            // and 9 with space width 2.5 and gapSecond 4 split over two entries give -1.5 and 4.5.
            if (settings.getPageLayout() == 0) {
                ret.setSpacing(heights.get(i) - getSegmentWidth(s) - gapSecond / flags.size());
            } else {
                ret.setBaseline(heights.get(i) - getSegmentWidth(s) - gapSecond / flags.size());
            }

            segments.add(ret);
        }

        return segments;
    }

    /**
     * Turns the line into output segments. An empty line gives an empty list. Single-page mode
     * with more than one part and no picture uses groupWords, and page layout 0 uses
     * groupWordsByGap. Otherwise the text of consecutive matching segments is concatenated with
     * the separators returned by computeIndentation.
     */
    public ElementList wrapText(int order, float width, float tolerance) {
        if (isEmpty()) {
            return new ElementList();
        }

        // The list mixes TextLine2 segments and PictureElement items; the single-page grouping
        // needs at least two items and no pictures, since groupWords casts every item to
        // TextLine2.
        ElementList items = collectParts();
        if (items.size() > 1 && ThreadContext.getInstance().getSettings().isSinglePage()
                && hasOnlyTextSegments(items)) {
            return groupWords(items);
        }

        if (ThreadContext.getInstance().getSettings().getPageLayout() == 0) {
            return groupWordsByGap(items, width);
        }

        // Merging state: output is the segment whose text is pending, builder holds text not yet
        // written back, stops collects the tab stops passed to computeIndentation, and spacing
        // carries its running value from call to call through one-element arrays.
        ElementList processed = new ElementList();
        TextBuilder builder = new TextBuilder(this.createIterator());
        ElementList stops = new ElementList();

        TextLine2 output = null;
        TextLine2 previous = null;
        int total = 0;
        float[] spacing = new float[1];
        spacing[0] = 0.0f;
        for (int i = 0; i < items.size(); i++) {
            TextLine2 segment = TypeHelper.tryCast(items.get_Item(i), TextLine2.class);
            if (segment != null) {
                // Only the first segment gets an indentation prefix, computed against the width
                // passed in.
                if (i == 0) {
                    float[] tp = new float[1];
                    tp[0] = spacing[0];

                    String prefix = segment.computeIndentation(width, tolerance, tp, stops, width, order);
                    spacing[0] = tp[0];
                    if (prefix.length() > 0) {
                        segment.setText(StringHelper.join(new String[]{prefix, segment.getText()}));
                    }
                }
                // From the second segment on, the pending segment's text moves into builder, and
                // the separator before this segment is computed from the pending segment's height
                // plus its graphics-state advance.
                if (output != null) {
                    builder.append(output.getText());

                    float[] tp = new float[1];
                    tp[0] = spacing[0];

                    String word = segment.computeIndentation(output.getHeight() + output.getGraphicsState().getAdvance(), tolerance, tp, stops, width, order);
                    spacing[0] = tp[0];

                    total += word.length();

                    TextLine2 substitute = null;
                    if (word.length() > 0) {
                        // A non-tab separator becomes a segment of its own, built by
                        // createSegment, in two cases. The first: the pending font has flags 4 or
                        // 8 or a nonzero style, and the two segments have different getSegment
                        // values. The second: page layout 0, with no glyph in the font for the
                        // separator's first character. Otherwise the separator is appended as
                        // text.
                        if (!"\t".equals(word) && output.getFont() != null && (output.getFont().getFlags() == 4 || output.getFont().getFlags() == 8 || output.getFont().getStyle() != 0) && (output.getSegment() == null || output.getSegment() != segment.getSegment()) || ThreadContext.getInstance().getSettings().getPageLayout() == 0 && output.getFont() != null && output.getFont().getFont().getCharMap().getGlyph(word.charAt(0)) == null) {

                            substitute = createSegment(word, output, false);
                        } else {
                            builder.append(word);
                        }
                    }

                    // The pending text is written back and emitted when the next segment does not
                    // match it or a separate separator was made. While segments keep matching,
                    // their texts accumulate in builder and only the last one receives them. Depth
                    // is copied from the next segment except for segments with line number 2.
                    if (!segment.matches((Object) output) || substitute != null) {
                        output.setText(builder.toString());
                        output.getTabStops().setItems((CollectionView) stops);
                        builder.setLength(0);
                        total = 0;

                        if (output.getLineNumber() != 2) {
                            output.setDepth(segment.getDepth());
                        }
                        stops.clear();
                        processed.addItem(output);
                        if (substitute != null) {
                            processed.addItem(substitute);
                        }
                    }
                }
            } else {
                PictureElement picture = TypeHelper.tryCast(items.get_Item(i), PictureElement.class);
                if (picture != null) {
                    if (output != null) {
                        builder.append(output.getText());

                        if (order == 0) {
                            // pad with as many spaces as fit in the gap before the picture
                            TextBuilder tb = new TextBuilder();
                            // pl is the gap measured in space widths, and a fraction above 0.6
                            // rounds up. Example: a gap of 13 with space width 4 gives 3.25 and
                            // three spaces, and a gap of 15 gives 3.75 and four; a value of 0.6 or
                            // less adds none.
                            double pl = (picture.getBounds().getRight() - output.getBounds().getRight()) / output.getSpaceWidth();
                            if (pl > 0.6f) {
                                int maxKerning = (int) MathHelper.floor(pl);
                                if (pl - maxKerning > 0.6f) {
                                    maxKerning++;
                                }
                                for (int j = 0; j < maxKerning; j++) {
                                    tb.append(' ');
                                }
                            }
                            builder.append(tb.toString());
                        }

                        output.setText(builder.toString());
                        if (output.getLineNumber() != 2 && segment != null) {
                            output.setDepth(segment.getDepth());
                        }
                        stops.clear();
                        processed.addItem(output);
                    }
                    // A picture ends the run: the pending segment is emitted, the picture follows
                    // it, and merging starts again with the next segment.
                    previous = null;
                    output = null;
                    processed.addItem(picture);
                    builder.setLength(0);
                    total = 0;
                }
            }

            // previous trails output by one text segment; after a picture both become null,
            // because segment is null for non-text items.
            if (output != null) {
                previous = output;
            }
            output = segment;
        }

        // A segment still pending is emitted here; if text is waiting in builder, it receives that
        // text, then a separator recomputed from the previous segment, then its own text.
        if (output != null) {
            if (builder.getLength() != 0 && previous != null) {
                float[] tp = new float[1];
                tp[0] = spacing[0];

                String word = previous.computeIndentation(output.getHeight() + output.getGraphicsState().getAdvance(), tolerance, tp, stops, width, order);
                spacing[0] = tp[0];

                if (" ".equals(word)) {
                    total++;
                }

                output.setText(StringHelper.join(new String[]{builder.toString(), word, output.getText()}));
                output.getTabStops().setItems((CollectionView) stops);
            }
            stops.clear();
            processed.addItem(output);
        }


        return processed;
    }

    /**
     * Single-page grouping that rebuilds words from closely spaced segments in two passes. The
     * first pass classifies each gap between neighbors using the space width of the left font. The
     * second concatenates texts into word segments through addWordSegment, adds explicit space
     * segments for word gaps and passes averaged letter-spacing and word-gap values. Every item
     * must be a TextLine2, which hasOnlyTextSegments checks before the call, and the result ends
     * with addLineBreak.
     */
    private ElementList groupWords(ElementList items) {
        ElementList processed = new ElementList();
        StringBuilder builder = new StringBuilder();
        List<Float> kerning = new LinkedList<Float>();

        // Maps keyed by gap index i, the gap between items i and i+1: spaces and widths hold the
        // distance and space width of word gaps, edges holds overlaps, pspaces holds letter gaps
        // that break from the running letter average, and pedges holds word gaps that break from
        // the running word average.
        Map<Integer, Float> spaces = new HashMap<Integer, Float>();
        Map<Integer, Float> widths = new HashMap<Integer, Float>();
        Map<Integer, Float> edges = new HashMap<Integer, Float>();
        Map<Integer, Float> pspaces = new HashMap<Integer, Float>();
        Map<Integer, Float> pedges = new HashMap<Integer, Float>();

        TextLine2 next = null;

        int letterCount = 0;
        int wordCount = 0;
        float letterSum = 0.0f;
        float wordSum = 0.0f;
        float letterAverage = 0.0f;
        float wordAverage = 0.0f;

        // first pass: classify the gap after each segment as word space, overlap or letter spacing
        for (int i = 0; i < items.size() - 1; i++) {
            // Threshold as a share of the space width: 0.6 normally, 0.55 after a lone period not
            // followed by another or after a comma. Example: a space width of 3 makes a gap of 2.5
            // a word space and a gap of 0.4 a letter gap.
            float threshold = 0.6f;

            TextLine2 segment = TypeHelper.tryCast(items.get_Item(i), TextLine2.class);
            next = TypeHelper.tryCast(items.get_Item(i + 1), TextLine2.class);

            float textWidth = segment.getFont().measure(segment.getText());
            float distance = next.getBounds().getLeft() - segment.getBounds().getRight();

            float width = getSegmentWidth(segment);
            if (segment.getText().length() == 1 && segment.getText().equals(".") && !next.getText().startsWith(".") || segment.getText().equals(",")) {
                threshold = 0.55f;
            }
            float spanLeft = 0.0f;
            // spanLeft is measured from the segment's left edge plus its indent and is computed
            // only when the indent is nonzero; either distance reaching the threshold counts as a
            // word gap.
            if (!FloatHelper.isEqual(segment.getIndent(), 0.0f)) {
                spanLeft = next.getBounds().getLeft() - (segment.getBounds().getLeft() + segment.getIndent());
            }

            kerning.add(distance);
            // A segment that starts with a space and whose font has a usable space glyph is
            // treated as joined whatever the distance.
            if (!(distance >= width * threshold) && !(spanLeft >= width * threshold) || segment.getText().startsWith(" ") && hasGlyph(segment.getFont())) {
                // An overlap of at least the threshold share of the segment's measured text width
                // goes into edges. Other small gaps update the running letter average; a gap that
                // differs from it by more than an eleventh of the font size goes into pspaces and
                // restarts the average.
                if (-distance >= threshold * textWidth) {
                    edges.put(kerning.size() - 1, distance);
                } else {
                    if (i > 0 && Math.abs(distance - letterAverage) > segment.getFont().getSize() / 11.0f) {
                        pspaces.put(kerning.size() - 1, distance);
                        letterCount = 0;
                        letterSum = 0;
                    }
                    letterSum += distance;
                    letterCount++;
                    letterAverage = letterSum / letterCount;
                }
            } else {
                spaces.put(kerning.size() - 1, distance);
                widths.put(kerning.size() - 1, width);
                // A word gap that differs from the running word average by more than the threshold
                // share of the space width goes into pedges and restarts the average; the first
                // word gap only starts the average, since it is still 0.
                if (wordAverage > 0.0f && Math.abs(distance - wordAverage) > width * threshold) {
                    pedges.put(kerning.size() - 1, distance);
                    wordCount = 0;
                    wordAverage = wordSum = 0;
                } else {
                    wordSum += distance;
                    wordCount++;
                    wordAverage = wordSum / wordCount;
                }
            }

            // Averages restart whenever the next segment does not match this one, so they are kept
            // per run of matching segments.
            if (!next.matches((Object) segment)) {
                letterCount = 0;
                letterAverage = letterSum = 0;
                wordCount = 0;
                wordAverage = wordSum = 0;
            }
        }

        int gapCount = 0;
        int letterGapCount = 0;
        float gapSum = 0.0f;
        float letterGapSum = 0.0f;
        float gapAverage = 0.0f;
        float letterGapAverage = 0.0f;

        // The first item is emitted alone when TextCharacters.isLetterOrDigitText accepts its
        // text; otherwise its text starts the builder.
        if (items.size() > 0) {
            TextLine2 first = TypeHelper.tryCast(items.get_Item(0), TextLine2.class);
            if (TextCharacters.isLetterOrDigitText(first.getText())) {
                addWordSegment(first, first.getText(), 0.0f, 0.0f, processed);
            } else {
                builder.append(first.getText());
            }
        }
        // Second pass: gapSum and gapCount average the excess of word gaps over the space width,
        // while letterGapSum and letterGapCount average the other gaps, both counted since the
        // last emitted word.
        for (int i = 0; i < items.size() - 1; i++) {
            if (spaces.containsKey(i)) {
                gapSum += spaces.get(i) - widths.get(i);
                gapCount++;
            } else {
                letterGapSum += kerning.get(i);
                letterGapCount++;
            }

            TextLine2 segment = TypeHelper.tryCast(items.get_Item(i), TextLine2.class);
            next = TypeHelper.tryCast(items.get_Item(i + 1), TextLine2.class);

            letterGapAverage = letterGapCount == 0 ? 0.0f : letterGapSum / letterGapCount;
            gapAverage = gapCount == 0 ? 0.0f : gapSum / gapCount;

            // startsWord marks a gap that broke the word average; regions marks an overlap or
            // letter-spacing break, on this gap or the next one, that is not a word gap.
            boolean startsWord = pedges.containsKey(i);
            boolean regions = !spaces.containsKey(i + 1)
                    && (pspaces.containsKey(i + 1) || edges.containsKey(i + 1))
                    || !spaces.containsKey(i)
                    && (pspaces.containsKey(i) || edges.containsKey(i));
            // refresh, passed to createSegment as restyle, is set for a styled segment whose
            // getSegment bounds end no more than 1 unit past the next segment's left edge.
            boolean refresh = segment.getFont().getStyle() != 0 && segment.getSegment() != null
                    && segment.getSegment().getBounds().getRight() - next.getBounds().getLeft() <= 1.0f;

            // Both texts pass isLetterOrDigitText: a word ends when the matching run changes, at a
            // word gap or at an averaging break. A space segment follows each word gap, with a
            // baseline of the gap minus the space width minus the letter average.
            if (TextCharacters.isLetterOrDigitText(segment.getText())
                    && TextCharacters.isLetterOrDigitText(next.getText())) {
                if (!next.matches((Object) segment)) {
                    if (spaces.containsKey(i)) {
                        addWordSegment(segment, builder.toString(), letterGapAverage, 0.0f, processed);
                        letterGapCount = 0;
                        letterGapSum = 0;
                        gapCount = 0;
                        gapSum = 0;
                        builder.setLength(0);

                        TextLine2 sr = createSegment(" ", segment, refresh);
                        sr.setSpacing(0.0f);
                        sr.setBaseline(spaces.get(i) - widths.get(i) - letterGapAverage);
                        processed.add(sr);
                    } else {
                        addWordSegment(segment, builder.toString(), letterGapAverage, 0.0f, processed);
                        letterGapCount = 0;
                        letterGapSum = 0;
                        gapCount = 0;
                        gapSum = 0;
                        builder.setLength(0);
                    }
                } else if (spaces.containsKey(i) && !startsWord) {
                    addWordSegment(segment, builder.toString(), letterGapAverage, 0.0f, processed);
                    letterGapCount = 0;
                    letterGapSum = 0;
                    gapCount = 0;
                    gapSum = 0;
                    builder.setLength(0);

                    TextLine2 sr = createSegment(" ", segment, refresh);
                    sr.setSpacing(0.0f);
                    sr.setBaseline(spaces.get(i) - widths.get(i) - letterGapAverage);
                    processed.add(sr);
                }

                if (startsWord && builder.length() > 0) {
                    addWordSegment(segment, builder.toString(), letterGapAverage, 0.0f, processed);
                    letterGapCount = 0;
                    letterGapSum = 0;
                    gapCount = 0;
                    gapSum = 0;
                    builder.setLength(0);

                    TextLine2 sr = createSegment(" ", segment, refresh);
                    sr.setSpacing(0.0f);
                    sr.setBaseline(spaces.get(i) - widths.get(i) - letterGapAverage);
                    processed.add(sr);
                } else if (regions && builder.length() > 0) {
                    addWordSegment(segment, builder.toString(), letterGapAverage, 0.0f, processed);
                    letterGapSum = 0.0f;
                    letterGapCount = 0;
                    gapCount = 0;
                    gapSum = 0;
                    builder.setLength(0);
                }

                builder.append(next.getText());
            } else if (!TextCharacters.isLetterOrDigitText(segment.getText())
                    && !TextCharacters.isLetterOrDigitText(next.getText())) {
                if (!next.matches((Object) segment)) {
                    if (spaces.containsKey(i)) {
                        if (hasGlyph(segment.getFont()) && !refresh && !startsWord) {
                            gapAverage -= gapCount == 0 ? 0.0f : 2.0f * letterGapAverage;
                            addWordSegment(segment, builder + " ", letterGapAverage, gapAverage, processed);
                            letterGapCount = 0;
                            letterGapSum = 0;
                            gapCount = 0;
                            gapSum = 0;
                            builder.setLength(0);
                        } else {
                            // Word-gap average without the current gap, less twice the letter
                            // average; the ternary binds last, so a single gap gives exactly 0.
                            // Example: excesses 2, 3 and 4 with the current one 4 give (9 - 4) / 2
                            // = 2.5, and a letter average of 0.5 lowers that to 1.5.
                            gapAverage = gapCount == 1 ? 0.0f
                                    : (gapSum - spaces.get(i) + widths.get(i)) / (gapCount - 1)
                                    - (gapCount == 0 ? 0.0f : 2.0f * letterGapAverage);
                            addWordSegment(segment, builder.toString(), letterGapAverage, gapAverage, processed);
                            letterGapCount = 0;
                            letterGapSum = 0;
                            gapCount = 0;
                            gapSum = 0;
                            builder.setLength(0);

                            TextLine2 sr = createSegment(" ", segment, refresh);
                            sr.setSpacing(0.0f);
                            sr.setBaseline(spaces.get(i) - widths.get(i) - letterGapAverage);
                            processed.add(sr);
                        }
                    } else {
                        gapAverage -= gapCount == 0 ? 0.0f : 2.0f * letterGapAverage;
                        addWordSegment(segment, builder.toString(), letterGapAverage, gapAverage, processed);
                        letterGapCount = 0;
                        letterGapSum = 0;
                        gapCount = 0;
                        gapSum = 0;
                        builder.setLength(0);
                    }
                } else if (spaces.containsKey(i) && !startsWord) {
                    if (hasGlyph(segment.getFont()) && !refresh) {
                        builder.append(" ");
                    } else {
                        gapAverage = gapCount == 1 ? 0.0f
                                : (gapSum - spaces.get(i) + widths.get(i)) / (gapCount - 1)
                                - (gapCount == 0 ? 0.0f : 2.0f * letterGapAverage);
                        addWordSegment(segment, builder.toString(), letterGapAverage, gapAverage, processed);
                        letterGapCount = 0;
                        letterGapSum = 0;
                        gapCount = 0;
                        gapSum = 0;
                        builder.setLength(0);

                        TextLine2 sr = createSegment(" ", segment, refresh);
                        sr.setSpacing(0.0f);
                        sr.setBaseline(spaces.get(i) - widths.get(i) - letterGapAverage);
                        processed.add(sr);
                    }
                }

                if (startsWord && builder.length() > 0) {
                    gapAverage = gapCount == 1 ? 0.0f
                            : (gapSum - spaces.get(i) + widths.get(i)) / (gapCount - 1)
                            - (gapCount == 0 ? 0.0f : 2.0f * letterGapAverage);
                    addWordSegment(segment, builder.toString(), letterGapAverage, gapAverage, processed);
                    letterGapCount = 0;
                    letterGapSum = 0;
                    gapCount = 0;
                    gapSum = 0;
                    builder.setLength(0);

                    TextLine2 sr = createSegment(" ", segment, refresh);
                    sr.setSpacing(0.0f);
                    sr.setBaseline(spaces.get(i) - widths.get(i) - letterGapAverage);
                    processed.add(sr);
                } else if (regions && builder.length() > 0) {
                    gapAverage -= gapCount == 0 ? 0.0f : 2.0f * letterGapAverage;
                    addWordSegment(segment, builder.toString(), letterGapAverage, gapAverage, processed);
                    letterGapSum = 0.0f;
                    letterGapCount = 0;
                    gapCount = 0;
                    gapSum = 0;
                    builder.setLength(0);
                }
                builder.append(next.getText());
            } else {
                if (spaces.containsKey(i)) {
                    gapAverage = gapCount == 1 ? 0.0f
                            : (gapSum - spaces.get(i) + widths.get(i)) / (gapCount - 1);
                }

                gapAverage -= gapCount == 0 ? 0.0f : 2.0f * letterGapAverage;
                addWordSegment(segment, builder.toString(), letterGapAverage, gapAverage, processed);
                letterGapCount = 0;
                letterGapSum = 0;
                gapCount = 0;
                gapSum = 0;
                builder.setLength(0);

                if (spaces.containsKey(i)) {
                    TextLine2 sr = createSegment(" ", segment, refresh);
                    sr.setSpacing(0.0f);
                    sr.setBaseline(spaces.get(i) - widths.get(i)
                            - (!TextCharacters.isLetterOrDigitText(segment.getText()) ? letterGapAverage : 0.0f));

                    processed.add(sr);
                    builder.setLength(0);
                }

                builder.append(next.getText());
            }
        }

        // Leftover text is emitted with the last item, which next holds after the loop, as its
        // model.
        if (builder.length() > 0) {
            addWordSegment(next, builder.toString(), letterGapAverage, gapAverage - (gapCount == 0 ? 0.0f : 2.0f * letterGapAverage), processed);
        }

        addLineBreak(processed);
        return processed;
    }

    /**
     * Page-layout-0 grouping. It joins runs of single characters into words that flushWord emits,
     * turns wide gaps into space segments through splitSegments, and passes other segments through
     * with the gap after them stored as spacing. provided is the x at which the line is expected
     * to start, and any offset from it is first filled with leading space segments.
     */
    private ElementList groupWordsByGap(ElementList items, float provided) {
        ElementList processed = new ElementList();
        if (items.size() > 0) {
            TextLine2 segment = TypeHelper.tryCast(items.get_Item(0), TextLine2.class);
            // estimated is negative when the first segment starts left of provided; any nonzero
            // value, negative ones included, goes to splitSegments.
            float estimated = segment == null ? 0.0f : segment.getBounds().getLeft() - provided;

            if (!FloatHelper.isEqual(estimated, 0.0f)) {
                List<TextLine2> segments = splitSegments(null, segment, estimated, 0.0f);
                for (TextLine2 s : segments) {
                    processed.addItem(s);
                }
            }
        }

        List<Float> kerning = new LinkedList<Float>();

        // prev and segment form the current pair; next is the last character joined into the
        // pending word in builder, or null when no word is pending; kerning holds the gaps between
        // the word's characters.
        TextLine2 prev = null;
        TextLine2 next = null;
        TextLine2 segment;

        TextBuilder builder = new TextBuilder();
        for (int i = 0; i < items.size() - 1; i++) {
            prev = TypeHelper.tryCast(items.get_Item(i), TextLine2.class);
            segment = TypeHelper.tryCast(items.get_Item(i + 1), TextLine2.class);

            // A pair with a non-text item flushes the pending word, which already includes item i,
            // or else passes item i through unchanged.
            if (prev == null || segment == null) {
                if (next != null) {
                    flushWord(builder, next, kerning, processed);
                    next = null;
                } else {
                    processed.addItem(items.get_Item(i));
                }
                continue;
            }

            // The gap is measured from the end of prev's measured text, not from its bounds.
            float spacing = segment.getBounds().getLeft() - (prev.getBounds().getLeft() + prev.getFont().measure(prev.getText()));
            float width = getSegmentWidth(prev);

            // A single character outside the last pair whose measured width is at least twice its
            // indent is emitted on its own, with spacing equal to the indent minus that width. The
            // following pair is skipped because item i+1 is already placed. An indent of 0 gives
            // an infinite or NaN ratio, which also takes this path.
            if (i < items.size() - 2 && segment.getText().length() == 1) {
                if (!(segment.getFont().measureChar(segment.getText().charAt(0)) / segment.getIndent() < 2f)) {

                    if (next != null) {
                        flushWord(builder, next, kerning, processed);
                        next = null;
                    } else {
                        processed.add(prev);
                    }
                    TextLine2 s = createSegment(segment.getText(), segment, false);
                    s.setSpacing(segment.getIndent() - segment.getFont().measureChar(segment.getText().charAt(0)));

                    processed.add(s);
                    i++;
                    continue;
                }
            }

            // A gap of at least 0.6 space widths ends the pending word and is filled by
            // splitSegments, unless the right segment is a single space whose left font has a
            // usable glyph. expected is the right value of the last flushed segment, passed as
            // gapSecond, or 0 when prev is emitted directly.
            if (spacing >= width * 0.6f && !(StringHelper.stringEquals(segment.getText(), " ") && hasGlyph(prev.getFont()))) {
                float expected = 0.0f;
                if (next != null) {
                    List<TextLine2> flushedSegments = flushWord(builder, next, kerning, processed);

                    next = null;
                    expected = flushedSegments.get(flushedSegments.size() - 1).getRight();
                } else {
                    processed.addItem(prev);
                }

                List<TextLine2> spaceSegments = splitSegments(prev, segment, spacing, expected);
                for (TextLine2 t : spaceSegments) {
                    processed.addItem(t);
                }
            } else if (segment.getText().length() == 1 && (!" ".equals(segment.getText()) || !hasGlyph(prev.getFont())) && segment.matches((Object) prev)) {
                if (next == null) {
                    builder.append(prev.getText());
                }
                builder.append(segment.getText());
                for (int j = 0; j < prev.getText().length() - 1; j++) {
                    kerning.add(0.0f);
                }
                kerning.add(spacing);

                next = segment;
            } else {
                // Otherwise the pair stays separate: the pending word is flushed with this gap
                // appended, or prev is emitted with the gap as its spacing.
                if (next != null) {
                    kerning.add(spacing);
                    flushWord(builder, next, kerning, processed);

                    next = null;
                } else {
                    prev.setSpacing(spacing);
                    processed.addItem(prev);
                }
            }
        }

        // The final item is either the end of the pending word or is emitted as it is.
        if (next != null) {
            flushWord(builder, next, kerning, processed);
        } else {
            processed.addItem(items.get_Item(items.size() - 1));
        }

        return processed;
    }

    /**
     * True when every item is a TextLine2, which includes an empty list.
     */
    private static boolean hasOnlyTextSegments(ElementList items) {
        for (int i = 0; i < items.size(); i++) {
            if (TypeHelper.tryCast(items.get_Item(i), TextLine2.class) == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Ends the output with a carriage return unless the list is empty or the settings report
     * visible; the last item must be a TextLine2. With a usable space glyph the return is appended
     * to its text. Otherwise splitSegments, given only a left neighbor and a gap of 1, adds one
     * space segment whose text is then replaced by the return.
     */
    private static void addLineBreak(ElementList items) {
        if (items.size() == 0 || ThreadContext.getInstance().getSettings().isVisible()) {
            return;
        }

        TextLine2 previous = TypeHelper.tryCast(items.get_Item(items.size() - 1), TextLine2.class);
        if (hasGlyph(previous.getFont())) {
            previous.setText(previous.getText() + "\r");
        } else {
            float gap = 1f;

            List<TextLine2> segments = splitSegments(previous, null, gap, 0f);
            for (TextLine2 seg : segments) {
                items.add(seg);
            }
            TypeHelper.tryCast(items.get_Item(items.size() - 1), TextLine2.class).setText("\r");
        }
    }

    /**
     * Emits the pending word from builder, with kerning holding the gaps measured between its
     * characters. When the gaps vary little (standard deviation at most 0.5), one segment is made
     * with the mean gap as spacing. Otherwise the word is cut before every gap that exceeds the
     * mean by more than the deviation, and a space segment is added at each cut. Segments go, in
     * order, to items and to the returned list, and builder and kerning are cleared for the
     * caller.
     */
    private static List<TextLine2> flushWord(TextBuilder builder, TextLine2 segment, List<Float> kerning, ElementList items) {
        List<TextLine2> processed = new LinkedList<TextLine2>();

        double mean = 0;
        double variance = 0;
        for (float width : kerning) {
            mean += width;
            variance += width * width;
        }
        mean /= kerning.size();
        // standard deviation of the letter gaps
        variance = Math.sqrt(variance / kerning.size() - mean * mean);

        // Example: gaps 0.2, 0.2, 3.0 and 0.2 in "abcde" give a mean of 0.9 and a deviation of
        // about 1.21. Only 3.0 exceeds the mean by more, so the output is "abc" with spacing 0.4 /
        // 3, a space with spacing 3.0 minus the space width, and "de" with spacing 0.2 / 2.
        if (variance > 0.5) {
            TextBuilder normal = new TextBuilder();
            float spacing = 0.0f;
            int letterCount = 0;
            for (int i = 0; i < builder.getLength(); i++) {
                double d = 0;
                if (i > 0) {
                    d = kerning.get(i - 1) - mean;
                }
                // d is the gap before character i relative to the mean; the small margin keeps a
                // gap exactly at mean plus deviation from causing a cut.
                if (i > 0 && d > 0.0 && (d - variance) > 0.00001) {
                    TextLine2 s1 = createSegment(normal.toString(), segment, false);
                    // spacing holds the gaps inside the piece, and dividing by its letter count,
                    // one more than its gaps, spreads them over its letters.
                    s1.setSpacing(spacing / letterCount);
                    normal.setLength(0);

                    items.addItem(s1);
                    processed.add(s1);

                    TextLine2 s2 = createSegment(" ", segment, false);
                    s2.setSpacing(kerning.get(i - 1) - getSegmentWidth(segment));

                    items.addItem(s2);
                    processed.add(s2);

                    spacing = 0.0f;
                    letterCount = 0;
                }

                normal.append(builder.charAt(i));
                if (letterCount > 0) {
                    spacing += kerning.get(i - 1);
                }
                letterCount++;
            }
            if (normal.getLength() > 0) {
                TextLine2 s1 = createSegment(normal.toString(), segment, false);
                s1.setSpacing(spacing / letterCount);
                normal.setLength(0);

                items.addItem(s1);
                processed.add(s1);
            }
        } else {
            TextLine2 s = createSegment(builder.toString(), segment, false);
            s.setSpacing((float) mean);

            items.addItem(s);
            processed.add(s);
        }
        kerning.clear();
        builder.setLength(0);

        return processed;
    }

    /**
     * Font used to draw spaces for font, taken from the cached measureCharacter pair.
     */
    public static DrRectangle getMeasuredFont(DrRectangle font) {
        return (DrRectangle) measureCharacter(font).getKey();
    }

    /**
     * Space width for the segment's font, from the same cache.
     */
    public static float getSegmentWidth(TextLine2 segment) {
        return getMeasuredWidth(segment.getFont());
    }

    public static float getMeasuredWidth(DrRectangle font) {
        return (Float) measureCharacter(font).getValue();
    }

    /**
     * Returns the pair of the font used for spaces and the space width at the source size, and
     * caches it per source font in the thread context's height cache. Without a space glyph in
     * single-page mode, the source font is kept but the width comes from the default font. Without
     * a usable space glyph otherwise, the default font and its width are used; else the source
     * font and its own space width. Later calls return the cached pair even if the settings have
     * changed.
     */
    public static Map.Entry<DrRectangle, Float> measureCharacter(DrRectangle source) {
        if (ThreadContext.getInstance().getHeightCache().containsKey(source)) {
            return (Map.Entry) ThreadContext.getInstance().getHeightCache().get(source);
        }

        AbstractMap.SimpleEntry entry;
        if (source.getFont().getCharMap().getGlyph(' ') == null
                && ThreadContext.getInstance().getSettings().isSinglePage()) {
            entry = new AbstractMap.SimpleEntry<>(source,
                    Float.valueOf(ThreadContext.getDefaultFont().getFont().measure(' ', source.getSize())));
        } else if (!hasGlyph(source)) {
            entry = new AbstractMap.SimpleEntry<>(ThreadContext.getDefaultFont(),
                    Float.valueOf(ThreadContext.getDefaultFont().getFont().measure(' ', source.getSize())));
        } else {
            entry = new AbstractMap.SimpleEntry<>(source, Float.valueOf(source.measureChar(' ')));
        }

        ThreadContext.getInstance().getHeightCache().put(source, entry);
        return entry;
    }

    /**
     * Says whether the font's space glyph is usable. Before caching, the font needs a space glyph
     * with a top bearing of 0; once measureCharacter has cached the font, the answer is whether
     * the cached drawing font equals the source.
     */
    public static boolean hasGlyph(DrRectangle source) {
        if (ThreadContext.getInstance().getHeightCache().containsKey(source)) {
            return ((DrRectangle) ((Map.Entry) ThreadContext.getInstance().getHeightCache().get(source)).getKey()).equals(source);
        }
        Glyph glyph = source.getFont().getCharMap().getGlyph(' ');
        return glyph != null && glyph.getTopBearing() == 0;
    }

    /**
     * Emits one word segment modeled on segment, with kerning as its spacing and width as its
     * baseline.
     */
    private static void addWordSegment(TextLine2 segment, String word, float kerning, float width, ElementList items) {
        TextLine2 line = createSegment(word, segment, false);
        line.setSpacing(kerning);
        line.setBaseline(width);

        items.addItem(line);
    }

    /**
     * Wraps each text piece of the underline, highlight and main lines in a TextLine2 tagged with
     * its kind, adds main-line pictures unchanged, and sorts everything with PART_ORDER. Pictures
     * in side lines and other element types are left out.
     */
    private ElementList collectParts() {
        ElementList parts = new ElementList();

        if (underlined) {
            for (ItemReference reference : underlineParts) {
                TextPiece piece = TypeHelper.tryCast(reference.getElement(), TextPiece.class);
                if (piece != null) {
                    parts.addItem(new TextLine2(piece, UNDERLINE_KIND));
                }
            }
        }

        if (highlighted) {
            for (ItemReference reference : highlightParts) {
                TextPiece piece = TypeHelper.tryCast(reference.getElement(), TextPiece.class);
                if (piece != null) {
                    parts.addItem(new TextLine2(piece, HIGHLIGHT_KIND));
                }
            }
        }

        for (ItemReference reference : this) {
            TextPiece piece = TypeHelper.tryCast(reference.getElement(), TextPiece.class);
            if (piece != null) {
                parts.addItem(new TextLine2(piece, NORMAL_KIND));
                continue;
            }
            PictureElement picture = TypeHelper.tryCast(reference.getElement(), PictureElement.class);
            if (picture != null) {
                parts.addItem(picture);
            }
        }

        parts.sort(PART_ORDER);
        return parts;
    }


    /**
     * Font of the first main-line text piece, or null when there is none; side parts are not
     * consulted.
     */
    public DrRectangle getFirstFont() {
        for (ItemReference reference : this) {
            TextPiece piece = TypeHelper.tryCast(reference.getElement(), TextPiece.class);
            if (piece != null) {
                return piece.getFont();
            }
        }

        return null;
    }

    /**
     * True only when the last underline part ends at the line's right edge and its bottom differs
     * from bottom; false without underline parts. Both comparisons use FloatHelper.isEqual rather
     * than exact equality.
     */
    public boolean endsBefore(float bottom) {
        if (underlineParts == null || underlineParts.count() == 0) {
            return false;
        } else if (!FloatHelper.isEqual(underlineParts.getElement(underlineParts.count() - 1).getBounds().getRight(), getBounds().getRight())) {
            return false;
        }
        return !FloatHelper.isEqual(underlineParts.getElement(underlineParts.count() - 1).getBounds().getBottom(), bottom);
    }


    /**
     * Collects the references of the highlight parts and then of the underline parts; main
     * elements are left out, and a line with neither kind of part gives an empty collection.
     */
    public SortedItemCollection toPartCollection() {
        SortedItemCollection collection = new SortedItemCollection();

        if (highlighted) {
            for (Iterator iterator = highlightParts.iterator(); iterator.hasNext(); ) {
                collection.add((ItemReference) iterator.next());
            }
        }

        if (underlined) {
            for (Iterator iterator = underlineParts.iterator(); iterator.hasNext(); ) {
                collection.add((ItemReference) iterator.next());
            }
        }

        return collection;
    }


    /**
     * Without side parts the base label is returned. Otherwise the labels of main, highlight and
     * underline elements are joined in the order LayoutSorter gives them, followed by a newline.
     */
    @Override
    public String getLabel() {
        if (!(highlighted | underlined))
            return super.getLabel();
        List items = new LinkedList();
        for (int i = 0; i < createIterator(); i++)
            items.add(getElement(i));
        if (highlighted)
            for (int i = 0; i < highlightParts.createIterator(); i++)
                items.add(highlightParts.getElement(i));
        if (underlined)
            for (int i = 0; i < underlineParts.createIterator(); i++)
                items.add(underlineParts.getElement(i));
        LayoutSorter.sort(items);
        TextBuilder builder = new TextBuilder();
        for (int i = 0; i < items.size(); i++)
            builder.append(((LayoutElement) items.get(i)).getLabel());
        builder.append("\n");
        return builder.toString();
    }

    /**
     * Prints only the letters and digits of the label, in order, inside a TextLine element on
     * standard output; spaces and every other character are dropped.
     */
    @Override
    public void dump() {
        TextBuilder builder = new TextBuilder();
        for (int i = 0; i < getLabel().length(); i++) {
            char ch = getLabel().charAt(i);
            if (Char.isLetter(ch) || Char.isDigit(ch)) {
                builder.append(ch);
            }
        }

        System.out.println(StringHelper.format("<TextLine text=\"{0}\">", new Object[]{builder.toString()}));
        System.out.println("</TextLine>");
    }


    /**
     * Computes the style bitmask lazily; computeFlags never yields 0, so it runs once after each
     * reset. Bits 1, 2 and 4 mark styles covering more than 70% of the characters, and 8 means
     * none does.
     */
    @Override
    public int getOrder() {
        if (flags == 0) {
            computeFlags();
        }
        return flags;
    }

    /**
     * Offset of the first main element not also held in a side line, returned as a copy. A line
     * without main elements falls back to the first highlight part, then to the first underline
     * part, and throws InitializationException when it has neither.
     */
    @Override
    public PointF2 getOffset() {
        if (createIterator() == 0) {
            if (highlighted)
                return (highlightParts.getElement(0)).getOffset().copy();
            if (underlined)
                return (underlineParts.getElement(0)).getOffset().copy();
            throw new InitializationException("Please report exception. Text line is empty.");
        }
        int i = 0;
        while (true) {
            if ((highlighted) && (highlightParts.contains(getElement(i)))) {
                i++;
                continue;
            }
            if ((underlined) && (underlineParts.contains(getElement(i)))) {
                i++;
                continue;
            }

            return getElement(i).getPositionCopy().copy();
        }
    }

    /**
     * Moves the whole line to offset: the difference is taken from the base class offset, not from
     * this class's getOffset, and applied to the main elements, both side lines and the cached
     * bounds, which are shifted rather than recomputed. Example: a base offset of (10, 20) and a
     * target of (15, 18) give a shift of (5, -2).
     */
    @Override
    public void setOffset(PointF2 offset) {
        PointF2 diff = new PointF2(offset.getX() - super.getOffset().getX(), offset.getY() - super.getOffset().getY());
        shift(diff.copy());
        if (highlighted) {
            highlightParts.shift(diff.copy());
        }
        if (underlined) {
            underlineParts.shift(diff.copy());
        }
        bounds.setX(bounds.getX() + diff.getX());
        bounds.setY(bounds.getY() + diff.getY());
    }


    public boolean isUnderlined() {
        return underlined;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * Label of the highlight side line, or null when no highlight part was ever added.
     */
    public String getHighlightText() {
        return highlightParts == null ? null : highlightParts.getLabel();
    }

    /**
     * Label of the underline side line, or null when no underline part was ever added.
     */
    public String getUnderlineText() {
        return (underlineParts == null) ? null : underlineParts.getLabel();
    }


    /**
     * Returns the line itself.
     */
    @Override
    public TextLine asFragment() {
        return this;
    }
}
