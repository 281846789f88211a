/*
 * Builds the flow structure of rows, paragraphs and runs for a page from recognized layout
 * elements, working through the page context held by the base class. beginBlock ends the current
 * row with a carriage return when needed and then opens a new row whose attributes record the
 * block size and its margins. beginParagraph and restoreBlock nest a paragraph under the current
 * block and later return to the parent. recognize hands each group to the subclass's
 * recognizeGroup with a fresh orphan group, and mergeGroups runs the grouping and orphan rules
 * over a container until they settle. createLineAttributes derives position, width and height
 * attributes for a single line or image run.
 */
package com.belvovio.viewer.internal.c.a.t.b.layout;

import com.belvovio.viewer.internal.core.common.toolkit.base.EngineException;
import com.belvovio.viewer.internal.core.common.toolkit.engine.arrays.FloatHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.core.common.toolkit.engine.arrays.StringHelper;
import com.belvovio.viewer.internal.core.common.toolkit.engine.comparison.Tolerance;
import com.belvovio.viewer.internal.core.common.toolkit.engine.drawing.RectangleF;
import com.belvovio.viewer.internal.core.common.toolkit.engine.drawing.SizeF;
import com.belvovio.viewer.internal.core.common.toolkit.engine.elements.ElementContainer;
import com.belvovio.viewer.internal.core.common.toolkit.engine.elements.ElementCursor;
import com.belvovio.viewer.internal.core.common.toolkit.engine.elements.ElementGroup;
import com.belvovio.viewer.internal.c.a.t.b.layout3.GroupElement;
import com.belvovio.viewer.internal.core.common.toolkit.engine.elements.ImageElement;
import com.belvovio.viewer.internal.core.common.toolkit.engine.elements.LayoutElement;
import com.belvovio.viewer.internal.core.common.toolkit.engine.elements.LineSegment;
import com.belvovio.viewer.internal.core.common.toolkit.engine.elements.TextElement;
import com.belvovio.viewer.internal.c.a.t.b.layout2.Attributes;
import com.belvovio.viewer.internal.core.common.toolkit.engine.flow.Block;
import com.belvovio.viewer.internal.core.common.toolkit.engine.flow.ContentGroup;
import com.belvovio.viewer.internal.core.common.toolkit.engine.flow.ElementRun;
import com.belvovio.viewer.internal.core.common.toolkit.engine.flow.ParagraphBlock;
import com.belvovio.viewer.internal.core.common.toolkit.engine.flow.RowBlock;
import com.belvovio.viewer.internal.core.common.toolkit.engine.flow.TextRun;
import com.belvovio.viewer.internal.core.common.toolkit.engine.options.LayoutOptions;
import com.belvovio.viewer.internal.core.common.toolkit.engine.options.MathUtils;
import com.belvovio.viewer.internal.core.common.toolkit.engine.options.ParagraphFormat;
import com.belvovio.viewer.internal.core.common.toolkit.engine.rules.GroupRules;
import com.belvovio.viewer.internal.core.common.toolkit.engine.rules.OrphanRules;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

abstract class AbstractTextHandler extends RecognizerBase {

    /**
     * When set through setForceNewRow, this also requests a new row in beginBlock, and it stays
     * set until changed again.
     */
    private boolean forceNewRow = false;

    public AbstractTextHandler(PageContext pageContext) {
        super(null, pageContext);
    }

    /**
     * Starts a block by resetting the horizontal and vertical positions to zero, ending the
     * current row with a line break, and opening a new row.
     */
    public void beginBlock(SizeF bounds, RectangleF block) {
        hasPositionChanged(bounds.copy(), block.copy());
        context.setVerticalPosition(0);
        context.setHorizontalPosition(0);
        boolean newLayout = true;
        // The line break goes into the row that is still current, so this call must run before
        // addRow replaces the current row.
        appendLineBreak();

        // newLayout is always true here, so this condition always holds and each call adds a new
        // row that stores margins.
        if (newLayout || context.getRows().size() == 0
                || hasBoundsChanged(bounds.copy()) || forceNewRow) {
            addRow(bounds.copy(), block.copy(), newLayout);
        }
    }


    /**
     * Ends the current row with a carriage return run when its last text run
     * does not already end with one.
     */
    private void appendLineBreak() {
        // A line break is added only when a row exists and already holds content, so a first row
        // or an empty row gets none.
        if (context.getRows().size() != 0
                && context.getCurrentRow().size() != 0) {
            ContentGroup content =
                    TypeHelper.as(context.getContent(), ContentGroup.class);

            if (content != null
                    && content.size() != 0
                    && content.get(content.size() - 1) instanceof TextRun) {
                TextRun mark = (TextRun) content.get(content.size() - 1);
                // Text of one character is left as it is, even when it is not a carriage return:
                // "Hello" gets a break appended, while "x" and "Hello\r" do not.
                if (mark.getText().length() > 1
                        && mark.getText().charAt(mark.getText().length() - 1)
                        != '\r') {
                    // The break is added as a new content group appended to the current row, not
                    // inside the existing content group.
                    content = new ContentGroup(new Attributes(), null);
                    mark = new TextRun(
                            "\r",
                            new Attributes(), null);
                    content.add(mark);
                    context.getCurrentRow().add(content);
                }
            }
        }
    }

    @Override
    public boolean recognize(LayoutElement root) {
        // A root that is not a GroupElement yields null here and is still passed on to
        // recognizeGroup; only a null root throws.
        GroupElement group =
                TypeHelper.as(root, GroupElement.class);
        if (root == null) {
            throw new EngineException(
                    // @formatter:off
                    StringHelper.concat(new String[]{
                            "Please report exception. Invalid root element in",
                            toString()
                    }));
            // @formatter:on
        }

        // Each recognition starts with its own empty orphan group.
        return recognizeGroup(group, new ElementGroup());
    }

    /**
     * Recognizes the content of a group and collects the elements it cannot place into orphans;
     * its result is what recognize returns.
     */
    protected abstract boolean recognizeGroup(GroupElement group, ElementGroup orphans);

    /**
     * Checks whether the size stored in the current row differs from the
     * given block bounds.
     *
     * @param bounds Current block bounds.
     * @return true If the bounds changed.
     */
    private boolean hasBoundsChanged(SizeF bounds) {
        // Keys 6 and 7 hold the width and height that addRow stored for the row, compared here
        // with the default tolerance of Tolerance.isClose.
        float rectRight = (Float) context.getCurrentRow().getAttributes().get(6);
        float bottom = (Float) context.getCurrentRow().getAttributes().get(7);

        return !Tolerance.isClose(rectRight, bounds.getWidth())
                || !Tolerance.isClose(bottom, bounds.getHeight());
    }

    /**
     * Checks whether the top or left position of the block moved by more
     * than the tolerance against the values stored in the current row.
     */
    private boolean hasPositionChanged(SizeF bounds,
                                       RectangleF block) {
        // When there is no row, or the row was opened without margins and so has no key 4, the
        // position counts as changed.
        if (context.getRows().size() == 0) {
            return true;
        }

        if (!context.getCurrentRow().getAttributes().contains(
                4)) {
            return true;
        }

        // Key 4 is the stored top margin and key 2 the stored left margin, each compared with a
        // tolerance of 30.0; the non-short-circuit | evaluates both comparisons.
        return !Tolerance.isClose(
                (Float) context.getCurrentRow().getAttributes().get(4),
                block.getTop(),
                30.0)
                | !Tolerance.isClose(
                (Float) context.getCurrentRow().getAttributes().get(2),
                block.getLeft(),
                30.0);

    }

    private void addRow(SizeF bounds, RectangleF block, boolean prototype) {
        Attributes attrs = new Attributes();

        // store the block bounds to later understand whether anything has
        // changed in it.
        attrs.set(6, bounds.getWidth());
        attrs.set(7, bounds.getHeight());

        // Only a prototype row stores margins, each clamped at zero: for bounds 600 by 800 and a
        // block with left 50, top 40, right 550 and bottom 760, keys 4, 5, 2 and 3 become 40, 40,
        // 50 and 50.
        if (prototype) {
            // get paragraph bounds
            attrs.set(4,
                    MathUtils.max(block.getTop(), 0));
            attrs.set(5,
                    MathUtils.max(
                            bounds.getHeight() - block.getBottom(),
                            0));
            // The left margin is also kept in the context, and key 2 reads it back from there, so
            // both hold the same clamped value.
            context.setLeftMargin(MathUtils.max(block.getLeft(), 0));
            attrs.set(2, TypeHelper.box(context.getLeftMargin()));
            attrs.set(3, MathUtils.max(
                    bounds.getWidth() - block.getRight(),
                    0));
        }

        RowBlock row = new RowBlock(attrs);

        // The row is appended to the row list and made current, so later appendLineBreak and
        // hasBoundsChanged calls read it.
        context.getRows().add(row);
        context.setCurrentRow(row);
    }

    /**
     * Runs the primary grouping rules, the orphan rules and the secondary grouping rules in that
     * order, for at most GroupRules.getIterationCount() passes.
     */
    public static void mergeGroups(ElementContainer group, ElementGroup orphans) {
        boolean changed = false;

        for (int i = 0; i < GroupRules.getIterationCount(); i++) {

            changed |= GroupRules.applyPrimary(group, orphans);

            changed |= OrphanRules.apply(group, orphans);

            changed |= GroupRules.applySecondary(group, orphans);

            // changed accumulates over passes and is never reset, so the early exit is taken only
            // if no pass so far has reported a change.
            if (!changed) {
                break;
            }

            // The container is rebuilt after a pass with changes, so the next pass applies the
            // rules to the updated structure.
            group.rebuild();
        }
    }

    public void setForceNewRow(boolean value) {
        forceNewRow = value;
    }

    /**
     * Builds run attributes from an element's bounds: key 0 is the x position, key 1 the y
     * position raised by the baseline, key 7 the height plus 3, and key 6 the value named height
     * plus a leading term.
     */
    protected Attributes createLineAttributes(LayoutElement groupElement) {
        LineSegment root =
                TypeHelper.as(groupElement, LineSegment.class);
        float baseline = 0f;
        // A baseline shift comes only from a line segment whose element at cursor position 0, 0 is
        // text; in every other case the baseline stays 0.
        if (LayoutOptions.getInstance().getSettings().isBaselineShiftEnabled()
                && root != null) {
            ElementCursor firstSegment = root
                    .cursorAt(
                            0,
                            0);
            TextElement firstText = TypeHelper.as(
                    firstSegment.getElement(),
                    TextElement.class);
            if (firstText != null) {
                baseline = firstText.getBaseline();
            }
        }

        Attributes style = new Attributes();
        style.set(0, groupElement.getBounds().getX());
        style.set(1, groupElement.getBounds().getY() - baseline);
        style.set(7, groupElement.getBounds().getHeight() + 3);
        // Despite its name, height holds the larger of the font size and the bounds width.
        float height =
                MathHelper.max(
                        groupElement.getFontSize(), groupElement
                                .getBounds().getWidth());

        // Leading is max(leading * 1.5, height * 0.15) for a line segment in compact mode or with
        // one segment, otherwise 0 in compact mode and 1 outside it, capped at 12; leading 4 and
        // height 20 give max(6, 3) = 6 and key 6 = 26, while leading 10 gives 15, capped to 12.
        style.set(6, height
                //
                // Leading
                //
                + Math.min(
                root != null
                        && (context.isCompactMode() || root.getSegmentCount() == 1)
                        ? Math.max(
                        groupElement.getLeading() * 1.5f, // here the leading coefficient is used

                        height * 0.15f)
                        : context.isCompactMode() ? 0 : 1,
                12 // max leading
        ));
        return style;
    }

    /**
     * Opens a paragraph nested in the current block and returns the previous block, which the
     * caller passes to restoreBlock to go back to the parent.
     */
    public Block beginParagraph(ParagraphFormat format) {
        ParagraphBlock paragraph = new ParagraphBlock();
        //set paragraph type
        paragraph.getAttributes().set(33, format.getType());
        //set line spacing; a zero spacing is not stored
        if (!FloatHelper.areEqual(format.getLineSpacing(), 0.0f)) {
            paragraph.getAttributes().set(34, format.getLineSpacing());
        }
        context.getCurrentBlock()
                .add(paragraph);
        // The parent is captured before the switch; with these two lines reversed, the method
        // would return the new paragraph itself.
        Block prev = context.getCurrentBlock();
        context.setCurrentBlock(paragraph);
        return prev;
    }

    public void restoreBlock(Block val) {
        context.setCurrentBlock(val);
    }

    /**
     * Adds an image as a run in the current block and moves the vertical position to the image
     * bottom, so the position follows the image.
     */
    protected void addImage(ImageElement element) {
        Attributes attrs = createLineAttributes(element);
        ElementRun line = new ElementRun(element, false, true, element.getKind(), attrs);
        context.getCurrentBlock().add(line);
        context.setVerticalPosition(element.getBounds().getBottom());
    }

}
