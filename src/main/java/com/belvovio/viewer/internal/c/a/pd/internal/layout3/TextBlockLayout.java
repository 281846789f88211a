/*
 * Builds text rows for one rendered page and cleans up the filled shapes drawn around that text.
 * LayoutVisitor walks the page's canvases, images and paths while keeping matrix, clip and canvas
 * stacks. It records filled paths and images as PlacedItems and every path with area as a
 * ColoredPathBox, all inside its own TextBlockLayout. The DeferredEntry constructor receives those
 * two lists, indexes each visible glyph run in a LineLayout and resolves overlaps. When asked, it
 * then marks thin boxes as text edge lines and wide boxes as highlights, clearing their paths.
 * Last, it drops duplicate runs and groups the rest into TextLines added to rows. ExportSettings
 * from ThreadContext pick most branches, so the same input can group differently per thread.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout3;

import com.belvovio.viewer.internal.c.a.pd.internal.apsrender.NodeVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.context.LayoutContext;
import com.belvovio.viewer.internal.c.a.pd.internal.document.ExportSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.document.ThreadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.FontPaths;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Region;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.GeometryUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrMatrix;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.drawing.LinearGradientBrush2;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.BoundsVisitor;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.DeferredEntry;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Group;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.RenderVisitor;

import java.util.Comparator;
import java.util.Iterator;

/**
 * Keeps the path boxes (blocks) and placed fills and images (items) that the grouping passes
 * compare text against; the rows themselves live in the ElementGroup base.
 */
public class TextBlockLayout extends ElementGroup {

    /**
     * Leaves blocks and items as empty lists; fromCanvas and LayoutVisitor start from this and
     * fill the result afterwards.
     */
    public TextBlockLayout() {
    }

    /**
     * Two pieces count as one line only when LineBuilder accepts both their fonts and their
     * baselines, the baseline test measured with the left piece's font.
     */
    public boolean isSameLine(TextPiece left, TextPiece right) {
        return LineBuilder.sameFont(left.getFont(), right.getFont()) &&
                LineBuilder.sameBaseline(left.getBounds().copy(),
                        right.getBounds().copy(),
                        left.getFont());
    }

    /**
     * Passes fresh empty block and item lists with both hint flags off, so no edge or highlight
     * pass runs and canStandAlone never finds a placed item.
     */
    public TextBlockLayout(Page2 page, int pageLayout) {
        this(page, pageLayout, new GenericList<ColoredPathBox>(), new GenericList<OverlapBorders.PlacedItem>(), false, false);
    }

    /**
     * recompute() returns this list itself, so LayoutVisitor appends to it and the clearing passes
     * see the same ColoredPathBox objects.
     */
    private GenericList<ColoredPathBox> blocks = new GenericList<ColoredPathBox>();
    /**
     * Package-visible so LayoutVisitor can append filled paths and images straight into its result
     * layout.
     */
    GenericList<OverlapBorders.PlacedItem> items = new GenericList<OverlapBorders.PlacedItem>();

    /**
     * Sorts pieces by the x of their bounds, smallest first; any pair that is not two TextPieces
     * compares equal.
     */
    private static class LeftEdgeComparator implements Comparator {
        @Override
        public int compare(Object left, Object right) {
            TextPiece a = TypeHelper.asType(left, TextPiece.class);
            TextPiece b = TypeHelper.asType(right, TextPiece.class);
            if (a != null && b != null) {
                return (a.getBounds().getX() < b.getBounds().getX()) ? -1 : ((a.getBounds().getX() > b.getBounds().getX()) ? 1 : 0);
            }

            return 0;
        }
    }

    /**
     * Moves the top up by the font ascent and keeps width and height, e.g. y 100 with ascent 8
     * gives a box starting at 92; used when the settings page layout is 1.
     */
    private Rectangle2 adjustedBounds(TextPiece record) {
        float ascent = record.getFont().getAscent();
        return new Rectangle2(
                record.getBounds().getX(),
                record.getBounds().getY() - ascent,
                record.getBounds().getWidth(),
                record.getBounds().getHeight());
    }

    /**
     * Runs in a fixed order: index visible glyph runs, resolve overlaps, optional edge flags and
     * highlight merge, then per piece the duplicate check and row grouping. The optional passes
     * must run before grouping because they change the pieces' sources, colors and highlight
     * colors.
     */
    public TextBlockLayout(DeferredEntry page, int pageLayout, GenericList<ColoredPathBox> blks, GenericList<OverlapBorders.PlacedItem> overlaps, boolean hintEdges, boolean correctAlignment) {
        ExportSettings settings = ThreadContext.getInstance().getSettings();
        blocks = blks;
        items = overlaps;
        GenericList<TextPiece> pieces = new GenericList<TextPiece>();
        LineLayout layout = new LineLayout();
        GenericList<LineLayout.LayoutItem> entries = new GenericList<LineLayout.LayoutItem>();
        // Index of placed items that canStandAlone builds on first need; the one-element array
        // lets it hand the built index back to this loop.
        LineLayout positions = null;
        for (int i = 0; i < page.getChildCount(); i++) {
            GlyphsNode text = TypeHelper.asType(page.getChild(i), GlyphsNode.class);
            // hasVisibleText drops runs with zero font size, empty text or a single tab; such runs
            // never reach rows.
            if (text != null && hasVisibleText(text)) {
                TextPiece piece = new TextPiece(text);
                // In page layout 1 the index holds ascent-shifted boxes, while pieces keeps
                // document order, which sets the grouping order below.
                Rectangle2 box = (settings.getPageLayout() == 1) ? adjustedBounds(piece) : piece.getBounds().copy();
                entries.addItem(new LineLayout.LayoutItem(box.copy(), piece));
                pieces.addItem(piece);
            }
        }

        // Every later layoutInto query, including those made by applyEdgeFlags and mergeAligned,
        // searches this index.
        layout.layout(entries);
        if (!settings.isSimpleLayout()) {
            OverlapBorders.resolveOverlaps(layout, overlaps);
        }

        // Both optional passes are skipped whenever the cache setting is on, whatever the caller
        // asked.
        if (!settings.isUseCache() && hintEdges) {
            applyEdgeFlags(layout);
        }

        if (!settings.isUseCache() && correctAlignment) {
            mergeAligned(layout);
        }

        // TextLine being grown across iterations; it is committed to rows when a piece cannot join
        // it.
        TextLine active = null;
        for (TextPiece piece : (Iterable<TextPiece>) pieces) {
            // Pieces with empty labels are skipped before any step, so they never enter a row or
            // group.
            if (piece.getLabel().length() == 0) {
                continue;
            }

            if (StringHelper.trim(piece.getLabel(), new char[]{}).length() > 0) {
                ElementList overlapping = new ElementList();
                Rectangle2 searchBox = Rectangle2.fromLTRB(piece.getBounds().getLeft(),
                        piece.getBounds().getTop(),
                        piece.getBounds().getRight(),
                        piece.getBounds().getBottom()).copy();
                // The hits can include the piece itself, which the identity test below skips; one
                // hit alone means nothing else shares the area.
                layout.layoutInto(searchBox, overlapping);
                if (overlapping.size() > 1) {
                    for (TextPiece match : (Iterable<TextPiece>) overlapping) {
                        String left = StringHelper.trim(piece.getLabel(), new char[]{});
                        String right = StringHelper.trim(match.getLabel(), new char[]{});
                        if (left.length() != 0 && right.length() != 0 && piece != match) {
                            // When the texts sit on one line and this label contains the other,
                            // the piece with the lower parsed source id has its bounds cleared;
                            // equal ids clear the current piece.
                            if (isSameLine(piece, match) && StringHelper.indexOf(left, right) != -1) {
                                // Of two duplicate pieces the one with the higher id is dropped
                                if (IntParser.parse(piece.getSource().getId()) >
                                        IntParser.parse(match.getSource().getId())) {
                                    match.clearBounds();
                                } else {
                                    piece.clearBounds();
                                }
                            } else {
                                // Otherwise the overlap is measured against this piece's own
                                // source rect only: for a 50 by 10 rect, a 15 by 4 intersection
                                // gives ratios 0.3 and 0.4, so both pieces become auto-sized,
                                // while 8 by 4 gives 0.16 and does not. A zero-size rect never
                                // reaches the division because its intersection is empty.
                                Rectangle2 intersection = Rectangle2.intersect(match.getSourceRect().copy(),
                                        piece.getSourceRect().copy()).copy();
                                if (intersection.getWidth() > 0 && intersection.getHeight() > 0) {
                                    float wOverlap = intersection.getWidth() / piece.getSourceRect().getWidth();
                                    float hOverlap = intersection.getHeight() / piece.getSourceRect().getHeight();
                                    if (wOverlap > 0.2f && hOverlap > 0.2f) {
                                        piece.setAutoSized(true);
                                        match.setAutoSized(true);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Outside debug mode each piece becomes its own row unless canStandAlone accepts it.
            // It accepts only white text whose hit area meets nothing, or meets only white solid
            // fills whose index is not above the piece id.
            if (pageLayout == 0) {
                if (!settings.isDebugMode()) {
                    LineLayout[] layoutArr = new LineLayout[]{positions};
                    boolean needNewPage = !canStandAlone(layoutArr, piece);
                    positions = layoutArr[0];
                    if (needNewPage) {
                        rows.addElement(piece, true);
                    }
                } else {
                    // Debug mode groups with a 0.55 overlap ratio and commits the open line when
                    // the piece is the last one in the list.
                    LineLayout[] layoutArr = new LineLayout[]{positions};
                    active = extendGroup(active, piece, layoutArr, 0.55f);
                    positions = layoutArr[0];
                    if (pieces.indexOfItem(piece) + 1 == pieces.size() && active != null) {
                        commitGroup(active);
                    }
                }
            }

            // Page layout 1 groups with a 0.48 ratio; the last open line is committed after the
            // loop.
            if (pageLayout == 1) {
                LineLayout[] layoutArr = new LineLayout[]{positions};
                active = extendGroupDefault(active, piece, layoutArr);
                positions = layoutArr[0];
            }

            // Whitespace-only labels are taken back out of rows after the grouping steps for this
            // piece have run.
            if (StringHelper.isNullOrWhiteSpace(piece.getLabel())) {
                rows.removeElement(piece);
            }
        }

        if (pageLayout == 1 && active != null) {
            commitGroup(active);
        }
    }

    /**
     * Fixed 0.48 overlap ratio used for page layout 1.
     */
    private TextLine extendGroupDefault(TextLine active, TextPiece piece, LineLayout[] layoutHolder) {
        final float minRatio = 0.48f;
        return extendGroup(active, piece, layoutHolder, minRatio);
    }

    /**
     * Starts a new line when none is open. A piece joins the open line when their overlap ratio
     * exceeds minRatio and the line starts left of the piece or both share an offset y. For
     * example, ratio 0.6 against 0.55, line left 10 and piece left 40, the piece joins. Otherwise
     * the line is committed and the piece starts the next one.
     */
    private TextLine extendGroup(TextLine active, TextPiece piece, LineLayout[] layoutHolder, float minRatio) {
        if (active == null) {
            return new TextLine(piece);
        }

        // The holder gets back the layout it had before the check
        LineLayout[] refHolder = new LineLayout[]{layoutHolder[0]};
        // canStandAlone returns false unless the settings page layout is 0, so in layout 1 this
        // never splits a line. Because the holder is restored afterwards, a null index is rebuilt
        // on every call.
        boolean needNewPage = canStandAlone(layoutHolder, piece);
        layoutHolder[0] = refHolder[0];
        if (needNewPage) {
            commitGroup(active);
            return new TextLine(piece);
        }

        boolean sameRow = GeometryUtil.overlapRatio(active.getBounds().copy(), piece.getBounds().copy()) > minRatio &&
                (active.getBounds().getLeft() < piece.getBounds().getLeft() ||
                        active.getOffset().getY() == piece.getOffset().getY());

        if (sameRow) {
            active.add4(piece);
            return active;
        }

        commitGroup(active);
        return new TextLine(piece);
    }

    /**
     * A line of one piece is unwrapped so rows hold the bare TextPiece rather than a
     * single-element TextLine.
     */
    private void commitGroup(TextLine group) {
        if (group.getElementCount() > 1) {
            rows.addElement(group, true);
        } else {
            rows.addElement(group.getElement(0), true);
        }
    }

    /**
     * Reports whether a piece may be left out of rows on its own. It is false for any setting
     * other than page layout 0 and for any color but white. Otherwise the piece's hit bounds are
     * checked against the placed items.
     */
    private boolean canStandAlone(LineLayout[] layouts, TextPiece piece) {
        if (ThreadContext.getInstance().getSettings().getPageLayout() != 0) {
            return false;
        }

        if (!DrColor.op_Equality(piece.getColor(), DrColor.WHITE)) {
            return false;
        }

        // Built only once per holder: each item's region is split into scan rectangles with an
        // identity matrix, and each rectangle points back to its PlacedItem.
        if (layouts[0] == null) {
            layouts[0] = new LineLayout();
            GenericList<LineLayout.LayoutItem> list = new GenericList<LineLayout.LayoutItem>();
            for (Iterator<OverlapBorders.PlacedItem> it = items.iterator(); it.hasNext(); ) {
                OverlapBorders.PlacedItem tie = it.next();
                for (Rectangle2 rect : tie.getBounds().getScans(new Matrix2())) {
                    list.addItem(new LineLayout.LayoutItem(rect.copy(), tie));
                }
            }

            layouts[0].layout(list);
        }

        ElementList matches = new ElementList();
        layouts[0].layoutInto(piece.getHitBounds().copy(), matches);
        // White text over no placed item needs no row of its own.
        if (matches.size() == 0) {
            return true;
        }

        boolean ok = true;
        for (Iterator<Object> it = matches.iterator(); it.hasNext(); ) {
            Object o = it.next();
            OverlapBorders.PlacedItem tie = TypeHelper.asType(o, OverlapBorders.PlacedItem.class);

            // Hits that are not PlacedItems are ignored, except an IndexedRect, which refuses at
            // once.
            if (tie == null) {
                if (o instanceof IndexedRect) {
                    return false;
                }
            } else {
                // An item whose index is above the piece id refuses at once, whatever its fill.
                if (piece.getPieceId() < tie.getIndex()) {
                    return false;
                }

                // Any item with a region whose fill is not solid white makes the answer false, but
                // the loop still runs so a later item can return early.
                if (tie.getBounds() != null) {
                    if (tie.getNode().getFill() == null ||
                            !TypeHelper.isType(tie.getNode().getFill(), SolidBrush2.class) ||
                            !DrColor.op_Equality(((SolidBrush2) tie.getNode().getFill()).getColor(), DrColor.WHITE)) {
                        ok = false;
                    }
                }
            }
        }

        return ok;
    }

    /**
     * Treats colored boxes taller than 5 units as text highlights and is skipped for page layout
     * 1. The first pass needs a left-aligned and a right-aligned piece in the box before it colors
     * and clears anything. The second pass clears remaining boxes already covered by matching
     * text.
     */
    private void mergeAligned(LineLayout layout) {
        final float pathHeightThreshold = 5.0f;
        final float fullIntersectionRatio = 0.95f;
        final float minOverlapRatio = 0.75f;
        final float epsilon = 1.0f;

        if (ThreadContext.getInstance().getSettings().getPageLayout() == 1) {
            return;
        }

        // First pass. Example: a box from x 100 to 200 and y 50 to 62, with a piece from 100.5 to
        // 150 and y 51 to 61. The piece is fully inside, so width ratio 1; heights 10/12 = 0.83
        // and 10/10 = 1 both pass 0.75; left edges differ by 0.5, within 1.
        for (Iterator<ColoredPathBox> pathIt = recompute().iterator(); pathIt.hasNext(); ) {
            ColoredPathBox pathEntry = pathIt.next();
            if (pathEntry.getBounds().getHeight() <= pathHeightThreshold) {
                continue;
            }

            ElementList lineCandidatesLeft = new ElementList();
            layout.layoutInto(pathEntry.getBounds(), lineCandidatesLeft);
            // Sorting lets the forward scan look from the left edge and the backward scan from the
            // right edge.
            lineCandidatesLeft.sort(new LeftEdgeComparator());
            if (lineCandidatesLeft.size() == 0) {
                continue;
            }

            boolean foundLeft = false;
            for (Iterator<TextPiece> lineIt = lineCandidatesLeft.iterator(); lineIt.hasNext(); ) {
                TextPiece lineEntry = lineIt.next();

                Rectangle2 intersection = Rectangle2.intersect(lineEntry.getBounds(), pathEntry.getBounds());
                // Measures how much of the piece's width lies inside the box, not how much of the
                // box is covered.
                boolean coversPath = intersection.getWidth() / lineEntry.getBounds().getWidth() >= fullIntersectionRatio;
                boolean heightMatchPath = intersection.getHeight() / pathEntry.getBounds().getHeight() >= minOverlapRatio;
                boolean heightMatchLine = intersection.getHeight() / lineEntry.getBounds().getHeight() >= minOverlapRatio;
                boolean colorsDiffer = !DrColor.op_Equality(pathEntry.getColor(), lineEntry.getColor());

                if (coversPath && heightMatchPath && heightMatchLine && colorsDiffer
                        && pathEntry.getColor() != DrColor.WHITE
                        && Math.abs(lineEntry.getBounds().getLeft() - pathEntry.getBounds().getLeft()) <= epsilon) {
                    foundLeft = true;
                    break;
                }
            }

            if (!foundLeft) {
                continue;
            }

            boolean foundRight = false;
            // Right alignment is searched from the rightmost piece inward, within 1 unit of the
            // box's right edge.
            for (int i = lineCandidatesLeft.size() - 1; i >= 0; i--) {
                TextPiece lineEntry = (TextPiece) lineCandidatesLeft.get_Item(i);
                Rectangle2 intersection = Rectangle2.intersect(lineEntry.getBounds().copy(), pathEntry.getBounds().copy());
                boolean coversPath = intersection.getWidth() / lineEntry.getBounds().getWidth() >= fullIntersectionRatio;
                boolean heightMatchPath = intersection.getHeight() / pathEntry.getBounds().getHeight() >= minOverlapRatio;
                boolean heightMatchLine = intersection.getHeight() / lineEntry.getBounds().getHeight() >= minOverlapRatio;

                if (pathEntry.getColor() != lineEntry.getColor()
                        && coversPath && heightMatchPath && heightMatchLine
                        && pathEntry.getColor() != DrColor.WHITE
                        && Math.abs(lineEntry.getBounds().getRight() - pathEntry.getBounds().getRight()) <= epsilon) {
                    foundRight = true;
                    break;
                }
            }

            if (!foundRight) {
                continue;
            }

            // Every piece meeting the overlap and color tests takes the box color as its
            // highlight, and the box path is emptied.
            for (Iterator<TextPiece> lineIt = lineCandidatesLeft.iterator(); lineIt.hasNext(); ) {
                TextPiece lineEntry = lineIt.next();
                Rectangle2 intersection = Rectangle2.intersect(lineEntry.getBounds(), pathEntry.getBounds());
                boolean coversPath = intersection.getWidth() / lineEntry.getBounds().getWidth() >= fullIntersectionRatio;
                boolean heightMatchPath = intersection.getHeight() / pathEntry.getBounds().getHeight() >= minOverlapRatio;
                boolean heightMatchLine = intersection.getHeight() / lineEntry.getBounds().getHeight() >= minOverlapRatio;

                if (pathEntry.getColor() != lineEntry.getColor()
                        && coversPath && heightMatchPath && heightMatchLine) {
                    // Transparent or white boxes are still cleared but give no highlight color.
                    if (!DrColor.op_Equality(pathEntry.getColor(), DrColor.WHITE)
                            && pathEntry.getColor().getA() != 0) {
                        lineEntry.setHighlightColor(pathEntry.getColor());
                    }

                    // An emptied path has no children, which makes the second pass skip it.
                    pathEntry.getPath().clearChildren();
                }
            }
        }

        // Second pass over boxes still holding children.
        for (Iterator<ColoredPathBox> pathIt = recompute().iterator(); pathIt.hasNext(); ) {
            ColoredPathBox boxEntry = pathIt.next();
            if (boxEntry.getPath().getChildCount() == 0) {
                continue;
            }

            if (boxEntry.getBounds().getHeight() <= pathHeightThreshold) {
                continue;
            }

            // Widens the box by 2 units on each side, e.g. x 100 and width 50 become x 98 and
            // width 54, so text slightly wider than the box still counts.
            Rectangle2 expanded = new Rectangle2(boxEntry.getBounds().getX() - 2f,
                    boxEntry.getBounds().getY(),
                    boxEntry.getBounds().getWidth() + 4f,
                    boxEntry.getBounds().getHeight());
            ElementList lineHits = new ElementList();
            layout.layoutInto(expanded, lineHits);

            boolean coveredByText = false;
            for (Iterator<TextPiece> lineIt = lineHits.iterator(); lineIt.hasNext(); ) {
                TextPiece lineEntry = lineIt.next();
                Rectangle2 intersection = Rectangle2.intersect(lineEntry.getBounds(), expanded);
                boolean heightMatch = intersection.getHeight() / boxEntry.getBounds().getHeight() >= minOverlapRatio
                        && intersection.getHeight() / lineEntry.getBounds().getHeight() >= minOverlapRatio;
                // A white box is cleared by any piece matching its height; a colored box only by a
                // piece the first pass gave that same highlight color.
                boolean colorMatches = DrColor.op_Equality(boxEntry.getColor(), DrColor.WHITE)
                        || (lineEntry.getHighlightColor() != null
                        && DrColor.op_Equality(lineEntry.getHighlightColor(), boxEntry.getColor()));

                if (heightMatch && colorMatches) {
                    coveredByText = true;
                    break;
                }
            }

            if (coveredByText) {
                boxEntry.getPath().clearChildren();
            }
        }
    }

    /**
     * Treats boxes 5 units tall or less as lines drawn along text. It collects pieces of the box's
     * color with at least 86% of their width inside the box and checks that the box spans them. It
     * then sets style bits on each piece's font and replaces its glyph node.
     */
    private void applyEdgeFlags(LineLayout layout) {
        final float minHeightThreshold = 5.0f;
        final double coverageThreshold = 0.86;
        final float sizeToleranceRatio = 1.2f;
        final float edgePaddingTop = 3.0f;
        final float edgePaddingBottom = 2.0f;

        boolean adjustedLayout = ThreadContext.getInstance().getSettings().getPageLayout() == 1;

        for (Iterator<ColoredPathBox> pathIt = recompute().iterator(); pathIt.hasNext(); ) {
            ColoredPathBox box = pathIt.next();
            if (box.getBounds().getHeight() > minHeightThreshold) {
                continue;
            }

            ElementList textCandidates = new ElementList();
            layout.layoutInto(box.getBounds().copy(), textCandidates);
            if (textCandidates.size() == 0) {
                continue;
            }

            float avgWidth = 0f;
            float minLeft = 0f;
            float maxRight = 0f;
            int matchCount = 0;
            ElementList foundItems = new ElementList();

            for (Iterator<TextPiece> it = textCandidates.iterator(); it.hasNext(); ) {
                TextPiece piece = it.next();
                // Layout 1 measures against ascent-shifted rects, matching the boxes the
                // constructor indexed.
                Rectangle2 normalRect = adjustedLayout ? adjustedBounds(piece) : piece.getBounds().copy();
                Rectangle2 intersect = Rectangle2.intersect(normalRect.copy(), box.getBounds().copy());
                if (!(intersect.getWidth() / piece.getBounds().getWidth() >= coverageThreshold) ||
                        !DrColor.op_Equality(piece.getColor(), box.getColor())) {
                    continue;
                }

                foundItems.addItem(piece);
                // The first match sets minLeft; later matches keep the smallest left.
                if (matchCount++ == 0) {
                    minLeft = piece.getBounds().getLeft();
                } else {
                    minLeft = MathHelper.min(minLeft, piece.getBounds().getLeft());
                }

                maxRight = MathHelper.max(maxRight, piece.getBounds().getRight());
                avgWidth += piece.getBounds().getWidth();
            }

            if (matchCount == 0) {
                continue;
            }

            avgWidth /= matchCount;
            // Non-adjusted layout compares span and box width as larger over smaller: span 80 and
            // box 90 gives 1.125 and passes 1.2, box 100 gives 1.25 and fails. A zero span gives
            // an infinite or NaN ratio, which fails.
            float spanWidth = maxRight - minLeft;
            float sizeRatio = MathHelper.max(spanWidth, box.getBounds().getWidth())
                    / MathHelper.min(spanWidth, box.getBounds().getWidth());

            boolean insideBounds;
            if (adjustedLayout) {
                // Layout 1 instead needs the box's left within the band from minLeft minus the
                // average width to minLeft plus 3. Its right must lie between maxRight minus 3 and
                // maxRight plus the average width.
                insideBounds = box.getBounds().getLeft() >= minLeft - avgWidth &&
                        box.getBounds().getLeft() <= minLeft + edgePaddingTop &&
                        box.getBounds().getRight() <= maxRight + avgWidth &&
                        box.getBounds().getRight() >= maxRight - edgePaddingTop;
            } else {
                insideBounds = sizeRatio <= sizeToleranceRatio;
            }

            if (!insideBounds) {
                continue;
            }

            // Rewritten for every piece, so whether the box path is cleared depends on the last
            // piece handled.
            boolean modified = true;
            for (Iterator<TextPiece> it = foundItems.iterator(); it.hasNext(); ) {
                TextPiece piece = it.next();
                Rectangle2 normalRect = adjustedLayout ? adjustedBounds(piece) : piece.getBounds().copy();

                // topEdge is the 3-unit band ending at the rect's bottom value; bottomEdge is the
                // 2-unit band starting at its top value.
                Rectangle2 topEdge = Rectangle2.fromLTRB(normalRect.getLeft(), normalRect.getBottom() - edgePaddingTop, normalRect.getRight(), normalRect.getBottom()).copy();
                Rectangle2 intersectTop = Rectangle2.intersect(topEdge.copy(), box.getBounds().copy());
                boolean topOverlap = !intersectTop.isEmpty();

                Rectangle2 bottomEdge = Rectangle2.fromLTRB(normalRect.getLeft(), normalRect.getTop(), normalRect.getRight(), normalRect.getTop() + edgePaddingBottom).copy();
                Rectangle2 intersectBottom = Rectangle2.intersect(bottomEdge.copy(), box.getBounds().copy());
                boolean bottomOverlap = !intersectBottom.isEmpty();

                short fontFlags = (short) piece.getFont().getStyle();
                if (piece.getFont() == null) {
                    continue;
                }

                // Flag 4 when the line touches the first edge band, flag 8 when it misses the second one
                if (topOverlap) {
                    fontFlags |= 4;
                    modified = true;
                    piece.getLeadingEntries().add(box);
                } else if (!bottomOverlap) {
                    fontFlags |= 8;
                    modified = true;
                    piece.getTrailingEntries().add(box);
                } else {
                    modified = false;
                }

                // When the font's style flags already hold 8, bit 8 is swapped for 16: style 0
                // with a top overlap gives 4, then 4 with 16 added is 20.
                if ((piece.getFont().getStyleFlags() & 8) != 0) {
                    fontFlags = (short) (((short) (fontFlags & ~8)) | 16);
                }

                // The new node keeps family, size, origin, glyphs, fill, text and widths; only the
                // style changes.
                DrRectangle editedAttr = new DrRectangle(piece.getFont().getFamily(), piece.getFont().getStyle(), piece.getFont().getSize());
                editedAttr.setStyle(fontFlags);
                GlyphsNode old = piece.getSource();
                GlyphsNode replacement = new GlyphsNode(editedAttr,
                        old.getOrigin(), old.getIndices(),
                        old.getFill().copy(),
                        old.getTextValue(), old.getTextState().copy(), old.getGlyphWidths());
                // Keeping the id matters because the constructor's duplicate check parses
                // getSource().getId() after this pass.
                replacement.setId(old.getId());
                replacement.setAnnotation(old.getAnnotation());
                piece.setSource(replacement);
                piece.setSelectedEntry(box);
            }

            if (modified) {
                box.getPath().clearChildren();
            }
        }
    }

    /**
     * Returns the live block list without recalculating anything.
     */
    public GenericList<ColoredPathBox> recompute() {
        return blocks;
    }

    public void setBlocks(GenericList<ColoredPathBox> value) {
        blocks = value;
    }

    /**
     * Returns the live list of placed items.
     */
    public GenericList<OverlapBorders.PlacedItem> updateCentroid() {
        return items;
    }

    /**
     * Wraps any entry that is not a Page2 in a page 1000 wide and heightHint tall, so the visitor
     * always gets page start and end calls. The returned visitor holds the TextBlockLayout and
     * GraphicsArea results.
     */
    public static LayoutVisitor buildLayout(DeferredEntry entry, float heightHint, LayoutContext ctx, boolean verbose) {
        LayoutVisitor layoutVisitor = new LayoutVisitor();
        if (!(entry instanceof Page2)) {
            Page2 page = new Page2(1000, heightHint);
            page.addChild((ApsNode) entry);
            entry = page;
        }

        entry.accept(layoutVisitor);
        if (ThreadContext.getInstance().getSettings().isHinted() &&
                verbose) {
            OverlapBorders.drawOverlapBorders(layoutVisitor.getState().getSize(),
                    layoutVisitor.getResult().updateCentroid());
        }

        return layoutVisitor;
    }

    /**
     * Looks inside the first child when it is a Canvas2, otherwise at the page itself. Only direct
     * Image2 children become PictureElements; deeper images are not examined.
     */
    public static TextBlockLayout fromCanvas(Page2 page) {
        TextBlockLayout layout = new TextBlockLayout();

        Page2 p = page;
        DeferredEntry rendered;
        if (p.getChildCount() > 0 && TypeHelper.isType(p.getChild(0), Canvas2.class)) {
            rendered = TypeHelper.asType(p.getChild(0), DeferredEntry.class);
        } else {
            rendered = p;
        }

        for (int i = 0; i < rendered.getChildCount(); i++) {
            Image2 image = TypeHelper.asType(rendered.getChild(i), Image2.class);
            if (image != null) {
                layout.add4(new PictureElement(image));
            }
        }

        return layout;
    }

    /**
     * Maps an integer code to an ImageFormat2; any code not listed falls back to PNG.
     */
    private static ImageFormat2 fromCode(int code) {
        switch (code) {
            case 5:
                return ImageFormat2.png();

            case 4:
                return ImageFormat2.jpeg();

            case 6:
                return ImageFormat2.bmp();

            case 1:
                return ImageFormat2.emf();

            case 2:
                return ImageFormat2.wmf();

            case 8:
                return ImageFormat2.tiff();

            case 7:
                return ImageFormat2.gif();

            default:
                return ImageFormat2.png();
        }
    }

    /**
     * Always throws NotSupportedException4, so callers must not ask this layout for a margin.
     */
    @Override
    public float getMargin() {
        throw new NotSupportedException4();
    }

    /**
     * A run of spaces passes this test; whitespace labels are dealt with later in the constructor.
     */
    private static boolean hasVisibleText(GlyphsNode text) {
        float fontSize = text.getTextState().getFontSize();
        return !FloatHelper.isEqual(fontSize, 0) &&
                !"".equals(text.getTextValue()) &&
                !"\t".equals(text.getTextValue());
    }

    /**
     * Copies each row's elements in order, taking updateAverage() of the row as its element count.
     */
    public void addFrom(TextBlockLayout other) {
        for (int i = 0; i < other.getRowCount(); i++) {
            for (int j = 0; j < other.getRow(i).updateAverage(); j++) {
                add4(other.getRow(i).getElement(j));
            }
        }
    }

    /**
     * Needs its start and end calls in matched pairs: each start pushes onto the stacks under the
     * same conditions its end pops, so an unmatched call leaves later nodes with the wrong matrix
     * or clip.
     */
    public static class LayoutVisitor extends RenderVisitor {
        private TextBlockLayout resultLayout = new TextBlockLayout();
        private GraphicsArea pathStates = new GraphicsArea();
        private ObjectList<Canvas2> canvasStack = new ObjectList<Canvas2>();
        private float pageHeight = 0;
        /**
         * One counter shared by group images and paths, so their indices interleave in visit
         * order.
         */
        private int sequence = 0;
        /**
         * Runs alongside canvasStack, holding an identity DrMatrix for canvases without a matrix.
         */
        private ObjectList<DrMatrix> canvasFillStack = new ObjectList<DrMatrix>();
        private ObjectList<Matrix2> matrixStack = new ObjectList<Matrix2>();
        private ObjectList<Region> clipStack = new ObjectList<Region>();

        /**
         * Used only to measure image canvases in visitImage.
         */
        private BoundsVisitor renderState = new BoundsVisitor();

        @Override
        public void visitPageStart(Page2 page) {
            // Root canvas that collects the top-level canvases and paths; it goes to pathStates
            // when the page ends.
            Canvas2 root = new Canvas2();
            pageHeight = page.getPageHeight();
            root.setMatrix(new DrMatrix(1, 0, 0, 1, 0, 0));
            canvasStack.push(root);
            matrixStack.push(new Matrix2(1, 0, 0, 1, 0, 0));
            // The starting clip is the full page rectangle at the origin, so every later region is
            // cut to the page.
            Region shape = new Region(new Rectangle2(new PointF2(0, 0), new SizeF2(page.getWidth(), page.getHeight())));
            clipStack.push(shape);
        }

        @Override
        public void visitPageEnd(Page2 page) {
            pathStates.setResources(canvasStack.pop());
            clipStack.pop();
            matrixStack.pop();
        }

        /**
         * Applies only the current stack matrix, not any matrix of the given path.
         */
        private Region buildPathShape(Path2 path) {
            NodeVisitor visitor = new NodeVisitor();
            path.accept(visitor);
            Region result = new Region(visitor.getGeometry());
            result.transform(matrixStack.peek());
            return result;
        }

        @Override
        public void visitCanvasStart(Canvas2 canvas) {
            if (canvas.getPath() != null) {
                Region clip = buildPathShape(canvas.getPath());
                // Nested clips are intersected, so they can only shrink the visible region.
                clip.intersect2(clipStack.peek());
                clipStack.push(clip);
            }

            if (canvas.getMatrix() != null) {
                // Works on a copy so the parent matrix stays on the stack unchanged for siblings.
                Matrix2 updated = matrixStack.peek().copy();
                updated.append(GeometryConverter.toMatrix(canvas.getMatrix()));
                matrixStack.push(updated);
            }

            // Only canvases directly under the root are attached to it.
            if (canvasStack.size() == 1) {
                canvasStack.peek().addChild((ApsNode) canvas);
            }

            canvasStack.push(canvas);
            canvasFillStack.push((canvas.getMatrix() != null) ? canvas.getMatrix() : new DrMatrix());
        }

        @Override
        public void visitImage(Image2 image) {
            if (ThreadContext.getInstance().getSettings().isSimpleLayout()) {
                return;
            }

            // The image's parent and grandparent must both be Canvas2, or the casts throw
            // ClassCastException.
            Canvas2 parent = (Canvas2) ((Canvas2) image.getParent()).getParent();
            Canvas2 canvas = new Canvas2();
            canvas.addChild(image);
            NodeVisitor collector = new NodeVisitor();
            Path2 path = new Path2();
            PathFigure2 figure = new PathFigure2();
            // With FontPaths mode 1 no rectangle is added, so the placed item gets an empty
            // region.
            if (FontPaths.getMode() != 1) {
                Rectangle2 bounds = renderState.measure(canvas).copy();
                figure.addRectangle(bounds);
            }

            path.addChild((ApsNode) figure);
            path.accept(collector);
            Region shape = new Region(collector.getGeometry());
            shape.transform(matrixStack.peek().copy());
            shape.intersect2(clipStack.peek());
            // The item's index is the parsed image id, which canStandAlone compares with piece
            // ids.
            resultLayout.items.addItem(new OverlapBorders.PlacedItem(IntParser.parse(image.getId()), shape, path, parent));
        }

        @Override
        public void visitCanvasEnd(Canvas2 canvas) {
            // Pops mirror the pushes in visitCanvasStart, so the canvas must report the same
            // matrix and path nullness at both calls.
            if (canvas.getMatrix() != null) {
                matrixStack.pop();
            }

            if (canvas.getPath() != null) {
                clipStack.pop();
            }

            canvasStack.pop();
            if (canvasFillStack.size() > 0) {
                canvasFillStack.pop();
            }
        }

        @Override
        public boolean visitGroup(Group group) {
            // Only direct Image2 children of the group are recorded, each with the next sequence
            // number.
            for (int i = 0; i < group.getChildCount(); i++) {
                Image2 image = TypeHelper.asType(group.getChild(i), Image2.class);
                if (image != null) {
                    getResult().add4(new PictureElement(image, ++sequence));
                }
            }

            return true;
        }

        private GenericList<PathFigure2> collectSubPaths(Path2 path) {
            // Paths with zero or one child give an empty list, which makes visitPathStart keep the
            // path whole.
            if (path.getChildCount() <= 1) {
                return new GenericList<PathFigure2>();
            }

            GenericList<PathFigure2> figures = new GenericList<PathFigure2>();
            for (int i = 0; i < path.getChildCount(); i++) {
                PathFigure2 figure = path.getChild(i) instanceof PathFigure2 ? (PathFigure2) path.getChild(i) : null;
                if (figure != null) {
                    figures.add(figure);
                }
            }

            return figures;
        }

        @Override
        public void visitPathStart(Path2 path) {
            // Split parts copy fill, id and matrix but not stroke or clip path, so their color
            // comes from the fill or defaults to black.
            GenericList<PathFigure2> figures = collectSubPaths(path);
            if (figures.size() <= 1) {
                addPathBlock(path);
            } else {
                // Each figure of a multi-figure path is handled as a path of its own
                for (Iterator<PathFigure2> it = figures.iterator(); it.hasNext(); ) {
                    PathFigure2 figure = it.next();
                    Path2 segment = new Path2();
                    segment.setFill(path.getFill());
                    segment.setId(path.getId());
                    segment.setMatrix(path.getMatrix());
                    segment.addChild((ApsNode) figure);
                    addPathBlock(segment);
                }
            }
        }

        /**
         * The region uses the stack matrix followed by the path's own matrix, then the clip stack
         * and the path's clip. The box bounds come from the unclipped geometry under the same
         * transform. Every recorded path gets the next sequence index in the GraphicsArea.
         */
        private void addPathBlock(Path2 path) {
            NodeVisitor collector = new NodeVisitor();
            path.accept(collector);
            Region shape = new Region(collector.getGeometry());
            Matrix2 transform = matrixStack.peek().copy();
            if (path.getMatrix() != null) {
                transform.append(GeometryConverter.toMatrix(path.getMatrix()));
            }

            shape.transform(transform);
            shape.intersect2(clipStack.peek());
            if (path.getPath() != null) {
                shape.intersect2(buildPathShape(path.getPath()));
            }

            Rectangle2 bounds = collector.getGeometry().getBounds(transform).copy();
            // Only solid or linear gradient fills without a mask ancestor become placed items, and
            // none in simple layout mode.
            if (!ThreadContext.getInstance().getSettings().isSimpleLayout() &&
                    path.getFill() != null &&
                    (path.getFill() instanceof SolidBrush2 || path.getFill() instanceof LinearGradientBrush2) &&
                    !OverlapBorders.hasMaskAncestor(path.getFill())) {
                resultLayout.items.addItem(new OverlapBorders.PlacedItem(IntParser.parse(path.getId()), shape, path));
            }

            // A solid stroke color wins over a solid fill color; anything else counts as black.
            DrColor color = DrColor.BLACK;
            if (path.getStroke() != null && path.getStroke().getBrush() instanceof SolidBrush2) {
                color = ((SolidBrush2) path.getStroke().getBrush()).getColor();
            } else if (path.getFill() != null && path.getFill() instanceof SolidBrush2) {
                color = ((SolidBrush2) path.getFill()).getColor();
            }

            // Paths without area give no box; those kept are at least 1 unit tall, e.g. 0.3
            // becomes 1, so the height ratios in the passes never divide by zero.
            if (shape.hasArea(new Matrix2())) {
                bounds.setHeight(Math.max(bounds.getHeight(), 1));
                resultLayout.recompute().addItem(new ColoredPathBox(path, bounds.copy(), color));
            }

            if (canvasStack.size() == 1) {
                canvasStack.peek().addChild((ApsNode) path);
            }

            getState().putIndex(path, ++sequence);
        }

        public TextBlockLayout getResult() {
            return resultLayout;
        }

        public GraphicsArea getState() {
            return pathStates;
        }
    }

    /**
     * Pairs an index with a rectangle whose width and height are made non-negative.
     */
    public static class IndexedRect {
        private int index;
        private Rectangle2 bounds = new Rectangle2();

        public IndexedRect(int idx, Rectangle2 outer) {
            index = idx;
            // Negative sizes are turned into positive ones
            if (outer.getWidth() < 0) {
                // A width of -20 at left 50 becomes left 30 with width 20; height is handled the
                // same way.
                outer = new Rectangle2(outer.getLeft() + outer.getWidth(), outer.getTop(), -outer.getWidth(), outer.getHeight());
            }
            if (outer.getHeight() < 0) {
                outer = new Rectangle2(outer.getLeft(), outer.getTop() + outer.getHeight(), outer.getWidth(), -outer.getHeight());
            }
            outer.copyTo(bounds);
        }

        public int getIndex() {
            return index;
        }

        public Rectangle2 getBounds() {
            return bounds;
        }
    }

    /**
     * Pairs a path with its transformed bounds and the color picked in addPathBlock; clearing the
     * path's children is how the passes remove it.
     */
    public static class ColoredPathBox {
        private Path2 path;
        private Rectangle2 bounds = new Rectangle2();
        private DrColor color;

        public DrColor getColor() {
            return color;
        }

        public ColoredPathBox(Path2 path, Rectangle2 box, DrColor col) {
            this.path = path;
            // bounds is this box's own Rectangle2, filled from box by copyTo.
            box.copyTo(bounds);
            color = col;
        }

        public Path2 getPath() {
            return path;
        }

        public Rectangle2 getBounds() {
            return bounds;
        }
    }
}
